/*
 * Turns a looked-at block into a thrown block projectile. findLookedAtBlock casts a 64-block ray
 * from the caster's eyes and drops hits beyond maxRangeXZ horizontally. buildProjectileData reads
 * the block's hardness and picks a damage tier and effect ids. spawnProjectile then optionally
 * clears the source block and spawns a MassHurlProjectileEntity at the caster. execute lifts one
 * block, while executeSpecial (and executeTriple, which delegates to it) lifts up to three stacked
 * blocks, each hovering 8 ticks longer than the one before. The start sound plays once, and only
 * after at least one block qualified.
 */
package com.lorvito.procedures;

import com.lorvito.entity.MassHurlProjectileEntity;
import com.lorvito.init.CursedfateRoslonAntigravityModEntities;
import com.lorvito.init.CursedfateRoslonAntigravityModGameRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class MassHurlStartProcedure {
   /**
    * The ray length is fixed, and maxRangeXZ is only checked after the hit, so a maxRangeXZ above
    * 64 cannot extend reach past the ray.
    */
   private static final double CLIP_DISTANCE = 64.0;
   /**
    * Tier upper bounds are inclusive: hardness 1.5 is the low tier (damage 1), 3.0 is mid (damage
    * 8), and anything above 3.0 up to MAX_LIFT_HARDNESS is high (damage 15).
    */
   private static final float HARDNESS_LOW_MAX = 1.5F;
   private static final float HARDNESS_MID_MAX = 3.0F;
   private static final double DAMAGE_LOW = 1.0;
   private static final double DAMAGE_MID = 8.0;
   private static final double DAMAGE_HIGH = 15.0;
   /**
    * In executeSpecial the i-th kept projectile hovers DEFAULT_HOVER_TICKS + i *
    * SPECIAL_HOVER_GAP_TICKS, giving 20, 28 and 36 ticks for three blocks.
    */
   private static final int DEFAULT_HOVER_TICKS = 20;
   private static final int SPECIAL_HOVER_GAP_TICKS = 8;
   private static final int SPECIAL_MAX_BLOCKS = 3;
   /**
    * Blocks harder than this, or with negative hardness (unbreakable), are refused in
    * buildProjectileData.
    */
   private static final float MAX_LIFT_HARDNESS = 49.0F;
   /**
    * Hold and impact ids are paired per tier in buildProjectileData; the numeric suffixes do not
    * follow tier order, so edit each pair together.
    */
   private static final String HOLD_FX_LOW = "photon:antigrav_ability2_3";
   private static final String HOLD_FX_MID = "photon:antigrav_ability2_2";
   private static final String HOLD_FX_HIGH = "photon:antigrav_ability2_1";
   private static final String IMPACT_FX_LOW = "photon:antigrav_ability2_4";
   private static final String IMPACT_FX_MID = "photon:antigrav_ability2_5";
   private static final String IMPACT_FX_HIGH = "photon:antigrav_ability2_6";
   private static final String FAIL_FX_BLOCK = "photon:antigrav_ability2_7";
   private static final ResourceLocation SOUND_AB2 = new ResourceLocation("lorvito", "ab2");
   private static final ResourceLocation SOUND_AB2_FAIL = new ResourceLocation("lorvito", "ab2_fail");

   public static void execute(ServerLevel level, LivingEntity caster, double maxRangeXZ) {
      if (level != null && caster != null) {
         BlockPos pos = findLookedAtBlock(level, caster, maxRangeXZ);
         if (pos == null) {
            return;
         }

         // Passing true means an unliftable target plays the fail sound and effect instead of
         // failing silently.
         ProjectileData data = buildProjectileData(level, pos, true);
         if (data == null) {
            return;
         }

         playStartSound(level, caster);
         // Passes sequence index 0 of 1, the same values executeSpecial gives a volley that kept a
         // single block.
         spawnProjectile(level, caster, data, DEFAULT_HOVER_TICKS, 0, 1);
      }
   }

   public static void executeSpecial(ServerLevel level, LivingEntity caster, double maxRangeXZ) {
      if (level != null && caster != null) {
         BlockPos origin = findLookedAtBlock(level, caster, maxRangeXZ);
         if (origin == null) {
            return;
         }

         // Only liftable blocks are added, so indices are compacted: if the middle block is air,
         // the bottom block becomes index 1 and hovers 28 ticks, not 36.
         List<ProjectileData> projectiles = new ArrayList<>();

         // The looked-at block and the blocks below it; only the first gives fail feedback
         for (int i = 0; i < SPECIAL_MAX_BLOCKS; i++) {
            BlockPos pos = origin.m_6625_(i);
            ProjectileData data = buildProjectileData(level, pos, i == 0);
            if (data != null) {
               projectiles.add(data);
            }
         }

         // Returning before playStartSound keeps a cast with nothing liftable free of the start
         // sound.
         if (projectiles.isEmpty()) {
            return;
         }

         playStartSound(level, caster);
         int total = projectiles.size();

         for (int i = 0; i < total; i++) {
            int hoverTicks = DEFAULT_HOVER_TICKS + i * SPECIAL_HOVER_GAP_TICKS;
            spawnProjectile(level, caster, projectiles.get(i), hoverTicks, i, total);
         }
      }
   }

   /**
    * Delegates entirely to executeSpecial, so both entry points lift the same up-to-three blocks.
    */
   public static void executeTriple(ServerLevel level, LivingEntity caster, double maxRangeXZ) {
      executeSpecial(level, caster, maxRangeXZ);
   }

   private static BlockPos findLookedAtBlock(ServerLevel level, LivingEntity caster, double maxRangeXZ) {
      // The ray runs from the eye along the look vector; OUTLINE with Fluid.NONE stops at block
      // outline shapes and passes through fluids.
      Vec3 eye = caster.m_20299_(1.0F);
      Vec3 look = caster.m_20154_();
      Vec3 end = eye.m_82520_(look.f_82479_ * CLIP_DISTANCE, look.f_82480_ * CLIP_DISTANCE, look.f_82481_ * CLIP_DISTANCE);
      BlockHitResult hit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, caster));
      if (hit == null || hit.m_6662_() != HitResult.Type.BLOCK) {
         return null;
      }

      BlockPos pos = hit.m_82425_();
      if (pos == null) {
         return null;
      }

      // Distance runs from the caster's feet to the block centre and ignores height. For example,
      // offsets of dx 3 and dz 4 give 5, which passes with maxRangeXZ 5 and fails with 4.9.
      double dx = pos.m_123341_() + 0.5 - caster.m_20185_();
      double dz = pos.m_123343_() + 0.5 - caster.m_20189_();
      double horizontal = Math.sqrt(dx * dx + dz * dz);
      return horizontal > maxRangeXZ ? null : pos;
   }

   private static ProjectileData buildProjectileData(ServerLevel level, BlockPos pos, boolean playFailFeedback) {
      if (level != null && pos != null) {
         BlockState state = level.m_8055_(pos);
         // Air returns null with no fail feedback, so empty positions below the origin in
         // executeSpecial are skipped silently.
         if (state.m_60795_()) {
            return null;
         }

         // Hardness is read from the state at this position; negative values mark unbreakable
         // blocks.
         float hardness = state.m_60800_(level, pos);
         if (hardness < 0.0F || hardness > MAX_LIFT_HARDNESS) {
            if (playFailFeedback) {
               playFailFeedback(level, pos);
            }

            return null;
         }

         double baseDamage;
         int hardnessTier;
         if (hardness <= HARDNESS_LOW_MAX) {
            baseDamage = DAMAGE_LOW;
            hardnessTier = 0;
         } else if (hardness <= HARDNESS_MID_MAX) {
            baseDamage = DAMAGE_MID;
            hardnessTier = 1;
         } else {
            baseDamage = DAMAGE_HIGH;
            hardnessTier = 2;
         }

         String holdFxId;
         String impactFxId;
         if (hardnessTier == 0) {
            holdFxId = HOLD_FX_LOW;
            impactFxId = IMPACT_FX_LOW;
         } else if (hardnessTier == 1) {
            holdFxId = HOLD_FX_MID;
            impactFxId = IMPACT_FX_MID;
         } else {
            holdFxId = HOLD_FX_HIGH;
            impactFxId = IMPACT_FX_HIGH;
         }

         return new ProjectileData(pos, state, baseDamage, holdFxId, impactFxId, hardnessTier);
      } else {
         return null;
      }
   }

   /**
    * The entity receives the block state captured in buildProjectileData, so clearing the world
    * block first does not lose what was lifted.
    */
   private static void spawnProjectile(
      ServerLevel level,
      LivingEntity caster,
      ProjectileData data,
      int hoverTicks,
      int sequenceIndex,
      int sequenceCount
   ) {
      if (level != null && caster != null && data != null) {
         // When the world-destruction game rule is off, the source block stays in place and the
         // projectile is spawned anyway.
         boolean allowWorldDestruction = level.m_46469_()
            .m_46207_(CursedfateRoslonAntigravityModGameRules.ANTIGRAVITY_SYSTEM_WORLD_DESTRUCTION);
         if (allowWorldDestruction) {
            // Flag 3 both notifies neighbours and sends the change to clients.
            level.m_7731_(data.pos, Blocks.f_50016_.m_49966_(), 3);
         }

         MassHurlProjectileEntity proj = new MassHurlProjectileEntity(CursedfateRoslonAntigravityModEntities.MASS_HURL_PROJECTILE.get(), level);
         proj.setup(
            data.state, caster.m_20148_(), data.baseDamage, hoverTicks, data.holdFxId, data.impactFxId, data.hardnessTier, sequenceIndex, sequenceCount
         );
         // The spawn point is 1.6 blocks above the caster's feet, not the lifted block's position.
         proj.m_6034_(caster.m_20185_(), caster.m_20186_() + 1.6, caster.m_20189_());
         level.m_7967_(proj);
      }
   }

   private static void playStartSound(ServerLevel level, LivingEntity caster) {
      // The sound is looked up by id on each call; if it is unregistered, nothing plays and the
      // cast continues.
      SoundEvent se = ForgeRegistries.SOUND_EVENTS.getValue(SOUND_AB2);
      if (se != null) {
         // A volume above 1.0 widens the distance at which the sound can be heard.
         level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(), se, SoundSource.PLAYERS, 3.0F, 1.0F);
      }
   }

   private static void playFailFeedback(ServerLevel level, BlockPos pos) {
      SoundEvent se = ForgeRegistries.SOUND_EVENTS.getValue(SOUND_AB2_FAIL);
      if (se != null) {
         level.m_6263_(null, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, se, SoundSource.PLAYERS, 3.0F, 1.0F);
      }

      // The command uses the block's integer coordinates, whereas the sound above is placed at the
      // block centre.
      String cmd = "/photon fx " + FAIL_FX_BLOCK + " block " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
      runCommandAsServerAtPosPerm4(level, pos, cmd);
   }

   /**
    * Runs the command as the server with permission level 4, positioned at the block centre; if
    * the level has no server, nothing runs.
    */
   private static void runCommandAsServerAtPosPerm4(ServerLevel level, BlockPos pos, String command) {
      if (level != null) {
         if (level.m_7654_() != null) {
            Vec3 at = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            level.m_7654_()
               .m_129892_()
               .m_230957_(
                  new CommandSourceStack(
                     CommandSource.f_80164_, at, Vec2.f_82462_, level, 4, "Server", Component.m_237113_("Server"), level.m_7654_(), null
                  ),
                  command
               );
         }
      }
   }

   /**
    * Result of buildProjectileData; a null return instead of an instance means the block could not
    * be lifted.
    */
   private static class ProjectileData {
      private final BlockPos pos;
      private final BlockState state;
      private final double baseDamage;
      private final String holdFxId;
      private final String impactFxId;
      private final int hardnessTier;

      private ProjectileData(BlockPos pos, BlockState state, double baseDamage, String holdFxId, String impactFxId, int hardnessTier) {
         this.pos = pos;
         this.state = state;
         this.baseDamage = baseDamage;
         this.holdFxId = holdFxId;
         this.impactFxId = impactFxId;
         this.hardnessTier = hardnessTier;
      }
   }
}
