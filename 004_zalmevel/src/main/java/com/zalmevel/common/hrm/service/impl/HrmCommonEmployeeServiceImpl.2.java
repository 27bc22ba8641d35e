package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.domain.cardauth.EmpOpenaccessLink;
import com.zalmevel.common.hrm.domain.employee.HrmEmpAttrLink;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonEmpLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.cardauth.EmpOpenaccessLinkService;
import com.zalmevel.common.hrm.service.employee.HrmEmpAttrLinkService;
import com.zalmevel.common.hrm.service.sql.HrmEmpLinkSqlService;
import com.zalmevel.common.hrm.util.emprelation.HrmEmpRelationUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmployeeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonEmployeeService {

    @Autowired
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
    @Autowired
    private HrmCommonEmpLinkPlusService empLinkPlusService;
    @Autowired
    private EmpOpenaccessLinkService empOpenaccessLinkService;
    @Autowired
    private HrmEmpAttrLinkService hrmEmpAttrLinkService;
    @Autowired
    private HrmEmpLinkSqlService hrmEmpLinkSqlService;

    /**
     * Returns all subordinate links of ids, followed by "assist" links derived from them. Empty
     * ids or a blank tenant key returns an empty list without querying.
     */
    private List<HrmEmpLink> queryAllSubordinatesIncludeAssistant(HrmEmpRelationCondition condition){
        List<HrmEmpLink> list = new ArrayList<>();
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        if (CollectionUtils.isEmpty(ids)) {
            return list;
        }
        if (StringUtils.isBlank(tenantKey)) {
            return list;
        }
        // The condition asks for all_subordinates despite the variable's name.
        HrmEmpRelationCondition allSuperiorCond = HrmEmpRelationCondition.builder()
                .ids(ids)
                .tenantKey(tenantKey)
                .relationType(HrmEmpRelationType.all_subordinates)
                .build();
        List<HrmEmpLink> subordiLink = queryEmpRelationIdsByCondition(allSuperiorCond);
        list.addAll(subordiLink);
        //转换所有领导所对应的助理
        List<HrmEmpLink> assisLink = querySubordianteOfAssistantBySubordiantLink(tenantKey, subordiLink);
        if (CollectionUtils.isNotEmpty(assisLink)) {
            list.addAll(assisLink);
        }
        return list;
    }

    /**
     * Open access links in which ids appear as pid. Empty ids or a blank tenant key returns an
     * empty list.
     */
    private List<HrmEmpLink> querySubordianteOfOpenAccess(HrmEmpRelationCondition condition) {
        List<HrmEmpLink> list = new ArrayList<>();
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        if (CollectionUtils.isEmpty(ids)) {
            return list;
        }
        if (StringUtils.isBlank(tenantKey)) {
            return list;
        }
        List<EmpOpenaccessLink> empOpenaccessLinks = empOpenaccessLinkService.queryNormalCidByPidList(tenantKey, ids);
        if (CollectionUtils.isNotEmpty(empOpenaccessLinks)) {
            // The relation is fixed to "openaccess" so these links can be told apart from
            // hierarchy links in a combined list.
            list.addAll(empOpenaccessLinks.stream().map(olink -> {
                return new HrmEmpLink()
                        .setCid(olink.getCid())
                        .setPid(olink.getPid())
                        .setRelation("openaccess");
            }).collect(Collectors.toList()));
        }
        return list;
    }

    /**
     * 包括所有上下级 rel ->
     * 需要填入的 rel信息，openaccess 为openaccess
     *
     * @param condition
     * @return
     */
    private List<HrmEmpLink> querySuperiorByOpenAccess(HrmEmpRelationCondition condition) {
        // Open access links in which ids appear as cid, each marked "openaccess".
        List<HrmEmpLink> list = new ArrayList<>();
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        List<EmpOpenaccessLink> empOpenaccessLinks = empOpenaccessLinkService.queryPidByCidList(tenantKey, ids, true);
        if (CollectionUtils.isNotEmpty(empOpenaccessLinks)) {
            list.addAll(empOpenaccessLinks.stream().map(olink -> {
                return new HrmEmpLink()
                        .setCid(olink.getCid())
                        .setPid(olink.getPid())
                        .setRelation("openaccess");
            }).collect(Collectors.toList()));
        }
        return list;
    }

    /**
     * 所有下级对应领导的助理
     *
     * @param condition
     * @return
     */
    private List<HrmEmpLink> querySubordianteOfAssistant(HrmEmpRelationCondition condition) {
        List<HrmEmpLink> list = new ArrayList<>();
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        if (CollectionUtils.isEmpty(ids)) {
            return list;
        }
        if (StringUtils.isBlank(tenantKey)) {
            return list;
        }
        HrmEmpRelationCondition allSuperiorCond = HrmEmpRelationCondition.builder()
                .ids(ids)
                .tenantKey(tenantKey)
                .relationType(HrmEmpRelationType.all_subordinates)
                .build();
        List<HrmEmpLink> subordiLink = queryEmpRelationIdsByCondition(allSuperiorCond);
        //转换所有领导所对应的助理
        return querySubordianteOfAssistantBySubordiantLink(tenantKey, subordiLink);
    }

    /**
     * 根据所有下属求对应的助理
     *
     * @param tenantKey
     * @param subordiLink
     * @return
     */
    private List<HrmEmpLink> querySubordianteOfAssistantBySubordiantLink(String tenantKey, List<HrmEmpLink> subordiLink) {
        List<HrmEmpLink> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(subordiLink)) {
            // Superior ids are deduplicated so each superior's assistants are fetched once, even
            // when many subordinate links share the same pid.
            List<Long> superIds = subordiLink.stream().map(HrmEmpLink::getPid).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            //根据所有上级，转换出所有助理
            List<HrmEmpAttrLink> assistSuperLink = hrmEmpAttrLinkService.getNormalAssistantLinkByEmpIdss(superIds, tenantKey)
                    .stream()
                    .distinct()
                    .collect(Collectors.toList());

            // Groups assistant links by the superior's empId so each subordinate link can look up
            // its pid's assistants directly.
            Map<Long, List<HrmEmpAttrLink>> superAndAssistMap = Optional.ofNullable(assistSuperLink)
                    .map(link -> link.stream().collect(Collectors.groupingBy(HrmEmpAttrLink::getEmpId)))
                    .orElse(new HashMap<>());

            //将下属和助理做个映射
            List<HrmEmpLink> cidAndAssistList = subordiLink.stream().map(link -> {
                Long cid = link.getCid();
                Long pid = link.getPid();
                List<HrmEmpAttrLink> hrmEmpAttrLinks = superAndAssistMap.get(pid);
                if (CollectionUtils.isNotEmpty(hrmEmpAttrLinks)) {
                    return hrmEmpAttrLinks.stream().map(attrlink -> {
                        return new HrmEmpLink()
                                .setCid(cid)
                                .setPid(attrlink.getAttrId())
                                .setRelation("assist");
                    }).collect(Collectors.toList());
                }
                // A null here stands for "no assistants" and is dropped by the filter before
                // flattening.
                return null;
            }).filter(Objects::nonNull).flatMap(Collection::stream).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(cidAndAssistList)) {
                list.addAll(cidAndAssistList);
            }
        }
        return list;
    }

    private List<HrmEmpLink> querySuperiorOfAssistant(HrmEmpRelationCondition condition) {
        List<HrmEmpLink> list = new ArrayList<>();
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        HrmEmpRelationCondition allSuperiorCond = HrmEmpRelationCondition.builder()
                .ids(ids)
                .tenantKey(tenantKey)
                .relationType(HrmEmpRelationType.all_superior)
                .build();
        List<HrmEmpLink> superEmpLink = queryEmpRelationIdsByCondition(allSuperiorCond);
        //求对应的助理
        return querySuperiorOfAssistantBySuperiorLink(tenantKey, superEmpLink);
    }

    /**
     * Same mapping as the subordinate version, applied to superior links. Each cid is paired with
     * every assistant of its pid, with relation "assist".
     */
    private List<HrmEmpLink> querySuperiorOfAssistantBySuperiorLink(String tenantKey, List<HrmEmpLink> superEmpLink) {
        List<HrmEmpLink> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(superEmpLink)) {
            List<Long> superIds = superEmpLink.stream().map(HrmEmpLink::getPid).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            //根据所有上级，转换出所有助理
            List<HrmEmpAttrLink> assistSuperLink = hrmEmpAttrLinkService.getNormalAssistantLinkByEmpIdss(superIds, tenantKey)
                    .stream()
                    .distinct()
                    .collect(Collectors.toList());

            Map<Long, List<HrmEmpAttrLink>> superAndAssistMap = Optional.ofNullable(assistSuperLink)
                    .map(link -> link.stream().collect(Collectors.groupingBy(HrmEmpAttrLink::getEmpId))).orElse(new HashMap<>());

            //将下属和助理做个映射
            List<HrmEmpLink> cidAndAssistList = superEmpLink.stream().map(link -> {
                Long cid = link.getCid();
                Long pid = link.getPid();
                List<HrmEmpAttrLink> hrmEmpAttrLinks = superAndAssistMap.get(pid);
                if (CollectionUtils.isNotEmpty(hrmEmpAttrLinks)) {
                    return hrmEmpAttrLinks.stream().map(attrlink -> {
                        return new HrmEmpLink().setCid(cid).setPid(attrlink.getAttrId()).setRelation("assist");
                    }).collect(Collectors.toList());
                }
                return null;
            }).filter(Objects::nonNull).flatMap(Collection::stream).collect(Collectors.toList());

            if (CollectionUtils.isNotEmpty(cidAndAssistList)) {
                list.addAll(cidAndAssistList);
            }
        }
        return list;
    }

    /**
     * Superior links first, then the "assist" links derived from them. The caller gets both kinds
     * in one list.
     */
    private List<HrmEmpLink> queryAllSuperiorIncludeAssistant(HrmEmpRelationCondition condition) {
        List<HrmEmpLink> list = new ArrayList<>();
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        //1、获取所上级类型
        HrmEmpRelationCondition allSuperiorCond = HrmEmpRelationCondition.builder()
                .ids(ids)
                .tenantKey(tenantKey)
                .relationType(HrmEmpRelationType.all_superior)
                .build();
        List<HrmEmpLink> superEmpLink = queryEmpRelationIdsByCondition(allSuperiorCond);
        list.addAll(superEmpLink);
        //2、求对应的助理
        List<HrmEmpLink> assisLink = querySuperiorOfAssistantBySuperiorLink(tenantKey, superEmpLink);
        list.addAll(assisLink);
        return list;
    }

    private List<HrmEmpLink> queryAllTypeSubordiantesByCondition(HrmEmpRelationCondition condition) {
        List<HrmEmpLink> list = new ArrayList<>();
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        if (CollectionUtils.isEmpty(ids)) {
            return list;
        }
        if (StringUtils.isBlank(tenantKey)) {
            return list;
        }
        //1、获取所有下级类型
        HrmEmpRelationCondition allSuperiorCond = HrmEmpRelationCondition.builder()
                .ids(ids)
                .tenantKey(tenantKey)
                .relationType(HrmEmpRelationType.all_subordinates)
                .build();
        List<HrmEmpLink> subordiLink = queryEmpRelationIdsByCondition(allSuperiorCond);
        list.addAll(subordiLink);
        //2、OpenAccess
        List<HrmEmpLink> openAccessList = querySubordianteOfOpenAccess(condition);
        list.addAll(openAccessList);
        //3、转换所有领导所对应的助理
        List<HrmEmpLink> assisLink = querySubordianteOfAssistantBySubordiantLink(tenantKey, subordiLink);
        if (CollectionUtils.isNotEmpty(assisLink)) {
            list.addAll(assisLink);
        }
        return list;
    }

    /**
     * 获取所有其他类型
     *
     * @param condition
     * @return
     */
    private List<HrmEmpLink> queryAllTypeByCondition(HrmEmpRelationCondition condition) {
        List<HrmEmpLink> list = new ArrayList<>();
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        //1、获取所上级类型
        HrmEmpRelationCondition allSuperiorCond = HrmEmpRelationCondition.builder()
                .ids(ids)
                .tenantKey(tenantKey)
                .relationType(HrmEmpRelationType.all_superior)
                .build();
        List<HrmEmpLink> superEmpLink = queryEmpRelationIdsByCondition(allSuperiorCond);
        list.addAll(superEmpLink);
        //2、OpenAccess
        List<HrmEmpLink> openAccessList = querySuperiorByOpenAccess(condition);
        list.addAll(openAccessList);
        //3、根据所有上级，转换出所有助理
        List<HrmEmpLink> assisLink = querySuperiorOfAssistantBySuperiorLink(tenantKey, superEmpLink);
        list.addAll(assisLink);
        return list;
    }



    /**
     * 例如张三在所有李四的上级中或助理中存在，或者李四在张三的下级中或助理中存在，返回true，  otherwise  false
     *
     * @param condition
     * @param targetId  此参数如果为空，理论上就是判断是否有进行中的人员就行
     * @return
     */
    @Override
    public boolean checkEmplelationByCondition(HrmEmpRelationCondition condition, List<Long> targetId) {
        HrmEmpRelationType relationType = condition.getRelationType();
        List<Long> ids = condition.getIds();
        boolean normalEmp = condition.isNormalEmp();
        String tenantKey = condition.getTenantKey();
        //1、检查 relationTypeList 的数据格式是否错误
        if (relationType == null) {
            throw new HrmBizException("relationTypeList 不能为空");
        }
        // Empty ids returns false before the relation type is examined. An unsupported type with
        // empty ids therefore returns false instead of reaching the exception at the end. The
        // recursive branches also rely on this when their computed id lists come back empty.
        if (CollectionUtils.isEmpty(ids)) {
            return false;
        }
        if (Arrays.asList(
                        HrmEmpRelationType.all_superior,
                        HrmEmpRelationType.all_subordinates,
                        HrmEmpRelationType.direct_superior,
                        HrmEmpRelationType.direct_subordinates,
                        HrmEmpRelationType.indirect_superior,
                        HrmEmpRelationType.indirect_subordinates,
                        HrmEmpRelationType.direct_other_subordinates,
                        HrmEmpRelationType.other_superior,
                        HrmEmpRelationType.other_subordinates)
                .contains(relationType)) {
            //取出对应的字段头，如果为下级，取出的则是 pid
            QueryWrapper<HrmEmpLink> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(HrmEmpLink::getTenantKey, tenantKey);
            // The relation type decides which column holds ids and which holds the targets. This
            // lets superior and subordinate types share the relation filters in the switch below.
            String queryField = relationType.getQueryField();
            String targetField = relationType.getTargetField();

            // With no targetId, the target column is left unfiltered. The check then only asks
            // whether ids have any link of this relation type at all.
            if (CollectionUtils.isNotEmpty(targetId)) {
                queryWrapper.in(targetField, targetId);
            }
            queryWrapper.in(queryField, ids);
            switch (relationType) {
                // @formatter:off
                case all_superior:
                case all_subordinates: {
                    // all_superior and all_subordinates use the same relation set. The direction
                    // comes only from queryField/targetField.
                    queryWrapper.lambda().in(HrmEmpLink::getRelation, HrmEmpRelationUtil.getAll_superior());
                    break;
                }
                case direct_superior:
                case direct_subordinates: {
                    queryWrapper.lambda().eq(HrmEmpLink::getRelation, "senior");
                    break;
                }
                case indirect_superior:
                case indirect_subordinates: {
                    // Indirect means an "othersenior" link with depth greater than 1. The other_*
                    // case below takes the same relation at depth exactly 1.
                    queryWrapper.lambda().eq(HrmEmpLink::getRelation, "othersenior").gt(HrmEmpLink::getDepth, 1);
                    break;
                }
                case direct_other_subordinates: {
                    // Any relation in the all_superior set, limited to depth 1.
                    queryWrapper.lambda().in(HrmEmpLink::getRelation, HrmEmpRelationUtil.getAll_superior()).eq(HrmEmpLink::getDepth, 1);
                    break;
                }
                case other_superior:
                case other_subordinates: {
                    queryWrapper.lambda().eq(HrmEmpLink::getRelation, "othersenior").eq(HrmEmpLink::getDepth, 1);
                    break;
                }
                default:
                    break;
                // @formatter:on
            }
            if (normalEmp) {
                //基于正常人员过滤
                String aliasColumn = relationType.getTargetField();
                queryWrapper.lambda().apply(hrmEmpLinkSqlService.genNormalEmployeeSql(aliasColumn, tenantKey));
            }

            // Existence check only: one row from page 1 with the count query switched off (third
            // argument false), so no full count runs. Any matching link makes the result true.
            Page<HrmEmpLink> page = new Page<>(1, 1, false);
            List<HrmEmpLink> records = empLinkPlusService.page(page, queryWrapper).getRecords();
            return CollectionUtils.isNotEmpty(records);
        } else if (HrmEmpRelationType.open_access_subordinates.equals(relationType)) {
            // For open_access_subordinates, targetId goes in the position where ids goes in the
            // open_access branch below. The two calls differ only in that the two lists trade
            // places, which reverses the direction of the check.
            return empOpenaccessLinkService.isOpenAccessed(tenantKey, targetId, ids, normalEmp);
        } else if (HrmEmpRelationType.open_access.equals(relationType)) {
            // For open_access, ids and targetId are passed in the opposite order from
            // open_access_subordinates above. Keep the two orders mirrored.
            return empOpenaccessLinkService.isOpenAccessed(tenantKey, ids, targetId, normalEmp);
        } else if (HrmEmpRelationType.assistant_subordinates.equals(relationType)) {
            //助理的下属
            List<Long> supers = hrmEmpAttrLinkService.getNormalEmpByAssistant(ids, tenantKey);
            // Looks up the people the ids assist, then asks whether the target is among their
            // subordinates. If that list is empty, the recursive call returns false.
            return checkEmplelationByCondition(HrmEmpRelationCondition.builder()
                    .ids(supers)
                    .normalEmp(normalEmp)
                    .tenantKey(tenantKey)
                    .relationType(HrmEmpRelationType.all_subordinates)
                    .build(), targetId);
        } else if (HrmEmpRelationType.assistant.equals(relationType)) {
            //所有上级的助理
            List<Long> supers = queryIdsByRelationCondition(HrmEmpRelationCondition.builder()
                    .ids(ids)
                    .tenantKey(tenantKey)
                    .normalEmp(normalEmp)
                    .relationType(HrmEmpRelationType.all_superior)
                    .build());
            return hrmEmpAttrLinkService.checkNormalAssistantByEmpIds(supers, targetId, tenantKey);
        } else if (HrmEmpRelationType.all_superior_include_assistant.equals(relationType)) {
            //所有上级以及其对应的助理
            List<Long> allList = new ArrayList<>();
            List<Long> supers = queryIdsByRelationCondition(HrmEmpRelationCondition.builder()
                    .relationType(HrmEmpRelationType.all_superior)
                    .ids(ids)
                    .tenantKey(tenantKey)
                    .normalEmp(normalEmp)
                    .build());
            // Empty targetId with at least one superior is enough to return true, before the
            // target set is built.
            if (CollectionUtils.isEmpty(targetId) && CollectionUtils.isNotEmpty(supers)) {
                return true;
            }
            Set<Long> targetSet = targetId.stream().collect(Collectors.toSet());
            if (supers.stream().anyMatch(sId -> targetSet.contains(sId))) {
                return true;
            }
            allList.addAll(supers);
            return hrmEmpAttrLinkService.checkNormalAssistantByEmpIds(supers, targetId, tenantKey);
        } else if (HrmEmpRelationType.all_type.equals(relationType)) {
            //所有上级以及其对应的助理以及 OpenAccess
            boolean isSuperOrAssisant = checkEmplelationByCondition(HrmEmpRelationCondition.builder()
                    .relationType(HrmEmpRelationType.all_superior_include_assistant)
                    .ids(ids)
                    .tenantKey(tenantKey)
                    .normalEmp(normalEmp)
                    .build(), targetId);
            // Short-circuits so the open_access query runs only when superiors and assistants give
            // no match.
            if (isSuperOrAssisant) {
                return true;
            }
            return checkEmplelationByCondition(HrmEmpRelationCondition.builder()
                    .relationType(HrmEmpRelationType.open_access)
                    .ids(ids)
                    .tenantKey(tenantKey)
                    .normalEmp(normalEmp)
                    .build(), targetId);
        } else if (HrmEmpRelationType.all_subordinates_include_assistant.equals(relationType)) {
            //所有下级以及其对应的助理
            List<Long> supers = hrmEmpAttrLinkService.getNormalEmpByAssistant(ids, tenantKey);
            // The people the ids assist are merged with the ids themselves and deduplicated.
            // Subordinates of both groups are then checked in a single all_subordinates query.
            // Example: ids [3] assisting [7] gives [7, 3].
            List<Long> assisantAndSupers = new ArrayList<>();
            assisantAndSupers.addAll(supers);
            assisantAndSupers.addAll(ids);
            List<Long> assisstSuperAndSupers = assisantAndSupers.stream().distinct().collect(Collectors.toList());
            return checkEmplelationByCondition(HrmEmpRelationCondition.builder()
                    .ids(assisstSuperAndSupers)
                    .relationType(HrmEmpRelationType.all_subordinates)
                    .normalEmp(normalEmp)
                    .tenantKey(tenantKey)
                    .build(), targetId);

        } else if (HrmEmpRelationType.all_type_subordinates.equals(relationType)) {
            //所有下级、其对应的助理以及 OpenAccess
            boolean isSubordinates = checkEmplelationByCondition(HrmEmpRelationCondition.builder()
                    .ids(ids)
                    .tenantKey(tenantKey)
                    .normalEmp(normalEmp)
                    .relationType(HrmEmpRelationType.all_subordinates_include_assistant)
                    .build(), targetId);
            // Open access is checked only when no subordinate or assistant relation matched.
            if (isSubordinates) {
                return true;
            }
            return checkEmplelationByCondition(HrmEmpRelationCondition.builder()
                    .ids(ids)
                    .tenantKey(tenantKey)
                    .normalEmp(normalEmp)
                    .relationType(HrmEmpRelationType.open_access_subordinates)
                    .build(), targetId);
        }
        // Relation types not handled by any branch above are rejected.
        throw new HrmBizException("not support:" + relationType);
    }

    @Override
    public int countEmpsByCondition(HrmOrgEmpCondition condition) {
        // Reuses the shared query/page wrapper with the ID result type and counts the matching
        // employees.
        QueryWrapper<HrmEmployee> queryWrapper = queryOrPageEmpsByCondidtionWrapper(condition, HrmConditionResultType.ID.name(), true);
        return hrmCommonEmployeePlusService.count(queryWrapper);
    }

}
