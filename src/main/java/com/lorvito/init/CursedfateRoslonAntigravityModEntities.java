/*
 * Declares three entity types under "lorvito" and subscribes to two mod-bus lifecycle events.
 * Common setup runs each FX entity's init, and attribute creation gives the two FX types their
 * attribute sets.
 */
package com.lorvito.init;

import com.lorvito.entity.MassHurlProjectileEntity;
import com.lorvito.entity.RoslonFxEntity1Entity;
import com.lorvito.entity.RoslonFxEntity2Entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class CursedfateRoslonAntigravityModEntities {
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "lorvito");
	/**
	 * The two FX types share identical settings: MONSTER category, velocity updates, tracking
	 * range 64, an update interval of 3 ticks and a custom client factory.
	 */
	public static final RegistryObject<EntityType<RoslonFxEntity1Entity>> ROSLON_FX_ENTITY_1 = register("roslon_fx_entity_1",
			EntityType.Builder.<RoslonFxEntity1Entity>m_20704_(RoslonFxEntity1Entity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true)
					.setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(RoslonFxEntity1Entity::new).m_20719_().m_20699_(0.2f, 0.2f));
	public static final RegistryObject<EntityType<RoslonFxEntity2Entity>> ROSLON_FX_ENTITY_2 = register("roslon_fx_entity_2",
			EntityType.Builder.<RoslonFxEntity2Entity>m_20704_(RoslonFxEntity2Entity::new, MobCategory.MONSTER).setShouldReceiveVelocityUpdates(true)
					.setTrackingRange(64).setUpdateInterval(3).setCustomClientFactory(RoslonFxEntity2Entity::new).m_20719_().m_20699_(0.2f, 0.2f));
	/**
	 * With an update interval of 1 the projectile is synced every tick instead of every third, and
	 * it has no custom client factory.
	 */
	public static final RegistryObject<EntityType<MassHurlProjectileEntity>> MASS_HURL_PROJECTILE = register("mass_hurl_projectile",
			EntityType.Builder.<MassHurlProjectileEntity>m_20704_(MassHurlProjectileEntity::new, MobCategory.MISC).setShouldReceiveVelocityUpdates(true)
					.setTrackingRange(64).setUpdateInterval(1).m_20699_(0.9f, 0.9f));

	/**
	 * The builder is only finished inside the supplier, so the type is built at registration time,
	 * with the same name used both as the registry key and as the builder argument.
	 */
	private static <T extends Entity> RegistryObject<EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
		return REGISTRY.register(registryname, () -> entityTypeBuilder.m_20712_(registryname));
	}

	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		// Setup events can run in parallel across mods, so enqueueWork defers both init calls to
		// the main thread.
		event.enqueueWork(() -> {
			RoslonFxEntity1Entity.init();
			RoslonFxEntity2Entity.init();
		});
	}

	/**
	 * Only the two FX types receive attribute sets here; MASS_HURL_PROJECTILE is not given one.
	 */
	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		event.put(ROSLON_FX_ENTITY_1.get(), RoslonFxEntity1Entity.createAttributes().m_22265_());
		event.put(ROSLON_FX_ENTITY_2.get(), RoslonFxEntity2Entity.createAttributes().m_22265_());
	}
}
