package org.bukkit;

import org.bukkit.plugin.PluginManager;

// Stand-in for the game server's API.
public interface Server {

    PluginManager getPluginManager();
}
