package subroutine;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Values shared by every screen and report. The settings of the control master (cntltbl, code
 * 'PICKUP') are loaded at start by Pickup0000.getCntl.
 */
public class CommonArea {

	public static String osName = System.getProperty("os.name");
	public static String crlf = System.lineSeparator();
	/** PDF folder: the system property pickup.pdf, default pdf in the working folder. */
	public static String pdfPath = System.getProperty("pickup.pdf", "pdf");

	/** The captions of the trips 11, 12, 13, 20, 21, 22 and 23 (１便迎え … ３便送り). */
	public static ArrayList<String> savname = new ArrayList<String>(Arrays.asList(
			"迎１","迎２","迎３","支援","送１","送２","送３"));
	public static ArrayList<Integer> savpickup = new ArrayList<Integer>(Arrays.asList(
			11, 12, 13, 20, 21, 22, 23));

	// コントロールマスタ
	public static int servkbn;		// 必要時間登録区分 (1 = 固定)
	public static int movement;		// 標準移動時間
	public static int ftime;		// 1便迎えの最初の時間
	public static int time11, time12, time13, time20, time21, time22, time23;
	public static int idle12, idle13, idle21, idle22, idle23;
}
