// Stand-in for Minecraft's Commands: the dispatcher with the vanilla commands used here (gamerule,
// effect give); mods add theirs through RegisterCommandsEvent.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.registries.ForgeRegistries;

public class Commands {
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	public Commands() {
		// Every rule takes a boolean value here and none can be queried without one, unlike
		// Minecraft's gamerule.
		LiteralArgumentBuilder<CommandSourceStack> gamerule = m_82127_("gamerule").requires(s -> s.m_6761_(2));
		GameRules.KEYS.forEach((name, key) -> gamerule.then(m_82127_(name).then(m_82129_("value", BoolArgumentType.bool()).executes(context -> {
			boolean value = BoolArgumentType.getBool(context, "value");
			context.getSource().getLevel().m_46469_().getRule(key).set(value);
			context.getSource().sendSuccess(Component.m_237113_("Gamerule " + name + " is now set to: " + value));
			return 1;
		}))));
		dispatcher.register(gamerule);
		// Seconds, amplifier and hideParticles are all required and unbounded here; in Minecraft
		// they are optional and range-checked.
		dispatcher.register(m_82127_("effect").requires(s -> s.m_6761_(2)).then(m_82127_("give").then(m_82129_("targets", EntityArgument.m_91466_())
				.then(m_82129_("effect", ResourceLocationArgument.id()).then(m_82129_("seconds", IntegerArgumentType.integer())
						.then(m_82129_("amplifier", IntegerArgumentType.integer()).then(m_82129_("hideParticles", BoolArgumentType.bool()).executes(context -> {
							MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(ResourceLocationArgument.getId(context, "effect"));
							if (effect == null)
								throw new CommandSyntaxException("Unknown effect: " + ResourceLocationArgument.getId(context, "effect"));
							int given = 0;
							for (Entity target : EntityArgument.m_91461_(context, "targets")) {
								if (target instanceof LivingEntity living && living.m_7292_(new MobEffectInstance(effect, IntegerArgumentType.getInteger(context, "seconds") * 20,
										IntegerArgumentType.getInteger(context, "amplifier"), false, !BoolArgumentType.getBool(context, "hideParticles"), true)))
									given++;
							}
							// No target affected gives 0 here, where Minecraft fails with an
							// error.
							return given;
						}))))))));
	}

	public CommandDispatcher<CommandSourceStack> getDispatcher() {
		return dispatcher;
	}

	/** literal */
	public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	/** argument */
	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	/** performPrefixedCommand: failures are reported to the source */
	public int m_230957_(CommandSourceStack source, String command) {
		try {
			return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
		} catch (CommandSyntaxException e) {
			source.sendFailure(Component.m_237113_(e.getMessage()));
		} catch (RuntimeException e) {
			source.sendFailure(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
		}
		return 0;
	}
}
