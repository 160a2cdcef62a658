/*
 * Drives the Minecraft client and the Fabric API entirely through reflection. Class and method
 * names are written in Mojang-style "named" form and turned into runtime names in one of two ways:
 * a fixed intermediary table, used when a known intermediary class loads at construction, or
 * Fabric's MappingResolver. On top of that lookup it reads the local player, turns item stacks
 * into WeaponKillCounter.Weapon values, classifies outgoing bow, crossbow and thrown-potion shots,
 * and prints local chat lines. Game-message and client-command listeners are built as dynamic
 * proxies and registered on Fabric events. Every lookup repeats its reflection on each call.
 */
package dev.local.wkc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"unchecked", "rawtypes"})
final class MinecraftBridge {
    // Fabric's MappingResolver instance; the three Method fields below are its lookups, always
    // invoked with "named" as the source namespace.
    private final Object resolver;
    // True when the intermediary probe class loads; the switch tables then replace the resolver
    // for class, method and field names.
    private final boolean intermediaryRuntime;
    private final Method mapClass;
    private final Method mapMethod;
    private final Method mapField;

    MinecraftBridge() throws ReflectiveOperationException {
        Class<?> loader = Class.forName("net.fabricmc.loader.api.FabricLoader");
        Object instance = loader.getMethod("getInstance").invoke(null);
        resolver = loader.getMethod("getMappingResolver").invoke(instance);
        // Looking the methods up on the public MappingResolver interface, rather than on a
        // possibly non-public implementation class, avoids access errors when invoking them.
        Class<?> type = resolver.getClass().getInterfaces().length == 0 ? resolver.getClass() : Class.forName("net.fabricmc.loader.api.MappingResolver");
        mapClass = type.getMethod("mapClassName", String.class, String.class);
        mapMethod = type.getMethod("mapMethodName", String.class, String.class, String.class, String.class);
        mapField = type.getMethod("mapFieldName", String.class, String.class, String.class, String.class);
        boolean runtime = false;
        // The probe only tests that the class can be loaded; ClassNotFoundException leaves the
        // flag false.
        try { Class.forName("net.minecraft.class_310"); runtime = true; } catch (ClassNotFoundException ignored) {}
        intermediaryRuntime = runtime;
    }

    // Static, so it can be called before or without constructing a bridge.
    static Path configDir() throws ReflectiveOperationException {
        Class<?> loader = Class.forName("net.fabricmc.loader.api.FabricLoader");
        return (Path) loader.getMethod("getConfigDir").invoke(loader.getMethod("getInstance").invoke(null));
    }

    // In intermediary mode only the listed names resolve, and any other name throws
    // ClassNotFoundException, so a new type needs a new case here; for example
    // "net.minecraft.client.Minecraft" becomes "net.minecraft.class_310". Otherwise the resolver
    // maps the name from the "named" namespace.
    private String runtimeClassName(String named) throws ReflectiveOperationException {
        if (intermediaryRuntime) return switch (named) {
            case "net.minecraft.client.Minecraft" -> "net.minecraft.class_310";
            case "net.minecraft.client.player.LocalPlayer" -> "net.minecraft.class_746";
            case "net.minecraft.world.entity.Entity" -> "net.minecraft.class_1297";
            case "net.minecraft.world.entity.LivingEntity" -> "net.minecraft.class_1309";
            case "net.minecraft.world.entity.player.Player" -> "net.minecraft.class_1657";
            case "net.minecraft.network.chat.Component" -> "net.minecraft.class_2561";
            case "net.minecraft.network.chat.MutableComponent" -> "net.minecraft.class_5250";
            case "net.minecraft.network.chat.ComponentContents" -> "net.minecraft.class_7417";
            case "net.minecraft.network.chat.contents.TranslatableContents" -> "net.minecraft.class_2588";
            case "net.minecraft.world.item.ItemStack" -> "net.minecraft.class_1799";
            case "net.minecraft.world.item.Item" -> "net.minecraft.class_1792";
            default -> throw new ClassNotFoundException("Unknown 1.21.11 intermediary class: " + named);
        };
        return (String) mapClass.invoke(resolver, "named", named);
    }

    Class<?> type(String named) throws ReflectiveOperationException { return Class.forName(runtimeClassName(named)); }

