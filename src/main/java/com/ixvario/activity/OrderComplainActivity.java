/*
 * Lets the user send a complaint, made of free text and an optional email, about the order whose
 * id comes from the intent. The submit view checks that the text is non-empty and that any typed
 * email passes isemail, then sends RequestOrderFeedback with this activity as the handler. The
 * callbacks show the result as a toast, and the screen closes on success.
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

public class OrderComplainActivity extends BaseActivity2 implements
		RequestHandler {

	private EditText detail;

	private EditText email;

	private UserOpinionandheadlineRequest usrerequest;

	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_complain);
		final TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
		final View back = findViewById(R.id.main_title_two_back);
		Userhelper.Activityback(this, back);
		tv_title.setText("投诉维权");

		final View commect = findViewById(R.id.complain_commect);
		detail = (EditText) findViewById(R.id.complain_detail);
		email = (EditText) findViewById(R.id.complain_email1);

		orderId = this.getIntent().getStringExtra("orderId");
		usrerequest = new UserOpinionandheadlineRequest();

		commect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Rules: empty text shows a toast and nothing is sent; a non-empty email must pass
				// isemail; an empty email is sent as an empty string. Without an order id nothing
				// is sent and no message appears.
				if (detail.getText().toString().equals("")) {
					Toast.makeText(OrderComplainActivity.this, "请输入您的宝贵意见",
							Toast.LENGTH_SHORT).show();
				} else if (!email.getText().toString().equals("")) {
					if (!isemail(email.getText().toString())) {
						Toast.makeText(OrderComplainActivity.this, "请输入正确邮箱",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (orderId != null && !orderId.equals("")) {
						usrerequest.RequestOrderFeedback(
								Userhelper.getUserToken(), detail.getText()
										.toString(), email.getText().toString(),
								orderId,OrderComplainActivity.this);
					}
				} else {
					if (orderId != null && !orderId.equals("")) {
						usrerequest.RequestOrderFeedback(
								Userhelper.getUserToken(), detail.getText()
										.toString(), email.getText().toString(),
								orderId,OrderComplainActivity.this);
					}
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
	public void requestsuccess(int status, ArrayList<Object> objectlist) {

	}

	@Override
	public void requestsuccess(int status) {
		// Any status value counts as success and closes the screen.
		Toast.makeText(OrderComplainActivity.this, "提交成功",
				Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void requesterror(int errornumber, String errordes) {
		Toast.makeText(OrderComplainActivity.this, errordes, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void requesterror() {
		Toast.makeText(OrderComplainActivity.this, "提交失败", Toast.LENGTH_SHORT)
				.show();
	}

}
