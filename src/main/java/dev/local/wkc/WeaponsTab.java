/*
 * Builds a paged grid of kill-statistic cards from the entries of a StatsStore and hands it to
 * Minecraft as a tab object created by a reflective proxy. The proxy's calls drive the class.
 * Title and hint queries return labels. Widget iteration first refreshes every button through
 * update. A layout call measures the frame and stores panel and card geometry. The static
 * renderBackdrop and renderOverlay read that geometry through CURRENT to paint each visible card
 * over its empty-labelled tile button. Page, per-slot variant counters, the pending reset
 * confirmation and the laidOut flag are shared by the button actions, update and painting, and
 * every Minecraft member is reached by reflection by name.
 */
package dev.local.wkc;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Weapon card grid with up to 24 tile slots; clicking a card cycles through its recorded variants. */
final class WeaponsTab {
    private static final Logger LOG = Logger.getLogger("WeaponKillCounter.Tab");
    /**
     * Widgets exist for all 24 slots from the start; layout decides through visibleTiles how many
     * a page uses, and update keeps the rest hidden.
     */
    private static final int SLOTS = 24;
    /**
     * Scales passed to drawStack for the card icon and for the small book bullet; ICON_SCALE also
     * feeds CardPresentation.iconInset when layout positions icons.
     */
    private static final float ICON_SCALE = 2.45f;
    private static final float BOOK_SCALE = 0.6f;
    /**
     * Most recently constructed tab. The static render hooks receive only a screen and a graphics
     * object, so they find the tab here; volatile makes the constructor's write visible to
     * whichever thread calls them.
     */
    private static volatile WeaponsTab CURRENT;
    /**
     * Set on the first render failure so later failures are not logged again; it is never reset.
     */
    private static volatile boolean renderErrorLogged;

    private final StatsStore store;
    private final List<Object> children = new ArrayList<>();
    private final Object title, hint, header, previous, next, resetAll;
    private final Object[] tile = new Object[SLOTS];
    private final Object[] detail = new Object[SLOTS];
    private final Object[] reset = new Object[SLOTS];
    /**
     * Click counter per slot, turned into a variant index modulo the entry's variant count in
     * selectedVariant. It is zeroed on every page change because counters belong to slots, not
     * entries.
     */
    private final int[] variants = new int[SLOTS];
    /**
     * Per-slot card rectangles and icon origins, written by layout and read by renderCard.
     */
    private final int[] cardX = new int[SLOTS], cardY = new int[SLOTS];
    private final int[] cardW = new int[SLOTS], cardH = new int[SLOTS];
    private final int[] iconX = new int[SLOTS], iconY = new int[SLOTS];
    /**
     * Zero-based; the next button can push it past the end, and update clamps it back.
     */
    private int page;
    private int columns = 3;
    private int visibleTiles = 9;
    /**
     * System.nanoTime deadline for the confirmation in confirmKey, which holds "one:" plus an
     * entry id or "all"; null means nothing is pending.
     */
    private long confirmUntil;
    private String confirmKey;
    /**
     * False until layout has placed the widgets. While false, update keeps tiles and reset buttons
     * hidden and both render hooks return at once, so nothing shows at the placeholder bounds.
     */
    private boolean laidOut;
    private int panelX, panelY, panelW, panelH;

    /**
     * Creates every widget once with placeholder bounds, publishes the tab in CURRENT and fills
     * the labels through update; any failed reflective lookup propagates to the caller.
     */
    WeaponsTab(StatsStore store) throws ReflectiveOperationException {
        this.store = store;
        title = label(WkcLang.tr("tab", "Silahlar"));
        hint = label(WkcLang.tr("hint", "Silah, mızrak, iksir ve mühimmat geçmişi"));
        // The header is a button with a no-op action, made inactive below so it only displays the
        // total.
        header = button("Toplam: 0", () -> {});
        children.add(header);
        active(header, false);
        for (int i = 0; i < SLOTS; i++) {
            int slot = i;
            // The slot index is copied into slot because the lambda needs an effectively final
            // value. Each click advances the counter and reruns update so the tooltip shows the
            // next variant.
            tile[i] = button("", () -> { variants[slot]++; update(); });
            detail[i] = button("", () -> {});
            active(detail[i], false);
            show(detail[i], false);
            // Reset captures the slot, not the entry; resetOne works out which entry the slot
            // shows at click time.
            reset[i] = button(WkcLang.tr("reset", "Sıfırla"), () -> resetOne(slot));
            Collections.addAll(children, tile[i], detail[i], reset[i]);
        }
        previous = button(WkcLang.tr("previous", "< Önceki"), () -> { if (page > 0) page--; Arrays.fill(variants, 0); update(); });
        // There is no upper bound here: update clamps page against the page count and disables
        // this button on the last page.
        next = button(WkcLang.tr("next", "Sonraki >"), () -> { page++; Arrays.fill(variants, 0); update(); });
        resetAll = button(WkcLang.tr("reset_all", "Tümünü sıfırla"), this::clearAll);
        Collections.addAll(children, previous, next, resetAll);
        // Published before any layout, but the render hooks still draw nothing until laidOut is
        // set.
        CURRENT = this;
        update();
    }

    // Two-step confirmation: true only when the same key is requested again within four seconds.
    private boolean confirm(String key) {
        // nanoTime is monotonic, so wall-clock changes cannot stretch or cut the four-second
        // window.
        long now = System.nanoTime();
        // A true result leaves the key in place, and callers clear confirmKey after acting so a
        // third click starts a new cycle. A different key overwrites the pending one, so arming
        // another card cancels the earlier request.
        if (key.equals(confirmKey) && now < confirmUntil) return true;
        confirmKey = key;
        confirmUntil = now + 4_000_000_000L;
        return false;
    }

