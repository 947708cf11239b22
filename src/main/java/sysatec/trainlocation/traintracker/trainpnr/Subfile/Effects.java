/*
 * Each public method either clears the ImageView's colour filter or sets a ColorMatrixColorFilter
 * on it. The bitmap itself is untouched and only its drawing is recoloured. A new effect replaces
 * the previous one rather than stacking on it. The private helpers build the matrices: a
 * saturation, a per-channel scale, a 60-degree turn about one colour axis, or a free 3 by 3 mix
 * with one offset.
 */
package sysatec.trainlocation.traintracker.trainpnr.Subfile;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects, each a colour matrix laid on an image view's picture.
 */
public class Effects {

    public static void applyEffectNone(ImageView view) {
        // Removing the filter restores the picture's own colours.
        view.clearColorFilter();
    }

    // grey
    public static void applyEffect1(ImageView view) {
        apply(view, saturation(0f));
    }

    // sepia
    public static void applyEffect2(ImageView view) {
        // Each output channel is clamped to 0..255: for white, red comes out as 1.351 × 255, about
        // 345, and is drawn as 255.
        apply(view, matrix(0.393f, 0.769f, 0.189f, 0.349f, 0.686f, 0.168f, 0.272f, 0.534f, 0.131f, 0));
    }

    // inverted
    public static void applyEffect3(ImageView view) {
        // Each channel becomes 255 − c: a green of 200 turns into 55.
        apply(view, matrix(-1, 0, 0, 0, -1, 0, 0, 0, -1, 255));
    }

    // warmer
    public static void applyEffect4(ImageView view) {
        apply(view, scale(1.2f, 1f, 0.8f));
    }

    // cooler
    public static void applyEffect5(ImageView view) {
        apply(view, scale(0.8f, 1f, 1.2f));
    }

    // brighter
    public static void applyEffect6(ImageView view) {
        // Adds 40 to each channel, so a channel at 230 clips at 255.
        apply(view, matrix(1, 0, 0, 0, 1, 0, 0, 0, 1, 40));
    }

    // darker
    public static void applyEffect7(ImageView view) {
        apply(view, scale(0.6f, 0.6f, 0.6f));
    }

    // more saturated
    public static void applyEffect8(ImageView view) {
        apply(view, saturation(2f));
    }

    // less saturated
    public static void applyEffect9(ImageView view) {
        apply(view, saturation(0.4f));
    }

    // green tint
    public static void applyEffect10(ImageView view) {
        apply(view, scale(0.8f, 1.3f, 0.8f));
    }

    // blue tint
    public static void applyEffect11(ImageView view) {
        apply(view, scale(0.7f, 0.7f, 1.4f));
    }

    // more contrast
    public static void applyEffect12(ImageView view) {
        // The rule 1.5c − 64 leaves 128 in place and spreads the rest away from it: 200 goes to
        // 236 and 50 to 11.
        apply(view, matrix(1.5f, 0, 0, 0, 1.5f, 0, 0, 0, 1.5f, -64));
    }

    // less contrast
    public static void applyEffect13(ImageView view) {
        // The rule 0.5c + 64 also keeps 128 fixed and pulls values towards it: 0 becomes 64, and
        // 255 becomes about 192.
        apply(view, matrix(0.5f, 0, 0, 0, 0.5f, 0, 0, 0, 0.5f, 64));
    }

    // red and blue swapped
    public static void applyEffect14(ImageView view) {
        apply(view, matrix(0, 0, 1, 0, 1, 0, 1, 0, 0, 0));
    }

    // red and green swapped
    public static void applyEffect15(ImageView view) {
        apply(view, matrix(0, 1, 0, 1, 0, 0, 0, 0, 1, 0));
    }

    // colours turned about the red axis
    public static void applyEffect16(ImageView view) {
        apply(view, rotate(0));
    }

    // colours turned about the green axis
    public static void applyEffect17(ImageView view) {
        apply(view, rotate(1));
    }

    // colours turned about the blue axis
    public static void applyEffect18(ImageView view) {
        apply(view, rotate(2));
    }

    // grey, tinted blue
    public static void applyEffect19(ImageView view) {
        ColorMatrix m = saturation(0f);
        // postConcat applies the scale after the greying, so a grey of 100 comes out as 70, 90,
        // 120.
        m.postConcat(scale(0.7f, 0.9f, 1.2f));
        apply(view, m);
    }

    // grey, tinted red
    public static void applyEffect20(ImageView view) {
        ColorMatrix m = saturation(0f);
        m.postConcat(scale(1.3f, 0.8f, 0.7f));
        apply(view, m);
    }

    // yellow tint
    public static void applyEffect21(ImageView view) {
        apply(view, scale(1.2f, 1.2f, 0.6f));
    }

    // purple tint
    public static void applyEffect22(ImageView view) {
        apply(view, scale(1.2f, 0.7f, 1.2f));
    }

    private static void apply(ImageView view, ColorMatrix m) {
        view.setColorFilter(new ColorMatrixColorFilter(m));
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m;
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix m = new ColorMatrix();
        // Alpha keeps a factor of 1, so transparency is unchanged.
        m.setScale(r, g, b, 1f);
        return m;
    }

    private static ColorMatrix rotate(int axis) {
        ColorMatrix m = new ColorMatrix();
        // In ColorMatrix, axis 0 is red, 1 green and 2 blue.
        m.setRotate(axis, 60f);
        return m;
    }

    // A 3 x 3 mix of red, green and blue, plus one offset added to each.
    private static ColorMatrix matrix(float rr, float rg, float rb, float gr, float gg, float gb,
                                      float br, float bg, float bb, float offset) {
        // Rows are red, green, blue and alpha. Alpha's weight in each colour is 0, and the last
        // row passes alpha through unchanged.
        return new ColorMatrix(new float[]{
                rr, rg, rb, 0, offset,
                gr, gg, gb, 0, offset,
                br, bg, bb, 0, offset,
                0, 0, 0, 1, 0});
    }
}
