// Stand-in for the Tencent cloud upload SDK's PhotoUploadTask: a picture to upload.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;

public class PhotoUploadTask extends ITask {
	private String bucket;

	public PhotoUploadTask(String filePath, IUploadTaskListener listener) {
		super(filePath, listener);
	}

	// The replacement server has one store, so the bucket only names where the cloud would have kept it.
	public void setBucket(String bucket) {
		this.bucket = bucket;
	}
}
