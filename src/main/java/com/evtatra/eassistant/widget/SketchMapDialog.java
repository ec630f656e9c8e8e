/*
 * Dialog that shows a titled demo picture for a required photo or video. The flags only pick the
 * title; the image always comes from the photo's demoImg, loaded by Glide.
 */
package com.evtatra.eassistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtatra.eassistant.R;
import com.evtatra.eassistant.request.bean.PhotoBean;

/**
 * 示意图弹框：显示一张图片(从相册选择或拍照)或一段视频的示例图片(demoImg)
 */
public class SketchMapDialog extends Dialog {

    /**
     * @param isSelectFromAlbum true: 该图片从相册选择(如何选)；false: 该图片需拍摄(如何拍)
     * @param isVideo           true: 视频拍摄示例
     */
    public SketchMapDialog(Context context, PhotoBean photo, boolean isSelectFromAlbum, boolean isVideo) {
        super(context, R.style.KevinDialogStyle);
        // Inflated without a parent, so the layout's root layout parameters are not applied; the
        // dialog's style governs the window.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_sketch_map, null);
        setContentView(root);
        TextView titleText = (TextView) root.findViewById(R.id.tv_sketch_map_title);
        ImageView demoImage = (ImageView) root.findViewById(R.id.iv_sketch_map);
        // isVideo is checked first, so it wins when both flags are true.
        if (isVideo) {
            titleText.setText("视频拍摄示例");
        } else if (isSelectFromAlbum) {
            titleText.setText("选图示例");
        } else {
            titleText.setText("拍照示例");
        }
        // demoImg is a path on the server's image host, as VideoRandomActivity loads it.
        Glide.with(context).load("http://server.example" + photo.getDemoImg()).into(demoImage);
    }
}
