/*
 * Describes one optional item by its id, intro, name and price, all held as String and all null
 * until set.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ErbaoOptionsItem implements  Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Declaring this no-argument constructor keeps it available even if other constructors are
	 * added later, since adding any constructor removes the implicit default one.
	 */
	public ErbaoOptionsItem(){}
	
	private String optionalItemId;
	private String  optionalItemIntro;
	private String optionalItemName;
	/**
	 * The price is text, so callers must parse it before doing any arithmetic, and it may be null.
	 */
	private String optionalItemPrice;
	
	public String getOptionalItemId() {
		return optionalItemId;
	}
	public void setOptionalItemId(String optionalItemId) {
		this.optionalItemId = optionalItemId;
	}
	public String getOptionalItemIntro() {
		return optionalItemIntro;
	}
	public void setOptionalItemIntro(String optionalItemIntro) {
		this.optionalItemIntro = optionalItemIntro;
	}
	public String getOptionalItemName() {
		return optionalItemName;
	}
	public void setOptionalItemName(String optionalItemName) {
		this.optionalItemName = optionalItemName;
	}
	public String getOptionalItemPrice() {
		return optionalItemPrice;
	}
	public void setOptionalItemPrice(String optionalItemPrice) {
		this.optionalItemPrice = optionalItemPrice;
	}
	
}
