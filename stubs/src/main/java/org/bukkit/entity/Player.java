// Stand-in for Paper's Player: while op, it holds every permission.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private boolean op;

    public Player(String name) { this.name = name; }

    public String getName() { return name; }

    public UUID getUniqueId() { return uniqueId; }

    public boolean isOp() { return op; }

    public void setOp(boolean op) { this.op = op; }

    /**
     * Non-ops lack even permissions Bukkit grants everyone by default.
     */
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String message) { System.out.println("[to " + name + "] " + message); }
}
