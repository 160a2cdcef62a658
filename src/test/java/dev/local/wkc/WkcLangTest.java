/*
 * Checks that WkcLang.format uses the "wkc."-prefixed translation only when it fits the arguments,
 * and otherwise uses the template it is given.
 */
package dev.local.wkc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2477;

class WkcLangTest {
	@Test void formatFallsBackToItsOwnTemplateWhenTheTranslationDoesNotFit() {
		Map<String, String> translations = class_2477.method_10517().entries;
		try {
			translations.put("wkc.total", "Total %d");
			assertEquals("Total 5", WkcLang.format("total", "Toplam: %d", 5));
			translations.put("wkc.total", "%d of %d");
			// Two %d with one argument does not fit, so the built-in template is used.
			assertEquals("Toplam: 5", WkcLang.format("total", "Toplam: %d", 5));
			assertEquals("Toplam: 5", WkcLang.format("missing", "Toplam: %d", 5));
		} finally {
			translations.clear();
		}
	}
}
