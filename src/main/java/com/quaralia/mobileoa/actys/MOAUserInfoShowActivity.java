/*
 * Shows the current user's profile: head photo, mobile, office, home, email and device id, each in
 * a tappable row. onCreate wires every row to onClick and asks PhotoAction for the personal
 * detail. Replies arrive in refresh, where task 1 fills the text fields and task 4 confirms a new
 * photo. Contact and password rows open MOAUserInfoSetActivity with request code 5, and a
 * successful return requests the detail again. The photo row offers camera or gallery, and
 * onActivityResult turns the result into a file path for PhotoAction.cropImage; request 11 instead
 * passes its data to handleCameraResult.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.R;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.frame.core.utils.MessageReadHelper;
import com.quaralia.frame.core.utils.PhotoSelector;
import com.quaralia.mobileoa.action.MOAPhotoPickerAction;
import com.quaralia.mobileoa.action.PhotoAction;
import com.quaralia.mobileoa.action.RequestUtil;
import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MOAUserInfoShowActivity extends MOABaseActivity implements View.OnClickListener,
    ActionSheetDialog.ActionSheetItemListener, DownloadCallbacks.DownloadListener {

    @InjectView(R.id.userset_headImageView)
    RoundedImageView headimg;

    @InjectView(R.id.lin_userset_headimg)
    LinearLayout linheadimg;

    @InjectView(R.id.lin_userset_mobile)
    LinearLayout linMobile;

    @InjectView(R.id.lin_userset_office)
    LinearLayout linOffice;

    @InjectView(R.id.lin_userset_home)
    LinearLayout linHome;

    @InjectView(R.id.lin_userset_email)
    LinearLayout linEmail;

    @InjectView(R.id.lin_userset_password)
    LinearLayout linPassword;

    @InjectView(R.id.lin_userset_deviceid)
    LinearLayout linDeviceId;

    @InjectView(R.id.tv_userset_mobile)
    TextView tvMobile;

    @InjectView(R.id.tv_userset_office)
    TextView tvOffice;

    @InjectView(R.id.tv_userset_email)
    TextView tvEmail;

    @InjectView(R.id.tv_userset_home)
    TextView tvHome;

    @InjectView(R.id.tv_userset_deviceid)
    TextView tvDevieId;

    /**
     * Request code 5 is matched in onActivityResult, which reloads the profile when the edit
     * screen returns RESULT_OK.
     */
    private void startSetActivity(String Type, String value) {
        Intent fIntent = new Intent(getActivity(), MOAUserInfoSetActivity.class);
        fIntent.putExtra("type", Type);
        fIntent.putExtra("value", value);
        startActivityForResult(fIntent, 5);
    }

    /**
     * Filled from the task 1 reply. It only decides whether the default image is shown, because
     * displayPhoto takes its URL from RequestUtil instead.
     */
    String HeadImgUrl = "";

    ImageLoader imageLoader;

    PhotoAction moaUserSetAction;

    PhotoSelector photoSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The action-sheet theme is applied before setLayout, since a theme must be set before the
        // content views are created to affect them.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        imageLoader = ImageLoader.getInstance();
        setLayout(R.layout.moa_userset_layout);
        getNbBar().setNBTitle("");
        moaUserSetAction = new PhotoAction(this);
        photoSelector = new PhotoSelector();
        linEmail.setOnClickListener(this);
        linheadimg.setOnClickListener(this);
        linHome.setOnClickListener(this);
        linMobile.setOnClickListener(this);
        linOffice.setOnClickListener(this);
        linPassword.setOnClickListener(this);
        linDeviceId.setOnClickListener(this);
        // The loading indicator is cleared in refresh, which hideLoading calls for every reply.
        showLoading();
        moaUserSetAction.requestPersonalDetail();

        // The device id comes from the local device, not from the server reply.
        tvDevieId.setText(MessageReadHelper.getDeviceId(getApplication()));
    }

    @Override
    public void onClick(View view) {
        String Type = "";
        String value = "";

        // Rows are matched by identity. Each contact row passes its current text as the value to
        // prefill, while the password row passes "" so nothing is prefilled.
        if (view == linEmail) {
            Type = "email";
            value = tvEmail.getText().toString();
            startSetActivity(Type, value);
        } else if (view == linheadimg) {

            // Item order matters: onItemClick treats position 0 as camera and position 1 as
            // gallery.
            String HeadImgAction[] = { "拍照", "从相册读取" };
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
            actionSheetDialog.setTitle("");
            actionSheetDialog.setItems(HeadImgAction);
            actionSheetDialog.setItemClickListener(this);
            actionSheetDialog.setCancelable(true);
            actionSheetDialog.show();
        } else if (view == linHome) {
            Type = "home";
            value = tvHome.getText().toString();
            startSetActivity(Type, value);
        } else if (view == linMobile) {
            Type = "mobile";
            value = tvMobile.getText().toString();
            startSetActivity(Type, value);
        } else if (view == linOffice) {
            Type = "office";
            value = tvOffice.getText().toString();
            startSetActivity(Type, value);
        } else if (view == linPassword) {
            Type = "password";
            value = "";
            startSetActivity(Type, value);
        } else if (view == linDeviceId) {
            // Copies the shown device id to the clipboard as plain text.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData fData = ClipData.newPlainText("text", tvDevieId.getText().toString());
            cmb.setPrimaryClip(fData);
            DialogHelper.show(this, "");
        }

    }

    @Override
    public void refresh(final int taskId, final Object obj) {
        hideLoading();
        // Every reply goes through ResultDispatcher, and deal runs only on business success.
        ResultDispatcher resultDispatcher = new ResultDispatcher(this, (JsonObject) obj,
            new ResultDispatcher.BusinessSuccessCallback() {

                @Override
                public void deal() {
                    if (taskId == 1) {
                        // UserArea and each of its five keys must be present. A missing key makes
                        // get return null, and getAsString then throws.
                        JsonObject jsonObject = ((JsonObject) obj).get("UserArea").getAsJsonObject();
                        String Mobile = jsonObject.get("Mobile").getAsString();
                        String Email = jsonObject.get("Email").getAsString();
                        String TelephoneHome = jsonObject.get("TelephoneHome").getAsString();
                        String TelephoneOffice = jsonObject.get("TelephoneOffice").getAsString();

                        HeadImgUrl = jsonObject.get("PhotoUrl").getAsString();
                        tvEmail.setText(Email);
                        tvHome.setText(TelephoneHome);
                        tvMobile.setText(Mobile);
                        tvOffice.setText(TelephoneOffice);
                        // With no photo URL the default head image is set and displayPhoto is
                        // skipped.
                        if (HeadImgUrl.equals("")) {
                            headimg.setImageResource(R.drawable.img_man_head_bg);
                            return;
                        }
                    } else if (taskId == 4) {
                        ToastHelper.show(getActivity(), "头像修改成功!");
                    } else {
                        return;
                    }
                    // Reached only for task 1 with a non-empty photo URL and for task 4. Every
                    // other task id has already returned.
                    displayPhoto();
                }
            }, null, null, null);

        resultDispatcher.dispatch();

    }

    /**
     * A null or blank URL leaves the current image as it is. Otherwise the image loader shows the
     * URL, with the default head image passed in the display options.
     */
    public void displayPhoto() {
        String url = RequestUtil.getCurrentPhotoUrl();
        if (url == null || "".equals(url.trim())) {
            return;
        }
        imageLoader.displayImage(url, headimg,
            WebServiceConfig.createImageOptions(R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, false, true));
    }

    @Override
    public void onItemClick(int position) {

        // The camera request uses code 0, which onActivityResult handles by reading the path saved
        // in photoSelector.
        if (position == 0)// 拍照
        {
            // 拍照
            photoSelector.takePhoto(getActivity(), 0);
        } else if (position == 1) {
            // 从相册读取
            MOAPhotoPickerAction.pickPhoto(getActivity());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only cases 1 and 0 set path and break out to cropImage. Every other case returns first.
        String path = null;
        switch (requestCode) {
        // 从相册选取图像
        case 1:
            if (resultCode != Activity.RESULT_OK)
                return;
            final Uri uri = data.getData();
            // Looks up the file path behind the picked content URI through its MediaColumns.DATA
            // column.
            final Cursor cursor = managedQuery(uri, new String[] { MediaColumns.DATA }, null, null, null);
            if (cursor == null)
                return;

            final int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);

            // An empty cursor means there is no path to crop, so the method returns.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            } else {
                return;
            }

            break;
        // 拍照
        case 0:
            if (resultCode != Activity.RESULT_OK)
                return;
            // photoSelector is the same instance that started the camera in onItemClick, so it
            // knows where the photo was saved.
            path = photoSelector.getPhotoPath();
            break;
        case 11:
            if (resultCode != Activity.RESULT_OK)
                return;
            // Only non-null data is passed on, and this case never reaches cropImage.
            if (data != null) {
                moaUserSetAction.handleCameraResult(data);
            }
            return;
        case 5:
            // A cancelled edit leaves the screen as it is. RESULT_OK shows the loader and requests
            // the detail again, so the edited value appears.
            if (resultCode != Activity.RESULT_OK) {
                return;
            } else {
                showLoading();
                moaUserSetAction.requestPersonalDetail();
            }

            return;

        default:
            return;
        }

        moaUserSetAction.cropImage(path);
    }
}
