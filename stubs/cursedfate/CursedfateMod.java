// Stand-in for the base mod (cursedfate): its movement_stun effect and the commands this add-on runs.
package cursedfate;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import cursedfate.network.CursedfateModVariables;

import java.math.BigDecimal;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("cursedfate")
@Mod.EventBusSubscriber
public class CursedfateMod {
	public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "cursedfate");
	public static final RegistryObject<MobEffect> MOVEMENT_STUN = MOB_EFFECTS.register("movement_stun", () -> new MobEffect(MobEffectCategory.HARMFUL, 0) {
	});

	public CursedfateMod() {
		MOB_EFFECTS.register(FMLJavaModLoadingContext.get().getModEventBus());
	}

	/**
	 * Addon DealDamageInnate takes the amount off each target's health; Addon SetAbilityN stores slot N's number and
	 * name; Datapack ReturnAndPrint sends back a player variable's value, numbers as plain digits.
	 */
	@SubscribeEvent
	public static void registerCommands(RegisterCommandsEvent event) {
		LiteralArgumentBuilder<CommandSourceStack> addon = Commands.m_82127_("Addon").then(Commands.m_82127_("DealDamageInnate")
				.then(Commands.m_82129_("target", EntityArgument.m_91466_()).then(Commands.m_82129_("caster", EntityArgument.m_91466_())
						.then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg()).executes(context -> {
							EntityArgument.m_91461_(context, "caster");
							float amount = (float) DoubleArgumentType.getDouble(context, "amount");
							for (Entity target : EntityArgument.m_91461_(context, "target")) {
								if (target instanceof LivingEntity living)
									living.m_21153_(living.m_21223_() - amount);
							}
							return 1;
						})))));
		for (int slot = 1; slot <= 6; slot++) {
			String field = "Ability" + slot;
			addon.then(Commands.m_82127_("SetAbility" + slot).then(Commands.m_82129_("target", EntityArgument.m_91466_()).then(Commands.m_82129_("number", DoubleArgumentType.doubleArg())
					.then(Commands.m_82129_("name", StringArgumentType.greedyString()).executes(context -> {
						for (Entity target : EntityArgument.m_91461_(context, "target")) {
							CursedfateModVariables.PlayerVariables vars = target.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
							if (vars == null)
								continue;
							try {
								CursedfateModVariables.PlayerVariables.class.getField(field).set(vars, StringArgumentType.getString(context, "name"));
								CursedfateModVariables.PlayerVariables.class.getField(field + "Number").set(vars, DoubleArgumentType.getDouble(context, "number"));
							} catch (ReflectiveOperationException e) {
								throw new IllegalStateException(e);
							}
							vars.syncPlayerVariables(target);
						}
						return 1;
					})))));
		}
		LiteralArgumentBuilder<CommandSourceStack> datapack = Commands.m_82127_("Datapack").then(Commands.m_82127_("ReturnAndPrint")
				.then(Commands.m_82129_("target", EntityArgument.m_91466_()).then(Commands.m_82129_("variable", StringArgumentType.word()).executes(context -> {
					for (Entity target : EntityArgument.m_91461_(context, "target")) {
						CursedfateModVariables.PlayerVariables vars = target.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
						if (vars == null)
							continue;
						Object value;
						try {
							value = CursedfateModVariables.PlayerVariables.class.getField(StringArgumentType.getString(context, "variable")).get(vars);
						} catch (ReflectiveOperationException e) {
							throw new CommandSyntaxException("Unknown variable " + StringArgumentType.getString(context, "variable"));
						}
						context.getSource().sendSuccess(Component.m_237113_(value instanceof Double d ? BigDecimal.valueOf(d).stripTrailingZeros().toPlainString() : String.valueOf(value)));
					}
					return 1;
				}))));
		event.getDispatcher().register(Commands.m_82127_("cursedfate").requires(s -> s.m_6761_(2)).then(addon).then(datapack));
	}
}
