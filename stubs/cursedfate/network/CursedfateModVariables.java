// Stand-in for the base mod's CursedfateModVariables: the player variables capability, attached to every player.
package cursedfate.network;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CursedfateModVariables {
	public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>("cursedfate:player_variables");

	@SubscribeEvent
	public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
		if (event.getObject() instanceof Player)
			event.addCapability(PLAYER_VARIABLES_CAPABILITY, new PlayerVariables());
	}

	public static class PlayerVariables {
		public String Technique = "";
		public String Menu = "";
		public double AbilityToBind = 0;
		public double InnateDamageBoost = 0;
		public String Ability1 = "";
		public String Ability2 = "";
		public String Ability3 = "";
		public String Ability4 = "";
		public String Ability5 = "";
		public String Ability6 = "";
		public double Ability1Number = 0;
		public double Ability2Number = 0;
		public double Ability3Number = 0;
		public double Ability4Number = 0;
		public double Ability5Number = 0;
		public double Ability6Number = 0;

		/** Sends the values to the player's client; client and server share this object here, so there is nothing to send. */
		public void syncPlayerVariables(Entity entity) {
		}
	}
}
