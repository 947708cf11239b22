/*
 * A TextView that can draw its text bent along a circular arc. onDraw checks curvingAngle: zero
 * keeps normal TextView drawing, and any other value goes through drawCurvedText. That method
 * sizes an oval from the measured text width, the stroke width and the font metrics, rebuilds the
 * reused Path as an arc of that oval, and draws the text on it. Shadow colour and the two seek-bar
 * values are only stored and returned here; drawing never reads them.
 */
package sysatec.trainlocation.traintracker.trainpnr.Text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextArtLibTextArtView extends TextView {
    /**
     * Reused on every curved draw and reset before each new arc is added.
     */
    private Path path;
    /**
     * In degrees; the sign picks the bend: positive hangs the text from the top of the circle,
     * negative sets it along the bottom.
     */
    private int curvingAngle;
    private int curveSeekBarValue;
    private int shadowColor;
    private int textSizeSeekBarValue;

    public TextArtLibTextArtView(Context context) {
        super(context);
        this.path = new Path();
        this.curvingAngle = 0;
    }

    public TextArtLibTextArtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.path = new Path();
        this.curvingAngle = 0;
    }

    public TextArtLibTextArtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.path = new Path();
        this.curvingAngle = 0;
    }

    public TextArtLibTextArtView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.path = new Path();
        this.curvingAngle = 0;
    }

    public int getmShadowColor() {
        return this.shadowColor;
    }

    public void setmShadowColor(int mShadowColor) {
        this.shadowColor = mShadowColor;
    }

    protected void onDraw(Canvas canvas) {
        // save/restore keep any canvas state changed while drawing on the path from leaking into
        // later drawing.
        if (this.curvingAngle != 0) {
            canvas.save();
            this.drawCurvedText(canvas, 0.0F, 0.0F, 1.0F);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }

    }

    private void drawCurvedText(Canvas canvas, float left, float top, float verticalPadding) {
        // drawTextOnPath lays out a single run, so line breaks are flattened into spaces.
        String mText = this.getText().toString().replace("\n", " ");
        // The angle is widened by 6 away from zero, keeping its sign; at 360 or more it is clamped
        // to 359 (and -359 below), so the sweep never reaches a full circle.
        int realAngle = this.curvingAngle + (this.curvingAngle < 0 ? -6 : 6);
        if (realAngle >= 360) {
            realAngle = 359;
        } else if (realAngle <= -360) {
            realAngle = -359;
        }

        float width = this.getPaint().measureText(mText);
        float strokePadding = 0.0F;
        // A stroke is counted on both ends of the text, and strokePadding shifts the start along
        // the path by one stroke width so the outline isn't clipped.
        if (this.getPaint().getStrokeWidth() > 0.0F) {
            width += this.getPaint().getStrokeWidth() * 2.0F;
            strokePadding += this.getPaint().getStrokeWidth();
        }

        // The diameter comes from treating the padded text width as an arc of realAngle degrees:
        // for width 314 and angle 180, it is 314*2/π ≈ 200. It is the oval's width and height.
        double diameter = width * 360.0F / Math.abs(realAngle) / Math.PI;
        // Despite its name, center is the oval's left x, placing the oval mid-view; for view width
        // 400 and diameter 200 it is (400-2-200)/2 = 99.
        float center = (this.getWidth() - 2.0F - (float) diameter) / 2.0F + (int) left;
        top = (int) top;
        Paint.FontMetrics fm = this.getPaint().getFontMetrics();
        int startAngle;
        if (realAngle > 0) {
            // Ascent is negative, so subtracting it lowers the oval just enough for the tallest
            // glyphs to start at the top edge.
            top -= fm.ascent;
            if (this.getPaint().getStrokeWidth() > 0.0F) {
                top += this.getPaint().getStrokeWidth();
            }

            startAngle = 270;
        } else {
            // Places the oval so its bottom sits a descent above the view's bottom (scaled by
            // verticalPadding, minus 2), keeping descenders visible.
            top += this.getHeight() * verticalPadding - 2.0F - (float) diameter - fm.descent;
            if (this.getPaint().getStrokeWidth() > 0.0F) {
                top -= this.getPaint().getStrokeWidth();
            }

            startAngle = 90;
        }

        this.path.reset();
        // The sweep is centred on startAngle; for realAngle 186 it runs from 177 to 363, and for
        // -96 from 138 back to 42, so text reads left to right either way.
        this.path.addArc(new RectF(center, top, center + (float) diameter, top + (float) diameter), startAngle - realAngle / 2, realAngle);
        canvas.drawTextOnPath(mText, this.path, strokePadding, 0.0F, this.getPaint());
    }

    public int getCurvingAngle() {
        return this.curvingAngle;
    }

    public void setCurvingAngle(int mCurvingAngle) {
        this.curvingAngle = mCurvingAngle;
    }

    public int getTextSizeSeekBarValue() {
        return this.textSizeSeekBarValue;
    }

    public void setTextSizeSeekBarValue(int seekbarvalue) {
        this.textSizeSeekBarValue = seekbarvalue;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        this.getPaint().setShadowLayer(radius, dx, dy, color);
        // A software layer is set so the paint shadow also shows on the curved path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, this.getPaint());
        }

        this.invalidate();
        // The paint shadow covers curved drawing; the TextView shadow is also set for the normal
        // path.
        super.setShadowLayer(radius, dx, dy, color);
    }

    public int getCurveseekbarvalue() {
        return this.curveSeekBarValue;
    }

    public void setCurveseekbarvalue(int curveseekbarvalue) {
        this.curveSeekBarValue = curveseekbarvalue;
    }
}
