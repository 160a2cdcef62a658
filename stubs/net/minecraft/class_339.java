// Stand-in of Minecraft's AbstractWidget (class_339): a rectangle with a message and a tooltip.
package net.minecraft;

public abstract class class_339 {
	/** Active and visible. */
	public boolean field_22763 = true, field_22764 = true;
	public int x, y, width, height;
	public class_2561 message;
	public class_7919 tooltip;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		method_55444(width, height, x, y);
		this.message = message;
	}

	public void method_25355(class_2561 message) { this.message = message; }

	public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }

	public void method_55444(int width, int height, int x, int y) { this.width = width; this.height = height; this.x = x; this.y = y; }

	public boolean contains(int pointX, int pointY) { return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height; }

	/** What a click on the widget does. */
	public abstract void press();
}
