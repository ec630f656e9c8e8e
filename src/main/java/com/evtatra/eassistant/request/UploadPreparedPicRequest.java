/*
 * Builds a multipart form and posts it to the upload endpoint. The form carries the selected flow
 * name, the latest stored step id, and pairs of photo name and image file. setPhotos supplies the
 * names and files as parallel arrays, and the loop pairs them by index. The step is looked up when
 * the body is built, and each file is read by OkHttp when the request is written.
 */
package com.evtatra.eassistant.request;

import android.content.Context;

import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads named photos for the latest step of the current flow.
 */
public class UploadPreparedPicRequest extends BaseRequest {
    private RequestCallBackListener callBackListener;
    private Context context;
    private TApplication application;
    private StepDao stepDao;
    private File[] photos;
    private String[] photoNames;
    /**
     * Every photo part carries this single type, whatever the file's actual contents.
     */
    private static final MediaType imageMediaType = MediaType.parse("image/jpg");

    public UploadPreparedPicRequest(Context context) {
        super(context);
        this.context = context;
        // The passed context itself is cast, so the constructor needs the TApplication instance.
        this.application = (TApplication) context;
        this.stepDao = StepDao.getInstance(new WeakReference<Context>(context));
    }

    public UploadPreparedPicRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    public UploadPreparedPicRequest setPhotos(String[] photoNames, File[] photos) {
        this.photoNames = photoNames;
        this.photos = photos;
        return this;
    }

    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        String id;
        if (stepDao.searchLatestStep() != null) {
            id = stepDao.searchLatestStep().getId();
        } else {
            id = "";
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("flowNo", application.getSelectedName());
        builder.addFormDataPart("instructionId", id);

        // Iteration follows photoNames, so photos must be at least as long. With names "front" and
        // "rear", the form gets photoName=front and a file part front.jpg, then photoName=rear and
        // rear.jpg.
        for (int i = 0; i < photoNames.length; i++) {
            builder.addFormDataPart("photoName", photoNames[i]);
            builder.addFormDataPart("photos", photoNames[i] + ".jpg",
                    RequestBody.create(imageMediaType, photos[i]));
        }
        return builder.build();
    }

    @Override
    public String getToken() {
        return SpUtil.getInstance(context).getToken();
    }

    @Override
    public String getUrl() {
        return "http://server.example:9909/app/v2/uploadPhoto";
    }
}
