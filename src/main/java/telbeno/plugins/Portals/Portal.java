package telbeno.plugins.Portals;

import org.bukkit.Location;

/*
 * Abstract class portal
 * Extended by all the portal types
 */
public abstract class Portal {
	/**
	 * Portals with the same channel string are linked to each other.
	 */
	public String channel;
	public Location loc;

	public Portal(final Location l,final  String s) {
		channel = s;
		loc = l;
	}

	public abstract String getType();

	public abstract int getTypeCode();
}
