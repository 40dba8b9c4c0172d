/*
 * Casts the anti-gravity field's spawn procedure from a caster looking along +X at a target five
 * blocks away, ticks the server, and checks the field's anchor data, the target's health, motion
 * and effects, and which stone turns to air. start rebuilds the scene into the shared fields
 * before each cast, and cast fixes every argument except mode, horizontal range and base damage.
 * Modes 1, 2 and 5 levitate the target; 3, 4 and 8 turn ground to air, 8 as a pit that deepens
 * layer by layer; 7 lifts the target and heaps blocks up. A gamerule set to false leaves every
 * block as it was.
 */
package com.lorvito.procedures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvito.Game;
import com.lorvito.entity.RoslonFxEntity1Entity;

import cursedfate.CursedfateMod;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import photon.PhotonFxCommand;

/**
 * A caster at x 0.5 looks along +X at a target standing 5 blocks away on stone (y 44 to 63).
 */
class ZeroLiftMassDropTest {
	private MinecraftServer server;
	private ServerLevel level;
	private ServerPlayer caster;
	private ServerPlayer target;

	private void start() throws Exception {
		server = Game.server();
		level = server.overworld();
		Game.fill(level, -4, 44, -10, 16, 63, 10, Blocks.f_50069_.m_49966_());
		caster = Game.player(level, "Caster", 0.5, 64, 0.5);
		// In Minecraft, yaw -90 faces +X, so the caster's look line runs straight at the target
		// standing at x 5.5.
		caster.m_7678_(0.5, 64, 0.5, -90f, 0f);
		Game.vars(caster).InnateDamageBoost = 2;
		target = Game.player(level, "Target", 5.5, 64, 0.5);
	}

	private void cast(int mode, double rangeXZ, double baseDamage) {
		// aTargetOutOfRangeCancelsTheCast shows that lowering the fixed 20 to 4 leaves a target 5
		// blocks away out of reach.
		RoslonFxEntity1SpawnProcedure.execute(level, caster, mode, 20, rangeXZ, 0, baseDamage, 40);
	}

	private List<RoslonFxEntity1Entity> fields() {
		return Game.all(level, RoslonFxEntity1Entity.class);
	}

	@Test
	void massDropAnchorsOnTheTargetHitsItPressesTheGroundAndEnds() throws Exception {
		start();
		cast(3, 3, 4);
		RoslonFxEntity1Entity fx = fields().get(0);
		// The anchor lands at the target's feet, x 5.5 and y 64, the spot where the target was
		// placed.
		assertEquals(5.5, fx.getPersistentData().m_128459_("ag_ax"));
		assertEquals(64.0, fx.getPersistentData().m_128459_("ag_ay"));
		assertEquals(4.0, fx.getPersistentData().m_128459_("ag_base_dmg"));

		// After two ticks the target has dropped from 20 to 14 health and is moving down, and
		// exactly one mass-drop Photon effect is running on the field.
		Game.tick(server, 2);
		assertEquals(14f, target.m_21223_());
		assertTrue(target.m_20184_().f_82480_ < 0);
		assertEquals(1, PhotonFxCommand.running(server).stream().filter(e -> e.equals("photon:antigrav_ability4_1 entity " + fx.m_20148_())).count());
		// On this row x 5 and x 8 are air, while x 9 and the caster's x 0 stay stone. The dug span
		// therefore ends 3 blocks from the anchor (8 minus 5), matching rangeXZ 3.
		assertTrue(Game.air(level, 5, 63, 0));
		assertTrue(Game.air(level, 8, 63, 0));
		assertFalse(Game.air(level, 9, 63, 0));
		assertFalse(Game.air(level, 0, 63, 0));

		// The target is at 12 health after 11 ticks and at 8 after 41. By then no field remains,
		// and the caster was never hit.
		Game.tick(server, 9);
		assertEquals(12f, target.m_21223_());
		Game.tick(server, 30);
		assertEquals(8f, target.m_21223_());
		assertTrue(fields().isEmpty());
		assertEquals(20f, caster.m_21223_());
	}

	@Test
	void zeroLiftModesLevitateEveryoneButTheCaster() throws Exception {
		// Each pair is {mode, expected levitation amplifier}: 1 gives 5, 2 gives 6 and 5 gives 5,
		// each lasting 60 ticks. Only mode 2 also sets an upward speed of at least 2.5.
		int[][] modes = {{1, 5}, {2, 6}, {5, 5}};
		for (int[] mode : modes) {
			start();
			cast(mode[0], 3, 0);
			Game.tick(server, 1);
			MobEffectInstance levitation = target.getEffect(MobEffects.f_19620_);
			assertEquals(mode[1], levitation.getAmplifier());
			assertEquals(60, levitation.getDuration());
			assertEquals(mode[0] == 2, target.m_20184_().f_82480_ >= 2.5);
			assertFalse(caster.m_21023_(MobEffects.f_19620_));
		}
	}

