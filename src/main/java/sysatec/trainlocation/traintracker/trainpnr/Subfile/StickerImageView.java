/*
 * Makes a sticker whose main view is always a new ImageView, which is what lets setImageBitmap
 * cast getMainView back to ImageView.
 */
package sysatec.trainlocation.traintracker.trainpnr.Subfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A sticker that shows a bitmap.
 */
public class StickerImageView extends DemoStickerView {

    public StickerImageView(Context context, OnTouchSticker onTouchSticker) {
        super(context, onTouchSticker, new ImageView(context));
    }

    public void setImageBitmap(Bitmap bitmap) {
        ((ImageView) getMainView()).setImageBitmap(bitmap);
    }
}
