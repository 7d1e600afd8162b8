// A small replacement for MPAndroidChart's PieChart, written from this app's calls. onDraw draws the data set's
// slices clockwise from the rotation angle, each sized value/sum in its colour (zero values take no space),
// with round ends when rounded slices are on; then the transparent circle, the hole and the centre text, one
// line per '\n'. Values, entry labels, the legend, the description and touch (rotation, highlight) are
// features the app switches off, so those settings are accepted and not used.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends View {

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private PieData mData;
    private CharSequence mCenterText;
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private boolean mDrawRoundedSlices;
    private int mHoleColor = 0xFFFFFFFF;
    private int mTransparentCircleColor = 0xFFFFFFFF;
    private int mTransparentCircleAlpha = 100;
    // Hole and transparent circle radii, in percent of the chart radius.
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    /**
     * Starts at 0, so the first slice begins at the 3 o'clock position, while MPAndroidChart's
     * default rotation angle is 270 and its first slice starts at the top.
     */
    private float mRotationAngle;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        setCenterTextSize(12f);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    /** The size is in sp. */
    public void setCenterTextSize(float size) {
        // MPAndroidChart converts this size as dp, so the two give different text sizes whenever
        // the system font scale is not 1.
        mCenterTextPaint.setTextSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setDrawRoundedSlices(boolean enabled) {
        mDrawRoundedSlices = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
    }

    public void setEntryLabelTextSize(float size) {
    }

    public void highlightValues(Object[] highs) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float holeRadius = mDrawHole ? radius * mHoleRadius / 100f : 0;
        // Without data this stub still draws the transparent circle, the hole and the centre text,
        // while MPAndroidChart draws only its no-data text and skips the rest.
        if (mData != null) {
            drawSlices(canvas, cx, cy, radius, holeRadius);
        }
        if (mDrawHole) {
            mHolePaint.setColor(mTransparentCircleColor);
            mHolePaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mHolePaint);
            mHolePaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mHolePaint);
        }
        if (mDrawCenterText && mCenterText != null) {
            String[] lines = mCenterText.toString().split("\n");
            float lineHeight = mCenterTextPaint.getFontSpacing();
            float baseline = cy - lineHeight * lines.length / 2f - mCenterTextPaint.ascent();
            for (String line : lines) {
                canvas.drawText(line, cx, baseline, mCenterTextPaint);
                baseline += lineHeight;
            }
        }
    }

    private void drawSlices(Canvas canvas, float cx, float cy, float radius, float holeRadius) {
        PieDataSet dataSet = mData.getDataSet();
        float sum = 0;
        for (int i = 0; i < dataSet.getEntries().size(); i++) {
            sum += dataSet.getEntries().get(i).getValue();
        }
        if (sum <= 0) {
            return;
        }
        // Rounded slices are drawn as round-capped strokes along the ring between the hole and the edge; each
        // later slice's rounded start covers the end of the one before it.
        boolean rounded = mDrawRoundedSlices && holeRadius > 0;
        float arcRadius = rounded ? (radius + holeRadius) / 2 : radius;
        mSlicePaint.setStyle(rounded ? Paint.Style.STROKE : Paint.Style.FILL);
        mSlicePaint.setStrokeWidth(radius - holeRadius);
        mSlicePaint.setStrokeCap(Paint.Cap.ROUND);
        mOval.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        float angle = mRotationAngle;
        for (int i = 0; i < dataSet.getEntries().size(); i++) {
            float sweep = 360f * dataSet.getEntries().get(i).getValue() / sum;
            if (sweep <= 0) {
                continue;
            }
            mSlicePaint.setColor(dataSet.getColor(i));
            canvas.drawArc(mOval, angle, sweep, !rounded, mSlicePaint);
            angle += sweep;
        }
    }
}
