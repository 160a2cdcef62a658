// Stand-in of Brigadier's LiteralArgumentBuilder: a node matched by one fixed word.
package com.mojang.brigadier.builder;

public final class LiteralArgumentBuilder extends ArgumentBuilder {
	private final String literal;

	public LiteralArgumentBuilder(String literal) { this.literal = literal; }

	public String getLiteral() { return literal; }
}
