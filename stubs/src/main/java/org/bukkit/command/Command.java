// Stand-in for the Bukkit server API, which no registry here serves: only what the Portals plug-in
// and the stand-in server (standin.StandInServer) use.
package org.bukkit.command;

public class Command {
	private String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
