/*
 * Reads HR employment statuses for a tenant and merges the rows stored in the database with the
 * built-in types of HrmCommonStatusType, so a status can be resolved even when the tenant has no
 * row for it. Queries leave out deleted rows. They match the delete flag as false on PostgreSQL
 * and as the character '0' on other databases. The list method builds this merged set, and the
 * display variants then set labels for the current language. The statuses offered when adding an
 * employee depend on whether the tenant has the HR module enabled.
 */
package com.zalmevel.common.hrm.service.employee;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.employee.HrmCommonHrmStatusDao;
import com.zalmevel.common.hrm.domain.employee.HrmCommonStatusType;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.service.HrmModuleService;
import com.zalmevel.common.hrm.util.status.HrmCommonStatusUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonHrmStatusServiceImpl extends ServiceImpl<HrmCommonHrmStatusDao, HrmStatus> implements HrmCommonHrmStatusService {

    /**
     * Used only by listDisplayFormAddEmployee, to choose between the built-in "normal" status and
     * the tenant's own in-service statuses.
     */
    @Autowired
    private HrmModuleService hrmModuleService;

    /**
     * 根据codeId和租户获取未删除的状态，查不到时取系统自带的状态。
     * @param id
     * @param tenantKey
     * @return
     */
    @Override
    public HrmStatus getHrmStatusByCodeId(String id,String tenantKey) {
        // A blank id returns null before any query runs.
        if (StringUtils.isBlank(id)) {
            return null;
        }
        String databaseId = DatabaseUtil.getDatabaseId();
        LambdaQueryWrapper<HrmStatus> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(HrmStatus::getTenantKey, tenantKey)
                .eq(HrmStatus::getCodeId, id);
        if("postgresql".equalsIgnoreCase(databaseId)){
            wrapper.eq(HrmStatus::isDeleteType, false);
        }else{
            wrapper.eq(HrmStatus::isDeleteType, '0');
        }

        List<HrmStatus> list = list(wrapper);
        if (CollectionUtils.isEmpty(list)) {
            // With no live tenant row, the id is parsed as a Long to find a built-in type, so it
            // must be numeric here. An id that matches no built-in type returns null.
            HrmCommonStatusType hrmStatusType = HrmCommonStatusType.findById(Long.valueOf(id));
            if (hrmStatusType == null) {
                return null;
            }
            return HrmCommonStatusUtil.buildByHrmStatusType(hrmStatusType);
        }
        // If several live rows share the code id, the first row the query returns is used.
        return list.get(0);
    }

    @Override
    public List<HrmStatus> list(String currentTenantKey) {
        // 查询正常的自定义数据
        LambdaQueryChainWrapper<HrmStatus> wrapper = lambdaQuery().eq(HrmStatus::getTenantKey, currentTenantKey).
                eq(HrmStatus::isDeleteType, "postgresql".equalsIgnoreCase(DatabaseUtil.getDatabaseId()) ? (Object) false : '0').orderByAsc(HrmStatus::getDsporder);
        List<HrmStatus> list = wrapper.list();
        // 补充系统的分类
        List<HrmStatus> allList =  new ArrayList<>();
        // Code ids must be unique among the tenant's live rows, or Collectors.toMap throws
        // IllegalStateException.
        Map<Long, HrmStatus> map = list.stream().collect(Collectors.toMap(HrmStatus::getCodeId, Function.identity()));
        // A built-in type is added only when the tenant has no row with its id, so a stored row
        // takes the place of the built-in entry with the same id.
        Arrays.stream(HrmCommonStatusType.values()).forEach(hrmStatusType -> {
            if (map.containsKey(hrmStatusType.getId())) {
                return;
            }
            allList.add(HrmCommonStatusUtil.buildByHrmStatusType(hrmStatusType));
        });
        allList.addAll(list);
        // 排序： 系统>自定义; 系统间按排序，自定义按创建时间
        Collections.sort(allList, (s1, s2) -> {
            if (s1.isSystype()&&!s2.isSystype()) {
                return -1;
            } else if(s2.isSystype()&&!s1.isSystype()) {
                return 1;
            } else if (s2.isSystype()&&s1.isSystype()) {
                // 系统间按排序

                return s1.getDsporder() - s2.getDsporder();
            } else {
                // 自定义间按创建时间

                return s1.getCreateTime().compareTo(s2.getCreateTime());
            }
        });
        return allList;
    }

    @Override
    public HrmStatus getDefaultStatus(String tenantKey) {
        // Without a tenant key no query runs, and the built-in trial status is returned.
        if (StringUtils.isBlank(tenantKey)) {
            return HrmCommonStatusUtil.buildByHrmStatusType(HrmCommonStatusType.trial);
        }
        // 只查询，自定义类别为默认的。如果都没有默认的（历史数据），则默认为试用期
        LambdaQueryChainWrapper<HrmStatus> wrapper = lambdaQuery().eq(HrmStatus::getTenantKey, tenantKey).
                eq(HrmStatus::isEntryDefault, "1");
        // If several rows are flagged, the one the query returns first wins, because the query
        // sets no ordering.
        List<HrmStatus> list = wrapper.list();
        if (CollectionUtils.isNotEmpty(list)) {
            return list.get(0);
        }
        return HrmCommonStatusUtil.buildByHrmStatusType(HrmCommonStatusType.trial);
    }

    @Override
    public List<HrmStatus> getHrmStatusDisplayByCodeIds(List<String> ids, String tenantKey) {
        LambdaQueryChainWrapper<HrmStatus> wrapper = lambdaQuery().eq(HrmStatus::getTenantKey, tenantKey).
                in(HrmStatus::getCodeId, ids).
                eq(HrmStatus::isDeleteType, "postgresql".equalsIgnoreCase(DatabaseUtil.getDatabaseId()) ? (Object) false : '0');
        List<HrmStatus> list = wrapper.list();
        // Keys are the code id as a string, so they match the incoming string ids directly.
        Map<String, HrmStatus> map = list.stream().collect(Collectors.toMap(h -> String.valueOf(h.getCodeId()), Function.identity()));

        List<HrmStatus> allList = new ArrayList<>();
        // 按ids顺序的排序
        int langId = I18nLanguageUtil.getLangId();
        // The output follows the order of ids, and a repeated id adds the same object again. For
        // example, if the tenant has a row for "5" and "7" matches neither a row nor a built-in
        // type, the result holds only the row for 5.
        ids.forEach(codeId -> {
            HrmStatus hrmStatus = map.get(codeId);
            if (hrmStatus == null) {
                // 查不到时取系统状态，系统中也没有则不展示
                HrmCommonStatusType byId = HrmCommonStatusType.findById(codeId);
                if (byId == null) {
                    return;
                }
                hrmStatus = HrmCommonStatusUtil.buildByHrmStatusType(byId);
            }
            HrmCommonStatusUtil.setDisplayLabelInfo(hrmStatus, langId);
            allList.add(hrmStatus);
        });
        return allList;
    }

    @Override
    public List<HrmStatus> listDisplay(String tenantKey) {

        // Reuses the merged, sorted list and only adds labels, so the order is unchanged.
        List<HrmStatus> list = list(tenantKey);
        int langId = I18nLanguageUtil.getLangId();
        list.forEach(h -> HrmCommonStatusUtil.setDisplayLabelInfo(h, langId));
        return list;
    }

    @Override
    public List<HrmStatus> listDisplayFormAddEmployee(String tenantKey) {
        boolean enableHr = hrmModuleService.isEnableHr(tenantKey);
        if (!enableHr) {
            // 取系统自带"在职"的数据；
            // 如果数据丢失，则换取公共租户中的"在职"数据

            List<HrmCommonStatusType> statusList =  Arrays.asList(HrmCommonStatusType.normal);
            // String code ids, in the same order as statusList, as getHrmStatusDisplayByCodeIds
            // expects.
            List<String> codeIdList = statusList.stream().map(HrmCommonStatusType::getStrId).collect(Collectors.toList());

            // Keyed by the Long code id, so entries can be found below by
            // HrmCommonStatusType.getId().
            Map<Long, HrmStatus> allMap = new HashMap<>();

            List<HrmStatus> currentTenantLIst = getHrmStatusDisplayByCodeIds(codeIdList, tenantKey);

            currentTenantLIst.forEach(hrmStatus -> allMap.put(hrmStatus.getCodeId(), hrmStatus));

            // 公共租户补齐
            if (currentTenantLIst.size() < statusList.size()) {
                // Runs only when the tenant lookup returned fewer entries than were requested. The
                // same lookup then runs against the "allteams" tenant key, and only ids that are
                // still missing are added, so the tenant's own entries win.
                List<HrmStatus> allteamsList = getHrmStatusDisplayByCodeIds(codeIdList, "allteams");
                allteamsList.forEach(hrmStatus -> {
                    if (allMap.containsKey(hrmStatus.getCodeId())) {
                        return;
                    }
                    allMap.put(hrmStatus.getCodeId(), hrmStatus);
                });
            }
            int langId = I18nLanguageUtil.getLangId();
            // One entry per requested type, in statusList order, each labelled for the current
            // language.
            return statusList.stream().map(type -> {
                Long id = type.getId();
                HrmStatus hrmStatus = allMap.get(id);
                HrmCommonStatusUtil.setDisplayLabelInfo(hrmStatus, langId);
                return hrmStatus;
            }).collect(Collectors.toList());
        }

        // 取所有工作状态为在职的，排序规则为：默认的最前，其余保持原顺序

        // 获取所有状态
        List<HrmStatus> statusList = listDisplay(tenantKey);
        // 不是在职的过滤掉
        List<HrmStatus> normalList = statusList.stream().filter(hrmStatus -> "normal".equalsIgnoreCase(hrmStatus.getJobflag())).collect(Collectors.toList());
        // 默认的排最前，其余保持不变
        HrmStatus defaultNormalStatus = normalList.stream().filter(HrmStatus::isEntryDefault).findFirst().orElse(null);
        // Only the first entry-default row goes to the front. Other rows flagged entry-default are
        // dropped by the filter below, and the remaining rows keep the order from listDisplay.
        List<HrmStatus> allList = new ArrayList<>();
        if (defaultNormalStatus != null) {
            allList.add(defaultNormalStatus);
        }
        allList.addAll(normalList.stream().filter(hrmStatus -> !hrmStatus.isEntryDefault()).collect(Collectors.toList()));
        return allList;
    }
}
