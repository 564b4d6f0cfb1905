// Stand-in for the Bukkit server API, which no registry here serves: only what the Portals plug-in
// and the stand-in server (standin.StandInServer) use.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class JavaPlugin {
	private Server server;
	private File dataFolder;

	// called by the server that loads the plug-in, before onEnable
	public void init(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * Copies a resource of the plug-in's classpath into the data folder, making the folder.
	 */
	public void saveResource(String name, boolean replace) {
		File f = new File(dataFolder, name);
		if (f.exists() && !replace)
			return;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
			if (in == null)
				throw new IllegalArgumentException("No resource " + name);
			dataFolder.mkdirs();
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
