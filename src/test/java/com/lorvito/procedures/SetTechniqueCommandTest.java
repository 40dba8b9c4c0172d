/*
 * Runs the /cursedfate SetTechnique command through the server's dispatcher and checks the player
 * variables it leaves on each target: the technique name, six formatted ability names and six
 * ability numbers. One test uses an entity source at permission level 2 with a selector that
 * matches all players, then a console source that names a single player. The other test checks
 * that a level-1 source is refused with the unknown-command message, and that a name matching no
 * player changes nothing.
 */
package com.lorvito.procedures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvito.Game;

import cursedfate.network.CursedfateModVariables;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class SetTechniqueCommandTest {
	@Test
	void setsTheTechniqueAndNamesTheSixAbilitiesOfEveryTarget() throws Exception {
		MinecraftServer server = Game.server();
		ServerPlayer dev = Game.player(server.overworld(), "Dev", 0.5, 64, 0.5);
		dev.permissionLevel = 2;
		ServerPlayer other = Game.player(server.overworld(), "Other", 3.5, 64, 0.5);
		// @a matches only Dev and Other, the players present at this point; Third is created later
		// and gets its technique only from the console run.
		server.m_129892_().m_230957_(dev.createCommandSourceStack(), "/cursedfate SetTechnique AntigravitySystem @a");
		for (ServerPlayer target : List.of(dev, other)) {
			CursedfateModVariables.PlayerVariables vars = Game.vars(target);
			assertEquals("AntigravitySystem", vars.Technique);
			// The expected names keep their section-sign formatting codes, so the raw strings must
			// match character for character.
			assertEquals(List.of("\u00A7b\u00A7oZero \u00A79\u00A7oLift\u00A7r", "\u00A72\u00A7lMass \u00A76\u00A7lHurl\u00A7r", "\u00A7b\u00A7oHover \u00A79\u00A7oState\u00A7r",
					"\u00A7c\u00A7oMass \u00A74\u00A7oDrop\u00A7r", "\u00A74\u00A7lMass \u00A7c\u00A7lZone\u00A7r",
					"\u00A7r\u00A7kRNG\u00A7r\u00A74\u00A7oSchwarzschild \u00A7c\u00A7oRadius\u00A7r\u00A7kRNG\u00A7r"),
					List.of(vars.Ability1, vars.Ability2, vars.Ability3, vars.Ability4, vars.Ability5, vars.Ability6));
			assertEquals(List.of(3.0, 1.0, 2.0, 3.0, 1.0, 0.0),
					List.of(vars.Ability1Number, vars.Ability2Number, vars.Ability3Number, vars.Ability4Number, vars.Ability5Number, vars.Ability6Number));
		}
		// From the console (no entity) by name.
		ServerPlayer third = Game.player(server.overworld(), "Third", 6.5, 64, 0.5);
		// The console source has no entity, so the target has to be given by player name rather
		// than by @s.
		server.m_129892_().m_230957_(server.createCommandSourceStack(), "/cursedfate SetTechnique AntigravitySystem Third");
		assertEquals("AntigravitySystem", Game.vars(third).Technique);
	}

	@Test
	void aSourceBelowLevelTwoOrASelectorMatchingNoOneChangesNothing() throws Exception {
		MinecraftServer server = Game.server();
		ServerPlayer player = Game.player(server.overworld(), "Player", 0.5, 64, 0.5);
		player.permissionLevel = 1;
		server.m_129892_().m_230957_(player.createCommandSourceStack(), "/cursedfate SetTechnique AntigravitySystem @s");
		assertEquals("", Game.vars(player).Technique);
		// player.messages gathers what the refused source was told, and exactly this one line is
		// expected.
		assertEquals(List.of("Unknown or incomplete command"), player.messages);

		// The console passes the permission check, so only the empty match for Nobody can explain
		// the variables staying blank.
		server.m_129892_().m_230957_(server.createCommandSourceStack(), "/cursedfate SetTechnique AntigravitySystem Nobody");
		assertEquals("", Game.vars(player).Technique);
		assertEquals("", Game.vars(player).Ability1);
	}
}