    private void resetOne(int slot) {
        List<StatsStore.Entry> rows = store.ordered();
        // Maps the slot onto the store's current ordering: with 9 tiles per page, slot 2 on page 1
        // is row 11. A row past the end does nothing.
        int index = page * visibleTiles + slot;
        if (index >= rows.size()) return;

        String key = rows.get(index).id;
        // Confirmation is keyed by entry id, so if the ordering shifts between clicks, a second
        // click on the same slot confirms only if it still shows the same entry.
        if (!confirm("one:" + key)) {
            // The first click only arms the confirmation; update relabels this slot's reset
            // button.
            update();
            return;
        }

        try {
            store.removeKey(key);
        } catch (Exception e) {
            LOG.warning("Reset failed: " + e);
        }
        // Cleared even after a failed removal, so the two-step cycle starts over.
        confirmKey = null;
        update();
    }

    private void clearAll() {
        if (!confirm("all")) {
            update();
            return;
        }

        try {
            store.resetAll();
            // Page returns to zero only when resetAll completes without an exception.
            page = 0;
        } catch (Exception e) {
            LOG.warning("Reset all failed: " + e);
        }
        confirmKey = null;
        update();
    }

    /**
     * Refreshes widgets from the store: it clamps the page and sets the header total, the tooltips
     * and reset labels of used slots, the visibility of every slot, and the footer state. An
     * exception is logged and leaves the widgets it had not reached yet as they were.
     */
    private void update() {
        try {
            List<StatsStore.Entry> rows = store.ordered();
            // Ceiling division with at least one page: 20 rows at 9 per page give (20 + 8) / 9 = 3
            // pages, and zero rows still give one.
            int pages = Math.max(1, (rows.size() + visibleTiles - 1) / visibleTiles);
            // Pulls a page left past the end back to the last page: with 3 pages, page 5 becomes
            // 2.
            page = Math.max(0, Math.min(page, pages - 1));
            message(header, WkcLang.format("total", "Toplam: %d    K: kesin   T: tahmini   B: belirsiz", store.total()));
            for (int slot = 0; slot < SLOTS; slot++) {
                int index = page * visibleTiles + slot;
                // A slot is used only when it lies within visibleTiles and has a row. Unused slots
                // keep their previous labels and tooltips but are hidden below.
                boolean active = index < rows.size() && slot < visibleTiles;
                if (active) {
                    StatsStore.Entry e = rows.get(index);
                    // The tile carries no text because renderOverlay paints the card contents; the
                    // full details go into the tooltip.
                    message(tile[slot], "");
                    tooltip(tile[slot], buildTooltip(e, variants[slot]));
                    active(tile[slot], true);
                    // Shows the confirm label only while this card's id is pending and the
                    // deadline has not passed.
                    message(reset[slot], ("one:" + e.id).equals(confirmKey) && System.nanoTime() < confirmUntil
                            ? WkcLang.tr("confirm", "Onayla") : WkcLang.tr("reset", "Sıfırla"));
                }
                // Hidden until layout has run; detail widgets are hidden in every case.
                show(tile[slot], active && laidOut);
                show(detail[slot], false);
                show(reset[slot], active && laidOut);
            }
            active(previous, page > 0);
            active(next, page + 1 < pages);
            message(previous, WkcLang.tr("previous", "< Önceki"));
            // The label carries the one-based position, for example 2/3.
            message(next, WkcLang.format("next", "Sonraki > %d/%d", page + 1, pages));
            message(resetAll, "all".equals(confirmKey) && System.nanoTime() < confirmUntil
                    ? WkcLang.tr("confirm", "Onayla") : WkcLang.tr("reset_all", "Tümünü sıfırla"));
        } catch (Exception e) {
            LOG.warning("Tile update failed: " + e);
        }
    }

    static int visibleCount(int width, int height) {
        return TileLayout.capacity(width, height, SLOTS);
    }

    /**
     * Reads four integers from the frame by reflection, named sw, left, top and height here. From
     * them it derives the panel, column count and per-slot rectangles and places every widget,
     * then sets laidOut and calls update so the placed widgets become visible. An exception before
     * that point is logged and leaves laidOut as it was.
     */
    private void layout(Object frame) {
        try {
            Class<?> cls = frame.getClass();
            int sw = (Integer) cls.getMethod("comp_1196").invoke(frame);
            int left = (Integer) cls.getMethod("method_49620").invoke(frame);
            // Adding 8 to top and taking 16 from height leaves 8 px above and below the panel.
            int top = (Integer) cls.getMethod("method_49618").invoke(frame) + 8;
            int height = (Integer) cls.getMethod("comp_1197").invoke(frame) - 16;
            // The frame width less 18, held between 240 and 980: a 1000 px frame gives 980, and a
            // 200 px frame gives 240.
            int width = Math.max(240, Math.min(sw - 18, 980));
            // Centres the panel; when it is wider than the frame the offset is negative, so sw 200
            // and width 240 start it 20 px left of the frame.
            panelX = left + (sw - width) / 2;
            panelY = top;
            panelW = width;
            panelH = height;
            columns = TileLayout.columns(width);
            visibleTiles = visibleCount(width, height);
            place(header, panelX, top, width, 22);

            // Cards start below the 22 px header plus an 8 px gap.
            int contentTop = top + 30;
            int gap = 8;
            int h = 114;
            // Rows sit 122 px apart for 114 px cards, repeating the 8 px horizontal gap
            // vertically.
            int rowPitch = 122;
            int buttonW = 74;
            int buttonH = 18;
            // Equal widths after the gaps, by integer division: width 980 and 3 columns give (980
            // - 16) / 3 = 321.
            int w = (width - (columns - 1) * gap) / columns;
            // All slots are positioned, including those past visibleTiles, which update keeps
            // hidden.
            for (int slot = 0; slot < SLOTS; slot++) {
                int x = panelX + (slot % columns) * (w + gap);
                int y = contentTop + (slot / columns) * rowPitch;
                cardX[slot] = x; cardY[slot] = y; cardW[slot] = w; cardH[slot] = h;
                iconX[slot] = x + 8 + CardPresentation.iconInset(ICON_SCALE);
                iconY[slot] = y + 8 + CardPresentation.iconInset(ICON_SCALE);
                place(tile[slot], x, y, w, TileLayout.cardClickHeight(h));
                place(detail[slot], x, y, 1, 1);
                // The reset widget spans 74 x 18 and is 17 px in from the right edge. renderCard
                // paints its own button at x + w - 91 (74 + 17), y + h - 23 with the same size.
                place(reset[slot], x + w - buttonW - 17, y + h - buttonH - 5, buttonW, buttonH);
            }

            // The 22 px footer row ends 2 px above the panel bottom.
            int footerY = top + height - 24;
            // Three buttons with 6 px gaps, and the last takes whatever rounding leaves: width 980
            // gives third 322, next at offset 328, and reset-all at offset 656 with width 324.
            int third = (width - 12) / 3;
            place(previous, panelX, footerY, third, 22);
            place(next, panelX + third + 6, footerY, third, 22);
            place(resetAll, panelX + (third + 6) * 2, footerY, width - (third + 6) * 2, 22);
            laidOut = true;
            update();
        } catch (Exception e) {
            LOG.warning("Tile layout failed: " + e);
        }
    }

