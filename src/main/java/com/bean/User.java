/*
 * Holds a contact name and phone number as strings; unlike the app beans, it is not Serializable.
 */
package com.bean;

/**
 * 手机通讯录中的联系人.
 */
public class User {

	private String userName;
	private String phoneNumber;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
