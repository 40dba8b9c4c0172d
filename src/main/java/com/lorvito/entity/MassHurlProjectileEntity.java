/*
 * Implements a thrown-block projectile that shows a block state synced to clients. Callers
 * construct it and then call setup to set the caster UUID, damage, hover time, effect ids and
 * hardness tier. On the server each tick first hovers it beside the caster or orbits it with
 * sibling projectiles. It then launches it along the caster's look direction under gravity. On
 * hitting an entity or colliding, impact applies damage, effects and sound through level-4
 * commands, may carve a crater, and buries the entity until a short countdown removes it. All of
 * this state round-trips through NBT.
 */
package com.lorvito.entity;

import com.lorvito.init.CursedfateRoslonAntigravityModGameRules;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class MassHurlProjectileEntity extends Entity {

	/**
	 * Distances in blocks along the caster's right, up and forward axes for the single-hover
	 * position.
	 */
	private static final double OFFSET_RIGHT = 0.8;
	private static final double OFFSET_UP = 1.8;
	private static final double OFFSET_FORWARD = 0.2;

	/**
	 * THROW_SPEED is the length of the launch velocity; GRAVITY is subtracted from vertical
	 * velocity each thrown tick, so after 10 ticks the block falls 0.6 faster than at launch.
	 */
	private static final double THROW_SPEED = 1.8;
	private static final double GRAVITY = 0.06;

	/**
	 * Inflates the bounding box equally on every side, so the damage area is a box rather than a
	 * sphere.
	 */
	private static final double DAMAGE_RADIUS = 2.5;
	/**
	 * Crater carving leaves any block whose hardness exceeds this value.
	 */
	private static final float CRATER_MAX_HARDNESS = 2.9f;

	private static final ResourceLocation SOUND_AB_EXPLOSION = new ResourceLocation("lorvito", "ab_explosion");

	/**
	 * Hardness tier 0 selects LOW, tier 1 selects MID and every other tier selects HIGH.
	 */
	private static final int CRATER_SIZE_LOW = 3;
	private static final int CRATER_SIZE_MID = 4;
	private static final int CRATER_SIZE_HIGH = 6;

	private static final int CRATER_DEPTH_LOW = 3;
	private static final int CRATER_DEPTH_MID = 4;
	private static final int CRATER_DEPTH_HIGH = 6;

	/**
	 * After impact the entity sits this many ticks, buried this many blocks below where it hit,
	 * before it is removed.
	 */
	private static final int POST_IMPACT_DESPAWN_TICKS = 10;
	private static final int POST_IMPACT_BURY_Y = 20;

	/**
	 * The orbit spins 10 degrees per tick, a full turn every 36 ticks, at 1.35 blocks from the
	 * caster's position.
	 */
	private static final double SPECIAL_ORBIT_RADIUS = 1.35;
	private static final double SPECIAL_ORBIT_SPEED_DEGREES_PER_TICK = 10.0;
	private static final double SPECIAL_ORBIT_Y_BASE = 1.45;
	private static final double SPECIAL_ORBIT_Y_STEP = 0.22;
	private static final double SPECIAL_ORBIT_Y_BOB = 0.12;

	/**
	 * Holds the block-state id so clients can render the carried block; the default is registered
	 * in m_8097_ and replaced by setup or load.
	 */
	private static final EntityDataAccessor<Integer> DATA_BLOCKSTATE_ID =
		SynchedEntityData.m_135353_(MassHurlProjectileEntity.class, EntityDataSerializers.f_135028_);

	/**
	 * Phase 0 means hovering and any other value means thrown; only tickHover moves it from 0 to
	 * 1.
	 */
	private int phase = 0;
	private int hoverTicks = 20;
	private UUID casterUUID;
	private double baseDamage;

	private String photonHoldFxId = "";
	private String photonImpactFxId = "";
	/**
	 * Ensures the hold effect command runs only once, including after a reload, since the flag is
	 * saved.
	 */
	private boolean holdFxApplied = false;

	private boolean impacted = false;
	private int postImpactTicksLeft = 0;
	private BlockPos impactPos = null;

	private int hardnessTier = 0;
	/**
	 * A count above 1 switches hovering from the fixed shoulder spot to the shared orbit, where
	 * the index picks this block's slot.
	 */
	private int hoverSequenceIndex = 0;
	private int hoverSequenceCount = 1;

	public MassHurlProjectileEntity(EntityType<?> type, Level level) {
		super(type, level);
	}

	/**
	 * Single-hover setup: index 0 of a group of 1.
	 */
	public void setup(BlockState state, UUID caster, double baseDamage, int hoverTicks, String holdFxId, String impactFxId,
			int hardnessTier) {
		setup(state, caster, baseDamage, hoverTicks, holdFxId, impactFxId, hardnessTier, 0, 1);
	}

	/**
	 * Clamps hover time to at least 0 and the group count to at least 1, which keeps the orbit
	 * spacing division valid; null effect ids become empty strings, which disables those effects.
	 */
	public void setup(BlockState state, UUID caster, double baseDamage, int hoverTicks, String holdFxId, String impactFxId,
			int hardnessTier, int hoverSequenceIndex, int hoverSequenceCount) {
		this.casterUUID = caster;
		this.baseDamage = baseDamage;
		this.hoverTicks = Math.max(0, hoverTicks);
		this.phase = 0;
		this.photonHoldFxId = holdFxId != null ? holdFxId : "";
		this.photonImpactFxId = impactFxId != null ? impactFxId : "";
		this.hardnessTier = hardnessTier;
		this.hoverSequenceIndex = Math.max(0, hoverSequenceIndex);
		this.hoverSequenceCount = Math.max(1, hoverSequenceCount);
		int id = Block.m_49956_(state);
		this.f_19804_.m_135381_(DATA_BLOCKSTATE_ID, id);
	}

	public BlockState getRenderedBlockState() {
		return Block.m_49803_(this.f_19804_.m_135370_(DATA_BLOCKSTATE_ID));
	}

	@Override
	protected void m_8097_() {
		this.f_19804_.m_135372_(DATA_BLOCKSTATE_ID, Block.m_49956_(Blocks.f_50069_.m_49966_()));
	}

	/**
	 * Logic runs only on the server; clients just render the synced block state.
	 */
	@Override
	public void m_8119_() {
		super.m_8119_();

		if (this.m_9236_().m_5776_()) return;

		if (!holdFxApplied) {
			holdFxApplied = true;
			if (!photonHoldFxId.isEmpty()) {
				runCommandAsEntityPerm4(this, "/photon fx " + photonHoldFxId + " entity @s");
			}
		}

		// Once impacted, the entity does nothing but count down to removal.
		if (impacted) {
			postImpactTicksLeft--;
			if (postImpactTicksLeft <= 0) {
				this.m_146870_();
			}
			return;
		}

		if (phase == 0) {
			tickHover();
		} else {
			tickThrow();
		}
	}

	/**
	 * Removes the entity if the caster cannot be found. Even with hoverTicks 0 the block is placed
	 * once before launch, because the count drops to -1 on that first tick.
	 */
	private void tickHover() {
		Entity caster = getCaster();
		if (caster == null) {
			this.m_146870_();
			return;
		}

		if (hoverSequenceCount > 1) {
			tickSpecialOrbitHover(caster);
		} else {
			tickSingleHover(caster);
		}

		hoverTicks--;

		if (hoverTicks <= 0) {
			phase = 1;
			// The look vector is normalised before scaling, so launch speed is always THROW_SPEED
			// whatever the pitch.
			Vec3 look = caster.m_20154_().m_82541_();
			this.m_20256_(look.m_82490_(THROW_SPEED));
		}
	}

	/**
	 * Velocity is zeroed on every hover tick so the block stays pinned to the computed spot.
	 */
	private void tickSingleHover(Entity caster) {
		float yaw = caster.m_146908_();
		double rad = Math.toRadians(yaw);

		// Yaw 0 faces +Z, so right = (-1, 0) and forward = (0, 1): the block sits 0.8 along -X and
		// 0.2 along +Z from the caster, beside the right shoulder.
		double rightX = -Math.cos(rad);
		double rightZ = -Math.sin(rad);

		double forwardX = -Math.sin(rad);
		double forwardZ = Math.cos(rad);

		double x = caster.m_20185_() + rightX * OFFSET_RIGHT + forwardX * OFFSET_FORWARD;
		double y = caster.m_20186_() + OFFSET_UP;
		double z = caster.m_20189_() + rightZ * OFFSET_RIGHT + forwardZ * OFFSET_FORWARD;

		this.m_6034_(x, y, z);
		this.m_20256_(Vec3.f_82478_);
	}

	/**
	 * Slots are spread evenly: with 3 blocks, spacing is 120 degrees, and index 2 sits 240 degrees
	 * ahead and 0.44 blocks higher than index 0. The bob phase is offset by 7 ticks per index, so
	 * the blocks do not rise in unison.
	 */
	private void tickSpecialOrbitHover(Entity caster) {
		double spacing = 360.0 / Math.max(1, hoverSequenceCount);
		double angleDegrees = caster.m_146908_() + (this.f_19797_ * SPECIAL_ORBIT_SPEED_DEGREES_PER_TICK) + (hoverSequenceIndex * spacing);
		double angle = Math.toRadians(angleDegrees);

		double x = caster.m_20185_() + Math.cos(angle) * SPECIAL_ORBIT_RADIUS;
		double y = caster.m_20186_() + SPECIAL_ORBIT_Y_BASE + (SPECIAL_ORBIT_Y_STEP * hoverSequenceIndex)
				+ Math.sin((this.f_19797_ + hoverSequenceIndex * 7.0) * 0.25) * SPECIAL_ORBIT_Y_BOB;
		double z = caster.m_20189_() + Math.sin(angle) * SPECIAL_ORBIT_RADIUS;

		this.m_6034_(x, y, z);
		this.m_20256_(Vec3.f_82478_);
	}

	/**
	 * Gravity is added to velocity before the move, so the first thrown tick already drops by
	 * GRAVITY.
	 */
	private void tickThrow() {
		Vec3 motion = this.m_20184_().m_82520_(0, -GRAVITY, 0);
		this.m_20256_(motion);
		this.m_6478_(MoverType.SELF, motion);

		AABB hitBox = this.m_20191_().m_82400_(0.25);
		// The caster is excluded by UUID, so the block cannot strike its own thrower; any other
		// live, pickable entity within 0.25 of the box triggers impact.
		List<Entity> hitEntities = this.m_9236_().m_6249_(this, hitBox, e ->
			e != null
				&& e.m_6084_()
				&& e.m_6087_()
				&& (this.casterUUID == null || !this.casterUUID.equals(e.m_20148_()))
		);

		if (!hitEntities.isEmpty()) {
			impact();
			return;
		}

		// Uses the collision flags set by the move just made, so hitting a wall or landing both
		// count as an impact.
		if (this.f_19862_ || this.f_19863_) {
			impact();
		}
	}

	/**
	 * Steps in order: impact effect, sound, damage, optional crater, removal of the hold effect,
	 * then burial. Damage needs the caster online; if the caster is gone, no damage is dealt, but
	 * the other steps still run.
	 */
	private void impact() {
		if (!(this.m_9236_() instanceof ServerLevel server)) {
			this.m_146870_();
			return;
		}

		impactPos = this.m_20183_();

		if (!photonImpactFxId.isEmpty() && impactPos != null) {
			runCommandAsServerPerm4(server, "/photon fx " + photonImpactFxId + " block "
				+ impactPos.m_123341_() + " " + impactPos.m_123342_() + " " + impactPos.m_123343_());
		}

		SoundEvent se = ForgeRegistries.SOUND_EVENTS.getValue(SOUND_AB_EXPLOSION);
		if (se != null) {
			float pitch = 1.0f;
			// Tier 0 gives a higher pitch of 1.3, tier 1 gives 1.0 and harder tiers give 0.8.
			if (hardnessTier == 0) pitch = 1.3f;
			else if (hardnessTier == 1) pitch = 1.0f;
			else pitch = 0.80f;

			BlockPos bp = impactPos != null ? impactPos : this.m_20183_();
			server.m_5594_(null, bp, se, SoundSource.PLAYERS, 3.0f, pitch);
		}

		Entity caster = getCaster();
		if (caster != null) {
			double boost = getBoostFromCaster(caster);
			double finalDamage = baseDamage + boost;
			// The "#" pattern rounds to a whole number, so 12.6 becomes "13".
			String dmgStr = new DecimalFormat("#").format(finalDamage);
			// Escaping keeps a name with spaces or quotes as one command argument.
			String casterName = StringArgumentType.escapeIfRequired(caster.m_5446_().getString());

			AABB aoe = this.m_20191_().m_82400_(DAMAGE_RADIUS);
			List<LivingEntity> targets = server.m_6443_(LivingEntity.class, aoe, target ->
				target != null && target.m_6084_() && target != caster
			);

			for (LivingEntity t : targets) {
				// Runs as each target, so @s is that target; the caster is excluded from the
				// target list.
				runCommandAsEntityPerm4(t, "/cursedfate Addon DealDamageInnate @s " + casterName + " " + dmgStr);
			}
		}

		// The crater is carved only when the world-destruction game rule is on.
		if (server.m_46469_().m_46207_(CursedfateRoslonAntigravityModGameRules.ANTIGRAVITY_SYSTEM_WORLD_DESTRUCTION)) {
			makeCrater(server, impactPos != null ? impactPos : this.m_20183_());
		}

		if (!photonHoldFxId.isEmpty()) {
			runCommandAsEntityPerm4(this, "/photon fx remove entity @s true " + photonHoldFxId);
		}

		// Stay alive a few ticks, moved out of sight below the impact point, before despawning
		impacted = true;
		postImpactTicksLeft = POST_IMPACT_DESPAWN_TICKS;
		this.m_20256_(Vec3.f_82478_);
		this.m_20242_(true);
		this.m_6034_(this.m_20185_(), this.m_20186_() - POST_IMPACT_BURY_Y, this.m_20189_());
	}

	/**
	 * For tier 0, size 3 gives a radius of 1.5 and a scan of -2..2, and depth 3 allows dy 0..3. So
	 * the centre column clears 4 blocks, including the impact block itself at dy 0.
	 */
	private void makeCrater(ServerLevel level, BlockPos center) {
		int size = craterSizeForTier();
		int depth = craterDepthForTier();

		double rx = size / 2.0;
		double ry = Math.max(1, depth);

		// Carve a half-ellipsoid downwards from the impact point
		int maxXZ = (int) Math.ceil(rx);
		for (int dx = -maxXZ; dx <= maxXZ; dx++) {
			for (int dz = -maxXZ; dz <= maxXZ; dz++) {
				double nx = dx / rx;
				double nz = dz / rx;
				double xzTerm = nx * nx + nz * nz;
				if (xzTerm > 1.0) continue;

				for (int dy = 0; dy <= depth; dy++) {
					double ny = dy / ry;
					if (xzTerm + ny * ny > 1.0) continue;

					BlockPos p = center.m_7918_(dx, -dy, dz);
					BlockState st = level.m_8055_(p);
					// Air is skipped, as are states failing the second check.
					if (st.m_60795_()) continue;
					if (st.m_247087_()) continue;

					float h = st.m_60800_(level, p);
					// A negative hardness marks an unbreakable block, so such blocks are kept
					// along with those harder than the cap.
					if (h < 0 || h > CRATER_MAX_HARDNESS) continue;

					// Flag 3 updates neighbours and notifies clients of the change.
					level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
				}
			}
		}
	}

	private int craterSizeForTier() {
		if (hardnessTier == 0) return CRATER_SIZE_LOW;
		if (hardnessTier == 1) return CRATER_SIZE_MID;
		return CRATER_SIZE_HIGH;
	}

	private int craterDepthForTier() {
		if (hardnessTier == 0) return CRATER_DEPTH_LOW;
		if (hardnessTier == 1) return CRATER_DEPTH_MID;
		return CRATER_DEPTH_HIGH;
	}

	/**
	 * Returns null on the client or when no entity with that UUID is loaded in this level.
	 */
	private Entity getCaster() {
		if (casterUUID == null) return null;
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			return serverLevel.m_8791_(casterUUID);
		}
		return null;
	}

	// Reads the caster's damage boost from the printed output of a datapack command
	private static double getBoostFromCaster(Entity caster) {
		if (caster == null) return 0.0;
		if (caster.m_9236_().m_5776_()) return 0.0;
		if (caster.m_20194_() == null) return 0.0;

		StringBuilder result = new StringBuilder();
		// Every message the command prints is appended, so output split across several messages is
		// concatenated before parsing.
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

		// Runs at level 4 as the caster, so @s in the command is the caster.
		caster.m_20194_().m_129892_().m_230957_(new CommandSourceStack(
			consumer,
			caster.m_20182_(),
			caster.m_20155_(),
			caster.m_9236_() instanceof ServerLevel sl ? sl : null,
			4,
			caster.m_7755_().getString(),
			caster.m_5446_(),
			caster.m_9236_().m_7654_(),
			caster
		), "/cursedfate Datapack ReturnAndPrint @s InnateDamageBoost");

		// Empty or non-numeric output, or any parse failure, yields a boost of 0.
		try {
			return Double.parseDouble(result.toString().trim());
		} catch (Exception e) {
			return 0.0;
		}
	}

	private static void runCommandAsEntityPerm4(Entity execAs, String command) {
		if (execAs == null) return;
		if (execAs.m_9236_().m_5776_()) return;
		if (execAs.m_20194_() == null) return;

		execAs.m_20194_().m_129892_().m_230957_(new CommandSourceStack(
			CommandSource.f_80164_,
			execAs.m_20182_(),
			execAs.m_20155_(),
			execAs.m_9236_() instanceof ServerLevel sl ? sl : null,
			4,
			execAs.m_7755_().getString(),
			execAs.m_5446_(),
			execAs.m_9236_().m_7654_(),
			execAs
		), command);
	}

	/**
	 * Runs with no entity, at the world origin with zero rotation, named "Server", at level 4.
	 */
	private static void runCommandAsServerPerm4(ServerLevel level, String command) {
		if (level == null) return;
		if (level.m_7654_() == null) return;

		level.m_7654_().m_129892_().m_230957_(new CommandSourceStack(
			CommandSource.f_80164_,
			Vec3.f_82478_,
			Vec2.f_82462_,
			level,
			4,
			"Server",
			Component.m_237113_("Server"),
			level.m_7654_(),
			null
		), command);
	}

	/**
	 * Keys missing from the tag read as 0, "" or false. Two things are kept only when their keys
	 * exist: the block state, so the default stays otherwise, and the caster UUID. The group count
	 * is clamped to at least 1, so older saves fall back to single hover.
	 */
	@Override
	protected void m_7378_(CompoundTag tag) {
		if (tag.m_128403_("AntiGravCasterUUID")) this.casterUUID = tag.m_128342_("AntiGravCasterUUID");
		this.baseDamage = tag.m_128459_("AntiGravBaseDamage");
		this.phase = tag.m_128451_("AntiGravPhase");
		this.hoverTicks = tag.m_128451_("AntiGravHoverTicks");

		if (tag.m_128441_("AntiGravBlockStateId")) this.f_19804_.m_135381_(DATA_BLOCKSTATE_ID, tag.m_128451_("AntiGravBlockStateId"));

		this.photonHoldFxId = tag.m_128461_("AntiGravHoldFxId");
		this.photonImpactFxId = tag.m_128461_("AntiGravImpactFxId");

		this.holdFxApplied = tag.m_128471_("AntiGravHoldFxApplied");
		this.impacted = tag.m_128471_("AntiGravImpacted");
		this.postImpactTicksLeft = tag.m_128451_("AntiGravPostImpactTicksLeft");

		this.hardnessTier = tag.m_128451_("AntiGravHardnessTier");
		this.hoverSequenceIndex = tag.m_128451_("AntiGravHoverSequenceIndex");
		this.hoverSequenceCount = Math.max(1, tag.m_128451_("AntiGravHoverSequenceCount"));

		if (tag.m_128441_("AntiGravImpactX")) {
			this.impactPos = new BlockPos(
				tag.m_128451_("AntiGravImpactX"),
				tag.m_128451_("AntiGravImpactY"),
				tag.m_128451_("AntiGravImpactZ")
			);
		} else {
			this.impactPos = null;
		}
	}

	/**
	 * Impact coordinates are written only once an impact has happened, and load checks for the X
	 * key to restore them.
	 */
	@Override
	protected void m_7380_(CompoundTag tag) {
		if (casterUUID != null) tag.m_128362_("AntiGravCasterUUID", casterUUID);
		tag.m_128347_("AntiGravBaseDamage", baseDamage);
		tag.m_128405_("AntiGravPhase", phase);
		tag.m_128405_("AntiGravHoverTicks", hoverTicks);
		tag.m_128405_("AntiGravBlockStateId", this.f_19804_.m_135370_(DATA_BLOCKSTATE_ID));

		tag.m_128359_("AntiGravHoldFxId", photonHoldFxId != null ? photonHoldFxId : "");
		tag.m_128359_("AntiGravImpactFxId", photonImpactFxId != null ? photonImpactFxId : "");

		tag.m_128379_("AntiGravHoldFxApplied", holdFxApplied);
		tag.m_128379_("AntiGravImpacted", impacted);
		tag.m_128405_("AntiGravPostImpactTicksLeft", postImpactTicksLeft);

		tag.m_128405_("AntiGravHardnessTier", hardnessTier);
		tag.m_128405_("AntiGravHoverSequenceIndex", hoverSequenceIndex);
		tag.m_128405_("AntiGravHoverSequenceCount", hoverSequenceCount);

		if (impactPos != null) {
			tag.m_128405_("AntiGravImpactX", impactPos.m_123341_());
			tag.m_128405_("AntiGravImpactY", impactPos.m_123342_());
			tag.m_128405_("AntiGravImpactZ", impactPos.m_123343_());
		}
	}
}
