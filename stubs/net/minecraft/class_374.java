// Stand-in of Minecraft's ToastManager (class_374): prints each system toast at once.
package net.minecraft;

public class class_374 {
	public void method_1999(class_368 toast) {
		if (toast instanceof class_370 system) class_310.method_1551().console.println("[TOAST] " + system.title.getString() + ": " + system.description.getString());
	}
}
