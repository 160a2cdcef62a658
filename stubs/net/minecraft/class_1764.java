// Stand-in of Minecraft's CrossbowItem (class_1764).
package net.minecraft;

public final class class_1764 {
	private class_1764() {}

	/** A crossbow is charged while its charged projectiles hold one. */
	public static boolean method_7781(class_1799 stack) {
		return stack.method_58694(class_9334.field_49649) instanceof class_9334.ChargedProjectiles charged && !charged.method_57437().isEmpty();
	}
}
