// Stand-in of Minecraft's LocalPlayer (class_746): its chat is the stand-in game's console.
package net.minecraft;

public class class_746 extends class_1657 {
	public class_746(String name) { super(name); }

	@Override public void method_7353(class_2561 message, boolean overlay) { class_310.method_1551().console.println("[CHAT] " + message.getString()); }
}
