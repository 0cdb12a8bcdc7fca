/*
 * Carries a response message and an untyped data payload; both fields start out null.
 */
package com.mycompany.iread;

/**
 * JSON 返回结果
 */
public class JsonResult {
	private String message;
	/**
	 * Any object at all; its shape depends on the code that sets it.
	 */
	private Object data;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
