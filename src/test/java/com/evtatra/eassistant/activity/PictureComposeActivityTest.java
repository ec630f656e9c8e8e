/*
 * Tests the screen that builds an SOC/mileage or battery-capacity picture for one photo row of the
 * upload screen. The upload screen is opened and driven with helpers from
 * UploadPictureActivityTest. A row's picture icon opens the compose screen, and its grid tiles
 * take photos. Save checks the typed values, composes the picture and returns it to the row. The
 * composed bitmap's size and pixel colors show how the photos were joined: two photos stack into
 * one picture, while a single photo keeps its crop's size. TestScreen is closed after each test.
 */
package com.evtatra.eassistant.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.eassistant.BackendTestBase;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.TestScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.evtatra.eassistant.activity.UploadPictureActivityTest.back;
import static com.evtatra.eassistant.activity.UploadPictureActivityTest.logInWithCameraAllowed;
import static com.evtatra.eassistant.activity.UploadPictureActivityTest.open;
import static com.evtatra.eassistant.activity.UploadPictureActivityTest.openPhotos;
import static com.evtatra.eassistant.activity.UploadPictureActivityTest.relayout;
import static com.evtatra.eassistant.activity.UploadPictureActivityTest.row;
import static com.evtatra.eassistant.activity.UploadPictureActivityTest.shown;
import static com.evtatra.eassistant.activity.UploadPictureActivityTest.takePhoto;
import static com.evtatra.eassistant.activity.UploadPictureActivityTest.testScreenAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The SOC/mileage (or battery capacity) picture composed from two photos and sent. */
public class PictureComposeActivityTest extends BackendTestBase {

    @Before
    public void logIn() throws Exception {
        // Every test needs a logged-in user who can use the camera before the upload screen can
        // take photos.
        logInWithCameraAllowed();
    }

    @After
    public void closeScreen() {
        // Closes whatever TestScreen opened for this test before the next test starts.
        TestScreen.close();
    }

    /** Taps the photo row and opens the compose screen from the intent it started. */
    private static PictureComposeActivity openCompose(ActivityController<UploadPictureActivity> upload, int position) {
        return composeController(upload, position).get();
    }

    private static ActivityController<PictureComposeActivity> composeController(
            ActivityController<UploadPictureActivity> upload, int position) {
        // Taps the row's picture icon and builds the activity it started with request code 12001.
        // It is returned as a controller so callers can drive that activity's lifecycle.
        return open(upload, row(upload.get(), position).findViewById(R.id.ic_picture), 12001,
                PictureComposeActivity.class);
    }

    /** Taps the tile and opens the preview it starts, the compose screen paused behind it. */
    private static PicturePreviewActivity preview(ActivityController<PictureComposeActivity> compose, int position) {
        // Same pattern with request code 13001 for the preview; the compose controller stays
        // paused behind it.
        return open(compose, tile(compose.get(), position), 13001, PicturePreviewActivity.class).get();
    }

    private static View tile(PictureComposeActivity compose, int position) {
        GridView grid = compose.findViewById(R.id.gridView);
        // A GridView places its children only on a layout pass. relayout forces one so that
        // getChildAt finds the tile, including tiles added after a photo.
        relayout(grid);
        return grid.getChildAt(position).findViewById(R.id.iv_product_icon);
    }

    private static void type(PictureComposeActivity compose, String soc, String mileage) {
        ((EditText) compose.findViewById(R.id.et_soc)).setText(soc);
        ((EditText) compose.findViewById(R.id.et_mileage)).setText(mileage);
    }

