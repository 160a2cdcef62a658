/*
 * Looks up "wkc."-prefixed client translations through reflection and returns the given fallback
 * whenever the lookup fails.
 */
package dev.local.wkc;

import java.util.Locale;

/** Small bridge to Minecraft client translations without compile-time mappings. */
final class WkcLang {
	private WkcLang() {}

	static String tr(String key, String fallback) {
		try {
			var languageType = Class.forName("net.minecraft.class_2477");
			Object language = languageType.getMethod("method_10517").invoke(null);
			return (String) languageType.getMethod("method_4679", String.class, String.class)
					.invoke(language, "wkc." + key, fallback);
		} catch (ReflectiveOperationException | RuntimeException exception) {
			return fallback;
		}
	}

	/**
	 * If the translated template fails to format, the fallback template is formatted with the same
	 * arguments instead.
	 */
	static String format(String key, String fallback, Object... arguments) {
		String template = tr(key, fallback);
		try { return String.format(Locale.ROOT, template, arguments); }
		catch (RuntimeException exception) { return String.format(Locale.ROOT, fallback, arguments); }
	}
}
