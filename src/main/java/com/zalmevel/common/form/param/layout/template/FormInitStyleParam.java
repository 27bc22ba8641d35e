/*
 * Holds the parameters for a style-template sync over forms and layouts, together with the
 * log-ready summaries of which forms and layouts were involved. Callers fill it either through
 * setters or through the nested Builder, whose build() creates an instance and pushes each
 * collected value through the matching setter. The Builder's initStyleForms and initStyleLayouts
 * methods do not store their inputs. They turn Form and FormLayoutMultiple objects into small
 * JSONObjects holding id and name, and the two-argument initStyleLayouts also adds the owning
 * form's id and name through buildLayoutLog when that form is in the supplied list. Lists and maps
 * are kept by reference, so a built param shares them with whoever passed them in.
 */
package com.zalmevel.common.form.param.layout.template;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * (报表)初始化应用样式
 *
 */
@ElogTransform(name = "同步模板到布局", labelId = 0)
public class FormInitStyleParam implements Serializable {

    /**
     * Fixed serialization version, so serialized instances stay readable after recompiling as long
     * as the fields remain compatible.
     */
    private static final long serialVersionUID = 2146785564328458827L;

    /**
     * 模块(非布局的模块)
     */
    @ElogTransform(name = "所属模块", labelId = 261992)
    private ModuleSource module = ModuleSource.formdatareport;

    /**
     * 表单id
     */
    @ElogTransform(name = "", ignore = true)
    private Long formId;

    /**
     * formName
     */
    @ElogTransform(name = "表单名称" ,labelId = 10587)
    private String formName;

    /**
     * 新增布局
     */
    @ElogTransform(name = "是否新增布局",labelId = 261993)
    private boolean addLayout = true;

    /**
     * Filled by Builder.initStyleForms with one {id, name} JSONObject per Form; once that method
     * has run it is never null, even for a null input list.
     */
    @ElogTransform(name = "同步的表单列表",labelId = 268504)
    private List<JSONObject> initStyleForms;

    /**
     * Filled by either Builder.initStyleLayouts overload: each entry holds the layout id and name,
     * and the two-argument overload may also add formId and formName via buildLayoutLog.
     */
    @ElogTransform(name = "同步的布局列表",labelId = 261994)
    private List<JSONObject> initStyleLayouts;

    /**
     * 已存在的报表布局
     */
    @ElogTransform(name = "", ignore = true)
    private List<FormLayoutMultiple> formLayoutMultiples;

    /**
     * The Builder has no method for this list, so a built param leaves it null until
     * setFormLayoutVersions is called.
     */
    private List<FormLayoutVersion> formLayoutVersions;

    /**
     * 布局id
     */
    @ElogTransform(name = "", ignore = true)
    private List<Long> formLayoutIds;

    /**
     * The EXCEL default holds only on a directly constructed instance; build() overwrites it with
     * the Builder's value, which is null unless layoutType() was called.
     */
    @ElogTransform(name = "布局类型", labelId = 94581)
    private LayoutType layoutType = LayoutType.EXCEL;

    /**
     * 模板类型
     */
    @ElogTransform(name = "", ignore = true)
    private Integer styleTemplateType = 0;

    /**
     * 模板id
     */
    @ElogTransform(name = "模板id",labelId = 261995)
    private Long styleTemplateId;

    /**
     * 应用范围
     */
    @ElogTransform(name = "应用范围",labelId = 338395)
    private String applyRange;

    /**
     * 应用的明细表id
     */
    @ElogTransform(name = "应用的明细表Id",labelId = 340901)
    private List<Long> applySubFormIds;

    /**
     * 应用的样式类型
     */
    @ElogTransform(name = "应用的样式类型",labelId = 340902)
    private String applyType;

    /**
     * 应用的样式项
     */
    @ElogTransform(name = "应用的样式项",labelId = 340903)
    private List<String> applyOption;

