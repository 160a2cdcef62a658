// Stand-in of Fabric Loader's FabricLoader: the loader of the stand-in game, set up by its start.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
	private static FabricLoader instance;
	private final Path gameDir;

	public FabricLoader(Path gameDir) { this.gameDir = gameDir; instance = this; }

	public static FabricLoader getInstance() { return instance; }

	/** The stand-in runs with intermediary names and holds no mappings: every name maps to itself. */
	public MappingResolver getMappingResolver() {
		return new MappingResolver() {
			@Override public String mapClassName(String namespace, String name) { return name; }
			@Override public String mapMethodName(String namespace, String owner, String name, String descriptor) { return name; }
			@Override public String mapFieldName(String namespace, String owner, String name, String descriptor) { return name; }
		};
	}

	public Path getConfigDir() { return gameDir.resolve("config"); }
}
