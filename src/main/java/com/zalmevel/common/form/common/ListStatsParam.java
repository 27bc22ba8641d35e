/*
 * A serializable parameter bean that carries a form id, a list of rows (each a map from string
 * keys to string values), the form's field definitions, and three flags for read-only, encryption
 * and desensitization handling. Each field is read and written only through plain getters and
 * setters. The setters store the given reference without copying or checking it, and any field
 * left unset stays null.
 */
package com.zalmevel.common.form.common;

import com.zalmevel.common.form.metadata.field.FormField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ListStatsParam implements Serializable {

	/**
	 * Fixed so that instances serialized earlier still deserialize; changing it makes those stored
	 * bytes unreadable.
	 */
	private static final long serialVersionUID = 2528452905895102147L;

	private Long formId;

	/**
	 * A Boolean wrapper, so null (never set) can be told apart from an explicit false.
	 */
	private Boolean allOptionReadOnly;

	private List<Long> readOnlyFieldIds;

	private List<Map<String, String>> listStats;

	private List<FormField> fields;
	
	private Boolean needEncrypt;

	private Boolean needDesensitization;

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Boolean getAllOptionReadOnly() {
		return allOptionReadOnly;
	}

	public void setAllOptionReadOnly(Boolean allOptionReadOnly) {
		this.allOptionReadOnly = allOptionReadOnly;
	}

	public List<Long> getReadOnlyFieldIds() {
		return readOnlyFieldIds;
	}

	public void setReadOnlyFieldIds(List<Long> readOnlyFieldIds) {
		this.readOnlyFieldIds = readOnlyFieldIds;
	}

	public List<Map<String, String>> getListStats() {
		return listStats;
	}

	public void setListStats(List<Map<String, String>> listStats) {
		this.listStats = listStats;
	}

	public List<FormField> getFields() {
		return fields;
	}

	public void setFields(List<FormField> fields) {
		this.fields = fields;
	}

	public Boolean getNeedEncrypt() {
		return needEncrypt;
	}

	public void setNeedEncrypt(Boolean needEncrypt) {
		this.needEncrypt = needEncrypt;
	}

	public Boolean getNeedDesensitization() {
		return needDesensitization;
	}

	public void setNeedDesensitization(Boolean needDesensitization) {
		this.needDesensitization = needDesensitization;
	}
}
