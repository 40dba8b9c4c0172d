/*
 * Calls the base mod's AbilityReturnDescrisionProcedure to check which description lines appear.
 * This technique's lines must show only when Technique is "AntigravitySystem", Menu is "Innate"
 * and AbilityToBind is one of this mod's values. binding builds a fresh server and player and
 * writes those three capability fields.
 */
package com.lorvito.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvito.Game;

import cursedfate.network.CursedfateModVariables;
import cursedfate.procedures.AbilityReturnDescrisionProcedure;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class AbilityDescriptionMixinTest {
	private static ServerPlayer binding(String technique, String menu, double ability) throws Exception {
		MinecraftServer server = Game.server();
		ServerPlayer player = Game.player(server.overworld(), "Dev", 0.5, 64, 0.5);
		CursedfateModVariables.PlayerVariables vars = Game.vars(player);
		vars.Technique = technique;
		vars.Menu = menu;
		vars.AbilityToBind = ability;
		return player;
	}

	@Test
	void theBaseModsDescriptionShowsThisTechniquesLines() throws Exception {
		ServerPlayer zeroLift = binding("AntigravitySystem", "Innate", 113);
		assertEquals("\u00A7b\u00A7oZero \u00A79\u00A7oLift\u00A7r: User creates a field of reversed", AbilityReturnDescrisionProcedure.execute(zeroLift, 1));
		assertEquals("gravity, levitating all targets inside.", AbilityReturnDescrisionProcedure.execute(zeroLift, 2.9));
		assertEquals("stronger levitation.", AbilityReturnDescrisionProcedure.execute(zeroLift, 6));
		assertEquals("", AbilityReturnDescrisionProcedure.execute(zeroLift, 7));

		// AbilityToBind 117.6 is matched as an ability of its own, fractional like the line
		// arguments.
		ServerPlayer massZone = binding("AntigravitySystem", "Innate", 117.6);
		assertEquals("\u00A74\u00A7lMass \u00A7c\u00A7lZone\u00A7r (holdable): User creates a field", AbilityReturnDescrisionProcedure.execute(massZone, 1));
		assertEquals("of amplified gravity.", AbilityReturnDescrisionProcedure.execute(massZone, 7));
	}

	@Test
	void anotherTechniqueMenuOrAbilityLeavesTheBaseText() throws Exception {
		// Each call changes just one of the three fields; any mismatch leaves the base text, which
		// is empty here.
		assertEquals("", AbilityReturnDescrisionProcedure.execute(binding("OtherSystem", "Innate", 113), 1));
		assertEquals("", AbilityReturnDescrisionProcedure.execute(binding("AntigravitySystem", "Extension", 113), 1));
		assertEquals("", AbilityReturnDescrisionProcedure.execute(binding("AntigravitySystem", "Innate", 119), 1));
	}
}
