package com.zalmevel.common.form.mq;

import java.io.Serializable;
import java.util.Map;

/**
 * A request about the form module's local (in-process) caches: which form (null for all), which
 * cache ("FORM" or "FIELD") and, in an answer, the entries found.
 */
public class FormLocalCacheDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;
    private String cacheType;
    private Map<String, Object> data;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
