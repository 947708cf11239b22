/*
 * Lists the assets under landscapeframe in a HorizontalListView. A tap decodes that frame into
 * bmpback before it opens a picture chooser, so the frame is already there when the result
 * arrives. The picked picture's file path then goes to MainActivity_Edit_land as extra_image_path.
 */
package sysatec.trainlocation.traintracker.trainpnr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import sysatec.trainlocation.traintracker.trainpnr.Adapter.FrameAdapter1;
import sysatec.trainlocation.traintracker.trainpnr.Subfile.HorizontalListView;
import sysatec.trainlocation.traintracker.trainpnr.utils.ImageFilePath;

/**
 * The launcher: a tap on a frame keeps it in bmpback and asks for a picture, which then opens the
 * editor with both.
 */
public class FrameSelectActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this screen and holds the last frame tapped; an asset that cannot be
     * opened leaves the previous value.
     */
    public static Bitmap bmpback;
    private final ArrayList<String> frames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_select);
        try {
            // AssetManager.list gives bare names, so the folder is put back in front to make paths
            // that open accepts; if listing fails, the list and the row stay empty.
            for (String file : getAssets().list("landscapeframe")) {
                frames.add("landscapeframe/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        HorizontalListView hlvFrames = (HorizontalListView) findViewById(R.id.hlv_frames);
        hlvFrames.setAdapter(new FrameAdapter1(frames, this));
        hlvFrames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try (InputStream in = getAssets().open(frames.get(position))) {
                    bmpback = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                    // With no frame decoded, no chooser opens for this tap.
                    return;
                }
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // 144 is the request code that onActivityResult checks for.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 144);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result does nothing, and the user stays on the frame list.
        if (requestCode == 144 && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, MainActivity_Edit_land.class);
            // getPath gives null when the provider does not tell the path, and the extra is then
            // null.
            intent.putExtra("extra_image_path", ImageFilePath.getPath(this, data.getData()));
            startActivity(intent);
        }
    }
}
