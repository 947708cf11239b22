/*
 * Keeps a TextArtLibTextArtView in step with the edit text, the curve and size bars and the shadow
 * switch; each listener pushes its value straight into the view. Done renders the view as drawn
 * into the static bitmap and finishes with RESULT_OK, so the caller must read the field rather
 * than an intent.
 */
package sysatec.trainlocation.traintracker.trainpnr.Text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import sysatec.trainlocation.traintracker.trainpnr.R;
import sysatec.trainlocation.traintracker.trainpnr.utils.ShortSeekBar;

/**
 * Writes a text, curves, sizes and shadows it, and hands it to the editor as finalBitmapText.
 */
public class TextActivity extends AppCompatActivity {
    /**
     * Written just before finish, so it outlives this activity; it keeps the last text made until
     * it is replaced.
     */
    public static Bitmap finalBitmapText;
    private EditText etText;
    private TextArtLibTextArtView tvTextArt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        etText = (EditText) findViewById(R.id.et_text);
        tvTextArt = (TextArtLibTextArtView) findViewById(R.id.tv_text_art);
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is copied on every edit, not just the part that changed.
                tvTextArt.setText(s.toString());
            }
        });
        // The bar's middle (180) is straight; either side curves the text one way or the other.
        ((SeekBar) findViewById(R.id.sb_curve)).setOnSeekBarChangeListener(new ShortSeekBar() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 300 gives an angle of 120, and progress 0 gives −180.
                tvTextArt.setCurvingAngle(progress - 180);
                tvTextArt.setCurveseekbarvalue(progress);
                tvTextArt.invalidate();
            }
        });
        ((SeekBar) findViewById(R.id.sb_size)).setOnSeekBarChangeListener(new ShortSeekBar() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset of 10 keeps the smallest bar value at size 10; progress 20 gives 30.
                tvTextArt.setTextSize(10 + progress);
                tvTextArt.setTextSizeSeekBarValue(progress);
            }
        });
        ((CompoundButton) findViewById(R.id.sw_shadow)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int color = isChecked ? Color.DKGRAY : Color.TRANSPARENT;
                tvTextArt.setmShadowColor(color);
                // When checked, a dark grey shadow of radius 6 is drawn 3 px right and 3 px down.
                // When unchecked, radius 0 and a transparent colour leave no visible shadow.
                tvTextArt.setShadowLayer(isChecked ? 6 : 0, 3, 3, color);
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text of only whitespace counts as empty: a toast is shown and the screen stays
                // open.
                if (etText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(TextActivity.this, "Please write some text", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bitmap takes the view's current size, so the view must already be laid out.
                // ARGB_8888 keeps transparency wherever the view draws nothing.
                finalBitmapText = Bitmap.createBitmap(tvTextArt.getWidth(), tvTextArt.getHeight(), Bitmap.Config.ARGB_8888);
                tvTextArt.draw(new Canvas(finalBitmapText));
                // No data intent is set; the result code alone tells the caller to read the static
                // bitmap.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
