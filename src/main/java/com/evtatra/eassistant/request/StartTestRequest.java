/*
 * Carries three vehicle fields from setVehicleInfo into a form sent as bookedVeh, vin and licPlate
 * to the vehicle-input endpoint. The stored token supplies authorization. Callers chain
 * setCallBackListener and setVehicleInfo, then call send().
 */
package com.evtatra.eassistant.request;

import android.content.Context;

import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * When test is started, send information about which car is in test.
 */
public class StartTestRequest extends BaseRequest {
    private RequestCallBackListener callBackListener;
    private String bookedVehicle;
    private String vin;
    private String licensePlate;
    private Context context;

    public StartTestRequest(Context context) {
        super(context);
        this.context = context;
    }

    public StartTestRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    /**
     * Argument order matters: all three are strings, so swapping the VIN and the plate would
     * compile and send the wrong fields.
     */
    public StartTestRequest setVehicleInfo(String bookedVehicle, String vin, String licensePlate) {
        this.bookedVehicle = bookedVehicle;
        this.vin = vin;
        this.licensePlate = licensePlate;
        return this;
    }

    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        // Values are read at build time inside send(), not when they are set.
        return new FormBody.Builder()
                .add("bookedVeh", bookedVehicle)
                .add("vin", vin)
                .add("licPlate", licensePlate)
                .build();
    }

    @Override
    public String getToken() {
        return SpUtil.getInstance(context).getToken();
    }

    @Override
    public String getUrl() {
        String url = "http://server.example:9909/app/v2/vehicleInput";
        return url;
    }
}
