/*
 * Wraps a server reply: an int result, message, errorCode, errorDesc and a typed data payload.
 * isSuccess treats only result 1 as success. message and errorDesc each fall back to the other
 * when StringUtils.isEmpty reports them empty.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.utils.StringUtils;

public class Response<T> {

	//无登录
	private final String NO_LOGIN = "201";
	//参数丢失
	private final String PARAMETER_MISS = "401";
	//服务器异常
	private final String SERVER_ERROR = "404";
	//结果标志
	private int result;

	private String message = "";
	private String errorCode = "";
	private String errorDesc = "";

	//实体
	private T data;

	public T getData() {
		return this.data;
	}

	public String getMessage() {
		return StringUtils.isEmpty(message) ? errorDesc : message;
	}

	public int getResult() {
		return this.result;
	}

	public boolean isSuccess() {
		return result == 1;
	}

	public boolean isNoLogin() {
		return NO_LOGIN.equals(errorCode);
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Uses the description first. Only when both errorDesc and message are empty does it map the
	 * code: "401" gives the missing-parameter text, and an unlisted "500" gives the unknown-code
	 * text containing (500).
	 */
	public String getErrReason() {
		String errorReason = getErrorDesc();
		if (StringUtils.isEmpty(errorReason)) {
			// getErrorCode turns a null code into an empty string, which keeps this string switch
			// from throwing on null.
			switch (getErrorCode()) {
				case PARAMETER_MISS:
					errorReason = "缺少参数";
					break;
				case SERVER_ERROR:
					errorReason = "服务器异常";
					break;
				case NO_LOGIN:
					errorReason = "登录超时，重新登陆";
					break;
				default:
					errorReason = "未知状态码(" + errorCode + ")";
					break;
			}
		}
		return errorReason;
	}

	public String getErrorCode() {
		return errorCode == null ? "" : errorCode;
	}

	public String getErrorDesc() {
		return StringUtils.isEmpty(errorDesc) ? message : errorDesc;
	}
}
