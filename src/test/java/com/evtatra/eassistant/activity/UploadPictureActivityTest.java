/*
 * Exercises the photo screen of a vehicle test step under Robolectric against BackendStub. Each
 * test logs in with camera and storage allowed, then either opens the test screen at a step with a
 * faked phone position and follows the intent it starts, or builds the photo screen straight from
 * a JSON step. The static helpers answer the camera, crop and gallery intents the activity starts,
 * as a device would: they write a one-colour PNG where the intent asks, then deliver the result.
 * Shown pictures are checked by reading one pixel, which must carry the crop's colour. List rows
 * are fetched again through row() before every touch, because a ListView only lays out and reuses
 * views for visible positions.
 */
package com.evtatra.eassistant.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.evtatra.eassistant.BackendTestBase;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.TestScreen;
import com.evtatra.eassistant.request.bean.StepBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A step's before-test and test photos taken, shown and uploaded. */
public class UploadPictureActivityTest extends BackendTestBase {

    /**
     * The vehicle every test here starts; testScreenAt passes it to TestScreen.startNewTest.
     */
    static final String VIN = "LVTEST00000000001";

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so each test starts logged in with both permissions granted.
        logInWithCameraAllowed();
    }

    static void logInWithCameraAllowed() throws Exception {
        // ToastUtil shows toasts only on the thread Android names "main".
        Thread.currentThread().setName("main");
        login("tester", "123456");
        // Granted on the application's shadow, so the grant holds for every activity built later
        // in the same test, the photo screen included.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void closeScreen() {
        // JUnit runs @After even when the test throws, so the screen is closed whether the test
        // passed or failed.
        TestScreen.close();
    }

    /**
     * Opens the test screen at the step with this code, the phone's fix that many metres north of
     * the vehicle (its realData position as the app converts it).
     */
    static TestActivity testScreenAt(String code, int metresFromVehicle) throws Exception {
        // The raw vehicle point goes through the app's own map-location conversion, so the offset
        // below is measured from the same converted point the app uses.
        LatLng vehicle = ((TApplication) RuntimeEnvironment.getApplication()).getMapLocation()
                .convertFromGps(new LatLng(39.9087, 116.3975));
        // One degree of latitude is about 111 km, so metres divided by 111000.0 gives degrees: 20
        // m adds about 0.00018°. Only latitude moves, so the distance is due north, and the photo
        // screen then reports 20 m.
        TestScreen.fix(vehicle.latitude + metresFromVehicle / 111000.0, vehicle.longitude);
        TestActivity test = TestScreen.startNewTest(VIN);
        // Moves the backend step first, then waits for the test screen to reach it, then idles the
        // main looper so posted UI updates such as the photo icon's visibility run before the
        // caller taps.
        TestScreen.moveStandInTo(code);
        TestScreen.awaitStep(code);
        shadowOf(Looper.getMainLooper()).idle();
        return test;
    }

    /** Taps ic_take_photo on the test screen and opens the photo screen from the intent it started. */
    static ActivityController<UploadPictureActivity> openPhotos(TestActivity test) {
        click(test.findViewById(R.id.ic_take_photo));
        ShadowActivity.IntentForResult started = shadowOf(test).getNextStartedActivityForResult();
        // The tap must start the photo screen for a result with request code 14001; asserting it
        // fails early if the tap started something else.
        assertEquals(14001, started.requestCode);
        // Building from the started intent gives the photo screen exactly the extras the test
        // screen put in; setup() takes it through create, start and resume.
        return Robolectric.buildActivity(UploadPictureActivity.class, started.intent).setup();
    }

    /** Opens the photo screen for a step with these photos, as the picture statuses start it. */
    static ActivityController<UploadPictureActivity> openPhotos(String photosJson) {
        // The caller's array is spliced into the JSON as it is, so photosJson must be a valid JSON
        // array; the step always gets id S1 and isBeforePhoto 1.
        StepBean step = new Gson().fromJson("{\"id\":\"S1\",\"isBeforePhoto\":1,\"photos\":" + photosJson + "}",
                StepBean.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stepBean", step);
        bundle.putBoolean("isTesting", false);
        // Starts the screen with the "stepBean" and "isTesting" extras that the picture-status
        // path puts in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPictureActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(UploadPictureActivity.class, intent).setup();
    }

    /** The row at this position in the photo list, scrolled into view and laid out afresh. */
    static View row(UploadPictureActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lsv_picture);
        // setSelection brings the position into the visible range, and relayout creates its child
        // view now rather than at a later frame.
        list.setSelection(position);
        relayout(list);
        // getChildAt counts from the first visible row: for position 2 with first visible 1, the
        // result is child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Lays the list out again in its place, as the next frame would after a change. */
    static void relayout(View list) {
        // EXACTLY specs at the current size keep the list in its bounds while it rebuilds its
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the view holds a drawable that is not a BitmapDrawable, for
        // example before any picture is set.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Writes a one-colour PNG where the uri points: a file, or the FileProvider's photo/take/. */
    static void writePng(Uri uri, int color, int width, int height) throws Exception {
        // A file: URI is written at its own path. Any other URI, as from the FileProvider, is
        // mapped to photo/take/ under external storage by its last segment.
        File file = "file".equals(uri.getScheme()) ? new File(uri.getPath())
                : new File(Environment.getExternalStorageDirectory(), "photo/take/" + uri.getLastPathSegment());
        // The mkdirs result is ignored; if the folder can't be made, the FileOutputStream below
        // throws.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Answers the crop tool the activity started, as a device does, with a picture in this colour. */
    static void crop(Activity activity, int color) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop output is written before the result is delivered, because the activity reads
        // the file on that result. At 240x120, the later reads at pixel (5, 60) fall inside the
        // picture.
        writePng((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), color, 240, 120);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Idling lets the activity decode and show the cropped picture before the caller checks
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the camera the activity started, then the crop tool that follows. */
    static void takePhoto(Activity activity, int color) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The raw shot is gray at 480x360. The caller's colour only arrives with the crop, so a
        // shown colour proves the cropped file is displayed and not the raw shot.
        writePng((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.GRAY, 480, 360);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // No idle here: crop() idles after its own result.
        crop(activity, color);
    }

    /** Answers the gallery the activity started with a picture file, as older galleries do. */
    static void pickFromAlbum(Activity activity, String name) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A file: URI in the public Pictures folder is passed back as data. No crop is answered
        // here, so callers call crop() next.
        Uri picture = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), name));
        writePng(picture, Color.YELLOW, 240, 120);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void beforeTestPhotosAreTakenAndUploaded() throws Exception {
        TestActivity test = testScreenAt("PHOTO_BEFORE", 20);
        ActivityController<UploadPictureActivity> controller = openPhotos(test);
        UploadPictureActivity upload = controller.get();
        // The 20 m in the text is the offset given to testScreenAt.
        assertEquals("您与车距离应在150米内，目前距离：20米",
                ((TextView) upload.findViewById(R.id.tv_distance)).getText().toString());

        click(upload.findViewById(R.id.btn_upload));
        // Uploading with no pictures only raises the empty-picture toast.
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());

        click(row(upload, 0).findViewById(R.id.ic_picture));
        takePhoto(upload, Color.BLUE);
        // Row 1's picture comes through PictureComposeActivityTest.compose, using this same
        // controller.
        PictureComposeActivityTest.compose(controller, 1, "80", "1200");
        click(row(upload, 2).findViewById(R.id.ic_picture));
        pickFromAlbum(upload, "license.png");
        // The gallery result makes the activity start a crop, which is answered separately here.
        crop(upload, Color.GREEN);
        assertEquals(Color.BLUE, shown((ImageView) row(upload, 0).findViewById(R.id.ic_picture)).getPixel(5, 60));
        assertEquals(Color.GREEN, shown((ImageView) row(upload, 2).findViewById(R.id.ic_picture)).getPixel(5, 60));

        click(upload.findViewById(R.id.btn_upload));
        // The upload runs asynchronously, so the test polls until the screen finishes.
        until(upload::isFinishing);

        // BackendStub keeps the uploads by photo name, so each expected name must have received
        // bytes.
        assertTrue(BackendStub.uploadedSize("车辆正面") > 0);
        assertTrue(BackendStub.uploadedSize("仪表里程SOC") > 0);
        assertTrue(BackendStub.uploadedSize("行驶证") > 0);
        // State 3 is checked on both sides: in the backend's step record and in the test screen's
        // latest step.
        assertEquals(3, TestScreen.standInStep().getInt("state"));
        assertEquals(3, TestScreen.latestStep().getState());
        // PreparedPictureHasUploadedStatus: the start button back, the photo icon gone.
        assertEquals(View.VISIBLE, test.findViewById(R.id.btn_complete_order).getVisibility());
        assertEquals(View.GONE, test.findViewById(R.id.ic_take_photo).getVisibility());
    }

    @Test
    public void testPhotosAreUploadedAndReportedToTheTestScreen() throws Exception {
        TestActivity test = testScreenAt("CHG_PHOTO", 20);
        click(test.findViewById(R.id.btn_complete_order));
        // The step must reach state 2 on the test screen before its photo icon is tapped.
        until(() -> TestScreen.latestStep().getState() == 2);
        click(test.findViewById(R.id.ic_take_photo));
        Intent started = shadowOf(test).getNextStartedActivityForResult().intent;
        UploadPictureActivity upload = Robolectric.buildActivity(UploadPictureActivity.class, started).setup().get();

        click(row(upload, 0).findViewById(R.id.ic_picture));
        takePhoto(upload, Color.BLUE);
        click(upload.findViewById(R.id.btn_upload));
        until(upload::isFinishing);
        // The photo screen must finish with result code 14002.
        assertEquals(14002, shadowOf(upload).getResultCode());
        // Controllers built apart are not linked by Robolectric, so the result is handed to the
        // test screen by hand.
        shadowOf(test).receiveResult(started, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());

        assertTrue(BackendStub.uploadedSize("充电口") > 0);
        // TestingPictureHasUploadedStatus, then the hand-ended step's end status.
        assertEquals("结束当前步骤", ((TextView) test.findViewById(R.id.btn_complete_order)).getText().toString());
        assertEquals(View.GONE, test.findViewById(R.id.ic_take_photo).getVisibility());
    }

    @Test
    public void outsideTheDistanceRowsRefuseWithTheDistanceText() throws Exception {
        UploadPictureActivity upload = openPhotos(testScreenAt("PHOTO_BEFORE", 400)).get();

        assertEquals("您与车距离应在150米内，目前距离：400米",
                ((TextView) upload.findViewById(R.id.tv_distance)).getText().toString());
        click(row(upload, 0).findViewById(R.id.ic_picture));
        assertEquals("请确保终端在线，并保持您与车的距离在150米之内", ShadowToast.getTextOfLatestToast());
        // A refused tap must not start the camera; only the action of the next started intent is
        // compared.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(upload).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void previewReplacesAnAlbumPictureFromTheAlbumAndAPhotoWithANewOne() throws Exception {
        // Row 0 is a gallery row (code SELECT_FROM_ALBUM_1) and row 1 a camera row, so the
        // preview's reselect takes a different path for each.
        ActivityController<UploadPictureActivity> controller = openPhotos(
                "[{\"name\":\"行驶证\",\"code\":\"SELECT_FROM_ALBUM_1\",\"demoImg\":\"/demo/license.jpg\"},"
                + "{\"name\":\"车辆正面\",\"code\":\"FRONT_PHOTO_\",\"demoImg\":\"\"}]");
        UploadPictureActivity upload = controller.get();
        click(row(upload, 0).findViewById(R.id.ic_picture));
        pickFromAlbum(upload, "first.png");
        crop(upload, Color.GREEN);
        click(row(upload, 1).findViewById(R.id.ic_picture));
        takePhoto(upload, Color.BLUE);

        PicturePreviewActivity preview = preview(controller, 0);
        assertEquals("行驶证", ((TextView) preview.findViewById(R.id.tv_preview_title)).getText().toString());
        // The delete button is hidden in this preview.
        assertEquals(View.GONE, preview.findViewById(R.id.btn_preview_delete).getVisibility());
        click(preview.findViewById(R.id.btn_preview_reselect));
        // Reselect on a gallery row starts the gallery again, and its result leads to a crop.
        pickFromAlbum(preview, "second.png");
        crop(preview, Color.YELLOW);
        back(controller, preview);
        assertEquals(Color.YELLOW, shown((ImageView) row(upload, 0).findViewById(R.id.ic_picture)).getPixel(5, 60));

        preview = preview(controller, 1);
        click(preview.findViewById(R.id.btn_preview_reselect));
        // Reselect on a camera row starts the camera again instead.
        takePhoto(preview, Color.RED);
        back(controller, preview);
        assertEquals(Color.RED, shown((ImageView) row(upload, 1).findViewById(R.id.ic_picture)).getPixel(5, 60));
    }

    /** Taps the row's picture and opens the preview it starts, the photo screen paused behind it. */
    private static PicturePreviewActivity preview(ActivityController<UploadPictureActivity> controller, int position) {
        // The preview must be started with request code 13001.
        return open(controller, row(controller.get(), position).findViewById(R.id.ic_picture), 13001,
                PicturePreviewActivity.class).get();
    }

    /** Taps the view and opens the screen it started for this request code, the tapped one paused behind it. */
    static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> from, View view,
                                                           int requestCode, Class<T> type) {
        click(view);
        ShadowActivity.IntentForResult started = shadowOf(from.get()).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Pausing mirrors a screen going behind a new one; back() resumes it after the result.
        from.pause();
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    /** Hands the finished screen's result back to the paused one that started it, which comes to the front again. */
    static void back(ActivityController<? extends Activity> controller, Activity finished) {
        // A result is only handed back once the screen has finished.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent serves as the request, since it was built from the
        // intent the opener started.
        shadowOf(controller.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        controller.resume();
    }

    @Test
    public void guideIconsOpenTheExamplePicture() throws Exception {
        UploadPictureActivity upload = openPhotos("[{\"name\":\"车辆正面\",\"code\":\"FRONT_PHOTO_\",\"demoImg\":\"/demo/front.jpg\"},"
                + "{\"name\":\"行驶证\",\"code\":\"SELECT_FROM_ALBUM_1\",\"demoImg\":\"/demo/license.jpg\"},"
                + "{\"name\":\"车辆侧面\",\"code\":\"SIDE_PHOTO_\",\"demoImg\":\"\"}]").get();

        click(row(upload, 0).findViewById(R.id.ic_picture_operate_guide));
        // A camera row's guide opens the dialog with the photo-example title.
        assertEquals("拍照示例", exampleTitle());
        // The example picture comes from the stand-in's image host.
        ImageView example = ShadowDialog.getLatestDialog().findViewById(R.id.iv_sketch_map);
        // Glide loads the example from the backend's image host asynchronously, so the test polls
        // for a drawable.
        until(() -> example.getDrawable() != null);
        // 160x120 at the stand-in, fitted to the view's width (Robolectric draws no scaled pixels).
        Bitmap picture = ((GlideBitmapDrawable) example.getDrawable()).getBitmap();
        // Cross-multiplying checks a 160:120 ratio without division rounding: a 320x240 bitmap
        // gives 320*120 = 38400 = 240*160.
        assertEquals(picture.getWidth() * 120, picture.getHeight() * 160);
        click(row(upload, 1).findViewById(R.id.ic_picture_operate_guide));
        // A gallery row's guide shows the picture-example title instead.
        assertEquals("选图示例", exampleTitle());
        click(row(upload, 2).findViewById(R.id.ic_picture_operate_guide));
        // An empty demoImg opens no dialog, only a toast.
        assertEquals("暂无示意图", ShadowToast.getTextOfLatestToast());
    }

    private static String exampleTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sketch_map_title)).getText().toString();
    }
}
