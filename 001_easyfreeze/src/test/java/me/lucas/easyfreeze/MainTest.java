/*
 * Runs the plug-in end to end through org.bukkit.Server, feeding it typed lines and checking what
 * it prints, in exact order. Each play call starts a fresh server with no one online, so only
 * config.yml in the test's folder carries over between calls. Players join at 0.0, 64.0, 0.0 and
 * each move adds one to x, so the tests read an unchanged position as a move that was sent back.
 */
package me.lucas.easyfreeze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * Drives the plug-in through the stand-in server, as a user types at it.
 */
class MainTest {

	/**
	 * JUnit makes a new empty folder for each test, so no config.yml leaks from one test into
	 * another.
	 */
	@TempDir
	Path folder;

	/** Starts the server in the test's folder with these typed lines; gives all it printed. */
	private List<String> play(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The lines end without stop, so the server reads to the end of input and then calls
		// onDisable, which makes the disable log the last line printed.
		Server.run(folder.toFile(), new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(out, true));
		return out.toString().lines().toList();
	}

	/** What players and the console were sent, and where players stand, without the log. */
	private static List<String> sent(List<String> out){
		// Log lines begin with "[INFO]" and the banner with "Ready:". What remains is each message
		// sent and each position printed after a move.
		return out.stream().filter(line -> !line.startsWith("[INFO]") && !line.startsWith("Ready:")).toList();
	}

	/** Sets a message in the saved config.yml, as a user edits it. */
	private void edit(String key, String message) throws IOException {
		Path config = folder.resolve("plugins/EasyFreeze/config.yml");
		// (?m) lets ^ and $ match at every line, so only the line starting with the key and ": "
		// is rewritten. A key the file lacks leaves it unchanged. The file must already exist, so
		// a test runs play once before editing.
		Files.writeString(config, Files.readString(config).replaceAll("(?m)^" + key + ": .*$", key + ": " + message));
	}

	/**
	 * alice holds no permissions in the tests that expect this line.
	 */
	private static final String NOT_ALLOWED = "to alice: You don't have permission to do that.";
	private static final String TOO_MANY = "to console: This command takes no arguments.";

	@Test
	void enableWritesEveryMessageAndDisableLogs() throws Exception {
		List<String> out = play("stop");
		assertEquals("[INFO] [EasyFreeze] EasyFreeze is now enabled!", out.get(0));
		assertEquals("[INFO] [EasyFreeze] EasyFreeze is now disabled!", out.get(out.size() - 1));
		// Both sides are compared as parsed YAML, so order and layout don't matter, only that
		// every bundled key was saved with its value.
		Object defaults = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
		assertEquals(defaults, new Yaml().load(Files.readString(folder.resolve("plugins/EasyFreeze/config.yml"))));
	}

	@Test
	void freezeHoldsYourselfOrAnotherPlayer() throws Exception {
		// "/FREEZE Bob" works because the server matches the label ignoring case and looks players
		// up by lower-cased name.
		assertEquals(List.of("to alice: Done.", "to alice: Done.",
				"to alice: You are frozen and cannot move!", "alice stands at 0.0, 64.0, 0.0",
				"to bob: You are frozen and cannot move!", "bob stands at 0.0, 64.0, 0.0"),
				sent(play("join alice efreeze.freeze.self efreeze.freeze.other", "join bob",
						"alice /freeze", "alice /FREEZE Bob", "move alice", "move bob")));
	}

	@Test
	void unfreezeFreesYourselfOrAnotherPlayer() throws Exception {
		// The console holds every permission, so both freezes succeed. After alice frees both,
		// each move reaches 1.0.
		assertEquals(List.of("to console: Done.", "to console: Done.", "to alice: Done.", "to alice: Done.",
				"alice stands at 1.0, 64.0, 0.0", "bob stands at 1.0, 64.0, 0.0"),
				sent(play("join alice efreeze.unfreeze.self efreeze.unfreeze.other", "join bob", "/freeze alice", "/freeze bob",
						"alice /unfreeze", "alice /unfreeze bob", "move alice", "move bob")));
	}

	@Test
	void freezeAllHoldsEveryoneButTheExempt() throws Exception {
		assertEquals(List.of("to console: Done.", "to bob: You are frozen and cannot move!", "bob stands at 0.0, 64.0, 0.0",
				"carol stands at 1.0, 64.0, 0.0"),
				sent(play("join bob", "join carol efreeze.exempt", "/freezeall", "move bob", "move carol")));
	}

