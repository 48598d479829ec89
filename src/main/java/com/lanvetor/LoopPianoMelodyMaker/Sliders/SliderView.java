/*
 * Holds a slider's range, value, colors and images, and builds its four child views in drawing
 * order: background image, off track, on bar, thumb. Subclasses place these children when the size
 * changes and redraw whenever a setter runs. Touches flow through onTouchEvent to touchDown,
 * touchMove and touchUp, which call the overridable changeThumbPositionWithPoint; a gesture
 * detector resets to the default value on double tap. Each setValue reports to an optional
 * delegate.
 */
package com.lanvetor.LoopPianoMelodyMaker.Sliders;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.lanvetor.LoopPianoMelodyMaker.R;

public class SliderView extends ViewGroup //base view which can be easily extended to create custom slider with background image, on colors, off color
{
    protected float minValue;
    protected float maxValue;
    protected float defValue;
    /**
     * Origin of the on bar, which grows from here toward value; it is kept within minValue and
     * maxValue.
     */
    protected float centerValue;
    protected float value;

    protected int thumbImageId;
    protected int sliderOnColor;
    /**
     * Color used when value is below centerValue; by default it equals sliderOnColor.
     */
    protected int sliderOnColorLess;
    protected int sliderOffColor;
    protected int backImageId;
    /**
     * Thumb size in dp; pointSize holds the same size in pixels.
     */
    protected float thumbSize;

    protected ImageView thumbView;
    protected View onSliderView;
    protected View offSliderView;
    protected ImageView backImage;
    protected int pointSize;

    private SliderDelegate sliderDelegate;
    private GestureDetector doubleTapGestureDetector;

    /**
     * Receives a callback on every setValue call, including ones that leave the value unchanged
     * and the double-tap reset.
     */
    public interface SliderDelegate
    {
        void sliderValueChanged(SliderView slider);
    }

    public SliderView(Context context) {
        super(context);
        init(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The child views are created before any setter runs, because subclass overrides of the
     * setters call updateSlider, which reads these views.
     */
    private void init(Context context, AttributeSet attrs)
    {
        backImage = new ImageView(context);
        backImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(backImage);

        offSliderView = new View(context);
        addView(offSliderView);

        onSliderView = new View(context);
        addView(onSliderView);

        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbView);

        // DEFAULT SETUP //

        if(attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SliderView);

            // Order matters: min and max are set before center and value so that those are clamped
            // against the final range. Attribute defaults match the no-attrs branch below.
            setMinValue(typedArray.getFloat(R.styleable.SliderView_minValue, 0));
            setMaxValue(typedArray.getFloat(R.styleable.SliderView_maxValue, 1));
            setDefValue(typedArray.getFloat(R.styleable.SliderView_defValue, 0.5f));
            setCenterValue(typedArray.getFloat(R.styleable.SliderView_centerValue, 0));
            setValue(typedArray.getFloat(R.styleable.SliderView_value, 0.5f));

            setSliderOnColor(typedArray.getColor(R.styleable.SliderView_sliderOnColor, getColorWithId(R.color.colorAccent)));
            // Falls back to the already-resolved on color, so both sides share one color unless
            // told otherwise.
            setSliderOnColorLess(typedArray.getColor(R.styleable.SliderView_sliderOnColorLess, sliderOnColor));
            setSliderOffColor(typedArray.getColor(R.styleable.SliderView_sliderOffColor, getColorWithId(R.color.colorBlue)));

            setThumbImageId(typedArray.getResourceId(R.styleable.SliderView_thumbImage, 0));
            setBackImageId(typedArray.getResourceId(R.styleable.SliderView_backImage, 0));

            thumbSize = typedArray.getFloat(R.styleable.SliderView_thumbSize, 25);
            typedArray.recycle();
        }
        else
        {
            setMinValue(0);
            setMaxValue(1);
            setDefValue(0.5f);
            setCenterValue(0);
            setValue(0.5f);

            setSliderOnColor(getColorWithId(R.color.colorAccent));
            setSliderOnColorLess(sliderOnColor);
            setSliderOffColor(getColorWithId(R.color.colorBlue));

            setThumbImageId(0);
            setBackImageId(0);

            thumbSize = 25;
        }

        // Computed after the setters, so any redraw they trigger still sees a zero pointSize; the
        // subclass size handling corrects this later.
        pointSize = (int) dipToPixels(getContext(), thumbSize);

        // DOUBLE TAP GESTURE RECOGNIZER //

        doubleTapGestureDetector = new GestureDetector(context, onDoubleTapListener);
        // Per standard View behavior, onTouchEvent runs only for events this listener does not
        // consume. The listener's result is whatever the gesture detector returns.
        setOnTouchListener((view, motionEvent) -> doubleTapGestureDetector.onTouchEvent(motionEvent));
    }

