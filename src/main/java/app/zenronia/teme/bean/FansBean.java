/*
 * Carries one fan entry's display data: name, head image, position, counts and follow status, all
 * held as strings and read or written only through plain accessors.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

public class FansBean implements Serializable {
	
	private String name ;
	private String headImage;
	private String position;
	/**
	 * observerSum is a String, so any arithmetic on it needs parsing by the caller.
	 */
	private String observerSum;
	private String production;
	/**
	 * followStatus is given no meaning or checking here.
	 */
	private String followStatus;
	
	public String getFollowStatus() {
		return followStatus;
	}
	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getObserverSum() {
		return observerSum;
	}
	public void setObserverSum(String observerSum) {
		this.observerSum = observerSum;
	}
	public String getProduction() {
		return production;
	}
	public void setProduction(String production) {
		this.production = production;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	
	
	
}
