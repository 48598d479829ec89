/*
 * Lays out a left-to-right slider. Once its size is known, it places the thumb, a thin off track
 * and a background image, then draws an on bar from the center value to the current value. Each
 * setter that moves or recolors the bar calls updateSlider after the base class stores and clamps
 * its value.
 */
package com.lanvetor.LoopPianoMelodyMaker.Sliders;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

public class HorizontalSlider extends SliderView
{

    public HorizontalSlider(Context context) {
        super(context);
    }

    public HorizontalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH)
    {
        super.onSizeChanged(w, h, oldW, oldH);

        Context context = getContext();

        // THUMB //

        thumbView.layout(0, 0, pointSize, pointSize);
        // The thumb is a pointSize square centered vertically. The track is inset by half a thumb
        // on each side, so the thumb's center can reach both ends.
        thumbView.setY((float) (h - pointSize) * 0.5f);

        // SLIDER OFF //

        float sliderOffH = dipToPixels(context, 3) + 1;

        // The track is 3 dp plus one pixel tall, so it never collapses to zero height.
        offSliderView.layout(0, 0, w - pointSize, (int) sliderOffH);
        offSliderView.setX(pointSize * 0.5f);
        offSliderView.setY((h - sliderOffH) * 0.5f);

        // BACK IMAGE //

        backImage.layout(0, 0, offSliderView.getWidth(), pointSize);
        backImage.setX(offSliderView.getX());
        backImage.setY(thumbView.getY());

        // Setters that run during construction call updateSlider before the track has a size, so
        // positions are recomputed here once real dimensions exist.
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
        // Maps value linearly onto the track. For example, with track x 12.5, width 200, range 0
        // to 1 and value 0.75, valX is 162.5. Center 0 gives cenX 12.5, so the thumb's left edge
        // goes to 150 and the on bar is 150 px wide.
        float valX = offSliderView.getX() + (((value - minValue) / (maxValue - minValue)) * offSliderView.getWidth());
        float cenX = offSliderView.getX() + (((centerValue - minValue) / (maxValue - minValue)) * offSliderView.getWidth());

        thumbView.setX(valX - pointSize * 0.5f);

        onSliderView.layout(0, 0, (int)Math.abs(valX - cenX), offSliderView.getHeight());
        onSliderView.setY(offSliderView.getY());

        // Left of the center, the bar starts at the thumb and uses sliderOnColorLess. Otherwise it
        // starts at the center and uses sliderOnColor.
        if(valX < cenX)
        {
            onSliderView.setX(valX);
            onSliderView.setBackgroundColor(sliderOnColorLess);
        }
        else
        {
            onSliderView.setX(cenX);
            onSliderView.setBackgroundColor(sliderOnColor);
        }
    }

    @Override
    protected void changeThumbPositionWithPoint(Point point)
    {
        // Only x is used. A touch at 112.5 on that same track gives percent 0.5. Touches past
        // either end produce out-of-range values, which setValue clamps.
        float percent = (point.x - offSliderView.getX()) / offSliderView.getWidth();
        setValue(minValue + ((maxValue - minValue) * percent));

        super.changeThumbPositionWithPoint(point);
    }

    @Override
    protected Boolean isPointInside(Point point) {

        // Hits anywhere in the thumb's vertical band count, at any x.
        return point.y > thumbView.getY() && point.y < thumbView.getY() + thumbView.getHeight();
    }
}
