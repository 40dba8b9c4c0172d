// Stand-in for Forge's Capability: a key for data attached to game objects.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
	public Capability(String name) {
	}
}
