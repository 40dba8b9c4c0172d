/*
 * Draws the event horizon block as a full-bright shell just outside the block, made of one quad
 * per face. Each corner's texture coordinate comes from the direction from the camera to that
 * corner in world space, read as longitude and latitude on the texture. The texture therefore
 * follows the viewing angle rather than being fixed to the faces. render sends all six faces into
 * one vertex consumer. For each face, renderFace gets the corners from faceCorners and UVs from
 * sphericalUV, fixes any quad that crosses the u seam, and passes the result to quad to write
 * vertices.
 */
package com.lorvito.client.renderer;

import com.lorvito.block.entity.EventHorizonBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renders six separate cube faces (per-face quads) using a spherical UV mapping around the camera.
 */
public class EventHorizonBlockRenderer implements BlockEntityRenderer<EventHorizonBlockEntity> {

	private static final ResourceLocation TEX = new ResourceLocation("lorvito", "textures/eventhorizon.png");
	/**
	 * Packed light written on every vertex in place of the packedLight argument, so the world's
	 * lighting does not shade the shell.
	 */
	private static final int FULLBRIGHT = 0xF000F0;

	public EventHorizonBlockRenderer(BlockEntityRendererProvider.Context ctx) {
	}

	@Override
	public void m_6922_(EventHorizonBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
		// Nothing is drawn until the block entity returns a non-null value from m_58904_.
		if (be.m_58904_() == null) return;

		// A single consumer built from TEX serves all six faces.
		VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(TEX));

		// Paired with the matching call after the faces so the pose is restored. No transform is
		// applied in between, so corners stay in block-local 0..1 space.
		poseStack.m_85836_();

		renderFace(be.m_58899_(), poseStack, vc, Direction.NORTH, packedOverlay);
		renderFace(be.m_58899_(), poseStack, vc, Direction.SOUTH, packedOverlay);
		renderFace(be.m_58899_(), poseStack, vc, Direction.WEST, packedOverlay);
		renderFace(be.m_58899_(), poseStack, vc, Direction.EAST, packedOverlay);
		renderFace(be.m_58899_(), poseStack, vc, Direction.UP, packedOverlay);
		renderFace(be.m_58899_(), poseStack, vc, Direction.DOWN, packedOverlay);

