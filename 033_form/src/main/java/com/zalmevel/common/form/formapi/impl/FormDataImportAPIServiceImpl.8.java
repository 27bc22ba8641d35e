package com.zalmevel.common.form.formapi.impl;
import com.zalmevel.common.authority.entity.AuthorityImportResult;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.SearchHrmDataEntity;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.domain.commonimport.HrmChannelCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmCommonImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeExternalCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeImportEntity;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.service.commonimport.HrmCommonImportService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Resolves imported text values for employee, organization and scope fields against the HR and
 * authority services. Each resolved value becomes a RelateData entry keyed by the original text.
 */
@Service("formDataImportAPIService")
@AopClass
public class FormDataImportAPIServiceImpl implements FormDataImportAPIService {

    @Autowired
    private HrmCommonImportService hrmCommonImportService;

    @Autowired
    private AuthorityService authorityService;

    /**
     * Builds one RelateData per input text from employee lookup results. A result applies to a
     * text when any of that text's conditions equals the result's condition. Later matches for the
     * same text overwrite earlier ones in the map.
     */
    private Map<String, RelateData> buildRelateDataMapListByEmployee(Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> resultMap, Map<String, List<HrmEmployeeImportCondition>> conditionMap, FormDataImportRepeatRetryType importType,boolean isSingle) {
        Map<String, RelateData> relateDataMap = new HashMap<>(16);
        for (Map.Entry<HrmEmployeeImportCondition, HrmEmployeeImportResult> resultEntry : resultMap.entrySet()) {
            HrmEmployeeImportCondition key = resultEntry.getKey();
            HrmEmployeeImportResult value = resultEntry.getValue();
            for (Map.Entry<String, List<HrmEmployeeImportCondition>> conditionEntry : conditionMap.entrySet()) {

                String content = conditionEntry.getKey();
                List<HrmEmployeeImportCondition> conditions = conditionEntry.getValue();
                for (HrmEmployeeImportCondition condition : conditions) {
                    if (key.equals(condition)) {
                        if (!value.isFailed()) {
                            List<HrmEmployeeImportEntity> datas = value.getDatas();
                            if (!CollectionUtils.isEmpty(datas)) {
                                RelateData relateData = new RelateData();
                                relateData.setCount(datas.size());
                                relateData.setName(content);
                                // With exactly one match, the entry carries that employee's id and
                                // username directly.
                                if(datas.size()==1){
                                    relateData.setRelateId(datas.get(0).getId() + "");
                                    relateData.setTargetName(datas.get(0).getUsername());
                                }else if (datas.size() >1){
                                    String relateInfoStr;
                                    String[] relateInfos = new String[datas.size()];
                                    String[] firstUsername= new String[1];
                                    for(int i=0;i<datas.size();i++){
                                        String status = datas.get(i).getStatus();
                                        String userStatus ;
                                        // Any status other than "normal" or "unavailable" falls to
                                        // the third label, including a null status.
                                        if ("normal".equals(status)) {
                                            userStatus = SystemEnv.getHtmlLabelName(181236L, "在职");
                                        } else if ("unavailable".equals(status)) {
                                            userStatus = SystemEnv.getHtmlLabelName(36574L, "离职");
                                        } else {
                                            userStatus = SystemEnv.getHtmlLabelName(15046L, "未激活");
                                        }
                                        String username = datas.get(i).getUsername();
                                       // With several matches, single mode lists every candidate
                                       // as "username|departmentName|status". For three matches
                                       // this gives three such strings. Otherwise the info array
                                       // holds one element, the first candidate's username,
                                       // because every pass reads index 0 rather than i.
                                       if(isSingle) {
                                          relateInfoStr = username + "|" + datas.get(i).getDepartmentName() + "|" + userStatus;

                                           relateInfos[i] =relateInfoStr;
                                       }else {
                                           relateInfoStr = datas.get(0).getUsername();
                                           firstUsername[0] =relateInfoStr;

                                       }

                                    }
                                    // For more than one match, targetName stays unset. Only
                                    // relateId, taken from the first candidate, and relateInfo
                                    // identify the result, so consumers cannot rely on targetName
                                    // when count > 1.
                                    relateData.setRelateInfo(isSingle?relateInfos:firstUsername);
                                    relateData.setRelateId(datas.get(0).getId() + "");
                                }
                                // The map is keyed by the original text, so one entry per text
                                // survives. This holds even when several of its conditions
                                // matched.
                                relateDataMap.put(content, relateData);
                            }

                        } else {
                            // A failed lookup that still returned candidates records only count
                            // and name. relateId and targetName are left unset. A failed lookup
                            // with no candidates records nothing for that content.
                            List<HrmEmployeeImportEntity> datas = value.getDatas();
                            RelateData relateData = new RelateData();
                            if (!CollectionUtils.isEmpty(datas)) {
                                //最上面已经定义好了，现在给他set进去就行了
                                relateData.setCount(datas.size());
                                relateData.setName(content);
                                relateDataMap.put(content, relateData);
                            }
                        }
                    }

                }


            }
        }

        return relateDataMap;
    }
    /**
     * 根据部门导入结果构建关联数据
     */
    @Override
    public Map<String,RelateData> buildRelateDataMapByDepartment(Map<HrmOrgImportCondition, HrmOrgImportResult> resultMap, Map<String, HrmOrgImportCondition> conditionMap, FormDataImportRepeatRetryType importType) {
        Map<String, RelateData> relateDataMap = new HashMap<>(16);
        for (Map.Entry<HrmOrgImportCondition, HrmOrgImportResult> resultEntry : resultMap.entrySet()) {
            HrmOrgImportCondition key = resultEntry.getKey();
            HrmOrgImportResult value = resultEntry.getValue();
            for (Map.Entry<String, HrmOrgImportCondition> conditionEntry : conditionMap.entrySet()) {

                String content = conditionEntry.getKey();
                HrmOrgImportCondition condition = conditionEntry.getValue();

                if (key.equals(condition)) {
                    if (!value.isFailed()) {

                        List<HrmDepartment> datas = value.getDatas();
                        if (!CollectionUtils.isEmpty(datas)) {
                            RelateData relateData = new RelateData();
                            relateData.setCount(datas.size());
                            relateData.setName(content);
                            // When more than one department matched, the first one is used. Count
                            // still reports how many there were.
                            relateData.setRelateId(datas.get(0).getId() + "");
                            relateData.setTargetName(datas.get(0).getName());
                            relateDataMap.put(content, relateData);
                        }

                    } else {
                        List<HrmDepartment> datas = value.getDatas();
                        RelateData relateData = new RelateData();
                        if (!CollectionUtils.isEmpty(datas)) {
                            //最上面已经定义好了，现在给他set进去就行了
                            relateData.setCount(datas.size());
                            relateData.setName(content);
                            relateDataMap.put(content, relateData);
                        }
                    }
                }

            }
        }
        return relateDataMap;
    }

