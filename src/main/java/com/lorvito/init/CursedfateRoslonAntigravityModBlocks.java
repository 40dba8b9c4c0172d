/*
 * Registers three blocks under the "lorvito" namespace through a Forge DeferredRegister. The
 * suppliers build each block lazily at registry time, and each RegistryObject can only be resolved
 * with get() after REGISTRY has been attached to the mod event bus and registration has run.
 */
package com.lorvito.init;

import com.lorvito.block.BlockDomainFXDisabledBlock;
import com.lorvito.block.EventHorizonBlock;
import com.lorvito.block.TestblockBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class CursedfateRoslonAntigravityModBlocks {
	public static final DeferredRegister<Block> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCKS, "lorvito");
	public static final RegistryObject<Block> TESTBLOCK = REGISTRY.register("testblock", () -> new TestblockBlock());
	public static final RegistryObject<Block> BLOCK_DOMAIN_FX_DISABLED = REGISTRY.register("block_domain_fx_disabled", () -> new BlockDomainFXDisabledBlock());
	public static final RegistryObject<Block> EVENT_HORIZON = REGISTRY.register("event_horizon", () -> new EventHorizonBlock());
}
