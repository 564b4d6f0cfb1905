/*
 * Listens for player movement, block breaks, block placements and joins. On each move it looks up
 * a portal at the destination. A sender portal sends the player to a random receiver on its
 * channel, and a two-way portal sends them to the other two-way portal on its channel. The shared
 * standingOn list marks players who are already on a portal, so warnings are sent once and a
 * player arriving by two-way portal is not sent straight back. Breaking or placing a block on a
 * portal either deletes it or is cancelled, depending on the player's permission.
 */
package telbeno.plugins.Portals;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DetectOn implements Listener {
	/**
	 * Plugin instance that holds the portal lookups, the config flags and the ignore list used
	 * below.
	 */
	Portals ecp;
	Random r;

	/**
	 * Holds players who are on a sender or two-way portal and have already been warned or
	 * teleported. A player is removed once they move to a spot that is neither kind of portal.
	 */
	public ArrayList<Player> standingOn;

	public DetectOn(final Portals p) {
		ecp = p;
		r = new Random();
		standingOn = new ArrayList<Player>();
	}

	// Moving
	@EventHandler
	public void playerMoved(final PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (playerIgnore(p))
			return;

		Location l = e.getTo();
		Portal portal = ecp.getPortalByLoc(l);
		if (portal != null && portal instanceof PortalSender) {
			// Each denial sends its message only the first time a player reaches that state, and
			// the list is not cleared until they step off, so moving around on the portal does not
			// spam them.
			if (ecp.permRequired && p.hasPermission("portal.use") == false) {
				if (standingOn.contains(p) == false) {
					p.sendMessage("§8You don't have permission to use portals");
					standingOn.add(p);
				}
				return;
			}
			// Either the channel's own permission or the wildcard is enough: on channel "red" the
			// player needs "portal.use.red" or "portal.use.*".
			if (ecp.channelPermRequired && p.hasPermission("portal.use." + portal.channel) == false
					&& p.hasPermission("portal.use.*") == false)
			{
				if (standingOn.contains(p) == false) {
					p.sendMessage("§8You don't have permission to use portals on channel " + portal.channel);
					standingOn.add(p);
				}
				return;
			}
			if (p.isInsideVehicle()) {
				if (standingOn.contains(p) == false) {
					p.sendMessage("§8You can't use portals while on another entity");
					standingOn.add(p);
				}
				return;
			}
			ArrayList<PortalReceiver> list = ecp.getReceiversForChannel(portal.channel);
			if (list.isEmpty() == false) {
				// Picks a receiver uniformly at random: with 3 receivers, nextInt(3) gives index
				// 0, 1 or 2.
				int selected = r.nextInt(list.size());
				PortalReceiver sel = list.get(selected);

				// The receiver's stored location is changed to carry the player's current facing
				// for this teleport. Its original pitch and yaw are saved here and put back after
				// the teleport.
				float savedPitch = sel.loc.getPitch();
				float savedYaw = sel.loc.getYaw();
				if (ecp.useCreateRot == false) {
					float pitch = p.getEyeLocation().getPitch();
					float yaw = p.getEyeLocation().getYaw();
					sel.loc.setPitch(pitch);
					sel.loc.setYaw(yaw);
				}

				p.teleport(sel.loc);
				if (ecp.usePortalEffects) {
					// Durations are in server ticks, so nausea lasts 100 ticks and blindness 60.
					p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 100, 1));
					p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 2));
				}
				p.sendMessage("§8whoosh");
				sel.loc.setPitch(savedPitch);
				sel.loc.setYaw(savedYaw);
			}
			else {
				if (standingOn.contains(p) == false) {
					p.sendMessage("§8This portal is not linked");
					standingOn.add(p);
				}
			}
		} else if (portal instanceof PortalTwoWay) {
			if (ecp.permRequired && p.hasPermission("portal.use") == false) {
				if (standingOn.contains(p) == false) {
					p.sendMessage("§8You don't have permission to use portals");
					standingOn.add(p);
				}
				return;
			}
			if (ecp.channelPermRequired && p.hasPermission("portal.use." + portal.channel) == false
					&& p.hasPermission("portal.use.*") == false)
			{
				if (standingOn.contains(p) == false) {
					p.sendMessage("§8You don't have permission to use portals on channel " + portal.channel);
					standingOn.add(p);
				}
				return;
			}
			if (p.isInsideVehicle()) {
				if (standingOn.contains(p) == false) {
					p.sendMessage("§8You can't use portals while on another entity");
					standingOn.add(p);
				}
			}

			PortalTwoWay other = ecp.getOtherTwoWay(portal.channel, (PortalTwoWay) portal);
			if (other != null) {
				// Players already marked on this portal are not teleported again, which stops a
				// player who just arrived on this two-way portal from bouncing straight back.
				if (standingOn.contains(p))
					return;

				float savedPitch = other.loc.getPitch();
				float savedYaw = other.loc.getYaw();
				if (ecp.useCreateRot == false) {
					float pitch = p.getEyeLocation().getPitch();
					float yaw = p.getEyeLocation().getYaw();
					other.loc.setPitch(pitch);
					other.loc.setYaw(yaw);
				}

				p.teleport(other.loc);
				if (ecp.usePortalEffects) {
					p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 100, 1));
					p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 2));
				}
				p.sendMessage("§8whoosh");
				other.loc.setPitch(savedPitch);
				other.loc.setYaw(savedYaw);
			}
			else {
				if (standingOn.contains(p) == false) {
					p.sendMessage("§8This portal is not linked");
				}
			}
			// The player is marked whether or not a teleport happened, so their next move onto the
			// destination two-way portal is ignored until they leave it.
			if (standingOn.contains(p) == false)
				standingOn.add(p);
		}
		else {
			if (standingOn.contains(p))
				standingOn.remove(p);
		}
	}


	// Block Breaking
	@EventHandler
	public void blockBroken(final BlockBreakEvent e) {
		Block b = e.getBlock();
		// Looks up a portal one block above the broken block, so breaking the block beneath a
		// portal position is caught.
		Location l = new Location(b.getWorld(), b.getX(), b.getY() + 1, b.getZ());
		Portal p = ecp.getPortalByLocRec(l);
		Player player = e.getPlayer();
		if (player != null && p != null) {
			if (player.hasPermission("portal.delete") == false) {
				player.sendMessage("You can't destroy a portal");
				e.setCancelled(true);
			} else {
				ecp.removePortal(p);
				player.sendMessage("You destroyed a " + p.getType() + " portal on channel " + p.channel);
			}
		}
	}

	// Block Placing
	@EventHandler
	public void blockPlaced(final BlockPlaceEvent e) {
		Block b = e.getBlock();
		// A placement is checked at the placed block's own position.
		Location l = new Location(b.getWorld(), b.getX(), b.getY(), b.getZ());
		Portal p = ecp.getPortalByLocRec(l);
		Player player = e.getPlayer();
		if (player != null && p != null) {
			if (player.hasPermission("portal.delete") == false) {
				player.sendMessage("You can't place a block on a portal");
				e.setCancelled(true);
			} else {
				ecp.removePortal(p);
				player.sendMessage("You destroyed a "
						+ p.getType()
						+ " portal on channel "
						+ p.channel
						+ " by placing a block on it");
			}
		}
	}

	// warn player of old config on joining
	@EventHandler
	public void playerEntered(final PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// Only operators are warned, and only when the plugin's alert flag is set.
		if (p.isOp() && ecp.alert) {
			p.sendMessage("§8Your portals config is out of date, delete it and reload the server");
		}
	}

	/**
	 * Players in the plugin's ignore list skip all portal handling on movement.
	 */
	public boolean playerIgnore(final Player p) {
		return ecp.ignoringPlayers.contains(p);
	}
}
