// Stand-in for Blaze3D's VertexConsumer: takes a vertex's parts in turn, then ends it.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
	/** vertex */
	VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

	/** color */
	VertexConsumer m_6122_(int r, int g, int b, int a);

	/** uv */
	VertexConsumer m_7421_(float u, float v);

	/** overlayCoords */
	VertexConsumer m_86008_(int overlay);

	/** uv2: the packed light */
	VertexConsumer m_85969_(int light);

	/** normal */
	VertexConsumer m_5601_(float x, float y, float z);

	/** endVertex */
	void m_5752_();
}
