package renretia.fig;

import java.util.Map;

/**
 * One node of the configuration tree: either a section of named children or a single value.
 */
public class Config {

    private final Object node;

    public Config(Object node) {
        this.node = node;
    }

    public boolean has(String key) {
        return node instanceof Map && ((Map<?, ?>) node).containsKey(key);
    }

    /**
     * The child under key, or null when this node is not a section or has no such child.
     */
    public Config value(String key) {
        return has(key) ? new Config(((Map<?, ?>) node).get(key)) : null;
    }

    public String as_string() {
        return String.valueOf(node);
    }

    public int as_int() {
        return Integer.parseInt(as_string());
    }
}
