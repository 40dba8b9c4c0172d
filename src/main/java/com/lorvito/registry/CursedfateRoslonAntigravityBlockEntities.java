/*
 * Deferred register holding one block entity type, bound to the EVENT_HORIZON block. The supplier
 * runs only when registry events fire, and its EVENT_HORIZON.get() needs that block to be
 * registered by then.
 */
package com.lorvito.registry;

import com.lorvito.block.entity.EventHorizonBlockEntity;
import com.lorvito.init.CursedfateRoslonAntigravityModBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class CursedfateRoslonAntigravityBlockEntities {
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "lorvito");
	public static final RegistryObject<BlockEntityType<EventHorizonBlockEntity>> EVENT_HORIZON = REGISTRY.register("event_horizon",
			() -> BlockEntityType.Builder.m_155273_(EventHorizonBlockEntity::new, CursedfateRoslonAntigravityModBlocks.EVENT_HORIZON.get()).m_58966_(null));
}
