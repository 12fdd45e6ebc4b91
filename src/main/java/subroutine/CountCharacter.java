package subroutine;

import java.util.ArrayList;

/**
 * Cuts text to a width in PDF points at a font size: a full-width character takes the font
 * size, a half-width one (ASCII and half-width katakana) half of it.
 */
public class CountCharacter {

	/** The longest head of text that fits width; the whole text when it fits. */
	public String checkCharacter(String text, int width, int size) {
		return text.substring(0, fitLength(text, 0, width, size));
	}

	/** The text cut into consecutive pieces that fit width, at least one. */
	public String[] getDivstring(String text, int width, int size) {
		ArrayList<String> pieces = new ArrayList<String>();
		int start = 0;
		do {
			//	1文字も入らない幅でも1文字ずつ進める
			int end = Math.max(fitLength(text, start, width, size), Math.min(start + 1, text.length()));
			pieces.add(text.substring(start, end));
			start = end;
		} while (start < text.length());
		return pieces.toArray(new String[0]);
	}

	/** The end index of the longest run from start that fits width. */
	private int fitLength(String text, int start, int width, int size) {
		double used = 0;
		int i = start;
		while (i < text.length()) {
			char c = text.charAt(i);
			used += (c < 0x80 || (c >= 0xFF61 && c <= 0xFF9F)) ? size / 2.0 : size;
			if (used > width) {
				break;
			}
			i++;
		}
		return i;
	}
}
