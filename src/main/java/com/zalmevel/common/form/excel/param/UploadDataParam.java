/*
 * Holds the parameters for an upload of data as a Serializable bean: a file id, a module source,
 * layout and form ids, parameters for importing detail rows, and an open map of extra values. It
 * has only plain getters and setters with no checks, so any field can be null until it is set.
 */
package com.zalmevel.common.form.excel.param;

import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class UploadDataParam implements Serializable {
	/**
	 * 属性 serialVersionUID : Long
	 */
	private static final long serialVersionUID = 2605703225122325670L;

    private Long fileId;
    
    private ModuleSource module;

    private Long layoutId;
    /**
     * 表单id
     */
    private Long formId;

    /**
     * 明细导入参数
     */
    private List<SubFormInfoParam> subFormInfos;
    
    /**
     * Keys and values are untyped and nothing here limits them.
     */
    private Map<String,Object> customMap;

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public ModuleSource getModule() {
		return module;
	}

	public void setModule(ModuleSource module) {
		this.module = module;
	}

	public Long getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(Long layoutId) {
		this.layoutId = layoutId;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

    public List<SubFormInfoParam> getSubFormInfos() {
        return subFormInfos;
    }

    /**
     * Stores the caller's list itself without copying it, so later changes to that list show
     * through this bean.
     */
    public void setSubFormInfos(List<SubFormInfoParam> subFormInfos) {
        this.subFormInfos = subFormInfos;
    }

    public Map<String, Object> getCustomMap() {
        return customMap;
    }

    public void setCustomMap(Map<String, Object> customMap) {
        this.customMap = customMap;
    }
}
