// Stand-in for Minecraft's ResourceManager: resources are read from the classpath, under assets/.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
	public InputStream open(ResourceLocation location) throws IOException {
		InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream("assets/" + location.getNamespace() + "/" + location.getPath());
		if (in == null)
			throw new FileNotFoundException(location.toString());
		return in;
	}
}
