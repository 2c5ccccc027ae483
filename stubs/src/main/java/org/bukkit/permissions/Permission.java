package org.bukkit.permissions;

// Stand-in for the game server's API.
public class Permission {

    private final String name;

    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
