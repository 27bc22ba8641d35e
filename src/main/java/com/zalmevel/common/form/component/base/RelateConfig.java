/*
 * Serializable carrier of relation settings: string relate ids, an ordered list of RelateFunc
 * entries, components keyed by string and numeric field ids. It holds no logic, and every
 * collection stays null until its setter is called.
 */
package com.zalmevel.common.form.component.base;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RelateConfig implements Serializable{
	private static final long serialVersionUID = 3883739094570278909L;
	
	private Set<String> relateIds;
	
	private List<RelateFunc> relateFuncs;
	
	/**
	 * Keyed by string ids, while fieldIds holds numeric ids. Nothing here keeps the two in step.
	 */
	private Map<String,Component> componentMap ;
	
	private Set<Long> fieldIds;

	public Set<String> getRelateIds() {
		return relateIds;
	}

	public void setRelateIds(Set<String> relateIds) {
		this.relateIds = relateIds;
	}

	public List<RelateFunc> getRelateFuncs() {
		return relateFuncs;
	}

	public void setRelateFuncs(List<RelateFunc> relateFuncs) {
		this.relateFuncs = relateFuncs;
	}

	public Map<String, Component> getComponentMap() {
		return componentMap;
	}

	public void setComponentMap(Map<String, Component> componentMap) {
		this.componentMap = componentMap;
	}

	public Set<Long> getFieldIds() {
		return fieldIds;
	}

	public void setFieldIds(Set<Long> fieldIds) {
		this.fieldIds = fieldIds;
	}

}
