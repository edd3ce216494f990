/*
 * Holds attribute-id arrays for five widget or preference styles, plus index constants giving each
 * attribute's position within its array.
 */
package cn.zalrerix;

public final class AttrIds {
	public static final int[] CheckBoxPreference = { 2130771976,
			2130771977, 2130771978
	};
	public static final int CheckBoxPreference_disableDependentsState = 0;
	/**
	 * Indices do not follow the declaration order: summaryOn is 1 and summaryOff 2, so read by
	 * constant, not by assumed order.
	 */
	public static final int CheckBoxPreference_summaryOff = 2;
	public static final int CheckBoxPreference_summaryOn = 1;
	public static final int[] JazzyViewPager = { 2130771979,
			2130771980, 2130771981, 2130771982
	};
	public static final int JazzyViewPager_fadeEnabled = 1;
	public static final int JazzyViewPager_outlineColor = 3;
	public static final int JazzyViewPager_outlineEnabled = 2;
	public static final int JazzyViewPager_style = 0;
	public static final int[] MzCheckBox = { 2130771974
	};
	public static final int MzCheckBox_state_select_all = 0;
	public static final int[] MzSwitch = { 2130771971, 2130771972,
			2130771973
	};
	public static final int MzSwitch_switchMinWidth = 1;
	public static final int MzSwitch_switchPadding = 2;
	public static final int MzSwitch_thumbTextPadding = 0;
	/**
	 * Same ids and indices as CheckBoxPreference, so either set of constants reads the same
	 * values.
	 */
	public static final int[] SwitchPreference = { 2130771976,
			2130771977, 2130771978
	};
	public static final int SwitchPreference_disableDependentsState = 0;
	public static final int SwitchPreference_summaryOff = 2;
	public static final int SwitchPreference_summaryOn = 1;
}
