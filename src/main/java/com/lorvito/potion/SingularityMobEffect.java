/*
 * Same shape as SingularityFxControllerMobEffect: harmful, with the same colour argument and no
 * overrides.
 */
package com.lorvito.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class SingularityMobEffect extends MobEffect {
	public SingularityMobEffect() {
		super(MobEffectCategory.HARMFUL, -16777216);
	}
}
