/*
 * Swaps two cursedfate screen textures for this mod's images on the client. The swap edits the
 * texture manager's map from location to texture. At the end of each player tick the handler calls
 * execute, which calls forceReplaceTexture once per target and replacement pair. That method reads
 * the private map through reflection, trying the name f_118464_ and then byPath. It then closes
 * and removes the old entry and puts a new SimpleTexture under the same key. If the reflective
 * route throws, it falls back to the manager's own release and register calls.
 */
package com.lorvito.procedures;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class AbilityTexturesProcedure {
	
	/**
	 * Neither field is read; the replacement runs on every call.
	 */
	private static boolean texturesReplaced = false;
	private static String lastTechnique = "";

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase == TickEvent.Phase.END) {
			// This runs again on every qualifying tick, so each call swaps the same two entries
			// once more.
			execute(event.player.m_9236_(), event.player);
		}
	}

	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		
		// Only a level for which m_5776_ is true gets past here, which matches the client-only
		// subscription above.
		if (!world.m_5776_())
			return;

		Minecraft mc = Minecraft.m_91087_();
		TextureManager textureManager = mc.m_91097_();
		
		// Replace abilities.png
		forceReplaceTexture(textureManager,
			new ResourceLocation("cursedfate", "textures/screens/abilities.png"),
			new ResourceLocation("lorvito", "textures/screens/abiltiies.png"));
		
		// Replace customtechicon.png
		forceReplaceTexture(textureManager,
			new ResourceLocation("cursedfate", "textures/screens/customtechicon.png"),
			new ResourceLocation("lorvito", "textures/screens/customtechniqueicon.png"));
	}

	/**
	 * target is the key other code looks up, and newTexture is where the image is read from; after
	 * the swap, drawing target shows the replacement image.
	 */
	private static void forceReplaceTexture(TextureManager textureManager, ResourceLocation target, ResourceLocation newTexture) {
		try {
			// Try reflection on the obfuscated field name first
			try {
				Field mapField = TextureManager.class.getDeclaredField("f_118464_");
				mapField.setAccessible(true);
				@SuppressWarnings("unchecked")
				Map<ResourceLocation, AbstractTexture> textureMap =
					(Map<ResourceLocation, AbstractTexture>) mapField.get(textureManager);

				// The existing texture is taken out of the map and closed before the new one goes
				// in under the same key, so the old object is released rather than left behind.
				AbstractTexture oldTexture = textureMap.remove(target);
				if (oldTexture != null) {
					oldTexture.close();
				}

				SimpleTexture newTex = new SimpleTexture(newTexture);
				textureMap.put(target, newTex);
				// The new texture is handed the client object from m_91098_ so it can read its
				// image; until then the entry holds a texture with no data loaded.
				newTex.m_6704_(Minecraft.m_91087_().m_91098_());
				// Returning here means the second field lookup runs only when f_118464_ does not
				// exist.
				return;
			} catch (NoSuchFieldException e) {
				// Fall through to try non-obfuscated name
			}

			// Try non-obfuscated name (development environment)
			Field mapField = TextureManager.class.getDeclaredField("byPath");
			// If byPath is also missing, its NoSuchFieldException escapes to the outer catch and
			// the fallback below runs.
			mapField.setAccessible(true);
			@SuppressWarnings("unchecked")
			Map<ResourceLocation, AbstractTexture> textureMap =
				(Map<ResourceLocation, AbstractTexture>) mapField.get(textureManager);

			// Remove the old texture
			AbstractTexture oldTexture = textureMap.remove(target);
			if (oldTexture != null) {
				oldTexture.close();
			}

			// Create new texture
			SimpleTexture newTex = new SimpleTexture(newTexture);
			textureMap.put(target, newTex);
			newTex.m_6704_(Minecraft.m_91087_().m_91098_());
		} catch (Exception e) {
			// Any exception from either reflective path lands here, including access or cast
			// failures and exceptions thrown by close or load.
			System.err.println("Reflection method failed, trying standard approach...");
			try {
				// Release the old texture and register the new one
				textureManager.m_118513_(target);
				SimpleTexture newTex = new SimpleTexture(newTexture);
				textureManager.m_118495_(target, newTex);
			} catch (Exception ex) {
				// A failure here is only printed; execute still goes on to the second pair, and
				// the next tick tries both again.
				ex.printStackTrace();
			}
		}
	}
}