    /**
     * Like buildRelateDataMapByDepartment, but each text may carry several conditions. A null or
     * empty condition list is skipped.
     */
    private Map<String, RelateData> buildDeptAndSubCompanyRelateDataMap(Map<HrmOrgImportCondition, HrmOrgImportResult> resultMap, Map<String, List<HrmOrgImportCondition>> conditionListMap) {
        Map<String, RelateData> relateDataMap = new HashMap<>(16);
        for (Map.Entry<HrmOrgImportCondition, HrmOrgImportResult> resultEntry : resultMap.entrySet()) {
            HrmOrgImportCondition key = resultEntry.getKey();
            HrmOrgImportResult value = resultEntry.getValue();
            for (Map.Entry<String, List<HrmOrgImportCondition>> conditionEntry : conditionListMap.entrySet()) {

                String content = conditionEntry.getKey();
                List<HrmOrgImportCondition> conditions = conditionEntry.getValue();
                // CollectionUtils.isEmpty also treats a null list as empty, so null entries in the
                // map are skipped here too.
                if (CollectionUtils.isEmpty(conditions)) {
                    continue;
                }
                for (HrmOrgImportCondition condition : conditions) {

                    if (key.equals(condition)) {
                        if (!value.isFailed()) {

                            List<HrmDepartment> datas = value.getDatas();
                            if (!CollectionUtils.isEmpty(datas)) {
                                RelateData relateData = new RelateData();
                                relateData.setCount(datas.size());
                                relateData.setName(content);
                                relateData.setRelateId(datas.get(0).getId() + "");
                                relateData.setTargetName(datas.get(0).getName());
                                relateDataMap.put(content, relateData);
                            }

                        } else {
                            List<HrmDepartment> datas = value.getDatas();
                            RelateData relateData = new RelateData();
                            if (!CollectionUtils.isEmpty(datas)) {
                                //最上面已经定义好了，现在给他set进去就行了
                                relateData.setCount(datas.size());
                                relateData.setName(content);
                                relateDataMap.put(content, relateData);
                            }
                        }
                    }
                }

            }
        }
        return relateDataMap;
    }

