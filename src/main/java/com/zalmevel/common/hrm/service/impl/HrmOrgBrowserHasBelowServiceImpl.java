/*
 * Builds "include subordinates" organization trees for browser controls. The three public queries
 * differ only in the type they pass ("department", "subcompany" or empty) to
 * checkAndGetDepartmentMap. That method flattens every id list, rejects requests over 1000 rows
 * counting selected ids plus DAO child counts, then loads child rows from the DAO and the selected
 * rows from ComInfoCache into one id-keyed map. After full names are built, buildOrgTree and the
 * recursive getOrgTree turn that map into one tree map per request key. The result holds either a
 * "failMsg" entry or one entry per input key.
 */
package com.zalmevel.common.hrm.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.nacos.common.utils.MapUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.dao.HrmCommonDepartmentDao;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.HrmOrgBrowserHasBelowService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 组织结构浏览按钮含下级处理类
 */
@Service
public class HrmOrgBrowserHasBelowServiceImpl implements HrmOrgBrowserHasBelowService {
	/**
	 * The logger is named after the interface, not this class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(HrmOrgBrowserHasBelowService.class);
	@Autowired
	private HrmCommonDepartmentDao hrmCommonDepartmentDao;
	@Lazy
	@Autowired
	private HrmCommonOrgMultiLangNameService commonOrgNameService;
	@Autowired
	private ComInfoCache comInfoCache;

	/**
	 * Passed to both DAO queries as a type filter and, when not empty, stamped onto cached rows.
	 */
	private static String DEPARTMENT = "department";
	private static String SUBCOMPANY = "subcompany";

	@Override
	public Map<String, Object> queryDeptHasBelow(Map<String, List<Long>> queryParam, int langId,
			Long currentEmployeeId, String currentTenantKey) {
		return checkAndGetDepartmentMap(queryParam, langId, DEPARTMENT, currentEmployeeId, currentTenantKey);
	}

	@Override
	public Map<String, Object> querySubComHasBelow(Map<String, List<Long>> queryParam, int langId,
			Long currentEmployeeId, String currentTenantKey) {
		return checkAndGetDepartmentMap(queryParam, langId, SUBCOMPANY, currentEmployeeId, currentTenantKey);
	}

	@Override
	public Map<String, Object> queryOrgHasBelow(Map<String, List<Long>> queryParam, int langId, Long currentEmployeeId,
			String currentTenantKey) {
		// An empty type makes the cache step keep each record's own type.
		return checkAndGetDepartmentMap(queryParam, langId, "", currentEmployeeId, currentTenantKey);
	}


