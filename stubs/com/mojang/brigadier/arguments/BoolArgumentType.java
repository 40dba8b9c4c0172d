// Stand-in for Brigadier's BoolArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class BoolArgumentType {
	public static ArgumentType<Boolean> bool() {
		return reader -> {
			// Brigadier also accepts a quoted true or false, but this stub reads only a bare word.
			String word = reader.readWord();
			if (!word.equals("true") && !word.equals("false"))
				throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + word + "'");
			return Boolean.parseBoolean(word);
		};
	}

	public static boolean getBool(CommandContext<?> context, String name) {
		return context.getArgument(name, Boolean.class);
	}
}