    @Override
    public Map<String, RelateData> queryEmployeeScopeAndOrganizationRelateDataMap(Set<String> values, EditableComponent component, SimpleEmployee employee, List<FormDataImportRepeatRetryType> repeatRetryTypes) {
        return queryEmployeeScopeAndOrganizationRelateDataMap(values, component, repeatRetryTypes, false, employee);
    }

    @Override
    public Map<String, RelateData> queryEmployeeScopeAndOrganizationRelateDataMap(Set<String> values, EditableComponent component, List<FormDataImportRepeatRetryType> repeatRetryTypes, boolean matchingDimission, SimpleEmployee employee) {
        return queryEmployeeScopeAndOrganizationRelateDataMap(component.getComponentKey().toString(), values, component, repeatRetryTypes, matchingDimission, employee);
    }

    @Override
    public Map<String, RelateData> queryEmployeeScopeAndOrganizationRelateDataMap(String componentKey, Set<String> values, EditableComponent component, List<FormDataImportRepeatRetryType> repeatRetryTypes, boolean matchingDimission, SimpleEmployee employee) {

        Map<String, RelateData> relateDataMap = new HashMap<>(16);
        Set<String> personnelList = new HashSet<>();
        Set<String> departmentList = new HashSet<>();
        Set<String> branchList = new HashSet<>();
        Map<HrmChannelCondition, String> groupMap = new HashMap<>(16);
        Map<HrmEmployeeExternalCondition,String> externalContactsListMap =new HashMap<>(16);


        // Each value is tested against every prefix independently, so a name that itself contains
        // another prefix lands in more than one category. The prefix need not start the string.
        // Only a value with exactly one occurrence of the prefix and text after it passes the
        // length check. For example, "department-Sales" splits into "" and "Sales", and "Sales" is
        // kept. The sets drop duplicate names.
        for (String value : values) {
            if (value.contains("personnel-")) {
                String[] split = value.split("personnel-");
                if (split.length == 2) {
                    String personnel = split[1];
                    personnelList.add(personnel);
                }
            }
        }
        for (String value : values) {
            if (value.contains("department-")) {
                String[] split = value.split("department-");
                if (split.length == 2) {
                    String personnel = split[1];
                    departmentList.add(personnel);
                }
            }
        }

        for (String value : values) {
            if (value.contains("branch-")) {
                String[] split = value.split("branch-");
                if (split.length == 2) {
                    String personnel = split[1];
                    branchList.add(personnel);
                }
            }
        }
        // Groups, external contacts, posts, roles and decentralized admins keep the full original
        // value as the map value. Their query methods use it directly as the output key, so it is
        // not re-prefixed later.
        for (String value : values) {
            if (value.contains("group-")) {
                String[] split = value.split("group-");
                if (split.length == 2) {
                    String personnel = split[1];
                    HrmChannelCondition condition = new HrmChannelCondition();
                    condition.setName(personnel);
                    groupMap.put(condition, value);
                }
            }
        }
        for (String value : values) {
            if (value.contains("external contacts-")) {
                String[] split = value.split("external contacts-");
                if (split.length == 2) {
                    String personnel = split[1];
                    HrmEmployeeExternalCondition entity =new HrmEmployeeExternalCondition();
                    entity.setName(personnel);
                    externalContactsListMap.put(entity, value);
                }
            }
        }
        if (!CollectionUtils.isEmpty(personnelList)) {
            SearchHrmDataEntity searchHrmDataEntity = new SearchHrmDataEntity();
            // Personnel matching always uses the employeeName retry type. The caller's
            // repeatRetryTypes apply only to department and branch.
            searchHrmDataEntity.setMatchingRetryType(true);
            searchHrmDataEntity.setValues(personnelList);
            searchHrmDataEntity.setSingle(component.getIsSingle());
            searchHrmDataEntity.setMatchingDimension(matchingDimission);
            searchHrmDataEntity.setRetryType(FormDataImportRepeatRetryType.employeeName);
            Map<String, RelateData> employeeRelateDataMap = getEmployeeRelateDataMap(searchHrmDataEntity, employee);

            if (!MapUtils.isEmpty(employeeRelateDataMap)) {
                for (Map.Entry<String, RelateData> entry : employeeRelateDataMap.entrySet()) {
                    String key = entry.getKey();
                    // Employee, department and branch results come back keyed by the bare name and
                    // are re-prefixed here. "Sales" becomes "department-Sales" again, matching the
                    // incoming value.
                    relateDataMap.put("personnel-" + key, entry.getValue());
                }
            }

        }

        if (!CollectionUtils.isEmpty(departmentList)) {
            Map<String, RelateData> departmentDataMap = getDepartmentAndSubCompanyDataMap(repeatRetryTypes, employee, departmentList, ComponentType.Department);

            if (!MapUtils.isEmpty(departmentDataMap)) {
                for (Map.Entry<String, RelateData> entry : departmentDataMap.entrySet()) {
                    String key = entry.getKey();
                    relateDataMap.put("department-" + key, entry.getValue());
                }
            }

        }
        if (!CollectionUtils.isEmpty(branchList)) {
            Map<String, RelateData> subCompanyDataMap = getDepartmentAndSubCompanyDataMap(repeatRetryTypes, employee, branchList, ComponentType.Subcompany);

            if (!MapUtils.isEmpty(subCompanyDataMap)) {
                if (!MapUtils.isEmpty(subCompanyDataMap)) {
                    for (Map.Entry<String, RelateData> entry : subCompanyDataMap.entrySet()) {
                        String key = entry.getKey();
                        relateDataMap.put("branch-" + key, entry.getValue());
                    }
                }
            }
        }
        // Externals and channels are resolved for every component type, before the
        // EmployeeScope-only categories.
        queryExternals(employee, relateDataMap,externalContactsListMap);


        queryChannels(employee, relateDataMap, groupMap);

        // Organization, role, post, decentralized admin and "all" values are resolved only for the
        // EmployeeScope component. For any other component those values get no entry. componentKey
        // must not be null here.
        if (componentKey.equals(ComponentType.EmployeeScope.toString())) {
            Set<String> organizationList = new HashSet<>();

            Map<String, String> roleListMap = new HashMap<>(16);
            Map<HrmPositionCondition, String> postMap = new HashMap<>(16);
            Map<String, String> decentralizedAdminMap = new HashMap<>(16);


            for (String value : values) {
                if (value.contains("organization-")) {
                    String[] split = value.split("organization-");
                    if (split.length == 2) {
                        String personnel = split[1];
                        organizationList.add(personnel);
                    }
                }
            }

            for (String value : values) {
                if (value.contains("role-")) {
                    String[] split = value.split("role-");
                    if (split.length == 2) {
                        String personnel = split[1];
                        roleListMap.put(personnel, value);
                    }
                }
            }


            for (String value : values) {
                if (value.contains("post-")) {
                    String[] split = value.split("post-");
                    if (split.length == 2) {
                        String personnel = split[1];
                        HrmPositionCondition condition = new HrmPositionCondition();
                        condition.setName(personnel);
                        postMap.put(condition, value);
                    }
                }
            }

            for (String value : values) {
                if (value.contains("decentralized admin-")) {
                    String[] split = value.split("decentralized admin-");
                    if (split.length == 2) {
                        String personnel = split[1];
                        decentralizedAdminMap.put(personnel, value);
                    }
                }
            }

            queryPositions(employee, relateDataMap, postMap);
            // Organizations go through the subcompany lookup with the organization retry type
            // only, not the caller's repeatRetryTypes, and are stored under "organization-" plus
            // the name.
            Map<String,RelateData> organizationMap =getDepartmentAndSubCompanyDataMap(FormUtils.newArrayList(FormDataImportRepeatRetryType.organization),employee,organizationList,ComponentType.Subcompany);
            if (!MapUtils.isEmpty(organizationMap)){
                for (Map.Entry<String,RelateData> entry:organizationMap.entrySet()){
                    String  key =entry.getKey();
                    relateDataMap.put("organization-"+key,entry.getValue());
                }
            }
            queryRoleByName(employee, relateDataMap, roleListMap);


            queryEmployeeManagerByName(employee, relateDataMap, decentralizedAdminMap);
            // The literal value "all" gets a fixed entry with relateId "0", count 1 and the same
            // label as name and target.
            for (String value : values) {
                if ("all".equals(value)) {
                    RelateData relateData = new RelateData();
                    relateData.setName(SystemEnv.getHtmlLabelName(59739L,"所有人"));
                    relateData.setCount(1);
                    relateData.setTargetName(SystemEnv.getHtmlLabelName(59739L,"所有人"));
                    relateData.setRelateId("0");
                    relateDataMap.put(value, relateData);
                }
            }
        }

        return relateDataMap;
    }

