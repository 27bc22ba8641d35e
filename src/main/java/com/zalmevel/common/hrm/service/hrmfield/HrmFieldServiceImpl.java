/*
 * Loads HR field definitions for a tenant and fills gaps from a shared template tenant keyed
 * "allteams". fetchCompareWithAllteams merges tenant rows with template rows that have relationIds
 * the tenant lacks, sorts by display order and caches the JSON, so later list calls read the cache
 * until removeCache clears it. initByType instead copies missing template rows into the tenant's
 * own table under a distributed lock. queryByCondition builds filters in wrapper and falls back to
 * the template tenant when the tenant has no rows. Fields with relationId 164 or 165 are hidden
 * unless the tenant has master-slave accounts on.
 */
package com.zalmevel.common.hrm.service.hrmfield;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.dao.hrmfield.HrmFieldDao;
import com.zalmevel.common.hrm.domain.hrmfield.HrmDataScopeType;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.domain.hrmfield.HrmFieldCondition;
import com.zalmevel.common.hrm.domain.hrmfield.HrmSyncScopeBean;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.hrmfield.HrmFieldUtil;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.teams.base.hrm.util.HrmCacheKeyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmFieldServiceImpl extends ServiceImpl<HrmFieldDao, HrmField> implements HrmFieldService {

  /**
   * Provides the per-type, per-tenant lock that keeps concurrent initByType calls from inserting
   * the same template rows twice.
   */
  @Autowired private DistributionLockInterface distributionLockInterface;

  /**
   * Holds the merged field lists as JSON under region "HRM" and key "HRM_FIELD_BASE:V34:", indexed
   * by type and tenant.
   */
  @Autowired private BaseCache baseCache;

  @Autowired private HrmConfigSetCache hrmConfigSetCache;

  @Override
  public List<HrmField> listEmployee(String tenantKey) {
    // The result comes from the cache or from the tenant-plus-template merge, so template-only
    // fields are included.
    List<HrmField> hrmFields =
        fetchCompareWithAllteams(HrmIntegrationDataType.employee, tenantKey);
    boolean masterSlaveAccountOpen = hrmConfigSetCache.masterSlaveAccount(tenantKey);
    // Relation ids 164 and 165 are kept only for tenants whose master-slave account setting is on;
    // wrapper applies the same exclusion in SQL.
    if (!masterSlaveAccountOpen) {
      hrmFields =
          hrmFields.stream()
              .filter(
                  hrmField -> !hrmField.getRelationId().equals(164L) && !hrmField.getRelationId().equals(165L))
              .collect(Collectors.toList());
    }

    // Employee fields with the userInfo data scope are removed; listUserInfo returns exactly that
    // removed subset.
    return hrmFields.stream()
        .filter(hrmField -> !"userInfo".equals(hrmField.getDataScope()))
        .collect(Collectors.toList());
  }

  @Override
  public List<HrmField> listEmployeeAnduserInfo(String tenantKey) {
    return  listEmployeeAnduserInfo(tenantKey, false);
  }

  @Override
  public List<HrmField> listEmployeeAnduserInfo(String tenantKey, boolean filterUserInfo) {
    List<HrmField> hrmFields =
        fetchCompareWithAllteams(HrmIntegrationDataType.employee, tenantKey);
    if(filterUserInfo) {
      return hrmFields.stream()
          .filter(hrmField -> !"userInfo".equals(hrmField.getDataScope()))
          .collect(Collectors.toList());
    }
    // Without filtering, the employee and userInfo scoped fields are returned together in display
    // order.
    return hrmFields;
  }

  @Override
  public List<HrmField> listUserInfo(String tenantKey) {
    List<HrmField> hrmFields =
            fetchCompareWithAllteams(HrmIntegrationDataType.employee, tenantKey);
    return hrmFields.stream()
            .filter(hrmField -> "userInfo".equals(hrmField.getDataScope()))
            .collect(Collectors.toList());
  }

  @Override
  public void removeCache(HrmIntegrationDataType type, String tenantKey) {
    // Clears the region and key that fetchCompareWithAllteams reads and writes, so the next list
    // call rebuilds from the database; the type and tenantKey arguments are not used here.
    baseCache.del("HRM", "HRM_FIELD_BASE:V34:");
  }

  public List<HrmField> fetchCompareWithAllteams(HrmIntegrationDataType type, String tenantKey) {

    // Util.null2String turns a cache miss into a string that isBlank treats as empty, so a miss
    // falls through to the database path.
    String json =
        Util.null2String(
            baseCache.get(
                "HRM",
                "HRM_FIELD_BASE:V34:",
                HrmCacheKeyUtil.buildCacheIndex(type.name(), tenantKey)));
    if (StringUtils.isNotBlank(json)) {
      // On a cache hit the stored list was already merged and sorted before it was written, so it
      // is returned as parsed.
      return JsonUtil.parseList(json, HrmField.class);
    }
    // Loads tenant rows first, then template rows from the "allteams" tenant, both limited to the
    // scopes of this type and to undeleted rows.
    List<HrmField> currents = listCommon(type, null, tenantKey);
    List<HrmField> allteams = listCommon(type, null, "allteams");

    // Tenant rows win on relationId. For example, tenant ids {1, 2} and template ids {1, 2, 3}
    // give the tenant's 1 and 2 plus the template's 3.
    Set<Long> set = currents.stream().map(HrmField::getRelationId).collect(Collectors.toSet());
    List<HrmField> filterList =
        allteams.stream()
            .filter(hrmField -> !set.contains(hrmField.getRelationId()))
            .collect(Collectors.toList());

    currents.addAll(filterList);
    // Sorting by dsporder after the merge places template fields among tenant fields by display
    // order rather than appending them at the end.
    Collections.sort(currents, Comparator.comparingInt(HrmField::getDsporder));
    baseCache.set("HRM", "HRM_FIELD_BASE:V34:", HrmCacheKeyUtil.buildCacheIndex(type.name(), tenantKey), JsonUtil.toJsonString(currents));

    return currents;
  }

  /**
   * relationIds is compared against relationId, while listByRelationIds passes them as strings.
   */
  private List<HrmField> listCommon(
      HrmIntegrationDataType type, List<String> relationIds, String tenantKey) {

    QueryWrapper<HrmField> queryWrapper = new QueryWrapper<>();
    // A null type adds no scope filter, and listByRelationIds relies on this to search every
    // scope.
    if (type != null) {
      queryWrapper.lambda().in(HrmField::getDataScope, HrmDataScopeType.findByType(type));
    }

    // A null or empty relationIds list adds no id filter rather than matching nothing.
    if (CollectionUtils.isNotEmpty(relationIds)) {
      queryWrapper.lambda().in(HrmField::getRelationId, relationIds);
    }
    queryWrapper.lambda().eq(HrmField::getTenantKey, tenantKey);

    // Only rows whose deleteType equals '0' are returned.
    queryWrapper.lambda().eq(HrmField::isDeleteType, '0');
    return list(queryWrapper);
  }

  @Override
  public List<HrmField> listDepartment(String tenantKey) {
    return fetchCompareWithAllteams(HrmIntegrationDataType.department, tenantKey);
  }

  @Override
  public List<HrmField> listSubcompany(String tenantKey) {
    return fetchCompareWithAllteams(HrmIntegrationDataType.subcompany, tenantKey);
  }

  @Override
  public List<HrmField> listByType(String tenantKey, HrmIntegrationDataType type) {
    return fetchCompareWithAllteams(type, tenantKey);
  }

  @Override
  public List<HrmField> listPosition(String tenantKey) {
    return fetchCompareWithAllteams(HrmIntegrationDataType.position, tenantKey);
  }

  @Override
  @SneakyThrows
  public void initByType(HrmIntegrationDataType type, String tenantKey) {
    boolean diff = hasDiff(type, tenantKey);
    if (!diff) {
      return;
    }
    // The key includes both type and tenant, so different tenants or types initialise in parallel
    // and only identical pairs wait on each other.
    String initLockKey = "localHRM:initByType:" + type.name() + ":" + tenantKey;
    distributionLockInterface.tryLock(initLockKey);
    try {
      // re-check under the lock
      diff = hasDiff(type, tenantKey);
      if (!diff) {
        return;
      }
      List<HrmField> allteams = listCommon(type, null, "allteams");
      List<HrmField> hrmFields = listCommon(type, null, tenantKey);

      Date date = new Date();
      // A template row is copied only if no tenant row has the same fieldname ignoring case. The
      // template object is reused with a new id, the tenant key and one shared creation time.
      allteams.stream()
          .filter(ah -> !hrmFields.stream().anyMatch(hf->hf.getFieldname().equalsIgnoreCase(ah.getFieldname())))
          .forEach(
              hrmField -> {
                hrmField.setId(IdGenerator.generate());
                hrmField.setTenantKey(tenantKey);
                hrmField.setCreateTime(date);
                save(hrmField);
              });

    } finally {
      distributionLockInterface.unLock(initLockKey);
    }
  }

  /**
   * Compares row counts only: 10 template rows against 8 tenant rows is a difference, while a
   * tenant with 10 or more rows counts as none even if specific fieldnames are absent.
   */
  private boolean hasDiff(HrmIntegrationDataType type, String tenantKey) {
    List<HrmField> hrmFields = listCommon(type, null, tenantKey);
    List<HrmField> allteams = listCommon(type, null, "allteams");
    if (allteams.size() > hrmFields.size()) {
      return true;
    }
    return false;
  }

  @Override
  public List<HrmField> listByRelationIds(List<String> selectedData, String tenantKey) {
    // A null or empty selection returns an immutable empty list without querying.
    if (CollectionUtils.isEmpty(selectedData)) {
      return Collections.emptyList();
    }

    List<HrmField> current = listCommon(null, selectedData, tenantKey);
    List<HrmField> allteams = listCommon(null, selectedData, "allteams");

    // Merges like fetchCompareWithAllteams but without sorting or caching, since the result is
    // reordered by selectedData below.
    List<HrmField> hrmFields = mergeAllteams(current, allteams);

    // Collectors.toMap throws IllegalStateException if two merged rows share a relationId.
    Map<Long, HrmField> map =
        hrmFields.stream().collect(Collectors.toMap(HrmField::getRelationId, Function.identity()));

    // Output follows selectedData order. An id with no matching field yields a null at that
    // position, and a non-numeric id throws NumberFormatException.
    return selectedData.stream().map(rId -> map.get(Long.valueOf(rId))).collect(Collectors.toList());
  }

  /**
   * Mutates and returns the first list, appending template rows whose relationId it lacks.
   */
  private List<HrmField> mergeAllteams(List<HrmField> hrmFields, List<HrmField> allteams) {
    Set<Long> releationIdSet =
        hrmFields.stream().map(HrmField::getRelationId).collect(Collectors.toSet());
    List<HrmField> addList =
        allteams.stream()
            .filter(f -> !releationIdSet.contains(f.getRelationId()))
            .collect(Collectors.toList());
    hrmFields.addAll(addList);
    return hrmFields;
  }

  private QueryWrapper<HrmField> wrapper(HrmFieldCondition condition, String tenantKey) {

    QueryWrapper<HrmField> queryWrapper = new QueryWrapper<>();

    queryWrapper.lambda().eq(HrmField::isDeleteType, '0');
    queryWrapper.lambda().eq(HrmField::getTenantKey, tenantKey);

    // Each condition property adds a filter only when it is set, true or non-empty; unset
    // properties leave the query unrestricted on that column.
    List<HrmDataScopeType> dataScopeTypes = condition.getDataScopeTypes();
    String searchValue = condition.getSearchValue();
    List<String> fitlerList = condition.getFitlerList();
    String dataGroup = condition.getDataGroup();
    boolean canPrimaryKey = condition.isCanPrimaryKey();
    boolean browserHide = condition.isBrowserHide();
    List<String> nameList = condition.getNameList();
    boolean filterIgnore = condition.isFilterIgnore();
    boolean filterHrAndADField = condition.isFilterHrAndADField();
    List<String> fieldnameList = condition.getFieldnameList();

    if (CollectionUtils.isNotEmpty(dataScopeTypes)) {
      queryWrapper.lambda().in(HrmField::getDataScope, dataScopeTypes);
    }

    if (StringUtils.isNotBlank(searchValue)) {
      queryWrapper.lambda().like(HrmField::getName, searchValue);
    }
    if (CollectionUtils.isNotEmpty(fitlerList)) {
      queryWrapper.lambda().notIn(HrmField::getFieldname, fitlerList);
    }
    if (StringUtils.isNotBlank(dataGroup)) {
      queryWrapper.lambda().eq(HrmField::getDataGroup, dataGroup);
    }
    if (canPrimaryKey) {
      queryWrapper.lambda().eq(HrmField::isCanPrimaryKey, true);
    }

    // nameList and fieldnameList both filter fieldname with IN; when both are given they are
    // ANDed, so only names in both lists match.
    if (CollectionUtils.isNotEmpty(nameList)) {
      queryWrapper.lambda().in(HrmField::getFieldname, nameList);
    }

    if (CollectionUtils.isNotEmpty(fieldnameList)) {
      queryWrapper.lambda().in(HrmField::getFieldname, fieldnameList);
    }

    if (browserHide) {
      queryWrapper.lambda().eq(HrmField::isBrowserHide, true);
    }

    // Keeps rows whose dataRule is null or not "ignore"; the and() grouping stops the OR from
    // escaping the other conditions.
    if (filterIgnore) {
      queryWrapper.lambda().and(
              t ->t.isNull(HrmField::getDataRule).or().ne(HrmField::getDataRule, "ignore"));
    }

    if (filterHrAndADField) {
      queryWrapper.lambda().notIn(HrmField::getFieldname, Arrays.asList("outkey", "adoutkey"));
    }

    // The master-slave setting is read for the tenant passed in, which is "allteams" when
    // queryByCondition has fallen back.
    boolean masterSlaveAccountOpen = hrmConfigSetCache.masterSlaveAccount(tenantKey);
    if (!masterSlaveAccountOpen) {
      queryWrapper
          .lambda()
          .notIn(
              HrmField::getRelationId,
              Lists.newArrayList(164L, 165L));
    }

    queryWrapper.lambda().orderByAsc(HrmField::getDsporder);
    return queryWrapper;
  }

  @Override
  public List<HrmField> queryByCondition(
      HrmFieldCondition condition, String tenantKey, Page<HrmField> page) {
    // A tenant with no field rows is queried against the template tenant instead, so callers still
    // get the shared definitions.
    if(!currentInit(tenantKey)){
      tenantKey = "allteams";
    }
    QueryWrapper<HrmField> queryWrapper = wrapper(condition, tenantKey);
    List<HrmField> fields = null;
    if (page == null) {
      fields = list(queryWrapper);
    } else {
      // The requested page number is saved before the query, because paging may change
      // page.getCurrent().
      Long current = page.getCurrent();
      page(page, queryWrapper);
      // If paging changed the current page to a lower number, an empty list is returned instead of
      // that page's records.
      if (page.getCurrent() < current) {
        return Collections.emptyList();
      }
      fields = page.getRecords();
    }
    // An empty or null result is returned as is, so with a page the list comes from
    // page.getRecords().
    if (CollectionUtils.isEmpty(fields)) {
      return fields;
    }
    return fields;
  }

  @Override
  public List<HrmField> listByFullCode(
      List<String> fullCodes, String tenantKey, HrmIntegrationDataType type) {
    List<HrmDataScopeType> scopeTypes = new ArrayList<>();
    List<String> fieldnameList = new ArrayList<>();
    // Each full code is resolved into a data scope and a fieldname. Enum.valueOf throws
    // IllegalArgumentException if the scope does not name a HrmDataScopeType constant.
    fullCodes.forEach(
        fullcode -> {
          HrmSyncScopeBean bean = HrmFieldUtil.getScopeBeanByFullCode(fullcode, type);
          scopeTypes.add(
              Enum.valueOf(HrmDataScopeType.class, bean.getDataScope()));
          fieldnameList.add(bean.getName());
        });

    HrmFieldCondition build =
        HrmFieldCondition.builder()
            .fieldnameList(fieldnameList)
            .dataScopeTypes(scopeTypes)
            .build();

    // Scope and fieldname are filtered separately, so the query can return cross pairs that are
    // then matched on the combined key.
    List<HrmField> hrmFields = queryByCondition(build, tenantKey, null);
    // Keys take the form dataScope + "." + fieldname and are looked up with the original full
    // codes; a duplicate key makes toMap throw IllegalStateException.
    Map<String, HrmField> map =
        hrmFields.stream()
            .collect(
                Collectors.toMap(
                    f -> f.getDataScope() + "." + f.getFieldname(), Function.identity()));
    List<HrmField> result = new ArrayList<>();
    // Results follow fullCodes order; codes with no matching field are skipped, so the result can
    // be shorter than the input.
    fullCodes.forEach(
        fc -> {
          HrmField hrmField = map.get(fc);
          if (hrmField == null) {
            return;
          }
          result.add(hrmField);
        });
    return result;
  }

  private boolean currentInit(String tenantKey) {
    // Counts every row for the tenant, including those marked deleted, so a tenant holding only
    // deleted rows does not fall back to the template.
    Integer count = lambdaQuery().eq(HrmField::getTenantKey, tenantKey).count().intValue();
    return count > 0;
  }

}
