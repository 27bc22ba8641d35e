/*
 * Holds one form component's layout settings as a serializable bean. The settings cover visibility
 * and editing switches, title options, size and read-only display, table options such as sorting,
 * filtering, visible columns, paging, row counts and frozen parts, and permissions on detail rows.
 * Each field has only a plain getter and setter, with no defaults, checks or links between fields,
 * so any unset value reads as null. Every field carries an ElogTransform annotation with a display
 * name and a label id; the class never reads these annotations itself.
 */
package com.zalmevel.common.form.param.layout.component;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormCompsLayoutConfigParam implements Serializable {

    /**
     * Keep this value when fields are added compatibly; changing it makes data serialized with the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = -7297842130158207068L;

    /**
     * 是否只读
     */
    @ElogTransform(name = "是否只读", labelId = 267313)
    private Boolean readOnly;

    /**
     * 是否必填
     */
    @ElogTransform(name = "是否必填", labelId = 267314)
    private Boolean required;

    /**
     * 是否显示
     */
    @ElogTransform(name = "是否显示", labelId = 267315)
    private Boolean display;

    /**
     * 是否禁止手动编辑
     */
    @ElogTransform(name = "是否禁止手动编辑", labelId = 267316)
    private Boolean disableEdit;

    /**
     * 是否独占一行
     */
    @ElogTransform(name = "是否独占一行", labelId = 267317)
    private Boolean singleRow;

    /**
     * 是否自定义标题
     */
    @ElogTransform(name = "是否自定义标题", labelId = 267319)
    private Boolean enableDisplayName;

    /**
     * 自定义标题
     */
    @ElogTransform(name = "自定义标题", labelId = 242555)
    private Object displayName;

    /**
     * 是否隐藏标题
     */
    @ElogTransform(name = "是否隐藏标题", labelId = 27714)
    private Boolean isHideTitle;

    /**
     * PC标题位置
     */
    @ElogTransform(name = "PC标题位置", labelId = 267321)
    private String titleLayout;

    /**
     * H5标题位置
     */
    @ElogTransform(name = "H5标题位置", labelId = 267322)
    private String mTitleLayout;

    /**
     * 组件尺寸
     */
    @ElogTransform(name = "组件尺寸", labelId = 267323)
    private String size;

    /**
     * 只读输入框显示
     */
    @ElogTransform(name = "只读输入框显示", labelId = 267324)
    private String readOnlyType;

    /**
     * 扫码设置
     */
    @ElogTransform(name = "扫码设置", labelId = 27446)
    private Boolean scan;

    /**
     * 富文本工具栏显示
     */
    @ElogTransform(name = "富文本工具栏显示", labelId = 267325)
    private String richEditorToolDisplay;

    /**
     * 切换布局
     */
    @ElogTransform(name = "切换布局", labelId = 267326)
    private String optionLayout;

    /**
     * 排序设置
     */
    @ElogTransform(name = "排序设置", labelId = 17182)
    private Map<String, Object> orderContent;

    /**
     * 显示列设置
     */
    @ElogTransform(name = "显示列设置", labelId = 267327)
    private List<String> selectColumn;

    /**
     * 显示列顺序
     */
    @ElogTransform(name = "显示列顺序", labelId = 267328)
    private List<String> newSortColumn;

    /**
     * 数据过滤设置
     */
    @ElogTransform(name = "数据过滤设置", labelId = 18431)
    private Object filterParams;

    /**
     * 数据过滤查询设置
     */
    @ElogTransform(name = "数据过滤查询设置", labelId = 267330)
    private Object filterQueryParams;

    /**
     * 数据过滤条件操作
     */
    @ElogTransform(name = "数据过滤条件操作", labelId = 267331)
    private String conditionOperate;

    /**
     * 变量无值时作为空值处理
     */
    @ElogTransform(name = "变量无值时作为空值处理", labelId = 267329)
    private Boolean filterIsNull;

    /**
     * 固定目录新增
     */
    @ElogTransform(name = "固定目录新增", labelId = 141520)
    private String fixedDirectory;

    /**
     * 卡片显示设置
     */
    @ElogTransform(name = "卡片显示设置", labelId = 29547)
    private List<String> showFields;

    /**
     * 组件布局
     */
    @ElogTransform(name = "组件布局", labelId = 267332)
    private String contentLayout;

    /**
     * 默认视图
     */
    @ElogTransform(name = "默认视图", labelId = 267333)
    private String viewType;

    /**
     * 默认行数
     */
    @ElogTransform(name = "默认行数", labelId = 157218)
    private Integer defaultRows;

    /**
     * 最大行数
     */
    @ElogTransform(name = "最大行数", labelId = 255010)
    private Integer maxRows;

    /**
     * 冻结列
     */
    @ElogTransform(name = "冻结列", labelId = 267334)
    private String frozenColumn;

    /**
     * 冻结表头
     */
    @ElogTransform(name = "冻结表头", labelId = 267335)
    private Boolean frozenHead;

    /**
     * 显示序号
     */
    @ElogTransform(name = "显示序号", labelId = 28649)
    private Boolean showSerial;

    /**
     * PC端横向滚动条
     */
    @ElogTransform(name = "PC端横向滚动条", labelId = 267336)
    private Boolean pcScroll;

    /**
     * 启用分页
     */
    @ElogTransform(name = "启用分页", labelId = 267337)
    private Boolean enablePaging;

    /**
     * 启用导入
     */
    @ElogTransform(name = "启用导入", labelId = 267338)
    private Boolean isImport;

    /**
     * 启用导出
     */
    @ElogTransform(name = "启用导出", labelId = 267339)
    private Boolean enableExport;

    /**
     * 手动切换编辑
     */
    @ElogTransform(name = "手动切换编辑", labelId = 267340)
    private Boolean enableEditSwitch;

    /**
     * 手动排序
     */
    @ElogTransform(name = "手动排序", labelId = 267341)
    private Boolean sortable;

    /**
     * 是否允许新增明细行
     */
    @ElogTransform(name = "是否允许新增明细行", labelId = 267342)
    private Boolean allowAdd;

    /**
     * 是否允许复制明细行
     */
    @ElogTransform(name = "是否允许复制明细行", labelId = 267343)
    private Boolean allowCopy;

    /**
     * 必填行数
     */
    @ElogTransform(name = "必填行数", labelId = 255030)
    private Integer requiredRows;

    /**
     * 是否允许修改已有明细
     */
    @ElogTransform(name = "是否允许修改已有明细", labelId = 267344)
    private Boolean allowEdit;

    /**
     * 是否允许删除已有明细
     */
    @ElogTransform(name = "是否允许删除已有明细", labelId = 267345)
    private Boolean allowDelete;


    /**
     * Like every Boolean in this class, readOnly is a wrapper, so null means "not set" and is
     * distinct from false. Unboxing a null result into a boolean throws NullPointerException.
     */
    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getDisplay() {
        return display;
    }

    public void setDisplay(Boolean display) {
        this.display = display;
    }

    public Boolean getDisableEdit() {
        return disableEdit;
    }

    public void setDisableEdit(Boolean disableEdit) {
        this.disableEdit = disableEdit;
    }

    public Boolean getSingleRow() {
        return singleRow;
    }

    public void setSingleRow(Boolean singleRow) {
        this.singleRow = singleRow;
    }

    public Boolean getEnableDisplayName() {
        return enableDisplayName;
    }

    public void setEnableDisplayName(Boolean enableDisplayName) {
        this.enableDisplayName = enableDisplayName;
    }

    /**
     * displayName is typed Object, so it may hold any value a caller stored. Readers must check
     * its runtime type before casting, or a ClassCastException follows.
     */
    public Object getDisplayName() {
        return displayName;
    }

    public void setDisplayName(Object displayName) {
        this.displayName = displayName;
    }

    /**
     * Because the getter is named getIsHideTitle, JavaBeans introspection reports a property
     * called isHideTitle. Renaming the accessor pair changes that derived property name.
     */
    public Boolean getIsHideTitle() {
        return isHideTitle;
    }

    public void setIsHideTitle(Boolean isHideTitle) {
        this.isHideTitle = isHideTitle;
    }

    public String getTitleLayout() {
        return titleLayout;
    }

    public void setTitleLayout(String titleLayout) {
        this.titleLayout = titleLayout;
    }

    /**
     * With the lowercase m after get, JavaBeans introspection derives the property name
     * mTitleLayout. A getter named getMTitleLayout would give MTitleLayout instead, because names
     * whose first two letters are upper case are not decapitalized.
     */
    public String getmTitleLayout() {
        return mTitleLayout;
    }

    /**
     * Must stay paired with getmTitleLayout so that both accessors resolve to the same
     * mTitleLayout property.
     */
    public void setmTitleLayout(String mTitleLayout) {
        this.mTitleLayout = mTitleLayout;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getReadOnlyType() {
        return readOnlyType;
    }

    public void setReadOnlyType(String readOnlyType) {
        this.readOnlyType = readOnlyType;
    }

    public Boolean getScan() {
        return scan;
    }

    public void setScan(Boolean scan) {
        this.scan = scan;
    }

    public String getRichEditorToolDisplay() {
        return richEditorToolDisplay;
    }

    public void setRichEditorToolDisplay(String richEditorToolDisplay) {
        this.richEditorToolDisplay = richEditorToolDisplay;
    }

    public String getOptionLayout() {
        return optionLayout;
    }

    public void setOptionLayout(String optionLayout) {
        this.optionLayout = optionLayout;
    }

    /**
     * Returns the stored map itself. Its values are typed only as Object, and changes made through
     * the returned map are seen by this object.
     */
    public Map<String, Object> getOrderContent() {
        return orderContent;
    }

    public void setOrderContent(Map<String, Object> orderContent) {
        this.orderContent = orderContent;
    }

    /**
     * selectColumn and newSortColumn are separate lists. Nothing here checks that one holds the
     * same entries as the other, or orders them.
     */
    public List<String> getSelectColumn() {
        return selectColumn;
    }

    public void setSelectColumn(List<String> selectColumn) {
        this.selectColumn = selectColumn;
    }

    public List<String> getNewSortColumn() {
        return newSortColumn;
    }

    public void setNewSortColumn(List<String> newSortColumn) {
        this.newSortColumn = newSortColumn;
    }


    /**
     * filterParams and filterQueryParams are both untyped Objects, stored and returned exactly as
     * given, so their shape is whatever the caller put in.
     */
    public Object getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(Object filterParams) {
        this.filterParams = filterParams;
    }

    public Object getFilterQueryParams() {
        return filterQueryParams;
    }

    public void setFilterQueryParams(Object filterQueryParams) {
        this.filterQueryParams = filterQueryParams;
    }

    /**
     * conditionOperate is a free string; no set of accepted values is enforced here.
     */
    public String getConditionOperate() {
        return conditionOperate;
    }

    public void setConditionOperate(String conditionOperate) {
        this.conditionOperate = conditionOperate;
    }

    /**
     * filterIsNull is only stored and returned; no filter code in this class consults it.
     */
    public Boolean getFilterIsNull() {
        return filterIsNull;
    }

    public void setFilterIsNull(Boolean filterIsNull) {
        this.filterIsNull = filterIsNull;
    }

    public String getFixedDirectory() {
        return fixedDirectory;
    }

    public void setFixedDirectory(String fixedDirectory) {
        this.fixedDirectory = fixedDirectory;
    }

    /**
     * The showFields list is kept by reference, as the other list fields are, so edits to the
     * caller's list show up here.
     */
    public List<String> getShowFields() {
        return showFields;
    }

    public void setShowFields(List<String> showFields) {
        this.showFields = showFields;
    }

    public String getContentLayout() {
        return contentLayout;
    }

    public void setContentLayout(String contentLayout) {
        this.contentLayout = contentLayout;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * defaultRows, maxRows and requiredRows are Integer wrappers without range checks. Zero,
     * negative numbers, null, or a defaultRows larger than maxRows are all stored as passed.
     */
    public Integer getDefaultRows() {
        return defaultRows;
    }

    public void setDefaultRows(Integer defaultRows) {
        this.defaultRows = defaultRows;
    }

    public Integer getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(Integer maxRows) {
        this.maxRows = maxRows;
    }

    public String getFrozenColumn() {
        return frozenColumn;
    }

    public void setFrozenColumn(String frozenColumn) {
        this.frozenColumn = frozenColumn;
    }

    /**
     * frozenHead is a Boolean while frozenColumn is a String, so the two are set independently and
     * neither implies the other.
     */
    public Boolean getFrozenHead() {
        return frozenHead;
    }

    public void setFrozenHead(Boolean frozenHead) {
        this.frozenHead = frozenHead;
    }

    public Boolean getShowSerial() {
        return showSerial;
    }

    public void setShowSerial(Boolean showSerial) {
        this.showSerial = showSerial;
    }

    public Boolean getPcScroll() {
        return pcScroll;
    }

    public void setPcScroll(Boolean pcScroll) {
        this.pcScroll = pcScroll;
    }

    public Boolean getEnablePaging() {
        return enablePaging;
    }

    public void setEnablePaging(Boolean enablePaging) {
        this.enablePaging = enablePaging;
    }

    /**
     * getIsImport and setIsImport expose a property named isImport, matching the field. The
     * setter's parameter is named anImport, so the assignment needs no this prefix.
     */
    public Boolean getIsImport() {
        return isImport;
    }

    public void setIsImport(Boolean anImport) {
        isImport = anImport;
    }

    public Boolean getEnableExport() {
        return enableExport;
    }

    public void setEnableExport(Boolean enableExport) {
        this.enableExport = enableExport;
    }

    public Boolean getEnableEditSwitch() {
        return enableEditSwitch;
    }

    public void setEnableEditSwitch(Boolean enableEditSwitch) {
        this.enableEditSwitch = enableEditSwitch;
    }

    public Boolean getSortable() {
        return sortable;
    }

    public void setSortable(Boolean sortable) {
        this.sortable = sortable;
    }

    public Boolean getAllowAdd() {
        return allowAdd;
    }

    /**
     * allowAdd, allowCopy, allowEdit and allowDelete are independent flags; setting one never
     * changes another.
     */
    public void setAllowAdd(Boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    public Boolean getAllowCopy() {
        return allowCopy;
    }

    public void setAllowCopy(Boolean allowCopy) {
        this.allowCopy = allowCopy;
    }

    public Integer getRequiredRows() {
        return requiredRows;
    }

    /**
     * requiredRows is stored without comparison to maxRows or defaultRows. For example,
     * requiredRows 5 with maxRows 3 is kept as is.
     */
    public void setRequiredRows(Integer requiredRows) {
        this.requiredRows = requiredRows;
    }

    public Boolean getAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(Boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public Boolean getAllowDelete() {
        return allowDelete;
    }

    /**
     * Last of the plain accessor pairs. A field added to this class needs its own getter and
     * setter, or bean-based readers will not see it.
     */
    public void setAllowDelete(Boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

}
