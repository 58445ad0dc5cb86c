/*
 * Login screen: it pre-fills id and password from ConfigStore, and on button press, with both
 * fields filled, shows a progress dialog and opens a UserSessionStore with this activity as
 * handler. The result returns through refresh, which dismisses the dialog and either opens the
 * main content screen or shows a message dialog.
 */
package com.quaralia.frame.actys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.task.model.LoginResult;
import com.quaralia.frame.app.ErrorMessages;
import com.quaralia.frame.app.ResponseResult;
import com.quaralia.frame.app.UserSessionStore;
import com.quaralia.frame.core.app.EpointBaseActivity;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.async.MessageHandler;
import com.quaralia.frame.core.async.Message2;
import com.quaralia.frame.core.util2.DialogHelper;

public class FrmLoginActivity extends EpointBaseActivity implements View.OnClickListener, MessageHandler {
    private Button btLogin;
    private EditText etLoginId, etPsw;
    private ProgressDialog progressDialog;

    /**
     * Reads the stored values under the keys LoginId and Psw into the two fields.
     */
    private void setLoginInfo() {
        etLoginId.setText(ConfigStore.getValue("LoginId"));
        etPsw.setText(ConfigStore.getValue("Psw"));
    }

    @Override
    public void onClick(View view) {
        // Only btLogin registers this listener, so other views never reach this branch.
        if (view == btLogin) {
            // If either field is empty, a toast is shown and no request starts.
            if (TextUtils.isEmpty(etLoginId.getText()) || TextUtils.isEmpty(etPsw.getText())) {
                DialogHelper.showToast(this, "请输入用户名或密码");
            } else {
                // The dialog is shown before the request starts; only refresh dismisses it.
                progressDialog.show();
                UserSessionStore sessionStore = new UserSessionStore();
                sessionStore.openWithParams(this, etLoginId.getText().toString(), etPsw.getText().toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setLayout, so it exists before any click can reach onClick.
        progressDialog = new ProgressDialog(this);
        setLayout(R.layout.frm_loginlayout);
        getNbBar().nbTitle.setText("登录");
        getNbBar().nbBack.setVisibility(View.GONE);
        btLogin = (Button) findViewById(R.id.btLogin);
        btLogin.setOnClickListener(this);
        etLoginId = (EditText) findViewById(R.id.etLoginId);
        etPsw = (EditText) findViewById(R.id.etPsw);
        setLoginInfo();

    }

    @Override
    public void refresh(Message2 msg) {
        // Only messages with index 524289 are handled; any other message leaves the dialog
        // showing.
        if (msg.index == 524289) {
            progressDialog.dismiss();
            ResponseResult response = (ResponseResult) msg;
            String message = null;
            // Status 1 takes the result path; any other status is turned into text by
            // ErrorMessages.
            if (response.status == 1) {
                LoginResult result = (LoginResult) msg.data;
                // Lowercasing means "TRUE" or "True" also opens the main screen; this activity is
                // not finished here.
                if ("true".equals(result.version.toLowerCase())) {
                    Intent mainIntent = new Intent(FrmLoginActivity.this,
                            FrmMainContentActivity.class);
                    FrmLoginActivity.this.startActivity(mainIntent);
                    return;
                }
                // When version is anything other than "true", the result's own message is shown in
                // a dialog.
                message = result.message;
            } else {
                message = ErrorMessages.getErrorMessage(response.status);
            }
            DialogHelper.show(this, message);
        }
    }
}
