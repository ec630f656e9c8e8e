/*
 * Robolectric tests of VideoRandomActivity, opened before each test with the video event of the
 * running PARKING step, as BackendTestBase's orderOfRunningStep yields it. The tests check the
 * prompt, the spoken note and the example dialog, then record through the real VideoRecordActivity
 * with a faked camera, commit, and read the result from BackendStub. They also cover a missing
 * permission, a commit with nothing recorded and the back-button dialog. The static helpers
 * record, grantCameraPermissions and storage are shared with RandomFragmentsTest and must run in
 * order: storage, then grantCameraPermissions, then record.
 */
package com.evtatra.eassistant.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.eassistant.BackendTestBase;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.request.bean.VideoEventBean;
import com.evtatra.eassistant.widget.SketchMapDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video event of the running step: its example, a recorded video and its upload. */
public class VideoRandomActivityTest extends BackendTestBase {

    /**
     * The bytes the faked camera writes; the upload test expects BackendStub to report exactly
     * VIDEO.length bytes for the event's name, so the whole file must reach the backend unchanged.
     */
    private static final byte[] VIDEO = "a few bytes of video".getBytes();

    private VideoEventBean event;
    private VideoRandomActivity activity;

    @Before
    public void openEvent() throws Exception {
        // ToastUtil shows toasts only on the thread Android names "main".
        Thread.currentThread().setName("main");
        // Runs before the activity exists so that the file record writes and the path the recorder
        // names resolve under the same root.
        storage();
        event = orderOfRunningStep("PARKING").getVideoEvent();
        // Started as TestActivity.handleOrder starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRandomActivity.class);
        intent.putExtra("videoRandomEvent", event);
        // setup() takes the activity through create, start and resume, so the views the tests read
        // are filled in before each test begins.
        activity = Robolectric.buildActivity(VideoRandomActivity.class, intent).setup().get();
    }

    /**
     * Clicks the record icon and plays VideoRecordActivity and the camera as a device does: the
     * camera writes a video to the file the intent names and answers with cameraResult; the
     * recorder's answer goes back to the event page.
     */
    public static void record(Activity host, int cameraResult) throws Exception {
        click(host.findViewById(R.id.iv_take_video_icon));
        // getNextStartedActivityForResult removes the intent it returns, so each call of record
        // gets only the intent its own click started.
        Intent toRecorder = shadowOf(host).getNextStartedActivityForResult().intent;
        VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class, toRecorder).setup().get();
        // The recorder asks for the camera as soon as it is set up; the assertion makes sure the
        // request is a video capture and not another activity.
        Intent camera = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // Only a successful recording leaves a file, so on RESULT_CANCELED nothing is written and
        // the recorder finds no video.
        if (cameraResult == Activity.RESULT_OK) {
            // The uri's file, found as file_paths.xml maps "video" onto external storage.
            Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // For an output uri whose last segment is "v.mp4", the file is <external
            // storage>/Movies/CameraDemo/v.mp4, the folder file_paths.xml maps "video" onto.
            try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                    "Movies/CameraDemo/" + uri.getLastPathSegment()))) {
                out.write(VIDEO);
            }
        }
        // The recorder must finish whatever the camera answers; the next line checks that for both
        // RESULT_OK and RESULT_CANCELED.
        shadowOf(recorder).receiveResult(camera, cameraResult, new Intent());
        assertTrue(recorder.isFinishing());
        Intent result = shadowOf(recorder).getResultIntent();
        // With no result data from the recorder, as a cancelled recording may give, no frame is
        // registered and a null intent is passed back below.
        if (result != null) {
            // The frame a device would read from the video for its cover.
            ShadowMediaMetadataRetriever.addFrame(result.getStringExtra("videoPath"), 1,
                    Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        }
        // The original request intent is passed back, so the host gets the request code it used
        // together with the recorder's result code and data.
        shadowOf(host).receiveResult(toRecorder, shadowOf(recorder).getResultCode(), result);
    }

    public static void grantCameraPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * On a device the public Movies folder lies in external storage, where file_paths.xml looks.
     */
    public static void storage() throws Exception {
        // Pointing external storage at the public directory root makes
        // Environment.getExternalStorageDirectory() in record give that same root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    }

    @Test
    public void exampleShowsAndARecordedVideoIsShownUploadedAndClosesTheEvent() throws Exception {
        // A fixed text is expected here, so this check depends on the data file's note for the
        // PARKING video event; the fragment test compares the same view with event.getNote().
        assertEquals("请录制倒车入库全过程", ((TextView) activity.findViewById(R.id.tv_take_video_prompt)).getText().toString());
        assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").stream()
                .anyMatch(log -> log.msg.endsWith(": " + event.getNote())));
        click(activity.findViewById(R.id.iv_video_example_icon));
        Dialog example = ShadowDialog.getLatestDialog();
        assertTrue(example instanceof SketchMapDialog && example.isShowing());
        example.dismiss();

        grantCameraPermissions();
        record(activity, Activity.RESULT_OK);
        Drawable cover = ((ImageView) activity.findViewById(R.id.iv_take_video)).getDrawable();
        assertTrue(cover instanceof BitmapDrawable && ((BitmapDrawable) cover).getBitmap().getWidth() == 4);

        click(activity.findViewById(R.id.btn_commit_video));
        // The toast and the upload size are read only after the activity is finishing, which comes
        // at the end of the commit.
        until(activity::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The event's name is the key BackendStub stores the upload under.
        assertEquals(VIDEO.length, BackendStub.uploadedSize(event.getName()));
    }

    @Test
    public void nothingIsRecordedWithoutPermissionsAndNothingCommittedWithoutAVideo() throws Exception {
        // No permissions have been granted yet, so the click starts the system permission request
        // instead of the recorder.
        click(activity.findViewById(R.id.iv_take_video_icon));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals("请到权限管理中打开拍摄，音频，读写权限后，重新进入页面后再次尝试！", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.btn_commit_video));
        assertEquals("请拍摄视频后，再进行上传", ShadowToast.getTextOfLatestToast());

        // A recording the user cancels in the camera brings no video either.
        grantCameraPermissions();
        record(activity, Activity.RESULT_CANCELED);
        // Reset so that the next assertion sees a toast from this click, not the identical text
        // left over from the first commit.
        ShadowToast.reset();
        click(activity.findViewById(R.id.btn_commit_video));
        assertEquals("请拍摄视频后，再进行上传", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // -1 is what uploadedSize gives for a name that was never uploaded.
        assertEquals(-1, BackendStub.uploadedSize(event.getName()));
    }

    @Test
    public void backAsksFirstAndOnlyTheConfirmClosesTheEvent() {
        pressBack(activity);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(activity.isFinishing());

        // Only the dialog's confirm button closes the activity; the back press alone left it open.
        click(ask.findViewById(R.id.btn_typical_confirm));
        assertTrue(activity.isFinishing());
    }
}
