/*
 * Keeps, per target key, a short oldest-first log of the weapons that hit it, so a later lookup
 * can name the latest weapon as an inferred attribution. Every entry point is synchronized on the
 * instance. Both record and last purge hits older than MAX_AGE against the caller's now first, so
 * all callers need to pass now from the same clock.
 */
package dev.local.wkc;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

final class AttackHistory {
    /**
     * Age limit in the same units as the now arguments; a hit is dropped only once its age is
     * strictly greater than this.
     */
    private static final long MAX_AGE = 8_000_000_000L;
    private final Map<String, Deque<Hit>> hits = new HashMap<>();

    synchronized void record(String targetKey, WeaponKillCounter.Weapon weapon, long now) {
        if (targetKey == null || targetKey.isBlank() || weapon == null) return;
        purge(now);
        Deque<Hit> deque = hits.computeIfAbsent(targetKey, ignored -> new ArrayDeque<>());
        // Appending before trimming keeps the newest 24 hits, so a 25th record for one target
        // drops its oldest.
        deque.addLast(new Hit(now, weapon));
        while (deque.size() > 24) deque.removeFirst();
    }

    synchronized WeaponKillCounter.Weapon last(String targetKey, long now) {
        purge(now);
        Deque<Hit> deque = hits.get(targetKey);
        // An unknown target, or one whose hits have all expired, yields null.
        if (deque == null || deque.isEmpty()) return null;
        Hit hit = deque.peekLast();
        // Returns a new Weapon marked INFERRED whatever confidence was stored, keeping key, label
        // and enchantments.
        return new WeaponKillCounter.Weapon(hit.weapon.key(), hit.weapon.label(),
                WeaponKillCounter.Confidence.INFERRED, hit.weapon.enchantments());
    }

    synchronized void clear(String targetKey) { hits.remove(targetKey); }
    synchronized void clearAll() { hits.clear(); }

    /**
     * Only the front of each deque is checked, which relies on record appending in time order;
     * with now 10e9, a hit at 1e9 (age 9e9) goes while one at 3e9 stays.
     */
    private void purge(long now) {
        hits.values().forEach(deque -> {
            while (!deque.isEmpty() && now - deque.peekFirst().at > MAX_AGE) deque.removeFirst();
        });
        // Emptied deques are removed so expired targets leave no keys behind.
        hits.entrySet().removeIf(entry -> entry.getValue().isEmpty());
    }

    record Hit(long at, WeaponKillCounter.Weapon weapon) {}
}
