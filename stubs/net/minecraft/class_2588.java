// Stand-in of Minecraft's TranslatableContents (class_2588): a translation key and its arguments.
package net.minecraft;

import java.util.Arrays;
import java.util.IllegalFormatException;

public record class_2588(String method_11022, Object[] method_11023) implements class_7417 {
	@Override public String text() {
		String template = class_2477.method_10517().method_4679(method_11022, method_11022);
		Object[] shown = Arrays.stream(method_11023).map(argument -> argument instanceof class_2561 text ? text.getString() : argument).toArray();
		// The game accepts only %s, %n$s and %% here, while String.format takes any specifier.
		try { return String.format(template, shown); } catch (IllegalFormatException exception) { return template; }
	}
}