	@Test
	void modeFourStunsEachTickAndPressesAFixedRadius() throws Exception {
		start();
		cast(4, 2, 0);
		Game.tick(server, 1);
		assertTrue(target.m_21023_(CursedfateMod.MOVEMENT_STUN.get()));
		assertTrue(Game.air(level, 9, 63, 0));
		assertFalse(Game.air(level, 10, 63, 0));
		Game.tick(server, 1);
		// The stun still reads 20 after the second tick, which the test takes to mean it is
		// applied again on every tick.
		assertEquals(20, target.getEffect(CursedfateMod.MOVEMENT_STUN.get()).getDuration());
	}

	@Test
	void modeEightDigsAShrinkingPitLayerByLayerAndTheFieldFollowsItDown() throws Exception {
		start();
		// A lone stone block at y 0 under the anchor column must survive, which shows the pit
		// stops far above the bottom.
		level.m_7731_(new BlockPos(5, 0, 0), Blocks.f_50069_.m_49966_(), 3);
		RoslonFxEntity1SpawnProcedure.execute(level, caster, 8, 20, 3, 0, 0, 100);
		RoslonFxEntity1Entity fx = fields().get(0);
		// After 40 ticks, layers 63 down to 49 (15 layers) are air in the anchor column and 48 is
		// still stone. The field has followed the pit down to y 49.
		Game.tick(server, 40);
		for (int y = 49; y <= 63; y++)
			assertTrue(Game.air(level, 5, y, 0), "layer " + y);
		assertFalse(Game.air(level, 5, 48, 0));
		assertFalse(Game.air(level, 5, 0, 0));
		// The pit narrows as it deepens: at y 63 it reaches x 13, 8 blocks out, while at y 49 x
		// 11, only 6 blocks out, is still stone.
		assertTrue(Game.air(level, 13, 63, 0));
		assertFalse(Game.air(level, 11, 49, 0));
		assertEquals(49.0, fx.m_20186_());
	}

	@Test
	void pressingModesSinkTheFieldOnceAndPressTheFullDiskOnce() throws Exception {
		// In modes 3, 4 and 6, two ticks leave the field at y 63, one below the cast height. The
		// block under the top layer at x 3, two blocks from the anchor, stays stone.
		for (int mode : new int[]{3, 4, 6}) {
			start();
			cast(mode, 2, 0);
			Game.tick(server, 2);
			assertEquals(63.0, fields().get(0).m_20186_(), "mode " + mode);
			assertFalse(Game.air(level, 3, 62, 0), "mode " + mode);
		}
	}

	@Test
	void modeSevenLiftsTargetsAndHeapsTheGround() throws Exception {
		start();
		cast(7, 3, 4);
		// After 8 ticks the target has levitation amplifier 7, an upward speed of at least 2.5 and
		// health down from 20 to 14. Blocks are heaped at x 5 up to y 66 and at x 6 at y 65, and y
		// 67 above the anchor is still air.
		Game.tick(server, 8);
		assertEquals(7, target.getEffect(MobEffects.f_19620_).getAmplifier());
		assertTrue(target.m_20184_().f_82480_ >= 2.5);
		assertEquals(14f, target.m_21223_());
		assertFalse(Game.air(level, 5, 66, 0));
		assertFalse(Game.air(level, 6, 65, 0));
		assertTrue(Game.air(level, 5, 67, 0));
	}

	@Test
	void withoutWorldDestructionEveryBlockStays() throws Exception {
		for (int mode : new int[]{3, 4, 6, 7, 8}) {
			start();
			// The gamerule is set from the console before each cast. The target must still take
			// damage, while every block at y 63 and below in the box stays non-air and every block
			// above stays air.
			server.m_129892_().m_230957_(server.createCommandSourceStack(), "/gamerule antigravitySystemWorldDestruction false");
			cast(mode, 3, 4);
			Game.tick(server, 30);
			assertTrue(target.m_21223_() < 14f);
			for (int x = -4; x <= 16; x++)
				for (int z = -10; z <= 10; z++)
					for (int y = 44; y <= 70; y++)
						assertEquals(y <= 63, !level.m_8055_(new BlockPos(x, y, z)).m_60795_(), "mode " + mode + " at " + x + " " + y + " " + z);
		}
	}

	@Test
	void aTargetOutOfRangeCancelsTheCast() throws Exception {
		start();
		// Here the fourth argument is 4 rather than 20. The target 5 blocks away is then out of
		// reach, so after two ticks no field exists and the target still has 20 health.
		RoslonFxEntity1SpawnProcedure.execute(level, caster, 3, 4, 3, 0, 4, 40);
		Game.tick(server, 2);
		assertTrue(fields().isEmpty());
		assertEquals(20f, target.m_21223_());
	}

	@Test
	void aWallOnTheLookLineHidesTheTargetBehindIt() throws Exception {
		start();
		// A stone block at x 3, y 65 stands on the look line, and the anchor ends up on top of it
		// at (3.5, 66) instead of at the target.
		level.m_7731_(new BlockPos(3, 65, 0), Blocks.f_50069_.m_49966_(), 3);
		cast(3, 3, 4);
		assertEquals(3.5, fields().get(0).getPersistentData().m_128459_("ag_ax"));
		assertEquals(66.0, fields().get(0).getPersistentData().m_128459_("ag_ay"));
	}
}
