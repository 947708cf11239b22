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
    private Path path;
    private int id;
    private int getseekbarvalue;
    private int getshadowcolor;
    private int seekbarvalue;

    public TextArtLibTextArtView(Context context) {
        super(context);
        this.path = new Path();
        this.id = 0;
    }

    public TextArtLibTextArtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.path = new Path();
        this.id = 0;
    }

    public TextArtLibTextArtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.path = new Path();
        this.id = 0;
    }

    public TextArtLibTextArtView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.path = new Path();
        this.id = 0;
    }

    public int getmShadowColor() {
        return this.getshadowcolor;
    }

    public void setmShadowColor(int mShadowColor) {
        this.getshadowcolor = mShadowColor;
    }

    protected void onDraw(Canvas canvas) {
        // A zero curving angle falls back to normal TextView drawing.
        if (this.id != 0) {
            canvas.save();
            this.drawCurvedText(canvas, 0.0F, 0.0F, 1.0F);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }

    }

    private void drawCurvedText(Canvas canvas, float left, float top, float verticalPadding) {
        String mText = this.getText().toString().replace("\n", " ");
        // The angle is widened by 6 away from zero, keeping its sign; at 360 or more it is clamped
        // to 359 (and -359 below), so the sweep never reaches a full circle.
        int realAngle = this.id + (this.id < 0 ? -6 : 6);
        if (realAngle >= 360) {
            realAngle = 359;
        } else if (realAngle <= -360) {
            realAngle = -359;
        }

        float width = this.getPaint().measureText(mText);
        float strokePadding = 0.0F;
        if (this.getPaint().getStrokeWidth() > 0.0F) {
            width += this.getPaint().getStrokeWidth() * 2.0F;
            strokePadding += this.getPaint().getStrokeWidth();
        }

        // The radius comes from treating the padded text width as an arc of realAngle degrees: for
        // width 314 and angle 180, r = 314*2/π ≈ 200. Despite the name it is used as the oval's
        // full width and height.
        double r = (double) (width * 360.0F / (float) Math.abs(realAngle)) / 3.141592653589793D;
        // Centres the arc's bounding box horizontally within the view, less a 2-pixel margin,
        // offset by the truncated left.
        float center = ((float) this.getWidth() - 2.0F - (float) r) / 2.0F + (float) ((int) left);
        top = (float) ((int) top);
        android.graphics.Paint.FontMetrics fm = this.getPaint().getFontMetrics();
        short startAngle;
        // Positive angles bend the text upward, so the arc starts at the top (270°) and the
        // baseline is pushed down by the ascent; negative angles use the bottom of the arc (90°)
        // placed near the view's bottom edge.
        if (realAngle > 0) {
            top -= fm.ascent;
            if (this.getPaint().getStrokeWidth() > 0.0F) {
                top += this.getPaint().getStrokeWidth();
            }

            startAngle = 270;
        } else {
            top += (float) (this.getHeight()) * verticalPadding - 2.0F - (float) r - fm.descent;
            if (this.getPaint().getStrokeWidth() > 0.0F) {
                top -= this.getPaint().getStrokeWidth();
            }

            startAngle = 90;
        }

        this.path.reset();
        // The sweep is centred on startAngle, e.g. angle 90 from 270 spans 225° to 315°.
        this.path.addArc(new RectF(center, top, center + (float) r, top + (float) r), (float) (startAngle - realAngle / 2), (float) realAngle);
        // The stroke width is used as the start offset so outlined text is not clipped at the
        // arc's start.
        canvas.drawTextOnPath(mText, this.path, strokePadding, 0.0F, this.getPaint());
    }

    public int getCurvingAngle() {
        return this.id;
    }

    public void setCurvingAngle(int mCurvingAngle) {
        this.id = mCurvingAngle;
    }

    public int getTextSizeSeekBarValue() {
        return this.seekbarvalue;
    }

    public void setTextSizeSeekBarValue(int seekbarvalue) {
        this.seekbarvalue = seekbarvalue;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        this.getPaint().setShadowLayer(radius, dx, dy, color);
        // Software layer (type 1) is set so the paint shadow also shows on the curved path.
        if (Build.VERSION.SDK_INT >= 11) {
            this.setLayerType(1, this.getPaint());
        }

        this.invalidate();
        super.setShadowLayer(radius, dx, dy, color);
    }

    public int getCurveseekbarvalue() {
        return this.getseekbarvalue;
    }

    public void setCurveseekbarvalue(int curveseekbarvalue) {
        this.getseekbarvalue = curveseekbarvalue;
    }
}
