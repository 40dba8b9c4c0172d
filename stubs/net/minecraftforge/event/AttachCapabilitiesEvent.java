// Stand-in for Forge's AttachCapabilitiesEvent: posted on the FORGE bus as an entity is created.
package net.minecraftforge.event;

import java.util.Map;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.eventbus.api.Event;

public class AttachCapabilitiesEvent<T> extends Event {
	private final T object;
	private final Map<Capability<?>, Object> capabilities;

	public AttachCapabilitiesEvent(T object, Map<Capability<?>, Object> capabilities) {
		this.object = object;
		this.capabilities = capabilities;
	}

	public T getObject() {
		return object;
	}

	public <C> void addCapability(Capability<C> capability, C instance) {
		// A repeated key overwrites here; Forge's throws.
		capabilities.put(capability, instance);
	}
}