    /**
     * 是否升级分组
     */
    @ElogTransform(name = "是否升级分组",labelId = 340523)
    private Boolean generateCollapse;

    /**
     * 表单信息
     */
    @ElogTransform(name = "", ignore = true)
    private List<Form> forms;

    /**
     * formId与该表单下同步的目标布局id
     */
    @ElogTransform(name = "", ignore = true)
    private Map<Long, List<Long>> targetFormLayoutIds;

    /**
     * 布局编号集合
     */
    @ElogTransform(name = "", ignore = true)
    private Map<Long, List<FormLayoutVersion>> formLayoutVersionMap;

    /**
     * 操作时间
     */
    @ElogTransform(name = "", ignore = true)
    private Date operateTime;

    /**
     * 失败的布局列表
     */
    @ElogTransform(name = "失败的布局列表", labelId = 341538)
    private List<JSONObject> failLayouts;

    /**
     * key:目标布局id,value:新生成布局id
     */
    @ElogTransform(name = "", ignore = true)
    private Map<Long, Long> copyLayoutIdMap;

    /**
     * 客户端ip
     */
    @ElogTransform(name = "", ignore = true)
    private String clientIp;

    /**
     * 已废弃
     */
    @Deprecated
    @ElogTransform(name = "", ignore = true)
    private List<String> removeStyle;

    /**
     * 是否清除单元格样式
     */
    @ElogTransform(name = "是否清除单元格样式",labelId = 342715)
    private Boolean removeTdStyle;

    /**
     * Fluent builder: each value method stores its argument and returns this so calls can be
     * chained, and build() moves the collected values into a fresh FormInitStyleParam.
     */
    public static final class Builder {
        /**
         * Starts as null, unlike the outer field, and build() passes it through setModule, so the
         * formdatareport default is replaced by null unless module() is called.
         */
        private ModuleSource module;
        private Long formId;
        private String formName;
        /**
         * Starts false here while the outer field starts true; build() always sets the outer value
         * from this one, so a built param has false unless addLayout(true) is called.
         */
        private boolean addLayout;
        private List<FormLayoutMultiple> formLayoutMultiples;
        private List<JSONObject> initStyleForms;
        private List<JSONObject> initStyleLayouts;
        private List<Long> formLayoutIds;
        /**
         * Null unless layoutType() is called, and build() writes it over the outer EXCEL default
         * either way.
         */
        private LayoutType layoutType;
        /**
         * 模板类型
         */
        private Integer styleTemplateType = 0;
        /**
         * 模板id
         */
        private Long styleTemplateId;
        /**
         * 应用范围
         */
        private String applyRange;
        /**
         * 应用的明细表id
         */
        private List<Long> applySubFormIds;
        /**
         * 应用的样式类型
         */
        private String applyType;
        /**
         * 应用的样式项
         */
        private List<String> applyOption;
        /**
         * 是否升级分组
         */
        private Boolean generateCollapse;
        private List<Form> forms;
        private Map<Long, List<Long>> targetFormLayoutIds;
        private Map<Long, List<FormLayoutVersion>> formLayoutVersionMap;
        private Date operateTime;
        private List<JSONObject> failLayouts;
        private Map<Long, Long> copyLayoutIdMap;
        /**
         * 客户端ip
         */
        private String clientIp;

        @Deprecated
        private List<String> removeStyle;

        private Boolean removeTdStyle;

        public Builder module(ModuleSource val) {
            module = val;
            return this;
        }

        public Builder formId(Long val) {
            formId = val;
            return this;
        }

        public Builder formName(String val) {
            formName = val;
            return this;
        }

        public Builder addLayout(boolean val) {
            addLayout = val;
            return this;
        }

        /**
         * Stores the list as given; it is not summarised, unlike initStyleLayouts, which takes the
         * same element type.
         */
        public Builder formLayoutMultiples(List<FormLayoutMultiple> val) {
            formLayoutMultiples = val;
            return this;
        }

