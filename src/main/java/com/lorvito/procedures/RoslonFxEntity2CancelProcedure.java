/*
 * Cancels a caster's active zone entity, whose UUID is stored as a string in the caster's
 * persistent data. On the server, the UUID is resolved in the caster's level. If the zone is still
 * alive, its photon effect is removed by a command run as the zone, and then the zone is
 * discarded. Once a non-empty UUID has been read, every exit clears it, whether it was malformed,
 * pointed to a missing or dead entity, or the cancel succeeded, so repeat calls return early.
 */
package com.lorvito.procedures;

import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class RoslonFxEntity2CancelProcedure {
	private static final String NBT_CASTER_ACTIVE_UUID = "AntiGravMassZoneEntityUUID";

	public static void execute(LevelAccessor world, Entity caster) {
		if (caster == null)
			return;
		if (!(world instanceof Level _lvl))
			return;
		if (_lvl.m_5776_())
			return;
		if (world instanceof ServerLevel level) {
			String uuidStr = caster.getPersistentData().m_128461_(NBT_CASTER_ACTIVE_UUID);
			if (uuidStr == null || uuidStr.isEmpty())
				return;
			Entity zone = null;
			try {
				// The lookup covers only this level, so a zone in another dimension counts as
				// missing; UUID.fromString throws on a malformed string, which the catch handles.
				zone = level.m_8791_(UUID.fromString(uuidStr));
			} catch (Exception _x) {
				caster.getPersistentData().m_128359_(NBT_CASTER_ACTIVE_UUID, "");
				return;
			}
			if (zone == null || !zone.m_6084_()) {
				caster.getPersistentData().m_128359_(NBT_CASTER_ACTIVE_UUID, "");
				return;
			}
			String photonId = zone.getPersistentData().m_128461_("AntiGravMassZonePhotonId");
			if (photonId != null && !photonId.isEmpty()) {
				// The effect is removed before the zone is discarded, so the command can still
				// target the zone as @s.
				runCommandAsEntityPerm4(zone, "/photon fx remove entity @s true " + photonId);
			}
			zone.m_146870_();
			caster.getPersistentData().m_128359_(NBT_CASTER_ACTIVE_UUID, "");
		}
	}

	private static void runCommandAsEntityPerm4(Entity execAs, String command) {
		if (execAs == null)
			return;
		if (execAs.m_9236_().m_5776_())
			return;
		if (execAs.m_20194_() == null)
			return;
		// The source takes the zone's position, rotation, level and name with permission level 4,
		// and the zone itself as the entity that @s resolves to.
		execAs.m_20194_().m_129892_().m_230957_(new CommandSourceStack(CommandSource.f_80164_, execAs.m_20182_(), execAs.m_20155_(),
				execAs.m_9236_() instanceof ServerLevel _sl ? _sl : null, 4, execAs.m_7755_().getString(), execAs.m_5446_(), execAs.m_9236_().m_7654_(),
				execAs), command);
	}
}
