/*
 * Pairs a text description with a Fragment in a Serializable holder, exposed through public fields
 * and matching accessors.
 */
package app.zenronia.teme.bean;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class ParcelPage implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized data readable while the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = 4L;
	
	public String describe;
	public Fragment fragment;
	
	public ParcelPage(String describe, Fragment fragment) {
		this.describe = describe;
		this.fragment = fragment;
	}
	
	public String getDescribe() {
		return describe;
	}
	
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	
	public Fragment getFragment() {
		return fragment;
	}
	
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
}