    /**
     * Converts density-independent pixels to pixels, e.g. 25 dp at density 2 gives 50 px.
     */
    protected static float dipToPixels(Context context, float dipValue)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    private int getColorWithId(int id)
    {
        return ResourcesCompat.getColor(getResources(), id, null);
    }

    // SETTERS //

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        if(value < minValue)
            value = minValue;
        if(centerValue < minValue)
            centerValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        if(value > maxValue)
            value = maxValue;
        if(centerValue > maxValue)
            centerValue = maxValue;
    }

    public void setDefValue(float defValue) {
        this.defValue = defValue;
    }

    public void setCenterValue(float centerValue) {
        this.centerValue = centerValue;

        if(this.centerValue < minValue)
            this.centerValue = minValue;
        if(this.centerValue > maxValue)
            this.centerValue = maxValue;
    }

    /**
     * Clamps into the range, e.g. 1.4 with range 0 to 1 is stored as 1, before the delegate is
     * told.
     */
    public void setValue(float value) {
        this.value = value;

        if(this.value < minValue)
            this.value = minValue;
        if(this.value > maxValue)
            this.value = maxValue;

        if(sliderDelegate != null)
            sliderDelegate.sliderValueChanged(this);
    }

    public float getValue() {
        return value;
    }

    public void setSliderOnColor(int sliderOnColor) {
        this.sliderOnColor = sliderOnColor;
    }

    public void setSliderOnColorLess(int sliderOnColorLess) {
        this.sliderOnColorLess = sliderOnColorLess;
    }

    public void setSliderOffColor(int sliderOffColor) {
        this.sliderOffColor = sliderOffColor;
        offSliderView.setBackgroundColor(sliderOffColor);
    }

    public void setThumbImageId(int thumbImageId)
    {
        this.thumbImageId = thumbImageId;

        // Resource id 0 means no thumb image, so a solid color is shown instead; with an image,
        // the background is cleared so only the image shows.
        if(this.thumbImageId == 0)
            thumbView.setBackgroundColor(getColorWithId(R.color.colorPrimaryDark));
        else
            thumbView.setBackgroundColor(getColorWithId(R.color.clear_color));

        thumbView.setImageResource(this.thumbImageId);
    }

    public void setBackImageId(int backImageId)
    {
        this.backImageId = backImageId;
        backImage.setImageResource(backImageId);
    }

    // TOUCH EVENTS //

    GestureDetector.SimpleOnGestureListener onDoubleTapListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onDoubleTap(MotionEvent event) {

            // Double tap restores the default value through setValue, so subclasses redraw and the
            // delegate fires.
            setValue(defValue);

            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            super.onLongPress(event);
        }

        @Override
        public boolean onDown(MotionEvent event) {

            Point point = new Point((int) event.getX(), (int) event.getY());

            // A down outside the subclass's hit band is not claimed, so the detector does not
            // treat it as the start of a gesture on this slider.
            return isPointInside(point);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Point point = new Point((int) event.getX(), (int) event.getY());

        // Only down, move and up are handled; other actions such as cancel return false.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                return touchDown(point);
            case MotionEvent.ACTION_MOVE:
                return touchMove(point);
            case MotionEvent.ACTION_UP:
                return touchUp(point);
        }

        return false;
    }

    protected Boolean touchDown(Point point)
    {
        // A press must start inside the hit band; once started, moves and releases always
        // reposition, even if they leave the band.
        if(isPointInside(point))
        {
            changeThumbPositionWithPoint(point);
            return true;
        }

        return false;
    }

    protected Boolean touchMove(Point point)
    {
        changeThumbPositionWithPoint(point);
        return true;
    }

    protected Boolean touchUp(Point point)
    {
        changeThumbPositionWithPoint(point);
        return true;
    }

    protected Boolean isPointInside(Point point)
    {
        return true;
    }

    /**
     * No-op hook; subclasses convert the point to a value before calling it.
     */
    protected void changeThumbPositionWithPoint(Point point)
    {
    }

    public void setSliderDelegate(SliderDelegate sliderDelegate) {
        this.sliderDelegate = sliderDelegate;
    }

    // LAYOUT //

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

}
