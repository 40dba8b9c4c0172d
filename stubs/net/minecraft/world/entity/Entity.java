// Stand-in for Minecraft's Entity: position, motion, rotation, box, data and a simple collision move.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class Entity {
	private final EntityType<?> type;
	private Level level;
	private final UUID uuid = UUID.randomUUID();
	private final CompoundTag persistentData = new CompoundTag();
	private final Map<Capability<?>, Object> capabilities = new HashMap<>();
	private double x, y, z;
	private float yRot, xRot;
	private Vec3 deltaMovement = Vec3.f_82478_;
	private AABB bb;
	private boolean onGround, noGravity, removed;
	/** entityData */
	protected final SynchedEntityData f_19804_ = new SynchedEntityData();
	/** tickCount */
	public int f_19797_;
	/** hurtMarked */
	public boolean f_19864_;
	/** fallDistance */
	public float f_19789_;
	/** invulnerableTime */
	public int f_19802_;
	/** horizontalCollision, verticalCollision */
	public boolean f_19862_, f_19863_;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		m_6034_(0, 0, 0);
		m_8097_();
		MinecraftForge.EVENT_BUS.post(new AttachCapabilitiesEvent<>(this, capabilities));
	}

	/** defineSynchedData */
	protected abstract void m_8097_();

	/** readAdditionalSaveData */
	protected abstract void m_7378_(CompoundTag tag);

	/** addAdditionalSaveData */
	protected abstract void m_7380_(CompoundTag tag);

	/** tick */
	public void m_8119_() {
		m_6075_();
	}

	/** baseTick */
	public void m_6075_() {
	}

	/** level */
	public Level m_9236_() {
		return level;
	}

	/** getServer */
	public MinecraftServer m_20194_() {
		return level.m_7654_();
	}

	/** getX, getY, getZ */
	public double m_20185_() {
		return x;
	}

	public double m_20186_() {
		return y;
	}

	public double m_20189_() {
		return z;
	}

	/** position */
	public Vec3 m_20182_() {
		return new Vec3(x, y, z);
	}

	/** blockPosition */
	public BlockPos m_20183_() {
		return BlockPos.containing(x, y, z);
	}

	/** setPos */
	public void m_6034_(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		double half = type.width / 2.0;
		this.bb = new AABB(x - half, y, z - half, x + half, y + type.height, z + half);
	}

	/** moveTo(x, y, z, yRot, xRot) */
	public void m_7678_(double x, double y, double z, float yRot, float xRot) {
		m_6034_(x, y, z);
		this.yRot = yRot;
		this.xRot = xRot;
	}

	/** getYRot, getXRot */
	public float m_146908_() {
		return yRot;
	}

	public float m_146909_() {
		return xRot;
	}

	/** getRotationVector: (xRot, yRot) */
	public Vec2 m_20155_() {
		return new Vec2(xRot, yRot);
	}

	/** getLookAngle */
	public Vec3 m_20154_() {
		return m_20252_(1.0f);
	}

	/** getViewVector */
	public Vec3 m_20252_(float partialTicks) {
		// Ignores partialTicks, unlike Minecraft, which interpolates the rotation between ticks.
		double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
		return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	public float getEyeHeight() {
		return type.height * 0.85f;
	}

	/** getEyePosition */
	public Vec3 m_20299_(float partialTicks) {
		// Ignores partialTicks, unlike Minecraft, which interpolates from the previous tick's
		// position.
		return new Vec3(x, y + getEyeHeight(), z);
	}

	/** getDirection */
	public Direction m_6350_() {
		return Direction.fromYRot(yRot);
	}

	/** getDeltaMovement, setDeltaMovement */
	public Vec3 m_20184_() {
		return deltaMovement;
	}

	public void m_20256_(Vec3 motion) {
		this.deltaMovement = motion;
	}

	public void m_20334_(double x, double y, double z) {
		m_20256_(new Vec3(x, y, z));
	}

	/** getBoundingBox */
	public AABB m_20191_() {
		return bb;
	}

	/** move: each axis in turn (y, x, z) stops at the first non-air block, and the collision flags tell which did. */
	public void m_6478_(MoverType type, Vec3 motion) {
		// Only whole non-air blocks stop the box here, with no step-up or entity collision as in
		// Minecraft's move.
		double[] wanted = {motion.f_82479_, motion.f_82480_, motion.f_82481_};
		double[] moved = new double[3];
		AABB box = bb;
		for (int axis : new int[]{1, 0, 2}) {
			moved[axis] = level.collide(box, axis, wanted[axis]);
			box = box.move(axis == 0 ? moved[0] : 0, axis == 1 ? moved[1] : 0, axis == 2 ? moved[2] : 0);
		}
		f_19862_ = moved[0] != wanted[0] || moved[2] != wanted[2];
		f_19863_ = moved[1] != wanted[1];
		onGround = f_19863_ && wanted[1] < 0;
		m_6034_(x + moved[0], y + moved[1], z + moved[2]);
	}

	/** onGround */
	public boolean m_20096_() {
		return onGround;
	}

	public void setOnGround(boolean onGround) {
		this.onGround = onGround;
	}

	/** setNoGravity */
	public void m_20242_(boolean noGravity) {
		this.noGravity = noGravity;
	}

	/** getUUID */
	public UUID m_20148_() {
		return uuid;
	}

	/** isAlive */
	public boolean m_6084_() {
		return !removed;
	}

	/** isPickable */
	public boolean m_6087_() {
		return false;
	}

	/** discard */
	public void m_146870_() {
		removed = true;
	}

	public boolean isRemoved() {
		return removed;
	}

	/** getName, getDisplayName */
	public Component m_7755_() {
		// Always the type's name here; Minecraft's getName prefers a custom name when one is set.
		return Component.m_237113_(type.toString());
	}

	public Component m_5446_() {
		return m_7755_();
	}

	public CompoundTag getPersistentData() {
		return persistentData;
	}

	@SuppressWarnings("unchecked")
	public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
		return capabilities.containsKey(capability) ? LazyOptional.of((T) capabilities.get(capability)) : LazyOptional.empty();
	}
}
