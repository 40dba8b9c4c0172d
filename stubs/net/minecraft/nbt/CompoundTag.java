// Stand-in for Minecraft's CompoundTag: typed values by key; a getter on an absent key or a key of
// another type gives 0, false or "".
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
	private final Map<String, Object> tags = new HashMap<>();

	/**
	 * Another numeric type gives the fallback; Minecraft converts between numbers.
	 */
	private <T> T get(String key, Class<T> type, T fallback) {
		Object value = tags.get(key);
		return type.isInstance(value) ? type.cast(value) : fallback;
	}

	/** putInt */
	public void m_128405_(String key, int value) {
		tags.put(key, value);
	}

	/** getInt */
	public int m_128451_(String key) {
		return get(key, Integer.class, 0);
	}

	/** putDouble */
	public void m_128347_(String key, double value) {
		tags.put(key, value);
	}

	/** getDouble */
	public double m_128459_(String key) {
		return get(key, Double.class, 0.0);
	}

	/** putBoolean */
	public void m_128379_(String key, boolean value) {
		tags.put(key, value);
	}

	/** getBoolean */
	public boolean m_128471_(String key) {
		return get(key, Boolean.class, false);
	}

	/** putString */
	public void m_128359_(String key, String value) {
		tags.put(key, value);
	}

	/** getString */
	public String m_128461_(String key) {
		return get(key, String.class, "");
	}

	/** putUUID */
	public void m_128362_(String key, UUID value) {
		tags.put(key, value);
	}

	/** getUUID */
	public UUID m_128342_(String key) {
		// Absent key gives null; Minecraft throws.
		return get(key, UUID.class, null);
	}

	/** hasUUID */
	public boolean m_128403_(String key) {
		return tags.get(key) instanceof UUID;
	}

	/** contains */
	public boolean m_128441_(String key) {
		return tags.containsKey(key);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompoundTag other && other.tags.equals(tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}
}
