package org.bukkit.craftbukkit;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginLoadOrder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;

// Stand-in for the game server: loads plugins/*.jar, enables them, hands them console commands.
public class CraftServer implements Server {

    private static final Logger _log = Logger.getLogger(CraftServer.class.getName());
    private final PluginManager pluginManager = new PluginManager();

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public static void main(String[] args) {
        Bukkit.setServer(new CraftServer());
        PluginManager pm = Bukkit.getServer().getPluginManager();
        pm.registerInterface(JavaPluginLoader.class);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        // Jars load in listing order, unsorted by depend, unlike Bukkit, which orders a folder's
        // plugins first.
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                pm.loadPlugin(jar);
            } catch (Exception ex) {
                _log.log(Level.SEVERE, "Could not load " + jar, ex);
            }
        }
        for (PluginLoadOrder order : PluginLoadOrder.values()) {
            for (Plugin plugin : pm.getPlugins()) {
                if (plugin.getDescription().getLoad() == order) {
                    try {
                        pm.enablePlugin(plugin);
                    } catch (Throwable ex) {
                        _log.log(Level.SEVERE, "Error enabling " + plugin.getDescription().getFullName(), ex);
                    }
                }
            }
        }
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String[] words = in.nextLine().trim().split("\\s+");
            if (words[0].equals("stop")) {
                break;
            }
            Plugin owner = null;
            for (Plugin plugin : pm.getPlugins()) {
                if (pm.isPluginEnabled(plugin) && plugin.getDescription().getCommands().contains(words[0])) {
                    owner = plugin;
                }
            }
            if (owner == null) {
                System.out.println("Unknown command: " + words[0]);
            } else {
                owner.onCommand(System.out::println, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        pm.disablePlugins();
    }
}
