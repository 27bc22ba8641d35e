/*
 * Carries the inputs for importing a form layout as a serializable bean, covering the target form
 * and module, a PageLayoutEntity, the components to bring in, naming details and relation and
 * version ids. Accessors only store and return values. customParam starts as an empty HashMap and
 * save as false, and every other field starts as null.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.dto.layout.FormLayoutImportCompDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@Description 表单布局，参数
 */
public class FormLayoutImportParam implements Serializable {
    private static final long serialVersionUID = -1969323030687609726L;
    private ModuleSource module;

    private Long formId;

    private PageLayoutEntity pageLayout;

    /**
     * Stored and returned as the same list reference, so additions made through getComps land in
     * this object.
     */
    private List<FormLayoutImportCompDto> comps;

    /**
     *布局名字
     */
    private String layoutName;

    /**
     * 布局描述
     */
    private String layoutDescribe;

    private String multipleLayoutId;

    /**
     *需要保存时为true,不保存为false
     */
    private boolean save;

    /**
     * Pre-filled with an empty HashMap so callers can add entries without creating the map;
     * calling setCustomParam with null removes that guarantee.
     */
    private Map<String,Object> customParam = new HashMap<>();

    /**
     * Boxed id, null until set, so callers must check it before unboxing; versionId below behaves
     * the same way.
     */
    private Long relationId;

    private Long versionId;

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public PageLayoutEntity getPageLayout() {
        return pageLayout;
    }

    public void setPageLayout(PageLayoutEntity pageLayout) {
        this.pageLayout = pageLayout;
    }

    public List<FormLayoutImportCompDto> getComps() {
        return comps;
    }

    public void setComps(List<FormLayoutImportCompDto> comps) {
        this.comps = comps;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getLayoutDescribe() {
        return layoutDescribe;
    }

    public void setLayoutDescribe(String layoutDescribe) {
        this.layoutDescribe = layoutDescribe;
    }

    public String getMultipleLayoutId() {
        return multipleLayoutId;
    }

    public void setMultipleLayoutId(String multipleLayoutId) {
        this.multipleLayoutId = multipleLayoutId;
    }

    /**
     * Returns false for an instance that never had setSave called, because the field is a
     * primitive boolean.
     */
    public boolean getSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }
}
