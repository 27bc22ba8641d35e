/*
 * Describes how a sub-module is exported, imported and deduplicated against its main module: its
 * tables and tag identifiers, relation settings given either as SQL or as a server lookup, packing
 * rules that group middle-table data under a target, and edit and update restrictions. It is a
 * serializable bean of getters and setters only, with no validation between fields. Every field,
 * including the lists and the Boolean, stays null until set, so callers must handle absence.
 * mainTbValCondition is declared among the accessors rather than with the other fields.
 */
package com.zalmevel.common.ei.config;

import com.zalmevel.common.ei.bean.EiSimpleConditionBean;
import com.zalmevel.common.ei.bean.submodule.FkUseCondition;
import com.zalmevel.common.ei.bean.submodule.PackingTargetQuery;
import com.zalmevel.common.ei.bean.submodule.SubModuleRelationCfg;

import java.io.Serializable;
import java.util.List;

/**
 * 用于判断子模块是如何导入，排重需要使用
 *  导出的子表
 *  主表的fk字段
 *
 */
public class EiSubModuleConfig implements Serializable {
    /**
     * Fixed serial version keeps previously serialized configs readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 4455935562329186127L;
    // 子模块的主表
    private String subTable;
    // 子模块的主表的fk字段
    private String subMainTable;
    // 固定的tag_标识
    private String subTag;
    // 多粒度不明细导出时
    private String tagFkConfig;
    // 当前子模块属于的多粒度tag_字段
    private String belongIeType;

    // 使用模块的归属标识，用于设置通用类型集合
    private List<String> useModuleList;

    // 如果主物料集合存在某一个租户时，其他租户不导出
    private String limitTableSamePkBroke;

    // 应用租户时，能使用的租户范围，一般应用虽然是兼容性导入，但是实际需要要求在某一个团队下，提供一典配置，不提供可以默认不开启
    // 例如：集团一些基础数据只存在母账号下（当然只是一个指向，连接服务器关系或 非服务器的关联形式 保存数据在指向上即可），其他子账号不应该有多个
    private List<String> limitIeTypeRange;

    /**
     * 子模块放到多个地方去的tbStyleName (配置节点声明的类型名称)
     */
    private String subTypeLabel;

    /**
     * 子模块放到多个地方的tbstyleName的描述 => 名称走多语言
     */
    private String subTypeDes;

    /**
     * Stored as given; the getter returns null when unset, so the fallback to the module's main
     * field is applied by callers.
     */
    private String mainTbShowField;  // 主模块哪个字段作为显示，而目前可能用到的是，（一键导入时，会用到）如果不配置以默认模块的主字段为主

    /**
     * Kept as a string flag, not a boolean.
     */
    private String useMainDyTableField; // 应用主模块的动态表字段（对于一些基础子模块而言，主模块中包含了动态表，而动态表字段，日志表是不需要包含的，所以只需要根据主字段递归往下处理即可）

    /**
     * List of foreign-key usage conditions; null when none are configured.
     */
    private List<FkUseCondition> fkUseCondition;

    /**
     * The SQL and server variants are separate fields; setting one does not clear the other, so
     * callers decide which applies.
     */
    private String normalExportIdBySubSql;  // 配置sql可以拿到对应的关联
    private String normalExportIdBySubServer;  // 服务器模式，如何关联主模块
    // 子模块关联其他节点的配置信息 必定只存在sql  或者服务器模式
    private List<SubModuleRelationCfg> relationList;
    /**
     * String flag carried along with the relations; it is not folded into relationList entries.
     */
    private String relationOnlyUpdate;  // 关联节点只更新模式，需要将这个信息控制进去
    /**
     * String flag rather than a boolean; an unset value reads as null.
     */
    private String subEditDisable;   // 子模块在编辑页面是否需要禁用编辑， 类似于一些系统默认数据（基础数据）schoolinitvalue等字段都是类似这种， 只允许新增字段，而不允许修改

    // 导入时，同名数据中，至少存在关联排重条件匹配数据时，需要将其他集合中存在跨节点导入的数据进行删除
    //  例如：流程，表单启用子流程，但是新增流程时需要刷新表单数据，此时就会出现表单已经迁移过的数据要把现有数据给干掉
    private List<String> ignoreExistTagList;

    // 中间表打包作为目标主模块集合，必定有一个关联的子模块以tag_xxx字段方式作为唯一排重依据
    // 例如：基础 一级资源目录
    //      二级：数据元 ==》 中间表按一级资源目录打包成固定的一级资源目录数据，数据元 存在唯一标签 1_消息编码 和 2_业务编码
    private List<PackingTargetQuery> packingTargetQuery;

    // 满足打包作为类型
    private String packingIetype;

    // 一些特殊情况，如： 现金流量项目，三个类型，一级 二级 和 明细
    //  一级二级必定能通过子表或主表主字段区分，而明细由于无法限定，可能层级无法准确定位而必定导出到单独的子类下面
    private  Boolean mustPacking;

    /**
     * 主字段针对某个子类型，配置一个tag标识，需要存在主表
     *  如果配置了这个字段
     *      首先解析会带什么 vt_
     *      判断导出物理模型是否存在，不存在，设置为字符串类型
     *      界面展示字段需要配置type和主字段一致值， 模板编辑则特殊处理
     *      获取子表字段时，设置子表字段来源为纯子表字段，而非虚拟字段（一般是数据key逻辑），数据条件也使用子表字段
     *      最终导入数据将该字段设置到主表，设置到所有改Tag下的中间表，例如正常业务流程
     *  示例： 板块活动工作流，根据不同的类型走不同的子流程，而不同的子流程，会有一个专门的存储表去记录（当前只记录相关流程id，暂不考虑关联节点的配置）
     */
    private String subSubTypeTag;
    /**
     * Kept beside subSubTypeTag; like it, a plain string with no default.
     */
    private String subSubTypeMainTable;

