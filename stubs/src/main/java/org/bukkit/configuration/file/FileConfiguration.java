// Stand-in for the game server's API: settings as nested maps, read by dotted paths, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    private final Options options = new Options();
    private FileConfiguration defaults;

    /** The value at a dotted path, else the defaults' value, else null. */
    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : String.valueOf(value);
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public Options options() {
        return options;
    }

    /** Writes the values as YAML; with copyDefaults the defaults' missing keys are written too. */
    public void save(File file) throws IOException {
        if (options.copyDefaults && defaults != null)
            merge(values, defaults.values);
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
            new Yaml(dumper).dump(values, out);
        }
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object mine = into.get(entry.getKey());
            if (mine instanceof Map && entry.getValue() instanceof Map)
                merge((Map<String, Object>) mine, (Map<String, Object>) entry.getValue());
            else if (mine == null)
                into.put(entry.getKey(), entry.getValue());
        }
    }

    /** How save treats the defaults and the header. */
    public static class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean copy) {
            copyDefaults = copy;
            return this;
        }

        /**
         * The flag is ignored here; the server's class copies the defaults' header into the saved
         * file.
         */
        public Options copyHeader(boolean copy) {
            return this;
        }
    }
}
