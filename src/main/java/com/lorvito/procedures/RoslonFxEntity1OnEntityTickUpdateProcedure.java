/*
 * Runs a stationary area effect whose whole state lives in its entity's persistent data. Each call
 * to execute adds one to a stored age, holds the entity at a stored anchor, ends it once age
 * reaches its lifetime, and fires a mode-specific start exactly when age equals a stored delay.
 * Modes 1, 2 and 5 only apply levitation then (mode 2 adds an upward kick). Modes 3, 4, 6, 7 and 8
 * also deal a caster-boosted start hit, then run per-call handlers that push, lift or stun targets
 * and, when a game rule allows, press, carve or heap blocks, alongside a shared loop of flat
 * damage cycles. Handlers share nothing but the persistent-data keys, so a start handler must seed
 * them before its continuous handler reads them, which execute arranges within one call.
 */
package com.lorvito.procedures;

import com.lorvito.init.CursedfateRoslonAntigravityModGameRules;

import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RoslonFxEntity1OnEntityTickUpdateProcedure {
	/**
	 * Keys into the entity's persistent data. Mode, anchor, range, delay, base damage, lifetime,
	 * caster and photon id are read here but never written, apart from the anchor Y, which the
	 * sinking modes lower.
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
	// states
	private static final String NBT_AGE = "ag_age";
	/**
	 * Set true on the call where age equals delay; the shared damage loop runs only while it is
	 * set.
	 */
	private static final String NBT_TRIGGERED = "ag_trig";
	// continuous state (shared)
	private static final String NBT_CYCLES_LEFT = "ag_c_left";
	/**
	 * Stored age at which the next shared damage cycle fires; NBT_CYCLES_LEFT counts the cycles
	 * still to come.
	 */
	private static final String NBT_NEXT_TICK = "ag_next";
	/**
	 * Heap radius for mode 7; initCycles writes it for every cycling mode, but only
	 * mode7Continuous reads it.
	 */
	private static final String NBT_RADIUS = "ag_rad";
	// world destruction safety
	private static final float MAX_HARDNESS = 2.9f;
	// AoE vertical (default)
	private static final int AOE_Y_MIN_DEFAULT = -2;
	/**
	 * Vertical reach of the target box, as offsets from the anchor Y: by default from 2 below to 5
	 * above.
	 */
	private static final int AOE_Y_MAX_DEFAULT = 5;
	/**
	 * Mode 8's box reaches 14 blocks below the anchor instead of 2; mode 7 uses the same range as
	 * the default.
	 */
	private static final int AOE_Y_MIN_MODE8 = -14;
	private static final int AOE_Y_MAX_MODE8 = 5;
	private static final int AOE_Y_MIN_MODE7 = -2;
	private static final int AOE_Y_MAX_MODE7 = 5;
	// ==========================
	// MODE 1
	// ==========================
	private static final int M1_LEVITATION_DURATION = 60;
	/**
	 * Durations here are in ticks: mode 1 gives 60 ticks of levitation at amplifier 5, once, at
	 * trigger.
	 */
	private static final int M1_LEVITATION_AMP = 5;
	// ==========================
	// MODE 5
	// ==========================
	private static final int M5_LEVITATION_DURATION = 60;
	/**
	 * Same duration and amplifier as mode 1.
	 */
	private static final int M5_LEVITATION_AMP = 5;
	// ==========================
	// MODE 2
	// ==========================
	private static final int M2_LEVITATION_DURATION = 60;
	private static final int M2_LEVITATION_AMP = 6;
	/**
	 * Minimum upward speed set on trigger; a target already rising faster keeps its own speed
	 * because doMode2 takes the larger value.
	 */
	private static final double M2_UP_IMPULSE = 2.5;
	// ==========================
	// MODE 3
	// ==========================
	private static final int M3_TICK_INTERVAL = 10;
	private static final int M3_CYCLES = 6;
	private static final double M3_TICK_DAMAGE = 2.0;
	private static final double M3_DOWN_PUSH = 0.35; // pin down smoothly
	private static final boolean M3_DESTRUCTION_ENABLED = true;
	private static final int M3_PRESS_SECOND_AFTER_TICKS = 2; // press again after FX moves down
	// ==========================
	// MODE 6 (inverted cone; follows M3 tick/cycles)
	// ==========================
	private static final int M6_TICK_INTERVAL = 10;
	private static final int M6_CYCLES = 6;
	private static final double M6_TICK_DAMAGE = 2.0;
	private static final double M6_DOWN_PUSH = 0.35; // pin down smoothly
	private static final boolean M6_DESTRUCTION_ENABLED = true;
	private static final int M6_PRESS_SECOND_AFTER_TICKS = 2; // press again after FX moves down
	// ==========================
	// MODE 8 (THE PIT) - single cast, shrinking hole
	// ==========================
	private static final int M8_TICK_INTERVAL = 10;
	/**
	 * Ten flat hits of 3.0, ten ticks apart, which is a different pace from the carving below.
	 */
	private static final int M8_CYCLES = 10;
	private static final double M8_TICK_DAMAGE = 3.0;
	private static final double M8_DOWN_PUSH = 0.45; // slightly stronger
	private static final boolean M8_DESTRUCTION_ENABLED = true;
	/**
	 * The pit is 16 layers deep, counted from the effect's block Y at start. Its radius starts at
	 * 8 and loses one every 2 layers, down to a floor of 3. A layer attempt runs every 2 ticks.
	 */
	private static final int M8_MAX_DEPTH = 16;
	private static final int M8_START_RADIUS = 8;
	private static final int M8_END_RADIUS = 3;
	private static final int M8_LAYER_EVERY_TICKS = 2;
	private static final int M8_RADIUS_SHRINK_EVERY_LAYERS = 2;
	private static final int M8_RADIUS_JITTER = 1;
	// ==========================
	// MODE 7 (GRAVITY HEAP) - uplift every tick after delay; heap radius grows by 1 up to 6
	// ==========================
	private static final int M7_TICK_INTERVAL = 10;
	/**
	 * Ten flat hits of 1.0, ten ticks apart, on top of the per-call lift.
	 */
	private static final int M7_CYCLES = 10;
	private static final double M7_TICK_DAMAGE = 1.0;
	private static final int M7_LEVITATION_REFRESH_DURATION = 80; // must outlast interval
	private static final int M7_LEVITATION_AMP = 7;
	private static final double M7_UP_IMPULSE = 2.5; // hard lift impulse each tick
	private static final boolean M7_DESTRUCTION_ENABLED = true;
	/**
	 * The heap radius starts at 2 and grows by one every 12 ticks up to 6. A build runs every 2
	 * ticks and lifts at most one block per column, drawn from up to 10 blocks below the anchor.
	 * Each column's target height is (radius - ring) * 1.
	 */
	private static final int M7_HEAP_START_RADIUS = 2;
	private static final int M7_HEAP_MAX_RADIUS = 6;
	private static final int M7_HEAP_DEPTH_PULL = 10;
	private static final int M7_HEAP_LIFT = 1;
	private static final int M7_HEAP_BUILD_EVERY_TICKS = 2;
	private static final int M7_HEAP_GROW_EVERY_TICKS = 12;
	// ==========================
	// MODE 4 (plane flatten with fixed press radius and stun; multi-cycle)
	// ==========================
	private static final int M4_TICK_INTERVAL = 10;
	/**
	 * Six flat hits of 2.0, ten ticks apart, as in mode 3.
	 */
	private static final int M4_CYCLES = 6;
	private static final double M4_TICK_DAMAGE = 2.0;
	private static final double M4_DOWN_PUSH = 0.35;
	private static final boolean M4_DESTRUCTION_ENABLED = true;

	// press pacing (same as M3)
	private static final int M4_PRESS_SECOND_AFTER_TICKS = 2;
	/**
	 * Mode 4 presses this fixed radius whatever rangeXZ is, while its targeting, down-push and
	 * stun still use rangeXZ.
	 */
	private static final int M4_PRESS_RADIUS = 4;

	// ==========================
	// NBT KEYS (M3/M6 press system)
	// ==========================
	private static final String NBT_PRESS_STAGE = "ag_press_stage";
	private static final String NBT_PRESS_TIMER = "ag_press_timer";
	private static final String NBT_ANCHOR_MOVED_ONCE = "ag_anchor_moved1";

	// ==========================
	// NBT KEYS (M8)
	// ==========================
	private static final String NBT_M8_BASE_Y = "ag_m8_base_y";
	private static final String NBT_M8_LAYER = "ag_m8_layer";
	private static final String NBT_M8_NEXT_LAYER_TICK = "ag_m8_next_layer";
	private static final String NBT_M8_FINAL_ADJUSTED = "ag_m8_final_adj";

	// ==========================
	// NBT KEYS (M4)
	// ==========================
	private static final String NBT_M4_PRESS_STAGE = "ag_m4_stage";
	private static final String NBT_M4_PRESS_TIMER = "ag_m4_timer";
	private static final String NBT_M4_ANCHOR_MOVED_ONCE = "ag_m4_moved1";
	/**
	 * One step of the effect. Order matters: lifetime check, anchor lock and one-time visuals come
	 * first, then the start handler, then the continuous handler, then the shared damage loop. The
	 * start and continuous handlers therefore both run on the trigger call, in that order.
	 * Server-side only; a null entity or client level returns at once.
	 */
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		if (entity.m_9236_().m_5776_())
			return;
		if (!(entity.m_9236_() instanceof ServerLevel level))
			return;
		// An empty or malformed id gives null. That turns off caster exclusion in targeting and
		// makes damageAreaWithCasterBoost skip the start hit, since no caster can be found.
		UUID casterUuid = parseUuid(entity.getPersistentData().m_128461_(NBT_CASTER_UUID));
		// age is the count before this call. The stored value is raised at once, so helpers that
		// read NBT_AGE later in this call see age + 1.
		int age = entity.getPersistentData().m_128451_(NBT_AGE);
		entity.getPersistentData().m_128405_(NBT_AGE, age + 1);
		// A missing or non-positive lifetime becomes 1, so such an effect acts only on its first
		// call (age 0) and is ended on the next.
		int maxLife = Math.max(1, entity.getPersistentData().m_128451_(NBT_MAX_LIFE));
		// AOE expires with entity, always
		if (age >= maxLife) {
			entity.m_146870_();
			return;
		}

		// lock anchor: zero motion, then move to anchor
		double ax = entity.getPersistentData().m_128459_(NBT_ANCHOR_X);
		double ay = entity.getPersistentData().m_128459_(NBT_ANCHOR_Y);
		double az = entity.getPersistentData().m_128459_(NBT_ANCHOR_Z);
		// Re-placing at the stored anchor on every call is how the sinking modes move the effect
		// down: they lower NBT_ANCHOR_Y, and this line and their own re-placement carry it there.
		entity.m_20256_(Vec3.f_82478_);
		entity.m_6034_(ax, ay, az);

		// apply photon visuals once
		if (!entity.getPersistentData().m_128471_(NBT_PHOTON_APPLIED)) {
			// The visuals command runs at most once. The applied flag is set even when no id is
			// stored, so an id stored later is never used.
			String photonId = entity.getPersistentData().m_128461_(NBT_PHOTON_ID);
			if (photonId != null && !photonId.isEmpty()) {
				runCommandAsEntityPerm4(entity, "/photon fx " + photonId + " entity @s");
			}
			entity.getPersistentData().m_128379_(NBT_PHOTON_APPLIED, true);
		}

		int mode = entity.getPersistentData().m_128451_(NBT_MODE);
		// Negative delays clamp to 0; a missing key also gives 0, so the effect triggers on its
		// first call.
		int delay = Math.max(0, entity.getPersistentData().m_128451_(NBT_DELAY));
		double rangeXZ = entity.getPersistentData().m_128459_(NBT_RANGE_XZ);
		double baseDamage = entity.getPersistentData().m_128459_(NBT_BASE_DAMAGE);
		boolean triggered = entity.getPersistentData().m_128471_(NBT_TRIGGERED);

		// --- trigger one-shot effects exactly when age hits delay ---
		if (!triggered && age == delay) {
			// Written before the handler runs. Because the test is equality, an effect whose delay
			// is at or past its clamped lifetime never triggers: with lifetime 40 and delay 40,
			// the call at age 40 ends the entity first.
			entity.getPersistentData().m_128379_(NBT_TRIGGERED, true);
			// Mode values outside 1 to 8 match no case, so such an effect only holds its position
			// until it expires.
			switch (mode) {
				case 1 -> doMode1(level, entity, casterUuid, ax, ay, az, rangeXZ);
				case 5 -> doMode5(level, entity, casterUuid, ax, ay, az, rangeXZ);
				case 2 -> doMode2(level, entity, casterUuid, ax, ay, az, rangeXZ);

				// These start handlers seed the cycle and press state that the continuous handlers
				// read later in this same call.
				case 3 -> doMode3Start(level, entity, casterUuid, ax, ay, az, rangeXZ, baseDamage);
				case 4 -> doMode4Start(level, entity, casterUuid, ax, ay, az, rangeXZ, baseDamage);
				case 6 -> doMode6Start(level, entity, casterUuid, ax, ay, az, rangeXZ, baseDamage);
				case 8 -> doMode8Start(level, entity, casterUuid, ax, ay, az, rangeXZ, baseDamage);
				case 7 -> doMode7Start(level, entity, casterUuid, ax, ay, az, rangeXZ, baseDamage);
			}
		}

		// --- continuous modes run AFTER delay ---
		if (age >= delay) {
			// Runs on the trigger call too, after the start handler, so the first press, pit layer
			// or heap step happens on the same tick as the start hit.
			if (mode == 3) {
				mode3ContinuousFlatten(level, entity, casterUuid, rangeXZ);
			} else if (mode == 4) {
				mode4ContinuousFlatten(level, entity, casterUuid, rangeXZ);
			} else if (mode == 6) {
				mode6ContinuousInvertedCone(level, entity, casterUuid, rangeXZ);
			} else if (mode == 8) {
				mode8ContinuousShrinkingPit(level, entity, casterUuid, rangeXZ);
			} else if (mode == 7) {
				mode7Continuous(level, entity, casterUuid, ax, ay, az, rangeXZ);
			}
		}

		// --- continuous tick damage runs after delay while triggered ---
		if (entity.getPersistentData().m_128471_(NBT_TRIGGERED) && age >= delay) {
			// Modes 1, 2 and 5 have no cycles. Trace with delay 0: the trigger call sees age 0 and
			// initCycles stores next = 1 + 10 = 11. The stored age reaches 11 on the call with age
			// 10, so hits land at ages 10, 20, ... 60, as long as the lifetime lasts that long.
			if (mode == 3) {
				continuousTickDamage(level, entity, casterUuid, ax, ay, az, rangeXZ, M3_TICK_INTERVAL, M3_TICK_DAMAGE);
			} else if (mode == 4) {
				continuousTickDamage(level, entity, casterUuid, ax, ay, az, rangeXZ, M4_TICK_INTERVAL, M4_TICK_DAMAGE);
			} else if (mode == 6) {
				continuousTickDamage(level, entity, casterUuid, ax, ay, az, rangeXZ, M6_TICK_INTERVAL, M6_TICK_DAMAGE);
			} else if (mode == 7) {
				continuousTickDamage(level, entity, casterUuid, ax, ay, az, rangeXZ, M7_TICK_INTERVAL, M7_TICK_DAMAGE);
			} else if (mode == 8) {
				continuousTickDamage(level, entity, casterUuid, ax, ay, az, rangeXZ, M8_TICK_INTERVAL, M8_TICK_DAMAGE);
			}
		}
	}

	/**
	 * One-shot levitation for living targets in the box. Since mode 1 and mode 5 both get the
	 * default box height and equal effect values, doMode1 and doMode5 act the same.
	 */
	private static void doMode1(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ) {
		List<LivingEntity> targets = getLivingInArea(level, fx, casterUuid, ax, ay, az, rangeXZ, 1);
		for (LivingEntity t : targets) {
			// The last three arguments turn the ambient flag and the particles off and keep the
			// icon shown.
			t.m_7292_(new MobEffectInstance(MobEffects.f_19620_, M1_LEVITATION_DURATION, M1_LEVITATION_AMP, false, false, true));
		}
	}

	private static void doMode5(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ) {
		List<LivingEntity> targets = getLivingInArea(level, fx, casterUuid, ax, ay, az, rangeXZ, 5);
		for (LivingEntity t : targets) {
			t.m_7292_(new MobEffectInstance(MobEffects.f_19620_, M5_LEVITATION_DURATION, M5_LEVITATION_AMP, false, false, true));
		}
	}

	private static void doMode2(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ) {
		// Levitation plus a one-time upward kick for each target in the default-height box.
		List<LivingEntity> targets = getLivingInArea(level, fx, casterUuid, ax, ay, az, rangeXZ, 2);
		for (LivingEntity t : targets) {
			t.m_7292_(new MobEffectInstance(MobEffects.f_19620_, M2_LEVITATION_DURATION, M2_LEVITATION_AMP, false, false, true));
			Vec3 v = t.m_20184_();
			// Only vertical speed changes; horizontal speed is carried over.
			t.m_20334_(v.f_82479_, Math.max(v.f_82480_, M2_UP_IMPULSE), v.f_82481_);
			t.f_19864_ = true;
		}
	}

	/**
	 * Start for mode 3: the caster-boosted hit, cycle setup for the shared damage loop, and press
	 * state reset to stage 0.
	 */
	private static void doMode3Start(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ, double baseDamage) {
		damageAreaWithCasterBoost(level, fx, casterUuid, ax, ay, az, rangeXZ, 3, baseDamage);
		// A start radius of 1 is stored but unused, since only mode 7 reads NBT_RADIUS.
		initCycles(fx, M3_CYCLES, M3_TICK_INTERVAL, 1);
		// Crush handled continuously in mode3ContinuousFlatten
		fx.getPersistentData().m_128405_(NBT_PRESS_STAGE, 0);
		fx.getPersistentData().m_128405_(NBT_PRESS_TIMER, 0);
		fx.getPersistentData().m_128379_(NBT_ANCHOR_MOVED_ONCE, false);
	}

	private static void doMode4Start(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ, double baseDamage) {
		// Same start as mode 3, but it resets the mode 4 keys so the two press systems never share
		// state.
		damageAreaWithCasterBoost(level, fx, casterUuid, ax, ay, az, rangeXZ, 4, baseDamage);
		initCycles(fx, M4_CYCLES, M4_TICK_INTERVAL, 1);
		// Crush handled continuously in mode4ContinuousFlatten
		fx.getPersistentData().m_128405_(NBT_M4_PRESS_STAGE, 0);
		fx.getPersistentData().m_128405_(NBT_M4_PRESS_TIMER, 0);
		fx.getPersistentData().m_128379_(NBT_M4_ANCHOR_MOVED_ONCE, false);
	}

	private static void doMode6Start(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ, double baseDamage) {
		// Resets the same press keys as mode 3; one entity holds one mode, so the shared keys do
		// not collide.
		damageAreaWithCasterBoost(level, fx, casterUuid, ax, ay, az, rangeXZ, 6, baseDamage);
		initCycles(fx, M6_CYCLES, M6_TICK_INTERVAL, 1);
		// Crush handled continuously in mode6ContinuousInvertedCone
		fx.getPersistentData().m_128405_(NBT_PRESS_STAGE, 0);
		fx.getPersistentData().m_128405_(NBT_PRESS_TIMER, 0);
		fx.getPersistentData().m_128379_(NBT_ANCHOR_MOVED_ONCE, false);
	}

	private static void doMode8Start(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ, double baseDamage) {
		damageAreaWithCasterBoost(level, fx, casterUuid, ax, ay, az, rangeXZ, 8, baseDamage);
		// Cycle setup is for damage only; pit layers keep their own schedule in the NBT_M8 keys.
		initCycles(fx, M8_CYCLES, M8_TICK_INTERVAL, 1);
		// The FX's current block Y is the first layer of the pit.
		int baseY = fx.m_20183_().m_123342_();
		fx.getPersistentData().m_128405_(NBT_M8_BASE_Y, baseY);
		fx.getPersistentData().m_128405_(NBT_M8_LAYER, 0);
		// Set to the already-raised stored age, so mode8ContinuousShrinkingPit, which runs next in
		// this call, carves layer 0 at once.
		fx.getPersistentData().m_128405_(NBT_M8_NEXT_LAYER_TICK, fx.getPersistentData().m_128451_(NBT_AGE));
		fx.getPersistentData().m_128379_(NBT_M8_FINAL_ADJUSTED, false);
	}

	private static void doMode7Start(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ, double baseDamage) {
		// immediate damage
		damageAreaWithCasterBoost(level, fx, casterUuid, ax, ay, az, rangeXZ, 7, baseDamage);
		// Stores 2 as the starting heap radius, which mode7Continuous reads and grows.
		initCycles(fx, M7_CYCLES, M7_TICK_INTERVAL, M7_HEAP_START_RADIUS);
	}

	/**
	 * Clamps negative cycles to 0, the interval to at least 1 and the radius to at least 1. The
	 * next tick counts from the stored age, which the caller has already raised.
	 */
	private static void initCycles(Entity fx, int cycles, int interval, int startRadius) {
		fx.getPersistentData().m_128405_(NBT_CYCLES_LEFT, Math.max(0, cycles));
		fx.getPersistentData().m_128405_(NBT_NEXT_TICK, fx.getPersistentData().m_128451_(NBT_AGE) + Math.max(1, interval));
		fx.getPersistentData().m_128405_(NBT_RADIUS, Math.max(1, startRadius));
	}

	// =========================
	// CONTINUOUS: MODE 3 FLATTEN (PRESS 2 STAGES)
	// =========================
	private static void mode3ContinuousFlatten(ServerLevel level, Entity fx, UUID casterUuid, double rangeXZ) {
		// keep pinning people down
		applyDownPushInArea(level, fx, casterUuid, fx.m_20185_(), fx.m_20186_(), fx.m_20189_(), rangeXZ, M3_DOWN_PUSH, 3);
		// The down-push above runs whatever the game rule says; only block changes are gated.
		if (!isWorldDestructionAllowed(level))
			return;
		int stage = fx.getPersistentData().m_128451_(NBT_PRESS_STAGE);
		// The plane is the block layer just under the effect's block position, centred on its
		// floored x and z.
		int planeY = fx.m_20183_().m_123342_() - 1;
		BlockPos center = new BlockPos((int) Math.floor(fx.m_20185_()), planeY, (int) Math.floor(fx.m_20189_()));
		// Press radius is floor(rangeXZ), but at least 1: rangeXZ 4.7 gives 4, and 0.5 gives 1.
		int radius = Math.max(1, (int) Math.floor(rangeXZ));
		// Stage 0: first immediate press
		if (stage == 0) {
			// Chance 1.0 means every column in the disk is tried.
			pressPlaneDown(level, center, radius, 1.0f, MAX_HARDNESS);
			// move anchor down once only
			if (!fx.getPersistentData().m_128471_(NBT_ANCHOR_MOVED_ONCE)) {
				BlockPos standPos = new BlockPos((int) Math.floor(fx.m_20185_()), planeY, (int) Math.floor(fx.m_20189_()));
				// The anchor sinks by one only if the centre block of the plane is empty or
				// replaceable after the press. If that block stayed (too hard, or refused by
				// moveBlockDownOne), the anchor never sinks, because the stage moves to 1
				// regardless.
				if (isAirOrReplaceable(level, standPos)) {
					double newAy = fx.getPersistentData().m_128459_(NBT_ANCHOR_Y) - 1.0;
					fx.getPersistentData().m_128347_(NBT_ANCHOR_Y, newAy);
					fx.getPersistentData().m_128379_(NBT_ANCHOR_MOVED_ONCE, true);
					fx.m_6034_(fx.getPersistentData().m_128459_(NBT_ANCHOR_X), newAy, fx.getPersistentData().m_128459_(NBT_ANCHOR_Z));
				}
			}
			// Timer 2 is counted down on the next two calls, so the second press comes two calls
			// after the first.
			fx.getPersistentData().m_128405_(NBT_PRESS_STAGE, 1);
			fx.getPersistentData().m_128405_(NBT_PRESS_TIMER, M3_PRESS_SECOND_AFTER_TICKS);
			return;
		}
		// Stage 1: second press after a couple of ticks (when FX is lower)
		if (stage == 1) {
			int timer = fx.getPersistentData().m_128451_(NBT_PRESS_TIMER);
			timer--;
			fx.getPersistentData().m_128405_(NBT_PRESS_TIMER, timer);
			if (timer <= 0) {
				// new plane under entity after moving down
				int planeY2 = fx.m_20183_().m_123342_() - 1;
				BlockPos center2 = new BlockPos((int) Math.floor(fx.m_20185_()), planeY2, (int) Math.floor(fx.m_20189_()));
				pressPlaneDown(level, center2, radius, 0.5f, MAX_HARDNESS); // slower
				// Stage 2 matches neither branch, so from here on only the down-push continues.
				fx.getPersistentData().m_128405_(NBT_PRESS_STAGE, 2);
			}
		}
	}

	// =========================
	// CONTINUOUS: MODE 4 FLATTEN (PRESS 2 STAGES)
	// Same as M3, but presses a fixed radius and stuns targets.
	// =========================
	private static void mode4ContinuousFlatten(ServerLevel level, Entity fx, UUID casterUuid, double rangeXZ) {
		applyDownPushInArea(level, fx, casterUuid, fx.m_20185_(), fx.m_20186_(), fx.m_20189_(), rangeXZ, M4_DOWN_PUSH, 4);

		// Re-apply the 1-second stun every tick.
		List<LivingEntity> targets = getLivingInArea(level, fx, casterUuid, fx.m_20185_(), fx.m_20186_(), fx.m_20189_(), rangeXZ, 4);
		// The stun runs through a command as each target, on every call after delay, even with
		// world destruction off; the arguments give 1 second at amplifier 0 with particles hidden.
		for (LivingEntity t : targets) {
			runCommandAsEntityPerm4(t, "/effect give @s cursedfate:movement_stun 1 0 true");
		}

		if (!isWorldDestructionAllowed(level))
			return;
		int stage = fx.getPersistentData().m_128451_(NBT_M4_PRESS_STAGE);
		int planeY = fx.m_20183_().m_123342_() - 1;
		BlockPos center = new BlockPos((int) Math.floor(fx.m_20185_()), planeY, (int) Math.floor(fx.m_20189_()));
		// With the constant at 4, the disk covers 49 columns.
		int radius = Math.max(1, M4_PRESS_RADIUS);
		if (stage == 0) {
			pressPlaneDown(level, center, radius, 1.0f, MAX_HARDNESS);
			// Same one-time anchor sink as mode 3, tracked by mode 4's own flag.
			if (!fx.getPersistentData().m_128471_(NBT_M4_ANCHOR_MOVED_ONCE)) {
				BlockPos standPos = new BlockPos((int) Math.floor(fx.m_20185_()), planeY, (int) Math.floor(fx.m_20189_()));
				if (isAirOrReplaceable(level, standPos)) {
					double newAy = fx.getPersistentData().m_128459_(NBT_ANCHOR_Y) - 1.0;
					fx.getPersistentData().m_128347_(NBT_ANCHOR_Y, newAy);
					fx.getPersistentData().m_128379_(NBT_M4_ANCHOR_MOVED_ONCE, true);
					fx.m_6034_(fx.getPersistentData().m_128459_(NBT_ANCHOR_X), newAy, fx.getPersistentData().m_128459_(NBT_ANCHOR_Z));
				}
			}
			fx.getPersistentData().m_128405_(NBT_M4_PRESS_STAGE, 1);
			fx.getPersistentData().m_128405_(NBT_M4_PRESS_TIMER, M4_PRESS_SECOND_AFTER_TICKS);
			return;
		}
		if (stage == 1) {
			int timer = fx.getPersistentData().m_128451_(NBT_M4_PRESS_TIMER);
			timer--;
			fx.getPersistentData().m_128405_(NBT_M4_PRESS_TIMER, timer);
			if (timer <= 0) {
				int planeY2 = fx.m_20183_().m_123342_() - 1;
				BlockPos center2 = new BlockPos((int) Math.floor(fx.m_20185_()), planeY2, (int) Math.floor(fx.m_20189_()));
				// Second press at half chance, one layer deeper if the anchor sank, still at the
				// fixed radius.
				pressPlaneDown(level, center2, radius, 0.5f, MAX_HARDNESS);
				fx.getPersistentData().m_128405_(NBT_M4_PRESS_STAGE, 2);
			}
		}
	}

	// =========================
	// CONTINUOUS: MODE 6 (INVERTED CONE)
	// SAME timing/cycles/triggered as M3.
	// Blocks are pushed down more toward the center, like an inverted cone.
	// =========================
	private static void mode6ContinuousInvertedCone(ServerLevel level, Entity fx, UUID casterUuid, double rangeXZ) {
		applyDownPushInArea(level, fx, casterUuid, fx.m_20185_(), fx.m_20186_(), fx.m_20189_(), rangeXZ, M6_DOWN_PUSH, 6);
		if (!isWorldDestructionAllowed(level))
			return;
		int stage = fx.getPersistentData().m_128451_(NBT_PRESS_STAGE);
		int planeY = fx.m_20183_().m_123342_() - 1;
		BlockPos center = new BlockPos((int) Math.floor(fx.m_20185_()), planeY, (int) Math.floor(fx.m_20189_()));
		int radius = Math.max(1, (int) Math.floor(rangeXZ)); // same as M3
		if (stage == 0) {
			// maxExtraSteps 2 sinks the centre column by up to three blocks, tapering to one at
			// the rim; see pressConeDown.
			pressConeDown(level, center, radius, 1.0f, MAX_HARDNESS, 2);
			// anchor sink once (same as M3)
			if (!fx.getPersistentData().m_128471_(NBT_ANCHOR_MOVED_ONCE)) {
				BlockPos standPos = new BlockPos((int) Math.floor(fx.m_20185_()), planeY, (int) Math.floor(fx.m_20189_()));
				if (isAirOrReplaceable(level, standPos)) {
					double newAy = fx.getPersistentData().m_128459_(NBT_ANCHOR_Y) - 1.0;
					fx.getPersistentData().m_128347_(NBT_ANCHOR_Y, newAy);
					fx.getPersistentData().m_128379_(NBT_ANCHOR_MOVED_ONCE, true);
					fx.m_6034_(fx.getPersistentData().m_128459_(NBT_ANCHOR_X), newAy, fx.getPersistentData().m_128459_(NBT_ANCHOR_Z));
				}
			}
			fx.getPersistentData().m_128405_(NBT_PRESS_STAGE, 1);
			fx.getPersistentData().m_128405_(NBT_PRESS_TIMER, M6_PRESS_SECOND_AFTER_TICKS);
			return;
		}
		if (stage == 1) {
			int timer = fx.getPersistentData().m_128451_(NBT_PRESS_TIMER);
			timer--;
			fx.getPersistentData().m_128405_(NBT_PRESS_TIMER, timer);
			if (timer <= 0) {
				int planeY2 = fx.m_20183_().m_123342_() - 1;
				BlockPos center2 = new BlockPos((int) Math.floor(fx.m_20185_()), planeY2, (int) Math.floor(fx.m_20189_()));
				// The second cone press tries about half the columns, centred on the plane under
				// the possibly lowered position.
				pressConeDown(level, center2, radius, 0.5f, MAX_HARDNESS, 2);
				fx.getPersistentData().m_128405_(NBT_PRESS_STAGE, 2);
			}
		}
	}

	// =========================
	// CONTINUOUS: MODE 8 THE PIT
	// Every 2 ticks destroy one disk layer (shrinking).
	// =========================
	private static void mode8ContinuousShrinkingPit(ServerLevel level, Entity fx, UUID casterUuid, double rangeXZ) {
		applyDownPushInArea(level, fx, casterUuid, fx.m_20185_(), fx.m_20186_(), fx.m_20189_(), rangeXZ, M8_DOWN_PUSH, 8);
		if (!isWorldDestructionAllowed(level))
			return;
		// Layer attempts follow their own stored-age timer, separate from the damage cycles.
		int age = fx.getPersistentData().m_128451_(NBT_AGE);
		int next = fx.getPersistentData().m_128451_(NBT_M8_NEXT_LAYER_TICK);
		if (age < next)
			return;
		// The next attempt is scheduled before carving, so a failed attempt still waits 2 ticks
		// before retrying.
		fx.getPersistentData().m_128405_(NBT_M8_NEXT_LAYER_TICK, age + Math.max(1, M8_LAYER_EVERY_TICKS));
		int baseY = fx.getPersistentData().m_128451_(NBT_M8_BASE_Y);
		int layer = fx.getPersistentData().m_128451_(NBT_M8_LAYER);
		// layer counts completed layers from 0; at 16 the pit is finished and only the push and
		// damage go on.
		if (layer >= M8_MAX_DEPTH) {
			// at final layer, snap anchor to the last carved layer once
			if (!fx.getPersistentData().m_128471_(NBT_M8_FINAL_ADJUSTED)) {
				// The last carved layer is layer 15, at baseY - 15: baseY 64 gives 49. The anchor
				// Y is set to exactly that value once, whatever it had sunk to.
				int lastDestroyedY = baseY - (M8_MAX_DEPTH - 1);
				double newAy = lastDestroyedY;
				fx.getPersistentData().m_128347_(NBT_ANCHOR_Y, newAy);
				fx.m_6034_(fx.getPersistentData().m_128459_(NBT_ANCHOR_X), newAy, fx.getPersistentData().m_128459_(NBT_ANCHOR_Z));
				fx.getPersistentData().m_128379_(NBT_M8_FINAL_ADJUSTED, true);
			}
			return;
		}
		// shrink radius every N layers
		int shrinkSteps = layer / Math.max(1, M8_RADIUS_SHRINK_EVERY_LAYERS);
		int rad = Math.max(M8_END_RADIUS, M8_START_RADIUS - shrinkSteps);
		// random widening by 0 or 1
		int jitter = level.f_46441_.m_188503_(2);
		// The jitter is drawn fresh for each attempt, so the pit wall steps unevenly; the carved
		// radius is never below 3.
		int radJ = Math.max(1, rad + jitter);
		// Layer n is carved at baseY - n, centred on the effect's floored x and z, which match the
		// anchor.
		int y = baseY - layer;
		BlockPos center = new BlockPos((int) Math.floor(fx.m_20185_()), y, (int) Math.floor(fx.m_20189_()));
		carveDiskAtY(level, center, radJ, MAX_HARDNESS);
		// anchor sinks one block and the next layer starts once this layer's center is clear
		BlockPos standPos = new BlockPos((int) Math.floor(fx.m_20185_()), y, (int) Math.floor(fx.m_20189_()));
		// If the centre block survives carving (too hard or refused), the layer count and anchor
		// stay put, and the same Y is retried 2 ticks later with a new jitter.
		if (isAirOrReplaceable(level, standPos)) {
			double newAy = fx.getPersistentData().m_128459_(NBT_ANCHOR_Y) - 1.0;
			fx.getPersistentData().m_128347_(NBT_ANCHOR_Y, newAy);
			fx.m_6034_(fx.getPersistentData().m_128459_(NBT_ANCHOR_X), newAy, fx.getPersistentData().m_128459_(NBT_ANCHOR_Z));
			fx.getPersistentData().m_128405_(NBT_M8_LAYER, layer + 1);
		}
	}

	// =========================
	// CONTINUOUS: MODE 7 (GRAVITY HEAP)
	// - Uplift effect applied every tick after delay
	// - Heap builds every M7_HEAP_BUILD_EVERY_TICKS while world destruction is allowed
	// - Heap radius starts 2, increases +1 every M7_HEAP_GROW_EVERY_TICKS up to 6
	// =========================
	private static void mode7Continuous(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ) {
		int age = fx.getPersistentData().m_128451_(NBT_AGE);
		int delay = Math.max(0, fx.getPersistentData().m_128451_(NBT_DELAY));
		// Since the stored age was already raised, local is 1 on the trigger call and rises by one
		// on each call after it.
		int local = age - delay;
		if (local >= 0) {
			// Apply uplift EVERY TICK (so it doesn't drop off)
			List<LivingEntity> targets = getLivingInArea(level, fx, casterUuid, ax, ay, az, rangeXZ, 7);
			for (LivingEntity t : targets) {
				// Refreshed on each call for 80 ticks at amplifier 7, so the effect does not lapse
				// between calls.
				t.m_7292_(new MobEffectInstance(MobEffects.f_19620_, M7_LEVITATION_REFRESH_DURATION, M7_LEVITATION_AMP, false, false, true));
				// hard pull-up impulse each tick
				Vec3 v = t.m_20184_();
				t.m_20334_(v.f_82479_, Math.max(v.f_82480_, M7_UP_IMPULSE), v.f_82481_);
				t.f_19864_ = true;
			}
			if (isWorldDestructionAllowed(level)) {
				// Zero means the radius key is unset; the start handler stored 2 on the trigger
				// call.
				int currentRadius = fx.getPersistentData().m_128451_(NBT_RADIUS);
				// Zero means the radius key is unset; on the delay tick the start handler has
				// already stored the start radius.
				if (currentRadius <= 0)
					currentRadius = M7_HEAP_START_RADIUS;
				// The age read here is already incremented, so local starts at 1 and the heap grows
				// from the start radius 2 every 12 ticks until it reaches 6.
				if (local % Math.max(1, M7_HEAP_GROW_EVERY_TICKS) == 0) {
					if (currentRadius < M7_HEAP_MAX_RADIUS)
						currentRadius++;
					fx.getPersistentData().m_128405_(NBT_RADIUS, currentRadius);
				}
				// Builds on even local values, so every 2 ticks. When growth and build land on the
				// same call, such as local 12, the radius grows from 2 to 3 first and the build
				// uses 3.
				if (local % Math.max(1, M7_HEAP_BUILD_EVERY_TICKS) == 0) {
					// The heap is centred on the floored anchor, which mode 7 never moves.
					buildHeapUpturn(level, new BlockPos((int) Math.floor(ax), (int) Math.floor(ay), (int) Math.floor(az)), currentRadius, M7_HEAP_DEPTH_PULL, M7_HEAP_LIFT, MAX_HARDNESS);
				}
			}
			return;
		}
	}

	// =========================
	// CONTINUOUS TICK LOOP (shared; no caster boost)
	// =========================
	private static void continuousTickDamage(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ, int interval, double tickDamage) {
		// Shared cycle loop. It does nothing once the cycles are used up or before the scheduled
		// stored age; otherwise it reschedules, counts down, and deals flat tickDamage with no
		// caster boost. The mode is read back from storage to pick the box height.
		int age = fx.getPersistentData().m_128451_(NBT_AGE);
		int next = fx.getPersistentData().m_128451_(NBT_NEXT_TICK);
		int left = fx.getPersistentData().m_128451_(NBT_CYCLES_LEFT);
		if (left <= 0)
			return;
		if (age < next)
			return;
		// The next tick counts from the current stored age, not the old schedule, so a late call
		// shifts later cycles rather than catching up.
		fx.getPersistentData().m_128405_(NBT_NEXT_TICK, age + Math.max(1, interval));
		fx.getPersistentData().m_128405_(NBT_CYCLES_LEFT, left - 1);
		// NO caster boost for consecutive damage
		damageAreaNoBoost(level, fx, casterUuid, ax, ay, az, rangeXZ, fx.getPersistentData().m_128451_(NBT_MODE), tickDamage);
	}

	// =========================
	// AoE selection
	// =========================
	private static int aoeYMin(int mode) {
		// Modes 8 and 7 have their own entries; any other mode value, including 0, gets the
		// default.
		if (mode == 8)
			return AOE_Y_MIN_MODE8;
		if (mode == 7)
			return AOE_Y_MIN_MODE7;
		return AOE_Y_MIN_DEFAULT;
	}

	private static int aoeYMax(int mode) {
		if (mode == 8)
			return AOE_Y_MAX_MODE8;
		if (mode == 7)
			return AOE_Y_MAX_MODE7;
		return AOE_Y_MAX_DEFAULT;
	}

	/**
	 * The box spans rangeXZ in each horizontal direction and the mode's offsets vertically. Anchor
	 * (10, 64, 10), range 4 and the default mode give x 6..14, y 62..69, z 6..14. The filter drops
	 * the effect entity itself, entities failing m_6084_, and the caster when its id is known.
	 */
	private static List<LivingEntity> getLivingInArea(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ, int mode) {
		int yMin = aoeYMin(mode);
		int yMax = aoeYMax(mode);
		AABB box = new AABB(ax - rangeXZ, ay + yMin, az - rangeXZ, ax + rangeXZ, ay + yMax, az + rangeXZ);
		return level.m_6443_(LivingEntity.class, box, e -> e != null && e.m_6084_() && e != fx && !isCaster(e, casterUuid));
	}

	/**
	 * A null caster id matches nobody, so the caster is then treated as a target.
	 */
	private static boolean isCaster(LivingEntity e, UUID casterUuid) {
		if (casterUuid == null)
			return false;
		return casterUuid.equals(e.m_20148_());
	}

	/**
	 * Vertical speed becomes the lower of its current value and -push, so a target already falling
	 * faster keeps its own speed; horizontal speed is untouched.
	 */
	private static void applyDownPushInArea(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ, double push, int mode) {
		List<LivingEntity> targets = getLivingInArea(level, fx, casterUuid, ax, ay, az, rangeXZ, mode);
		for (LivingEntity t : targets) {
			Vec3 v = t.m_20184_();
			t.m_20334_(v.f_82479_, Math.min(v.f_82480_, -push), v.f_82481_); // pin down smoothly
			t.f_19864_ = true;
		}
	}

	/**
	 * Flat damage by command, run as each target. No caster lookup is made here, so a missing
	 * stored name becomes Unknown. DecimalFormat("#") rounds half-even to a whole number: 2.0
	 * gives 2, 2.5 gives 2 and 3.5 gives 4.
	 */
	private static void damageAreaNoBoost(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ, int mode, double dmg) {
		String casterName = fx.getPersistentData().m_128461_(NBT_CASTER_NAME);
		if (casterName == null || casterName.isEmpty())
			casterName = "Unknown";
		String dmgStr = new DecimalFormat("#").format(dmg);
		List<LivingEntity> targets = getLivingInArea(level, fx, casterUuid, ax, ay, az, rangeXZ, mode);
		for (LivingEntity t : targets) {
			runCommandAsEntityPerm4(t, "/cursedfate Addon DealDamageInnate @s " + casterName + " " + dmgStr);
			t.f_19802_ = 0;
		}
	}

	/**
	 * The start hit needs the caster to be found in this level by id; if it is not, nobody takes
	 * the hit. Base 6 plus a printed boost of 2.5 gives 8.5, which the format prints as 8
	 * (half-even). A missing stored name falls back to the caster's display name.
	 */
	private static void damageAreaWithCasterBoost(ServerLevel level, Entity fx, UUID casterUuid, double ax, double ay, double az, double rangeXZ, int mode, double baseDamage) {
		Entity caster = findCaster(level, casterUuid);
		if (caster == null)
			return;
		double boostVal = getInnateBoostFromCaster(caster);
		double finalDmg = baseDamage + boostVal;
		String casterName = fx.getPersistentData().m_128461_(NBT_CASTER_NAME);
		if (casterName == null || casterName.isEmpty())
			casterName = caster.m_5446_().getString();
		String dmgStr = new DecimalFormat("#").format(finalDmg);
		List<LivingEntity> targets = getLivingInArea(level, fx, casterUuid, ax, ay, az, rangeXZ, mode);
		for (LivingEntity t : targets) {
			runCommandAsEntityPerm4(t, "/cursedfate Addon DealDamageInnate @s " + casterName + " " + dmgStr);
			t.f_19802_ = 0;
		}
	}

	/**
	 * Runs a command as the caster and parses its captured output. Empty output or any text that
	 * is not a single number makes the boost 0.0, so the start hit falls back to the base damage.
	 */
	private static double getInnateBoostFromCaster(Entity caster) {
		String boostStr = runAndCaptureAsEntityPerm4(caster, "/cursedfate Datapack ReturnAndPrint @s InnateDamageBoost");
		try {
			return Double.parseDouble(boostStr.trim());
		} catch (Exception e) {
			return 0.0;
		}
	}

	/**
	 * Null for a null id, or when the level lookup finds no entity with it.
	 */
	private static Entity findCaster(ServerLevel level, UUID casterUuid) {
		if (casterUuid == null)
			return null;
		return level.m_8791_(casterUuid);
	}

	/**
	 * Empty, null or malformed strings give null rather than an exception.
	 */
	private static UUID parseUuid(String s) {
		if (s == null || s.isEmpty())
			return null;
		try {
			return UUID.fromString(s);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Read on every call, so changing the rule mid-effect stops or resumes block changes at once,
	 * while push, levitation, stun and damage carry on.
	 */
	private static boolean isWorldDestructionAllowed(ServerLevel level) {
		return level.m_46469_().m_46207_(CursedfateRoslonAntigravityModGameRules.ANTIGRAVITY_SYSTEM_WORLD_DESTRUCTION);
	}
	/**
	 * PRESS: push a disk plane down by 1.
	 * Safe: hardness cap.
	 */
	private static void pressPlaneDown(ServerLevel level, BlockPos center, int radius, float chance, float maxHardness) {
		// Columns are those with dx² + dz² <= radius²: radius 1 gives the centre and four
		// neighbours, 5 columns. When chance is below 1, a random float from the level's source is
		// compared per column, and columns above chance are skipped, so 0.5 keeps about half.
		if (radius <= 0)
			return;
		int cx = center.m_123341_();
		int cy = center.m_123342_();
		int cz = center.m_123343_();
		int r2 = radius * radius;
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				if (dx * dx + dz * dz > r2)
					continue;
				if (chance < 1.0f && level.f_46441_.m_188501_() > chance)
					continue;
				// Each column tries to move its block at cy down by one; moveBlockDownOne may
				// refuse.
				BlockPos from = new BlockPos(cx + dx, cy, cz + dz);
				BlockPos to = from.m_7495_();
				moveBlockDownOne(level, from, to, maxHardness);
			}
		}
	}

	/**
	 * PRESS CONE: push blocks down more toward the center, tapering to 1 at the outer edge.
	 * Produces an inverted cone/crater shape.
	 */
	private static void pressConeDown(ServerLevel level, BlockPos center, int radius, float chance, float maxHardness, int maxExtraSteps) {
		// Same disk and chance rules as pressPlaneDown, but the sink depth per column falls off
		// with distance from the centre.
		if (radius <= 0)
			return;
		int cx = center.m_123341_();
		int cy = center.m_123342_();
		int cz = center.m_123343_();
		int r2 = radius * radius;
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				if (dx * dx + dz * dz > r2)
					continue;
				if (chance < 1.0f && level.f_46441_.m_188501_() > chance)
					continue;
				// Euclidean falloff
				double dist = Math.sqrt(dx * dx + dz * dz);
				// Worked with radius 4 and maxExtraSteps 2. Distance 0 gives t = 1 and 3 steps.
				// Distance 1 gives 0.75 and floor(1.5) + 1 = 2 steps, and distance 2 gives 0.5 and
				// 2 steps. Distances 3 and 4 give 1 step.
				double t = 1.0 - (dist / radius); // center=1, edge=0
				if (t < 0)
					t = 0;
				// center gets 1 + maxExtraSteps, edge gets 1
				int steps = 1 + (int) Math.floor(t * Math.max(0, maxExtraSteps));
				// Moves go top down: s = 0 moves cy to cy - 1, then s = 1 moves the block now at
				// cy - 1 to cy - 2, so one block can sink by steps. Each move overwrites the block
				// below it when that block passes the checks.
				for (int s = 0; s < steps; s++) {
					BlockPos from = new BlockPos(cx + dx, cy - s, cz + dz);
					BlockPos to = from.m_7495_();
					moveBlockDownOne(level, from, to, maxHardness);
				}
			}
		}
	}

	/**
	 * Moves one block straight down, with the rules every press relies on; any failed check leaves
	 * both positions unchanged.
	 */
	private static void moveBlockDownOne(ServerLevel level, BlockPos from, BlockPos to, float maxHardness) {
		if (from == null || to == null)
			return;
		// Neither end may be at or below the level's lower bound from m_141937_.
		if (from.m_123342_() <= level.m_141937_())
			return;
		if (to.m_123342_() <= level.m_141937_())
			return;
		BlockState stFrom = level.m_8055_(from);
		// Empty or replaceable sources are left alone, and states flagged by m_155947_ are never
		// moved or overwritten.
		if (stFrom.m_60795_() || stFrom.m_247087_())
			return;
		if (stFrom.m_155947_())
			return;
		float hFrom = stFrom.m_60800_(level, from);
		// A negative hardness or one above maxHardness (2.9 from every caller) stops the move:
		// hardness 2.0 moves, 3.0 does not.
		if (hFrom < 0 || hFrom > maxHardness)
			return;
		BlockState stTo = level.m_8055_(to);
		if (stTo.m_155947_())
			return;
		// A solid destination must pass the same hardness cap; it is then overwritten and not kept
		// anywhere.
		if (!stTo.m_60795_() && !stTo.m_247087_()) {
			float hTo = stTo.m_60800_(level, to);
			if (hTo < 0 || hTo > maxHardness)
				return;
		}
		// The destination is written before the source is cleared, both with flag 3.
		level.m_7731_(to, stFrom, 3);
		level.m_7731_(from, Blocks.f_50016_.m_49966_(), 3);
	}

	// =========================
	// M8 CARVING (disk at exact Y)
	// =========================
	private static void carveDiskAtY(ServerLevel level, BlockPos center, int radius, float maxHardness) {
		// Clears each qualifying block in a disk at one Y, using the same source checks as
		// moveBlockDownOne; cleared blocks are not moved anywhere.
		if (level == null || center == null)
			return;
		if (radius <= 0)
			return;
		int cx = center.m_123341_();
		int cy = center.m_123342_();
		int cz = center.m_123343_();
		int r2 = radius * radius;
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				if (dx * dx + dz * dz > r2)
					continue;
				BlockPos p = new BlockPos(cx + dx, cy, cz + dz);
				BlockState st = level.m_8055_(p);
				if (st.m_60795_() || st.m_247087_())
					continue;
				if (st.m_155947_())
					continue;
				float h = st.m_60800_(level, p);
				if (h < 0 || h > maxHardness)
					continue;
				level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
			}
		}
	}

	// =========================
	// M7 HEAP BUILD
	// Pull blocks from up to pullDepth below the center and stack them on the existing surface (buildup).
	// =========================
	private static void buildHeapUpturn(ServerLevel level, BlockPos center, int radius, int pullDepth, int lift, float maxHardness) {
		// Per column, moves at most one block from the ground under the centre to just above that
		// column's surface. Repeated calls therefore raise the heap one block at a time until each
		// column reaches its target height.
		if (level == null || center == null)
			return;
		if (radius <= 0 || pullDepth <= 0 || lift <= 0)
			return;
		int cx = center.m_123341_();
		int cy = center.m_123342_();
		int cz = center.m_123343_();
		int r2 = radius * radius;
		int scanUp = radius + 32;
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				if (dx * dx + dz * dz > r2)
					continue;
				double dist = Math.sqrt(dx * dx + dz * dz);
				int ring = (int) Math.floor(dist);
				// With radius 3: the centre column targets 3 above cy, ring 1 targets 2, ring 2
				// targets 1, and ring 3 gets 0 and is skipped, so the outer ring never rises.
				int desiredHeight = (radius - ring) * lift; // taller in center
				if (desiredHeight <= 0)
					continue;
				int desiredTopY = cy + desiredHeight;
				// find current surface (highest solid) in this column
				int currentTopY = Integer.MIN_VALUE;
				// The scan runs from radius + 32 above cy down to pullDepth below it and takes the
				// first block that is neither empty nor replaceable as the surface.
				for (int y = cy + scanUp; y >= cy - pullDepth; y--) {
					BlockPos p = new BlockPos(cx + dx, y, cz + dz);
					BlockState st = level.m_8055_(p);
					if (st.m_60795_() || st.m_247087_())
						continue;
					currentTopY = y;
					break;
				}
				// An empty scan range is treated as ground at cy - 1.
				if (currentTopY == Integer.MIN_VALUE) {
					// if scan failed, assume ground near cy-1
					currentTopY = cy - 1;
				}
				// only stack until desiredTopY
				if (currentTopY >= desiredTopY)
					continue;
				// Pull source block from below cy (stays within pullDepth), then stack onto currentTopY+1
				BlockPos from = null;
				BlockState fromState = null;
				// The source is the highest movable block from cy down through cy - pullDepth + 1,
				// checked the same way as moveBlockDownOne checks a source.
				for (int d = 0; d < pullDepth; d++) {
					BlockPos p = new BlockPos(cx + dx, cy - d, cz + dz);
					BlockState st = level.m_8055_(p);
					if (st.m_60795_() || st.m_247087_())
						continue;
					if (st.m_155947_())
						continue;
					float h = st.m_60800_(level, p);
					if (h < 0 || h > maxHardness)
						continue;
					from = p;
					fromState = st;
					break;
				}
				if (from == null || fromState == null)
					continue;
				BlockPos to = new BlockPos(cx + dx, currentTopY + 1, cz + dz);
				BlockState toState = level.m_8055_(to);
				// The landing spot just above the surface must be empty or replaceable, so nothing
				// is overwritten here.
				if (!toState.m_60795_() && !toState.m_247087_())
					continue;
				// Move it up
				level.m_7731_(to, fromState, 3);
				// The destination is written before the source is cleared; when the source is the
				// surface block itself, the column shifts up by one.
				level.m_7731_(from, Blocks.f_50016_.m_49966_(), 3);
			}
		}
	}

	/**
	 * Null level or position counts as not clear.
	 */
	private static boolean isAirOrReplaceable(ServerLevel level, BlockPos pos) {
		if (level == null || pos == null)
			return false;
		BlockState st = level.m_8055_(pos);
		return st.m_60795_() || st.m_247087_();
	}

	private static void runCommandAsEntityPerm4(Entity execAs, String command) {
		if (execAs == null)
			return;
		if (execAs.m_9236_().m_5776_())
			return;
		if (execAs.m_20194_() == null)
			return;
		execAs.m_20194_().m_129892_().m_230957_(new CommandSourceStack(CommandSource.f_80164_, execAs.m_20182_(), execAs.m_20155_(), execAs.m_9236_() instanceof ServerLevel _sl ? _sl : null, 4,
				execAs.m_7755_().getString(), execAs.m_5446_(), execAs.m_9236_().m_7654_(), execAs), command);
	}

	/**
	 * Same source as runCommandAsEntityPerm4, except that output is collected into a string. The
	 * early exits return an empty string, which getInnateBoostFromCaster turns into a boost of
	 * 0.0.
	 */
	private static String runAndCaptureAsEntityPerm4(Entity execAs, String command) {
		if (execAs == null)
			return "";
		if (execAs.m_9236_().m_5776_())
			return "";
		if (execAs.m_20194_() == null)
			return "";
		StringBuilder out = new StringBuilder();
		// Each message sent to this source is appended with no separator, so several messages run
		// together into one string.
		CommandSource consumer = new CommandSource() {
			@Override
			public void m_213846_(Component message) {
				out.append(message.getString());
			}

			@Override
			public boolean m_6999_() {
				return true;
			}

			@Override
			public boolean m_7028_() {
				return true;
			}

			@Override
			public boolean m_6102_() {
				return false;
			}
		};
		execAs.m_20194_().m_129892_().m_230957_(new CommandSourceStack(consumer, execAs.m_20182_(), execAs.m_20155_(), execAs.m_9236_() instanceof ServerLevel _sl ? _sl : null, 4,
				execAs.m_7755_().getString(), execAs.m_5446_(), execAs.m_9236_().m_7654_(), execAs), command);
		return out.toString();
	}
}
