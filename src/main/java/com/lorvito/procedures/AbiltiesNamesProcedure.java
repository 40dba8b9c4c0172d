/*
 * Sets six ability slots for an entity by running six "/cursedfate Addon SetAbilityN" commands,
 * one after another, for slots 1 to 6. Each command names the entity through @s, a number and a
 * display name styled with section-sign formatting codes. Every command runs through the server's
 * dispatcher from a source built at the entity's position and rotation with permission level 4.
 * That lets the command run whatever the entity's own permissions are.
 */
package com.lorvito.procedures;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class AbiltiesNamesProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// Each command repeats the same guard: nothing runs on a client-side level or when
		// m_20194_ yields no server, so a client call does nothing.
		if (!entity.m_9236_().m_5776_() && entity.m_20194_() != null)
			entity.m_20194_().m_129892_().m_230957_(
					new CommandSourceStack(CommandSource.f_80164_, entity.m_20182_(), entity.m_20155_(),
							entity.m_9236_() instanceof ServerLevel _slevel ? _slevel : null, 4,
							entity.m_7755_().getString(), entity.m_5446_(), entity.m_9236_().m_7654_(), entity),
					"/cursedfate Addon SetAbility1 @s 3 \u00A7b\u00A7oZero \u00A79\u00A7oLift\u00A7r");
		// Slots are sent in order, and each command line only changes the slot index, the number
		// and the styled name.
		if (!entity.m_9236_().m_5776_() && entity.m_20194_() != null)
			entity.m_20194_().m_129892_().m_230957_(
					new CommandSourceStack(CommandSource.f_80164_, entity.m_20182_(), entity.m_20155_(),
							entity.m_9236_() instanceof ServerLevel _slevel ? _slevel : null, 4,
							entity.m_7755_().getString(), entity.m_5446_(), entity.m_9236_().m_7654_(), entity),
					"/cursedfate Addon SetAbility2 @s 1 \u00A72\u00A7lMass \u00A76\u00A7lHurl\u00A7r");
		if (!entity.m_9236_().m_5776_() && entity.m_20194_() != null)
			entity.m_20194_().m_129892_().m_230957_(
					new CommandSourceStack(CommandSource.f_80164_, entity.m_20182_(), entity.m_20155_(),
							entity.m_9236_() instanceof ServerLevel _slevel ? _slevel : null, 4,
							entity.m_7755_().getString(), entity.m_5446_(), entity.m_9236_().m_7654_(), entity),
					"/cursedfate Addon SetAbility3 @s 2 \u00A7b\u00A7oHover \u00A79\u00A7oState\u00A7r");
		if (!entity.m_9236_().m_5776_() && entity.m_20194_() != null)
			entity.m_20194_().m_129892_().m_230957_(
					new CommandSourceStack(CommandSource.f_80164_, entity.m_20182_(), entity.m_20155_(),
							entity.m_9236_() instanceof ServerLevel _slevel ? _slevel : null, 4,
							entity.m_7755_().getString(), entity.m_5446_(), entity.m_9236_().m_7654_(), entity),
					"/cursedfate Addon SetAbility4 @s 3 \u00A7c\u00A7oMass \u00A74\u00A7oDrop\u00A7r");
		if (!entity.m_9236_().m_5776_() && entity.m_20194_() != null)
			entity.m_20194_().m_129892_().m_230957_(
					new CommandSourceStack(CommandSource.f_80164_, entity.m_20182_(), entity.m_20155_(),
							entity.m_9236_() instanceof ServerLevel _slevel ? _slevel : null, 4,
							entity.m_7755_().getString(), entity.m_5446_(), entity.m_9236_().m_7654_(), entity),
					"/cursedfate Addon SetAbility5 @s 1 \u00A74\u00A7lMass \u00A7c\u00A7lZone\u00A7r");
		// The last slot uses a longer name: §r codes between its pieces reset the styling so each
		// piece's colour codes apply on their own.
		if (!entity.m_9236_().m_5776_() && entity.m_20194_() != null)
			entity.m_20194_().m_129892_().m_230957_(
					new CommandSourceStack(CommandSource.f_80164_, entity.m_20182_(), entity.m_20155_(),
							entity.m_9236_() instanceof ServerLevel _slevel ? _slevel : null, 4,
							entity.m_7755_().getString(), entity.m_5446_(), entity.m_9236_().m_7654_(), entity),
					"/cursedfate Addon SetAbility6 @s 0 \u00A7r\u00A7kRNG\u00A7r\u00A74\u00A7oSchwarzschild \u00A7c\u00A7oRadius\u00A7r\u00A7kRNG\u00A7r");
	}
}
