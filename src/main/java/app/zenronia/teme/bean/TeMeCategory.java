/*
 * Serializable industry category holding an id, a name, a detail name and two counts, all as text.
 * It also carries choose, a selection flag the client sets to mark the chosen filter row. The
 * counts stay strings, so callers convert them before doing any arithmetic.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 行业分类. choose is only set on the client (which filter row is chosen).
 */
public class TeMeCategory implements Serializable {

	private String category_id;
	private String name;
	private String detail_name;
	private String join_num;
	private String un_join_num;
	/**
	 * Defaults to false, so a newly parsed category starts unselected.
	 */
	private boolean choose;//是否选中

	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDetail_name() {
		return detail_name;
	}
	public void setDetail_name(String detail_name) {
		this.detail_name = detail_name;
	}
	public String getJoin_num() {
		return join_num;
	}
	public void setJoin_num(String join_num) {
		this.join_num = join_num;
	}
	public String getUn_join_num() {
		return un_join_num;
	}
	public void setUn_join_num(String un_join_num) {
		this.un_join_num = un_join_num;
	}
	public boolean isChoose() {
		return choose;
	}
	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
