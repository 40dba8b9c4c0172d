/*
 * Fires a landing strike on the server when an armed entity touches down. At the end of each
 * player tick, execute compares the entity's on-ground state with the copy stored in its
 * persistent data on the previous tick. It acts only on an air-to-ground change while the armed
 * flag is set, and it clears that flag so each arming gives one strike. A strike clears the flow
 * state and zeroes f_19789_, then runs a Photon effect and plays a sound. If the world-destruction
 * game rule is on, it carves a small crater, then damages nearby living entities through a
 * cursedfate command. The damage adds a boost read from the caster's command output.
 */
package com.lorvito.procedures;

import com.lorvito.init.CursedfateRoslonAntigravityModGameRules;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.text.DecimalFormat;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class AntiGravHoverKickTickProcedure {

    // ===== CONFIG =====

    private static final String NBT_KICK_ARMED = "AntiGravKickArmed";

    // Internal transition tracking (kept internal)
    private static final String NBT_WAS_ON_GROUND = "AntiGravWasOnGround";

    // Flow controller NBT, reset to 0 on landing
    private static final String NBT_FLOW_STATE = "AntiGravHoverStateFlow";

    // ===== FX (Photon particle id) =====
    // IMPORTANT: if this is empty/null, we won't run any /photon fx command at all.
    private static final String PHOTON_FX_ID_EXPLOSION = "photon:antigrav_ability3_2";

    // ===== DAMAGE / AOE =====
    private static final double DAMAGE_BASE = 5.0;
    /**
     * Targets sit in a box centred on the caster: 8 blocks wide on x and z, and reaching from 2
     * below to 2 above the caster's feet.
     */
    private static final double AOE_RANGE_XZ = 4.0;
    private static final int AOE_Y_MIN = -2;
    private static final int AOE_Y_MAX = 2;

    // ===== WORLD DESTRUCTION (cylinder) =====
    private static final boolean DESTRUCTION_ENABLED = true;
    /**
     * With radius 2, only columns where dx²+dz² is at most 4 count: 13 per layer. Depth 2 gives
     * the layers at the caster's block row and the row below, up to 26 blocks.
     */
    private static final int CRATER_RADIUS = 2;
    private static final int CRATER_DEPTH = 2;
    /**
     * Blocks harder than this are left standing, so stone (1.5) breaks and obsidian (50) does not.
     */
    private static final float MAX_HARDNESS = 2.9f;

    // ===== SOUND =====
    // sounds/ab_explosion.ogg -> json "ab_explosion" -> lorvito:ab_explosion
    private static final ResourceLocation SOUND_AB_EXPLOSION = new ResourceLocation("lorvito", "ab_explosion");

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            execute(event.player);
        }
    }

    public static void execute(Entity entity) {
        if (entity == null) return;
        if (!(entity instanceof LivingEntity)) return;
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;

        boolean onGroundNow = entity.m_20096_();
        // A missing key reads as false, so an entity's first tick on the ground counts as a
        // landing if it is already armed.
        boolean wasOnGround = entity.getPersistentData().m_128471_(NBT_WAS_ON_GROUND);

        // keep updated
        entity.getPersistentData().m_128379_(NBT_WAS_ON_GROUND, onGroundNow);

        // only act ON landing transition
        if (wasOnGround || !onGroundNow) return;

        // must be armed
        if (!entity.getPersistentData().m_128471_(NBT_KICK_ARMED)) return;

        // consume armed
        entity.getPersistentData().m_128379_(NBT_KICK_ARMED, false);

        // stop hover/creep at once
        entity.getPersistentData().m_128347_(NBT_FLOW_STATE, 0.0);
        // Zeroing the flow state and f_19789_ together ends the hover at the moment of landing.
        entity.f_19789_ = 0;

        // only run the Photon effect if one is defined (not empty / not null)
        if (PHOTON_FX_ID_EXPLOSION != null && !PHOTON_FX_ID_EXPLOSION.isEmpty()) {
            BlockPos bp = entity.m_20183_();
            // The effect is run as the server at the centre of the landing block; the whole block
            // coordinates are passed to Photon as its position.
            runCommandAsServerAtPosPerm4(level, bp,
                    "/photon fx " + PHOTON_FX_ID_EXPLOSION
                            + " block " + bp.m_123341_() + " " + bp.m_123342_() + " " + bp.m_123343_());
        }

        // sound
        SoundEvent se = ForgeRegistries.SOUND_EVENTS.getValue(SOUND_AB_EXPLOSION);
        // If the sound id is not registered, the sound is skipped and the strike goes on.
        if (se != null) {
            BlockPos bp = entity.m_20183_();
            // With no player passed, the sound is sent to everyone nearby, caster included, at
            // volume 3 and pitch 1.
            level.m_5594_(null, bp, se, SoundSource.PLAYERS, 3.0f, 1.0f);
        }

        // ===== DESTRUCTION =====
        if (level.m_46469_().m_46207_(CursedfateRoslonAntigravityModGameRules.ANTIGRAVITY_SYSTEM_WORLD_DESTRUCTION)) {
            // The crater is centred on the caster's block position and reaches downward from it.
            destroyCylinder(level, entity.m_20183_(), CRATER_RADIUS, CRATER_DEPTH, MAX_HARDNESS);
        }

        // ===== DAMAGE =====
        double boostVal = getInnateBoostFromCaster(entity);
        // Example: a boost of 2.5 gives 7.5. DecimalFormat "#" rounds half-even, so dmgStr becomes
        // "8"; with no boost it is "5".
        double finalDamage = DAMAGE_BASE + boostVal;

        // format without decimals
        String dmgStr = new DecimalFormat("#").format(finalDamage);
        // Quoting when needed keeps a name with spaces as one command argument.
        String casterName = StringArgumentType.escapeIfRequired(entity.m_5446_().getString());

        Vec3 p = entity.m_20182_();
        AABB box = new AABB(
                p.f_82479_ - AOE_RANGE_XZ,
                p.f_82480_ + AOE_Y_MIN,
                p.f_82481_ - AOE_RANGE_XZ,
                p.f_82479_ + AOE_RANGE_XZ,
                p.f_82480_ + AOE_Y_MAX,
                p.f_82481_ + AOE_RANGE_XZ
        );

        // The caster and entities for which m_6084_ is false are left out of the target list.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, e -> e != null && e.m_6084_() && e != entity);
        for (LivingEntity t : targets) {
            // Each target runs the command as itself, so @s is the victim and the caster is passed
            // by name.
            runCommandAsEntityPerm4(t, "/cursedfate Addon DealDamageInnate @s " + casterName + " " + dmgStr);
        }
    }

    // ===== helpers =====

    private static double getInnateBoostFromCaster(Entity caster) {
        // The boost is whatever text the command prints, captured by the helper below.
        String boostStr = runAndCaptureAsEntityPerm4(caster, "/cursedfate Datapack ReturnAndPrint @s InnateDamageBoost");
        // Empty, non-numeric or multi-message output makes the parse throw, and the boost falls
        // back to 0.
        try { return Double.parseDouble(boostStr.trim()); } catch (Exception ignored) {}
        return 0.0;
    }

    private static void destroyCylinder(ServerLevel level, BlockPos center, int radius, int depth, float maxHardness) {
        if (level == null || center == null) return;
        if (radius <= 0 || depth <= 0) return;

        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();
        // Comparing squared distances avoids square roots: an offset counts when dx²+dz² ≤ r2.
        int r2 = radius * radius;

        for (int dy = 0; dy < depth; dy++) {
            // dy counts down from the centre row, so layers go below the caster, never above.
            int y = cy - dy;

            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if ((dx * dx + dz * dz) > r2) continue;

                    BlockPos pos = new BlockPos(cx + dx, y, cz + dz);
                    BlockState st = level.m_8055_(pos);

                    if (st.m_60795_()) continue;              // air
                    if (st.m_247087_()) continue;            // replaceable
                    // Blocks with block entities are skipped whatever their hardness.
                    if (st.m_155947_()) continue;             // block entity (chests etc)

                    float h = st.m_60800_(level, pos);
                    if (h < 0.0f) continue;                   // unbreakable
                    if (h > maxHardness) continue;

                    // Flag 3 both notifies neighbours and sends the change to clients.
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * Calls from a client-side level or without a server do nothing; permission 4 lets the command
     * run whatever the entity's own level.
     */
    private static void runCommandAsEntityPerm4(Entity execAs, String command) {
        if (execAs == null) return;
        if (execAs.m_9236_().m_5776_()) return;
        if (execAs.m_20194_() == null) return;

        execAs.m_20194_().m_129892_()
                .m_230957_(new CommandSourceStack(CommandSource.f_80164_,
                        execAs.m_20182_(),
                        execAs.m_20155_(),
                        execAs.m_9236_() instanceof ServerLevel _sl ? _sl : null,
                        4,
                        execAs.m_7755_().getString(),
                        execAs.m_5446_(),
                        execAs.m_9236_().m_7654_(),
                        execAs), command);
    }

    private static void runCommandAsServerAtPosPerm4(ServerLevel level, BlockPos pos, String command) {
        if (level == null) return;
        if (level.m_7654_() == null) return;

        // Adding 0.5 centres the source in the block.
        Vec3 at = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);

        level.m_7654_().m_129892_()
                .m_230957_(new CommandSourceStack(CommandSource.f_80164_,
                        at,
                        Vec2.f_82462_,
                        level,
                        4,
                        "Server",
                        Component.m_237113_("Server"),
                        level.m_7654_(),
                        null), command);
    }

    /**
     * Captures command output by pointing CommandSource#m_213846_ to a StringBuilder.
     */
    private static String runAndCaptureAsEntityPerm4(Entity execAs, String command) {
        // An empty result makes getInnateBoostFromCaster fall back to 0.
        if (execAs == null) return "";
        if (execAs.m_9236_().m_5776_()) return "";
        if (execAs.m_20194_() == null) return "";

        final StringBuilder out = new StringBuilder();

        // Output that the command sends to this source is appended here instead of being shown
        // anywhere.
        CommandSource consumer = new CommandSource() {
            @Override
            public void m_213846_(Component message) {
                // collect every message
                out.append(message.getString());
            }

            // Both success and failure output are accepted, so error text is captured too and then
            // fails the numeric parse.
            @Override public boolean m_6999_() { return true; }  // acceptsSuccess
            @Override public boolean m_7028_() { return true; }  // acceptsFailure
            @Override public boolean m_6102_() { return false; } // shouldInformAdmins
        };

        execAs.m_20194_().m_129892_()
                .m_230957_(new CommandSourceStack(consumer,
                        execAs.m_20182_(),
                        execAs.m_20155_(),
                        execAs.m_9236_() instanceof ServerLevel _sl ? _sl : null,
                        4,
                        execAs.m_7755_().getString(),
                        execAs.m_5446_(),
                        execAs.m_9236_().m_7654_(),
                        execAs), command);

        // Messages are joined with no separator, so two numeric replies merge into one string.
        return out.toString();
    }
}
