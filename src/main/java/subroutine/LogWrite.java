package subroutine;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * LOGファイル出力: appends the line, after a timestamp, to the file named by the system property
 * pickup.log (default pickup.log in the working folder). It never throws.
 */
public class LogWrite {

	public void logWrite(String line) {
		String path = System.getProperty("pickup.log", "pickup.log");
		String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		try (PrintWriter out = new PrintWriter(new FileWriter(path, true))) {
			out.println(now + " " + line);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
