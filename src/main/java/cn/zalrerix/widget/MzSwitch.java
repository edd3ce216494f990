/*
 * A draggable on/off switch drawn as a track with a sliding thumb beside the button's text, scaled
 * by screen density like MzCheckBox. onMeasure sizes the track from the track drawable and makes
 * the thumb square. onLayout places the track at the end side and snaps the thumb to the checked
 * end, and onDraw paints the track and then the thumb clipped to it. A touch that starts on the
 * thumb becomes a drag once it passes the touch slop, and the release sets the new state from the
 * fling direction or from the half the thumb ends in.
 */
package cn.zalrerix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;

import cn.zalrerix.AttrIds;
import cn.zalrerix.R;

public class MzSwitch extends CompoundButton {
	/**
	 * Merged into the drawable state while checked, so the track and thumb drawables can show
	 * their checked look.
	 */
	private static final int[] CHECKED_STATE_SET = { R.attr.state_checked };
	/**
	 * IDLE means no thumb touch, DOWN means pressed on the thumb but still within the slop, and
	 * DRAGGING means the thumb follows the finger.
	 */
	private static final int TOUCH_MODE_IDLE = 0;
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;
	/**
	 * Replaced in the constructor by DensityScale's factor for the display density.
	 */
	private float scale = 0.7F;
	private Drawable thumbActivated;
	private Drawable thumbActivatedDisabled;
	private Drawable thumbNormal;
	private Drawable thumbDisabled;
	private Drawable trackDrawable;
	/**
	 * The thumb actually drawn; onDraw reassigns it on every draw from the four state thumbs
	 * above.
	 */
	private Drawable thumbDrawable;
	private int thumbTextPadding;
	private int switchMinWidth;
	private int switchPadding;
	/**
	 * Track bounds in view coordinates, set by onLayout and read by hitThumb and onDraw.
	 */
	private int trackTop;
	private int trackBottom;
	private int trackLeft;
	private int trackRight;
	private int touchMode;
	private int touchSlop;
	/**
	 * Last touch point; during a drag touchX advances only when the thumb actually moves.
	 */
	private float touchX;
	private float touchY;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	/**
	 * Thumb offset in pixels from the track's left edge, kept between 0 and getThumbScrollRange().
	 */
	private float thumbPosition;
	private int thumbWidth;
	private int trackWidth;
	private int trackHeight;
	/**
	 * Scratch rectangle shared by all padding lookups; each getPadding call overwrites it.
	 */
	private final Rect padding;

	public MzSwitch(Context mContext) {
		this(mContext, null);
	}

	public MzSwitch(Context mContext, AttributeSet attrs) {
		this(mContext, attrs, R.attr.switchStyle);
	}

	public MzSwitch(Context mContext, AttributeSet attrs, int defStyle) {
		super(mContext, attrs, defStyle);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		scale = DensityScale.scaleForDpi(metrics.densityDpi);
		velocityTracker = VelocityTracker.obtain();
		padding = new Rect();
		// Only the three dimensions come from the styled attributes, and the recycled array must
		// not be read after that; the drawables always come from fixed resources.
		TypedArray a = mContext.obtainStyledAttributes(attrs,
				AttrIds.MzSwitch, defStyle, 0);
		thumbActivated=mContext.getResources().getDrawable(R.drawable.mz_switch_thumb_activated);
		thumbActivatedDisabled = mContext.getResources().getDrawable(R.drawable.mz_switch_thumb_activated_disabled);
		thumbNormal = mContext.getResources().getDrawable(R.drawable.mz_switch_thumb);
		thumbDisabled = mContext.getResources().getDrawable(R.drawable.mz_switch_thumb_disabled);
		trackDrawable = mContext.getResources().getDrawable(R.drawable.mz_switch_bg_default);
		// Starts on the normal thumb; onDraw chooses the real one on the first draw.
		thumbDrawable = thumbNormal;
		thumbTextPadding = a.getDimensionPixelSize(AttrIds.MzSwitch_thumbTextPadding, 0);
		switchMinWidth = a.getDimensionPixelSize(AttrIds.MzSwitch_switchMinWidth, 0);
		switchPadding = a.getDimensionPixelSize(AttrIds.MzSwitch_switchPadding, 0);
		a.recycle();
		ViewConfiguration config = ViewConfiguration.get(mContext);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		setScaleX(scale);
		setScaleY(scale);
		refreshDrawableState();
		// Positions the thumb for the current state; onLayout repeats this once the track has been
		// measured.
		setChecked(isChecked());
		setClickable(true);
	}

