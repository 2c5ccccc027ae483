/*
 * A concrete class kept in memory, where Bukkit's PluginManager is an interface served by
 * SimplePluginManager.
 */
package org.bukkit.plugin;

import java.io.File;
import java.util.*;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPluginLoader;

// Stand-in for the game server's API.
public class PluginManager {

    private final Map<Pattern, JavaPluginLoader> loaders = new LinkedHashMap<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Plugin> enabled = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();

    public void registerInterface(Class<? extends JavaPluginLoader> loaderClass) {
        try {
            JavaPluginLoader loader = loaderClass.getConstructor(Server.class).newInstance(Bukkit.getServer());
            for (Pattern filter : loader.getPluginFileFilters()) {
                loaders.put(filter, loader);
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException, UnknownDependencyException {
        for (Map.Entry<Pattern, JavaPluginLoader> entry : loaders.entrySet()) {
            if (entry.getKey().matcher(file.getName()).find()) {
                JavaPluginLoader loader = entry.getValue();
                for (Object name : loader.getPluginDescription(file).getDepend()) {
                    if (!plugins.containsKey(name)) {
                        throw new UnknownDependencyException("Unknown dependency " + name);
                    }
                }
                Plugin plugin = loader.loadPlugin(file);
                plugins.put(plugin.getDescription().getName(), plugin);
                return plugin;
            }
        }
        // Bukkit returns null here instead of throwing.
        throw new InvalidPluginException("No loader for " + file);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }

    /**
     * No already-enabled check and no catching: Bukkit skips enabled plugins and logs onEnable
     * failures.
     */
    public void enablePlugin(Plugin plugin) {
        plugin.onEnable();
        enabled.add(plugin);
    }

    public void disablePlugins() {
        // Runs in enabling order; Bukkit disables in reverse.
        for (Plugin plugin : enabled) {
            plugin.onDisable();
        }
        enabled.clear();
    }

    public void addPermission(Permission permission) {
        if (!permissions.add(permission.getName())) {
            throw new IllegalArgumentException("The permission " + permission.getName() + " is already defined");
        }
    }
}
