/*
 * Gathers the state shared along the linkage pre-check chain: the inherited form reference
 * (module, tenant key, form id, ref id, custom parameters), all field data keyed by a string, the
 * linkage records, and a map from change category to that category's check data. The Builder fills
 * everything except checkCateMap. That map stays null until setCheckCateMap is called after build.
 */
package com.zalmevel.common.form.setting.fdlinkage.check.context;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.dto.field.simple.SimpleFormFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.check.FdLinkagePreCheckData;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkagePreCheckCateEnum;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;

import java.util.List;
import java.util.Map;

/**
 * 预校验执行链所需的上下文对象
 *
 */
public class FdLinkagePreCheckContext extends FormBaseRefParam {

    private static final long serialVersionUID = 8626047684457399829L;

    /**
     * 字段所有数据
     */
    private Map<String, SimpleFormFieldDto> fieldMap;

    /**
     * 联动数据
     */
    private List<FdLinkage> linkageList;

    /**
     * 所需校验的列表
     */
    private Map<FdLinkagePreCheckCateEnum, FdLinkagePreCheckData> checkCateMap;

    public Map<String, SimpleFormFieldDto> getFieldMap() {
        return fieldMap;
    }

    public void setFieldMap(Map<String, SimpleFormFieldDto> fieldMap) {
        this.fieldMap = fieldMap;
    }

    public List<FdLinkage> getLinkageList() {
        return linkageList;
    }

    public void setLinkageList(List<FdLinkage> linkageList) {
        this.linkageList = linkageList;
    }

    /**
     * Holds at most one FdLinkagePreCheckData per category because the map is keyed by the enum;
     * putting a second entry with the same category replaces the first.
     */
    public Map<FdLinkagePreCheckCateEnum, FdLinkagePreCheckData> getCheckCateMap() {
        return checkCateMap;
    }

    public void setCheckCateMap(Map<FdLinkagePreCheckCateEnum, FdLinkagePreCheckData> checkCateMap) {
        this.checkCateMap = checkCateMap;
    }

    /**
     * Collects values one by one and applies them only in build, so the context is created in a
     * single step; each step returns the same Builder for chaining.
     */
    public static final class Builder {
        private String module;
        private String tenantKey;
        private Map<String, Object> customParam;
        private Long formId;
        private String refId;
        private Map<String, SimpleFormFieldDto> fieldMap;
        private List<FdLinkage> linkageList;

        /**
         * Entry point, for example
         * aFdLinkagePreCheckContext().formId(1L).module(m).fieldMap(fields).linkageList(links).build().
         */
        public static FdLinkagePreCheckContext.Builder aFdLinkagePreCheckContext() {
            return new FdLinkagePreCheckContext.Builder();
        }

        public FdLinkagePreCheckContext.Builder module(String module) {
            this.module = module;
            return this;
        }

        public FdLinkagePreCheckContext.Builder tenantKey(String tenantKey) {
            this.tenantKey = tenantKey;
            return this;
        }

        public FdLinkagePreCheckContext.Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public FdLinkagePreCheckContext.Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public FdLinkagePreCheckContext.Builder refId(String refId) {
            this.refId = refId;
            return this;
        }

        public FdLinkagePreCheckContext.Builder fieldMap(Map<String, SimpleFormFieldDto> fieldMap) {
            this.fieldMap = fieldMap;
            return this;
        }

        public FdLinkagePreCheckContext.Builder linkageList(List<FdLinkage> linkageList) {
            this.linkageList = linkageList;
            return this;
        }

        /**
         * Assigns the builder's references as they are; fieldMap and linkageList are the caller's
         * own objects, so changing them later changes the context too.
         */
        public FdLinkagePreCheckContext build() {
            FdLinkagePreCheckContext fdLinkagePreCheckContext = new FdLinkagePreCheckContext();
            fdLinkagePreCheckContext.setModule(module);
            fdLinkagePreCheckContext.setTenantKey(tenantKey);
            fdLinkagePreCheckContext.setCustomParam(customParam);
            fdLinkagePreCheckContext.setFormId(formId);
            fdLinkagePreCheckContext.setRefId(refId);
            fdLinkagePreCheckContext.setCustomParam(customParam);
            fdLinkagePreCheckContext.setFieldMap(fieldMap);
            fdLinkagePreCheckContext.setLinkageList(linkageList);
            return fdLinkagePreCheckContext;
        }
    }
}
