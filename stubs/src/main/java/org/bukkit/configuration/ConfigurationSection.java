// Stand-in for Paper's ConfigurationSection, over what SnakeYAML read.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ConfigurationSection {

    private final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) { this.values = values; }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(key) : null;
        return value;
    }

    /**
     * Ignores deep; Bukkit then also lists nested paths.
     */
    public Set<String> getKeys(boolean deep) { return values.keySet(); }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : null;
    }

    public String getString(String path, String def) { return Objects.toString(get(path), def); }

    public List<String> getStringList(String path) {
        // Converts every element, null included; Bukkit skips elements that are neither strings
        // nor primitive wrappers.
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public boolean isList(String path) { return get(path) instanceof List; }

    public long getLong(String path, long def) { return get(path) instanceof Number number ? number.longValue() : def; }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
}
