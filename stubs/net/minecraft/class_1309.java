// Stand-in of Minecraft's LivingEntity (class_1309): its hands, the item in use and its ammunition.
package net.minecraft;

public class class_1309 extends class_1297 {
	public class_1799 mainHand = class_1799.EMPTY, offHand = class_1799.EMPTY, using = class_1799.EMPTY, ammunition = class_1799.EMPTY;

	public class_1309(String name) { super(name); }

	public class_1799 method_6047() { return mainHand; }
	public class_1799 method_6079() { return offHand; }
	public class_1799 method_6030() { return using; }

	/** The projectile a weapon would fire: the ammunition this entity carries. */
	public class_1799 method_18808(class_1799 weapon) { return ammunition; }
}
