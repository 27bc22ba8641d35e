/*
 * Serializable carrier of one export page's ids (page, data, form), its layout version, export
 * server, detail rows and extra parameters, with no logic beyond field access. Each getter and
 * setter reads or assigns one field directly, so values are stored exactly as passed, null
 * included.
 */
package com.zalmevel.common.form.formdataexport;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.layout.FormLayoutVersion;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 明细导出PageDto
 *
 */
public class FormDataExportPageEntity implements Serializable {
	
	    /**
	     * A fixed version id keeps serialized instances readable after compatible class edits;
	     * changing it makes older serialized copies fail to deserialize.
	     */
	    private static final long serialVersionUID = 4602524167469255421L;
	    private Long pageId;
	    private Long dataId;
	    private Long formId;
	    private FormLayoutVersion formLayoutVersion;
	    /**
	     * Not transient, so serializing this object also serializes the referenced server and
	     * fails if that object is not serializable.
	     */
	    private FormDataExportServer server;
	    private List<FormDataDetail> formDataDetailList;
	    /**
	     * Values are untyped, so readers must cast each entry themselves.
	     */
	    private Map<String, Object> extParam;

	    public Long getPageId() {
	        return this.pageId;
	    }

	    public Long getDataId() {
	        return this.dataId;
	    }

	    public FormLayoutVersion getFormLayoutVersion() {
	        return this.formLayoutVersion;
	    }

	    public FormDataExportServer getServer() {
	        return this.server;
	    }

	    public List<FormDataDetail> getFormDataDetailList() {
	        return this.formDataDetailList;
	    }

	    public Map<String, Object> getExtParam() {
	        return this.extParam;
	    }

	    public void setPageId(final Long pageId) {
	        this.pageId = pageId;
	    }

	    public void setDataId(final Long dataId) {
	        this.dataId = dataId;
	    }

	    public void setFormLayoutVersion(final FormLayoutVersion formLayoutVersion) {
	        this.formLayoutVersion = formLayoutVersion;
	    }

	    public void setServer(final FormDataExportServer server) {
	        this.server = server;
	    }

	    /**
	     * Stores the caller's list reference without copying, so later changes to that list show
	     * through this object.
	     */
	    public void setFormDataDetailList(final List<FormDataDetail> formDataDetailList) {
	        this.formDataDetailList = formDataDetailList;
	    }

	    public void setExtParam(final Map<String, Object> extParam) {
	        this.extParam = extParam;
	    }
	

	    public Long getFormId() {
	        return formId;
	    }

	    public void setFormId(Long formId) {
	        this.formId = formId;
	    }
}
