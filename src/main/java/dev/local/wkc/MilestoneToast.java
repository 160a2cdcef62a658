/*
 * Pops a notification with a localized title and a description built from the weapon name and kill
 * count, then plays the challenge-complete UI sound. Every game class and method is resolved by
 * name at run time. The two steps sit in separate try blocks, so a failed notification still lets
 * the sound play, and failures are only logged as warnings, never thrown to the caller.
 */
package dev.local.wkc;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Best-effort milestone toast, shown through reflection.
 */
final class MilestoneToast {
    private static final Logger LOG = Logger.getLogger("weaponkillcounter.milestone");

    private MilestoneToast() {}

    static void show(String weaponName, int killCount) {
        try {
            Class<?> clientClass = Class.forName("net.minecraft.class_310");
            // The static getter is invoked with a null receiver, and the manager is then read from
            // the instance it returns.
            Object client = clientClass.getMethod("method_1551").invoke(null);
            Object manager = clientClass.getMethod("method_1566").invoke(client);
            Class<?> managerClass = Class.forName("net.minecraft.class_374");
            Class<?> toastClass = Class.forName("net.minecraft.class_370");
            Class<?> typeClass = Class.forName("net.minecraft.class_370$class_9037");
            Class<?> componentClass = Class.forName("net.minecraft.class_2561");
            Class<?> instanceClass = Class.forName("net.minecraft.class_368");
            // The type object comes from its long constructor, since the toast constructor below
            // takes it as its first argument.
            Object type = typeClass.getConstructor(long.class).newInstance(6000L);
            // Title and description both go through the same static factory that takes a String;
            // WkcLang supplies the text under the milestone keys.
            Object title = componentClass.getMethod("method_43470", String.class).invoke(null, WkcLang.tr("milestone.title", "Silah Ustalığı"));
            Object description = componentClass.getMethod("method_43470", String.class).invoke(null,
                    WkcLang.format("milestone.description", "%s: %s öldürme!", weaponName, killCount));
            Object toast = toastClass.getConstructor(typeClass, componentClass, componentClass).newInstance(type, title, description);
            managerClass.getMethod("method_1999", instanceClass).invoke(manager, toast);
        } catch (Exception e) {
            // Missing classes or methods and exceptions wrapped in InvocationTargetException all
            // end here, which leaves the sound step to run.
            LOG.log(Level.WARNING, "Unable to display milestone toast", e);
        }
        try { playSound(); } catch (Exception e) { LOG.log(Level.WARNING, "Unable to play milestone sound", e); }
    }

    /**
     * Chains the lookups: the sound id string becomes an identifier, then a sound event, then an
     * instance built with 1.0f, which is handed to the sound manager read from the client.
     */
    private static void playSound() throws ReflectiveOperationException {
        Class<?> identifierType = Class.forName("net.minecraft.class_2960");
        Object identifier = identifierType.getMethod("method_60654", String.class).invoke(null, "minecraft:ui.toast.challenge_complete");
        Class<?> soundEventClass = Class.forName("net.minecraft.class_3414");
        Object soundEvent = soundEventClass.getMethod("method_47908", identifierType).invoke(null, identifier);
        Object instance = Class.forName("net.minecraft.class_1109").getMethod("method_4758", soundEventClass, float.class).invoke(null, soundEvent, 1.0f);
        Class<?> clientClass = Class.forName("net.minecraft.class_310");
        Object client = clientClass.getMethod("method_1551").invoke(null);
        Object sounds = clientClass.getMethod("method_1483").invoke(client);
        // The parameter class is loaded separately because getMethod matches declared parameter
        // types exactly.
        Class.forName("net.minecraft.class_1144").getMethod("method_4873", Class.forName("net.minecraft.class_1113")).invoke(sounds, instance);
    }
}
