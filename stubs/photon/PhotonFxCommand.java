// Stand-in for Photon's /photon fx command: keeps, per server, the effects running on entities and at blocks.
package photon;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PhotonFxCommand {
	private static final Map<MinecraftServer, List<String>> RUNNING = new WeakHashMap<>();

	/** Entries read "<id> entity <uuid>" or "<id> block <x> <y> <z>". */
	public static List<String> running(MinecraftServer server) {
		return RUNNING.computeIfAbsent(server, s -> new ArrayList<>());
	}

	@SubscribeEvent
	public static void registerCommands(RegisterCommandsEvent event) {
		event.getDispatcher().register(Commands.m_82127_("photon").requires(s -> s.m_6761_(2)).then(Commands.m_82127_("fx")
				.then(Commands.m_82127_("remove").then(Commands.m_82127_("entity").then(Commands.m_82129_("targets", EntityArgument.m_91466_())
						.then(Commands.m_82129_("force", BoolArgumentType.bool()).then(Commands.m_82129_("id", ResourceLocationArgument.id()).executes(context -> {
							int removed = 0;
							for (Entity entity : EntityArgument.m_91461_(context, "targets")) {
								if (running(context.getSource().getServer()).remove(ResourceLocationArgument.getId(context, "id") + " entity " + entity.m_20148_()))
									removed++;
							}
							return removed;
						}))))))
				.then(Commands.m_82129_("id", ResourceLocationArgument.id())
						.then(Commands.m_82127_("entity").then(Commands.m_82129_("targets", EntityArgument.m_91466_()).executes(context -> {
							List<Entity> targets = EntityArgument.m_91461_(context, "targets");
							for (Entity entity : targets)
								running(context.getSource().getServer()).add(ResourceLocationArgument.getId(context, "id") + " entity " + entity.m_20148_());
							return targets.size();
						})))
						.then(Commands.m_82127_("block").then(Commands.m_82129_("x", IntegerArgumentType.integer()).then(Commands.m_82129_("y", IntegerArgumentType.integer())
								.then(Commands.m_82129_("z", IntegerArgumentType.integer()).executes(context -> {
									running(context.getSource().getServer()).add(ResourceLocationArgument.getId(context, "id") + " block " + IntegerArgumentType.getInteger(context, "x")
											+ " " + IntegerArgumentType.getInteger(context, "y") + " " + IntegerArgumentType.getInteger(context, "z"));
									return 1;
								}))))))));
	}
}
