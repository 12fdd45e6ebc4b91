package subroutine;

import java.io.File;

/**
 * The path of a PDF to write in the folder: the title and the date (送迎表_20240105.pdf) or the
 * given suffix (ルート表_月曜日.pdf). A name that is taken gets _2, _3 … so that a report
 * run again, or the other mode of the same date, does not overwrite a file still open in a
 * viewer. It makes the folder when it is missing and writes nothing else; a folder it cannot
 * make shows when the caller opens the file.
 */
public class SetPdf {

	public String createPdf(String folder, String title, int yy, int mm, int dd) {
		return createPdf(folder, title, String.format("%04d%02d%02d", yy, mm, dd));
	}

	public String createPdf(String folder, String title, String suffix) {
		File dir = new File(folder);
		dir.mkdirs();
		String name = title + "_" + suffix;
		File file = new File(dir, name + ".pdf");
		for (int i = 2; file.exists(); i++) {
			file = new File(dir, name + "_" + i + ".pdf");
		}
		return file.getPath();
	}
}
