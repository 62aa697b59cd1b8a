package com.selvebex.fetalmovementcounter.loginsetup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvebex.fetalmovementcounter.R;

/**
 * 登录页: 微信登录按钮和跳过按钮. 跳过按钮的可见性可以在视图创建前设置.
 */
public class WechartLoginFragment extends Fragment {
	private View mSkipButton;
	private int mSkipButtonVisibility = View.VISIBLE;
	private OnSkipClickListener mOnSkipClickListener;
	private MyClickListener mClickListener = new MyClickListener();

	public interface OnSkipClickListener {
		void onOnSkipClick();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wechart_login_fragment, container, false);
		mSkipButton = view.findViewById(R.id.wechart_skip_btn);
		mSkipButton.setOnClickListener(mClickListener);
		mSkipButton.setVisibility(mSkipButtonVisibility);
		return view;
	}

	public void setSkipButtonVisibility(int visibility) {
		mSkipButtonVisibility = visibility;
		if (mSkipButton != null) {
			mSkipButton.setVisibility(visibility);
		}
	}

	public void setOnSkipClickListener(OnSkipClickListener listener) {
		mOnSkipClickListener = listener;
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wechart_skip_btn:
				if (mOnSkipClickListener != null) {
					mOnSkipClickListener.onOnSkipClick();
				}
				break;
			}
		}
	}
}
