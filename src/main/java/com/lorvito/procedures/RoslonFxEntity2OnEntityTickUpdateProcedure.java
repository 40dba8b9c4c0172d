/*
 * Runs one server tick of an anti-gravity zone entity whose settings are stored in its persistent
 * data by RoslonFxEntity2SpawnProcedure. On each call it finds the caster by stored UUID and pins
 * the zone to them. It reads the settings with defaults, advances the stored age and pulls every
 * entity in a box around the caster downward. Living targets take one opening hit on the first
 * call, dealt by running a cursedfate command as each target. Chant mode then cuts a single star
 * of cracks and ends, while normal mode deals timed cycle hits and carves random crater columns
 * until the cycle count or the lifetime runs out.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class RoslonFxEntity2OnEntityTickUpdateProcedure {
	// ---- mode ----
	private static final int MODE_NORMAL = 0;
	/**
	 * Any stored mode other than this one, including unknown values, takes the normal
	 * cycle-and-crater path.
	 */
	private static final int MODE_CHANT = 1;
	// ---- defaults ----
	private static final double DEFAULT_RADIUS_XZ = 8.0;
	/**
	 * Crack cells nearer than this to the caster are spared, and collapse points are placed at
	 * least this far out.
	 */
	private static final double DEFAULT_SAFE_RADIUS = 2.5;
	private static final int DEFAULT_Y_MIN = -2;
	private static final int DEFAULT_Y_MAX = 5;
	/**
	 * Six seconds at 20 ticks per second; used only when the lifetime key is absent.
	 */
	private static final int DEFAULT_MAX_LIFE_TICKS = 20 * 6;
	private static final double DEFAULT_BASE_DAMAGE = 25.0;
	private static final double DEFAULT_TICK_DAMAGE = 6.0;
	private static final int DEFAULT_CYCLE_COUNT = 6;
	private static final int DEFAULT_CYCLE_INTERVAL = 10;
	private static final double DEFAULT_PUSH_DOWN = 0.18;
	private static final int DEFAULT_TERRAIN_INTERVAL = 2;
	private static final int DEFAULT_TERRAIN_POINTS_PER_STEP = 5;
	private static final int DEFAULT_CRATER_DEPTH = 3;
	/**
	 * The spawn procedure never writes the crater-up key, so zones it creates always use this
	 * value.
	 */
	private static final int DEFAULT_CRATER_UP = 5;
	/**
	 * Each carved column gets 0 to this many extra blocks of depth, chosen at random; passed
	 * directly rather than read from data.
	 */
	private static final int DEFAULT_BOTTOM_JITTER = 2;
	private static final float DEFAULT_MAX_HARDNESS = 2.9f;
	private static final int DEFAULT_CRACK_ARMS = 4;
	private static final int DEFAULT_CRACK_LENGTH = 14;
	private static final int DEFAULT_CRACK_HALF_WIDTH = 1;
	private static final int DEFAULT_CRACK_DEPTH = 5;
	// ---- persistent keys ----
	private static final String NBT_MODE = "AntiGravMassZoneMode";
	private static final String NBT_CASTER_UUID = "AntiGravMassZoneCasterUUID";
	private static final String NBT_RADIUS = "AntiGravMassZoneRadiusXZ";
	private static final String NBT_SAFE_RADIUS = "AntiGravMassZoneSafeRadius";
	private static final String NBT_Y_MIN = "AntiGravMassZoneYMin";
	private static final String NBT_Y_MAX = "AntiGravMassZoneYMax";
	private static final String NBT_MAX_LIFE = "AntiGravMassZoneMaxLife";
	private static final String NBT_AGE = "AntiGravMassZoneAge";
	private static final String NBT_BASE_DMG = "AntiGravMassZoneBaseDamage";
	private static final String NBT_TICK_DMG = "AntiGravMassZoneTickDamage";
	private static final String NBT_CYCLE_COUNT = "AntiGravMassZoneCycleCount";
	private static final String NBT_CYCLE_INTERVAL = "AntiGravMassZoneCycleInterval";
	private static final String NBT_CYCLE_TIMER = "AntiGravMassZoneCycleTimer";
	private static final String NBT_CYCLES_DONE = "AntiGravMassZoneCyclesDone";
	private static final String NBT_PUSH_DOWN = "AntiGravMassZonePushDown";
	private static final String NBT_TERRAIN_INTERVAL = "AntiGravMassZoneTerrainInterval";
	private static final String NBT_TERRAIN_TIMER = "AntiGravMassZoneTerrainTimer";
	private static final String NBT_TERRAIN_PPS = "AntiGravMassZoneTerrainPoints";
	private static final String NBT_CRATER_DEPTH = "AntiGravMassZoneCraterDepth";
	private static final String NBT_CRATER_UP = "AntiGravMassZoneCraterUp";
	private static final String NBT_MAX_HARDNESS = "AntiGravMassZoneMaxHardness";
	private static final String NBT_CRACK_ARMS = "AntiGravMassZoneCrackArms";
	private static final String NBT_CRACK_LENGTH = "AntiGravMassZoneCrackLength";
	private static final String NBT_CRACK_HALF_WIDTH = "AntiGravMassZoneCrackHalfWidth";
	private static final String NBT_CRACK_DEPTH = "AntiGravMassZoneCrackDepth";
	/**
	 * Set once the chant impulse has run, so a chant zone carves at most once.
	 */
	private static final String NBT_CHANT_IMPULSE_DONE = "AntiGravMassZoneChantDone";
	private static final String NBT_PHOTON_ID = "AntiGravMassZonePhotonId";
	/**
	 * Guards the photon command so it is issued once per zone, and is set even when no id is
	 * stored.
	 */
	private static final String NBT_PHOTON_APPLIED = "AntiGravMassZonePhotonApplied";

	/**
	 * Every counter below moves by one per call, so all intervals and lifetimes are counted in
	 * calls.
	 */
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		if (entity.m_9236_().m_5776_())
			return;
		// Later steps need a ServerLevel for the UUID lookup, its random source and block edits.
		if (!(entity.m_9236_() instanceof ServerLevel level))
			return;
		// ---- caster follow ----
		Entity caster = getCaster(level, entity);
		// A missing key, a malformed UUID or no entity found with that id removes the zone at
		// once.
		if (caster == null) {
			entity.m_146870_();
			return;
		}
		// Velocity is zeroed and the position snapped to the caster on every call, so the zone
		// moves with them instead of drifting.
		entity.m_20256_(Vec3.f_82478_);
		entity.m_6034_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_());
		entity.f_19864_ = true;
		// ---- read config ----
		int mode = getInt(entity, NBT_MODE, MODE_NORMAL);
		double radius = getDouble(entity, NBT_RADIUS, DEFAULT_RADIUS_XZ);
		double safeRadius = getDouble(entity, NBT_SAFE_RADIUS, DEFAULT_SAFE_RADIUS);
		int yMin = getInt(entity, NBT_Y_MIN, DEFAULT_Y_MIN);
		int yMax = getInt(entity, NBT_Y_MAX, DEFAULT_Y_MAX);
		int maxLife = getInt(entity, NBT_MAX_LIFE, DEFAULT_MAX_LIFE_TICKS);
		int age = getInt(entity, NBT_AGE, 0);
		double baseDamage = getDouble(entity, NBT_BASE_DMG, DEFAULT_BASE_DAMAGE);
		double tickDamage = getDouble(entity, NBT_TICK_DMG, DEFAULT_TICK_DAMAGE);
		int cycleCount = getInt(entity, NBT_CYCLE_COUNT, DEFAULT_CYCLE_COUNT);
		// Clamped to at least 1, so after a hit the timer restarts at a positive value; the timer
		// itself defaults to one full interval.
		int cycleInterval = Math.max(1, getInt(entity, NBT_CYCLE_INTERVAL, DEFAULT_CYCLE_INTERVAL));
		int cycleTimer = getInt(entity, NBT_CYCLE_TIMER, cycleInterval);
		int cyclesDone = getInt(entity, NBT_CYCLES_DONE, 0);
		double pushDown = getDouble(entity, NBT_PUSH_DOWN, DEFAULT_PUSH_DOWN);
		int terrainInterval = Math.max(1, getInt(entity, NBT_TERRAIN_INTERVAL, DEFAULT_TERRAIN_INTERVAL));
		int terrainTimer = getInt(entity, NBT_TERRAIN_TIMER, terrainInterval);
		int terrainPoints = Math.max(1, getInt(entity, NBT_TERRAIN_PPS, DEFAULT_TERRAIN_POINTS_PER_STEP));
		int craterDepth = Math.max(1, getInt(entity, NBT_CRATER_DEPTH, DEFAULT_CRATER_DEPTH));
		int craterUp = Math.max(0, getInt(entity, NBT_CRATER_UP, DEFAULT_CRATER_UP));
		// Stored as a double and narrowed to float so it can be compared with block hardness.
		float maxHardness = (float) getDouble(entity, NBT_MAX_HARDNESS, DEFAULT_MAX_HARDNESS);
		// ---- age ----
		entity.getPersistentData().m_128405_(NBT_AGE, age + 1);
		if (age >= maxLife) {
			entity.m_146870_();
			return;
		}
		// ---- photon once ----
		if (!entity.getPersistentData().m_128471_(NBT_PHOTON_APPLIED)) {
			String photonId = entity.getPersistentData().m_128461_(NBT_PHOTON_ID);
			if (photonId != null && !photonId.isEmpty())
				runCommandAsEntityPerm4(entity, "/photon fx " + photonId + " entity @s");
			entity.getPersistentData().m_128379_(NBT_PHOTON_APPLIED, true);
		}
		// ---- affected list (XZ box + Y window) ----
		AABB box = new AABB(caster.m_20185_() - radius, caster.m_20186_() + yMin, caster.m_20189_() - radius,
				caster.m_20185_() + radius, caster.m_20186_() + yMax, caster.m_20189_() + radius);
		// The filter drops only the zone itself, so the caster can be in the list and each loop
		// skips them.
		List<Entity> inZone = level.m_6443_(Entity.class, box,
				e -> e != null && e.m_6084_() && e != entity);
		// ---- push down ----
		for (Entity e : inZone) {
			if (e == caster)
				continue;
			Vec3 v = e.m_20184_();
			// Upward speed is cut to 0 before pushDown is subtracted: with 0.18, a vy of 0.5
			// becomes -0.18 and a vy of -0.3 becomes -0.48.
			double newY = Math.min(v.f_82480_, 0.0) - pushDown;
			e.m_20334_(v.f_82479_, newY, v.f_82481_);
			e.f_19864_ = true;
		}
		// ---- damage pattern ----
		if (age == 0) {
			double boost = getInnateBoostFromCaster(caster);
			double finalDamage = baseDamage + boost;
			damageInZone(level, caster, inZone, finalDamage);
		}
		// Read on every call, so changing the game rule affects a running zone's carving at once.
		boolean allowWorldDestruction = level.m_46469_()
				.m_46207_(CursedfateRoslonAntigravityModGameRules.ANTIGRAVITY_SYSTEM_WORLD_DESTRUCTION);
		// ---- MODE CHANT ----
		if (mode == MODE_CHANT) {
			boolean done = entity.getPersistentData().m_128471_(NBT_CHANT_IMPULSE_DONE);
			if (!done) {
				if (allowWorldDestruction) {
					// Clamped here as the spawn procedure does, so values stored by other means
					// stay in range.
					int arms = Math.max(1, getInt(entity, NBT_CRACK_ARMS, DEFAULT_CRACK_ARMS));
					int length = Math.max(1, getInt(entity, NBT_CRACK_LENGTH, DEFAULT_CRACK_LENGTH));
					int halfWidth = Math.max(0, getInt(entity, NBT_CRACK_HALF_WIDTH, DEFAULT_CRACK_HALF_WIDTH));
					int depth = Math.max(1, getInt(entity, NBT_CRACK_DEPTH, DEFAULT_CRACK_DEPTH));
					makeCrackImpulse(level, caster.m_20183_(), arms, length, halfWidth, depth, craterUp, safeRadius,
							maxHardness, DEFAULT_BOTTOM_JITTER);
				}
				entity.getPersistentData().m_128379_(NBT_CHANT_IMPULSE_DONE, true);
				entity.m_146870_();
			}
			return;
		}
		// ---- cycle damage ----
		if (cyclesDone < cycleCount) {
			cycleTimer--;
			if (cycleTimer <= 0) {
				cycleTimer = cycleInterval;
				entity.getPersistentData().m_128405_(NBT_CYCLE_TIMER, cycleTimer);
				damageInZone(level, caster, inZone, tickDamage);
				cyclesDone++;
				entity.getPersistentData().m_128405_(NBT_CYCLES_DONE, cyclesDone);
			} else {
				entity.getPersistentData().m_128405_(NBT_CYCLE_TIMER, cycleTimer);
			}
		}
		// ---- collapse/crater droplets ----
		terrainTimer--;
		if (terrainTimer <= 0) {
			terrainTimer = terrainInterval;
			entity.getPersistentData().m_128405_(NBT_TERRAIN_TIMER, terrainTimer);
			if (allowWorldDestruction)
				makeCollapseStep(level, caster.m_20183_(), radius, safeRadius, terrainPoints, craterDepth, craterUp,
						maxHardness, DEFAULT_BOTTOM_JITTER);
		} else {
			entity.getPersistentData().m_128405_(NBT_TERRAIN_TIMER, terrainTimer);
		}
		// ---- end by cycles ----
		if (cyclesDone >= cycleCount)
			entity.m_146870_();
	}

	/**
	 * DecimalFormat("#") turns the damage into a whole number with half-even rounding (29.6 gives
	 * "30", 6.5 gives "6"). The damage and the caster's UUID go to a command run as each living
	 * target other than the caster.
	 */
	private static void damageInZone(ServerLevel level, Entity caster, List<Entity> inZone, double damage) {
		if (caster == null || caster.m_20194_() == null)
			return;
		String dmgStr = new DecimalFormat("#").format(damage);
		for (Entity e : inZone) {
			if (!(e instanceof LivingEntity))
				continue;
			if (e == caster)
				continue;
			// Rechecked because the list is built once per call; with a cycle interval of 1, the
			// first call deals both the opening hit and a cycle hit from the same list.
			if (!e.m_6084_())
				continue;
			runCommandAsEntityPerm4(e, "/cursedfate Addon DealDamageInnate @s " + caster.m_20148_().toString() + " "
					+ dmgStr);
		}
	}

	/**
	 * Runs a cursedfate datapack command as the caster at permission level 4, capturing its output
	 * in a custom source, and parses the collected text as a double.
	 */
	private static double getInnateBoostFromCaster(Entity caster) {
		if (caster == null)
			return 0.0;
		if (caster.m_9236_().m_5776_())
			return 0.0;
		if (caster.m_20194_() == null)
			return 0.0;
		StringBuilder result = new StringBuilder();
		// Every message sent to this source is appended to result with no separator, so two
		// messages "1" and "2" parse as 12.
		CommandSource consumer = new CommandSource() {
			@Override
			public void m_213846_(Component message) {
				result.append(message.getString());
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
		caster.m_20194_().m_129892_().m_230957_(
				new CommandSourceStack(consumer, caster.m_20182_(), caster.m_20155_(),
						caster.m_9236_() instanceof ServerLevel _ser ? _ser : null, 4, caster.m_7755_().getString(),
						caster.m_5446_(), caster.m_9236_().m_7654_(), caster),
				"/cursedfate Datapack ReturnAndPrint @s InnateDamageBoost");
		try {
			// Surrounding whitespace is trimmed; empty or non-numeric output fails to parse and
			// yields 0.0.
			return Double.parseDouble(result.toString().trim());
		} catch (Exception e) {
			return 0.0;
		}
	}

	/**
	 * Each point takes a random angle and a distance between safeRadius and radius (just
	 * safeRadius when radius is smaller), rounded to a block column. Example: with center Y 64,
	 * depth 3 plus jitter 2 and up 5, blocks from Y 63 down to 59 and from 64 up to 68 are carved.
	 */
	private static void makeCollapseStep(ServerLevel level, BlockPos center, double radius, double safeRadius,
			int points, int depth, int up, float maxHardness, int bottomJitter) {
		for (int i = 0; i < points; i++) {
			double ang = level.f_46441_.m_188500_() * Math.PI * 2.0;
			double dist = safeRadius + level.f_46441_.m_188500_() * Math.max(0.0, radius - safeRadius);
			int x = center.m_123341_() + (int) Math.round(Math.cos(ang) * dist);
			int z = center.m_123343_() + (int) Math.round(Math.sin(ang) * dist);
			int extraDepth = bottomJitter > 0 ? level.f_46441_.m_188503_(bottomJitter + 1) : 0;
			int totalDepth = depth + extraDepth;
			for (int d = 0; d < totalDepth; d++) {
				BlockPos p = new BlockPos(x, center.m_123342_() - 1 - d, z);
				carveIfAllowed(level, p, maxHardness);
			}
			for (int u = 1; u <= up; u++) {
				BlockPos pUp = new BlockPos(x, center.m_123342_() - 1 + u, z);
				carveIfAllowed(level, pUp, maxHardness);
			}
		}
	}

	/**
	 * Arms are spaced evenly around the circle and turned together by one shared random offset
	 * (random * 0.8 - 0.4 radians); 4 arms with offset 0 point at 0, 90, 180 and 270 degrees. Each
	 * arm walks steps 0 to length and carves a band of 2 * halfWidth + 1 columns.
	 */
	private static void makeCrackImpulse(ServerLevel level, BlockPos center, int arms, int length, int halfWidth,
			int depth, int up, double safeRadius, float maxHardness, int bottomJitter) {
		double baseOffset = level.f_46441_.m_188500_() * 0.8 - 0.4;
		for (int a = 0; a < arms; a++) {
			double ang = (Math.PI * 2.0) * ((double) a / arms) + baseOffset;
			double dx = Math.cos(ang);
			double dz = Math.sin(ang);
			for (int step = 0; step <= length; step++) {
				int sx = center.m_123341_() + (int) Math.round(dx * step);
				int sz = center.m_123343_() + (int) Math.round(dz * step);
				// The +0.5 terms cancel, so this is the plain column distance; with safeRadius
				// 2.5, steps 0 to 2 of an axis-aligned arm are skipped.
				double distXZ = Math.sqrt(((((sx + 0.5) - (center.m_123341_() + 0.5)) * ((sx + 0.5)
						- (center.m_123341_() + 0.5))) + (((sz + 0.5) - (center.m_123343_() + 0.5)) * ((sz + 0.5)
								- (center.m_123343_() + 0.5)))));
				if (distXZ < safeRadius)
					continue;
				// (-dz, dx) is the arm direction turned 90 degrees; the safe-radius test above
				// covers only the arm cell, not these side cells.
				double px = -dz;
				double pz = dx;
				for (int w = -halfWidth; w <= halfWidth; w++) {
					int wx = sx + (int) Math.round(px * w);
					int wz = sz + (int) Math.round(pz * w);
					// Jitter is drawn separately for each band column, so the crack floor is
					// uneven.
					int extraDepth = bottomJitter > 0 ? level.f_46441_.m_188503_(bottomJitter + 1) : 0;
					int totalDepth = depth + extraDepth;
					for (int d = 0; d < totalDepth; d++) {
						BlockPos p = new BlockPos(wx, center.m_123342_() - 1 - d, wz);
						carveIfAllowed(level, p, maxHardness);
					}
					for (int u = 1; u <= up; u++) {
						BlockPos pUp = new BlockPos(wx, center.m_123342_() - 1 + u, wz);
						carveIfAllowed(level, pUp, maxHardness);
					}
				}
			}
		}
	}

	/**
	 * Negative hardness marks unbreakable blocks, which are kept. A block whose hardness equals
	 * maxHardness is still carved, and flag 3 is passed to m_7731_.
	 */
	private static void carveIfAllowed(ServerLevel level, BlockPos pos, float maxHardness) {
		BlockState state = level.m_8055_(pos);
		if (state.m_60795_())
			return;
		if (state.m_247087_())
			return;
		float hardness = state.m_60800_(level, pos);
		if (hardness < 0.0f)
			return;
		if (hardness > maxHardness)
			return;
		level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
	}

	/**
	 * Returns null for a missing or empty key or for a string that UUID.fromString rejects;
	 * otherwise it returns whatever the level's UUID lookup gives.
	 */
	private static Entity getCaster(ServerLevel level, Entity zoneEntity) {
		String s = zoneEntity.getPersistentData().m_128461_(NBT_CASTER_UUID);
		if (s == null || s.isEmpty())
			return null;
		try {
			UUID id = UUID.fromString(s);
			return level.m_8791_(id);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The default is used only when the key is missing, not when a stored value is zero or
	 * negative, which is why callers clamp some results.
	 */
	private static int getInt(Entity e, String key, int def) {
		if (e.getPersistentData().m_128441_(key))
			return e.getPersistentData().m_128451_(key);
		return def;
	}

	private static double getDouble(Entity e, String key, double def) {
		if (e.getPersistentData().m_128441_(key))
			return e.getPersistentData().m_128459_(key);
		return def;
	}

	private static void runCommandAsEntityPerm4(Entity execAs, String command) {
		if (execAs == null)
			return;
		if (execAs.m_9236_().m_5776_())
			return;
		if (execAs.m_20194_() == null)
			return;
		execAs.m_20194_().m_129892_().m_230957_(
				new CommandSourceStack(CommandSource.f_80164_, execAs.m_20182_(), execAs.m_20155_(),
						execAs.m_9236_() instanceof ServerLevel _ser ? _ser : null, 4, execAs.m_7755_().getString(),
						execAs.m_5446_(), execAs.m_9236_().m_7654_(), execAs),
				command);
	}

	@SuppressWarnings("unused")
	private static void runCommandAsServerAtPosPerm4(ServerLevel level, Vec3 at, String command) {
		if (level == null)
			return;
		if (level.m_7654_() == null)
			return;
		level.m_7654_().m_129892_().m_230957_(
				new CommandSourceStack(CommandSource.f_80164_, at, Vec2.f_82462_, level, 4, "Server",
						Component.m_237113_("Server"), level.m_7654_(), null),
				command);
	}
}
