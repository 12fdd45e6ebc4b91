package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import connect.CnSQLite;
import pickup0000.Pickup0000;
import subroutine.CommonArea;

/** A new database file per test, SQL on it, and the handling of the modal screens. */
public class TestDb {

	public static File folder;

	/** Points the program at a new empty database, log and PDF folder, and loads the settings. */
	public static void fresh() throws Exception {
		folder = Files.createTempDirectory("pickup").toFile();
		System.setProperty("pickup.db", new File(folder, "test.db").getPath());
		System.setProperty("pickup.log", new File(folder, "test.log").getPath());
		CommonArea.pdfPath = new File(folder, "pdf").getPath();
		new CnSQLite().closeCN();
		Pickup0000.getCntl();
	}

	/** Points the PDF folder below a plain file, where no folder and no PDF can be made. */
	public static void pdfUnwritable() throws Exception {
		File plain = new File(folder, "plain");
		plain.createNewFile();
		CommonArea.pdfPath = new File(plain, "pdf").getPath();
	}

	/** The class of each exception in the log so far: a line is "date time program=line class: message". */
	public static List<String> loggedErrors() throws Exception {
		List<String> names = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(folder, "test.log").toPath())) {
			names.add(line.split(" ")[3].replace(":", ""));
		}
		return names;
	}

	private static Connection open() throws Exception {
		return DriverManager.getConnection("jdbc:sqlite:" + System.getProperty("pickup.db"));
	}

	/** Runs one statement with its parameters. */
	public static void exec(String sql, Object... params) throws Exception {
		try (Connection cn = open(); PreparedStatement ps = cn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
		}
	}

	/** The rows of a query, each as its columns joined by "|". */
	public static List<String> query(String sql, Object... params) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection cn = open(); PreparedStatement ps = cn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
					sb.append(c > 1 ? "|" : "").append(rs.getString(c));
				}
				rows.add(sb.toString());
			}
		}
		return rows;
	}

	/** A live user attending every weekday, with no use period. */
	public static void user(int id, String name1, String name2, String address) throws Exception {
		exec("INSERT INTO usertbl (id,name1,name2,kana1,kana2,level,address,usestart,useend,pickupcnt,"
				+ "loadtime,servtime,meetgetting,sendgetting,sun,mon,tue,wed,thu,fri,sat,deldate)"
				+ " VALUES (?,?,?,'','',1,?,0,0,1,5,300,2,2,1,1,1,1,1,1,1,'')", id, name1, name2, address);
	}

	/**
	 * Waits in the background for a shown dialog titled title, runs action on it on the event
	 * thread and hides it. Call before the code that opens the dialog, open it on the event thread
	 * (SwingUtilities.invokeAndWait), then join the thread.
	 */
	public static Thread onDialog(String title, Consumer<JDialog> action) {
		Thread thread = new Thread(() -> {
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
						try {
							SwingUtilities.invokeAndWait(() -> {
								action.accept((JDialog) w);
								w.setVisible(false);
							});
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		thread.start();
		return thread;
	}

	/** Every row of every table in the container, each as its cells joined by "|". */
	public static List<String> tableText(Container container) {
		List<String> rows = new ArrayList<String>();
		for (Component c : container.getComponents()) {
			if (c instanceof JTable) {
				JTable t = (JTable) c;
				for (int r = 0; r < t.getRowCount(); r++) {
					StringBuilder sb = new StringBuilder();
					for (int col = 0; col < t.getColumnCount(); col++) {
						sb.append(col > 0 ? "|" : "").append(t.getValueAt(r, col));
					}
					rows.add(sb.toString());
				}
			} else if (c instanceof Container) {
				rows.addAll(tableText((Container) c));
			}
		}
		return rows;
	}

	/** The button with this text in the container, or null. */
	public static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton b = button((Container) c, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Per page of the PDF of this name in the PDF folder, the texts it shows joined by "|" in
	 * the order they are drawn, empty ones left out. The reports' CID font (UniJIS-UCS2-H) writes
	 * each text as UTF-16BE.
	 */
	public static List<String> pdfPages(String name) throws Exception {
		List<String> pages = new ArrayList<String>();
		com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(new File(CommonArea.pdfPath, name).getPath());
		for (int p = 1; p <= reader.getNumberOfPages(); p++) {
			List<String> texts = new ArrayList<String>();
			com.lowagie.text.pdf.PdfContentParser parser = new com.lowagie.text.pdf.PdfContentParser(
					new com.lowagie.text.pdf.PRTokeniser(reader.getPageContent(p)));
			ArrayList<com.lowagie.text.pdf.PdfObject> ops = new ArrayList<com.lowagie.text.pdf.PdfObject>();
			while (parser.parse(ops).size() > 0) {
				if (ops.get(ops.size() - 1).toString().equals("Tj")) {
					byte[] bytes = ((com.lowagie.text.pdf.PdfString) ops.get(0)).getBytes();
					String text = new String(bytes, java.nio.charset.StandardCharsets.UTF_16BE);
					if (!text.isEmpty()) {
						texts.add(text);
					}
				}
			}
			pages.add(String.join("|", texts));
		}
		reader.close();
		return pages;
	}
}
