/*
 * Serializable pair of strings holding a request's status and failure reason; the accessors store
 * and return values unchanged.
 */
package com.welriria.androidsdk.bean;

import java.io.Serializable;

/**
 * <p>Title: ReportResultBean.java
 * 
 */
public class ReportResultBean implements Serializable{
	private static final long serialVersionUID = 1L;

	/**请求的状态*/
	private String status;
	/**错误原因*/
	private String failInfo;
	public String getFailInfo() {
		return failInfo;
	}
	public String getStatus() {
		return status;
	}
	public void setFailInfo(String failInfo) {
		this.failInfo = failInfo;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	

	
	
	
	
}
