/*
 * Holds one status-change message string. Its setter returns the instance for chaining, and Lombok
 * adds the getter, equals, hashCode and toString.
 */
package com.zalmevel.common.hrm.entity.syncdata;

import lombok.Data;
import lombok.ToString;

import java.io.Serializable;

/**
 * <p>HrmEsbSaveEntryConfig</p>
 */
@Data
@ToString
public class HrmEsbSaveEntryConfig implements Serializable {
	/**
	 * 如果为空的话，在弹表单的情况下，需要带具体字段：schema:${id}&&objid=${id}会自动保存，也可以停留在表单中，自己点击保存
	 */
	private String statusChangeMsg;

	public HrmEsbSaveEntryConfig setStatusChangeMsg(String statusChangeMsg) {
		this.statusChangeMsg = statusChangeMsg;
		return this;
	}
}
