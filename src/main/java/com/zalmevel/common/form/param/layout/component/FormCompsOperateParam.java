/*
 * Carries the arguments of one operation on a form's layout components. The type code picks the
 * operation: append (1), delete (2) or reorder (3). The remaining fields name the form, the
 * layouts, the fields, the components and the position it concerns. Callers fill an instance
 * either through the setters or through the nested Builder, whose build() creates an instance and
 * copies its own fields over through those setters. Lists and entities passed in are stored as the
 * same references, so later changes to them show through the getters. Most fields start null,
 * while type, position and queryType start at 1.
 */
package com.zalmevel.common.form.param.layout.component;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.List;

/**
 * 表单组件传参
 */
public class FormCompsOperateParam implements Serializable {

    /**
     * Changing this value makes instances serialized under the current value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 3274654340406804900L;

    /**
     * Codes that the type field takes, matching its comment: 1 appends, 2 deletes from the
     * original components, and 3 changes their order. The default type of 1 equals APPEND_COMPS,
     * so an instance that never sets type counts as an append.
     */
    public static Integer APPEND_COMPS = 1;
    public static Integer DELETE_COMPS = 2;
    public static Integer CHANGE_POSITION = 3;

    /**
     * 操作类型: 1-追加赋值 2-删除原组件中的元素 3-修改组件排序
     */
    private Integer type = 1;

    /**
     * 表单ID
     */
    private Long formId;

    /**
     * 多布局ID
     */
    private List<Long> multipleLayoutIds;

    /**
     * The Builder has no field for this, so a built instance keeps it null until
     * setFormLayoutNames is called.
     */
    private List<String> formLayoutNames;

    /**
     * 字段id
     */
    private String fieldId;

    /**
     * 位置
     */
    private Integer position = 1;

    /**
     * 字段ids
     */
    private List<String> fieldIds;

    /**
     * 相关组件
     */
    private List<LayoutComponentEntity> comps;

    /**
     * 查询类型
     */
    private Integer queryType = 1;

    /**
     * Deprecated single-id counterpart of multipleLayoutIds; the Builder cannot set it, so built
     * instances leave it null.
     */
    @Deprecated
    private Long multipleLayoutId;

    private List<PageLayoutEntity> pageLayouts;

    /**
     * Also absent from the Builder, so only setDataKey fills it.
     */
    @Deprecated
    private String dataKey;

    /**
     * 布局类型
     */
    @Deprecated
    private LayoutType layoutType;

    /**
     *form 布局
     */
    private FormLayoutVersion formLayout;

    /**
     * 删除多布局ids
     */
    private List<Long> deleteMultipleLayoutIds;

    /**
     * Boxed and without a default, so it stays null unless set, and any caller that unboxes it
     * must handle null first.
     */
    private Boolean isEdit;

    /**
     * designer参数
     */
    private FormDesignerParam designerParam;
    /**
     * These three fields have no default and stay null unless a setter or the Builder assigns
     * them.
     */
    private Integer colNum;
    private Boolean generateTitle;
    private Boolean crossLayout;
    /**
     * false:静态模式，true:动态模式
     */
    private Boolean dynamicData;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<Long> getMultipleLayoutIds() {
        return multipleLayoutIds;
    }

    public void setMultipleLayoutIds(List<Long> multipleLayoutIds) {
        this.multipleLayoutIds = multipleLayoutIds;
    }

    public List<String> getFormLayoutNames() {
        return formLayoutNames;
    }

