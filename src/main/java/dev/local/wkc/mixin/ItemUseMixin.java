/*
 * Calls WeaponKillCounter.onItemUse at the start of two class_636 methods, method_2919 and
 * method_2897, without cancelling either.
 */
package dev.local.wkc.mixin;

import dev.local.wkc.WeaponKillCounter;

import net.minecraft.class_1268;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.class_636", remap = false)
public abstract class ItemUseMixin {
    @Inject(
        method = "method_2919",
        at = @At("HEAD"),
        remap = false
    )
    private void wkc$onItemUse(class_1657 player, class_1268 hand, CallbackInfoReturnable<?> info) {
        // Passes the hand unchanged with false; method_2919 keeps its own return value since
        // nothing is set on info.
        WeaponKillCounter.onItemUse(player, hand, false);
    }

    @Inject(
        method = "method_2897",
        at = @At("HEAD"),
        remap = false
    )
    private void wkc$onRelease(class_1657 player, CallbackInfo info) {
        // method_2897 has no hand parameter, so null goes in and true tells this call apart from
        // the one above.
        WeaponKillCounter.onItemUse(player, null, true);
    }
}
