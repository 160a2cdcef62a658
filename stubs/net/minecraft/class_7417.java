// Stand-in of Minecraft's ComponentContents (class_7417), with plain literal text as one kind.
package net.minecraft;

public interface class_7417 {
	/** The text these contents show. */
	String text();

	record Literal(String text) implements class_7417 {}
}
