/*
 * Registers the operator command "cursedfate SetTechnique AntigravitySystem <name>", where name is
 * an entity argument and the command needs a level-2 permission check. On each run it resolves an
 * executing entity, substituting a fake player when the command has no entity source on a server
 * level. It then hands the command context and that entity to SetTechniqueBasedOnCommandProcedure.
 */
package com.lorvito.command;

import com.lorvito.procedures.SetTechniqueBasedOnCommandProcedure;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SetTechniqueCommand {
    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        // Each literal node nests inside the previous one, so only the full four-part command
        // reaches the executes handler.
        event.getDispatcher().register(Commands.m_82127_("cursedfate").requires(s -> s.m_6761_(2)).then(Commands.m_82127_("SetTechnique").then(Commands.m_82127_("AntigravitySystem").then(Commands.m_82129_("name", EntityArgument.m_91466_()).executes(arguments -> {
			Level world = arguments.getSource().getUnsidedLevel();
			double x = arguments.getSource().m_81371_().m_7096_();
			double y = arguments.getSource().m_81371_().m_7098_();
			double z = arguments.getSource().m_81371_().m_7094_();
			Entity entity = arguments.getSource().m_81373_();
			// Console or command-block sources have no entity, so a fake player stands in; the
			// entity is still null if the level is not a ServerLevel.
			if (entity == null && world instanceof ServerLevel _servLevel)
				entity = FakePlayerFactory.getMinecraft(_servLevel);
			Direction direction = Direction.DOWN;
			if (entity != null)
				direction = entity.m_6350_();
			// The full context is passed along, so the procedure can read the "name" argument
			// itself.
			SetTechniqueBasedOnCommandProcedure.execute(arguments, entity);
			// The result is 0 whatever the procedure did.
			return 0;
		})))));
    }
}
