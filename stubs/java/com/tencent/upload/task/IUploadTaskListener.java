// Stand-in for the Tencent cloud upload SDK's IUploadTaskListener: told how an upload goes, on the upload's worker thread.
package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

public interface IUploadTaskListener {
	void onUploadFailed(int errorCode, String errorMsg);

	void onUploadProgress(long totalSize, long sendSize);

	void onUploadStateChange(ITask.TaskState state);

	void onUploadSucceed(FileInfo result);
}
