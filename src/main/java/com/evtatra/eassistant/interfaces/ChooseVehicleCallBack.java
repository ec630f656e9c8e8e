/*
 * Callback that receives the VehicleListBean the user picked from a vehicle list.
 */
package com.evtatra.eassistant.interfaces;

import com.evtatra.eassistant.request.bean.VehicleListBean;

public interface ChooseVehicleCallBack {
    void onVehicleChosen(VehicleListBean chosenBean);
}
