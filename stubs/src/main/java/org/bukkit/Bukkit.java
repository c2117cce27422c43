// Stand-in for Paper's Bukkit.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {

    private static Server server;

    /**
     * Replaces any earlier server; Bukkit throws on a second.
     */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static Server getServer() { return server; }

    public static CommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static boolean dispatchCommand(CommandSender sender, String line) {
        return server.getCommandMap().dispatch(sender, line);
    }
}
