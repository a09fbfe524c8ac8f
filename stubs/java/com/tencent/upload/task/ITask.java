// Stand-in for the Tencent cloud upload SDK's ITask: a file to upload and the listener told how it goes.
package com.tencent.upload.task;

public abstract class ITask {
	public enum TaskState {
		WAITING("等待上传"), SENDING("正在上传"), SUCCEED("上传成功"), FAILED("上传失败");

		private String desc;

		TaskState(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}

	private String filePath;
	private IUploadTaskListener listener;

	protected ITask(String filePath, IUploadTaskListener listener) {
		this.filePath = filePath;
		this.listener = listener;
	}

	public String getFilePath() {
		return filePath;
	}

	public IUploadTaskListener getListener() {
		return listener;
	}
}
