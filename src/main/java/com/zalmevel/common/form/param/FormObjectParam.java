/*
 * Holds the id of one data record and the module it belongs to, as a mutable serializable bean
 * whose two fields both start null.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;

public class FormObjectParam implements Serializable {

	private static final long serialVersionUID = 7780846944716687298L;

	private Long dataId;
	
	private ModuleSource moduleSource;



	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public ModuleSource getModuleSource() {
		return moduleSource;
	}

	public void setModuleSource(ModuleSource moduleSource) {
		this.moduleSource = moduleSource;
	}

}
