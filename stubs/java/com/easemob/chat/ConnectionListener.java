// Stand-in for the Easemob chat SDK's older ConnectionListener: told when the chat connection comes and goes.
package com.easemob.chat;

public interface ConnectionListener {
	void onConnected();

	void onConnecting(String progress);

	void onDisConnected(String errorString);

	void onReConnected();

	void onReConnecting();
}
