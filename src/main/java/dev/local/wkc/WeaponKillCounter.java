/*
 * Counts the local player's kills of other players, per weapon, in a StatsStore profile keyed by
 * the player's UUID. Chat messages reach handleChat, which turns translated death messages (or a
 * plain English fallback pattern) into a Kill, drops quick repeats and adds the weapon to the
 * store. Weapons are attributed from melee and ranged histories, fed by the static onLocalAttack
 * and onItemUse hooks. Those static hooks reach the instance through INSTANCE, so they do nothing
 * until initialization succeeds. The /wkc commands and the extra statistics tab are wired through
 * reflection.
 */
package dev.local.wkc;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_8087;

/** Weapon Kill Counter 1.3.9: refined statistics cards and icon rendering (client-side). */
public final class WeaponKillCounter implements ClientModInitializer {
	private static final Logger LOG = Logger.getLogger("weaponkillcounter");
	private static final String PREFIX = "[WKC] ";

	/**
	 * UNKNOWN marks placeholder keys such as unknown:melee or announced:<name>, and INFERRED marks
	 * weapons taken from attack or shot history.
	 */
	public enum Confidence {EXPLICIT, INFERRED, UNKNOWN}
	/**
	 * A null enchantments value means none are known, and the three-argument constructor leaves it
	 * null.
	 */
	public record Weapon(String key, String label, Confidence confidence, String enchantments) {
		public Weapon(String key, String label, Confidence confidence) { this(key, label, confidence, null); }
	}
	public record Kill(String victim, Weapon weapon) {}

