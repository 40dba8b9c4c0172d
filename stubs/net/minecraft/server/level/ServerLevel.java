// Stand-in for Minecraft's ServerLevel: the server's one level.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server) {
		super(false);
		this.server = server;
	}

	@Override
	public MinecraftServer m_7654_() {
		return server;
	}

	/** getEntity(UUID) */
	public Entity m_8791_(UUID uuid) {
		// Scans every entity in a list, unlike Minecraft's indexed UUID lookup.
		for (Entity entity : entities) {
			if (!entity.isRemoved() && entity.m_20148_().equals(uuid))
				return entity;
		}
		return null;
	}

	public Iterable<Entity> getAllEntities() {
		return entities;
	}
}
