/*
 * Drives the mass-zone spawn procedure on a flat stone pad, then checks tick by tick what the
 * spawned zone entity stores, whom it hurts and pushes down, which ground it digs and when it
 * ends. Each test calls start to build the same scene into the shared server, level and player
 * fields, spawn a zone with a fixed argument list that varies only in mode, and fetch the first
 * zone entity found. Later ticks and checks run through those fields. Cancelling, a caster key
 * that points at no live zone, and a caster that vanishes are checked as well.
 */
package com.lorvito.procedures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvito.Game;
import com.lorvito.entity.RoslonFxEntity2Entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import photon.PhotonFxCommand;

/**
 * A caster at (0.5, 64, 0.5) on stone (y 55 to 63) with two targets around.
 */
class MassZoneTest {
	/**
	 * Key on the caster's persistent data that the tests expect to hold the live zone's UUID as a
	 * string, and to read back as the empty string once cancel has run.
	 */
	private static final String KEY = "AntiGravMassZoneEntityUUID";
	private MinecraftServer server;
	private ServerLevel level;
	private ServerPlayer caster;
	private ServerPlayer first;
	private ServerPlayer second;

	/**
	 * The shared fields are reassigned on every call, so a test that calls start inside a loop
	 * always works on the latest scene. Only mode differs between tests; the first test reads the
	 * radius of 6 and the cycle timer of 5 back from the zone's data.
	 */
	private RoslonFxEntity2Entity start(int mode) throws Exception {
		server = Game.server();
		level = server.overworld();
		Game.fill(level, -10, 55, -10, 10, 63, 10, Blocks.f_50069_.m_49966_());
		caster = Game.player(level, "Caster", 0.5, 64, 0.5);
		Game.vars(caster).InnateDamageBoost = 2;
		first = Game.player(level, "First", 3.5, 64, 0.5);
		second = Game.player(level, "Second", -2.5, 64, 2.5);
		RoslonFxEntity2SpawnProcedure.execute(level, caster, mode, 6, 2.5, -2, 5, 100, 4, 1, 3, 5, 0.2, 2, 5, 3, 2.9, 4, 8, 1, 3, "photon:antigrav_ability5_1");
		return Game.all(level, RoslonFxEntity2Entity.class).get(0);
	}

	/** Whether the ground within one block of the caster is whole, and some ground outside the safe radius is dug. */
	private void assertDugOnlyOutsideTheSafeRadius() {
		// The caster's own block and its four side neighbours in the top stone layer, y 63, must
		// all stay solid.
		for (int[] p : new int[][]{{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}})
			assertFalse(Game.air(level, p[0], 63, p[1]));
		// An air block anywhere in the 21 by 21 top layer counts as dug.
		boolean dug = false;
		for (int x = -10; x <= 10; x++)
			for (int z = -10; z <= 10; z++)
				dug |= Game.air(level, x, 63, z);
		assertTrue(dug);
	}

	@Test
	void theZoneCrushesTargetsAroundItsCasterForItsCycles() throws Exception {
		RoslonFxEntity2Entity zone = start(0);
		CompoundTag data = zone.getPersistentData();
		// Right after spawning, caster and zone name each other by UUID string, and the zone keeps
		// its radius and cycle timer as NBT.
		assertEquals(zone.m_20148_().toString(), caster.getPersistentData().m_128461_(KEY));
		assertEquals(caster.m_20148_().toString(), data.m_128461_("AntiGravMassZoneCasterUUID"));
		assertEquals(6.0, data.m_128459_("AntiGravMassZoneRadiusXZ"));
		assertEquals(5, data.m_128451_("AntiGravMassZoneCycleTimer"));

		// On the first tick both targets drop from 20 to 14 health and move downward. The caster's
		// vertical motion stays exactly 0, and the Photon effect is running on the zone.
		server.tick();
		assertEquals(14f, first.m_21223_());
		assertEquals(14f, second.m_21223_());
		assertTrue(first.m_20184_().f_82480_ < 0 && second.m_20184_().f_82480_ < 0);
		assertEquals(0.0, caster.m_20184_().f_82480_);
		assertTrue(PhotonFxCommand.running(server).contains("photon:antigrav_ability5_1 entity " + zone.m_20148_()));
		// Later hits take 1 each: first is at 13 by tick 5 and second is at 12 by tick 14. Tick 15
		// brings first to 11 and removes the zone, and the caster keeps 20 health throughout.
		Game.tick(server, 4);
		assertEquals(13f, first.m_21223_());
		Game.tick(server, 9);
		assertEquals(12f, second.m_21223_());
		assertFalse(zone.isRemoved());
		server.tick();
		assertEquals(11f, first.m_21223_());
		assertTrue(zone.isRemoved());
		assertEquals(20f, caster.m_21223_());
		assertDugOnlyOutsideTheSafeRadius();
	}

	@Test
	void theChantedZoneCracksTheGroundOnceAndEnds() throws Exception {
		// Mode 1 makes its one hit and does its digging on the first tick, then is already
		// removed.
		RoslonFxEntity2Entity zone = start(1);
		server.tick();
		assertTrue(zone.isRemoved());
		assertEquals(14f, first.m_21223_());
		assertDugOnlyOutsideTheSafeRadius();
	}

	@Test
	void cancelRemovesTheLiveZoneAndItsEffect() throws Exception {
		RoslonFxEntity2Entity zone = start(0);
		server.tick();
		RoslonFxEntity2CancelProcedure.execute(level, caster);
		assertTrue(zone.isRemoved());
		// After cancel, the caster's key must read back as the empty string and no Photon effect
		// may still be running.
		assertEquals("", caster.getPersistentData().m_128461_(KEY));
		assertTrue(PhotonFxCommand.running(server).isEmpty());
	}

	@Test
	void cancelWithAStaleOrMalformedKeyOnlyClearsIt() throws Exception {
		// A random UUID names no entity and "not-a-uuid" cannot be parsed. In both cases cancel
		// must only blank the key, leaving the zone alive and exactly one effect running.
		for (String key : new String[]{UUID.randomUUID().toString(), "not-a-uuid"}) {
			RoslonFxEntity2Entity zone = start(0);
			server.tick();
			caster.getPersistentData().m_128359_(KEY, key);
			RoslonFxEntity2CancelProcedure.execute(level, caster);
			assertEquals("", caster.getPersistentData().m_128461_(KEY));
			assertFalse(zone.isRemoved());
			assertEquals(1, PhotonFxCommand.running(server).size());
		}
	}

	@Test
	void theZoneEndsWhenItsCasterIsGone() throws Exception {
		RoslonFxEntity2Entity zone = start(0);
		server.tick();
		// Once the caster is removed, the zone is gone after the next tick without hitting again,
		// so first stays at the 14 left by the opening hit.
		caster.m_146870_();
		server.tick();
		assertTrue(zone.isRemoved());
		assertEquals(14f, first.m_21223_());
	}
}
