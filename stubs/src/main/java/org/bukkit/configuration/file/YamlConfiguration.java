// Stand-in for the Bukkit server API, which no registry here serves: only what the Portals plug-in
// and the stand-in server (standin.StandInServer) use.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file read by SnakeYAML, whose values are found by dotted paths such as General.Use_Portal_Effects.
 */
public class YamlConfiguration {
	private Object root;

	public void load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			root = new Yaml().load(in);
		}
	}

	private Object get(String path) {
		Object v = root;
		for (String key : path.split("\\.")) {
			if (!(v instanceof Map))
				return null;
			v = ((Map<?, ?>) v).get(key);
		}
		return v;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object v = get(path);
		return v == null ? null : v.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}
}