        /**
         * Summarises each layout as a JSONObject with only id and name; a null or empty list gives
         * an empty list rather than null. Calling either overload replaces any summary set
         * earlier.
         */
        public Builder initStyleLayouts(List<FormLayoutMultiple> val) {
            List<JSONObject> styleLayouts = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(val)) {
                for (FormLayoutMultiple multiple : val) {
                    JSONObject object = new JSONObject();
                    object.put("id", multiple.getId());
                    object.put("name", multiple.getName());
                    styleLayouts.add(object);
                }
            }
            initStyleLayouts = styleLayouts;
            return this;
        }

        /**
         * Summarises layouts like the one-argument overload, but first indexes forms by id so
         * buildLayoutLog can attach the owning form's id and name to each entry.
         */
        public Builder initStyleLayouts(List<FormLayoutMultiple> val, List<Form> forms) {
            List<JSONObject> styleLayouts = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(val)) {
                // The index is built only when there are layouts to summarise; with a null or
                // empty forms list it stays empty and each entry gets just id and name.
                Map<Long, Form> formMap = new HashMap<>();
                if (CollectionUtils.isNotEmpty(forms)) {
                    for (Form form : forms) {
                        // Forms sharing an id collapse to one entry, and the later one in the list
                        // wins because HashMap.put replaces the value. A form with a null id lands
                        // under the null key, which buildLayoutLog never looks up because it
                        // checks the layout's form id for null first.
                        formMap.put(form.getId(), form);
                    }
                }
                for (FormLayoutMultiple multiple : val) {
                    styleLayouts.add(buildLayoutLog(multiple, formMap));
                }
            }
            initStyleLayouts = styleLayouts;
            return this;
        }

        /**
         * Same shape as initStyleLayouts: one {id, name} JSONObject per Form, and an empty list
         * for null or empty input.
         */
        public Builder initStyleForms(List<Form> val) {
            List<JSONObject> styleForms = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(val)) {
                for (Form form : val) {
                    JSONObject object = new JSONObject();
                    object.put("id", form.getId());
                    object.put("name", form.getName());
                    styleForms.add(object);
                }
            }
            initStyleForms = styleForms;
            return this;
        }

        public Builder formLayoutIds(List<Long> val) {
            formLayoutIds = val;
            return this;
        }

        public Builder layoutType(LayoutType val) {
            layoutType = val;
            return this;
        }

        public Builder styleTemplateType(Integer val) {
            styleTemplateType = val;
            return this;
        }

        public Builder styleTemplateId(Long val) {
            styleTemplateId = val;
            return this;
        }

        public Builder applyRange(String val) {
            applyRange = val;
            return this;
        }

        public Builder applySubFormIds(List<Long> val) {
            applySubFormIds = val;
            return this;
        }

        public Builder applyType(String val) {
            applyType = val;
            return this;
        }

        public Builder applyOption(List<String> val) {
            applyOption = val;
            return this;
        }

        public Builder generateCollapse(Boolean val) {
            generateCollapse = val;
            return this;
        }

        public Builder forms(List<Form> val) {
            forms = val;
            return this;
        }

        public Builder targetFormLayoutIds(Map<Long, List<Long>> val) {
            targetFormLayoutIds = val;
            return this;
        }

        public Builder formLayoutVersionMap(Map<Long, List<FormLayoutVersion>> val) {
            formLayoutVersionMap = val;
            return this;
        }

        public Builder operateTime(Date val) {
            operateTime = val;
            return this;
        }

        /**
         * Takes ready-made JSONObjects; unlike initStyleLayouts, nothing is derived from layouts
         * here.
         */
        public Builder failLayouts(List<JSONObject> val) {
            failLayouts = val;
            return this;
        }

        public Builder copyLayoutIdMap(Map<Long, Long> val) {
            copyLayoutIdMap = val;
            return this;
        }

        public Builder clientIp(String val) {
            clientIp = val;
            return this;
        }

        @Deprecated
        public Builder removeStyle(List<String> val) {
            removeStyle = val;
            return this;
        }

        public Builder removeTdStyle(Boolean val) {
            removeTdStyle = val;
            return this;
        }

        /**
         * The new instance first runs its field initializers, and the setters then overwrite them
         * with the Builder's values, so Builder defaults win over the outer ones. Lists and maps
         * are handed over by reference, not copied.
         */
        public FormInitStyleParam build() {
            FormInitStyleParam formInitStyleParam = new FormInitStyleParam();
            formInitStyleParam.setModule(module);
            formInitStyleParam.setFormId(formId);
            formInitStyleParam.setFormName(formName);
            formInitStyleParam.setAddLayout(addLayout);
            formInitStyleParam.setFormLayoutMultiples(formLayoutMultiples);
            formInitStyleParam.setInitStyleForms(initStyleForms);
            formInitStyleParam.setInitStyleLayouts(initStyleLayouts);
            formInitStyleParam.setFormLayoutIds(formLayoutIds);
            formInitStyleParam.setLayoutType(layoutType);
            // Both sides start at 0, so the built value stays 0 when styleTemplateType() is never
            // called, and becomes null only if null is passed explicitly.
            formInitStyleParam.setStyleTemplateType(styleTemplateType);
            formInitStyleParam.setStyleTemplateId(styleTemplateId);
            formInitStyleParam.setApplyRange(applyRange);
            formInitStyleParam.setApplySubFormIds(applySubFormIds);
            formInitStyleParam.setApplyType(applyType);
            formInitStyleParam.setApplyOption(applyOption);
            formInitStyleParam.setGenerateCollapse(generateCollapse);
            formInitStyleParam.setForms(forms);
            formInitStyleParam.setTargetFormLayoutIds(targetFormLayoutIds);
            formInitStyleParam.setFormLayoutVersionMap(formLayoutVersionMap);
            formInitStyleParam.setOperateTime(operateTime);
            formInitStyleParam.setFailLayouts(failLayouts);
            formInitStyleParam.setCopyLayoutIdMap(copyLayoutIdMap);
            formInitStyleParam.setClientIp(clientIp);
            formInitStyleParam.setRemoveTdStyle(removeTdStyle);
            return formInitStyleParam;
        }
    }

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

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * Returns the primitive flag, which is true on a directly constructed instance and false on a
     * built one unless addLayout(true) was set.
     */
    public boolean getAddLayout() {
        return addLayout;
    }

    public void setAddLayout(boolean addLayout) {
        this.addLayout = addLayout;
    }

    public List<JSONObject> getInitStyleForms() {
        return initStyleForms;
    }

    public void setInitStyleForms(List<JSONObject> initStyleForms) {
        this.initStyleForms = initStyleForms;
    }

    public List<JSONObject> getInitStyleLayouts() {
        return initStyleLayouts;
    }

    public void setInitStyleLayouts(List<JSONObject> initStyleLayouts) {
        this.initStyleLayouts = initStyleLayouts;
    }

    public List<FormLayoutMultiple> getFormLayoutMultiples() {
        return formLayoutMultiples;
    }

    public void setFormLayoutMultiples(List<FormLayoutMultiple> formLayoutMultiples) {
        this.formLayoutMultiples = formLayoutMultiples;
    }

    public List<FormLayoutVersion> getFormLayoutVersions() {
        return formLayoutVersions;
    }

    public void setFormLayoutVersions(List<FormLayoutVersion> formLayoutVersions) {
        this.formLayoutVersions = formLayoutVersions;
    }

    public List<Long> getFormLayoutIds() {
        return formLayoutIds;
    }

    public void setFormLayoutIds(List<Long> formLayoutIds) {
        this.formLayoutIds = formLayoutIds;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public Integer getStyleTemplateType() {
        return styleTemplateType;
    }

    public void setStyleTemplateType(Integer styleTemplateType) {
        this.styleTemplateType = styleTemplateType;
    }

    public Long getStyleTemplateId() {
        return styleTemplateId;
    }

    public void setStyleTemplateId(Long styleTemplateId) {
        this.styleTemplateId = styleTemplateId;
    }

    public String getApplyRange() {
        return applyRange;
    }

    public void setApplyRange(String applyRange) {
        this.applyRange = applyRange;
    }

    public List<Long> getApplySubFormIds() {
        return applySubFormIds;
    }

    public void setApplySubFormIds(List<Long> applySubFormIds) {
        this.applySubFormIds = applySubFormIds;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public List<String> getApplyOption() {
        return applyOption;
    }

    public void setApplyOption(List<String> applyOption) {
        this.applyOption = applyOption;
    }

    public Boolean getGenerateCollapse() {
        return generateCollapse;
    }

    public void setGenerateCollapse(Boolean generateCollapse) {
        this.generateCollapse = generateCollapse;
    }

    public List<Form> getForms() {
        return forms;
    }

    public void setForms(List<Form> forms) {
        this.forms = forms;
    }

    public Map<Long, List<Long>> getTargetFormLayoutIds() {
        return targetFormLayoutIds;
    }

    public void setTargetFormLayoutIds(Map<Long, List<Long>> targetFormLayoutIds) {
        this.targetFormLayoutIds = targetFormLayoutIds;
    }

    public Map<Long, List<FormLayoutVersion>> getFormLayoutVersionMap() {
        return formLayoutVersionMap;
    }

    public void setFormLayoutVersionMap(Map<Long, List<FormLayoutVersion>> formLayoutVersionMap) {
        this.formLayoutVersionMap = formLayoutVersionMap;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public List<JSONObject> getFailLayouts() {
        return failLayouts;
    }

    public void setFailLayouts(List<JSONObject> failLayouts) {
        this.failLayouts = failLayouts;
    }

    public Map<Long, Long> getCopyLayoutIdMap() {
        return copyLayoutIdMap;
    }

    public void setCopyLayoutIdMap(Map<Long, Long> copyLayoutIdMap) {
        this.copyLayoutIdMap = copyLayoutIdMap;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    @Deprecated
    public List<String> getRemoveStyle() {
        return removeStyle;
    }

    @Deprecated
    public void setRemoveStyle(List<String> removeStyle) {
        this.removeStyle = removeStyle;
    }

    public Boolean getRemoveTdStyle() {
        return removeTdStyle;
    }

    public void setRemoveTdStyle(Boolean removeTdStyle) {
        this.removeTdStyle = removeTdStyle;
    }

    /**
     * 构造布局信息
     *
     * @param multiple 布局
     * @param formMap  formMap
     * @return JSONObject
     */
    public static JSONObject buildLayoutLog(FormLayoutMultiple multiple, Map<Long, Form> formMap) {
        // Starts from id and name so each entry has them even when the owning form is unknown;
        // multiple and formMap must both be non-null because they are dereferenced without checks.
        JSONObject object = new JSONObject();
        object.put("id", multiple.getId());
        object.put("name", multiple.getName());
        // The form fields are added only when the layout names a form with a non-null id present
        // in formMap; for example a layout with id 7 whose form id is 3, given a map holding 3 ->
        // a form named A, yields {id: 7, name: <layout name>, formId: 3, formName: A}.
        if (multiple.getForm() != null && multiple.getForm().getId() != null && formMap.containsKey(multiple.getForm().getId())) {
            Form form = formMap.get(multiple.getForm().getId());
            // containsKey is also true for a key mapped to null, so the looked-up form is checked
            // again; a form with a null id or a null name adds neither key, which keeps formId and
            // formName together.
            if (form != null && form.getId() != null && form.getName() != null) {
                object.put("formId", form.getId());
                object.put("formName", form.getName());
            }
        }
        return object;
    }
}
