// Stand-in of Fabric Loader's MappingResolver: maps names between namespaces.
package net.fabricmc.loader.api;

public interface MappingResolver {
	String mapClassName(String namespace, String name);
	String mapMethodName(String namespace, String owner, String name, String descriptor);
	String mapFieldName(String namespace, String owner, String name, String descriptor);
}