    /**
     * Dispatches the proxy's calls by method name. Two names return the title and hint, one
     * receives a consumer and is fed every child widget in the order they were added, and one
     * passes a frame to layout; any other name throws UnsupportedOperationException.
     */
    Object proxy() throws ReflectiveOperationException {
        return MinecraftBridge.proxy(Class.forName("net.minecraft.class_8087"), (method, args) -> switch (method) {
            case "method_48610" -> title;
            case "method_71245" -> hint;
            case "method_48612" -> {
                // Refreshes first so the game receives current labels, tooltips and visibility
                // each time it walks the children.
                update();
                @SuppressWarnings("unchecked") Consumer<Object> consumer = (Consumer<Object>) args[0];
                children.forEach(consumer);
                yield null;
            }
            case "method_48611" -> { layout(args[0]); yield null; }
            default -> throw new UnsupportedOperationException("Tab method: " + method);
        });
    }

    /**
     * Fills the panel rectangle behind the cards, but only once a tab is laid out and its header
     * is on this screen. The height of at least 1 keeps the rectangle non-empty, and errors are
     * dropped silently.
     */
    static void renderBackdrop(Object screen, Object graphics) {
        WeaponsTab tab = CURRENT;
        if (tab == null || !tab.laidOut) return;
        try {
            if (!tab.visibleOn(screen)) return;
            fill(graphics, tab.panelX, tab.panelY, tab.panelX + tab.panelW, tab.panelY + Math.max(1, tab.panelH), 0xFA0D111A);
        } catch (Exception ignored) {}
    }

    /**
     * Paints the cards of the current page from the store's present ordering, using the geometry
     * of the last layout; failures go through logRenderFailure.
     */
    static void renderOverlay(Object screen, Object graphics) {
        WeaponsTab tab = CURRENT;
        if (tab == null || !tab.laidOut) return;
        try {
            if (!tab.visibleOn(screen)) return;
            Object font = textRenderer();
            List<StatsStore.Entry> rows = tab.store.ordered();
            // Cards left on this page: 20 rows, 9 per page and page 2 give min(9, 20 - 18) = 2. If
            // rows were removed since the last clamp, the result can be negative and nothing is
            // painted.
            int limit = Math.min(tab.visibleTiles, rows.size() - tab.page * tab.visibleTiles);
            for (int slot = 0; slot < limit; slot++) {
                int index = tab.page * tab.visibleTiles + slot;
                if (index < 0 || index >= rows.size()) break;
                tab.renderCard(graphics, font, rows.get(index), slot, tab.variants[slot]);
            }
        } catch (Exception e) {
            logRenderFailure(e);
        }
    }

    /**
     * Treats the tab as shown on a screen when that screen's reflectively fetched child list
     * contains this tab's header; a non-list result counts as not shown.
     */
    private boolean visibleOn(Object screen) throws ReflectiveOperationException {
        return Class.forName("net.minecraft.class_437")
                .getMethod("method_25396").invoke(screen) instanceof List<?> children
                && children.contains(header);
    }

