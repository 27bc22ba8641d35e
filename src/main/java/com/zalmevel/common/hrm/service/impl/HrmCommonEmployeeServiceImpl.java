/*
 * Serves employee data for the HR organisation model. It resolves reporting relations between
 * employees, turns an HrmOrgEmpCondition into MyBatis-Plus wrappers on the employee table, reads
 * employees and departments from the ComInfo caches, and pages or searches employees for browse,
 * channel and suggestion screens. Relation work fans out from queryIdsByRelationCondition,
 * queryEmpRelationIdsByCondition and checkEmplelationByCondition: simple types filter emp_link
 * rows by relation name and depth, and composite types such as assistants and open access recurse
 * into simpler ones. Condition queries all go through queryOrPageEmpsByCondidtionWrapper;
 * queryEmpsByCondidtion can split a condition in two, append extra-organisation rows and decrypt
 * bean results. Ids that HrmCommonUtil flags as extra-organisation ids are looked up in their own
 * cache or service. The only shared mutable state is the static lastUpdateTime that paces the
 * licensed user recount.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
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
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.domain.employee.HrmEmpAttrLink;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.employee.HrmEmployeeGetInfoConfig;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.virtual.HrmCompanyVirtualUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import java.util.Collections;
import java.util.function.Function;
import org.apache.commons.lang3.tuple.Pair;
import cn.hutool.core.util.ReflectUtil;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDepartmentSqlCondition;
import com.zalmevel.common.hrm.util.HrmEmployeeUtil;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.datasecurity.DsDecryptUtil;
import com.zalmevel.common.hrm.util.datasecurity.HrmEmployeeDecryptFieldUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.teams.api.user.UserStatus;
import javax.validation.constraints.NotNull;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachGenSqlCondition;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrderDescType;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmEmployeeVirtualSqlCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmVirtualEmpSqlCondition;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.employee.HrmOrgEmpConditionUtil;
import com.zalmevel.common.hrm.util.sql.HrmComPlusUtil;
import com.zalmevel.common.hrm.util.sql.HrmEmployeeVirtualSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmVirtualEmpSqlBuilderUtil;
import java.util.Date;
import org.apache.commons.collections4.MapUtils;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.dto.emp.HrmEmployeIdFilterMeta;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.relation.SimpleUserRelation;
import java.lang.reflect.Field;
import com.zalmevel.common.hrm.dto.result.HrmEmpIdsByJobNumResult;
import com.zalmevel.common.hrm.dto.result.HrmEmployeesByNamesResult;
import com.zalmevel.common.hrm.dto.result.SimpleIMEmployee;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.department.HrmEmpDepLink;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.Grade;
import javax.validation.constraints.NotEmpty;
import com.zalmevel.teams.base.wechat.WxAddressBook;
import com.zalmevel.teams.base.wechat.WxAddressBookQueryType;
import com.zalmevel.teams.hrm.util.HrmExceptionUtil;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.costant.enums.ScopeType;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.dto.req.QueryEmployeeByPositionLevelReq;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.util.HrmEmpBuildUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.transformation.HrmEmpConvertUtil;
import com.zalmevel.common.hrm.transformation.dto.HrmEmpConvertParam;
import org.springframework.beans.BeanUtils;
import com.google.common.collect.Maps;
import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;
import com.zalmevel.common.hrm.domain.employee.EmpLinkType;
import com.zalmevel.common.hrm.dto.appdetach.HrmAppDetachCondition;
import com.zalmevel.common.hrm.dto.emp.HrmEmpResourceBuildDto;
import com.zalmevel.common.hrm.dto.emp.param.HrmEmpQueryParam;
import com.zalmevel.common.hrm.dto.req.GetEmployeeByKeywordsReq;
import com.zalmevel.teams.security.EncodeUtils;
import org.apache.commons.lang3.EnumUtils;
import com.zalmevel.common.hrm.domain.employee.HrmDeptUserCountCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartCountCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmpOrgCountEntity;
import com.zalmevel.common.hrm.util.HrmDbUtils;

/**
 * Registered as a Spring service. The logger, the i18n helper and getCurrentUser used below are
 * inherited from HrmCommonBaseServiceImpl, because this class does not declare them.
 */
@Service
public class HrmCommonEmployeeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonEmployeeService {

  /**
   * Most single-id lookups and all browse, channel and pinyin queries go to this DAO. It is
   * injected lazily, so Spring hands over a proxy that resolves the real bean on first use.
   */
  @Lazy
  @Autowired
  private HrmCommonEmployeeDao hrmCommonEmployeeDao;

  /**
   * Consulted only by getById, when an id is not found among ordinary employees. A record found
   * here is marked as a detach admin.
   */
  @Lazy
  @Autowired
  private CommonEmployeeManagerDao commonEmployeeManagerDao;

  @Lazy
  @Autowired
  private HrmCommonUserRelationService commonUserRelationService;

  @Autowired
  private EmpDepLinkMapper empDepLinkMapper;

  /**
   * Cache of employee and department info. Id-based reads use it instead of the database, and each
   * employee's subcompany is derived from the department entry it returns.
   */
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

  /**
   * Gives access to the extra-organisation cache, and copies cached objects before they are
   * changed, so the shared cache entries stay untouched.
   */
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

  /**
   * Produces the app-detach SQL fragment that limits which employees the context user may see. It
   * is used by the wrapper's filterInvIds option and by the count methods.
   */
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

