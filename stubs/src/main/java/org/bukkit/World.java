// Stand-in for the Bukkit server API, which no registry here serves: only what the Portals plug-in
// and the stand-in server (standin.StandInServer) use.
package org.bukkit;

import java.util.HashMap;

import org.bukkit.block.Block;

/**
 * A flat world: blocks below y = 64 are solid, the rest air, but for the blocks that were changed.
 */
public class World {
	private String name;
	private HashMap<String, Material> changed = new HashMap<String, Material>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Material getType(int x, int y, int z) {
		Material m = changed.get(x + " " + y + " " + z);
		if (m != null)
			return m;
		return y < 64 ? Material.STONE : Material.AIR;
	}

	public void setType(int x, int y, int z, Material m) {
		changed.put(x + " " + y + " " + z, m);
	}
}
