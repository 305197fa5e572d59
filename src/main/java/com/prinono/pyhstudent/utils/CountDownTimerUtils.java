package com.prinono.pyhstudent.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" button: shows the seconds left and keeps it disabled, then gives
 * back its text and enables it.
 */
public class CountDownTimerUtils extends CountDownTimer {
	private TextView mTextView;
	private CharSequence mText;

	public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mTextView = textView;
		this.mText = textView.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setEnabled(false);
		mTextView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		mTextView.setText(mText);
		mTextView.setEnabled(true);
	}
}
