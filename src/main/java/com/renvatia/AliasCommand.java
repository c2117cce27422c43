/*
 * Turns one configuration section into a server command that expands placeholder templates and
 * dispatches each of them. The constructor reads the description, aliases, permission, run mode,
 * template list, cooldown and silent flag once. execute then checks the permission and applies a
 * per-player cooldown kept in memory. It then substitutes placeholders into each template and
 * dispatches the templates in list order, as the sender, as the console, or as the player with
 * operator status granted for that one dispatch.
 */
package com.renvatia;

import com.renvatia.util.ColorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class AliasCommand extends Command {

    public enum RunAs { PLAYER, CONSOLE, OP }

    private final RenvaTia plugin;
    private final String permission;
    private final RunAs runAs;
    private final List<String> commands;
    private final long cooldownMs;
    private final boolean silent;

    /**
     * Last successful use time per player UUID, written only when a player passes the cooldown
     * check; non-player senders are never tracked.
     */
    private final Map<UUID, Long> lastUse = new HashMap<>();

    public AliasCommand(RenvaTia plugin, String name, ConfigurationSection s) {
        super(name);
        this.plugin = plugin;
        setDescription(s.getString("description", "Alias for " + s.getStringList("commands")));
        setUsage("/" + name);
        if (s.isList("aliases")) setAliases(s.getStringList("aliases"));

        this.permission = s.getString("permission", "");
        if (!permission.isEmpty()) setPermission(permission);

        // Matching ignores case, and any missing or unrecognized value such as "admin" falls to
        // PLAYER.
        String mode = s.getString("run-as", "player").toLowerCase();
        this.runAs = switch (mode) {
            case "console" -> RunAs.CONSOLE;
            case "op" -> RunAs.OP;
            default -> RunAs.PLAYER;
        };
        this.commands = s.getStringList("commands");
        // The configured value is in seconds and negatives clamp to 0, which disables the
        // cooldown; for example, 5 becomes 5000 ms.
        this.cooldownMs = Math.max(0, s.getLong("cooldown", 0)) * 1000L;
        this.silent = s.getBoolean("silent", false);
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // A denied sender gets the configured message unless silent; returning true keeps Bukkit
        // from printing the usage string.
        if (!permission.isEmpty() && !sender.hasPermission(permission)) {
            if (!silent) sender.sendMessage(ColorUtil.color(plugin.getConfig().getString("messages.prefix", "")
                    + plugin.getConfig().getString("messages.no-perm", "&cNo perm.")));
            return true;
        }

        if (cooldownMs > 0 && sender instanceof Player p) {
            long now = System.currentTimeMillis();
            long last = lastUse.getOrDefault(p.getUniqueId(), 0L);
            // Milliseconds still to wait, rounded up to whole seconds in the message, so 1001 ms
            // shows 2s and 1 ms shows 1s.
            long left = last + cooldownMs - now;
            if (left > 0) {
                if (!silent) p.sendMessage(ColorUtil.color(plugin.getConfig().getString("messages.prefix", "")
                        + plugin.getConfig().getString("messages.cooldown", "&cWait &e{seconds}s")
                        .replace("{seconds}", String.valueOf((left + 999) / 1000))));
                return true;
            }
            // The timestamp is stored before any template runs, so the use counts even if the
            // dispatched commands fail.
            lastUse.put(p.getUniqueId(), now);
        }

        // Console and other non-player senders substitute the literal CONSOLE for {player}.
        String playerName = sender instanceof Player ? sender.getName() : "CONSOLE";
        String allArgs = String.join(" ", args);
        for (String raw : commands) {
            String resolved = raw
                    .replace("{player}", playerName)
                    .replace("{args}", allArgs);
            // Indexed placeholders are zero-based: with args [a, b], {arg0} becomes a and {arg1}
            // becomes b.
            for (int i = 0; i < args.length; i++) {
                resolved = resolved.replace("{arg" + i + "}", args[i]);
            }
            // Placeholders for arguments that were not supplied fall back to the sender's name
            resolved = resolved.replaceAll("\\{arg\\d+\\}", playerName);

            switch (runAs) {
                case CONSOLE -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), resolved);
                case OP -> {
                    if (sender instanceof Player p) {
                        // Op is revoked in finally so a throwing dispatch cannot leave the player
                        // opped; players who were already op are left as they were.
                        boolean wasOp = p.isOp();
                        try {
                            if (!wasOp) p.setOp(true);
                            Bukkit.dispatchCommand(p, resolved);
                        } finally {
                            if (!wasOp) p.setOp(false);
                        }
                    } else {
                        // A non-player sender in OP mode dispatches as itself.
                        Bukkit.dispatchCommand(sender, resolved);
                    }
                }
                default -> Bukkit.dispatchCommand(sender, resolved);
            }
        }
        return true;
    }

    /**
     * Returns the template list read from config; the list subcommand prints it.
     */
    public List<String> getRawCommands() { return commands; }
}
