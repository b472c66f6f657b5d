package app.feed.config.v3;

import com.google.gson.annotations.SerializedName;

/**
 * Top of the module configuration: a version string plus the ModuleSources block.
 */
public class ModuleConfig {

	public ModuleConfig() {

	}

	@SerializedName("version")
	public String version;

	@SerializedName("module")
	public ModuleSources module;

}
