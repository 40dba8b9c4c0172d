/*
 * Runs a command's body. The technique is written through the base mod's player-variables
 * capability and pushed out with syncPlayerVariables, then AbiltiesNamesProcedure runs for the
 * same entity.
 */
package com.lorvito.procedures;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.world.entity.Entity;

/**
 * Gives every entity of the command's "name" argument the technique, then names its six ability
 * slots.
 */
public class SetTechniqueBasedOnCommandProcedure {
	public static void execute(CommandContext<CommandSourceStack> arguments, Entity entity) {
		// The source entity is not used past this check, but a null source aborts the whole
		// command.
		if (entity == null)
			return;
		try {
			for (Entity entityiterator : EntityArgument.m_91461_(arguments, "name")) {
				{
					String _setval = "AntigravitySystem";
					// Entities without the capability skip this write silently, yet
					// AbiltiesNamesProcedure below still runs for them.
					entityiterator.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
						capability.Technique = _setval;
						capability.syncPlayerVariables(entityiterator);
					});
				}
				AbiltiesNamesProcedure.execute(entityiterator);
			}
		} catch (CommandSyntaxException e) {
			// The selector resolves to a collection before the loop starts, so a failure here
			// touches no entity; the error is only printed.
			e.printStackTrace();
		}
	}
}
