/*
 * Answers assistant-link questions for a tenant using employee attribute links. Three methods
 * return an empty list for empty input and otherwise delegate to custom mapper queries. One method
 * converts the ids with HrmCommonUtil and then reuses getNormalAssistantByEmpIds. The check method
 * counts matching links with a lambda query.
 */
package com.zalmevel.common.hrm.service.employee;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.employee.HrmEmpAttrLinkDao;
import com.zalmevel.common.hrm.domain.employee.HrmEmpAttrLink;
import com.zalmevel.common.hrm.util.HrmCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmEmpAttrLinkServiceImpl extends ServiceImpl<HrmEmpAttrLinkDao, HrmEmpAttrLink> implements HrmEmpAttrLinkService {

    /**
     * Supplies the id conversion that getNormalAssistantByEmpIdsInExtOrgId applies before the
     * assistant lookup.
     */
    @Autowired
    private HrmCommonUtil hrmCommonUtil;

    @Override
    public List<Long> getNormalEmpByAssistant(List<Long> ids, String tenantKey) {
        // A null or empty list returns a new empty list, and no query is sent.
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return this.getBaseMapper().getNormalEmpByAssistant(ids, tenantKey);
    }

    /**
     * 根据员工id 获取员工的有效助理的员工和外部组织人员id
     *
     * @param supers 上级列表
     * @param tenantKey
     * @return
     */
    @Override
    public List<Long> getNormalAssistantByEmpIdsInExtOrgId(List<Long> supers, String tenantKey) {
        // Unlike the sibling methods, empty input returns null rather than an empty list, so
        // callers must check for null.
        if (CollectionUtils.isEmpty(supers)) {
            return null;
        }
        // The converted list, not the original supers, is what gets queried. The empty-list guard
        // in getNormalAssistantByEmpIds applies again after the conversion.
        List<Long> convertEmployeeList = hrmCommonUtil.convertEmployeeIdList(supers);

        return getNormalAssistantByEmpIds(convertEmployeeList,tenantKey);
    }

    /**
     * 根据员工id列表，查询员工的有效助理连接
     *
     * @param supers
     * @param tenantKey
     * @return
     */
    @Override
    public List<HrmEmpAttrLink> getNormalAssistantLinkByEmpIdss(List<Long> supers, String tenantKey) {
        if (CollectionUtils.isEmpty(supers)) {
            return new ArrayList<>();
        }
        return this.getBaseMapper().getNormalAssistantLinkByEmpIdss(supers, tenantKey);
    }

    @Override
    public List<Long> getNormalAssistantByEmpIds(List<Long> supers, String tenantKey) {
        if (CollectionUtils.isEmpty(supers)) {
            return new ArrayList<>();
        }
        return this.getBaseMapper().getNormalAssistantByEmpIds(supers, tenantKey);
    }

    /**
     * 通过助理id 检查 是否有下属人员存在
     *
     * @param toEmpIdList
     * @param targetId
     * @param tenantKey
     * @return
     */
    @Override
    public boolean checkNormalAssistantByEmpIds(List<Long> toEmpIdList, List<Long> targetId, String tenantKey) {
        // Counts the tenant's links whose empId is in toEmpIdList and whose attrId is in targetId.
        // A single match returns true. An empty list in either argument returns false without querying.
        if (CollectionUtils.isEmpty(toEmpIdList) || CollectionUtils.isEmpty(targetId)) {
            return false;
        }
        final Integer count = this.lambdaQuery()
                .eq(HrmEmpAttrLink::getTenantKey, tenantKey)
                .in(HrmEmpAttrLink::getEmpId, toEmpIdList)
                .in(HrmEmpAttrLink::getAttrId, targetId)
                .count().intValue();
        return count>0;
    }
}
