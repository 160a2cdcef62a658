// Stand-in of Minecraft's Component (class_2561): a text with its contents and style.
package net.minecraft;

public interface class_2561 {
	String getString();

	class_7417 method_10851();

	class_2583 method_10866();

	static class_5250 method_43470(String text) { return new class_5250(new class_7417.Literal(text), class_2583.EMPTY); }
}
