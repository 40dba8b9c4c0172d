/*
 * Client-only subscriber that binds renderer factories to the two FX entity types during renderer
 * registration. Marking it Dist.CLIENT keeps these renderer classes off dedicated servers, and the
 * mass-hurl projectile gets no renderer here.
 */
package com.lorvito.init;

import com.lorvito.client.renderer.RoslonFxEntity1Renderer;
import com.lorvito.client.renderer.RoslonFxEntity2Renderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CursedfateRoslonAntigravityModEntityRenderers {
	@SubscribeEvent
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(CursedfateRoslonAntigravityModEntities.ROSLON_FX_ENTITY_1.get(), RoslonFxEntity1Renderer::new);
		event.registerEntityRenderer(CursedfateRoslonAntigravityModEntities.ROSLON_FX_ENTITY_2.get(), RoslonFxEntity2Renderer::new);
	}
}
