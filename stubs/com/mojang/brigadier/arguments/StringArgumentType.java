// Stand-in for Brigadier's StringArgumentType: a word or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType {
	public static ArgumentType<String> word() {
		return StringReader::readWord;
	}

	public static ArgumentType<String> greedyString() {
		return StringReader::getRemaining;
	}

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name, String.class);
	}

	/** Quotes the text unless every character may stand in an unquoted string. */
	public static String escapeIfRequired(String input) {
		for (char c : input.toCharArray()) {
			if (!StringReader.isAllowedInUnquotedString(c))
				return '"' + input.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
		}
		return input;
	}
}
