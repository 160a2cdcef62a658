// Stand-in of Minecraft's Player (class_1657).
package net.minecraft;

public class class_1657 extends class_1309 {
	public class_1657(String name) { super(name); }

	/** Only the local player has a chat to show the message in. */
	public void method_7353(class_2561 message, boolean overlay) {}
}