  /**
   * Returns the ids linked to condition.ids by one relation type. The nine simple types read
   * emp_link rows directly, filtered by relation name and depth; every other type goes to
   * buildComplexRelations, which may call back into this method. A null type throws, while empty
   * ids return an empty list before any query. With inCludeExtraOrg set and the
   * direct_subordinates type, extra-organisation records are appended after the main result.
   */
  @Override
  public List<Long> queryIdsByRelationCondition(HrmEmpRelationCondition condition) {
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
      // The select of distinct pid,cid keeps one row per pair, even when several relation rows
      // join the same two employees. The lambda call then adds the tenant filter to the same
      // wrapper.
      QueryWrapper<HrmEmpLink> queryWrapper = new QueryWrapper<>();
      queryWrapper.select(" distinct pid,cid ").lambda().eq(HrmEmpLink::getTenantKey, tenantKey);
      // queryField is the emp_link column that holds the input ids, and targetField is the column
      // read back. For subordinate types the target is cid, as the mapping below shows.
      String queryField = relationType.getQueryField();
      String targetField = relationType.getTargetField();
      // The raw column name from the enum is used here, not a lambda getter, because the matched
      // column differs per relation type.
      queryWrapper.in(queryField, ids);
      switch (relationType) {
        case all_superior:
        case all_subordinates:
          // Both directions of the all type accept every relation name that
          // HrmEmpRelationUtil.getAll_superior returns, at any depth, so the whole chain is
          // reached in one query.
          queryWrapper.lambda().in(HrmEmpLink::getRelation, HrmEmpRelationUtil.getAll_superior());
          break;
        case direct_superior:
        case direct_subordinates:
          // The direct types keep only senior links, with no depth filter, so the depth column
          // plays no part here.
          queryWrapper.lambda().eq(HrmEmpLink::getRelation, "senior");
          break;
        case indirect_superior:
        case indirect_subordinates:
          //"间接上级\下属关系 = {senior:上级,othersenior:负责人}"负责人为直接下级"senior"的下级 因此 relation=othersenior的深度大于1
          queryWrapper.lambda().eq(HrmEmpLink::getRelation, "othersenior").gt(HrmEmpLink::getDepth, 1);
          break;
        case direct_other_subordinates:
          // The same relation set as the all types, but limited to depth 1. Only immediate links
          // of any kind count.
          queryWrapper.lambda().in(HrmEmpLink::getRelation, HrmEmpRelationUtil.getAll_superior()).eq(HrmEmpLink::getDepth, 1);
          break;
        case other_superior:
        case other_subordinates:
          // Only immediate othersenior links count here. Together with the indirect case above,
          // this splits othersenior rows into depth 1 and anything deeper.
          queryWrapper.lambda().eq(HrmEmpLink::getRelation, "othersenior").eq(HrmEmpLink::getDepth, 1);
          break;
        default:
          break;
      }
      // The normal-employee SQL is built for the target column, so it filters the employees being
      // returned, not the input ids.
      if (normalEmp) {
        String aliasColumn = relationType.getTargetField();
        queryWrapper.lambda().apply(hrmEmpLinkSqlService.genNormalEmployeeSql(aliasColumn, tenantKey));
      }
      // Each link maps to its target side, and duplicates are dropped, because one employee can be
      // reached through several links or relation rows.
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
      // Composite types are built from simpler ones. See buildComplexRelations for how each one is
      // resolved.
      allList = buildComplexRelations(relationType, normalEmp, tenantKey, ids);
    }
    // Only direct_subordinates gains extra-organisation records, namely those whose superior is
    // one of the inputs. The record ids themselves are appended, not their employees' ids.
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
   * Resolves the composite relation types by combining simple relation queries with the
   * open-access and assistant link services. Each recursive call passes a simpler type, so
   * recursion stops within a few levels: all_type expands to all_superior_include_assistant and
   * open_access, and neither expands further. A type matched by no branch yields an empty list.
   */
  private List<Long> buildComplexRelations(HrmEmpRelationType relationType, boolean normalEmp, String tenantKey, List<Long> ids) {
    // The open-access services match the inputs as pid and return the cid side. normalEmp chooses
    // between the two service calls rather than being passed in.
    if (HrmEmpRelationType.open_access_subordinates.equals(relationType)) {
      if (normalEmp) {
        return empOpenaccessLinkService.queryNormalCidByPidList(tenantKey, ids).stream().map(EmpOpenaccessLink::getCid).distinct().collect(Collectors.toList());
      } else {
        return empOpenaccessLinkService.queryCidByPidList(tenantKey, ids).stream().map(EmpOpenaccessLink::getCid).distinct().collect(Collectors.toList());
      }
    } else if (HrmEmpRelationType.open_access.equals(relationType)) {
      // Reverse direction: the inputs are matched as cid and the pid side is returned. Here
      // normalEmp is passed through as an argument.
      return empOpenaccessLinkService.queryPidByCidList(tenantKey, ids, normalEmp).stream().map(EmpOpenaccessLink::getPid).distinct().collect(Collectors.toList());
    } else if (HrmEmpRelationType.assistant_subordinates.equals(relationType)) {//助理的下属=上级的下级
      // The superiors whom the input assistants work for are looked up first. When there are none,
      // the recursion is skipped and a new empty list is returned.
      List<Long> supers = hrmEmpAttrLinkService.getNormalEmpByAssistant(ids, tenantKey);
      if (CollectionUtils.isEmpty(supers)) {
        return new ArrayList<>();
      }
      return queryIdsByRelationCondition(HrmEmpRelationCondition.builder().ids(supers).tenantKey(tenantKey).normalEmp(normalEmp).relationType(HrmEmpRelationType.all_subordinates).build());
    } else if (HrmEmpRelationType.assistant.equals(relationType)) {//所有上级的助理
      // All superiors of the inputs are resolved first, then the assistants attached to any of
      // those superiors are returned, without duplicates.
      List<Long> supers = queryIdsByRelationCondition(HrmEmpRelationCondition.builder()
              .ids(ids).tenantKey(tenantKey).normalEmp(normalEmp).relationType(HrmEmpRelationType.all_superior).build());
      return hrmEmpAttrLinkService.getNormalAssistantByEmpIds(supers, tenantKey).stream().distinct().collect(Collectors.toList());
    } else if (HrmEmpRelationType.all_superior_include_assistant.equals(relationType)) {
      // Superiors come first, then their assistants. distinct keeps the first occurrence, so a
      // superior who is also an assistant keeps its superior position in the list.
      List<Long> allList = new ArrayList<>();
      List<Long> supers = queryIdsByRelationCondition(HrmEmpRelationCondition.builder()
              .relationType(HrmEmpRelationType.all_superior).ids(ids).tenantKey(tenantKey).normalEmp(normalEmp).build());
      allList.addAll(supers);
//    获取助理-所有上级的助理
      List<Long> assistants = hrmEmpAttrLinkService.getNormalAssistantByEmpIds(supers, tenantKey);
      allList.addAll(assistants);
      return allList.stream().distinct().collect(Collectors.toList());
    } else if (HrmEmpRelationType.all_type.equals(relationType)) {
      // Example: superiors with assistants [7, 9, 12] and employees who opened access [9, 15] give
      // [7, 9, 12, 9, 15], and after distinct [7, 9, 12, 15].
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
      // Each input counts as a superior in its own right and also stands in for the employees it
      // assists. For example, assistant 5 working for 3 gives [3, 5], and the result is all
      // subordinates of 3 and of 5.
      assisantAndSupers.addAll(supers);
      assisantAndSupers.addAll(ids);
      List<Long> assisstSuperAndSupers = assisantAndSupers.stream().distinct().collect(Collectors.toList());
      return queryIdsByRelationCondition(HrmEmpRelationCondition.builder().ids(assisstSuperAndSupers)
              .relationType(HrmEmpRelationType.all_subordinates).normalEmp(normalEmp).tenantKey(tenantKey).build());
    } else if (HrmEmpRelationType.all_type_subordinates.equals(relationType)) {
      // Union of the subordinates (including those reached through assistants) and the open-access
      // subordinates, deduplicated in first-seen order.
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

  /**
   * Resolves relations for one employee. It returns an empty list for a null employee, a blank
   * tenant key, a null type, or an employee with no current id.
   * HrmCommonUtil.getCurrentIdIncludeExtraOrg picks the id, which may be an extra-organisation id,
   * so the call goes through the variant that handles both kinds.
   */
  @Override
  public List<Long> queryIdsInCludeExtraOrgBySimpleEmployee(SimpleEmployee employee, HrmEmpRelationType relationType) {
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
    return this.queryIdsInCludeExtraOrgByCondition(HrmEmpRelationCondition.builder().inCludeExtraOrg(true).ids(Lists.newArrayList(id)).relationType(relationType).tenantKey(employee.getTenantKey()).build());
  }


  /**
   * Splits the inputs into extra-organisation ids and normal ids and resolves each group on its
   * own. The results are joined in a HashSet, so duplicates across the groups collapse and the
   * returned order is not defined. A null type or empty ids returns an empty list, where
   * queryIdsByRelationCondition would throw for the null type.
   */
  @Override
  public List<Long> queryIdsInCludeExtraOrgByCondition(HrmEmpRelationCondition condition) {
    if (condition.getRelationType() == null) {
      return new ArrayList<>();
    }
    if (CollectionUtils.isEmpty(condition.getIds())) {
      return new ArrayList<>();
    }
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
      // Only the normal ids are passed on. The condition is rebuilt with just the tenant key,
      // normalEmp and the relation type.
      List<Long> result = this.queryIdsByRelationCondition(HrmEmpRelationCondition.builder().ids(idsOfNormal).tenantKey(condition.getTenantKey()).normalEmp(condition.isNormalEmp()).relationType(condition.getRelationType()).build());
      HrmCollectionUtil.addAll(allSet, result);
    }
    if (CollectionUtils.isNotEmpty(idsOfExtraOrg)) {
      // The extra-organisation branch receives the original condition with all its ids and looks
      // them up in the extra-organisation cache.
      List<Long> result = this.queryIdsByExtraOrgRelation(condition);
      HrmCollectionUtil.addAll(allSet, result);
    }
    return allSet.stream().filter(Objects::nonNull).collect(Collectors.toList());
  }

  /**
   * Supports only the superior-side types. An extra-organisation record's superior_id is its
   * direct superior, and for all_superior and all_type the relations of that superior are added
   * through queryIdsByRelationCondition. Records whose status is not 1 contribute nothing, and any
   * other type returns an empty list.
   */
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
    switch (relationType) {
      case all_superior:
      case direct_superior:
      case all_type:
        List<HrmExtraOrgComInfo> list = hrmComInfoCacheHandler.getCacheList(HrmExtraOrgComInfo.class, ids);
        List<Long> superIds = HrmStreamsUtil.listToNonAndDictinct(list, org -> {
          if (Objects.equals(org.getStatus(), 1)) {
            return org.getSuperior_id();
          }
          return null;
        });
        // Example: a record with superior 40, where 40's superiors are [41, 42], gives {40, 41,
        // 42} for all_superior and only {40} for direct_superior.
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

  /**
   * Returns emp_link rows instead of bare ids, so callers can see which link produced each pair.
   * Composite types go to helpers that build HrmEmpLink rows with relation "assist" or
   * "openaccess". Simple types list the stored rows through buildEmpRelationQueryWrapper. A null
   * type or empty ids gives an empty list.
   */
  @Override
  public List<HrmEmpLink> queryEmpRelationIdsByCondition(HrmEmpRelationCondition condition) {
    if (condition.getRelationType() == null) {
      return new ArrayList<>();
    }
    if (CollectionUtils.isEmpty(condition.getIds())) {
      return new ArrayList<>();
    }
    HrmEmpRelationType relationType = condition.getRelationType();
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
    // isCount false selects distinct pid,cid only. Rows from simple types therefore carry no
    // relation name, depth or tenant.
    QueryWrapper<HrmEmpLink> queryWrapper = this.buildEmpRelationQueryWrapper(condition, false);
    return empLinkPlusService.list(queryWrapper);
  }

    /**
     * Returns every subordinate link of the inputs. For each of those links it also adds rows that
     * pair the subordinate with the assistants of that link's superior. Empty ids or a blank
     * tenant key returns an empty list.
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
     * Turns open-access links where the inputs are the pid into HrmEmpLink rows with relation
     * openaccess, copying pid and cid as they are. Empty ids or a blank tenant key returns an
     * empty list before any query.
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
        List<HrmEmpLink> list = new ArrayList<>();
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        // The inputs are matched as cid, and true is passed as the service's normal-employee flag,
        // so condition.normalEmp is not read here.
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
        // The subordinate links serve only as a bridge to the superiors. Only the derived assist
        // rows are returned.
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
            // Collects the distinct non-null superiors of all links, so their assistants are
            // fetched in one batch instead of once per link.
            List<Long> superIds = subordiLink.stream().map(HrmEmpLink::getPid).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            //根据所有上级，转换出所有助理
            List<HrmEmpAttrLink> assistSuperLink = hrmEmpAttrLinkService.getNormalAssistantLinkByEmpIdss(superIds, tenantKey)
                    .stream()
                    .distinct()
                    .collect(Collectors.toList());

            // Groups the assistant links by the employee they assist (empId), so each superior
            // maps to all of its assistants.
            Map<Long, List<HrmEmpAttrLink>> superAndAssistMap = Optional.ofNullable(assistSuperLink)
                    .map(link -> link.stream().collect(Collectors.groupingBy(HrmEmpAttrLink::getEmpId)))
                    .orElse(new HashMap<>());

            //将下属和助理做个映射
            List<HrmEmpLink> cidAndAssistList = subordiLink.stream().map(link -> {
                // A link whose superior has assistants expands into one row per assistant, with
                // the same cid and the assistant (attrId) as pid. Links without assistants return
                // null and are filtered out before flatMap. Example: link (pid 3, cid 8), where 3
                // has assistants 5 and 6, yields (5, 8, assist) and (6, 8, assist).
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
                return null;
            }).filter(Objects::nonNull).flatMap(Collection::stream).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(cidAndAssistList)) {
                list.addAll(cidAndAssistList);
            }
        }
        return list;
    }

    /**
     * Returns assistant rows for the superiors of the inputs. All superior links are fetched, then
     * each is rewritten so that the superior's assistants appear as pid for the same cid. The
     * dispatcher has already rejected empty ids.
     */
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
     * Same mapping as querySubordianteOfAssistantBySubordiantLink, but fed with superior links.
     * For each (pid, cid) link, every assistant of pid becomes a row (assistant, cid, assist),
     * where cid is an input employee.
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
     * Superior links first, then the assist rows derived from them. The rows are concatenated as
     * they come, with no deduplication.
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

    /**
     * Three parts are concatenated in order: all subordinate links, open-access links where the
     * inputs are pid, and assist rows derived from the subordinate links. Empty ids or a blank
     * tenant key returns an empty list.
     */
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
        // Superior links, then links from employees who opened access to the inputs, then assist
        // rows for the superiors. All are concatenated without deduplication.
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
        // Mirrors queryIdsByRelationCondition but answers only true or false. Simple types run the
        // same emp_link filter, fetch at most one row and skip the count. Composite types recurse
        // or delegate to the assistant and open-access services. A null type throws, and empty ids
        // give false.
        HrmEmpRelationType relationType = condition.getRelationType();
        List<Long> ids = condition.getIds();
        boolean normalEmp = condition.isNormalEmp();
        String tenantKey = condition.getTenantKey();
        //1、检查 relationTypeList 的数据格式是否错误
        if (relationType == null) {
            throw new HrmBizException("relationTypeList 不能为空");
        }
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
            String queryField = relationType.getQueryField();
            String targetField = relationType.getTargetField();

            // targetId restricts the column being returned, so the query asks whether any input
            // links to any target. An empty targetId drops this filter and any link at all answers
            // true.
            if (CollectionUtils.isNotEmpty(targetId)) {
                queryWrapper.in(targetField, targetId);
            }
            queryWrapper.in(queryField, ids);
            switch (relationType) {
                // @formatter:off
                case all_superior:
                case all_subordinates: {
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
                    queryWrapper.lambda().eq(HrmEmpLink::getRelation, "othersenior").gt(HrmEmpLink::getDepth, 1);
                    break;
                }
                case direct_other_subordinates: {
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

            // Page 1 of size 1 with searchCount false reads at most one row and runs no count
            // query, which is all an existence check needs.
            Page<HrmEmpLink> page = new Page<>(1, 1, false);
            List<HrmEmpLink> records = empLinkPlusService.page(page, queryWrapper).getRecords();
            return CollectionUtils.isNotEmpty(records);
        } else if (HrmEmpRelationType.open_access_subordinates.equals(relationType)) {
            // Both open-access types call the same check with ids and targetId in swapped argument
            // positions, matching the opposite direction of the relation.
            return empOpenaccessLinkService.isOpenAccessed(tenantKey, targetId, ids, normalEmp);
        } else if (HrmEmpRelationType.open_access.equals(relationType)) {
            return empOpenaccessLinkService.isOpenAccessed(tenantKey, ids, targetId, normalEmp);
        } else if (HrmEmpRelationType.assistant_subordinates.equals(relationType)) {
            //助理的下属
            List<Long> supers = hrmEmpAttrLinkService.getNormalEmpByAssistant(ids, tenantKey);
            // Checks whether any target is among all subordinates of the superiors the inputs
            // assist. When supers is empty the recursive call returns false, because it has no
            // ids.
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
            // With no targets, having any superior is enough. Otherwise a target that is itself a
            // superior answers true before the assistant check runs.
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
            if (isSuperOrAssisant) {
                return true;
            }
            // The open-access check runs only after the superior-with-assistant check has failed,
            // so all_type is true if either relation holds.
            return checkEmplelationByCondition(HrmEmpRelationCondition.builder()
                    .relationType(HrmEmpRelationType.open_access)
                    .ids(ids)
                    .tenantKey(tenantKey)
                    .normalEmp(normalEmp)
                    .build(), targetId);
        } else if (HrmEmpRelationType.all_subordinates_include_assistant.equals(relationType)) {
            //所有下级以及其对应的助理
            List<Long> supers = hrmEmpAttrLinkService.getNormalEmpByAssistant(ids, tenantKey);
            // Same merge as in buildComplexRelations: the superiors of the input assistants plus
            // the inputs themselves, checked as all_subordinates.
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
            // Short-circuits like all_type: the subordinate check runs first, and the open-access
            // subordinates check runs only when it fails.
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
        // Reached only by types that no branch above handles.
        throw new HrmBizException("not support:" + relationType);
    }

    /**
     * Counts employees with the shared wrapper. isCount true leaves out ORDER BY, and the ID
     * result type selects only the id column. Unlike queryEmpsByCondidtion, it neither splits
     * containOtherDepartment conditions nor adds extra-organisation employees. The long count is
     * cast to int.
     */
    @Override
    public int countEmpsByCondition(HrmOrgEmpCondition condition) {
        QueryWrapper<HrmEmployee> queryWrapper = queryOrPageEmpsByCondidtionWrapper(condition, HrmConditionResultType.ID.name(), true);
        return (int) hrmCommonEmployeePlusService.count(queryWrapper);
    }

    /**
     * 构建查询条件
     */
    private QueryWrapper<HrmEmpLink> buildEmpRelationQueryWrapper(HrmEmpRelationCondition condition, boolean isCount) {
        // Builds the emp_link filter for the simple relation types. It throws on a null type and
        // also on empty ids. isCount true selects every column instead of distinct pid,cid.
        List<Long> ids = condition.getIds();
        String tenantKey = condition.getTenantKey();
        HrmEmpRelationType relationType = condition.getRelationType();
        boolean normalEmp = condition.isNormalEmp();
        if (relationType == null) {
            throw new HrmBizException("relationTypeList 不能为空");
        }
        if (CollectionUtils.isEmpty(ids)) {
            throw new HrmBizException("ids 不能为空");
        }
        // 构建查询条件
        QueryWrapper<HrmEmpLink> queryWrapper = new QueryWrapper<>();
        queryWrapper.select(isCount ? " * " : " distinct pid,cid ").lambda()
                .eq(HrmEmpLink::getTenantKey, tenantKey);

        String queryField = relationType.getQueryField();

        queryWrapper.in(queryField, ids);

        switch (relationType) {
            case all_superior:
            case all_subordinates:
                //查询所有上级或者所有下级
                queryWrapper.lambda().in(HrmEmpLink::getRelation, HrmEmpRelationUtil.getAll_superior());
                break;
            case direct_superior:
            case direct_subordinates:
                //查询直接上级或者直接下级-主属性的
                queryWrapper.lambda().eq(HrmEmpLink::getRelation, "senior");
                break;
            case indirect_superior:
            case indirect_subordinates:
                //查询间接上级或者间接下级
                queryWrapper.lambda().eq(HrmEmpLink::getRelation, "othersenior").gt(HrmEmpLink::getDepth, 1);
                break;
            case direct_other_subordinates:
                //查询直接上级或者直接下级-兼岗属性的
                queryWrapper.lambda().in(HrmEmpLink::getRelation, HrmEmpRelationUtil.getAll_superior()).eq(HrmEmpLink::getDepth, 1);
                break;
            case other_superior:
            case other_subordinates:
                //查询上级或者下级的兼岗
                queryWrapper.lambda().eq(HrmEmpLink::getRelation, "othersenior").eq(HrmEmpLink::getDepth, 1);
                break;
            default:
                break;
        }

        if (normalEmp) {
            // 只查询正常状态的员工
            String aliasColumn = relationType.getTargetField();
            queryWrapper.lambda().apply(hrmEmpLinkSqlService.genNormalEmployeeSql(aliasColumn, tenantKey));
        }

        return queryWrapper;
    }

    /**
     * Maps each employee id to the subcompany of its main department, using only the caches: the
     * employee entry gives the department, and the department entry gives subcompanyid. Employees
     * whose department is not cached or has no subcompany are left out. Empty input, or a cache
     * miss at any stage, returns an immutable empty map. tenantKey is not used.
     */
    @Override
    public Map<Long, Long> querySubcompanyIdsByEmployeeIds(List<Long> ids, String tenantKey) {
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyMap();
        }

        List<HrmEmployeeComInfo> employeeInfos = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        if (CollectionUtils.isEmpty(employeeInfos)) {
            return Collections.emptyMap();
        }
        // Departments are collected distinct, so each is fetched from the cache once, however many
        // employees share it.
        List<Long> departmentIds = employeeInfos.stream().map(HrmEmployeeComInfo::getDepartment).distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(departmentIds)) {
            return Collections.emptyMap();
        }
        List<HrmDepartmentComInfo> departmentInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departmentIds);
        if (CollectionUtils.isEmpty(departmentInfos)) {
            return Collections.emptyMap();
        }
        // toMap throws on a duplicate key, so the cache must return each department entry once.
        Map<Long, HrmDepartmentComInfo> deptMap = departmentInfos.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));
        Map<Long, Long> empSubMap = new HashMap<>();
        employeeInfos.forEach(emp -> {
            Long departmentId = emp.getDepartment();
            HrmDepartmentComInfo departmentComInfo = deptMap.get(departmentId);
            if (departmentComInfo == null) {
                return;
            }
            Long subcompanyid = departmentComInfo.getSubcompanyid();
            if (subcompanyid == null) {
                return;
            }
            empSubMap.put(emp.getId(), subcompanyid);
        });
        return empSubMap;
    }

    /**
     * Same first pass as querySubcompanyIdsByEmployeeIds. Each subcompany id is then resolved to
     * its own cache entry, so the map value describes the subcompany, not the employee's
     * department.
     */
    @Override
    public Map<Long, HrmDepartmentComInfo> querySubcompanyInfoByEmployeeIds(List<Long> ids, String tenantKey) {
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyMap();
        }

        List<HrmEmployeeComInfo> employeeInfos = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        if (CollectionUtils.isEmpty(employeeInfos)) {
            return Collections.emptyMap();
        }
        List<Long> departmentIds = employeeInfos.stream().map(HrmEmployeeComInfo::getDepartment).distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(departmentIds)) {
            return Collections.emptyMap();
        }
        List<HrmDepartmentComInfo> departmentInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departmentIds);
        if (CollectionUtils.isEmpty(departmentInfos)) {
            return Collections.emptyMap();
        }
        Map<Long, HrmDepartmentComInfo> deptMap = departmentInfos.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));
        Map<Long, Long> empSubMap = new HashMap<>();
        employeeInfos.forEach(emp -> {
            Long departmentId = emp.getDepartment();
            HrmDepartmentComInfo departmentComInfo = deptMap.get(departmentId);
            if (departmentComInfo == null) {
                return;
            }
            Long subcompanyid = departmentComInfo.getSubcompanyid();
            if (subcompanyid == null) {
                return;
            }
            empSubMap.put(emp.getId(), subcompanyid);
        });
        // Only subcompany ids not already in deptMap are fetched, and deptMap is extended in
        // place. Example: departments 10 and 11, both under subcompany 2, give noExistSubIds [2]
        // and one extra cache read.
        List<Long> noExistSubIds = empSubMap.values().stream().filter(subId -> !deptMap.containsKey(subId)).distinct().collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(noExistSubIds)) {
            List<HrmDepartmentComInfo> subInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, noExistSubIds);
            if (CollectionUtils.isNotEmpty(subInfos)) {
                subInfos.forEach(sub -> deptMap.put(sub.getId(), sub));
            }
        }
        Map<Long, HrmDepartmentComInfo> empSubInfoMap = new HashMap<>();
        // Employees whose subcompany entry is not cached are dropped from the result.
        empSubMap.forEach((k, v) -> {
            HrmDepartmentComInfo departmentComInfo = deptMap.get(v);
            if (departmentComInfo != null) {
                empSubInfoMap.put(k, departmentComInfo);
            }
        });
        return empSubInfoMap;
    }

    /**
     * Maps employee id to subcompany id through the caches. Unlike
     * querySubcompanyIdsByEmployeeIds, an employee whose department is not cached stays in the map
     * with a null value, which HashMap allows.
     */
    @Override
    public Map<Long, Long> queryEmpSubcompany(List<Long> ids, String tenantKey) {
        List<HrmEmployeeComInfo> cacheList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        if (CollectionUtils.isEmpty(cacheList)) {
            return Collections.emptyMap();
        }
        List<Long> departIds = cacheList.stream().map(HrmEmployeeComInfo::getDepartment).distinct().collect(Collectors.toList());
        Map<Long, HrmDepartmentComInfo> deptMap = queryDepartSubcompany(departIds);
        Map<Long, Long> empSubMap = new HashMap<>();
        cacheList.forEach(emp -> {
            Long id = emp.getId();
            Long department = emp.getDepartment();
            HrmDepartmentComInfo info = deptMap.get(department);
            empSubMap.put(id, info == null ? null : info.getSubcompanyid());
        });
        return empSubMap;
    }

    /**
     * Indexes cached department entries by id. Empty input or no hits returns an immutable empty
     * map, so callers must only read from the result.
     */
    private Map<Long, HrmDepartmentComInfo> queryDepartSubcompany(List<Long> departIds) {
        if (CollectionUtils.isEmpty(departIds)) {
            return Collections.emptyMap();
        }
        List<HrmDepartmentComInfo> deptInfoList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departIds);
        if (CollectionUtils.isEmpty(deptInfoList)) {
            return Collections.emptyMap();
        }
        Map<Long, HrmDepartmentComInfo> deptMap = deptInfoList.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));
        return deptMap;
    }

    /**
     * Returns each employee's department. For a virtual organisation this is the org id from that
     * organisation's employee_virtual rows; otherwise it is the cached main department. Each
     * employee may appear only once and must have a non-null department, because toMap throws on
     * duplicate keys and on null values.
     */
    @Override
    public Map<Long, Long> queryEmpDepartment(List<Long> ids, String tenantKey, Long virtualId) {
        if (HrmCommonUtil.isVirtual(virtualId)) {
            List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition().
                    setEmployeeIdList(ids).setTenantKey(tenantKey).setVirtualIdList(Arrays.asList(virtualId)));
            return hrmEmployeeVirtuals.stream().collect(Collectors.toMap(HrmEmployeeVirtual::getEmployeeid, HrmEmployeeVirtual::getOrgid));
        }
        List<HrmEmployeeComInfo> empList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        return empList.stream().collect(Collectors.toMap(HrmEmployeeComInfo::getId, HrmEmployeeComInfo::getDepartment));
    }

    /**
     * Chooses the virtual or the main-organisation lookup, according to HrmCommonUtil.isVirtual on
     * virtualId.
     */
    @Override
    public Map<Long, Long> queryEmpSubcompany(List<Long> ids, String tenantKey, Long virtualId) {
        if (HrmCommonUtil.isVirtual(virtualId)) {
            return queryEmpSubcompanyVirtual(ids, tenantKey, virtualId);
        }
        return queryEmpSubcompany(ids, tenantKey);
    }

    /**
     * For a virtual organisation, each employee's org id is looked up in the department cache and
     * its subcompanyid is taken, or null when the org is missing. A later row for the same
     * employee overwrites an earlier one.
     */
    private Map<Long, Long> queryEmpSubcompanyVirtual(List<Long> ids, String tenantKey, Long virtualId) {
        List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition().
                setEmployeeIdList(ids).setTenantKey(tenantKey).setVirtualIdList(Arrays.asList(virtualId)));
        List<Long> orgIds = hrmEmployeeVirtuals.stream().map(HrmEmployeeVirtual::getOrgid).distinct().collect(Collectors.toList());
        Map<Long, HrmDepartmentComInfo> deptMap = queryDepartSubcompany(orgIds);
        Map<Long, Long> empMap = new HashMap<>();
        hrmEmployeeVirtuals.forEach(virtual -> {
            Long employeeid = virtual.getEmployeeid();
            Long orgid = virtual.getOrgid();
            HrmDepartmentComInfo departmentComInfo = deptMap.get(orgid);
            empMap.put(employeeid, departmentComInfo == null ? null : departmentComInfo.getSubcompanyid());
        });
        return empMap;
    }

    /**
     * HrmCompanyVirtualUtil.parseOrgId splits the ids into real subcompanies on the left and
     * virtual ones on the right. One id query runs per non-empty group, and the two id lists are
     * concatenated.
     */
    @Override
    public List<Long> findListBySubcompanyId(List<Long> subcompanyIds, String tenantKey) {
        Pair<List<Long>, List<Long>> orgPair = HrmCompanyVirtualUtil.parseOrgId(subcompanyIds);
        List<Long> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(orgPair.getLeft())) {
            list.addAll(queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey).setSubcompanyIds(orgPair.getLeft()), HrmConditionResultType.ID.name()));
        }
        if (CollectionUtils.isNotEmpty(orgPair.getRight())) {
            list.addAll(queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey).setVirtualSubcompanyIds(orgPair.getRight()), HrmConditionResultType.ID.name()));
        }
        return list;
    }

    /**
     * Real departments run two id queries, concatenated: members by main department, then members
     * through other departments only. Virtual departments run a third. Every query sets
     * filterInvIds, which adds the app-detach SQL for the context employee when one is known.
     */
    @Override
    public List<Long> getEmployeeIdsByTenantDepts(List<Long> departmentIds, String tenantKey) {
        // 区分真是部门和虚拟部门
        Pair<List<Long>, List<Long>> orgPair = HrmCompanyVirtualUtil.parseOrgId(departmentIds);
        List<Long> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(orgPair.getLeft())) {
            List<Long> ids = queryEmpsByCondidtion(new HrmOrgEmpCondition().setDepartmentIds(orgPair.getLeft()).setTenantKey(tenantKey).setFilterInvIds(true), HrmConditionResultType.ID.name());
            list.addAll(ids);
            list.addAll(queryEmpsByCondidtion(new HrmOrgEmpCondition().setDepartmentIds(orgPair.getLeft()).setTenantKey(tenantKey).setOnlyOtherDepartment(true).setFilterInvIds(true), HrmConditionResultType.ID.name()));
        }
        if (CollectionUtils.isNotEmpty(orgPair.getRight())) {
            list.addAll(queryEmpsByCondidtion(new HrmOrgEmpCondition().setVirtualDepartmentIds(orgPair.getRight()).setFilterInvIds(true).setTenantKey(tenantKey), HrmConditionResultType.ID.name()));
        }
        return list;
    }

    /**
     * Boolean.TRUE.equals gives false for a false flag and for a null one.
     */
    private boolean isNeedPair(HrmOrgEmpCondition condition) {
        return Boolean.TRUE.equals(condition.isContainOtherDepartment());
    }

    /**
     * The accounts that belong to each employee (their belongto is his id, as secondary accounts
     * do), each as the map of its employee info read with the config.
     */
    @Override
    public WeaResult<Map<Long, List<Map<String, Object>>>> batchListBelongtoEmployee(List<Long> employIds, String tenantKey, HrmEmployeeGetInfoConfig config) {
        Map<Long, List<Map<String, Object>>> result = new java.util.LinkedHashMap<>();
        if (CollectionUtils.isEmpty(employIds) || StringUtils.isBlank(tenantKey)) {
            return WeaResult.success(result);
        }
        // Every requested id gets an empty list up front. Ids with no belonging accounts still
        // appear, and the LinkedHashMap keeps the input order.
        employIds.forEach(id -> result.put(id, new ArrayList<>()));
        // Only id and belongto are selected. Full details come from getEmployeeByConfig, one cache
        // read per account.
        List<HrmEmployee> belongs = hrmCommonEmployeePlusService.list(new QueryWrapper<HrmEmployee>().lambda()
                .select(HrmEmployee::getId, HrmEmployee::getBelongto)
                .eq(HrmEmployee::getTenantKey, tenantKey)
                .in(HrmEmployee::getBelongto, employIds));
        for (HrmEmployee belong : belongs) {
            HrmEmployeeComInfo info = getEmployeeByConfig(belong.getId(), config);
            // Accounts whose info is not cached are skipped. containsKey guards against belongto
            // values outside the request.
            if (info != null && result.containsKey(belong.getBelongto())) {
                result.get(belong.getBelongto()).add(com.zalmevel.common.hrm.util.HrmDTOBeanMapTool.beanToMap(info, false, false));
            }
        }
        return WeaResult.success(result);
    }

    /**
     * Single-id form of batchListBelongtoEmployee. A null id or a blank tenant key gives an empty
     * list.
     */
    @Override
    public WeaResult<List<Map<String, Object>>> listBelongtoEmployee(Long employId, String tenantKey, HrmEmployeeGetInfoConfig configBuilder) {
        if (employId == null) {
            return WeaResult.success(new ArrayList<>());
        }
        return WeaResult.success(batchListBelongtoEmployee(Lists.newArrayList(employId), tenantKey, configBuilder).getData()
                .getOrDefault(employId, new ArrayList<>()));
    }

    /**
     * Returns the cached employee info as it is, unless the config asks for subcompany data or
     * strict org. In that case a copy is made and filled, so the shared cache object is never
     * modified. A null config returns the cached object. Example of strict org: department 20,
     * whose cache entry has subcompanyid 20, ends with department null and subcompanyId 20.
     */
    @Override
    public HrmEmployeeComInfo getEmployeeByConfig(Long id, HrmEmployeeGetInfoConfig config) {
        HrmEmployeeComInfo employeeComInfo = hrmCommonUtil.getEmployeeComInfo(id);
        if (employeeComInfo == null) {
            return null;
        }
        if(config == null) {
            return employeeComInfo;
        }
        // 无需加载分部时直接返回缓存对象,否则复制后再修改
        if (!config.isIncludeSucompany() && !config.isStrictOrg()) {
            return employeeComInfo;
        }
        HrmEmployeeComInfo cpInfo = hrmComInfoCacheHandler.copy(employeeComInfo, HrmEmployeeComInfo.class);
        loadSubcompanyForEmployee(cpInfo);
        // 严格组织模式下,部门即分部时部门置为null
        if (config.isStrictOrg() && Objects.equals(cpInfo.getDepartment(), cpInfo.getSubcompanyId())) {
            cpInfo.setDepartment(null);
        }

        return cpInfo;
    }

    /**
     * Sets subcompanyId from the department's cache entry. A null department or a cache miss
     * leaves it unchanged. It mutates its argument, so callers pass a copy, never the cached
     * instance.
     */
    private void loadSubcompanyForEmployee(HrmEmployeeComInfo employeeComInfo) {
        Long department = employeeComInfo.getDepartment();
        if (department == null) {
            return;
        }
        HrmDepartmentComInfo deptInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, department);
        if (deptInfo == null) {
            return;
        }
        Long subcompanyid = deptInfo.getSubcompanyid();
        employeeComInfo.setSubcompanyId(subcompanyid);
    }

    /**
     * getById(id) already attaches an avatar. With usernameMulti, the username is replaced by its
     * translation in the config language, or the current language when none is set, for the
     * current RPC tenant. config must not be null, since it is read directly.
     */
    @Override
    public SimpleEmployee getById(Long id, HrmEmployeeGetInfoConfig config) {
        SimpleEmployee info = getById(id);
        if (info == null) {
            return info;
        }
        HrmAvatarInfos hrmAvatarInfos = AvatarTransferUtil.transferBySimpleEmployee(info);
        info.setAvatar(hrmAvatarInfos);
        if (config.isUsernameMulti()) {
            HrmI18nUtil.batchCovertCommonNameByTableName(java.util.Arrays.asList(info),
                    Optional.ofNullable(config.getLangId()).orElse(I18nLanguageUtil.getLangId()),
                    TenantRpcContext.getCurrentTenantKey(),
                    HrmMultiLangType.EMPLOYEE_NAME,
                    SimpleEmployee::getId,
                    SimpleEmployee::getUsername,
                    SimpleEmployee::setUsername);
        }
        return info;
    }

    @Override
    public List<Long> queryEmpsByCondidtionForSqlLimit(HrmOrgEmpCondition condition) {
        // The loop runs pages 1 to 99, each holding at most the page size that pageEmpsByCondtion
        // actually applies. Ids beyond those 99 pages are not returned.
        int maxpage = 100;
        int limitSize = 50000;
        List<Long> result = new ArrayList<>();
        // Selecting only id keeps each page small. This mutates the caller's condition.
        condition.setReturnFieldList(Lists.newArrayList("id"));
        // 分页查询,不足一页时结束
        for (int i = 1; i < maxpage; i++) {
            // needCount false avoids a count query per page. pageEmpsByCondtion caps the size at
            // 1000, so the 50000 requested becomes 1000 and at most 99 × 1000 = 99,000 ids come
            // back. Without an orderList the pages are ordered by id, which keeps them from
            // overlapping.
            Page<HrmEmployee> page = pageEmpsByCondtion(condition, i, limitSize, false);
            List<HrmEmployee> records = page.getRecords();
            if (CollectionUtils.isEmpty(records)) {
                break;
            }
            result.addAll(HrmStreamsUtil.listToNonAndDictinct(records, HrmEmployee::getId));
            // A page shorter than the applied page size is the last one, which saves one empty
            // query. An exact multiple of that size still needs the empty-page check above.
            if (records.size() < page.getSize()) {
                break;
            }
        }
        return result;
    }

    /**
     * Main entry for condition queries. A blank resultType defaults to ID and returns ids; BEAN
     * returns HrmEmployee beans. With containOtherDepartment the condition is split in two by
     * HrmEmployeeUtil.pairContainOtherDepartment, and the halves are merged with distinct, which
     * keeps the first occurrence. Extra-organisation employees are then appended when requested,
     * and bean results are decrypted in place.
     */
    @Override
    public <T> List<T> queryEmpsByCondidtion(@NotNull HrmOrgEmpCondition condition, String resultType) {
        if(StringUtils.isBlank(resultType)){
            resultType = HrmConditionResultType.ID.name();
        }
        List<T> reslut = null;
        if (isNeedPair(condition)) {
            Pair<HrmOrgEmpCondition, HrmOrgEmpCondition> pair = HrmEmployeeUtil.pairContainOtherDepartment(condition);
            List<T> leftList = cellQueryEmpsByCondition(pair.getLeft(), resultType);
            List<T> rightList = cellQueryEmpsByCondition(pair.getRight(), resultType);
            reslut = distinct(leftList, rightList, resultType);
        } else {
            reslut =  cellQueryEmpsByCondition(condition, resultType);
        }
        // Extra-organisation rows are appended without checking for overlap with the main results.
        // Their ids are the record ids.
        if(condition.isContainExtrOrgEmployee()){
            List<T> extOrgEmployeeResult = queryExtraOrgEmpsByCondition(condition, resultType);
            if(CollectionUtils.isNotEmpty(extOrgEmployeeResult)){
                reslut.addAll(extOrgEmployeeResult);
            }
        }
        // Decryption runs only when the first element is an HrmEmployee, that is, for bean
        // results. Id lists are left alone.
        if (CollectionUtils.isNotEmpty(reslut) && reslut.get(0) instanceof HrmEmployee) {
            decrypt(reslut, condition.getTenantKey());
        }
        return reslut;
    }

    /**
     * Pages extra-organisation records and shows each as an HrmEmployee. The main employee's bean
     * is loaded, then its id, department, position and superior are overwritten with the record's.
     * Records whose main employee fails the status or type filters are dropped, so a page may hold
     * fewer than pageSize rows. Without an id, department or subcompany filter, an empty page is
     * returned and nothing is queried.
     */
    private HrmPage<HrmEmployee> pageExtraOrgEmpsByCondition(HrmOrgEmpCondition condition, int current, int pageSize,
                                                             boolean needCount) {
        QueryWrapper queryWrapper = wrapperExtraOrgCondtion(condition);
        if(queryWrapper == null){
            return new HrmPage<HrmEmployee>().setCurrent(current).setSize(pageSize);
        }
        HrmCommonExtraOrganizationService organizationService = I18nContextUtil.getBean(HrmCommonExtraOrganizationService.class);
        Page<HrmExtraOrganization> page = organizationService.page(new Page(current, pageSize,needCount), queryWrapper);
        // A returned page number below the requested one means the request went past the end. The
        // page is then emptied, given the requested number back, and a total of 0.
        if (page.getCurrent() < current) {
            page.setRecords(new ArrayList<>());
            page.setCurrent(current);
            page.setTotal(0L);
        }
        List<Long> employeeIds = HrmStreamsUtil.listToNonAndDictinct(page.getRecords(),  HrmExtraOrganization::getEmployeeId);
        Map<Long, HrmEmployee> mainEmpMap = new HashMap<>();
        if(CollectionUtils.isNotEmpty(employeeIds)){
            List<HrmEmployee> mainEmployees = queryEmpsByCondidtion(new HrmOrgEmpCondition()
                            .setIds(employeeIds)
                            .setTenantKey(condition.getTenantKey())
                            .setReturnFieldList(condition.getReturnFieldList())
                            .setTypeList(condition.getTypeList())
                            .setUserStatusList(condition.getUserStatusList())
                    ,
                    HrmConditionResultType.BEAN.name());
            if(mainEmployees!=null) {
                HrmStreamsUtil.fillMapByList(mainEmpMap, mainEmployees, HrmEmployee::getId, Function.identity());
            }
        }
        HrmPage<HrmEmployee> employeePage  =  HrmPageUtil.transTo(page,
                HrmStreamsUtil.listToNonAndDictinct( page.getRecords(),  hrmExtraOrganization -> {
            HrmEmployee hrmEmployee =  mainEmpMap.get(hrmExtraOrganization.getEmployeeId());
            if(hrmEmployee== null){
                return null;
            }
            hrmEmployee.setId(hrmExtraOrganization.getId());
            hrmEmployee.setDepartment(hrmExtraOrganization.getDepartmentId());
            hrmEmployee.setPosition(hrmExtraOrganization.getPositionId());
            hrmEmployee.setSuperior(hrmExtraOrganization.getSuperiorId());
            return hrmEmployee;
        }));
        return employeePage;
    }

    /**
     * Filters active records (status 1, ifBaseInfo 0) of the tenant. It returns null when none of
     * ids, departmentIds or subcompanyIds is given, so callers do not scan every record of the
     * tenant.
     */
    private QueryWrapper wrapperExtraOrgCondtion(HrmOrgEmpCondition condition) {
        String tenantKey = condition.getTenantKey();
        List<Long> ids = condition.getIds();
        List<Long> departmentIds = condition.getDepartmentIds();
        List<Long> subcompanyIds = condition.getSubcompanyIds();
        boolean hasCondition = false;
        QueryWrapper<HrmExtraOrganization> queryWrapper = new QueryWrapper<HrmExtraOrganization>();
        queryWrapper.lambda().eq(HrmExtraOrganization :: getIfBaseInfo, 0)
                .eq(HrmExtraOrganization :: getTenantKey, tenantKey)
                .eq(HrmExtraOrganization :: getStatus, 1);
        if (CollectionUtils.isNotEmpty(ids)) {
            // Only ids flagged as extra-organisation ids are kept. When none remain, the
            // placeholder -1 keeps an IN clause in place, so a list of only main ids does not
            // widen the query.
            List<Long> formatIds = HrmStreamsUtil.filterToNonAndDictinct(ids, hrmCommonUtil :: ifExtraOrgId);
            if (CollectionUtils.isEmpty(formatIds)) {
                formatIds = Arrays.asList(-1l);
            }
            hasCondition = true;
            queryWrapper.lambda().in(HrmExtraOrganization :: getId, formatIds);
        }
        if (CollectionUtils.isNotEmpty(departmentIds)) {
            hasCondition = true;
            queryWrapper.lambda().in(HrmExtraOrganization :: getDepartmentId, departmentIds);
        }
        if (CollectionUtils.isNotEmpty(subcompanyIds)) {
            hasCondition = true;
            // The subcompany filter becomes a department-id subquery built by
            // HrmDepartmentSqlBuilderUtil.
            String sqlwhere = HrmDepartmentSqlBuilderUtil.buildSql(new HrmDepartmentSqlCondition()
                    .setSubcompanyIds(subcompanyIds)
                    .setTenantKey(tenantKey));
            queryWrapper.lambda().apply(String.format("department_id in (%s)", sqlwhere));
        }
        if (!hasCondition) {
            return null;
        }
        return queryWrapper;
    }

    /**
     * List form of the extra-organisation query. ID results select and return only the record ids.
     * For other results, each record becomes a bean copied from its main employee with id,
     * department, position and superior overwritten. Unlike the paged form, a record whose main
     * employee was filtered out still yields a bean with only those four fields set.
     */
    private <T> List<T> queryExtraOrgEmpsByCondition(HrmOrgEmpCondition condition, String resultType) {
        if(StringUtils.isBlank(resultType)){
            resultType = HrmConditionResultType.ID.name();
        }
        QueryWrapper<HrmExtraOrganization> queryWrapper = wrapperExtraOrgCondtion(condition);
        if(queryWrapper == null){
            return Lists.newArrayList();
        }
        if (HrmConditionResultType.ID.name().equals(resultType)) {
            queryWrapper.lambda().select(HrmExtraOrganization::getId);
        }

        HrmCommonExtraOrganizationService organizationService = I18nContextUtil.getBean(HrmCommonExtraOrganizationService.class);
        List<HrmExtraOrganization> list = organizationService.list(queryWrapper);
        if (HrmConditionResultType.ID.name().equals(resultType)) {
            return (List) HrmStreamsUtil.listToNonAndDictinct(list, HrmExtraOrganization::getId);
        }
        List<Long> employeeIds = HrmStreamsUtil.listToNonAndDictinct( list,  HrmExtraOrganization::getEmployeeId);
        Map<Long, HrmEmployee> mainEmpMap = new HashMap<>();
        if(CollectionUtils.isNotEmpty(employeeIds)){
            List<HrmEmployee> mainEmployees = queryEmpsByCondidtion(new HrmOrgEmpCondition()
                            .setIds(employeeIds)
                            .setTenantKey(condition.getTenantKey())
                            .setReturnFieldList(condition.getReturnFieldList())
                            .setTypeList(condition.getTypeList())
                            .setUserStatusList(condition.getUserStatusList())
                    ,
                    HrmConditionResultType.BEAN.name());
            if(mainEmployees!=null) {
                HrmStreamsUtil.fillMapByList(mainEmpMap, mainEmployees, HrmEmployee::getId, Function.identity());
            }
        }
         List<HrmEmployee> result =  HrmStreamsUtil.listToNonAndDictinct( list,  hrmExtraOrganization -> {
            HrmEmployee hrmEmployee =  mainEmpMap.get(hrmExtraOrganization.getEmployeeId());
            if(hrmEmployee== null){
                hrmEmployee = new HrmEmployee();
            }
            hrmEmployee.setId(hrmExtraOrganization.getId());
            hrmEmployee.setDepartment(hrmExtraOrganization.getDepartmentId());
            hrmEmployee.setPosition(hrmExtraOrganization.getPositionId());
            hrmEmployee.setSuperior(hrmExtraOrganization.getSuperiorId());
            return hrmEmployee;
        });
        return (List<T>) result;
    }

    /**
     * Merges two result lists, keeping the first occurrence of each id, left before right. ID
     * results compare the values; bean results compare getId. Example: left [3, 5] and right [5,
     * 7] give [3, 5, 7].
     */
    private <T> List<T> distinct(List<T> leftList, List<T> rightList, String resultType) {
        if (HrmConditionResultType.ID.name().equals(resultType)) {
            List<Long> leftIds = (List<Long>) leftList;
            List<Long> rightIds = (List<Long>) rightList;
            Set<Long> repeatSet = new HashSet<>();
            List<Long> list = new ArrayList<>();
            leftIds.forEach(id -> {
                if (repeatSet.contains(id)) {
                    return;
                }
                list.add(id);
                repeatSet.add(id);
            });
            rightIds.forEach(id -> {
                if (repeatSet.contains(id)) {
                    return;
                }
                list.add(id);
                repeatSet.add(id);
            });
            return (List<T>) list;
        } else {
            List<HrmEmployee> leftIds = (List<HrmEmployee>) leftList;
            List<HrmEmployee> rightIds = (List<HrmEmployee>) rightList;
            Set<Long> repeatSet = new HashSet<>();
            List<HrmEmployee> list = new ArrayList<>();
            leftIds.forEach(hrmEmployee -> {
                if (repeatSet.contains(hrmEmployee.getId())) {
                    return;
                }
                list.add(hrmEmployee);
                repeatSet.add(hrmEmployee.getId());
            });
            rightIds.forEach(hrmEmployee -> {
                if (repeatSet.contains(hrmEmployee.getId())) {
                    return;
                }
                list.add(hrmEmployee);
                repeatSet.add(hrmEmployee.getId());
            });
            return (List<T>) list;
        }
    }
    /**
     * Lists inside employees that are not permanently deleted. An empty tenant list or a null
     * status array places no limit on that field. Statuses are matched by enum name.
     */
    @Override
    public List<HrmEmployee> getByKeyAndStatus(List<String> tenantKeys, UserStatus[] status) {
        LambdaQueryWrapper<HrmEmployee> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(HrmEmployee::isPermanentlyDelete, 0)
                .eq(HrmEmployee::getType, "inside")
        ;
        if(CollectionUtils.isNotEmpty(tenantKeys)){
            wrapper.in(HrmEmployee::getTenantKey,tenantKeys);
        }
        if(status != null){
            wrapper.in(HrmEmployee::getStatus, Arrays.stream(status).map(Enum::name).collect(Collectors.toList()));
        }
        List<HrmEmployee> list = hrmCommonEmployeePlusService.list(wrapper);
        return list;
    }
    /**
     * Runs one condition through the shared wrapper. ID results map to ids. BEAN results get
     * subcompanyId filled from the cached department, but only when the condition asks for it and
     * the tenant supports subcompanies.
     */
    private <T> List<T> cellQueryEmpsByCondition(HrmOrgEmpCondition condition, String resultType){
        QueryWrapper<HrmEmployee> queryWrapper = this.queryOrPageEmpsByCondidtionWrapper(condition, resultType);
        List<HrmEmployee> list = hrmCommonEmployeePlusService.list(queryWrapper);
        if (HrmConditionResultType.ID.name().equals(resultType)) {
            return (List) list.stream().map(HrmEmployee::getId).collect(Collectors.toList());
        }

        // fill each employee's subcompany from the cached department when requested
        if (HrmConditionResultType.BEAN.name().equals(resultType) && condition.isReturnContainSubcompany() &&
                hrmConfigSetCache.isSubcompanySupport(condition.getTenantKey())) {
            List<Long> deptIds = list.stream().map(HrmEmployee::getDepartment).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(deptIds)) {
                List<HrmDepartmentComInfo> depts = comInfoCache.getCacheList(HrmDepartmentComInfo.class, deptIds);
                if (CollectionUtils.isNotEmpty(depts)) {
                    // Each cached department must appear once for toMap. An employee whose
                    // department is not cached gets a null subcompanyId.
                    Map<Long, HrmDepartmentComInfo> dataMap = depts.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));
                    list.forEach(hrmEmployee -> {
                        Long department = hrmEmployee.getDepartment();
                        if (department != null) {
                            hrmEmployee.setSubcompanyId(Optional.ofNullable(dataMap.get(department)).map(HrmDepartmentComInfo::getSubcompanyid).orElse(null));
                        }
                    });

                }
            }
        }

        return (List<T>) list;
    }

    /**
     * Decrypts the employee fields of the list in place. Any exception is logged and swallowed, so
     * callers always get their list back and never see a failure from here.
     */
    private <T> void decrypt(List<T> employeeList, String tenantKey) {
        try {
            Map<String, EncryptFieldConfig> encryptFieldConfigMap = HrmEmployeeDecryptFieldUtil.loadEmployeeEncriptConfig(tenantKey);
            DsDecryptUtil.FormatParam formatParam = new DsDecryptUtil.FormatParam();
            // turn off decryption for fields that are not encrypted employee fields
            encryptFieldConfigMap.forEach((key, value) -> {
                if (!StringUtils.equals(value.getTableName(), "employee") || !value.getIsEncrypt()) {
                    // Each config entry that is not for the employee table, or not encrypted,
                    // switches off the FormatParam flag named "format" plus the capitalised key.
                    // For example, key mobile turns off formatMobile.
                    ReflectUtil.setFieldValue(formatParam, "format" + key.substring(0, 1).toUpperCase() + key.substring(1), false);
                }
            });
            DsDecryptUtil.formatHrmDecryptBatch(employeeList, formatParam, encryptFieldConfigMap);
        } catch (Exception e) {
            logger.error("com.zalmevel.common.hrm.service.impl.HrmCommonEmployeeServiceImpl.decrypt error", e);
        }
    }

    /**
     * Counting form, so the returned page carries a total.
     */
    @Override
    public Page<HrmEmployee> pageEmpsByCondtion(HrmOrgEmpCondition condition, int currentPage, int pageSize) {
        return pageEmpsByCondtion(condition, currentPage, pageSize, true);
    }

    /**
     * currentPage below 1 becomes 1. pageSize is capped at 1000, and values below 1 become 10: for
     * example (0, 5000) runs as page 1 with 1000 rows, and (3, 0) as page 3 with 10 rows. Records
     * of a normal page are decrypted before returning.
     */
    @Override
    public Page<HrmEmployee> pageEmpsByCondtion(HrmOrgEmpCondition condition, int currentPage, int pageSize, boolean needCount) {
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (pageSize > 1000) {
            pageSize = 1000;
        }
        if (pageSize < 1) {
            pageSize = 10;
        }
        Page<HrmEmployee> page = new Page(currentPage, pageSize, needCount);
        QueryWrapper<HrmEmployee> queryWrapper = this.queryOrPageEmpsByCondidtionWrapper(condition, HrmConditionResultType.BEAN.name());
        // Without an explicit order, ascending id gives a stable order across pages.
        if (CollectionUtils.isEmpty(condition.getOrderList())) {
            queryWrapper.orderByAsc("id");
        }
        // ignorePageCount wins over needCount and skips the count query.
        if (condition.isIgnorePageCount()) {
            page.setSearchCount(false);
        }
        hrmCommonEmployeePlusService.page(page, queryWrapper);
        // A current page below the requested one means the request went past the end. A new empty
        // page is returned instead, with the requested number and the total that was found.
        if (page.getCurrent() < currentPage) {
            Page<HrmEmployee> page11 = new Page(currentPage, pageSize);
            page11.setRecords(Collections.EMPTY_LIST);
            page11.setTotal(page.getTotal());
            return page11;
        }
        decrypt(page.getRecords(), condition.getTenantKey());
        return page;
    }

    /**
     * Public form. The count flag is false, so orderList is applied.
     */
    @Override
    public QueryWrapper<HrmEmployee> queryOrPageEmpsByCondidtionWrapper(@NotNull HrmOrgEmpCondition condition, String resultType) {
        return this.queryOrPageEmpsByCondidtionWrapper(condition, resultType, false);
    }


    /**
     * Turns every populated field of the condition into clauses on the employee table, mostly
     * joined with AND. Raw SQL subqueries cover links stored in other tables. Empty fields fall
     * back to defaults: type inside, status normal or invited, and permanently deleted rows
     * excluded unless inCludeDelete is set. Placeholders such as {0} take the tenant key as a
     * bound parameter, while id lists are joined into the SQL text.
     */
    private QueryWrapper<HrmEmployee> queryOrPageEmpsByCondidtionWrapper(@NotNull HrmOrgEmpCondition condition, String resultType, boolean isCount){
        List<Long> departmentIds = condition.getDepartmentIds();
        List<Long> filterDepartmentIds = condition.getFilterDepartmentIds();
        List<Long> subcompanyIds = condition.getSubcompanyIds();
        List<Long> filterSubcompanyIds = condition.getFilterSubcompanyIds();
        List<Long> ids = condition.getIds();
        List<List<Long>> partionIds = condition.getPartionIds();
        List<Long> locationIds = condition.getLocationIds();
        List<String> nameLikeList = condition.getNameLikeList();
        List<String> nameRightLikeList = condition.getNameRightLikeList();
        List<UserStatus> userStatusList = condition.getUserStatusList();
        List<String> emailRightLikeList = condition.getEmailRightLikeList();
        List<String> accurateEmailList = condition.getAccurateEmailList();
        List<Long> positionList = condition.getPositionList();
        boolean containSubordinates = condition.isContainSubordinates();
        List<Long> channelList = condition.getChannelList();
        List<HrmCommonRange<Date>> hireDateLists = condition.getHireDateLists();
        List<Long> virtualDepartmentIds = condition.getVirtualDepartmentIds();
        List<Long> virtualSubcompanyIds = condition.getVirtualSubcompanyIds();
        List<Long> virtualIds = condition.getVirtualIds();
        List<Long> userIds = condition.getUserIds();
        String tenantKey = condition.getTenantKey();
        List<String> wechatEmployeeList = condition.getWechatEmployeeList();
        List<String> externalIdList = condition.getExternalIdList();
        List<Long> gradeList = condition.getGradeList();
        List<String> outKeyList = condition.getOutKeyList();// 外部key
        List<String> adoutKeyList = condition.getAdoutKeyList();
        // 登录状态
        List<String> loginStatusList = condition.getLoginStatusList();
        // 在职状态
        List<String> personelStatusList = condition.getPersonelStatusList();
        // 类型
        List<String> typeList = condition.getTypeList();
        // 助理
        List<Long> assistantList = condition.getAssistantList();
        // 手机号
        List<String> mobileList = condition.getMobileList();

        List<String> jobNumList = condition.getJobNumList();
        // 职级
        List<Long> jobsetLevelList = condition.getJobsetLevelList();
        // 上级
        List<Long> superiors = condition.getSuperiors();
        // 直接上级
        List<Long> directSuperiorList = condition.getDirectSuperiorList();

        List<Long> filterVirtualDepartmentIds = condition.getFilterVirtualDepartmentIds();
        List<Long> filterVirtualSubvcompanyIds = condition.getFilterVirtualSubvcompanyIds();

        // 排除的兼任职位
        List<Long> filterExtraPositionList = condition.getFilterExtraPositionList();
        // 兼任职位
        List<Long> extraPositionList = condition.getExtraPositionList();
        // 只支持in的 key -> value
        Map<String,List> kvConditionMap = condition.getKvConditionMap();
        // 字段 - > value
        Map<SFunction<HrmEmployee,Object>,List<Object>> functionListMap = condition.getFunctionListMap();

        // group by
        List<String> groupbyList = condition.getGroupbyList();

        boolean inCludeDelete = condition.isInCludeDelete();

        Long dingId = condition.getDingId();

        // 索引
        String index = condition.getIndex();
        // 去掉虚拟组织id 1
        if (CollectionUtils.isNotEmpty(virtualIds)) {
            // If 1 was the only virtual id, the list becomes empty and the virtual filter further
            // down is skipped.
            virtualIds = virtualIds.stream().filter(vId -> !Objects.equals(1L, vId)).collect(Collectors.toList());
        }
        String sqlwhere = condition.getSqlwhere();
        // 是否按分权过滤人员
        boolean filterInvIds = condition.isFilterInvIds();
        // 是否只查询不包括所在部门,只展示兼任部门中的人员
        boolean onlyOtherDepartment = condition.isOnlyOtherDepartment();

        // 返回字段
        List<String> returnFieldList = condition.getReturnFieldList();

        Integer accounttype = condition.getAccounttype();
        Long belongto = condition.getBelongto();

        QueryWrapper<HrmEmployee> queryWrapper = new QueryWrapper<>();

        // ID results select only id. Otherwise a non-empty returnFieldList is joined into the
        // select list, and all columns are read when it is empty.
        if (HrmConditionResultType.ID.name().equals(resultType)) {
            queryWrapper.select(" id ");
        } else if (CollectionUtils.isNotEmpty(returnFieldList)) {
            queryWrapper.select(returnFieldList.stream().collect(Collectors.joining(",")));
        }

        // 排除永久删除的人员
        if (!inCludeDelete) {
            queryWrapper.lambda()
                    .eq(HrmEmployee::isPermanentlyDelete,0);
        }

        if (MapUtils.isNotEmpty(functionListMap)){
            // Each entry becomes an IN condition on the column behind its lambda getter.
            functionListMap.forEach((k,v) -> queryWrapper.lambda().in(k,v));
        }

        if (dingId != null) {
            // dingId is compared as a string against the ding id column.
            queryWrapper.lambda().eq(HrmEmployee::getDingIdStr, Util.null2String(dingId));
        }

        if (condition.isNoAccount()){
            queryWrapper.lambda().isNotNull(HrmEmployee::getUserId);
        }

        // 类型
        if (CollectionUtils.isNotEmpty(typeList)) {
            queryWrapper.lambda().in(HrmEmployee::getType, typeList);
        } else {
            // Without a type list only inside employees are returned.
            queryWrapper.lambda().eq(HrmEmployee::getType, "inside");
        }

        // 职级
        if (CollectionUtils.isNotEmpty(jobsetLevelList)) {
            queryWrapper.lambda()
                    .in(HrmEmployee::getJobsetLevel, jobsetLevelList);
        }

        // 工作地点
        if (CollectionUtils.isNotEmpty(locationIds)) {
            queryWrapper.lambda().in(HrmEmployee::getLocation, locationIds);
        }

        // A blank tenant key adds no tenant filter, so the query then spans every tenant.
        if (StringUtils.isNotBlank(tenantKey)) {
            queryWrapper.lambda().eq(HrmEmployee::getTenantKey, tenantKey);
        }

        if (CollectionUtils.isNotEmpty(ids)) {
            queryWrapper.lambda().in(HrmEmployee::getId, ids);
        }

        // The id groups are ORed inside one bracket, so the result is their union. Example: [[1,
        // 2], [3]] gives (id IN (1, 2) OR id IN (3)). The groups first pass through
        // HrmCollectionUtil.distinctList.
        List<List<Long>> newPartionIds = HrmCollectionUtil.distinctList(partionIds);
        if (CollectionUtils.isNotEmpty(newPartionIds)) {
            queryWrapper.lambda().and(t->{
                List<Long> first = newPartionIds.get(0);
                t.in(HrmEmployee::getId, first);
                newPartionIds.stream().skip(1).forEach(subpartionIds-> t.or().in(HrmEmployee::getId, subpartionIds));
            });
        }

        // 按照前缀或者姓名模糊查询
        int langId = Optional.ofNullable(condition.getLangId()).orElse(I18nLanguageUtil.getLangId());
        // langId comes from the condition or the current language. Above 0, names are matched with
        // HrmI18nUtil SQL over translated names; otherwise with username LIKE. Prefix entries are
        // ORed inside one bracket, and empty strings are skipped.
        if (CollectionUtils.isNotEmpty(nameRightLikeList)) {
            List<String> notNullNameLikeList = nameRightLikeList.stream().filter(StringUtils::isNotEmpty).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(notNullNameLikeList)) {
                queryWrapper.lambda().and(wrapper -> {
                    if (langId > 0) {
                        String nameSql = HrmI18nUtil.buildResourceNameSql(notNullNameLikeList.get(0), null, langId,tenantKey,"", true);
                        wrapper.apply(nameSql);
                        notNullNameLikeList.stream().skip(1).forEach(name->{
                            String name1 = HrmI18nUtil.buildResourceNameSql(name, null, langId,tenantKey,"",true);
                            wrapper.or().apply(name1);
                        });
                    } else {
                        wrapper.likeRight(HrmEmployee::getUsername, notNullNameLikeList.get(0));
                        notNullNameLikeList.stream().skip(1).forEach(name->{
                            wrapper.or().likeRight(HrmEmployee::getUsername, name);
                        });
                    }
                });
            }
        }
        // Matches anywhere in the name. Only the first entry passes the pinyin flag; later entries
        // use the shorter buildResourceNameSql overload.
        if (CollectionUtils.isNotEmpty(nameLikeList)) {
            boolean nameLinkSupportPinyin = condition.isNameLinkSupportPinyin();
            List<String> notNullNameLikeList = nameLikeList.stream().filter(e -> StringUtils.isNotEmpty(e)).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(notNullNameLikeList)) {
                queryWrapper.lambda()
                        .and(wrapper -> {
                            if (langId > 0) {
                                String nameSql = HrmI18nUtil.buildResourceNameSql(notNullNameLikeList.get(0), null, langId,tenantKey,"", false, nameLinkSupportPinyin);
                                wrapper.apply(nameSql);
                                notNullNameLikeList.stream().skip(1).forEach(name->{
                                    String name1 = HrmI18nUtil.buildResourceNameSql(name, null, langId,tenantKey,"");
                                    wrapper.or().apply(name1);
                                });
                            } else {
                                wrapper.like(HrmEmployee::getUsername, notNullNameLikeList.get(0));
                                notNullNameLikeList.stream().skip(1).forEach(name->{
                                    wrapper.or().like(HrmEmployee::getUsername, name);
                                });
                            }
                        });
            }
        }

        // 名称
        if (CollectionUtils.isNotEmpty(condition.getNameList())) {
            queryWrapper.lambda().in(HrmEmployee::getUsername,condition.getNameList());
        }

        // 手机号
        if (CollectionUtils.isNotEmpty(mobileList)) {
            queryWrapper.lambda().in(HrmEmployee::getMobile, mobileList);
        }

        if (CollectionUtils.isNotEmpty(gradeList)) {
            queryWrapper.lambda().in(HrmEmployee::getGrade, gradeList);
        }

        // 职务
        if (CollectionUtils.isNotEmpty(condition.getJobCallIds())) {
            queryWrapper.lambda().in(HrmEmployee::getJobCall, condition.getJobCallIds());
        }

        // 按照邮箱前缀
        if (CollectionUtils.isNotEmpty(emailRightLikeList)) {
            // Email prefixes are ORed inside one bracket.
            queryWrapper.lambda().and(t->{
                t.likeRight(HrmEmployee::getEmail, emailRightLikeList.get(0));
                emailRightLikeList.stream().skip(1).forEach(email->{
                    t.or().likeRight(HrmEmployee::getEmail, email);
                });
            });

        }

        if (CollectionUtils.isNotEmpty(jobNumList)) {
            queryWrapper.lambda().in(HrmEmployee::getJobNum, jobNumList);
        }

        if (CollectionUtils.isNotEmpty(accurateEmailList)) {
            queryWrapper.lambda().in(HrmEmployee::getEmail, accurateEmailList);
        }

        // 在职状态
        if (CollectionUtils.isNotEmpty(personelStatusList)) {
            queryWrapper.lambda().in(HrmEmployee::getPersonnelStatus, personelStatusList);
        }

        // Without a status list only normal and invited employees are returned.
        if (CollectionUtils.isNotEmpty(userStatusList)) {
            List<String> nameOfStatusList = userStatusList.stream().map(s -> s.name()).collect(Collectors.toList());
            queryWrapper.lambda().in(HrmEmployee::getStatus, nameOfStatusList);
        } else {
            queryWrapper.lambda().in(HrmEmployee::getStatus, Arrays.asList(UserStatus.normal.name(), UserStatus.invited.name()));
        }

        // 密级
        HrmCommonRange<Integer> secLevelRange = condition.getSecLevelRange();
        // A complete security-level range filters only when the tenant enables security levels.
        // Otherwise, when HrmOrgEmpConditionUtil calls for the default, sec_level must be above 0.
        // A complete range therefore always turns the default off.
        if (secLevelRange != null && secLevelRange.getFrom() != null && secLevelRange.getTo() != null) {
            if (hrmConfigSetCache.isSeclevelSupport(condition.getTenantKey())) {
                queryWrapper.lambda().ge(HrmEmployee::getSecLevel, secLevelRange.getFrom())
                        .le(HrmEmployee::getSecLevel, secLevelRange.getTo());
            }
        } else if (HrmOrgEmpConditionUtil.isNeedDefaultSecLevel(condition)){
            queryWrapper.lambda().gt(HrmEmployee::getSecLevel, 0);
        }

        HrmCommonRange<Date> createTimeRange = condition.getCreateTimeRange();
        // Ranges can be open-ended: a null bound is left out. The update-time range below works
        // the same way.
        if (createTimeRange != null) {
            Date from = createTimeRange.getFrom();
            Date to = createTimeRange.getTo();
            if (from != null) {
                queryWrapper.lambda().ge(HrmEmployee::getCreateTime, from);
            }
            if (to != null) {
                queryWrapper.lambda().le(HrmEmployee::getCreateTime, to);
            }
        }

        HrmCommonRange<Date> updateTimeRange = condition.getUpdateTimeRange();
        if (updateTimeRange != null) {
            Date from = updateTimeRange.getFrom();
            Date to = updateTimeRange.getTo();
            if (from != null) {
                queryWrapper.lambda().ge(HrmEmployee::getUpdateTime, from);
            }
            if (to != null) {
                queryWrapper.lambda().le(HrmEmployee::getUpdateTime, to);
            }
        }

        // 职位
        if (CollectionUtils.isNotEmpty(positionList)) {
            queryWrapper.lambda().in(HrmEmployee::getPosition, positionList);
        }

        if (CollectionUtils.isNotEmpty(condition.getFilterPositionList())) {
            queryWrapper.lambda().notIn(HrmEmployee::getPosition, condition.getFilterPositionList());
        }

        // 兼任职位
        if (CollectionUtils.isNotEmpty(extraPositionList)) {
            // Concurrent positions are read from EMP_POSN_LINK in the public schema. The ids are
            // joined into the SQL text.
            String idJoin = extraPositionList.stream()
                    .map(String::valueOf)
                    .collect(Collectors.joining(","));
            queryWrapper.lambda().apply(String.format("id in (select EMPID from %s where PCID in (%s))",
                    HrmMultiDataBaseUtil.getPublicSchemaHolder() + "." + "EMP_POSN_LINK",
                    idJoin));
        }

        // 排除的兼任职位
        if (CollectionUtils.isNotEmpty(filterExtraPositionList)) {
            String idJoin = filterExtraPositionList.stream()
                    .map(String::valueOf)
                    .collect(Collectors.joining(","));
            queryWrapper.lambda().apply(String.format("id not in (select EMPID from %s where PCID in (%s))",
                    HrmMultiDataBaseUtil.getPublicSchemaHolder() + "." + "EMP_POSN_LINK",
                    idJoin));
        }

        // 组织
        // 指定组织获取
        List<Long> queryByOrgId = new ArrayList<>();
        // The target org ids combine departmentIds and subcompanyIds. When subordinates are not
        // included, the subcompanies' child departments are added explicitly; otherwise the plain
        // department filter would match only employees placed directly on the subcompany id.
        if (CollectionUtils.isNotEmpty(departmentIds)) {
            queryByOrgId.addAll(departmentIds);
        }
        if (CollectionUtils.isNotEmpty(subcompanyIds)) {
            // 是否包含下级
            if (!containSubordinates){
                List<HrmDepartment> childs = hrmCommonDepartmentPlusService.findDepartmentChildsBySubcmpanyId(subcompanyIds, condition.getTenantKey());
                queryByOrgId.addAll(childs.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
            }
            queryByOrgId.addAll(subcompanyIds);
        }

        // 保证部门下的人员集合不为空,empty 则跳过查询
        if (CollectionUtils.isNotEmpty(queryByOrgId)) {
            // onlyOtherDepartment matches only through emp_dep_link. containOtherDepartment ORs
            // the main department with emp_dep_link. containSubordinates uses
            // HrmDepartmentSqlBuilderUtil to reach descendant departments. The last branch matches
            // only the main department.
            if (onlyOtherDepartment) {
                queryWrapper.lambda().apply(" id in (select empid from {$publicdb}.emp_dep_link where "+ HrmComPlusUtil.buildIdSqlForLimit1000(queryByOrgId,"DOID") +" ) ");
            } else if (condition.isContainOtherDepartment()) {
                queryWrapper.lambda().and( t -> {
                    HrmComPlusUtil.buildIdQueryWrapperForLimit1000(t, queryByOrgId,HrmEmployee::getDepartment).or()
                            .apply(" id in (select empid from {$publicdb}.emp_dep_link where "+ HrmComPlusUtil.buildIdSqlForLimit1000(queryByOrgId, "DOID") +" ) ");
                });
            } else if (containSubordinates) {
                String queryOrgSql = HrmDepartmentSqlBuilderUtil.containSubordinatesSql(queryByOrgId, tenantKey, "department", null);
                if (StringUtils.isNotBlank(queryOrgSql)) {
                    queryWrapper.apply(queryOrgSql);
                }
            } else {
                HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), queryByOrgId,HrmEmployee::getDepartment);
            }
        }
        // Exclusions mirror the inclusions: filterSubcompanyIds plus, without subordinates, their
        // child departments, and filterDepartmentIds.
        List<Long> queryByFilterFOrgId = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(filterSubcompanyIds)) {
            // 是否包含下级
            if (!containSubordinates){
                List<HrmDepartment> childs = hrmCommonDepartmentPlusService.findDepartmentChildsBySubcmpanyId(filterSubcompanyIds, condition.getTenantKey());
                queryByFilterFOrgId.addAll(childs.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
            }
            queryByFilterFOrgId.addAll(filterSubcompanyIds);
        }
        if (CollectionUtils.isNotEmpty(filterDepartmentIds)) {
            queryByFilterFOrgId.addAll(filterDepartmentIds);
        }
        if (CollectionUtils.isNotEmpty(queryByFilterFOrgId)) {
            String orgIds = queryByFilterFOrgId.stream().map(String::valueOf).collect(Collectors.joining(","));
            // With onlyOtherDepartment, an employee qualifies if any of its concurrent-department
            // rows lies outside the excluded ids.
            if (onlyOtherDepartment) {
                queryWrapper.lambda().apply(" id in (select empid from {$publicdb}.emp_dep_link where DOID not in (" + queryByFilterFOrgId.stream().map(String::valueOf).collect(Collectors.joining(",")) + ") ) ");
            } else if (condition.isContainOtherDepartment()) {
                queryWrapper.lambda().and( t -> {
                    t.in(HrmEmployee::getDepartment, queryByFilterFOrgId).or().apply(" id in (select empid from {$publicdb}.emp_dep_link where DOID not in (" + orgIds + ") ) ");
                });
            } else if (containSubordinates) {
                queryWrapper.lambda().and(t->{
                    String deptConditon = String.format(" DEPARTMENT in (select cid from %s t where TENANT_KEY = {0} and pid not in (%s) ) ",
                        "{$publicdb}" + "." + "depart_link",
                        orgIds);
                    t.in(HrmEmployee::getDepartment, queryByFilterFOrgId)
                            .or()
                            .apply(deptConditon, tenantKey);
                });
            } else {
                // In the plain mode, employees whose main department is excluded are removed with
                // NOT IN.
                queryWrapper.lambda().notIn(HrmEmployee::getDepartment, queryByFilterFOrgId);
            }
        }

        // 渠道
        if (CollectionUtils.isNotEmpty(channelList)) {
            // Channel membership comes from channel_user_link. The channel ids are joined into the
            // SQL text.
            queryWrapper.lambda().apply(String.format(" id in (select EMPLOYEE from %s x where CHANNEL in ( %s )) ",
                    "{$publicdb}.channel_user_link",
                    channelList.stream().map(String::valueOf).collect(Collectors.joining(","))));
        }

        // 入职时间
        if (CollectionUtils.isNotEmpty(hireDateLists)) {
            // Bounds within one hire-date range are ANDed, and the ranges are ORed. Example:
            // ranges [A, none] and [none, B] give hiredate >= A OR hiredate <= B.
            queryWrapper.lambda().and(t->{
                for (int index1 = 0; index1 < hireDateLists.size(); index1 ++) {
                    HrmCommonRange<Date> dataHrmCommonRange = hireDateLists.get(index1);
                    Date from = dataHrmCommonRange.getFrom();
                    Date to = dataHrmCommonRange.getTo();
                    if (index1 > 0) t.or();
                    if (from != null) {
                        t.ge(HrmEmployee::getHiredate,from);
                    }
                    if (to != null) {
                        t.le(HrmEmployee::getHiredate,to);
                    }
                }
            });
        }

        if (CollectionUtils.isNotEmpty(outKeyList)) {
            queryWrapper.lambda().in(HrmEmployee::getOutkey,outKeyList);
        }

        if (CollectionUtils.isNotEmpty(adoutKeyList)) {
            queryWrapper.lambda().in(HrmEmployee::getAdoutkey,adoutKeyList);
        }
        if (CollectionUtils.isNotEmpty(loginStatusList)) {
            queryWrapper.lambda().in(HrmEmployee::getLoginStatus,loginStatusList);
        }

        if (CollectionUtils.isNotEmpty(wechatEmployeeList)) {
            queryWrapper.lambda().in(HrmEmployee::getWechatEmployee,wechatEmployeeList);
        }

        // Only employee_virtual rows with delete_type 0 count. With containSubordinates, members
        // of descendant virtual departments, found through depart_link with the tenant bound to
        // {0}, are included as well as the listed ones.
        if (CollectionUtils.isNotEmpty(virtualDepartmentIds)) {
            String orgIdJoin = virtualDepartmentIds.stream().map(String::valueOf).collect(Collectors.joining(","));
            if (containSubordinates) {
                String joinCondition = String.format("select cid from %s t where TENANT_KEY = {0} and pid in (%s) ",
                        "{$publicdb}.depart_link",
                        orgIdJoin);
                queryWrapper.lambda().apply( " id in (select employeeid  from " + HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual")
                        + " where delete_type=0 and ( orgid in ("+joinCondition+") or orgid in ("+ orgIdJoin +"))) ", tenantKey);
            } else {
                queryWrapper.lambda().apply(" id in (select employeeid  from " + HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual")
                        + " where delete_type=0 and orgid in (" + orgIdJoin + " )) ");
            }
        }
        if (CollectionUtils.isNotEmpty(filterVirtualDepartmentIds)) {
            String joinCondition = filterVirtualDepartmentIds.stream().map(String::valueOf).collect(Collectors.joining(","));
            queryWrapper.lambda().apply(" id not in (select employeeid  from " + HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual")
                    + " where delete_type=0 and orgid in (" + joinCondition + ")) ");
        }
        // Virtual subcompany inclusion and exclusion both use HrmVirtualEmpSqlBuilderUtil and
        // honour containSubordinates.
        if (CollectionUtils.isNotEmpty(virtualSubcompanyIds)) {
            queryWrapper.lambda()
                    .apply(" id in (" + HrmVirtualEmpSqlBuilderUtil.builderSql(new HrmVirtualEmpSqlCondition().setTenantKey(tenantKey)
                            .setSubcompanyIds(virtualSubcompanyIds).setContainSubordinates(containSubordinates)) +")");
        }
        if (CollectionUtils.isNotEmpty(filterVirtualSubvcompanyIds)) {
            queryWrapper.lambda()
                    .apply(" id not in (" + HrmVirtualEmpSqlBuilderUtil.builderSql(new HrmVirtualEmpSqlCondition().setTenantKey(tenantKey)
                            .setSubcompanyIds(filterVirtualSubvcompanyIds).setContainSubordinates(containSubordinates)) +")");
        }
        // Limits the result to employees of the remaining virtual organisations. nullVirtualOrg is
        // passed on to the SQL builder.
        if (CollectionUtils.isNotEmpty(virtualIds)) {
            String virtualSqlwhere = HrmEmployeeVirtualSqlBuilderUtil.sqlwhere(
                    new HrmEmployeeVirtualSqlCondition().setVirtualIds(virtualIds)
                            .setTenantKey(tenantKey)
                            .setNullOrgId(condition.isNullVirtualOrg())
                    , "employeeid");
            queryWrapper.lambda().apply(String.format("id in (%s)", virtualSqlwhere));
        }

        // Keeps employees who appear as pid of some senior or othersenior link, that is, those who
        // have someone below them.
        if (condition.isHasUnderlings()) {
            queryWrapper.apply("id in (select pid from " + HrmMultiDataBaseUtil.formPublicSchemaTable("emp_link") + " where tenant_key = {0} and relation in ('senior','othersenior'))", condition.getTenantKey());
        }
        // The app-detach SQL is added only when the RPC context carries an employee id. The
        // condition's tenant key is passed as it is.
        if (filterInvIds) {
            Long employeeId = TenantRpcContext.getEmployeeIdLong();
            String currentTenantKey = Optional.ofNullable(condition.getTenantKey()).orElse(HrmContextUtil.getCurrentTenantKey());

            if (employeeId != null) {
                String detachSql = appDetachManager.genEmployeeSql(new AuthAppDetachGenSqlCondition().
                                setEmployeeId(HrmContextUtil.getCurrentEmployeeId())
                                .setAlias("employee")
                                .setFieldName("id")
                                .setTenantKey(tenantKey)
                                .setViewFriend(true)
                                .setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()));
                if (StringUtils.isNotBlank(detachSql)) {
                    queryWrapper.lambda().apply(detachSql);
                }
            }
        }

        if (CollectionUtils.isNotEmpty(externalIdList)) {
            queryWrapper.lambda().in(HrmEmployee::getExternalId, externalIdList);
        }

        // Keys are raw column names, each used in an IN condition.
        if (kvConditionMap != null && kvConditionMap.size() > 0) {
            kvConditionMap.forEach((k,v) -> queryWrapper.in(k,v));
        }
        // Last-login filtering applies only when no filterDateType is set, and each bound is added
        // only if present.
        if ((null != condition.getBeginDateTime()
                || null != condition.getEndDateTime())
                && StringUtils.isEmpty(condition.getFilterDateType())) {
            queryWrapper.lambda().ge(null != condition.getBeginDateTime(), HrmEmployee::getLastLoginTime, condition.getBeginDateTime())
                    .le(null != condition.getEndDateTime(), HrmEmployee::getLastLoginTime, condition.getEndDateTime());
        }

        // The lowercased index is matched as a prefix of the lowercased username, pinyin or
        // logogram, ORed in one bracket.
        if (StringUtils.isNotBlank(index)) {
            String lowerIndex = index.toLowerCase();
            String lowerUsername = "lower(username)";
            String lowerPinyin = "lower(pinyin)";
            String lowerlogogram = "lower(logogram)";
            queryWrapper.and(t -> {
                t.likeRight(lowerUsername, lowerIndex).or().likeRight(lowerPinyin, lowerIndex).or().likeRight(lowerlogogram, lowerIndex);
            });
        }

        if (CollectionUtils.isNotEmpty(userIds)) {
            queryWrapper.lambda().in(HrmEmployee::getUserId, userIds);
        }

        // Keeps employees with a non-deleted emp_attr_link row whose ATTR_ID is one of the given
        // assistants.
        if (CollectionUtils.isNotEmpty(assistantList)) {
            queryWrapper.lambda().apply(String.format(" id in (select EMP_ID  from %s t where ATTR_ID in (%s) and TENANT_KEY = {0} and IS_DELETE ='0' )",
                    HrmMultiDataBaseUtil.formPublicSchemaTable("emp_attr_link"),
                    assistantList.stream().map(String::valueOf).collect(Collectors.joining(","))), tenantKey);
        }

        if (CollectionUtils.isNotEmpty(directSuperiorList)) {
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(),directSuperiorList,HrmEmployee::getSuperior);
        }

        // Keeps the immediate (depth 1) subordinates of the given ids in emp_link, through senior
        // or othersenior relations.
        if (CollectionUtils.isNotEmpty(superiors)) {
            queryWrapper.apply(String.format(" id in (select distinct cid from %s t where pid in (%s) and tenant_key = {0}" +
                            " and relation in ('senior','othersenior') and depth = '1' )",
                    HrmMultiDataBaseUtil.formPublicSchemaTable("emp_link"),
                    superiors.stream().map(String::valueOf).collect(Collectors.joining(","))), tenantKey);
        }

        // Job-set ids are mapped to non-deleted positions of the tenant, and employees in those
        // positions are kept.
        if (CollectionUtils.isNotEmpty(condition.getJobSetIds())){
            queryWrapper.apply(String.format(" position in (select id  from %s where jobsetid in (%s) and TENANT_KEY = {0} and IS_DELETE ='0' )",
                    HrmMultiDataBaseUtil.formPublicSchemaTable("position"),
                    condition.getJobSetIds().stream().map(String::valueOf).collect(Collectors.joining(","))), tenantKey);
        }

        // A free SQL fragment from the condition is appended as it is.
        if (StringUtils.isNotBlank(sqlwhere)) {
            queryWrapper.apply(sqlwhere);
        }

        if (CollectionUtils.isNotEmpty(groupbyList)) {
            queryWrapper.groupBy(groupbyList.stream().collect(Collectors.joining(",")));
        }
        if (!isCount) {
            // 排序
            List<HrmCommonOrder> orderList = condition.getOrderList();
            // Ordering is skipped for counts. A null descType sorts ascending.
            if (CollectionUtils.isNotEmpty(orderList)) {
                orderList.forEach(hrmCommonOrder -> {
                    HrmCommonOrderDescType descType = hrmCommonOrder.getDescType();
                    String name = hrmCommonOrder.getName();
                    String covertName = name;
                    // Null display orders are treated as 999999, so employees without one sort
                    // last in ascending order.
                    if ("dsporder".equalsIgnoreCase(name)) {
                        covertName = "case when dsporder is null then 999999 else dsporder end";
                    }
                    if (descType != null && !HrmCommonOrderDescType.asc.equals(descType)) {
                        queryWrapper.orderByDesc(covertName);
                    } else {
                        queryWrapper.orderByAsc(covertName);
                    }
                });
            }
        }
        if (accounttype != null) {
            queryWrapper.lambda().eq(HrmEmployee::getAccounttype,accounttype);
        }

        if (belongto != null) {
            queryWrapper.lambda().eq(HrmEmployee::getBelongto,belongto);
        }
        return queryWrapper;
    }

    /**
     * 获取员工信息有分部需要dao层增加含有分部字段信息转换
     *
     * @param id
     * @return
     */
    @Override
    public HrmEmployee getByCondition(Long id, boolean containSubcompany, String tenantKey) {
        HrmEmployeeComInfo info = comInfoCache.getCacheById(HrmEmployeeComInfo.class, id);
        HrmEmployee hrmEmployee = hrmEmployeeTransProcessor.transToHrmEmployee(info);
        // The subcompany is looked up only when requested and the tenant supports subcompanies.
        // findSuperByDeparntId must then return an entry, because its id is read without a check.
        if (containSubcompany && hrmConfigSetCache.isSubcompanySupport(tenantKey)) {
            HrmDepartmentComInfo subcompanyInfo = hrmCommonDepartmentPlusService
                    .findSuperByDeparntId(hrmEmployee.getDepartment(), tenantKey);
            hrmEmployee.setSubcompanyId(subcompanyInfo.getId());
        }

        return hrmEmployee;
    }
    /**
     * 是否是主管
     *
     * @param tenantKey
     * @param id
     * @return
     */
    @Override
    public Boolean isManager(String tenantKey, Long id) {
        id = hrmCommonUtil.convertEmployeeId(id);
        // A null or zero count from the DAO means the employee is not a manager.
        Long count = hrmCommonEmployeeDao.isManager(tenantKey, id);
        return count != null && count > 0;
    }

    /**
     * 获取主管
     *
     * @param tenantKey
     * @param id
     * @return
     */
    @Override
    public Long getManager(String tenantKey, Long id) {
        // Unlike its neighbours, this passes the id to the DAO without convertEmployeeId.
        return hrmCommonEmployeeDao.getManager(tenantKey, id);
    }

    /**
     * 获取直接下属
     *
     * @param tenantKey
     * @param id        员工ID
     * @return
     */
    @Override
    public List<Long> getUnderling(String tenantKey, Long id) {
        id = hrmCommonUtil.convertEmployeeId(id);
        return hrmCommonEmployeeDao.getUnderling(tenantKey, id);
    }

    /**
     * 获取所有上级
     *
     * @param tenantKey
     * @param id
     * @return
     */
    @Override
    public List<Long> getAllManager(String tenantKey, Long id) {
        id = hrmCommonUtil.convertEmployeeId(id);
        List<Long> allManager = new ArrayList<>();
        // A null tenant key or id returns an empty list without calling the DAO.
        if (tenantKey == null || id == null) {
            return allManager;
        }
        allManager = hrmCommonEmployeeDao.getAllManager(tenantKey, id);
        return allManager;
    }

    @Override
    public List<SimpleEmployee> batchQueryAllSuperiors(String tenantKey,
                                                       List<Long> employeeIds) {
        // Invalid input is logged as a warning and returns an immutable empty list.
        if (StringUtils.isEmpty(tenantKey) || CollectionUtils.isEmpty(employeeIds)) {
            logger.warn("批量获取所有上级参数错误");
            return Collections.emptyList();
        }
        employeeIds = hrmCommonUtil.convertEmployeeIdList(employeeIds);
        return hrmCommonEmployeeDao.batchGetAllSuperiors(tenantKey, employeeIds);
    }

    @Override
    public List<HrmEmployeeComInfo> batchQueryAllSuperiorsOptimize(String tenantKey, List<Long> employeeIds) {
        if (StringUtils.isEmpty(tenantKey) || CollectionUtils.isEmpty(employeeIds)) {
            logger.warn("批量获取所有上级参数错误");
            return Collections.emptyList();
        }
        employeeIds = hrmCommonUtil.convertEmployeeIdList(employeeIds);
        if(CollectionUtils.isEmpty(employeeIds)){
            return Collections.emptyList();
        }
        // Only superior ids come from the DAO. The employees are then read from the cache and
        // filtered, so only available, non-deleted inside employees are kept; a null
        // permanently_delete counts as deleted.
        List<Long> pIds = hrmCommonEmployeeDao.batchGetAllSuperiorsID(tenantKey, employeeIds);
        List<HrmEmployeeComInfo> cacheList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, Arrays.asList(pIds.toArray()));
        return cacheList.stream().filter(t -> {
            // 离职离线不展示
            if ("unavailable".equalsIgnoreCase(t.getStatus())) {
                return false;
            }
            // 已删除都不展示
            if (t.getPermanently_delete() == null || t.getPermanently_delete() != 0) {
                return false;
            }
            if (!"inside".equalsIgnoreCase(t.getType())) {
                return false;
            }
            return true;
        }).collect(Collectors.toList());
    }

    @Override
    public List<Map<String, Object>> getEmployeeDimissionDate(String tenantKey,
                                                              List<Long> employeeIds) {
        return hrmCommonEmployeeDao.getEmployeeDimissionDate(tenantKey, employeeIds);
    }

    /**
     * Stores on the map, under hrmField's relation id, the value of every field in fields whose
     * name equals fieldName ignoring case. fields must belong to simpleEmployee's class. A
     * reflection failure is logged, and that entry is left out.
     */
    public void hasField(Map<Long, Object> map, SimpleEmployee simpleEmployee, HrmField hrmField, Field[] fields, String fieldName) {
        for (Field f : fields) {
            if (fieldName.equalsIgnoreCase(f.getName())) {
                f.setAccessible(true);
                Object value = null;
                try {
                    value = f.get(simpleEmployee);
                    map.put(hrmField.getRelationId(), value);

                } catch (Exception e) {
                    logger.error("-------------------获取对象值异常----------------------");
                }
            }
        }
    }

    /**
     * 获取所有下属
     *
     * @param tenantKey
     * @param id
     * @return
     */
    @Override
    public List<Long> getAllUnderling(String tenantKey, Long id) {
        id = hrmCommonUtil.convertEmployeeId(id);
        List<Long> allUnderling = new ArrayList<>();
        if (tenantKey == null || id == null) {
            return allUnderling;
        }
        allUnderling = hrmCommonEmployeeDao.getAllUnderling(tenantKey, id);
        return allUnderling;
    }

    @Override
    public Long getDepartment(String tenantKey, Long id) {
        id = hrmCommonUtil.convertEmployeeId(id);
        return hrmCommonEmployeeDao.getDepartment(tenantKey, id);
    }

    @Override
    public List<Long> getConcurrentDepartment(String tenantKey, Long id) {
        id = hrmCommonUtil.convertEmployeeId(id);
        return hrmCommonEmployeeDao.getConcurrentDepartment(tenantKey, id);
    }

    @Override
    public Long getPosition(String tenantKey, Long id) {
        id = hrmCommonUtil.convertEmployeeId(id);
        // Served from the employee cache rather than the DAO. tenantKey is not used.
        HrmEmployeeComInfo employeeComInfo = hrmCommonUtil.getEmployeeComInfo(id);
        if (employeeComInfo != null) {
            return employeeComInfo.getPosition();
        }
        return null;
    }

    @Override
    public List<Long> getConcurrentPosition(String tenantKey, Long id) {
        id = hrmCommonUtil.convertEmployeeId(id);
        return hrmCommonEmployeeDao.getConcurrentPosition(tenantKey, id);
    }

    @Override
    public Long getCPManager(String tenantKey, Long id, Long positionId) {
        id = hrmCommonUtil.convertEmployeeId(id);
        return hrmCommonEmployeeDao.getCPManager(tenantKey, id, positionId);
    }

    @Override
    public List<Long> getEmpByDeptId(String tenantKey, Long departmentId) {
        return hrmCommonEmployeeDao.getEmpByDeptId(tenantKey, departmentId);
    }

    @Override
    public List<Long> getEmpByPosnId(String tenantKey, Long positionId) {
        return hrmCommonEmployeeDao.getEmpByPosnId(tenantKey, positionId);
    }

    @Override
    public List<Long> getEmpByGradeId(String tenantKey, Long gradeId) {
        return hrmCommonEmployeeDao.getEmpByGradeId(tenantKey, gradeId);
    }

    @Override
    public List<Long> getEmpByChannelId(String tenantKey, Long channelId) {
        return hrmCommonEmployeeDao.getEmpByChannelId(tenantKey, channelId);
    }

    @Override
    public List<Long> getAllEmployee(String tenantKey) {
        // Relies on the condition defaults: inside type, normal or invited status, not permanently
        // deleted, and the default security-level rule.
        return queryEmpsByCondidtion(new HrmOrgEmpCondition()
                .setTenantKey(tenantKey), HrmConditionResultType.ID.name());
    }

    /**
     * 返回企业总员工数
     *
     * @param tenantKey
     * @return
     */
    @Override
    public Integer getAllEmployeeCount(String tenantKey) {
        logger.info("getAllEmployeeCount tenantKey:{}", tenantKey);
        Integer allEmployeeCount = null;
        // With a tenant key the count comes straight from the DAO for that tenant. Without one,
        // the cross-tenant count comes from the LN cache, which is refreshed once a day.
        if (StringUtils.isNotBlank(tenantKey)) {
            allEmployeeCount = hrmCommonEmployeeDao.getAllHasUserIdEmployeeCount(tenantKey);
        } else {
            allEmployeeCount = getAllEmployeeCount4Ln();
        }
        logger.info("getAllEmployeeCount allEmployeeCount:{}", allEmployeeCount);
        return allEmployeeCount;
    }

    /**
     * Time of the last recount in epoch milliseconds. It is static, so every instance shares it,
     * and the initial 0 forces a recount on first use.
     */
    private static long lastUpdateTime = 0;

    /**
     * 每天刷新一次所有使用LN用户数
     *
     * @return
     */
    private Integer getAllEmployeeCount4Ln() {
        Integer allEmployeeCount = lnCache.registerPcUserCount(null);
        // registerPcUserCount is called with null to read the cached value. A recount happens when
        // nothing is cached or when more than 24 × 3600 × 1000 = 86,400,000 ms have passed. The
        // old entry is removed before the new count is stored.
        if (allEmployeeCount == null || (new Date().getTime() - lastUpdateTime) > (24 * 3600 * 1000)) {
            allEmployeeCount = hrmCommonEmployeeDao.getAllHasUserIdEmployeeCount(null);
            logger.info("重新计算已使用用户数：{}", allEmployeeCount);
            lnCache.removeRegisterPcUserCount();
            lnCache.registerPcUserCount(allEmployeeCount);
            lastUpdateTime = new Date().getTime();
        }
        logger.info("getAllEmployeeCount4Ln allEmployeeCount:{}", allEmployeeCount);
        return allEmployeeCount;
    }

    @Override
    public List<Long> getEmpByRoleId(String tenantKey, Long roleId) {
        return hrmCommonEmployeeDao.getEmpByRoleId(tenantKey, roleId);
    }

    /**
     * 通过员工参数查询员工
     *
     * @param tenantKey
     * @param employee
     * @return
     */
    @Override
    public Long getEmpByEmpParam(String tenantKey, SimpleEmployee employee) {
        return hrmCommonEmployeeDao.getEmpByEmpParam(tenantKey, employee);
    }

    @Override
    public List<SimpleEmployee> getEmployeeByIdsFilterMeta(List<Long> ids, String tenantKey, HrmEmployeIdFilterMeta filterMeta) {
        // A null filterMeta defaults to corvertExtraOrg true, which passes the ids through
        // convertEmployeeIdList first.
        if (filterMeta == null) {
            filterMeta = new HrmEmployeIdFilterMeta().setCorvertExtraOrg(true);
        }
        List<SimpleEmployee> employees = new ArrayList<>();
        if (filterMeta.isCorvertExtraOrg()) {//转换
            ids = hrmCommonUtil.convertEmployeeIdList(ids);
        }
        if (!CollectionUtils.isEmpty(ids)) {
            employees = queryByIdsIncludeEntendal(ids,tenantKey, filterMeta);
        }
        return employees;
    }

    @Override
    public Map<Long, SimpleEmployee> getEmployeeMapByIds(List<Long> ids, String tenantKey, boolean convertEmployee) {
        // Returns a map keyed by every input id. An extra-organisation id resolves through the
        // cache to its main employee and shares that employee's object; other ids map to
        // themselves. Example: ids [7, 900], where 900 is a record of employee 7, give both keys
        // employee 7. Ids with no cached employee map to null. convertEmployee is not read.
        Map<Long, SimpleEmployee> map = new HashMap<>();
        if (CollectionUtils.isEmpty(ids)) {
            return map;
        }
        // Starts as an identity map. Extra-organisation ids are overwritten with their employee id
        // below.
        Map<Long, Long> idConvertMap = HrmStreamsUtil.listToMap(ids, Function.identity(), Function.identity());
        List<Long> extraIds = new ArrayList<>();
        List<Long> convertIds = new ArrayList<>();
        ids.forEach(id -> {
            if (hrmCommonUtil.ifExtraOrgId(id)) {
                extraIds.add(id);
            } else {
                convertIds.add(id);
            }
        });

        if (CollectionUtils.isNotEmpty(extraIds)) {
            List<HrmExtraOrgComInfo> extraInfoList = hrmComInfoCacheHandler.getCacheList(HrmExtraOrgComInfo.class, extraIds);
            extraInfoList.forEach(extra -> {
                Long employeeId = extra.getEmployee_id();
                idConvertMap.put(extra.getId(), employeeId);
                convertIds.add(employeeId);
            });
        }

        Map<Long, SimpleEmployee> idInfoMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(convertIds)) {
            idInfoMap.putAll(HrmStreamsUtil
                    .listToMap(queryByIdsIncludeEntendal(convertIds,tenantKey), IdEntity::getId, Function.identity()));
        }
        // The result keeps one entry per input id, whether or not an employee was found.
        return HrmStreamsUtil.listToMap(ids, Function.identity(), id -> {
            Long employeeId = idConvertMap.get(id);
            if (employeeId == null) {
                return null;
            }
            return idInfoMap.get(employeeId);
        });
    }

    @Override
    public List<SimpleEmployee> getEmployeeByIds(List<Long> ids, String tenantKey, boolean convertEmployee) {
        List<SimpleEmployee> employees = new ArrayList<>();
        // convertEmployee passes the ids through convertEmployeeIdList. The cache lookup then
        // keeps only non-deleted employees of the tenant.
        if (convertEmployee) {
            ids = hrmCommonUtil.convertEmployeeIdList(ids);
        }

        if (!CollectionUtils.isEmpty(ids)) {
            employees = queryByIdsIncludeEntendal(ids, tenantKey);
        }
        return employees;
    }

    @Override
    public List<SimpleEmployee> getEmployeeByIds(List<Long> ids, String tenantKey) {
        return getEmployeeByIds(ids, tenantKey, true);
    }

    /**
     * 根据userids获取员工
     *
     * @param userIds
     * @param tenantKey
     * @return
     */
    @Override
    public List<SimpleEmployee> getEmployeeByUserIds(List<Long> userIds, String tenantKey) {
        if (!CollectionUtils.isEmpty(userIds)) {
            return hrmCommonEmployeeDao.getByUserIds(userIds, tenantKey);
        }
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> getEmployeeByKeyWords(String keywords, int searchCount, String tenantKey) {
        // A whitespace-only keyword becomes null before the DAO call. A blank tenant key returns
        // an empty list.
        if (keywords != null && keywords.trim().length() == 0) {
            keywords = null;
        }
        if(StringUtils.isNotBlank(tenantKey)){
            List<SimpleEmployee> simpleEmployees = hrmCommonEmployeeDao.findByKeywords(keywords, tenantKey, searchCount);
            return simpleEmployees;
        }
        return new ArrayList<>();
    }

    @Override
    public List<Long> getNormalDirSuperiors(String tenantKey, Long id) {
        id = hrmCommonUtil.convertEmployeeId(id);
        return hrmCommonEmployeeDao.getNormalDirSuperiors(tenantKey, id);
    }

    @Override
    public List<SimpleEmployee> queryMyIndirectSubordinates(Long empId,
                                                            com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> empPage) {
        empId = hrmCommonUtil.convertEmployeeId(empId);
        // The employee must exist, because its tenant key is read for both the query and the
        // relation lookup.
        SimpleEmployee byId = hrmCommonEmployeeDao.getById(empId);
        List<SimpleEmployee> indirects = null;
        if (empPage == null) {
            indirects = hrmCommonEmployeeDao.queryMyIndirectSubordinates(empId, null, null, byId.getTenantKey());
        } else {
            indirects = hrmCommonEmployeeDao.queryMyIndirectSubordinates(empId, empPage, null, null, byId.getTenantKey());
        }
        if (indirects != null && !indirects.isEmpty()) {

            for (SimpleEmployee subordinate : indirects) {
                SimpleUserRelation relationShip = commonUserRelationService.findRelation(subordinate.getId(), empId, byId.getTenantKey());
                // The stored relation type is used only when the DAO left the relation empty, but
                // findRelation runs for every subordinate.
                if (subordinate.getRelation() == null) {
                    subordinate.setRelation(relationShip.getType());
                }
            }
        }
        return indirects;
    }
    /**
     * 查询我的直接下级
     *
     * @param employeeId
     * @return
     */
    @Override
    public List<SimpleEmployee> queryMyDirectSubordinates(Long employeeId, String tenantKey) {
        return hrmCommonEmployeeDao.queryMyDirectSubordinates(employeeId, null, tenantKey);
    }
    /**
     * 查询我的直接下级
     *
     * @param userId
     * @return
     */
    @Override
    public List<SimpleEmployee> queryMyDirectSubordinates(Long userId, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> empPage,String tenantKey) {
        List<SimpleEmployee> directs = null;
        if (empPage == null) {
            directs = hrmCommonEmployeeDao.queryMyDirectSubordinates(userId, null, tenantKey);
        } else {
            directs = hrmCommonEmployeeDao.queryMyDirectSubordinates(empPage, userId, null, tenantKey);
        }
        return directs;
    }


    @Override
    public List<SimpleEmployee> queryNormalByOtherDepts(String tenantKey, List<Long> deptIds) {
        return hrmCommonEmployeeDao.queryNormalByOtherDepts(tenantKey, deptIds);
    }

    /**
     * 批量查询指定岗位下未绑定人员
     *
     * @param tenantKey
     * @param id
     * @param includeExtra
     * @param includeResign
     * @return
     */
    @Override
    public List<Long> queryPositionNoBelongUsers(String tenantKey, Long id, Boolean includeExtra, Boolean includeResign){
        return queryNoBelongUsers(tenantKey, EntityType.position, id, includeExtra, includeResign);
    }

    /**
     * 批量查询指定职级下未绑定人员
     *
     * @param tenantKey
     * @param id
     * @param includeExtra
     * @param includeResign
     * @return
     */
    @Override
    public List<Long> queryGradeNoBelongUsers(String tenantKey, Long id, Boolean includeExtra, Boolean includeResign){
        return queryNoBelongUsers(tenantKey, EntityType.grade, id, includeExtra, includeResign);
    }

    @Override
    public Integer countDirectBySuperior(String tenantKey, Long id) {
        id = hrmCommonUtil.convertEmployeeId(id);
        return hrmCommonEmployeeDao.countDirectBySuperior(id,tenantKey);
    }

    /**
     * 批量查询指定部门下未绑定人员
     *
     * @param tenantKey
     * @param id
     * @param includeExtra 是否包含兼职
     * @param includeResign 是否包含离职
     * @return
     */
    @Override
    public List<Long> queryDepartmentNoBelongUsers(String tenantKey, Long id, Boolean includeExtra, Boolean includeResign){
        return queryNoBelongUsers(tenantKey, EntityType.department, id, includeExtra, includeResign);
    }

    /**
     * 批量查询指定群组下未绑定人员
     *
     * @param tenantKey
     * @param id
     * @param includeExtra
     * @param includeResign
     * @return
     */
    @Override
    public List<Long> queryGroupNoBelongUsers(String tenantKey, Long id, Boolean includeExtra, Boolean includeResign){
        return queryNoBelongUsers(tenantKey, EntityType.group, id, includeExtra, includeResign);
    }



    /**
     * 根据id查找头像
     *
     * @param id
     * @param tenantKey
     * @return
     */
    @Override
    public HrmAvatarInfos getAvatarById(Long id, String tenantKey) {
        id = hrmCommonUtil.convertEmployeeId(id);
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos();
        SimpleEmployee simpleEmployee = hrmCommonUtil.getSimpleEmployee(id);
        if (null != simpleEmployee) {
            return AvatarTransferUtil.transferBySimpleEmployee(simpleEmployee);
        }
        return avatarInfos;
    }

    @Override
    public Map<Long, HrmAvatarInfos> getAvatarByIds(List<Long> ids, String tenantKey) {
        Map<Long, HrmAvatarInfos> result = new HashMap<>();
        if (CollectionUtils.isEmpty(ids) || StringUtils.isEmpty(tenantKey)) {
            return result;
        }
        ids.stream().forEach(id -> {
            HrmAvatarInfos infos = result.put(id, getAvatarById(id, tenantKey));
        });

        return result;
    }
    /**
     * 根据用户名获取员工id
     *
     * @param username
     * @param tenantKey
     * @return
     */
    @Override
    public List<Long> getEmpIdsByUserName(String username, String tenantKey) {
        return hrmCommonEmployeeDao.getByUserName(username, tenantKey);
    }

    /**
     * 根据工号获取员工id
     *
     * @param jobNum
     * @param tenantKey
     * @return
     */
    @Override
    public List<Long> getEmpIdsByJobNum(String jobNum, String tenantKey) {
        return hrmCommonEmployeeDao.getByJobNum(jobNum, tenantKey);
    }

    @Override
    public List<HrmEmployeesByNamesResult> getEmpIdsByUserNames(@NotEmpty List<String> usernames, @NotNull String tenantKey) {
        List<HrmEmployeesByNamesResult> results = new ArrayList<>();
        List<SimpleEmployee> simpleEmployees = hrmCommonEmployeeDao.getByUserNames(usernames, tenantKey);
        // key为用户名,value为用户列表
        Map<String, List<SimpleEmployee>> listMap = simpleEmployees.stream().collect(Collectors.groupingBy(SimpleEmployee::getUsername));
        for (Map.Entry<String, List<SimpleEmployee>> stringListEntry : listMap.entrySet()) {
            HrmEmployeesByNamesResult result = new HrmEmployeesByNamesResult();
            result.setUsername(stringListEntry.getKey());
            List<Long> employeeIds = stringListEntry.getValue().stream().map(IdEntity::getId).collect(Collectors.toList());
            result.setEmployeeIds(employeeIds);
            results.add(result);
        }
        return results;
    }

    @Override
    public List<HrmEmpIdsByJobNumResult> getEmpIdsByJobNums(@NotEmpty List<String> jobNums, @NotNull String tenantKey) {
        List<HrmEmpIdsByJobNumResult> results = new ArrayList<>();
        List<SimpleEmployee> simpleEmployees = hrmCommonEmployeeDao.getByJobNums(jobNums, tenantKey);
        // key为工号,value为用户列表
        Map<String, List<SimpleEmployee>> listMap = simpleEmployees.stream().collect(Collectors.groupingBy(SimpleEmployee::getJobNum));
        for (Map.Entry<String, List<SimpleEmployee>> stringListEntry : listMap.entrySet()) {
            HrmEmpIdsByJobNumResult result = new HrmEmpIdsByJobNumResult();
            result.setJobNum(stringListEntry.getKey());
            List<Long> employeeIds = stringListEntry.getValue().stream().map(IdEntity::getId).collect(Collectors.toList());
            result.setEmployeeIds(employeeIds);
            results.add(result);
        }
        return results;
    }

    @Override
    public Boolean isSuperior(Long superiorId, Long subordinateId, String tenantKey) {
        if (hrmCommonUtil.ifExtraOrgId(subordinateId)) {
            Integer count = hrmCommonExtraOrganizationService.lambdaQuery()
                    .eq(HrmExtraOrganization::getTenantKey, tenantKey)
                    .eq(HrmExtraOrganization::getSuperiorId, superiorId)
                    .eq(HrmExtraOrganization::getId, subordinateId)
                    .eq(HrmExtraOrganization::getStatus, 1)
                    .eq(HrmExtraOrganization::getIfBaseInfo, 0)
                    .count().intValue();
            return count != null && count > 0;
        } else {
            return hrmEmpAuthService.isAllTypeSuperior(superiorId, subordinateId, tenantKey);
        }
    }

    /**
     * 依据兼岗ID查询所属人员
     *
     * @Param concurrentPostId 兼岗ID
     * @Param tenantKey 租户
     * @return 返回人员id集合
     */
    @Override
    public List<Long> getUsersByConcurrentPost(Long concurrentPostId, String tenantKey, Boolean includeResign) {
        if (null == concurrentPostId || StringUtils.isEmpty(tenantKey)) {
            logger.error("Empty parameters!");
            return new ArrayList<>();
        }
        return hrmCommonEmployeeDao.getUsersByConcurrentPost(tenantKey, concurrentPostId, includeResign);
    }

    /**
     * 依据兼岗ID查询无所属人员
     *
     * @Param concurrentPostId 兼岗ID
     * @Param tenantKey 租户
     * @return 返回人员id集合
     */
    @Override
    public List<Long> getUsersNoBelongConcurrentPost(Long concurrentPostId, String tenantKey, Boolean includeResign) {
        if (null == concurrentPostId || StringUtils.isEmpty(tenantKey)) {
            logger.warn("Empty parameters!");
            return new ArrayList<>();
        }
        return hrmCommonEmployeeDao.getUsersNoBelongConcurrentPost(tenantKey, concurrentPostId, includeResign);
    }

    /**
     * 查找无所属某部门、某职位、某岗位、或者某通信组的员工 Id
     */
    private List<Long> queryNoBelongUsers(String tenantKey, EntityType type, Long id, Boolean includeExtra, Boolean includeResign) {
        HrmQueryParam queryParam = new HrmQueryParam();
        queryParam.setId(id);
        queryParam.setContainsSub(false);
        queryParam.setCurrentUser(getCurrentUser());
        SimpleEmployee paramUser = new SimpleEmployee();
        paramUser.setExtra(includeExtra);
        //是否包含离职人员
        paramUser.setStatus(Boolean.TRUE.equals(includeResign) ? UserStatus.unavailable : UserStatus.normal);
        // Department, position and grade set one filter on paramUser and continue to the shared
        // path below. Group is answered entirely inside its own case.
        switch (type) {
            case department:
                paramUser.setDepartment(new SimpleDepartment(id));
                break;
            case position:
                paramUser.setPosition(new SimplePosition(id));
                break;
            case grade:
                paramUser.setGrade(new Grade(id));
                break;
            case group:
                queryParam.setParamUser(paramUser);
                // Group: the channel's members are read in one page of up to 99,999 rows. Then the
                // whole population for the type is loaded with the id cleared, and the members are
                // removed from it.
                List<SimpleEmployee> myChannelUsers = queryChannelUsers(queryParam, tenantKey, new com.zalmevel.teams.core.orm.mybatis.Page<>(1, 99999));
                List<Long> myChannelUsersIds = myChannelUsers.stream().map(IdEntity::getId).collect(Collectors.toList());
                queryParam.setId(null);
                queryParam.setOthertype(type.getDesciption());
                List<SimpleEmployee> allChannelUsers = loadAllUser(queryParam, tenantKey);
                List<Long> allChannelUsersIds = allChannelUsers.stream().map(IdEntity::getId).collect(Collectors.toList());
                allChannelUsersIds.removeIf(myChannelUsersIds::contains);
                return allChannelUsersIds;
        }
        queryParam.setParamUser(paramUser);
        queryParam.setAllWechatName(false);
        queryParam.setIsNeedConvert(false);
        queryParam.setType(type);
        // The entity's members are read through pageQuery in one page of up to 99,999 rows, with
        // conversion off. loadAllUser then returns everyone for the type, and the members are
        // subtracted. Example: everyone [1, 2, 3, 4] and members [2, 4] give [1, 3].
        com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> myDirectSubordinates = pageQuery(queryParam, tenantKey, new com.zalmevel.teams.core.orm.mybatis.Page<>(1, 99999));
        List<Long> directUsersIds = myDirectSubordinates.getResult().stream().map(IdEntity::getId).collect(Collectors.toList());
        queryParam.setId(null);
        queryParam.setOthertype(type.getDesciption());
        List<SimpleEmployee> allSubordinates = loadAllUser(queryParam, tenantKey);
        List<Long> allUsersIds = allSubordinates.stream().map(IdEntity::getId).collect(Collectors.toList());
        allUsersIds.removeIf(directUsersIds::contains);
        return allUsersIds;
    }


    @Override
    public void updateById(Long id, String tenantKey) {
        hrmCommonEmployeeDao.updateById(id, tenantKey);
    }

    /**
     * 根据ids批量查询员工
     */
    @Override
    public List<SimpleIMEmployee> findEffectByIds(List<Long> ids, String tenantKey) {
        // Accepts 1 to 1000 ids. An empty or null list, or one of 1001 ids, throws before any
        // conversion.
        if (CollectionUtils.isEmpty(ids) || ids.size() > 1000) throw new RuntimeException("接口参数错误,为空，或者长度超过1000！");
        ids = hrmCommonUtil.convertEmployeeIdList(ids);
        return hrmCommonEmployeeDao.findEffectByIds(ids, tenantKey);
    }

    @Override
    public SimpleEmployee getEmployeeByOpenId(String openId) {
        if (StringUtils.isEmpty(openId)) return null;
        return hrmCommonEmployeeDao.getByOpenId(openId);
    }

    @Override
    public List<SimpleEmployee> getByIdsOrderByGBK(List<Long> ids) {
        if (null == ids || ids.isEmpty()) return new ArrayList<>();
        ids = hrmCommonUtil.convertEmployeeIdList(ids);
        return hrmCommonEmployeeDao.getByIdsOrderByGBK(ids);
    }


    @Override
    public Boolean ifBelongsDepartment(Long employeeId, Long departmentId, String tenantKey) {
        employeeId = hrmCommonUtil.convertEmployeeId(employeeId);

        // Employees hidden from the context user answer false before the DAO is asked.
        List<Long> invIds = getInvUserIds(null, tenantKey);
        if (CollectionUtils.isNotEmpty(invIds) && invIds.contains(employeeId)) {
            return false;
        }
        SimpleEmployee simpleEmployee = hrmCommonEmployeeDao.queryEmployeeByIdAndParent(tenantKey, departmentId, employeeId);
        return simpleEmployee != null;
    }

    @Override
    public Boolean ifBelongsPosition(Long employeeId, Long positionId, String tenantKey) {
        return null;
    }

    @Override
    public List<Long> queryEmpIdsByOtherDept(Long departmentId, String tenantKey) {
        // Reads emp_dep_link rows for the department, which are the concurrent memberships, with
        // no status filter.
        QueryWrapper<HrmEmpDepLink> wrapper = new QueryWrapper<>();
        wrapper.eq("TENANT_KEY", tenantKey).eq("DOID", departmentId);
        List<HrmEmpDepLink> hrmEmpDepLinks = empDepLinkMapper.selectList(wrapper);
        return hrmEmpDepLinks.stream().map(HrmEmpDepLink::getEmpid).collect(Collectors.toList());
    }

    @Override
    public List<SimpleEmployee> pageQuery(String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
        return hrmCommonEmployeeDao.queryAll(tenantKey, page);
    }

    @Override
    public SimpleEmployee getEmployeeById(Long id, String tenantKey) {
        id = hrmCommonUtil.convertEmployeeId(id);
        return hrmCommonUtil.getSimpleEmployee(id);
    }

    @Override
    public List<SimpleEmployee> getEmployeeByCreateTime(Date startTime, Date endTime, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
        return hrmCommonEmployeeDao.queryByCreateTime(tenantKey, startTime, endTime, page);
    }

    @Override
    public Boolean ifExist(Long id, String tenantKey) {
        id = hrmCommonUtil.convertEmployeeId(id);
        SimpleEmployee byId = hrmCommonUtil.getSimpleEmployee(id);
        return byId != null;
    }

    @Override
    public List<Long> queryEmpByPositions(List<Long> positionIds, Boolean containPartTime, Boolean containResigned, String tenantKey) {
        // Both overloads exclude the employees hidden from the context employee.
        return hrmCommonEmployeeDao.queryEmpByPositions(positionIds, null, null, containPartTime, containResigned, getInvUserIds(HrmContextUtil.getCurrentEmployeeId(), tenantKey), tenantKey);
    }

    @Override
    public List<Long> queryEmpByPositions(List<Long> positionIds, List<Long> subIds, List<Long> deptIds, Boolean containPartTime, Boolean containResigned, String tenantKey) {
        return hrmCommonEmployeeDao.queryEmpByPositions(positionIds, subIds, deptIds, containPartTime, containResigned, getInvUserIds(HrmContextUtil.getCurrentEmployeeId(), tenantKey), tenantKey);
    }

    @Override
    public List<Long> queryEmpByDept(List<Long> departmentIds, Boolean containPartTime, Boolean containResigned, String tenantKey) {
        // containPartTime becomes containOtherDepartment, which makes queryEmpsByCondidtion split
        // the query. containResigned sets the status to unavailable and normal, leaving out
        // invited. It must not be null, because it is unboxed.
        HrmOrgEmpCondition orgEmpCondition = new HrmOrgEmpCondition()
                .setDepartmentIds(departmentIds)
                .setTenantKey(tenantKey)
                .setContainOtherDepartment(containPartTime);
        if (containResigned) {
            orgEmpCondition.setUserStatusList(Lists.newArrayList(UserStatus.unavailable, UserStatus.normal));
        }
        return queryEmpsByCondidtion(orgEmpCondition, null);
    }

    @Override
    @Deprecated
    public List<SimpleEmployee> suggestionQuery(HrmQueryParam queryParam, String tenantKey) {
        // Suggests employees to the current user, one page at a time. Without keywords, recent
        // contacts come first and ordinary suggestions fill the rest of the page, excluding all
        // recent contacts read. With keywords a full search runs, which can include ids found in
        // the WeChat address book. Range ids narrow both paths, and every returned list gets its
        // organisation names filled.
        if (null != queryParam && StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentUser = queryParam.getCurrentUser();

            if (null == currentUser) {
                return new ArrayList<SimpleEmployee>();
            }

            int pageNo = queryParam.getPageNo();
            int pageSize = queryParam.getPageSize();

            boolean containExternal = queryParam.isContainExternal();
            List<Long> rangeIds = queryParam.getRangeIds();
            List<Long> rangeDeptIds = queryParam.getRangeDeptIds();
            List<Long> browserInvIds = queryParam.getInvIds();
            List<Long> invIds = new ArrayList<>();

            Long virtualId = 1L;

            if (queryParam instanceof HrmQueryParam) {
                virtualId = queryParam.getVirtualId();

                // The members of a virtual organisation become range ids. With no members, -1 is
                // added so the range is non-empty and matches no one.
                if (HrmCommonUtil.isVirtual(virtualId)) {
                    if (rangeIds == null) {
                        rangeIds = new ArrayList<>();
                    }
                    List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition().setVirtualIdList(Arrays.asList(virtualId)).setTenantKey(tenantKey));
                    if (CollectionUtils.isNotEmpty(hrmEmployeeVirtuals)) {
                        rangeIds.addAll(hrmEmployeeVirtuals.stream().map(HrmEmployeeVirtual::getEmployeeid).collect(Collectors.toList()));
                    } else {
                        rangeIds.add(-1L);
                    }
                }
            }
            //浏览框筛选
            if (null != currentUser.getId()) {
                // invIds is the current user's hidden employees plus the browser's own exclusions.
                // When the first list is empty, the browser list is used as it is.
                invIds = getInvUserIds(currentUser.getId(), tenantKey);
            }
            if (CollectionUtils.isNotEmpty(browserInvIds)) {
                if (CollectionUtils.isEmpty(invIds)) {
                    invIds = browserInvIds;
                } else {
                    invIds.addAll(browserInvIds);
                }
            }
            if (!CollectionUtils.isEmpty(rangeDeptIds)) {
                // rangeDeptIds is extended in place with its child departments, which changes the
                // caller's list. The employees of all those departments are then added to the
                // range.
                List<Long> cIds = hrmCommonDepartLinkPlusService.findCidByPid(rangeDeptIds, tenantKey);
                rangeDeptIds.addAll(cIds);
                List<Long> employeeIds = this.getEmployeeIdsByTenantDepts(rangeDeptIds, tenantKey);
                if (!CollectionUtils.isEmpty(employeeIds)) {
                    if (CollectionUtils.isEmpty(rangeIds)) {
                        rangeIds = employeeIds;
                    } else {
                        rangeIds.addAll(employeeIds);
                    }
                }
            }
            //没有关键字时，先查最近联系人
            if (StringUtils.isBlank(queryParam.getKeywords())) {
                List<SimpleEmployee> results = Lists.newArrayList();
                List<SimpleEmployee> topTen = null;
                List<SimpleEmployee> allTop;
                int toptensize = 0;
                int topCount = 0;
                // Recent contacts are read from the start up to the end of the requested page, so that
                // this page's share of them is known and all of them can be excluded below.
                int start = (Math.max(pageNo, 1) - 1) * pageSize;
                com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pageTopTen = new com.zalmevel.teams.core.orm.mybatis.Page<>(1, start + pageSize);
                pageTopTen.setAutoCount(false);
                //最近联系人
                if (CollectionUtils.isEmpty(rangeIds)) {
                    // The recent-contact query runs without range ids when there are none, and
                    // within them otherwise.
                    allTop = hrmCommonEmployeeDao.queryTopTen(currentUser.getId(), invIds, containExternal, currentUser.getType().name(), tenantKey, pageTopTen);
                } else {
                    allTop = hrmCommonEmployeeDao.queryFlowTopTen(currentUser.getId(), rangeIds, invIds, containExternal, currentUser.getType().name(), tenantKey, pageTopTen);
                }
                // 最近联系人已经足够了
                if (!CollectionUtils.isEmpty(allTop)) {
                    // topTen is this page's slice of the recent contacts. Example: pageNo 2 and
                    // pageSize 10 give start 10; with 14 recent contacts the slice is the last 4,
                    // leaving 6 slots.
                    topCount = allTop.size();
                    topTen = Lists.newArrayList(allTop.subList(Math.min(start, topCount), topCount));
                    toptensize = topTen.size();
                    // A full page of recent contacts is returned straight away.
                    if (toptensize >= pageSize) {
                        topTen = commonOrgNameService.buildEmployeesOrgName(topTen, queryParam.getCurrentUser(), true);
                        return topTen;
                    }
                    if (null == invIds) {
                        invIds = Lists.newArrayList();
                    }
                    // Every recent contact read, not just this page's, joins invIds, so the
                    // suggestion query does not repeat them.
                    for (SimpleEmployee emp : allTop) {
                        if (null != emp && null != emp.getId()) {
                            invIds.add(emp.getId());

                        }
                    }
                }
                //还没够的查普通联系人
                // Only the remaining slots, starting after the suggestions shown on earlier pages.
                final long suggestionOffset = Math.max(0L, (long) start - topCount);
                // The anonymous Page returns suggestionOffset as its offset, so earlier pages'
                // suggestions are skipped. Example: page 3 of 10 with 14 recent contacts gives
                // start 20, an empty slice, and offset 20 − 14 = 6 for 10 suggestion slots.
                com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page = new com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee>(1, pageSize - toptensize) {
                    @Override
                    public long offset() {
                        return suggestionOffset;
                    }
                };
                page.setAutoCount(false);
                List<SimpleEmployee> users;
                if (CollectionUtils.isEmpty(rangeIds)) {
                    users = hrmCommonEmployeeDao.suggestionQuery(currentUser.getId(), queryParam.getKeywords(), invIds, null, containExternal, currentUser.getType().name(), tenantKey, page);
                } else {
                    users = hrmCommonEmployeeDao.suggestionFlowQuery(currentUser.getId(), queryParam.getKeywords(), rangeIds, invIds, null, containExternal, currentUser.getType().name(), tenantKey, page);
                }
                if (null != topTen) {
                    results.addAll(topTen);
                }
                if (null != users) {
                    results.addAll(users);
                }
                results = commonOrgNameService.buildEmployeesOrgName(results, queryParam.getCurrentUser(), true);
                return results;
            } else {
                //搜索全员
                boolean isNeedConvert = false;
                List<String> keywordList = Lists.newArrayList();
                try {
                    // A failed WeChat lookup is logged, and the search continues with the keyword
                    // alone.
                    isNeedConvert = wechatUtil.isNeedConvert(tenantKey);
                    if (isNeedConvert && StringUtils.isNotBlank(queryParam.getKeywords())) {
                        WxAddressBook wxAddressBook = wechatUtil.querySingleAddressBook(queryParam.getKeywords(),
                                WxAddressBookQueryType.EMPLOYEE, tenantKey);
                        if (wxAddressBook != null && !CollectionUtils.isEmpty(wxAddressBook.getUserIds())) {
                            keywordList = wxAddressBook.getUserIds();
                        }
                    }
                } catch (Exception e) {
                    HrmExceptionUtil.printStackTrace(e);
                }

                //多语言情况下的入参

                String lang = i18n.getLanType(queryParam.getCurrentUser().getId());
                com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page = new com.zalmevel.teams.core.orm.mybatis.Page<>(pageNo, pageSize);
                page.autoCount(false);
                List<SimpleEmployee> list;
                // The current user's language is passed, and range ids pick the flow variant.
                if (CollectionUtils.isEmpty(rangeIds)) {
                    //不带流程访问
                    if (isNeedConvert) {
                        //需要转译时，连同通讯录查到的用户一起搜索
                        list = hrmCommonEmployeeDao.suggestionQuery4Wechat(currentUser.getId(), queryParam.getKeywords(), keywordList, invIds, lang, containExternal, currentUser.getType().name(), tenantKey, page);
                    } else {
                        list = hrmCommonEmployeeDao.suggestionQuery(currentUser.getId(), queryParam.getKeywords(), invIds, lang, containExternal, currentUser.getType().name(), tenantKey, page);
                    }

                    list = commonOrgNameService.buildEmployeesOrgName(list, queryParam.getCurrentUser(), true);
                    return list;
                } else {
                    //带流程访问 人员范围里面再查询
                    if (isNeedConvert) {
                        //需要转译时，连同通讯录查到的用户一起搜索
                        list = hrmCommonEmployeeDao.suggestionFlowQuery4Wechat(currentUser.getId(), queryParam.getKeywords(), keywordList, rangeIds, invIds, lang, containExternal, currentUser.getType().name(), tenantKey, page);
                    } else {
                        list = hrmCommonEmployeeDao.suggestionFlowQuery(currentUser.getId(), queryParam.getKeywords(), rangeIds, invIds, lang, containExternal, currentUser.getType().name(), tenantKey, page);
                    }
                    list = commonOrgNameService.buildEmployeesOrgName(list, queryParam.getCurrentUser(), true);
                    return list;
                }
            }
        } else {
            return new ArrayList<SimpleEmployee>();
        }
    }

    @Override
    public List<SimpleEmployee> queryChannelUsers(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
        if (null != queryParam && StringUtils.isNotBlank(tenantKey)) {
            // Lists a channel's users for the current user. Status is normal, invited and any
            // status set on paramUser. A non-blank sort selects the department-ordered queries,
            // and channelEdit 1 the edit variants. The caller's paramUser is modified in place.
            SimpleEmployee currentUser = queryParam.getCurrentUser();
            SimpleEmployee employee = queryParam.getParamUser();
            Long groupId = queryParam.getChannelId();
            boolean isContainsSub = queryParam.isContainsSub();
            String sort = queryParam.getSort();
            Long isGroupEdit = queryParam.getChannelEdit();
            List<Long> invIds = queryParam.getInvIds();

            String saFilterSql = queryParam.getSaFilterSql();

            SimpleUserRelation userRelation = new SimpleUserRelation();
            userRelation.setFans(new SimpleEmployee(currentUser.getId()));
            employee.setUserRelation(userRelation);
            //包含子部门时不限定部门
            if (isContainsSub) {
                employee.setDepartment(null);
            }
            List<UserStatus> statuses = Lists.newArrayList();
            if (null != employee.getStatus()) {
                statuses.add(employee.getStatus());
            }
            statuses.add(UserStatus.normal);
            statuses.add(UserStatus.invited);
            employee.setStatuses(statuses);
            // A fresh empty list replaces the exclusions from queryParam before the DAO calls.
            invIds = Lists.newArrayList();
            employee.setStrList(new ArrayList<>());
            //搜索后台则需要定义部分用户是否展示    搜索前台一致
            if (!queryParam.isContainDls()) {

                // Unless queryParam asks for DLS users, an excludeDls result for the tenant and
                // user adds SEC_LEVEL >= 0.
                if (hrmDlsUtil.excludeDls(tenantKey, currentUser.getEmployeeId())) {
                    employee.getStrList().add(" E.SEC_LEVEL >= 0 ");
                }
            }
            //前端传递过来排序字段时走按部门排序的查询
            if (StringUtils.isNotBlank(sort)) {
                if (null != isGroupEdit && isGroupEdit.compareTo(1L) == 0) {
                    if (StringUtils.isNotEmpty(sort)) {
                        return hrmCommonEmployeeDao.pageQueryChannelEditOrderByDept(employee, groupId, sort, tenantKey, page);
                    } else {
                        saFilterSql = buildSqlWhereByDetach(saFilterSql, currentUser.getId(), tenantKey);
                        return hrmCommonEmployeeDao.pageQueryChannelEditUsers(employee, groupId, invIds, tenantKey, page);
                    }
                } else {
                    return hrmCommonEmployeeDao.pageQueryChannelOrderByDept(employee, groupId, sort, tenantKey, page);
                }
            } else {
                saFilterSql = buildSqlWhereByDetach(saFilterSql, currentUser.getId(), tenantKey);
                if (null != isGroupEdit && isGroupEdit.compareTo(1L) == 0) {
                    return hrmCommonEmployeeDao.pageQueryChannelEditUsers(employee, groupId, invIds, tenantKey, page);
                } else {
                    return hrmCommonEmployeeDao.pageQueryChannelUsers(employee, groupId, invIds, tenantKey, page);
                }
            }
        }
        return new ArrayList<SimpleEmployee>();
    }

    @Override
    public List<SimpleEmployee> queryChannelUsersByCondition(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
        // Condition-aware form of queryChannelUsers. The caller's saFilterSql, extended with the
        // current user's invisible-user SQL, goes to every DAO call, and browser exclusions are
        // kept. The default status list is skipped when the filter already mentions
        // PERSONNEL_STATUS. In the plain path, containsPartTimeEmployee selects a query that
        // includes part-time members.
        if (null != queryParam && StringUtils.isNotBlank(tenantKey)) {
            SimpleEmployee currentUser = queryParam.getCurrentUser();
            SimpleEmployee employee = queryParam.getParamUser();
            Long groupId = queryParam.getChannelId();
            boolean isContainsSub = queryParam.isContainsSub();
            String sort = queryParam.getSort();
            Long isGroupEdit = queryParam.getChannelEdit();
            List<Long> browserInvIds = queryParam.getInvIds();

            String saFilterSql = queryParam.getSaFilterSql();

            SimpleUserRelation userRelation = new SimpleUserRelation();
            userRelation.setFans(new SimpleEmployee(currentUser.getId()));
            employee.setUserRelation(userRelation);
            //包含子部门时不限定部门
            if (isContainsSub) {
                employee.setDepartment(null);
            }
            //状态筛选， 需要添加一个判断 ，已经在筛选条件里面，则不用再次添加筛选
            if (queryParam.getSaFilterSql() == null || !queryParam.getSaFilterSql().toUpperCase().contains("PERSONNEL_STATUS")) {
                List<UserStatus> statuses = Lists.newArrayList();
                if (null != employee.getStatus()) {
                    statuses.add(employee.getStatus());
                }
                statuses.add(UserStatus.normal);
                statuses.add(UserStatus.invited);
                employee.setStatuses(statuses);
            }

            //前台未传排除人员时使用空列表
            List<Long> invIds = Lists.newArrayList();
            if (CollectionUtils.isNotEmpty(browserInvIds)) {
                invIds = browserInvIds;
            }

            //按分权拼接筛选条件
            saFilterSql = buildSqlWhereByDetach(saFilterSql, currentUser.getId(), tenantKey);
            employee.setStrList(new ArrayList<>());
            //搜索后台则需要定义部分用户是否展示    搜索前台一致
            if (!queryParam.isContainDls()) {

                if (hrmDlsUtil.excludeDls(tenantKey, currentUser.getEmployeeId())) {
                    employee.getStrList().add(" E.SEC_LEVEL >= 0 ");
                }
            }
            //前端传递过来排序字段时走按部门排序的查询
            if (StringUtils.isNotBlank(sort)) {
                if (null != isGroupEdit && isGroupEdit.compareTo(1L) == 0) {
                    if (StringUtils.isNotEmpty(sort)) {
                        return hrmCommonEmployeeDao.pageConditionQueryChannelEditOrderByDept(employee, groupId, sort, tenantKey, page, saFilterSql);
                    } else {
                        return hrmCommonEmployeeDao.pageConditionQueryChannelEditUsers(employee, groupId, invIds, tenantKey, page, saFilterSql);
                    }
                } else {
                    return hrmCommonEmployeeDao.pageConditionQueryChannelOrderByDept(employee, groupId, sort, tenantKey, page, saFilterSql);
                }
            } else {
                if (null != isGroupEdit && isGroupEdit.compareTo(1L) == 0) {
                    return hrmCommonEmployeeDao.pageConditionQueryChannelEditUsers(employee, groupId, invIds, tenantKey, page, saFilterSql);
                } else {
                    // Only in this non-sorted, non-edit path can part-time channel members be
                    // included.
                    if (queryParam.isContainsPartTimeEmployee()) {

                        return hrmCommonEmployeeDao.pageQueryChannelUsersWithPartTime(employee, groupId, invIds, tenantKey, page, saFilterSql);
                    }
                    return hrmCommonEmployeeDao.pageConditionQueryChannelUsers(employee, groupId, invIds, tenantKey, page, saFilterSql);
                }
            }
        }
        return new ArrayList<SimpleEmployee>();
    }

    @Override
    public com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pageQuery(HrmQueryParam queryParam, String tenantKey,
            com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
        // Fills and returns the given page for browse screens. It returns null for a null param or
        // a blank tenant key. The subordinate scope delegates to pageQueryAllSub for the current
        // user, with the paramUser name as keyword. Admins skip the invisible-user filter. In
        // extra mode each result is marked part-time or main.
        if (null == queryParam || StringUtils.isBlank(tenantKey)) {
            // 查询条件或租户 为空
            return null;
        }

        if (null != queryParam.getScopeType() && queryParam.getScopeType().equals(ScopeType.subordinate)) {// 查询范围为下属
            queryParam.setAllSubordinate(true);
            queryParam.setTargetId(getCurrentUser().getId());
            if (null != queryParam.getParamUser() && StringUtils.isNotBlank(queryParam.getParamUser().getUsername())) {
                queryParam.setKeywords(queryParam.getParamUser().getUsername());
            }
            pageQueryAllSub(queryParam, tenantKey, page);
            return page;
        }

        String lang = i18n.getLanType(queryParam.getCurrentUser().getId());
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        SimpleEmployee user = queryParam.getParamUser();
        String sort = queryParam.getSort();
        EntityType type = queryParam.getType();
        String typeName = null == type ? "" : type.name();
        boolean isContainsSub = queryParam.isContainsSub();
        boolean isWxName = queryParam.isAllWechatName();
        // 是否需要转换为企业微信
        Boolean isNeedConvert = queryParam.getIsNeedConvert();
        boolean withUserState = queryParam.isUserState();
        if (null == user) {
            user = new SimpleEmployee();
        }

        // Employees of the range departments are added to the user's rangeIds.
        if (!CollectionUtils.isEmpty(user.getRangeDeptIds())) {
            List<Long> employeeIds = getEmployeeIdsByTenantDepts(user.getRangeDeptIds(), tenantKey);
            // When the range departments have no employees, the untouched page is returned.
            if (org.apache.commons.collections4.CollectionUtils.isEmpty(employeeIds)) {
                return page;
            }
            if (CollectionUtils.isEmpty(user.getRangeIds())) {
                user.setRangeIds(employeeIds);
            } else {
                List<Long> rangeIdsTemp = user.getRangeIds();
                rangeIdsTemp.addAll(employeeIds);
                user.setRangeIds(rangeIdsTemp);
            }
        }
        List<Long> ids = Lists.newArrayList();
        List<Long> partTimeIds = Lists.newArrayList();
        List<UserStatus> status = Lists.newArrayList();
        // 添加关注信息
        SimpleUserRelation userRelation = new SimpleUserRelation();
        userRelation.setFans(new SimpleEmployee(currentUser.getId()));
        user.setUserRelation(userRelation);
        Long deptId = null;

        // For department and position types the ids list carries the target, or the top department
        // or position when none is set. For positions, containsSub also adds the child positions
        // and clears the position filter.
        if (null != type) {
            if (type.equals(EntityType.department)) {
                List<Long> queryIds = null;
                if (null != user.getDepartment() && null != user.getDepartment().getId()) {
                    deptId = user.getDepartment().getId();
                } else {
                    HrmDepartment topDepartment = hrmCommonDepartmentPlusService
                            .findTopDepartment(user.getTenantKey());
                    if (null != topDepartment) {
                        deptId = topDepartment.getId();
                    }
                }
                if (null != deptId) {
                    ids.add(deptId);
                }
                if (!CollectionUtils.isEmpty(queryIds)) {
                    ids.addAll(queryIds);
                }

                // The department filter is carried by ids, so it is removed from the user object.
                user.setDepartment(null);
            } else if (type.equals(EntityType.position)) {
                List<Long> queryIds = null;
                Long postId;
                if (null != user.getPosition() && null != user.getPosition().getId()) {
                    postId = user.getPosition().getId();
                } else {
                    // Without a position the top position is used, so findTop must return a value.
                    postId = hrmCommonPositionPlusService.findTop(user.getTenantKey()).getId();
                }
                if (isContainsSub) {
                    queryIds = hrmCommonPositionDao.findCIdsByParent(postId, user.getTenantKey());
                    user.setPosition(null);
                }
                if (null != postId) {
                    ids.add(postId);
                }
                if (!CollectionUtils.isEmpty(queryIds)) {
                    ids.addAll(queryIds);
                }
            }

        }

        // Status list: unavailable when none is set, otherwise the set status, then normal and
        // invited. The user's status is cleared afterwards, so the DAO reads only the list.
        if (user.getStatus() == null) {
            status.add(UserStatus.unavailable);
        } else {
            user.getStatus();
        }
        if (null != user.getStatus()) {
            status.add(user.getStatus());
        }
        status.add(UserStatus.normal);
        status.add(UserStatus.invited);

        user.setStatus(null);
        user.setLang(lang);
        user.setTenantKey(tenantKey);

        WxAddressBook wxAddressBook = null;
        List<String> keywordList = Lists.newArrayList();
        try {
            // 先判断是否需要转换
            if (isNeedConvert == null) {
                // Conversion is asked of WechatUtil only when the caller did not decide. If it
                // fails, the flag may stay null, which Boolean.TRUE.equals below treats as false.
                isNeedConvert = wechatUtil.isNeedConvert(tenantKey);
            }
            if (isNeedConvert.booleanValue() && StringUtils.isNotBlank(user.getUsername())) {
                wxAddressBook = wechatUtil.querySingleAddressBook(user.getUsername(),
                        WxAddressBookQueryType.EMPLOYEE, tenantKey);
                if (wxAddressBook != null && !CollectionUtils.isEmpty(wxAddressBook.getUserIds())) {
                    keywordList = wxAddressBook.getUserIds();
                }
            }

        } catch (Exception e) {
            HrmExceptionUtil.printStackTrace(e);
        }

        // Admins pass null as the hidden ids. Everyone else passes the invisible users of the
        // current user.
        if (currentUser.isAdmin()) {
            if (Boolean.TRUE.equals(isNeedConvert)) {
                hrmCommonEmployeeDao.pageQuery4WechatNew(queryParam, user, keywordList, isWxName, ids, typeName, status,
                        sort, null, partTimeIds, page);
            } else {
                hrmCommonEmployeeDao.pageQueryNew(queryParam, user, ids, typeName, status, sort, null, partTimeIds,
                        page);
            }
        } else {
            if (Boolean.TRUE.equals(isNeedConvert)) {
                hrmCommonEmployeeDao.pageQuery4WechatNew(queryParam, user, keywordList, isWxName, ids, typeName, status,
                        sort, getInvUserIds(currentUser.getId(), tenantKey), partTimeIds, page);
            } else {
                hrmCommonEmployeeDao.pageQueryNew(queryParam, user, ids, typeName, status, sort,
                        getInvUserIds(currentUser.getId(), tenantKey), partTimeIds, page);
            }
        }

        // Relation data for the results is built from the fan set on the user, that is, the
        // current user.
        HrmEmpBuildUtil.buildEmpRelateData(tenantKey, page.getResult(),
                (user.getUserRelation() != null && user.getUserRelation().getFans() != null)
                        ? user.getUserRelation().getFans().getId()
                        : null);

        // In extra mode, the queried entity ids decide who is a main member. For departments with
        // containsSub, the child departments of deptId are appended, and this extends ids itself.
        if (user.isExtra()) {
            List<Long> idList = Lists.newArrayList();
            Long postId = null;
            if (EntityType.department.equals(type)) {
                idList = ids;
                if (queryParam.isContainsSub()) {
                    List<Long> allSubList = hrmCommonDepartLinkPlusService.findCidByPid(Arrays.asList(deptId),
                            user.getTenantKey());
                    idList.addAll(allSubList);
                }
            } else if (EntityType.position.equals(type)) {
                if (null != user.getPosition() && null != user.getPosition().getId()) {
                    postId = user.getPosition().getId();
                } else {
                    postId = hrmCommonPositionPlusService.findTop(user.getTenantKey()).getId();
                }
                idList = hrmCommonPositionDao.findCIdsByParent(postId, user.getTenantKey());
                if (null != postId) {
                    idList.add(postId);
                }
            }
            List<SimpleEmployee> empList = page.getResult();
            if (CollectionUtils.isEmpty(empList) || CollectionUtils.isEmpty(idList)) {
                return page;
            }
            for (SimpleEmployee simpleEmployee : empList) {
                if (simpleEmployee.getDepartment() != null) {
                    Long tempId = null;
                    if (EntityType.position.equals(type)) {
                        if (simpleEmployee.getPosition() != null) {
                            tempId = simpleEmployee.getPosition().getId();
                        }
                    } else if (EntityType.department.equals(type)) {
                        if (simpleEmployee.getDepartment() != null) {
                            tempId = simpleEmployee.getDepartment().getId();
                        }
                    }
                    // Only results with a department are checked. An employee whose position or
                    // department is in idList is a main member. Otherwise it is part-time, and the
                    // extra-organisation record for the queried position or department, if any,
                    // gives currentExtraId.
                    if (idList.contains(tempId)) {
                        simpleEmployee.setIsPartTime(false);
                    } else {
                        simpleEmployee.setIsPartTime(true);
                        // 兼职人员：记录与当前岗位或部门对应的兼职信息ID
                        if (tempId != null) {
                            List<QueryExtraBaseInfoResult> allExtraBaseInfoResult = extraOrganizationService
                                    .getAllExtraOrgInfos(simpleEmployee.getId(), tenantKey);
                            if (EntityType.position.equals(type)) {
                                Long tmpId = postId;
                                QueryExtraBaseInfoResult queryExtraBaseInfoResult = allExtraBaseInfoResult.stream()
                                        .filter(e -> e.getPositionId().equals(tmpId)).findFirst()
                                        .orElse(null);
                                simpleEmployee.setCurrentExtraId(
                                        queryExtraBaseInfoResult == null ? null : queryExtraBaseInfoResult.getExtraInfoId());
                            } else if (EntityType.department.equals(type)) {
                                Long tmpId = deptId;
                                QueryExtraBaseInfoResult queryExtraBaseInfoResult = allExtraBaseInfoResult.stream()
                                        .filter(e -> e.getDepartmentId().equals(tmpId)).findFirst()
                                        .orElse(null);
                                simpleEmployee.setCurrentExtraId(
                                        queryExtraBaseInfoResult == null ? null : queryExtraBaseInfoResult.getExtraInfoId());
                            }
                        }
                    }
                }
            }
        }
        return page;
    }

    @Override
    public List<Long> queryEmployeeByOpenUserId(String openUserId, String tenantKey) {
        return hrmCommonEmployeeDao.queryByOpenUserId(openUserId, tenantKey);
    }

    @Override
    public List<Long> queryEmployeeByWechatUserId(String wechatUserId, String tenantKey) {
        return hrmCommonEmployeeDao.queryByWechatUserId(wechatUserId, tenantKey);
    }

    @Override
    public SimpleEmployee findByWxExternalId(String wxExternalId, String tenantKey) {
        return hrmCommonEmployeeDao.findByWxExternalId(wxExternalId, tenantKey);
    }

    @Override
    public List<SimpleEmployee> queryMyFollow(Long employeeId, Boolean approvedOnly, String tenantKey) {
        // approvedOnly true passes type approved, otherwise null. The follower's hidden users are
        // excluded.
        String type = Boolean.TRUE.equals(approvedOnly) ? "approved" : null;
        return hrmCommonEmployeeDao.queryMyFollow(employeeId, type, getInvUserIds(employeeId, tenantKey));
    }

    /**
     * 构建资源搜索条件
     */
    @Override
    public WeaSearchCondition queryResourceSearchConditions(String tenantKey) {
        // Builds the resource search form: one common group with a username input, a multi-select
        // department browser and a checkbox set of four user-range options. They are laid out as
        // three rows, with the range first. Labels come from multi-language label ids, with the
        // given texts as fallback.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition();
        // 常用搜索条件
        weaSearchCondition.setGroups(
                Collections.singletonList(new WeaSearchConditionGroup("commonGroup", getMultiLanguageLabel(68066, "常用条件"))));

        // 姓名
        WeaSearchConditionItem usernameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        usernameItem.setPlaceholder(getMultiLanguageLabel(66893, "请输入"));
        weaSearchCondition.getItems().put("username", usernameItem);

        // 部门
        WeaSearchConditionItem departmentItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setType("department");
        browserBean.setModule("hrm");
        browserBean.setMultiple(true);
        departmentItem.setBrowserBean(browserBean);
        weaSearchCondition.getItems().put("department", departmentItem);

        // 员工（人员范围）

        WeaSearchConditionItem userConditions = new WeaSearchConditionItem(WeaSearchConditionItemType.CHECKBOX);
        List<WeaSearchConditionOption> userConditionOptions = new ArrayList<>();
        userConditionOptions
                .add(new WeaSearchConditionOption("containDismiss", getMultiLanguageLabel(1568, "含离职")));
        userConditionOptions.add(new WeaSearchConditionOption("containExtra", getMultiLanguageLabel(1569, "含兼职")));
        userConditionOptions
                .add(new WeaSearchConditionOption("onlyManager", getMultiLanguageLabel(1570, "仅管理员")));
        userConditionOptions.add(new WeaSearchConditionOption("onlySuperior", getMultiLanguageLabel(1567, "无上级")));
        // 设置固定人员范围
        userConditions.setOptions(userConditionOptions);
        // 是否拥有权限
        Map<String, Object> otherParams = new HashMap<>();
        // isHoldRight true is handed to the front end with the range options.
        otherParams.put("isHoldRight", true);
        userConditions.setOtherParams(otherParams);

        weaSearchCondition.getItems().put("userCondition", userConditions);

        // 布局
        List<WeaSearchConditionLayout> layouts = new ArrayList<>();

        // 人员范围不需要快速搜索
        WeaSearchConditionLayout usernameLayout = new WeaSearchConditionLayout("userCondition",
                getMultiLanguageLabel(1566, "人员范围"), "commonGroup", new String[] {"userCondition"});
        usernameLayout.setNeedQuickSearch(false);
        layouts.add(usernameLayout);
        weaSearchCondition.getLayout().add(layouts);

        layouts = new ArrayList<>();

        WeaSearchConditionLayout userLayout = new WeaSearchConditionLayout("username",
                getMultiLanguageLabel(1246, "姓名"), "commonGroup", new String[] {"username"});
        userLayout.setNeedQuickSearch(true);
        layouts.add(userLayout);
        weaSearchCondition.getLayout().add(layouts);

        layouts = new ArrayList<>();
        WeaSearchConditionLayout departmentLayout = new WeaSearchConditionLayout("department",
                getMultiLanguageLabel(1250, "部门"), "commonGroup", new String[] {"department"});
        departmentLayout.setNeedQuickSearch(true);
        departmentLayout.setLabelSpan(24);
        layouts.add(departmentLayout);
        weaSearchCondition.getLayout().add(layouts);

        return weaSearchCondition;
    }

    @Override
    public List<Long> queryResourceFilterIds(List<HrmBrowserFilterInfos> filterInfos, SimpleEmployee currentUser) {
        // Passes the filter infos under the key filterInfos to HrmBrowserDataFilterUtil, which
        // returns the matching employee ids. The input is logged as JSON.
        Map<String, Object> params = new HashMap<>();

        params.put("filterInfos", filterInfos);

        logger.info("浏览框数据定义入参{}，currentUser：{}", JacksonUtils.toJson(filterInfos), currentUser);
        List<Long> resultEmpIds = browserDataFilterUtil.getRangeEmpIds(params, null, currentUser);

        return resultEmpIds;
    }

    @Override
    public List<Long> queryEmployeeByPositionAndDept(QueryEmployeeByPositionLevelReq req,
            String currentTenantKey) {
        // contain true keeps employees in the position, and false excludes them. Departments and
        // subcompanies (branchIds) narrow the result further. contain must not be null, because it
        // is unboxed.
        HrmOrgEmpCondition orgEmpCondition = new HrmOrgEmpCondition();
        Long positionId = req.getPositionId();
        List<Long> branchIds = req.getBranchIds();
        Boolean contain = req.getContain();
        List<Long> departmentIds = req.getDepartmentIds();
        if (contain) {
            orgEmpCondition.setPositionList(Lists.newArrayList(positionId));
        } else {
            orgEmpCondition.setFilterPositionList(Lists.newArrayList(positionId));
        }
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(departmentIds)) {
            orgEmpCondition.setDepartmentIds(departmentIds);
        }
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(branchIds)) {
            orgEmpCondition.setSubcompanyIds(branchIds);
        }
        orgEmpCondition.setTenantKey(currentTenantKey);
        List<Long> list = this.queryEmpsByCondidtion(orgEmpCondition, null);
        return list;
    }

    @Override
    public List<Long> getEmpIdListByPositionAndDept(QueryEmployeeByPositionLevelReq req, String tenantKey) {
        // Like queryEmployeeByPositionAndDept, but also honours virtual ids. containUnavailable
        // widens the status to normal, invited and unavailable.
        Long positionId = req.getPositionId();
        List<Long> branchIds = req.getBranchIds();
        Boolean contain = req.getContain();
        List<Long> departmentIds = req.getDepartmentIds();
        logger.info("通过岗位级别获取人员入参：tenantKey:{},postId:{},deptIds:{},branchIds:{},contain:{}", tenantKey,
                positionId, departmentIds, branchIds, contain);
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition().setDepartmentIds(departmentIds)
                .setTenantKey(tenantKey).setSubcompanyIds(branchIds);
        if (CollectionUtils.isNotEmpty(req.getVirtualIdList())) {
            hrmOrgEmpCondition.setVirtualIds(req.getVirtualIdList());
        }
        if (contain) {
            hrmOrgEmpCondition.setPositionList(Arrays.asList(positionId));
        } else {
            hrmOrgEmpCondition.setFilterPositionList(Arrays.asList(positionId));
        }

        //开启了离职监控的上级岗位还需要获取离职的人
        if (req.isContainUnavailable()) {
            hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.normal, UserStatus.invited, UserStatus.unavailable));
        }

        List<Long> idList = this.queryEmpsByCondidtion(hrmOrgEmpCondition, null);
        logger.info("通过兼职岗位级别获取人员返回：{}", JacksonUtils.toJson(idList));
        return idList;
    }

    /**
     * 通过兼职岗位级别、部门id、分部id、和岗位id，查询人员id
     * @param req      入参
     * @param currentTenantKey
     * @return
     */
    @Override
    public List<Long> queryEmployeeByExtraPositionAndDept(QueryEmployeeByPositionLevelReq req, String currentTenantKey) {

        Long positionId = req.getPositionId();
        List<Long> branchIds = req.getBranchIds();
        Boolean contain = req.getContain();
        List<Long> departmentIds = req.getDepartmentIds();

        logger.info("通过兼职岗位级别获取人员入参：tenantKey:{},postId:{},deptIds:{},branchIds:{},contain:{}", currentTenantKey, positionId, departmentIds,branchIds,contain);
         List<Long> list = hrmCommonEmployeeDao.queryEmployeeByExtraPositionAndDept(currentTenantKey, positionId, departmentIds,branchIds, contain);
        logger.info("通过兼职岗位级别获取人员返回：{}", JacksonUtils.toJson(list));
        return list;
    }

    @Override
    public List<Long> queryExtraEmployeeByExtraPositionAndDept(QueryEmployeeByPositionLevelReq req, String currentTenantKey) {

        // Same shape as getEmpIdListByPositionAndDept, but it matches concurrent positions from
        // EMP_POSN_LINK instead of the main position.
        Long positionId = req.getPositionId();
        List<Long> branchIds = req.getBranchIds();
        Boolean contain = req.getContain();
        List<Long> departmentIds = req.getDepartmentIds();


        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition().setDepartmentIds(departmentIds).setTenantKey(currentTenantKey).setSubcompanyIds(branchIds);

        if (CollectionUtils.isNotEmpty(req.getVirtualIdList())){
            hrmOrgEmpCondition.setVirtualIds(req.getVirtualIdList());
        }
        if (contain){
            hrmOrgEmpCondition.setExtraPositionList(Arrays.asList(positionId));
        }else {
            hrmOrgEmpCondition.setFilterExtraPositionList(Arrays.asList(positionId));
        }
        if (req.isContainUnavailable()){
            hrmOrgEmpCondition.setUserStatusList( Arrays.asList( UserStatus.invited, UserStatus.normal, UserStatus.unavailable));
        }

        List<Long> idList = queryEmpsByCondidtion(hrmOrgEmpCondition, null);

        return idList;
    }

    @Override
    public List<Long> queryMyFollowAndAllSubIds(Long id, String tenantKey) {
        return hrmCommonEmployeeDao.queryMyFollowAndAllSubIds(id,getInvUserIds(id,tenantKey), tenantKey);
    }


    @Override
    public List<Long> queryAllOrgUnderlingsIds(Long mainEmployeeId, String tenantKey, Boolean containAll) {
        // Union of two sources: subordinates under all of the employee's organisation ids,
        // excluding the hidden users, and active extra-organisation records whose superior is the
        // employee. Duplicates are removed in first-seen order.
        mainEmployeeId = hrmCommonUtil.convertEmployeeId(mainEmployeeId);
        List<Long> underLings = new ArrayList<>();//用户包含兼职人员下属及其子类
        List<Long> allExtraOrgIds = extraOrganizationService.getAllOrgIds(mainEmployeeId, tenantKey, true);

        List<Long> underLingsByPid = hrmCommonEmployeeDao.queryAllOrgSubIds(tenantKey, allExtraOrgIds,getInvUserIds(mainEmployeeId,tenantKey), containAll);
       if (CollectionUtils.isNotEmpty(underLingsByPid)) underLings.addAll(underLingsByPid);

        List<Long> underLingsByExtraOrg =  extraOrganizationService.lambdaQuery().eq(HrmExtraOrganization::getTenantKey, tenantKey)
                .eq(HrmExtraOrganization::getStatus, 1).eq(HrmExtraOrganization::getSuperiorId, mainEmployeeId).list()
                .stream().map(HrmExtraOrganization::getId).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(underLingsByExtraOrg)) underLings.addAll(underLingsByExtraOrg);

        //去除重复的下属id
        return underLings.stream().distinct().collect(Collectors.toList());
    }

    @Override
    public List<Long> queryIdsByChannelIds(List<Long> channelIds,String tenantKey) {
        return queryEmpsByCondidtion(new HrmOrgEmpCondition().setChannelList(channelIds).setTenantKey(tenantKey),HrmConditionResultType.ID.name()) ;
    }

    /**
     * 通过部门查找指定部门下的所有用户
     * @param tenantKey
     * @param deptId
     * @return
     */
    @Override
    public List<Long> queryAllUserIdsByDept(String tenantKey, Long deptId){
        return queryEmpsByCondidtion(new HrmOrgEmpCondition().setDepartmentIds(Arrays.asList(deptId)).setContainSubordinates(true).setTenantKey(tenantKey),HrmConditionResultType.ID.name());
    }

    private List<SimpleEmployee> queryByIdsIncludeEntendal(List<Long> ids, String tenantKey, HrmEmployeIdFilterMeta filterMeta) {
        // Reads from the cache and applies the meta filters. Deleted rows are dropped unless
        // includeDelete is set, and other tenants (compared ignoring case) unless
        // includeDifTenantKey is set. A null meta keeps every cached entry.
        if (CollectionUtils.isEmpty(ids) || StringUtils.isBlank(tenantKey)) {
            return Lists.newArrayList();
        }
        List<HrmEmployeeComInfo> employeeInfos = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        if (CollectionUtils.isEmpty(employeeInfos)) {
            logger.warn("HrmCommonEmployeeServiceImpl.queryByIdsIncludeEntendal result is empty, ids:{}, tenantKey:{}", ids, tenantKey);
            return Lists.newArrayList();
        }
        if (filterMeta != null) {
            //过滤
            employeeInfos = HrmStreamsUtil.filterToNonAndDictinct(employeeInfos, info -> {
                if (!filterMeta.isIncludeDelete()) {
                    //过滤掉已删除的
                    if (!Objects.equals(0, info.getPermanently_delete())) {
                        return false;
                    }
                }
                if (!filterMeta.isIncludeDifTenantKey()) {
                    //过滤掉不是同租户的
                    if (!tenantKey.equalsIgnoreCase(info.getTenant_key())) {
                        return false;
                    }
                }
                return true;
            });
        }
        return HrmEmpConvertUtil.convertInfoToSimpleEmployee(tenantKey, employeeInfos, new HrmEmpConvertParam());
    }

    @Override
    public List<SimpleEmployee> queryByIdsIncludeEntendal(List<Long> ids, String tenantKey) {
        // Always keeps only the tenant's rows with permanently_delete 0. An empty cache result is
        // logged at error level.
        if (CollectionUtils.isEmpty(ids) || StringUtils.isBlank(tenantKey)) {
            return Lists.newArrayList();
        }
        List<HrmEmployeeComInfo> employeeInfos = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        if (CollectionUtils.isEmpty(employeeInfos)) {
            logger.error("HrmCommonEmployeeServiceImpl.queryByIdsIncludeEntendal result is empty, ids:{}, tenantKey:{}", ids, tenantKey);
            return Lists.newArrayList();
        }
        employeeInfos = employeeInfos.stream().filter(v -> tenantKey.equalsIgnoreCase(v.getTenant_key()) && Objects.equals(0, v.getPermanently_delete())).collect(Collectors.toList());
        return HrmEmpConvertUtil.convertInfoToSimpleEmployee(tenantKey, employeeInfos, new HrmEmpConvertParam());
    }

    private HrmEmployee buildEmployee(HrmEmployeeComInfo comInfo){
        // Copies cache fields into a new bean. permanently_delete must not be null, because it is
        // unboxed: 1 becomes true, and anything else false.
        HrmEmployee employee = new HrmEmployee();
        employee.setWechatUserid(comInfo.getWechat_userid());
        employee.setActiveDate(comInfo.getActive_Date());
        employee.setAlias(comInfo.getAlias());
        employee.setAvatar(comInfo.getAvatar());
        employee.setWechatEmployee(comInfo.getWechat_employee());
        employee.setAssistant(comInfo.getAssistant());
        employee.setClassification(comInfo.getClassification());
        employee.setCrc(comInfo.getCrc());
        employee.setCreated(comInfo.getCreated());
        employee.setDatarank(comInfo.getDatarank());
        employee.setDecimalDsporder(comInfo.getDecimalDsporder());
        employee.setDepartment(comInfo.getDepartment());
        employee.setEmail(comInfo.getEmail());
        employee.setExternalId(comInfo.getExternal_id());
        employee.setFormdata(comInfo.getFormdata());
        employee.setGrade(comInfo.getGrade());
        employee.setHiredate(comInfo.getHireDate());
        employee.setId(comInfo.getId());
        employee.setImCid(comInfo.getIm_cid());
        employee.setImUid(comInfo.getIm_uid());
        employee.setLastLoginTime(comInfo.getLast_login_time());
        employee.setJobNum(comInfo.getJob_num());
        employee.setLocation(comInfo.getLocation());
        employee.setLogogram(comInfo.getLogogram());
        employee.setMobile(comInfo.getMobile());
        employee.setOpenUserid(comInfo.getOpen_userid());
        employee.setWechatEmployee(comInfo.getWechat_employee());
        employee.setPermanentlyDelete(comInfo.getPermanently_delete() == 1 ? true: false);
        employee.setPassword(comInfo.getPassword());
        employee.setPersonnelStatus(comInfo.getPersonnelStatus());
        employee.setPinyin(comInfo.getPinyin());
        employee.setPosition(comInfo.getPosition());
        employee.setResourceimageid(comInfo.getResourceimageid());
        employee.setSecLevel(comInfo.getSec_level());
        employee.setSex(comInfo.getSex());
        employee.setStatus(comInfo.getStatus());
        employee.setStatusDate(comInfo.getStatus_Date());
        employee.setSubcompanyId(comInfo.getSubcompanyId());
        employee.setSuperior(comInfo.getSuperior());
        employee.setTelephone(comInfo.getTelephone());
        employee.setType(comInfo.getType());
        employee.setUpdateTime(comInfo.getUpDate_time());
        employee.setUserId(comInfo.getUser_id());
        employee.setUsername(comInfo.getUsername());
        employee.setTenantKey(comInfo.getTenant_key());
        return employee;
    }

    @Override
    public List<SimpleEmployee> queryByIds(List<Long> ids, String tenantKey) {
        if (CollectionUtils.isEmpty(ids) || StringUtils.isBlank(tenantKey)) {
            return Collections.EMPTY_LIST;
        }

        // Goes through the condition path with normal, invited and unavailable status, ordered by
        // PINYIN. The default inside type filter still applies, and the beans are converted to
        // SimpleEmployee.
        List<HrmEmployee> list = queryEmpsByCondidtion(new HrmOrgEmpCondition().setIds(ids).setTenantKey(tenantKey).setOrderList(Arrays.asList(new HrmCommonOrder().setName("PINYIN"))).setUserStatusList(Arrays.asList(UserStatus.normal, UserStatus.invited, UserStatus.unavailable)),HrmConditionResultType.BEAN.name());



        return HrmEmpConvertUtil.convertToSimpleEmployee(tenantKey,list,new HrmEmpConvertParam());
    }

    @Override
    public Map<Long, Set<Long>> queryDeptUserId(String tenantKey, Long deptId, boolean loadAll) {

        List<HrmEmployee> list = null;

        String sqlWhere = null;

        // Maps each department to the ids of its visible employees. loadAll covers all descendant
        // departments; otherwise only the department and its direct children. Only id and
        // department are selected, and the app-detach SQL for the context employee limits the
        // rows.
        Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();

        if (currentEmployeeId != null) {
            sqlWhere = appDetachManager.genEmployeeSql(new AuthAppDetachGenSqlCondition().setEmployeeId(currentEmployeeId).setAlias("employee").setTenantKey(tenantKey).setViewFriend(true).setFieldName("id").setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()));
        }

        if (loadAll) {
            list = queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey).setDepartmentIds(Arrays.asList(deptId)).setContainSubordinates(true).setFilterInvIds(true).setSqlwhere(sqlWhere).setReturnFieldList(Arrays.asList("id","department")),HrmConditionResultType.BEAN.name());
        } else {
            List<HrmDepartmentComInfo> orgIds = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setIds(Arrays.asList(deptId)).setTenantKey(tenantKey).setQueryType(HrmOrgRelationQueryType.org_direct_child_department));
            List<Long> ids = new ArrayList<>();
            ids.addAll(orgIds.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
            ids.add(deptId);
            list = queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey).setDepartmentIds(ids).setSqlwhere(sqlWhere).setReturnFieldList(Arrays.asList("id","department")).setFilterInvIds(true),HrmConditionResultType.BEAN.name());
        }
        // groupingBy throws on a null key, so every returned employee must have a department.
        Map<Long, List<HrmEmployee>> map = list.stream()
                .collect(Collectors.groupingBy(HrmEmployee::getDepartment));

        Map<Long, Set<Long>> set  = new HashMap<>();

        map.forEach((k,v)-> set.put(k,v.stream()
                .map(HrmEmployee::getId).collect(Collectors.toSet())));

        return set;
    }

    @Override
    public List<SimpleEmployee> completeEmployees(List<SimpleEmployee> result, String currentTenantKey) {
        // Overwrites each non-null entry's properties with the fuller record from queryByIds,
        // matched by id. Unmatched entries keep their data, and the same list is returned. Every
        // entry needs a non-null id.
        if(!CollectionUtils.isEmpty(result)){
            List<Long> userIds = Lists.newArrayList();
            for(SimpleEmployee emp : result){
                if(emp == null)
                    continue;
                userIds.add(emp.getId());
            }
            if(!CollectionUtils.isEmpty(userIds)){
                List<SimpleEmployee> fullResult = queryByIds(userIds,currentTenantKey);
                if(!CollectionUtils.isEmpty(fullResult)){
                    for (SimpleEmployee simpleEmployee : result) {
                        if(simpleEmployee == null)
                            continue;
                        for(SimpleEmployee emp : fullResult){
                            if(simpleEmployee.getId().equals(emp.getId())){
                                BeanUtils.copyProperties(emp,simpleEmployee);
                            }
                        }
                    }
                }
            }
            return result;
        }
        return result;
    }


    public List<SimpleEmployee> loadAllUser(HrmQueryParam queryParam, String tenantKey)
    {
        // Loads every user of the type named by othertype. For departments it passes the target,
        // plus its child departments when containsSub is set, and the current user's hidden
        // employees. A null param, blank tenant key or blank othertype returns null.
        if(null == queryParam || StringUtils.isBlank(tenantKey))
            return null;
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        SimpleEmployee user = queryParam.getParamUser();
        String type = queryParam.getOthertype();
        boolean isContainsSub = queryParam.isContainsSub();
        Long targetId = queryParam.getTargetId();
        List<Long> ids = Lists.newArrayList();
        List<UserStatus> status = Lists.newArrayList();
        if(null == user)
        {
            user = new SimpleEmployee();
        }

        List<Long> invIds = null;

        // Status list: normal and invited, then unavailable when the user has no status, otherwise
        // the user's status.
        status.add(UserStatus.normal);
        status.add(UserStatus.invited);
        if(user.getStatus() == null)
        {
            status.add(UserStatus.unavailable);
        }else
        {
            user.getStatus();
        }

        if(null != user.getStatus())
        {
            status.add(user.getStatus());
        }

        if(StringUtils.isNotBlank(type))
        {

            if("department".equals(type))
            {
                Long deptId = targetId;
                List<Long> queryIds = null;
                if(null != deptId)
                {
                    ids.add(deptId);
                }
                if(null != deptId)
                {
                    if(isContainsSub) {
                        queryIds = hrmCommonDepartLinkPlusService.findCidByPid(Collections.singletonList(deptId), tenantKey);
                    }
                }
                if(!CollectionUtils.isEmpty(queryIds))
                    ids.addAll(queryIds);
                if(null != currentUser && null != currentUser.getId()){
                    invIds = getInvUserIds(currentUser.getId(),tenantKey);
                }
            }

            return hrmCommonEmployeeDao.loadAllUser(user,ids,targetId,type,status,invIds,tenantKey);
        }
        return null;
    }

    /**
     * 获取部门下所有人员
     * @param tenantKey
     * @param departmentId
     * @return
     */
    @Deprecated
    public List<SimpleEmployee> getAllDepartmentEmployees(String tenantKey, Long departmentId){
        // Null entries from the DAO are dropped. The context user's hidden employees are excluded.
        List<SimpleEmployee> employees =hrmCommonEmployeeDao.queryAllNormalByDept(tenantKey,departmentId,getInvUserIds(null,tenantKey));
        List<SimpleEmployee> simpleEmployees = Lists.newArrayList();
        for (SimpleEmployee employee : employees) {
            if(employee == null){
                continue;
            }else{
                simpleEmployees.add(employee);
            }
        }
        return simpleEmployees;
    }


    public com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pageQueryAllSub(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page)
    {
        // allSubordinate runs queryUnder with the keywords as the name filter. Otherwise direct
        // subordinates are loaded into the same page, which is returned.
        if(null == queryParam || StringUtils.isBlank(tenantKey))
            return null;
        boolean allSubordinate = queryParam.isAllSubordinate();
        if(allSubordinate)
        {
            Long userId = queryParam.getTargetId();
            String username = queryParam.getKeywords();
            hrmCommonEmployeeDao.queryUnder(userId,username,false,tenantKey,page);

        }else
        {
            queryAllDirectUnder(queryParam,tenantKey,page);
        }


        return page;
    }

	/**
	 * 查询直接下属
	 */
	public List<SimpleEmployee> queryAllDirectUnder(HrmQueryParam queryParam, String tenantKey,
			com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
		if (null == queryParam || StringUtils.isBlank(tenantKey))
			return null;
		SimpleEmployee currentUser = queryParam.getCurrentUser();
		Long empId = queryParam.getTargetId();
		boolean preloadChildren = queryParam.isPreloadChildren();
		List<SimpleEmployee> list = null;
		List<SimpleEmployee> removeList = Lists.newArrayList();
		// preloadChildren chooses between the two DAO queries, and both fill the given page.
		if(preloadChildren){
			list = hrmCommonEmployeeDao.getAllDirectSubs(empId, tenantKey,page);
		}else{
			list = hrmCommonEmployeeDao.getAllSubs(empId, tenantKey,page);
		}
		
		if (CollectionUtils.isEmpty(list)) {
			return list;
		}
		// 是否开放访问
		List<EmpLinkType> relations = Lists.newArrayList();
		relations.add(EmpLinkType.openaccess);
		// The ids linked to empId by openaccess, by assistant, and by senior or othersenior
		// relations are fetched once to classify each subordinate.
		List<Long> openAccessIds = hrmCommonEmployeeDao.getCidByRelation(empId, null, relations, tenantKey);
		// 是否是上司助理
		relations.clear();
		relations.add(EmpLinkType.assistant);
		List<Long> assistantIds = hrmCommonEmployeeDao.getCidByRelation(empId, null, relations, tenantKey);
		relations.clear();
		relations.add(EmpLinkType.senior);
		relations.add(EmpLinkType.othersenior);
		List<Long> seniorIds = hrmCommonEmployeeDao.getCidByRelation(empId, null, relations, tenantKey);
		Map<Long, List<Long>> maps = this.buildPidCid(list, tenantKey);
		for (SimpleEmployee subordinate : list) {
			// An open-access subordinate with no senior link is kept and skips the remaining
			// checks. One that also has a senior link is removed, as are assistants, but only when
			// someone other than the current user is viewed.
			if (null != openAccessIds && openAccessIds.contains(subordinate.getId())) {
				if (null != seniorIds && !seniorIds.contains(subordinate.getId())) {
					continue;
				} else {
					if (empId.compareTo(currentUser.getId()) != 0) {
						removeList.add(subordinate);
					}
				}
			}
			if ((null != assistantIds && assistantIds.contains(subordinate.getId()))) {
				if (empId.compareTo(currentUser.getId()) != 0) {
					removeList.add(subordinate);
				}
			}

			if ((null != maps && maps.containsKey(subordinate.getId()))) {
				subordinate.setSubordinate(true);
			}
		}
		if (removeList.size() > 0)
			list.removeAll(removeList);

		return list;
	}


	private Map<Long, List<Long>> buildPidCid(List<SimpleEmployee> users, String tenantKey) {
		Map<Long, List<Long>> maps = Maps.newHashMap();
		if (CollectionUtils.isEmpty(users) || StringUtils.isBlank(tenantKey))
			return maps;
		List<Long> userIds = Lists.newArrayList();
		for (SimpleEmployee user : users) {
			userIds.add(user.getId());
		}
		return maps;
	}

	
	@Override
	public List<Long> getInvUserIds(Long userId, String tenantKey) {
		// Falls back to the context user and tenant key when either is missing. If the context
		// lookup fails, this is logged and an empty list results. Never returns null.
		if (null == userId) {
			try {
				userId = HrmContextUtil.getCurrentUser().getEmployeeId();
			} catch (Exception e) {
				logger.info("不可见人员查询缺失当前操作人员Id");
			}

		}
		if (StringUtils.isBlank(tenantKey)) {
			tenantKey = HrmContextUtil.getCurrentTenantKey();

		}
		if (null != userId && StringUtils.isNotBlank(tenantKey)) {
			List<Long> invIds = hrmCommonUserSettingService.queryInvisibleUserId(userId, tenantKey);
			return CollectionUtils.isEmpty(invIds) ? new ArrayList<>() : invIds;
		}
		return new ArrayList<>();
	}

	@Override
	public List<SimpleEmployee> queryEmpForIm(String tenantKey, Long employeeId,GetEmployeeByKeywordsReq param) {
		if (StringUtils.isBlank(tenantKey)) {
			return new ArrayList<>();
		}
		HrmEmpQueryParam queryParam = new HrmEmpQueryParam();
		// The trimmed keyword is matched against username, pinyin, logogram, mobile, telephone,
		// email and job number, joined with OR.
		String keyword = Optional.ofNullable(param.getKeyword()).map(String::trim).orElse("");
		String keywordSql = HrmCommonUtil.generateSuitableLikeSql(Arrays.asList("E.USERNAME", "E.PINYIN", "E.LOGOGRAM",
				"E.MOBILE", "E.TELEPHONE", "E.EMAIL", "E.JOB_NUM"), keyword, "full", "OR");
		if(StringUtils.isNotBlank(keywordSql)){
			queryParam.getSqlList().add(keywordSql);
		}
		// The app-detach SQL for the module named in the request is added unless disableAppDetach
		// is "1".
		String disableAppDetach = Util.null2String(param.getDisableAppDetach()).trim();
		if(!"1".equals(disableAppDetach)){
			String appDetachModule = Util.null2String(param.getAppDetachModule());
			String appDetachSql = hrmCommonAppDetachHandler.buildEmpSqlwhere(new HrmAppDetachCondition()
					.setTenantKey(tenantKey).setEmployeeId(employeeId).setAlias("E")
					.setFieldName("ID").setViewFriend(true).setFriendSupplyType(HrmFriendSupplyType.allWithFriendDelMe.name())
					.setAppDetachModuleCode(EnumUtils.getEnum(AppDetachModuleCode.class,appDetachModule)));
			if(StringUtils.isNotBlank(appDetachSql)){
				queryParam.getSqlList().add(appDetachSql);
			}
		}
		// 返回结果中指定的顺序应该是：dsporder升序，创建时间升序
		String empDspOrder = dbDialectSqlServiceFactory.getInstance().orderByCaseWhenNullAndDefault("E.DSPORDER", 999999);
		// Results are sorted by display order, with nulls as 999999, then by creation time.
		queryParam.setSortSql(" "+empDspOrder+", E.create_time ");
		// Without pageSize, searchCount is the page size and the page is always 1. pageNo is used
		// only when both are set. Example: pageSize null and searchCount 20 give page 1 of 20.
		int pageSiz = param.getPageSize() == null ? param.getSearchCount() : param.getPageSize();
		int pageNo = param.getPageSize() == null || param.getPageNo() == null ? 1 : param.getPageNo();
		Page<SimpleEmployee> page = new Page<>(pageNo, pageSiz);
		page.setSearchCount(false);
		HrmEmpResourceBuildDto buildDto = new HrmEmpResourceBuildDto().setBuildAvatar(true).setBuildDepartment(true).setBuildPosition(true);
		hrmEmployeeResourceService.pageQueryByCondition(page, tenantKey, employeeId, buildDto, queryParam);
		return page.getRecords();
	}

	@Override
	public List<SimpleEmployee> getAllSubordinates(Long employeeId, String tenantKey) {
		// A null tenant key falls back to the context tenant. The getAllSubordinateIds method
		// below does the same.
		if (tenantKey == null) {
			tenantKey = HrmContextUtil.getCurrentTenantKey();
		}
		List<SimpleEmployee> employees = hrmCommonEmployeeDao.getAllSubordinates(employeeId,tenantKey);
		return employees;
	}

	@Override
	public List<Long> getAllSubordinateIds(Long employeeId, String tenantKey) {
		if (tenantKey == null) {
			tenantKey = HrmContextUtil.getCurrentTenantKey();
		}
		List<Long> employees = hrmCommonEmployeeDao.getAllSubordinateIds(employeeId,tenantKey);
		return employees;
	}

	@Override
	public List<String> queryUsersPinyin(HrmQueryParam queryParam, String tenantKey) {
		if (null == queryParam || StringUtils.isBlank(tenantKey))
			return null;
		SimpleEmployee currentUser = queryParam.getCurrentUser();
		SimpleEmployee employee = queryParam.getParamUser();
		boolean isContainsSuperior = queryParam.isContainsSub();

		if (null == employee) {
			employee = new SimpleEmployee();
		}

		String type = queryParam.getType() == null ? "" : queryParam.getType().name();
		// Returns the DAO's pinyin values for a browse list. Range departments are extended in
		// place with their children, and their employees are added to rangeIds.
		List<Long> invIds = this.getInvUserIds(currentUser.getId(), tenantKey);
		if (!CollectionUtils.isEmpty(employee.getRangeDeptIds())) {
			List<Long> cids = hrmCommonDepartLinkPlusService.findCidByPid(employee.getRangeDeptIds(), tenantKey);
			employee.getRangeDeptIds().addAll(cids);
			List<Long> employeeIds = this.getEmployeeIdsByTenantDepts(employee.getRangeDeptIds(),tenantKey);
			if (!CollectionUtils.isEmpty(employeeIds)) {
				if (CollectionUtils.isEmpty(employee.getRangeIds()))
					employee.setRangeIds(employeeIds);
				else {
					List<Long> rangeIdsTemp = employee.getRangeIds();
					rangeIdsTemp.addAll(employeeIds);
					employee.setRangeIds(rangeIdsTemp);
				}

			}

		}
		List<String> indexs = null;

		// For department and position types, the target (or the top one) and, with containsSub,
		// its children form ids. The status list adds unavailable only when no status is set.
		if (StringUtils.isNotEmpty(type)) {
			// Only the filter for the chosen type stays. Position clears department and grade,
			// grade clears department and position, and any other type clears position and grade.
			if (type.equals("position")) {
				employee.setDepartment(null);
				employee.setGrade(null);
			} else if (type.equals("grade")) {
				employee.setDepartment(null);
				employee.setPosition(null);
			} else {
				employee.setPosition(null);
				employee.setGrade(null);
			}
			List<Long> ids = Lists.newArrayList();
			List<UserStatus> statuses = Lists.newArrayList();
			statuses.add(UserStatus.normal);
			statuses.add(UserStatus.invited);
			if (null == employee.getStatus()) {
				statuses.add(UserStatus.unavailable);
			}
			if (null != employee.getStatus()) {
				statuses.add(employee.getStatus());
			}
			employee.setStatuses(statuses);
			List<Long> queryIds = null;
			Long targetId = null;
			if (type.equals("department")) {
				if (employee.getDepartment() != null) {
					targetId = employee.getDepartment().getId();
				} else {
					targetId = hrmCommonDepartmentPlusService.findTopDepartment(employee.getTenantKey()).getId();
				}
				if (isContainsSuperior) {
					queryIds = hrmCommonDepartLinkPlusService.findCidByPid(Collections.singletonList(targetId),
							employee.getTenantKey());
				}
			} else if (type.equals("position")) {
				if (employee.getPosition() != null) {
					targetId = employee.getPosition().getId();
				} else {
					targetId = hrmCommonPositionPlusService.findTop(employee.getTenantKey()).getId();
				}
				if (isContainsSuperior) {
					queryIds = hrmCommonPositionDao.findCIdsByParent(targetId, employee.getTenantKey());
				}
			}
			if (null != targetId) {
				ids.add(targetId);
			}
			if (!CollectionUtils.isEmpty(queryIds)) {
				ids.addAll(queryIds);
			}
			indexs = hrmCommonEmployeeDao.findPinyinByTypeIndex(employee, statuses, ids, type, invIds);
		} else {
			List<Long> ids = Lists.newArrayList();
			List<UserStatus> statuses = Lists.newArrayList();
			if (null != employee.getStatus()) {
				statuses.add(employee.getStatus());
			}
			statuses.add(UserStatus.normal);
			statuses.add(UserStatus.invited);
			if (null == employee.getStatus()) {
				statuses.add(UserStatus.unavailable);
			}
			employee.setStatuses(statuses);
			indexs = hrmCommonEmployeeDao.findPinyinIndex(employee, statuses, ids, invIds);
		}
		return indexs;

	}

	@Override
	public List<SimpleEmployee> queryOtherUsers(HrmQueryParam queryParam, String tenantKey,
			com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
		// Pages users for an othertype list, such as myfollow, into page. The exclusions are the
		// current user's hidden users plus both sets of browser ids. Results stay in page, where
		// callers read them.
		if (null == queryParam || StringUtils.isBlank(tenantKey))
			return null;
		SimpleEmployee currentUser = queryParam.getCurrentUser();
		SimpleEmployee employee = queryParam.getParamUser();
		String othertype = queryParam.getOthertype();
		Long empId = queryParam.getTargetId();
		queryParam.isUserState();

		if (null == employee) {
			employee = new SimpleEmployee();
		}
		List<Long> browserInvIds = employee.getInvIds();
		List<Long> invIds = getInvUserIds(currentUser.getId(), tenantKey);
		if (CollectionUtils.isNotEmpty(browserInvIds)) {
			invIds.addAll(browserInvIds);
		}
		if (CollectionUtils.isNotEmpty(queryParam.getInvIds())) {
			invIds.addAll(queryParam.getInvIds());
		}
		List<UserStatus> status = Lists.newArrayList();
		if( null != employee && null != employee.getStatus() ){
			status.add(employee.getStatus());
		}
		status.add(UserStatus.normal);
		status.add(UserStatus.invited);
		employee.setStatuses(status);
		SimpleUserRelation userRelation = new SimpleUserRelation();
		userRelation.setFans(new SimpleEmployee(currentUser.getId()));
		employee.setUserRelation(userRelation);
		employee.setStrList(new ArrayList<>());
		// The SEC_LEVEL rule applies only to myfollow lists.
		if ("myfollow".equals(othertype) &&  !queryParam.isContainDls() && hrmDlsUtil.excludeDls(tenantKey, currentUser.getEmployeeId())) {
			employee.getStrList().add(" E.SEC_LEVEL >= 0 ");
		}
		hrmCommonEmployeeDao.pageQueryOtherUsers(employee, othertype, empId,
				invIds, tenantKey, page);
		// Each result's key is the encoded email.
		if(!CollectionUtils.isEmpty(page.getResult())) {
			for(SimpleEmployee emp : page.getResult()) {
				String email = emp.getEmail();
				String key = EncodeUtils.encode(email);
				emp.setKey(key);
			}
		}
		return null;
	}

	@Override
	public List<String> queryOtherUsersPinyin(HrmQueryParam queryParam, String tenantKey) {
		// A missing paramUser gives an empty list. A blank othertype or a null target gives null.
		if (null == queryParam || StringUtils.isBlank(tenantKey))
			return null;
		SimpleEmployee currentUser = queryParam.getCurrentUser();
		SimpleEmployee employee = queryParam.getParamUser();
		String othertype = queryParam.getOthertype();
		Long empId = queryParam.getTargetId();
		if (null == employee) {
			return Lists.newArrayList();
		}
		if (StringUtils.isNotEmpty(othertype) && null != empId) {
			List<UserStatus> statuses = Lists.newArrayList();
			statuses.add(UserStatus.normal);
			statuses.add(UserStatus.invited);
			if (null == employee.getStatus()) {
				statuses.add(UserStatus.unavailable);
			}
			if (null != employee.getStatus()) {
				statuses.add(employee.getStatus());
			}
			employee.setStatuses(statuses);
			employee.setStrList(new ArrayList<>());
			if ("myfollow".equals(othertype) && !queryParam.isContainDls() && hrmDlsUtil.excludeDls(tenantKey, currentUser.getEmployeeId())) {
				employee.getStrList().add(" E.SEC_LEVEL >= 0 ");
			}
			List<String> temps = hrmCommonEmployeeDao.queryOtherUsersPinyin(employee, othertype, empId,
					this.getInvUserIds(currentUser.getId(), tenantKey), tenantKey);
			return temps;
		}
		return null;

	}

	@Override
	public com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pageQuerySimpleEmployeeByDept(SimpleEmployee user, Boolean isContainsSub,
			SimpleEmployee currentUser, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page, Boolean extra,String index) {
		// Pages a department, or the top department, plus its children when isContainsSub is set;
		// isContainsSub must not be null. The status is unavailable by default, plus normal and
		// invited. Admins skip the invisible-user filter, and classify admins skip it only in
		// setting mode.
		if (user == null) {
			user = new SimpleEmployee();
		}
		List<Long> ids = Lists.newArrayList();
		List<UserStatus> status = Lists.newArrayList();

		SimpleUserRelation userRelation = new SimpleUserRelation();
		userRelation.setFans(currentUser);

		Long deptId = null;
		List<Long> queryIds = null;
		if (user.getDepartment() != null) {
			deptId = user.getDepartment().getId();
		} else {
			deptId = hrmCommonDepartmentPlusService.findTopDepartment(user.getTenantKey()).getId();
		}
		if (isContainsSub) {
			queryIds = hrmCommonDepartLinkPlusService.findCidByPid(Collections.singletonList(deptId),
					user.getTenantKey());
		}
		if (null != deptId) {
			ids.add(deptId);
		}
		if (CollectionUtils.isNotEmpty(queryIds)) {
			ids.addAll(queryIds);
		}
		user.setDepartment(null);
		if(user.getStatus() == null || "null".equals(user.getStatus())) {
			status.add(UserStatus.unavailable);
		}
		if(null != user.getStatus()) {
			status.add(user.getStatus());
		}
		
		status.add(UserStatus.normal);
		status.add(UserStatus.invited);
		user.setStatus(null);
		if (currentUser.isAdmin()) {
			hrmCommonEmployeeDao.pageQuerySimpleEmployeeByDepts(user, ids, status,
					null, extra, index,userRelation, page);
		} else if (currentUser.isClassifyAdmin()) {
			if (user.isSetting()) {
				hrmCommonEmployeeDao.pageQuerySimpleEmployeeByDepts(user, ids, status,
						null,extra, index, userRelation,page);
			} else {
				hrmCommonEmployeeDao.pageQuerySimpleEmployeeByDepts(user, ids, status,
						this.getInvUserIds(currentUser.getId(),currentUser.getTenantKey()),extra, index,userRelation, page);
			}
		} else {
			hrmCommonEmployeeDao.pageQuerySimpleEmployeeByDepts(user, ids, status,
					this.getInvUserIds(currentUser.getId(),currentUser.getTenantKey()), extra, index,userRelation, page);
		}
		page.getResult();
		return page;

	}

	
	@Override
	public Map<Long, List<SimpleEmployee>> queryMapByIdsAndRelationType(List<Long> userIds, HrmEmpRelationType type, String tenantKey) {
		// Groups the related employees by input id. For each row, the side named by queryField is
		// the key, and the other side is resolved through the cache, possibly to null. Example:
		// for a type whose queryField is pid, row (pid 3, cid 8) adds employee 8 under key 3.
		List<HrmEmpLink> list = queryEmpRelationIdsByCondition(HrmEmpRelationCondition.builder().ids(userIds).relationType(type).tenantKey(tenantKey).build());
		String queryField = type.getQueryField();
		Map<Long, List<SimpleEmployee>> result = new HashMap<>();
		list.forEach(link -> {
			Long key = "pid".equalsIgnoreCase(queryField) ? link.getPid() : link.getCid();
			Long value = !"pid".equalsIgnoreCase(queryField) ? link.getPid() : link.getCid();
            SimpleEmployee simpleEmployee = hrmCommonUtil.getSimpleEmployee(value);
            List<SimpleEmployee> simpleEmployees = result.get(key);
            if (simpleEmployees == null) {
				simpleEmployees = new ArrayList<>();
                result.put(key, simpleEmployees);
            }
			simpleEmployees.add(simpleEmployee);
		});
		return result;
	}

	@Override
	public List<String> queryChannelPinyin(HrmQueryParam queryParam, String tenantKey) {
		// The target id is the channel. The filter SQL gets the invisible-user condition and is
		// written back onto queryParam, and an empty exclusion list is passed.
		if (null == queryParam || StringUtils.isBlank(tenantKey)) {
			return null;
		}
		SimpleEmployee currentUser = queryParam.getCurrentUser();
		SimpleEmployee employee = queryParam.getParamUser();
		Long groupId = queryParam.getTargetId();
		if (employee == null) {
			return null;
		}
		List<UserStatus> statuses = Lists.newArrayList();
		statuses.add(UserStatus.normal);
		statuses.add(UserStatus.invited);
		if(null == employee.getStatus()){
			statuses.add(UserStatus.unavailable);
		}
		if(null != employee.getStatus()){
			statuses.add(employee.getStatus());
		}
		employee.setStatuses(statuses);

		List<Long> invIds = Lists.newArrayList();
		String saFilterSql = queryParam.getSaFilterSql();
		saFilterSql = buildSqlWhereByDetach(saFilterSql, currentUser.getId(), tenantKey);
		queryParam.setSaFilterSql(saFilterSql);
		employee.setStrList(new ArrayList<>());
		if(!queryParam.isContainDls() && hrmDlsUtil.excludeDls(tenantKey, currentUser.getEmployeeId())) {
			employee.getStrList().add(" E.SEC_LEVEL >= 0 ");
		}
		return hrmCommonEmployeeDao.queryChannelPinyin(employee, groupId, invIds, tenantKey, queryParam);
	}

	@Override
	public List<SimpleEmployee> querySimplyRelEmp(Long userId, String tenantKey) {
		// Returns userId's related employees as seen by the context user, excluding userId's
		// hidden users. It returns null for missing input, and an empty list when there is no
		// context user.
		if (null == userId || StringUtils.isBlank(tenantKey)) {
			return null;
		}

		List<Long> invIds = null;
		if(null != userId){
			invIds = getInvUserIds(userId, tenantKey);
		}
		SimpleEmployee currentUser = getCurrentUser();
		if (null == currentUser) {
			return Lists.newArrayList();
		}
		SimpleUserRelation userRelation = new SimpleUserRelation();
		userRelation.setFans(new SimpleEmployee(currentUser.getId()));
		List<SimpleEmployee> result = hrmCommonEmployeeDao.queryNewSimplyRelEmp(userRelation, userId, invIds, tenantKey);

		return result;
	}

	@Override
	public SimpleEmployee getSimpleByUsername(String username, String tenantKey){
		return hrmCommonEmployeeDao.getSimpleByUsername(username, tenantKey);
	}

	@Override
	public SimpleEmployee getSimpleByUsername4Wechat(String username, String wechatName,String tenantKey) {
		return hrmCommonEmployeeDao.getSimpleByUsername4Wechat(username, wechatName,tenantKey);
	}
	@Override
	public SimpleEmployee getById(Long id) {
		// Falls back to the manager table; a record found only there gets detachadmin "1". An
		// avatar is built for whatever is found.
		SimpleEmployee simpleEmployee = hrmCommonEmployeeDao.getById(id);
		if(simpleEmployee == null) {
			simpleEmployee = commonEmployeeManagerDao.getById(id);
			if(simpleEmployee != null) {
				simpleEmployee.setDetachadmin("1");
			}
		}

		if (simpleEmployee != null) {
			/*员工头像组装*/
			HrmAvatarInfos hrmAvatarInfos = AvatarTransferUtil.transferBySimpleEmployee(simpleEmployee);
			simpleEmployee.setAvatar(hrmAvatarInfos);
		}
		return simpleEmployee;
	}

	
	/**
	 * Builds the app-detach SQL for the context employee with alias e, then counts per department,
	 * including subdepartments.
	 */
	public Map<Long, Long> queryUserCountByDepartIdsWithSubs(String tenantKey, List<Long> deptIds, boolean showNoAccount) {
		String sqlWhere = appDetachManager.genEmployeeSql(new AuthAppDetachGenSqlCondition()
				.setEmployeeId(HrmContextUtil.getCurrentEmployeeId())
				.setAlias("e")
				.setFieldName("id")
				.setTenantKey(tenantKey).setViewFriend(true).setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()));
		return queryUserCountByDepartIdsWithSubs(tenantKey, deptIds, showNoAccount, sqlWhere);
	}

	public Map<Long,Long> queryUserCountByDepartIdsWithSubs(String tenantKey, List<Long> deptIds, boolean showNoAccount,String extSqlwhere){
		List<Map<Long, Long>> maps = hrmCommonEmployeeDao.queryUserCountDeptByCondition(new HrmDepartCountCondition().setDeptIds(deptIds).setTenantKey(tenantKey).setShowNoAccount(showNoAccount).setSqlwhere(extSqlwhere));
		// Each DAO row gives its pid column as the key and num as the value. toMap requires each
		// pid to appear once.
		return maps.stream().collect(Collectors.toMap(m -> HrmDbUtils.getLongValue(m.get("pid")), m -> HrmDbUtils.getLongValue(m.get("num"))));
	}

	@Override
	public Map<Long, Long> queryUserCountByDepartIdsWithSubs(String tenantKey, List<Long> deptIds) {
		return queryUserCountByDepartIdsWithSubs(tenantKey, deptIds, false);
	}
	@Override
	public Map<Long,Long> queryCurrentDeptUser(String tenantKey, List<Long> deptIds) {
		// Counts employees per department, including subordinates, limited by the app-detach SQL
		// with alias employee.
		String sqlWhere = appDetachManager.genEmployeeSql(new AuthAppDetachGenSqlCondition()
				.setEmployeeId(HrmContextUtil.getCurrentEmployeeId())
				.setAlias("employee")
				.setTenantKey(tenantKey)
				.setViewFriend(true)
				.setFriendSupplyType(HrmFriendSupplyType.infoSearch.name())
				.setFieldName("id")
		);
		return queryCurrentDeptUser(tenantKey, deptIds, false, sqlWhere);
	}

	private String buildSqlWhereByDetach(String sqlWhere, Long userId, String tenantKey){
		// ANDs the invisible-user condition onto an existing fragment. A blank fragment is
		// replaced by it, and without a condition the fragment is returned unchanged.
		String invIdSqlWhere = getInvUserIdSqlWhere(userId, tenantKey);
		if (StringUtils.isNotBlank(invIdSqlWhere)) {
			if (StringUtils.isNotBlank(sqlWhere)){
				sqlWhere = sqlWhere + " AND " + invIdSqlWhere;
			}else {
				sqlWhere = invIdSqlWhere;
			}
		}
		return sqlWhere;
	}

	/**
	 * 获取不可见用户的查询条件
	 * @param userId
	 * @return
	 */
	public String getInvUserIdSqlWhere(Long userId, String tenantKey){
		String invIdSqlWhere = null;
		if(null == userId){
			try {
				userId = HrmContextUtil.getCurrentUser().getEmployeeId();
			} catch (Exception e) {
				logger.info("不可见人员查询缺失当前操作人员Id", e);
			}
		}
		if(StringUtils.isBlank(tenantKey)){
			tenantKey = HrmContextUtil.getCurrentTenantKey();
		}

		// Returns null when neither the arguments nor the context supply a user and a tenant.
		if(null == userId || StringUtils.isBlank(tenantKey)){
			return null;
		}
		invIdSqlWhere = hrmCommonUserSettingService.queryInvisibleUserSqlWhere(userId, tenantKey);
		return invIdSqlWhere;
	}

	private Map<Long,Long> queryCurrentDeptUser(String tenantKey, List<Long> deptIds, boolean showNoAccount, String extSqlwhere) {
		List<HrmEmployee> list = null;
		// Counts by grouping: the select is count(1) AS id plus department, grouped by department,
		// so each bean's id holds a count. Example: three employees in department 10 give (id 3,
		// department 10). The keys include descendant departments, because containSubordinates is
		// set.
		HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition().setTenantKey(tenantKey).setDepartmentIds(deptIds).setContainSubordinates(true)
				.setSqlwhere(extSqlwhere)
				.setReturnFieldList(Arrays.asList(" count(1) as id ", "department"))
				.setGroupbyList(Arrays.asList("department"));
		// showNoAccount widens the status to normal and unavailable.
		if(showNoAccount){
			hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.normal, UserStatus.unavailable));
		}
		list = queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.BEAN.name());
		return list.stream().collect(Collectors.toMap(HrmEmployee::getDepartment, HrmEmployee::getId));
	}


	@Override
	public Map<Long, Long> queryDeptUserCountWithLoadAll(String tenantKey, List<Long> deptIds, boolean showNoAccount) {
		return queryDeptUserCountByCondition(tenantKey, new HrmDeptUserCountCondition().setDeptIds(deptIds).setShowNoAccount(showNoAccount).setIncludeSub(true));
	}

	@Override
	public Map<Long, Long> queryDeptUserCountByCondition(String tenantKey, HrmDeptUserCountCondition condition) {
		// Sums two counts per department: the current-department counts, and with includeSub the
		// DAO's subdepartment counts. A key present in both maps gets the sum, for example 4 and 6
		// give 10. Every filter is written twice, once per table alias.
		List<Long> deptIds = condition.getDeptIds();
		boolean showNoAccount = condition.isShowNoAccount();
		boolean includeSub = condition.isIncludeSub();
		String extSqlwhere = condition.getSqlwhere();
		String friendSupplyType = HrmFriendSupplyType.infoSearch.name();
		// The im module source uses the allWithFriendDelMe friend rule; every other source uses
		// infoSearch.
		if("im".equals(condition.getModuleSource())) {
			friendSupplyType = HrmFriendSupplyType.allWithFriendDelMe.name();
		}
		String appSqlwhere = hrmCommonAppDetachHandler.buildEmpSqlwhere(
				new HrmAppDetachCondition().setTenantKey(tenantKey)
						.setEmployeeId(HrmContextUtil.getCurrentEmployeeId())
						.setViewFriend(true)
						.setFriendSupplyType(friendSupplyType)
						.setAppDetachFormType(condition.getAppDetachFormType())
						.setHiddeSecondaryAccount(condition.getHiddeSecondaryAccount())
						.setDisableAppDetach(condition.getDisableAppDetach())
						.setAppDetachModuleCode(condition.getAppDetachModule()));
		List<String> currentDeptUserSqlwhereList = new ArrayList<>();
		if (StringUtils.isNotBlank(appSqlwhere)) {
			// The app-detach fragment is written to follow the id column, so it is prefixed with
			// employee.id here and with e.id below.
			currentDeptUserSqlwhereList.add(String.format("employee.id %s",appSqlwhere));
		}
		if(StringUtils.isNotBlank(extSqlwhere)) {
			// extSqlwhere is a department subquery, wrapped in department in (...).
			currentDeptUserSqlwhereList.add(String.format("department in (%s)",extSqlwhere));
		}
		if(condition.isExcludeDls()) {
			currentDeptUserSqlwhereList.add(" employee.SEC_LEVEL >= 0 ");
		}
		if(condition.isExcludeNoneAccount()) {
			currentDeptUserSqlwhereList.add(" employee.USER_ID IS NOT NULL ");
		}
		String resultSqlwhere = HrmCommonUtil.wrapperSqlwhere(currentDeptUserSqlwhereList);

		// Util.getLongValue treats a missing total as 0 before adding.
		Map<Long,Long> currentDeptMap =  queryCurrentDeptUser(tenantKey, deptIds, showNoAccount, resultSqlwhere);
		Map<Long,Long> totalMap = new HashMap<>();
		//包含当前部门用户数
		currentDeptMap.forEach((k, v) -> {
			Long num = Util.getLongValue(totalMap.get(k), 0L);
			totalMap.put(k, v + num);
		});
		// 加载包含子部门用户数
		if (includeSub) {
			List<String> subDeptCountSqlwhereList =  new ArrayList<>();
			if (StringUtils.isNotBlank(appSqlwhere)) {
				subDeptCountSqlwhereList.add(String.format("e.id %s",appSqlwhere));
			}
			if(StringUtils.isNotBlank(extSqlwhere)) {
				subDeptCountSqlwhereList.add(String.format("e.department in (%s)",extSqlwhere));
			}
			if(condition.isExcludeDls()) {
				subDeptCountSqlwhereList.add(" e.SEC_LEVEL >= 0 ");
			}
			if(condition.isExcludeNoneAccount()) {
				subDeptCountSqlwhereList.add(" e.USER_ID IS NOT NULL ");
			}
			String resultSubSqlwhere = HrmCommonUtil.wrapperSqlwhere(subDeptCountSqlwhereList);
			Map<Long, Long> subDeptCountMap = queryUserCountByDepartIdsWithSubs(tenantKey, deptIds, showNoAccount, resultSubSqlwhere);
			subDeptCountMap.forEach((k,v) -> {
				Long num = Util.getLongValue(totalMap.get(k), 0L);
				totalMap.put(k, v+num);
			});
		}
		return totalMap;
	}

	@Override
	public Map<Long, Long> queryDeptUserCountWithLoadAll(String tenantKey, List<Long> deptIds) {
		return queryDeptUserCountByCondition(tenantKey, new HrmDeptUserCountCondition().setDeptIds(deptIds).setShowNoAccount(false).setIncludeSub(true));
	}

	@Override
	public Map<Long, Integer> countGroupSubcompanyEmp(List<Long> idList, String tenantKey) {
		// toMap requires one row per id and a non-null count.
		List<HrmEmpOrgCountEntity> orgcounts = hrmCommonEmployeeDao.countGroupSubcompanyEmp(idList,tenantKey);
		return orgcounts.stream().collect(Collectors.toMap(HrmEmpOrgCountEntity::getId, HrmEmpOrgCountEntity::getCount));
	}

	@Override
	public List<HrmEmployee> getBelongtoEmployeesByEmpId(Long employeeId, String tenantKey){
		// Returns the type-1 accounts that belong to the employee, normal or invited, inside or
		// external. The call goes through the service bean from the context instead of this.
		HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
		List<HrmEmployee> belongtoEmployees = hrmCommonEmployeeService.queryEmpsByCondidtion(
				new HrmOrgEmpCondition().setTenantKey(tenantKey).setAccounttype(1).setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.invited))
						.setTypeList(Arrays.asList("external", "inside")).setBelongto(employeeId), HrmConditionResultType.BEAN.name());
		return belongtoEmployees;
	}

	@Override
	public Map<Long, List<HrmEmployee>> getBelongtoEmployeesByUserId(Long userId){
		Map<Long, List<HrmEmployee>> belongtoEmployees = new HashMap<>();
		HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
		// Finds the user's main accounts (type 0) in every tenant, since no tenant is set. The
		// complete security range −9999 to 9999 turns off the default security-level rule.
		List<HrmEmployee> employees = hrmCommonEmployeeService.queryEmpsByCondidtion(
				new HrmOrgEmpCondition().setUserIds(Arrays.asList(userId)).setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.invited))
						.setTypeList(Arrays.asList("external", "inside")).setSecLevelRange(new HrmCommonRange<Integer>().setFrom(-9999).setTo(9999)).setAccounttype(0), HrmConditionResultType.BEAN.name());
		if (null != employees) {
			for (HrmEmployee employee : employees) {
				List<HrmEmployee> emps = hrmCommonEmployeeService.queryEmpsByCondidtion(
						new HrmOrgEmpCondition().setTenantKey(employee.getTenantKey())
								.setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.invited))
								.setTypeList(Arrays.asList("external", "inside")).setSecLevelRange(new HrmCommonRange<Integer>().setFrom(-9999).setTo(9999)).setAccounttype(1)
								.setBelongto(employee.getId()), HrmConditionResultType.BEAN.name());
				// When type-1 accounts exist, the main account is put first in the list; when none
				// exist, the list stays empty.
				if (null != emps && emps.size() > 0) {
					emps.add(0, employee);
				}
				belongtoEmployees.put(employee.getId(), emps);
			}
		}
		return belongtoEmployees;
	}

	@Override
	public List<Long> getEmpHasSlaverByIds(List<Long> ids, String tenantKey){
		List<Long> masters = Lists.newArrayList();
		if (CollectionUtils.isEmpty(ids) || StringUtils.isBlank(tenantKey)) {
			return masters;
		}
		return hrmCommonEmployeeDao.getEmpHasSlavers(tenantKey, ids);
	}

	@Override
	public <T> List<T> getEmployeesByOutkey(List<String> outkeys, HrmConditionResultType resultType) {
		// A null resultType defaults to ID. No tenant or status filter is applied.
		if (resultType == null) {
			resultType = HrmConditionResultType.ID;
		}
		QueryWrapper<HrmEmployee> queryWrapper = new QueryWrapper<>();
		if (resultType.equals(HrmConditionResultType.ID)) {
			queryWrapper.select("id");
		}
		queryWrapper.lambda().in(HrmEmployee::getOutkey, outkeys);
		List<HrmEmployee> employees = hrmCommonEmployeePlusService.list(queryWrapper);
		if (CollectionUtils.isEmpty(employees)) {
			// An empty result returns null, not an empty list.
			return null;
		}
		if (resultType.equals(HrmConditionResultType.ID)) {
			return (List<T>) employees.stream().map(HrmEmployee::getId).collect(Collectors.toList());
		}
		return (List) employees;
	}
}
