/*
 * Serializable value object holding two system settings, passed through plain getters and setters
 * without checks.
 */
package com.valvozo.greendriver.module.user.vo;

import java.io.Serializable;

public class SysconfigVo implements Serializable{
	private String exceptionTel;//异常监测电话
	/**
	 * Primitive int, so an unset interval reads as 0.
	 */
	private int upInterval;//上传定位时间间隔

	public String getExceptionTel() {
		return exceptionTel;
	}
	public void setExceptionTel(String exceptionTel) {
		this.exceptionTel = exceptionTel;
	}
	public int getUpInterval() {
		return upInterval;
	}
	public void setUpInterval(int upInterval) {
		this.upInterval = upInterval;
	}
}
