/*
 * Feeds a list view one ImageView per asset path: getCount and getItem read the path list in
 * place, and getView opens the asset at its position and decodes it into the view on every call.
 */
package sysatec.trainlocation.traintracker.trainpnr.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows each image of a list of asset paths in an ImageView.
 */
public class FrameAdapter1 extends BaseAdapter {
    private final ArrayList<String> assetPaths;
    private final Context context;

    public FrameAdapter1(ArrayList<String> assetPaths, Context context) {
        this.assetPaths = assetPaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return assetPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return assetPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; anything else is replaced by a
        // new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(8, 8, 8, 8);
        // Try-with-resources closes the asset stream; on an IOException the trace is printed and
        // the view is returned without a new image.
        try (InputStream in = context.getAssets().open(assetPaths.get(position))) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
