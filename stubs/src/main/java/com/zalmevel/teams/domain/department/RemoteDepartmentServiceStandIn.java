// Stands in for the personnel host's remote RemoteDepartmentService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.teams.domain.department;

import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.dto.department.HrmDepartmentInfo;
import com.zalmevel.common.hrm.dto.department.HrmDeptLevelDto;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.department.HrmQueryDepInfoParam;
import java.util.List;
import java.util.Map;
import javax.validation.constraints.NotNull;
import com.google.common.collect.Maps;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import org.springframework.stereotype.Service;

@Service
public class RemoteDepartmentServiceStandIn implements RemoteDepartmentService {

    @Override
    public Map<Long, String> getDepartmentNamesByIds(List<Long> ids) {
        return new HashMap<>();
    }

    @Override
    public List<SimpleDepartment> getAllSimpleSuperiorNoRecursion(Long id) {
        return new ArrayList<>();
    }

    @Override
    public SimpleDepartment findTenantParent(Long id, String tenantKey) {
        return null;
    }

    @Override
    public List<Long> findCIdsByParent(Long dupId) {
        return new ArrayList<>();
    }

    @Override
    public SimpleDepartment getById(Long id) {
        return null;
    }

    @Override
    public SimpleDepartment getSimpleById(Long id) {
        return null;
    }

    @Override
    public List<SimpleDepartment> findSimpleAll() {
        return new ArrayList<>();
    }

    @Override
    public List<Long> findCIdsByPId(Long subComId, String mainKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> queryParentIdByCurrentId(Long id, String mainKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> findCIdsByTargetIds(List<Long> targetIds, String mainkey) {
        return new ArrayList<>();
    }

    @Override
    public HrmDepartment getTop(String mainKey) {
        return null;
    }

    @Override
    public List<HrmDepartment> findChildsBySubcompanyId(Long subId, Boolean parentId, String mainKey) {
        return new ArrayList<>();
    }

    @Override
    public <T> List<T> queryOrgsByCondidtion(HrmOrgCondition condition, String targetClass) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> findRelationOrgIdByCondition(HrmOrgRelationCodition condition) {
        return new ArrayList<>();
    }

    @Override
    public Map<Long, List<Long>> findOrgRelationMapByCondition(HrmOrgRelationCodition condition) {
        return new HashMap<>();
    }

    @Override
    public List<HrmDeptLevelDto> listDeptLevelByTenantKey(String mainKey, Map<String, Object> map) {
        return new ArrayList<>();
    }
}
