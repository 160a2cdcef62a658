/*
 * Keeps weapon kill counters in memory for one selected player profile and mirrors them to that
 * profile's properties file. switchProfile must run first, because it sets the profile that names
 * the file and loads the entries. Every public change then rewrites the whole file through save,
 * which throws IllegalStateException while no profile is selected. All public methods synchronize
 * on the store, so the entry map, profile and notify flag are guarded by one lock.
 */
package dev.local.wkc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Bookkeeping for the weapon counters. Each local player gets one .properties file in the
 * `weaponkillcounter` folder; weapon ids and enchantment names are base64url encoded inside the keys
 * ({@code weapon.<encoded-id>.label}, {@code weapon.<encoded-id>.count}, ...).
 */
public final class StatsStore {
    /**
     * Counters for one weapon id: count is the total, explicit, inferred and unknown split it by
     * confidence, and lastAnnouncedMilestone holds the highest milestone already claimed.
     */
    public static final class Entry {
        public final String id; public String label; public int count;
        public int explicit; public int inferred; public int unknown;
        public int lastAnnouncedMilestone;
        public final Map<String, Integer> enchantCounts = new TreeMap<>();

        /**
         * Returns one enchantment per call, sorted by descending kills, so a caller can step
         * through them by incrementing index. floorMod wraps any index, including negatives, into
         * range: with 3 enchantments, index -1 picks the third and prints [3/3]. Because List.sort
         * is stable, equal counts keep the TreeMap's alphabetical key order.
         */
        public String enchantmentSummary(int index) {
            if (enchantCounts.isEmpty()) return "Büyüler: kayıt yok";
            List<Map.Entry<String, Integer>> items = new ArrayList<>(enchantCounts.entrySet());
            items.sort(Comparator.comparingInt(Map.Entry<String, Integer>::getValue).reversed());
            var item = items.get(Math.floorMod(index, items.size()));
            return "Büyüler [" + (Math.floorMod(index, items.size()) + 1) + "/" + items.size() + "] (" + item.getValue() + " kill): " + item.getKey();
        }
        Entry(String id, String label) { this.id = id; this.label = label; }
    }

    private final Path folder; private String profile = "";
    private final Map<String, Entry> entries = new TreeMap<>(); private boolean notifyOnKill = false;

    public StatsStore(Path configDirectory) { this.folder = configDirectory.resolve("weaponkillcounter"); }

    /**
     * Selecting the current profile again keeps the loaded state. Otherwise the old entries are
     * dropped first, so a missing file leaves the new profile empty. A blank uuid that differs
     * from the current one clears the entries and then fails in currentFile.
     */
    public synchronized void switchProfile(String uuid) throws IOException {
        if (uuid.equals(profile)) return;
        profile = uuid; entries.clear(); notifyOnKill = false;
        Path file = currentFile(); if (!Files.isRegularFile(file)) return;
        Properties properties = new Properties();
        // A file that cannot be read unselects the profile, so the next switch reads it again
        // instead of saving the empty state over it.
        try (InputStream in = Files.newInputStream(file)) { properties.load(in); }
        catch (IOException | IllegalArgumentException exception) { profile = ""; throw exception; }
        notifyOnKill = Boolean.parseBoolean(properties.getProperty("notify", "false"));
        // Only keys ending in .count create entries, and the other fields are looked up through
        // the same prefix. A middle part that is not valid base64url is skipped by the outer
        // catch. A count of zero, a negative count or a non-number drops the weapon.
        for (String name : properties.stringPropertyNames()) {
            if (!name.startsWith("weapon.") || !name.endsWith(".count")) continue;
            String encoded = name.substring("weapon.".length(), name.length() - ".count".length());
            try {
                String id = new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
                String prefix = "weapon." + encoded + ".";
                int count = nonNegativeInt(properties.getProperty(prefix + "count", "0"));
                if (count == 0) continue;
                Entry item = new Entry(id, properties.getProperty(prefix + "label", id)); item.count = count;
                item.explicit = nonNegativeInt(properties.getProperty(prefix + "explicit", "0"));
                item.inferred = nonNegativeInt(properties.getProperty(prefix + "inferred", "0"));
                item.unknown = nonNegativeInt(properties.getProperty(prefix + "unknown", "0"));
                item.lastAnnouncedMilestone = nonNegativeInt(properties.getProperty(prefix + "last_milestone", "0"));
                // Every key is scanned again for each weapon to find its ench. keys. Each
                // undecodable enchantment key is skipped on its own without losing the weapon.
                for (String key : properties.stringPropertyNames()) {
                    if (!key.startsWith(prefix + "ench.")) continue;
                    try {
                        String enchant = new String(Base64.getUrlDecoder().decode(key.substring((prefix + "ench.").length())), StandardCharsets.UTF_8);
                        int amount = nonNegativeInt(properties.getProperty(key, "0"));
                        if (amount > 0) item.enchantCounts.put(enchant, amount);
                    } catch (IllegalArgumentException ignored) { }
                }
                entries.put(id, item);
            } catch (IllegalArgumentException ignored) { }
        }
    }

    /**
     * Clamps stored numbers to zero or more: "-5" and "abc" both read as 0.
     */
    private static int nonNegativeInt(String value) {
        try { return Math.max(0, Integer.parseInt(value)); } catch (NumberFormatException ignored) { return 0; }
    }

    public synchronized Entry add(String id, String label, WeaponKillCounter.Confidence confidence) throws IOException {
        return add(id, label, confidence, null);
    }

