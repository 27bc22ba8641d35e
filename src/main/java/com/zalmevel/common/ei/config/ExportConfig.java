/*
 * Holds one table's import and export configuration as a mutable, Serializable bean. It keeps SQL
 * fragments for select, from, where and order by, column roles such as primary key, tenant,
 * logical-delete and audit columns, and foreign-key, cache and update rules. Nearly every setting
 * is a raw String or a nullable Integer that this class stores and returns without parsing or
 * checking. Some settings exist twice, as a current field and a deprecated near-duplicate
 * (ieType/ietype, foreignKey/foreginKey, serviceName/service), and each pair is stored separately.
 * The nested detail bean is created lazily on first read, and convertEiExportConfig copies the
 * whole object through a fastjson round trip.
 */
package com.zalmevel.common.ei.config;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Serializable so configs can be written with Java object streams; every field must then hold a
 * serializable value, which includes configDetailBean whenever it is non-null, or writing the
 * object fails with NotSerializableException.
 */
public class ExportConfig implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; keeping it unchanged lets instances written
     * earlier be read back after the class is recompiled, while changing it makes reading older
     * streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5742205201003617935L;

    /**
     * Nullable Long; neither constructor sets it, so it stays null until setId is called or a JSON
     * copy carries a value over.
     */
    private Long id;

    /**
     * Reached through two accessor pairs, getEId/setEId and geteId/seteId, which both read and
     * write this same field.
     */
    private String eId;

    private String tableName;

    private String schema;

    /**
     * select片内容，导出字段
     */
    private String selectContent;

    /**
     * from 片内容,表名称
     */
    private String fromContent;

    /**
     * 表中配置的过滤条件
     */
    private String whereCondition;

    /**
     * order by 排序片
     */
    private String orderBy;

    /**
     * 排除的字段字符串
     */
    private String excludeColumn;

    /**
     * 系统模块,多个系统模块为用逗号分割
     */
    private String module;

    /**
     * 是否生成缓存
     */
    private String columnCache;

    private String isBaseData;

    private String desc;

    /**
     * 配置加载顺序
     */
    private String iOrder;

    /**
     * 下载图片字段
     */
    private String imgField;

    /**
     * 配置的操作类型，0：不需要任何操作。1：根据配置的表名关联数据还原为id 2：根据sequence取对应一个id，并更新sequence值
     */
    private Integer optType;
    /**
     * 对于kv特殊配置
     */
    private String specFiled;

    /**
     * Deprecated counterpart of serviceName, kept as its own field: setting one leaves the other
     * unchanged, and toString prints only serviceName.
     */
    @Deprecated
    private String service;

    /**
     * 业务接口调用时候处理接口名称
     */
    private String serviceName;

    /**
     * Current spelling, distinct from the deprecated ietype below; the two names differ only in
     * letter case but are separate fields with separate accessors.
     */
    private String ieType;

    /**
     * Deprecated lowercase twin of ieType; a value set here is not visible through getIeType and
     * is left out of toString.
     */
    @Deprecated
    private String ietype;

    /**
     * 业务接口处理指定是否需要处理外键
     */
    private String foreignKey;

    /**
     * Deprecated misspelled twin of foreignKey, stored separately; setForeginKey does not update
     * foreignKey, and toString omits this field.
     */
    @Deprecated
    private String foreginKey;

    /**
     * json型主键，是否需要生成一个json对应的服务器绝对路径，用于回显
     */
    private String jsonPriColumn;

    /**
     * 逻辑删除字段
     */
    private String deleteTypeColumn;
    /**
     * 多租户字段
     */
    private String tenantKeyColumn;
    /**
     * 主键
     */
    private String primaryKey;
    /**
     * 过滤缓存中的条件
     */
    private String cacheWhereCondition;
    /**
     * 该表字段前缀，例如wf_bill_key等字段多加了一个wf_的前缀
     */
    private String sqlTablePrefix;
    /**
     * 字段取值是从缓存中获取
     */
    private String cacheColumnConvertRule;
    /**
     * 异常是否忽略，比如查询过程中有部分无权限，是可以选择忽略抛错直接忽略
     */
    private String errorIgnore;
    /**
     * 创建时间的旧字段
     */
    private String createTimeOld;

    private String whereServiceName;
    /**
     * 表主键java类型
     */
    private String notPriGenColumn;
    /**
     * 根据那些字段关联进行判断新增还是编辑
     */
    private String compareColumns;

    /**
     * 主键生成规则
     */
    private String primaryKeyRule;
    /**
     * 子查询的where条件
     */
    private String subWhereCondition;
    /**
     * 是否忽略局部导出
     */
    private String partExportIgonre;

    private String existUpdate;
    /**
     * 子eid
     */
    private String subIetype;
    /**
     * 触发拦截器
     */
    private String triggerIntercept;
    /**
     * 更新时候忽略的字段
     */
    private String updateExcludeColumn;
    /**
     * 根据此字段来检查是否存在数据，不存在就提示报错
     */
    private String rootColumn;
    /**
     * 历史配置和前台对应字段key json字符串存储
     */
    private String hisFieldMap;
    /**
     * 展示字段
     */
    private String displayField;

    private String associateExistData;
    /**
     * 是否开启id映射合并
     */
    private String enableIdDbMap;

    /**
     * Boxed Integer that stays null until set; a caller that unboxes getBatchNum() to an int
     * before a value is assigned gets a NullPointerException.
     */
    private Integer batchNum;
    /**
     * 此表创建时间字段
     */
    private String createTimeColumn;
    /**
     * 此表创建人字段
     */
    private String creatorColumn;
    /**
     * 此表更新时间字段
     */
    private String updateTimeColumn;
    /**
     * 此表更新人字段
     */
    private String updaterColumn;
    /**
     * 此表字段需要进行替换的值 key=value;key=value
     */
    private String columnContentReplace;

    /**
     * Marked deprecated on the field, though getEnableUpdate and setEnableUpdate below carry no
     * annotation, so calls to them raise no deprecation warning; toString leaves this field out.
     */
    @Deprecated
    private String enableUpdate;

    /**
     * 关联比较的字段,多个字段用逗号隔开
     */
    private String compareColumn;
    /**
     * 数据更新的时候需要清除的缓存规则
     */
    private String updateCacheClearRule;
    /**
     * 多个外键
     */
    private String multiForeignKey;
    /**
     * 更新时候默认不能更新列的导出忽略列值
     */
    private Integer updateIgnore;
    /**
     * 可更新字段序列化后列表
     */
    private String updateCompareColumn;
    /**
     * 更新时候的主键java类型
     */
    private String updateNotPriGenColumn;
    /**
     * 跨应用依赖外键标识
     */
    private String crossServerForeignMark;
    /**
     * 如果语义or或者单表查询时，需要处理的外键，提前将schema加入到缓存中的关系中
     */
    private String queryTableSchema;
    /**
     * 依赖关系倒叙
     */
    private String reverseForeignKey;
    /**
     * 额外的链路关系
     */
    private String extraChainRelations;
    /**
     * 跨模块之间的where条件
     */
    private String crossModuleWhereCondition;

    /**
     * 其他的一些配置信息，作为json字符串存储
     */
    private String configDetail;
    /**
     * 配置明细bean
     */
    private ExportConfigDetail configDetailBean;

    /**
     * 基础字段来源：主要用于基础字段配置
     */
    private String baseTable;
    /**
     * 表类型区分， 1：业务表 2：关系表 3：树表 4：图片表 5: 分类表 6:基础表 7:一对一表 8:配置表
     */
    private String tableType;

    /**
     * Boxed Integer like batchNum, so it can be null and must be null-checked before it is
     * unboxed.
     */
    private Integer trends;

    /**
     * 组织配置
     */
    private String orgConfig;

    /**
     * This and the three deprecated fields after it keep plain, unannotated accessors further
     * down, and all four are left out of toString.
     */
    @Deprecated
    private String businessDataType;

    @Deprecated
    private String businessModuleGroup;

    @Deprecated
    private String businessType;

    @Deprecated
    private String isMustHandle;

    private String ecodeId;

    /**
     * 应用id
     */
    private String ebappid;

    /**
     * Leaves every field null; JSON binding such as the parseObject call in convertEiExportConfig
     * can create an instance this way and then fill it through the setters.
     */
    public ExportConfig() {
    }

    /**
     * Sets only these seven settings; every other field, including id, schema and the detail bean,
     * starts null, and the detail bean is created later by getConfigDetailBean.
     */
    public ExportConfig(String eId, String tableName, String primaryKey, String module, String serviceName, String tenantKeyColumn, String deleteTypeColumn){
        this.eId = eId;
        this.tableName = tableName;
        this.primaryKey = primaryKey;
        this.module = module;
        this.serviceName = serviceName;
        this.tenantKeyColumn = tenantKeyColumn;
        this.deleteTypeColumn = deleteTypeColumn;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Shares the eId field with geteId/seteId below, so a value written through either pair is
     * read back through both.
     */
    public String getEId() {
        return eId;
    }

    public void setEId(String eId) {
        this.eId = eId;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSelectContent() {
        return selectContent;
    }

    public void setSelectContent(String selectContent) {
        this.selectContent = selectContent;
    }

    public String getFromContent() {
        return fromContent;
    }

    public void setFromContent(String fromContent) {
        this.fromContent = fromContent;
    }

    public String getWhereCondition() {
        return whereCondition;
    }

    public void setWhereCondition(String whereCondition) {
        this.whereCondition = whereCondition;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getExcludeColumn() {
        return excludeColumn;
    }

    public void setExcludeColumn(String excludeColumn) {
        this.excludeColumn = excludeColumn;
    }

    public String getModule() {
        return module;
    }

    /**
     * The parameter name differs from the field but the value lands in module, which by its field
     * comment may list several modules separated by commas; nothing here splits the text.
     */
    public void setModule(String moduleName) {
        this.module = moduleName;
    }

    public String getColumnCache() {
        return columnCache;
    }

    public void setColumnCache(String columnCache) {
        this.columnCache = columnCache;
    }

    public String getIsBaseData() {
        return isBaseData;
    }

    public void setIsBaseData(String isBaseData) {
        this.isBaseData = isBaseData;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The order value is text, so if two configs are compared by it as strings "10" sorts before
     * "9" unless the caller converts it to a number first.
     */
    public String getiOrder() {
        return iOrder;
    }

    public void setiOrder(String iOrder) {
        this.iOrder = iOrder;
    }

    public String getImgField() {
        return imgField;
    }

    public void setImgField(String imgFields) {
        this.imgField = imgFields;
    }

    public String getSpecFiled() {
        return specFiled;
    }

    public void setSpecFiled(String specFiled) {
        this.specFiled = specFiled;
    }

    /**
     * Reads only the deprecated service field; it does not fall back to serviceName when service
     * is null.
     */
    @Deprecated
    public String getService() {
        return service;
    }

    @Deprecated
    public void setService(String service) {
        this.service = service;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Second accessor pair for eId, equivalent to getEId/setEId; for example, after seteId("a")
     * getEId() also returns "a".
     */
    public String geteId() {
        return eId;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    /**
     * Returns only the deprecated ietype field and never falls back to ieType, so code that writes
     * through setIeType must also read through getIeType.
     */
    @Deprecated
    public String getIetype() {
        return ietype;
    }

    @Deprecated
    public void setIetype(String ietype) {
        this.ietype = ietype;
    }

    public String getDeleteTypeColumn() {
        return deleteTypeColumn;
    }

    public void setDeleteTypeColumn(String deleteTypeColumn) {
        this.deleteTypeColumn = deleteTypeColumn;
    }

    public String getTenantKeyColumn() {
        return tenantKeyColumn;
    }

    public void setTenantKeyColumn(String tenantKeyColumn) {
        this.tenantKeyColumn = tenantKeyColumn;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getCacheWhereCondition() {
        return cacheWhereCondition;
    }

    public void setCacheWhereCondition(String cacheWhereCondition) {
        this.cacheWhereCondition = cacheWhereCondition;
    }

    public String getSqlTablePrefix() {
        return sqlTablePrefix;
    }

    public void setSqlTablePrefix(String sqlTablePrefix) {
        this.sqlTablePrefix = sqlTablePrefix;
    }

    public String getCacheColumnConvertRule() {
        return cacheColumnConvertRule;
    }

    public void setCacheColumnConvertRule(String cacheColumnConvertRule) {
        this.cacheColumnConvertRule = cacheColumnConvertRule;
    }

    public String getErrorIgnore() {
        return errorIgnore;
    }

    public void setErrorIgnore(String errorIgnore) {
        this.errorIgnore = errorIgnore;
    }

    public String getEcodeId() {
        return ecodeId;
    }

    public void setEcodeId(String ecodeId) {
        this.ecodeId = ecodeId;
    }

    public String getCreateTimeOld() {
        return createTimeOld;
    }

    public void setCreateTimeOld(String createTimeOld) {
        this.createTimeOld = createTimeOld;
    }

    public String getWhereServiceName() {
        return whereServiceName;
    }

    public void setWhereServiceName(String whereServiceName) {
        this.whereServiceName = whereServiceName;
    }

    public String getPrimaryKeyRule() {
        return primaryKeyRule;
    }

    public void setPrimaryKeyRule(String primaryKeyRule) {
        this.primaryKeyRule = primaryKeyRule;
    }

    public String getSubWhereCondition() {
        return subWhereCondition;
    }

    public void setSubWhereCondition(String subWhereCondition) {
        this.subWhereCondition = subWhereCondition;
    }

    public String getPartExportIgonre() {
        return partExportIgonre;
    }

    public void setPartExportIgonre(String partExportIgonre) {
        this.partExportIgonre = partExportIgonre;
    }

    public String getExistUpdate() {
        return existUpdate;
    }

    public void setExistUpdate(String existUpdate) {
        this.existUpdate = existUpdate;
    }

    public String getOrgConfig() {
        return orgConfig;
    }

    public void setOrgConfig(String orgConfig) {
        this.orgConfig = orgConfig;
    }

    public String getReverseForeignKey() {
        return reverseForeignKey;
    }

    public void setReverseForeignKey(String reverseForeignKey) {
        this.reverseForeignKey = reverseForeignKey;
    }

    public Integer getTrends() {
        return trends;
    }

    public void setTrends(Integer trends) {
        this.trends = trends;
    }

    public String getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(String foreignKey) {
        this.foreignKey = foreignKey;
    }

    public String getJsonPriColumn() {
        return jsonPriColumn;
    }

    public void setJsonPriColumn(String jsonPriColumn) {
        this.jsonPriColumn = jsonPriColumn;
    }

    /**
     * Creates an empty ExportConfigDetail on first read and stores it, so this getter never
     * returns null and repeated calls return the same instance until setConfigDetailBean replaces
     * it; after setting null, the next read builds a fresh empty bean. Nothing here parses the
     * configDetail string into this bean, so the two stay in step only if callers keep them so.
     */
    public ExportConfigDetail getConfigDetailBean() {
        if (configDetailBean == null) {
            configDetailBean = new ExportConfigDetail();
        }
        return configDetailBean;
    }

    public void setConfigDetailBean(ExportConfigDetail configDetailBean) {
        this.configDetailBean = configDetailBean;
    }

    public String getConfigDetail() {
        return configDetail;
    }

    public void setConfigDetail(String configDetail) {
        this.configDetail = configDetail;
    }

    public String getExtraChainRelations() {
        return extraChainRelations;
    }

    public void setExtraChainRelations(String extraChainRelations) {
        this.extraChainRelations = extraChainRelations;
    }

    public String getCrossModuleWhereCondition() {
        return crossModuleWhereCondition;
    }

    public void setCrossModuleWhereCondition(String crossModuleWhereCondition) {
        this.crossModuleWhereCondition = crossModuleWhereCondition;
    }

    public String getBaseTable() {
        return baseTable;
    }

    public void setBaseTable(String baseTable) {
        this.baseTable = baseTable;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getSubIetype() {
        return subIetype;
    }

    public void setSubIetype(String subIetype) {
        this.subIetype = subIetype;
    }

    public String getTriggerIntercept() {
        return triggerIntercept;
    }

    public void setTriggerIntercept(String triggerIntercept) {
        this.triggerIntercept = triggerIntercept;
    }

    public String getUpdateExcludeColumn() {
        return updateExcludeColumn;
    }

    public void setUpdateExcludeColumn(String updateExcludeColumn) {
        this.updateExcludeColumn = updateExcludeColumn;
    }

    public String getRootColumn() {
        return rootColumn;
    }

    public void setRootColumn(String rootColumn) {
        this.rootColumn = rootColumn;
    }

    public String getHisFieldMap() {
        return hisFieldMap;
    }

    public void setHisFieldMap(String hisFieldMap) {
        this.hisFieldMap = hisFieldMap;
    }

    public String getAssociateExistData() {
        return associateExistData;
    }

    public void setAssociateExistData(String associateExistData) {
        this.associateExistData = associateExistData;
    }

    public String getEnableIdDbMap() {
        return enableIdDbMap;
    }

    public void setEnableIdDbMap(String enableIdDbMap) {
        this.enableIdDbMap = enableIdDbMap;
    }

    public Integer getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(Integer batchNum) {
        this.batchNum = batchNum;
    }

    public String getCreateTimeColumn() {
        return createTimeColumn;
    }

    public void setCreateTimeColumn(String createTimeColumn) {
        this.createTimeColumn = createTimeColumn;
    }

    public String getCreatorColumn() {
        return creatorColumn;
    }

    public void setCreatorColumn(String creatorColumn) {
        this.creatorColumn = creatorColumn;
    }

    public String getUpdateTimeColumn() {
        return updateTimeColumn;
    }

    public void setUpdateTimeColumn(String updateTimeColumn) {
        this.updateTimeColumn = updateTimeColumn;
    }

    public String getUpdaterColumn() {
        return updaterColumn;
    }

    public void setUpdaterColumn(String updaterColumn) {
        this.updaterColumn = updaterColumn;
    }

    public String getColumnContentReplace() {
        return columnContentReplace;
    }

    public void setColumnContentReplace(String columnContentReplace) {
        this.columnContentReplace = columnContentReplace;
    }

    public String getEnableUpdate() {
        return enableUpdate;
    }

    public void setEnableUpdate(String enableUpdate) {
        this.enableUpdate = enableUpdate;
    }

    public String getCompareColumn() {
        return compareColumn;
    }

    public void setCompareColumn(String compareColumn) {
        this.compareColumn = compareColumn;
    }

    public String getUpdateCacheClearRule() {
        return updateCacheClearRule;
    }

    public void setUpdateCacheClearRule(String updateCacheClearRule) {
        this.updateCacheClearRule = updateCacheClearRule;
    }

    public String getMultiForeignKey() {
        return multiForeignKey;
    }

    public void setMultiForeignKey(String multiForeignKey) {
        this.multiForeignKey = multiForeignKey;
    }

    public Integer getUpdateIgnore() {
        return updateIgnore;
    }

    public void setUpdateIgnore(Integer updateIgnore) {
        this.updateIgnore = updateIgnore;
    }

    public String getUpdateCompareColumn() {
        return updateCompareColumn;
    }

    public void setUpdateCompareColumn(String updateCompareColumn) {
        this.updateCompareColumn = updateCompareColumn;
    }

    public String getUpdateNotPriGenColumn() {
        return updateNotPriGenColumn;
    }

    public void setUpdateNotPriGenColumn(String updateNotPriGenColumn) {
        this.updateNotPriGenColumn = updateNotPriGenColumn;
    }

    public String getCrossServerForeignMark() {
        return crossServerForeignMark;
    }

    public void setCrossServerForeignMark(String crossServerForeignMark) {
        this.crossServerForeignMark = crossServerForeignMark;
    }

    public String getQueryTableSchema() {
        return queryTableSchema;
    }

    public void setQueryTableSchema(String queryTableSchema) {
        this.queryTableSchema = queryTableSchema;
    }

    public String getBusinessDataType() {
        return businessDataType;
    }

    public void setBusinessDataType(String businessDataType) {
        this.businessDataType = businessDataType;
    }

    public String getBusinessModuleGroup() {
        return businessModuleGroup;
    }

    public void setBusinessModuleGroup(String businessModuleGroup) {
        this.businessModuleGroup = businessModuleGroup;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getIsMustHandle() {
        return isMustHandle;
    }

    public void setIsMustHandle(String isMustHandle) {
        this.isMustHandle = isMustHandle;
    }

    /**
     * Returns the boxed code described on the field, which is null when unset; compare it with
     * equals or after a null check, since == between Integer objects is only dependable for small
     * cached values such as 0, 1 and 2.
     */
    public Integer getOptType() {
        return optType;
    }

    public void setOptType(Integer optType) {
        this.optType = optType;
    }

    @Deprecated
    public String getForeginKey() {
        return foreginKey;
    }

    @Deprecated
    public void setForeginKey(String foreginKey) {
        this.foreginKey = foreginKey;
    }

    public String getDisplayField() {
        return displayField;
    }

    public void setDisplayField(String displayField) {
        this.displayField = displayField;
    }

    public String getEbappid() {
        return ebappid;
    }

    public void setEbappid(String ebappid) {
        this.ebappid = ebappid;
    }

    public String getNotPriGenColumn() {
        return notPriGenColumn;
    }

    public void setNotPriGenColumn(String notPriGenColumn) {
        this.notPriGenColumn = notPriGenColumn;
    }

    public String getCompareColumns() {
        return compareColumns;
    }

    public void setCompareColumns(String compareColumns) {
        this.compareColumns = compareColumns;
    }

    /**
     * Reads only ieType; a value stored through the deprecated setIetype leaves this returning
     * null.
     */
    public String getIeType() {
        return ieType;
    }

    public void setIeType(String ieType) {
        this.ieType = ieType;
    }

    /**
     * Serializes this config to a JSON string with fastjson and parses that string into a new
     * ExportConfig, so the result is a separate object whose nested detail bean is rebuilt from
     * the JSON rather than shared. Serialization reads through the getters, so calling this while
     * configDetailBean is null leaves an empty bean stored on this object as a side effect, and
     * the result receives an empty bean too.
     */
    public ExportConfig convertEiExportConfig(){
        return JSON.parseObject(JSON.toJSONString(this),ExportConfig.class);
    }

    @Override
    public String toString() {
        // Reads fields directly instead of getters, so configDetailBean prints as null when
        // getConfigDetailBean has never run. The deprecated fields service, ietype, foreginKey,
        // enableUpdate, businessDataType, businessModuleGroup, businessType and isMustHandle are
        // not included.
        return "ExportConfig{" +
                "id=" + id +
                ", eId='" + eId + '\'' +
                ", tableName='" + tableName + '\'' +
                ", schema='" + schema + '\'' +
                ", selectContent='" + selectContent + '\'' +
                ", fromContent='" + fromContent + '\'' +
                ", whereCondition='" + whereCondition + '\'' +
                ", orderBy='" + orderBy + '\'' +
                ", excludeColumn='" + excludeColumn + '\'' +
                ", module='" + module + '\'' +
                ", columnCache='" + columnCache + '\'' +
                ", isBaseData='" + isBaseData + '\'' +
                ", desc='" + desc + '\'' +
                ", iOrder='" + iOrder + '\'' +
                ", imgField='" + imgField + '\'' +
                ", optType=" + optType +
                ", specFiled='" + specFiled + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", ieType='" + ieType + '\'' +
                ", foreignKey='" + foreignKey + '\'' +
                ", jsonPriColumn='" + jsonPriColumn + '\'' +
                ", deleteTypeColumn='" + deleteTypeColumn + '\'' +
                ", tenantKeyColumn='" + tenantKeyColumn + '\'' +
                ", primaryKey='" + primaryKey + '\'' +
                ", cacheWhereCondition='" + cacheWhereCondition + '\'' +
                ", sqlTablePrefix='" + sqlTablePrefix + '\'' +
                ", cacheColumnConvertRule='" + cacheColumnConvertRule + '\'' +
                ", errorIgnore='" + errorIgnore + '\'' +
                ", createTimeOld='" + createTimeOld + '\'' +
                ", whereServiceName='" + whereServiceName + '\'' +
                ", notPriGenColumn='" + notPriGenColumn + '\'' +
                ", compareColumns='" + compareColumns + '\'' +
                ", primaryKeyRule='" + primaryKeyRule + '\'' +
                ", subWhereCondition='" + subWhereCondition + '\'' +
                ", partExportIgonre='" + partExportIgonre + '\'' +
                ", existUpdate='" + existUpdate + '\'' +
                ", subIetype='" + subIetype + '\'' +
                ", triggerIntercept='" + triggerIntercept + '\'' +
                ", updateExcludeColumn='" + updateExcludeColumn + '\'' +
                ", rootColumn='" + rootColumn + '\'' +
                ", hisFieldMap='" + hisFieldMap + '\'' +
                ", displayField='" + displayField + '\'' +
                ", associateExistData='" + associateExistData + '\'' +
                ", enableIdDbMap='" + enableIdDbMap + '\'' +
                ", batchNum=" + batchNum +
                ", createTimeColumn='" + createTimeColumn + '\'' +
                ", creatorColumn='" + creatorColumn + '\'' +
                ", updateTimeColumn='" + updateTimeColumn + '\'' +
                ", updaterColumn='" + updaterColumn + '\'' +
                ", columnContentReplace='" + columnContentReplace + '\'' +
                ", compareColumn='" + compareColumn + '\'' +
                ", updateCacheClearRule='" + updateCacheClearRule + '\'' +
                ", multiForeignKey='" + multiForeignKey + '\'' +
                ", updateIgnore=" + updateIgnore +
                ", updateCompareColumn='" + updateCompareColumn + '\'' +
                ", updateNotPriGenColumn='" + updateNotPriGenColumn + '\'' +
                ", crossServerForeignMark='" + crossServerForeignMark + '\'' +
                ", queryTableSchema='" + queryTableSchema + '\'' +
                ", reverseForeignKey='" + reverseForeignKey + '\'' +
                ", extraChainRelations='" + extraChainRelations + '\'' +
                ", crossModuleWhereCondition='" + crossModuleWhereCondition + '\'' +
                ", configDetail='" + configDetail + '\'' +
                ", configDetailBean=" + configDetailBean +
                ", baseTable='" + baseTable + '\'' +
                ", tableType='" + tableType + '\'' +
                ", trends=" + trends +
                ", orgConfig='" + orgConfig + '\'' +
                ", ecodeId='" + ecodeId + '\'' +
                ", ebappid='" + ebappid + '\'' +
                '}';
    }
}
