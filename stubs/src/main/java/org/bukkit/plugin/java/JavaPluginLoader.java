/*
 * Reads plugin.yml and the main class from a jar but has no enablePlugin, so the manager calls
 * onEnable itself.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.bukkit.plugin.*;
import org.yaml.snakeyaml.error.YAMLException;

// Stand-in for the game server's API: loads a plugin from a jar.
public class JavaPluginLoader {

    /**
     * The server is ignored; Bukkit's loader rejects null.
     */
    public JavaPluginLoader(Server instance) {
    }

    public Plugin loadPlugin(File file) throws InvalidPluginException {
        try {
            PluginDescriptionFile description = getPluginDescription(file);
            ClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, JavaPluginLoader.class.getClassLoader());
            JavaPlugin plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class).getConstructor().newInstance();
            plugin.description = description;
            plugin.dataFolder = new File(file.getParentFile(), description.getName());
            return plugin;
        } catch (Throwable ex) {
            throw new InvalidPluginException(ex);
        }
    }

    public PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException {
        try (JarFile jar = new JarFile(file)) {
            JarEntry entry = jar.getJarEntry("plugin.yml");
            if (entry == null) {
                throw new FileNotFoundException("Jar does not contain plugin.yml");
            }
            return new PluginDescriptionFile(jar.getInputStream(entry));
        } catch (IOException | YAMLException ex) {
            throw new InvalidDescriptionException(ex);
        }
    }

    public Pattern[] getPluginFileFilters() {
        return new Pattern[]{Pattern.compile("\\.jar$")};
    }
}