    // The table keys on the method name alone and ignores owner and descriptor, which only the
    // resolver uses; "getString" maps to itself.
    private String runtimeMethodName(String owner, String named, String descriptor) throws ReflectiveOperationException {
        if (intermediaryRuntime) return switch (named) {
            case "getInstance" -> "method_1551";
            case "getUUID" -> "method_5667";
            case "getName" -> "method_5477";
            case "getString" -> "getString";
            case "getContents" -> "method_10851";
            case "getKey" -> "method_11022";
            case "getArgs" -> "method_11023";
            case "getMainHandItem" -> "method_6047";
            case "isEmpty" -> "method_7960";
            case "getItem" -> "method_7909";
            case "getDescriptionId" -> "method_7876";
            case "getHoverName" -> "method_7964";
            case "getCustomName" -> "method_65130";
            case "literal" -> "method_43470";
            case "displayClientMessage" -> "method_7353";
            default -> throw new NoSuchMethodException("Unknown 1.21.11 intermediary method: " + owner + "." + named);
        };
        return (String) mapMethod.invoke(resolver, "named", owner, named, descriptor);
    }

    // Resolves the owner class and runtime method name, then uses getMethod, which also finds
    // public inherited methods, so getUUID declared on Entity works on a player instance. A
    // RuntimeException thrown by the game method is rethrown unwrapped; checked exceptions and
    // Errors stay wrapped in InvocationTargetException.
    Object invoke(String owner, String named, String descriptor, Object instance, Class<?>[] types, Object... args) throws ReflectiveOperationException {
        Class<?> type = type(owner);
        String runtime = runtimeMethodName(owner, named, descriptor);
        try { return type.getMethod(runtime, types).invoke(instance, args); }
        catch (InvocationTargetException exception) {
            if (exception.getCause() instanceof RuntimeException runtimeException) throw runtimeException;
            throw exception;
        }
    }

    // Zero-argument form; a null instance is used for static methods such as getInstance.
    Object invoke(String owner, String named, String descriptor, Object instance) throws ReflectiveOperationException { return invoke(owner, named, descriptor, instance, new Class<?>[0]); }

    // Reads the client singleton, then the public player field, whose name comes from the table or
    // the resolver; the result may be null, and every caller below checks for that.
    Object player() throws ReflectiveOperationException {
        String cls = "net.minecraft.client.Minecraft";
        Object minecraft = invoke(cls, "getInstance", "()Lnet/minecraft/client/Minecraft;", null);
        String field = intermediaryRuntime ? "field_1724" : (String) mapField.invoke(resolver, "named", cls, "player", "Lnet/minecraft/client/player/LocalPlayer;");
        return type(cls).getField(field).get(minecraft);
    }

    // Returns null when there is no player.
    UUID playerId() throws ReflectiveOperationException {
        Object player = player(); if (player == null) return null;
        return (UUID) invoke("net.minecraft.world.entity.Entity", "getUUID", "()Ljava/util/UUID;", player);
    }

    String playerName() throws ReflectiveOperationException {
        Object player = player(); if (player == null) return null;
        return text(invoke("net.minecraft.world.entity.Entity", "getName", "()Lnet/minecraft/network/chat/Component;", player));
    }

    // A null component gives "", and a String passes through unchanged; String.valueOf turns a
    // null getString result into "null".
    String text(Object component) throws ReflectiveOperationException {
        if (component == null) return "";
        if (component instanceof String text) return text;
        return String.valueOf(invoke("net.minecraft.network.chat.Component", "getString", "()Ljava/lang/String;", component));
    }

    Object contents(Object component) throws ReflectiveOperationException {
        return invoke("net.minecraft.network.chat.Component", "getContents", "()Lnet/minecraft/network/chat/ComponentContents;", component);
    }

    // Call this before translationKey or translationArgs, which only accept TranslatableContents
    // receivers.
    boolean isTranslation(Object contents) throws ReflectiveOperationException {
        return type("net.minecraft.network.chat.contents.TranslatableContents").isInstance(contents);
    }

    String translationKey(Object contents) throws ReflectiveOperationException {
        return (String) invoke("net.minecraft.network.chat.contents.TranslatableContents", "getKey", "()Ljava/lang/String;", contents);
    }

