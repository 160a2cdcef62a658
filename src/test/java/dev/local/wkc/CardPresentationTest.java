/*
 * Checks CardPresentation's helpers without running the game. They pick a card heading from a
 * stack key, a label and a type name, map a key to a colour, and map a scale to an icon inset.
 */
package dev.local.wkc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import dev.local.wkc.CardPresentation.Heading;

class CardPresentationTest {
	@Test void headingPrefersTheCustomNameAndHidesATypeThatRepeatsTheName() {
		// The custom part of the key wins over the label, with its formatting code and trailing
		// space dropped; the flag is true because the type differs from the name.
		assertEquals(new Heading("Excalibur", "Diamond Sword", true), CardPresentation.heading("item:x|custom:§6Excalibur ", "Excalibur", "Diamond Sword"));
		// The label loses its formatting code and the type is trimmed; the two match ignoring
		// case, so the flag is false.
		assertEquals(new Heading("Diamond Sword", "diamond sword", false), CardPresentation.heading("item:x", "§aDiamond Sword", " diamond sword "));
		assertEquals(new Heading("Bow", "Bow", false), CardPresentation.heading("item:x|custom: ", "", "Bow"));
		assertEquals(new Heading("Bilinmeyen", "Bilinmeyen", false), CardPresentation.heading("announced:x", null, null));
		assertNull(CardPresentation.customName("potion:x|custom:Y"));
	}

	@Test void colourFollowsTheFirstKindTheKeyNames() {
		assertEquals(0xFFCB8CFF, CardPresentation.weaponColor("item:mace_sword"));
		assertEquals(0xFF5BE5FF, CardPresentation.weaponColor("item:item.minecraft.diamond_pickaxe"));
		assertEquals(0xFF88B8FF, CardPresentation.weaponColor("unknown:magic"));
		assertEquals(0xFFF8E9C2, CardPresentation.weaponColor(null));
		assertEquals(8, CardPresentation.iconInset(2.45f));
	}
}