	/**
	 * Passes a copy of the event to the base button as ACTION_CANCEL, so it drops its pressed
	 * state without treating the release as a click; the copy is recycled afterwards.
	 */
	private void cancelTouch(MotionEvent ev) {
		final MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void setCheckedState(boolean newStatus) {
		setChecked(newStatus);
	}

	/**
	 * Left, top and bottom are pushed out by touchSlop, while the right edge lands at the thumb's
	 * own right edge (left edge plus width and thumb padding). Example: trackLeft 100,
	 * thumbPosition 20.4 and touchSlop 8 give a left edge of 100 + 20 - 8 = 112.
	 */
	private boolean hitThumb(float x, float y) {
		thumbDrawable.getPadding(padding);
		final int thumbTop = trackTop - touchSlop;
		final int thumbLeft = trackLeft + (int) (thumbPosition + 0.5f)
				- touchSlop;
		final int thumbRight = thumbLeft + thumbWidth + padding.left
				+ padding.right + touchSlop;
		final int thumbBottom = trackBottom + touchSlop;
		return x > thumbLeft && x < thumbRight && y > thumbTop
				&& y < thumbBottom;
	}

	/**
	 * The base button always gets a cancel. On a release while enabled, a fling faster than
	 * minFlingVelocity (pixels per second, from computeCurrentVelocity(1000)) picks the state by
	 * direction, where leftward means checked in RTL; slower releases use the thumb's half. A
	 * cancel or a disabled view keeps the current state, and setCheckedState then snaps the thumb
	 * to the matching end.
	 */
	private void finishDrag(MotionEvent ev) {
		touchMode = TOUCH_MODE_IDLE;
		final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP
				&& isEnabled();
		cancelTouch(ev);
		if (commitChange) {
			boolean newState;
			velocityTracker.computeCurrentVelocity(1000);
			float xvel = velocityTracker.getXVelocity();
			if (Math.abs(xvel) > minFlingVelocity) {
				newState = isLayoutRtl() ? (xvel < 0) : (xvel > 0);
			} else {
				newState = getTargetCheckedState();
			}
			setCheckedState(newState);
		} else {
			setCheckedState(isChecked());
		}
	}

	/**
	 * True when the thumb is in the checked half. Example: a range of 40 gives a midpoint of 20,
	 * so in LTR a position of 20 counts as checked.
	 */
	private boolean getTargetCheckedState() {
		return isLayoutRtl() ? thumbPosition <= getThumbScrollRange() / 2
				: thumbPosition >= getThumbScrollRange() / 2;
	}

	/**
	 * Travel of the thumb is the track width minus the thumb width and the track drawable's side
	 * padding, and 0 without a track drawable. Example: track 80, thumb 36 and padding 2 and 2
	 * give 40.
	 */
	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}
		trackDrawable.getPadding(padding);
		return trackWidth - thumbWidth - padding.left - padding.right;
	}

	/**
	 * Checked is the right end in LTR and the left end in RTL.
	 */
	private void setThumbPosition(boolean isChecked) {
		if (isLayoutRtl()) {
			thumbPosition = isChecked ? 0 : getThumbScrollRange();
		} else {
			thumbPosition = isChecked ? getThumbScrollRange() : 0;
		}
	}

	@Override
	protected void drawableStateChanged() {
		// Pushes the view's state to both drawables so their images follow checked, pressed and
		// enabled changes.
		super.drawableStateChanged();
		final int[] myDrawableState = getDrawableState();
		if (thumbDrawable != null) {
			thumbDrawable.setState(myDrawableState);
		}
		if (trackDrawable != null) {
			trackDrawable.setState(myDrawableState);
		}
		invalidate();
	}

	@Override
	public int getCompoundPaddingLeft() {
		// In RTL the track sits on the left, so the text's left padding grows by the track width,
		// plus switchPadding when there is text.
		if (!isLayoutRtl()) {
			return super.getCompoundPaddingLeft();
		}
		int padding = super.getCompoundPaddingLeft() + trackWidth;
		if (!TextUtils.isEmpty(getText())) {
			padding += switchPadding;
		}
		return padding;
	}

	@Override
	public int getCompoundPaddingRight() {
		// Mirror of the left case: in LTR the track takes the right side.
		if (isLayoutRtl()) {
			return super.getCompoundPaddingRight();
		}
		int padding = super.getCompoundPaddingRight() + trackWidth;
		if (!TextUtils.isEmpty(getText())) {
			padding += switchPadding;
		}
		return padding;
	}

	/**
	 * Returns the minimum width of the switch
	 * 
	 * @return The minimum width of the switch in pixels
	 */
	public int getSwitchMinWidth() {
		return switchMinWidth;
	}

	/**
	 * Returns the amount of padding to apply between the switch and the text
	 * 
	 * @return amount of padding in pixels
	 */
	public int getSwitchPadding() {
		return switchPadding;
	}

	/**
	 * Returns the drawable used to render the switch "thumb"
	 * 
	 * @return drawable The drawable used to render the thumb
	 */
	public Drawable getThumbDrawable() {
		return thumbDrawable;
	}

	/**
	 * Get the amount of padding to add between the thumb and the padding within
	 * the thumb's bounds.
	 * 
	 * @return padding amount, in pixels
	 */
	public int getThumbTextPadding() {
		return thumbTextPadding;
	}

	/**
	 * Returns the drawable used to render the switch track
	 * 
	 * @return drawable The drawable used to render the switch track
	 */
	public Drawable getTrackDrawable() {
		return trackDrawable;
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		// Both drawables are dereferenced directly, so both must be set.
		super.jumpDrawablesToCurrentState();
		thumbDrawable.jumpToCurrentState();
		trackDrawable.jumpToCurrentState();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so CHECKED_STATE_SET can be merged into the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Rect trackPadding = padding;
		int trackTop = this.trackTop;
		int trackLeft = this.trackLeft;
		int trackRight = this.trackRight;
		int trackBottom = this.trackBottom;
		// Disabled views follow the committed checked state, while enabled views follow where the
		// thumb sits now, so the image flips mid-drag when the thumb crosses the midpoint.
		if(!isEnabled()) {
			if (this.isChecked()) {
				thumbDrawable = thumbActivatedDisabled;
			} else {
				thumbDrawable = thumbDisabled;
			}
		} else {
			if(getTargetCheckedState()) {
				thumbDrawable = thumbActivated;
			} else {
				thumbDrawable = thumbNormal;
			}
		}
		
		trackDrawable.setBounds(trackLeft, trackTop, trackRight, trackBottom);
		trackDrawable.draw(canvas);
		final int switchLeft = trackLeft;
		final int switchTop = trackTop;
		final int switchRight = trackRight;
		final int switchBottom = trackBottom;
		// Save before clipping so that restore drops the clip again.
		canvas.save();
		trackDrawable.getPadding(trackPadding);
		// The local bounds are narrowed by the track drawable's padding; only left and right feed
		// the clip, whose top and bottom stay at the unpadded track edges.
		trackLeft = switchLeft + trackPadding.left;
		trackTop = switchTop + trackPadding.top;
		trackRight = switchRight - trackPadding.right;
		trackBottom = switchBottom - trackPadding.bottom;
		canvas.clipRect(
				trackLeft,
				this.trackTop,
				trackRight,
				this.trackBottom);
		final Drawable thumbDrawable = this.thumbDrawable;
		// The scratch rect now holds the thumb's padding, which widens the thumb around the
		// rounded offset. Example: trackLeft 100, track padding 2, thumb padding 3, thumbPosition
		// 20 and thumbWidth 36 give left 102 - 3 + 20 = 119 and right 102 + 20 + 36 + 3 = 161.
		thumbDrawable.getPadding(trackPadding);
		final int thumbLeft = trackLeft - trackPadding.left
				+ (int) (thumbPosition + 0.5f);
		final int thumbRight = trackLeft + (int) (thumbPosition + 0.5f)
				+ thumbWidth + trackPadding.right;
		thumbDrawable.setBounds(thumbLeft, this.trackTop,
				thumbRight,
				this.trackBottom);
		thumbDrawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Reports itself to accessibility services under MzCheckBox's class name, the same name
		// used for the node info below.
		event.setClassName(MzCheckBox.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(MzCheckBox.class.getName());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after measuring, so trackWidth is final and the thumb can be snapped to the checked
		// end.
		setThumbPosition(isChecked());
		int switchRight;
		int switchLeft;
		// In RTL the track starts at the left padding edge; otherwise it ends flush with the right
		// padding edge.
		if (isLayoutRtl()) {
			switchLeft = getPaddingLeft();
			switchRight = switchLeft + trackWidth;
		} else {
			switchRight = getWidth() - getPaddingRight();
			switchLeft = switchRight - trackWidth;
		}
		int switchTop;
		int switchBottom;
		// Any vertical gravity other than centre or bottom falls back to top. Example: zero
		// padding, height 60 and track 40 centred give top 30 - 20 = 10.
		final int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		switch (gravity) {
		default:
		case Gravity.TOP:
			switchTop = getPaddingTop();
			switchBottom = switchTop + trackHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2
					- trackHeight / 2;
			switchBottom = switchTop + trackHeight;
			break;

		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - trackHeight;
			break;
		}
		trackLeft = switchLeft;
		trackTop = switchTop;
		trackBottom = switchBottom;
		trackRight = switchRight;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The fields are set before super.onMeasure because the base measure reads trackWidth
		// through the compound paddings. The thumb is made square at the track height.
		Drawable trackDrawable = this.trackDrawable;
		trackDrawable.getPadding(padding);
		int width = trackDrawable.getIntrinsicWidth();
		int height = trackDrawable.getIntrinsicHeight();
		thumbWidth = height;
		trackWidth = Math.max(switchMinWidth, width);
		trackHeight = height;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Raises the height to the track height when the text alone measured shorter.
		if (getMeasuredHeight() < height) {
			setMeasuredDimension(getMeasuredWidthAndState(), height);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event feeds the tracker so finishDrag can read the release speed.
		velocityTracker.addMovement(ev);
		final int action = ev.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {

			float x = ev.getX();
			float y = ev.getY();
			// A drag can only start on the thumb of an enabled switch; other presses go to the
			// base class as ordinary clicks.
			if (isEnabled() && hitThumb(x, y)) {
				touchMode = TOUCH_MODE_DOWN;
				touchX = x;
				touchY = y;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			switch (touchMode) {
			case TOUCH_MODE_IDLE:
				break;

			case TOUCH_MODE_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();
				// Movement beyond touchSlop on either axis starts the drag, and the parent is told
				// not to intercept so it cannot take over the gesture.
				if (Math.abs(x - touchX) > touchSlop
						|| Math.abs(y - touchY) > touchSlop) {
					touchMode = TOUCH_MODE_DRAGGING;
					getParent().requestDisallowInterceptTouchEvent(true);
					touchX = x;
					touchY = y;
					return true;
				}
				break;
			}

			case TOUCH_MODE_DRAGGING: {
				final float x = ev.getX();
				final float dx = x - touchX;
				// Clamped to the track. Because touchX is left alone at a clamp, the thumb stays
				// at the end until the finger comes back past where it reached it. Example:
				// position 35, range 40 and dx 10 give 40.
				float newPos = Math.max(0,
						Math.min(thumbPosition + dx, getThumbScrollRange()));
				if (newPos != thumbPosition) {
					thumbPosition = newPos;
					touchX = x;
					invalidate();
				}
				return true;
			}
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// A drag ends in finishDrag, which cancels the base press; a tap falls through to the
			// base class, which handles it as a click.
			if (touchMode == TOUCH_MODE_DRAGGING) {
				finishDrag(ev);
				return true;
			}
			touchMode = TOUCH_MODE_IDLE;
			velocityTracker.clear();
			break;
		}
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void setChecked(boolean checked) {
		// Every state change, including those from clicks and from finishDrag, re-snaps the thumb
		// to the matching end and redraws.
		super.setChecked(checked);
		setThumbPosition(isChecked());
		invalidate();
	}

	/**
	 * Sets the switch width.
	 * 
	 * @param pixels
	 *            The minimum width of the switch in pixels
	 */
	public void setSwitchMinWidth(int pixels) {
		switchMinWidth = pixels;
		// The new minimum takes effect in onMeasure through trackWidth.
		requestLayout();
	}

	/**
	 * Sets the padding between the switch and the text
	 * 
	 * @param pixels
	 *            The amount of padding in pixels
	 */
	public void setSwitchPadding(int pixels) {
		switchPadding = pixels;
		// Read by the compound padding getters, so layout has to run again.
		requestLayout();
	}

	/**
	 * Sets the thumb drawable
	 * 
	 * @param thumb
	 *            The drawable used to draw the thumb
	 * 
	 * @see #setThumbResource(int)
	 */
	public void setThumbDrawable(Drawable thumb) {
		// onDraw picks one of the four state thumbs on every draw, so the new thumb takes all four.
		thumbDrawable = thumbActivated = thumbActivatedDisabled = thumbNormal = thumbDisabled = thumb;
		requestLayout();
	}

	/**
	 * Sets the thumb drawable from a resource
	 * 
	 * @param resId
	 *            The resource ID of the drawable to set
	 */
	public void setThumbResource(int resId) {
		setThumbDrawable(getContext().getResources().getDrawable(resId));
	}

	/**
	 * Sets the amount of padding between the bounds of the thumb and the text
	 * padding contained within the thumb
	 * 
	 * @param pixels
	 *            The padding in pixels
	 */
	public void setThumbTextPadding(int pixels) {
		thumbTextPadding = pixels;
		requestLayout();
	}

	/**
	 * Sets the track drawable
	 * 
	 * @param track
	 *            The drawable used to draw the track
	 * 
	 * @see #setTrackResource(int)
	 */
	public void setTrackDrawable(Drawable track) {
		trackDrawable = track;
		// requestLayout makes onMeasure take the new drawable's intrinsic size for both the track
		// and the thumb.
		requestLayout();
	}

	/**
	 * Sets the track drawable from a resource
	 * 
	 * @param resId
	 *            The resource ID of the drawable to set
	 */
	public void setTrackResource(int resId) {
		setTrackDrawable(getContext().getResources().getDrawable(resId));
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Claims both current drawables, so their invalidations redraw this view.
		return super.verifyDrawable(who) || who == thumbDrawable
				|| who == trackDrawable;
	}
}
