/*
 * Writes counts straight into a profile through StatsStore, then opens the statistics screen in
 * Game and reads the dump it prints. Each render prints text, item and widget lines with their
 * positions; the helpers split that output per render and pick lines out by regex. The tests pin
 * the tab order, card content and order, columns by width, paging, cycling through variants, the
 * two-step reset and tooltips.
 */
package dev.local.wkc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Silahlar tab in the stand-in game's statistics screen, at its default 854x480 unless a test
 * says otherwise: card 1 is at 9,62 with its reset button at 332,153, and the footer's previous,
 * next and reset-all buttons are at 9, 289 and 569 on y 415.
 */
class WeaponsTabTest {
	private static final String SWORD = "item:item.minecraft.iron_sword";
	@TempDir Path dir;
	private Game game;

	/**
	 * Each test gets a new Game over its own temp directory.
	 */
	@BeforeEach void start() { game = new Game(dir); }

	private void seed(String id, String label, String enchantments, int kills) throws IOException {
		StatsStore store = game.store("Player");
		// Adding the same kill n times gives a count of n, all inferred, with the enchantment text
		// as one recorded variant.
		for (int i = 0; i < kills; i++) store.add(id, label, WeaponKillCounter.Confidence.INFERRED, enchantments);
	}

	/** The output of each render, in order; each starts with the header's text. */
	private static List<String> renders(String output) {
		// The lookahead splits before each header line without removing it. The first part is
		// output printed before any render, so it is dropped.
		List<String> parts = List.of(output.split("(?=text \\d+,\\d+ Toplam)"));
		return parts.subList(1, parts.size());
	}

	/**
	 * Multiline mode makes ^ and $ match per line, so each text line yields what follows its
	 * coordinates.
	 */
	private static List<String> texts(String output) { return all("(?m)(?<=^text \\d{1,4},\\d{1,4} ).*$", output); }

	private static List<String> all(String regex, String text) {
		return Pattern.compile(regex).matcher(text).results().map(MatchResult::group).toList();
	}

	@Test void weaponsTabComesLastAfterTheGamesOwnTabs() throws Exception {
		// The mod's tab is appended after the game's three.
		assertEquals("1. General\n2. Items\n3. Mobs\n4. Silahlar\n", game.play("stats"));
	}

	@Test void cardsShowEachWeaponInOrderOverTheBackdropOnTheirTabAlone() throws Exception {
		seed("item:item.minecraft.diamond_sword|custom:Excalibur", "Excalibur", "minecraft:sharpness 5", 2);
		seed("item:item.minecraft.bow", "Bow", "Yok", 1);
		Path shown = dir.resolve("shown.png"), other = dir.resolve("other.png");
		String output = game.play("stats", "tab 4", "render " + shown, "tab 1", "render " + other);
		List<String> texts = texts(output);
		// The header total sums every count, 2 + 1.
		assertEquals("Toplam: 3    K: kesin   T: tahmini   B: belirsiz", texts.get(0));
		assertEquals(List.of("Excalibur", "Diamond Sword", "Keskinlik 5", "Oyuncu öldürme: 2", "Geçmiş kayıt: 1 kayıt", "Sıfırla",
				"Bow", "Büyü yok", "Oyuncu öldürme: 1", "Geçmiş kayıt: 1 kayıt", "Sıfırla"), texts.subList(texts.indexOf("Excalibur"), texts.size()));
		assertEquals(List.of("minecraft:diamond_sword", "minecraft:enchanted_book", "minecraft:bow", "minecraft:enchanted_book"), all("(?<=item )\\S+", output));
		// The pixel at 12,58 changes only while the weapons tab is shown; on tab 1 it stays black.
		assertTrue(ImageIO.read(shown.toFile()).getRGB(12, 58) != 0xFF000000);
		assertEquals(0xFF000000, ImageIO.read(other.toFile()).getRGB(12, 58));
	}

	@Test void columnsAndCardsFollowTheScreenWidth() throws Exception {
		for (int i = 0; i < 7; i++) seed("announced:W" + i, "W" + i, null, 1);
		List<String> screens = renders(game.play("stats 637 480", "tab 4", "render", "stats 638 480", "tab 4", "render",
				"stats 947 480", "tab 4", "render", "stats 948 480", "tab 4", "render", "stats 948 800", "tab 4", "render"));
		// For each render this takes the distinct x positions of reset buttons, which are the
		// columns, and the number of reset buttons, which are the cards shown.
		List<List<Integer>> layouts = screens.stream().map(screen -> List.of((int) all("(?<=widget \"Sıfırla\" )\\d+", screen).stream().distinct().count(),
				all("widget \"Sıfırla\"", screen).size())).toList();
		// The widths 638 and 948 sit 18 above TileLayout's steps at 620 and 930. A height of 800
		// fits all seven cards.
		assertEquals(List.of(List.of(1, 2), List.of(2, 4), List.of(2, 4), List.of(3, 6), List.of(3, 7)), layouts);
	}

	@Test void nextAndPreviousMoveBetweenPagesAndStopAtTheirEnds() throws Exception {
		for (int i = 0; i < 5; i++) seed("announced:W" + i, "W" + i, null, 5 - i);
		// "click 300 420" hits the next button and "click 100 420" hits the previous one. The
		// second next, on the last page, changes nothing.
		String output = game.play("stats", "tab 4", "render", "click 300 420", "render", "click 300 420", "render", "click 100 420", "render");
		// "inactive" marks a disabled button, and the next button shows page/pages.
		assertEquals(List.of("\"< Önceki\" 9,415 274x22 inactive", "\"Sonraki > 1/2\" 289,415 274x22",
				"\"< Önceki\" 9,415 274x22", "\"Sonraki > 2/2\" 289,415 274x22 inactive",
				"\"< Önceki\" 9,415 274x22", "\"Sonraki > 2/2\" 289,415 274x22 inactive",
				"\"< Önceki\" 9,415 274x22 inactive", "\"Sonraki > 1/2\" 289,415 274x22"), all("(?<=widget )\"(<|Sonraki).*", output));
		List<String> pages = renders(output);
		assertFalse(texts(pages.get(0)).contains("W4"));
		// Page 2 holds only W4, the card with the fewest kills.
		assertEquals(List.of("W4"), texts(pages.get(1)).stream().filter(text -> text.startsWith("W")).toList());
	}

