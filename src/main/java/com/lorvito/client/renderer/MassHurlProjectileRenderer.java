/*
 * Draws the mass hurl projectile as the block model of whatever block state the entity reports,
 * then hands off to the base entity renderer. When the entity reports no state, nothing is drawn.
 */
package com.lorvito.client.renderer;

import com.lorvito.entity.MassHurlProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class MassHurlProjectileRenderer extends EntityRenderer<MassHurlProjectileEntity> {

	public MassHurlProjectileRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
	}

	@Override
	public void m_7392_(MassHurlProjectileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		BlockState state = entity.getRenderedBlockState();
		// Returning here also skips the base renderer's own drawing.
		if (state == null) return;

		poseStack.m_85836_();
		// Centre the block model horizontally on the entity; no rotation or extra scaling.
		poseStack.m_85837_(-0.5, 0.0, -0.5);
		Minecraft.m_91087_().m_91289_().m_110912_(state, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
		poseStack.m_85849_();

		// The base renderer runs after the pose is restored, so the block offset does not affect
		// it.
		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	@Override
	public ResourceLocation m_5478_(MassHurlProjectileEntity entity) {
		return null;
	}
}
