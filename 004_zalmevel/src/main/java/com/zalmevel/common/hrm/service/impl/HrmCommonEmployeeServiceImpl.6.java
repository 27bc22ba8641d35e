package com.zalmevel.common.hrm.service.impl;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.emp.HrmEmployeIdFilterMeta;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.relation.HrmCommonUserRelationService;
import com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessor;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.ln.util.LNCache;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.user.relation.SimpleUserRelation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * @Description 统一人员服务ServiceImpl
 */
@Service
public class HrmCommonEmployeeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonEmployeeService {
    @Lazy
    @Autowired
    private HrmCommonEmployeeDao hrmCommonEmployeeDao;
    @Lazy
    @Autowired
    private HrmCommonUserRelationService commonUserRelationService;
    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    @Autowired
    private HrmEmployeeTransProcessor hrmEmployeeTransProcessor;
    @Autowired
    private LNCache lnCache;
    @Autowired
    private HrmCommonUtil hrmCommonUtil;
    @Autowired
    private HrmComInfoCacheHandler hrmComInfoCacheHandler;

    /**
     * 获取员工信息有分部需要dao层增加含有分部字段信息转换
     *
     * @param id
     * @return
     */
    @Override
    public HrmEmployee getByCondition(Long id, boolean containSubcompany, String tenantKey) {
        HrmEmployeeComInfo info = (HrmEmployeeComInfo) comInfoCache.getCacheById(HrmEmployeeComInfo.class, id);
        HrmEmployee hrmEmployee = hrmEmployeeTransProcessor.transToHrmEmployee(info);
        // A subcompany is added only when the caller asks for it and the tenant has subcompanies
        // enabled. Its id is the superior found above the employee's department.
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
        // Extra-org ids are converted to the employee id before the count query. A null count
        // counts as not a manager.
        id = hrmCommonUtil.convertEmployeeId(id);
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
        // The check runs after conversion, so a null id or tenant gives an empty mutable list, not
        // a DAO call.
        if (tenantKey == null || id == null) {
            return allManager;
        }
        allManager = hrmCommonEmployeeDao.getAllManager(tenantKey, id);
        return allManager;
    }

    @Override
    public List<SimpleEmployee> batchQueryAllSuperiors(String tenantKey,
                                                       List<Long> employeeIds) {
        // A blank tenant or an empty id list returns an immutable empty list, so callers must not
        // add to it.
        if (StringUtils.isEmpty(tenantKey) || CollectionUtils.isEmpty(employeeIds)) {
            logger.warn("批量获取所有上级参数错误");
            return Collections.emptyList();
        }
        employeeIds = hrmCommonUtil.convertEmployeeIdList(employeeIds);
        return hrmCommonEmployeeDao.batchGetAllSuperiors(tenantKey, employeeIds);
    }

    @Override
    public List<HrmEmployeeComInfo> batchQueryAllSuperiorsOptimize(String tenantKey, List<Long> employeeIds) {
        // A blank tenant or an empty id list returns an immutable empty list, so callers must not
        // add to it.
        if (StringUtils.isEmpty(tenantKey) || CollectionUtils.isEmpty(employeeIds)) {
            logger.warn("批量获取所有上级参数错误");
            return Collections.emptyList();
        }
        employeeIds = hrmCommonUtil.convertEmployeeIdList(employeeIds);
        // Conversion can leave nothing to query even when the input list was not empty.
        if(CollectionUtils.isEmpty(employeeIds)){
            return Collections.emptyList();
        }
        List<Long> pIds = hrmCommonEmployeeDao.batchGetAllSuperiorsID(tenantKey, employeeIds);
        // Superiors are read from the employee cache, and the shared filter keeps only some of
        // them. It drops status "unavailable" in any case, and drops any permanently_delete other
        // than exactly 0, with null counted as deleted. It also drops any type other than "inside"
        // in any case.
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
     * Copies the value of the SimpleEmployee field whose name matches fieldName, ignoring case,
     * into map under hrmField's relation id. setAccessible lets it read private fields. If several
     * fields match, the last one read wins. A failed read is only logged, and no entry is written.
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
        // The check runs after conversion, so a null id or tenant gives an empty mutable list, not
        // a DAO call.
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
        // The position is read from the employee cache. Null is returned when the employee is not
        // cached.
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
        // A condition carrying only the tenant asks for every employee of that tenant, returned as
        // ids.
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
        // A tenant key gives that tenant's count of employees that have a user id. A blank key
        // falls back to the licence-wide count, which is cached and refreshed daily.
        if (StringUtils.isNotBlank(tenantKey)) {
            allEmployeeCount = hrmCommonEmployeeDao.getAllHasUserIdEmployeeCount(tenantKey);
        } else {
            allEmployeeCount = getAllEmployeeCount4Ln();
        }
        logger.info("getAllEmployeeCount allEmployeeCount:{}", allEmployeeCount);
        return allEmployeeCount;
    }

