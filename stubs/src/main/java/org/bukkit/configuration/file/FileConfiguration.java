package org.bukkit.configuration.file;

import java.io.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

// Stand-in for the game server's API: a YAML file.
public class FileConfiguration {

    private Map<?, ?> values;

    public FileConfiguration(File file) {
        try (InputStream in = new FileInputStream(file)) {
            values = new Yaml().load(in);
        } catch (IOException ex) {
            // a missing file gives an empty configuration
        }
    }

    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        Object value = values == null ? null : values.get(key);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }
}
