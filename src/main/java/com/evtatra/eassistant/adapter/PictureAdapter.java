/*
 * Binds the photo upload rows hosted by UploadPictureActivity. Each row shows a PhotoBean's name
 * and bitmap, a guide link that opens SketchMapDialog, and a picture whose tap depends on whether
 * a photo exists and on substrings of its code. SOC and battery-capacity codes open
 * PictureComposeActivity, album codes preview or pick from the album, and the rest preview or take
 * a photo. New captures are gated on distance values from TApplication, and picks record the row
 * position in the activity. Results come back to the host under request codes 12001 and 13001.
 */
package com.evtatra.eassistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.activity.PictureComposeActivity;
import com.evtatra.eassistant.activity.PicturePreviewActivity;
import com.evtatra.eassistant.activity.UploadPictureActivity;
import com.evtatra.eassistant.adapter.base.ParentAdapter;
import com.evtatra.eassistant.request.bean.PhotoBean;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.util.photo.Photograph;
import com.evtatra.eassistant.widget.SketchMapDialog;

import java.util.List;

public class PictureAdapter extends ParentAdapter<PhotoBean> {

    private List<PhotoBean> photos;
    private Context context;
    private LayoutInflater inflater;
    private Photograph photograph;
    /**
     * Source of getDistance and getEffectiveDistance for the capture check.
     */
    private TApplication app;

    public PictureAdapter(Context context, Photograph photograph, List<PhotoBean> photos) {
        super(photos);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.photos = photos;
        this.photograph = photograph;
        // The context must be an UploadPictureActivity, or construction fails with
        // ClassCastException; the same cast is used later for setSelectIndex.
        this.app = (TApplication) ((UploadPictureActivity) context).getApplication();

    }