    Object[] translationArgs(Object contents) throws ReflectiveOperationException {
        return (Object[]) invoke("net.minecraft.network.chat.contents.TranslatableContents", "getArgs", "()[Ljava/lang/Object;", contents);
    }

    WeaponKillCounter.Weapon mainHand() throws ReflectiveOperationException {
        Object player = player(); if (player == null) return null;
        return weaponFromStack(invoke("net.minecraft.world.entity.LivingEntity", "getMainHandItem", "()Lnet/minecraft/world/item/ItemStack;", player));
    }

    WeaponKillCounter.Weapon offHand() throws ReflectiveOperationException {
        Object player = player(); if (player == null) return null;
        // Calls method_6079 directly by its runtime name instead of going through the name table.
        return weaponFromStack(type("net.minecraft.world.entity.LivingEntity").getMethod("method_6079").invoke(player));
    }

    // Returns null unless the given player is the very same object as the current local player. A
    // released use reads the stack from method_6030; otherwise a hand whose string form contains
    // "OFF_HAND" or "field_5807" uses method_6079, and any other hand uses the main hand. For
    // example, key "item:item.minecraft.bow" sets only bow, while "item:item.minecraft.crossbow"
    // sets only crossbow.
    ShotObservation outgoingShot(Object player, Object hand, boolean released) throws ReflectiveOperationException {
        if (player == null || player() != player) return null;
        String handText = String.valueOf(hand);
        Object stack = released ? type("net.minecraft.world.entity.LivingEntity").getMethod("method_6030").invoke(player)
                : handText.contains("OFF_HAND") || handText.contains("field_5807")
                ? type("net.minecraft.world.entity.LivingEntity").getMethod("method_6079").invoke(player) : invoke("net.minecraft.world.entity.LivingEntity", "getMainHandItem", "()Lnet/minecraft/world/item/ItemStack;", player);
        WeaponKillCounter.Weapon weapon = weaponFromStack(stack); if (weapon == null) return null;
        String key = weapon.key().toLowerCase(Locale.ROOT);
        boolean bow = key.contains(".bow") && !key.contains("crossbow");
        boolean crossbow = key.contains("crossbow");
        boolean potion = key.contains("splash_potion") || key.contains("lingering_potion");
        // Bows count only on release and crossbows or potions only on use, so a released crossbow
        // or an unreleased bow gives null.
        if (released && !bow || !released && bow) return null;
        if (!bow && !crossbow && !potion) return null;
        Object ammoStack = null;
        // For a bow, the ammunition stack is whatever method_18808 returns for that bow stack.
        if (bow) ammoStack = type("net.minecraft.world.entity.LivingEntity").getMethod("method_18808", type("net.minecraft.world.item.ItemStack")).invoke(player, stack);
        else if (crossbow) {
            // A crossbow for which the static check returns false yields no shot; otherwise the
            // first entry of the list in component field_49649 is taken as the ammunition.
            if (!(boolean) Class.forName("net.minecraft.class_1764").getMethod("method_7781", type("net.minecraft.world.item.ItemStack")).invoke(null, stack)) return null;
            Object component = component(stack, "field_49649");
            if (component != null && component.getClass().getMethod("method_57437").invoke(component) instanceof List<?> charged && !charged.isEmpty()) ammoStack = charged.get(0);
        }
        String ammo; String variant = null;
        // The potion label applies to thrown potions, with the variant read from the thrown stack
        // itself. "tipped_arrow" is tested before "arrow" because it also contains "arrow", and a
        // missing ammunition stack falls through to the unknown-ammunition label.
        if (potion) {
            ammo = "İksir"; variant = potionVariant(stack);
        } else {
            WeaponKillCounter.Weapon ammoWeapon = weaponFromStack(ammoStack); String raw = ammoWeapon == null ? "" : ammoWeapon.key();
            if (raw.contains("tipped_arrow")) { ammo = "Tipped Arrow"; variant = potionVariant(ammoStack); }
            else if (raw.contains("arrow")) ammo = "Normal Ok"; else ammo = "Mühimmat bilinmiyor";
        }
        // The target is always null here, which RangedHistory treats as matching any target.
        return new ShotObservation(weapon, ammo, variant, null);
    }

    record ShotObservation(WeaponKillCounter.Weapon weapon, String ammunition, String potionType, String target) {}

