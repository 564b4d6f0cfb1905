// Stand-in for the Bukkit server API, which no registry here serves: only what the Portals plug-in
// and the stand-in server (standin.StandInServer) use.
package org.bukkit;

import java.util.HashMap;

import org.bukkit.plugin.PluginManager;

public class Server {
	private PluginManager pluginManager = new PluginManager();
	private HashMap<String, World> worlds = new HashMap<String, World>();

	public void addWorld(World w) {
		worlds.put(w.getName(), w);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}
}