    /**
     * Resolves decentralized admins by name. Each result is mapped back through its name to the
     * original prefixed value, which becomes the output key. A result whose name is not one of the
     * requested names is dropped. relateId is the ids string exactly as the authority service
     * returns it.
     */
    private void queryEmployeeManagerByName(SimpleEmployee employee, Map<String, RelateData> relateDataMap, Map<String,
            String> decentralizedAdminMap) {

        if (!MapUtils.isEmpty(decentralizedAdminMap )) {
            List<String> decentralizedAdmins = new ArrayList<>( decentralizedAdminMap.keySet() );
            if (!CollectionUtils.isEmpty( decentralizedAdmins )) {
                List<AuthorityImportResult> roleResultList = authorityService.queryEmployeeManagerByName(employee.getTenantKey(), decentralizedAdmins);

                for ( AuthorityImportResult result : roleResultList) {
                    RelateData relateData = new RelateData();
                    relateData.setName( result.getName());
                    relateData.setCount( result.getCount());
                    relateData.setRelateId( result.getIds() );

                    relateData.setTargetName( result.getName() );
                    String value = decentralizedAdminMap.get( result.getName());
                    if ( decentralizedAdminMap.get( result.getName() ) != null) {
                        relateDataMap.put(value, relateData);
                    }
                }
            }
        }
    }


