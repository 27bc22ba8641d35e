/*
 * Stores one field value of a form record as plain text, rich text, a free-form extension object
 * and an optional sub-table detail. SimpleFormDataText.convertToSimple copies only content and
 * contentObj out of it.
 */
package com.zalmevel.common.form.data.text;

import com.zalmevel.common.form.base.FormBaseEntity;
import com.zalmevel.common.form.data.detail.FormDataDetail;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormDataText extends FormBaseEntity implements Cloneable {

    private static final Logger logger = LoggerFactory.getLogger(FormDataText.class);

    private static final long serialVersionUID = -8327622451767715168L;

    /**
     * 文本框值
     */
    private String content;

    /**
     * 富文本框值
     */
    private String richContent;

    /**
     * 构件字段二开扩展对象值
     */
    private Object contentObj;

    /**
     * 表单子表字段详细
     */
    private FormDataDetail dataDetails;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FormDataDetail getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(FormDataDetail dataDetails) {
        this.dataDetails = dataDetails;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getRichContent() {
        return richContent;
    }

    public void setRichContent(String richContent) {
        this.richContent = richContent;
    }

    public Object getContentObj() {
        return contentObj;
    }

    public void setContentObj(Object contentObj) {
        this.contentObj = contentObj;
    }

    @Override
    public FormDataText clone() {
        FormDataText formDataText = null;
        try {
            // The copy comes from the superclass clone. The extension object and the detail object
            // are carried over as references, not rebuilt.
            formDataText = (FormDataText) super.clone();
            // The id is cleared on the copy, so it does not carry the original's identity.
            formDataText.setId(null);
        } catch (CloneNotSupportedException e) {
            // On failure the error is only logged and null is returned, so callers must check the
            // result for null.
            logger.error("error", e);
        }
        return formDataText;
    }
}
