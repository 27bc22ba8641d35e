package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.dao.EmpDepLinkMapper;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.dao.HrmCommonPositionDao;
import com.zalmevel.common.hrm.dao.employee.CommonEmployeeManagerDao;
import com.zalmevel.common.hrm.dialect.HrmDbDialectSqlServiceFactory;
import com.zalmevel.common.hrm.domain.cardauth.EmpOpenaccessLink;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.manage.HrmCommonAppDetachHandler;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmpLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;
import com.zalmevel.common.hrm.service.HrmCommonUserSettingService;
import com.zalmevel.common.hrm.service.cardauth.EmpOpenaccessLinkService;
import com.zalmevel.common.hrm.service.cardauth.HrmEmpAuthService;
import com.zalmevel.common.hrm.service.employee.HrmEmpAttrLinkService;
import com.zalmevel.common.hrm.service.employee.HrmEmployeeResourceService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.service.hrmfield.HrmFieldService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.service.relation.HrmCommonUserRelationService;
import com.zalmevel.common.hrm.service.sql.HrmEmpLinkSqlService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessor;
import com.zalmevel.common.hrm.util.HrmBrowserDataFilterUtil;
import com.zalmevel.common.hrm.util.HrmCollectionUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmDlsUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.WechatUtil;
import com.zalmevel.common.hrm.util.emprelation.HrmEmpRelationUtil;
import com.zalmevel.common.ln.util.LNCache;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmployeeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonEmployeeService {

  @Lazy
  @Autowired
  private HrmCommonEmployeeDao hrmCommonEmployeeDao;

  @Lazy
  @Autowired
  private CommonEmployeeManagerDao commonEmployeeManagerDao;

  @Lazy
  @Autowired
  private HrmCommonUserRelationService commonUserRelationService;

  @Autowired
  private EmpDepLinkMapper empDepLinkMapper;

  @Lazy
  @Autowired
  private ComInfoCache comInfoCache;

  @Autowired
  private HrmCommonOrgMultiLangNameService commonOrgNameService;

  @Autowired
  private HrmCommonPositionDao hrmCommonPositionDao;

  @Autowired
  private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

  @Autowired
  private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

  @Autowired
  private HrmCommonDepartmentService hrmCommonDepartmentService;

  @Autowired
  private HrmConfigSetCache hrmConfigSetCache;

  @Autowired
  private HrmEmployeeTransProcessor hrmEmployeeTransProcessor;

  @Autowired
  private LNCache lnCache;

  @Autowired
  private HrmCommonUserSettingService hrmCommonUserSettingService;

  @Autowired
  private HrmCommonUtil hrmCommonUtil;

  @Autowired
  private HrmBrowserDataFilterUtil browserDataFilterUtil;

  @Autowired
  private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;

  @Autowired
  private HrmCommonExtraOrganizationService extraOrganizationService;

  @Autowired
  private HrmCommonEmpLinkPlusService empLinkPlusService;

  @Autowired
  private HrmComInfoCacheHandler hrmComInfoCacheHandler;

  @Autowired
  private EmpOpenaccessLinkService empOpenaccessLinkService;

  @Autowired
  private HrmDbDialectSqlServiceFactory dbDialectSqlServiceFactory;

  @Autowired
  private HrmEmpAttrLinkService hrmEmpAttrLinkService;

  @Autowired
  private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;

  @Autowired
  @Lazy
  private AppDetachManager appDetachManager;

  @Autowired
  private HrmCommonPositionPlusService hrmCommonPositionPlusService;

  @Autowired
  private WechatUtil wechatUtil;

  @Autowired
  private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;

  @Autowired
  private HrmEmpLinkSqlService hrmEmpLinkSqlService;

  @Autowired
  private HrmFieldService hrmFieldService;

  @Autowired
  private BaseCache baseCache;

  @Autowired
  private HrmEmpAuthService hrmEmpAuthService;

  @Autowired
  private HrmEmployeeResourceService hrmEmployeeResourceService;

  @Autowired
  private HrmDlsUtil hrmDlsUtil;

  @Autowired
  private HrmCommonAppDetachHandler hrmCommonAppDetachHandler;

  @Override
  public List<Long> queryIdsByRelationCondition(HrmEmpRelationCondition condition) {
    // A missing relation type is rejected even when ids is empty, whereas the include-extra-org
    // entry points return an empty list for the same input.
    HrmEmpRelationType relationType = condition.getRelationType();
    List<Long> ids = condition.getIds();
    boolean normalEmp = condition.isNormalEmp();
    String tenantKey = condition.getTenantKey();
    if (relationType == null) {
      throw new HrmBizException("relationTypeList 不能为空");
    }
    List<Long> allList = new ArrayList<>();
    if (CollectionUtils.isEmpty(ids)) {
      return allList;
    }
    //普通关联条件
    if (Arrays.asList(HrmEmpRelationType.all_superior, HrmEmpRelationType.all_subordinates,
            HrmEmpRelationType.direct_superior, HrmEmpRelationType.direct_subordinates,
            HrmEmpRelationType.indirect_superior, HrmEmpRelationType.indirect_subordinates,
            HrmEmpRelationType.direct_other_subordinates, HrmEmpRelationType.other_superior, HrmEmpRelationType.other_subordinates)
        .contains(relationType)) {
      QueryWrapper<HrmEmpLink> queryWrapper = new QueryWrapper<>();
      // The select is "distinct pid,cid", so a pair linked by several relation rows comes back
      // once. After mapping to one side, ids still repeat across pairs, so the stream below
      // applies distinct again.
      queryWrapper.select(" distinct pid,cid ").lambda().eq(HrmEmpLink::getTenantKey, tenantKey);
      String queryField = relationType.getQueryField();
      String targetField = relationType.getTargetField();
      // queryField is the side the given ids are matched on, and targetField is the side returned
      // below. Superior and subordinate types share the filters in the switch and differ only in
      // these two columns.
      queryWrapper.in(queryField, ids);
      switch (relationType) {
        case all_superior:
        case all_subordinates:
          queryWrapper.lambda().in(HrmEmpLink::getRelation, HrmEmpRelationUtil.getAll_superior());
          break;
        case direct_superior:
        case direct_subordinates:
          queryWrapper.lambda().eq(HrmEmpLink::getRelation, "senior");
          break;
        case indirect_superior:
        case indirect_subordinates:
          //"间接上级\下属关系 = {senior:上级,othersenior:负责人}"负责人为直接下级"senior"的下级 因此 relation=othersenior的深度大于1
          queryWrapper.lambda().eq(HrmEmpLink::getRelation, "othersenior").gt(HrmEmpLink::getDepth, 1);
          break;
        case direct_other_subordinates:
          // All relation kinds in getAll_superior count here, but only links one level deep.
          queryWrapper.lambda().in(HrmEmpLink::getRelation, HrmEmpRelationUtil.getAll_superior()).eq(HrmEmpLink::getDepth, 1);
          break;
        case other_superior:
        case other_subordinates:
          queryWrapper.lambda().eq(HrmEmpLink::getRelation, "othersenior").eq(HrmEmpLink::getDepth, 1);
          break;
        default:
          break;
      }
      if (normalEmp) {
        // The normal-employee filter is applied to the returned column, so it is the result ids
        // that must be normal employees, not the input ids.
        String aliasColumn = relationType.getTargetField();
        queryWrapper.lambda().apply(hrmEmpLinkSqlService.genNormalEmployeeSql(aliasColumn, tenantKey));
      }
      // For example, with targetField "cid" and rows (pid 1, cid 2), (pid 1, cid 3) and (pid 4,
      // cid 2), asking about 1 and 4 returns [2, 3].
      allList = empLinkPlusService.list(queryWrapper).stream().map(link -> {
        //如果是查询下属/下级/直接下级则取cid
        if ("cid".equalsIgnoreCase(targetField)) {
          return link.getCid();
        } else {
          return link.getPid();
        }
      }).distinct().collect(Collectors.toList());
    }//复杂关联条件
    else {
      allList = buildComplexRelations(relationType, normalEmp, tenantKey, ids);
    }
    // Extra organizations are appended only for direct_subordinates, as the ids of extra
    // organizations whose superior is one of the given ids. The recursive calls from
    // buildComplexRelations never set this flag, so composite types do not get them.
    if (condition.isInCludeExtraOrg()) {
      if (HrmEmpRelationType.direct_subordinates.equals(relationType)) {
        List<HrmExtraOrganization> organizationList = extraOrganizationService.queryByCondition(new HrmExtraOrganizationCondition().setSuperiorIdList(ids), tenantKey);
        List<Long> extOrgEmpIds = HrmStreamsUtil.listToNonAndDictinct(organizationList, HrmExtraOrganization::getId);
        HrmCollectionUtil.addAll(allList, extOrgEmpIds);
      }
    }
    return allList;
  }

  /**
   * Composite relation types are built by calling back into queryIdsByRelationCondition with
   * simpler types. Each chain ends at a table-backed type, for example all_type goes to
   * all_superior_include_assistant, then to all_superior. A new type that refers back to a
   * composite could recurse without end.
   */
  private List<Long> buildComplexRelations(HrmEmpRelationType relationType, boolean normalEmp, String tenantKey, List<Long> ids) {
    if (HrmEmpRelationType.open_access_subordinates.equals(relationType)) {
      if (normalEmp) {
        // normalEmp selects a different service query here instead of adding an SQL filter. For
        // open_access it is passed through as an argument.
        return empOpenaccessLinkService.queryNormalCidByPidList(tenantKey, ids).stream().map(EmpOpenaccessLink::getCid).distinct().collect(Collectors.toList());
      } else {
        return empOpenaccessLinkService.queryCidByPidList(tenantKey, ids).stream().map(EmpOpenaccessLink::getCid).distinct().collect(Collectors.toList());
      }
    } else if (HrmEmpRelationType.open_access.equals(relationType)) {
      return empOpenaccessLinkService.queryPidByCidList(tenantKey, ids, normalEmp).stream().map(EmpOpenaccessLink::getPid).distinct().collect(Collectors.toList());
    } else if (HrmEmpRelationType.assistant_subordinates.equals(relationType)) {//助理的下属=上级的下级
      List<Long> supers = hrmEmpAttrLinkService.getNormalEmpByAssistant(ids, tenantKey);
      // This skips the recursive call, which would otherwise return an empty list for empty ids
      // anyway.
      if (CollectionUtils.isEmpty(supers)) {
        return new ArrayList<>();
      }
      return queryIdsByRelationCondition(HrmEmpRelationCondition.builder().ids(supers).tenantKey(tenantKey).normalEmp(normalEmp).relationType(HrmEmpRelationType.all_subordinates).build());
    } else if (HrmEmpRelationType.assistant.equals(relationType)) {//所有上级的助理
      // supers may be empty here and is passed on unchecked.
      List<Long> supers = queryIdsByRelationCondition(HrmEmpRelationCondition.builder()
              .ids(ids).tenantKey(tenantKey).normalEmp(normalEmp).relationType(HrmEmpRelationType.all_superior).build());
      return hrmEmpAttrLinkService.getNormalAssistantByEmpIds(supers, tenantKey).stream().distinct().collect(Collectors.toList());
    } else if (HrmEmpRelationType.all_superior_include_assistant.equals(relationType)) {
      List<Long> allList = new ArrayList<>();
      List<Long> supers = queryIdsByRelationCondition(HrmEmpRelationCondition.builder()
              .relationType(HrmEmpRelationType.all_superior).ids(ids).tenantKey(tenantKey).normalEmp(normalEmp).build());
      allList.addAll(supers);
//    获取助理-所有上级的助理
      List<Long> assistants = hrmEmpAttrLinkService.getNormalAssistantByEmpIds(supers, tenantKey);
      allList.addAll(assistants);
      // A superior who is also an assistant of another superior appears once because of this
      // distinct.
      return allList.stream().distinct().collect(Collectors.toList());
    } else if (HrmEmpRelationType.all_type.equals(relationType)) {
      List<Long> allList = new ArrayList<>();
      //个人-上级（包含助理)
      List<Long> assistantAndSupers = queryIdsByRelationCondition(HrmEmpRelationCondition.builder()
              .relationType(HrmEmpRelationType.all_superior_include_assistant).ids(ids)
              .tenantKey(tenantKey).normalEmp(normalEmp).build());
      allList.addAll(assistantAndSupers);
      //个人-授权人
      List<Long> openerList = queryIdsByRelationCondition(HrmEmpRelationCondition.builder()
              .relationType(HrmEmpRelationType.open_access)
              .ids(ids).tenantKey(tenantKey).normalEmp(normalEmp).build());
      allList.addAll(openerList);
      return allList.stream().distinct().collect(Collectors.toList());
    } else if (HrmEmpRelationType.all_subordinates_include_assistant.equals(relationType)) {
      //获取助理上级们
      List<Long> supers = hrmEmpAttrLinkService.getNormalEmpByAssistant(ids, tenantKey);
      //获取助理+上级并集
      List<Long> assisantAndSupers = new ArrayList<>();
      // The assistants themselves are kept next to the employees they assist. The result is
      // therefore the subordinates of both.
      assisantAndSupers.addAll(supers);
      assisantAndSupers.addAll(ids);
      List<Long> assisstSuperAndSupers = assisantAndSupers.stream().distinct().collect(Collectors.toList());
      return queryIdsByRelationCondition(HrmEmpRelationCondition.builder().ids(assisstSuperAndSupers)
              .relationType(HrmEmpRelationType.all_subordinates).normalEmp(normalEmp).tenantKey(tenantKey).build());
    } else if (HrmEmpRelationType.all_type_subordinates.equals(relationType)) {
      List<Long> allList = new ArrayList<>();
      List<Long> subordinates = queryIdsByRelationCondition(HrmEmpRelationCondition.builder().ids(ids).tenantKey(tenantKey).normalEmp(normalEmp).relationType(HrmEmpRelationType.all_subordinates_include_assistant).build());
      allList.addAll(subordinates);
      List<Long> openedList = queryIdsByRelationCondition(HrmEmpRelationCondition.builder().ids(ids).tenantKey(tenantKey).normalEmp(normalEmp).relationType(HrmEmpRelationType.open_access_subordinates).build());
      allList.addAll(openedList);
      return allList.stream().distinct().collect(Collectors.toList());
    } else {
      return new ArrayList<>();
    }
  }

  @Override
  public List<Long> queryIdsInCludeExtraOrgBySimpleEmployee(SimpleEmployee employee, HrmEmpRelationType relationType) {
    // Each unusable input gives an empty list instead of an exception.
    if (employee == null) {
      return Lists.newArrayList();
    }
    if (StringUtils.isBlank(employee.getTenantKey())) {
      return Lists.newArrayList();
    }
    if (relationType == null) {
      return Lists.newArrayList();
    }
    Long id = HrmCommonUtil.getCurrentIdIncludeExtraOrg(employee);
    if (id == null) {
      return Lists.newArrayList();
    }
    // Because inCludeExtraOrg is true, extra-organization ids are accepted as input, and the
    // current id may itself be one.
    return this.queryIdsInCludeExtraOrgByCondition(HrmEmpRelationCondition.builder().inCludeExtraOrg(true).ids(Lists.newArrayList(id)).relationType(relationType).tenantKey(employee.getTenantKey()).build());
  }


  @Override
  public List<Long> queryIdsInCludeExtraOrgByCondition(HrmEmpRelationCondition condition) {
    if (condition.getRelationType() == null) {
      return new ArrayList<>();
    }
    if (CollectionUtils.isEmpty(condition.getIds())) {
      return new ArrayList<>();
    }
    // Ids are split by HrmCommonUtil.isExtraOrgId, because the two kinds are resolved from
    // different sources.
    List<Long> ids = condition.getIds();
    List<Long> idsOfNormal = new ArrayList<>();
    List<Long> idsOfExtraOrg = new ArrayList<>();
    ids.forEach(id -> {
      if (HrmCommonUtil.isExtraOrgId(id)) {
        idsOfExtraOrg.add(id);
      } else {
        idsOfNormal.add(id);
      }
    });
    Set<Long> allSet = new HashSet<>();
    if (CollectionUtils.isNotEmpty(idsOfNormal)) {
      // The condition is rebuilt without inCludeExtraOrg, so extra-organization subordinates are
      // not appended for normal ids.
      List<Long> result = this.queryIdsByRelationCondition(HrmEmpRelationCondition.builder().ids(idsOfNormal).tenantKey(condition.getTenantKey()).normalEmp(condition.isNormalEmp()).relationType(condition.getRelationType()).build());
      HrmCollectionUtil.addAll(allSet, result);
    }
    if (CollectionUtils.isNotEmpty(idsOfExtraOrg)) {
      // The whole condition is passed on, normal ids included, and those ids are also looked up in
      // the extra-organization cache.
      List<Long> result = this.queryIdsByExtraOrgRelation(condition);
      HrmCollectionUtil.addAll(allSet, result);
    }
    // Results are merged through a HashSet, so duplicates between the two branches drop out and
    // the input order is not kept.
    return allSet.stream().filter(Objects::nonNull).collect(Collectors.toList());
  }

  private List<Long> queryIdsByExtraOrgRelation(HrmEmpRelationCondition condition) {
    if (condition.getRelationType() == null) {
      return new ArrayList<>();
    }
    if (CollectionUtils.isEmpty(condition.getIds())) {
      return new ArrayList<>();
    }
    List<Long> ids = condition.getIds();
    HrmEmpRelationType relationType = condition.getRelationType();
    String tenantKey = condition.getTenantKey();
    Set<Long> allset = new HashSet<>();
    // Only these three types have a meaning for an extra-organization id. Every other type yields
    // an empty list.
    switch (relationType) {
      case all_superior:
      case direct_superior:
      case all_type:
        List<HrmExtraOrgComInfo> list = hrmComInfoCacheHandler.getCacheList(HrmExtraOrgComInfo.class, ids);
        // Only organizations with status 1 contribute their superior. Others map to null and are
        // dropped by listToNonAndDictinct.
        List<Long> superIds = HrmStreamsUtil.listToNonAndDictinct(list, org -> {
          if (Objects.equals(org.getStatus(), 1)) {
            return org.getSuperior_id();
          }
          return null;
        });
        // For all_superior and all_type, the same relation is then followed upward from the
        // superiors, and the superiors are kept too. For example, extra org 9 (status 1, superior
        // 5) with all_superior gives 5 plus every superior of 5. direct_superior stops at 5.
        if (!HrmEmpRelationType.direct_superior.equals(relationType)) {
          List<Long> inDirectSuperIds = queryIdsByRelationCondition(HrmEmpRelationCondition.builder().ids(superIds).tenantKey(tenantKey).relationType(relationType).normalEmp(condition.isNormalEmp()).build());
          HrmCollectionUtil.addAll(allset, superIds, inDirectSuperIds);
        } else {
          HrmCollectionUtil.addAll(allset, superIds);
        }
        break;
      default:
        break;
    }
    return allset.stream().filter(Objects::nonNull).collect(Collectors.toList());
  }

  @Override
  public List<HrmEmpLink> queryEmpRelationIdsByCondition(HrmEmpRelationCondition condition) {
    // Unlike queryIdsByRelationCondition, a missing type here gives an empty list instead of
    // throwing.
    if (condition.getRelationType() == null) {
      return new ArrayList<>();
    }
    if (CollectionUtils.isEmpty(condition.getIds())) {
      return new ArrayList<>();
    }
    HrmEmpRelationType relationType = condition.getRelationType();
    // Composite types are built by dedicated methods. Every other type becomes one query on the
    // link table.
    switch (relationType) {
      case assistant:
        return querySuperiorOfAssistant(condition);
      case open_access:
        return querySuperiorByOpenAccess(condition);
      case all_type_subordinates:
        return queryAllTypeSubordiantesByCondition(condition);
      case assistant_subordinates:
        return querySubordianteOfAssistant(condition);
      case open_access_subordinates:
        return querySubordianteOfOpenAccess(condition);
      case all_subordinates_include_assistant:
        return queryAllSubordinatesIncludeAssistant(condition);
      case all_type:
        return queryAllTypeByCondition(condition);
      case all_superior_include_assistant:
        return queryAllSuperiorIncludeAssistant(condition);
      default:
        break;
    }
    QueryWrapper<HrmEmpLink> queryWrapper = this.buildEmpRelationQueryWrapper(condition, false);
    return empLinkPlusService.list(queryWrapper);
  }
}
