/*
 * Runs the Portals plug-in end to end through StandInServer: each test types the lines players or
 * the console would, then compares what run returns. That output is the [name] chat lines plus the
 * server's teleport, effect and block lines. config rewrites values in config.yml, then restarts
 * the server so they take effect, and the saved portals are loaded again. A restart makes new
 * players, so tests join them again, permissions included.
 */
package telbeno.plugins.Portals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/**
 * Each test loads the plug-in into the stand-in server on a new server folder and types the lines a
 * player would.
 */
public class PortalsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private StandInServer server;
	private ByteArrayOutputStream bytes;

	@Before
	public void start() throws Exception {
		bytes = new ByteArrayOutputStream();
		// Enabling the plug-in here writes config.yml and portals.mesf under plugins/Portals, as
		// the first test checks.
		server = new StandInServer(dir.getRoot(), new PrintStream(bytes, true, "UTF-8"));
	}

	// what the lines printed, a line each
	private String run(final String... lines) {
		bytes.reset();
		for (String l : lines)
			server.handle(l);
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
	}

	private File data(final String name) {
		return new File(dir.getRoot(), "plugins/Portals/" + name);
	}

	// sets config keys, each followed by its value, then restarts
	private void config(final String... keysAndValues) throws Exception {
		File f = data("config.yml");
		String yml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		// The key is used as a regular expression and .* stops at the line end, so Version, 1.0
		// turns the line Version: x into Version: 1.0.
		for (int i = 0; i < keysAndValues.length; i += 2)
			yml = yml.replaceAll(keysAndValues[i] + ": .*", keysAndValues[i] + ": " + keysAndValues[i + 1]);
		Files.write(f.toPath(), yml.getBytes(StandardCharsets.UTF_8));
		restart();
	}

	private void restart() throws Exception {
		run("stop");
		start();
	}

	// alice, an op, makes a sender on red at 5 64 5 and a receiver on red at 10 64 10 facing yaw 90
	private void senderAndReceiver() {
		// Players stand at y 64, so each portal is the block at y 63 under their feet; the yaw 90
		// shows up once Use_Creation_Rotation is on.
		run("join alice op", "move alice 5.5 64 5.5", "alice /psender red", "move alice 10.5 64 10.5 90 0",
				"alice /preceiver red", "join bob");
	}

	@Test
	public void firstStartWritesDefaultsAndOldConfigWarnsOps() throws Exception {
		assertTrue(data("config.yml").exists());
		assertTrue(data("portals.mesf").exists());
		assertEquals("", run("join alice op"));
		config("Version", "1.0");
		// With Version set to 1.0 the file counts as out of date, and only ops are told when they
		// join, so bob, no op, hears nothing.
		assertEquals("[alice] §8Your portals config is out of date, delete it and reload the server",
				run("join alice op"));
		assertEquals("", run("join bob"));
	}

	@Test
	public void createCommandsAndTheirRefusals() {
		run("join alice op", "move alice 5.5 64 5.5");
		assertEquals("[alice] sender portal created on channel red", run("alice /psender red"));
		run("move alice 10.5 64 10.5");
		assertEquals("[alice] receiver portal created on channel red", run("alice /preceiver red"));
		run("move alice 20.5 64 20.5");
		assertEquals("[alice] two way portal created on channel blue", run("alice /ptwoway blue"));
		for (String c : new String[] { "psender", "preceiver", "ptwoway" }) {
			// Each create command must refuse alike: the console, two channels, the spot on the
			// two-way at 20 20, and y 70, whose block below at 69 is air in the flat world.
			assertEquals("[console] only runnable by players", run("/" + c + " red"));
			assertEquals("[alice] you must specify a channel, nothing more and nothing less", run("alice /" + c + " a b"));
			assertEquals("[alice] you cannot create a portal on another portal", run("alice /" + c + " green"));
			assertEquals("[alice] you cannot create a portal on air", run("move alice 7.5 70 7.5", "alice /" + c + " green"));
			run("move alice 20.5 64 20.5");
		}
		run("move alice 25.5 64 25.5", "alice /ptwoway blue", "move alice 30.5 64 30.5");
		// A second blue two-way is made at 25, so a third at 30 goes over the limit of two.
		assertEquals("[alice] there can only be 2 two ways per channel, channel blue already has 2",
				run("alice /ptwoway blue"));
	}

	@Test
	public void senderSendsToAReceiverOfItsChannel() throws Exception {
		run("join alice op", "move alice 5.5 64 5.5", "alice /psender red", "join bob");
		assertEquals("[bob] §8This portal is not linked", run("move bob 5.5 64 5.5"));
		// 5.7 lies in the same block as 5.5, so staying on a portal repeats nothing.
		assertEquals("", run("move bob 5.7 64 5.7"));
		run("move alice 10.5 64 10.5 90 0", "alice /preceiver red", "move alice 40.5 64 40.5", "alice /preceiver blue");
		// Stepping off to 3.5 first makes the next step an entry; bob lands on the centre of the
		// receiver's block, 10.5, keeping his own yaw 45 and pitch 10.
		assertEquals("bob teleported to world 10.5 64.0 10.5 yaw 45.0 pitch 10.0\n[bob] §8whoosh",
				run("move bob 3.5 64 3.5 45 10", "move bob 5.5 64 5.5"));

		run("move alice 15.5 64 15.5", "alice /preceiver red");
		HashSet<String> sentTo = new HashSet<String>();
		for (int i = 0; i < 40; i++)
			sentTo.add(run("move bob 3.5 64 3.5", "move bob 5.5 64 5.5").split(" yaw")[0]);
		assertEquals(2, sentTo.size());
		assertTrue(sentTo.contains("bob teleported to world 10.5 64.0 10.5"));
		assertTrue(sentTo.contains("bob teleported to world 15.5 64.0 15.5"));

		// the receiver at 10 kept its own rotation, which it now gives, with the effects
		run("alice /pdelete");
		config("Use_Creation_Rotation", "true", "Use_Portal_Effects", "true");
		// With creation rotation bob lands on the block corner, 10.0 rather than 10.5, and he must
		// join again after the restart.
		assertEquals("bob teleported to world 10.0 64.0 10.0 yaw 90.0 pitch 0.0\n"
				+ "bob gets CONFUSION for 100 ticks, amplifier 1\nbob gets BLINDNESS for 60 ticks, amplifier 2\n[bob] §8whoosh",
				run("join bob", "move bob 3.5 64 3.5 45 10", "move bob 5.5 64 5.5"));
		// the same spot in another world is no portal
		assertEquals("", run("world bob mine", "move bob 3.5 64 3.5", "move bob 5.5 64 5.5"));
	}

	@Test
	public void twoWaySendsToTheOtherOnceAVisit() {
		run("join alice op", "move alice 20.5 64 20.5", "alice /ptwoway blue", "join bob");
		assertEquals("[bob] §8This portal is not linked", run("move bob 20.5 64 20.5"));
		run("move alice 25.5 64 25.5", "alice /ptwoway blue", "move bob 0.5 64 0.5 30 0");
		// bob was moved off to 0.5, so stepping on at 20 is a new visit; he arrives on the other
		// blue two-way keeping yaw 30.
		assertEquals("bob teleported to world 25.5 64.0 25.5 yaw 30.0 pitch 0.0\n[bob] §8whoosh",
				run("move bob 20.5 64 20.5"));
		// Moving within the arrival portal does not send him back; he must leave, as at 27.5, and
		// step on again.
		assertEquals("", run("move bob 25.7 64 25.7"));
		assertEquals("bob teleported to world 20.5 64.0 20.5 yaw 30.0 pitch 0.0\n[bob] §8whoosh",
				run("move bob 27.5 64 27.5", "move bob 25.5 64 25.5"));
	}

	@Test
	public void permissionsAreCheckedWhenRequired() throws Exception {
		senderAndReceiver();
		run("move alice 20.5 64 20.5", "alice /ptwoway blue", "move alice 25.5 64 25.5", "alice /ptwoway blue");
		// the channel permission alone is not in force
		config("Require_Channel_Specific_Permissions", "true");
		assertEquals("[bob] §8whoosh", run("join bob", "move bob 5.5 64 5.5").split("\n")[1]);

		config("Require_Channel_Specific_Permissions", "false", "Require_Permission_To_Use_Portals", "true");
		// Without portal.use bob is refused once per visit, on the sender and on the two-way
		// alike.
		assertEquals("[bob] §8You don't have permission to use portals", run("join bob", "move bob 5.5 64 5.5"));
		assertEquals("", run("move bob 5.7 64 5.7"));
		assertEquals("[bob] §8You don't have permission to use portals", run("move bob 0.5 64 0.5", "move bob 20.5 64 20.5"));
		assertEquals("[bob] §8whoosh", run("perm bob portal.use", "move bob 0.5 64 0.5", "move bob 5.5 64 5.5").split("\n")[1]);

		config("Require_Channel_Specific_Permissions", "true");
		// The restart dropped bob's earlier node, so portal.use is given again; with both settings
		// on, it is not enough without a channel node.
		run("join bob", "perm bob portal.use", "join carol", "perm carol portal.use", "perm carol portal.use.*");
		assertEquals("[bob] §8You don't have permission to use portals on channel red", run("move bob 5.5 64 5.5"));
		assertEquals("[bob] §8You don't have permission to use portals on channel blue",
				run("move bob 0.5 64 0.5", "move bob 20.5 64 20.5"));
		assertEquals("[bob] §8whoosh",
				run("perm bob portal.use.red", "move bob 0.5 64 0.5", "move bob 5.5 64 5.5").split("\n")[1]);
		// carol's portal.use.* is accepted for blue, a channel she has no node of her own for.
		assertEquals("[carol] §8whoosh", run("move carol 20.5 64 20.5").split("\n")[1]);
	}

	@Test
	public void ridersAndIgnoringPlayersAreNotSent() {
		senderAndReceiver();
		run("move alice 20.5 64 20.5", "alice /ptwoway blue", "move alice 25.5 64 25.5", "alice /ptwoway blue");
		run("ride bob");
		assertEquals("[bob] §8You can't use portals while on another entity", run("move bob 5.5 64 5.5"));
		assertEquals("", run("move bob 5.7 64 5.7"));
		assertEquals("[bob] §8You can't use portals while on another entity",
				run("move bob 0.5 64 0.5", "move bob 20.5 64 20.5", "move bob 20.7 64 20.7"));
		// off the vehicle and back on, the two-way sends again
		assertEquals("[bob] §8whoosh", run("ride bob", "move bob 0.5 64 0.5", "move bob 20.5 64 20.5").split("\n")[1]);

		assertEquals("[console] only runnable by players", run("/pignore"));
		assertEquals("[bob] should only be /pignore", run("bob /pignore now"));
		assertEquals("[bob] You are now ignoring portals", run("bob /pignore"));
		// While ignoring, neither portal sends bob or prints anything.
		assertEquals("", run("move bob 5.5 64 5.5", "move bob 20.5 64 20.5"));
		// bob steps off to 0.5 after turning it off, so the step onto 5.5 is an entry.
		assertEquals("[bob] You are no longer ignoring portals", run("bob /pignore", "move bob 0.5 64 0.5"));
		assertEquals("[bob] §8whoosh", run("move bob 5.5 64 5.5").split("\n")[1]);
	}

	@Test
	public void pdeleteRemovesThePortalUnderfootAChannelOrAll() {
		senderAndReceiver();
		// alice stands at 10.5 after senderAndReceiver, so the portal underfoot is the receiver.
		assertEquals("[alice] You deleted a receiver portal on channel red", run("alice /pdelete"));
		assertEquals("[bob] §8This portal is not linked", run("move bob 5.5 64 5.5"));
		assertEquals("[alice] You are not standing on a portal", run("alice /pdelete"));
		run("move alice 20.5 64 20.5", "alice /ptwoway blue", "move alice 30.5 64 30.5", "alice /psender green");
		assertEquals("[console] only runnable by players", run("/pdelete"));
		assertEquals("[alice] you must specify either nothing or a channel", run("alice /pdelete red blue"));
		assertEquals("[alice] You cleared channel blue", run("alice /pdelete blue"));
		assertEquals("[alice] that channel isn't currently in use", run("alice /pdelete blue"));
		// With both blue two-ways gone, stepping on at 20 prints nothing, not even the unlinked
		// message.
		assertEquals("", run("move bob 0.5 64 0.5", "move bob 20.5 64 20.5"));
		assertEquals("[alice] You deleted all portals", run("alice /pdelete all"));
		assertEquals("", run("move bob 0.5 64 0.5", "move bob 5.5 64 5.5", "move bob 30.5 64 30.5"));
	}

	@Test
	public void breakingOrPlacingOnAPortalNeedsPortalDelete() {
		senderAndReceiver();
		// bob's break of the sender's stone at 5 63 5 and his place above the receiver at 10 64 10
		// are cancelled, so the blocks keep their types; alice, an op with every node, succeeds
		// and deletes both.
		assertEquals("[bob] You can't destroy a portal\nblock 5 63 5 is STONE", run("break bob 5 63 5"));
		assertEquals("[bob] You can't place a block on a portal\nblock 10 64 10 is AIR", run("place bob 10 64 10"));
		assertEquals("[alice] You destroyed a sender portal on channel red\nblock 5 63 5 is AIR",
				run("break alice 5 63 5"));
		assertEquals("[alice] You destroyed a receiver portal on channel red by placing a block on it\n"
				+ "block 10 64 10 is STONE", run("place alice 10 64 10"));
		assertEquals("[alice] that channel isn't currently in use", run("alice /pdelete red"));
	}

	@Test
	public void portalsSurviveARestart() throws Exception {
		// Set first, so the rotations stored at creation are what the teleports below use after
		// the restart.
		config("Use_Creation_Rotation", "true");
		senderAndReceiver();
		// The green sender is made and deleted before the restart, so its deletion must be saved
		// as well.
		run("move alice 20.5 64 20.5 180 0", "alice /ptwoway blue", "move alice 25.5 64 25.5 -90 5",
				"alice /ptwoway blue", "move alice 30.5 64 30.5", "alice /psender green", "alice /pdelete green");
		restart();
		run("join bob");
		assertEquals("bob teleported to world 10.0 64.0 10.0 yaw 90.0 pitch 0.0\n[bob] §8whoosh",
				run("move bob 5.5 64 5.5"));
		assertEquals("bob teleported to world 25.0 64.0 25.0 yaw -90.0 pitch 5.0\n[bob] §8whoosh",
				run("move bob 20.5 64 20.5"));
		assertEquals("bob teleported to world 20.0 64.0 20.0 yaw 180.0 pitch 0.0\n[bob] §8whoosh",
				run("move bob 27.5 64 27.5", "move bob 25.5 64 25.5"));
		assertEquals("", run("move bob 30.5 64 30.5"));

		// a portal in a world that is not loaded at the next start does not stop later saves
		run("join alice op", "world alice mine", "move alice 40.5 64 40.5", "alice /psender gold");
		// The new server has only the world named world, so the gold sender in mine lies in a
		// world not loaded now.
		restart();
		run("join alice op", "move alice 45.5 64 45.5", "alice /preceiver white");
		restart();
		// Finding white after the second restart shows that the save made while the gold portal's
		// world was not loaded still kept it.
		assertEquals("[alice] You cleared channel white", run("join alice op", "alice /pdelete white"));
	}
}
