// Stand-in for Minecraft's BlockState: one state per block, numbered as it is made.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;

public class BlockState {
	private final Block block;
	private final BlockBehaviour.Properties properties;

	public BlockState(Block block, BlockBehaviour.Properties properties) {
		this.block = block;
		this.properties = properties;
	}

	public Block getBlock() {
		return block;
	}

	/** isAir */
	public boolean m_60795_() {
		return properties.air;
	}

	/** canBeReplaced */
	public boolean m_247087_() {
		return properties.replaceable;
	}

	/** getDestroySpeed: the hardness, negative for unbreakable blocks */
	public float m_60800_(BlockGetter level, BlockPos pos) {
		return properties.hardness;
	}

	/** hasBlockEntity */
	public boolean m_155947_() {
		return block instanceof EntityBlock;
	}
}