    /**
     * Paints the card body, accent edges and icon box, then the heading, detail lines, divider and
     * footer texts. It also draws a hand-made reset button over the real widget's position, with
     * corner ornaments last so they sit on top.
     */
    private void renderCard(Object graphics, Object font, StatsStore.Entry entry, int slot, int variant)
            throws ReflectiveOperationException {
        int x = cardX[slot], y = cardY[slot], w = cardW[slot], h = cardH[slot];
        // The accent colours the top and left edges and the heading text.
        int accent = weaponColor(entry.id);
        fill(graphics, x, y, x + w, y + h, 0xF5080C14);
        fill(graphics, x, y, x + w, y + 1, accent);
        fill(graphics, x, y, x + 1, y + h, accent);
        fill(graphics, x + w - 1, y, x + w, y + h, 0xFF1C2330);
        fill(graphics, x, y + h - 1, x + w, y + h, 0xFF1C2330);
        // A 56 px icon box inside the 8 px padding, edged with one-pixel strips in two colours.
        fill(graphics, x + 8, y + 8, x + 64, y + 64, 0xFF141B26);
        fill(graphics, x + 8, y + 8, x + 64, y + 9, 0xFF30394A);
        fill(graphics, x + 8, y + 8, x + 9, y + 64, 0xFF30394A);
        fill(graphics, x + 63, y + 8, x + 64, y + 64, 0xFF080C13);
        fill(graphics, x + 8, y + 63, x + 64, y + 64, 0xFF080C13);
        drawIcon(graphics, entry, iconX[slot], iconY[slot]);

        // Text begins 10 px past the icon box, which ends at x + 64, and 82 = 74 + 8 leaves an 8
        // px right margin.
        int tx = x + 74, ty = y + 9;
        int textWidth = w - 82;
        String type = displayType(entry.id);
        CardPresentation.Heading heading = headingFor(entry, type);
        drawLine(graphics, font, trimToWidth(font, heading.name(), textWidth), tx, ty, accent, true);
        ty += 14;
        if (heading.showTypeLine()) {
            drawLine(graphics, font, trimToWidth(font, heading.type(), textWidth), tx, ty, 0xFFD6E4FF, false);
            ty += 14;
        }
        // Line budget: the heading ends at y + 23, so a type line plus four 11 px rows reaches y +
        // 81 and five rows without it reach y + 78. Both stay above the divider at y + h - 28,
        // which is y + 86 for 114 px cards.
        int maxRows = heading.showTypeLine() ? 4 : 5;
        for (String line : detailLines(entry, variant, maxRows)) {
            // The five-character BOOK: marker is stripped, a scaled book icon serves as a bullet,
            // and the text moves 12 px right with the same width taken off.
            if (line.startsWith("BOOK:")) {
                drawBookBullet(graphics, tx, ty - 1);
                drawLine(graphics, font, trimToWidth(font, line.substring(5), textWidth - 12), tx + 12, ty, 0xFFFFFFFF, false);
            } else {
                drawLine(graphics, font, trimToWidth(font, line, textWidth), tx, ty, 0xFFFFFFFF, false);
            }
            ty += 11;
        }

        int dividerY = y + h - 28;
        fill(graphics, x + 8, dividerY, x + w - 8, dividerY + 1, 0x553F4D63);
        // Trimmed to w - 110 so the text ends before the button painted at x + w - 91.
        drawLine(graphics, font, trimToWidth(font, WkcLang.tr("kills", "Oyuncu öldürme") + ": " + entry.count, w - 110), x + 10, dividerY + 6, 0xFFB7C1D3, false);
        drawLine(graphics, font, trimToWidth(font, historyLabel(entry) + ": " + historyValue(entry), w - 110), x + 10, dividerY + 17, 0xFFB7C1D3, false);
        int buttonX = x + w - 91, buttonY = y + h - 23, buttonW = 74, buttonH = 18;
        // Repeats update's pending test every frame, so the painted button reverts once the four
        // seconds pass even before update runs again.
        fill(graphics, buttonX, buttonY, buttonX + buttonW, buttonY + buttonH,
                ("one:" + entry.id).equals(confirmKey) && System.nanoTime() < confirmUntil ? 0xFF5A2B2B : 0xFF3E4654);
        fill(graphics, buttonX, buttonY, buttonX + buttonW, buttonY + 1, 0xFF7B879A);
        fill(graphics, buttonX, buttonY, buttonX + 1, buttonY + buttonH, 0xFF7B879A);
        drawCentered(graphics, font, ("one:" + entry.id).equals(confirmKey) && System.nanoTime() < confirmUntil
                ? WkcLang.tr("confirm", "Onayla") : WkcLang.tr("reset", "Sıfırla"), buttonX + buttonW / 2, buttonY + 5, 0xFFFFFFFF);
        drawCornerOrnaments(graphics, x, y, w, h);
    }

    private static void drawCornerOrnaments(Object graphics, int x, int y, int w, int h)
            throws ReflectiveOperationException {
        for (CornerOrnaments.Accent accent : CornerOrnaments.accents(x, y, w, h)) {
            fill(graphics, accent.x(), accent.y(), accent.x() + accent.width(),
                    accent.y() + accent.height(), accent.argb());
        }
    }

    /**
     * Picks the variant chosen by the slot counter and builds lines by kind: potion ids, ids
     * containing unknown:magic with two fixed lines, and weapon text for the rest.
     */
    private static List<String> detailLines(StatsStore.Entry entry, int variant, int max) {
        List<String> lines = new ArrayList<>();
        String selectedEnchantment = selectedVariant(entry, variant);
        if (entry.id.startsWith("potion:")) potionLines(entry, selectedEnchantment, lines);
        else if (entry.id.contains("unknown:magic")) {
            lines.add(WkcLang.tr("unknown_contents", "İçerik: bilinmiyor"));
            lines.add(WkcLang.tr("magic_category", "Kategori: büyü / iksirli ok"));
        } else weaponLines(selectedEnchantment, lines);
        while (lines.size() > max) lines.remove(lines.size() - 1);
        return lines;
    }

    private static void potionLines(StatsStore.Entry entry, String selectedEnchantment, List<String> lines) {
        // At most three parts, so colons inside the contents survive: potion:Splash:strength gives
        // delivery Splash and contents strength.
        String[] parts = entry.id.split(":", 3);
        if (parts.length >= 2) lines.add(WkcLang.format("potion.delivery", "Atım: %s", parts[1]));
        String contents = parts.length >= 3 ? parts[2] : selectedEnchantment;
        // A variant starting with "Tür:" overrides contents taken from the id, with the prefix and
        // surrounding spaces removed.
        if (selectedEnchantment != null && selectedEnchantment.startsWith("Tür:")) {
            contents = selectedEnchantment.substring(4).trim();
        }
        if (contents == null || contents.isBlank()) contents = WkcLang.tr("unknown_kind", "Tür bilinmiyor");
        // The area line needs lingering in the contents in any letter case. It is skipped if an
        // earlier line already contains Lingering written exactly so, such as that delivery.
        if (contents.toLowerCase(Locale.ROOT).contains("lingering")
                && lines.stream().noneMatch(line -> line.contains("Lingering"))) {
            lines.add(WkcLang.tr("potion.area", "Alan etkili"));
        }
        lines.add(WkcLang.format("potion.contents", "İçerik: %s", contents));
    }

