/*
 * Client-side checks, run after Game.load(Dist.CLIENT). They cover which renderer class each mod
 * entity type and the event horizon block entity type resolve to, and the vertices the event
 * horizon renderer emits for a fixed camera. They also check where the projectile renderer draws
 * its carried block, and that a client player tick points two of the base mod's screen textures at
 * this mod's files.
 */
package com.lorvito.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvito.Game;
import com.lorvito.block.entity.EventHorizonBlockEntity;
import com.lorvito.client.renderer.EventHorizonBlockRenderer;
import com.lorvito.client.renderer.MassHurlProjectileRenderer;
import com.lorvito.client.renderer.RoslonFxEntity1Renderer;
import com.lorvito.client.renderer.RoslonFxEntity2Renderer;
import com.lorvito.entity.MassHurlProjectileEntity;
import com.lorvito.init.CursedfateRoslonAntigravityModBlocks;
import com.lorvito.init.CursedfateRoslonAntigravityModEntities;
import com.lorvito.registry.CursedfateRoslonAntigravityBlockEntities;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClientTest {
	@BeforeAll
	static void load() throws Exception {
		// If another test class already loaded the game as a server, this call changes nothing.
		Game.load(Dist.CLIENT);
	}

	@Test
	void everyEntityTypeAndTheEventHorizonHaveTheirRenderers() {
		assertInstanceOf(RoslonFxEntity1Renderer.class, EntityRenderers.create(CursedfateRoslonAntigravityModEntities.ROSLON_FX_ENTITY_1.get()));
		assertInstanceOf(RoslonFxEntity2Renderer.class, EntityRenderers.create(CursedfateRoslonAntigravityModEntities.ROSLON_FX_ENTITY_2.get()));
		assertInstanceOf(MassHurlProjectileRenderer.class, EntityRenderers.create(CursedfateRoslonAntigravityModEntities.MASS_HURL_PROJECTILE.get()));
		assertInstanceOf(EventHorizonBlockRenderer.class, BlockEntityRenderers.create(CursedfateRoslonAntigravityBlockEntities.EVENT_HORIZON.get()));
	}

	@Test
	void theEventHorizonDrawsSixFullBrightQuadsMappedFromTheCamera() {
		ClientLevel level = new ClientLevel();
		BlockPos pos = new BlockPos(0, 64, 0);
		BlockState state = CursedfateRoslonAntigravityModBlocks.EVENT_HORIZON.get().m_49966_();
		level.m_7731_(pos, state, 3);
		// Seen from +X, the faces reaching across z = 0.5 straddle the seam where u wraps from 1 to 0.
		Minecraft.m_91087_().f_91063_.m_109153_().setPosition(new Vec3(5, 64.5, 0.5));
		MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
		// Packed light 0 is passed here, yet every vertex below must carry 0xF000F0, so the
		// renderer sets its own light instead of using the one it is given.
		BlockEntityRenderers.create(CursedfateRoslonAntigravityBlockEntities.EVENT_HORIZON.get())
				.m_6922_((EventHorizonBlockEntity) level.getBlockEntity(pos), 0f, new PoseStack(), buffers, 0, OverlayTexture.f_118083_);
		// Reads only the buffer for the eventhorizon texture's render type; a different type from
		// the renderer would leave nothing under this key.
		List<BufferBuilder.Vertex> vertices = buffers.buffers.get(RenderType.m_110458_(new ResourceLocation("lorvito:textures/eventhorizon.png"))).vertices;
		// 24 vertices = 6 quads × 4 corners.
		assertEquals(24, vertices.size());
		assertTrue(vertices.stream().allMatch(v -> v.light() == 0xF000F0));

		BufferBuilder.Vertex first = vertices.get(0);
		// The first corner sits 0.005 beyond the block's minimum corner, so the quads enclose a
		// cube slightly larger than the block.
		assertEquals(new Vector3f(-0.005f, -0.005f, -0.005f), first.position());
		// Camera (5, 64.5, 0.5) to that corner at world (-0.005, 63.995, -0.005) gives (-5.005,
		// -0.505, -0.505), normalised here.
		Vec3 dir = new Vec3(-5.005, -0.505, -0.505).m_82541_();
		// u = 0.5 + atan2(z, x)/2π. Here atan2 ≈ -3.041, so u ≈ 0.016, and v = 0.5 + asin(y)/π ≈
		// 0.5 - 0.032 ≈ 0.468.
		assertEquals(0.5 + Math.atan2(dir.f_82481_, dir.f_82479_) / (2 * Math.PI), first.u(), 1e-5);
		assertEquals(0.5 + Math.asin(dir.f_82480_) / Math.PI, first.v(), 1e-5);
		// Set once any quad's u runs past 1, which shows a quad at the seam was shifted instead of
		// jumping from near 1 to near 0.
		boolean unwrapped = false;
		for (int quad = 0; quad < 6; quad++) {
			List<BufferBuilder.Vertex> corners = vertices.subList(quad * 4, quad * 4 + 4);
			double min = corners.stream().mapToDouble(BufferBuilder.Vertex::u).min().getAsDouble();
			double max = corners.stream().mapToDouble(BufferBuilder.Vertex::u).max().getAsDouble();
			// Corners on both sides of the seam would otherwise differ by close to 1 in u.
			assertTrue(max - min < 0.5);
			unwrapped |= max > 1;
		}
		assertTrue(unwrapped);

		MultiBufferSource.BufferSource none = new MultiBufferSource.BufferSource();
		BlockEntityRenderers.create(CursedfateRoslonAntigravityBlockEntities.EVENT_HORIZON.get())
				.m_6922_(new EventHorizonBlockEntity(pos, state), 0f, new PoseStack(), none, 0, OverlayTexture.f_118083_);
		assertTrue(none.buffers.isEmpty());
	}

	@Test
	void theProjectileDrawsItsCarriedBlock() {
		ClientLevel level = new ClientLevel();
		MassHurlProjectileEntity projectile = CursedfateRoslonAntigravityModEntities.MASS_HURL_PROJECTILE.get().m_20615_(level);
		BlockState carried = CursedfateRoslonAntigravityModBlocks.TESTBLOCK.get().m_49966_();
		// The carried state is the first setup argument; only how that state is drawn is checked.
		projectile.setup(carried, UUID.randomUUID(), 1, 20, "", "", 0);
		EntityRenderers.create(CursedfateRoslonAntigravityModEntities.MASS_HURL_PROJECTILE.get())
				.m_7392_(projectile, 0f, 0f, new PoseStack(), new MultiBufferSource.BufferSource(), 15);
		// The dispatcher's drawn list is read from its end, so entries from earlier draws do not
		// matter.
		List<BlockRenderDispatcher.DrawnBlock> drawn = Minecraft.m_91087_().m_91289_().drawn;
		BlockRenderDispatcher.DrawnBlock block = drawn.get(drawn.size() - 1);
		assertEquals(carried, block.state());
		// The packed light 15 given to the renderer reaches the block unchanged.
		assertEquals(15, block.light());
		// A translation of (-0.5, 0, -0.5) centres the unit block on the entity's x and z, with
		// its base at the entity's y.
		assertEquals(new Vector3f(-0.5f, 0f, -0.5f), block.pose().getTranslation(new Vector3f()));
	}

	@Test
	void aClientPlayerTickSwapsTheBaseModsScreenTextures() throws Exception {
		TextureManager textures = Minecraft.m_91087_().m_91097_();
		ResourceLocation abilities = new ResourceLocation("cursedfate", "textures/screens/abilities.png");
		ResourceLocation icon = new ResourceLocation("cursedfate", "textures/screens/customtechicon.png");
		MinecraftServer server = new MinecraftServer();
		Game.player(server.overworld(), "Dev", 0.5, 64, 0.5);
		server.tick();
		// A server tick of a player named Dev leaves the texture unset; only the client player
		// tick below installs it.
		assertNull(textures.getTexture(abilities));

		ClientLevel level = new ClientLevel();
		level.m_7967_(new Player(level, "Dev"));
		level.tick();
		SimpleTexture abilitiesTexture = (SimpleTexture) textures.getTexture(abilities);
		// The base mod's location now resolves to a SimpleTexture read from this mod's file, and
		// the image was actually loaded.
		assertEquals(new ResourceLocation("lorvito", "textures/screens/abiltiies.png"), abilitiesTexture.location);
		assertNotNull(abilitiesTexture.image);
		SimpleTexture iconTexture = (SimpleTexture) textures.getTexture(icon);
		assertEquals(new ResourceLocation("lorvito", "textures/screens/customtechniqueicon.png"), iconTexture.location);
		assertNotNull(iconTexture.image);
	}
}
