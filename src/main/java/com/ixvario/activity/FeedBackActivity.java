/*
 * Collects feedback text and an optional email, then submits them through a network request with
 * this activity as the callback. The submit tap checks the input first: feedback must be
 * non-empty, and an email, if given, must match a simple address pattern. On success a toast
 * confirms and both fields are cleared. Errors show the server's description or a generic failure
 * message.
 */
package com.ixvario.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.user.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackActivity extends BaseActivity2 implements RequestHandler {
	private UserOpinionandheadlineRequest usrerequest;
	private EditText detail, email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
		View back = findViewById(R.id.main_title_two_back);

		Userhelper.Activityback(this, back);
		tv_title.setText("问题反馈");

		View commect = (View) findViewById(R.id.feedback_commect);
		detail = (EditText) findViewById(R.id.feedback_detail);
		email = (EditText) findViewById(R.id.feedback_email1);
		usrerequest = new UserOpinionandheadlineRequest();
		commect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The check uses the raw text, so whitespace-only feedback counts as non-empty and
				// is sent.
				if (detail.getText().toString().equals("")) {
					Toast.makeText(FeedBackActivity.this,
							"请输入您的宝贵意见", Toast.LENGTH_SHORT).show();
				} else if (!email.getText().toString().equals("")
						&& !isemail(email.getText().toString())) {
					Toast.makeText(FeedBackActivity.this, "请输入正确邮箱", Toast.LENGTH_SHORT)
							.show();
				} else {
					usrerequest.RequestFeedback(Userhelper.getUserToken(),
							detail.getText().toString(), email.getText()
									.toString(), FeedBackActivity.this);
				}

			}
		});

	}

	private boolean isemail(String email) {
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {

	}

	@Override
	public void requestsuccess(int status) {
		Toast.makeText(this,
				"提交成功", Toast.LENGTH_SHORT).show();
		// Fields are cleared only on success, so after a failed submit the text stays for a retry.
		detail.setText("");
		email.setText("");

	}

	@Override
	public void requesterror(int errornumber, String errordes) {
		// Shows the server-supplied description directly as the toast text.
		Toast.makeText(this, errordes, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void requestsuccess(int status, ArrayList<Object> objectlist) {

	}

	@Override
	public void requesterror() {
		Toast.makeText(this,
				"提交失败", Toast.LENGTH_SHORT).show();

	}
}