    /**
     * Expects variants like "sharpness 5, mending 1 | Renamed". The first section is split on
     * commas into BOOK: lines through prettyOne, and each later non-empty section becomes a plain
     * line, so this example gives two book lines and then Renamed.
     */
    private static void weaponLines(String raw, List<String> lines) {
        if (raw == null || raw.isBlank() || raw.equals("Bilinmiyor")) {
            lines.add("BOOK:" + WkcLang.tr("unknown", "Bilinmiyor"));
            return;
        }
        // Separators absorb surrounding spaces; if the split yields no sections, the raw string
        // serves as the enchantment section.
        String[] sections = raw.split("\\s*\\|\\s*");
        String enchantmentSection = sections.length > 0 ? sections[0] : raw;
        if (enchantmentSection.equals("Yok"))
            lines.add("BOOK:" + WkcLang.tr("no_enchant", "Büyü yok"));
        else for (String enchantment : enchantmentSection.split("\\s*,\\s*")) {
            String trimmed = enchantment.trim();
            if (!trimmed.isEmpty()) lines.add("BOOK:" + prettyOne(trimmed));
        }
        for (int i = 1; i < sections.length; i++) {
            String section = sections[i].trim();
            if (!section.isEmpty()) lines.add(section);
        }
        // Still empty when every piece was blank, for example a value made only of commas.
        if (lines.isEmpty()) lines.add("BOOK:" + WkcLang.tr("unknown", "Bilinmiyor"));
    }

    /**
     * Sorts variants by count, most frequent first, and indexes them by the counter: three
     * variants and counter 4 give floorMod(4, 3) = 1, the second most frequent. floorMod keeps the
     * index non-negative even after the counter overflows. An empty history returns the
     * placeholder that weaponLines treats as unknown.
     */
    private static String selectedVariant(StatsStore.Entry entry, int variant) {
        if (entry.enchantCounts.isEmpty()) return "Bilinmiyor";
        ArrayList<Map.Entry<String, Integer>> variants = new ArrayList<>(entry.enchantCounts.entrySet());
        // List.sort is stable, so variants with equal counts keep the map's iteration order.
        variants.sort(Comparator.comparingInt(Map.Entry<String, Integer>::getValue).reversed());
        return variants.get(Math.floorMod(variant, variants.size())).getKey();
    }

    private static String historyLabel(StatsStore.Entry entry) {
        return entry.id.startsWith("potion:")
                ? WkcLang.tr("potion_history", "Geçmiş içerik")
                : WkcLang.tr("history", "Geçmiş kayıt");
    }

    /**
     * Both kinds count distinct recorded variants; only the wording differs.
     */
    private static String historyValue(StatsStore.Entry entry) {
        return entry.id.startsWith("potion:")
                ? WkcLang.format("history_variant", "%d varyant", entry.enchantCounts.size())
                : WkcLang.format("history_enchant", "%d kayıt", entry.enchantCounts.size());
    }

    private static int weaponColor(String key) {
        return CardPresentation.weaponColor(key);
    }

    /**
     * Potions, the explosion cause and unknown: ids hide the type line. A potion is named by its
     * type plus ": " and the id's third part when present. An unknown id passes "unknown." plus
     * its suffix to WkcLang.tr, with the generic unknown label as the fallback. Other ids are
     * handed to CardPresentation.heading.
     */
    private static CardPresentation.Heading headingFor(StatsStore.Entry entry, String type) {
        String id = entry.id;
        if (id.startsWith("potion:")) {
            String[] parts = id.split(":", 3);
            String item = parts.length >= 3 ? parts[2] : "";
            String name = item.isBlank() ? type : type + ": " + item;
            return new CardPresentation.Heading(name, type, false);
        }
        if (id.equals("cause:explosion"))
            return new CardPresentation.Heading(WkcLang.tr("explosion", "Patlama"), type, false);
        if (id.startsWith("unknown:")) {
            String reasonKey = id.substring("unknown:".length());
            String name = WkcLang.tr("unknown." + reasonKey,
                    WkcLang.tr("unknown_type", "Bilinmeyen"));
            return new CardPresentation.Heading(name, type, false);
        }
        return CardPresentation.heading(id, entry.label, type);
    }

    /**
     * Assembles the tooltip: heading, optional type line, a blank line, the kill count, the three
     * confidence counters, the history count, up to eight detail lines without the BOOK: marker,
     * and a hint that a click shows the next record.
     */
    private static String buildTooltip(StatsStore.Entry entry, int variant) {
        StringBuilder sb = new StringBuilder();
        String type = displayType(entry.id);
        CardPresentation.Heading heading = headingFor(entry, type);
        sb.append(heading.name()).append("\n");
        if (heading.showTypeLine()) sb.append(heading.type()).append("\n");
        sb.append("\n");
        sb.append(WkcLang.tr("kills", "Oyuncu öldürme")).append(": ").append(entry.count).append("\n");
        // These counters correspond to the K, T and B legend in the header text.
        sb.append(WkcLang.format("confidence_line", "K: %d  T: %d  B: %d", entry.explicit, entry.inferred, entry.unknown)).append("\n");
        sb.append(historyLabel(entry)).append(": ").append(historyValue(entry));
        for (String line : detailLines(entry, variant, 8)) {
            if (line.startsWith("BOOK:")) sb.append("\n").append(prettyBookLine(line.substring(5)));
            else sb.append("\n").append(line);
        }
        sb.append("\n\n").append(WkcLang.tr("hint_next_variant", "Kartı tıkla: sonraki kayıt"));
        return sb.toString();
    }

