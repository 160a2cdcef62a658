// Stand-in of Minecraft's Toast (class_368).
package net.minecraft;

public interface class_368 {}
