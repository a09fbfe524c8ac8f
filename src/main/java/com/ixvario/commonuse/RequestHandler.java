package com.ixvario.commonuse;

import java.util.ArrayList;

/**
 * Callbacks of the screens that send requests; the network handlers report through them.
 */
public interface RequestHandler {
	// 成功，带数据列表
	public void requestsuccess(ArrayList<Object> objectlist);

	// 成功，带状态码和数据列表
	public void requestsuccess(int status, ArrayList<Object> objectlist);

	// 成功，只带状态码
	public void requestsuccess(int status);

	// 失败，带状态码和说明
	public void requesterror(int errornumber, String errordes);

	public void requesterror();
}
