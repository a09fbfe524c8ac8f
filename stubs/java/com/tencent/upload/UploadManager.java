// Stand-in for the Tencent cloud (QCloud) upload SDK's UploadManager: the cloud store can't be had, so
// upload() sends the file to the replacement server on a worker thread: POST
// System.getProperty("ixvario.server") + "file/upload?name=<file name>" with the raw bytes; the reply
// {"success":true,"data":{"url":...}} is reported as onUploadSucceed with that URL, anything else
// (or an error on the way) as onUploadFailed.
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {
	public UploadManager(Context context, String appId, String persistenceId) {
	}

	public boolean upload(final ITask task) {
		final IUploadTaskListener listener = task.getListener();
		listener.onUploadStateChange(ITask.TaskState.WAITING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileInfo info = null;
				String error;
				try {
					File file = new File(task.getFilePath());
					byte[] data = readAll(new FileInputStream(file));
					listener.onUploadStateChange(ITask.TaskState.SENDING);
					HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("ixvario.server") + "file/upload?name="
							+ URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					listener.onUploadProgress(data.length, data.length);
					JSONObject reply = new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
					conn.disconnect();
					if (reply.optBoolean("success")) {
						info = new FileInfo();
						info.url = reply.getJSONObject("data").getString("url");
					}
					error = reply.optString("msg");
				} catch (Exception e) {
					error = e.toString();
				}
				if (info != null) {
					listener.onUploadStateChange(ITask.TaskState.SUCCEED);
					listener.onUploadSucceed(info);
				} else {
					listener.onUploadStateChange(ITask.TaskState.FAILED);
					listener.onUploadFailed(-1, error);
				}
			}
		}).start();
		return true;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
