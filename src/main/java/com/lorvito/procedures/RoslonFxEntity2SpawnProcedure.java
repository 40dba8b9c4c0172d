/*
 * Creates the zone entity registered as lorvito:roslon_fx_entity_2 at the caster's position and
 * stores every setting the tick procedure reads into its persistent data. It records the new
 * zone's UUID on the caster and then adds the zone to the server level. Counts, sizes and
 * intervals are clamped as they are written, and anything other than a server level returns
 * without spawning.
 */
package com.lorvito.procedures;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

public class RoslonFxEntity2SpawnProcedure {
	/**
	 * Looked up in the Forge entity registry on every call; if nothing is registered under this
	 * id, nothing spawns.
	 */
	private static final ResourceLocation FX_ENTITY_ID = new ResourceLocation("lorvito", "roslon_fx_entity_2");
	public static final int MODE_NORMAL = 0;
	/**
	 * Must equal the tick procedure's private mode values; this one selects the one-shot crack
	 * path.
	 */
	public static final int MODE_CHANT = 1;
	/**
	 * Stored on the caster and pointing at the zone spawned most recently; each spawn overwrites
	 * it.
	 */
	private static final String NBT_CASTER_ACTIVE_UUID = "AntiGravMassZoneEntityUUID";

	public static void execute(LevelAccessor world, Entity caster, int mode,
			double radiusXZ,
			double safeRadius,
			int yMin,
			int yMax,
			int lifetimeTicks,
			double baseDamage,
			double tickDamage,
			int cycleCount,
			int cycleInterval,
			double pushDown,
			int terrainInterval,
			int terrainPoints,
			int craterDepth,
			double maxHardness,
			int crackArms,
			int crackLength,
			int crackHalfWidth,
			int crackDepth,
			String photonId) {
		if (caster == null)
			return;
		// A client level, or an accessor that is not a Level, returns without doing anything.
		if (world instanceof Level _lvl) {
			if (_lvl.m_5776_())
				return;
			if (!(_lvl instanceof ServerLevel _level))
				return;
			EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(FX_ENTITY_ID);
			if (type == null)
				return;
			Entity fx = type.m_20615_(_level);
			if (fx == null)
				return;
			// Placed at the caster with zero rotation; the tick procedure snaps it back to the
			// caster on every call anyway.
			fx.m_7678_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_(), 0, 0);
			UUID casterUuid = caster.m_20148_();
			fx.getPersistentData().m_128405_("AntiGravMassZoneMode", mode);
			fx.getPersistentData().m_128359_("AntiGravMassZoneCasterUUID", casterUuid != null ? casterUuid.toString() : "");
			fx.getPersistentData().m_128405_("AntiGravMassZoneAge", 0);
			fx.getPersistentData().m_128347_("AntiGravMassZoneRadiusXZ", radiusXZ);
			fx.getPersistentData().m_128347_("AntiGravMassZoneSafeRadius", safeRadius);
			fx.getPersistentData().m_128405_("AntiGravMassZoneYMin", yMin);
			fx.getPersistentData().m_128405_("AntiGravMassZoneYMax", yMax);
			// Lifetime, intervals and sizes are clamped to at least 1, and cycle count and half
			// width to at least 0. Radii, the Y window, damage, pushDown and hardness are stored
			// unclamped.
			fx.getPersistentData().m_128405_("AntiGravMassZoneMaxLife", Math.max(1, lifetimeTicks));
			fx.getPersistentData().m_128347_("AntiGravMassZoneBaseDamage", baseDamage);
			fx.getPersistentData().m_128347_("AntiGravMassZoneTickDamage", tickDamage);
			fx.getPersistentData().m_128405_("AntiGravMassZoneCycleCount", Math.max(0, cycleCount));
			fx.getPersistentData().m_128405_("AntiGravMassZoneCycleInterval", Math.max(1, cycleInterval));
			// The timer starts at one full interval, so the first cycle hit comes at age
			// interval-1.
			fx.getPersistentData().m_128405_("AntiGravMassZoneCycleTimer", Math.max(1, cycleInterval));
			fx.getPersistentData().m_128405_("AntiGravMassZoneCyclesDone", 0);
			fx.getPersistentData().m_128347_("AntiGravMassZonePushDown", pushDown);
			fx.getPersistentData().m_128405_("AntiGravMassZoneTerrainInterval", Math.max(1, terrainInterval));
			fx.getPersistentData().m_128405_("AntiGravMassZoneTerrainTimer", Math.max(1, terrainInterval));
			fx.getPersistentData().m_128405_("AntiGravMassZoneTerrainPoints", Math.max(1, terrainPoints));
			fx.getPersistentData().m_128405_("AntiGravMassZoneCraterDepth", Math.max(1, craterDepth));
			fx.getPersistentData().m_128347_("AntiGravMassZoneMaxHardness", maxHardness);
			fx.getPersistentData().m_128405_("AntiGravMassZoneCrackArms", Math.max(1, crackArms));
			fx.getPersistentData().m_128405_("AntiGravMassZoneCrackLength", Math.max(1, crackLength));
			fx.getPersistentData().m_128405_("AntiGravMassZoneCrackHalfWidth", Math.max(0, crackHalfWidth));
			fx.getPersistentData().m_128405_("AntiGravMassZoneCrackDepth", Math.max(1, crackDepth));
			// Both once-only flags start false, so the chant impulse and the photon command run on
			// the first tick.
			fx.getPersistentData().m_128379_("AntiGravMassZoneChantDone", false);
			fx.getPersistentData().m_128359_("AntiGravMassZonePhotonId", photonId != null ? photonId : "");
			fx.getPersistentData().m_128379_("AntiGravMassZonePhotonApplied", false);
			// Written before the zone is added to the level, using the UUID the created entity
			// already has.
			caster.getPersistentData().m_128359_(NBT_CASTER_ACTIVE_UUID, fx.m_20148_().toString());
			_level.m_7967_(fx);
		}
	}
}
