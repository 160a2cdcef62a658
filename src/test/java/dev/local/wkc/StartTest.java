/*
 * Starts the mod as the game loads it. Checks its startup log line, that each /wkc help form
 * prints the same two lines, and that /wkc reset takes a position in StatsStore.ordered() or
 * "all".
 */
package dev.local.wkc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod as the stand-in game loads it from fabric.mod.json, and its /wkc command. */
class StartTest {
	@TempDir Path dir;

	@Test void modLoadsAndRegistersItsChatAndCommandHooks() throws Exception {
		Game game = new Game(dir);
		// A bare /wkc prints help, and the chat hook still counts the message that follows it.
		String output = game.play("/wkc", "message Aaa was slain by Player");
		assertTrue(game.log.stream().anyMatch(record -> record.getMessage().equals("Weapon Kill Counter 1.3.9: refined statistics cards and icon rendering (client-side)")));
		assertTrue(output.startsWith("[CHAT] [WKC] "));
		assertEquals(Map.of("unknown:plain", 1), game.counts("Player"));
	}

	@Test void everyHelpFormPrintsTheTwoHelpLines() throws Exception {
		String help = "[CHAT] [WKC] Sayaçlar: ESC > İstatistikler > Silahlar\n[CHAT] [WKC] /wkc reset all: tüm sayaçları sıfırla; /wkc reset <sıra>: tek sayaç\n";
		assertEquals(help.repeat(4), new Game(dir).play("/wkc", "/wkc help", "/wkc stats", "/wkc list"));
	}

	@Test void resetClearsTheNthCounterOrAllAndRefusesBadIndexes() throws Exception {
		Game game = new Game(dir);
		String output = game.play("message Aaa was slain by Player using Axe", "message Bbb was slain by Player using Bow", "message Ccc was slain by Player using Bow",
				"/wkc reset 3", "/wkc reset 0", "/wkc reset x", "/wkc reset 2");
		// The order is Bow (2), then Axe (1), so position 3 is past the end and the mod refuses
		// it. The integer argument rejects 0 and x before the mod sees them, and its message is
		// echoed. Position 2 then removes Axe.
		assertEquals("[CHAT] [WKC] Geçersiz sıra. Önce /wkc list yaz.\n"
				+ "[CHAT] The integer must be at least 1, found 0 in: wkc reset 0\n"
				+ "[CHAT] Expected an integer, found 'x' in: wkc reset x\n"
				+ "[CHAT] [WKC] #2 numaralı silahın sayacı sıfırlandı.\n", output);
		assertEquals(Map.of("announced:Bow", 2), game.counts("Player"));
		assertEquals("[CHAT] [WKC] Tüm sayaçlar sıfırlandı.\n", game.play("/wkc reset all"));
		// Reset all leaves the profile with no entries at all.
		assertEquals(Map.of(), game.counts("Player"));
	}
}
