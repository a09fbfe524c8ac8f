package com.ixvario.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvario.LeJuApplication;
import com.ixvario.MessageBus;
import com.ixvario.adapter.NotifyAdapter;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.info.PushMessage;
import com.ixvario.user.R;

import java.util.LinkedList;

public class NotifyActiity extends BaseActivity2 {

	NotifyAdapter notadp;
	PushListUpdateHandler handler;
	/**
	 * Static so the static handler can reach these views. They keep pointing at the latest created
	 * activity's views.
	 */
	private static TextView notifity_no_text;
	private static ImageView notifity_no_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_main);

		TextView tv_title = ((TextView) findViewById(R.id.main_title_two_textview));
		View back = findViewById(R.id.main_title_two_back);
		notifity_no_text=(TextView) findViewById(R.id.notifity_no_text);
		notifity_no_image=(ImageView) findViewById(R.id.notifity_no_image);
		Userhelper.Activityback(this, back);
		tv_title.setText("通知中心");
		ListView notlv = (ListView) findViewById(R.id.notify_listview);
		LinkedList<PushMessage> pushList = LeJuApplication.getInstance().getPushList();

		// A missing list is treated as empty, which shows the "no notifications" image and text.
		if (pushList == null)
			pushList = new LinkedList<PushMessage>();
		if(pushList.size()<1){
			notifity_no_image.setVisibility(View.VISIBLE);
			notifity_no_text.setVisibility(View.VISIBLE);
		}else{
			notifity_no_image.setVisibility(View.GONE);
			notifity_no_text.setVisibility(View.GONE);
		}

		notadp = new NotifyAdapter(this, pushList);
		notlv.setAdapter(notadp);
		handler = new PushListUpdateHandler(notadp);
		// Registered under "PushListUpdate" until onDestroy removes it. Each message re-reads the
		// application's push list.
		MessageBus.getInstance().addHandler("PushListUpdate", handler);

	}

	@Override
	protected void onDestroy() {
		MessageBus.getInstance().removeHandler("PushListUpdate", handler);
		super.onDestroy();
	}

	/**
	 * Static so it holds no reference to the activity, only to the adapter. It rebuilds the
	 * empty-state views and the list on each update.
	 */
	static class PushListUpdateHandler extends Handler {
		NotifyAdapter notadp;

		public PushListUpdateHandler(NotifyAdapter notadp) {
			this.notadp = notadp;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LinkedList<PushMessage> pushList = LeJuApplication.getInstance().getPushList();
			if (pushList == null)
				pushList = new LinkedList<PushMessage>();

			if(pushList.size()<1){
				notifity_no_image.setVisibility(View.VISIBLE);
				notifity_no_text.setVisibility(View.VISIBLE);
			}else{
				notifity_no_image.setVisibility(View.GONE);
				notifity_no_text.setVisibility(View.GONE);
			}
			notadp.setPushList(pushList);
			notadp.notifyDataSetChanged();

		}
	}
}
