/*
 * Loads an image into each of five ImageViews through the Universal Image Loader singleton, one
 * for each source kind: a network URL, a local file, an app drawable resource and a bundled asset,
 * with the network image repeated in the round view.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.widget.ImageView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.app.WebServiceConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SMPRoundImageCaseFragment extends SMPBaseFragment {

    ImageView ivItem1;
    ImageView ivItem2;
    ImageView ivItem3;
    ImageView ivItem4;
    ImageView roundImageView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.smp_roundimagecase);

        // These lookups come after setLayout, since the views belong to the smp_roundimagecase
        // layout.
        ivItem1 = (ImageView) findViewById(R.id.ivItem1);
        ivItem2 = (ImageView) findViewById(R.id.ivItem2);
        ivItem3 = (ImageView) findViewById(R.id.ivItem3);
        ivItem4 = (ImageView) findViewById(R.id.ivItem4);
        roundImageView = (ImageView) findViewById(R.id.roundImageView);

        ImageLoader imageLoader = ImageLoader.getInstance();
        String url_net = "http://img4.duitang.com/uploads/item/201508/10/20150810161432_5ujhU.thumb.224_0.jpeg";
        String url_local = "file:///sdcard/epointapp/upload/20151230111541.jpg";

        // All five calls share options built by WebServiceConfig.getImageOptions around the same
        // drawable, so only the source differs between them.
        imageLoader.displayImage(url_net, ivItem1, WebServiceConfig.getImageOptions(R.drawable.img_man_head_bg));
        imageLoader.displayImage(url_local, ivItem2, WebServiceConfig.getImageOptions(R.drawable.img_man_head_bg));
        imageLoader.displayImage("drawable://" + R.mipmap.ic_launcher, ivItem3, WebServiceConfig.getImageOptions(R.drawable.img_man_head_bg));
        imageLoader.displayImage("assets://reply-heads.jpg", ivItem4, WebServiceConfig.getImageOptions(R.drawable.img_man_head_bg));


        // Gets the same network URL as ivItem1, so both views show one picture.
        imageLoader.displayImage(url_net, roundImageView, WebServiceConfig.getImageOptions(R.drawable.img_man_head_bg));
    }
}
