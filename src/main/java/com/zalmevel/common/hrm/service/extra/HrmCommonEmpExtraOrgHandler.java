/*
 * Builds, for each employee, a list of results from their extra organization records, adding
 * department, subcompany and position details. It reads the records from the cache, collects the
 * department and position ids, and loads those departments plus the parent subcompanies they point
 * to. Department and position names are then translated for the language and indexed by id, and
 * each record is mapped using these indexes. A second method turns every extra-organization type
 * into a form option.
 */
package com.zalmevel.common.hrm.service.extra;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.syncdata.type.HrmCommonEmpExtraOrgType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.util.HrmCollectionUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmpExtraOrgHandler {

    @Autowired
    private HrmBaseCache hrmBaseCache;
    @Autowired
    private HrmComInfoCacheHandler handler;

    /**
     * When realDept is true, department fields are filled only when the record points at a real
     * department, not at a subcompany.
     */
    public Map<Long, List<QueryExtraBaseInfoResult>> listExtraOrgByEmployee(List<Long> employeeIds, String tenantKey,
            int langId, boolean realDept) {
        Map<Long, List<HrmExtraOrganization>> empAndExtrasMap = hrmBaseCache.batchQueryExtraOrgInfoByCache(employeeIds, tenantKey);
        List<Long> orgList = new ArrayList<>();
        List<Long> positionList = new ArrayList<>();
        empAndExtrasMap.forEach((employeeId, ll) -> {
            orgList.addAll(HrmStreamsUtil.listToNonAndDictinct(ll, HrmExtraOrganization::getDepartmentId));
            positionList.addAll(HrmStreamsUtil.listToNonAndDictinct(ll, HrmExtraOrganization::getPositionId));
        });

        List<HrmDepartmentComInfo> orgInfoList = handler.getCacheList(HrmDepartmentComInfo.class, orgList);
        // A department whose subcompanyid equals its own id is itself a subcompany and is left
        // out. For example, id 10 with subcompanyid 10 is skipped, while id 11 with subcompanyid
        // 10 adds 10.
        List<Long> subcompanyIdsList = HrmStreamsUtil.listToNonAndDictinct(orgInfoList, info -> {
            if (Objects.equals(info.getId(), info.getSubcompanyid())) {
                return null;
            }
            return info.getSubcompanyid();
        });
        // Subcompanies are loaded on their own because a record's department list need not contain
        // its parent subcompany.
        List<HrmDepartmentComInfo> subcompanyInfoList = handler.getCacheList(HrmDepartmentComInfo.class,
                subcompanyIdsList);

        // 国际化
        HrmI18nUtil.batchCovertCommonNameByTableName(
                HrmCollectionUtil.merge(new List[] {orgInfoList, subcompanyInfoList}),
                langId, tenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartmentComInfo::getId,
                HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);

        // 部门map,部门subcompanyid对应的部门，即分部
        Map<Long, HrmDepartmentComInfo> orgInfo = HrmStreamsUtil.listToMap(orgInfoList, HrmDepartmentComInfo::getId);
        // Departments and subcompanies share one map so the subcompany lookup below can find
        // either. Names were already translated by setName, so both maps hold the translated
        // names.
        orgInfo.putAll(HrmStreamsUtil.listToMap(subcompanyInfoList, HrmDepartmentComInfo::getId));

        List<HrmPositionComInfo> positionInfoList = handler.getCacheList(HrmPositionComInfo.class, positionList);
        // 国际化
        HrmI18nUtil.batchCovertCommonNameByTableName(positionInfoList, langId, tenantKey,
                HrmMultiLangType.POSITION_NAME, HrmPositionComInfo::getId,
                HrmPositionComInfo::getName, HrmPositionComInfo::setName);

        // 岗位map
        Map<Long, HrmPositionComInfo> positionInfo = HrmStreamsUtil.listToMap(positionInfoList, HrmPositionComInfo::getId);

        // Each employee key is kept, and each of its records is turned into a result.
        return HrmStreamsUtil.transMap(empAndExtrasMap, Function.identity(),
                ll -> HrmStreamsUtil.listToNonAndDictinct(ll, extra -> {
                    if (extra == null) {
                        return null;
                    }
                    QueryExtraBaseInfoResult result = new QueryExtraBaseInfoResult();

                    result.setExtraInfoId(extra.getId());
                    // 设置部门
                    Long departmentId = extra.getDepartmentId();

                    HrmDepartmentComInfo org = orgInfo.get(departmentId);
                    if (org != null) {
                        // For a record pointing at subcompany 10 (id 10, subcompanyid 10) with
                        // realDept true, the department fields stay unset, but the subcompany
                        // fields are still filled from the same entry.
                        boolean orgIsDept = !Objects.equals(org.getId(), org.getSubcompanyid());
                        // 不要求真实部门，或者是部门的话才取部门信息
                        if(!realDept || orgIsDept) {
                            result.setDepartmentId(org.getId());
                            result.setDepartmentName(org.getName());
                        }
                        // 设置分部
                        Long subcompanyid = org.getSubcompanyid();
                        if (subcompanyid != null) {
                            // When org is itself a subcompany, this lookup finds org again.
                            HrmDepartmentComInfo sub = orgInfo.get(subcompanyid);
                            if (sub != null) {
                                result.setSubcompanyId(sub.getId());
                                result.setSubcompanyName(sub.getName());
                            }
                        }
                    }

                    // 设置岗位
                    Long positionId = extra.getPositionId();
                    // The position id is set even when no cached position exists, in which case
                    // positionName stays null.
                    result.setPositionId(positionId);

                    HrmPositionComInfo position = positionInfo.get(positionId);
                    if (position != null) {
                        result.setPositionName(position.getName());
                    }

                    return result;
                }));
    }

    public List<WeaFormOption> listExtraFieldList() {
        return Arrays.stream(HrmCommonEmpExtraOrgType.values()).map(type -> {
            WeaFormOption option = new WeaFormOption();
            // The option id is the extra data type's name, a dot, and the type's enum name.
            option.setId(HrmIntegrationDataType.extra.name().concat(".").concat(type.name()));
            // The label text is looked up by the type's label id, with its default name passed
            // along.
            option.setContent(SystemEnv.getHtmlLabelName(type.getHrmLabel().getLabel(),
                    type.getHrmLabel().getDefname()));
            return option;
        }).collect(Collectors.toList());
    }
}
