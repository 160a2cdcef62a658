/*
 * Checks pure layout arithmetic: columns for a width, how many cards fit, the click height, and
 * the corner accents drawn for a box given as x, y, width and height.
 */
package dev.local.wkc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import dev.local.wkc.CornerOrnaments.Accent;

/** TileLayout and CornerOrnaments. */
class TabLayoutTest {
	@Test void columnsAndCapacityFollowTheSize() {
		// The column count steps up at widths 620 and 930.
		assertEquals(List.of(1, 2, 2, 3), IntStream.of(619, 620, 929, 930).map(TileLayout::columns).boxed().toList());
		assertEquals(4, TileLayout.capacity(700, 400, 5));
		// The fit is capped by the third argument, so 3 gives 3 where 5 gave 4.
		assertEquals(3, TileLayout.capacity(700, 400, 3));
		assertEquals(2, TileLayout.capacity(700, 100, 24));
		assertEquals(0, TileLayout.capacity(700, 400, 0));
		assertEquals(1, TileLayout.cardClickHeight(10));
	}

	@Test void ornamentsMirrorIntoEachCornerOfABoxLargeEnough() {
		assertTrue(CornerOrnaments.accents(0, 0, 39, 100).isEmpty());
		List<Accent> accents = CornerOrnaments.accents(10, 20, 100, 50);
		assertEquals(44, accents.size());
		assertTrue(accents.contains(new Accent(10, 20, 16, 2, 0xFFD6A047)));
		// The top-left bar at 10,20 mirrors to 94,68, so its far edge meets the box's bottom-right
		// corner at 110,70.
		assertTrue(accents.contains(new Accent(94, 68, 16, 2, 0xFFD6A047)));
		assertTrue(accents.contains(new Accent(95, 20, 2, 3, 0xFFFFDC83)));
		assertTrue(accents.contains(new Accent(10, 55, 3, 2, 0xFFFFDC83)));
	}
}
