/*
 * Answers queries about superior and subordinate links between employees within one tenant and a
 * set of virtual organisations. queryIdsByCondition picks a path by link type. The all-level types
 * read the link entity table through a MyBatis-Plus query built by wrapperCondition. The direct
 * types read virtual employee rows through HrmCommonEmployeeVirtualPlusService.
 * queryLinkByCondition uses the same filter builder, and pageByCondition hands paging to a custom
 * mapper query.
 */
package com.zalmevel.common.hrm.service.virtual;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.virtual.HrmEmpVirtualLinkDao;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLink;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkCondition;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.sql.HrmComPlusUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmEmpVirtualLinkServiceImpl extends ServiceImpl<HrmEmpVirtualLinkDao, HrmEmpVirtualLink> implements HrmEmpVirtualLinkService {

    /**
     * Supplies each employee's row per virtual organisation together with its superior; it is used
     * only for the direct superior and direct subordinate lookups.
     */
    @Autowired
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;

    @Override
    public List<Long> queryIdsByCondition(HrmEmpVirtualLinkCondition condition, String tenantKey) {
        HrmEmpVirtualLinkType linkType = condition.getLinkType();
        // A null link type makes this switch throw NullPointerException, and a type with no
        // matching case leaves the switch so the method returns null.
        switch (linkType) {
            case all_superior:
            case all_super:
            case all_subordinate:
            case all_subordinates:
                // 查上级/下级
                return queryIdsByConditionByLink(condition, tenantKey);
            // Matches the rows of the given employees in the given virtual organisations and
            // returns their superiors, skipping rows without one and dropping repeats, so two
            // employees who share a superior yield one id.
            case direct_superior:
                // 查直接上级
                return hrmCommonEmployeeVirtualPlusService.queryByCondition(
                                new HrmEmployeeVirtualCondition()
                                        .setTenantKey(tenantKey)
                                        .setVirtualIdList(condition.getVirtualIds())
                                        .setEmployeeIdList(condition.getIds())
                        ).stream().map(HrmEmployeeVirtual::getSuperior)
                        .filter(superid -> superid != null)
                        .distinct()
                        .collect(Collectors.toList());
            // Works in the reverse direction: it matches rows whose superior is one of the given
            // ids and returns those employees, with duplicates removed.
            case direct_subordinates:
                // 查询直接下级
                return hrmCommonEmployeeVirtualPlusService.queryByCondition(
                                new HrmEmployeeVirtualCondition()
                                        .setTenantKey(tenantKey)
                                        .setVirtualIdList(condition.getVirtualIds())
                                        .setSuperiorList(condition.getIds())
                        ).stream().map(HrmEmployeeVirtual::getEmployeeid)
                        .distinct()
                        .collect(Collectors.toList());
        }
        return null;
    }


    @Override
    public HrmPage<HrmEmployee> pageByCondition(HrmEmpVirtualLinkCondition build, long pageNo, long pageSize) {
        // The Page carries pageNo and pageSize into the mapper's custom SQL, and HrmPageUtil then
        // converts the MyBatis-Plus page into the HRM page type.
        Page<HrmEmployee> longPage = this.getBaseMapper().pageCidEmpByCondition(build, new Page(pageNo, pageSize));
        return HrmPageUtil.transTo(longPage);

    }


    /**
     * Selects only the column named by the link type's target field, so each returned entity has
     * just that value set. The name "cid" in any case reads getCid, and every other field name
     * reads getPid. Duplicates are kept.
     */
    private List<Long> queryIdsByConditionByLink(HrmEmpVirtualLinkCondition condition, String tenantKey) {
        QueryWrapper<HrmEmpVirtualLink> queryWrapper = this.wrapperCondition(condition, tenantKey);
        HrmEmpVirtualLinkType linkType = condition.getLinkType();
        String targetField = linkType.getTargetField();
        queryWrapper.select(targetField);
        return this.list(queryWrapper).stream().map(l -> {
            if ("cid".equalsIgnoreCase(targetField)) {
                return l.getCid();
            }
            return l.getPid();
        }).collect(Collectors.toList());
    }

    @Override
    public List<HrmEmpVirtualLink> queryLinkByCondition(HrmEmpVirtualLinkCondition condition, String tenantKey) {
        QueryWrapper<HrmEmpVirtualLink> queryWrapper = wrapperCondition(condition, tenantKey);
        return this.list(queryWrapper);
    }

    /**
     * Builds the shared filter: the virtual id must be in the condition's list and the tenant key
     * must match. It then adds either the link type's query column matched against ids or, with no
     * link type, pid and/or cid raw SQL clauses from HrmComPlusUtil, which are ANDed when both
     * lists are non-empty.
     */
    private QueryWrapper<HrmEmpVirtualLink> wrapperCondition(HrmEmpVirtualLinkCondition condition, String tenantKey) {
        List<Long> virtualIds = condition.getVirtualIds();
        List<Long> ids = condition.getIds();
        HrmEmpVirtualLinkType linkType = condition.getLinkType();
        QueryWrapper<HrmEmpVirtualLink> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().in(HrmEmpVirtualLink::getVirtualId, virtualIds)
                .eq(HrmEmpVirtualLink::getTenantKey, tenantKey);
        boolean hasCondi = false;
        if (linkType != null) {
            String queryField = linkType.getQueryField();
            queryWrapper.in(queryField, ids);
            hasCondi = true;
        } else {
            List<Long> pids = condition.getPids();
            List<Long> cids = condition.getCids();
            if (CollectionUtils.isNotEmpty(pids)) {
                queryWrapper.apply(HrmComPlusUtil.buildIdSqlForLimit1000(pids, "pid"));
                hasCondi = true;
            }
            if (CollectionUtils.isNotEmpty(cids)) {
                queryWrapper.apply(HrmComPlusUtil.buildIdSqlForLimit1000(cids, "cid"));
                hasCondi = true;
            }
        }
        // With no link type and both pid and cid lists empty, nothing narrows the rows beyond
        // tenant and virtual id. The method throws here rather than return every link of those
        // virtual organisations.
        if (!hasCondi) {
            throw new RuntimeException("no condition:" + condition);
        }
        return queryWrapper;
    }
}
