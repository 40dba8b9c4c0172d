// Stand-in for Minecraft's RenderType: one type per texture.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
	private static final Map<ResourceLocation, RenderType> BY_TEXTURE = new HashMap<>();
	private RenderType(ResourceLocation texture) {
	}

	/** A type drawing the given texture. */
	public static RenderType m_110458_(ResourceLocation texture) {
		return BY_TEXTURE.computeIfAbsent(texture, RenderType::new);
	}
}
