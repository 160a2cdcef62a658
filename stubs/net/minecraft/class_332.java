// Stand-in of Minecraft's GuiGraphics (class_332): records what is drawn, and paints it into a PNG.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
	private record Fill(int x1, int y1, int x2, int y2, int argb) {}
	public record Text(String text, int x, int y, int argb) {}
	public record Icon(String id, int x, int y) {}

	private final List<Fill> fills = new ArrayList<>();
	public final List<Text> texts = new ArrayList<>();
	public final List<Icon> items = new ArrayList<>();
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

	/**
	 * Corners are kept as given and the pose is ignored; the game sorts the corners and applies
	 * the pose.
	 */
	public void method_25294(int x1, int y1, int x2, int y2, int argb) { fills.add(new Fill(x1, y1, x2, y2, argb)); }

	/**
	 * Font, shadow and pose go unused here.
	 */
	public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) { texts.add(new Text(text, x, y, argb)); }

	public void method_25300(class_327 font, String text, int centreX, int y, int argb) { method_51433(font, text, centreX - font.width(text) / 2, y, argb, true); }

	/** Records the item's icon where the pose puts its top-left corner. */
	public void method_51427(class_1799 stack, int x, int y) {
		// An empty stack throws here, since its item is null; the game draws nothing for it.
		Vector2f corner = pose.transformPosition(new Vector2f(x, y));
		items.add(new Icon(stack.method_7909().id, Math.round(corner.x), Math.round(corner.y)));
	}

	public Matrix3x2fStack method_51448() { return pose; }

	public void paint(int width, int height, Path file) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D canvas = image.createGraphics();
		for (Fill fill : fills) {
			canvas.setColor(new Color(fill.argb(), true));
			canvas.fillRect(fill.x1(), fill.y1(), fill.x2() - fill.x1(), fill.y2() - fill.y1());
		}
		canvas.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
		for (Text text : texts) {
			canvas.setColor(new Color(text.argb(), true));
			canvas.drawString(text.text(), text.x(), text.y() + 8);
		}
		canvas.dispose();
		ImageIO.write(image, "png", file.toFile());
	}
}
