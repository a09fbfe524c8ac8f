/*
 * Chat screen between the user and one partner over the Easemob SDK, with a user-centre fragment
 * that the title bar toggles. Every incoming intent, from onCreate or onNewIntent, goes through
 * handleIntent: it picks the partner, stores the order details, logs into chat if needed and
 * reloads the conversation. The partner name and the login flag are static, so they outlive this
 * instance. Sending attaches the order details; after a successful login or send, the list is
 * refreshed on the UI thread.
 */
package com.ixvario.huanxin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.fragment.UserMessageFragment;
import com.ixvario.user.R;
import com.ixvario.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：与管家聊天，标题栏按钮显示/隐藏个人中心
 */
public class HXMainActivity extends FragmentActivity {
	private static final String TAG = "HXMainActivity";
	// 聊天对象（管家）
	public static String tochatusername = "";
	// 1：未登录聊天服务器；登录成功后为 0
	public static int islogin = 1;

	/**
	 * Read again from each intent; a missing extra leaves null, and null values are not attached
	 * to messages.
	 */
	private String orderId, orderStatus, phone, name;
	private TextView hx_main_title;
	private EditText hx_chat_input;
	private ChatAdapter chatAdapter;
	private UserMessageFragment userMessageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hx_main);
		hx_main_title = (TextView) findViewById(R.id.hx_main_title);
		hx_chat_input = (EditText) findViewById(R.id.hx_chat_input);
		ListView hx_chat_listview = (ListView) findViewById(R.id.hx_chat_listview);
		chatAdapter = new ChatAdapter(this);
		hx_chat_listview.setAdapter(chatAdapter);
		findViewById(R.id.hx_chat_send).setOnClickListener(listener);
		findViewById(R.id.hx_main_user).setOnClickListener(listener);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent rather than the one that
		// created the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	// 聊天对象取 "tochatusername"（通知）或 "token"（订单界面），否则取上次保存的
	private void handleIntent(Intent intent) {
		String user = intent.getStringExtra("tochatusername");
		// An empty "tochatusername" extra counts as missing, so "token" is tried next.
		if (user == null || user.equals(""))
			user = intent.getStringExtra("token");
		SharedPreferencesUtil prefs = SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login");
		// A partner taken from the intent is saved in the "login" preferences, so a later intent
		// with neither extra reloads that same partner.
		if (user != null && !user.equals("")) {
			tochatusername = user;
			prefs.PutString("tochatusername", user);
		} else {
			tochatusername = prefs.GetString("tochatusername", "");
		}
		orderId = intent.getStringExtra("orderId");
		orderStatus = intent.getStringExtra("orderStatus");
		phone = intent.getStringExtra("phone");
		name = intent.getStringExtra("name");
		// A missing name leaves the title as it was.
		if (name != null && !name.equals(""))
			hx_main_title.setText(name);
		// refreshList first shows the messages already stored on the device; a successful login
		// refreshes again.
		loginChat();
		refreshList();
	}

	private void loginChat() {
		// islogin becomes 0 only on success, so after a failed login the next intent tries again.
		if (islogin != 1)
			return;
		EMChatManager.getInstance().login(Userhelper.getUserToken(), Userhelper.getUserPass(), new EMCallBack() {
			@Override
			public void onSuccess() {
				islogin = 0;
				// refreshList changes the adapter and the ListView, so it is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						refreshList();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				Log.e(TAG, "chat login failed " + code + " " + error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refreshList() {
		// With no partner the list is emptied, so the SDK is never asked for a conversation with
		// an empty name.
		if (tochatusername == null || tochatusername.equals(""))
			chatAdapter.messages = new ArrayList<EMMessage>();
		else
			chatAdapter.messages = EMChatManager.getInstance().getConversation(tochatusername).getAllMessages();
		chatAdapter.notifyDataSetChanged();
	}

	private void sendText() {
		String text = hx_chat_input.getText().toString();
		// The text is not trimmed, so text made only of spaces is still sent.
		if (text.equals("")) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (tochatusername == null || tochatusername.equals("")) {
			Toast.makeText(this, "暂无聊天对象", Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.Chat);
		message.setReceipt(tochatusername);
		message.addBody(new TextMessageBody(text));
		// 订单信息随消息带上（HuanXin 按这些名字读）
		String[][] attrs = { { "orderId", orderId }, { "orderStatus", orderStatus }, { "name", name }, { "phone", phone } };
		// Null values are skipped; for example, without an orderStatus extra only orderId, name
		// and phone are attached.
		for (String[] attr : attrs)
			if (attr[1] != null)
				message.setAttribute(attr[0], attr[1]);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						refreshList();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(HXMainActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The input is cleared as soon as the message is handed to the SDK, before the result
		// arrives, so after a failure the text is no longer in the box.
		hx_chat_input.setText("");
	}

	// 显示/隐藏个人中心
	private void toggleUserCenter() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The first tap adds the fragment, which is then visible; later taps switch it between
		// shown and hidden.
		if (userMessageFragment == null) {
			userMessageFragment = new UserMessageFragment();
			ft.add(R.id.hx_usercenter_container, userMessageFragment);
		} else if (userMessageFragment.isHidden()) {
			ft.show(userMessageFragment);
		} else {
			ft.hide(userMessageFragment);
		}
		ft.commit();
	}

	// 个人中心打开时返回键先关闭它
	@Override
	public void onBackPressed() {
		if (userMessageFragment != null && !userMessageFragment.isHidden()) {
			toggleUserCenter();
			return;
		}
		super.onBackPressed();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.hx_chat_send:
				sendText();
				break;
			case R.id.hx_main_user:
				toggleUserCenter();
				break;
			}
		}
	};

	/**
	 * messages starts as an empty list, so getCount works before refreshList first fills it.
	 */
	static class ChatAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<EMMessage> messages = new ArrayList<EMMessage>();

		ChatAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.hx_chat_item, parent, false);
			EMMessage message = messages.get(position);
			// Messages that are not text, such as images, show an empty row.
			String text = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
			TextView hx_chat_item_text = (TextView) convertView.findViewById(R.id.hx_chat_item_text);
			hx_chat_item_text.setText(text);
			// 自己发的靠右，管家的靠左
			hx_chat_item_text.setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
			return convertView;
		}
	}
}
