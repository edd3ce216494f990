package app.view.compat;

import android.view.View;

import app.view.compat.animation.ViewPropertyAnimation;

/**
 * Each accessor picks one backend by ViewPropertyAnimation.LEGACY_SDK. Below API 11 the value
 * lives in a ViewPropertyAnimation attached to the view; otherwise ViewPropertyCompatBase handles
 * it. A getter and its setter must stay on the same backend, or the getter will not see what the
 * setter stored.
 */
public final class ViewPropertyCompat {

	/**
	 * Returns the alpha of the view, ranging from 0.0f to 1.0f.
	 */
	public static float getAlpha(View view) {
		// On the legacy path even a getter may attach a new ViewPropertyAnimation, replacing the
		// view's current animation. A fresh instance reports defaults: alpha 1, scale 1, zero
		// rotation and translation.
		return ViewPropertyAnimation.LEGACY_SDK ? ViewPropertyAnimation
				.getInstance(view).getAlpha() : ViewPropertyCompatBase.getAlpha(view);
	}

	/**
	 * Sets the alpha of the view, ranging from 0.0f to 1.0f.
	 */
	public static void setAlpha(View view, float alpha) {
		// On the legacy path alpha repaints only the view itself, while the geometric setters
		// repaint the union of old and new bounds in the parent.
		if (ViewPropertyAnimation.LEGACY_SDK) {
			ViewPropertyAnimation.getInstance(view).setAlpha(alpha);
		} else {
			ViewPropertyCompatBase.setAlpha(view, alpha);
		}
	}

	/**
	 * Sets the pivot X of the view.
	 */
	public static void setPivotX(View view, float value) {
		// On the legacy path, setting only one pivot moves both axes off the centre default. After
		// setPivotX(10) the Y pivot is the stored pivotY, which is 0 unless set.
		if (ViewPropertyAnimation.LEGACY_SDK) {
			ViewPropertyAnimation.getInstance(view).setPivotX(value);
		} else {
			ViewPropertyCompatBase.setPivotX(view, value);
		}
	}

	/**
	 * Sets the pivot Y of the view.
	 */
	public static void setPivotY(View view, float value) {
		if (ViewPropertyAnimation.LEGACY_SDK) {
			ViewPropertyAnimation.getInstance(view).setPivotY(value);
		} else {
			ViewPropertyCompatBase.setPivotY(view, value);
		}
	}

	/**
	 * Returns the rotation of the view.
	 */
	public static float getRotation(View view) {
		return ViewPropertyAnimation.LEGACY_SDK ? ViewPropertyAnimation
				.getInstance(view).getRotation() : ViewPropertyCompatBase.getRotation(view);
	}

	/**
	 * Sets the rotation of the view.
	 */
	public static void setRotation(View view, float rotation) {
		if (ViewPropertyAnimation.LEGACY_SDK) {
			ViewPropertyAnimation.getInstance(view).setRotation(rotation);
		} else {
			ViewPropertyCompatBase.setRotation(view, rotation);
		}
	}

	/**
	 * Returns the rotation of the view around the X axis.
	 */
	public static float getRotationX(View view) {
		return ViewPropertyAnimation.LEGACY_SDK ? ViewPropertyAnimation
				.getInstance(view).getRotationX() : ViewPropertyCompatBase.getRotationX(view);
	}

	/**
	 * Sets the rotation of the view around the X axis.
	 */
	public static void setRotationX(View view, float rotationX) {
		if (ViewPropertyAnimation.LEGACY_SDK) {
			ViewPropertyAnimation.getInstance(view).setRotationX(rotationX);
		} else {
			ViewPropertyCompatBase.setRotationX(view, rotationX);
		}
	}

	/**
	 * Returns the rotation of the view around the Y axis.
	 */
	public static float getRotationY(View view) {
		return ViewPropertyAnimation.LEGACY_SDK ? ViewPropertyAnimation
				.getInstance(view).getRotationY() : ViewPropertyCompatBase.getRotationY(view);
	}

	/**
	 * Sets the rotation of the view around the Y axis.
	 */
	public static void setRotationY(View view, float rotationY) {
		if (ViewPropertyAnimation.LEGACY_SDK) {
			ViewPropertyAnimation.getInstance(view).setRotationY(rotationY);
		} else {
			ViewPropertyCompatBase.setRotationY(view, rotationY);
		}
	}

	/**
	 * Returns the scale X of the view.
	 */
	public static float getScaleX(View view) {
		return ViewPropertyAnimation.LEGACY_SDK ? ViewPropertyAnimation
				.getInstance(view).getScaleX() : ViewPropertyCompatBase.getScaleX(view);
	}

	/**
	 * Sets the scale X of the view.
	 */
	public static void setScaleX(View view, float scaleX) {
		if (ViewPropertyAnimation.LEGACY_SDK) {
			ViewPropertyAnimation.getInstance(view).setScaleX(scaleX);
		} else {
			ViewPropertyCompatBase.setScaleX(view, scaleX);
		}
	}

	/**
	 * Returns the scale Y of the view.
	 */
	public static float getScaleY(View view) {
		return ViewPropertyAnimation.LEGACY_SDK ? ViewPropertyAnimation
				.getInstance(view).getScaleY() : ViewPropertyCompatBase.getScaleY(view);
	}

	/**
	 * Sets the scale Y of the view.
	 */
	public static void setScaleY(View view, float scaleY) {
		if (ViewPropertyAnimation.LEGACY_SDK) {
			ViewPropertyAnimation.getInstance(view).setScaleY(scaleY);
		} else {
			ViewPropertyCompatBase.setScaleY(view, scaleY);
		}
	}

	/**
	 * Returns the translation X of the view.
	 */
	public static float getTranslationX(View view) {
		return ViewPropertyAnimation.LEGACY_SDK ? ViewPropertyAnimation
				.getInstance(view).getTranslationX() : ViewPropertyCompatBase
				.getTranslationX(view);
	}

	/**
	 * Sets the translation X of the view.
	 */
	public static void setTranslationX(View view, float translationX) {
		if (ViewPropertyAnimation.LEGACY_SDK) {
			ViewPropertyAnimation.getInstance(view).setTranslationX(
					translationX);
		} else {
			ViewPropertyCompatBase.setTranslationX(view, translationX);
		}
	}

	/**
	 * Returns the translation Y of the view.
	 */
	public static float getTranslationY(View view) {
		return ViewPropertyAnimation.LEGACY_SDK ? ViewPropertyAnimation
				.getInstance(view).getTranslationY() : ViewPropertyCompatBase
				.getTranslationY(view);
	}

	/**
	 * Sets the translation Y of the view.
	 */
	public static void setTranslationY(View view, float translationY) {
		if (ViewPropertyAnimation.LEGACY_SDK) {
			ViewPropertyAnimation.getInstance(view).setTranslationY(
					translationY);
		} else {
			ViewPropertyCompatBase.setTranslationY(view, translationY);
		}
	}
}
