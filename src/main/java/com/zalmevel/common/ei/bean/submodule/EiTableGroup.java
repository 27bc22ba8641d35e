/*
 * Holds the settings for one group of sub-modules as a plain serializable bean. Lombok's @Data
 * generates the getters, setters, equals, hashCode and toString, so the class has no logic of its
 * own. Foreign-key update conditions nest through eidSubTagFkCondition: it maps a string key to a
 * list of FkUseCondition objects, and each of those carries its own FkUseConditionDetail list.
 * Every field starts as null until it is set, and mustPacking is a Boolean object, so it can be
 * null as well as true or false.
 */
package com.zalmevel.common.ei.bean.submodule;

import com.zalmevel.common.ei.bean.EiSimpleConditionBean;
import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * EiTableGroup - groupModule组别模块配置
 */
@Data
public class EiTableGroup implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * fields change compatibly; changing it makes previously serialized objects fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3659402829449718183L;

    /**
     * 组别分组实例
     */
    private List<String> eidList;
    /**
     * 分组关联模块
     */
    private String groupModule;
    /**
     * 分组主表
     */
    private String mainEid;
    /**
     * 分组页面默认显示的表格
     */
    private String showField;
    /**
     * 根据子类型获取导出模板号
     */
    private String normalExportIdBySubSql;
    /**
     * 根据子类型获取导出模板号
     */
    private String normalExportIdBySubServer;
    /**
     * 子类型表示
     */
    private String subTypeLabel;
    /**
     * 子类型信息描述
     */
    private String subTypeDes;
    /**
     * 子标识使用外键判断规则
     */
    private Map<String, String> eidSubTagFkRule;
    /**
     * 子标识关联外键条件
     */
    private Map<String, List<FkUseCondition>> eidSubTagFkCondition;
    /**
     * 子模块固定子标识，不允许编辑
     */
    private String subEditDisable;
    /**
     * 子模块相互间关系配置
     */
    private List<SubModuleRelationCfg> relationList;
    /**
     * 子模块关联关系变更时，集成时更新关联数据，使用条件值变更
     */
    private String relationOnlyUpdate;
    /**
     * 限制途径列表
     */
    private List<String> limitIeTypeRange;
    /**
     * 限制当同一个组别主表的多个分组中存在相同的主键值，则进行报错
     */
    private String limitTableSamePkBroke;
    /**
     * 忽略同个分组中已经存在的子模块
     */
    private Map<String, List<String>> ignoreExistTagMap;
    /**
     * 通过其他模块简单条件
     */
    private List<String> useModuleList;
    /**
     * 使用主表某个参数去查, 不做简单条件配置的基础上
     */
    private EiSimpleConditionBean mainValCondition;
    /**
     * 打包策略, 查询对端数据用的
     */
    private List<PackingTargetQuery> packingTargetQuery;
    /**
     * 只在指定途径才打包
     */
    private String packingIetype;
    /**
     * 主表数据必须打包后才能继续
     */
    private Boolean mustPacking;
    /**
     * 根据主表的强制显示表格, 筛选模块所对应的表格
     */
    private Map<String, String> useMainDyTableField;
}
