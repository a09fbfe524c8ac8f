// Stand-in for the Easemob chat SDK's EMChatManager: the chat service is not rebuilt; a plain in-memory
// stand-in. login succeeds for a non-empty user and password; sendMessage, while logged in, stamps the
// sender and keeps the message (CMD messages are not kept, as in the SDK) in the conversation with its
// receiver; callbacks are answered at once on the caller's thread. notifyDisconnected lets a test play
// a lost connection (e.g. -1014, another device logged in) to the registered listeners.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private EMChatOptions options = new EMChatOptions();
	private List<EMConnectionListener> emListeners = new ArrayList<EMConnectionListener>();
	private List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
	private Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		emListeners.add(listener);
	}

	public void addConnectionListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public void login(String user, String password, EMCallBack callback) {
		if (user == null || user.length() == 0 || password == null || password.length() == 0) {
			callback.onError(-1005, "invalid user or password");
			return;
		}
		currentUser = user;
		for (EMConnectionListener l : new ArrayList<EMConnectionListener>(emListeners))
			l.onConnected();
		for (ConnectionListener l : new ArrayList<ConnectionListener>(listeners))
			l.onConnected();
		callback.onSuccess();
	}

	public boolean isLoggedIn() {
		return currentUser != null;
	}

	public void logout() {
		currentUser = null;
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			callback.onError(-1, "not logged in");
			return;
		}
		message.setFrom(currentUser);
		if (message.getType() != EMMessage.Type.CMD)
			getConversation(message.getTo()).getAllMessages().add(message);
		callback.onSuccess();
	}

	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	// Not in the SDK: ends the login and tells the listeners the connection is lost with this error code.
	public void notifyDisconnected(int error) {
		currentUser = null;
		for (EMConnectionListener l : new ArrayList<EMConnectionListener>(emListeners))
			l.onDisconnected(error);
		for (ConnectionListener l : new ArrayList<ConnectionListener>(listeners))
			l.onDisConnected(String.valueOf(error));
	}
}
