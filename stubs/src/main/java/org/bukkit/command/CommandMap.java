// Stand-in for Paper's CommandMap.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandMap {

    private final Map<String, Command> knownCommands = new HashMap<>();

    public void register(String fallbackPrefix, Command command) {
        List<String> labels = new ArrayList<>(command.getAliases());
        labels.add(0, command.getName());
        for (String label : labels) {
            knownCommands.putIfAbsent(label.toLowerCase(), command);
            knownCommands.put(fallbackPrefix + ":" + label.toLowerCase(), command);
        }
    }

    public Map<String, Command> getKnownCommands() { return knownCommands; }

    public boolean dispatch(CommandSender sender, String line) {
        // Printed for every sender, console included; Bukkit logs this line only for players.
        System.out.println(sender.getName() + " issued server command: /" + line);
        String[] words = line.split(" ");
        Command command = knownCommands.get(words[0].toLowerCase());
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