    public String getSubTable() {
        return subTable;
    }

    public void setSubTable(String subTable) {
        this.subTable = subTable;
    }

    public String getSubMainTable() {
        return subMainTable;
    }

    public void setSubMainTable(String subMainTable) {
        this.subMainTable = subMainTable;
    }

    public List<String> getUseModuleList() {
        return useModuleList;
    }

    public void setUseModuleList(List<String> useModuleList) {
        this.useModuleList = useModuleList;
    }

    public List<String> getLimitIeTypeRange() {
        return limitIeTypeRange;
    }

    public void setLimitIeTypeRange(List<String> limitIeTypeRange) {
        this.limitIeTypeRange = limitIeTypeRange;
    }

    public String getLimitTableSamePkBroke() {
        return limitTableSamePkBroke;
    }

    public void setLimitTableSamePkBroke(String limitTableSamePkBroke) {
        this.limitTableSamePkBroke = limitTableSamePkBroke;
    }

    public String getMainTbShowField() {
        return mainTbShowField;
    }

    public void setMainTbShowField(String mainTbShowField) {
        this.mainTbShowField = mainTbShowField;
    }

    public String getUseMainDyTableField() {
        return useMainDyTableField;
    }

    public void setUseMainDyTableField(String useMainDyTableField) {
        this.useMainDyTableField = useMainDyTableField;
    }

    /**
     * Condition on main-table values; null unless set, and it has no link to mainTbShowField in
     * this bean.
     */
    private EiSimpleConditionBean mainTbValCondition;

    public EiSimpleConditionBean getMainTbValCondition() {
        return mainTbValCondition;
    }

    public void setMainTbValCondition(EiSimpleConditionBean mainTbValCondition) {
        this.mainTbValCondition = mainTbValCondition;
    }

    public String getNormalExportIdBySubSql() {
        return normalExportIdBySubSql;
    }

    public void setNormalExportIdBySubSql(String normalExportIdBySubSql) {
        this.normalExportIdBySubSql = normalExportIdBySubSql;
    }

    public String getNormalExportIdBySubServer() {
        return normalExportIdBySubServer;
    }

    public void setNormalExportIdBySubServer(String normalExportIdBySubServer) {
        this.normalExportIdBySubServer = normalExportIdBySubServer;
    }

    public String getSubTag() {
        return subTag;
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    public String getTagFkConfig() {
        return tagFkConfig;
    }

    public void setTagFkConfig(String tagFkConfig) {
        this.tagFkConfig = tagFkConfig;
    }

    public String getSubTypeLabel() {
        return subTypeLabel;
    }

    public void setSubTypeLabel(String subTypeLabel) {
        this.subTypeLabel = subTypeLabel;
    }

    public String getSubTypeDes() {
        return subTypeDes;
    }

    public void setSubTypeDes(String subTypeDes) {
        this.subTypeDes = subTypeDes;
    }

    public String getBelongIeType() {
        return belongIeType;
    }

    public void setBelongIeType(String belongIeType) {
        this.belongIeType = belongIeType;
    }

    public List<FkUseCondition> getFkUseCondition() {
        return fkUseCondition;
    }

    public void setFkUseCondition(List<FkUseCondition> fkUseCondition) {
        this.fkUseCondition = fkUseCondition;
    }

    public String getSubEditDisable() {
        return subEditDisable;
    }

    public void setSubEditDisable(String subEditDisable) {
        this.subEditDisable = subEditDisable;
    }

    /**
     * Returns the stored list itself, so changes through it change this config.
     */
    public List<SubModuleRelationCfg> getRelationList() {
        return relationList;
    }

    public void setRelationList(List<SubModuleRelationCfg> relationList) {
        this.relationList = relationList;
    }

    public String getRelationOnlyUpdate() {
        return relationOnlyUpdate;
    }

    public void setRelationOnlyUpdate(String relationOnlyUpdate) {
        this.relationOnlyUpdate = relationOnlyUpdate;
    }

    public List<String> getIgnoreExistTagList() {
        return ignoreExistTagList;
    }

    public void setIgnoreExistTagList(List<String> ignoreExistTagList) {
        this.ignoreExistTagList = ignoreExistTagList;
    }

    public List<PackingTargetQuery> getPackingTargetQuery() {
        return packingTargetQuery;
    }

    public void setPackingTargetQuery(List<PackingTargetQuery> packingTargetQuery) {
        this.packingTargetQuery = packingTargetQuery;
    }

    public String getPackingIetype() {
        return packingIetype;
    }

    public void setPackingIetype(String packingIetype) {
        this.packingIetype = packingIetype;
    }

    /**
     * Returns the boxed value, so an unset mustPacking gives null, and unboxing it straight into a
     * boolean throws NullPointerException.
     */
    public Boolean getMustPacking() {
        return mustPacking;
    }

    public void setMustPacking(Boolean mustPacking) {
        this.mustPacking = mustPacking;
    }

    public String getSubSubTypeTag() {
        return subSubTypeTag;
    }

    public void setSubSubTypeTag(String subSubTypeTag) {
        this.subSubTypeTag = subSubTypeTag;
    }

    public String getSubSubTypeMainTable() {
        return subSubTypeMainTable;
    }

    public void setSubSubTypeMainTable(String subSubTypeMainTable) {
        this.subSubTypeMainTable = subSubTypeMainTable;
    }
}
