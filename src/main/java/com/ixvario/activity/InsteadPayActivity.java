/*
 * Pay-by-someone-else screen with two tabs in one layout: a WeChat page built at once and an
 * Alipay page built on its first visit. The order ID, score and tip amount come from the "dpay_"
 * intent extras and are passed to both page objects. The Alipay page depends on the static
 * totalmoney and alicodeurl of InsteadPayWXFragment. The order is therefore fixed: reset those
 * statics, build the WeChat page, and only then allow the Alipay page to be built.
 */
package com.ixvario.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvario.commonuse.Userhelper;
import com.ixvario.fragment.InsteadPayAliFragment;
import com.ixvario.fragment.InsteadPayWXFragment;
import com.ixvario.user.R;

/**
 * 找人代付：微信代付和支付宝代付两页
 */
public class InsteadPayActivity extends BaseActivity2 {

	private Button instead_pay_tab_wx, instead_pay_tab_ali;
	private View wxPage, aliPage;
	private InsteadPayAliFragment aliFragment;
	private String orderID, score, littleFee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instead_pay);
		TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
		View back = findViewById(R.id.main_title_two_back);
		Userhelper.Activityback(this, back);
		tv_title.setText("找人代付");

		orderID = getIntent().getStringExtra("dpay_orderID");
		score = getIntent().getStringExtra("dpay_score");
		littleFee = getIntent().getStringExtra("dpay_littleFee");

		instead_pay_tab_wx = (Button) findViewById(R.id.instead_pay_tab_wx);
		instead_pay_tab_ali = (Button) findViewById(R.id.instead_pay_tab_ali);
		wxPage = findViewById(R.id.instead_pay_wx_page);
		aliPage = findViewById(R.id.instead_pay_ali_page);
		instead_pay_tab_wx.setOnClickListener(listener);
		instead_pay_tab_ali.setOnClickListener(listener);

		// 支付宝页读微信页返回的金额和链接，先清掉上一个订单的
		InsteadPayWXFragment.totalmoney = "";
		InsteadPayWXFragment.alicodeurl = "";
		// No reference is kept; the page object is given wxPage, the intent and the order values
		// to work with.
		new InsteadPayWXFragment(this, getIntent(), wxPage, orderID, score, littleFee);
		showTab(true);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.instead_pay_tab_wx:
				showTab(true);
				break;
			case R.id.instead_pay_tab_ali:
				// 微信页的请求返回后才建支付宝页
				if (aliFragment == null && !InsteadPayWXFragment.totalmoney.equals("")) {
					aliFragment = new InsteadPayAliFragment(InsteadPayActivity.this, getIntent(), aliPage, orderID, score, littleFee);
				}
				showTab(false);
				break;
			}
		}
	};

	private void showTab(boolean wx) {
		wxPage.setVisibility(wx ? View.VISIBLE : View.GONE);
		aliPage.setVisibility(wx ? View.GONE : View.VISIBLE);
		// The visible tab's text uses loginlv and the other uses sgraycolcar; showTab(true) means
		// the WeChat page is showing.
		instead_pay_tab_wx.setTextColor(getResources().getColor(wx ? R.color.loginlv : R.color.sgraycolcar));
		instead_pay_tab_ali.setTextColor(getResources().getColor(wx ? R.color.sgraycolcar : R.color.loginlv));
	}
}
