/*
 * Holds one tag with its id, name, count, selection flag and hot-tag text, all strings. Lists of
 * these come from the tag texts in TeMeProductDetail and TeMeProdeuctJoin.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 标签. number and clicked ("1"/"0") are strings as received; lableName is the hot tag text.
 */
public class TeMeTag implements Serializable {

	private String tag_id;
	private String name;
	private String number;
	private String clicked;
	/**
	 * The spelling lableName matters: fastjson matches it through setLableName, so renaming it
	 * changes which key is read.
	 */
	private String lableName;

	public String getTag_id() {
		return tag_id;
	}
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getClicked() {
		return clicked;
	}
	public void setClicked(String clicked) {
		this.clicked = clicked;
	}
	public String getLableName() {
		return lableName;
	}
	public void setLableName(String lableName) {
		this.lableName = lableName;
	}
}
