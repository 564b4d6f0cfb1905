/*
 * Portal with type code 0 that teleports a player standing on it to a random receiver on its
 * channel.
 */
package telbeno.plugins.Portals;

import org.bukkit.Location;

/*
 * Sender portal class
 * Extends portal
 */
public class PortalSender extends Portal {

	public PortalSender(final Location l, final String s) {
		super(l, s);
	}

	@Override
	public String getType() {
		return "sender";
	}

	@Override
	public int getTypeCode() {
		return 0;
	}

}
