/*
 * Checks the landing blast. A player flagged AntiGravKickArmed, with AntiGravHoverStateFlow 1.0 in
 * persistent data, who goes from airborne to on ground between ticks, damages a nearby target,
 * carves the floor and clears both values. start builds a fresh server for each scenario, and land
 * sets the ground flag by hand across two ticks because no real fall happens.
 */
package com.lorvito.procedures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvito.Game;
import com.lorvito.init.CursedfateRoslonAntigravityModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import photon.PhotonFxCommand;

/**
 * A player in the air above stone (y 60 to 63) with an event horizon block, which has a block entity, at (1, 63, 0);
 * a target stands two blocks away.
 */
class HoverKickTest {
	private MinecraftServer server;
	private ServerLevel level;
	private ServerPlayer player;
	private ServerPlayer target;

	private void start(boolean armed) throws Exception {
		server = Game.server();
		level = server.overworld();
		Game.fill(level, -4, 60, -4, 4, 63, 4, Blocks.f_50069_.m_49966_());
		// This block lies inside the blast radius yet survives, as checked below.
		level.m_7731_(new BlockPos(1, 63, 0), CursedfateRoslonAntigravityModBlocks.EVENT_HORIZON.get().m_49966_(), 3);
		player = Game.player(level, "Player", 0.5, 64, 0.5);
		player.getPersistentData().m_128379_("AntiGravKickArmed", armed);
		player.getPersistentData().m_128347_("AntiGravHoverStateFlow", 1.0);
		Game.vars(player).InnateDamageBoost = 2;
		target = Game.player(level, "Target", 2.5, 64, 0.5);
	}

	/** One tick in the air, then one on the ground. */
	private void land() {
		player.setOnGround(false);
		server.tick();
		player.setOnGround(true);
		server.tick();
	}

	private boolean floorIntact() {
		for (int x = -4; x <= 4; x++)
			for (int z = -4; z <= 4; z++)
				if (Game.air(level, x, 63, z))
					return false;
		return true;
	}

	@Test
	void anArmedLandingBlastsTheGroundAndHitsWhoIsAround() throws Exception {
		start(true);
		// A 6-block fall would normally cost health. The player ending at 20 health with fall
		// distance 0 shows the landing clears it.
		player.f_19789_ = 6f;
		land();
		// The target two blocks away drops from 20 to 13.
		assertEquals(13f, target.m_21223_());
		assertEquals(20f, player.m_21223_());
		assertFalse(player.getPersistentData().m_128471_("AntiGravKickArmed"));
		assertEquals(0.0, player.getPersistentData().m_128459_("AntiGravHoverStateFlow"));
		assertEquals(0f, player.f_19789_);
		assertTrue(PhotonFxCommand.running(server).contains("photon:antigrav_ability3_2 block 0 64 0"));
		assertEquals(new ResourceLocation("lorvito:ab_explosion"), level.playedSounds.get(0).sound());
		for (int[] p : new int[][]{{0, 0}, {2, 0}, {-2, 0}, {0, 2}, {1, 1}, {-1, -1}})
			assertTrue(Game.air(level, p[0], 63, p[1]));
		assertFalse(Game.air(level, 1, 63, 0));
		assertFalse(Game.air(level, 2, 63, 2));
		assertFalse(Game.air(level, 3, 63, 0));
		assertFalse(Game.air(level, 0, 62, 0));
	}

	@Test
	void onlyAnArmedLandingFromTheAirFiresAndOnlyOnce() throws Exception {
		start(false);
		// Unarmed: the same landing does nothing to the target.
		land();
		assertEquals(20f, target.m_21223_());

		start(true);
		// Armed, but with no land() call: three ticks do not fire and the flag stays set.
		for (int i = 0; i < 3; i++)
			server.tick();
		assertTrue(player.getPersistentData().m_128471_("AntiGravKickArmed"));

		start(false);
		player.setOnGround(true);
		server.tick();
		// Armed only after the player is already on the ground: without an air-to-ground change,
		// nothing fires and the floor stays whole.
		player.getPersistentData().m_128379_("AntiGravKickArmed", true);
		server.tick();
		assertEquals(20f, target.m_21223_());
		assertTrue(floorIntact());

		start(true);
		// Two landings in a row still cost the target only 7, because the first clears the armed
		// flag.
		land();
		land();
		assertEquals(13f, target.m_21223_());

		start(true);
		// With world destruction off, the damage still lands but the floor is left whole.
		server.m_129892_().m_230957_(server.createCommandSourceStack(), "/gamerule antigravitySystemWorldDestruction false");
		land();
		assertEquals(13f, target.m_21223_());
		assertTrue(floorIntact());
	}
}
