// Stand-in for Minecraft's ProjectileUtil: the nearest entity whose (slightly grown) box a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
	/** getEntityHitResult */
	public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
		EntityHitResult best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Entity entity : level.m_6249_(shooter, box, filter)) {
			Optional<Vec3> hit = entity.m_20191_().m_82400_(0.3).clip(from, to);
			if (hit.isPresent() && hit.get().subtract(from).length() < bestDistance) {
				bestDistance = hit.get().subtract(from).length();
				best = new EntityHitResult(entity, hit.get());
			}
		}
		return best;
	}
}
