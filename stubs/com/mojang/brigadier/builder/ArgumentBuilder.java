// Stand-in for Brigadier's ArgumentBuilder; here the builders are the command tree's nodes themselves.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
	private Predicate<S> requirement = s -> true;
	private Command<S> command;

	protected abstract T getThis();

	public abstract String getName();

	/** Reads this node's part of the input, storing an argument's value by name. */
	public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

	public T then(ArgumentBuilder<S, ?> child) {
		ArgumentBuilder<S, ?> existing = children.get(child.getName());
		if (existing == null) {
			children.put(child.getName(), child);
		} else {
			// Same name: the first node keeps its requirement and takes the other's command and children.
			if (child.command != null)
				existing.command = child.command;
			child.children.values().forEach(existing::then);
		}
		return getThis();
	}

	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return getThis();
	}

	public T executes(Command<S> command) {
		this.command = command;
		return getThis();
	}

	public Predicate<S> getRequirement() {
		return requirement;
	}

	public Command<S> getCommand() {
		return command;
	}

	/** Literals first, then arguments. */
	public List<ArgumentBuilder<S, ?>> getChildren() {
		List<ArgumentBuilder<S, ?>> list = new ArrayList<>(children.values());
		list.sort(Comparator.comparing(c -> c instanceof RequiredArgumentBuilder));
		return list;
	}
}
