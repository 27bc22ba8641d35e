/*
 * Mutable JavaBean, built on BaseEntity, that holds one form's metadata: name, status,
 * description, fields, layout versions, category, labels and usage counters. It also carries
 * list-query inputs such as keyword, creator, tag, status and time-range filters, plus several
 * maps used to remap ids. Callers fill it through setters and read it through getters; only the
 * describe, statPro and queryType setters change their input, by trimming it. Jackson writes each
 * Long marked with ToStringSerializer as a JSON string, and toSimple copies id, name, delete flag
 * and module into a SimpleForm. The tenant key held here overrides the inherited one only while it
 * is non-null.
 */
package com.zalmevel.common.form.metadata;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.base.SimpleForm;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.formlabel.FormLabel;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.physical.enums.FormTableType;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Swagger describes this type as an API model; only the fields carrying ApiModelProperty get
 * captions in the generated API docs.
 */
@ApiModel(value = "表单详情")
public class Form extends BaseEntity {
    /**
     * Java serialization uses this value to match stored instances to the class; changing it makes
     * instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 3786892679184567451L;
    @ApiModelProperty(value = "表单名称")
    private String name;
    private FormStatus status;
    /**
     * Because the accessors are isDelete() and setDelete(), bean tools such as Jackson expose this
     * flag as the property "delete", not "isDelete".
     */
    private boolean isDelete;
    private String permission;
    @ApiModelProperty(value = "表单描述")
    private String describe;
    private String language;
    private FormStatus collectStatus;
    /**
     * Written as a JSON string so ids above 2^53 (9007199254740992) keep every digit when read by
     * JavaScript clients, whose numbers are doubles; the same holds for every Long marked this way
     * below.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long sourceId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long targetId;
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "所属机构")
    private Long orgId;
    private String orgName;
    private FormType ownership;
    private SimpleEmployee operator;
    private Date createTime;
    private Date updateTime;
    private boolean recommend;
    private boolean biaogeRecommend;
    @ApiModelProperty(value = "默认布局类型")
    private boolean isAdvance;
    private int dfaption;
    /**
     * Held by reference: getFormFields() returns this same list, so a caller that adds or removes
     * entries changes this form; formLayouts below behaves the same way.
     */
    private List<FormField> formFields;
    private SimpleEmployee deleteUser;
    private List<FormLayoutVersion> formLayouts;
    @ApiModelProperty(value = "表单分类")
    private FormCategory formCategory;
    /**
     * Primitive sort key, 0 when never set, so every form whose sort was never assigned shares the
     * value 0.
     */
    private int sort;
    private ModuleSource module;
    /**
     * The counters are primitive ints, so an unset counter reads as 0 rather than null; relateFlow
     * below is a Boolean and can be null instead.
     */
    private int fillCount;
    private int reviewCount;
    private int exportCount;
    private int copyCount;
    private int viewCount;
    private List<FormLabel> formlabels;
    private Boolean relateFlow;
    /**
     * A nested Form with its own full set of fields; toSimple does not follow it, and nothing here
     * stops a form from referring back to itself.
     */
    private Form report;
    @ApiModelProperty(value = "表单类型")
    private boolean physicalTable = false;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nameLabelId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long describeLabelId;

    private String statPro;

    private String queryType;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long currentId;

    /**
     * Stored as given; unlike FormParameter.setKeyword, setting the keyword here derives no split
     * keyword parts.
     */
    private String keyword;

    /**
     * Unlike most ids in this class, the layout id is a String, so it is stored and written
     * exactly as supplied, with no number conversion.
     */
    private String layoutId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long deptId;
    /**
     * contentUsing applies the string serializer to each element, so the list is written as a JSON
     * array of strings: [12, 34] becomes ["12", "34"].
     */
    @JsonSerialize(contentUsing = ToStringSerializer.class)
    private List<Long> deptUserIds;
    @JsonSerialize(contentUsing = ToStringSerializer.class)
    private List<Long> groupIds;

    private String order;

    private int newFillCount;
    /** 权限 **/
    private String qx;

    private String formwrite;

    private FormParameter formParam;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long formlabelId;

    private boolean needCount;
    /**
     * These id sets have no string serializer, so Jackson writes their elements as JSON numbers.
     */
    private Set<Long> allFormIds;
    private Set<Long> revFormIds;
    private int fieldauthcount;
    private int selfcount;
    private int allcount;

    /**
     * The filter lists and the start and end times are stored as given; nothing in this class
     * parses the time strings or checks the range, so a startTime later than endTime is kept.
     */
    private List<Long> creators;
    private List<Long> tags;
    private List<String> stats;
    private List<String> formtypes;
    private String startTime;
    private String endTime;

    private String chartLayout;
    private boolean autoSave;
    private boolean newLayout;
    private boolean customTitle; //是否启用自定义标题
    private boolean customTitleEdit; //是否启用自定义标题dialog编辑

