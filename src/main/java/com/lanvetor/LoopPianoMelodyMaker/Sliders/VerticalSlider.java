/*
 * Vertical counterpart of the horizontal slider, with the value axis inverted so that the maximum
 * sits at the top. On resize it places the thumb, a narrow track and a background image; each
 * setter that affects the on bar redraws it from the center value to the value, and touches map y
 * positions back to values.
 */
package com.lanvetor.LoopPianoMelodyMaker.Sliders;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

public class VerticalSlider extends SliderView
{

    public VerticalSlider(Context context) {
        super(context);
    }

    public VerticalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH)
    {
        super.onSizeChanged(w, h, oldW, oldH);

        Context context = getContext();

        // THUMB //

        thumbView.layout(0, 0, pointSize, pointSize);
        // The thumb is centered horizontally, and the track is inset by half a thumb at top and
        // bottom so the thumb's center reaches both ends.
        thumbView.setX((float) (w - pointSize) * 0.5f);

        // SLIDER OFF //

        float sliderOffW = dipToPixels(context, 2) + 1;

        // The track is 2 dp plus one pixel wide.
        offSliderView.layout(0, 0, (int) sliderOffW, h - pointSize);
        offSliderView.setX((w - sliderOffW) * 0.5f);
        offSliderView.setY(pointSize * 0.5f);

        // BACK IMAGEVIEW //

        backImage.layout(0, 0, pointSize, offSliderView.getHeight());
        backImage.setX(thumbView.getX());
        backImage.setY(offSliderView.getY());

        // Repositions everything once the track has its real height, since setters run during
        // construction before any size exists.
        updateSlider();
    }

    @Override
    public void setMinValue(float minValue) {
        super.setMinValue(minValue);
        updateSlider();
    }

    @Override
    public void setMaxValue(float maxValue) {
        super.setMaxValue(maxValue);
        updateSlider();
    }

    @Override
    public void setDefValue(float defValue) {
        super.setDefValue(defValue);
    }

    @Override
    public void setCenterValue(float centerValue) {
        super.setCenterValue(centerValue);
        updateSlider();
    }

    @Override
    public void setValue(float value) {
        super.setValue(value);
        updateSlider();
    }

    @Override
    public void setSliderOnColor(int sliderOnColor) {
        super.setSliderOnColor(sliderOnColor);
        updateSlider();
    }

    @Override
    public void setSliderOnColorLess(int sliderOnColorLess) {
        super.setSliderOnColorLess(sliderOnColorLess);
        updateSlider();
    }

    private void updateSlider()
    {
        // The 1 minus fraction puts the maximum at the top. For example, with track y 12.5, height
        // 200, range 0 to 1, value 0.75 gives valY 62.5 and center 0.5 gives cenY 112.5, a 50 px
        // bar.
        float valY = offSliderView.getY() + (1 - ((value - minValue) / (maxValue - minValue))) * offSliderView.getHeight();
        float cenY = offSliderView.getY() + (1 - ((centerValue - minValue) / (maxValue - minValue))) * offSliderView.getHeight();

        thumbView.setY(valY - pointSize * 0.5f);

        onSliderView.layout(0, 0, offSliderView.getWidth(), (int)Math.abs(valY - cenY));
        onSliderView.setX(offSliderView.getX());

        // A smaller y means the value is above the center, so the bar starts at the thumb and uses
        // sliderOnColor; below the center it starts at the center and uses sliderOnColorLess.
        if(valY < cenY)
        {
            onSliderView.setY(valY);
            onSliderView.setBackgroundColor(sliderOnColor);
        }
        else
        {
            onSliderView.setY(cenY);
            onSliderView.setBackgroundColor(sliderOnColorLess);
        }
    }

    @Override
    protected Boolean isPointInside(Point point) {

        // Hits anywhere in the thumb's horizontal band count, at any y.
        return point.x > thumbView.getX() && point.x < thumbView.getX() + thumbView.getWidth();
    }

    @Override
    protected void changeThumbPositionWithPoint(Point point)
    {
        // A touch at the track's top gives percent 1, the maximum, and one at its bottom gives 0.
        // Points beyond either end are clamped by setValue.
        float percent = 1 - ((point.y - offSliderView.getY()) / offSliderView.getHeight());
        setValue(minValue + ((maxValue - minValue) * percent));

        super.changeThumbPositionWithPoint(point);
    }
}
