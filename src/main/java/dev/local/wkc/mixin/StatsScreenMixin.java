/*
 * Adds to class_447 in three spots: method_25394 calls WeaponKillCounter at its start and its end,
 * so that code can draw both beneath and over the original output, and method_2300 gets its
 * class_8087 array from extendStatisticsTabs.
 */
package dev.local.wkc.mixin;

import dev.local.wkc.WeaponKillCounter;

import net.minecraft.class_332;
import net.minecraft.class_8087;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.class_447", remap = false)
public abstract class StatsScreenMixin {
    @Inject(
        method = "method_25394",
        at = @At("HEAD"),
        remap = false
    )
    private void wkc$darkPanel(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo info) {
        // Running at HEAD means anything drawn here sits under the original drawing.
        WeaponKillCounter.onStatisticsBackground(this, context);
    }

    @Inject(
        method = "method_25394",
        at = @At("TAIL"),
        remap = false
    )
    private void wkc$drawIcons(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo info) {
        // TAIL runs after the original drawing, so this output lands on top.
        WeaponKillCounter.onStatisticsDraw(this, context);
    }

    @ModifyArg(
        method = "method_2300",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_8089$class_8090;method_48631([Lnet/minecraft/class_8087;)Lnet/minecraft/class_8089$class_8090;",
            remap = false
        ),
        index = 0,
        remap = false
    )
    private class_8087[] wkc$appendWeaponsTab(class_8087[] values) {
        // Replaces the only argument of the method_48631 call inside method_2300, so that call
        // receives whatever array comes back.
        return WeaponKillCounter.extendStatisticsTabs(values);
    }
}
