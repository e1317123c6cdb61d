// Stand-in for the game server's API: a configuration read from YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** A missing file loads empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists())
            return new YamlConfiguration();
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(in);
        } catch (IOException e) {
            // A read error throws here; the server's class logs it and returns an empty
            // configuration.
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(Reader in) {
        YamlConfiguration config = new YamlConfiguration();
        Object loaded = new Yaml().load(in);
        if (loaded instanceof Map)
            config.values.putAll((Map<String, Object>) loaded);
        return config;
    }
}
