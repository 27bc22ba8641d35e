/*
 * Bundles the inputs for initialising the layout components of a form: form and version ids, the
 * layout type, the components as Component objects and as LayoutComponentEntity records, a
 * component type string, a parent node id and an assignPosition flag. It is filled through setters
 * or through the nested Builder, whose build() copies each builder field into a new instance via
 * those setters. Nothing here validates a field or derives one from another.
 */
package com.zalmevel.common.form.param.layout.component;

import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.List;

public class FormCompsInitParam implements Serializable {

    /**
     * 序列化id
     */
    private static final long serialVersionUID = 8950930620190381116L;

    /**
     * 表单id
     */
    private Long formId;

    /**
     * Layout type of the components. It stays null unless set, because neither the constructor nor
     * the builder supplies a default.
     */
    private LayoutType layoutType;

    /**
     * 将要初始化的组件
     */
    private List<Component> components;

    /**
     * 将要初始化的组件实体
     */
    private List<LayoutComponentEntity> componentEntities;

    /**
     * 是否直接给组件指定位置
     */
    private Boolean assignPosition = false;

    /**
     * 版本id
     */
    private Long versionId;

    /**
     * 组件类型
     */
    private String type;

    /**
     * 父节点id
     */
    private String parentNodeId;


    /**
     * Starts with assignPosition false and every other field null.
     */
    public FormCompsInitParam() {
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public List<Component> getComponents() {
        return components;
    }

    /**
     * The list is stored by reference and returned by getComponents() unchanged, so later edits
     * through either side affect this object.
     */
    public void setComponents(List<Component> components) {
        this.components = components;
    }

    public List<LayoutComponentEntity> getComponentEntities() {
        return componentEntities;
    }

    /**
     * componentEntities is held separately from components. Nothing here keeps the two lists the
     * same length or in step, so a caller may fill one, both or neither.
     */
    public void setComponentEntities(List<LayoutComponentEntity> componentEntities) {
        this.componentEntities = componentEntities;
    }

    public Boolean getAssignPosition() {
        return assignPosition;
    }

    /**
     * assignPosition is the only field with a default, false, but a null argument is stored as
     * given, so getAssignPosition() can still return null.
     */
    public void setAssignPosition(Boolean assignPosition) {
        this.assignPosition = assignPosition;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentNodeId() {
        return parentNodeId;
    }

    public void setParentNodeId(String parentNodeId) {
        this.parentNodeId = parentNodeId;
    }


    /**
     * 构建器
     *
     */
    public static final class Builder {

        /**
         * 表单id
         */
        private Long formId;

        /**
         * 将要初始化的组件
         */
        private List<Component> components;

        /**
         * 将要初始化的组件实体
         */
        private List<LayoutComponentEntity> componentEntities;

        /**
         *布局类型
         */
        private LayoutType layoutType;

        /**
         * 是否直接给组件指定位置
         */
        private Boolean assignPosition = false;

        /**
         * 版本号
         */
        private Long versionId;

        /**
         * type and parentNodeId are free strings passed to the built instance unchanged. The
         * builder's assignPosition also starts false, so build() keeps false when
         * assignPosition(...) is never called.
         */
        private String type;

        private String parentNodeId;


        /**
         * Each builder method stores its argument and returns this builder, so calls chain and the
         * last call for a field wins.
         */
        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder components(List<Component> components) {
            this.components = components;
            return this;
        }

        public Builder componentEntities(List<LayoutComponentEntity> componentEntities) {
            this.componentEntities = componentEntities;
            return this;
        }

        public Builder layoutType(LayoutType layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder assignPosition(Boolean assignPosition) {
            this.assignPosition = assignPosition;
            return this;
        }

        public Builder versionId(Long versionId) {
            this.versionId = versionId;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder parentNodeId(String parentNodeId) {
            this.parentNodeId = parentNodeId;
            return this;
        }

        /**
         * Creates a new instance on every call and copies each builder field through its setter.
         * The component lists are passed by reference, so instances built from the same builder
         * share them.
         */
        public FormCompsInitParam build() {
            FormCompsInitParam formCompsInitParam = new FormCompsInitParam();
            formCompsInitParam.setFormId(formId);
            formCompsInitParam.setComponents(components);
            formCompsInitParam.setComponentEntities(componentEntities);
            formCompsInitParam.setLayoutType(layoutType);
            formCompsInitParam.setAssignPosition(assignPosition);
            formCompsInitParam.setVersionId(versionId);
            formCompsInitParam.setType(type);
            formCompsInitParam.setParentNodeId(parentNodeId);
            return formCompsInitParam;
        }
    }

}
