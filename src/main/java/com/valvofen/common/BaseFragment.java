/*
 * Gives fragments the same long-task hooks as BaseActivity. initUI shows a loading dialog, and
 * doLongTask and updateUI do nothing until a subclass overrides them. The dialog is dismissed on a
 * network error and when the view is destroyed.
 */
package com.valvofen.common;

import android.support.v4.app.Fragment;

import com.valvofen.view.LoadingDialog;

/**
 * Fragment counterpart of BaseActivity for BaseTask: initUI, doLongTask, dismissDialog, updateUI
 * and netWorkError.
 */
public class BaseFragment extends Fragment {
    private LoadingDialog loadingDialog;

    public void initUI(boolean isShow, String prompt) {
        // Without an attached activity there is no context for the dialog, so none is shown.
        if (isShow && getActivity() != null) {
            loadingDialog = new LoadingDialog(getActivity()).setMessage(prompt);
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

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from outliving the fragment's view.
        dismissDialog();
        super.onDestroyView();
    }
}