    // Receives the invoked method's name and raw arguments; proxy routes every non-Object method
    // call here.
    interface Dispatcher { Object call(String method, Object[] args) throws Throwable; }

    // Reads a data component whose key is a static field of class_9334; a null stack or any
    // reflection failure gives null.
    private Object component(Object stack, String fieldName) {
        if (stack == null) return null;
        try {
            Class<?> componentType = Class.forName("net.minecraft.class_9331");
            Object key = Class.forName("net.minecraft.class_9334").getField(fieldName).get(null);
            return readComponentOnly(stack, componentType, key);
        } catch (ReflectiveOperationException e) { return null; }
    }

    // Takes the component type explicitly so method_58694 is looked up with it as the parameter
    // type; unlike component, it lets reflection errors reach the caller.
    static Object readComponentOnly(Object stack, Class<?> componentType, Object component) throws ReflectiveOperationException {
        // Looks up a single data component on the stack by its component type.
        return stack.getClass().getMethod("method_58694", componentType).invoke(stack, component);
    }

    // Reads the optional from comp_2378 on component field_49651 and keeps the last
    // "minecraft:<id>" match in its string form. For example, "minecraft:strong_harming" gives
    // "Harming II" and "minecraft:long_swiftness" gives "long swiftness". A missing component
    // returns the unknown-type label, while an empty optional, no match or any exception returns
    // the custom-effect label.
    private String potionVariant(Object stack) {
        Object contents = component(stack, "field_49651");
        if (contents == null) return "Tür bilinmiyor";
        try {
            Object potion = contents.getClass().getMethod("comp_2378").invoke(contents);
            if (!(potion instanceof Optional<?> optional) || !optional.isPresent()) return "Özel iksir etkisi";
            String raw = optional.get().toString();
            Matcher matcher = Pattern.compile("minecraft:([a-z_]+)").matcher(raw); String key = null;
            while (matcher.find()) key = matcher.group(1);
            if (key == null) return "Özel iksir etkisi";
            return switch (key) {
                case "harming" -> "Harming I";
                case "strong_harming" -> "Harming II";
                default -> key.replace('_', ' ');
            };
        } catch (Exception ignored) { return "Özel iksir etkisi"; }
    }

    // True only when the method_6079 stack's key contains "spear" ignoring case; no player or any
    // reflection failure gives false.
    boolean mayHaveUsedOffhandSpear() {
        try {
            Object player = player(); if (player == null) return false;
            WeaponKillCounter.Weapon offHand = weaponFromStack(type("net.minecraft.world.entity.LivingEntity").getMethod("method_6079").invoke(player));
            return offHand != null && offHand.key().toLowerCase(Locale.ROOT).contains("spear");
        } catch (ReflectiveOperationException ignored) { return false; }
    }

    // Walks from the component through method_10866 and method_10969, requires the result to be an
    // instance of the nested class_2568$class_10612, and converts the stack from comp_3509. Any
    // failed step returns null.
    WeaponKillCounter.Weapon hoveredWeapon(Object component) {
        try {
            if (component == null || !type("net.minecraft.network.chat.Component").isInstance(component)) return null;
            Object style = component.getClass().getMethod("method_10866").invoke(component); if (style == null) return null;
            Object event = style.getClass().getMethod("method_10969").invoke(style);
            Class<?> eventClass = Class.forName("net.minecraft.class_2568$class_10612");
            if (!eventClass.isInstance(event)) return null;
            return weaponFromStack(eventClass.getMethod("comp_3509").invoke(event));
        } catch (ReflectiveOperationException ignored) { return null; }
    }

    // Empty or null stacks give null. The key is "item:" plus the description id, plus "|custom:"
    // and the custom name text when present; for example, "item.minecraft.bow" named "Yay" gives
    // "item:item.minecraft.bow|custom:Yay". The display name falls back to the description id when
    // the hover text is blank.
    private WeaponKillCounter.Weapon weaponFromStack(Object stack) throws ReflectiveOperationException {
        if (stack == null) return null;
        String stackClass = "net.minecraft.world.item.ItemStack";
        if ((boolean) invoke(stackClass, "isEmpty", "()Z", stack)) return null;
        Object item = invoke(stackClass, "getItem", "()Lnet/minecraft/world/item/Item;", stack);
        String descriptionId = (String) invoke("net.minecraft.world.item.Item", "getDescriptionId", "()Ljava/lang/String;", item);
        Object hoverName = invoke(stackClass, "getHoverName", "()Lnet/minecraft/network/chat/Component;", stack);
        Object customName = invoke(stackClass, "getCustomName", "()Lnet/minecraft/network/chat/Component;", stack);
        String displayName = text(hoverName); if (displayName.isBlank()) displayName = descriptionId;
        String key = "item:" + descriptionId + (customName == null ? "" : "|custom:" + text(customName));
        return new WeaponKillCounter.Weapon(key, displayName, WeaponKillCounter.Confidence.INFERRED, enchantments(stack));
    }

