// Stand-in for Minecraft's ResourceLocationArgument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument {
	public static ArgumentType<ResourceLocation> id() {
		// Stops at ':' or '/'; Minecraft reads the full id.
		return reader -> new ResourceLocation(reader.readWord());
	}

	public static ResourceLocation getId(CommandContext<?> context, String name) {
		return context.getArgument(name, ResourceLocation.class);
	}
}
