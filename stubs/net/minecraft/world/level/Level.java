// Stand-in for Minecraft's Level: blocks (air where unset), block entities, ticked entities, game rules,
// a seeded random source and the sounds played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level implements LevelAccessor {
	public record PlayedSound(ResourceLocation sound, double x, double y, double z, float volume, float pitch) {
	}

	private final boolean clientSide;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	protected final List<Entity> entities = new ArrayList<>();
	private final GameRules gameRules = new GameRules();
	/** random */
	public final RandomSource f_46441_ = new RandomSource(0L);
	public final List<PlayedSound> playedSounds = new ArrayList<>();

	protected Level(boolean clientSide) {
		this.clientSide = clientSide;
	}

	@Override
	public boolean m_5776_() {
		return clientSide;
	}

	/** getServer: none on a client */
	public MinecraftServer m_7654_() {
		return null;
	}

	@Override
	public BlockState m_8055_(BlockPos pos) {
		return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
	}

	/** setBlock: a block that has a block entity gets a new one */
	public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
		// Flags are ignored, no neighbour updates happen and the result is always true; Minecraft
		// returns false when nothing changes.
		blocks.put(pos, state);
		blockEntities.remove(pos);
		if (state.getBlock() instanceof EntityBlock entityBlock) {
			BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
			blockEntity.setLevel(this);
			blockEntities.put(pos, blockEntity);
		}
		return true;
	}

	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	/** getGameRules */
	public GameRules m_46469_() {
		return gameRules;
	}

	/** getMinBuildHeight */
	public int m_141937_() {
		// Fixed at -64; Minecraft takes it from the dimension type.
		return -64;
	}

	/** addFreshEntity */
	public boolean m_7967_(Entity entity) {
		entities.add(entity);
		return true;
	}

	/** Ticks each entity once, then drops the discarded ones. */
	public void tick() {
		for (Entity entity : new ArrayList<>(entities)) {
			if (!entity.isRemoved()) {
				entity.f_19797_++;
				entity.m_8119_();
			}
		}
		entities.removeIf(Entity::isRemoved);
	}

	/** getEntitiesOfClass */
	public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (Entity entity : entities) {
			if (type.isInstance(entity) && !entity.isRemoved() && entity.m_20191_().intersects(box) && filter.test(type.cast(entity)))
				found.add(type.cast(entity));
		}
		return found;
	}

	/** getEntities(except, box, filter) */
	public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
		return m_6443_(Entity.class, box, entity -> entity != except && filter.test(entity));
	}

	/** clip: the first non-air block along the ray, or a miss */
	public BlockHitResult m_45547_(ClipContext context) {
		Vec3 from = context.getFrom();
		Vec3 step = context.getTo().subtract(from);
		// Samples the ray every 0.01 blocks and treats any non-air block as a full cube; Minecraft
		// walks each crossed block against its shape.
		int steps = (int) Math.ceil(step.length() / 0.01);
		for (int i = 0; i <= steps; i++) {
			Vec3 at = from.m_82520_(step.f_82479_ * i / steps, step.f_82480_ * i / steps, step.f_82481_ * i / steps);
			BlockPos pos = BlockPos.containing(at.f_82479_, at.f_82480_, at.f_82481_);
			if (!m_8055_(pos).m_60795_())
				return new BlockHitResult(at, pos, false);
		}
		return new BlockHitResult(context.getTo(), BlockPos.containing(context.getTo().f_82479_, context.getTo().f_82480_, context.getTo().f_82481_), true);
	}

	/** How far a box can go along one axis (0 x, 1 y, 2 z) before it meets a non-air block. */
	public double collide(AABB box, int axis, double distance) {
		AABB swept = box.m_82369_(new Vec3(axis == 0 ? distance : 0, axis == 1 ? distance : 0, axis == 2 ? distance : 0));
		for (int x = (int) Math.floor(swept.minX); x < swept.maxX; x++) {
			for (int y = (int) Math.floor(swept.minY); y < swept.maxY; y++) {
				for (int z = (int) Math.floor(swept.minZ); z < swept.maxZ; z++) {
					if (m_8055_(new BlockPos(x, y, z)).m_60795_())
						continue;
					AABB block = new AABB(x, y, z, x + 1, y + 1, z + 1);
					if (distance > 0 && block.min(axis) >= box.max(axis) - 1.0E-7)
						distance = Math.min(distance, block.min(axis) - box.max(axis));
					else if (distance < 0 && block.max(axis) <= box.min(axis) + 1.0E-7)
						distance = Math.max(distance, block.max(axis) - box.min(axis));
				}
			}
		}
		return distance;
	}

	/** playSound(player, pos, ...) */
	public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
	}

	/** playSound(player, x, y, z, ...) */
	public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		// Records the sound instead of sending it to nearby clients; the player argument is
		// ignored.
		playedSounds.add(new PlayedSound(sound.getLocation(), x, y, z, volume, pitch));
	}
}
