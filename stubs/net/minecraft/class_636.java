// Stand-in of Minecraft's MultiPlayerGameMode (class_636): the local player's attacks and item use.
package net.minecraft;

import dev.local.wkc.WeaponKillCounter;

public class class_636 {
	public void method_2918(class_1657 player, class_1297 target) {
		// AttackMixin, at HEAD.
		WeaponKillCounter.onLocalAttack(player, target);
	}

	/** A bow starts being used until its release; a charged crossbow fires its projectile. */
	public boolean method_2919(class_1657 player, class_1268 hand) {
		// ItemUseMixin, at HEAD.
		WeaponKillCounter.onItemUse(player, hand, false);
		class_1799 stack = hand == class_1268.OFF_HAND ? player.method_6079() : player.method_6047();
		if (!stack.method_7960() && stack.method_7909().id.equals("minecraft:bow")) { player.using = stack; return true; }
		if (!class_1764.method_7781(stack)) return false;
		stack.method_57379(class_9334.field_49649, null);
		return true;
	}

	public void method_2897(class_1657 player) {
		// ItemUseMixin, at HEAD.
		WeaponKillCounter.onItemUse(player, null, true);
		player.using = class_1799.EMPTY;
	}
}
