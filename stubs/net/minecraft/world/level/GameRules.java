// Stand-in for Minecraft's GameRules: boolean rules only, registered once and valued per level.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameRules {
	public static final Map<String, Key<BooleanValue>> KEYS = new LinkedHashMap<>();
	private static final Map<Key<BooleanValue>, Type<BooleanValue>> TYPES = new HashMap<>();
	private final Map<Key<BooleanValue>, BooleanValue> values = new HashMap<>();

	public GameRules() {
		TYPES.forEach((key, type) -> values.put(key, new BooleanValue(type.defaultValue)));
	}

	/** register */
	public static Key<BooleanValue> m_46189_(String name, Category category, Type<BooleanValue> type) {
		Key<BooleanValue> key = new Key<>(name);
		KEYS.put(name, key);
		TYPES.put(key, type);
		return key;
	}

	public BooleanValue getRule(Key<BooleanValue> key) {
		return values.get(key);
	}

	/** getBoolean */
	public boolean m_46207_(Key<BooleanValue> key) {
		return values.get(key).value;
	}

	public enum Category {
		PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC
	}

	public static class Key<T> {
		/**
		 * The id is dropped, so keys differ only by identity; Minecraft's key keeps its id.
		 */
		Key(String id) {
		}
	}

	public static class Type<T> {
		private final boolean defaultValue;

		Type(boolean defaultValue) {
			this.defaultValue = defaultValue;
		}
	}

	public static class BooleanValue {
		private boolean value;

		BooleanValue(boolean value) {
			this.value = value;
		}

		/** create */
		public static Type<BooleanValue> m_46250_(boolean defaultValue) {
			return new Type<>(defaultValue);
		}

		/**
		 * Takes no server and notifies nothing, unlike Minecraft's set(value, server).
		 */
		public void set(boolean value) {
			this.value = value;
		}
	}
}
