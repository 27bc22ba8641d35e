package com.zalmevel.common.ei.bean.submodule;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Data;

/**
 * @description  sql与服务器获取
 */
@Data
@Builder
public class SubModuleRelationSqlParams {

    /**
     * 是sql逻辑还是服务器获取
     */
    private String relationType;
    // 服务器关联节点供使用的url信息
    private SubModuleRelationCfgDetail relationCfgDetail;
    /**
     * 当前租户
     */
    private String tenantKey;
    /**
     * 用于判断当前子模块使用的exportId，目前检测的是主模块的exportId
     */
    private List<String> relationExportId;

    /**
     * sql 或 服务器: 用于判断需要关联的中间表的id是否存在于需要导入的数据集合中
     * key 中间表字段
     * value: 需要导入中间表的id集合
     */
    private Map<String, List<String>> relationMidMap;

    /**
     * sql或 服务器：需要关联的中间表的字段名称
     */
    private List<String> relationMidCol;

}
