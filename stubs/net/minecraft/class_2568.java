// Stand-in of Minecraft's HoverEvent (class_2568), with ShowItem (class_10612) as its one kind.
package net.minecraft;

public interface class_2568 {
	record class_10612(class_1799 comp_3509) implements class_2568 {}
}
