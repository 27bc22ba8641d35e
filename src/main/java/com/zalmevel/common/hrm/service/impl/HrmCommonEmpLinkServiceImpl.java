/*
 * Resolves which ids are linked to an employee for a given link type. getRelativePIds reads them
 * straight from the link DAO. getRelativeCIds maps the link type to a subordinate relation, asks
 * the employee service for matching ids, then appends the ids of extra organizations whose
 * superior is among a derived list of employees. Every method passes the tenant key on to each
 * downstream call.
 */
package com.zalmevel.common.hrm.service.impl;

import com.zalmevel.common.hrm.dao.HrmCommonEmpLinkDao;
import com.zalmevel.common.hrm.domain.employee.EmpLinkType;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.service.HrmCommonEmpLinkService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.employee.HrmEmpAttrLinkService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("hrmCommonEmpLinkService")
public class HrmCommonEmpLinkServiceImpl implements HrmCommonEmpLinkService {
    protected static final Logger logger = LoggerFactory.getLogger(HrmCommonEmpLinkServiceImpl.class);
    @Lazy
    @Resource
    private HrmCommonEmpLinkDao hrmCommonEmpLinkDao;
    @Autowired
    private HrmEmpAttrLinkService hrmEmpAttrLinkService;
    @Autowired
    private HrmCommonExtraOrganizationService extraOrganizationService;

    @Autowired
    private HrmCommonEmployeeService commonEmployeeService;

    @Override
    public List<Long> getRelativePIds(String tenantKey,
                                      EmpLinkType empLinkType,
                                      Long empId) {
        // The enum is passed by its getName() value, and the DAO result is returned as is, without
        // a null or empty check.
        List<Long> relativePIds = hrmCommonEmpLinkDao.queryPidByTypeAndId(tenantKey, empLinkType.getName(), empId);
        return relativePIds;
    }



    /**
     * 根据人员id和关联类型，返回关联的下级id及兼职组织id
     *
     * @param tenantKey
     * @param empLinkType
     * @param empId
     * @return
     * @throws Exception tenantKey为空或empLinkType不支持时
     */
    @Override
    public List<Long> getRelativeCIds(String tenantKey,
                                      EmpLinkType empLinkType,
                                      Long empId) throws Exception {

        // This check comes before the type mapping, so an empty tenant key fails even when the
        // link type is valid.
        if (StringUtils.isEmpty(tenantKey)) {
            throw new Exception("入参错误，tenantKey为空");
        }
        HrmEmpRelationType hrmEmpRelationType = null;
        // Only these four link types map to a relation type; any other value leaves it null and is
        // rejected below with a checked exception.
        switch (empLinkType){
            case senior:
                hrmEmpRelationType = HrmEmpRelationType.direct_subordinates;
                break;
            case assistant:
                hrmEmpRelationType = HrmEmpRelationType.assistant_subordinates;
                break;
            case othersenior:
                hrmEmpRelationType = HrmEmpRelationType.indirect_subordinates;
                break;
            case openaccess:
                hrmEmpRelationType = HrmEmpRelationType.open_access_subordinates;
                break;
            default:
                break;
        }
        if(hrmEmpRelationType == null){
            throw new Exception("入参错误，empLinkType错误：" + empLinkType);
        }
        List<Long> allIds = new ArrayList<>();
        // First part of the result: ids related to empId by the mapped relation. For example,
        // senior asks for the direct_subordinates of empId.
        List<Long> longs = commonEmployeeService.queryIdsByRelationCondition(HrmEmpRelationCondition.builder()
                .ids(Arrays.asList(empId)).relationType(hrmEmpRelationType).tenantKey(tenantKey).build());
        if(CollectionUtils.isNotEmpty(longs)){
            allIds.addAll(longs);
        }

        // pId holds the employees whose extra organizations also count: for assistant, the
        // ordinary employees served by that assistant; for senior and othersenior, empId itself.
        // For openaccess it stays empty, so only the relation ids are returned.
        List<Long> pId = new ArrayList<>();
        if(EmpLinkType.assistant.equals(empLinkType)){
            List<Long> normalEmpByAssistant = hrmEmpAttrLinkService.getNormalEmpByAssistant(Arrays.asList(empId), tenantKey);
            pId.addAll(normalEmpByAssistant);
        }else if(EmpLinkType.senior.equals(empLinkType) || EmpLinkType.othersenior.equals(empLinkType)){
            pId.add(empId);
        }

        if (CollectionUtils.isEmpty(pId) || CollectionUtils.isEmpty(pId)) {
            return allIds;
        }
        // Example: senior with empId 7 returns the direct subordinates of 7, followed by the ids
        // of extra organizations whose superior list contains 7. Both kinds of id share one list,
        // and duplicates are not removed.
        List<HrmExtraOrganization> hrmExtraOrganizations = extraOrganizationService.queryByCondition(new HrmExtraOrganizationCondition()
                .setSuperiorIdList(pId), tenantKey);

        allIds.addAll(hrmExtraOrganizations.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList()));

        return allIds;
    }
}
