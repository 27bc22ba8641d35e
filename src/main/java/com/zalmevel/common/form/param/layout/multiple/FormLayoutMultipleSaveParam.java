/*
 * Carries the input for saving form layout components: the layout version or versions, ids to
 * delete, the form itself, layout and terminal types, copy-related source and old ids, the target
 * component, relate configs, display orders and flags that steer what the save covers. Most fields
 * are plain nullable holders; parentId, savePageLayout, savePermission and onlyLayout instead
 * start as 0, true, false and false. The nested Builder repeats those defaults and build() pushes
 * each of its values through the setters, so a param built without touching those options reads
 * the same as one made with the no-arg constructor. A few fields have no builder method and must
 * be set on the built object.
 */
package com.zalmevel.common.form.param.layout.multiple;

import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.relate.FormRelateConfig;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 表单布局组件实体入参类
 *
 * @see #formLayout 			待保存的表单布局信息
 * @see #formLayouts 			待更新的表单布局集
 * @see #formLayoutIds 			待删除的表单布局组件ID集合
 * @see #form 					待保存的表单
 * @see #layoutType 			布局类型
 * @see #terminalType 			终端类型
 * @see #labelObj 				Label对象
 * @see #onlyLayout 			只保存版式
 * @see #refId 					refId
 * @see #refType 				refType
 * @see #customParams 			自定义参数
 * @see #designerParam 			设计器参数
 * @see #onlySavePageLayout 	已废弃
 * @see #copyLayout 			copyLayout
 * @see #oldMultipleLayoutId 	oldLayoutId
 * @see #oldLayoutId 			旧layoutId
 * @see #sourceId 				源layoutId
 * @see #targetLayoutMultiple 	目标表单布局组件
 * @see #interfaceName 			接口名称
 * @see #edit 					是否编辑
 * @see #parentId 				父节点id
 * @see #refIdMap 				模块与外联数据之间的映射
 * @see #module 				模块
 * @see #formTableId 			表单版本关联中间表id【formLayoutLog】
 * @see #savePageLayout 		是否需要保存布局
 * @see #savePermission 		是否需要保存权限
 * @see #relateConfigMap 		待保存的控件关联配置
 * @see #showOrderMap 			目标表单布局组件id与顺序号之间的映射
 * @see #ignoreECodeCheck 		是否无视ecode校验
 */
public class FormLayoutMultipleSaveParam implements Serializable{