	/**
	 * Fallback for literal chat text: group 1 is the victim, group 2 the killer and optional group
	 * 3 the "using" item, and names must be 3 to 16 word characters. For example, "PlayerA was
	 * slain by PlayerB using Sword." gives victim PlayerA, killer PlayerB and item Sword.
	 */
	private static final Pattern PLAIN_ENGLISH = Pattern.compile(
			"^([A-Za-z0-9_]{3,16}) was (?:slain|shot|killed|impaled|blown up|fireballed|pummeled) by ([A-Za-z0-9_]{3,16})(?: using (.+))?\\.?$",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Stays null until onInitializeClient registers every hook, and volatile lets the static hooks
	 * see the assigned instance.
	 */
	private static volatile WeaponKillCounter INSTANCE;
	private final AttackHistory attacks = new AttackHistory();
	private final RangedHistory ranged = new RangedHistory();
	private MinecraftBridge bridge;
	private StatsStore store;
	/**
	 * Holds the UUID string of the last active player, so a change of account can be detected.
	 */
	private String activeProfile = "";
	private String lastVictim = "";
	private long lastKillNanos;
	/**
	 * Limits the in-game error notice to one per session, while every error is still logged.
	 */
	private boolean errorReported;

	@Override public void onInitializeClient() {
		try {
			bridge = new MinecraftBridge();
			store = new StatsStore(MinecraftBridge.configDir());
			bridge.onGameMessage(this::handleChat);
			bridge.onRegisterCommands(this::registerCommands);
			// Assigned only after both hooks are registered, so a reflection failure leaves every
			// static hook inactive.
			INSTANCE = this;
			LOG.info("Weapon Kill Counter " + VersionInfo.VERSION + ": refined statistics cards and icon rendering (client-side)");
		} catch (ReflectiveOperationException exception) {
			LOG.log(Level.SEVERE, "Failed to register Fabric client hooks", exception);
		}
	}

	/**
	 * Returns true only when a player exists and the store has switched to that player's profile.
	 * A different UUID clears both histories, so hits recorded under one account are never
	 * credited to another. An IOException from switchProfile is reported and counts as inactive.
	 */
	private boolean activePlayer() throws ReflectiveOperationException {
		UUID playerId = bridge.playerId();
		if (playerId == null) return false;
		if (!playerId.toString().equals(activeProfile)) {
			activeProfile = playerId.toString();
			attacks.clearAll();
			ranged.clear();
		}
		try { store.switchProfile(playerId.toString()); return true; }
		catch (IOException exception) { reportError(exception); return false; }
	}

	private void handleChat(Object message) {
		try {
			if (!activePlayer()) return;
			String playerName = bridge.playerName();
			if (playerName == null || playerName.isBlank()) return;
			Kill kill = parseMessage(message, playerName);
			if (kill == null) return;
			long now = System.nanoTime();
			// Ignores the same victim again within 800 ms (800_000_000 ns), for example a death
			// message that is delivered twice. A different victim is always counted.
			if (kill.victim().equals(lastVictim) && now - lastKillNanos < 800_000_000L) return;
			lastVictim = kill.victim();
			lastKillNanos = now;
			StatsStore.Entry updated = store.add(kill.weapon().key(), kill.weapon().label(), kill.weapon().confidence(), kill.weapon().enchantments());
			if (store.claimMilestone(updated.id)) {
				MilestoneToast.show(CardPresentation.heading(updated.id, updated.label, updated.label).name(), updated.count);
			}
			// Clears this victim's melee history so that an old hit cannot be credited to their
			// next death.
			attacks.clear(kill.victim());
		} catch (Exception exception) { reportError(exception); }
	}

	private Kill parseMessage(Object message, String playerName) throws ReflectiveOperationException {
		Object content = bridge.contents(message);
		if (bridge.isTranslation(content)) {
			String key = bridge.translationKey(content);
			// Only death.attack.* and death.fell.* keys count, with argument 0 as the victim and 1
			// as the killer. Kills by other players and the player's own death return null.
			if (!key.startsWith("death.attack.") && !key.startsWith("death.fell.")) return null;
			Object[] arguments = bridge.translationArgs(content);
			if (arguments.length < 2) return null;
			String victim = normalize(bridge.text(arguments[0]));
			String killer = normalize(bridge.text(arguments[1]));
			if (!playerName.equals(killer) || victim.isBlank() || playerName.equals(victim)) return null;
			if (key.equals("death.attack.magic.player") || key.startsWith("death.attack.indirectMagic")) {
				var arrow = ranged.probable(victim, System.nanoTime(), true);
				// A plain magic.player kill with no recorded shot is not counted at all, while
				// indirectMagic falls back to a placeholder weapon.
				if (arrow == null) return key.equals("death.attack.magic.player") ? null : new Kill(victim, new Weapon("unknown:magic", "Bilinmeyen (büyü/iksirli ok)", Confidence.UNKNOWN));
				var weapon = arrow.weapon();
				String shot = arrow.ammunition() + (arrow.details() == null ? "" : " (" + arrow.details() + ")");
				// Potion shots are keyed by throw kind and potion type, giving for example
				// "potion:Splash:<type>". The kind is Lingering only when the weapon key contains
				// "lingering".
				if (arrow.ammunition().equals("İksir")) {
					String potion = arrow.details() == null ? "Tür bilinmiyor" : arrow.details();
					String kind = weapon.key().contains("lingering") ? "Lingering" : "Splash";
					return new Kill(victim, new Weapon("potion:" + kind + ":" + potion, kind + " İksir: " + potion, Confidence.INFERRED, "Tür: " + potion));
				}
				return new Kill(victim, new Weapon(weapon.key(), weapon.label(), Confidence.INFERRED, (weapon.enchantments() == null ? "Büyüler bilinmiyor" : weapon.enchantments()) + " | Mühimmat: " + shot));
			}
			if (key.startsWith("death.attack.arrow")) {
				var arrow = ranged.probable(victim, System.nanoTime(), false);
				// A recorded shot counts only when its ammunition name contains "Arrow" or "Ok".
				// Anything else falls back to the unknown:arrow placeholder.
				if (arrow == null || (!arrow.ammunition().contains("Arrow") && !arrow.ammunition().contains("Ok"))) return new Kill(victim, new Weapon("unknown:arrow", "Bilinmeyen (ok)", Confidence.UNKNOWN));
				var weapon = arrow.weapon();
				String shot = arrow.ammunition() + (arrow.details() == null ? "" : " (" + arrow.details() + ")");
				return new Kill(victim, new Weapon(weapon.key(), weapon.label(), Confidence.INFERRED, (weapon.enchantments() == null ? "Büyüler bilinmiyor" : weapon.enchantments()) + " | Mühimmat: " + shot));
			}
			if (key.equals("death.attack.spear") || key.equals("death.attack.spear.item")) {
				Weapon spear = selectSpear(attacks.last(victim, System.nanoTime()), bridge.mainHand(), bridge.offHand());
				if (spear != null) return new Kill(victim, new Weapon(spear.key(), spear.label(), Confidence.INFERRED, spear.enchantments()));
				return new Kill(victim, new Weapon("unknown:spear", "Bilinmeyen (mızrak)", Confidence.UNKNOWN));
			}
			if (key.contains("explosion") || key.contains("fireworks")) return new Kill(victim, new Weapon("cause:explosion", "Patlama", Confidence.UNKNOWN));
			// ".item" keys carry the item's display name as argument 2. The last melee weapon wins
			// if its label matches that name, then the hovered item's key with the announced
			// label, and otherwise an "announced:" key.
			if (key.endsWith(".item") && arguments.length >= 3) {
				String announced = normalize(bridge.text(arguments[2]));
				if (!announced.isBlank()) {
					Weapon last = attacks.last(victim, System.nanoTime());
					Weapon hovered = bridge.hoveredWeapon(arguments[2]);
					if (last != null && last.label().equals(announced)) return new Kill(victim, last);
					if (hovered != null) return new Kill(victim, new Weapon(hovered.key(), announced, Confidence.INFERRED, hovered.enchantments()));
					return new Kill(victim, new Weapon("announced:" + announced, announced, Confidence.UNKNOWN));
				}
			}
			// Ranged and indirect causes not handled above never fall back to the melee history.
			// "fall" covers death.attack.fall and "fell" the death.fell keys.
			if (isIndirect(key)) return new Kill(victim, new Weapon("unknown:indirect", "Bilinmeyen (uzaktan/dolaylı)", Confidence.UNKNOWN));
			// Anything left is treated as melee and credited to the last recorded hit on this
			// victim, if there is one.
			Weapon melee = attacks.last(victim, System.nanoTime());
			return new Kill(victim, melee == null ? new Weapon("unknown:melee", "Bilinmeyen (yakın dövüş)", Confidence.UNKNOWN) : melee);
		}

		// Non-translatable messages are matched as plain text, and the killer must be the player
		// and the victim someone else.
		String plain = normalize(bridge.text(message));
		Matcher matcher = PLAIN_ENGLISH.matcher(plain);
		if (matcher.matches() && playerName.equals(matcher.group(2)) && !playerName.equals(matcher.group(1))) {
			String victim = matcher.group(1);
			String usingText = matcher.group(3);
			// Checks the whole line, so any "blown up" message counts as an explosion even when it
			// names an item.
			if (plain.toLowerCase(Locale.ROOT).contains("blown up")) return new Kill(victim, new Weapon("cause:explosion", "Patlama", Confidence.UNKNOWN));
			if (usingText != null && !usingText.isBlank()) {
				String announced = normalize(usingText);
				return new Kill(victim, new Weapon("announced:" + announced, announced, Confidence.UNKNOWN));
			}
			return new Kill(victim, new Weapon("unknown:plain", "Bilinmeyen (özel sunucu bildirimi)", Confidence.UNKNOWN));
		}
		return null;
	}

	/**
	 * Records a shot only when the player object is the same instance as the bridge's current
	 * player. Failures are logged at FINE and never reach the chat.
	 */
	public static void onItemUse(Object player, Object hand, boolean released) {
		WeaponKillCounter counter = INSTANCE;
		if (counter == null) return;
		try {
			if (!counter.activePlayer() || counter.bridge.player() != player) return;
			MinecraftBridge.ShotObservation shot = counter.bridge.outgoingShot(player, hand, released);
			if (shot != null) counter.ranged.record(shot.weapon(), shot.ammunition(), shot.potionType(), shot.target(), System.nanoTime());
		} catch (Exception exception) { LOG.log(Level.FINE, "Shot capture failed", exception); }
	}

	/**
	 * Order of preference: the last observed melee weapon, then the main hand, then the off hand.
	 * A weapon qualifies when its key contains "spear", in any case.
	 */
	static Weapon selectSpear(Weapon lastObserved, Weapon mainHand, Weapon offHand) {
		if (isSpear(lastObserved)) return lastObserved;
		if (isSpear(mainHand)) return mainHand;
		if (isSpear(offHand)) return offHand;
		return null;
	}

	private static boolean isSpear(Weapon weapon) { return weapon != null && weapon.key().toLowerCase(Locale.ROOT).contains("spear"); }
	private static boolean isIndirect(String key) {
		String lower = key.toLowerCase(Locale.ROOT);
		return lower.contains("arrow") || lower.contains("trident") || lower.contains("fireball") || lower.contains("thrown") || lower.contains("indirect") || lower.contains("wither") || lower.contains("explosion") || lower.contains("fall") || lower.contains("fell") || lower.contains("stalagmite") || lower.contains("magic") || lower.contains("fireworks") || lower.contains("sonic") || lower.contains("wind_charge");
	}
	/**
	 * Strips § formatting codes (colors 0-9 and a-f, styles k-o, reset r) and trims, so "§aPlayerA
	 * " becomes "PlayerA".
	 */
	private static String normalize(String value) { return value.replaceAll("§[0-9a-fk-or]", "").trim(); }

	/**
	 * Builds the command tree: wkc with the stats, list and help children, plus reset with "all"
	 * and an integer index.
	 */
	private void registerCommands(Object dispatcher) {
		try {
			Object root = literal("wkc"); execute(root, context -> help());
			child(root, execute(literal("stats"), context -> help()));
			child(root, execute(literal("list"), context -> help()));
			child(root, execute(literal("help"), context -> help()));
			Object reset = literal("reset");
			child(reset, execute(literal("all"), context -> { if (activePlayer()) { store.resetAll(); tell(WkcLang.tr("reset_done", "Tüm sayaçlar sıfırlandı.")); } }));
			// The integer argument has a minimum of 1, so Brigadier rejects 0 and negative indexes
			// before the handler runs.
			Object indexArgument = integerArgument("index");
			execute(indexArgument, context -> { if (!activePlayer()) return; int index = getInteger(context, "index");
				if (store.removeIndex(index)) tell("#" + index + " numaralı silahın sayacı sıfırlandı."); else tell("Geçersiz sıra. Önce /wkc list yaz."); });
			// Brigadier's then builds the child node at call time, so reset must receive its
			// children before it is attached to root.
			child(reset, indexArgument); child(root, reset);
			Class<?> builderType = Class.forName("com.mojang.brigadier.builder.LiteralArgumentBuilder");
			dispatcher.getClass().getMethod("register", builderType).invoke(dispatcher, root);
		} catch (Exception exception) { reportError(exception); }
	}

	private static Object literal(String name) throws ReflectiveOperationException {
		return Class.forName("net.fabricmc.fabric.api.client.command.v2.ClientCommandManager").getMethod("literal", String.class).invoke(null, name);
	}
	private static Object integerArgument(String name) throws ReflectiveOperationException {
		Object type = Class.forName("com.mojang.brigadier.arguments.IntegerArgumentType").getMethod("integer", int.class).invoke(null, 1);
		Class<?> manager = Class.forName("net.fabricmc.fabric.api.client.command.v2.ClientCommandManager");
		return manager.getMethod("argument", String.class, Class.forName("com.mojang.brigadier.arguments.ArgumentType")).invoke(null, name, type);
	}
	private static int getInteger(Object context, String name) throws ReflectiveOperationException {
		return (Integer) Class.forName("com.mojang.brigadier.arguments.IntegerArgumentType").getMethod("getInteger", Class.forName("com.mojang.brigadier.context.CommandContext"), String.class).invoke(null, context, name);
	}
	private static Object child(Object parent, Object child) throws ReflectiveOperationException {
		Class<?> builderType = Class.forName("com.mojang.brigadier.builder.ArgumentBuilder");
		return builderType.getMethod("then", builderType).invoke(parent, child);
	}
	/**
	 * Wraps the handler in a proxy whose run method logs any exception and returns 1, while any
	 * other method returns 0.
	 */
	private static Object execute(Object builder, CommandHandler handler) throws ReflectiveOperationException {
		Class<?> commandType = Class.forName("com.mojang.brigadier.Command");
		Object command = MinecraftBridge.proxy(commandType, (method, arguments) -> { if ("run".equals(method)) { try { handler.accept(arguments[0]); } catch (Exception exception) { LOG.log(Level.WARNING, "Command failure", exception); } return 1; } return 0; });
		return Class.forName("com.mojang.brigadier.builder.ArgumentBuilder").getMethod("executes", commandType).invoke(builder, command);
	}
	@FunctionalInterface private interface CommandHandler { void accept(Object context) throws Exception; }
	private void help() throws Exception { tell("Sayaçlar: ESC > İstatistikler > Silahlar"); tell("/wkc reset all: tüm sayaçları sıfırla; /wkc reset <sıra>: tek sayaç"); }

	/**
	 * Appends one tab to a copy of the array. When there is no instance, no store, no active
	 * player or any failure, the original array is returned unchanged.
	 */
	public static class_8087[] extendStatisticsTabs(class_8087[] original) {
		WeaponKillCounter counter = INSTANCE;
		if (counter == null || counter.store == null || original == null) return original;
		try {
			if (!counter.activePlayer()) return original;
			class_8087 tab = (class_8087) new WeaponsTab(counter.store).proxy();
			class_8087[] extended = Arrays.copyOf(original, original.length + 1);
			extended[original.length] = tab;
			return extended;
		} catch (Exception exception) {
			LOG.log(Level.SEVERE, "Could not append Silahlar tab", exception);
			return original;
		}
	}

	public static void onStatisticsDraw(Object screen, Object graphics) { WeaponsTab.renderOverlay(screen, graphics); }
	public static void onStatisticsBackground(Object screen, Object graphics) { WeaponsTab.renderBackdrop(screen, graphics); }

	/**
	 * Records the main-hand weapon only for hits by the local player on another Player entity. A
	 * blank name or the player's own name is ignored.
	 */
	public static void onLocalAttack(Object player, Object target) {
		WeaponKillCounter counter = INSTANCE;
		if (counter == null) return;
		try {
			if (!counter.activePlayer() || player != counter.bridge.player()) return;
			if (!counter.bridge.type("net.minecraft.world.entity.player.Player").isInstance(target)) return;
			Object name = counter.bridge.invoke("net.minecraft.world.entity.Entity", "getName", "()Lnet/minecraft/network/chat/Component;", target);
			String victim = normalize(counter.bridge.text(name));
			if (victim.isBlank() || victim.equals(counter.bridge.playerName())) return;
			Weapon weapon = counter.bridge.mainHand();
			if (weapon != null) counter.attacks.record(victim, weapon, System.nanoTime());
		} catch (Exception exception) { LOG.log(Level.FINE, "Could not observe melee attack", exception); }
	}

	private void tell(String message) throws ReflectiveOperationException { bridge.localMessage(PREFIX + message); }
	/**
	 * Every error is logged, but the chat notice appears only the first time, and a failure while
	 * sending it is swallowed.
	 */
	private void reportError(Exception exception) {
		LOG.log(Level.WARNING, "Weapon Kill Counter error", exception);
		if (!errorReported) { errorReported = true; try { bridge.localMessage(PREFIX + "Bir hata oluştu; latest.log dosyasını kontrol et."); } catch (Exception ignored) {} }
	}
}