	@Test void clickingACardShowsItsNextRecordedVariant() throws Exception {
		seed(SWORD, "Iron Sword", "minecraft:sharpness 5", 2);
		seed(SWORD, "Iron Sword", "minecraft:smite 3", 1);
		List<String> screens = renders(game.play("stats", "tab 4", "render", "click 100 100", "render", "click 100 100", "render"));
		// Text 6 of each render is the card's enchantment line; each click moves to the next
		// variant and wraps back to the first.
		assertEquals(List.of("Keskinlik 5", "Smite 3", "Keskinlik 5"), screens.stream().map(screen -> texts(screen).get(6)).toList());
	}

	@Test void resetRemovesACounterOnlyWhenConfirmedWithinFourSeconds() throws Exception {
		seed("announced:A", "A", null, 2);
		seed("announced:B", "B", null, 1);
		List<String> screens = renders(game.play("stats", "tab 4", "click 340 155", "render", "wait 4100", "click 340 155", "render",
				"click 340 155", "click 600 420", "render", "click 600 420"));
		for (String screen : screens.subList(0, 2)) {
			assertTrue(screen.contains("widget \"Onayla\" 332,153"));
			assertTrue(texts(screen).contains("Oyuncu öldürme: 2"));
		}
		assertTrue(screens.get(2).contains("widget \"Onayla\" 569,415"));
		assertFalse(texts(screens.get(2)).contains("Oyuncu öldürme: 2"));
		assertEquals(Map.of(), game.counts("Player"));
	}

	@Test void cardTooltipHoldsKillsConfidenceAndHistory() throws Exception {
		seed(SWORD, "Iron Sword", "minecraft:sharpness 5", 2);
		// The tooltip joins the heading, kills, the three confidence counts, the history size, the
		// variant's enchantments and a click hint, with literal \n between lines.
		assertTrue(game.play("stats", "tab 4", "render").contains("widget \"\" 9,62 414x85 tooltip: Iron Sword\\n\\nOyuncu öldürme: 2\\n"
				+ "K: 0  T: 2  B: 0\\nGeçmiş kayıt: 1 kayıt\\nKeskinlik 5\\n\\nKartı tıkla: sonraki kayıt\n"));
	}

	@Test void headingsTypesAndEnchantmentNamesFollowTheKindOfKey() throws Exception {
		seed("potion:Splash:Harming I", "Splash İksir: Harming I", "Tür: Harming I", 6);
		seed("potion:Lingering:Harming II", "Lingering İksir: Harming II", "Tür: Harming II", 5);
		seed("item:item.minecraft.netherite_spear|custom:Pike", "Pike", "minecraft:sharpness 5, minecraft:unbreaking 3", 4);
		seed("unknown:magic", "Bilinmeyen (büyü/iksirli ok)", null, 3);
		seed("cause:explosion", "Patlama", null, 2);
		seed("unknown:arrow", "Bilinmeyen (ok)", null, 1);
		// At 948x800 all six cards fit in three columns. The lang line renames sharpness only;
		// unbreaking keeps its built-in name.
		String output = game.play("stats 948 800", "lang wkc.enchantment.sharpness Sharp", "tab 4", "render");
		List<String> texts = texts(output);
		assertEquals(List.of("Fırlatılabilir İksir: Harming I", "Atım: Splash", "İçerik: Harming I", "Oyuncu öldürme: 6", "Geçmiş içerik: 1 varyant", "Sıfırla",
				"Kalıcı İksir: Harming II", "Atım: Lingering", "İçerik: Harming II", "Oyuncu öldürme: 5", "Geçmiş içerik: 1 varyant", "Sıfırla",
				"Pike", "Netherite Spear", "Sharp 5", "Kırılmazlık 3", "Oyuncu öldürme: 4", "Geçmiş kayıt: 1 kayıt", "Sıfırla",
				"Bilinmeyen", "İçerik: bilinmiyor", "Kategori: büyü / iksirli ok", "Oyuncu öldürme: 3", "Geçmiş kayıt: 1 kayıt", "Sıfırla",
				"Patlama", "Bilinmiyor", "Oyuncu öldürme: 2", "Geçmiş kayıt: 1 kayıt", "Sıfırla",
				"Bilinmeyen", "Bilinmiyor", "Oyuncu öldürme: 1", "Geçmiş kayıt: 1 kayıt", "Sıfırla"), texts.subList(texts.indexOf("Fırlatılabilir İksir: Harming I"), texts.size()));
		// The unknown magic card uses a splash potion icon, the explosion card a TNT minecart and
		// the unknown arrow card paper.
		assertEquals(List.of("minecraft:splash_potion", "minecraft:lingering_potion", "minecraft:netherite_spear", "minecraft:enchanted_book", "minecraft:enchanted_book",
				"minecraft:splash_potion", "minecraft:tnt_minecart", "minecraft:enchanted_book", "minecraft:paper", "minecraft:enchanted_book"), all("(?<=item )\\S+", output));
	}
}
