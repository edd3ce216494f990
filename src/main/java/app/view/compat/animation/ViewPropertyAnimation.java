/*
 * Emulates View's alpha, pivot, rotation, scale and translation properties below Honeycomb by
 * attaching a zero-length, fill-after Animation to a view and feeding its stored values into each
 * Transformation. getInstance keeps one instance per view. Each geometric setter captures the old
 * on-screen bounds, changes a field, then invalidates the union of old and new bounds in the
 * parent. computeMatrix applies rotation, then scale, then translation about the pivot, and
 * computeBounds maps the view rectangle through that matrix.
 */
package app.view.compat.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewPropertyAnimation extends Animation {

	/**
	 * Parsed from the SDK string; true below API level 11, where View itself lacks these property
	 * setters.
	 */
	public static final boolean LEGACY_SDK = Integer.valueOf(android.os.Build.VERSION.SDK) < android.os.Build.VERSION_CODES.HONEYCOMB;

	private static final WeakHashMap instances = new WeakHashMap();

	public static ViewPropertyAnimation getInstance(View view) {

		ViewPropertyAnimation instance = (ViewPropertyAnimation) instances.get(view);

		// A cached instance is reused only while it is still the view's current animation; if
		// something replaced or cleared it, a fresh instance with defaults (alpha 1, scale 1, all
		// else 0) is attached, so earlier settings are lost.
		if ((instance == null) || (instance != view.getAnimation())) {
			instance = new ViewPropertyAnimation(view);
			instances.put(view, instance);
		}

		return instance;
	}

	private final Camera camera = new Camera();

	private float alpha = 1.0F;

	private float translationX;

	private float translationY;

	private float scaleX = 1.0F;

	private float scaleY = 1.0F;

	private float rotationX;

	private float rotationY;

	private float rotation;

	private float pivotX;

	private float pivotY;

	private boolean pivotSet;

	private final RectF baseBounds = new RectF();

	private final RectF dirtyBounds = new RectF();

	private final Matrix matrix = new Matrix();

	/**
	 * Weak because a WeakHashMap value that strongly referenced its own key would keep the view
	 * from ever being collected.
	 */
	private final WeakReference<View> viewRef;

	private ViewPropertyAnimation(View target) {
		// Zero duration with fill-after keeps the transformation applied after the animation ends,
		// so stored values stay visible.
		setDuration(0);
		setFillAfter(true);
		target.setAnimation(this);
		viewRef = new WeakReference<View>(target);
	}

	private void computeMatrix(Matrix matrix, View view) {
		float width = view.getWidth();
		float height = view.getHeight();
		boolean hasPivot = pivotSet;
		// Without an explicit pivot the view centre is used; once pivotSet is true both stored
		// pivots apply, even one never set.
		float pX = hasPivot ? pivotX : width / 2;
		float pY = hasPivot ? pivotY : height / 2;

		float rX = rotationX;
		float rY = rotationY;
		float rZ = rotation;
		if ((rX != 0) || (rY != 0) || (rZ != 0)) {
			Camera c = camera;
			c.save();
			c.rotateX(rX);
			c.rotateY(rY);
			c.rotateZ(-rZ);
			c.getMatrix(matrix);
			c.restore();
			// Pre- and post-translating turns the camera's rotation about the origin into rotation
			// about the pivot.
			matrix.preTranslate(-pX, -pY);
			matrix.postTranslate(pX, pY);
		}

		float sX = scaleX;
		float sY = scaleY;
		if ((sX != 1.0f) || (sY != 1.0f)) {
			matrix.postScale(sX, sY);
			// Scaling about the origin moves the pivot; this shifts it back. Width 100, pivot 50,
			// scale 2: offset is -(50/100)*(200-100) = -50, returning the pivot from 100 to 50.
			matrix.postTranslate(-(pX / width) * ((sX * width) - width), -(pY / height) * ((sY * height) - height));
		}

		matrix.postTranslate(translationX, translationY);

	}

	private void computeBounds(RectF bounds, View view) {
		float w = view.getWidth();
		float h = view.getHeight();
		bounds.set(0, 0, w, h);
		Matrix matrix = this.matrix;
		// computeMatrix only concatenates onto the matrix it is given, so the matrix must start as
		// identity.
		matrix.reset();
		computeMatrix(matrix, view);
		matrix.mapRect(bounds);
		// Moves the mapped rectangle from view-local to parent coordinates, which the parent
		// invalidation needs.
		bounds.offset(view.getLeft(), view.getTop());
		// Straighten coords if rotations flipped them
		if (bounds.right < bounds.left) {
			float f = bounds.right;
			bounds.right = bounds.left;
			bounds.left = f;
		}
		if (bounds.bottom < bounds.top) {
			float f = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = f;
		}
	}

	private void captureBounds() {
		View v = viewRef.get();
		if (v != null) {
			computeBounds(baseBounds, v);
		}
	}

	private void invalidateTransformArea() {
		View v = viewRef.get();
		if ((v != null) && (v.getParent() != null)) {
			RectF bounds = dirtyBounds;
			computeBounds(bounds, v);
			// The union with the bounds captured before the change makes the parent repaint both
			// the vacated and the newly covered area; floor and ceil round outward to whole
			// pixels.
			bounds.union(baseBounds);
			((View) v.getParent()).invalidate((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
			    (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
		}
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		if (this.alpha != alpha) {
			this.alpha = alpha;
			View v = viewRef.get();
			if (v != null) {
				// Alpha does not change geometry, so only the view itself is redrawn.
				v.invalidate();
			}
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		View v = viewRef.get();
		if (v != null) {
			// interpolatedTime is ignored: every frame applies the current stored values.
			t.setAlpha(alpha);
			computeMatrix(t.getMatrix(), v);
		}
	}

	public float getRotation() {
		return rotation;
	}

	public void setPivotX(float pivotX) {
		// The first pivot call always runs. Setting only X leaves Y at 0, not the centre:
		// setPivotX(10) on a 100x200 view gives pivot (10, 0).
		if (!pivotSet || (this.pivotX != pivotX)) {
			captureBounds();
			pivotSet = true;
			this.pivotX = pivotX;
			invalidateTransformArea();
		}
	}

	public float getRotationX() {
		return rotationX;
	}

	public void setPivotY(float pivotY) {
		if (!pivotSet || (this.pivotY != pivotY)) {
			captureBounds();
			pivotSet = true;
			this.pivotY = pivotY;
			invalidateTransformArea();
		}
	}

	public float getRotationY() {
		return rotationY;
	}

	public void setRotation(float rotation) {
		if (this.rotation != rotation) {
			// Like each geometric setter: equal values are skipped, old bounds are captured before
			// the field changes, and the union is invalidated after.
			captureBounds();
			this.rotation = rotation;
			invalidateTransformArea();
		}
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setRotationX(float rotationX) {
		if (this.rotationX != rotationX) {
			captureBounds();
			this.rotationX = rotationX;
			invalidateTransformArea();
		}
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotationY(float rotationY) {
		if (this.rotationY != rotationY) {
			captureBounds();
			this.rotationY = rotationY;
			invalidateTransformArea();
		}
	}

	public float getTranslationX() {
		return translationX;
	}

	public void setScaleX(float scaleX) {
		if (this.scaleX != scaleX) {
			captureBounds();
			this.scaleX = scaleX;
			invalidateTransformArea();
		}
	}

	public float getTranslationY() {
		return translationY;
	}

	public void setScaleY(float scaleY) {
		if (this.scaleY != scaleY) {
			captureBounds();
			this.scaleY = scaleY;
			invalidateTransformArea();
		}
	}

	public void setTranslationX(float translationX) {
		if (this.translationX != translationX) {
			captureBounds();
			this.translationX = translationX;
			invalidateTransformArea();
		}
	}

	public void setTranslationY(float translationY) {
		if (this.translationY != translationY) {
			captureBounds();
			this.translationY = translationY;
			invalidateTransformArea();
		}
	}

}