    // Builds sorted "<id> <level>" strings joined by ", "; for example, entries b at 2 and a at 1
    // give "a 1, b 2". A non-Set or empty entry collection gives the fixed none label, and a null
    // component or a reflection failure gives null.
    private String enchantments(Object stack) {
        try {
            Object component = stack.getClass().getMethod("method_58657").invoke(stack);
            if (component == null) return null;
            Object entries = component.getClass().getMethod("method_57534").invoke(component);
            Class<?> holderType = Class.forName("net.minecraft.class_6880");
            ArrayList<String> names = new ArrayList<>();
            if (entries instanceof Set<?> holders) for (Object holder : holders) {
                String id = (String) holderType.getMethod("method_55840").invoke(holder);
                int level = (int) component.getClass().getMethod("method_57536", holderType).invoke(component, holder);
                names.add(id + " " + level);
            }
            Collections.sort(names); return names.isEmpty() ? "Yok" : String.join(", ", names);
        } catch (ReflectiveOperationException ignored) { return null; }
    }

    // Does nothing without a player; otherwise builds a literal component and displays it with
    // false as the boolean argument.
    void localMessage(String text) throws ReflectiveOperationException {
        Object player = player(); if (player == null) return;
        Object component = invoke("net.minecraft.network.chat.Component", "literal",
                "(Ljava/lang/String;)Lnet/minecraft/network/chat/MutableComponent;", null, new Class<?>[]{String.class}, text);
        invoke("net.minecraft.world.entity.player.Player", "displayClientMessage",
                "(Lnet/minecraft/network/chat/Component;Z)V", player,
                new Class<?>[]{type("net.minecraft.network.chat.Component"), boolean.class}, component, false);
    }

    // Forwards only onReceiveGameMessage calls with exactly two arguments whose second is
    // Boolean.FALSE, passing the first argument, the message, to the consumer; the proxy returns
    // null for every call.
    void onGameMessage(Consumer<Object> consumer) throws ReflectiveOperationException {
        Object event = Class.forName("net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents").getField("GAME").get(null);
        Class<?> listenerType = Class.forName("net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents$Game");
        Object listener = proxy(listenerType, (method, args) -> {
            if (method.equals("onReceiveGameMessage") && args != null && args.length == 2 && Boolean.FALSE.equals(args[1])) consumer.accept(args[0]);
            return null;
        });
        Class.forName("net.fabricmc.fabric.api.event.Event").getMethod("register", Object.class).invoke(event, listener);
    }

    void onRegisterCommands(Consumer<Object> consumer) throws ReflectiveOperationException {
        Object event = Class.forName("net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback").getField("EVENT").get(null);
        Class<?> listenerType = Class.forName("net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback");
        // Any call with at least one argument forwards that first argument, without checking the
        // method name.
        Object listener = proxy(listenerType, (method, args) -> { if (args != null && args.length >= 1) consumer.accept(args[0]); return null; });
        Class.forName("net.fabricmc.fabric.api.event.Event").getMethod("register", Object.class).invoke(event, listener);
    }

    // Object methods are answered locally, with a fixed toString, an identity hash and reference
    // equality, so the listener behaves consistently in collections; all other calls go to the
    // dispatcher, whose result becomes the return value.
    static Object proxy(Class<?> type, Dispatcher dispatcher) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return switch (method.getName()) {
                case "toString" -> "WeaponKillCounter listener"; case "hashCode" -> System.identityHashCode(proxy); case "equals" -> proxy == (args == null ? null : args[0]); default -> null;
            };
            return dispatcher.call(method.getName(), args);
        };
        // The proxy is defined in the interface's own class loader so the game-side interface type
        // is visible to it.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
