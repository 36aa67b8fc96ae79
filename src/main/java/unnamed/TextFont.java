/*
 * Pairs a plain system font of a given size with a colour and sets both on the Graphics before
 * each draw, so one Graphics can serve several fonts. Wrapping builds on split: text splits at
 * newlines, then at spaces, and words fill a line while the measured width fits.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A device font with its colour; align 0 = left, 1 = right, 2 = centre of x.
 */
public final class TextFont {
	private final Font font;
	private final int color;

	/** size: Font.SIZE_SMALL, SIZE_MEDIUM or SIZE_LARGE. */
	public TextFont(int color, int size) {
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
		this.color = color;
	}

	public final void drawString(Graphics g, String text, int x, int y, int align) {
		g.setFont(font);
		g.setColor(color);
		// The anchor is always TOP; any align other than 1 or 2 draws left-aligned.
		g.drawString(text, x, y, Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT));
	}

	public final int getHeight() {
		return font.getHeight();
	}

	public final int stringWidth(String text) {
		return font.stringWidth(text);
	}

	/** Breaks text into lines no wider than width, at spaces and at '\n'. */
	public final Vector wrapText(String text, int width) {
		Vector lines = new Vector();
		String[] paragraphs = split(text, "\n");
		for (int p = 0; p < paragraphs.length; p++) {
			String line = "";
			String[] words = split(paragraphs[p], " ");
			for (int w = 0; w < words.length; w++) {
				String next = line.length() == 0 ? words[w] : line + " " + words[w];
				// The check needs a non-empty line, so a word wider than width stands alone
				// unbroken; empty text still yields one empty line.
				if (line.length() > 0 && font.stringWidth(next) > width) {
					lines.addElement(line);
					next = words[w];
				}
				line = next;
			}
			lines.addElement(line);
		}
		return lines;
	}

	public final String[] wrap(String text, int width) {
		Vector lines = wrapText(text, width);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * The separator must be non-empty, or indexOf keeps matching at start and the loop never ends.
	 * Example: "a,,b," with "," gives "a", "", "b", "".
	 */
	public final String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * Splits at from and joins the parts with to, so from must be non-empty too.
	 */
	public final String replace(String text, String from, String to) {
		StringBuffer result = new StringBuffer();
		String[] parts = split(text, from);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				result.append(to);
			}
			result.append(parts[i]);
		}
		return result.toString();
	}
}
