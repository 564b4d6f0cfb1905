// Stand-in for the Bukkit server API, which no registry here serves: only what the Portals plug-in
// and the stand-in server (standin.StandInServer) use.
package org.bukkit.command;

import java.io.PrintStream;

/**
 * Someone who can be sent messages: a player, or the console. Each message is printed as [NAME] text.
 */
public class CommandSender {
	protected String name;
	protected PrintStream out;

	public CommandSender(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}
}
