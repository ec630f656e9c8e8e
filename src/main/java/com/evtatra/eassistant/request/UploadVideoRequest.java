/*
 * Builds a multipart form that uploads one MP4 file, tagged with the application's selected name,
 * the latest step id, and the latest video event's id and name. The constructor reads the video id
 * and event name from the video-event store once, so the request carries the values that were
 * current when it was created. The selected name and step id are read fresh each time the body is
 * built. Callers set the callback and the file through the chained setters before the body is
 * requested.
 */
package com.evtatra.eassistant.request;

import android.content.Context;

import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.database.dao.VideoEventDao;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadVideoRequest extends BaseRequest {

    /**
     * Content type of the file part; the part is always labelled MP4, whatever bytes the file
     * holds.
     */
    private static final MediaType videoMediaType = MediaType.parse("video/mp4");

    private Context context;
    private VideoEventDao videoEventDao;
    private TApplication application;
    private StepDao stepDao;

    private RequestCallBackListener callBackListener;

    private File videoFile;

    private String latestVideoId;
    private String latestEventName;

    public UploadVideoRequest(Context context) {
        super(context);
        this.context = context;
        // Both DAO singletons receive the same weak reference, which wraps the context passed in.
        WeakReference<Context> weakRef = new WeakReference<>(this.context);
        videoEventDao = VideoEventDao.getInstance(weakRef);
        stepDao = StepDao.getInstance(weakRef);
        application = (TApplication) context.getApplicationContext();

        // Read once here; events recorded after construction are not reflected in this request.
        latestVideoId = videoEventDao.searchLatestVideoId();
        latestEventName = videoEventDao.searchLatestEvent().getName();
    }

    public UploadVideoRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    public UploadVideoRequest setVideoFile(File videoFile) {
        this.videoFile = videoFile;
        return this;
    }

    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
        requestBodyBuilder.setType(MultipartBody.FORM);
        requestBodyBuilder.addFormDataPart("flowNo", application.getSelectedName());
        requestBodyBuilder.addFormDataPart("instructionId", stepDao.searchLatestStepId());
        // A null event name becomes an empty string, both here and in the file name below.
        requestBodyBuilder.addFormDataPart("videoName", latestEventName == null ? "" : latestEventName);
        requestBodyBuilder.addFormDataPart("id", latestVideoId);
        // The part's file name is the event name plus ".mp4"; for example, "brake" gives
        // "brake.mp4", and a null name gives just ".mp4". setVideoFile must be called before the
        // body is built.
        requestBodyBuilder.addFormDataPart("video", (latestEventName == null ? "" : latestEventName) + ".mp4",
                RequestBody.create(videoMediaType, videoFile));
        return requestBodyBuilder.build();
    }

    @Override
    public String getToken() {
        // The token is read from SpUtil on every call rather than cached on the request.
        return SpUtil.getInstance(context).getToken();
    }

    @Override
    public String getUrl() {
        return "http://api.example:9909/app/v2/uploadVideo";
    }
}
