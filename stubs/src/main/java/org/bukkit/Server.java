// Stand-in for the Paper server: loads the plug-in, then runs commands typed on standard input.
package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final CommandMap commandMap = new CommandMap();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { System.out.println(message); }
        public boolean hasPermission(String permission) { return true; }
        public String getName() { return "CONSOLE"; }
    };

    public CommandMap getCommandMap() { return commandMap; }

    public CommandSender getConsoleSender() { return console; }

    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws Exception {
        ConfigurationSection description = new ConfigurationSection(new Yaml().load(loader.getResourceAsStream("plugin.yml")));
        String name = description.getString("name", null);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main", null))
                .getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name));
        ConfigurationSection commands = description.getConfigurationSection("commands");
        // A plugin.yml without commands throws a NullPointerException here; Bukkit loads such
        // plugins.
        for (String label : commands.getKeys(false)) {
            PluginCommand command = new PluginCommand(label);
            // Only aliases are read; Bukkit also applies description, usage and permission from
            // plugin.yml.
            command.setAliases(commands.getStringList(label + ".aliases"));
            commandMap.register(name.toLowerCase(), command);
        }
        // Bukkit calls onLoad before onEnable; this stub has no onLoad.
        plugin.onEnable();
        return plugin;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Bukkit.setServer(server);
        JavaPlugin plugin = server.loadPlugin(Server.class.getClassLoader(), new File("plugins"));
        Map<String, Player> players = new HashMap<>();
        Scanner input = new Scanner(System.in);
        for (String line; input.hasNextLine() && !(line = input.nextLine()).equals("stop"); ) {
            String[] playerLine = line.split(": /", 2);
            CommandSender sender = playerLine.length == 2 ? players.computeIfAbsent(playerLine[0], Player::new) : server.console;
            server.commandMap.dispatch(sender, playerLine[playerLine.length - 1].replaceFirst("^/", ""));
        }
        plugin.onDisable();
    }
}
