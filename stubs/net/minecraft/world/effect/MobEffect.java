// Stand-in for Minecraft's MobEffect: effects are told apart by identity.
package net.minecraft.world.effect;

public class MobEffect {
	/**
	 * Ignores category and color, unlike Minecraft.
	 */
	protected MobEffect(MobEffectCategory category, int color) {
	}
}
