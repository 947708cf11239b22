/*
 * Robolectric tests, run with the landscape qualifier, that drive the app as a user would. A frame
 * is picked in the launcher and a photo in the picker, then the editor's photo, frame, sticker,
 * text, effect and save actions are exercised. Every test that needs the editor starts with
 * openEditor, which fills the editor field, and settle waits out the editor's delayed and
 * background work before checks. Touches are built as MotionEvents and sent to the root view, and
 * results are read from bitmaps drawn from the views. Static fields such as bmpback,
 * finalBitmapText and those of Glob carry values between activities.
 */
package sysatec.trainlocation.traintracker.trainpnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import sysatec.trainlocation.traintracker.trainpnr.Subfile.StickerImageView;
import sysatec.trainlocation.traintracker.trainpnr.Text.TextActivity;
import sysatec.trainlocation.traintracker.trainpnr.magicalappzonesplash.TokanData.Glob;
import sysatec.trainlocation.traintracker.trainpnr.utils.ImageFilePath;
import sysatec.trainlocation.traintracker.trainpnr.utils.ViewState;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class FamilyPhotoFrameTest {
    /**
     * One flat colour for the test photo, so the window checks can compare pixels exactly.
     */
    private static final int PHOTO = Color.rgb(0, 200, 80);
    // The frames' windows in their 480 x 320 assets
    private static final int[][] WINDOWS = {{40, 40, 220, 240}, {200, 60, 240, 200}};

    /**
     * Set by openEditor; each editor test works on this instance.
     */
    private MainActivity_Edit_land editor;

    // ---- the start and the frames

    @Test
    public void startPutsThePhotoInTheChosenFramesWindow() throws Exception {
        openEditor();
        // The editor's main picture must be the very bitmap object the launcher decoded.
        assertSame(FrameSelectActivity.bmpback, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivMainPic)).getDrawable()).getBitmap());
        // Frame 0, because openEditor taps the first frame in the list.
        assertWindowShowsPhoto(0, PHOTO);
    }

    @Test
    public void aDragScrollsTheFrameListAndACancelledPickStaysOnIt() {
        Activity select = Robolectric.buildActivity(FrameSelectActivity.class).setup().get();
        // Lets the list's first layout run, so its children exist before they are touched.
        idle();
        View frames = select.findViewById(R.id.hlv_frames);
        // A finger moving 100 px left scrolls the row right; because it is a drag, it must not
        // open the picker.
        drag(frames, -100, 0);
        assertTrue(frames.getScrollX() > 0);
        assertNull(shadowOf(select).getNextStartedActivity());
        // The tap finds the child where it sits after the scroll, since at() reads its place in
        // the window.
        tap(((ViewGroup) frames).getChildAt(0), 0.5f, 0.5f);
        // A cancelled pick must neither open the editor nor close the launcher.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(select).getNextStartedActivity());
        assertFalse(select.isFinishing());
    }

    @Test
    public void anotherFrameReplacesTheFrameAndRefitsThePhoto() throws Exception {
        openEditor();
        editor.findViewById(R.id.ibFrames).performClick();
        idle();
        tap(((ViewGroup) editor.findViewById(R.id.hlv_backg)).getChildAt(1), 0.5f, 0.5f);
        // Waits for the editor to refit the photo into the new frame's window.
        settle();
        assertEquals(View.GONE, editor.findViewById(R.id.hlv_backg).getVisibility());
        // Frame 1's window, at (200, 60) and 240 by 200 in asset pixels, must now show the photo.
        assertWindowShowsPhoto(1, PHOTO);
    }

    // ---- the photo

    @Test
    public void aTouchSelectsThePhotoAndADragMovesItWithItsOutline() throws Exception {
        openEditor();
        View over = overlay().getChildAt(0);
        View under = ((ViewGroup) editor.findViewById(R.id.rlIconsContainer)).getChildAt(0);
        // 0.95 of the width is x 456 on the 480-wide asset, well right of window 0 (x 40 to 260),
        // so this touch is off the photo and must not select it.
        tap(editor.findViewById(R.id.rl_content), 0.95f, 0.5f);
        assertFalse(((ViewState) over.getTag()).selectionState);
        assertEquals(View.GONE, editor.findViewById(R.id.ll_frame_opacity_seekbar).getVisibility());

        drag(over, 30, 10);
        assertTrue(((ViewState) over.getTag()).selectionState);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_frame_opacity_seekbar).getVisibility());
        // The overlay moves the full 30 px, and the photo under the frame moves with it, checked
        // here on the vertical 10.
        assertEquals(30f, over.getTranslationX(), 0.01f);
        assertEquals(10f, under.getTranslationY(), 0.01f);
    }

    @Test
    public void twoFingersScaleAndTurnThePhotoUnderTheFrameToo() throws Exception {
        openEditor();
        View over = overlay().getChildAt(0);
        float[] c = at(over, 0.5f, 0.5f);
        View root = over.getRootView();
        // The first finger goes down 40 px left of the photo's centre and the second 40 px right
        // of it: 80 px apart, side by side.
        touch(root, MotionEvent.ACTION_DOWN, c[0] - 40, c[1]);
        // A pointer-down action carries the new pointer's index in its high bits, here index 1.
        touch(root, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, c[0] - 40, c[1], c[0] + 40, c[1]);
        // twice as far apart, turned a quarter
        touch(root, MotionEvent.ACTION_MOVE, c[0], c[1] - 80, c[0], c[1] + 80);
        View under = ((ViewGroup) editor.findViewById(R.id.rlIconsContainer)).getChildAt(0);
        // The overlay and the photo under the frame must take the same scale and turn.
        for (View view : new View[]{over, under}) {
            assertEquals(2f, view.getScaleX(), 0.01f);
            assertEquals(90f, view.getRotation(), 0.01f);
        }
    }

    @Test
    public void theGalleryButtonDeletesThePhotoThenPlacesASquareCropOfANewOne() throws Exception {
        openEditor();
        // With a photo in place, the button deletes it and changes its icon; the next press opens
        // the picker.
        editor.findViewById(R.id.ibGallery).performClick();
        assertEquals(0, overlay().getChildCount());
        assertEquals(R.drawable.gallery_presed, shadowOf(((ImageView) editor.findViewById(R.id.ibGallery)).getDrawable()).getCreatedFromResId());

        // A wide picture: blue, red and blue thirds; its centred square is all red.
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                wide.setPixel(x, y, Color.RED);
            }
        }
        editor.findViewById(R.id.ibGallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // The pick answers with a file uri, and the editor is expected to respond by starting the
        // cropper.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(write(wide))));
        Intent crop = shadowOf(editor).getNextStartedActivity();
        // The cropper is only created, not shown, and whatever result it has set by then goes back
        // to the editor as the crop's answer.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        settle();

        Bitmap placed = ((ViewState) overlay().getChildAt(0).getTag()).bitmap;
        // The centred square of a 300 by 100 picture is 100 by 100 and starts at x (300 − 100) / 2
        // = 100, which is exactly the red third.
        assertEquals(100, placed.getWidth());
        assertEquals(100, placed.getHeight());
        // Points one pixel in from opposite corners must both be red, so no blue from the outer
        // thirds is in the crop.
        assertEquals(Color.RED, placed.getPixel(1, 1));
        assertEquals(Color.RED, placed.getPixel(98, 98));
        assertWindowShowsPhoto(0, Color.RED);
        // With a photo back in place, the button shows its delete icon again.
        assertEquals(R.drawable.bm_delete_frame, shadowOf(((ImageView) editor.findViewById(R.id.ibGallery)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aGalleryContentUriGivesItsFilePath() {
        // Registers the Gallery provider below under the authority gallery, so the content uri
        // resolves to it.
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        // A content uri has no path of its own; the value comes from the provider's row.
        assertEquals("/sdcard/DCIM/a.jpg", ImageFilePath.getPath(RuntimeEnvironment.getApplication(), Uri.parse("content://gallery/images/1")));
    }

    // A gallery's provider: each picture's file path is in its _data column.
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor's columns are whatever projection was asked for, and its single row holds
            // the path, so any one-column query reads the path back.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // True reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void theOpacityBarChangesThePhotosOpacity() throws Exception {
        openEditor();
        editor.findViewById(R.id.ibbrighhtness).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_frame_opacity_seekbar).getVisibility());
        ((SeekBar) editor.findViewById(R.id.sbFrameOpacity)).setProgress(40);
        // Progress 40 must give the photo under the frame an alpha of 0.4.
        assertEquals(0.4f, ((ViewGroup) editor.findViewById(R.id.rlIconsContainer)).getChildAt(0).getAlpha(), 0.001f);
    }

    // ---- stickers, text, effects, saving

    @Test
    public void aStickerIsAddedMovedResizedHiddenShownAndRemoved() throws Exception {
        openEditor();
        // addSticker opens the sticker list if needed and returns the sticker placed last in
        // rl_content.
        StickerImageView sticker = addSticker();
        ViewGroup content = editor.findViewById(R.id.rl_content);
        // A sticker's children are 0 main view, 1 border, 2 delete control and 3 scale control.
        View border = sticker.getChildAt(1);
        assertEquals(View.VISIBLE, border.getVisibility());

        int width = sticker.getWidth();
        // Dragging the scale control away from the sticker's centre grows the sticker.
        drag(sticker.getChildAt(3), 30, 30);
        assertTrue(sticker.getWidth() > width);
        // Translation is read after the resize, because the resize itself shifts the translation
        // to keep the centre still.
        float x = sticker.getTranslationX();
        drag(sticker, 40, 40);
        assertEquals(x + 40, sticker.getTranslationX(), 0.01f);
        // A tap on the content away from the sticker hides its border, and a tap on the sticker
        // shows it again.
        tap(content, 0.95f, 0.9f);
        assertEquals(View.INVISIBLE, border.getVisibility());
        tap(sticker, 0.5f, 0.5f);
        assertEquals(View.VISIBLE, border.getVisibility());

        // The delete control takes the sticker out of rl_content.
        tap(sticker.getChildAt(2), 0.5f, 0.5f);
        assertEquals(-1, content.indexOfChild(sticker));
    }

    @Test
    public void aTapShowsTheControlsOfTheTextOrStickerTapped() throws Exception {
        openEditor();
        StickerImageView text = addText();
        StickerImageView first = addSticker();
        // Drags of 150 px and 300 px spread the three apart, so each tap lands on only one of
        // them.
        drag(first, 150, 0);
        StickerImageView second = addSticker();
        drag(second, 300, 0);
        // Tapping one sticker shows its border and hides those of the others, text included.
        tap(first, 0.5f, 0.5f);
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, second.getChildAt(1).getVisibility());
        tap(text, 0.5f, 0.5f);
        assertEquals(View.VISIBLE, text.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, second.getChildAt(1).getVisibility());
    }

    @Test
    public void aCurvedTextIsAddedToThePictureAsASticker() throws Exception {
        openEditor();
        ViewGroup content = editor.findViewById(R.id.rl_content);
        int children = content.getChildCount();
        editor.findViewById(R.id.ibText).performClick();
        // A cancelled text screen must add nothing to the picture.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(children, content.getChildCount());

        editor.findViewById(R.id.ibText).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        // The text screen is built from the intent the editor sent.
        TextActivity text = Robolectric.buildActivity(TextActivity.class, request).setup().get();
        ((EditText) text.findViewById(R.id.et_text)).setText("Family");
        ((SeekBar) text.findViewById(R.id.sb_size)).setProgress(20);
        // Lets the text view lay out at its new size before it is drawn.
        idle();
        // Drawn before the curve bar moves; progress 300 then sets an angle of 120.
        Bitmap straight = drawn(text.findViewById(R.id.tv_text_art));
        ((SeekBar) text.findViewById(R.id.sb_curve)).setProgress(300);
        Bitmap curved = drawn(text.findViewById(R.id.tv_text_art));
        assertFalse(curved.sameAs(straight));
        text.findViewById(R.id.btn_done).performClick();
        assertTrue(text.isFinishing());
        // sameAs compares pixels, so the bitmap handed on is exactly what the view showed.
        assertTrue(TextActivity.finalBitmapText.sameAs(curved));

        // The text screen's result goes back to the editor, which must add a sticker showing that
        // same bitmap object.
        shadowOf(editor).receiveResult(request, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        StickerImageView sticker = (StickerImageView) content.getChildAt(content.getChildCount() - 1);
        assertSame(TextActivity.finalBitmapText, ((BitmapDrawable) ((ImageView) sticker.getMainView()).getDrawable()).getBitmap());
    }

    @Test
    public void doneWithAnEmptyTextStaysOnTheTextScreen() {
        // Built with no intent and no text typed.
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        text.findViewById(R.id.btn_done).performClick();
        assertFalse(text.isFinishing());
        assertEquals("Please write some text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void effectsShowDifferentPreviewsAndColourThePhoto() throws Exception {
        openEditor();
        editor.findViewById(R.id.ibEffects).performClick();
        idle();
        Set<Integer> previews = new HashSet<Integer>();
        for (int i = 1; i <= 23; i++) {
            // The buttons are looked up by name, effect1 to effect23.
            View button = editor.findViewById(editor.getResources().getIdentifier("effect" + i, "id", editor.getPackageName()));
            previews.add(drawn(button).getPixel(button.getWidth() / 2, button.getHeight() / 2));
        }
        // 23 distinct centre pixels mean no two previews look the same at their centres.
        assertEquals(23, previews.size());

        // effect2 must leave the photo grey, with red equal to green and green equal to blue.
        editor.findViewById(R.id.effect2).performClick();
        int grey = windowCentre();
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        editor.findViewById(R.id.effect1).performClick();
        // effect1 must give back the photo's exact colour.
        assertEquals(PHOTO, windowCentre());
        editor.findViewById(R.id.iv_effect_cross).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.effects_scroll).getVisibility());
    }

    @Test
    public void savingWritesThePictureShownAndSharesIt() throws Exception {
        openEditor();
        addSticker();
        addText();
        // A plain file where the folder should be: nothing can be written, and no share screen opens.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Glob.Edit_Folder_name);
        // The Pictures folder is made first, so only the last step of the path is blocked.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        editor.findViewById(R.id.ibNext).performClick();
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Removing the file lets the second save go through.
        assertTrue(folder.delete());

        editor.findViewById(R.id.ibNext).performClick();
        // Runs the save's posted work and the start of the share screen.
        idle();

        Bitmap shown = drawn(editor.findViewById(R.id.rl_content));
        Bitmap saved = BitmapFactory.decodeFile(Glob.savedImagePath);
        // The path must lie in a Family_Photos folder under Pictures.
        assertTrue(Glob.savedImagePath.contains("/Pictures/Family_Photos/"));
        assertEquals(shown.getWidth(), saved.getWidth());
        long difference = 0, count = 0;
        // Every 7th pixel from (2, 2) is sampled in both directions.
        for (int x = 2; x < shown.getWidth(); x += 7) {
            for (int y = 2; y < shown.getHeight(); y += 7, count++) {
                int a = shown.getPixel(x, y), b = saved.getPixel(x, y);
                difference += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
            }
        }
        // The average summed red, green and blue difference per sample must stay under 6 of a
        // possible 765, which allows small encoding changes but not a missing or moved layer.
        assertTrue(difference / count < 6);
        // no selection outline where the photo's outline was, over the frame
        View over = overlay().getChildAt(0);
        assertEquals(Color.rgb(0x7B, 0x1F, 0xA2), shown.getPixel((int) (over.getX() + over.getWidth()) - 1, (int) (over.getY() + over.getHeight() / 2)));

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // The share screen must show the very bitmap the editor saved.
        assertSame(Glob.bmpFinalSave, ((BitmapDrawable) ((ImageView) shareActivity.findViewById(R.id.iv_final)).getDrawable()).getBitmap());
        shareActivity.findViewById(R.id.btn_share).performClick();
        // The chooser carries the send intent as its EXTRA_INTENT extra.
        Intent send = shadowOf(shareActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
    }

    // ---- helpers

    // From the launcher: the first frame, then a picked picture, as the user does it.
    private void openEditor() throws Exception {
        // A 120 by 90 photo in the test colour, written as lossless PNG so the colour survives
        // exactly.
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        File file = write(photo);
        Activity select = Robolectric.buildActivity(FrameSelectActivity.class).setup().get();
        idle();
        // Tapping the first frame makes the launcher decode it and start a chooser, whose wrapped
        // intent must ask for any image.
        tap(((ViewGroup) select.findViewById(R.id.hlv_frames)).getChildAt(0), 0.5f, 0.5f);
        Intent pick = shadowOf(select).getNextStartedActivity();
        Intent asked = pick.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        // The pick answers with a file uri, which the launcher turns back into the file's path.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent edit = shadowOf(select).getNextStartedActivity();
        assertEquals(file.getPath(), edit.getStringExtra("extra_image_path"));
        // The editor is built from the launcher's intent and settled before any check.
        editor = Robolectric.buildActivity(MainActivity_Edit_land.class, edit).setup().get();
        settle();
    }

    private StickerImageView addSticker() {
        ViewGroup list = editor.findViewById(R.id.hlv_sticker);
        // The list is opened only while it is hidden, so a second call reuses it.
        if (list.getVisibility() == View.GONE) {
            editor.findViewById(R.id.ibStickers).performClick();
            idle();
        }
        // Three sticker assets are expected.
        assertEquals(3, list.getChildCount());
        tap(list.getChildAt(0), 0.5f, 0.5f);
        idle();
        ViewGroup content = editor.findViewById(R.id.rl_content);
        return (StickerImageView) content.getChildAt(content.getChildCount() - 1);
    }

    private StickerImageView addText() {
        // The text screen is skipped: the static bitmap is filled here, and an OK result with no
        // data is fed back.
        TextActivity.finalBitmapText = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        TextActivity.finalBitmapText.eraseColor(Color.YELLOW);
        editor.findViewById(R.id.ibText).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, null);
        idle();
        ViewGroup content = editor.findViewById(R.id.rl_content);
        return (StickerImageView) content.getChildAt(content.getChildCount() - 1);
    }

    private ViewGroup overlay() {
        return editor.findViewById(R.id.rlIconsContainerOverLay);
    }

    // Checks the pixels just inside each corner of the frame's window and at its centre, and one
    // outside it, on the picture as the editor draws it.
    private void assertWindowShowsPhoto(int frame, int colour) {
        View content = editor.findViewById(R.id.rl_content);
        Bitmap shown = drawn(content);
        // Scales from the 480 by 320 asset to the view. At 960 by 640 both factors are 2, and
        // window 0's near corner (40 + 0.03 × 220, 40 + 0.03 × 240) = (46.6, 47.2) lands at pixel
        // (93, 94).
        float sx = content.getWidth() / 480f, sy = content.getHeight() / 320f;
        int[] w = WINDOWS[frame];
        for (float fx : new float[]{0.03f, 0.5f, 0.97f}) {
            for (float fy : new float[]{0.03f, 0.5f, 0.97f}) {
                assertEquals(colour, shown.getPixel((int) ((w[0] + fx * w[2]) * sx), (int) ((w[1] + fy * w[3]) * sy)));
            }
        }
        // A point 10 asset pixels up and left of the window lies on the frame, so it must not be
        // the photo's colour.
        assertNotEquals(colour, shown.getPixel((int) ((w[0] - 10) * sx), (int) ((w[1] - 10) * sy)));
    }

    private int windowCentre() {
        View content = editor.findViewById(R.id.rl_content);
        int[] w = WINDOWS[0];
        // Integer halves of window 0's size give its centre: (40 + 110, 40 + 120) = (150, 160) in
        // asset pixels.
        return drawn(content).getPixel((int) ((w[0] + w[2] / 2) * content.getWidth() / 480f), (int) ((w[1] + w[3] / 2) * content.getHeight() / 320f));
    }

    private static File write(Bitmap bitmap) throws Exception {
        // Each call makes a new temporary file.
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view must be laid out, because a zero width or height would fail createBitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void idle() {
        // Runs the tasks already due on the paused main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the editor's delayed start, waits for its ImageLocationTask (tasks run one after the
    // other), then its onPostExecute.
    private static void settle() throws Exception {
        // Moves the main looper's clock on by 500 ms, running every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // An empty task queued behind the editor's, whose get() returns only after it has run.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
        // Runs onPostExecute, which is posted back to the main looper.
        idle();
    }

    // A point of a view in window coordinates, at the given fractions of its size.
    private static float[] at(View view, float fx, float fy) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Example: a view at (100, 50) sized 200 by 80 gives (200, 90) for fractions 0.5 and 0.5.
        return new float[]{location[0] + fx * view.getWidth(), location[1] + fy * view.getHeight()};
    }

    // One event to the window, with a finger at each point given.
    private static void touch(View root, int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the order of the points, starting at 0.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are zero, and both
        // precisions are 1.
        MotionEvent event = MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Sent to the root, so the normal dispatch finds the view under the fingers.
        root.dispatchTouchEvent(event);
        event.recycle();
        // Each event's follow-up work runs before the next event is sent.
        idle();
    }

    private static void tap(View view, float fx, float fy) {
        float[] p = at(view, fx, fy);
        // Down and up at the same point with no move, so it counts as a tap.
        touch(view.getRootView(), MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(view.getRootView(), MotionEvent.ACTION_UP, p[0], p[1]);
    }

    private static void drag(View view, float dx, float dy) {
        float[] p = at(view, 0.5f, 0.5f);
        View root = view.getRootView();
        touch(root, MotionEvent.ACTION_DOWN, p[0], p[1]);
        // The move is made in two steps, halfway and then to the end, before the finger lifts
        // there.
        touch(root, MotionEvent.ACTION_MOVE, p[0] + dx / 2, p[1] + dy / 2);
        touch(root, MotionEvent.ACTION_MOVE, p[0] + dx, p[1] + dy);
        touch(root, MotionEvent.ACTION_UP, p[0] + dx, p[1] + dy);
    }
}
