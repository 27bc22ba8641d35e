/*
 * Carries the inputs for getting or generating a form page layout as one serializable value
 * object: form and layout ids, layout type and column counts, style template choices, print
 * options, the mobile layout, and apply and sync flags. Callers either create it with the implicit
 * no-arg constructor and then call setters, which keeps the defaults given on the field
 * declarations, or fill the nested Builder and call build(). The two paths give different results:
 * build() passes every builder value through the setters, so unset builder values replace the
 * field defaults with null or false, except for initType. Getters and setters store and return
 * references as given, so lists and maps are shared with the caller.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.common.form.enums.layout.FormPrintInitType;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取表单页面xml的入参类
 */

public class FormViewAttrParam implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; keeping it unchanged lets previously
     * serialized instances load after compatible field changes, while changing it makes
     * deserialization of old data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 856182461514806857L;
    /**
     * 模块名称
     */
    private ModuleSource module = ModuleSource.formdatareport;
    /**
     * 表单id
     */
    private Long formId;

    /**
     * 自定义入参
     */
    private Map<String, Object> customParam = new HashMap<>();
    /**
     * 现有布局id
     */
    private Long layoutId;
    /**
     * 现有多布局id
     */
    private Long multipleLayoutId;

    /**
     * 配置信息
     */
    private List<FormViewAttrDetailDto> configs;

    /**
     * 是否显示删除按钮
     */
    private Integer showDelete = 0;

    /**
     * 没有默认布局时是否添加默认布局
     */
    private boolean addLayout = true;

    /**
     * 配置时，是否采用后台修改的顺序
     */
    private Boolean assignPosition = false;

    /**
     * 多版本布局
     */
    private FormLayoutMultiple formLayoutMultiple;

    /**
     * 当前版本布局
     */
    private FormLayoutVersion formLayout;


    /**
     * 布局类型
     */
    private LayoutType layoutType = LayoutType.EXCEL;

    /**
     * 样式模版id
     */
    private Long styleTemplateId;

    /**
     * 指定布局的行数
     */
    private Integer colNum = 2;

    /**
     * 流程模式
     * 流程模式下的固定行数
     */
    private Integer flowColNum = 1;

    /**
     * 分组个数；（辅助根据当前组件单对多创建）
     */
    private Integer groupNum;


    /**
     * 是否关闭组件样式修改；默认false： 同步修改所有属性
     */
    private Boolean closeCompStyle;

    /**
     * 是否需要清除折叠布局
     */
    private Boolean clearFoldComp;

    /**
     * 流程折叠布局指定行数
     */
    private Integer flowCollapseColNum = 1;

    /**
     * 是否是预览页面
     */
    private boolean preview;

    /**
     * 初始化模式:
     * 1.2为没有缓存全局变量
     */
    private Integer initMode;

    /**
     * 是否需要ecode权限
     */
    private Boolean reserveEcode;

    private Long permissionId;

    /**
     * 样式模版类型，如0时为全局模板样式
     */
    private Integer styleTemplateType = 0;

    /**
     * 样式模板入参（与样式模版相关）
     */
    private Map<String, Object> styleTemplateParam = new HashMap<>();

    /**
     * 组件来源
     */
    private String sourceCode;
    /**
     * 生成明细表，部分组件排版需要
     */
    private Boolean generateDetailTable = true;

    /**
     * 移动端布局信息
     */
    private PageLayoutEntity pageLayout;

    /**
     * 布局生成时是否初始化布局样式
     */
    private boolean initStyle;

    /**
     * The FORM_LAYOUT_COMPONENT_INIT default holds only for instances made with new; an instance
     * from Builder.build() gets null here unless businessScenarioEnum(...) was called on the
     * builder.
     */
    private BusinessScenarioEnum businessScenarioEnum = BusinessScenarioEnum.FORM_LAYOUT_COMPONENT_INIT;

    private Long relationId;

    /**
     * designer存放字段
     */
    private FormDesignerParam designerParam;

    /**
     * paas设计器模块引用id
     */
    private Long refId;
    private String refType;

    /**
     * 是否只保存移动端布局（只针对默认布局）
     */
    @Deprecated
    private Boolean onlySavePageLayout;

    /**
     * 打印模块需要传入
     */
    private Long formTableId;
    /**
     * initType 参数已弃用，请使用printInitType
     */
    @Deprecated
    private FormPrintInitType initType = FormPrintInitType.INIT_LAYOUT;
    /**
     * 打印初始化本印的入参
     */
    private String printInitType = "initLayout";

    /**
     * 打印模块需要传入
     * 多本印下的布局id
     */
    private Long sourceLayoutId;

    /********************************************* formLayout ******/
    /**
     * 布局层入参
     */
    private List<Long> layoutIds;


    /**
     * 删除组件的类型
     * 1、全部删除，包含关系型字段
     * 2、删除除关系型外的全部字段
     * 3、删除特定组件（特定如何匹配）
     * 4、删除非关系型字段。 且不生成
     */
    private Integer deleteType;

    /**
     * Boxed Boolean with no initializer, so it reads null until set; code reading it has to treat
     * null apart from false, and unboxing null into a boolean throws NullPointerException.
     */
    private Boolean cost;

    private Boolean needCache;

    private List<Long> groupFieldIds;

    private List<String> ecodeType;


    /********************************************* formLayout ******/

    private String applyRange;

    /**
     * 应用到的从表ID
     */
    private List<Long> applySubFormIds;

    private String applyType;

    /**
     * Stored as given, so an empty list and null stay distinct here; which of them means no option
     * is left to the code that reads it.
     */
    private List<String> applyOption;

    /**
     * 是否需要更新(pageLayout/初始化布局)
     */
    private Boolean needSavePageLayout;

    /**
     * 可能存在多次更改均使用的统一方法
     */
    private Boolean generateCollapse;


    /**
     * 是否全部同步模板
     */
    private Boolean syncTemplate;

    /**
     * 在更新布局时是否要去预览
     */
    private Boolean backPreview;

    /**
     * 删除某个数据在html代码中的某个style属性
     */
    @Deprecated
    private List<String> removeStyle;
    /**
     * Independent of the deprecated removeStyle list above; nothing in this class derives one from
     * the other or keeps them in step.
     */
    private Boolean removeTdStyle;

    /**
     * formdatareport by default with new; null from Builder.build() unless module(...) was called.
     */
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

    /**
     * Returns the stored map itself, so entries a caller adds change this parameter object; after
     * Builder.build() without customParam(...) it is null rather than an empty map.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    /**
     * Replaces the default empty HashMap with the caller's reference; passing null leaves every
     * later reader of getCustomParam() to handle null.
     */
    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public Long getMultipleLayoutId() {
        return multipleLayoutId;
    }

    public void setMultipleLayoutId(Long multipleLayoutId) {
        this.multipleLayoutId = multipleLayoutId;
    }

    /**
     * No initializer, so null until set; the returned list is the stored one, shared with whoever
     * set it.
     */
    public List<FormViewAttrDetailDto> getConfigs() {
        return configs;
    }

    public void setConfigs(List<FormViewAttrDetailDto> configs) {
        this.configs = configs;
    }

    /**
     * Integer flag that is 0 with new; a Builder-built instance holds null unless showDelete(...)
     * was given.
     */
    public Integer getShowDelete() {
        return showDelete;
    }

    public void setShowDelete(Integer showDelete) {
        this.showDelete = showDelete;
    }

    /**
     * Primitive, so never null: true by default with new, but false from Builder.build() unless
     * addLayout(true) is called, because the builder's own boolean starts false.
     */
    public boolean getAddLayout() {
        return addLayout;
    }

    public void setAddLayout(boolean addLayout) {
        this.addLayout = addLayout;
    }

    /**
     * Boxed: false by default with new, null from build() when the builder never received a value.
     */
    public Boolean getAssignPosition() {
        return assignPosition;
    }

    public void setAssignPosition(Boolean assignPosition) {
        this.assignPosition = assignPosition;
    }

    public FormLayoutMultiple getFormLayoutMultiple() {
        return formLayoutMultiple;
    }

    public void setFormLayoutMultiple(FormLayoutMultiple formLayoutMultiple) {
        this.formLayoutMultiple = formLayoutMultiple;
    }

    public FormLayoutVersion getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayoutVersion formLayout) {
        this.formLayout = formLayout;
    }

    /**
     * EXCEL by default with new; a Builder-built instance has null here unless layoutType(...) was
     * called.
     */
    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public Long getStyleTemplateId() {
        return styleTemplateId;
    }

    public void setStyleTemplateId(Long styleTemplateId) {
        this.styleTemplateId = styleTemplateId;
    }

    /**
     * 2 by default with new; from a builder without colNum(...) it is null, so unboxing the result
     * into an int throws NullPointerException.
     */
    public Integer getColNum() {
        return colNum;
    }

    public void setColNum(Integer colNum) {
        this.colNum = colNum;
    }

    /**
     * 1 by default with new, null from build() when unset, like colNum.
     */
    public Integer getFlowColNum() {
        return flowColNum;
    }

    public void setFlowColNum(Integer flowColNum) {
        this.flowColNum = flowColNum;
    }

    /**
     * 1 by default with new; this and flowColNum are separate values and neither is derived from
     * the other here.
     */
    public Integer getFlowCollapseColNum() {
        return flowCollapseColNum;
    }

    public void setFlowCollapseColNum(Integer flowCollapseColNum) {
        this.flowCollapseColNum = flowCollapseColNum;
    }

    /**
     * The Builder has no method for groupNum, so after build() it stays null and can only be given
     * through setGroupNum afterwards.
     */
    public Integer getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(Integer groupNum) {
        this.groupNum = groupNum;
    }

    /**
     * No Builder method sets this flag; it is null until setCloseCompStyle is called, in both
     * creation paths.
     */
    public Boolean getCloseCompStyle() {
        return closeCompStyle;
    }

    public void setCloseCompStyle(Boolean closeCompStyle) {
        this.closeCompStyle = closeCompStyle;
    }

    /**
     * Also absent from the Builder, so null until setClearFoldComp is called.
     */
    public Boolean getClearFoldComp() {
        return clearFoldComp;
    }

    public void setClearFoldComp(Boolean clearFoldComp) {
        this.clearFoldComp = clearFoldComp;
    }

    /**
     * Primitive with no initializer, so false by default whether the instance comes from new or
     * from build().
     */
    public boolean getPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * No default; any Integer, including null, is stored unchecked.
     */
    public Integer getInitMode() {
        return initMode;
    }

    public void setInitMode(Integer initMode) {
        this.initMode = initMode;
    }

    /**
     * Absent from the Builder, so null until setReserveEcode is called.
     */
    public Boolean getReserveEcode() {
        return reserveEcode;
    }

    public void setReserveEcode(Boolean reserveEcode) {
        this.reserveEcode = reserveEcode;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * 0 by default with new; null from build() unless styleTemplateType(...) was called.
     */
    public Integer getStyleTemplateType() {
        return styleTemplateType;
    }

    public void setStyleTemplateType(Integer styleTemplateType) {
        this.styleTemplateType = styleTemplateType;
    }

    /**
     * Returns the live map, an empty HashMap by default with new; from build() it is whatever map
     * reference the builder held, or null.
     */
    public Map<String, Object> getStyleTemplateParam() {
        return styleTemplateParam;
    }

    public void setStyleTemplateParam(Map<String, Object> styleTemplateParam) {
        this.styleTemplateParam = styleTemplateParam;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    /**
     * true by default with new; a Builder-built instance holds null unless
     * generateDetailTable(...) was called.
     */
    public Boolean getGenerateDetailTable() {
        return generateDetailTable;
    }

    public void setGenerateDetailTable(Boolean generateDetailTable) {
        this.generateDetailTable = generateDetailTable;
    }

    public PageLayoutEntity getPageLayout() {
        return pageLayout;
    }

    public void setPageLayout(PageLayoutEntity pageLayout) {
        this.pageLayout = pageLayout;
    }

    /**
     * Primitive, false by default in both creation paths.
     */
    public boolean getInitStyle() {
        return initStyle;
    }

    public void setInitStyle(boolean initStyle) {
        this.initStyle = initStyle;
    }

    public BusinessScenarioEnum getBusinessScenarioEnum() {
        return businessScenarioEnum;
    }

    public void setBusinessScenarioEnum(BusinessScenarioEnum businessScenarioEnum) {
        this.businessScenarioEnum = businessScenarioEnum;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public FormDesignerParam getDesignerParam() {
        return designerParam;
    }

    public void setDesignerParam(FormDesignerParam designerParam) {
        this.designerParam = designerParam;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    /**
     * Still read and written as a normal field, and build() still copies it, despite the
     * deprecation.
     */
    @Deprecated
    public Boolean getOnlySavePageLayout() {
        return onlySavePageLayout;
    }

    @Deprecated
    public void setOnlySavePageLayout(Boolean onlySavePageLayout) {
        this.onlySavePageLayout = onlySavePageLayout;
    }

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    /**
     * The only field whose default survives the Builder: build() copies it only when non-null, so
     * it stays INIT_LAYOUT otherwise; nothing here keeps it in step with printInitType.
     */
    public FormPrintInitType getInitType() {
        return initType;
    }

    public void setInitType(FormPrintInitType initType) {
        this.initType = initType;
    }

    /**
     * Holds the string "initLayout" by default with new; build() copies it without a null check,
     * so it is null unless printInitType(...) was called.
     */
    public String getPrintInitType() {
        return printInitType;
    }

    public void setPrintInitType(String printInitType) {
        this.printInitType = printInitType;
    }

    public Long getSourceLayoutId() {
        return sourceLayoutId;
    }

    public void setSourceLayoutId(Long sourceLayoutId) {
        this.sourceLayoutId = sourceLayoutId;
    }

    /**
     * Absent from the Builder, so null until setLayoutIds is called.
     */
    public List<Long> getLayoutIds() {
        return layoutIds;
    }

    public void setLayoutIds(List<Long> layoutIds) {
        this.layoutIds = layoutIds;
    }

    /**
     * Absent from the Builder; any Integer is accepted, and the codes listed on the field are not
     * checked here.
     */
    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Boolean getCost() {
        return cost;
    }

    public void setCost(Boolean cost) {
        this.cost = cost;
    }


    public Boolean getNeedCache() {
        return needCache;
    }

    public void setNeedCache(Boolean needCache) {
        this.needCache = needCache;
    }

    public List<Long> getGroupFieldIds() {
        return groupFieldIds;
    }

    public void setGroupFieldIds(List<Long> groupFieldIds) {
        this.groupFieldIds = groupFieldIds;
    }

    public List<String> getEcodeType() {
        return ecodeType;
    }

    public void setEcodeType(List<String> ecodeType) {
        this.ecodeType = ecodeType;
    }

    public String getApplyRange() {
        return applyRange;
    }

    public void setApplyRange(String applyRange) {
        this.applyRange = applyRange;
    }

    /**
     * Stored and returned as the same list reference, null until set.
     */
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

    public Boolean getNeedSavePageLayout() {
        return needSavePageLayout;
    }

    public void setNeedSavePageLayout(Boolean needSavePageLayout) {
        this.needSavePageLayout = needSavePageLayout;
    }

    public Boolean getGenerateCollapse() {
        return generateCollapse;
    }

    public void setGenerateCollapse(Boolean generateCollapse) {
        this.generateCollapse = generateCollapse;
    }

    public Boolean getSyncTemplate() {
        return syncTemplate;
    }

    public void setSyncTemplate(Boolean syncTemplate) {
        this.syncTemplate = syncTemplate;
    }

    public Boolean getBackPreview() {
        return backPreview;
    }

    public void setBackPreview(Boolean backPreview) {
        this.backPreview = backPreview;
    }

    /**
     * Still carried and copied by build() even though deprecated; setting it does not affect
     * removeTdStyle.
     */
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
     * Fluent builder: each method stores its argument and returns this same builder, so calls
     * chain, and a later call for the same field overwrites an earlier one. Its fields start at
     * null or false rather than the outer defaults, and it has no methods for groupNum,
     * closeCompStyle, clearFoldComp, reserveEcode, layoutIds or deleteType. build() does not reset
     * it, so two build() calls give two instances that share the same list and map references.
     */
    public static final class Builder {
        /**
         * Starts null; build() passes it on even then, overriding the formdatareport default.
         */
        private ModuleSource module;
        private Long formId;
        private Map<String, Object> customParam;
        private Long layoutId;
        private Long multipleLayoutId;
        private List<FormViewAttrDetailDto> configs;
        private Integer showDelete;
        /**
         * Primitive, so it starts false, not true like the outer addLayout default.
         */
        private boolean addLayout;
        private Boolean assignPosition;
        private FormLayoutMultiple formLayoutMultiple;
        private FormLayoutVersion formLayout;
        private LayoutType layoutType;
        private Long styleTemplateId;
        private Integer colNum;
        private Integer flowColNum;
        private Integer flowCollapseColNum;
        private boolean preview;
        private Integer initMode;
        private Long permissionId;
        private Integer styleTemplateType;
        private Map<String, Object> styleTemplateParam;
        private String sourceCode;
        private Boolean generateDetailTable;
        private PageLayoutEntity pageLayout;
        private boolean initStyle;
        private BusinessScenarioEnum businessScenarioEnum;
        private Long relationId;
        private FormDesignerParam designerParam;
        private Long refId;
        private String refType;
        @Deprecated
        private Boolean onlySavePageLayout;
        private Long formTableId;
        /**
         * Left null unless initType(...) is called, which build() reads as keeping the INIT_LAYOUT
         * default.
         */
        @Deprecated
        private FormPrintInitType initType;
        private String printInitType;
        private Long sourceLayoutId;
        private Boolean cost;
        private Boolean needCache;
        private List<Long> groupFieldIds;
        private List<String> ecodeType;
        private String applyRange;
        private List<Long> applySubFormIds;
        private String applyType;
        private List<String> applyOption;
        private Boolean needSavePageLayout;
        private Boolean generateCollapse;
        private Boolean syncTemplate;
        private Boolean backPreview;
        @Deprecated
        private List<String> removeStyle;
        private Boolean removeTdStyle;

        /**
         * Accepts null; no Builder method checks its argument.
         */
        public Builder module(ModuleSource val) {
            module = val;
            return this;
        }

        public Builder formId(Long val) {
            formId = val;
            return this;
        }

        /**
         * Keeps the map reference, so the caller, the builder and every built object share one
         * map.
         */
        public Builder customParam(Map<String, Object> val) {
            customParam = val;
            return this;
        }

        public Builder layoutId(Long val) {
            layoutId = val;
            return this;
        }

        public Builder multipleLayoutId(Long val) {
            multipleLayoutId = val;
            return this;
        }

        public Builder configs(List<FormViewAttrDetailDto> val) {
            configs = val;
            return this;
        }

        public Builder showDelete(Integer val) {
            showDelete = val;
            return this;
        }

        public Builder addLayout(boolean val) {
            addLayout = val;
            return this;
        }

        public Builder assignPosition(Boolean val) {
            assignPosition = val;
            return this;
        }

        public Builder formLayoutMultiple(FormLayoutMultiple val) {
            formLayoutMultiple = val;
            return this;
        }

        public Builder formLayout(FormLayoutVersion val) {
            formLayout = val;
            return this;
        }

        public Builder layoutType(LayoutType val) {
            layoutType = val;
            return this;
        }

        public Builder styleTemplateId(Long val) {
            styleTemplateId = val;
            return this;
        }

        /**
         * Any Integer is accepted, including zero, negatives or null; no range is checked here or
         * in build().
         */
        public Builder colNum(Integer val) {
            colNum = val;
            return this;
        }

        public Builder flowColNum(Integer val) {
            flowColNum = val;
            return this;
        }

        public Builder flowCollapseColNum(Integer val) {
            flowCollapseColNum = val;
            return this;
        }

        public Builder preview(boolean val) {
            preview = val;
            return this;
        }

        public Builder initMode(Integer val) {
            initMode = val;
            return this;
        }

        public Builder permissionId(Long val) {
            permissionId = val;
            return this;
        }

        public Builder styleTemplateType(Integer val) {
            styleTemplateType = val;
            return this;
        }

        public Builder styleTemplateParam(Map<String, Object> val) {
            styleTemplateParam = val;
            return this;
        }

        public Builder sourceCode(String val) {
            sourceCode = val;
            return this;
        }

        public Builder generateDetailTable(Boolean val) {
            generateDetailTable = val;
            return this;
        }

        public Builder pageLayout(PageLayoutEntity val) {
            pageLayout = val;
            return this;
        }

        public Builder initStyle(boolean val) {
            initStyle = val;
            return this;
        }

        /**
         * Passing null or skipping this call both end with null in the built object, since build()
         * copies this value unconditionally.
         */
        public Builder businessScenarioEnum(BusinessScenarioEnum val) {
            businessScenarioEnum = val;
            return this;
        }

        public Builder relationId(Long val) {
            relationId = val;
            return this;
        }

        public Builder designerParam(FormDesignerParam val) {
            designerParam = val;
            return this;
        }

        public Builder refId(Long val) {
            refId = val;
            return this;
        }

        public Builder refType(String val) {
            refType = val;
            return this;
        }

        @Deprecated
        public Builder onlySavePageLayout(Boolean val) {
            onlySavePageLayout = val;
            return this;
        }

        public Builder formTableId(Long val) {
            formTableId = val;
            return this;
        }

        /**
         * Passing null here leaves the built object's initType at INIT_LAYOUT, because build()
         * skips null.
         */
        @Deprecated
        public Builder initType(FormPrintInitType val) {
            initType = val;
            return this;
        }

        /**
         * Sets only the string form; initType is untouched, so the two values can disagree in the
         * built object.
         */
        public Builder printInitType(String val) {
            printInitType = val;
            return this;
        }

        public Builder sourceLayoutId(Long val) {
            sourceLayoutId = val;
            return this;
        }

        public Builder cost(Boolean val) {
            cost = val;
            return this;
        }

        public Builder needCache(Boolean val) {
            needCache = val;
            return this;
        }

        public Builder groupFieldIds(List<Long> val) {
            groupFieldIds = val;
            return this;
        }

        public Builder ecodeType(List<String> val) {
            ecodeType = val;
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

        public Builder needSavePageLayout(Boolean val) {
            needSavePageLayout = val;
            return this;
        }

        public Builder generateCollapse(Boolean val) {
            generateCollapse = val;
            return this;
        }

        public Builder syncTemplate(Boolean val) {
            syncTemplate = val;
            return this;
        }

        public Builder backPreview(Boolean val) {
            backPreview = val;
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
         * Creates a fresh instance with new, which first applies the field defaults, then
         * overwrites them field by field through the setters. Example: new
         * Builder().formId(5L).build() yields formId 5 with module null, colNum null, addLayout
         * false and printInitType null, but initType INIT_LAYOUT.
         */
        public FormViewAttrParam build() {
            FormViewAttrParam formViewAttrParam = new FormViewAttrParam();
            // Unconditional, so a null builder value replaces the formdatareport default.
            formViewAttrParam.setModule(module);
            formViewAttrParam.setFormId(formId);
            // The map is handed over by reference; null here replaces the default empty map.
            formViewAttrParam.setCustomParam(customParam);
            formViewAttrParam.setLayoutId(layoutId);
            formViewAttrParam.setMultipleLayoutId(multipleLayoutId);
            formViewAttrParam.setConfigs(configs);
            formViewAttrParam.setShowDelete(showDelete);
            formViewAttrParam.setAddLayout(addLayout);
            formViewAttrParam.setAssignPosition(assignPosition);
            formViewAttrParam.setFormLayoutMultiple(formLayoutMultiple);
            formViewAttrParam.setFormLayout(formLayout);
            formViewAttrParam.setLayoutType(layoutType);
            formViewAttrParam.setStyleTemplateId(styleTemplateId);
            // Copied even when null, which replaces the default of 2.
            formViewAttrParam.setColNum(colNum);
            formViewAttrParam.setFlowColNum(flowColNum);
            formViewAttrParam.setFlowCollapseColNum(flowCollapseColNum);
            formViewAttrParam.setPreview(preview);
            formViewAttrParam.setInitMode(initMode);
            formViewAttrParam.setPermissionId(permissionId);
            formViewAttrParam.setStyleTemplateType(styleTemplateType);
            // Shared reference, null when the builder never got one, replacing the default empty
            // map.
            formViewAttrParam.setStyleTemplateParam(styleTemplateParam);
            formViewAttrParam.setSourceCode(sourceCode);
            formViewAttrParam.setGenerateDetailTable(generateDetailTable);
            formViewAttrParam.setPageLayout(pageLayout);
            formViewAttrParam.setInitStyle(initStyle);
            formViewAttrParam.setBusinessScenarioEnum(businessScenarioEnum);
            formViewAttrParam.setRelationId(relationId);
            formViewAttrParam.setDesignerParam(designerParam);
            formViewAttrParam.setRefId(refId);
            formViewAttrParam.setRefType(refType);
            // The deprecated setter is still called, so its value is carried through.
            formViewAttrParam.setOnlySavePageLayout(onlySavePageLayout);
            formViewAttrParam.setFormTableId(formTableId);
            // The only guarded copy in build(): skipping null keeps the INIT_LAYOUT default from
            // the field declaration.
            if (initType != null) {
                formViewAttrParam.setInitType(initType);
            }
            // Not guarded, so an unset builder value replaces "initLayout" with null.
            formViewAttrParam.setPrintInitType(printInitType);
            formViewAttrParam.setSourceLayoutId(sourceLayoutId);
            formViewAttrParam.setCost(cost);
            formViewAttrParam.setNeedCache(needCache);
            formViewAttrParam.setGroupFieldIds(groupFieldIds);
            formViewAttrParam.setEcodeType(ecodeType);
            formViewAttrParam.setApplyRange(applyRange);
            formViewAttrParam.setApplySubFormIds(applySubFormIds);
            formViewAttrParam.setApplyType(applyType);
            formViewAttrParam.setApplyOption(applyOption);
            formViewAttrParam.setNeedSavePageLayout(needSavePageLayout);
            formViewAttrParam.setGenerateCollapse(generateCollapse);
            formViewAttrParam.setSyncTemplate(syncTemplate);
            formViewAttrParam.setBackPreview(backPreview);
            formViewAttrParam.setRemoveStyle(removeStyle);
            formViewAttrParam.setRemoveTdStyle(removeTdStyle);
            // The six fields with no Builder method still hold their declared values here, all
            // null because they have no initializers, so callers set them on the returned object
            // afterwards.
            return formViewAttrParam;
        }
    }
}
