// Stand-in for Minecraft's MultiBufferSource: one kept buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
	/** getBuffer */
	VertexConsumer m_6299_(RenderType type);

	class BufferSource implements MultiBufferSource {
		public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

		@Override
		public BufferBuilder m_6299_(RenderType type) {
			// Buffers are kept and never ended or drawn here, unlike Minecraft's BufferSource with
			// its endBatch.
			return buffers.computeIfAbsent(type, t -> new BufferBuilder());
		}
	}
}
