/*
 * Sends profile requests for an activity and turns a picked or cropped picture into a Base64
 * upload. Each request method builds a task with a numeric id, fills its public fields and starts
 * it. The activity is cast to DownloadListener to receive the results, so the activity passed in
 * must implement that interface or every call fails at runtime. The photo path runs through three
 * methods. cropImage opens the crop screen with request code 11, handleCameraResult reads the
 * bitmap from the returned intent and encodes it, and uploadPhoto sends it.
 */
package com.quaralia.mobileoa.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.file.FileOpener;
import com.quaralia.frame.core.security.SecurityUtil;
import com.quaralia.frame.core.async.DownloadCallbacks.DownloadListener;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.request.ChangePasswordTask;
import com.quaralia.mobileoa.request.ChangeContactTask;
import com.quaralia.mobileoa.request.GetPersonalDetailTask;
import com.quaralia.mobileoa.request.UploadPhotoTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 设置个人资料照片并上传服务器
 */
public class PhotoAction extends ActionBase
{

    /**************** Constructors ****************/
    public PhotoAction(MOABaseActivity activity)
    {
        super(activity);
    }

    // ******************************************************
    // // Activity Operations
    // ******************************************************

    public void requestPersonalDetail()
    {
        // The first constructor argument differs per request in this class: 1 for details, 2 for
        // contact, 3 for password and 4 for the photo upload.
        GetPersonalDetailTask request = new GetPersonalDetailTask(1, (DownloadListener) activity);
        request.start();
    }

    public void handleCameraResult(Intent intent)
    {
        Bitmap bitmap = null;// 接收通过相机（含裁剪后）返回的头像

        // If the intent has any extras, only the "data" extra is tried. When that extra is absent,
        // bitmap stays null and nothing is uploaded. The Uri is decoded only when there are no
        // extras at all.
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            bitmap = (Bitmap) bundle.getParcelable("data");
        }
        else
        {
            Uri uri = intent.getData();
            if (uri != null)
            {
                try
                {
                    bitmap = MediaStore.Images.Media.getBitmap(
                            activity.getContentResolver(), uri);
                }
                catch (IOException e)
                {
                    // A failed read leaves bitmap null, so the upload below is skipped and the
                    // error is only printed.
                    e.printStackTrace();
                }
            }
        }

        if (bitmap != null)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting. The whole encoded image is held in memory,
            // and Base64 then makes it about a third larger.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] photoByte = baos.toByteArray();

            String photoBase64 = new String(Base64.encodeToString(photoByte, Base64.DEFAULT));

            uploadPhoto(photoBase64);

            // Recycling is fine here because the pixels were already copied into the Base64
            // string. The bitmap must not be touched after this line.
            bitmap.recycle();
        }
    }

    public void uploadPhoto(String photoString)
    {
        activity.showLoading();
        UploadPhotoTask request = new UploadPhotoTask(4, (DownloadListener) activity);
        request.contentType = ".jpg";
        request.content = photoString;
        request.start();
    }

    public void cropImage(String imageUrl)
    {
        Intent cropIntent = new Intent();
        cropIntent.setAction("com.android.camera.action.CROP");
        // The picture is cropped to a 1:1 square and scaled to 150 by 150 pixels.
        cropIntent.setDataAndType(FileOpener.getUri(new File(imageUrl)), "image/*");
        cropIntent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        cropIntent.putExtra("outputX", 150);
        cropIntent.putExtra("outputY", 150);

        cropIntent.putExtra("scale", true);
        // With return-data set, the cropped image comes back as a bitmap in the "data" extra,
        // which handleCameraResult reads first.
        cropIntent.putExtra("return-data", true);
        cropIntent.putExtra("noFaceDetection", true);

        // Request code 11 lets the activity's onActivityResult recognise this crop result.
        activity.startActivityForResult(cropIntent, 11);
    }


    public void changeContact(String contactType, String contactValue)
    {
        ChangeContactTask request = new ChangeContactTask(2, (DownloadListener) activity);
        request.contactType = contactType;
        request.contactValue = contactValue;
        request.start();
    }

    public void changePassword(String newPassword, String oldPassword)
    {
        ChangePasswordTask request = new ChangePasswordTask(3, (DownloadListener) activity);

        // The login id must already be stored under "MOA_KEY_LoginId". Both passwords are
        // encrypted with SecurityUtil before they are set on the request.
        request.loginId = ConfigStore.getValue("MOA_KEY_LoginId");
        // 加密新密码
        request.newPassword = SecurityUtil.encrypt(newPassword);
        // 加密登录密码
        request.oldPassword = SecurityUtil.encrypt(oldPassword);
        request.start();
    }


}
