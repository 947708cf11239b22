package sysatec.trainlocation.traintracker.trainpnr.Adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The sticker list: asset images shown as the frame list shows its frames.
 */
public class StickerAdapter extends FrameAdapter1 {

    /**
     * The arguments come in the reverse order of FrameAdapter1's constructor.
     */
    public StickerAdapter(Context context, ArrayList<String> assetPaths) {
        super(assetPaths, context);
    }
}
