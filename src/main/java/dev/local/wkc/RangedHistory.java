/*
 * Keeps a short, time-bounded log of recent ranged shots so a later event can be matched to the
 * shot that probably caused it. Entries older than eight seconds are pruned before each record or
 * lookup, and at most the 16 newest are kept. All callable methods synchronize on the instance.
 * Times are caller-supplied nanosecond values that are compared only as differences.
 */
package dev.local.wkc;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

final class RangedHistory {
    private static final long AGE = 8L * 1_000_000_000L;
    record Fired(long nanos, WeaponKillCounter.Weapon weapon, String ammunition, String details, String target) {}
    private final Deque<Fired> fired = new ArrayDeque<>();

    /**
     * Null weapon or ammunition is ignored; pruning happens first, then the oldest entries are
     * dropped until 16 remain.
     */
    synchronized void record(WeaponKillCounter.Weapon weapon, String ammunition, String details, String target, long now) {
        if (weapon == null || ammunition == null) return;
        prune(now); fired.addLast(new Fired(now, weapon, ammunition, details, target));
        while (fired.size() > 16) fired.removeFirst();
    }

    /**
     * Scans from oldest to newest, skipping non-tipped shots when required and shots aimed at a
     * different target; a null target matches any. If two remaining shots differ in weapon key,
     * ammunition or details, it returns null as ambiguous; otherwise it returns the newest, so two
     * identical bow shots give the later one, while a bow shot plus a crossbow shot gives null.
     */
    synchronized Fired probable(String target, long now, boolean requireTippedArrow) {
        prune(now); Fired current = null;
        for (Fired event : fired) {
            boolean tipped = event.ammunition().startsWith("Tipped Arrow") || event.ammunition().startsWith("İksir");
            if (requireTippedArrow && !tipped) continue;
            if (event.target() != null && !event.target().equals(target)) continue;
            if (current != null && (!current.weapon().key().equals(event.weapon().key()) || !current.ammunition().equals(event.ammunition())
                    || !Objects.equals(current.details(), event.details()))) return null;
            current = event;
        }
        return current;
    }

    synchronized void clear() { fired.clear(); }
    /**
     * Removes entries strictly older than AGE and stops at the first younger one, which relies on
     * entries being recorded in nondecreasing time order.
     */
    private void prune(long now) { while (!fired.isEmpty() && now - fired.peekFirst().nanos() > AGE) fired.removeFirst(); }
}
