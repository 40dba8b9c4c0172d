/*
 * A block built with m_60913_(1f, 10f) that implements EntityBlock. Each placed copy gets its own
 * EventHorizonBlockEntity, made by m_142194_ from that position and state.
 */
package com.lorvito.block;

import com.lorvito.block.entity.EventHorizonBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Carries an EventHorizonBlockEntity, which its renderer draws.
 */
public class EventHorizonBlock extends Block implements EntityBlock {
	public EventHorizonBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60913_(1f, 10f));
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new EventHorizonBlockEntity(pos, state);
	}
}