    /**
     * Fixes the version of the serialized form; changing it makes instances serialized under the
     * old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5172735478464091316L;

    /** 待保存的表单布局信息 */
    private FormLayoutVersion formLayout;
    /** 待更新的表单布局集【TODO】 */
    private List<FormLayoutVersion> formLayouts;
    /** 待删除的表单布局组件id集合 */
    private List<Long> formLayoutIds;
    /** 待保存的表单 */
    private Form form;
    /** 布局类型 */
    private LayoutType layoutType;
    /** 终端类型 */
    private TerminalType terminalType;
    /** LABEL_WIDGET*/
    private String labelObj;
    /** 是否只保存版式 */
    @Deprecated
	private Boolean onlyLayout = false;
    /** refId*/
    private Long refId;
    /** refType */
    private String refType;
    /** 自定义参数 */
    private Map<String,Object> customParams;
    /** 设计器参数 */
    private FormDesignerParam designerParam;
    /** onlySavePageLayout 已废弃*/
    @Deprecated
	private Boolean onlySavePageLayout;
    /** copyLayout */
    private Boolean copyLayout;
    /** oldLayoutId */
    private String oldMultipleLayoutId;
    /** 旧layoutId */
    private Long oldLayoutId;
    /** 源layoutId */
    private Long sourceId;
    /** 目标表单布局组件 */
    private FormLayoutMultiple targetLayoutMultiple;
    /** 接口名称 */
    private String interfaceName;
    /**
     * Has no initializer, so it stays null until set; getEdit and setEdit read and write this same
     * field.
     */
    public Boolean edit;
    /** 模块与外联数据之间的映射 */
    private Map<Long,Long> refIdMap;
    /** 模块 */
    private ModuleSource module;
    /** 表单版本关联中间表id【formLayoutLog】 */
    private Long formTableId;
    /** 父节点id */
    private Long parentId = 0L;
    /** 是否需要保存布局 */
    private Boolean savePageLayout = true;
    /** 是否需要保存权限 */
    @Deprecated
    private Boolean savePermission = false;
    /** 待保存的控件关联配置【表单关联】 key:控件id */
    Map<Long, List<FormRelateConfig>> relateConfigMap;
    /** 目标表单布局组件id与顺序号之间的映射 */
    private Map<String,Integer> showOrderMap;
    /**
     * Has no default, so it is null unless set and a consumer testing it has to treat null as not
     * given; the Builder copies its own value here, null included.
     */
    private Boolean ignoreECodeCheck;
    
    
    /**
     * These accessors return and store references unchanged; none of them copies, validates or
     * null-checks its argument.
     */
    public FormLayoutVersion getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayoutVersion formLayout) {
        this.formLayout = formLayout;
    }

    /**
     * formLayout and formLayouts are independent fields, and setting one leaves the other as it
     * was, so code that accepts either single or batch input has to check both.
     */
    public List<FormLayoutVersion> getFormLayouts() {
        return formLayouts;
    }

    public void setFormLayouts(List<FormLayoutVersion> formLayouts) {
        this.formLayouts = formLayouts;
    }

    public List<Long> getFormLayoutIds() {
        return formLayoutIds;
    }

    public void setFormLayoutIds(List<Long> formLayoutIds) {
        this.formLayoutIds = formLayoutIds;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public String getLabelObj() {
        return labelObj;
    }

    public void setLabelObj(String labelObj) {
        this.labelObj = labelObj;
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

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    /**
     * Reads false on a fresh instance because of the field initializer, but setOnlyLayout(null)
     * replaces that with null, and build() makes that call whenever the builder held null.
     */
    @Deprecated
	public Boolean getOnlyLayout() {
        return onlyLayout;
    }

    @Deprecated
	public void setOnlyLayout(Boolean onlyLayout) {
        this.onlyLayout = onlyLayout;
    }

    public FormDesignerParam getDesignerParam() {
        return designerParam;
    }

    public void setDesignerParam(FormDesignerParam designerParam) {
        this.designerParam = designerParam;
    }

    /**
     * Unlike onlyLayout, this flag has no initializer, so it reads null unless set.
     */
    @Deprecated
	public Boolean getOnlySavePageLayout() {
        return onlySavePageLayout;
    }

    @Deprecated
	public void setOnlySavePageLayout(Boolean onlySavePageLayout) {
        this.onlySavePageLayout = onlySavePageLayout;
    }

    /**
     * Boxed and uninitialized, so it has three possible states: true, false and null.
     */
    public Boolean getCopyLayout() {
        return copyLayout;
    }

    public void setCopyLayout(Boolean copyLayout) {
        this.copyLayout = copyLayout;
    }

    /**
     * Holds its id as a String, while oldLayoutId and sourceId hold Long values; the two old-id
     * fields are stored separately and neither is derived from the other.
     */
    public String getOldMultipleLayoutId() {
        return oldMultipleLayoutId;
    }

    public void setOldMultipleLayoutId(String oldMultipleLayoutId) {
        this.oldMultipleLayoutId = oldMultipleLayoutId;
    }

    public Long getOldLayoutId() {
        return oldLayoutId;
    }

    public void setOldLayoutId(Long oldLayoutId) {
        this.oldLayoutId = oldLayoutId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public FormLayoutMultiple getTargetLayoutMultiple() {
        return targetLayoutMultiple;
    }

    public void setTargetLayoutMultiple(FormLayoutMultiple targetLayoutMultiple) {
        this.targetLayoutMultiple = targetLayoutMultiple;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public Boolean getEdit() {
        return edit;
    }

    public void setEdit(Boolean edit) {
        this.edit = edit;
    }

    public Map<Long, Long> getRefIdMap() {
        return refIdMap;
    }

    public void setRefIdMap(Map<Long, Long> refIdMap) {
        this.refIdMap = refIdMap;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    /**
     * Returns 0 on a fresh instance because that is the field's default and not a value a caller
     * supplied; setParentId(null) leaves it null.
     */
    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * Reads true unless a caller assigns false or null; the Builder starts from the same true.
     */
    public Boolean getSavePageLayout() {
        return savePageLayout;
    }

    public void setSavePageLayout(Boolean savePageLayout) {
        this.savePageLayout = savePageLayout;
    }

    /**
     * Reads false by default; the Builder's counterpart carries the same false default.
     */
    @Deprecated
    public Boolean getSavePermission() {
        return savePermission;
    }

    @Deprecated
    public void setSavePermission(Boolean savePermission) {
        this.savePermission = savePermission;
    }

    /**
     * The field has package visibility, so classes in this package can reach it without these
     * accessors; the getter returns the live map.
     */
    public Map<Long, List<FormRelateConfig>> getRelateConfigMap() {
        return relateConfigMap;
    }

    public void setRelateConfigMap(Map<Long, List<FormRelateConfig>> relateConfigMap) {
        this.relateConfigMap = relateConfigMap;
    }

    /**
     * Keys are Strings while the other id maps here use Long keys, so a Long component id has to
     * be turned into its String form before a lookup, or get returns null.
     */
    public Map<String, Integer> getShowOrderMap() {
        return showOrderMap;
    }

    public void setShowOrderMap(Map<String, Integer> showOrderMap) {
        this.showOrderMap = showOrderMap;
    }

    public Boolean getIgnoreECodeCheck() {
        return ignoreECodeCheck;
    }

    public void setIgnoreECodeCheck(Boolean ignoreECodeCheck) {
        this.ignoreECodeCheck = ignoreECodeCheck;
    }

    /**
     * Collects the same settings before building. It has no fields for formLayoutIds, refIdMap or
     * needLayoutTemplate, so those stay null on a built param until set through its setters.
     */
    public static final class Builder{

        private FormLayoutVersion formLayout;
        private List<FormLayoutVersion> formLayouts;
        private Form form;
        private LayoutType layoutType;
        private TerminalType terminalType;
        private String labelObj;
        private Long refId;
        private String refType;
        private Map<String,Object> customParams;
        /**
         * Defaults to false like the outer field, so build() keeps that default in place instead
         * of turning it into null when onlyLayout(...) is never called.
         */
        @Deprecated
		private Boolean onlyLayout = false;
        @Deprecated
        private Boolean onlySavePageLayout;
        private FormDesignerParam designerParam;
        private Boolean copyLayout;
        private String oldMultipleLayoutId;
        private Long oldLayoutId;
        private Long sourceId;
        private FormLayoutMultiple targetLayoutMultiple;
        private String interfaceName;
        public Boolean edit;
        private ModuleSource module;
        private Long formTableId;
        /**
         * Starts at 0L like the outer field; build() always calls setParentId, so this builder
         * default is what a built param ends up with when the option is untouched.
         */
        private Long parentId = 0L;
        private Boolean savePageLayout = true;
        /**
         * Defaults to false to match the outer field.
         */
        private Boolean savePermission = false;
        private Map<Long, List<FormRelateConfig>> relateConfigMap;
        private Map<String,Integer> showOrderMap;
        private Boolean ignoreECodeCheck;
        
        /**
         * Every builder method stores its argument unchanged, null included, and returns this for
         * chaining; calling one twice keeps the last value.
         */
        public Builder formLayout(FormLayoutVersion formLayout){
            this.formLayout = formLayout;
            return this;
        }
        public Builder formLayouts(List<FormLayoutVersion> formLayouts){
            this.formLayouts = formLayouts;
            return this;
        }
        public Builder form(Form form){
            this.form = form;
            return this;
        }
        public Builder layoutType(LayoutType layoutType){
            this.layoutType = layoutType;
            return this;
        }
        public Builder terminalType(TerminalType terminalType){
            this.terminalType = terminalType;
            return this;
        }
        public Builder labelObj(String labelObj){
            this.labelObj = labelObj;
            return this;
        }
        public Builder refId(Long refId){
            this.refId = refId;
            return this;
        }
        public Builder refType(String refType){
            this.refType = refType;
            return this;
        }
        public Builder customParams(Map<String,Object> customParams){
            this.customParams = customParams;
            return this;
        }
        @Deprecated
		public Builder onlyLayout(Boolean onlyLayout){
            this.onlyLayout = onlyLayout;
            return this;
        }

        @Deprecated
		public Builder onlySavePageLayout(Boolean onlySavePageLayout){
            this.onlySavePageLayout = onlySavePageLayout;
            return this;
        }
        public Builder designerParam(FormDesignerParam designerParam){
            this.designerParam = designerParam;
            return this;
        }
        public Builder copyLayout(Boolean copyLayout){
            this.copyLayout = copyLayout;
            return this;
        }
        public Builder oldMultipleLayoutId(String oldMultipleLayoutId){
            this.oldMultipleLayoutId = oldMultipleLayoutId;
            return this;
        }
        public Builder oldLayoutId(Long oldLayoutId){
            this.oldLayoutId = oldLayoutId;
            return this;
        }
        public Builder sourceId(Long sourceId){
            this.sourceId = sourceId;
            return this;
        }
        public Builder targetLayoutMultiple(FormLayoutMultiple targetLayoutMultiple){
            this.targetLayoutMultiple = targetLayoutMultiple;
            return this;
        }
        public Builder interfaceName(String interfaceName){
            this.interfaceName = interfaceName;
            return this;
        }
        public Builder edit(Boolean edit){
            this.edit = edit;
            return this;
        }

        public Builder module(ModuleSource module){
            this.module = module;
            return this;
        }

        public Builder formTableId(Long formTableId){
            this.formTableId = formTableId;
            return this;
        }

        public Builder parentId(Long parentId){
            this.parentId = parentId;
            return this;
        }

        public Builder savePageLayout(Boolean savePageLayout){
            this.savePageLayout = savePageLayout;
            return this;
        }

        public Builder savePermission(Boolean savePermission){
            this.savePermission = savePermission;
            return this;
        }

        public Builder relateConfigMap(Map<Long, List<FormRelateConfig>> relateConfigMap){
            this.relateConfigMap = relateConfigMap;
            return this;
        }

        public Builder showOrderMap(Map<String,Integer> showOrderMap){
            this.showOrderMap = showOrderMap;
            return this;
        }

        public Builder ignoreECodeCheck(Boolean ignoreECodeCheck){
            this.ignoreECodeCheck = ignoreECodeCheck;
            return this;
        }
        
        /**
         * Creates a fresh param and copies every builder field across through setters; the order
         * of the setter calls has no effect because each setter writes only its own field.
         * Collections pass by reference, so the built param shares lists and maps with the caller,
         * and a Builder reused for another build() hands the same references to the next param
         * too.
         */
        public FormLayoutMultipleSaveParam build(){
            FormLayoutMultipleSaveParam param = new FormLayoutMultipleSaveParam();
            param.setFormLayouts(formLayouts);
            param.setFormLayout(formLayout);
            param.setForm(form);
            param.setLayoutType(layoutType);
            param.setTerminalType(terminalType);
            param.setLabelObj(labelObj);
            param.setRefId(refId);
            param.setRefType(refType);
            param.setCustomParams(customParams);
            param.setOnlyLayout(onlyLayout);
            param.setOnlySavePageLayout(onlySavePageLayout);
            param.setCopyLayout(copyLayout);
            param.setDesignerParam(designerParam);
            param.setOldMultipleLayoutId(oldMultipleLayoutId);
            param.setOldLayoutId(oldLayoutId);
            param.setSourceId(sourceId);
            param.setTargetLayoutMultiple(targetLayoutMultiple);
            param.setInterfaceName(interfaceName);
            param.setEdit(edit);
            param.setModule(module);
            param.setParentId(parentId);
            param.setFormTableId(formTableId);
            param.setSavePageLayout(savePageLayout);
            param.setSavePermission(savePermission);
            param.setRelateConfigMap(relateConfigMap);
            param.setShowOrderMap(showOrderMap);
            param.setIgnoreECodeCheck(ignoreECodeCheck);
            return param;
        }

    }

    /**
     * Declared after the Builder with no initializer and no builder method, so it is null on every
     * new or built instance until setNeedLayoutTemplate is called.
     */
    private Boolean needLayoutTemplate;

    public Boolean getNeedLayoutTemplate() {
        return needLayoutTemplate;
    }

    public void setNeedLayoutTemplate(Boolean needLayoutTemplate) {
        this.needLayoutTemplate = needLayoutTemplate;
    }
}
