/*
 * Shows a grid of photo thumbnails backed by a list of LogisticsPic. A flagged entry acts as the
 * add button and starts a capture through Photograph, while any other entry opens
 * PicturePreviewActivity for result with a half-size copy of its bitmap. updatePictures swaps the
 * list both here and in ParentAdapter before redrawing.
 */
package com.evtatra.eassistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.activity.PicturePreviewActivity;
import com.evtatra.eassistant.adapter.base.ParentAdapter;
import com.evtatra.eassistant.request.bean.LogisticsPic;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.util.photo.Photograph;

import java.util.List;

public class GridViewAdapter extends ParentAdapter<LogisticsPic> {
    /**
     * Same list object as the one given to ParentAdapter; getView reads this one, so
     * updatePictures must replace both.
     */
    private List<LogisticsPic> pictures;
    private LayoutInflater inflater;
    private Context context;
    private Photograph photograph;

    public GridViewAdapter(Context context, Photograph photograph, List<LogisticsPic> pictures) {
        super(pictures);
        this.pictures = pictures;
        this.context = context;
        this.photograph = photograph;
        inflater = LayoutInflater.from(context);
    }

    public void openPicturePreview(String title, Bitmap picture,int picturePosition) {
        Intent showAlertAvatar = new Intent(context, PicturePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f,0.5f); // 缩放图片
        // Halves each side, e.g. 800x600 becomes 400x300, keeping the bitmap carried in the Intent
        // smaller.
        picture = Bitmap.createBitmap(picture,0,0,picture.getWidth(), picture.getHeight(), matrix, true);

        bundle.putParcelable("picture", picture);
        bundle.putInt("picturePosition", picturePosition);
        bundle.putBoolean("isCanDeletePhoto", true);
        // The result returns to the hosting activity's onActivityResult with request code 13001;
        // context must be an Activity for the cast below.
        showAlertAvatar.putExtras(bundle);
        ((Activity) context).startActivityForResult(showAlertAvatar, 13001);
    }

    public void updatePictures(List<LogisticsPic> pictures) {
        this.pictures = pictures;
        setLists(pictures);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PicViewHolder picViewHolder = null;
        if (convertView == null) {
            picViewHolder = new PicViewHolder();
            convertView = inflater.inflate(R.layout.item_product_pic, null);
            picViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_product_icon);
            convertView.setTag(picViewHolder);
        } else {
            picViewHolder = (PicViewHolder) convertView.getTag();
        }
        // 如果是加号图标
        if (pictures.get(position).isFlag()) {
            picViewHolder.imageView.setImageBitmap(pictures.get(position).getProductPic());
            // Listeners are set on every bind because recycled views keep the previous row's
            // listener; position is captured for this row.
            picViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photograph != null)
                        if (photograph.takePhoto != null) {
                            // The size counts this flagged entry itself, so with it plus two
                            // photos the size is 3 and capture is refused; with one photo it is 2
                            // and capture proceeds.
                            if (pictures.size() > 2) {
                                ToastUtil.show2("最多拍两张图片");
                            } else {
                                photograph.takePhoto.takePhoto();
                            }
                        }
                }
            });
        } else {
            picViewHolder.imageView.setImageBitmap(pictures.get(position).getProductPic());
            picViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPicturePreview("车辆图片", pictures.get(position).getProductPic(), position);
                }
            });
        }
        return convertView;
    }

    public class PicViewHolder {
        ImageView imageView;
    }
}
