/*
 * Tests the directory loader plugin on the stub server. setUp installs a fresh CraftServer,
 * registers DirectoryPluginLoader, loads the plugin from target/classes and copies root-logger
 * output into a buffer. Tests build plugin folders with dir, list them with configure, then check
 * loaded plugins, command output or the log.
 */
package com.quataza.bukkit.plugin.dirload;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.*;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class DirectoryLoaderPluginTest {

    /**
     * No-op plugin used as the main class of folders that should load cleanly.
     */
    public static class Probe extends JavaPlugin {
    }

    /**
     * Throws from onEnable; the log test expects its message boom.
     */
    public static class Broken extends JavaPlugin {
        @Override
        public void onEnable() {
            throw new IllegalStateException("boom");
        }
    }

    private static final String PROBE = "main: " + Probe.class.getName();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * StreamHandler buffers what it writes, so the log test flushes it before reading out.
     */
    private final Handler handler = new StreamHandler(out, new SimpleFormatter());
    private PluginManager pm;
    private Plugin plugin;

    @Before
    public void setUp() throws Exception {
        Logger.getLogger("").addHandler(handler);
        // The server is set first because registerInterface passes Bukkit.getServer() to the
        // loader; a new server also empties the plugins, the enabled list and the permissions.
        Bukkit.setServer(new CraftServer());
        pm = Bukkit.getServer().getPluginManager();
        pm.registerInterface(DirectoryPluginLoader.class);
        plugin = pm.loadPlugin(new File("target/classes"));
    }

    @After
    public void tearDown() {
        Logger.getLogger("").removeHandler(handler);
    }

    /**
     * Null yaml leaves the folder without plugin.yml; otherwise, e.g., dir("Late", PROBE) writes
     * name: Late, version: 1 and Probe's main line.
     */
    private String dir(String name, String yaml) throws IOException {
        File dir = tmp.newFolder(name);
        if (yaml != null) {
            Files.write(new File(dir, "plugin.yml").toPath(), ("name: " + name + "\nversion: 1\n" + yaml).getBytes());
        }
        return dir.getPath();
    }

    private void configure(String... dirs) throws IOException {
        File config = new File("target/DirectoryLoader/config.yml");
        config.getParentFile().mkdirs();
        // For example, two paths give directories: followed by two "- path" items.
        Files.write(config.toPath(), ("directories:\n- " + String.join("\n- ", dirs)).getBytes());
    }

    @Test
    public void enablesStartupPluginsAndLeavesPostworldOnes() throws Exception {
        // Late has no load key, so its description defaults to POSTWORLD and it stays disabled.
        configure(dir("Early", PROBE + "\nload: STARTUP\npermissions:\n  early.a: {}\n  early.b: {}"), dir("Late", PROBE));
        pm.enablePlugin(plugin);
        assertTrue(pm.isPluginEnabled(pm.getPlugin("Early")));
        assertNotNull(pm.getPlugin("Late"));
        assertFalse(pm.isPluginEnabled(pm.getPlugin("Late")));
        assertThrows(IllegalArgumentException.class, () -> pm.addPermission(new Permission("early.b")));
    }

    @Test
    public void listsCanonicalPathsOfConfiguredFolders() throws Exception {
        // The folder b need not exist: getCanonicalFile resolves a/.. anyway, so the expected
        // entry is root/b.
        configure(tmp.getRoot() + "/a/../b");
        List<String> said = new ArrayList<>();
        // The plugin is never enabled here, so the test expects config.yml to be read when the
        // command runs.
        assertTrue(plugin.onCommand(said::add, new Command("dlp.list"), "dlp.list", new String[0]));
        assertEquals(Arrays.asList("Currently registred directories: ", "  - " + new File(tmp.getRoot().getCanonicalFile(), "b")), said);
        assertFalse(plugin.onCommand(said::add, new Command("other"), "other", new String[0]));
    }

    @Test
    public void logsEachFailureAndGoesOnWithTheNextFolder() throws Exception {
        // Taken first so that Twice's twice.a collides.
        pm.addPermission(new Permission("twice.a"));
        // One folder per failure: no plugin.yml, unknown main, missing dependency, permission
        // clash, throwing onEnable; Good comes last to show loading goes on.
        configure(dir("Empty", null), dir("NoMain", "main: no.Such"), dir("NoDep", PROBE + "\ndepend: [Nope]"),
                dir("Twice", PROBE + "\nload: STARTUP\npermissions:\n  twice.a: {}\n  twice.b: {}"),
                dir("Broken", "main: " + Broken.class.getName() + "\nload: STARTUP"), dir("Good", PROBE));
        pm.enablePlugin(plugin);
        handler.flush();
        for (String message : Arrays.asList("Cannot load plugin description: ", "Cannot load plugin: ", "Cannot load plugin dependencies: ",
                "Twice v1 tried to register permission 'twice.a'", "boom loading Broken v1 (Is it up to date?)")) {
            assertTrue(message, out.toString().contains(message));
        }
        // twice.b was still registered after twice.a clashed.
        assertThrows(IllegalArgumentException.class, () -> pm.addPermission(new Permission("twice.b")));
        assertNotNull(pm.getPlugin("Good"));
    }

    @Test
    public void directoryLoaderRejectsWhatIsNoPluginFolder() throws Exception {
        DirectoryPluginLoader loader = new DirectoryPluginLoader(Bukkit.getServer());
        File file = tmp.newFile();
        for (File notFolder : new File[]{null, file}) {
            assertEquals("This loader accepts only directories", assertThrows(InvalidPluginException.class, () -> loader.loadPlugin(notFolder)).getMessage());
        }
        // A plain file, a folder without plugin.yml and an unclosed YAML sequence each give
        // InvalidDescriptionException.
        assertThrows(InvalidDescriptionException.class, () -> loader.getPluginDescription(file));
        assertThrows(InvalidDescriptionException.class, () -> loader.getPluginDescription(tmp.newFolder()));
        assertThrows(InvalidDescriptionException.class, () -> loader.getPluginDescription(new File(dir("Bad", "main: ["))));
    }
}
