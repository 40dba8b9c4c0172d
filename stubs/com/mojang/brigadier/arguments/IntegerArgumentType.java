// Stand-in for Brigadier's IntegerArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType {
	public static ArgumentType<Integer> integer() {
		return reader -> {
			String word = reader.readWord();
			try {
				// Integer.parseInt accepts a leading plus, as in +5, which Brigadier's number
				// reading rejects.
				return Integer.parseInt(word);
			} catch (NumberFormatException e) {
				throw new CommandSyntaxException("Invalid integer '" + word + "'");
			}
		};
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name, Integer.class);
	}
}
