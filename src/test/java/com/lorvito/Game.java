/*
 * Shared test setup. load guards the one-time mod loading, and server() builds a fresh
 * MinecraftServer on top of it. The other static helpers place blocks, spawn players, read
 * capability variables, list entities and advance ticks on whatever level or server a test passes
 * in.
 */
package com.lorvito;

import cursedfate.network.CursedfateModVariables;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Test helper: the game started once per test JVM through the stand-in loader, and worlds to play in.
 */
public final class Game {
	/**
	 * Set after the first load and never reset. A later call with a different Dist therefore does
	 * nothing, and test classes sharing a JVM run on whichever side loaded first.
	 */
	private static boolean loaded;

	/**
	 * Synchronized so two threads cannot both see loaded as false and load twice.
	 */
	public static synchronized void load(Dist dist) throws Exception {
		if (!loaded)
			ModLoader.load(dist);
		loaded = true;
	}

	/** A dedicated server with the mod loaded. */
	public static MinecraftServer server() throws Exception {
		load(Dist.DEDICATED_SERVER);
		return new MinecraftServer();
	}

	public static ServerPlayer player(ServerLevel level, String name, double x, double y, double z) {
		ServerPlayer player = new ServerPlayer(level, name);
		player.m_6034_(x, y, z);
		level.m_7967_(player);
		return player;
	}

	public static void fill(Level level, int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
		for (int x = x1; x <= x2; x++)
			for (int y = y1; y <= y2; y++)
				for (int z = z1; z <= z2; z++)
					level.m_7731_(new BlockPos(x, y, z), state, 3);
	}

	public static boolean air(Level level, int x, int y, int z) {
		return level.m_8055_(new BlockPos(x, y, z)).m_60795_();
	}

	public static CursedfateModVariables.PlayerVariables vars(Entity entity) {
		return entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	public static <T extends Entity> List<T> all(Level level, Class<T> type) {
		// The box spans ±10000 on each axis, so entities beyond that are not returned.
		return level.m_6443_(type, new AABB(-1e4, -1e4, -1e4, 1e4, 1e4, 1e4), e -> true);
	}

	public static void tick(MinecraftServer server, int ticks) {
		for (int i = 0; i < ticks; i++)
			server.tick();
	}
}