    /**
     * Redraws rows from the current photos list; this class never replaces that list, so changes
     * must be made to the same list object.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void openComposeActivity(int position, boolean isCheck) {
        Intent composeActivity = new Intent(context, PictureComposeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("picPosition", position);
        // isCheck travels under the key "batteryCapacity": true for battery-capacity codes, false
        // for SOC codes.
        bundle.putBoolean("batteryCapacity", isCheck);
        bundle.putString("picTitle", photos.get(position).getName());
        composeActivity.putExtras(bundle);
        ((Activity) context).startActivityForResult(composeActivity, 12001);
    }

    public void openPicturePreview(String title, Bitmap picture, int picturePosition, boolean isFromAlbum) {
        Intent showAlertAvatar = new Intent(context, PicturePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);

        Matrix matrix = new Matrix();
        matrix.setScale(0.5f,0.5f); // 缩放图片
        // Halves both sides, e.g. 1200x900 becomes 600x450, so the Intent carries a smaller
        // bitmap; isFromAlbum travels as "isSelectPicFromAlbum".
        picture = Bitmap.createBitmap(picture,0,0,picture.getWidth(), picture.getHeight(), matrix, true);
        bundle.putParcelable("picture", picture);
        bundle.putInt("picturePosition", picturePosition);
        bundle.putBoolean("isSelectPicFromAlbum", isFromAlbum);
        // The result returns to the host with request code 13001, the same code GridViewAdapter
        // uses.
        showAlertAvatar.putExtras(bundle);
        ((Activity) context).startActivityForResult(showAlertAvatar, 13001);


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pictures, null);
            viewHolder.promptText = (TextView) convertView.findViewById(R.id.tv_vehicle_picture_prompt);
            viewHolder.guideText = (TextView) convertView.findViewById(R.id.tv_operate_guide);
            viewHolder.pictureView = (ImageView) convertView.findViewById(R.id.ic_picture);
            viewHolder.operateGuideLayout = (RelativeLayout) convertView.findViewById(R.id.ic_picture_operate_guide);
            viewHolder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.ic_picture_detail);
            viewHolder.photoContainer = (RelativeLayout) convertView.findViewById(R.id.rl_photo_container);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text, bitmap and both click listeners are reset on every bind because rows are recycled;
        // getCode must be non-null since every branch calls contains on it.
        viewHolder.promptText.setText(photos.get(position).getName());
        viewHolder.pictureView.setImageBitmap(photos.get(position).getPicture());
        // 从相册选择的图片

        if(photos.get(position).getCode().contains("SELECT_FROM_ALBUM_")){
            // Album rows always offer the dialog in album mode, without checking for a demo image.
            viewHolder.guideText.setText("如何选？");
            viewHolder.operateGuideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SketchMapDialog showAlertAvatar = new SketchMapDialog(
                            context, photos.get(position), true,false);
                    showAlertAvatar.show();
                }
            });
        } else{
            viewHolder.guideText.setText("如何拍？");
            viewHolder.operateGuideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Other rows open the dialog only when a demo image is set; null or empty
                    // shows the "no sketch" toast instead.
                    if (!TextUtils.isEmpty(photos.get(position).getDemoImg())) {
                        SketchMapDialog showAlertAvatar = new SketchMapDialog(
                                context, photos.get(position), false,false);
                        showAlertAvatar.show();
                    } else {
                        ToastUtil.show2("暂无示意图");
                    }
                }
            });
        }


        // A row that already has a photo opens it for viewing or editing and skips the distance
        // check below.
        if (photos.get(position).isHasPicture()) {
            viewHolder.pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是不是SOC图片
                    if (photos.get(position).getCode().contains("COMPLEX_MIL_SOC_")) {
                        // Codes are matched with contains, not as prefixes, and in this order: a
                        // code holding both "COMPLEX_MIL_SOC_" and "SELECT_FROM_ALBUM_" takes the
                        // SOC branch.
                        openComposeActivity(position, false);

                    }
                    // 判断是否是“表示电池容量”的图片
                    else if (photos.get(position).getCode().contains("INPUT_BATTERY_CAPACITY_")) {

                        openComposeActivity(position, true);

                    } else if (photos.get(position).getCode().contains("SELECT_FROM_ALBUM_")) {

                        // Album photos are previewed with isFromAlbum true, and photos with any
                        // other code are previewed with false.
                        openPicturePreview( photos.get(position).getName(), photos.get(position)
                                .getPicture(), position, true);
                    } else {
                        openPicturePreview( photos.get(position).getName(), photos.get(position)
                                .getPicture(), position, false);
                    }

                }
            });
        } else {
            viewHolder.pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // New captures are refused while getDistance is greater than getEffectiveDistance;
                    // equal values pass. The toast presents getEffectiveDistance as the limit in metres.
                    if(app.getDistance() > app.getEffectiveDistance()){
                        ToastUtil.show2("请确保终端在线，并保持您与车的距离在"+app.getEffectiveDistance()+"米之内");
                    }else{
                        // 判断是否是SOC图片
                        if (photos.get(position).getCode().contains("COMPLEX_MIL_SOC_")) {
                            openComposeActivity(position, false);

                        } // 判断是否是“表示电池容量”的图片
                        else if (photos.get(position).getCode().contains("INPUT_BATTERY_CAPACITY_")) {

                            openComposeActivity(position, true);

                        } else if (photos.get(position).getCode().contains("SELECT_FROM_ALBUM_")) {
                            // 打开相册
                            photograph.albumLauncher.launch();

                            // 记录当前图片的位置
                            UploadPictureActivity activity = (UploadPictureActivity) context;
                            // Hands the tapped position to the activity after the album launch
                            // call; the same happens after takePhoto below.
                            activity.setSelectIndex(position);
                        } else {
                            // 打开拍照界面
                            photograph.takePhoto.takePhoto();
                            // 记录当前图片的位置
                            UploadPictureActivity activity = (UploadPictureActivity) context;
                            activity.setSelectIndex(position);
                        }

                    }





                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView promptText;
        private ImageView pictureView;
        private TextView guideText;
        private RelativeLayout operateGuideLayout;
        private RelativeLayout detailLayout;
        private RelativeLayout photoContainer;
    }
}
