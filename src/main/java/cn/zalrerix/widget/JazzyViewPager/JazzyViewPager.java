/*
 * Adds two pieces of state to ViewPager, each set through its own setter: the effect, Standard
 * until changed, and a map from page position to the object for that page.
 */
package cn.zalrerix.widget.JazzyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * ViewPager that keeps a transition effect and the object its adapter made for each position.
 */
public class JazzyViewPager extends ViewPager {

	private TransitionEffect effect = TransitionEffect.Standard;
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		// Keyed by boxed position, so a second call for the same position replaces the earlier
		// object.
		objects.put(Integer.valueOf(position), obj);
	}
}
