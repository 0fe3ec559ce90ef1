/*
 * Serializable brand holding an id and a name as text.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 品牌.
 */
public class TeMeBand implements Serializable {

	private String band_id;
	private String name;

	public String getBand_id() {
		return band_id;
	}
	public void setBand_id(String band_id) {
		this.band_id = band_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
