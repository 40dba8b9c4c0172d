/*
 * Mod entry point for the "lorvito" namespace. Its constructor takes the mod event bus and
 * attaches five deferred registers to it: sounds, blocks, block entity types, entity types and mob
 * effects. The registers are filled when the loader later fires its registry events, not during
 * this call.
 */
package com.lorvito;

import com.lorvito.init.CursedfateRoslonAntigravityModBlocks;
import com.lorvito.init.CursedfateRoslonAntigravityModEntities;
import com.lorvito.init.CursedfateRoslonAntigravityModMobEffects;
import com.lorvito.init.CursedfateRoslonAntigravityModSounds;
import com.lorvito.registry.CursedfateRoslonAntigravityBlockEntities;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("lorvito")
public class CursedfateRoslonAntigravityMod {
	public static final String MODID = "lorvito";

	public CursedfateRoslonAntigravityMod() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		// Blocks come before block entities, since the block entity type is built on the
		// event_horizon block.
		CursedfateRoslonAntigravityModSounds.REGISTRY.register(bus);
		CursedfateRoslonAntigravityModBlocks.REGISTRY.register(bus);
		CursedfateRoslonAntigravityBlockEntities.REGISTRY.register(bus);
		CursedfateRoslonAntigravityModEntities.REGISTRY.register(bus);
		CursedfateRoslonAntigravityModMobEffects.REGISTRY.register(bus);
	}
}
