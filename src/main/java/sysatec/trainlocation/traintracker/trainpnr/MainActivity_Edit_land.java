/*
 * Builds a landscape photo-frame picture. A frame bitmap is shown in ivMainPic, and a background
 * task scans its fully transparent pixels to find the window. The user's picture is then placed
 * beneath the frame, sized to fit that window. Stickers from assets and text bitmaps from
 * TextActivity are stacked on rl_content, while effect buttons and an opacity seek bar change the
 * picture under the frame. Next renders rl_content into a JPEG and opens ShareActivity. The code
 * shares selectedView, ivChildPicture, transparentRect and stickerviewId. ImageLocationTask must
 * set transparentRect before addIcon can fit the picture, so its onPostExecute rebuilds any
 * picture added earlier.
 */
package sysatec.trainlocation.traintracker.trainpnr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AppManage;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import sysatec.trainlocation.traintracker.trainpnr.Adapter.FrameAdapter1;
import sysatec.trainlocation.traintracker.trainpnr.Adapter.StickerAdapter;
import sysatec.trainlocation.traintracker.trainpnr.Subfile.DemoStickerView;
import sysatec.trainlocation.traintracker.trainpnr.Subfile.Effects;
import sysatec.trainlocation.traintracker.trainpnr.Subfile.HorizontalListView;
import sysatec.trainlocation.traintracker.trainpnr.Subfile.StickerImageView;
import sysatec.trainlocation.traintracker.trainpnr.Text.TextActivity;
import sysatec.trainlocation.traintracker.trainpnr.collageviews.MultiTouchListener;
import sysatec.trainlocation.traintracker.trainpnr.collageviews.SelectionListener;
import sysatec.trainlocation.traintracker.trainpnr.magicalappzonesplash.TokanData.Glob;
import sysatec.trainlocation.traintracker.trainpnr.utils.DialogUtils;
import sysatec.trainlocation.traintracker.trainpnr.utils.ImageFilePath;
import sysatec.trainlocation.traintracker.trainpnr.utils.ShortSeekBar;
import sysatec.trainlocation.traintracker.trainpnr.utils.TransparentRect;
import sysatec.trainlocation.traintracker.trainpnr.utils.ViewState;
import sysatec.trainlocation.traintracker.trainpnr.utils.ViewUtil;

/**
 * Each child picture uses two views with the same layout params. The under view in
 * rlIconsContainer shows the bitmap. The empty over view in rlIconsContainerOverlay takes the
 * selection background and the touches.
 */
