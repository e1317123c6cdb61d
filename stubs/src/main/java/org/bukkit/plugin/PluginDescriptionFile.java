// Stand-in for the game server's API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in) {
        yaml = new Yaml().load(in);
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    /** A section of plugin.yml such as commands or permissions: each name with its settings. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getMap(String section) {
        Object value = yaml.get(section);
        return value instanceof Map ? (Map<String, Map<String, Object>>) value : Collections.emptyMap();
    }
}
