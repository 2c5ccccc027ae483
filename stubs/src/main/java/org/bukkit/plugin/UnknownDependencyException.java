package org.bukkit.plugin;

// Stand-in for the game server's API.
public class UnknownDependencyException extends RuntimeException {

    public UnknownDependencyException(String message) {
        super(message);
    }
}
