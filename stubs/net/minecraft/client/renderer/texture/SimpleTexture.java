// Stand-in for Minecraft's SimpleTexture: a PNG read from the resources; loading fails when it is missing.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class SimpleTexture extends AbstractTexture {
	public final ResourceLocation location;
	public BufferedImage image;

	public SimpleTexture(ResourceLocation location) {
		this.location = location;
	}

	@Override
	public void m_6704_(ResourceManager manager) throws IOException {
		try (InputStream in = manager.open(location)) {
			image = ImageIO.read(in);
		}
		if (image == null)
			throw new IOException("Not a PNG: " + location);
	}
}
