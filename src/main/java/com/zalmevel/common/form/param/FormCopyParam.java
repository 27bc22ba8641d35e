/*
 * Holds what a form copy needs: the source form, its layout version, a page layout entity and
 * several id maps, all reached through plain getters and setters. Every field starts null,
 * including customParam. FormBuilderParam and FormCompParam, by contrast, initialise that field to
 * an empty map, so callers of this class must set it or check for null.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

import java.io.Serializable;
import java.util.Map;

/**
 * 表单复制参数
 */
public class FormCopyParam implements Serializable {
    /**
     * Fixed serialization version. Changing it breaks reading previously serialized copies.
     */
    private static final long serialVersionUID = -8780099957381484900L;

    private Form form;
    private FormLayoutVersion layout;
    /**
     * String-to-String maps held by reference, including the layout and option maps below. The
     * setters store the caller's map without copying it.
     */
    private Map<String, String> replaceIds;
    private Map<String, String> layoutMultipleIds;
    private Map<String, String> optionIds;
    private Map<String, Object> customParam;

    /**
     * Kept apart from the layout field. This class does not tie the two together.
     */
    private PageLayoutEntity pageLayout;

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public FormLayoutVersion getLayout() {
        return layout;
    }

    public void setLayout(FormLayoutVersion layout) {
        this.layout = layout;
    }

    public Map<String, String> getReplaceIds() {
        return replaceIds;
    }

    public void setReplaceIds(Map<String, String> replaceIds) {
        this.replaceIds = replaceIds;
    }

    public Map<String, String> getLayoutMultipleIds() {
        return layoutMultipleIds;
    }

    public void setLayoutMultipleIds(Map<String, String> layoutMultipleIds) {
        this.layoutMultipleIds = layoutMultipleIds;
    }

    public Map<String, String> getOptionIds() {
        return optionIds;
    }

    public void setOptionIds(Map<String, String> optionIds) {
        this.optionIds = optionIds;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public PageLayoutEntity getPageLayout() {
        return pageLayout;
    }

    public void setPageLayout(PageLayoutEntity pageLayout) {
        this.pageLayout = pageLayout;
    }
}