public class MainActivity_Edit_land extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shows the frame bitmap; ImageLocationTask scans a screenshot of this view, not the frame
     * asset itself.
     */
    private ImageView ivMainPic;
    private RelativeLayout rl_content;
    public int galleryImageType;
    ImageButton ibGallery;
    private boolean portrait;
    /**
     * Holds only the most recently created sticker or text; each new one replaces it, so earlier
     * stickers are reachable only through their ids in stickerviewId.
     */
    private StickerImageView sticker;
    private int view_id;
    private Bitmap stickerBitmap;
    RelativeLayout rlIconsContainer;
    /**
     * Stays null until the first ImageLocationTask finishes; while it is null, addIcon uses a 150
     * by 150 px box at the top-left corner.
     */
    public TransparentRect transparentRect;
    private RelativeLayout rlIconsContainerOverlay;
    private HorizontalListView hlv_sticker, hlv_backg;
    private ArrayList<String> stickerList;
    private ArrayList<String> frame1;
    private ImageView ibStickers;
    private ImageView ibText;
    private ImageView ibFrames;
    private ImageButton ibEffects;
    private LinearLayout effects_scroll;
    private LinearLayout llFrameOpacitySeekbar;
    private ImageLocationTask imageLocationTask;
    private Bitmap imgbgbitmap;
    /**
     * Points to the over view of the child picture; deselecting only changes its background, so it
     * is null only before the first addIcon and after deleteImageView, which makes it the "a
     * picture exists" flag.
     */
    View selectedView = null;
    ImageView ivChildPicture;//This will store the reference of the child of the frame

    /**
     * Maps progress to alpha by a factor of 0.01, so progress 50 gives alpha 0.5; it changes only
     * the under view that holds the bitmap.
     */
    ShortSeekBar shortSeekBar = new ShortSeekBar() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (ivChildPicture != null) {
                ivChildPicture.setAlpha(progress * 0.01f);
                changes = true;
            }
        }
    };

    /**
     * Set to true whenever the child picture is added or its opacity changes.
     */
    public boolean changes;

    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibGallery:
                    // The gallery button toggles: with no child picture it opens the picker,
                    // otherwise it deletes the picture; actionOnCropComplete and deleteImageView
                    // swap its icon to match.
                    if (selectedView == null) {
                        galleryClick();
                    } else {
                        deleteImageView();
                    }
                    break;
            }
        }
    };

    /**
     * Request code 144 ties the chooser result to the gallery branch of onActivityResult.
     */
    private void galleryClick() {
        //lets the user pick an image from the gallery
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                144);
    }

    /**
     * Turns the bitmap that TextActivity left in its static finalBitmapText into a sticker on
     * rl_content.
     */
    private void addtext() {

        // 添加文字
        sticker = new StickerImageView(this, onTouchSticker);
        sticker.setImageBitmap(TextActivity.finalBitmapText);
        Random rand = new Random();
        view_id = rand.nextInt();
        // Negative draws are negated so the id is positive, e.g. -42 becomes 42; the id is
        // recorded so removeBorder can find the view again.
        if (view_id < 0) {
            view_id = -view_id;
        }
        sticker.setId(view_id);
        stickerviewId.add(view_id);
        sticker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // v is the tapped text, not the sticker field, which every new sticker replaces.
                ((StickerImageView) v).setControlItemsHidden(false);
            }
        });
        // Added as the last child, so each new text draws above every earlier sticker.
        rl_content.addView(sticker);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 获取文字.返回处理用户填写的文字
        if (requestCode == 133 && resultCode == RESULT_OK) {
            // Only a text that TextActivity has drawn into finalBitmapText is added.
            addtext();
        }
        // ========== gallery button click: the picked image is passed on to CropImage
        if (requestCode == 144) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        // The pick is sent to a square (1:1) crop; its result comes back to this
                        // method under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        CropImage.activity(data.getData())
                                .setAspectRatio(1, 1)
                                .start(this);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_SHORT).show();
            }

        }
        //================================================
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is read before resultCode is checked, so it is taken on every outcome of
            // the crop.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {


                // The crop URI is turned into a file path and decoded at full size; a failed
                // decode hands null on to addIcon.
                Bitmap bitmap = BitmapFactory.decodeFile(ImageFilePath.getPath(this, result.getUri()));
                actionOnCropComplete(bitmap);


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(getApplicationContext(), "Could not crop the picture", Toast.LENGTH_SHORT).show();

            }
        }

    }


    /**
     * addIcon either swaps the bitmap of the existing picture or creates the picture; either way a
     * picture now exists, so the gallery button becomes a delete button.
     */
    public void actionOnCropComplete(Bitmap rawBitmap) {
        addIcon(rawBitmap);
        ibGallery.setImageResource(R.drawable.bm_delete_frame);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which the platform
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_main_edit_land);
        bindingview();
        // Preloads the interstitial that the Next button shows before saving.
        AppManage.getInstance(this).loadintertialads(MainActivity_Edit_land.this, AppManage.ADMOB_I1, "");
    }

    /**
     * Order matters here: llFrameOpacitySeekbar must be bound before addIcon, because addIcon
     * calls selectView, which sets that bar's visibility.
     */
    private void bindingview() {

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        String imagePath = getIntent().getStringExtra("extra_image_path");
        ibGallery = (ImageButton) findViewById(R.id.ibGallery);
        rlIconsContainer = (RelativeLayout) findViewById(R.id.rlIconsContainer);
        rlIconsContainerOverlay = (RelativeLayout) findViewById(R.id.rlIconsContainerOverLay);
        // Touching the picture area clears the selection; returning false lets the touch continue
        // to the views below.
        rlIconsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deselectCurrentView();
                return false;
            }

        });
        // Touching the content area hides every sticker's control border; returning false keeps
        // the touch flowing.
        rl_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeBorder();
                return false;
            }

        });
        ivMainPic = (ImageView) findViewById(R.id.ivMainPic);
        // The frame comes from the static FrameSelectActivity.bmpback that the previous screen
        // set.
        ivMainPic.setImageBitmap(FrameSelectActivity.bmpback);
        findViewById(R.id.ibGallery).setOnClickListener(photoClickListener);
        ((SeekBar) findViewById(R.id.sbFrameOpacity)).setOnSeekBarChangeListener(shortSeekBar);
		// screenShot needs ivMainPic to have a nonzero size, and Bitmap.createBitmap throws on a
		// zero width, so the first measurement waits 500 ms after binding.
		ivMainPic.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageLocationTask = new ImageLocationTask();
				imageLocationTask.execute();

				}
		}, 500);

        llFrameOpacitySeekbar = (LinearLayout) findViewById(R.id.ll_frame_opacity_seekbar);
        // The picture from the launching intent is placed now with the 150 px fallback box; once
        // the delayed task finishes, onPostExecute rebuilds it to fit the window.
        addIcon(BitmapFactory.decodeFile(imagePath));
        ibText = (ImageView) findViewById(R.id.ibText);
        ibText.setOnClickListener(this);
        ibStickers = (ImageView) findViewById(R.id.ibStickers);
        ibStickers.setOnClickListener(this);

        hlv_sticker = (HorizontalListView) findViewById(R.id.hlv_sticker);
        listTexture("stickerss");
        StickerAdapter adapter = new StickerAdapter(this, stickerList);
        hlv_sticker.setAdapter(adapter);

        hlv_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the asset at the tapped position and builds a sticker the same way addtext
                // does, with a random positive id added to stickerviewId.
                AssetManager mngr = getAssets();
                InputStream in = null;
                try {
                    in = mngr.open(stickerList.get(position));
                    stickerBitmap = BitmapFactory.decodeStream(in);
                    in.close();

                    sticker = new StickerImageView(MainActivity_Edit_land.this, onTouchSticker);
                    sticker.setImageBitmap(stickerBitmap);
                    Random rand = new Random();
                    view_id = rand.nextInt();
                    if (view_id < 0) {
                        view_id = -view_id;
                    }
                    sticker.setId(view_id);
                    stickerviewId.add(view_id);
                    sticker.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((StickerImageView) v).setControlItemsHidden(false);
                        }
                    });

                    rl_content.addView(sticker);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });


        ibFrames = (ImageView) findViewById(R.id.ibFrames);
        ibFrames.setOnClickListener(this);

        hlv_backg = (HorizontalListView) findViewById(R.id.hlv_backg);
        listframe("landscapeframe");
        FrameAdapter1 adapter1 = new FrameAdapter1(frame1, this);
        hlv_backg.setAdapter(adapter1);
        hlv_backg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A new frame may have a different transparent window, so the list is hidden and
                // ImageLocationTask runs again to remeasure it and refit the picture.
                AssetManager mngr = getAssets();
                InputStream in = null;
                try {
                    in = mngr.open(frame1.get(position));
                    Bitmap frame = BitmapFactory.decodeStream(in);
                    in.close();
                    ivMainPic.setImageBitmap(frame);
                    // Deselecting leaves selectedView set, so onPostExecute still finds the
                    // picture to refit.
                    if (selectedView != null) {
                        deselectCurrentView();
                    }

                    hlv_backg.setVisibility(View.GONE);
                    imageLocationTask = new ImageLocationTask();
                    imageLocationTask.execute();

                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });

        effects_scroll = (LinearLayout) findViewById(R.id.effects_scroll);
        ibEffects = (ImageButton) findViewById(R.id.ibEffects);
        ibEffects.setOnClickListener(this);
        initEffectsScroll();

        findViewById(R.id.iv_effect_cross).setOnClickListener(this);

        findViewById(R.id.ibNext).setOnClickListener(this);
        findViewById(R.id.ibbrighhtness).setOnClickListener(this);

    }


    /**
     * Always builds a new list; if the folder has no entries or listing throws IOException, the
     * list stays empty and the adapter shows nothing.
     */
    private void listframe(String frameType) {
        frame1 = new ArrayList<String>();
        frame1.clear();

        AssetManager assetManager = getResources().getAssets();
        String[] files = null;

        try {
            files = assetManager.list(frameType);
            if (files != null) {
                for (int f = 0; f < files.length; f++) {
                    frame1.add(frameType + "/" + files[f]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids of every sticker and text added; entries are only ever added here, never removed.
     */
    ArrayList<Integer> stickerviewId = new ArrayList<Integer>();

    /**
     * Ids that match no view, or a view that is not a StickerImageView, are skipped by the
     * instanceof check, since findViewById then gives null or another type.
     */
    private void removeBorder() {
        for (int i = 0; i < stickerviewId.size(); i++) {
            View v = rl_content.findViewById(stickerviewId.get(i));
            // 解决抛出类型代码转换异常
            if (v instanceof StickerImageView) {
                ((StickerImageView) v).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Same listing rule as listframe, but for the sticker folder passed in.
     */
    private void listTexture(String stickerType) {
        stickerList = new ArrayList<String>();
        stickerList.clear();
        AssetManager assetManager = getResources().getAssets();
        String[] files = null;

        try {
            files = assetManager.list(stickerType);
            if (files != null) {
                for (int f = 0; f < files.length; f++) {
                    stickerList.add(stickerType + "/" + files[f]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.ibNext:


                // The save runs only inside the callback that AppManage invokes for the
                // interstitial.
                AppManage.getInstance(MainActivity_Edit_land.this).show_INTERSTIAL(this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        // Sticker borders, the selection background and the panels are cleared
                        // before rl_content is drawn into the bitmap.
                        removeBorder();
                        deselectCurrentView();
                        llFrameOpacitySeekbar.setVisibility(View.GONE);
                        hlv_backg.setVisibility(View.GONE);
                        hlv_sticker.setVisibility(View.GONE);
                        effects_scroll.setVisibility(View.GONE);
                        Glob.bmpFinalSave = getbitmap(rl_content);
                        // ShareActivity opens only when the JPEG was written; the rendered bitmap
                        // stays in Glob.bmpFinalSave for later screens.
                        if (saveImage(Glob.bmpFinalSave)) {
                            startActivity(new Intent(MainActivity_Edit_land.this, ShareActivity.class));
                        }
                    }
                }, AppManage.ADMOB);

                break;

            case R.id.ibText:

                llFrameOpacitySeekbar.setVisibility(View.GONE);
                hlv_backg.setVisibility(View.GONE);
                hlv_sticker.setVisibility(View.GONE);
                // Request code 133 routes the result to addtext in onActivityResult.
                startActivityForResult(new Intent(this, TextActivity.class), 133);
                break;

            case R.id.ibFrames:

                if (hlv_backg.getVisibility() == View.GONE) {
                    hlv_backg.setVisibility(View.VISIBLE);
                } else {
                    hlv_backg.setVisibility(View.GONE);
                }

                hlv_sticker.setVisibility(View.GONE);
                llFrameOpacitySeekbar.setVisibility(View.GONE);
                effects_scroll.setVisibility(View.GONE);
                break;


            // Opening effects also deselects the picture, which hides the opacity bar through
            // deselectView.
            case R.id.ibEffects:
                if (effects_scroll.getVisibility() == View.GONE) {
                    effects_scroll.setVisibility(View.VISIBLE);
                    deselectCurrentView();
                } else {
                    effects_scroll.setVisibility(View.GONE);
                }

                hlv_backg.setVisibility(View.GONE);
                hlv_sticker.setVisibility(View.GONE);
                llFrameOpacitySeekbar.setVisibility(View.GONE);
                break;

            case R.id.iv_effect_cross:
                effects_scroll.setVisibility(View.GONE);
                break;

            // The brightness button shows the opacity bar even when no picture exists; the seek
            // bar listener then does nothing because ivChildPicture is null.
            case R.id.ibbrighhtness:

                hlv_backg.setVisibility(View.GONE);
                hlv_sticker.setVisibility(View.GONE);
                effects_scroll.setVisibility(View.GONE);
                llFrameOpacitySeekbar.setVisibility(View.VISIBLE);
                break;

            case R.id.ibStickers:
                if (hlv_sticker.getVisibility() == View.GONE) {
                    hlv_sticker.setVisibility(View.VISIBLE);
                } else {
                    hlv_sticker.setVisibility(View.GONE);
                }

                hlv_backg.setVisibility(View.GONE);
                llFrameOpacitySeekbar.setVisibility(View.GONE);
                effects_scroll.setVisibility(View.GONE);


                break;
            default:
                break;
        }

    }


    /**
     * Draws the view into an ARGB_8888 bitmap of its current size; keeping the alpha channel is
     * what lets the frame's clear pixels compare equal to Color.TRANSPARENT.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Finds the box spanned by fully transparent pixels of the frame screenshot and stores it in
     * transparentRect: left is the smallest transparent column, right the smallest width - i, top
     * the smallest transparent row and bottom the smallest height - j.
     */
    public void calculateTransparentRectSize(Bitmap bitmap) {
        // Runs in doInBackground; it reads only the given bitmap and writes only transparentRect.
        // It calls getPixel once per pixel, e.g. 1080 x 720 = 777,600 calls.
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Each bound starts at its largest value, so any transparent pixel can only lower it.
        int left = width;
        int top = height;
        int bottom = height;
        int right = width;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // Only pixels whose four channels are all 0 count; partly transparent pixels are
                // ignored.
                if (bitmap.getPixel(i, j) == Color.TRANSPARENT) {
                    if (i < left) {
                        left = i;
                    }
                    if (width - i < right) {
                        right = width - i;
                    }

                    if (j < top) {
                        top = j;
                    }
                    // Example along the height: in an 80 px tall bitmap whose transparent rows are
                    // 10 to 49, top = 10 and bottom = 80 - 49 = 31, so height = 80 - 10 - 31 = 39.
                    if (height - j < bottom) {
                        bottom = height - j;
                    }
                }
            }
        }

        // Example for a 100 px wide bitmap whose transparent pixels lie in columns 20 to 59: left =
        // 20, right = 100 - 59 = 41, so width = 100 - 20 - 41 = 39. If no pixel is transparent,
        // left stays at width and right stays at width, so width becomes -width; height goes
        // negative the same way.
        width = width - left - right;
        height = height - top - bottom;
        Log.e("left,top,width,height", left + "," + top + "," + width + "," + height);
        transparentRect = new TransparentRect(left, top, width, height);
    }

    /**
     * the child view of frame instantiated in this method
     */
    public void addIcon(Bitmap bitmap) {


        // When a picture already exists, only the image of rlIconsContainer's first child is
        // replaced; its size, position, tags and opacity stay as they are.
        if (ivChildPicture != null) {

            ((ImageView) rlIconsContainer.getChildAt(0)).setImageBitmap(bitmap);
            return;
        }

        //New icon created
        final ImageView ivUnderView = new ImageView(this);
        ivUnderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final ImageView ivOverView = new ImageView(this);
        ivUnderView.setImageBitmap(bitmap);
        ivUnderView.setTag(new ViewState(bitmap, true, false, null));
        ivOverView.setTag(new ViewState(bitmap, true, false, ivUnderView));
        // Selecting before the views are attached sets selectedView and shows the opacity bar for
        // the new picture.
        selectView(ivOverView);
        final MultiTouchListener multiTouchListener = new MultiTouchListener();
        ivUnderView.setOnTouchListener(multiTouchListener);

        ivOverView.setOnTouchListener(new MultiTouchListener().setSelectionListener(new SelectionListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the over view are replayed on the under view's listener, so dragging
                // the top layer moves the picture below; returning false keeps the over view's own
                // listener handling the gesture.
                multiTouchListener.onTouch(ivUnderView, event);
                return false;
            }

            @Override
            public void onDown(View v) {
                selectView(v);
            }
        }));


        selectedView = ivOverView;
        int padingInDp = 20;
        // For example, at a display density of 2.0, the 20 dp padding becomes 40 px and the 2 dp
        // border becomes 4 px.
        int padingInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padingInDp, getResources().getDisplayMetrics());

        int borderMarginDp = 2;
        int borderMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderMarginDp, getResources().getDisplayMetrics());
        int width = 150;
        int height = 150;
        int marginLeft = 0;
        int marginTop = 0;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        // The box is a square as wide as the window's longer side, centred on the shorter axis.
        // Example: a window with left 100, top 50, width 400 and height 300 gives a side of 400
        // and params of 440 x 440. marginTop = 50 - (400 - 300) / 2 = 0. After removing half the
        // 40 px padding, leftMargin is 80 and topMargin is -20.
        if (transparentRect != null) {
            if (transparentRect.getWidth() > transparentRect.getHeight()) {
                width = transparentRect.getWidth();
            } else {
                width = transparentRect.getHeight();
            }
            params = new RelativeLayout.LayoutParams(width + padingInPx, width + padingInPx);
            marginLeft = transparentRect.getLeft();
            marginTop = transparentRect.getTop();
            // A square window takes this branch and moves marginTop by (w - h) / 2 = 0.
            if (width == transparentRect.getWidth()) {
                marginTop = marginTop - (width - transparentRect.getHeight()) / 2;
            } else {
                marginLeft = marginLeft - (width - transparentRect.getWidth()) / 2;
            }
        }
        params.leftMargin = marginLeft - padingInPx / 2;
        params.topMargin = marginTop - padingInPx / 2;
        ivUnderView.setPadding(borderMarginPx, borderMarginPx, borderMarginPx, borderMarginPx);
        // Both views share one params object, so the over view covers exactly the under view's
        // box.
        rlIconsContainer.addView(ivUnderView, params);
        rlIconsContainerOverlay.addView(ivOverView, params);

        // The current seek bar value is reused, so a rebuilt picture keeps the opacity the user
        // chose.
        ivUnderView.setAlpha(getFrameOpacity() * 0.01f);
        ivChildPicture = ivUnderView;
        changes = true;
    }


    private int getFrameOpacity() {
        return ((SeekBar) findViewById(R.id.sbFrameOpacity)).getProgress();
    }

    /**
     * v must carry a ViewState tag; every view passed here is an over view built in addIcon.
     */
    public void selectView(View v) {
        deselectCurrentView();
        v.setBackgroundResource(R.drawable.bg_rec_red);
        ((ViewState) v.getTag()).selectionState = true;
        selectedView = v;
        //if a child is selected llFrameOpacitySeekbar should be visible
        setllFrameOpacitySeekbarVisibility(true);
    }

    public void deselectCurrentView() {
        deselectView(selectedView);
    }

    /**
     * Safe to call with null; it does not clear selectedView.
     */
    public void deselectView(View v) {
        if (v != null) {
            v.setBackgroundResource(R.drawable.bg_rec_transparent);
            ((ViewState) v.getTag()).selectionState = false;
            setllFrameOpacitySeekbarVisibility(false);
        }
    }

    /**
     * Clearing ivChildPicture makes the next addIcon build new views instead of swapping a bitmap.
     * Opacity is reset to 100 so the next picture starts at full alpha.
     */
    public void deleteImageView() {

        if (selectedView != null) {
            rlIconsContainer.removeView(((ViewState) selectedView.getTag()).underView);
            rlIconsContainerOverlay.removeView(selectedView);
            selectedView = null;
            ibGallery.setImageResource(R.drawable.gallery_presed);
            ivChildPicture = null;
            setllFrameOpacitySeekbarVisibility(false);
            ((SeekBar) findViewById(R.id.sbFrameOpacity)).setProgress(100);
        } else {
            ViewUtil.showSnackbar(this, "No view is added!");
        }
    }

    public void setllFrameOpacitySeekbarVisibility(boolean visible) {
        llFrameOpacitySeekbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Effects: applies each filter effect to its preview button
     */
    private void initEffectsScroll() {
        // Each preview button gets the filter with the same index as the one effectClick applies
        // for its tag, with effect1 showing none.
        Effects.applyEffectNone((ImageButton) findViewById(R.id.effect1));
        Effects.applyEffect1((ImageButton) findViewById(R.id.effect2));
        Effects.applyEffect2((ImageButton) findViewById(R.id.effect3));
        Effects.applyEffect3((ImageButton) findViewById(R.id.effect4));
        Effects.applyEffect4((ImageButton) findViewById(R.id.effect5));
        Effects.applyEffect5((ImageButton) findViewById(R.id.effect6));
        Effects.applyEffect6((ImageButton) findViewById(R.id.effect7));
        Effects.applyEffect7((ImageButton) findViewById(R.id.effect8));
        Effects.applyEffect8((ImageButton) findViewById(R.id.effect9));
        Effects.applyEffect9((ImageButton) findViewById(R.id.effect10));
        Effects.applyEffect10((ImageButton) findViewById(R.id.effect11));
        Effects.applyEffect11((ImageButton) findViewById(R.id.effect12));
        Effects.applyEffect12((ImageButton) findViewById(R.id.effect13));
        Effects.applyEffect13((ImageButton) findViewById(R.id.effect14));
        Effects.applyEffect14((ImageButton) findViewById(R.id.effect15));
        Effects.applyEffect15((ImageButton) findViewById(R.id.effect16));
        Effects.applyEffect16((ImageButton) findViewById(R.id.effect17));
        Effects.applyEffect17((ImageButton) findViewById(R.id.effect18));
        Effects.applyEffect18((ImageButton) findViewById(R.id.effect19));
        Effects.applyEffect19((ImageButton) findViewById(R.id.effect20));
        Effects.applyEffect20((ImageButton) findViewById(R.id.effect21));
        Effects.applyEffect21((ImageButton) findViewById(R.id.effect22));
        Effects.applyEffect22((ImageButton) findViewById(R.id.effect23));

    }

    // the clicked view's tag holds the effect number to apply to the child picture
    public void effectClick(View v) {
        // The tag must be a string holding an integer, or parseInt throws; values outside 0 to 22,
        // or no child picture, leave everything unchanged.
        int type = Integer.parseInt((String) v.getTag());
        if (ivChildPicture != null) {
            if (type == 0) {
                Effects.applyEffectNone(ivChildPicture);
            } else if (type == 1) {
                Effects.applyEffect1(ivChildPicture);
            } else if (type == 2) {
                Effects.applyEffect2(ivChildPicture);
            } else if (type == 3) {
                Effects.applyEffect3(ivChildPicture);
            } else if (type == 4) {
                Effects.applyEffect4(ivChildPicture);
            } else if (type == 5) {
                Effects.applyEffect5(ivChildPicture);
            } else if (type == 6) {
                Effects.applyEffect6(ivChildPicture);
            } else if (type == 7) {
                Effects.applyEffect7(ivChildPicture);
            } else if (type == 8) {
                Effects.applyEffect8(ivChildPicture);
            } else if (type == 9) {
                Effects.applyEffect9(ivChildPicture);
            } else if (type == 10) {
                Effects.applyEffect10(ivChildPicture);
            } else if (type == 11) {
                Effects.applyEffect11(ivChildPicture);
            } else if (type == 12) {
                Effects.applyEffect12(ivChildPicture);
            } else if (type == 13) {
                Effects.applyEffect13(ivChildPicture);
            } else if (type == 14) {
                Effects.applyEffect14(ivChildPicture);
            } else if (type == 15) {
                Effects.applyEffect15(ivChildPicture);
            } else if (type == 16) {
                Effects.applyEffect16(ivChildPicture);
            } else if (type == 17) {
                Effects.applyEffect17(ivChildPicture);
            } else if (type == 18) {
                Effects.applyEffect18(ivChildPicture);
            } else if (type == 19) {
                Effects.applyEffect19(ivChildPicture);
            } else if (type == 20) {
                Effects.applyEffect20(ivChildPicture);
            } else if (type == 21) {
                Effects.applyEffect21(ivChildPicture);
            } else if (type == 22) {
                Effects.applyEffect22(ivChildPicture);
            }
        }
    }

    private Bitmap getbitmap(View v) {
        // Works the same way as screenShot; it renders rl_content with all stickers, text, frame
        // and picture at the view's current pixel size.
        Bitmap bitmap_save = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        //draw the view onto the bitmap
        Canvas canvas = new Canvas(bitmap_save);
        v.draw(canvas);
        return bitmap_save;
    }

    /**
     * Writes to Pictures/<Glob.Edit_Folder_name>/yyyyMMdd_HHmmss.jpeg. Names have one-second
     * resolution, so two saves in the same second use the same file name.
     */
    private boolean saveImage(Bitmap finalBitmap) {

        Log.v("TAG", "saveImageInCache is called");

        File pictureFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File myDir = new File(pictureFileDir.getAbsolutePath() + "/" + Glob.Edit_Folder_name);
        myDir.mkdirs();

        String mImageName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File file = new File(myDir, mImageName);

        String uri = "file://" + pictureFileDir.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + mImageName;
        // The path is set before writing; onScanCompleted later overwrites it and sets
        // savedImageUri, which can happen after this method has returned.
        Glob.savedImagePath = pictureFileDir.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + mImageName;
        Log.d("cache uri=", uri);
        try {
            OutputStream stream = new FileOutputStream(file);
            // JPEG has no alpha channel, so any transparent area of the render is flattened in the
            // file.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();

            stream.close();

            //==========
            // tell the media scanner about the new file so that it is immediately available to the user.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // ================

            //==============
            MediaScannerConnection.scanFile(this,
                    new String[]{Glob.savedImagePath}, null,
                    new MediaScannerConnection.MediaScannerConnectionClient() {

                        @Override
                        public void onMediaScannerConnected() {
                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Glob.savedImagePath = path;

                            Glob.savedImageUri = uri;

                        }

                    });
            //=================

            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Could not save the picture", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Measures the frame's transparent window. The screenshot is taken on the UI thread, the scan
     * runs in the background and the picture is refitted back on the UI thread, all through the
     * shared transparentRect.
     */
    private class ImageLocationTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        Bitmap frame;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.getProgressDialog(MainActivity_Edit_land.this);
            // The frame is drawn here, on the UI thread; only its pixels are read in the background.
            frame = screenShot(ivMainPic);
            // The dialog is shown only when a picture exists, because only then does onPostExecute
            // rebuild anything.
            if (selectedView != null) {
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            calculateTransparentRectSize(frame);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (selectedView != null) {
                // The picture is rebuilt from the bitmap saved in its ViewState. deleteImageView
                // clears ivChildPicture, so addIcon creates new views fitted to the new
                // transparentRect. The button icon is set back because deleteImageView switched it
                // to the gallery icon.
                Bitmap bitmap = ((ViewState) selectedView.getTag()).bitmap;
                deleteImageView();
                addIcon(bitmap);
                ibGallery.setImageResource(R.drawable.bm_delete_frame);
            }
        }
    }

    /**
     * Passed to every StickerImageView made here; touching any sticker hides the control items of
     * all stickers listed in stickerviewId.
     */
    private DemoStickerView.OnTouchSticker onTouchSticker = new DemoStickerView.OnTouchSticker() {
        @Override
        public void onTouchedSticker() {
            removeBorder();
        }
    };
}
