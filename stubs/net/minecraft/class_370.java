// Stand-in of Minecraft's SystemToast (class_370): a title and a description.
package net.minecraft;

public class class_370 implements class_368 {
	final class_2561 title, description;

	public class_370(class_9037 id, class_2561 title, class_2561 description) { this.title = title; this.description = description; }

	/** Stand-in of SystemToastId: the stand-in shows toasts at once, so their time is not kept. */
	public static class class_9037 {
		public class_9037(long displayTime) {}
	}
}
