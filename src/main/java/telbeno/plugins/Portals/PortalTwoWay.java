package telbeno.plugins.Portals;

import org.bukkit.Location;

/*
 * Portal to/from class
 * Just a basic teleporter
 * Extends Portal
 */
public class PortalTwoWay extends Portal {

	public PortalTwoWay(final Location l, final String s) {
		super(l, s);
	}

	@Override
	public String getType() {
		return "two way";
	}

	@Override
	public int getTypeCode() {
		// Type code 2. It sends the player to another two way portal on its channel.
		return 2;
	}

}
