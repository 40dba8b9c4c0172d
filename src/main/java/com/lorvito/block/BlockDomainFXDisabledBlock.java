/*
 * Defines a block type whose sound set is silent for every event except footsteps, which play the
 * vanilla amethyst block step sound. Its one override returns a fixed value for any state, world
 * or position.
 */
package com.lorvito.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.ForgeSoundType;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockDomainFXDisabledBlock extends Block {
	public BlockDomainFXDisabledBlock() {
		// ForgeSoundType takes volume 1 and pitch 1, then suppliers for break, step, place, hit
		// and fall. Only the step supplier points at the amethyst sound; the other four use
		// lorvito:silence. The suppliers delay each registry lookup until a sound is asked for,
		// not when the block is built.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(new ForgeSoundType(1, 1,
				() -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("lorvito:silence")),
				() -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.amethyst_block.step")),
				() -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("lorvito:silence")),
				() -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("lorvito:silence")),
				() -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("lorvito:silence")))).m_60913_(-1f, 3600000f));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Always 15; the state, world and position arguments are ignored.
		return 15;
	}
}