    /**
     * Same name-based matching as for decentralized admins. Roles are keyed in the output by the
     * original "role-" value.
     */
    private void queryRoleByName(SimpleEmployee employee, Map<String, RelateData> relateDataMap, Map<String,
            String> roleListMap) {
        if (!MapUtils.isEmpty(roleListMap)) {
            List<String> roleList = new ArrayList<>(roleListMap.keySet());
            if (!CollectionUtils.isEmpty(roleList)) {
                List<AuthorityImportResult> roleResultList = authorityService.queryRoleByName(employee.getTenantKey(), roleList);


                for (AuthorityImportResult result : roleResultList) {
                    RelateData relateData = new RelateData();
                    relateData.setName(result.getName());
                    relateData.setCount(result.getCount());
                    relateData.setRelateId(result.getIds());

                    relateData.setTargetName(result.getName());
                    String value = roleListMap.get(result.getName());
                    if (roleListMap.get(result.getName()) != null) {
                        relateDataMap.put(value, relateData);
                    }
                }
            }
        }
    }

    /**
     * 用户组查询
     */
    private void queryChannels(SimpleEmployee employee, Map<String, RelateData> relateDataMap, Map<HrmChannelCondition, String> groupMap) {
        if (!MapUtils.isEmpty(groupMap)) {

            Map<HrmChannelCondition, HrmCommonImportResult<HrmChannel>> channelsResultMap = hrmCommonImportService.queryChannels(new ArrayList<>(groupMap.keySet()), employee.getTenantKey());
            for (Map.Entry<HrmChannelCondition, String> entry : groupMap.entrySet()) {
                HrmChannelCondition key = entry.getKey();
                String content = entry.getValue();
                if (channelsResultMap != null && channelsResultMap.containsKey(key)) {
                    HrmCommonImportResult<HrmChannel> value = channelsResultMap.get(key);
                    if (!value.isFailed()) {
                        List<HrmChannel> datas = value.getDatas();
                        if (!CollectionUtils.isEmpty(datas)) {
                            RelateData relateData = new RelateData();
                            relateData.setCount(datas.size());
                            relateData.setName(content);
                            relateData.setRelateId(datas.get(0).getId() + "");
                            relateData.setTargetName(datas.get(0).getName());
                            relateDataMap.put(content, relateData);
                        }

                    } else {
                        List<HrmChannel> datas = value.getDatas();
                        RelateData relateData = new RelateData();
                        if (!CollectionUtils.isEmpty(datas)) {
                            //最上面已经定义好了，现在给他set进去就行了
                            relateData.setCount(datas.size());
                            relateData.setName(content);
                            relateDataMap.put(content, relateData);
                        }
                    }

                }

            }

        }
    }

