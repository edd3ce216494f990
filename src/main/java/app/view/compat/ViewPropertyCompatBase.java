/*
 * Getters and setters for alpha, rotation about three axes, scale and translation on two axes,
 * plus setters only for the pivot. None caches, clamps or converts, so every value is in View's
 * own units: degrees for rotation, pixels for translation and pivot.
 */
package app.view.compat;

import android.view.View;

/**
 * The API 11 and later backend of ViewPropertyCompat: each member hands on to the view's own
 * property.
 */
final class ViewPropertyCompatBase {

	static float getAlpha(View view) {
		return view.getAlpha();
	}

	static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}

	/**
	 * The pivot is the point, relative to the view's left and top, about which rotation and scale
	 * are applied.
	 */
	static void setPivotX(View view, float pivotX) {
		view.setPivotX(pivotX);
	}

	static void setPivotY(View view, float pivotY) {
		view.setPivotY(pivotY);
	}

	static float getRotation(View view) {
		return view.getRotation();
	}

	static void setRotation(View view, float rotation) {
		view.setRotation(rotation);
	}

	static float getRotationX(View view) {
		return view.getRotationX();
	}

	static void setRotationX(View view, float rotationX) {
		view.setRotationX(rotationX);
	}

	static float getRotationY(View view) {
		return view.getRotationY();
	}

	static void setRotationY(View view, float rotationY) {
		view.setRotationY(rotationY);
	}

	static float getScaleX(View view) {
		return view.getScaleX();
	}

	static void setScaleX(View view, float scaleX) {
		view.setScaleX(scaleX);
	}

	static float getScaleY(View view) {
		return view.getScaleY();
	}

	static void setScaleY(View view, float scaleY) {
		view.setScaleY(scaleY);
	}

	static float getTranslationX(View view) {
		return view.getTranslationX();
	}

	static void setTranslationX(View view, float translationX) {
		view.setTranslationX(translationX);
	}

	static float getTranslationY(View view) {
		return view.getTranslationY();
	}

	static void setTranslationY(View view, float translationY) {
		view.setTranslationY(translationY);
	}
}
