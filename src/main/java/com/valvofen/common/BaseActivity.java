package com.valvofen.common;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.valvofen.view.CustomDialog;
import com.valvofen.view.LoadingDialog;

/**
 * Base of the app's screens. BaseTask drives the long-task hooks: initUI before the task (the
 * loading dialog when asked for), doLongTask on a worker thread, then dismissDialog and updateUI;
 * without network it calls netWorkError instead. The push receiver calls unBindNitification when
 * this account was bound on another device.
 */
public class BaseActivity extends AppCompatActivity {
    private LoadingDialog loadingDialog;

    public void initUI(boolean isShow, String prompt) {
        if (isShow && !isFinishing()) {
            loadingDialog = new LoadingDialog(this).setMessage(prompt);
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public Object doLongTask() {
        return null;
    }

    public void updateUI(Object result) {
    }

    public void netWorkError() {
        dismissDialog();
    }

    public void unBindNitification() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您当前账号已在其他设备上登录\n请重新扫码登录");
        builder.setMessageCenter(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
