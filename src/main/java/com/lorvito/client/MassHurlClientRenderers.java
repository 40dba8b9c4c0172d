/*
 * Client-side handler on the mod event bus that links the mass hurl projectile entity type and the
 * event horizon block entity type to their renderers when Forge fires the renderer registration
 * event.
 */
package com.lorvito.client;

import com.lorvito.client.renderer.EventHorizonBlockRenderer;
import com.lorvito.client.renderer.MassHurlProjectileRenderer;
import com.lorvito.init.CursedfateRoslonAntigravityModEntities;
import com.lorvito.registry.CursedfateRoslonAntigravityBlockEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class MassHurlClientRenderers {

	/**
	 * LOWEST priority makes this handler run after other handlers of the same event. Both registry
	 * objects are read here, so they must be registered by then.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(CursedfateRoslonAntigravityModEntities.MASS_HURL_PROJECTILE.get(), MassHurlProjectileRenderer::new);
		event.registerBlockEntityRenderer(CursedfateRoslonAntigravityBlockEntities.EVENT_HORIZON.get(), EventHorizonBlockRenderer::new);
	}
}
