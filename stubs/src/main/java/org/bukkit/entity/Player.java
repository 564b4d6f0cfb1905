// Stand-in for the Bukkit server API, which no registry here serves: only what the Portals plug-in
// and the stand-in server (standin.StandInServer) use.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public class Player extends CommandSender {
	/** Where the player stands; the server moves it, the plug-in gets copies. */
	public Location location;
	public boolean inVehicle;
	private boolean op;
	private HashSet<String> permissions = new HashSet<String>();

	public Player(String name, boolean op, Location location, PrintStream out) {
		super(name, out);
		this.op = op;
		this.location = location;
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	// the plug-in declares no permissions, so an op has every node
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public boolean isOp() {
		return op;
	}

	public boolean isInsideVehicle() {
		return inVehicle;
	}

	public Location getLocation() {
		return location.clone();
	}

	public Location getEyeLocation() {
		Location eye = new Location(location.getWorld(), location.getX(), location.getY() + 1.62, location.getZ());
		eye.setYaw(location.getYaw());
		eye.setPitch(location.getPitch());
		return eye;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location l) {
		location = l.clone();
		out.println(name + " teleported to " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ()
				+ " yaw " + l.getYaw() + " pitch " + l.getPitch());
		return true;
	}

	public boolean addPotionEffect(PotionEffect e) {
		out.println(name + " gets " + e.getType() + " for " + e.getDuration() + " ticks, amplifier " + e.getAmplifier());
		return true;
	}
}
