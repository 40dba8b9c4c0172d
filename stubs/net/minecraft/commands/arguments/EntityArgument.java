// Stand-in for Minecraft's EntityArgument: @s, @p, @a, @e, a player's name or an entity's UUID.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<String> {
	/** entities */
	public static EntityArgument m_91466_() {
		return new EntityArgument();
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		return reader.readString();
	}

	/** getEntities: finding none is an error */
	public static List<Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		String selector = context.getArgument(name, String.class);
		CommandSourceStack source = context.getSource();
		List<Entity> found = new ArrayList<>();
		if (selector.equals("@s")) {
			if (source.m_81373_() != null)
				found.add(source.m_81373_());
		} else {
			for (Entity entity : source.getLevel().getAllEntities()) {
				boolean player = entity instanceof ServerPlayer;
				if (!entity.isRemoved() && switch (selector) {
					// Selector arguments and @r are not parsed here; the whole text must match one
					// of these forms.
					case "@a", "@p" -> player;
					case "@e" -> entity.m_6084_();
					default -> player && entity.m_7755_().getString().equals(selector) || entity.m_20148_().toString().equals(selector);
				})
					found.add(entity);
			}
		}
		if (selector.equals("@p") && !found.isEmpty())
			found = List.of(found.stream().min(Comparator.comparingDouble(e -> e.m_20182_().subtract(source.m_81371_()).length())).get());
		if (found.isEmpty())
			throw new CommandSyntaxException("No entity was found");
		return found;
	}
}
