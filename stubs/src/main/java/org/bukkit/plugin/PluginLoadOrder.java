package org.bukkit.plugin;

// Stand-in for the game server's API.
public enum PluginLoadOrder {
    STARTUP, POSTWORLD
}
