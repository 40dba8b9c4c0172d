// Stand-in for Minecraft's client: its texture manager, resources, block renderer and camera.
package net.minecraft.client;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
	private static Minecraft instance;
	private final ResourceManager resourceManager = new ResourceManager();
	private final TextureManager textureManager = new TextureManager(resourceManager);
	private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
	/** gameRenderer */
	public final GameRenderer f_91063_ = new GameRenderer();

	/** getInstance */
	public static Minecraft m_91087_() {
		// Made lazily on the first call here; in Minecraft the instance is set when the client
		// starts, and this getter never makes one.
		if (instance == null)
			instance = new Minecraft();
		return instance;
	}

	/** getTextureManager */
	public TextureManager m_91097_() {
		return textureManager;
	}

	/** getResourceManager */
	public ResourceManager m_91098_() {
		return resourceManager;
	}

	/** getBlockRenderer */
	public BlockRenderDispatcher m_91289_() {
		return blockRenderer;
	}
}
