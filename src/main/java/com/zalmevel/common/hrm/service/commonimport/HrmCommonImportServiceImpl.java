/*
 * Resolves batches of import lookup conditions against tenant-scoped HR tables and returns, for
 * each condition, a result collecting every matching row. Each query method sends one database
 * query whose WHERE clause ORs together one group per condition, then rescans the returned rows in
 * memory to give each condition only the rows it satisfies. Employee lookups run in a fixed order.
 * Conditions that carry a nested organization condition and no orgId are first resolved through
 * queryOrgs: a failure becomes a ready-made failed result, and a success is written into the
 * condition's orgList before the employee query runs. Organization conditions are split by whether
 * they carry a full name path, and path conditions are matched by walking parent links one level
 * at a time.
 */
package com.zalmevel.common.hrm.service.commonimport;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.commonimport.HrmChannelCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmCommonImportConfig;
import com.zalmevel.common.hrm.domain.commonimport.HrmCommonImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeExternalCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeImportEntity;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.service.HrmCommonChannelPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;
import com.zalmevel.common.hrm.service.employee.HrmCommonHrmStatusService;
import com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessor;
import com.zalmevel.common.hrm.util.HrmCollectionUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonImportServiceImpl implements HrmCommonImportService {

	@Autowired
	private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

	@Autowired
	private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

	@Autowired
	private HrmCommonChannelPlusService hrmCommonChannelPlusService;

	@Autowired
	private HrmCommonPositionPlusService hrmCommonPositionPlusService;

	@Autowired
	private HrmEmployeeTransProcessor employeeTransProcessor;

	/**
	 * Supplies the department cache entries that give employee results their department display
	 * data.
	 */
	@Autowired
	private ComInfoCache comInfoCache;

	/**
	 * Resolves personnel status codes to status display records for employee results.
	 */
	@Autowired
	private HrmCommonHrmStatusService statusService;

	/**
	 * The default config sets the resultFillDepartName flag. loadExtendInfoByConfig reads that one
	 * flag to decide both the department lookup and the status lookup, so this overload fills
	 * both.
	 */
	@Override
	public Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> queryEmps(
			List<HrmEmployeeImportCondition> list, String tenantKey) {
		return queryEmps(list,
				new HrmCommonImportConfig().setResultFillDepartName(true).setResultFillDepartName(true),
				tenantKey);
	}

	/**
	 * Conditions that need organization resolution are changed in place: fillOrgAndResultFail
	 * writes the matched department ids into their orgList before queryEmpsBySelfParams reads
	 * them, so these three steps must run in this order.
	 */
	@Override
	public Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> queryEmps(
			List<HrmEmployeeImportCondition> list, HrmCommonImportConfig config, String tenantKey) {

		//判断是否需要查询组织
		List<HrmOrgImportCondition> orgImportConditions =
				filterOrgImportCondition(list);

		// queryOrgs returns null when no condition needs organization resolution.
		// fillOrgAndResultFail then returns null too, and the filter below keeps every condition.
		Map<HrmOrgImportCondition, HrmOrgImportResult> orgImportResultMap =
				queryOrgs(orgImportConditions, tenantKey);

		//按组织结果设置查询条件
		Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> failByOrg =
				fillOrgAndResultFail(list, orgImportResultMap);

		//自身查询条件
		Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> resultMap =
				queryEmpsBySelfParams(list.stream().filter(c -> {
							// A condition already failed by the organization step is left out,
							// because its organization matched nothing usable and its failed
							// result is merged in as is.
							if(failByOrg == null){
								return true;
							}
							return !failByOrg.containsKey(c);}//过滤掉一定无结果的情况
						).collect(Collectors.toList()),
						config, tenantKey);

		//合并结果集
		return HrmCollectionUtil.merge(failByOrg,resultMap);
	}

	/**
	 * Returns one entry for each input condition, even when nothing matched. A null or empty list
	 * gives an empty map.
	 */
	private Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> queryEmpsBySelfParams(
		List<HrmEmployeeImportCondition> list,  HrmCommonImportConfig config, String tenantKey) {
		Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> map = new HashMap<>();
		if(CollectionUtils.isEmpty(list)){
			return map;
		}
		//查询符合条件的人员
		List<HrmEmployee> employees = hrmCommonEmployeePlusService.lambdaQuery()
				.eq(HrmEmployee::getTenantKey, tenantKey)
				.eq(HrmEmployee::isPermanentlyDelete,'0')
				.eq(HrmEmployee::getType, "inside")
				.and(t -> {
					// Builds (group1) OR (group2) OR ..., one group per condition. Within a group,
					// the chained eq/in calls AND the fields that are set, and or() comes before
					// every group except the first. For example, A{jobNum=E1} and B{username=bob,
					// status=s} give jobNum=E1 OR (username=bob AND status=s), inside the tenant
					// and type filters.
					boolean isFirst = true;
					for(HrmEmployeeImportCondition condition : list){
						if(!isFirst){
							t.or();
						}
						Long id = condition.getId();
						if (id != null){
							t.eq(HrmEmployee::getId,id);
						}
						List<Long> orgList = condition.getOrgList();
						if(CollectionUtils.isNotEmpty(orgList)){
							t.in(HrmEmployee::getDepartment,orgList);
						}
						Long orgId = condition.getOrgId();
						if(orgId != null){
							t.eq(HrmEmployee::getDepartment,orgId);
						}
						String status = condition.getStatus();
						if(StringUtils.isNotBlank(status)){
							t.eq(HrmEmployee::getStatus,status);
						}
						String jobNum = condition.getJobNum();
						if(StringUtils.isNotBlank(jobNum)){
							t.eq(HrmEmployee::getJobNum,jobNum);
						}
						String username = condition.getUsername();
						if(StringUtils.isNotBlank(username)){
							t.eq(HrmEmployee::getUsername,username);
						}
						isFirst = false;
					}
				})
				.list();
		//处理逻辑
		Pair<List<HrmDepartmentComInfo>, List<HrmStatus>> dsPair =
				loadExtendInfoByConfig(employees, config, tenantKey);

		// Either half of the pair can be null (no employees, null config, flag off, or no ids).
		// Null halves become empty maps, so the lookups below just yield null display data.
		Map<Long, HrmDepartmentComInfo> deptMap = Optional.ofNullable(dsPair.getLeft())
				.map(l-> l.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity())))
				.orElse(new HashMap<>());

		// Status records are grouped by code id, and only the first record for each code is used
		// below.
		Map<Long, List<HrmStatus>> statusMap = Optional.ofNullable(dsPair.getRight())
				.map(l-> l.stream().collect(Collectors.groupingBy(HrmStatus::getCodeId)))
				.orElse(new HashMap<>());

		//条件与结果匹配
		list.forEach(f -> {
			HrmEmployeeImportResult hrmOrgImportResult = new HrmEmployeeImportResult();
			String username = f.getUsername();
			Long id = f.getId();
			String status = f.getStatus();
			String jobNum = f.getJobNum();
			Long orgId = f.getOrgId();
			List<Long> orgList = f.getOrgList();

			// The single query returned the union of all groups, so each row is checked again
			// against this condition's own fields, and blank or null fields do not restrict. With
			// A{jobNum=E1} and B{username=bob}, a row for bob with jobNum E2 goes only to B.
			employees.forEach(employee -> {
				if(id != null && !Objects.equals(id,employee.getId())){
					return ;
				}
				if(StringUtils.isNotBlank(username) && !username.equals(employee.getUsername())){
					return ;
				}
				if(StringUtils.isNotBlank(status) && !status.equals(employee.getStatus())){
					return ;
				}
				if(StringUtils.isNotBlank(jobNum) && !jobNum.equals(employee.getJobNum())){
					return ;
				}
				if(orgId != null && !Objects.equals(orgId, employee.getDepartment())){
					return ;
				}
				if(CollectionUtils.isNotEmpty(orgList) && !orgList.contains(employee.getDepartment())){
					return ;
				}
				HrmDepartmentComInfo departmentComInfo = deptMap.get(employee.getDepartment());
				// The employee's personnelStatus string is turned into a Long so it can key into
				// statusMap, whose keys are HrmStatus code ids.
				Long personnelStatus = Util.getLongValue(employee.getPersonnelStatus());
				List<HrmStatus> statusList = statusMap.get(personnelStatus);
				HrmStatus hrmStatus = Optional.ofNullable(statusList)
						.map(l->l.stream().findFirst().orElse(null))
						.orElse(null);

				hrmOrgImportResult.putData(employeeTransProcessor.transeToImportEntity(employee,departmentComInfo,hrmStatus));
			});
			// Every condition gets an entry, including one whose result collected no rows. The
			// stored value is whatever checkStatus returns.
			map.put(f,hrmOrgImportResult.checkStatus());
		});
		return map;
	}

	/**
	 * Returns a pair of department cache entries and status display records for the given
	 * employees, or a pair of nulls for an empty list or null config.
	 */
	private Pair<List<HrmDepartmentComInfo>, List<HrmStatus>> loadExtendInfoByConfig(
			List<HrmEmployee> list, HrmCommonImportConfig config, String tenantKey) {
		if(CollectionUtils.isEmpty(list) || config == null){
			return Pair.of(null,null);
		}

		//根据配置设置部门与状态的转化信息
		List<HrmDepartmentComInfo> deptList = null;
		if(config.isResultFillDepartName()){
			// Department ids are made distinct and non-null. When none remain, the cache is not
			// called and the left half stays null.
			List<Long> departmentIds = list.stream().map(HrmEmployee::getDepartment).distinct().filter(Objects::nonNull).collect(Collectors.toList());
			if(CollectionUtils.isNotEmpty(departmentIds)){
				deptList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departmentIds);
			}
		}
		List<HrmStatus> statusList = null;
		// The status lookup is gated by the same resultFillDepartName flag as the department
		// lookup above.
		if(config.isResultFillDepartName()) {
			List<String> personStatusList = list.stream().map(HrmEmployee::getPersonnelStatus).distinct().filter(Objects::nonNull).collect(Collectors.toList());
			if(CollectionUtils.isNotEmpty(personStatusList)){
				statusList = statusService.getHrmStatusDisplayByCodeIds(personStatusList, tenantKey);
			}
		}
		return Pair.of(deptList,statusList);
	}

	/**
	 * Returns null when there are no organization results. Otherwise it returns a map holding only
	 * the conditions that failed because of their organization. A condition with no organization
	 * result is left untouched and goes on to the employee query with its own fields.
	 */
	private Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> fillOrgAndResultFail(
			List<HrmEmployeeImportCondition> list,
			Map<HrmOrgImportCondition, HrmOrgImportResult> orgImportResultMap) {
		if(orgImportResultMap == null){
			return null;
		}
		Map<HrmEmployeeImportCondition, HrmEmployeeImportResult>  failByOrg = new HashMap<>();
		list.forEach(hrmEmployeeImportCondition -> {
			HrmOrgImportCondition hrmOrgImportCondition = hrmEmployeeImportCondition.getHrmOrgImportCondition();
			if(isNeedOrgImportCondition(hrmEmployeeImportCondition)){
				HrmOrgImportResult hrmOrgImportResult = orgImportResultMap.get(hrmOrgImportCondition);
				if(hrmOrgImportResult == null){
					//do nothing
				}else{
					// A failed organization result becomes a failed employee result that carries
					// the same failure message.
					if(hrmOrgImportResult.isFailed()){
						failByOrg.put(hrmEmployeeImportCondition,
								new HrmEmployeeImportResult()
										.setFailed(true)
										.setFailmsg(hrmOrgImportResult.getFailmsg()));
					}else{
						List<HrmDepartment> datas = hrmOrgImportResult.getDatas();
						if(CollectionUtils.isNotEmpty(datas)){
							// On success, the distinct matched department ids are written into the
							// caller's condition, and the employee query turns them into a
							// department IN filter. For example, departments 10, 10 and 12 give
							// orgList [10, 12].
							hrmEmployeeImportCondition.setOrgList(
									datas.stream()
											.map(HrmDepartment::getId)
											.distinct()
											.collect(Collectors.toList())
							);
						}else{
							// A result that did not fail but has no departments is still treated
							// as a failure. The message is filled with the count found (0 when
							// datas is null) and the matched names joined by commas.
							failByOrg.put(hrmEmployeeImportCondition,
									new HrmEmployeeImportResult()
											.setFailed(true)
											.setFailmsg(String.format(
													SystemEnv.getHtmlLabelName(213372L,"组织找到%s，不符合要求：%s"),
													Optional.ofNullable(datas).map(List::size).orElse(0),
													Optional.ofNullable(datas).orElse(new ArrayList<>()).stream()
															.map(HrmDepartment::getName)
															.collect(Collectors.joining(","))
											)));
						}
					}
				}
			}
		});
		return failByOrg;
	}

	/**
	 * Only conditions that pass isNeedOrgImportCondition are kept, so each org condition collected
	 * here is non-null.
	 */
	private List<HrmOrgImportCondition> filterOrgImportCondition(List<HrmEmployeeImportCondition> list) {
		return list.stream()
				.filter(this::isNeedOrgImportCondition)
				.map(HrmEmployeeImportCondition::getHrmOrgImportCondition)
				.collect(Collectors.toList());
	}

	/**
	 * An explicit orgId takes precedence: a condition that has one skips organization resolution
	 * even if it also carries an org condition.
	 */
	private boolean isNeedOrgImportCondition(HrmEmployeeImportCondition c) {
		Long orgId = c.getOrgId();
		if(orgId != null){
			return false;
		}
		HrmOrgImportCondition hrmOrgImportCondition = c.getHrmOrgImportCondition();
		if(hrmOrgImportCondition == null){
			return false;
		}
		return true;
	}

	/**
	 * Returns null, not an empty map, for a null or empty list. fillOrgAndResultFail treats that
	 * null as having no organization results.
	 */
	@Override
	public Map<HrmOrgImportCondition, HrmOrgImportResult> queryOrgs(List<HrmOrgImportCondition> list, String tenantKey) {
		if(CollectionUtils.isEmpty(list)){
			return null;
		}
		//筛出出带有名称全路径得分类处理
		Pair<List<HrmOrgImportCondition>,List<HrmOrgImportCondition>> pair =
				screenOrgsCondition(list);
		//不带有名称全路径
		Map<HrmOrgImportCondition, HrmOrgImportResult>  normalMap =
				queryOrgsByNormal(pair.getLeft(), tenantKey);
		//带有名称全路径
		Map<HrmOrgImportCondition, HrmOrgImportResult>  nameAllPathMap =
				queryOrgsByNameAllPath(pair.getRight(), tenantKey);
		//合并map
		return HrmCollectionUtil.merge(normalMap,nameAllPathMap);
	}

	/**
	 * Collects every name from every path and fetches, in one query, all non-deleted departments
	 * with virtualid 1 whose name is in that set. Each path is then matched against that shared
	 * list. Enabled status is not filtered on this route, so containDisable has no effect here.
	 */
	private Map<HrmOrgImportCondition, HrmOrgImportResult> queryOrgsByNameAllPath(List<HrmOrgImportCondition> left, String tenantKey) {
		if(CollectionUtils.isEmpty(left)){
			return null;
		}
		List<String> nameList = new ArrayList<>();
		left.forEach(c->{
			List<String> nameAllPath = c.getNameAllPath();
			if(CollectionUtils.isNotEmpty(nameAllPath)){
				nameList.addAll(nameAllPath);
			}
		});
		//获取名称列表下得组织信息
		//不包含状态
		List<String> distictNameList = nameList.stream().distinct().collect(Collectors.toList());
		List<HrmDepartment> list = hrmCommonDepartmentPlusService.lambdaQuery()
				.eq(HrmDepartment::getTenantKey, tenantKey)
				.eq(HrmDepartment::getIsDelete,'0')
				.eq(HrmDepartment::getVirtualid,1L)
				.in(HrmDepartment::getName,distictNameList)
				.list();
		//组织名称全路径匹配逻辑处理
		Map<HrmOrgImportCondition, HrmOrgImportResult>  map = new HashMap<>();
		left.forEach(c -> {
			HrmOrgImportResult hrmOrgImportResult = new HrmOrgImportResult();
			List<String> nameAllPath = c.getNameAllPath();
			List<HrmDepartment> departmentList = findDepartmentByNameAllPath(nameAllPath, list);
			if(CollectionUtils.isNotEmpty(departmentList)){
				hrmOrgImportResult.setDatas(departmentList);
			}
			// A condition whose path matches no department chain still gets an entry; its result
			// simply holds no data.
			map.put(c, hrmOrgImportResult.checkStatus());
		});
		return map;

	}

	/**
	 * Maps each path level to the departments with that name, or to null when there are none. It
	 * then keeps only those last-level departments whose parent chain matches the earlier levels.
	 * A one-level path returns every department with that name, or null if there is none.
	 */
	private List<HrmDepartment> findDepartmentByNameAllPath(List<String> nameAllPath, List<HrmDepartment> list) {

		Map<String, List<HrmDepartment>> nameMap =
				list.stream().collect(Collectors.groupingBy(HrmDepartment::getName));
		Map<Long, HrmDepartment> idMap = list.stream().collect(Collectors.toMap(HrmDepartment::getId, Function.identity()));
		List<List<HrmDepartment>> nameDepartList =
				nameAllPath.stream().map(nameMap::get).collect(Collectors.toList());
		if(CollectionUtils.isEmpty(nameDepartList)){
			return null;
		}
		if(nameDepartList.size() == 1){
			return nameDepartList.get(0);
		}
		//最后一级
		return checkTargetListIsPathRight(
			nameDepartList.get(nameDepartList.size() - 1), nameDepartList.subList(0,nameDepartList.size() - 1));
	}

	/**
	 * Checks each candidate by walking upward one level at a time: loops becomes the departments
	 * at level i that are the parent of some department in loops, and a candidate survives only if
	 * every level yields a match. With the path [HQ, Sales, East], East e1 under Sales s1 under HQ
	 * h1 is kept. East e2, whose parent is not a Sales department, is dropped at the Sales level.
	 */
	private List<HrmDepartment> checkTargetListIsPathRight(
		List<HrmDepartment> hrmDepartments,List<List<HrmDepartment>> subList) {
		List<HrmDepartment> targetList = new ArrayList<>();

		if(CollectionUtils.isEmpty(hrmDepartments)){
			return targetList;
		}
		hrmDepartments.forEach(department->{
			List<HrmDepartment> loops = Arrays.asList(department);
			for(int i = subList.size()-1;i>=0;i--){
				List<HrmDepartment> parentList = subList.get(i);
				loops = filterParent(parentList,loops);
				if(CollectionUtils.isEmpty(loops)){
					break;
				}
			}
			if(CollectionUtils.isNotEmpty(loops)){
				targetList.add(department);
			}
		});
		return targetList;
	}

	/**
	 * Returns null when a level had no department with that name, and the caller treats that the
	 * same as finding no parent. Each level must be the direct parent of the next, so a path that
	 * skips an intermediate department matches nothing.
	 */
	private List<HrmDepartment> filterParent(List<HrmDepartment> parentList, List<HrmDepartment> current) {
		if(CollectionUtils.isEmpty(parentList)){
			return null;
		}
		return parentList.stream()
				.filter(h -> current.stream().anyMatch(t -> Objects.equals(t.getParent(),h.getId())))
				.collect(Collectors.toList());
	}

	/**
	 * Receives the conditions that have no name path and uses the same one-query, OR-of-groups
	 * pattern as the employee query. In a group, id, code, name and type are ANDed when set, and
	 * status = '1' is added unless the condition includes disabled departments.
	 */
	private Map<HrmOrgImportCondition, HrmOrgImportResult> queryOrgsByNormal(
			List<HrmOrgImportCondition> right, String tenantKey) {

		if(CollectionUtils.isEmpty(right)){
			return null;
		}
		//查询
		List<HrmDepartment> list = hrmCommonDepartmentPlusService.lambdaQuery()
				.eq(HrmDepartment::getTenantKey, tenantKey)
				.eq(HrmDepartment::getIsDelete,'0')
				.eq(HrmDepartment::getVirtualid,1L)
				.and(t -> {
					boolean isFirst = true;
					for(HrmOrgImportCondition hrmOrgImportCondition : right){
						if(!isFirst){
							t.or();
						}
						Long id = hrmOrgImportCondition.getId();
						if (id != null){
							t.eq(HrmDepartment::getId,id);
						}
						String code = hrmOrgImportCondition.getCode();
						if(StringUtils.isNotBlank(code)){
							t.eq(HrmDepartment::getCode,code);
						}
						String name = hrmOrgImportCondition.getName();
						if(StringUtils.isNotBlank(name)){
							t.eq(HrmDepartment::getName,name);
						}
						TreeNodeTypeEnums orgType = hrmOrgImportCondition.getOrgType();
						if(orgType != null){
							// Type is compared by the enum constant's name, both in the query and
							// in the in-memory match below.
							t.eq(HrmDepartment::getType,orgType.name());
						}
						boolean containDisable = hrmOrgImportCondition.isContainDisable();
						if(!containDisable){
							t.eq(HrmDepartment::isStatus,'1');
						}
						isFirst = false;
					}
				})
				.list();
		Map<HrmOrgImportCondition, HrmOrgImportResult>  map = new HashMap<>();
		right.forEach(f -> {
			HrmOrgImportResult hrmOrgImportResult = new HrmOrgImportResult();
			String code = f.getCode();
			Long id = f.getId();
			String name = f.getName();
			TreeNodeTypeEnums orgType = f.getOrgType();
			boolean containDisable = f.isContainDisable();

			// The in-memory match rechecks id, code, name, type and, unless disabled ones are included, status.
			list.forEach(department -> {
				if(id != null && !Objects.equals(id,department.getId())){
					return ;
				}
				if(StringUtils.isNotBlank(code) && !code.equals(department.getCode())){
					return ;
				}
				if(StringUtils.isNotBlank(name) && !name.equals(department.getName())){
					return ;
				}
				if(orgType != null && !orgType.name().equals(department.getType())){
					return ;
				}
				if(!containDisable && !department.isStatus()){
					return ;
				}
				hrmOrgImportResult.putData(department);
			});
			map.put(f, hrmOrgImportResult.checkStatus());
		});
		return map;
	}

	/**
	 * Left holds the conditions with no name path and right those with one, so each condition
	 * falls on exactly one side.
	 */
	private Pair<List<HrmOrgImportCondition>, List<HrmOrgImportCondition>> screenOrgsCondition(List<HrmOrgImportCondition> list) {
		//是否为全路径条件筛选
		List<HrmOrgImportCondition> left = list.stream()
				.filter(c -> CollectionUtils.isEmpty(c.getNameAllPath()))
				.collect(Collectors.toList());
		List<HrmOrgImportCondition> right = list.stream()
				.filter(c -> !CollectionUtils.isEmpty(c.getNameAllPath()))
				.collect(Collectors.toList());
		return Pair.of(left,right);
	}

	@Override
	public Map<HrmChannelCondition, HrmCommonImportResult<HrmChannel>> queryChannels(List<HrmChannelCondition> list, String tenantKey) {

		//查询符合条件的数据
		List<HrmChannel> beanList = hrmCommonChannelPlusService.lambdaQuery()
				.eq(HrmChannel::isDeleted,'0')
				.eq(HrmChannel::getTenantKey,tenantKey)
				.and(t -> {
					boolean isFirst = true;
					for(HrmChannelCondition condition : list){
						if(!isFirst){
							t.or();
						}
						// Each condition adds a name equality to its group unconditionally, even
						// when its name is blank.
						t.eq(HrmChannel::getName,condition.getName());
						isFirst = false;
					}
				})
				.list();
		Map<HrmChannelCondition, HrmCommonImportResult<HrmChannel>> map = new HashMap<>();
		list.forEach(f -> {
			HrmCommonImportResult<HrmChannel> result = new HrmCommonImportResult<>();
			String name = f.getName();
			beanList.forEach(bean -> {
				// A blank name puts no restriction on the in-memory match, so such a condition
				// collects every channel the query returned.
				if(StringUtils.isNotBlank(name) && !name.equals(bean.getName())){
					return ;
				}
				result.putData(bean);
			});
			map.put(f,result.checkStatus());
		});
		return map;
	}

	/**
	 * Externals are employees of type external, matched on username against each condition's name
	 * in the same one-query pattern.
	 */
	@Override
	public Map<HrmEmployeeExternalCondition, HrmCommonImportResult<HrmEmployeeImportEntity>> queryExternals(
			List<HrmEmployeeExternalCondition> list, String tenantKey) {


		//查询符合条件的人员
		List<HrmEmployee> external = hrmCommonEmployeePlusService.lambdaQuery()
				.eq(HrmEmployee::isPermanentlyDelete,'0')
				.eq(HrmEmployee::getType,"external")
				.eq(HrmEmployee::getTenantKey,tenantKey)
				.and(t -> {
					boolean isFirst = true;
					for(HrmEmployeeExternalCondition condition : list){
						if(!isFirst){
							t.or();
						}
						t.eq(HrmEmployee::getUsername,condition.getName());
						isFirst = false;
					}
				})
				.list();
		Map<HrmEmployeeExternalCondition, HrmCommonImportResult<HrmEmployeeImportEntity>> map = new HashMap<>();
		list.forEach(f -> {
			HrmCommonImportResult<HrmEmployeeImportEntity> result = new HrmCommonImportResult<>();
			String name = f.getName();
			external.forEach(bean -> {
				if(StringUtils.isNotBlank(name) && !name.equals(bean.getUsername())){
					return ;
				}
				// The entity is built with null department and status, so no department or status
				// display data is passed in.
				result.putData(employeeTransProcessor.transeToImportEntity(bean,null,null));
			});
			map.put(f,result.checkStatus());
		});
		return map;
	}


	@Override
	public Map<HrmPositionCondition, HrmCommonImportResult<HrmPosition>> queryPositions(
			List<HrmPositionCondition> list, String tenantKey) {

		//查询符合条件的数据
		List<HrmPosition> beanList = hrmCommonPositionPlusService.lambdaQuery()
				.eq(HrmPosition::getTenantKey,tenantKey)
				.eq(HrmPosition::getIsDelete,'0')
				.and(t -> {
					boolean isFirst = true;
					for(HrmPositionCondition condition : list){
						if(!isFirst){
							t.or();
						}
						String name = condition.getName();
						// A blank name adds no criterion to its group, unlike queryChannels and
						// queryExternals, which always add the equality.
						if(StringUtils.isNotBlank(name)){
							t.eq(HrmPosition::getName,name);
						}
						isFirst = false;
					}
				})
				.list();
		//处理逻辑
		Map<HrmPositionCondition, HrmCommonImportResult<HrmPosition>> map = new HashMap<>();
		list.forEach(f -> {
			HrmCommonImportResult<HrmPosition> result = new HrmCommonImportResult<>();
			String name = f.getName();
			beanList.forEach(bean -> {
				// As with channels, a blank name matches every position the query returned.
				if(StringUtils.isNotBlank(name) && !name.equals(bean.getName())){
					return ;
				}
				result.putData(bean);
			});
			map.put(f,result.checkStatus());
		});
		return map;
	}
}
