package org.bukkit.plugin;

// Stand-in for the game server's API.
public class InvalidDescriptionException extends Exception {

    public InvalidDescriptionException(Throwable cause) {
        super(cause);
    }
}
