/*
 * Defines two boolean game rules in the PLAYER category, each built from the value true. Their
 * name strings are what players type after /gamerule, so renaming one orphans any value already
 * saved in worlds.
 */
package com.lorvito.init;

import net.minecraft.world.level.GameRules;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class CursedfateRoslonAntigravityModGameRules {
	public static final GameRules.Key<GameRules.BooleanValue> ANTIGRAVITY_SYSTEM_WORLD_DESTRUCTION = GameRules.m_46189_("antigravitySystemWorldDestruction",
			GameRules.Category.PLAYER, GameRules.BooleanValue.m_46250_(true));
	public static final GameRules.Key<GameRules.BooleanValue> ANTIGRAVITY_SYSTEM_DOMAIN_FX = GameRules.m_46189_("antigravitySystemDomainFX", GameRules.Category.PLAYER,
			GameRules.BooleanValue.m_46250_(true));
}