    /**
     * sysMenuId and the two menu id lists after it carry no string serializer either, so they go
     * out as JSON numbers, unlike the Long ids marked above.
     */
    private Long sysMenuId;
    private String sysMenuType;
    private List<Long> sysMenuIds;
    private List<Long> sysMenuForms;
    private String categoryId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long relId;
    private String type;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long detailId;
    private String detailName;
    private String detailContent;
    private List<Long> pids;
    private String viewType;

    private int headOrder;
    private int usecount;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long customTargetId;

    private Map<String, String> replaceIds;

    /**
     * Jackson writes the Long keys as JSON strings, as JSON object keys must be, but the Long
     * values stay numbers.
     */
    private Map<Long, Long> relateIds;
    private Map<String,String> optionRelateIds;
    private String layoutMultiId;

    //判断是否是一个权限转换后的layoutId
    private boolean isMulti = false;

    private Map<String, String> layoutMultipleIdMap;

    /**
     * The tableType accessors sit above the field's declaration; Java allows this, because a field
     * can be used anywhere in the class body.
     */
    public FormTableType getTableType() {
        return tableType;
    }

    public void setTableType(FormTableType tableType) {
        this.tableType = tableType;
    }

    @ApiModelProperty(value = "物理表名称")
    private String tableName;

    @ApiModelProperty(value = "物理表类型")
    private FormTableType tableType;

    private FormBaseSetting formBaseSetting;

    private Boolean autoTrans;

    private Boolean isSubcompany;

    private Map<String, String> costTime;

    /**
     * A single creator id is written as a JSON string, while the creators filter list above is
     * written as numbers.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    /**
     * Defaults to 0 for a new Form, but as an Integer it can still be set to null, so callers that
     * unbox getConvertType() must handle null.
     */
    private Integer convertType = 0;

    /**
     * Leaves every field at its default, including the inherited id; bean tools such as Jackson
     * create the object this way before calling setters.
     */
    public Form() {
    }

    /**
     * Hands the id to the BaseEntity constructor; all other fields keep their defaults.
     */
    public Form(Long id) {
        super(id);
    }

    /**
     * Runs the no-argument superclass constructor, then assigns the inherited id field directly
     * along with the multi flag and module; convertType stays 0 and physicalTable stays false.
     */
    public Form(Long id, boolean isMulti, ModuleSource module) {
        this.id = id;
        this.isMulti = isMulti;
        this.module = module;
    }


    public String getFormwrite() {
        return formwrite;
    }

    public void setFormwrite(String formwrite) {
        this.formwrite = formwrite;
    }

    public String getQx() {
        return qx;
    }

    public void setQx(String qx) {
        this.qx = qx;
    }

    public int getNewFillCount() {
        return newFillCount;
    }

    public void setNewFillCount(int newFillCount) {
        this.newFillCount = newFillCount;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getCurrentId() {
        return currentId;
    }

    public void setCurrentId(Long currentId) {
        this.currentId = currentId;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        // Trims surrounding whitespace and keeps null as null: " Sales form " is stored as "Sales
        // form", and "   " becomes the empty string.
        this.describe = describe == null ? null : describe.trim();
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }


    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }


    public FormType getOwnership() {
        return ownership;
    }

    public void setOwnership(FormType ownership) {
        this.ownership = ownership;
    }

    public SimpleEmployee getOperator() {
        return operator;
    }

    public void setOperator(SimpleEmployee operator) {
        this.operator = operator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<FormField> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormField> formFields) {
        this.formFields = formFields;
    }


    public List<FormLayoutVersion> getFormLayouts() {
        return formLayouts;
    }

    public void setFormLayouts(List<FormLayoutVersion> formLayouts) {
        this.formLayouts = formLayouts;
    }

    public int getFillCount() {
        return fillCount;
    }

