package com.zalmevel.common.hrm.dto.tree;

import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterComb;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 树查询条件
 */
@Data
@Accessors(chain = true)
public class HrmTreeSearchCondition implements Serializable {
    /**
     * 树的根主键
     */
    private Long rootId;

    /**
     * 关键字，树搜索
     */
    private String keyword;

    /**
     * 虚拟维度主键
     */
    private Long virtualId;

    /**
     * 过滤条件组合
     */
    private HrmBrowserFilterComb filterComb;

    /**
     * 租户标识
     */
    private String tenantKey;

    /**
     * 层级配置
     */
    private HrmOrgBrowserLevelConfig levelConfig;
    /**
     * 是否显示停用部门
     */
    private boolean showDisableDept;
    /**
     * 停用部门是否需要可选中
     */
    private boolean needDisableChecked;
    /**
     * 获取子节点入参
     */
    private String type;
    /**
     * 获取子节点入参
     */
    private List<Long> ids;


}