	private Map<String, Object> checkAndGetDepartmentMap(Map<String, List<Long>> queryParam, int langId, String type,
			Long currentEmployeeId, String currentTenantKey) {
		// 返回结果
		Map<String, Object> resultMap = Maps.newHashMap();
		// 检查入参
		if (MapUtils.isEmpty(queryParam)) {
			return resultMap;
		}
		// 获取当前查询的所有id
		List<Long> deptIds = Lists.newArrayList();
		// Ids from every key are pooled without removing duplicates, so an id listed under two
		// keys is counted twice toward the limit.
		queryParam.forEach((k, v) -> {
			deptIds.addAll(v);
		});

		if (CollectionUtils.isEmpty(deptIds)) {
			return resultMap;
		}
		// 校验当前查询数据的总数量
		Long size = (long) deptIds.size();
		// 数据总量不能超过1000
		if (size > 1000L) {
			resultMap.put("failMsg", SystemEnv.getHtmlLabelName(264097L, "含下级查询数据不能超过1000，暂无法使用'含下级'查询"));
			return resultMap;
		}
		List<Map<Long, Long>> childCounts = hrmCommonDepartmentDao.queryChildDepartmentCount(
			currentTenantKey,
			deptIds,
			true,
		type);
		// Adds each row's "num" value to the running total, e.g. 600 selected ids plus rows
		// summing to 450 gives 1050, which fails the next check.
		for (Map<Long, Long> childCount : childCounts) {
			Long num = HrmDbUtils.getLongValue(childCount.get("num"));
		size = size + num;
		}

		// 数据总量不能超过1000
		if (size > 1000L) {
			resultMap.put("failMsg", SystemEnv.getHtmlLabelName(264097L, "含下级查询数据不能超过1000，暂无法使用'含下级'查询"));
			return resultMap;
		}
		List<HrmDepartment> list = Lists.newArrayList();

		// 组装所有部门数据
		List<HrmDepartment> childDepartments = CollectionUtils
			.emptyIfNull(hrmCommonDepartmentDao.queryChildDepartment(currentTenantKey, deptIds, true, type)).stream()
			.map(dc -> {
				HrmDepartment dept = new HrmDepartment();
				dept.setId(dc.getId());
				dept.setName(dc.getName());
				dept.setParent(dc.getParent());
				dept.setStatus(dc.isStatus());
				dept.setType(dc.getType());
				return dept;
			}).collect(Collectors.toList());
		if (CollectionUtils.isNotEmpty(childDepartments)) {
			list.addAll(childDepartments);
		}

		List<HrmDepartment> depCacheList = CollectionUtils
			.emptyIfNull(
				comInfoCache.getCacheList(HrmDepartmentComInfo.class, new ArrayList<>(deptIds)))
			.stream().map(dc -> {
				HrmDepartment dept = new HrmDepartment();
				dept.setId(dc.getId());
				dept.setName(dc.getName());
				dept.setParent(dc.getParent());
				dept.setStatus(NumberUtils.INTEGER_ONE.equals(dc.getStatus()));
				dept.setType(StringUtils.isNotEmpty(type) ? type : dc.getType());
				return dept;
			}).filter(Objects::nonNull).collect(Collectors.toList());

		if (CollectionUtils.isNotEmpty(depCacheList)) {
			list.addAll(depCacheList);
		}
		// Child rows were added first, so when the same id comes from both sources the DAO copy is
		// kept.
		Map<Long, HrmDepartment> departmentMap = list.stream()
			.collect(Collectors.toMap(HrmDepartment::getId, Function.identity(), (a, b) -> a));
		// 生成组织全称
		SimpleEmployee simpleEmployee = new SimpleEmployee();
		simpleEmployee.setId(currentEmployeeId);
		simpleEmployee.setTenantKey(currentTenantKey);
		// The departmentMap values are the same instances as the list elements, so whatever this
		// call sets on them is visible when the trees are built.
		commonOrgNameService.buildHrmDepartmentsOrgName(list, simpleEmployee);

		logger.info("部门含下级》》》》》》》》》》》》》》》》》》》》数量：{}， 数据：{}",
				CollectionUtils.isEmpty(list) ? 0 : list.size(),
				JSON.toJSONString(list));
		// 构建
		queryParam.forEach((k, v) -> {
			Map<Long, BrowserData> data = buildOrgTree(departmentMap, v, currentTenantKey);
			resultMap.put(k, data);
		});
		return resultMap;
	}


	/**
	 * 构建组织树
	 *
	 * @param departmentMap
	 * @param ids
	 * @param currentTenantKey
	 * @return
	 */
	public Map<Long, BrowserData> buildOrgTree(Map<Long, HrmDepartment> departmentMap, List<Long> ids,
			String currentTenantKey) {
		Map<Long, BrowserData> map = Maps.newHashMap();
		// Returns null rather than an empty map when there are no ids or no departments.
		if (CollectionUtils.isEmpty(ids) || MapUtils.isEmpty(departmentMap)) {
			return null;
		}

		ids.forEach(id -> {
			HrmDepartment dept = departmentMap.get((id));
			if (Objects.isNull(dept)) {
				// An id that was not loaded still gets an entry, with a null value.
				map.put(id, null);
				return;
			}

			BrowserData browserData = new BrowserData();
			browserData.setId(String.valueOf(dept.getId()));
			browserData.setName(dept.getName());
			browserData.setContent(dept.getName());

			// icon使用树的默认样式
			browserData.setIcon(HrmCommonIconUtil.findIcronFromDepartment(dept));
			// Children come from the whole shared map, so any loaded department whose parent is
			// this id appears, whichever request key selected it.
			browserData.setChildren(getOrgTree(departmentMap, id));

			map.put(id, browserData);
		});

		return map;
	}


	/**
	 * 获得组织子节点集合
	 *
	 * @param departmentMap
	 * @param parentDeptCode
	 * @return
	 */
	public List<BrowserData> getOrgTree(Map<Long, HrmDepartment> departmentMap, Long parentDeptCode) {
		List<BrowserData> childrenNodes = Lists.newArrayList();

		// Scans the whole map for every node, so the work grows with the square of the department
		// count, bounded here by the 1000 limit; child order follows HashMap iteration.
		departmentMap.forEach((deptId, dept) -> {
			// parentDeptCode must not be null, since equals is called on it.
			if (dept.getParent() != null && parentDeptCode.equals(dept.getParent())) {
				List<BrowserData> childrenList = getOrgTree(departmentMap, dept.getId());
				BrowserData childrenNode = new BrowserData();
				childrenNode.setId(String.valueOf(dept.getId()));
				childrenNode.setName(dept.getName());
				childrenNode.setContent(dept.getName());
				childrenNode.setIcon(HrmCommonIconUtil.findIcronFromDepartment(dept));
				childrenNode.setChildren(childrenList);
				childrenNodes.add(childrenNode);
			}
		});

		return childrenNodes;
	}
}
