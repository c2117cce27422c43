/*
 * Runs the plugin end to end on the stub server and checks one shared log. Before each test a
 * config.yml goes into a fresh temporary folder, a recording say command is registered, and the
 * plugin is loaded and enabled. The say command logs who ran it and whether as op, and Recorder
 * players log each message sent to them, so one list checks, in order, both what ran and what was
 * replied.
 */
package com.renvatia;

import static org.junit.jupiter.api.Assertions.*;

import com.renvatia.util.ColorUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenvaTiaTest {

    /**
     * Logs "<name> got <message>" into the test's log instead of printing.
     */
    class Recorder extends Player {
        Recorder(String name) { super(name); }

        @Override
        public void sendMessage(String message) { log.add(getName() + " got " + message); }
    }

    @TempDir Path plugins;
    final Server server = new Server();
    final List<String> log = new ArrayList<>();
    final Recorder steve = new Recorder("Steve");
    final Recorder admin = new Recorder("Admin");
    RenvaTia plugin;

    @BeforeEach
    void start() throws Exception {
        // writeConfig writes here, so the folder must exist first.
        Files.createDirectories(plugins.resolve("RenvaTia"));
        writeConfig("""
                messages: {prefix: '>', no-perm: denied, cooldown: 'wait {seconds}', none: none, list-line: '{name}={commands}'}
                aliases:
                  Greet: {aliases: [Hi, say], commands: ['say {player} {args}', 'say {arg1}']}
                  boss: {run-as: op, commands: ['say {arg0}']}
                  relay: {run-as: console, commands: ['say {player}']}
                  guard: {permission: rt.use, cooldown: 90, commands: [say guard]}
                  hush: {permission: rt.use, cooldown: 90, silent: true, commands: [say hush]}
                """);
        // Op makes the stub Player hold every permission, so Admin passes the rt.use check that
        // Steve fails.
        admin.setOp(true);
        // Needed before loading, because dispatchCommand and getCommand reach the server through
        // Bukkit.
        Bukkit.setServer(server);
        // Registered first so it keeps the bare label say, which register never lets a later
        // command take.
        server.getCommandMap().register("test", new Command("say") {
            public boolean execute(CommandSender sender, String label, String[] args) {
                String as = sender instanceof Player player && player.isOp() ? " op: " : ": ";
                return log.add(sender.getName() + as + String.join(" ", args));
            }
        });
        plugin = (RenvaTia) server.loadPlugin(getClass().getClassLoader(), plugins.toFile());
    }

    void writeConfig(String config) throws Exception { Files.writeString(plugins.resolve("RenvaTia/config.yml"), config); }

    void run(CommandSender sender, String... lines) {
        for (String line : lines) Bukkit.dispatchCommand(sender, line);
    }

    /**
     * Counts keys, so a command held under both a bare and a prefixed key counts twice.
     */
    long aliasLabels() {
        return server.getCommandMap().getKnownCommands().values().stream().filter(command -> command instanceof AliasCommand).count();
    }

    @Test
    void startRegistersEveryAliasLabel() {
        assertEquals(List.of("greet", "boss", "relay", "guard", "hush"), plugin.registeredNames());
        // Thirteen fits seven labels (the five names plus Hi and say), each bare and prefixed,
        // less the bare say already held by the test command.
        assertEquals(13, aliasLabels());
    }

    @Test
    void aliasFillsPlaceholdersAndRunsAsPlayerOpOrConsole() {
        run(steve, "hi a b", "boss", "relay");
        run(server.getConsoleSender(), "boss");
        // Boss ran Steve as op for that call only.
        assertFalse(steve.isOp());
        assertEquals(List.of("Steve: Steve a b", "Steve: b", "Steve op: Steve", "CONSOLE: Steve", "CONSOLE: CONSOLE"), log);
    }

    @Test
    void permissionAndCooldownRefuseUnlessSilent() {
        // Without rt.use, guard replies with the prefixed no-perm text and silent hush replies
        // nothing.
        run(steve, "guard", "hush");
        // Repeats fall inside the 90 second cooldown; only guard reports the wait.
        run(admin, "guard", "guard", "hush", "hush");
        run(server.getConsoleSender(), "guard", "guard");
        assertEquals(List.of("Steve got >denied", "Admin op: guard", "Admin got >wait 90", "Admin op: hush",
                "CONSOLE: guard", "CONSOLE: guard"), log);
    }

    @Test
    void adminCommandGuardAndList() {
        run(steve, "sec list");
        // stitcheasier alone and an unknown sub-command both get the usage line.
        run(admin, "stitcheasier", "sec what", "sec list");
        String usage = "Admin got \u00a7e/sec reload | list";
        assertEquals(List.of("Steve got >denied", usage, usage, "Admin got greet=say {player} {args} ; say {arg1}"),
                log.subList(0, 4));
    }

    @Test
    void reloadReplacesEveryAliasLabel() throws Exception {
        writeConfig("aliases: {fresh: {commands: [say fresh]}}");
        run(admin, "sec reload");
        run(steve, "fresh");
        assertEquals(List.of("Admin got \u00a7aReloaded 1", "Steve: fresh"), log);
        assertEquals(2, aliasLabels());
    }

    @Test
    void stopRemovesEveryAliasLabel() {
        plugin.onDisable();
        run(admin, "sec list");
        assertEquals(List.of("Admin got >none"), log);
        assertEquals(0, aliasLabels());
    }

    @Test
    void colorTurnsAmpersandCodesIntoSectionCodes() {
        // Codes of either case convert; an & before a space or a character outside the code set
        // stays.
        assertEquals("\u00a7aA\u00a7Lb & &z", ColorUtil.color("&aA&Lb & &z"));
    }
}