    public void setFillCount(int fillCount) {
        this.fillCount = fillCount;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public FormCategory getFormCategory() {
        return formCategory;
    }

    public void setFormCategory(FormCategory formCategory) {
        this.formCategory = formCategory;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getStatPro() {
        return statPro;
    }

    public void setStatPro(String statPro) {
        // Same trim rule as setDescribe; describe, statPro and queryType are the only fields whose
        // setters alter the value they store.
        this.statPro = statPro == null ? null : statPro.trim();
    }


    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setQueryType(String queryType) {
        // Trimmed like the others, so " all" is stored as "all" and compares equal to "all"
        // afterward.
        this.queryType = queryType == null ? null : queryType.trim();
    }

    public String getQueryType() {
        return queryType;
    }

    public int getCopyCount() {
        return copyCount;
    }

    public void setCopyCount(int copyCount) {
        this.copyCount = copyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }


    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public int getExportCount() {
        return exportCount;
    }

    public void setExportCount(int exportCount) {
        this.exportCount = exportCount;
    }

    public List<FormLabel> getFormlabels() {
        return formlabels;
    }

    public void setFormlabels(List<FormLabel> formlabels) {
        this.formlabels = formlabels;
    }


    public Boolean getRelateFlow() {
        return relateFlow;
    }

    public void setRelateFlow(Boolean relateFlow) {
        this.relateFlow = relateFlow;
    }

    public Form getReport() {
        return report;
    }

    public void setReport(Form report) {
        this.report = report;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }


    public List<Long> getCreators() {
        return creators;
    }

    public void setCreators(List<Long> creators) {
        this.creators = creators;
    }

    public List<Long> getTags() {
        return tags;
    }

    public void setTags(List<Long> tags) {
        this.tags = tags;
    }

    public List<String> getStats() {
        return stats;
    }

    public void setStats(List<String> stats) {
        this.stats = stats;
    }

    public List<String> getFormtypes() {
        return formtypes;
    }

    public void setFormtypes(List<String> formtypes) {
        this.formtypes = formtypes;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Holds a separate FormParameter; this form's own keyword, status and module fields are not
     * copied into it here.
     */
    public FormParameter getFormParam() {
        return formParam;
    }

    public void setFormParam(FormParameter formParam) {
        this.formParam = formParam;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public Long getFormlabelId() {
        return formlabelId;
    }

    public void setFormlabelId(Long formlabelId) {
        this.formlabelId = formlabelId;
    }

    public FormStatus getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(FormStatus collectStatus) {
        this.collectStatus = collectStatus;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public boolean isNeedCount() {
        return needCount;
    }

    public void setNeedCount(boolean needCount) {
        this.needCount = needCount;
    }

    public Set<Long> getAllFormIds() {
        return allFormIds;
    }

    public void setAllFormIds(Set<Long> allFormIds) {
        this.allFormIds = allFormIds;
    }

    public Set<Long> getRevFormIds() {
        return revFormIds;
    }

    public void setRevFormIds(Set<Long> revFormIds) {
        this.revFormIds = revFormIds;
    }

    public int getFieldauthcount() {
        return fieldauthcount;
    }

    public void setFieldauthcount(int fieldauthcount) {
        this.fieldauthcount = fieldauthcount;
    }

    public int getSelfcount() {
        return selfcount;
    }

    public void setSelfcount(int selfcount) {
        this.selfcount = selfcount;
    }

    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    public int getUsecount() {
        return usecount;
    }

    public void setUsecount(int usecount) {
        this.usecount = usecount;
    }

    public Long getCustomTargetId() {
        return customTargetId;
    }

    public void setCustomTargetId(Long customTargetId) {
        this.customTargetId = customTargetId;
    }

    public SimpleEmployee getDeleteUser() {
        return deleteUser;
    }

    public void setDeleteUser(SimpleEmployee deleteUser) {
        this.deleteUser = deleteUser;
    }

    public String getChartLayout() {
        return chartLayout;
    }

    public void setChartLayout(String chartLayout) {
        this.chartLayout = chartLayout;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public boolean isNewLayout() {
        return newLayout;
    }

    public void setNewLayout(boolean newLayout) {
        this.newLayout = newLayout;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }

    public Long getSysMenuId() {
        return sysMenuId;
    }

    public void setSysMenuId(Long sysMenuId) {
        this.sysMenuId = sysMenuId;
    }

    public String getSysMenuType() {
        return sysMenuType;
    }

    public void setSysMenuType(String sysMenuType) {
        this.sysMenuType = sysMenuType;
    }

    public int getDfaption() {
        return dfaption;
    }

    public void setDfaption(int dfaption) {
        this.dfaption = dfaption;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    public Long getRelId() {
        return relId;
    }

    public void setRelId(Long relId) {
        this.relId = relId;
    }

    public boolean isCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(boolean customTitle) {
        this.customTitle = customTitle;
    }

    public boolean isCustomTitleEdit() {
        return customTitleEdit;
    }

    public void setCustomTitleEdit(boolean customTitleEdit) {
        this.customTitleEdit = customTitleEdit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FormStatus getStatus() {
        return status;
    }

    public void setStatus(FormStatus status) {
        this.status = status;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * Builds a new SimpleForm from just four values: delete flag, id, name and module text.
     * Fields, layouts, counters and the nested report are not carried over.
     */
    public SimpleForm toSimple() {
        SimpleForm simple = new SimpleForm();
        simple.setDelete(isDelete);
        simple.setId(this.getId());
        simple.setName(this.getName());
        // The module goes across as its toString() text; when it is null the setter is not called,
        // so the SimpleForm keeps its own default.
        if (this.getModule() != null) {
            simple.setModule(this.getModule().toString());
        }
        return simple;
    }

    public List<Long> getSysMenuForms() {
        return sysMenuForms;
    }

    public void setSysMenuForms(List<Long> sysMenuForms) {
        this.sysMenuForms = sysMenuForms;
    }


    public boolean getIsAdvance() {
        return isAdvance;
    }

    public void setIsAdvance(boolean isAdvance) {
        this.isAdvance = isAdvance;
    }

    public List<Long> getPids() {
        return pids;
    }

    public void setPids(List<Long> pids) {
        this.pids = pids;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public boolean isBiaogeRecommend() {
        return biaogeRecommend;
    }

    public void setBiaogeRecommend(boolean biaogeRecommend) {
        this.biaogeRecommend = biaogeRecommend;
    }

    public Map<String, String> getReplaceIds() {
        return replaceIds;
    }

    public void setReplaceIds(Map<String, String> replaceIds) {
        this.replaceIds = replaceIds;
    }

    public Map<Long, Long> getRelateIds() {
        return relateIds;
    }

    public void setRelateIds(Map<Long, Long> relateIds) {
        this.relateIds = relateIds;
    }

    public int getHeadOrder() {
        return headOrder;
    }

    public void setHeadOrder(int headOrder) {
        this.headOrder = headOrder;
    }

    public List<Long> getSysMenuIds() {
        return sysMenuIds;
    }

    public void setSysMenuIds(List<Long> sysMenuIds) {
        this.sysMenuIds = sysMenuIds;
    }

    public List<Long> getDeptUserIds() {
        return deptUserIds;
    }

    public void setDeptUserIds(List<Long> deptUserIds) {
        this.deptUserIds = deptUserIds;
    }

    public String getLayoutMultiId() {
        return layoutMultiId;
    }

    public void setLayoutMultiId(String layoutMultiId) {
        this.layoutMultiId = layoutMultiId;
    }

    /**
     * The accessors isMulti() and setMulti() make bean tools name this property "multi".
     */
    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean multi) {
        isMulti = multi;
    }

    public boolean isPhysicalTable() {
        return physicalTable;
    }

    public void setPhysicalTable(boolean physicalTable) {
        this.physicalTable = physicalTable;
    }

    public Map<String, String> getLayoutMultipleIdMap() {
        return layoutMultipleIdMap;
    }

    public void setLayoutMultipleIdMap(Map<String, String> layoutMultipleIdMap) {
        this.layoutMultipleIdMap = layoutMultipleIdMap;
    }

    public Map<String, String> getOptionRelateIds() {
        return optionRelateIds;
    }

    public void setOptionRelateIds(Map<String, String> optionRelateIds) {
        this.optionRelateIds = optionRelateIds;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public FormBaseSetting getFormBaseSetting() {
        return formBaseSetting;
    }

    public void setFormBaseSetting(FormBaseSetting formBaseSetting) {
        this.formBaseSetting = formBaseSetting;
    }

    public Long getNameLabelId() {
        return nameLabelId;
    }

    public void setNameLabelId(Long nameLabelId) {
        this.nameLabelId = nameLabelId;
    }

    public Long getDescribeLabelId() {
        return describeLabelId;
    }

    public void setDescribeLabelId(Long describeLabelId) {
        this.describeLabelId = describeLabelId;
    }

    public Boolean getAutoTrans() {
        return autoTrans;
    }

    public void setAutoTrans(Boolean autoTrans) {
        this.autoTrans = autoTrans;
    }

    /**
     * Returns the wrapper, which is null when never set, so if (form.getSubcompany()) throws
     * NullPointerException on unboxing. Through these accessors, bean tools name the property
     * "subcompany".
     */
    public Boolean getSubcompany() {
        return isSubcompany;
    }

    public void setSubcompany(Boolean subcompany) {
        isSubcompany = subcompany;
    }

    public Map<String, String> getCostTime() {
        return costTime;
    }

    public void setCostTime(Map<String, String> costTime) {
        this.costTime = costTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getConvertType() {
        return convertType;
    }

    public void setConvertType(Integer convertType) {
        this.convertType = convertType;
    }

    /**
     * Tenant key set on this Form; it stays null until setTenantKey is called and, while non-null,
     * shadows the value BaseEntity provides.
     */
    private String tenantKey;

    @Override
    public String getTenantKey() {
        // Returns the local key and falls back to the superclass only when it is null: after
        // setTenantKey("t1") this returns "t1", and after setTenantKey(null) it returns
        // super.getTenantKey() again.
        return tenantKey != null ? tenantKey : super.getTenantKey();
    }

    @Override
    public void setTenantKey(String tenantKey) {
        // Stores only the local copy and does not call super.setTenantKey, so the superclass value
        // stays as it was and is returned again once this one is set to null.
        this.tenantKey = tenantKey;
    }
}
