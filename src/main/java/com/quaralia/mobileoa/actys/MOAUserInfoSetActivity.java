/*
 * Edits one contact field or the password of the current user. The caller passes a "type" extra
 * (mobile, office, home, email or password) and may pass a "value" extra. From the type, onCreate
 * picks the title, the hint and which input block to show. Tapping the nav bar's right text runs
 * onNBRight, which checks the input and sends the change through PhotoAction. The reply comes back
 * through refresh, and on success for task 2 or 3 the activity sets RESULT_OK and finishes.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.PhotoAction;
import com.google.gson.JsonObject;

public class MOAUserInfoSetActivity extends MOABaseActivity implements DownloadCallbacks.DownloadListener {

    @InjectView(R.id.et_setuserinfo)
    EditText etSetValue;

    @InjectView(R.id.lin_setpwd)
    LinearLayout linSetPwd;

    @InjectView(R.id.et_oldpwd)
    EditText oldpwd;

    @InjectView(R.id.et_newpwd1)
    EditText newpwd1;

    @InjectView(R.id.et_newpwd2)
    EditText newpwd2;
    /**
     * Set once from the intent in onCreate. Both the screen setup and the submit branch in
     * onNBRight are chosen by comparing against it.
     */
    String Type = "";
    PhotoAction moaUserSetAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_setuserinfo_layout);

        moaUserSetAction = new PhotoAction(this);
        Type = getIntent().getStringExtra("type");
        String value = "";
        // Without a "value" extra the field stays empty. A non-empty value is prefilled for
        // editing.
        if (getIntent().hasExtra("value")) {
            value = getIntent().getStringExtra("value");
        }
        if (!(value.equals(""))) {
            etSetValue.setText(value);
        }
        if (Type.equals("mobile")) {
            getNbBar().setNBTitle("修改手机号码");
            etSetValue.setHint("请输入手机号码");
        } else if (Type.equals("office")) {
            getNbBar().setNBTitle("办公室号码修改");
            etSetValue.setHint("请输入办公室号码");
        } else if (Type.equals("home")) {
            getNbBar().setNBTitle("家庭号码修改");
            etSetValue.setHint("请输入家庭号码");
        } else if (Type.equals("email")) {
            getNbBar().setNBTitle("");
            etSetValue.setHint("");
            // Input type 1 is InputType.TYPE_CLASS_TEXT, plain text for an address.
            etSetValue.setInputType(1);
        } else if (Type.equals("password")) {
            // The password type shows the three-field block and hides the single value field, so
            // only CommitPassword reads input here.
            linSetPwd.setVisibility(View.VISIBLE);
            etSetValue.setVisibility(View.GONE);
            getNbBar().setNBTitle("修改密码");
        }
        // The nav bar's right text is the submit button, and taps on it land in onNBRight.
        getNbBar().nbRightText.setText("提交");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);

    }

    public void CommitUserInfo() {
        // Sends the type and the raw text with no trimming. The server reply arrives in refresh.
        moaUserSetAction.changeContact(Type, etSetValue.getText().toString());
    }

    /**
     * Checks run in order and the first failure shows a toast and stops. For example, old "a", new
     * "b", confirm "c" passes the empty checks and then fails on the mismatch. Comparisons are
     * exact, so a lone space counts as non-empty.
     */
    public void CommitPassword() {
        if (oldpwd.getText().toString().equals("")) {
            ToastHelper.show(getActivity(), "旧密码不能为空!");
        } else if (newpwd1.getText().toString().equals("")) {
            ToastHelper.show(getActivity(), "新密码不能为空!");
        } else if (newpwd2.getText().toString().equals("")) {
            ToastHelper.show(getActivity(), "确认新密码不能为空!");
        } else if (!newpwd1.getText().toString().equals(newpwd2.getText().toString())) {
            ToastHelper.show(getActivity(), "两次密码不同!请重新输入!");
        } else if (newpwd1.getText().toString().equals(oldpwd.getText().toString())) {
            ToastHelper.show(getActivity(), "新密码不能与旧密码相同");
        } else {
            // Note the argument order: new password first, then old.
            moaUserSetAction.changePassword(newpwd1.getText().toString(), oldpwd.getText().toString());
        }
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        if (Type.equals("password")) {
            CommitPassword();
        } else {
            // Only the mobile number is rejected when empty. Office, home and email may be
            // submitted blank.
            if (Type.equals("mobile")) {
                if (etSetValue.getText().toString().equals("")) {
                    ToastHelper.show(getActivity(), "手机号码不能为空!");
                    return;
                }
            }
            CommitUserInfo();
        }

    }

    @Override
    public void refresh(int taskId, final Object obj) {
        // Replies for other task ids are ignored.
        if (taskId == 2 || taskId == 3) {

            ResultDispatcher resultDispatcher = new ResultDispatcher(this, (JsonObject) obj,
                new ResultDispatcher.BusinessSuccessCallback() {

                    @Override
                    public void deal() {
                        ToastHelper.show(getActivity(), "修改成功");
                        // MOAUserInfoShowActivity started this screen with request code 5. On
                        // RESULT_OK it requests the personal detail again, so the new value shows
                        // up there.
                        setResult(RESULT_OK, new Intent(getActivity(), MOAUserInfoShowActivity.class));
                        finish();
                    }
                }, null, null, null);

            resultDispatcher.dispatch();
        }
    }

}
