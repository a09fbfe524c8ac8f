/*
 * Envelope for a pushed message: type names the kind of message and data holds its body as an
 * untyped object.
 */
package com.ixvario.vo;

/**
 * A JPush custom message: {"type":"UpdateOrderStatus"|"RequestUserPay","data":{...}}.
 */
public class PushMessageVo {
	private String type;
	private Object data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
