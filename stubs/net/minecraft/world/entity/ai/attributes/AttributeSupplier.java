// Stand-in for Minecraft's AttributeSupplier: a living entity type's attribute set (no attributes are modelled).
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {
	public static class Builder {
		/** build */
		public AttributeSupplier m_22265_() {
			return new AttributeSupplier();
		}
	}
}
