package com.lorvito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvito.init.CursedfateRoslonAntigravityModEntities;
import com.lorvito.init.CursedfateRoslonAntigravityModGameRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

class LoadingTest {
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
		List<String> feedback = new ArrayList<>();
		CommandSourceStack console = new CommandSourceStack(new CommandSource() {
			@Override
			public void m_213846_(Component message) {
				feedback.add(message.getString());
			}

			@Override
			public boolean m_6999_() {
				return false;
			}

			@Override
			public boolean m_7028_() {
				return true;
			}

			@Override
			public boolean m_6102_() {
				return false;
			}
		}, Vec3.f_82478_, Vec2.f_82462_, server.overworld(), 4, "Server", Component.m_237113_("Server"), server, null);
		server.m_129892_().m_230957_(console, "/gamerule antigravitySystemWorldDestruction false");
		assertFalse(rules.m_46207_(CursedfateRoslonAntigravityModGameRules.ANTIGRAVITY_SYSTEM_WORLD_DESTRUCTION));
		assertTrue(rules.m_46207_(CursedfateRoslonAntigravityModGameRules.ANTIGRAVITY_SYSTEM_DOMAIN_FX));

		// The mod's command parses (no failure); a technique it does not register does not.
		server.m_129892_().m_230957_(console, "/cursedfate SetTechnique AntigravitySystem Nobody");
		assertEquals(List.of(), feedback);
		server.m_129892_().m_230957_(console, "/cursedfate SetTechnique OtherSystem Nobody");
		assertEquals(1, feedback.size());
	}
}
