/*
 * Stand-in of Minecraft's client main class, which here also does Fabric Loader's start: it loads
 * each client entrypoint that fabric.mod.json names, joins a world and lets a person drive the
 * game with typed lines (see README.md). Arguments: --username NAME (default Player) and
 * --gameDir DIR (default run).
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_447;
import net.minecraft.class_5250;
import net.minecraft.class_636;
import net.minecraft.class_6880;
import net.minecraft.class_7417;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

public final class Main {
	private Main() {}

	public static void main(String[] args) throws Exception {
		run(args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)),
				new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
	}

	public static void run(String[] args, BufferedReader in, PrintStream out) throws Exception {
		// Both defaults are fixed here. The game defaults the name to Player plus the clock's
		// milliseconds mod 1000, and the directory to the current one.
		String username = "Player";
		Path gameDir = Path.of("run");
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--username")) username = args[i + 1];
			else if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
		}
		new FabricLoader(gameDir);
		class_310 client = new class_310(new class_746(username), out);
		loadMods();
		// Joining a world: the client commands are registered.
		CommandDispatcher dispatcher = new CommandDispatcher();
		for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) callback.register(dispatcher, null);
		class_636 gameMode = new class_636();
		Map<String, class_1657> others = new HashMap<>();
		class_447 screen = null;
		for (String line; (line = in.readLine()) != null && !(line = line.strip()).equals("quit"); ) {
			String[] words = line.split("\\s+");
			class_746 player = client.field_1724;
			try {
				switch (line.startsWith("/") ? "/" : words[0]) {
					case "" -> {}
					case "/" -> {
						try { dispatcher.execute(line.substring(1), player); }
						catch (IllegalArgumentException failure) { out.println("[CHAT] " + failure.getMessage()); }
					}
					case "hold" -> {
						if (words[1].equals("off")) player.offHand = stack(words, 2); else player.mainHand = stack(words, 2);
					}
					case "ammo" -> player.ammunition = stack(words, 1);
					case "attack" -> gameMode.method_2918(player, others.computeIfAbsent(words[1], class_1657::new));
					case "use" -> gameMode.method_2919(player, words[1].equals("off") ? class_1268.OFF_HAND : class_1268.MAIN_HAND);
					case "release" -> gameMode.method_2897(player);
					case "death" -> {
						List<Object> arguments = new ArrayList<>(List.of(class_2561.method_43470(words[2]), class_2561.method_43470(words[3])));
						class_1657 killer = words[3].equals(player.method_5477().getString()) ? player : others.computeIfAbsent(words[3], class_1657::new);
						// The game names a weapon as "[name]", with the stack in its hover event.
						if (words.length > 4 && words[4].equals("weapon")) arguments.add(new class_5250(new class_7417.Literal("[" + killer.method_6047().method_7964().getString() + "]"),
								new class_2583(new class_2568.class_10612(killer.method_6047()))));
						// The weapon argument built above is one literal "[name]". The game's is a
						// chat.square_brackets translation around the hover name, with the rarity
						// colour and the hover event.
						receive(new class_5250(new class_2588(words[1], arguments.toArray()), class_2583.EMPTY));
					}
					case "message" -> receive(class_2561.method_43470(line.substring("message".length()).strip()));
					case "login" -> client.field_1724 = new class_746(words[1]);
					case "lang" -> class_2477.method_10517().entries.put(words[1], line.split("\\s+", 3)[2]);
					case "wait" -> Thread.sleep(Long.parseLong(words[1]));
					case "stats" -> {
						screen = words.length > 2 ? new class_447(Integer.parseInt(words[1]), Integer.parseInt(words[2])) : new class_447(854, 480);
						for (int i = 0; i < screen.tabs().size(); i++) out.println((i + 1) + ". " + screen.tabs().get(i).method_48610().getString());
					}
					case "tab" -> screen.select(Integer.parseInt(words[1]) - 1);
					case "render" -> render(screen, words.length > 1 ? Path.of(words[1]) : null, out);
					case "click" -> screen.click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
					default -> out.println("Unknown line: " + line);
				}
			} catch (RuntimeException failure) {
				out.println("Cannot do that: " + failure);
			}
		}
	}

	/** Fabric Loader's part: creates each client entrypoint of each fabric.mod.json and initialises it. */
	private static void loadMods() throws Exception {
		// Every fabric.mod.json on the classpath counts, with no mods folder and no dependency
		// checks as in Fabric Loader.
		for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
				if (entrypoints == null || !entrypoints.has("client")) continue;
				// Only string entries of client are read. Fabric Loader also accepts {adapter,
				// value} objects, and it runs main entrypoints before client ones.
				for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
					((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
				}
			}
		}
	}

	private static void receive(class_2561 message) {
		// Every message goes out with overlay false; the game passes true for action-bar messages.
		for (ClientReceiveMessageEvents.Game listener : ClientReceiveMessageEvents.GAME.listeners()) listener.onReceiveGameMessage(message, false);
	}

	/** A new stack of words[at], with the options that follow it: name=, potion=, charged= and ENCHANTMENT=LEVEL. */
	private static class_1799 stack(String[] words, int at) {
		class_1799 stack = new class_1799(class_7923.field_41178.method_17966(class_2960.method_60654(words[at]))
				.orElseThrow(() -> new IllegalArgumentException("no such item: " + words[at])));
		for (String option : Arrays.copyOfRange(words, at + 1, words.length)) {
			String[] pair = option.split("=", 2);
			switch (pair[0]) {
				case "name" -> stack.customName = class_2561.method_43470(pair[1]);
				case "potion" -> stack.method_57379(class_9334.field_49651,
						new class_9334.PotionContents(Optional.of(new class_6880.Reference(class_2960.method_60654(pair[1]).toString()))));
				case "charged" -> stack.method_57379(class_9334.field_49649, new class_9334.ChargedProjectiles(List.of(stack(new String[]{pair[1]}, 0))));
				default -> stack.method_7978(class_7923.field_41168.method_17966(class_2960.method_60654(pair[0]))
						.orElseThrow(() -> new IllegalArgumentException("no such enchantment: " + pair[0])), Integer.parseInt(pair[1]));
			}
		}
		return stack;
	}

	private static void render(class_447 screen, Path png, PrintStream out) throws IOException {
		class_332 graphics = new class_332();
		screen.method_25394(graphics, 0, 0, 0f);
		for (class_332.Text text : graphics.texts) out.println("text " + text.x() + "," + text.y() + " " + text.text());
		for (class_332.Icon icon : graphics.items) out.println("item " + icon.id() + " " + icon.x() + "," + icon.y());
		for (Object child : screen.method_25396()) {
			if (!(child instanceof class_339 widget) || !widget.field_22764) continue;
			out.println("widget \"" + widget.message.getString() + "\" " + widget.x + "," + widget.y + " " + widget.width + "x" + widget.height
					+ (widget.field_22763 ? "" : " inactive") + (widget.tooltip == null ? "" : " tooltip: " + widget.tooltip.message().getString().replace("\n", "\\n")));
		}
		if (png != null) graphics.paint(screen.width, screen.height, png);
	}
}
