// Stand-in for Minecraft's TextureManager: textures by location, in the map field the mod reflects on.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager {
	/** byPath */
	private final Map<ResourceLocation, AbstractTexture> f_118464_ = new HashMap<>();
	private final ResourceManager resourceManager;

	public TextureManager(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	/**
	 * Unknown location gives null; Minecraft registers and loads a SimpleTexture for it.
	 */
	public AbstractTexture getTexture(ResourceLocation location) {
		return f_118464_.get(location);
	}

	/** release */
	public void m_118513_(ResourceLocation location) {
		AbstractTexture texture = f_118464_.remove(location);
		if (texture != null)
			texture.close();
	}

	/** register: a texture that fails to load stays registered but unloaded */
	public void m_118495_(ResourceLocation location, AbstractTexture texture) {
		f_118464_.put(location, texture);
		try {
			texture.m_6704_(resourceManager);
		} catch (IOException e) {
			System.err.println("Failed to load texture " + location + ": " + e);
		}
	}
}
