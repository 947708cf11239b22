/*
 * Shows Glob.bmpFinalSave and, on the share button, offers Glob.savedImageUri as a JPEG stream
 * through the system chooser.
 */
package sysatec.trainlocation.traintracker.trainpnr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import sysatec.trainlocation.traintracker.trainpnr.magicalappzonesplash.TokanData.Glob;

/**
 * Shows the saved picture and shares it.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_final)).setImageBitmap(Glob.bmpFinalSave);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Glob.savedImageUri is the uri that the media scan gave the saved file.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // EXTRA_STREAM carries the uri, not the bitmap, so the receiving app reads the
                // saved file.
                share.putExtra(Intent.EXTRA_STREAM, Glob.savedImageUri);
                // The chooser wraps the send intent, which then travels as its EXTRA_INTENT extra.
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
