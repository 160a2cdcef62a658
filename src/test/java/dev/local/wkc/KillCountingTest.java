/*
 * Plays scripted sessions through Game and then reads each account's saved counts back from disk.
 * The scripts hold items, hit, shoot, log in and report deaths. Each play is a fresh start of the
 * game that shares only the temp directory, so shot and hit history never carry between plays,
 * while counts do. The asserts pin the key and the enchantment line each kill is stored under.
 */
package dev.local.wkc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Kills counted through the stand-in game: its death messages, hits, shots and accounts. */
class KillCountingTest {
	/**
	 * Item keys are "item:" plus the game's translation key of the stack.
	 */
	private static final String SWORD = "item:item.minecraft.diamond_sword", BOW = "item:item.minecraft.bow";
	@TempDir Path dir;

	@Test void meleeKillCountsOnceUnderTheWeaponThatHit() throws Exception {
		Game game = new Game(dir);
		game.play("hold main minecraft:diamond_sword name=Excalibur sharpness=5", "attack Victim",
				"death death.attack.player Victim Player", "death death.attack.player Victim Player",
				"attack Other", "death death.attack.player Other Someone", "death death.attack.player Player Player");
		// Only Victim counts: the repeated death, Other's death to Someone and Player's own death
		// add nothing. The custom name becomes a "|custom:" suffix of the key.
		assertEquals(Map.of(SWORD + "|custom:Excalibur", 1), game.counts("Player"));
		// Enchantment lines are stored as "id level" with their own counts.
		assertEquals(Map.of("minecraft:sharpness 5", 1), game.entry("Player", SWORD + "|custom:Excalibur").enchantCounts);
	}

	@Test void announcedWeaponCountsUnderTheHoveredStack() throws Exception {
		Game game = new Game(dir);
		game.play("hold main minecraft:diamond_sword name=Excalibur", "death death.attack.player.item Aaa Player weapon",
				"hold main minecraft:diamond_sword", "death death.attack.player.item Bbb Player weapon");
		// A stack without a name is a key apart from the named one.
		assertEquals(Map.of(SWORD + "|custom:Excalibur", 1, SWORD, 1), game.counts("Player"));
	}

	@Test void rangedKillsCountUnderTheRecentShot() throws Exception {
		Game game = new Game(dir);
		game.play("hold main minecraft:bow", "ammo minecraft:arrow", "use main", "release", "death death.attack.arrow Aaa Player");
		game.play("hold main minecraft:crossbow charged=minecraft:arrow", "use main", "death death.attack.arrow Bbb Player");
		game.play("hold main minecraft:bow", "ammo minecraft:tipped_arrow potion=harming", "use main", "release", "death death.attack.indirectMagic Ccc Player");
		game.play("hold off minecraft:splash_potion potion=harming", "use off", "death death.attack.indirectMagic Ddd Player");
		game.play("hold main minecraft:lingering_potion potion=strong_harming", "use main", "death death.attack.indirectMagic Eee Player");
		// No shot is kept in this session, so arrow and magic deaths land under unknown keys.
		game.play("death death.attack.arrow Fff Player", "death death.attack.indirectMagic Ggg Player", "death death.attack.magic.player Hhh Player");
		// Potion keys hold the throw form and the effect with its level, so strong_harming is
		// stored as Harming II.
		assertEquals(Map.of(BOW, 2, "item:item.minecraft.crossbow", 1, "potion:Splash:Harming I", 1, "potion:Lingering:Harming II", 1,
				"unknown:arrow", 1, "unknown:magic", 1), game.counts("Player"));
		// For ranged weapons the enchantment line also records the ammunition, with a tipped
		// arrow's effect.
		assertEquals(Map.of("Yok | Mühimmat: Normal Ok", 1, "Yok | Mühimmat: Tipped Arrow (Harming I)", 1), game.entry("Player", BOW).enchantCounts);
		assertEquals(Map.of("Yok | Mühimmat: Normal Ok", 1), game.entry("Player", "item:item.minecraft.crossbow").enchantCounts);
	}

	@Test void otherCausesReachTheirOwnKeys() throws Exception {
		Game game = new Game(dir);
		// A fall after a melee hit is indirect: it is not credited to the sword.
		game.play("hold off minecraft:iron_spear", "death death.attack.spear Aaa Player",
				"hold main minecraft:diamond_sword", "attack Bbb", "death death.fell.assist Bbb Player", "death death.attack.trident Ccc Player",
				"death death.attack.explosion.player Ddd Player", "death death.attack.fireworks.player Eee Player",
				"message Fff was blown up by Player", "message Ggg was slain by Player using Big Stick", "message Hhh was shot by Player",
				"message Iii was slain by Someone");
		// Eight of the nine deaths are Player's kills, and these counts sum to eight; Iii was
		// slain by someone else.
		assertEquals(Map.of("item:item.minecraft.iron_spear", 1, "unknown:indirect", 2, "cause:explosion", 3, "announced:Big Stick", 1,
				"unknown:plain", 1), game.counts("Player"));
	}

	@Test void countsBelongToTheirAccountAndSurviveARestart() throws Exception {
		Game game = new Game(dir);
		game.play("death death.attack.player Aaa Player", "hold main minecraft:diamond_sword", "attack Bbb",
				"login Other", "death death.attack.player Bbb Other", "login Player", "death death.attack.player Ccc Player");
		game.play("death death.attack.player Ddd Player");
		// Aaa and Ccc give 2 and the restart's Ddd adds a third to the saved file. Other's kill of
		// Bbb, whom Player hit with the sword, counts only for Other.
		assertEquals(Map.of("unknown:melee", 3), game.counts("Player"));
		assertEquals(Map.of("unknown:melee", 1), game.counts("Other"));
	}

	@Test void hundredthKillShowsTheMilestoneOnce() throws Exception {
		String[] kills = IntStream.rangeClosed(1, 101).mapToObj(i -> "death death.attack.player V" + i + " Player").toArray(String[]::new);
		// Of 101 kills only the hundredth prints anything: one toast and its sound.
		assertEquals("[TOAST] Silah Ustalığı: Bilinmeyen (yakın dövüş): 100 öldürme!\n[SOUND] minecraft:ui.toast.challenge_complete\n",
				new Game(dir).play(kills));
	}

	@Test void langEntryReplacesTheTurkishText() throws Exception {
		// A lang line replaces the wkc.reset_done text for the rest of the session.
		assertEquals("[CHAT] [WKC] All counters reset.\n", new Game(dir).play("lang wkc.reset_done All counters reset.", "/wkc reset all"));
	}

	@Test void failingStoreIsLoggedAndToldInChatOnce() throws Exception {
		Files.createDirectories(dir.resolve("config"));
		// A plain file sits where the store's folder belongs, so every save fails.
		Files.writeString(dir.resolve("config/weaponkillcounter"), "");
		Game game = new Game(dir);
		assertEquals("[CHAT] [WKC] Bir hata oluştu; latest.log dosyasını kontrol et.\n",
				game.play("death death.attack.player Aaa Player", "death death.attack.player Bbb Player"));
		// Each of the two kills logs a warning, while the chat message appears once.
		assertEquals(2, game.log.stream().filter(record -> record.getLevel() == Level.WARNING).count());
	}
}
