/*
 * Replaces the result of the cursedfate description procedure from its very start. It asks
 * AntigravityAbilityDescriptionHelper for text for the entity and line number. Any non-null text
 * becomes the procedure's return value.
 */
package com.lorvito.mixins;

import com.lorvito.helpers.AntigravityAbilityDescriptionHelper;

import cursedfate.procedures.AbilityReturnDescrisionProcedure;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbilityReturnDescrisionProcedure.class, remap = false)
public class AbilityDescriptionMixin {

	@Inject(method = "execute", at = @At("HEAD"), cancellable = true)
	private static void cursedfateRoslonAntigravity$injectDescription(Entity entity,
			double returntextline, CallbackInfoReturnable<String> cir) {
		String description = AntigravityAbilityDescriptionHelper.getDescription(entity, returntextline);
		// A null answer means the helper has nothing for this entity or line, so the procedure
		// runs as normal and produces its own text.
		if (description != null) {
			cir.setReturnValue(description);
		}
	}
}
