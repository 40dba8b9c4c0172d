package com.lorvito.client.renderer;

import com.lorvito.entity.RoslonFxEntity1Entity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws nothing of its own; the entity is seen through the Photon effect its tick procedure starts.
 */
public class RoslonFxEntity1Renderer extends EntityRenderer<RoslonFxEntity1Entity> {
	public RoslonFxEntity1Renderer(EntityRendererProvider.Context context) {
		super(context);
	}

	/**
	 * Returns null because nothing of the entity is drawn with a texture; only its Photon effect
	 * is seen.
	 */
	@Override
	public ResourceLocation m_5478_(RoslonFxEntity1Entity entity) {
		return null;
	}
}