    private static String prettyBookLine(String raw) {
        return raw;
    }

    /**
     * Checks run in order: potions first, then any key containing explosion, then unknown:magic,
     * then other unknown ids. A potion counts as splash only when its second part equals Splash
     * ignoring case, and any other value there is named lingering.
     */
    private static String displayType(String key) {
        String normalized = key.toLowerCase(Locale.ROOT);
        if (normalized.startsWith("potion:")) {
            String[] parts = key.split(":", 3);
            return parts.length >= 2
                    ? "Splash".equalsIgnoreCase(parts[1])
                    ? WkcLang.tr("potion_splash", "Fırlatılabilir İksir")
                    : WkcLang.tr("potion_lingering", "Kalıcı İksir")
                    : WkcLang.tr("potion", "İksir");
        }
        if (normalized.contains("explosion"))
            return WkcLang.tr("explosion", "Patlama");
        if (normalized.startsWith("unknown:magic"))
            return WkcLang.tr("magic_type", "Büyü / İksir");
        if (normalized.startsWith("unknown:"))
            return WkcLang.tr("unknown_type", "Bilinmeyen");
        // Reduces a weapon key to a token: it drops text after '|', then an item: prefix, then
        // item.minecraft. or minecraft:, then everything up to the last dot.
        // item:item.minecraft.diamond_sword|x becomes diamond_sword, shown as Diamond Sword.
        int pipe = normalized.indexOf('|');
        if (pipe >= 0) normalized = normalized.substring(0, pipe);
        if (normalized.startsWith("item:")) normalized = normalized.substring(5);
        if (normalized.startsWith("item.minecraft.")) normalized = normalized.substring("item.minecraft.".length());
        else if (normalized.startsWith("minecraft:")) normalized = normalized.substring("minecraft:".length());
        String token = normalized.contains(".") ? normalized.substring(normalized.lastIndexOf('.') + 1) : normalized;
        return switch (token) {
            case "netherite_sword" -> "Netherite Sword";
            case "diamond_sword" -> "Diamond Sword";
            case "iron_sword" -> "Iron Sword";
            case "stone_sword" -> "Stone Sword";
            case "wooden_sword" -> "Wooden Sword";
            case "golden_sword" -> "Golden Sword";
            case "netherite_axe" -> "Netherite Axe";
            case "diamond_axe" -> "Diamond Axe";
            case "iron_axe" -> "Iron Axe";
            case "stone_axe" -> "Stone Axe";
            case "wooden_axe" -> "Wooden Axe";
            case "golden_axe" -> "Golden Axe";
            case "shield" -> "Shield";
            case "mace" -> "Mace";
            case "trident" -> "Trident";
            case "bow" -> "Bow";
            case "crossbow" -> "Crossbow";
            case "iron_spear" -> "Iron Spear";
            case "diamond_spear" -> "Diamond Spear";
            case "netherite_spear" -> "Netherite Spear";
            case "splash_potion" -> "Splash Potion";
            case "lingering_potion" -> "Lingering Potion";
            // Tokens without a fixed name are title-cased, so wind_charge becomes Wind Charge.
            default -> prettifyToken(token);
        };
    }

    private static String prettyOne(String raw) {
        // The whole string must be an optional minecraft: namespace, a lowercase id with
        // underscores, whitespace and a decimal level. The pattern is compiled on every call.
        Matcher m = Pattern.compile("(?:minecraft:)?([a-z_]+)\\s+(\\d+)").matcher(raw);
        // Text without a level, or with other characters, is returned as given with every
        // minecraft: removed.
        if (!m.matches()) return raw.replace("minecraft:", "");
        String name = switch (m.group(1)) {
            case "sharpness" -> "Keskinlik"; case "fire_aspect" -> "Alevden Çehre"; case "mending" -> "Onarım";
            case "unbreaking" -> "Kırılmazlık"; case "sweeping_edge" -> "Süpürücü Kenar"; case "efficiency" -> "Verimlilik";
            case "protection" -> "Koruma"; case "density" -> "Yoğunluk"; case "wind_burst" -> "Rüzgar Patlaması";
            case "impaling" -> "Saplama"; case "loyalty" -> "Sadakat"; case "channeling" -> "Kanalize";
            case "riptide" -> "Gelgit"; case "knockback" -> "Savurma"; case "piercing" -> "Delicilik";
            case "multishot" -> "Çoklu Atış"; case "quick_charge" -> "Hızlı Şarj"; case "power" -> "Güç";
            case "punch" -> "Geri Tepme"; case "flame" -> "Alev"; case "lunge" -> "Hamle";
            case "infinity" -> "Sonsuzluk"; default -> prettifyToken(m.group(1));
        };
        // The built-in name is only WkcLang.tr's fallback for the key enchantment.<id>; unlisted
        // ids are title-cased, so soul_speed 2 falls back to Soul Speed 2.
        return WkcLang.tr("enchantment." + m.group(1), name) + " " + m.group(2);
    }