    /**
     * Each counter stops at Integer.MAX_VALUE instead of wrapping. The label is replaced by the
     * latest one passed. The in-memory increment stays in place even if save throws.
     */
    public synchronized Entry add(String id, String label, WeaponKillCounter.Confidence confidence, String enchantName) throws IOException {
        Entry e = entries.computeIfAbsent(id, key -> new Entry(key, label));
        if (e.count < Integer.MAX_VALUE) e.count++;
        if (confidence == WeaponKillCounter.Confidence.EXPLICIT && e.explicit < Integer.MAX_VALUE) e.explicit++;
        if (confidence == WeaponKillCounter.Confidence.INFERRED && e.inferred < Integer.MAX_VALUE) e.inferred++;
        if (confidence == WeaponKillCounter.Confidence.UNKNOWN && e.unknown < Integer.MAX_VALUE) e.unknown++;
        e.label = label;
        // A null or blank enchantment name is counted under a fixed placeholder key.
        String enchant = enchantName == null || enchantName.isBlank() ? "Bilinmiyor" : enchantName;
        e.enchantCounts.merge(enchant, 1, (a, b) -> Math.min(Integer.MAX_VALUE, a + b));
        save(); return e;
    }

    public synchronized List<Entry> ordered() {
        List<Entry> list = new ArrayList<>(entries.values());
        // Highest count comes first, and ties are ordered by label ignoring case. removeIndex
        // numbers entries in this order.
        list.sort(Comparator.comparingInt((Entry item) -> item.count).reversed().thenComparing(item -> item.label, String.CASE_INSENSITIVE_ORDER));
        return list;
    }

    /** Claims each multiple of 100 at most once. */
    public synchronized boolean claimMilestone(String id) throws IOException {
        Entry e = entries.get(id);
        // Only positive multiples of 100 qualify. For example, count 300 with last milestone 200
        // claims 300, and a second call at 300 returns false. A count of 250 never claims.
        if (e == null || e.count < 100 || e.count % 100 != 0) return false;
        if (e.count <= e.lastAnnouncedMilestone) return false;
        e.lastAnnouncedMilestone = e.count; save(); return true;
    }

    public synchronized int total() { return entries.values().stream().mapToInt(e -> e.count).sum(); }

    /** Reads the saved per-player kill-notification preference. */
    public synchronized boolean notifications() { return notifyOnKill; }

    /** Stores the per-player kill-notification preference. */
    public synchronized void setNotifications(boolean enabled) throws IOException {
        notifyOnKill = enabled; save();
    }

    /**
     * oneBased counts positions in ordered(), so 1 removes the weapon with the most kills.
     */
    public synchronized boolean removeIndex(int oneBased) throws IOException {
        List<Entry> ordered = ordered();
        if (oneBased < 1 || oneBased > ordered.size()) return false;
        entries.remove(ordered.get(oneBased - 1).id); save(); return true;
    }

    public synchronized boolean removeKey(String key) throws IOException {
        // The key is the weapon id, not a position.
        if (entries.remove(key) == null) return false;
        save(); return true;
    }

    /** Clears all of this local player's weapon counters and saves the empty state. */
    public synchronized void resetAll() throws IOException {
        entries.clear(); save();
    }

    private Path currentFile() {
        // Also reached after a failed load in switchProfile, which resets the profile to empty.
        if (profile.isBlank()) throw new IllegalStateException("Player profile not selected");
        return folder.resolve(profile + ".properties");
    }

    /**
     * Rebuilds the file from scratch, so keys for removed weapons disappear. The temporary file is
     * created in the same folder so the move can replace the target atomically. When the
     * filesystem cannot do that, a plain replacing move is used instead.
     */
    private synchronized void save() throws IOException {
        Path file = currentFile(); Files.createDirectories(folder);
        Properties properties = new Properties(); properties.setProperty("format", "1"); properties.setProperty("notify", String.valueOf(notifyOnKill));
        for (Entry entry : entries.values()) {
            // Ids are encoded without padding, and the URL decoder in switchProfile accepts such
            // unpadded input.
            String prefix = "weapon." + Base64.getUrlEncoder().withoutPadding().encodeToString(entry.id.getBytes(StandardCharsets.UTF_8)) + ".";
            properties.setProperty(prefix + "label", entry.label); properties.setProperty(prefix + "count", String.valueOf(entry.count));
            properties.setProperty(prefix + "explicit", String.valueOf(entry.explicit));
            properties.setProperty(prefix + "inferred", String.valueOf(entry.inferred));
            properties.setProperty(prefix + "unknown", String.valueOf(entry.unknown));
            properties.setProperty(prefix + "last_milestone", String.valueOf(entry.lastAnnouncedMilestone));
            for (var enchant : entry.enchantCounts.entrySet()) {
                properties.setProperty(prefix + "ench." + Base64.getUrlEncoder().withoutPadding().encodeToString(enchant.getKey().getBytes(StandardCharsets.UTF_8)), String.valueOf(enchant.getValue()));
            }
        }
        Path temporary = Files.createTempFile(folder, "stats-", ".tmp");
        // write to a temporary file first, then move it over the real file
        try {
            // TRUNCATE_EXISTING is needed because createTempFile has already created the empty
            // file.
            try (OutputStream out = Files.newOutputStream(temporary, StandardOpenOption.TRUNCATE_EXISTING)) {
                properties.store(out, "Weapon Kill Counter (per local player)");
            }
            // After a successful move the finally block finds nothing to delete. If writing or
            // moving fails, it removes the leftover temporary file.
            try { Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); }
            catch (AtomicMoveNotSupportedException ignored) { Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING); }
        } finally { Files.deleteIfExists(temporary); }
    }
}
