/*
 * Drives AttackHistory and RangedHistory directly with hand-made nanosecond times. It checks the
 * last melee weapon kept per victim, the eight-second limit on a hit, and which recent shot, if
 * any, is given for a kill.
 */
package dev.local.wkc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import dev.local.wkc.WeaponKillCounter.Confidence;
import dev.local.wkc.WeaponKillCounter.Weapon;

/** AttackHistory and RangedHistory. */
class HistoryTest {
	private static final long SECOND = 1_000_000_000L;

	/**
	 * Weapons go in as EXPLICIT, but last() hands them back as INFERRED.
	 */
	private static Weapon weapon(String key) { return new Weapon(key, key, Confidence.EXPLICIT, "e"); }

	@Test void attackHistoryGivesTheLastHitUntilItIsOverEightSecondsOld() {
		AttackHistory history = new AttackHistory();
		history.record("v", weapon("a"), 0);
		history.record("v", weapon("b"), SECOND);
		history.record(" ", weapon("c"), SECOND);
		history.record("v", null, SECOND);
		// The hit at SECOND replaced the one at 0, and the null weapon left it in place; at 9
		// SECOND it is exactly eight seconds old and still given.
		assertEquals(new Weapon("b", "b", Confidence.INFERRED, "e"), history.last("v", 9 * SECOND));
		// A blank victim name is never recorded.
		assertNull(history.last(" ", 9 * SECOND));
		// One nanosecond past eight seconds, the hit is gone.
		assertNull(history.last("v", 9 * SECOND + 1));
		history.record("v", weapon("a"), 10 * SECOND);
		history.clear("v");
		assertNull(history.last("v", 10 * SECOND));
	}

	@Test void rangedHistoryFiltersByKindTargetAndAgeAndGivesNullOnAMismatch() {
		RangedHistory history = new RangedHistory();
		history.record(weapon("bow"), "Normal Ok", null, null, 0);
		history.record(weapon("bow"), "Tipped Arrow", "Harming I", "v", SECOND);
		assertEquals("Harming I", history.probable("v", SECOND, true).details());
		// The newest shot at v is tipped, so a non-magic kill of v gets null rather than an older
		// shot.
		assertNull(history.probable("v", SECOND, false));
		assertEquals("Normal Ok", history.probable("w", SECOND, false).ammunition());
		// Once the untargeted shot is over eight seconds old, the tipped shot is what remains.
		assertEquals("Tipped Arrow", history.probable("v", 8 * SECOND + 1, false).ammunition());
	}

	@Test void rangedHistoryKeepsTheSixteenNewestShots() {
		RangedHistory history = new RangedHistory();
		history.record(weapon("crossbow"), "Normal Ok", null, null, 0);
		for (int i = 1; i <= 15; i++) history.record(weapon("bow"), "Normal Ok", null, null, i);
		// While the crossbow shot is still kept, no shot is given.
		assertNull(history.probable("v", 15, false));
		// The seventeenth shot pushes out the oldest, the crossbow, leaving sixteen bow shots.
		history.record(weapon("bow"), "Normal Ok", null, null, 16);
		assertEquals("bow", history.probable("v", 16, false).weapon().key());
	}
}
