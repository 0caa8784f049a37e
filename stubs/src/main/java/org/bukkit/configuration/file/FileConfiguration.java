// Stand-in for the game server's API: only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A plug-in's config.yml: the values saved in its file, with the plug-in's bundled config.yml as
 * defaults for the keys that the file lacks.
 */
public class FileConfiguration {

	private final File file;
	private final Map<String, Object> defaults;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) throws IOException {
		this.file = file;
		this.defaults = new Yaml().load(defaults);
		if(file.exists()){
			try(InputStream in = new FileInputStream(file)){
				values.putAll(new Yaml().<Map<String, Object>>load(in));
			}
		}
	}

	public String getString(String path){
		Object value = values.containsKey(path) ? values.get(path) : defaults.get(path);
		return value == null ? null : value.toString();
	}

	public Options options(){
		return new Options();
	}

	/**
	 * Writes the saved values to the file, and the defaults too once copyDefaults is on.
	 */
	public void save() throws IOException {
		Map<String, Object> saved = new LinkedHashMap<String, Object>();
		if(copyDefaults){
			saved.putAll(defaults);
		}
		saved.putAll(values);
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = new FileWriter(file)){
			new Yaml(options).dump(saved, out);
		}
	}

	public class Options {

		public Options copyDefaults(boolean value){
			copyDefaults = value;
			return this;
		}
	}
}
