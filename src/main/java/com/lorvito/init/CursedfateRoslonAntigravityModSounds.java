/*
 * Registers the mod's sound events under "lorvito" through a DeferredRegister. Each supplier
 * builds its SoundEvent from a ResourceLocation whose path equals the registry name, so code that
 * plays a sound by RegistryObject and a sounds.json entry that uses the same key point to one
 * event. A resource pack only resolves these if assets/lorvito/sounds.json defines each key, and a
 * key missing there makes the event play nothing.
 */
package com.lorvito.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class CursedfateRoslonAntigravityModSounds {
	public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "lorvito");
	/**
	 * A mismatch between the register name and the ResourceLocation path here would register the
	 * event under one id while it names another.
	 */
	public static final RegistryObject<SoundEvent> SILENCE = REGISTRY.register("silence", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "silence")));
	public static final RegistryObject<SoundEvent> ANTIGRAV_DOMAIN_MUSIC = REGISTRY.register("antigrav_domain_music", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "antigrav_domain_music")));
	/**
	 * The AB entries come in groups of a base sound plus chant, flowchant or fail variants; the
	 * abilities pick the variant when they play the sound.
	 */
	public static final RegistryObject<SoundEvent> AB1 = REGISTRY.register("ab1", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab1")));
	public static final RegistryObject<SoundEvent> AB1_CHANT = REGISTRY.register("ab1_chant", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab1_chant")));
	public static final RegistryObject<SoundEvent> AB1_FLOWCHANT = REGISTRY.register("ab1_flowchant", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab1_flowchant")));
	public static final RegistryObject<SoundEvent> AB3 = REGISTRY.register("ab3", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab3")));
	public static final RegistryObject<SoundEvent> AB4 = REGISTRY.register("ab4", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab4")));
	public static final RegistryObject<SoundEvent> AB4_CHANT = REGISTRY.register("ab4_chant", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab4_chant")));
	public static final RegistryObject<SoundEvent> AB4_FLOWCHANT = REGISTRY.register("ab4_flowchant", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab4_flowchant")));
	public static final RegistryObject<SoundEvent> AB5 = REGISTRY.register("ab5", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab5")));
	/**
	 * The place in this list has no effect on lookups, which go by name, not by order of
	 * registration.
	 */
	public static final RegistryObject<SoundEvent> AB6_DE_START = REGISTRY.register("ab6_de_start", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab6_de_start")));
	public static final RegistryObject<SoundEvent> AB5_CHANT_1 = REGISTRY.register("ab5_chant_1", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab5_chant_1")));
	public static final RegistryObject<SoundEvent> AB5_CHANT_2 = REGISTRY.register("ab5_chant_2", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab5_chant_2")));
	public static final RegistryObject<SoundEvent> AB_EXPLOSION = REGISTRY.register("ab_explosion", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab_explosion")));
	public static final RegistryObject<SoundEvent> AB2 = REGISTRY.register("ab2", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab2")));
	public static final RegistryObject<SoundEvent> AB2_FAIL = REGISTRY.register("ab2_fail", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "ab2_fail")));
	/**
	 * Like every entry, this is built lazily, so calling get() before registration has run fails.
	 */
	public static final RegistryObject<SoundEvent> DOMAIN_VOICELINE = REGISTRY.register("domain_voiceline", () -> SoundEvent.m_262824_(new ResourceLocation("lorvito", "domain_voiceline")));
}
