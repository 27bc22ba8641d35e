/*
 * Holds the inputs and output of a layout conversion: a layout version, a style and a form id,
 * plus a string-keyed map for custom results. It is a plain serializable holder with no defaults
 * and no checks, so each getter returns null until its setter has been called.
 */
package com.zalmevel.common.form.dto.layout.convert;

import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.style.FormStyleDto;

import java.io.Serializable;
import java.util.Map;

/**
 * 表单布局转换自定义参数
 */
public class FormLayoutConvertDto implements Serializable {
    private static final long serialVersionUID = 1938697749108177811L;
    /**
     * 布局
     */
    private FormLayoutVersionDto layout;
    /**
     * 样式
     */
    private FormStyleDto formStyle;
    /**
     * 表单id
     */
    private Long formId;

    public FormLayoutVersionDto getLayout() {
        return layout;
    }

    public void setLayout(FormLayoutVersionDto layout) {
        this.layout = layout;
    }

    public FormStyleDto getFormStyle() {
        return formStyle;
    }

    public void setFormStyle(FormStyleDto formStyle) {
        this.formStyle = formStyle;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * Returns the stored map itself, not a copy, so entries a caller puts into it change this
     * object's result. The field is declared below its accessors.
     */
    public Map<String, Object> getCustomResult() {
        return customResult;
    }

    public void setCustomResult(Map<String, Object> customResult) {
        this.customResult = customResult;
    }

    /**
     * 自定义返回
     */
    private Map<String, Object> customResult;

}
