/*
 * Starts a server through Game and checks what loading produced. That covers the count of
 * "lorvito" ids per registry, the event horizon block entity type and default attributes for both
 * effect entities. It also covers the defaults of the two game rules, changing one by command, and
 * whether the command tree accepts one technique name but rejects another.
 */
package com.lorvito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvito.init.CursedfateRoslonAntigravityModEntities;
import com.lorvito.init.CursedfateRoslonAntigravityModGameRules;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

class LoadingTest {
	/**
	 * Counts only keys whose namespace is exactly "lorvito"; anything the mod registers under
	 * another namespace is not counted.
	 */
	private static long count(ForgeRegistry<?> registry) {
		return registry.getKeys().stream().filter(id -> id.getNamespace().equals("lorvito")).count();
	}

	@Test
	void loadingRegistersTheModsContentRulesAndCommand() throws Exception {
		MinecraftServer server = Game.server();
		assertEquals(3, count(ForgeRegistries.BLOCKS));
		assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(new ResourceLocation("lorvito:event_horizon")));
		assertEquals(3, count(ForgeRegistries.ENTITY_TYPES));
		assertTrue(DefaultAttributes.SUPPLIERS.containsKey(CursedfateRoslonAntigravityModEntities.ROSLON_FX_ENTITY_1.get()));
		assertTrue(DefaultAttributes.SUPPLIERS.containsKey(CursedfateRoslonAntigravityModEntities.ROSLON_FX_ENTITY_2.get()));
		assertEquals(2, count(ForgeRegistries.MOB_EFFECTS));
		assertEquals(17, count(ForgeRegistries.SOUND_EVENTS));

		GameRules rules = server.overworld().m_46469_();
		assertTrue(rules.m_46207_(CursedfateRoslonAntigravityModGameRules.ANTIGRAVITY_SYSTEM_WORLD_DESTRUCTION));
		assertTrue(rules.m_46207_(CursedfateRoslonAntigravityModGameRules.ANTIGRAVITY_SYSTEM_DOMAIN_FX));
		ServerPlayer op = Game.player(server.overworld(), "Op", 0.5, 64, 0.5);
		op.permissionLevel = 4;
		// Run as a permission-4 player, since gamerule needs operator rights. Only the world
		// destruction rule is flipped; the next assert checks that the domain rule keeps its
		// value.
		server.m_129892_().m_230957_(op.createCommandSourceStack(), "/gamerule antigravitySystemWorldDestruction false");
		assertFalse(rules.m_46207_(CursedfateRoslonAntigravityModGameRules.ANTIGRAVITY_SYSTEM_WORLD_DESTRUCTION));
		assertTrue(rules.m_46207_(CursedfateRoslonAntigravityModGameRules.ANTIGRAVITY_SYSTEM_DOMAIN_FX));

		// The mod's command parses (no failure); a technique it does not register does not.
		op.messages.clear();
		// The pass condition is an empty message list: the line parsed, even though the name
		// matches no player present.
		server.m_129892_().m_230957_(op.createCommandSourceStack(), "/cursedfate SetTechnique AntigravitySystem Nobody");
		assertEquals(List.of(), op.messages);
		server.m_129892_().m_230957_(op.createCommandSourceStack(), "/cursedfate SetTechnique OtherSystem Nobody");
		assertEquals(List.of("Unknown or incomplete command"), op.messages);
	}
}