    /**
     * Positions follow the same rules as groups. Lookup is by equal HrmPositionCondition, the
     * output is keyed by the original "post-" value, and a failed result keeps only count and
     * name.
     */
    private void queryPositions(SimpleEmployee employee, Map<String, RelateData> relateDataMap, Map<HrmPositionCondition, String> postMap) {
        if (!MapUtils.isEmpty(postMap)) {
            Map<HrmPositionCondition, HrmCommonImportResult<HrmPosition>> postResultMap = hrmCommonImportService.queryPositions(new ArrayList<>(postMap.keySet()), employee.getTenantKey());

            for (Map.Entry<HrmPositionCondition, String> entry : postMap.entrySet()) {
                HrmPositionCondition key = entry.getKey();
                String content = entry.getValue();
                if (postResultMap != null && postResultMap.containsKey(key)) {
                    HrmCommonImportResult<HrmPosition> value = postResultMap.get(key);
                    if (!value.isFailed()) {
                        List<HrmPosition> datas = value.getDatas();
                        if (!CollectionUtils.isEmpty(datas)) {
                            RelateData relateData = new RelateData();
                            relateData.setCount(datas.size());
                            relateData.setName( content);
                            relateData.setRelateId(datas.get(0).getId() + "");
                            relateData.setTargetName( datas.get(0).getName());
                            relateDataMap.put( content, relateData);
                        }

                    } else {
                        List<HrmPosition> datas = value.getDatas();
                        RelateData relateData = new RelateData();
                        if (!CollectionUtils.isEmpty(datas)) {
                            //最上面已经定义好了，现在给他set进去就行了
                            relateData.setCount(datas.size());
                            relateData.setName( content);
                            relateDataMap.put( content, relateData);
                        }
                    }

                }

            }
        }
    }

}
