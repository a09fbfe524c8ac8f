package com.ixvario.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on the get-code button: disabled showing the seconds left ("30秒"), enabled with its
 * own text again at the end.
 */
public class TimeCountUtil extends CountDownTimer {
	private Button btn;
	private CharSequence btnText;

	public TimeCountUtil(long millisInFuture, long countDownInterval, Activity activity, Button btn) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
		this.btnText = btn.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		btn.setText(Math.round(millisUntilFinished / 1000.0) + "秒");
	}

	@Override
	public void onFinish() {
		btn.setText(btnText);
		btn.setEnabled(true);
	}
}
