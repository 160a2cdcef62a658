package dev.local.wkc;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Runs the stand-in game as its start command does, fed typed lines, each run in a class loader of
 * its own, so each run is a fresh start of the game and of the mod.
 */
final class Game {
	final Path dir;
	/** What the mod logged while the game ran. */
	final List<LogRecord> log = new ArrayList<>();

	Game(Path dir) { this.dir = dir; }

	String play(String... lines) throws Exception {
		URL[] path = {source(net.minecraft.client.main.Main.class), source(org.joml.Matrix3x2fStack.class), source(com.google.gson.Gson.class)};
		Logger logger = Logger.getLogger("weaponkillcounter");
		Handler handler = new Handler() {
			@Override public void publish(LogRecord record) { log.add(record); }
			@Override public void flush() {}
			@Override public void close() {}
		};
		logger.addHandler(handler);
		try (URLClassLoader loader = new URLClassLoader(path, ClassLoader.getPlatformClassLoader())) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			loader.loadClass("net.minecraft.client.main.Main").getMethod("run", String[].class, BufferedReader.class, PrintStream.class)
					.invoke(null, new String[]{"--gameDir", dir.toString()}, new BufferedReader(new StringReader(String.join("\n", lines))),
							new PrintStream(output, true, StandardCharsets.UTF_8));
			return output.toString(StandardCharsets.UTF_8);
		} finally {
			logger.removeHandler(handler);
		}
	}

	/** The account's saved counts, by weapon key, in the order of StatsStore.ordered(). */
	Map<String, Integer> counts(String name) throws IOException {
		Map<String, Integer> counts = new LinkedHashMap<>();
		store(name).ordered().forEach(entry -> counts.put(entry.id, entry.count));
		return counts;
	}

	StatsStore.Entry entry(String name, String id) throws IOException {
		return store(name).ordered().stream().filter(entry -> entry.id.equals(id)).findFirst().orElseThrow();
	}

	StatsStore store(String name) throws IOException {
		StatsStore store = new StatsStore(dir.resolve("config"));
		store.switchProfile(new net.minecraft.class_1297(name).method_5667().toString());
		return store;
	}

	private static URL source(Class<?> type) { return type.getProtectionDomain().getCodeSource().getLocation(); }
}
