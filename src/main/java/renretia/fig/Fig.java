package renretia.fig;

import java.util.Map;

/**
 * The configuration tree, held as nested maps of section names to sections or values.
 */
public class Fig {

    private final Map<String, Object> root;

    public Fig(Map<String, Object> root) {
        this.root = root;
    }

    /**
     * Walks the path from the root and gives the Config there, or null when a step is missing.
     */
    public Config get(String[] path) {
        Config config = new Config(root);
        for (String key : path) {
            config = config.value(key);
            if (config == null) {
                return null;
            }
        }
        return config;
    }
}
