// Stand-in for Minecraft's BlockRenderDispatcher: keeps the block states it was asked to draw, with their pose.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class BlockRenderDispatcher {
	public record DrawnBlock(BlockState state, Matrix4f pose, int light) {
	}

	public final List<DrawnBlock> drawn = new ArrayList<>();

	/** renderSingleBlock */
	public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
		// Only records; Minecraft draws the model into buffer.
		drawn.add(new DrawnBlock(state, new Matrix4f(poseStack.m_85850_().m_252922_()), light));
	}
}
