// Stand-in of Minecraft's SoundManager (class_1144): prints each sound played.
package net.minecraft;

public class class_1144 {
	public void method_4873(class_1113 sound) {
		if (sound instanceof class_1109 simple) class_310.method_1551().console.println("[SOUND] " + simple.sound().id());
	}
}
