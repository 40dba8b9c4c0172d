/*
 * Spawns an anti-gravity zone entity, anchored at a looked-at entity or on top of a looked-at
 * block. On the server only, execute first casts a 250-block ray for a live, pickable entity,
 * stopping at the first block, and anchors at the block position under its feet. If no such entity
 * is found, it casts for a block and anchors on that block's top face. Either way the target must
 * lie within maxRangeXZ horizontally, and the entity type must resolve from the registry. The new
 * entity's settings are written into its persistent data under the ag_ keys, with the effect id
 * picked by fxForMode.
 */
package com.lorvito.procedures;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class RoslonFxEntity1SpawnProcedure {
	/**
	 * Resolved through the Forge entity registry on each cast; if nothing is registered under this
	 * id, the cast does nothing.
	 */
	private static final ResourceLocation FX_ENTITY_ID = new ResourceLocation("lorvito", "roslon_fx_entity_1");

	/**
	 * These keys are written into the spawned entity's persistent data; anything reading them must
	 * use the same strings.
	 */
	private static final String NBT_MODE = "ag_mode";
	private static final String NBT_ANCHOR_X = "ag_ax";
	private static final String NBT_ANCHOR_Y = "ag_ay";
	private static final String NBT_ANCHOR_Z = "ag_az";
	private static final String NBT_RANGE_XZ = "ag_range_xz";
	private static final String NBT_DELAY = "ag_delay";
	private static final String NBT_BASE_DAMAGE = "ag_base_dmg";
	private static final String NBT_MAX_LIFE = "ag_max_life";
	private static final String NBT_CASTER_UUID = "ag_caster_uuid";
	private static final String NBT_CASTER_NAME = "ag_caster_name";
	private static final String NBT_PHOTON_ID = "ag_photon_id";
	private static final String NBT_PHOTON_APPLIED = "ag_photon_applied";

	private static final String FX_MODE_1 = "photon:antigrav_ability1_1";
	private static final String FX_MODE_2 = "photon:antigrav_ability1_2";
	private static final String FX_MODE_3 = "photon:antigrav_ability4_1";
	private static final String FX_MODE_4 = "photon:antigrav_ability4_2";
	private static final String FX_MODE_5 = "photon:antigrav_ability1_3";
	private static final String FX_MODE_6 = "photon:antigrav_ability4_3";
	private static final String FX_MODE_7 = "photon:antigrav_ability1_4";
	private static final String FX_MODE_8 = "photon:antigrav_ability4_4";

	/**
	 * Both ray casts use this length; maxRangeXZ is checked afterwards and only narrows reach
	 * below 250.
	 */
	private static final double CLIP_DISTANCE = 250.0;

	public static void execute(LevelAccessor world, Entity caster, int mode, double maxRangeXZ, double rangeXZ, int delayTicks, double baseDamage,
			int maxLifeTicks) {
		if (caster == null)
			return;
		if (!(world instanceof Level _lvl))
			return;
		// Client-side calls return here, so spawning happens on the server only.
		if (_lvl.m_5776_())
			return;

		if (world instanceof ServerLevel level) {
			// A looked-at entity takes priority; the zone is anchored at its feet
			{
				Entity target = raycastEntityLook(level, caster, CLIP_DISTANCE);
				// A dead target or the caster itself falls through to the block path, but a live
				// target that is too far away ends the cast without trying a block.
				if (target != null && target.m_6084_() && target != caster) {
					double dxT = target.m_20185_() - caster.m_20185_();
					double dzT = target.m_20189_() - caster.m_20189_();
					double horizontalDistT = Math.sqrt(dxT * dxT + dzT * dzT);
					if (horizontalDistT > maxRangeXZ)
						return;
					EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(FX_ENTITY_ID);
					if (type == null)
						return;
					Entity fx = type.m_20615_(level);
					if (fx == null)
						return;
					// The anchor is the block the target stands in, centred in X and Z; for feet
					// at y=64.7, ay becomes 64.
					BlockPos under = target.m_20183_();
					double ax = under.m_123341_() + 0.5;
					double ay = under.m_123342_();
					double az = under.m_123343_() + 0.5;
					fx.m_7678_(ax, ay, az, caster.m_146908_(), caster.m_146909_());
					fx.getPersistentData().m_128405_(NBT_MODE, mode);
					fx.getPersistentData().m_128347_(NBT_ANCHOR_X, ax);
					fx.getPersistentData().m_128347_(NBT_ANCHOR_Y, ay);
					fx.getPersistentData().m_128347_(NBT_ANCHOR_Z, az);
					fx.getPersistentData().m_128347_(NBT_RANGE_XZ, rangeXZ);
					// Delay is clamped to at least 0 and life to at least 1, so negative or zero
					// inputs never reach the entity.
					fx.getPersistentData().m_128405_(NBT_DELAY, Math.max(0, delayTicks));
					fx.getPersistentData().m_128347_(NBT_BASE_DAMAGE, baseDamage);
					fx.getPersistentData().m_128405_(NBT_MAX_LIFE, Math.max(1, maxLifeTicks));
					UUID casterUuid = caster.m_20148_();
					// A null UUID is stored as an empty string.
					fx.getPersistentData().m_128359_(NBT_CASTER_UUID, casterUuid != null ? casterUuid.toString() : "");
					fx.getPersistentData().m_128359_(NBT_CASTER_NAME, caster.m_5446_().getString());
					fx.getPersistentData().m_128359_(NBT_PHOTON_ID, fxForMode(mode));
					fx.getPersistentData().m_128379_(NBT_PHOTON_APPLIED, false);
					level.m_7967_(fx);
					return;
				}
			}
			// Otherwise the zone is anchored on top of the looked-at block
			BlockHitResult bhr = clipBlockLook(level, caster, CLIP_DISTANCE);
			if (bhr == null || bhr.m_6662_() != HitResult.Type.BLOCK)
				return;
			BlockPos hit = bhr.m_82425_();
			if (hit == null)
				return;
			// This is the same horizontal check as the entity path, measured to the centre of the
			// hit block.
			double dx = hit.m_123341_() + 0.5 - caster.m_20185_();
			double dz = hit.m_123343_() + 0.5 - caster.m_20189_();
			double horizontalDist = Math.sqrt(dx * dx + dz * dz);
			if (horizontalDist > maxRangeXZ)
				return;
			EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(FX_ENTITY_ID);
			if (type == null)
				return;
			Entity fx = type.m_20615_(level);
			if (fx == null)
				return;
			double ax = hit.m_123341_() + 0.5;
			// Adding 1.0 puts the anchor on the hit block's top face, unlike the entity path,
			// which keeps the feet block's own Y.
			double ay = hit.m_123342_() + 1.0;
			double az = hit.m_123343_() + 0.5;
			fx.m_7678_(ax, ay, az, caster.m_146908_(), caster.m_146909_());
			fx.getPersistentData().m_128405_(NBT_MODE, mode);
			fx.getPersistentData().m_128347_(NBT_ANCHOR_X, ax);
			fx.getPersistentData().m_128347_(NBT_ANCHOR_Y, ay);
			fx.getPersistentData().m_128347_(NBT_ANCHOR_Z, az);
			fx.getPersistentData().m_128347_(NBT_RANGE_XZ, rangeXZ);
			fx.getPersistentData().m_128405_(NBT_DELAY, Math.max(0, delayTicks));
			fx.getPersistentData().m_128347_(NBT_BASE_DAMAGE, baseDamage);
			fx.getPersistentData().m_128405_(NBT_MAX_LIFE, Math.max(1, maxLifeTicks));
			UUID casterUuid = caster.m_20148_();
			fx.getPersistentData().m_128359_(NBT_CASTER_UUID, casterUuid != null ? casterUuid.toString() : "");
			fx.getPersistentData().m_128359_(NBT_CASTER_NAME, caster.m_5446_().getString());
			fx.getPersistentData().m_128359_(NBT_PHOTON_ID, fxForMode(mode));
			fx.getPersistentData().m_128379_(NBT_PHOTON_APPLIED, false);
			level.m_7967_(fx);
		}
	}

	/**
	 * Modes 1 to 8 map to fixed effect ids; any other mode stores an empty id.
	 */
	private static String fxForMode(int mode) {
		return switch (mode) {
		case 1 -> FX_MODE_1;
		case 2 -> FX_MODE_2;
		case 3 -> FX_MODE_3;
		case 4 -> FX_MODE_4;
		case 5 -> FX_MODE_5;
		case 6 -> FX_MODE_6;
		case 7 -> FX_MODE_7;
		case 8 -> FX_MODE_8;
		default -> "";
		};
	}

	private static BlockHitResult clipBlockLook(ServerLevel level, Entity caster, double clipDistance) {
		Vec3 eye = caster.m_20299_(1.0F);
		// The view vector is taken at partial tick 1.0, matching the eye-position call above.
		Vec3 look = caster.m_20252_(1.0F);
		Vec3 end = eye.m_82520_(look.f_82479_ * clipDistance, look.f_82480_ * clipDistance, look.f_82481_ * clipDistance);
		ClipContext ctx = new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, caster);
		return level.m_45547_(ctx);
	}

	private static Entity raycastEntityLook(ServerLevel level, Entity caster, double maxDistance) {
		Vec3 eye = caster.m_20299_(1.0F);
		Vec3 look = caster.m_20252_(1.0F);
		// The ray ends at the first block on the look line (or at full distance on a miss), so an
		// entity behind a wall is not picked.
		Vec3 end = clipBlockLook(level, caster, maxDistance).m_82450_();
		// The search box is the caster's bounding box swept along the full look vector and grown
		// by 1 in every direction; hits must also meet the eye-to-end segment.
		AABB box = caster.m_20191_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.0);
		// Keeps live, pickable entities other than the caster; the nearest hit along the segment
		// is returned.
		EntityHitResult ehr = ProjectileUtil.m_37304_(level, caster, eye, end, box,
				e -> e != null && e.m_6084_() && e.m_6087_() && e != caster);
		return ehr != null ? ehr.m_82443_() : null;
	}
}
