/*
 * Destination-only portal with type code 1, used as the teleport target for sender portals on the
 * same channel.
 */
package telbeno.plugins.Portals;

import org.bukkit.Location;

/*
 * Receiver portal class
 * Extends Portal
 */
public class PortalReceiver extends Portal {

	public PortalReceiver(final Location l, final String s) {
		super(l, s);
	}

	@Override
	public String getType() {
		return "receiver";
	}

	@Override
	public int getTypeCode() {
		return 1;
	}

}
