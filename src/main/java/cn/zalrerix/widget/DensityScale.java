/*
 * Maps screen density in dpi to a widget scale factor.
 */
package cn.zalrerix.widget;

public class DensityScale {

	public static float scaleForDpi(int dpi) {
		if (dpi > 300) {
			// Example: 480 dpi gives 1.8 - 0.5 = 1.3.
			return (0.0037500001F * dpi) - 0.5F;
		} else {
			return 0.6F;
		}
	}
	
	
}
