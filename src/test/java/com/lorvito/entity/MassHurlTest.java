/*
 * Drives MassHurlStartProcedure with a stone slab and one chosen block ahead of a caster, then
 * ticks the server. It checks the lifted block, projectile count, sounds, Photon effects, target
 * health, crater shape, the world destruction rule and NBT round-tripping. Each start builds a new
 * server and level, so no state carries between scenarios.
 */
package com.lorvito.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvito.Game;
import com.lorvito.init.CursedfateRoslonAntigravityModBlocks;
import com.lorvito.init.CursedfateRoslonAntigravityModEntities;
import com.lorvito.procedures.MassHurlStartProcedure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import photon.PhotonFxCommand;

/**
 * A caster at x 0.5 looks along +X and down at the floor block 3 blocks ahead; a target stands 5 blocks ahead.
 * The lifted block hovers beside the caster's right shoulder (+Z) and is thrown from there.
 */
class MassHurlTest {
	/**
	 * Built outside any registry with both m_60913_ values at 2, so the lifted state can be told
	 * apart from the stone floor by equality.
	 */
	private static final BlockState HARDNESS_2 = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2f, 2f)).m_49966_();
	private MinecraftServer server;
	private ServerLevel level;
	private ServerPlayer caster;
	private ServerPlayer target;

	private void start(BlockState looked) throws Exception {
		server = Game.server();
		level = server.overworld();
		// Stone fills x -4..12, y 56..63, z -6..6: the floor at y 63, plus depth for the crater
		// checks down to y 59.
		Game.fill(level, -4, 56, -6, 12, 63, 6, Blocks.f_50069_.m_49966_());
		level.m_7731_(new BlockPos(3, 63, 0), looked, 3);
		caster = Game.player(level, "Caster", 0.5, 64, 0.5);
		// Yaw -90 faces +X. Pitch atan2(1.62, 3) ≈ 28.4° runs the eye line from y 65.62 down to
		// the floor top at x 3.5, three blocks ahead, which is block (3, 63, 0).
		caster.m_7678_(0.5, 64, 0.5, -90f, (float) Math.toDegrees(Math.atan2(1.62, 3)));
		Game.vars(caster).InnateDamageBoost = 2;
		target = Game.player(level, "Target", 5.5, 64, 0.5);
	}

	private List<MassHurlProjectileEntity> projectiles() {
		return Game.all(level, MassHurlProjectileEntity.class);
	}

	private List<Level.PlayedSound> played(String sound) {
		// Matches recorded sounds by exact id; the list holds every play since this level was
		// made.
		return level.playedSounds.stream().filter(s -> s.sound().equals(new ResourceLocation(sound))).toList();
	}

	@Test
	void theLiftedBlockIsThrownHitsTheTargetAndLeavesACrater() throws Exception {
		start(HARDNESS_2);
		MassHurlStartProcedure.execute(level, caster, 10);
		assertTrue(Game.air(level, 3, 63, 0));
		assertEquals(1, played("lorvito:ab2").size());
		assertEquals(HARDNESS_2, projectiles().get(0).getRenderedBlockState());

		// After 20 ticks the block still hovers and the target is untouched; by tick 40 it has
		// struck, taking the target from 20 to 10 health.
		Game.tick(server, 20);
		assertEquals(20f, target.m_21223_());
		Game.tick(server, 20);
		assertEquals(10f, target.m_21223_());
		assertEquals(1.0f, played("lorvito:ab_explosion").get(0).pitch());
		// The impact effect starts at (3, 64, 1), and the hover effect ability2_2 is no longer
		// running.
		assertTrue(PhotonFxCommand.running(server).contains("photon:antigrav_ability2_5 block 3 64 1"));
		assertTrue(PhotonFxCommand.running(server).stream().noneMatch(e -> e.startsWith("photon:antigrav_ability2_2")));
		// The crater is centred on x 3, z 1. At y 63 it reaches x 2 to 4, it goes down to y 60 but
		// not y 59, and x 5 stays solid.
		for (int[] p : new int[][]{{3, 63}, {4, 63}, {2, 63}, {3, 60}})
			assertTrue(Game.air(level, p[0], p[1], 1));
		assertFalse(Game.air(level, 5, 63, 1));
		assertFalse(Game.air(level, 3, 59, 1));
		assertTrue(projectiles().isEmpty());
		// The projectile is gone after impact, and the caster takes no damage from its own throw.
		assertEquals(20f, caster.m_21223_());
	}

	@Test
	void anUnliftableBlockOnlyGivesFailFeedback() throws Exception {
		start(CursedfateRoslonAntigravityModBlocks.BLOCK_DOMAIN_FX_DISABLED.get().m_49966_());
		MassHurlStartProcedure.execute(level, caster, 10);
		assertTrue(projectiles().isEmpty());
		assertFalse(Game.air(level, 3, 63, 0));
		Level.PlayedSound fail = played("lorvito:ab2_fail").get(0);
		// The fail sound plays at the block centre (3.5, 63.5, 0.5), and the only running effect
		// is ability2_7 at the block position itself.
		assertEquals(List.of(3.5, 63.5, 0.5), List.of(fail.x(), fail.y(), fail.z()));
		assertEquals(List.of("photon:antigrav_ability2_7 block 3 63 0"), PhotonFxCommand.running(server));
		assertTrue(played("lorvito:ab2").isEmpty());
	}

	@Test
	void theChantedCastLiftsTheColumnsLiftableBlocksAndReleasesThemInTurn() throws Exception {
		start(HARDNESS_2);
		// An unliftable block two below the surface, at (3, 61, 0), inside the column the chanted
		// cast works on.
		level.m_7731_(new BlockPos(3, 61, 0), CursedfateRoslonAntigravityModBlocks.BLOCK_DOMAIN_FX_DISABLED.get().m_49966_(), 3);
		MassHurlStartProcedure.executeSpecial(level, caster, 10);
		assertTrue(Game.air(level, 3, 63, 0));
		assertTrue(Game.air(level, 3, 62, 0));
		assertFalse(Game.air(level, 3, 61, 0));
		// Only two projectiles, from y 63 and 62. The unliftable block stays and, unlike the
		// single cast, gives no fail feedback.
		assertTrue(played("lorvito:ab2_fail").isEmpty());
		List<MassHurlProjectileEntity> thrown = projectiles();
		assertEquals(2, thrown.size());

		Game.tick(server, 10);
		for (MassHurlProjectileEntity projectile : thrown)
			assertEquals(1.35, Math.hypot(projectile.m_20185_() - 0.5, projectile.m_20189_() - 0.5), 1e-6);
		Game.tick(server, 10);
		// Releases are staggered: the first is moving by tick 20, while the second still has zero
		// velocity then and is moving by tick 28.
		assertNotEquals(Vec3.f_82478_, thrown.get(0).m_20184_());
		assertEquals(Vec3.f_82478_, thrown.get(1).m_20184_());
		Game.tick(server, 8);
		assertNotEquals(Vec3.f_82478_, thrown.get(1).m_20184_());

		// A projectile whose caster is gone while it hovers is removed.
		start(HARDNESS_2);
		MassHurlStartProcedure.execute(level, caster, 10);
		Game.tick(server, 5);
		caster.m_146870_();
		Game.tick(server, 1);
		assertTrue(projectiles().isEmpty());
	}

	@Test
	void withoutWorldDestructionTheBlockStaysAndNoCraterIsCarved() throws Exception {
		start(HARDNESS_2);
		// Runs with the server's own command source, so no operator player is needed.
		server.m_129892_().m_230957_(server.createCommandSourceStack(), "/gamerule antigravitySystemWorldDestruction false");
		MassHurlStartProcedure.execute(level, caster, 10);
		// The looked-at block is left in place, yet a projectile still flies and the target still
		// drops to 10.
		assertEquals(HARDNESS_2, level.m_8055_(new BlockPos(3, 63, 0)));
		Game.tick(server, 40);
		assertEquals(10f, target.m_21223_());
		// The floor along z 0 at x 4 and 5 stays solid, so no crater is carved.
		assertFalse(Game.air(level, 4, 63, 0));
		assertFalse(Game.air(level, 5, 63, 0));
	}

	@Test
	void stateSurvivesSaveAndLoad() throws Exception {
		start(HARDNESS_2);
		MassHurlStartProcedure.execute(level, caster, 10);
		Game.tick(server, 5);
		CompoundTag saved = new CompoundTag();
		projectiles().get(0).m_7380_(saved);
		// Built directly from the type and level rather than spawned, so m_7378_ alone has to
		// restore its state.
		MassHurlProjectileEntity loaded = new MassHurlProjectileEntity(CursedfateRoslonAntigravityModEntities.MASS_HURL_PROJECTILE.get(), level);
		loaded.m_7378_(saved);
		CompoundTag again = new CompoundTag();
		loaded.m_7380_(again);
		// Saving the loaded copy gives an identical tag, so every saved field is read back.
		assertEquals(saved, again);
		// The saved hover counter reads 15 after 5 ticks.
		assertEquals(15, again.m_128451_("AntiGravHoverTicks"));
		assertEquals(caster.m_20148_(), again.m_128342_("AntiGravCasterUUID"));
		assertEquals(HARDNESS_2, loaded.getRenderedBlockState());
	}
}
