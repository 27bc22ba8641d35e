/*
 * Carries two capability flags, subcompany support and security-level support. Both are false
 * until set, and the setters return the instance so they can be chained.
 */
package com.zalmevel.common.hrm.entity.syncdata;

import lombok.Data;
import lombok.ToString;

import java.io.Serializable;

/**
 * <p>HrmEcodeParam</p>
 */
@Data
@ToString
public class HrmEcodeParam implements Serializable {
	private boolean supportSubcompany;

	private boolean supportSecLevel;

	public HrmEcodeParam setSupportSubcompany(boolean supportSubcompany) {
		this.supportSubcompany = supportSubcompany;
		return this;
	}

	public HrmEcodeParam setSupportSecLevel(boolean supportSecLevel) {
		this.supportSecLevel = supportSecLevel;
		return this;
	}
}
