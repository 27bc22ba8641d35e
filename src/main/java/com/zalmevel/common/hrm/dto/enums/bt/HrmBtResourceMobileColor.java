/*
 * Deprecated mapping from five mobile entry names to fixed hex display colors.
 */
package com.zalmevel.common.hrm.dto.enums.bt;

@Deprecated
public enum HrmBtResourceMobileColor {
	teams("#FFCD50"),
	department("#5d9cec"),
	mySubordinate("#24cef6"),
	more("#FFCD50"),
	other("#5d9cec");

	public final String color;

	HrmBtResourceMobileColor(final String color) {
		this.color = color;
	}


}
