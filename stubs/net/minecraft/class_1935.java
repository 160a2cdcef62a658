// Stand-in of Minecraft's ItemLike (class_1935).
package net.minecraft;

public interface class_1935 {}
