/*
 * Notification centre that lists the push messages held by the application object. onCreate builds
 * the adapter over that list, shows or hides the empty-state image and text, and registers a
 * handler with MessageBus under "PushListUpdate"; onDestroy removes it. Each message sent to that
 * handler reads the list again, toggles the empty-state views and gives the list to the adapter.
 */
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
	 * The empty-state views, handed to this screen's handler.
	 */
	private TextView notifity_no_text;
	private ImageView notifity_no_image;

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

		// A null list is treated as empty, which shows the empty-state image and text.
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
		handler = new PushListUpdateHandler(notadp, notifity_no_text, notifity_no_image);
		// The key must match the one in onDestroy, or the bus keeps this handler and the views it
		// holds after the screen is gone.
		MessageBus.getInstance().addHandler("PushListUpdate", handler);

	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the bus stops sending updates to this screen's views.
		MessageBus.getInstance().removeHandler("PushListUpdate", handler);
		super.onDestroy();
	}

	/**
	 * Static so it holds no reference to the activity, only to its adapter and empty-state views.
	 * It rebuilds the empty-state views and the list on each update.
	 */
	static class PushListUpdateHandler extends Handler {
		NotifyAdapter notadp;
		TextView notifity_no_text;
		ImageView notifity_no_image;

		public PushListUpdateHandler(NotifyAdapter notadp, TextView notifity_no_text, ImageView notifity_no_image) {
			this.notadp = notadp;
			this.notifity_no_text = notifity_no_text;
			this.notifity_no_image = notifity_no_image;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message content is ignored; any message causes a full reread of the
			// application's list.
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
			// The list is passed in again, not just refreshed, because the application may now
			// hold a different list object than the adapter has.
			notadp.setPushList(pushList);
			notadp.notifyDataSetChanged();

		}
	}
}
