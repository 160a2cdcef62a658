/*
 * Runs WeaponKillCounter.onLocalAttack with the same two arguments at the start of method_2918 in
 * class_636, before the original body.
 */
package dev.local.wkc.mixin;

import dev.local.wkc.WeaponKillCounter;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.class_636", remap = false)
public abstract class AttackMixin {
    @Inject(
        method = "method_2918",
        at = @At("HEAD"),
        remap = false
    )
    private void wkc$onAttackEntity(class_1657 player, class_1297 target, CallbackInfo info) {
        // The callback is never cancelled, so the original method continues after this call.
        WeaponKillCounter.onLocalAttack(player, target);
    }
}
