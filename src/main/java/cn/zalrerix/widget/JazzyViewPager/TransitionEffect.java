/*
 * Single-constant enum; Standard is also the value JazzyViewPager starts with.
 */
package cn.zalrerix.widget.JazzyViewPager;

/**
 * Page transition of JazzyViewPager. Standard, the plain ViewPager slide, is the only effect the
 * app stores or reads (preference TransitionEffect).
 */
public enum TransitionEffect {
	Standard
}
