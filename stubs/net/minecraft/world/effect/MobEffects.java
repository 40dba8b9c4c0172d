// Stand-in for Minecraft's MobEffects: the one vanilla effect the mod gives.
package net.minecraft.world.effect;

public class MobEffects {
	/** LEVITATION */
	public static final MobEffect f_19620_ = new MobEffect(MobEffectCategory.HARMFUL, 0xCEFFFF);
}
