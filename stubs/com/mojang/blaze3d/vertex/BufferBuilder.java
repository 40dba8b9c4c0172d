// Stand-in for Blaze3D's BufferBuilder: keeps every finished vertex (transformed position, uv and light).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
	public record Vertex(Vector3f position, float u, float v, int light) {
	}

	public final List<Vertex> vertices = new ArrayList<>();
	private Vector3f position;
	private float u, v;
	private int light;

	@Override
	public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
		position = pose.transformPosition(new Vector3f(x, y, z));
		return this;
	}

	/**
	 * This stub drops color, overlay and normal, while Blaze3D's BufferBuilder writes them into
	 * each vertex's data.
	 */
	@Override
	public VertexConsumer m_6122_(int r, int g, int b, int a) {
		return this;
	}

	@Override
	public VertexConsumer m_7421_(float u, float v) {
		this.u = u;
		this.v = v;
		return this;
	}

	@Override
	public VertexConsumer m_86008_(int overlay) {
		return this;
	}

	@Override
	public VertexConsumer m_85969_(int light) {
		this.light = light;
		return this;
	}

	@Override
	public VertexConsumer m_5601_(float x, float y, float z) {
		return this;
	}

	@Override
	public void m_5752_() {
		vertices.add(new Vertex(position, u, v, light));
	}
}
