// Stand-in of Minecraft's StatsScreen (class_447): the game's three tabs, and those mods add.
package net.minecraft;

import java.util.List;
import java.util.function.Consumer;

import dev.local.wkc.WeaponKillCounter;

public class class_447 extends class_437 {
	private static final int TAB_BAR = 24, FOOTER = 33;
	private List<class_8087> tabs;

	public class_447(int width, int height) {
		super(width, height);
		method_2300();
		select(0);
	}

	public void method_2300() {
		class_8087[] own = {new GameTab("General"), new GameTab("Items"), new GameTab("Mobs")};
		// StatsScreenMixin's @ModifyArg: the argument of method_48631 passes through the mod.
		tabs = new class_8089.class_8090().method_48631(WeaponKillCounter.extendStatisticsTabs(own)).build().tabs;
	}

	public List<class_8087> tabs() { return tabs; }

	/** Shows the tab's widgets and lays it out under the tab bar, above the footer. */
	public void select(int index) {
		class_8087 tab = tabs.get(index);
		children.clear();
		tab.method_48612(children::add);
		tab.method_48611(new class_8030(0, TAB_BAR, width, height - TAB_BAR - FOOTER));
	}

	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		// StatsScreenMixin, at HEAD.
		WeaponKillCounter.onStatisticsBackground(this, graphics);
		class_327 font = class_310.method_1551().field_1772;
		for (Object child : children) {
			if (child instanceof class_339 widget && widget.field_22764 && !widget.message.getString().isEmpty()) {
				graphics.method_25300(font, widget.message.getString(), widget.x + widget.width / 2, widget.y + (widget.height - 8) / 2, widget.field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
			}
		}
		// StatsScreenMixin, at TAIL.
		WeaponKillCounter.onStatisticsDraw(this, graphics);
	}

	/** One of the game's own tabs: a title and no widgets. */
	private record GameTab(String title) implements class_8087 {
		@Override public class_2561 method_48610() { return class_2561.method_43470(title); }
		@Override public class_2561 method_71245() { return class_2561.method_43470(""); }
		@Override public void method_48612(Consumer<class_339> visitor) {}
		@Override public void method_48611(class_8030 area) {}
	}
}
