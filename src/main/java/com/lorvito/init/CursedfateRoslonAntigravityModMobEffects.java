/*
 * Registers two mob effects under "lorvito" through a DeferredRegister, which constructs each
 * effect lazily when the registry event fires. The entries are only usable through get() after
 * registration has run.
 */
package com.lorvito.init;

import com.lorvito.potion.SingularityFxControllerMobEffect;
import com.lorvito.potion.SingularityMobEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class CursedfateRoslonAntigravityModMobEffects {
	public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "lorvito");
	/**
	 * Both suppliers return a new instance, and the registry keeps one instance per name for the
	 * whole game.
	 */
	public static final RegistryObject<MobEffect> SINGULARITY = REGISTRY.register("singularity", () -> new SingularityMobEffect());
	public static final RegistryObject<MobEffect> SINGULARITY_FX_CONTROLLER = REGISTRY.register("singularity_fx_controller", () -> new SingularityFxControllerMobEffect());
}
