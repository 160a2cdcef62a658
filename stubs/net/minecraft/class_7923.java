// Stand-in of Minecraft's BuiltInRegistries (class_7923): the items and enchantments of the stand-in.
package net.minecraft;

public final class class_7923 {
	public static final class_2378<class_1792> field_41178 = new class_2378<>();
	public static final class_2378<class_6880> field_41168 = new class_2378<>();

	static {
		String materials = "wooden stone iron golden diamond netherite";
		for (String material : materials.split(" ")) for (String tool : new String[]{"sword", "axe"}) item(material + "_" + tool);
		for (String item : ("iron_spear diamond_spear netherite_spear mace trident shield bow crossbow arrow tipped_arrow spectral_arrow"
				+ " firework_rocket splash_potion lingering_potion paper tnt_minecart enchanted_book").split(" ")) item(item);
		// The game loads enchantments from data packs, not into a built-in registry.
		for (String enchantment : ("sharpness smite bane_of_arthropods knockback fire_aspect looting sweeping_edge unbreaking mending"
				+ " power punch flame infinity multishot quick_charge piercing loyalty impaling riptide channeling density breach"
				+ " wind_burst lunge").split(" ")) field_41168.register(enchantment, new class_6880.Reference("minecraft:" + enchantment));
	}

	private class_7923() {}

	/** Registers an item under its id, with its English name made from the id's words. */
	private static void item(String id) {
		StringBuilder name = new StringBuilder();
		// The game also names potions and tipped arrows by their contents.
		for (String word : id.split("_")) name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		field_41178.register(id, new class_1792("minecraft:" + id, id.equals("tnt_minecart") ? "Minecart with TNT" : name.toString()));
	}
}
