// Stand-in of Minecraft's DataComponents (class_9334): the component keys the mod reads, and their values.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public final class class_9334 {
	/** Charged projectiles: a ChargedProjectiles value. */
	public static final class_9331 field_49649 = new class_9331();
	/** Potion contents: a PotionContents value. */
	public static final class_9331 field_49651 = new class_9331();
	/** Enchantment glint override: a Boolean. */
	public static final class_9331 field_49641 = new class_9331();

	private class_9334() {}

	public record ChargedProjectiles(List<class_1799> method_57437) {}

	public record PotionContents(Optional<class_6880> comp_2378) {}
}
