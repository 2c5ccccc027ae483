/*
 * Reads a list of directory paths from this plugin's config when enabled, registers the
 * directory-based loader with the server's plugin manager, and has the manager load a plugin from
 * each listed directory. Loaded plugins whose description asks for STARTUP load order are enabled
 * at once and their declared permissions are added. A failure for one directory is logged and the
 * loop moves on to the next. A list command echoes the configured directories back to the sender.
 */
package com.quataza.bukkit.plugin.dirload;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginLoadOrder;
import org.bukkit.plugin.UnknownDependencyException;
import org.bukkit.plugin.java.JavaPlugin;

public class DirectoryLoaderPlugin extends JavaPlugin {

    /**
     * The same logger name is used by DirectoryPluginLoader, so messages from both classes share
     * one logger.
     */
    private static final Logger _log = Logger.getLogger(DirectoryLoaderPlugin.class.getSimpleName());
    private static final String KEY_DIRS = "directories";
    private static final String CMD_PREFIX = "dlp.";
    private static final String CMD_LIST = "list";

    @Override
    public void onDisable() {
        super.onDisable();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onEnable() {
        // getStringList yields an empty list when the key is missing, in which case nothing is
        // loaded and only the start and done messages are logged.
        final List<String> folderList = this.getConfig().getStringList(KEY_DIRS);
        _log.info("[" + this.getName() + "] Loading directory based plugins...");
        for (String dir : folderList) {
            try {
                File pluginDir = new File(dir);
                _log.info("[" + this.getName() + "] Loading plugin from: " + pluginDir.getAbsolutePath());

                //load new plugin from directory
                Bukkit.getServer().getPluginManager().registerInterface(DirectoryPluginLoader.class);
                final Plugin plugin = Bukkit.getServer().getPluginManager().loadPlugin(pluginDir);
                if (plugin.getDescription().getLoad() == PluginLoadOrder.STARTUP) {
                    // plugins loaded here are not enabled by Bukkit itself, so STARTUP plugins are enabled manually
                    enablePlugin(plugin);
                }
            } catch (UnknownDependencyException e) {
                _log.log(Level.SEVERE, "Cannot load plugin dependencies: ", e);
            } catch (InvalidPluginException e) {
                _log.log(Level.SEVERE, "Cannot load plugin: ", e);
            } catch (InvalidDescriptionException e) {
                _log.log(Level.SEVERE, "Cannot load plugin description: ", e);
            }
        }

        _log.info("[" + this.getName() + "] Loading done.");
        super.onEnable();
    }

    /**
     * Enables the plugin, then adds each permission from its description. A permission that is
     * already registered throws IllegalArgumentException, which is logged as a warning so the
     * remaining permissions are still added. Any other Throwable is logged at SEVERE level and not
     * rethrown, so onEnable carries on with the next directory.
     */
    private void enablePlugin(final Plugin plugin) {
        try {
            Bukkit.getServer().getPluginManager().enablePlugin(plugin);
            final List<Permission> perms = plugin.getDescription().getPermissions();

            for (Permission perm : perms) {
                try {
                    Bukkit.getServer().getPluginManager().addPermission(perm);
                } catch (IllegalArgumentException ex) {
                    getLogger().log(Level.WARNING, "Plugin " + plugin.getDescription().getFullName() + " tried to register permission '" + perm.getName() + "' but it's already registered", ex);
                }
            }
        } catch (Throwable ex) {
            Logger.getLogger(CraftServer.class.getName()).log(Level.SEVERE, ex.getMessage() + " loading " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The command must be declared as "dlp.list", since cmd("list") returns CMD_PREFIX +
        // "list".
        if (this.cmd(CMD_LIST).equals(command.getName())) {
            sender.sendMessage("Currently registred directories: ");
            final List<String> folderList = this.getConfig().getStringList(KEY_DIRS);
            for (String dir : folderList) {
                File pluginDir = new File(dir);
                // getCanonicalPath can throw IOException, so the absolute path is shown instead.
                try {
                    sender.sendMessage("  - " + pluginDir.getCanonicalPath());
                } catch (IOException ioe) {
                    sender.sendMessage("  - " + pluginDir.getAbsolutePath());
                }
            }
            return true;
        }
        // Any other command name is reported back as not handled.
        return false;
    }

    private String cmd(String cmdName) {
        return CMD_PREFIX + cmdName;
    }

    /**
     * Gives the name from the plugin description, used as the bracketed prefix on log lines.
     */
    private String getName() {
        return this.getDescription().getName();
    }
}