    public void setFormLayoutNames(List<String> formLayoutNames) {
        this.formLayoutNames = formLayoutNames;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * Unboxes the Integer field; setPosition takes a primitive and the field starts at 1, so
     * through the shown setters it cannot become null here.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Takes a primitive int, so the Builder's Integer position is unboxed at the call in build().
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public List<String> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<String> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public List<LayoutComponentEntity> getComps() {
        return comps;
    }

    public void setComps(List<LayoutComponentEntity> comps) {
        this.comps = comps;
    }

    public Long getMultipleLayoutId() {
        return multipleLayoutId;
    }

    public void setMultipleLayoutId(Long multipleLayoutId) {
        this.multipleLayoutId = multipleLayoutId;
    }

    public List<PageLayoutEntity> getPageLayouts() {
        return pageLayouts;
    }

    public void setPageLayouts(List<PageLayoutEntity> pageLayouts) {
        this.pageLayouts = pageLayouts;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public Integer getQueryType() {
        return queryType;
    }

    public void setQueryType(Integer queryType) {
        this.queryType = queryType;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public FormLayoutVersion getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayoutVersion formLayout) {
        this.formLayout = formLayout;
    }

    public List<Long> getDeleteMultipleLayoutIds() {
        return deleteMultipleLayoutIds;
    }

    public void setDeleteMultipleLayoutIds(List<Long> deleteMultipleLayoutIds) {
        this.deleteMultipleLayoutIds = deleteMultipleLayoutIds;
    }

    public Boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(Boolean edit) {
        isEdit = edit;
    }

    public FormDesignerParam getDesignerParam() {
        return designerParam;
    }

    public void setDesignerParam(FormDesignerParam designerParam) {
        this.designerParam = designerParam;
    }

    public Integer getColNum() {
        return colNum;
    }

    public void setColNum(Integer colNum) {
        this.colNum = colNum;
    }

    public Boolean getGenerateTitle() {
        return generateTitle;
    }

    public void setGenerateTitle(Boolean generateTitle) {
        this.generateTitle = generateTitle;
    }

    public Boolean getCrossLayout() {
        return crossLayout;
    }

    public void setCrossLayout(Boolean crossLayout) {
        this.crossLayout = crossLayout;
    }

    public Boolean getDynamicData() {
        return dynamicData;
    }

    public void setDynamicData(Boolean dynamicData) {
        this.dynamicData = dynamicData;
    }

    /**
     * Collects values in its own fields and copies them into a fresh instance on build(). Here
     * type, position and queryType also default to 1, so leaving them unset gives the same values
     * as plain construction. Each build() makes a new instance, but the lists and entities held by
     * the builder are shared by every instance built from it.
     */
    public static final class Builder {
        private Long formId;
        private List<Long> multipleLayoutIds;
        private Integer type = 1;
        private String fieldId;
        private Integer position = 1;
        private List<String> fieldIds;
        private List<LayoutComponentEntity> comps;
        private Integer queryType = 1;

        @Deprecated
        private LayoutType layoutType;

        private FormLayoutVersion formLayout;
        private List<Long> deleteMultipleLayoutIds;

        private Boolean isEdit;

        private FormDesignerParam designerParam;

        private List<PageLayoutEntity> pageLayouts;

        private Integer colNum;

        private Boolean generateTitle;

        private Boolean crossLayout;

        private Boolean dynamicData;

        public Builder() {
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder multipleLayoutIds(List<Long> multipleLayoutIds) {
            this.multipleLayoutIds = multipleLayoutIds;
            return this;
        }


        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder fieldId(String fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        /**
         * Null is accepted here but makes build() throw NullPointerException, because setPosition
         * takes int.
         */
        public Builder position(Integer position) {
            this.position = position;
            return this;
        }

        public Builder fieldIds(List<String> fieldIds) {
            this.fieldIds = fieldIds;
            return this;
        }

        public Builder comps(List<LayoutComponentEntity> comps) {
            this.comps = comps;
            return this;
        }

        public Builder queryType(Integer queryType) {
            this.queryType = queryType;
            return this;
        }

        public Builder layoutType(LayoutType layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder formLayout(FormLayoutVersion formLayout) {
            this.formLayout = formLayout;
            return this;
        }

        public Builder deleteMultipleLayoutIds(List<Long> deleteMultipleLayoutIds) {
            this.deleteMultipleLayoutIds = deleteMultipleLayoutIds;
            return this;
        }

        public Builder isEdit(Boolean edit) {
            isEdit = edit;
            return this;
        }

        public Builder designerParam(FormDesignerParam designerParam) {
            this.designerParam = designerParam;
            return this;
        }

        public Builder pageLayouts(List<PageLayoutEntity> pageLayouts) {
            this.pageLayouts = pageLayouts;
            return this;
        }

        public Builder colNum(Integer colNum) {
            this.colNum = colNum;
            return this;
        }

        public Builder generateTitle(Boolean generateTitle) {
            this.generateTitle = generateTitle;
            return this;
        }

        public Builder crossLayout(Boolean crossLayout) {
            this.crossLayout = crossLayout;
            return this;
        }

        public Builder dynamicData(Boolean dynamicData) {
            this.dynamicData = dynamicData;
            return this;
        }

        /**
         * Sets each builder field through the outer setters in turn; formLayoutNames,
         * multipleLayoutId and dataKey are not among them. For example, new
         * Builder().position(5).build() yields type 1, position 5, queryType 1 and every other
         * field null.
         */
        public FormCompsOperateParam build() {
            FormCompsOperateParam formCompsOperateParam = new FormCompsOperateParam();
            formCompsOperateParam.setFormId(this.formId);
            formCompsOperateParam.setMultipleLayoutIds(this.multipleLayoutIds);
            formCompsOperateParam.setType(this.type);
            formCompsOperateParam.setFieldId(this.fieldId);
            // Unboxes this.position, so a null stored by position(null) throws
            // NullPointerException here before the instance is returned.
            formCompsOperateParam.setPosition(this.position);
            formCompsOperateParam.setFieldIds(this.fieldIds);
            formCompsOperateParam.setComps(this.comps);
            formCompsOperateParam.setQueryType(this.queryType);
            formCompsOperateParam.setLayoutType(this.layoutType);
            formCompsOperateParam.setFormLayout(this.formLayout);
            formCompsOperateParam.setDeleteMultipleLayoutIds(this.deleteMultipleLayoutIds);
            formCompsOperateParam.setIsEdit(this.isEdit);
            formCompsOperateParam.setDesignerParam(this.designerParam);
            formCompsOperateParam.setPageLayouts(this.pageLayouts);
            formCompsOperateParam.setColNum(this.colNum);
            formCompsOperateParam.setGenerateTitle(this.generateTitle);
            formCompsOperateParam.setCrossLayout(this.crossLayout);
            formCompsOperateParam.setDynamicData(this.dynamicData);
            return formCompsOperateParam;
        }
    }

}
