/*
 * Keeps teleport portals grouped by channel name, lets players create and delete them with
 * commands, and stores them in a tag-based file through FileHandler. onEnable builds the
 * collections and registers the DetectOn listener. It then copies the bundled portals.mesf if it
 * is absent, loads portals, and only after that reads config.yml. The portals map and the
 * usedChannels list are kept in step by addPortal and removePortal. Lookups and saving walk
 * usedChannels and fetch each list from the map. onDisable writes everything back and closes the
 * file handler.
 */
package telbeno.plugins.Portals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import telbeno.filesaver.FileHandler;
import telbeno.filesaver.TagHandler;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Portals extends JavaPlugin{
	/**
	 * Players toggled by /pignore; adding one also drops them from the listener's standingOn list.
	 */
	public ArrayList<Player> ignoringPlayers;
	/**
	 * Channel name to every portal on it, of all kinds, in creation order.
	 */
	public HashMap<String, ArrayList<Portal>> portals;
	/**
	 * Same channels as the map's keys, in first-use order; lookup methods call portals.get on each
	 * entry without a null check, so an entry may only exist while its map key does.
	 */
	public ArrayList<String> usedChannels;
	public Logger log;
	public File configFile;
	public FileHandler fh;
	/**
	 * True while loadPortals runs so that savePortals writes nothing; onEnable clears it only
	 * after the config is read, so saves are ignored until enable finishes.
	 */
	boolean loading;
	DetectOn on;
	public boolean permRequired;
	public boolean channelPermRequired;
	public boolean useCreateRot;
	public boolean usePortalEffects;
	YamlConfiguration yml;
	public boolean alert;
	String version = "1.2.3";
	/**
	 * loadProps sets alert when the config's Version value is missing or not equal to this string.
	 */
	String configVersion = "1.2.1";
	public void onEnable() {
		alert = false;
		log = Logger.getLogger("Minecraft");
		ignoringPlayers = new ArrayList<Player>();
		portals = new HashMap<String, ArrayList<Portal>>();
		usedChannels = new ArrayList<String>();
		PluginManager pm = this.getServer().getPluginManager();
		on = new DetectOn(this);
		pm.registerEvents(on, this);
		File f = new File(this.getDataFolder(), "portals.mesf");
		if(!f.exists()) {
			try {
				// The false argument keeps an existing file from being overwritten.
				this.saveResource("portals.mesf", false);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// If this throws, fh stays null and the fh.load call in loadPortals fails inside its
			// own try, so enable continues with no portals.
			fh = new FileHandler(f);
		} catch(IOException e) {
			e.printStackTrace();
		}
		loadPortals();
		configFile = new File(this.getDataFolder(), "config.yml");
		yml = new YamlConfiguration();
		if(!configFile.exists()) {
			try {
				this.saveDefaultConfig();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		try {
			yml.load(configFile);
		} catch(Exception e) {
			e.printStackTrace();
		}
		loadProps();
		loading = false;
	}
	public void onDisable()
	{
		savePortals();
		fh.close();
	}
	/**
	 * A missing Version key gives a null string, and equals(null) is false, so both checks raise
	 * alert. Without defaults, missing General keys read as false. Channel permissions are forced
	 * off whenever general permission is off.
	 */
	public void loadProps() {
		if(!yml.contains("Version")) {
			alert = true;
		}
		String cVersion = yml.getString("Version");
		if(!configVersion.equals(cVersion)) {
			alert = true;
		}
		permRequired = yml.getBoolean("General.Require_Permission_To_Use_Portals");
		channelPermRequired = yml.getBoolean("General.Require_Channel_Specific_Permissions");
		useCreateRot = yml.getBoolean("General.Use_Creation_Rotation");
		usePortalEffects = yml.getBoolean("General.Use_Portal_Effects");
		if(!permRequired) {
			channelPermRequired = false;
		}
	}
	/**
	 * Matches on block coordinates, so positions 10.7 and 10.2 on an axis both count as block 10.
	 * It also requires the same world and skips receivers. It returns the first hit in
	 * usedChannels order, or null.
	 */
	public Portal getPortalByLoc(Location l) {
		for(String channel : usedChannels) {
			ArrayList<Portal> list = portals.get(channel);
			for(Portal p : list) {
				if(p instanceof PortalReceiver) continue;
				int x = p.loc.getBlockX();
				int y = p.loc.getBlockY();
				int z = p.loc.getBlockZ();
				int x1 = l.getBlockX();
				int y1 = l.getBlockY();
				int z1 = l.getBlockZ();
				if(x==x1 && y==y1 && z==z1 && l.getWorld().equals(p.loc.getWorld())) {
					return p;
				}
			}
		}
		return null;
	}
	/**
	 * The channel must be a key in portals, because its list is iterated directly; receivers come
	 * back in creation order.
	 */
	public ArrayList<PortalReceiver> getReceiversForChannel(String channel) {
		ArrayList<PortalReceiver> result = new ArrayList<PortalReceiver>();
		ArrayList<Portal> list = portals.get(channel);
		for(Portal p : list) {
			if(p instanceof PortalReceiver) {
				result.add((PortalReceiver)p);
			}
		}
		return result;
	}
	/**
	 * Compares by object identity, so the caller's own portal is skipped. Since /ptwoway caps a
	 * channel at two two-ways, the result is the partner, or null when the channel has only one.
	 */
	public PortalTwoWay getOtherTwoWay(String channel,PortalTwoWay p) {
		ArrayList<Portal> list = portals.get(channel);
		for(Portal p1 : list) {
			if((p1 instanceof PortalTwoWay) && p1!=p) {
				return (PortalTwoWay)p1;
			}
		}
		return null;
	}
	/**
	 * Returns 0 for an unknown channel instead of reading a missing list.
	 */
	public int getTwoWaysPerChannel(String channel) {
		if(!portals.containsKey(channel)) return 0;
		ArrayList<Portal> list = portals.get(channel);
		int result = 0;
		for(Portal p : list) {
			if(p instanceof PortalTwoWay) {
				result++;
			}
		}
		return result;
	}
	/**
	 * Same block-and-world match as getPortalByLoc but includes receivers, so it finds a portal of
	 * any kind on that block.
	 */
	public Portal getPortalByLocRec(Location l) {
		for(String channel : usedChannels) {
			ArrayList<Portal> list = portals.get(channel);
			for(Portal p : list) {
				int x = p.loc.getBlockX();
				int y = p.loc.getBlockY();
				int z = p.loc.getBlockZ();
				int x1 = l.getBlockX();
				int y1 = l.getBlockY();
				int z1 = l.getBlockZ();
				if(x==x1 && y==y1 && z==z1 && l.getWorld().equals(p.loc.getWorld())) {
					return p;
				}
			}
		}
		return null;
	}
	/**
	 * Handled commands return true even on bad input, so Bukkit shows no usage text; only an
	 * unknown command name returns false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(cmd.getName().equalsIgnoreCase("pignore")){
			if(!(sender instanceof Player)) {
				sender.sendMessage("only runnable by players");
				return true;
			}
			if(args.length!=0) {
				sender.sendMessage("should only be /pignore");
				return true;
			}
			Player p = (Player)sender;
			if(ignoringPlayers.contains(p)) {
				ignoringPlayers.remove(p);
				sender.sendMessage("You are no longer ignoring portals");
			} else {
				ignoringPlayers.add(p);
				if(on.standingOn.contains(p)) {
					on.standingOn.remove(p);
				}
				sender.sendMessage("You are now ignoring portals");
			}
			return true;
		} else if(cmd.getName().equalsIgnoreCase("psender")) {
			if(!(sender instanceof Player)) {
				sender.sendMessage("only runnable by players");
				return true;
			}
			if(args.length!=1) {
				sender.sendMessage("you must specify a channel, nothing more and nothing less");
				return true;
			}
			String channel = args[0];
			Player p = (Player)sender;
			Location pl = p.getLocation();
			// The block under the player's feet (y minus 1) must not be air.
			if(p.getWorld().getBlockAt(pl.getBlockX(),pl.getBlockY()-1,pl.getBlockZ()).getType() == Material.AIR) {
				sender.sendMessage("you cannot create a portal on air");
				return true;
			}
			if(this.getPortalByLocRec(pl)!=null) {
				sender.sendMessage("you cannot create a portal on another portal");
				return true;
			}
			// Creation does not save; new portals reach disk only at the next savePortals, which
			// runs on disable or on channel-wide deletion.
			this.addPortal(new PortalSender(pl,channel));
			sender.sendMessage("sender portal created on channel "+channel);
			return true;
		} else if(cmd.getName().equalsIgnoreCase("preceiver")) {
			if(!(sender instanceof Player)) {
				sender.sendMessage("only runnable by players");
				return true;
			}
			if(args.length!=1) {
				sender.sendMessage("you must specify a channel, nothing more and nothing less");
				return true;
			}
			String channel = args[0];
			Player p = (Player)sender;
			Location pl = p.getLocation();
			if(p.getWorld().getBlockAt(pl.getBlockX(),pl.getBlockY()-1,pl.getBlockZ()).getType() == Material.AIR) {
				sender.sendMessage("you cannot create a portal on air");
				return true;
			}
			if(this.getPortalByLocRec(pl)!=null) {
				sender.sendMessage("you cannot create a portal on another portal");
				return true;
			}
			this.addPortal(new PortalReceiver(pl,channel));
			sender.sendMessage("receiver portal created on channel "+channel);
			return true;
		} else if(cmd.getName().equalsIgnoreCase("ptwoway")) {
			if(!(sender instanceof Player)) {
				sender.sendMessage("only runnable by players");
				return true;
			}
			if(args.length!=1) {
				sender.sendMessage("you must specify a channel, nothing more and nothing less");
				return true;
			}
			String channel = args[0];
			Player p = (Player)sender;
			Location pl = p.getLocation();
			if(p.getWorld().getBlockAt(pl.getBlockX(),pl.getBlockY()-1,pl.getBlockZ()).getType() == Material.AIR) {
				sender.sendMessage("you cannot create a portal on air");
				return true;
			}
			if(this.getPortalByLocRec(pl)!=null) {
				sender.sendMessage("you cannot create a portal on another portal");
				return true;
			}
			// Holding the count at two keeps getOtherTwoWay's pairing unambiguous.
			if(this.getTwoWaysPerChannel(channel)==2) {
				sender.sendMessage("there can only be 2 two ways per channel, channel "+channel+" already has 2");
				return true;
			}
			this.addPortal(new PortalTwoWay(pl,channel));
			sender.sendMessage("two way portal created on channel "+channel);
			return true;
		} else if(cmd.getName().equalsIgnoreCase("pdelete")) {
			if(!(sender instanceof Player)) {
				sender.sendMessage("only runnable by players");
				return true;
			}
			if(args.length>1) {
				sender.sendMessage("you must specify either nothing or a channel");
				return true;
			}
			if(args.length==0) {
				Player p = (Player)sender;
				Location pl = p.getLocation();
				if(this.getPortalByLocRec(pl)!=null) {
					Portal p2 = this.getPortalByLocRec(pl);
					this.removePortal(p2);
					// The single-portal delete path does not call savePortals either.
					sender.sendMessage("You deleted a "+p2.getType()+" portal on channel "+p2.channel);
				} else {
					sender.sendMessage("You are not standing on a portal");
				}
				return true;
			} else {
				String channel = "";
				// Matched case-insensitively, so a channel named "all" in any case cannot be
				// cleared on its own.
				if(args[0].equalsIgnoreCase("all")) {
					this.portals.clear();
					this.usedChannels.clear();
					sender.sendMessage("You deleted all portals");
					savePortals();
					return true;
				} else {
					channel = args[0];
					if(this.usedChannels.contains(channel)) {
						this.usedChannels.remove(channel);
						this.portals.remove(channel);
						sender.sendMessage("You cleared channel "+channel);
						savePortals();
						return true;
					} else {
						sender.sendMessage("that channel isn't currently in use");
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * A new channel gets a fresh list, and put stores it. For an existing channel, put re-stores
	 * the same list. The channel is appended to usedChannels only once.
	 */
	public void addPortal(Portal p) {
		String channel = p.channel;
		ArrayList<Portal> list;
		if(portals.containsKey(channel)) {
			list = portals.get(channel);
		} else {
			list = new ArrayList<Portal>();
		}
		if(!usedChannels.contains(channel)) {
			usedChannels.add(channel);
		}
		list.add(p);
		portals.put(channel, list);
	}
	/**
	 * The channel must already be in the map. Once its list becomes empty, the channel leaves both
	 * structures so lookups never meet an empty channel.
	 */
	public void removePortal(Portal p) {
		String channel = p.channel;
		ArrayList<Portal> list = portals.get(channel);
		list.remove(p);
		if(list.isEmpty()) {
			this.usedChannels.remove(channel);
			this.portals.remove(channel);
		} else {
			this.portals.put(channel, list);
		}
	}
	/**
	 * Reads the layout savePortals writes: tag channelnumbers maps "0", "1", … to channel names.
	 * Each channel's tag holds keys such as "1-w", "1-t", "1-x" for its second portal.
	 */
	public void loadPortals() {
		loading = true;
		try {
			fh.load();
			if(fh.loadedNothing) return;
			TagHandler th = fh.getTag("channelnumbers");
			int i = 0;
			ArrayList<String> list = new ArrayList<String>();
			boolean stopped = false;
			// Indices are read upward from 0 until a read throws, so the first missing index ends
			// the list.
			while(!stopped) {
				try {
					list.add(th.getString(i+""));
				} catch(Exception e) {
					stopped = true;
				}
				i++;
			}
			for(int i1 = 0;i1<list.size();i1++) {
				String channel = list.get(i1);
				TagHandler th1 = fh.getTag(channel);
				i = 0;
				stopped = false;
				while(!stopped) {
					try {
						String world = th1.getString(i+"-w");
						int t = th1.getInt(i+"-t");
						int x = th1.getInt(i+"-x");
						int y = th1.getInt(i+"-y");
						int z = th1.getInt(i+"-z");
						float yaw = th1.getFloat(i+"-yaw");
						float pitch = th1.getFloat(i+"-pitch");
						World w = getServer().getWorld(world);
						// Coordinates were stored as block integers, so the restored location sits
						// on the block corner; yaw and pitch are restored separately.
						Location l = new Location(w,x,y,z);
						l.setPitch(pitch);
						l.setYaw(yaw);
						Portal p = null;
						// Type codes 0, 1 and 2 map to sender, receiver and two-way. Any other
						// code leaves p null, so addPortal throws and the inner catch ends reading
						// of that channel.
						switch(t) {
						case 0:
							p = new PortalSender(l,channel);
							break;
						case 1:
							p = new PortalReceiver(l,channel);
							break;
						case 2:
							p = new PortalTwoWay(l,channel);
							break;
						default:
							break;
						}
						// A portal whose world is not loaded is not kept, as it could not be saved again.
						if(w != null) addPortal(p);
						// The index still advances when a portal is skipped for an unloaded world,
						// so later portals in the channel are still read.
						i++;
					} catch(Exception e) {
						stopped = true;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds the whole file from memory each time. Each channel's portal index restarts at 0 and
	 * has no gaps, which lets the stop-at-first-missing loop in loadPortals read every entry back.
	 */
	public void savePortals() {
		if(loading) return;
		try {
			File d = this.getDataFolder();
			if(!d.exists()) {
				d.mkdirs();
			}
			// Clearing first removes tags of channels deleted since the last save.
			fh.clear();
			TagHandler th = new TagHandler("channelnumbers");
			fh.addTag("channelnumbers", th);
			int i = 0;
			for(String channel : usedChannels) {
				th.addString(i + "", channel);
				i++;
			}
			for(String channel : usedChannels) {
				ArrayList<Portal> list = portals.get(channel);
				TagHandler th1 = new TagHandler(channel);
				fh.addTag(channel,th1);
				i = 0;
				for(Portal p : list) {
					Location l = p.loc;
					String w = l.getWorld().getName();
					int t = p.getTypeCode();
					int x = l.getBlockX();
					int y = l.getBlockY();
					int z = l.getBlockZ();
					float yaw = l.getYaw();
					float pitch = l.getPitch();
					th1.addString(i+"-w", w);
					th1.addInt(i+"-t", t);
					th1.addInt(i+"-x", x);
					th1.addInt(i+"-y", y);
					th1.addInt(i+"-z", z);
					th1.addFloat(i+"-yaw",yaw);
					th1.addFloat(i+"-pitch",pitch);
					i++;
				}
			}
			fh.save();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
