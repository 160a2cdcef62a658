// Stand-in of Minecraft's Font (class_327): every character is 6 px wide.
package net.minecraft;

public class class_327 {
	public int width(String text) { return text.length() * 6; }

	/** The longest prefix of the text that fits the width. */
	public String method_27524(String text, int width, boolean tail) { return text.substring(0, Math.min(text.length(), Math.max(0, width / 6))); }
}
