/*
 * Enumerates the organization relation queries, each holding a display name, an optional node type
 * and a loop count. The name comes from the default name of an HrmCommonLabel built from a numeric
 * id and Chinese text. The node type is subcompany or department for the entries named after that
 * kind. It is null for the _org and _rog entries and for org_only_self.
 */
package com.zalmevel.common.hrm.domain.orgrelation;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;

import java.util.function.BiFunction;

public enum HrmOrgRelationQueryType {
    /**
     * loopTimes is 1 for each direct entry, 50 for each all-children or all-superiors entry and 0
     * for org_only_self.
     */
    org_direct_org(HrmCommonLabel.build(273150,"直接上级组织"),null, 1),
    org_direct_subcompany(HrmCommonLabel.build(273151,"直接上级分部"),TreeNodeTypeEnums.subcompany, 1),
    org_direct_department(HrmCommonLabel.build(273152,"直接上级部门"),TreeNodeTypeEnums.department, 1),
    org_direct_child_sucompany(HrmCommonLabel.build(273153,"直接下级分部"),TreeNodeTypeEnums.subcompany, 1),
    org_direct_child_department(HrmCommonLabel.build(273154,"直接下级部门"),TreeNodeTypeEnums.department, 1),
    org_all_child_subcompany(HrmCommonLabel.build(273155,"所有下级分部"),TreeNodeTypeEnums.subcompany, 50),
    org_all_child_department(HrmCommonLabel.build(273156,"所有下级部门"),TreeNodeTypeEnums.department, 50),
    org_all_child_org(HrmCommonLabel.build(273157,"所有下级组织"),null, 50),
    org_allSuper_subcompany(HrmCommonLabel.build(273158,"所有上级分部"),TreeNodeTypeEnums.subcompany, 50),
    org_allSuper_department(HrmCommonLabel.build(273159,"所有上级部门"),TreeNodeTypeEnums.department, 50),
    org_allSuper_org(HrmCommonLabel.build(273160,"所有上级组织"),null, 50),
    org_direct_child_rog(HrmCommonLabel.build(273161,"直接下级组织"),null, 1),
    org_only_self(HrmCommonLabel.build(275367,"仅自己"),null, 0);

    private String name;

    private TreeNodeTypeEnums nodeTypeEnums;

    private int loopTimes;

    BiFunction<HrmDepartmentComInfo, Integer, Boolean> func;

    /**
     * Sets only the name, leaving node type null and loopTimes at 0.
     */
    HrmOrgRelationQueryType(String name) {
        this.name = name;
    }

    /**
     * Keeps only the label's default name; the numeric label id is not stored in the constant.
     */
    HrmOrgRelationQueryType(HrmCommonLabel label, TreeNodeTypeEnums nodeTypeEnums, int loopTimes) {
        this.name = label.getDefname();
        this.nodeTypeEnums = nodeTypeEnums;
        this.loopTimes = loopTimes;
    }

    HrmOrgRelationQueryType(String name, TreeNodeTypeEnums nodeTypeEnums) {
        this.name = name;
        this.nodeTypeEnums = nodeTypeEnums;
    }

    public String getName() {
        return name;
    }

    public TreeNodeTypeEnums getNodeTypeEnums() {
        return nodeTypeEnums;
    }

    public int getLoopTimes() {
        return loopTimes;
    }
}
