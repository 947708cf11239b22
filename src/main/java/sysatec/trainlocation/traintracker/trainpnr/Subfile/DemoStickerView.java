/*
 * Builds a square sticker from a given main view, sized in density-independent units, with a
 * border and two controls layered over it. A drag on the body changes only the translation. The
 * scale control's touches go to resizeAndTurn, which changes the layout size and the rotation.
 * Both handlers read raw screen coordinates, because the view's own coordinates shift as it moves,
 * turns and grows.
 */
package sysatec.trainlocation.traintracker.trainpnr.Subfile;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sysatec.trainlocation.traintracker.trainpnr.R;

/**
 * A sticker: its main view inside a border, with a control at the top left that removes the
 * sticker and one at the bottom right that a drag uses to resize and turn it. A drag on the sticker
 * moves it, and a tap on it is a click.
 */
public class DemoStickerView extends FrameLayout {

    /**
     * Heard at the start of each touch on the sticker body; touches on the controls stay with the
     * controls.
     */
    public interface OnTouchSticker {
        void onTouchedSticker();
    }

    private final OnTouchSticker onTouchSticker;
    private final View mainView;
    private final View border;
    private final ImageView deleteControl;
    private final ImageView scaleControl;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean moved;
    private float startDistance, startAngle, startRotation;
    private int startSize;

    protected DemoStickerView(Context context, OnTouchSticker onTouchSticker, View mainView) {
        super(context);
        this.onTouchSticker = onTouchSticker;
        this.mainView = mainView;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // At a density of 2 the controls are 48 px and the sticker starts 280 px square.
        int controlSize = (int) (24 * density);
        int size = (int) (140 * density);
        setLayoutParams(new ViewGroup.LayoutParams(size, size));

        LayoutParams inner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Half a control of margin on every side centres each control on a corner of the border.
        inner.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
        // The order of adding fixes the child indexes: main view 0, border 1, delete 2, scale 3.
        // Later children draw on top and are offered touches first.
        addView(mainView, inner);
        border = new View(context);
        border.setBackgroundResource(R.drawable.sticker_border);
        addView(border, inner);

        deleteControl = new ImageView(context);
        deleteControl.setImageResource(R.drawable.sticker_delete);
        addView(deleteControl, new LayoutParams(controlSize, controlSize, Gravity.TOP | Gravity.START));
        deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(DemoStickerView.this);
            }
        });

        scaleControl = new ImageView(context);
        scaleControl.setImageResource(R.drawable.sticker_scale);
        addView(scaleControl, new LayoutParams(controlSize, controlSize, Gravity.BOTTOM | Gravity.END));
        scaleControl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resizeAndTurn(event);
                // Claiming every event keeps the whole gesture on the control, so the body's drag
                // never sees it.
                return true;
            }
        });
    }

    public View getMainView() {
        return mainView;
    }

    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE, unlike GONE, keeps the children in the layout, so hiding them never changes
        // the sticker's size.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        deleteControl.setVisibility(visibility);
        scaleControl.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchSticker != null) {
                    onTouchSticker.onTouchedSticker();
                }
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured from the down point. Once it is passed, the flag holds
                // until the next down; the translation follows the finger either way.
                if (Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                    moved = true;
                }
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // Only a gesture that never left the slop counts as a click.
                    performClick();
                }
                break;
        }
        return true;
    }

    // The size follows the finger's distance from the sticker's centre, and the turn its angle
    // around it; the centre stays where it is.
    private void resizeAndTurn(MotionEvent event) {
        // The layout parameters hold the size at once; the width only after the next layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        int[] parentOnScreen = new int[2];
        ((View) getParent()).getLocationOnScreen(parentOnScreen);
        float dx = event.getRawX() - (parentOnScreen[0] + getLeft() + getTranslationX() + params.width / 2f);
        float dy = event.getRawY() - (parentOnScreen[1] + getTop() + getTranslationY() + params.height / 2f);
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // A down records the size, distance, angle and rotation, and each move is applied against
        // them. A down exactly on the centre leaves the start distance at 0, and moves are then
        // skipped instead of dividing by zero.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDistance = distance;
            startAngle = angle;
            startRotation = getRotation();
            startSize = params.width;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startDistance > 0) {
            // Example: 280 px at the down, with the finger 100 px from the centre and now 150 px
            // away, gives 420 px. The floor is twice the control's width: 96 px for a 48 px
            // control.
            int size = Math.max(scaleControl.getWidth() * 2, (int) (startSize * distance / startDistance));
            // Shifting by half the growth keeps the centre still: growing from 280 to 420 moves
            // the translation 70 px left and 70 px up.
            setTranslationX(getTranslationX() - (size - params.width) / 2f);
            setTranslationY(getTranslationY() - (size - params.height) / 2f);
            params.width = size;
            params.height = size;
            setLayoutParams(params);
            setRotation(startRotation + angle - startAngle);
        }
    }
}
