/*
 * Title component adding one string property, an associated data key. Serializable is declared
 * explicitly, and there is no other logic.
 */
package com.zalmevel.common.form.component.base;

import java.io.Serializable;

/**
 * 标题
 */
public class Title extends Component implements Serializable{

	private static final long serialVersionUID = 8257594484606193015L;

	/**
	 * 关联数据标记
	 */
	private String associatedDataKey;

	public String getAssociatedDataKey() {
		return associatedDataKey;
	}

	public void setAssociatedDataKey(String associatedDataKey) {
		this.associatedDataKey = associatedDataKey;
	}
}
