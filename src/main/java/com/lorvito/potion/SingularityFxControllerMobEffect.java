/*
 * A harmful MobEffect with no overrides; all its behaviour comes from the base class.
 */
package com.lorvito.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class SingularityFxControllerMobEffect extends MobEffect {
	public SingularityFxControllerMobEffect() {
		super(MobEffectCategory.HARMFUL, -16777216);
	}
}
