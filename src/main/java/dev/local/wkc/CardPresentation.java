/*
 * Turns raw weapon data into what a kill card shows: a heading with name and type, an accent color
 * picked from the weapon id, and an inset that centers a scaled icon. Names have section-sign
 * formatting codes stripped before they are compared or shown.
 */
package dev.local.wkc;

import java.util.Locale;

final class CardPresentation {
    private CardPresentation() {}

    static Heading heading(String itemId, String weaponName, String weaponType) {
        String type = weaponType == null ? "Bilinmeyen" : weaponType.trim();
        // The regex removes a section sign plus one code character, so "§bDiamond Sword" becomes
        // "Diamond Sword".
        String name = weaponName == null ? "" : weaponName.replaceAll("§[0-9a-fk-orA-FK-OR]", "").trim();
        String custom = customName(itemId);
        // A custom name from the item id wins and always keeps the type line.
        if (custom != null && !custom.isBlank()) return new Heading(custom, type, true);
        if (name.isEmpty()) name = type;
        // Type line is hidden when the name only repeats the type, e.g. name "diamond sword" with
        // type "Diamond Sword".
        boolean showType = !name.equalsIgnoreCase(type);
        return new Heading(name, type, showType);
    }

    static String customName(String itemId) {
        if (itemId == null || !itemId.startsWith("item:")) return null;
        int index = itemId.indexOf("|custom:");
        if (index < 0) return null;
        // Everything after the first "|custom:" is taken, so "item:x|custom:§6Blade" gives
        // "Blade"; a blank remainder gives null.
        String raw = itemId.substring(index + "|custom:".length()).replaceAll("§[0-9a-fk-orA-FK-OR]", "").trim();
        return raw.isBlank() ? null : raw;
    }

    static int weaponColor(String id) {
        String value = id == null ? "" : id.toLowerCase(Locale.ROOT);
        // Substring checks run in order, so an id holding both "mace" and "sword" gets this color,
        // and "pickaxe" matches "axe" below.
        if (value.contains("mace") || value.contains("trident")) return 0xFFCB8CFF;
        if (value.contains("sword") || value.contains("axe") || value.contains("bow")
                || value.contains("crossbow") || value.contains("spear") || value.contains("shield")) return 0xFF5BE5FF;
        if (value.startsWith("potion:") || value.contains("magic")) return 0xFF88B8FF;
        return 0xFFF8E9C2;
    }

    static int iconInset(float scale) {
        // Centers a 16*scale icon in a 56-wide box: scale 2 gives (56-32)/2 = 12, scale 1 gives
        // 20.
        return Math.round((56f - 16f * scale) / 2f);
    }

    record Heading(String name, String type, boolean showTypeLine) {}
}