    /** Fills the compose row at this position with two photos and the typed values, as a tester does. */
    static void compose(ActivityController<UploadPictureActivity> controller, int position, String soc,
                        String mileage) throws Exception {
        PictureComposeActivity compose = openCompose(controller, position);
        // Tile 0 takes the first photo; tile 1 then offers the second, and each tap opens the
        // camera.
        click(tile(compose, 0));
        takePhoto(compose, Color.BLUE);
        click(tile(compose, 1));
        takePhoto(compose, Color.GREEN);
        type(compose, soc, mileage);
        click(compose.findViewById(R.id.tv_save));
        // Saving finishes the screen asynchronously, so the helper waits before back hands the
        // result to the upload screen.
        until(compose::isFinishing);
        back(controller, compose);
    }

    @Test
    public void composedPictureIsSentAndReturnedToItsRow() throws Exception {
        // The flow is placed at PHOTO_BEFORE. Row 1 is the mileage/SOC row whose title is checked
        // below, and the battery field stays hidden for it.
        ActivityController<UploadPictureActivity> controller = openPhotos(testScreenAt("PHOTO_BEFORE", 20));
        PictureComposeActivity compose = openCompose(controller, 1);
        assertEquals("仪表里程SOC", ((TextView) compose.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, compose.findViewById(R.id.ll_battery_capacity).getVisibility());

        click(tile(compose, 0));
        takePhoto(compose, Color.BLUE);
        click(tile(compose, 1));
        takePhoto(compose, Color.GREEN);
        // The letter O in 12O0 makes the mileage non-numeric, so save is refused with a toast and
        // the screen stays open.
        type(compose, "80", "12O0");
        click(compose.findViewById(R.id.tv_save));
        assertEquals("里程只能填写纯数字", ShadowToast.getTextOfLatestToast());
        type(compose, "80", "1200");
        click(compose.findViewById(R.id.tv_save));
        until(compose::isFinishing);
        // 12002 is the result code the compose screen returns to the upload row on success.
        assertEquals(12002, shadowOf(compose).getResultCode());
        back(controller, compose);

        // The two 240x120 crops joined, the later one on top (Robolectric's canvas draws no text).
        Bitmap composed = shown((ImageView) row(controller.get(), 1).findViewById(R.id.ic_picture));
        assertEquals(240, composed.getWidth());
        assertEquals(240, composed.getHeight());
        // Pixel (120, 60) lies in the top half and (120, 180) in the bottom half. GREEN, the
        // second photo, is the one on top.
        assertEquals(Color.GREEN, composed.getPixel(120, 60));
        assertEquals(Color.BLUE, composed.getPixel(120, 180));
    }

    @Test
    public void aOnePhotoRowAfterATwoPhotoRowIsNotJoinedWithTheAddTileAndAComposedRowReopensFarAway()
            throws Exception {
        orderOfRunningStep("PHOTO_BEFORE");
        // The upload screen is opened with two rows given as JSON: a mileage/SOC row and a
        // battery-capacity row.
        ActivityController<UploadPictureActivity> controller = openPhotos(
                "[{\"name\":\"仪表里程SOC\",\"code\":\"COMPLEX_MIL_SOC_1\",\"demoImg\":\"\"},"
                + "{\"name\":\"电池容量\",\"code\":\"INPUT_BATTERY_CAPACITY_1\",\"demoImg\":\"\"}]");
        compose(controller, 0, "80", "1200");
        PictureComposeActivity compose = openCompose(controller, 1);
        click(tile(compose, 0));
        // With one photo taken, the grid's second tile is the add tile, and it must not become
        // part of the picture.
        takePhoto(compose, Color.BLUE);
        ((EditText) compose.findViewById(R.id.et_battery_capacity)).setText("60");
        click(compose.findViewById(R.id.tv_save));
        until(compose::isFinishing);
        back(controller, compose);
        // One photo is only written on: the picture keeps the crop's size.
        assertEquals(120, shown((ImageView) row(controller.get(), 1).findViewById(R.id.ic_picture)).getHeight());

        // A row that has its picture opens again without the distance check, with its two photos,
        // which are joined again.
        TApplication app = (TApplication) RuntimeEnvironment.getApplication();
        app.setEffectiveDistance(150);
        // 400 exceeds the effective distance of 150, so row 0 can open only because a row with a
        // picture skips the check.
        app.setDistance(400);
        compose = openCompose(controller, 0);
        assertEquals(2, ((GridView) compose.findViewById(R.id.gridView)).getAdapter().getCount());
        click(compose.findViewById(R.id.tv_save));
        // Saving with no new photo joins the two stored photos again: the first overlay is 240
        // high, as after the first compose.
        assertEquals(240, app.getOverlayBitmaps().get(0).getHeight());
    }

    @Test
    public void saveRefusesNoPhotoAWrongSocAndAMissingCapacity() throws Exception {
        PictureComposeActivity compose = openCompose(openPhotos(
                "[{\"name\":\"电池容量\",\"code\":\"INPUT_BATTERY_CAPACITY_1\",\"demoImg\":\"\"}]"), 0);
        // A lone battery-capacity row shows the capacity field, which save then requires.
        assertEquals(View.VISIBLE, compose.findViewById(R.id.ll_battery_capacity).getVisibility());

        // The checks run in order: photo, SOC present, SOC in range, then capacity. Each refusal
        // toasts and keeps the screen open; 101 is refused while 80 passes.
        click(compose.findViewById(R.id.tv_save));
        assertEquals("请拍摄图片后再提交", ShadowToast.getTextOfLatestToast());
        click(tile(compose, 0));
        takePhoto(compose, Color.BLUE);
        type(compose, "", "1200");
        click(compose.findViewById(R.id.tv_save));
        assertEquals("请填写SOC值", ShadowToast.getTextOfLatestToast());
        type(compose, "101", "1200");
        click(compose.findViewById(R.id.tv_save));
        assertEquals("请填写正确的SOC值", ShadowToast.getTextOfLatestToast());
        type(compose, "80", "1200");
        click(compose.findViewById(R.id.tv_save));
        assertEquals("请填写额定电容值", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());
    }

    @Test
    public void aTilesPreviewRetakesItOrDeletesItBringingBackTheAddTileAndTheOtherIsNotJoined() throws Exception {
        ActivityController<PictureComposeActivity> controller = composeController(openPhotos(
                "[{\"name\":\"仪表里程SOC\",\"code\":\"COMPLEX_MIL_SOC_1\",\"demoImg\":\"\"}]"), 0);
        // The controller is kept so the previews below can pause the compose screen and bring it
        // back.
        PictureComposeActivity compose = controller.get();
        click(tile(compose, 0));
        takePhoto(compose, Color.BLUE);
        click(tile(compose, 1));
        takePhoto(compose, Color.GREEN);

        PicturePreviewActivity preview = preview(controller, 0);
        // The delete button shows for a tile that holds a taken photo.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.btn_preview_delete).getVisibility());
        click(preview.findViewById(R.id.btn_preview_reselect));
        takePhoto(preview, Color.RED);
        back(controller, preview);
        // The retaken red photo replaces tile 0; pixel (5, 60) lies inside its crop.
        assertEquals(Color.RED, shown((ImageView) tile(compose, 0)).getPixel(5, 60));

        preview = preview(controller, 0);
        click(preview.findViewById(R.id.btn_preview_delete));
        back(controller, preview);
        // Deleting tile 0 leaves the green photo and brings back the add tile. The grid again has
        // two entries, and tile 1 opens the camera.
        assertEquals(2, ((GridView) compose.findViewById(R.id.gridView)).getAdapter().getCount());
        click(tile(compose, 1));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(compose).getNextStartedActivity().getAction());
        type(compose, "80", "1200");
        click(compose.findViewById(R.id.tv_save));

        // One photo is only written on: the overlay keeps the crop's size.
        Bitmap overlay = ((TApplication) RuntimeEnvironment.getApplication()).getOverlayBitmaps().get(0);
        assertEquals(120, overlay.getHeight());
    }
}
