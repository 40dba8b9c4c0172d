// Stand-in for Brigadier's StringReader: a cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public boolean canRead() {
		return cursor < string.length();
	}

	public char peek() {
		return string.charAt(cursor);
	}

	public void skip() {
		cursor++;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public String getRemaining() {
		// Unlike Brigadier's getRemaining, this also moves the cursor to the end of the input.
		String rest = string.substring(cursor);
		cursor = string.length();
		return rest;
	}

	public static boolean isAllowedInUnquotedString(char c) {
		return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
	}

	/** Reads up to the next space. */
	public String readWord() throws CommandSyntaxException {
		// Brigadier's unquoted read stops at the first character outside
		// isAllowedInUnquotedString; this one accepts any character up to a space.
		int start = cursor;
		while (canRead() && peek() != ' ')
			cursor++;
		if (start == cursor)
			throw new CommandSyntaxException("Expected a value at position " + start);
		return string.substring(start, cursor);
	}

	public String readQuotedString() throws CommandSyntaxException {
		skip();
		StringBuilder out = new StringBuilder();
		while (canRead()) {
			char c = string.charAt(cursor++);
			if (c == '\\' && canRead())
				out.append(string.charAt(cursor++));
			else if (c == '"')
				return out.toString();
			else
				out.append(c);
		}
		throw new CommandSyntaxException("Unclosed quoted string");
	}

	/** A quoted string, or a word. */
	public String readString() throws CommandSyntaxException {
		return canRead() && peek() == '"' ? readQuotedString() : readWord();
	}
}
