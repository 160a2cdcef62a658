/*
 * Exercises StatsStore on a temp directory holding one properties file per profile under
 * weaponkillcounter/. It covers what loading drops, the order and the 1-based removal,
 * hundred-kill milestones that persist, per-profile notification settings, and a file that cannot
 * be parsed. A store needs switchProfile before add, or add throws IllegalStateException.
 */
package dev.local.wkc;

import static dev.local.wkc.WeaponKillCounter.Confidence.INFERRED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatsStoreTest {
	@TempDir Path dir;

	private StatsStore store(String profile) throws IOException {
		StatsStore store = new StatsStore(dir);
		store.switchProfile(profile);
		return store;
	}

	/**
	 * File keys hold an id's UTF-8 bytes in URL-safe Base64 without padding, so "@@" is not a
	 * valid key.
	 */
	private static String encoded(String text) { return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8)); }

	@Test void loadDropsBadZeroAndNegativeCounts() throws IOException {
		String good = "weapon." + encoded("good") + ".";
		Files.createDirectories(dir.resolve("weaponkillcounter"));
		Files.writeString(dir.resolve("weaponkillcounter/p.properties"), String.join("\n", good + "count=3", good + "label=Good", good + "inferred=-2",
				good + "ench." + encoded("sharpness 5") + "=2", good + "ench." + encoded("smite 1") + "=x", good + "ench.@@=4",
				"weapon." + encoded("zero") + ".count=0", "weapon." + encoded("negative") + ".count=-4", "weapon." + encoded("text") + ".count=abc",
				"weapon.@@.count=5"));
		List<StatsStore.Entry> entries = store("p").ordered();
		// Only "good" survives. Zero, negative and non-numeric counts drop their weapon, and so
		// does the key that does not decode.
		assertEquals(1, entries.size());
		StatsStore.Entry entry = entries.get(0);
		// A negative inferred count loads as 0.
		assertEquals(List.of("good", "Good", 3, 0), List.of(entry.id, entry.label, entry.count, entry.inferred));
		// An enchantment with a bad count or an undecodable key is dropped on its own.
		assertEquals(Map.of("sharpness 5", 2), entry.enchantCounts);
	}

	@Test void unreadableFileIsKeptAndReadAgainOnTheNextSwitch() throws IOException {
		Path file = dir.resolve("weaponkillcounter/p.properties");
		Files.createDirectories(file.getParent());
		Files.writeString(file, "weapon." + encoded("w") + ".count=3\nweapon." + encoded("w") + ".label=Bad \\uZZZZ\n");
		StatsStore store = new StatsStore(dir);
		assertThrows(IllegalArgumentException.class, () -> store.switchProfile("p"));
		// After the failed switch no profile is active, so add throws.
		assertThrows(IllegalStateException.class, () -> store.add("v", "V", INFERRED));
		// The unreadable file is left as it was, not overwritten.
		assertTrue(Files.readString(file).endsWith("Bad \\uZZZZ\n"));
		Files.writeString(file, "weapon." + encoded("w") + ".count=3\n");
		store.switchProfile("p");
		assertEquals(3, store.total());
	}

	@Test void orderIsByCountThenLabelIgnoringCaseAndRemoveIndexFollowsIt() throws IOException {
		StatsStore store = store("p");
		store.add("b", "Beta", INFERRED);
		store.add("a", "alpha", INFERRED);
		store.add("c", "gamma", INFERRED);
		store.add("c", "gamma", INFERRED);
		// c has 2; a and b tie at 1 and sort by label ignoring case, so alpha comes before Beta.
		assertEquals(List.of("c", "a", "b"), store.ordered().stream().map(entry -> entry.id).toList());
		assertFalse(store.removeIndex(0));
		// Positions run from 1 to the entry count, here 3, so 0 and 4 return false.
		assertFalse(store.removeIndex(4));
		assertTrue(store.removeIndex(2));
		// A new store on the same profile reads the file again, which shows the removal was saved.
		assertEquals(List.of("c", "b"), store("p").ordered().stream().map(entry -> entry.id).toList());
	}

	@Test void eachHundredIsClaimedOnceEvenAfterAReload() throws IOException {
		StatsStore store = store("p");
		for (int i = 0; i < 99; i++) store.add("w", "W", INFERRED);
		assertFalse(store.claimMilestone("w"));
		store.add("w", "W", INFERRED);
		assertTrue(store.claimMilestone("w"));
		assertFalse(store.claimMilestone("w"));
		StatsStore reloaded = store("p");
		// The claim of 100 was saved, so the reload cannot claim it again.
		assertFalse(reloaded.claimMilestone("w"));
		for (int i = 0; i < 50; i++) reloaded.add("w", "W", INFERRED);
		// At 150 no new hundred has been reached; 200 is the next one.
		assertFalse(reloaded.claimMilestone("w"));
		for (int i = 0; i < 50; i++) reloaded.add("w", "W", INFERRED);
		assertTrue(reloaded.claimMilestone("w"));
		assertFalse(reloaded.claimMilestone("missing"));
	}

	@Test void notifySettingStaysWithItsProfileAcrossAReload() throws IOException {
		assertThrows(IllegalStateException.class, () -> new StatsStore(dir).add("w", "W", INFERRED));
		StatsStore store = store("p");
		store.setNotifications(true);
		store.switchProfile("q");
		// Profile q has its own setting and starts false.
		assertFalse(store.notifications());
		assertTrue(store("p").notifications());
	}
}
