/*
 * Plugin entry point that registers aliases from the config's aliases section into the server
 * command map and removes them again on disable and reload. Each child section becomes an
 * AliasCommand registered with the plugin name as fallback prefix. Each is also recorded in an
 * insertion-ordered map keyed by lowercase name, and that map drives both unregistration and the
 * list subcommand. After each load or unload the server is asked to resend its command tree. The
 * stitcheasier command offers reload, which unloads before rereading the config and loading again,
 * and list.
 */
package com.renvatia;

import com.renvatia.util.ColorUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class RenvaTia extends JavaPlugin implements CommandExecutor {

    /**
     * Lowercased alias name to command, in config order; it must match what went into the command
     * map so unloadAliases can remove exactly those entries.
     */
    private final Map<String, AliasCommand> registered = new LinkedHashMap<>();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Requires stitcheasier to be declared in the plugin descriptor; otherwise getCommand
        // returns null and enabling fails.
        getCommand("stitcheasier").setExecutor(this);
        loadAliases();
        getLogger().info("RenvaTia enabled with " + registered.size() + " alias(es).");
    }

    @Override
    public void onDisable() {
        unloadAliases();
    }

    private void loadAliases() {
        ConfigurationSection root = getConfig().getConfigurationSection("aliases");
        // With no aliases section nothing registers and the command tree is not resynced.
        if (root == null) return;
        CommandMap map = Bukkit.getServer().getCommandMap();
        // CommandMap.register adds both the plain label and prefix:label, for example heal and
        // pluginname:heal.
        String fallbackPrefix = getName().toLowerCase();

        for (String name : root.getKeys(false)) {
            ConfigurationSection a = root.getConfigurationSection(name);
            if (a == null) continue;
            // A section that fails to build or register is logged and skipped so the remaining
            // aliases still load.
            try {
                AliasCommand cmd = new AliasCommand(this, name.toLowerCase(), a);
                map.register(fallbackPrefix, cmd);
                registered.put(name.toLowerCase(), cmd);
            } catch (Throwable t) {
                getLogger().warning("Failed to register alias '" + name + "': " + t.getMessage());
            }
        }
        syncCommands();
    }

    private void unloadAliases() {
        // Nothing was registered, so the command map and client command tree are left untouched.
        if (registered.isEmpty()) return;
        CommandMap map = Bukkit.getServer().getCommandMap();
        Map<String, Command> known;
        // Some server builds lack getKnownCommands; then only Command.unregister is attempted.
        try {
            known = map.getKnownCommands();
        } catch (NoSuchMethodError | UnsupportedOperationException e) {
            known = null;
        }
        String prefix = getName().toLowerCase() + ":";
        for (Map.Entry<String, AliasCommand> e : registered.entrySet()) {
            AliasCommand cmd = e.getValue();
            try { cmd.unregister(map); } catch (Throwable ignored) {}
            if (known != null) {
                // The two-argument remove deletes a key only while it still maps to this command,
                // so a plain name now held by another plugin survives; prefixed keys belong to
                // this plugin and are removed unconditionally.
                known.remove(e.getKey(), cmd);
                known.remove(prefix + e.getKey());
                for (String alias : cmd.getAliases()) {
                    known.remove(alias.toLowerCase(), cmd);
                    known.remove(prefix + alias.toLowerCase());
                }
            }
        }
        registered.clear();
        syncCommands();
    }

    // Resends the command tree to clients on servers that support it
    private void syncCommands() {
        try {
            // Reflection lets the same jar run whether or not the server class exposes
            // syncCommands; any failure is ignored.
            Bukkit.getServer().getClass().getMethod("syncCommands").invoke(Bukkit.getServer());
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only holders of stitcheasier.admin may reload or list; everyone else gets the no-perm
        // message.
        if (!sender.hasPermission("stitcheasier.admin")) {
            sender.sendMessage(ColorUtil.color(getConfig().getString("messages.prefix", "")
                    + getConfig().getString("messages.no-perm", "&cNo perm.")));
            return true;
        }
        if (args.length == 0) {
            sender.sendMessage("\u00a7e/sec reload | list");
            return true;
        }
        switch (args[0].toLowerCase()) {
            case "reload" -> {
                // Unload must run first because it reads registered, which loadAliases refills
                // from the reread config.
                unloadAliases();
                reloadConfig();
                loadAliases();
                sender.sendMessage(ColorUtil.color(getConfig().getString("messages.prefix", "")
                        + getConfig().getString("messages.reloaded", "&aReloaded {count}")
                        .replace("{count}", String.valueOf(registered.size()))));
            }
            case "list" -> {
                if (registered.isEmpty()) {
                    sender.sendMessage(ColorUtil.color(getConfig().getString("messages.prefix", "")
                            + getConfig().getString("messages.none", "&7None.")));
                    return true;
                }
                // For example, alias heal with two templates prints one line showing /heal
                // followed by both templates joined with " ; ".
                String fmt = getConfig().getString("messages.list-line", "&7- &e/{name} &8-> &f{commands}");
                for (Map.Entry<String, AliasCommand> e : registered.entrySet()) {
                    List<String> raw = e.getValue().getRawCommands();
                    sender.sendMessage(ColorUtil.color(fmt
                            .replace("{name}", e.getKey())
                            .replace("{commands}", String.join(" ; ", raw))));
                }
            }
            default -> sender.sendMessage("\u00a7e/sec reload | list");
        }
        return true;
    }

    /**
     * Returns a copy, so callers cannot change the registry through it.
     */
    public List<String> registeredNames() { return new ArrayList<>(registered.keySet()); }
}
