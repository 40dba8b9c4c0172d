// Stand-in for Brigadier's CommandDispatcher: a tree of literal and argument nodes, parsed with backtracking.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

	/** A literal named like one already registered is merged into it. */
	public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
		root.then(command);
		// Returns the builder; Brigadier returns the built literal node.
		return command;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		StringReader reader = new StringReader(input);
		Map<String, Object> arguments = new HashMap<>();
		Command<S> command = parse(root, reader, source, arguments);
		return command.run(new CommandContext<>(source, arguments));
	}

	private Command<S> parse(ArgumentBuilder<S, ?> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
		if (!reader.canRead()) {
			if (node.getCommand() == null)
				throw new CommandSyntaxException("Unknown or incomplete command");
			return node.getCommand();
		}
		CommandSyntaxException error = null;
		for (ArgumentBuilder<S, ?> child : node.getChildren()) {
			if (!child.getRequirement().test(source))
				continue;
			int start = reader.getCursor();
			try {
				child.parse(reader, arguments);
				if (reader.canRead() && reader.peek() != ' ')
					throw new CommandSyntaxException("Expected whitespace to end one argument");
				if (reader.canRead())
					reader.skip();
				return parse(child, reader, source, arguments);
			} catch (CommandSyntaxException e) {
				reader.setCursor(start);
				if (error == null && !(child instanceof LiteralArgumentBuilder))
					error = e;
			}
		}
		throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command");
	}
}