	@Test
	void unfreezeAllKeepsSingleFreezes() throws Exception {
		// bob, frozen on his own, stays at 0.0 after /unfreezeall. carol, held only by /freezeall,
		// steps to 1.0.
		assertEquals(List.of("to console: Done.", "to console: Done.", "to bob: You are frozen and cannot move!",
				"bob stands at 0.0, 64.0, 0.0", "carol stands at 1.0, 64.0, 0.0"),
				sent(play("join bob", "join carol", "/freeze bob", "/freezeall", "/unfreezeall", "move bob", "move carol")));
	}

	@Test
	void freezeResetEndsEveryFreeze() throws Exception {
		assertEquals(List.of("to console: Done.", "to console: Done.", "to console: Done.",
				"bob stands at 1.0, 64.0, 0.0", "carol stands at 1.0, 64.0, 0.0"),
				sent(play("join bob", "join carol", "/freeze bob", "/freezeall", "/freezereset", "move bob", "move carol")));
	}

	@Test
	void frozenMovesAreSentBackAndOthersMoveFreely() throws Exception {
		// Each blocked move repeats the message. alice reaches 1.0 and then 2.0, because each step
		// starts from where she last stood.
		assertEquals(List.of("to console: Done.", "to bob: You are frozen and cannot move!", "bob stands at 0.0, 64.0, 0.0",
				"to bob: You are frozen and cannot move!", "bob stands at 0.0, 64.0, 0.0",
				"alice stands at 1.0, 64.0, 0.0", "alice stands at 2.0, 64.0, 0.0"),
				sent(play("join alice", "join bob", "/freeze bob", "move bob", "move bob", "move alice", "move alice")));
	}

	@Test
	void editedMessagesAreUsedOnTheNextStartAndNoneSendsNothing() throws Exception {
		// This first run writes config.yml so the edits below have a file to change. The next run
		// starts a new server that reads the edited file.
		play("stop");
		edit("Success", "NONE");
		edit("Frozen-player-moves", "Stay put.");
		List<String> out = play("join bob", "/freeze bob", "/unfreezeall", "move bob");
		assertEquals(List.of("to bob: Stay put.", "bob stands at 0.0, 64.0, 0.0"), sent(out));
		// sent drops log lines, so the freeze log is searched for in the unfiltered output.
		assertTrue(out.contains("[INFO] Player bob was frozen by CONSOLE"));
	}

	@Test
	void refusals() throws Exception {
		// The lines follow the typed order. The console is refused /freeze and /unfreeze without a
		// name. alice is refused all seven commands. After that come the unknown name twice,
		// exempt carol, bob frozen twice, and carol, who was never frozen, being unfrozen.
		assertEquals(List.of("to console: Only a player can freeze or unfreeze themselves.",
				"to console: Only a player can freeze or unfreeze themselves.",
				NOT_ALLOWED, NOT_ALLOWED, NOT_ALLOWED, NOT_ALLOWED, NOT_ALLOWED, NOT_ALLOWED, NOT_ALLOWED,
				"to console: That player is not online.", "to console: That player is not online.",
				"to console: That player cannot be frozen.", "to console: Done.", "to console: That player is already frozen.",
				"to console: That player is not frozen."),
				sent(play("join alice", "join bob", "join carol efreeze.exempt", "/freeze", "/unfreeze",
						"alice /freeze", "alice /freeze bob", "alice /unfreeze", "alice /unfreeze bob",
						"alice /freezeall", "alice /unfreezeall", "alice /freezereset",
						"/freeze nobody", "/unfreeze nobody", "/freeze carol", "/freeze bob", "/freeze bob", "/unfreeze carol")));
	}

	@Test
	void extraArgumentsAreRefusedWithTheUsage() throws Exception {
		// "/freezeall extra" prints the refusal and then the usage. The server sends the usage,
		// with <command> replaced by the label, only when onCommand returns false. carol still
		// reaches 1.0, so nothing was frozen. Once the plain /freezeall holds both players, the
		// refused /unfreezeall and /freezereset leave them held, and carol is sent back to 1.0.
		assertEquals(List.of("to console: Done.", TOO_MANY, "to console: /freezeall", "carol stands at 1.0, 64.0, 0.0",
				"to console: Done.", TOO_MANY, "to console: /unfreezeall", TOO_MANY, "to console: /freezereset",
				"to bob: You are frozen and cannot move!", "bob stands at 0.0, 64.0, 0.0",
				"to carol: You are frozen and cannot move!", "carol stands at 1.0, 64.0, 0.0"),
				sent(play("join bob", "join carol", "/freeze bob", "/freezeall extra", "move carol", "/freezeall",
						"/unfreezeall extra", "/freezereset extra", "move bob", "move carol")));
	}
}
