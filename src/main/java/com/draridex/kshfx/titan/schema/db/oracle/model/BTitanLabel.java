/*
 * Plain bean that holds one label name, read and written through its getter and setter.
 */
package com.draridex.kshfx.titan.schema.db.oracle.model;

/**
 * B_TITAN_LABEL表的一行
 */
public class BTitanLabel {

	private String labelName;

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
