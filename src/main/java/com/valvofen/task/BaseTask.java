/*
 * Runs a screen's long work off the main thread on behalf of either a BaseActivity or a
 * BaseFragment, whichever constructor was used. onPreExecute checks the network first. If the
 * network is available, the host's initUI is called. If not, the host gets a toast and
 * netWorkError, and the task is cancelled. doInBackground calls the host's doLongTask, and
 * onPostExecute dismisses the host's dialog and calls updateUI.
 */
package com.valvofen.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.valvofen.common.BaseActivity;
import com.valvofen.common.BaseFragment;
import com.valvofen.utils.CheckHttpUtil;

public class BaseTask extends AsyncTask<Void, Void, Object> {
    /**
     * Only one of activity and fragment is set, depending on the constructor; the other stays
     * null, so each callback block runs for just that host.
     */
    private BaseActivity activity;
    private BaseFragment fragment;
    private boolean isShow;
    private String prompt;

    public BaseTask(BaseActivity mActivity, boolean mShow, String message) {
        activity = mActivity;
        isShow = mShow;
        prompt = message;
    }

    public BaseTask(BaseFragment mFragment, boolean mShow, String message) {
        fragment = mFragment;
        isShow = mShow;
        prompt = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity != null) {
            if (CheckHttpUtil.isNetWorkAvailable(activity)) {
                activity.initUI(isShow, prompt);
            } else {
                Toast.makeText(activity, "请检查设备网络", Toast.LENGTH_SHORT).show();
                activity.netWorkError();
                // Cancelling here means onPostExecute does not run, so dismissDialog and updateUI
                // are skipped when there is no network.
                this.cancel(true);
            }
        }
        if (fragment != null) {
            if (CheckHttpUtil.isNetWorkAvailable(fragment.getActivity())) {
                fragment.initUI(isShow, prompt);
            } else {
                Toast.makeText(fragment.getActivity(), "请检查设备网络", Toast.LENGTH_SHORT).show();
                fragment.netWorkError();
                this.cancel(true);
            }
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        if (activity != null)
            activity.doLongTask();
        if (fragment != null)
            fragment.doLongTask();
        // The result is always null, so updateUI always receives null.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (activity != null) {
            activity.dismissDialog();
            activity.updateUI(result);
        }
        if (fragment != null) {
            fragment.dismissDialog();
            fragment.updateUI(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
