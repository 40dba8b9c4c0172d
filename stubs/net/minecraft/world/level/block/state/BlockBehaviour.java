// Stand-in for Minecraft's BlockBehaviour and its Properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
	protected final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	public static class Properties {
		float hardness;
		boolean air;
		boolean replaceable;

		/** of */
		public static Properties m_284310_() {
			return new Properties();
		}

		/** sound: no sound plays here */
		public Properties m_60918_(SoundType soundType) {
			return this;
		}

		/** strength(hardness, resistance): nothing explodes here */
		public Properties m_60913_(float hardness, float resistance) {
			this.hardness = hardness;
			return this;
		}

		public Properties air() {
			this.air = true;
			this.replaceable = true;
			return this;
		}
	}
}
