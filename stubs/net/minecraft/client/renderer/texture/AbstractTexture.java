// Stand-in for Minecraft's AbstractTexture.
package net.minecraft.client.renderer.texture;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture implements AutoCloseable {
	/** load */
	public abstract void m_6704_(ResourceManager manager) throws IOException;

	/** Frees the texture's GPU memory; there is none here. */
	@Override
	public void close() {
	}
}
