/*
 * Block entity with no fields or logic of its own that ties a block position and state to the
 * EVENT_HORIZON type, which its renderer draws.
 */
package com.lorvito.block.entity;

import com.lorvito.registry.CursedfateRoslonAntigravityBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class EventHorizonBlockEntity extends BlockEntity {

	public EventHorizonBlockEntity(BlockPos pos, BlockState state) {
		// The EVENT_HORIZON registry object is read on each construction, so it must already be
		// registered before any instance is made.
		super(CursedfateRoslonAntigravityBlockEntities.EVENT_HORIZON.get(), pos, state);
	}
}
