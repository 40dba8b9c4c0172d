/*
 * Supplies the text of the antigravity ability descriptions one line at a time. getDescription
 * reads the entity's player-variables capability and answers only when both its Technique and its
 * Menu strings equal the constants below. It then hands the bound ability id and the requested
 * line to getDescriptionByAbility, which sends ids 113–118 to a per-ability switch that maps the
 * line number to a text fragment carrying § formatting codes. A null result means there is no
 * description for this entity or id, while an empty string means a blank line of a known ability.
 */
package com.lorvito.helpers;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AntigravityAbilityDescriptionHelper {

    private static final String TECHNIQUE_NAME = "AntigravitySystem";
    private static final String MENU_NAME = "Innate";
    private static final boolean DEBUG_LOGS = false;
    private static final Logger LOGGER = LogManager.getLogger("CF-Antigravity-AbilityDescriptionHelper");

    public static String getDescription(Entity entity, double returntextline) {
        if (entity == null) {
            log("NULL_ENTITY", null, false, null, returntextline, null);
            return null;
        }

        // The presence flag is read separately and only feeds the log calls. When the capability
        // is missing, a fresh default PlayerVariables stands in, so the checks below run against
        // its defaults instead of failing on null.
        boolean capabilityPresent = entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).isPresent();
        CursedfateModVariables.PlayerVariables vars = entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new CursedfateModVariables.PlayerVariables());

        int id = (int) vars.AbilityToBind;
        int line = (int) returntextline;
        // equals is called on the constant, so a null Technique or Menu simply fails the match.
        boolean techniqueMatch = TECHNIQUE_NAME.equals(vars.Technique);
        boolean menuMatch = MENU_NAME.equals(vars.Menu);

        if (techniqueMatch && menuMatch) {
            String description = getDescriptionByAbility(id, line);
            if (line == 1) {
                if (description != null) {
                    log("SET_RETURN", entity, capabilityPresent, vars, returntextline, description);
                } else {
                    log("MATCHED_BUT_DESCRIPTION_NULL", entity, capabilityPresent, vars, returntextline, null);
                }
            }
            return description;
        }

        // A mismatch is only recorded for ids in the 113–118 range, so abilities of other
        // techniques leave no entries.
        if (line == 1 && id >= 113 && id <= 118) {
            log("SKIP_TECHNIQUE_MENU_MISMATCH", entity, capabilityPresent, vars, returntextline, null);
        }
        return null;
    }

    // Debug logging hook; currently does nothing.
    private static void log(String stage, Entity entity, boolean capabilityPresent,
                            CursedfateModVariables.PlayerVariables vars, double returntextline, String description) {
    }

    /**
     * Turns a null string into the text "null" so it can be printed.
     */
    private static String safe(String value) {
        return value == null ? "null" : value;
    }

    /**
     * Ids outside 113–118 give null, which callers can tell apart from the "" that a known ability
     * returns for a blank line.
     */
    private static String getDescriptionByAbility(int id, int line) {
        return switch (id) {
            case 113 -> getAbility113(line);
            case 114 -> getAbility114(line);
            case 115 -> getAbility115(line);
            case 116 -> getAbility116(line);
            case 117 -> getAbility117(line);
            case 118 -> getAbility118(line);
            default -> null;
        };
    }

    private static String getAbility113(int line) {
        return switch (line) {
            case 1 -> "§b§oZero §9§oLift§r: User creates a field of reversed";
            case 2 -> "gravity, levitating all targets inside.";
            case 3 -> "§d§oChant§r: Stronger levitation.";
            case 4 -> "§9§oFlow§r: Bigger area.";
            case 5 -> "§9§oFlow§r&§d§oChant§r: Even bigger area and";
            case 6 -> "stronger levitation.";
            case 7 -> "";
            default -> "";
        };
    }

    private static String getAbility114(int line) {
        return switch (line) {
            case 1 -> "§2§lMass §6§lHurl§r: User pulls a block, then";
            case 2 -> "throws it forward.";
            case 3 -> "Damage is dependent on block's hardness.";
            case 4 -> "§d§oChant§r: Throw three blocks.";
            case 5, 6, 7 -> "";
            default -> "";
        };
    }

    private static String getAbility115(int line) {
        return switch (line) {
            case 1 -> "§b§oHover §9§oState§r: User levitates, then";
            case 2 -> "dashes forward.";
            case 3 -> "§9§oFlow§r: You cause a small explosion";
            case 4 -> "when hitting the ground.";
            case 5, 6, 7 -> "";
            default -> "";
        };
    }

    private static String getAbility116(int line) {
        return switch (line) {
            case 1 -> "§c§oMass §4§oDrop§r: User creates a field of amplified";
            case 2 -> "gravity, damaging and crushing mobs inside.";
            case 3 -> "§d§oChant§r: Stronger effects.";
            case 4 -> "§9§oFlow§r: More range";
            case 5 -> "§9§oFlow§r&§d§oChant§r: Stronger effects and more range";
            case 6, 7 -> "";
            default -> "";
        };
    }

    private static String getAbility117(int line) {
        return switch (line) {
            case 1 -> "§4§lMass §c§lZone§r (holdable): User creates a field";
            case 2 -> "of heavily amplified gravity around themselves.";
            case 3 -> "All enemies inside are crushed";
            case 4 -> "into the ground.";
            case 5 -> "§d§oChant§r: After focusing power,";
            case 6 -> "user unleashes one strong impulse";
            case 7 -> "of amplified gravity.";
            default -> "";
        };
    }

    private static String getAbility118(int line) {
        return switch (line) {
            // §k makes the client draw the wrapped text as constantly changing random glyphs, and
            // §r ends that effect before and after the name.
            case 1 -> "§r§kRNG§r§4§oSchwarzschild §c§oRadius§r§kRNG§r (Domain Expansion)";
            case 2 -> "Sure-hit: Enemies are pushed towards the";
            case 3 -> "ground and take constant damage.";
            case 4 -> "The longer the enemies are inside";
            case 5 -> "the stronger the effects get.";
            case 6, 7 -> "";
            default -> "";
        };
    }
}
