/*
 * Row entry holding a position, width, label and optional icon; the numeric constructor makes a
 * non-selectable signed label and the text constructor makes a selectable one.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuItem2 {

	public int id;
	public int x;
	public int y;
	public int width;
	public String text = "";
	public boolean selectable = false;
	public Image icon;
	public byte kind;
	public byte extra = -1;

	public MenuItem2(final int id, final int x, final int value, final Image icon, final int width) {
		this.width = width;
		this.kind = -1;
		this.id = id;
		this.x = x;
		// The label is signed: value 5 gives "+5", -3 gives "-3", and 0 gives an empty label.
		if (value > 0) {
			this.text = "+";
		}
		this.text = new StringBuffer(String.valueOf(this.text)).append(value).toString();
		if (value == 0) {
			this.text = "";
		}
		this.icon = icon;
		this.selectable = false;
		this.extra = -1;
	}

	public MenuItem2(final int id, final int x, final String text, final int extra, final int width) {
		this.width = width;
		this.kind = -1;
		this.id = id;
		this.x = x;
		this.text = text;
		this.y = 0;
		this.selectable = true;
		// The cast keeps only the low 8 bits of extra.
		this.extra = (byte) extra;
	}

}
