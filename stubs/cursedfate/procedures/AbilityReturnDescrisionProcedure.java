// Stand-in for the base mod's AbilityReturnDescrisionProcedure: a text line of the ability being bound. Its own
// text is not known, so it gives ""; the HEAD injectors of applied mixins run first, as Mixin would weave them in.
package cursedfate.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModLoader;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class AbilityReturnDescrisionProcedure {
	public static String execute(Entity entity, double returntextline) {
		CallbackInfoReturnable<String> cir = new CallbackInfoReturnable<>("execute", true);
		try {
			if (ModLoader.callHeadInjectors(AbilityReturnDescrisionProcedure.class, "execute", cir, entity, returntextline))
				return cir.getReturnValue();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return "";
	}
}
