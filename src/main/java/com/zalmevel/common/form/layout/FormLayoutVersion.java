/*
 * Holds one version of a form layout as a mutable bean: pages, style and per-field settings that
 * the nested Builder can fill, plus further layout data (operator, form id, stored text forms,
 * times) that only the setters reach. The Builder writes straight into one instance it creates up
 * front, so build() returns that same object, not a copy. convertToLogEntityBuilder derives a
 * reduced copy for the change log that keeps the id, tenant, names and layout type and shares the
 * source's page list and style objects instead of copying them.
 */
package com.zalmevel.common.form.layout;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One version of a form layout (pc or mobile): its pages, style and field settings.
 */
public class FormLayoutVersion extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String describe;
    private LayoutType layoutType;
    private Form form;
    /**
     * The setter and the Builder store the caller's list itself, so later changes the caller makes
     * to that list show up in this version too.
     */
    private List<PageLayoutEntity> pageLayouts;
    private FormStyle formStyle;
    private Object signContractFlowPoint;
    /**
     * Values are stored as given; nothing here checks that each key has a matching field or that
     * the JSON has any shape.
     */
    private Map<Long, JSONObject> fieldConfigs;
    private String multipleLayoutId;
    private FormLayoutMultiple formLayoutMultiple;
    /**
     * These ids are text while allLayoutFiledIds holds Long values, so comparing the two sets
     * needs a conversion: the String "12" never matches the Long 12 in a set lookup.
     */
    private Set<String> deleteFieldIds;
    private Date updateTime;
    /**
     * The four flag maps use Long keys and Boolean values. get() on a missing key gives null, and
     * unboxing that null into a boolean throws NullPointerException, so a caller must handle
     * absent keys.
     */
    private Map<Long, Boolean> fieldReads;
    private Map<Long, Boolean> fieldWrites;
    private Map<Long, Boolean> fieldRequires;
    private Map<Long, Boolean> fieldDisableEdits;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public List<PageLayoutEntity> getPageLayouts() {
        return pageLayouts;
    }

    public void setPageLayouts(List<PageLayoutEntity> pageLayouts) {
        this.pageLayouts = pageLayouts;
    }

    public FormStyle getFormStyle() {
        return formStyle;
    }

    public void setFormStyle(FormStyle formStyle) {
        this.formStyle = formStyle;
    }

    public Object getSignContractFlowPoint() {
        return signContractFlowPoint;
    }

    public void setSignContractFlowPoint(Object signContractFlowPoint) {
        this.signContractFlowPoint = signContractFlowPoint;
    }

    public Map<Long, JSONObject> getFieldConfigs() {
        return fieldConfigs;
    }

    public void setFieldConfigs(Map<Long, JSONObject> fieldConfigs) {
        this.fieldConfigs = fieldConfigs;
    }

    public String getMultipleLayoutId() {
        return multipleLayoutId;
    }

    public void setMultipleLayoutId(String multipleLayoutId) {
        this.multipleLayoutId = multipleLayoutId;
    }

    public FormLayoutMultiple getFormLayoutMultiple() {
        return formLayoutMultiple;
    }

    public void setFormLayoutMultiple(FormLayoutMultiple formLayoutMultiple) {
        this.formLayoutMultiple = formLayoutMultiple;
    }

    public Set<String> getDeleteFieldIds() {
        return deleteFieldIds;
    }

    public void setDeleteFieldIds(Set<String> deleteFieldIds) {
        this.deleteFieldIds = deleteFieldIds;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Map<Long, Boolean> getFieldReads() {
        return fieldReads;
    }

    public void setFieldReads(Map<Long, Boolean> fieldReads) {
        this.fieldReads = fieldReads;
    }

    public Map<Long, Boolean> getFieldWrites() {
        return fieldWrites;
    }

    public void setFieldWrites(Map<Long, Boolean> fieldWrites) {
        this.fieldWrites = fieldWrites;
    }

    public Map<Long, Boolean> getFieldRequires() {
        return fieldRequires;
    }

    public void setFieldRequires(Map<Long, Boolean> fieldRequires) {
        this.fieldRequires = fieldRequires;
    }

    public Map<Long, Boolean> getFieldDisableEdits() {
        return fieldDisableEdits;
    }

    public void setFieldDisableEdits(Map<Long, Boolean> fieldDisableEdits) {
        this.fieldDisableEdits = fieldDisableEdits;
    }

    /**
     * Builds a layout version field by field.
     */
    public static class Builder {
        /**
         * Created once per Builder, so every chained call fills the same object. Calling build()
         * twice yields one shared instance, and Builder calls made after build() still change the
         * object that build() already returned.
         */
        private final FormLayoutVersion layout = new FormLayoutVersion();

        public Builder id(Long id) {
            // The id goes through BaseEntity's setId, which has the same effect as the
            // FormLayoutVersion(Long) constructor.
            layout.setId(id);
            return this;
        }

        public Builder name(String name) {
            layout.setName(name);
            return this;
        }

        public Builder describe(String describe) {
            layout.setDescribe(describe);
            return this;
        }

        public Builder layoutType(LayoutType layoutType) {
            layout.setLayoutType(layoutType);
            return this;
        }

        public Builder form(Form form) {
            layout.setForm(form);
            return this;
        }

        public Builder pageLayouts(List<PageLayoutEntity> pageLayouts) {
            layout.setPageLayouts(pageLayouts);
            return this;
        }

        public Builder formStyle(FormStyle formStyle) {
            layout.setFormStyle(formStyle);
            return this;
        }

        public Builder signContractFlowPoint(Object signContractFlowPoint) {
            layout.setSignContractFlowPoint(signContractFlowPoint);
            return this;
        }

        public Builder fieldConfigs(Map<Long, JSONObject> fieldConfigs) {
            layout.setFieldConfigs(fieldConfigs);
            return this;
        }

        public Builder multipleLayoutId(String multipleLayoutId) {
            layout.setMultipleLayoutId(multipleLayoutId);
            return this;
        }

        public Builder formLayoutMultiple(FormLayoutMultiple formLayoutMultiple) {
            layout.setFormLayoutMultiple(formLayoutMultiple);
            return this;
        }

        public Builder deleteFieldIds(Set<String> deleteFieldIds) {
            layout.setDeleteFieldIds(deleteFieldIds);
            return this;
        }

        public Builder updateTime(Date updateTime) {
            layout.setUpdateTime(updateTime);
            return this;
        }

        public Builder fieldReads(Map<Long, Boolean> fieldReads) {
            layout.setFieldReads(fieldReads);
            return this;
        }

        public Builder fieldWrites(Map<Long, Boolean> fieldWrites) {
            layout.setFieldWrites(fieldWrites);
            return this;
        }

        public Builder fieldRequires(Map<Long, Boolean> fieldRequires) {
            layout.setFieldRequires(fieldRequires);
            return this;
        }

        public Builder fieldDisableEdits(Map<Long, Boolean> fieldDisableEdits) {
            layout.setFieldDisableEdits(fieldDisableEdits);
            return this;
        }

        /**
         * Nothing is validated here. Values that were never given stay null, and this includes
         * every field declared after this class.
         */
        public FormLayoutVersion build() {
            return layout;
        }
    }

    /**
     * The Builder has no methods for this field or the ones below it, so they can only be set on
     * the built object through their setters.
     */
    private SimpleEmployee operator;

    private Long formId;

    private Long oldLayoutId;

    private Set<Long> allLayoutFiledIds;

    private Boolean dataCrossLayout;

    /**
     * layoutDetail, mobileIndexs, fieldIds and layoutHtml are plain text that this class neither
     * parses nor keeps in step with pageLayouts or fieldConfigs; updating one side leaves the
     * other unchanged.
     */
    private String layoutDetail;

    private String mobileIndexs;

    private Date createTime;

    private String fieldIds;

    private String colorScheme;

    private String layoutHtml;

    /**
     * This text and the Date in updateTime are independent; setting one never derives or refreshes
     * the other.
     */
    private String updateTimeStamp;

    public SimpleEmployee getOperator() {
        return operator;
    }

    public void setOperator(SimpleEmployee operator) {
        this.operator = operator;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getOldLayoutId() {
        return oldLayoutId;
    }

    public void setOldLayoutId(Long oldLayoutId) {
        this.oldLayoutId = oldLayoutId;
    }

    public Set<Long> getAllLayoutFiledIds() {
        return allLayoutFiledIds;
    }

    public void setAllLayoutFiledIds(Set<Long> allLayoutFiledIds) {
        this.allLayoutFiledIds = allLayoutFiledIds;
    }

    public Boolean getDataCrossLayout() {
        return dataCrossLayout;
    }

    public void setDataCrossLayout(Boolean dataCrossLayout) {
        this.dataCrossLayout = dataCrossLayout;
    }

    public String getLayoutDetail() {
        return layoutDetail;
    }

    public void setLayoutDetail(String layoutDetail) {
        this.layoutDetail = layoutDetail;
    }

    public String getMobileIndexs() {
        return mobileIndexs;
    }

    public void setMobileIndexs(String mobileIndexs) {
        this.mobileIndexs = mobileIndexs;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(String fieldIds) {
        this.fieldIds = fieldIds;
    }

    public String getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    public String getLayoutHtml() {
        return layoutHtml;
    }

    public void setLayoutHtml(String layoutHtml) {
        this.layoutHtml = layoutHtml;
    }

    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    /**
     * Every field is an object type, so a new instance starts with all of them null. The Builder
     * starts from this state.
     */
    public FormLayoutVersion() {
    }

    /**
     * The id is handed to BaseEntity; convertToLogEntityBuilder uses this constructor so that the
     * log copy keeps the source's id.
     */
    public FormLayoutVersion(Long id) {
        super(id);
    }

    /**
     * The parts of a layout its change log compares (pages and style) with its names, or null.
     */
    public static FormLayoutVersion convertToLogEntityBuilder(FormLayoutVersion layout) {
        // A null layout gives a null result rather than an empty entity, so callers must check for
        // null.
        if (layout == null) {
            return null;
        }
        FormLayoutVersion logEntity = new FormLayoutVersion(layout.getId());
        // Only the tenant key is copied besides the id, so any other BaseEntity state the source
        // carries is absent from the log copy.
        logEntity.setTenantKey(layout.getTenantKey());
        logEntity.setName(layout.getName());
        logEntity.setDescribe(layout.getDescribe());
        logEntity.setLayoutType(layout.getLayoutType());
        logEntity.setMultipleLayoutId(layout.getMultipleLayoutId());
        logEntity.setFormId(layout.getFormId());
        // The page list and the style are shared by reference, so later changes to the source's
        // pages or style also appear in this log copy. fieldConfigs, the four flag maps, operator,
        // the times and the text forms are not copied and stay null here.
        logEntity.setPageLayouts(layout.getPageLayouts());
        logEntity.setFormStyle(layout.getFormStyle());
        return logEntity;
    }
}
