/*
 * Serializable company holding an id and a name as text.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 公司.
 */
public class TeMeCompanyBean implements Serializable {

	private String company_id;
	private String name;

	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
