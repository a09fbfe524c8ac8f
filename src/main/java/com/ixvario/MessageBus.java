/*
 * Delivers Android messages to every Handler registered under a string id, through one shared
 * instance and a static map from id to Handler list. Handlers are added and removed by id, and
 * sending to an id with no handlers delivers nothing.
 */
package com.ixvario;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBus {

	public static final int UpdateOrderStatus = 1213452;
	/**
	 * Duplicates are kept, so a Handler added twice receives each message twice and needs two
	 * removals.
	 */
	static Map<String, List<Handler>> map = new HashMap<String, List<Handler>>();

	public static MessageBus getInstance() {
		return instance;
	}

	public void addHandler(String id, Handler handler) {
		if(id == null || handler == null)
			return;
		List<Handler> list = map.get(id);
		if (list == null) {
			list = new ArrayList<Handler>();
			map.put(id, list);
		}
		list.add(handler);
	}

	/**
	 * 自己维护Handler的注册，需要移除发送源注册的Handler
	 * 
	 * @param id
	 * @param handler
	 */
	public void removeHandler(String id, Handler handler) {
		// An unknown id gets an empty list registered, so removal never throws on a missing key.
		if (id == null || handler == null)
			return;
		List<Handler> list = map.get(id);
		if (list == null) {
			list = new ArrayList<Handler>();
			map.put(id, list);
		}
		list.remove(handler);
	}

	public void sendMessage(String id, Message msg) {
		if (id == null || msg == null)
			return;
		List<Handler> list = map.get(id);
		if (list == null) {
			list = new ArrayList<Handler>();
			map.put(id, list);
		}
		for (Handler h : list) {
			if (h != null) {
				// Each Handler gets its own copy because a Message can be queued only once; the
				// caller's msg itself is never sent.
				Message msgCopy = new Message();
				msgCopy.copyFrom(msg);
				h.sendMessage(msgCopy);
			}
		}
	}

	public void sendEmptyMessage(String id, int what) {
		if (id == null)
			return;
		List<Handler> list = map.get(id);
		if (list == null) {
			list = new ArrayList<Handler>();
			map.put(id, list);
		}
		for (Handler h : list) {
			if (h != null)
				h.sendEmptyMessage(what);
		}
	}
	private static MessageBus instance = new MessageBus();
}
