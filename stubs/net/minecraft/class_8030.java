// Stand-in of Minecraft's ScreenRectangle (class_8030): left, top, width (comp_1196) and height (comp_1197).
package net.minecraft;

public record class_8030(int left, int top, int comp_1196, int comp_1197) {
	public int method_49620() { return left; }

	public int method_49618() { return top; }
}
