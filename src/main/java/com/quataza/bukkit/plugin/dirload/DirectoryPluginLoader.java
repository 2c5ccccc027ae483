package com.quataza.bukkit.plugin.dirload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.lang.Validate;
import org.bukkit.Server;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Provides plugin loading from directory instead from jar.
 */
public class DirectoryPluginLoader extends JavaPluginLoader {

    /**
     * Very simple hack: this loader is checking if given path is directory so it doesn't check against any filters,
     *  only check if it's actually path to directory
     */
    protected final Pattern[] fileFilters = new Pattern[]{Pattern.compile(".$")};
    /**
     * Uses the same logger name as DirectoryLoaderPlugin, so both classes log under one logger.
     */
    private static final Logger _log = Logger.getLogger(DirectoryLoaderPlugin.class.getSimpleName());

    public DirectoryPluginLoader(Server instance) {
        super(instance);
    }

    /**
     * {@inheritDoc}
     * @param file must be only directory name with plugin files, not actual jar otherwise it will fail
     * @throws InvalidPluginException if provided file will not be directory
     */
    @Override
    public Plugin loadPlugin(File file) throws InvalidPluginException {
        // Null and non-directory files are rejected before the inherited loading runs, so a jar
        // given to this loader fails here.
        if (file == null || !file.isDirectory()) {
            throw new InvalidPluginException("This loader accepts only directories");
        }
        return super.loadPlugin(file);
    }

    /**
     * {@inheritDoc}
     * @param pluginDir plugin directory name, which has to have plugin.yml
     * @throws InvalidDescriptionException if the directory has no readable plugin.yml
     */
    @Override
    public PluginDescriptionFile getPluginDescription(File pluginDir) throws InvalidDescriptionException {
        Validate.notNull(pluginDir, "File cannot be null");

        InputStream stream = null;
        try {
            if(pluginDir.isDirectory() == false) {
                // not a directory, so we CANNOT search inside
                throw new InvalidDescriptionException(new FileNotFoundException("Folder does not contain plugin.yml"));
            }
            // is directory, so we can search inside
            File[] listFiles = pluginDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if("plugin.yml".equals(name)) {
                        return true;
                    }
                    return false;
                }
            });

            if(listFiles == null || listFiles.length != 1) {
                // exactly one plugin.yml is expected
                throw new InvalidDescriptionException(new FileNotFoundException("Folder does not contain plugin.yml"));
            }
            stream = new FileInputStream(listFiles[0]);
            // The description is parsed before the finally block closes the stream. YAML parse
            // errors surface as YAMLException and are wrapped below.
            return new PluginDescriptionFile(stream);

        } catch (FileNotFoundException ex) {
            throw new InvalidDescriptionException(ex);
        } catch (YAMLException ex) {
            throw new InvalidDescriptionException(ex);
        } finally {
            // The stream is still null if the method failed before opening it. A close failure is
            // only logged, so it never replaces the result or the original exception.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    _log.log(Level.WARNING, "Cannot close stream; ignoring", e);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     * @return RegExp accepting all files + directories
     */
    @Override
    public Pattern[] getPluginFileFilters() {
        // ".$" matches any name with at least one character, so the directory check in loadPlugin
        // is what decides acceptance.
        return fileFilters;
    }
}
