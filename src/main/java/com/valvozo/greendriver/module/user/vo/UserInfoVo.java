/*
 * Serializable value object carrying a user's id and name plus three places (home, company and
 * active), each kept as an address string with its own latitude and longitude doubles. Accessors
 * copy values in and out unchanged, so nothing checks coordinate ranges or that an address matches
 * its coordinates.
 */
package com.valvozo.greendriver.module.user.vo;

import java.io.Serializable;

public class UserInfoVo implements Serializable {
	/**
	 * Primitive long, so an id that was never set reads as 0 rather than null.
	 */
	private long id;//用户ID
	private String username;//姓名
	private String avater;//头像
	private String homeAddress;//家地址
	/**
	 * Coordinates are primitive doubles: a place never set reads as 0,0, the same as a real
	 * location at those values.
	 */
	private double homeLa;//家纬度
	private double homeLo;//家经度
	private String companyAddress;//单位地址
	private double companyLa;//单位纬度
	private double companyLo;//单位经度
	private String activeAddress;//活跃地址
	private double activeLa;//活跃纬度
	private double activeLo;//活跃经度

	
	
	public String getActiveAddress() {
		return activeAddress;
	}
	public void setActiveAddress(String activeAddress) {
		this.activeAddress = activeAddress;
	}
	public double getActiveLa() {
		return activeLa;
	}
	public void setActiveLa(double activeLa) {
		this.activeLa = activeLa;
	}
	public double getActiveLo() {
		return activeLo;
	}
	public void setActiveLo(double activeLo) {
		this.activeLo = activeLo;
	}
	public String getAvater() {
		return avater;
	}
	public void setAvater(String avater) {
		this.avater = avater;
	}
	public String getCompanyAddress() {
		return companyAddress;
	}
	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}
	public double getCompanyLa() {
		return companyLa;
	}
	public void setCompanyLa(double companyLa) {
		this.companyLa = companyLa;
	}
	public double getCompanyLo() {
		return companyLo;
	}
	public void setCompanyLo(double companyLo) {
		this.companyLo = companyLo;
	}
	public String getHomeAddress() {
		return homeAddress;
	}
	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}
	public double getHomeLa() {
		return homeLa;
	}
	public void setHomeLa(double homeLa) {
		this.homeLa = homeLa;
	}
	public double getHomeLo() {
		return homeLo;
	}
	public void setHomeLo(double homeLo) {
		this.homeLo = homeLo;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public long getId() {
		return id;
	}
	/**
	 * Accepts any long, including zero or negative values.
	 */
	public void setId(long id) {
		this.id = id;
	}
	
}
