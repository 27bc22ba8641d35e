/*
 * Holds the settings of a country form component, a display level that starts as "system" and a
 * letter-index switch that starts as true, and tags itself as ComponentType.Country.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

public class Country extends RelateComponent {

	private String displayLevel = "system";
	//是否启用字母索引，默认启用 false、true
	private Boolean useLetterIndex = true;



	private static final long serialVersionUID = 178669511082571634L;

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.Country;
	}

	public String getDisplayLevel() {
		return displayLevel;
	}

	public void setDisplayLevel(String displayLevel) {
		this.displayLevel = displayLevel;
	}

	public Boolean getUseLetterIndex() {
		return useLetterIndex;
	}

	public void setUseLetterIndex(Boolean useLetterIndex) {
		this.useLetterIndex = useLetterIndex;
	}
}