    /**
     * Splits on runs of underscores or whitespace, upper-cases each word's first letter, keeps the
     * rest as is and joins with single spaces. A token with no words, such as "__", comes back
     * unchanged.
     */
    private static String prettifyToken(String token) {
        String[] words = token.split("[_\\s]+");
        StringBuilder out = new StringBuilder();
        for (String word : words) {
            if (word.isBlank()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.isEmpty() ? token : out.toString();
    }

    private static void drawIcon(Object graphics, StatsStore.Entry entry, int x, int y) {
        drawStack(graphics, makeIcon(entry), x, y, ICON_SCALE);
    }

    private static void drawBookBullet(Object graphics, int x, int y) {
        drawStack(graphics, simpleItem("minecraft:enchanted_book", true), x, y, BOOK_SCALE);
    }

    /**
     * Pushes the matrix, translates to (x, y), scales, and draws the stack at 0,0 so the scale
     * grows from the icon's top-left corner. The finally block pops even when drawing throws, so
     * later drawing is not left shifted. A null stack draws nothing.
     */
    private static void drawStack(Object graphics, Object stack, int x, int y, float scale) {
        try {
            if (stack == null) return;
            Class<?> ctxCls = Class.forName("net.minecraft.class_332");
            Method renderItem = ctxCls.getMethod("method_51427", Class.forName("net.minecraft.class_1799"), int.class, int.class);
            Object matrices = ctxCls.getMethod("method_51448").invoke(graphics);
            Class<?> matrixCls = Class.forName("org.joml.Matrix3x2fStack");
            Method push = matrixCls.getMethod("pushMatrix");
            Method translate = matrixCls.getMethod("translate", float.class, float.class);
            Method scaleMatrix = matrixCls.getMethod("scale", float.class, float.class);
            Method pop = matrixCls.getMethod("popMatrix");
            push.invoke(matrices);
            try {
                translate.invoke(matrices, (float) x, (float) y);
                scaleMatrix.invoke(matrices, scale, scale);
                renderItem.invoke(graphics, stack, 0, 0);
            } finally {
                pop.invoke(matrices);
            }
        } catch (Exception e) { logRenderFailure(e); }
    }

    /**
     * Picks an item for the entry's icon. Checks run in order, so unknown:magic gets a splash
     * potion before the generic unknown case gives paper, and keys matching nothing get no icon.
     * Item keys lose anything after '|' and turn item.minecraft.bow or item.bow into
     * minecraft:bow.
     */
    private static Object makeIcon(StatsStore.Entry entry) {
        try {
            String key = entry.id;
            String item;
            if (key.startsWith("item:")) {
                item = key.substring("item:".length()).split("\\|", 2)[0];
                if (item.startsWith("item.minecraft.")) item = "minecraft:" + item.substring("item.minecraft.".length());
                else if (item.startsWith("item.")) item = "minecraft:" + item.substring("item.".length());
            } else if (key.startsWith("potion:")) item = key.toLowerCase(Locale.ROOT).contains("lingering") ? "minecraft:lingering_potion" : "minecraft:splash_potion";
            else if (key.contains("explosion")) item = "minecraft:tnt_minecart";
            else if (key.contains("magic")) item = "minecraft:splash_potion";
            else if (key.contains("offhand") || key.contains("spear")) item = "minecraft:iron_spear";
            else if (key.startsWith("unknown:")) item = "minecraft:paper";
            else return null;
            Object stack = simpleItem(item, false);
            maybeApplyStrongGlint(stack, entry);
            return stack;
        } catch (Exception e) { logRenderFailure(e); return null; }
    }

    /**
     * Resolves an id through the item registry, whose lookup returns an Optional, and builds a
     * stack from the item. An empty or non-Optional result yields null, and stronglyGlowing sets
     * the glint override, as for the book bullet.
     */
    private static Object simpleItem(String itemId, boolean stronglyGlowing) {
        try {
            Class<?> identifierType = Class.forName("net.minecraft.class_2960");
            Object identifier = identifierType.getMethod("method_60654", String.class).invoke(null, itemId);
            Object itemRegistry = Class.forName("net.minecraft.class_7923").getField("field_41178").get(null);
            Object maybe = Class.forName("net.minecraft.class_2378").getMethod("method_17966", identifierType).invoke(itemRegistry, identifier);
            if (!(maybe instanceof Optional<?>) || ((Optional<?>) maybe).isEmpty()) return null;
            Class<?> itemCls = Class.forName("net.minecraft.class_1935");
            Object stack = Class.forName("net.minecraft.class_1799").getConstructor(itemCls).newInstance(((Optional<?>) maybe).get());
            if (stronglyGlowing) maybeSetGlintOverride(stack);
            return stack;
        } catch (Exception e) { logRenderFailure(e); return null; }
    }

    /**
     * Adds glint only when some recorded variant is neither blank nor one of the none or unknown
     * placeholders, nor a Tür: potion-contents entry. It then also looks up minecraft:unbreaking
     * in a second registry and, if found, passes it with the value 1 to a stack method.
     */
    private static void maybeApplyStrongGlint(Object stack, StatsStore.Entry entry) {
        if (entry.enchantCounts.isEmpty()) return;
        boolean known = entry.enchantCounts.keySet().stream().anyMatch(name -> name != null && !name.isBlank()
                && !name.equals("Yok") && !name.equals("Bilinmiyor")
                && !name.equals("Büyüler bilinmiyor") && !name.startsWith("Tür:"));
        if (!known) return;
        try {
            maybeSetGlintOverride(stack);
            Class<?> identifierType = Class.forName("net.minecraft.class_2960");
            Object unbreaking = identifierType.getMethod("method_60654", String.class).invoke(null, "minecraft:unbreaking");
            Object registry = Class.forName("net.minecraft.class_7923").getField("field_41168").get(null);
            Object maybe = Class.forName("net.minecraft.class_2378").getMethod("method_17966", identifierType).invoke(registry, unbreaking);
            if (maybe instanceof Optional<?> o && o.isPresent()) {
                Class<?> holder = Class.forName("net.minecraft.class_6880");
                Class.forName("net.minecraft.class_1799").getMethod("method_7978", holder, int.class).invoke(stack, o.get(), 1);
            }
        } catch (Exception e) { logRenderFailure(e); }
    }

    /**
     * Sets a component taken from a static field to Boolean.TRUE on the stack; a failure is logged
     * once and leaves the stack unchanged.
     */
    private static void maybeSetGlintOverride(Object stack) {
        try {
            Object component = Class.forName("net.minecraft.class_9334").getField("field_49641").get(null);
            Class.forName("net.minecraft.class_1799")
                    .getMethod("method_57379", Class.forName("net.minecraft.class_9331"), Object.class)
                    .invoke(stack, component, Boolean.TRUE);
        } catch (Exception e) { logRenderFailure(e); }
    }

    /**
     * Fetches the client instance through a static method and reads the field used as the font by
     * drawLine, drawCentered and trimToWidth.
     */
    private static Object textRenderer() throws ReflectiveOperationException {
        Class<?> client = Class.forName("net.minecraft.class_310");
        Object instance = client.getMethod("method_1551").invoke(null);
        return client.getField("field_1772").get(instance);
    }

    /**
     * Each drawing helper resolves its class and method by name on every call; fill takes two
     * corners, not a size.
     */
    private static void fill(Object ctx, int x1, int y1, int x2, int y2, int color) throws ReflectiveOperationException {
        Class.forName("net.minecraft.class_332")
                .getMethod("method_25294", int.class, int.class, int.class, int.class, int.class)
                .invoke(ctx, x1, y1, x2, y2, color);
    }

    private static void drawLine(Object ctx, Object font, String text, int x, int y, int color, boolean shadow) throws ReflectiveOperationException {
        Class.forName("net.minecraft.class_332").getMethod("method_51433",
                Class.forName("net.minecraft.class_327"), String.class, int.class, int.class, int.class, boolean.class)
                .invoke(ctx, font, text, x, y, color, shadow);
    }

    private static void drawCentered(Object ctx, Object font, String text, int cx, int y, int color) throws ReflectiveOperationException {
        Class.forName("net.minecraft.class_332").getMethod("method_25300",
                Class.forName("net.minecraft.class_327"), String.class, int.class, int.class, int.class)
                .invoke(ctx, font, text, cx, y, color);
    }

    /**
     * Cuts text to the width the font allows and marks a cut by dropping three more characters for
     * "...". If Netherite Sword trims to Netherite Swo, the result is "Netherite ...", while cuts
     * of three characters or fewer get no ellipsis.
     */
    private static String trimToWidth(Object font, String text, int width) throws ReflectiveOperationException {
        String trimmed = (String) Class.forName("net.minecraft.class_327")
                .getMethod("method_27524", String.class, int.class, boolean.class).invoke(font, text, width, false);
        if (trimmed.length() == text.length()) return trimmed;
        return trimmed.length() > 3 ? trimmed.substring(0, trimmed.length() - 3) + "..." : trimmed;
    }

    private static void logRenderFailure(Exception e) {
        // Render code runs every frame, so only the first failure is logged, with its stack trace.
        if (!renderErrorLogged) { renderErrorLogged = true; LOG.log(Level.WARNING, "Weapon tile custom rendering failed", e); }
    }

    /**
     * Resolved once at class load; a missing class fails initialization with
     * ExceptionInInitializerError, and the class cannot be used.
     */
    private static final Class<?> TEXT, BUTTON, ACTION, BUILDER, CLICKABLE, MUTABLE;
    static {
        try {
            TEXT = Class.forName("net.minecraft.class_2561");
            MUTABLE = Class.forName("net.minecraft.class_5250");
            BUTTON = Class.forName("net.minecraft.class_4185");
            ACTION = Class.forName("net.minecraft.class_4185$class_4241");
            BUILDER = Class.forName("net.minecraft.class_4185$class_7840");
            CLICKABLE = Class.forName("net.minecraft.class_339");
        } catch (ClassNotFoundException e) { throw new ExceptionInInitializerError(e); }
    }

    private static Object label(String value) throws ReflectiveOperationException {
        return TEXT.getMethod("method_43470", String.class).invoke(null, value);
    }

    /**
     * The press handler is a proxy that runs action for onPress or any name starting with method_.
     * The 10 by 10 bounds at 0,0 are placeholders until layout calls place.
     */
    private static Object button(String value, Runnable action) throws ReflectiveOperationException {
        Object handler = MinecraftBridge.proxy(ACTION, (method, args) -> {
            if (method.equals("onPress") || method.startsWith("method_")) action.run();
            return null;
        });
        Object builder = BUTTON.getMethod("method_46430", TEXT, ACTION).invoke(null, label(value), handler);
        BUILDER.getMethod("method_46434", int.class, int.class, int.class, int.class).invoke(builder, 0, 0, 10, 10);
        return BUILDER.getMethod("method_46431").invoke(builder);
    }

    private static void tooltip(Object widget, String value) {
        try {
            Class<?> tooltipCls = Class.forName("net.minecraft.class_7919");
            Object tooltip = tooltipCls.getMethod("method_47407", TEXT).invoke(null, label(value));
            // Failures are ignored so one bad tooltip does not abort the rest of update.
            CLICKABLE.getMethod("method_47400", tooltipCls).invoke(widget, tooltip);
        } catch (Exception ignored) {}
    }

    private static void message(Object widget, String value) throws ReflectiveOperationException {
        CLICKABLE.getMethod("method_25355", TEXT).invoke(widget, label(value));
    }

    private static void active(Object widget, boolean value) throws ReflectiveOperationException {
        // active and show write two public boolean fields directly; in this class, active marks
        // whether a widget reacts and show whether it is drawn.
        CLICKABLE.getField("field_22763").setBoolean(widget, value);
    }

    private static void show(Object widget, boolean value) throws ReflectiveOperationException {
        CLICKABLE.getField("field_22764").setBoolean(widget, value);
    }

    private static void place(Object widget, int x, int y, int width, int height) throws ReflectiveOperationException {
        // The reflective method takes width and height before x and y, hence the argument order;
        // sizes below 1 are raised to 1.
        CLICKABLE.getMethod("method_55444", int.class, int.class, int.class, int.class)
                .invoke(widget, Math.max(1, width), Math.max(1, height), x, y);
    }
}
