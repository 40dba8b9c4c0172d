/*
 * A Mob subclass whose per-tick work is handed off: after the base m_6075_ runs, the entity passes
 * itself to RoslonFxEntity2OnEntityTickUpdateProcedure. Both constructors end in the typed one,
 * which calls m_21557_(true) on every instance. createAttributes returns the plain Mob attribute
 * builder.
 */
package com.lorvito.entity;

import com.lorvito.init.CursedfateRoslonAntigravityModEntities;
import com.lorvito.procedures.RoslonFxEntity2OnEntityTickUpdateProcedure;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;

/**
 * Invisible effect entity; everything it does runs from its tick procedure.
 */
public class RoslonFxEntity2Entity extends Mob {
	/**
	 * The network spawn constructor ignores the packet and looks up ROSLON_FX_ENTITY_2, so that
	 * type must already be registered.
	 */
	public RoslonFxEntity2Entity(PlayMessages.SpawnEntity packet, Level world) {
		this(CursedfateRoslonAntigravityModEntities.ROSLON_FX_ENTITY_2.get(), world);
	}

	public RoslonFxEntity2Entity(EntityType<RoslonFxEntity2Entity> type, Level world) {
		super(type, world);
		m_21557_(true);
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		RoslonFxEntity2OnEntityTickUpdateProcedure.execute(this);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_();
	}
}
