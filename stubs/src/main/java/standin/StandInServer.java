// Stand-in for a Minecraft server, which no registry here serves: it loads the plug-in that
// plugin.yml names, holds flat worlds and turns typed lines into what players do. It is no game:
// no ticks, physics, chunks or networking.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Lines: join NAME [op], perm NAME NODE, ride NAME, move NAME X Y Z [YAW PITCH], world NAME WORLD,
 * break NAME X Y Z, place NAME X Y Z, NAME /COMMAND ARGS..., /COMMAND ARGS... (the console), stop.
 */
public class StandInServer {
	private Server server = new Server();
	private World world = new World("world");
	private HashMap<String, Player> players = new HashMap<String, Player>();
	private PrintStream out;
	private CommandSender console;
	private Map<?, ?> commands;
	private JavaPlugin plugin;

	/**
	 * Loads the plug-in into plugins/NAME under the server folder and enables it.
	 */
	public StandInServer(File folder, PrintStream out) throws Exception {
		this.out = out;
		console = new CommandSender("console", out);
		server.addWorld(world);
		Map<?, ?> description;
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<?, ?>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(server, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	/**
	 * Acts on one typed line; false once the server has stopped.
	 */
	public boolean handle(String line) {
		String[] w = line.trim().split(" +");
		if (w[0].equals("stop")) {
			plugin.onDisable();
			return false;
		} else if (w[0].startsWith("/")) {
			command(console, w, 0);
		} else if (w.length > 1 && w[1].startsWith("/")) {
			command(players.get(w[0]), w, 1);
		} else if (w[0].equals("join")) {
			Player p = new Player(w[1], w.length > 2 && w[2].equals("op"), new Location(world, 0.5, 64, 0.5), out);
			players.put(w[1], p);
			server.getPluginManager().callEvent(new PlayerJoinEvent(p));
		} else if (w[0].equals("perm")) {
			players.get(w[1]).addPermission(w[2]);
		} else if (w[0].equals("ride")) {
			Player p = players.get(w[1]);
			p.inVehicle = !p.inVehicle;
		} else if (w[0].equals("move")) {
			Player p = players.get(w[1]);
			Location from = p.location;
			Location to = new Location(from.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
			to.setYaw(w.length > 6 ? Float.parseFloat(w[5]) : from.getYaw());
			to.setPitch(w.length > 6 ? Float.parseFloat(w[6]) : from.getPitch());
			server.getPluginManager().callEvent(new PlayerMoveEvent(p, to));
			// a handler's teleport has put the player elsewhere
			if (p.location == from)
				p.location = to;
		} else if (w[0].equals("world")) {
			// the player goes to the same spot in the named world, which is made on its first use
			Player p = players.get(w[1]);
			if (server.getWorld(w[2]) == null)
				server.addWorld(new World(w[2]));
			p.location = new Location(server.getWorld(w[2]), p.location.getX(), p.location.getY(), p.location.getZ());
		} else if (w[0].equals("break") || w[0].equals("place")) {
			Player p = players.get(w[1]);
			Block b = p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			Material before = b.getType();
			Material after = w[0].equals("break") ? Material.AIR : Material.STONE;
			// a placed block is already there when its event fires
			if (after == Material.STONE)
				b.setType(after);
			BlockEvent e = after == Material.AIR ? new BlockBreakEvent(b, p) : new BlockPlaceEvent(b, p);
			server.getPluginManager().callEvent(e);
			b.setType(e.isCancelled() ? before : after);
			out.println("block " + b.getX() + " " + b.getY() + " " + b.getZ() + " is " + b.getType());
		} else {
			out.println("unknown line: " + line);
		}
		return true;
	}

	/**
	 * Runs w[at] as a command with the words after it; the plug-in's false answer sends the usage.
	 */
	private void command(CommandSender sender, String[] w, int at) {
		String name = w[at].substring(1);
		Map<?, ?> c = (Map<?, ?>) commands.get(name);
		if (c == null)
			sender.sendMessage("Unknown command");
		else if (!plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(w, at + 1, w.length)))
			sender.sendMessage((String) c.get("usage"));
	}

	/**
	 * Starts in the folder given as the first argument, else the working directory, and reads lines
	 * from standard input until stop or its end.
	 */
	public static void main(String[] args) throws Exception {
		StandInServer s = new StandInServer(new File(args.length > 0 ? args[0] : "."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		do {
			line = in.readLine();
		} while (s.handle(line == null ? "stop" : line));
	}
}
