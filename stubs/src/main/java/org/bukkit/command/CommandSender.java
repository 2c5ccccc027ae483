package org.bukkit.command;

// Stand-in for the game server's API.
public interface CommandSender {

    void sendMessage(String message);
}
