// Stand-in of Brigadier's ArgumentType: parses one word of the input.
package com.mojang.brigadier.arguments;

public interface ArgumentType {
	/** Throws IllegalArgumentException, with the reason, when the word is not a value of this type. */
	Object parse(String word);
}
