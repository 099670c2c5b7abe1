/*
 * Sends the user's feedback text to Bmob as an RsFeedBackInfo record. The send button checks the
 * trimmed text, then fills the record with the current user's username, the text and a timestamp.
 * It saves the record asynchronously and reports the outcome by toast.
 */
package com.ixvinia.bddisksearch.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.bmob.v3.listener.SaveListener;

import com.ixvinia.bddisksearch.MyApplication;
import com.ixvinia.bddisksearch.R;
import com.ixvinia.bddisksearch.beans.BmobResource;
import com.ixvinia.bddisksearch.beans.RsFeedBackInfo;
import com.ixvinia.muzhibuluo.base.BaseFragment;
import com.ixvinia.muzhibuluo.utils.ActivityUtil;

import java.util.Date;

/**
 * Settings page: the feedback that the help text points to (设置-反馈).
 */
public class SettingsFragment extends BaseFragment {

    private EditText mFeedback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_settings, null);
        mFeedback = (EditText) contentView.findViewById(R.id.edit_feedback);
        contentView.findViewById(R.id.btn_send_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        return contentView;
    }

    private void sendFeedback() {
        String text = mFeedback.getText().toString().trim();
        // Whitespace-only input trims to nothing and is refused before any network call.
        if (text.length() == 0) {
            ActivityUtil.showToast(mContext, "反馈内容不能为空！");
            return;
        }
        RsFeedBackInfo info = new RsFeedBackInfo();
        info.userId = MyApplication.getInstance().getCurrentUser().getUsername();
        info.reason = text;
        // The timestamp is the device's send time, in the format of
        // BmobResource.fullBmobDateFortmat.
        info.date = BmobResource.fullBmobDateFortmat.format(new Date());
        // save reports back through the listener; sendFeedback returns before the outcome is
        // known.
        info.save(mContext, new SaveListener() {
            @Override
            public void onSuccess() {
                // The box is cleared only on success, so after a failure the text stays for
                // another try.
                mFeedback.setText("");
                ActivityUtil.showToast(mContext, "反馈成功，谢谢您的支持！");
            }

            @Override
            public void onFailure(int code, String msg) {
                ActivityUtil.showToast(mContext, "反馈失败，请稍后再试");
            }
        });
    }
}
