// Stand-in for Fabric Loader's FabricLoader: the config folder is config/ under the working folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
	Path getConfigDir();

	static FabricLoader getInstance() {
		return () -> Path.of("config").toAbsolutePath();
	}
}
