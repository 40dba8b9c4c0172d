// Stand-in for Minecraft's SoundType: a block's sounds (no sound plays here).
package net.minecraft.world.level.block;

public class SoundType {
	public SoundType(float volume, float pitch) {
	}
}