    /**
     * Static and not per tenant, so one timestamp is shared by every instance in the JVM. It only
     * tracks when the licence-wide count was last refreshed.
     */
    private static long lastUpdateTime = 0;

    /**
     * 每天刷新一次所有使用LN用户数
     *
     * @return
     */
    private Integer getAllEmployeeCount4Ln() {
        Integer allEmployeeCount = lnCache.registerPcUserCount(null);
        // Recompute when the cache is empty or more than 24 * 3600 * 1000 = 86,400,000 ms (one
        // day) have passed since the last recompute. lastUpdateTime starts at 0, so the first call
        // in each JVM always hits the DAO. The DAO is called with a null tenant, so it counts
        // across all tenants.
        if (allEmployeeCount == null || (new Date().getTime() - lastUpdateTime) > (24 * 3600 * 1000)) {
            allEmployeeCount = hrmCommonEmployeeDao.getAllHasUserIdEmployeeCount(null);
            logger.info("重新计算已使用用户数：{}", allEmployeeCount);
            // Remove the old entry before registering the new one, so the cache ends up holding
            // the fresh count.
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
        // A null filter means the default, which converts extra-org ids to employee ids.
        if (filterMeta == null) {
            filterMeta = new HrmEmployeIdFilterMeta().setCorvertExtraOrg(true);
        }
        List<SimpleEmployee> employees = new ArrayList<>();
        // Without conversion, extra-org ids are passed through to the query unchanged.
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
        Map<Long, SimpleEmployee> map = new HashMap<>();
        if (CollectionUtils.isEmpty(ids)) {
            return map;
        }
        // Every requested id starts out mapped to itself. Extra-org ids found in the cache are
        // then remapped to their employee id below. An extra-org id missing from the cache keeps
        // its identity mapping.
        Map<Long, Long> idConvertMap = HrmStreamsUtil.listToMap(ids, Function.identity(), Function.identity());
        List<Long> extraIds = new ArrayList<>();
        List<Long> convertIds = new ArrayList<>();
        ids.forEach(id -> {
            // Extra-org ids are split off so they can be resolved to their employee first.
            if (hrmCommonUtil.ifExtraOrgId(id)) {
                extraIds.add(id);
            } else {
                convertIds.add(id);
            }
        });

        if (CollectionUtils.isNotEmpty(extraIds)) {
            List<HrmExtraOrgComInfo> extraInfoList = hrmComInfoCacheHandler.getCacheList(HrmExtraOrgComInfo.class, extraIds);
            extraInfoList.forEach(extra -> {
                // The extra-org record stands for an employee, so that employee is queried in its
                // place. The extra-org id still resolves to it through idConvertMap.
                Long employeeId = extra.getEmployee_id();
                idConvertMap.put(extra.getId(), employeeId);
                convertIds.add(employeeId);
            });
        }

        // Keyed by the real employee id, so that both direct ids and converted extra-org ids can
        // share one lookup.
        Map<Long, SimpleEmployee> idInfoMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(convertIds)) {
            idInfoMap.putAll(HrmStreamsUtil
                    .listToMap(queryByIdsIncludeEntendal(convertIds,tenantKey), IdEntity::getId, Function.identity()));
        }
        // The result is keyed by the caller's original ids, including extra-org ids. Each value is
        // the employee found through idConvertMap, or null if no employee was resolved.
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
        // When convertEmployee is true, extra-org ids are replaced by their employee ids before
        // the query.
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
        // Whitespace-only keywords are turned into null, so the DAO treats them as no keyword at
        // all. A blank tenant returns an empty list without querying.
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
        // The tenant for both queries and the relation lookups is taken from this employee's own
        // record, not from the caller.
        SimpleEmployee byId = hrmCommonEmployeeDao.getById(empId);
        List<SimpleEmployee> indirects = null;
        // A null page selects the unpaged query.
        if (empPage == null) {
            indirects = hrmCommonEmployeeDao.queryMyIndirectSubordinates(empId, null, null, byId.getTenantKey());
        } else {
            indirects = hrmCommonEmployeeDao.queryMyIndirectSubordinates(empId, empPage, null, null, byId.getTenantKey());
        }
        if (indirects != null && !indirects.isEmpty()) {

            for (SimpleEmployee subordinate : indirects) {
                SimpleUserRelation relationShip = commonUserRelationService.findRelation(subordinate.getId(), empId, byId.getTenantKey());
                // A relation the query already set is kept. The looked-up relation type only fills
                // in a missing one.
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
        // A null page selects the unpaged query.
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
        // An unknown employee yields an empty HrmAvatarInfos, never null.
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
        // Each id is looked up one by one through getAvatarById, so every requested id gets an
        // entry, empty when not found. An empty id list or blank tenant returns an empty map.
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
}
