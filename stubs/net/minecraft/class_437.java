// Stand-in of Minecraft's Screen (class_437): its widgets, and clicks on them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
	public final int width, height;
	protected final List<Object> children = new ArrayList<>();

	public class_437(int width, int height) { this.width = width; this.height = height; }

	public List<Object> method_25396() { return children; }

	/** Presses the first visible, active widget whose rectangle holds the point. */
	public void click(int x, int y) {
		for (Object child : children) {
			if (child instanceof class_339 widget && widget.field_22764 && widget.field_22763 && widget.contains(x, y)) { widget.press(); return; }
		}
	}
}
