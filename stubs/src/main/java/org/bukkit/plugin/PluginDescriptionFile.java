/*
 * Parses plugin.yml without validation, unlike Bukkit, which throws InvalidDescriptionException
 * when name, version or main is missing.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.permissions.Permission;
import org.yaml.snakeyaml.Yaml;

// Stand-in for the game server's API: a plugin.yml parsed by snakeyaml.
public class PluginDescriptionFile {

    private final Map<?, ?> yaml;

    public PluginDescriptionFile(InputStream stream) {
        yaml = new Yaml().load(stream);
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getFullName() {
        return getName() + " v" + yaml.get("version");
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public PluginLoadOrder getLoad() {
        return PluginLoadOrder.valueOf(get("load", "POSTWORLD"));
    }

    public List<?> getDepend() {
        return get("depend", Collections.emptyList());
    }

    public Set<?> getCommands() {
        return get("commands", Collections.emptyMap()).keySet();
    }

    public List<Permission> getPermissions() {
        List<Permission> permissions = new ArrayList<>();
        for (Object name : get("permissions", Collections.emptyMap()).keySet()) {
            permissions.add(new Permission(name.toString()));
        }
        return permissions;
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T absent) {
        Object value = yaml.get(key);
        return value == null ? absent : (T) value;
    }
}