		poseStack.m_85849_();
	}

	private void renderFace(BlockPos pos, PoseStack poseStack, VertexConsumer vc, Direction face, int overlay) {
		// One single quad per face.
		Vector3f[] corners = faceCorners(face);

		// World-space UV mapping, continuous across all faces so the texture stitches correctly.
		float[] u = new float[4];
		float[] v = new float[4];
		for (int i = 0; i < 4; i++) {
			// The block position turns each local corner into a world point so its direction from
			// the camera can be found.
			float[] uv = sphericalUV(pos, corners[i]);
			u[i] = uv[0];
			v[i] = uv[1];
		}

		// Handle longitudinal wrap (u jumps near 1 -> near 0).
		// If a quad crosses the seam, unwrap only the small coordinates by adding 1.
		float minU = min4(u[0], u[1], u[2], u[3]);
		float maxU = max4(u[0], u[1], u[2], u[3]);
		// Example: corner u values 0.97, 0.98, 0.02 and 0.03 span 0.96, so the two small ones
		// become 1.02 and 1.03. The quad then covers 0.97 to 1.03 instead of sweeping back across
		// nearly the whole texture.
		if (maxU - minU > 0.5F) {
			unwrapUAcrossSeam(u);
		}

		quad(poseStack, vc, corners, u, v, overlay);
	}

	/**
	 * 2x2 subdivision of a face into four quads.
	 */
	@SuppressWarnings("unused")
	private void subdivide2x2(BlockPos pos, PoseStack poseStack, VertexConsumer vc, Direction face, int overlay) {
		Vector3f[] c = faceCorners(face);

		Vector3f ab = mid(c[0], c[1]);
		Vector3f bc = mid(c[1], c[2]);
		Vector3f cd = mid(c[2], c[3]);
		Vector3f da = mid(c[3], c[0]);
		Vector3f center = mid(c[0], c[2]);

		renderQuad(pos, poseStack, vc, overlay, c[0], ab, center, da);
		renderQuad(pos, poseStack, vc, overlay, ab, c[1], bc, center);
		renderQuad(pos, poseStack, vc, overlay, center, bc, c[2], cd);
		renderQuad(pos, poseStack, vc, overlay, da, center, cd, c[3]);
	}

	private void renderQuad(BlockPos pos, PoseStack poseStack, VertexConsumer vc, int overlay, Vector3f a, Vector3f b, Vector3f c, Vector3f d) {
		float[] ua = sphericalUV(pos, a);
		float[] ub = sphericalUV(pos, b);
		float[] uc = sphericalUV(pos, c);
		float[] ud = sphericalUV(pos, d);

		float[] u = new float[]{ua[0], ub[0], uc[0], ud[0]};
		float[] v = new float[]{ua[1], ub[1], uc[1], ud[1]};

		float minU = min4(u[0], u[1], u[2], u[3]);
		float maxU = max4(u[0], u[1], u[2], u[3]);
		if (maxU - minU > 0.5F) {
			unwrapUAcrossSeam(u);
		}

		quad(poseStack, vc, new Vector3f[]{a, b, c, d}, u, v, overlay);
	}

	private void quad(PoseStack poseStack, VertexConsumer vc, Vector3f[] p, float[] u, float[] v, int overlay) {
		// Corners are transformed by the current pose matrix, so they follow whatever translation
		// the caller set up for the block.
		Matrix4f mat = poseStack.m_85850_().m_252922_();
		// Fixed upward normal; the quads are drawn full-bright.
		Vector3f normal = new Vector3f(0F, 1F, 0F);

		// Vertices go out in faceCorners order, one loop per face, with opaque white colour.
		for (int i = 0; i < 4; i++) {
			vc.m_252986_(mat, p[i].x(), p[i].y(), p[i].z())
				.m_6122_(255, 255, 255, 255)
				.m_7421_(u[i], v[i])
				.m_86008_(overlay)
				.m_85969_(FULLBRIGHT)
				.m_5601_(normal.x(), normal.y(), normal.z())
				.m_5752_();
		}
	}

	private float[] sphericalUV(BlockPos pos, Vector3f local) {
		// The camera position is read again for each corner, so the UVs change as the camera
		// moves.
		Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();

		double wx = pos.m_123341_() + local.x();
		double wy = pos.m_123342_() + local.y();
		double wz = pos.m_123343_() + local.z();

		Vec3 dir = new Vec3(wx - cam.f_82479_, wy - cam.f_82480_, wz - cam.f_82481_).m_82541_();

		// atan2 gives an angle in [-π, π], which maps u into [0, 1]. A direction along +x gives
		// 0.5. Along -x it gives 1.0, which the floor step wraps to 0. asin maps the vertical part
		// into [0, 1]: straight up gives 1, straight down gives 0.
		double u = 0.5 + Math.atan2(dir.f_82481_, dir.f_82479_) / (2 * Math.PI);
		double v = 0.5 + Math.asin(Mth.m_14008_(dir.f_82480_, -1.0, 1.0)) / Math.PI;

		// Keep within [0..1] by wrapping u, but DO NOT wrap v (0 stays 0, 1 stays 1).
		u = u - Math.floor(u);
		// The clamp guards against rounding just past either end, since v has no seam to wrap.
		v = Mth.m_14008_(v, 0.0, 1.0);
		return new float[]{(float) u, (float) v};
	}

	private void unwrapUAcrossSeam(float[] u) {
		for (int i = 0; i < 4; i++) {
			// Only values below 0.25 are moved; values on the high side of the seam already sit
			// near 1.
			if (u[i] < 0.25F) {
				u[i] += 1F;
			}
		}
	}

	private float min4(float a, float b, float c, float d) {
		return Math.min(Math.min(a, b), Math.min(c, d));
	}

	private float max4(float a, float b, float c, float d) {
		return Math.max(Math.max(a, b), Math.max(c, d));
	}

	private Vector3f mid(Vector3f a, Vector3f b) {
		return new Vector3f((a.x() + b.x()) * 0.5F, (a.y() + b.y()) * 0.5F, (a.z() + b.z()) * 0.5F);
	}

	/**
	 * Local-space corners, slightly outside the unit cube, as a single loop around the face.
	 */
	private Vector3f[] faceCorners(Direction d) {
		// A 0.005 margin on each side puts the shell just outside the block's own faces.
		float min = -0.005F;
		float max = 1.005F;
		// Each case lists the four corners of that face in a continuous loop, so consecutive
		// vertices share an edge.
		return switch (d) {
			case NORTH -> new Vector3f[]{
				new Vector3f(min, min, min),
				new Vector3f(max, min, min),
				new Vector3f(max, max, min),
				new Vector3f(min, max, min)
			};
			case SOUTH -> new Vector3f[]{
				new Vector3f(max, min, max),
				new Vector3f(min, min, max),
				new Vector3f(min, max, max),
				new Vector3f(max, max, max)
			};
			case WEST -> new Vector3f[]{
				new Vector3f(min, min, max),
				new Vector3f(min, min, min),
				new Vector3f(min, max, min),
				new Vector3f(min, max, max)
			};
			case EAST -> new Vector3f[]{
				new Vector3f(max, min, min),
				new Vector3f(max, min, max),
				new Vector3f(max, max, max),
				new Vector3f(max, max, min)
			};
			case UP -> new Vector3f[]{
				new Vector3f(min, max, min),
				new Vector3f(max, max, min),
				new Vector3f(max, max, max),
				new Vector3f(min, max, max)
			};
			case DOWN -> new Vector3f[]{
				new Vector3f(min, min, max),
				new Vector3f(max, min, max),
				new Vector3f(max, min, min),
				new Vector3f(min, min, min)
			};
		};
	}
}
