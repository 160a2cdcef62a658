// Stand-in of Brigadier's IntegerArgumentType: a whole number no less than a minimum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class IntegerArgumentType implements ArgumentType {
	private final int minimum;

	private IntegerArgumentType(int minimum) { this.minimum = minimum; }

	public static IntegerArgumentType integer(int min) { return new IntegerArgumentType(min); }

	public static int getInteger(CommandContext context, String name) { return (Integer) context.getArgument(name); }

	/**
	 * Throws IllegalArgumentException, where Brigadier's parse throws CommandSyntaxException.
	 */
	@Override public Object parse(String word) {
		int value;
		try { value = Integer.parseInt(word); }
		catch (NumberFormatException exception) { throw new IllegalArgumentException("Expected an integer, found '" + word + "'"); }
		if (value < minimum) throw new IllegalArgumentException("The integer must be at least " + minimum + ", found " + value);
		return value;
	}
}
