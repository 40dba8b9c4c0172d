package com.lorvito.client.renderer;

import com.lorvito.entity.RoslonFxEntity2Entity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws nothing of its own; the entity is seen through the Photon effect its tick procedure starts.
 */
public class RoslonFxEntity2Renderer extends EntityRenderer<RoslonFxEntity2Entity> {
	public RoslonFxEntity2Renderer(EntityRendererProvider.Context context) {
		super(context);
	}

	/**
	 * Returns null because nothing of the entity is drawn with a texture; only its Photon effect
	 * is seen.
	 */
	@Override
	public ResourceLocation m_5478_(RoslonFxEntity2Entity entity) {
		return null;
	}
}
