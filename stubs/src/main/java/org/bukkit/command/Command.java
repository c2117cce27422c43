// Stand-in for Paper's Command.
package org.bukkit.command;

import java.util.List;

public abstract class Command {

    private final String name;
    private List<String> aliases = List.of();

    protected Command(String name) { this.name = name; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public String getName() { return name; }

    public List<String> getAliases() { return aliases; }

    public void setAliases(List<String> aliases) { this.aliases = aliases; }

    /**
     * Empty, like the next two setters; Bukkit stores these values.
     */
    public void setDescription(String description) {}

    public void setUsage(String usage) {}

    public void setPermission(String permission) {}

    public boolean unregister(CommandMap map) { return true; }
}
