/*
 * Stores and reads advanced-search data: saved conditions, personal match words, saved searches
 * ("snaps") with their visibility permissions, and search history. Every storage call goes through
 * the DAO returned by ConditionSearchDaoFactory.getDao(). Saving a snap runs several steps in
 * order. It checks for name clashes against the list built by querySnapsNames, checks the admin
 * permission for public snaps, keeps one default per user and condition through processIsDefault,
 * replaces the permission rows, and reloads the snap through querySnapsDetail. querySnapsDetail
 * also migrates snaps marked old: it picks a converter bean from the Spring context via the static
 * conditionIdMapping and writes the result back through updateSnaps.
 */
package com.zalmevel.common.component.service.search.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.dao.search.CommonConditionSearchDao;
import com.zalmevel.common.component.dao.search.ConditionSearchDaoFactory;
import com.zalmevel.common.component.entity.search.CommonCondition;
import com.zalmevel.common.component.entity.search.HistoryEntity;
import com.zalmevel.common.component.entity.search.PermissionEntity;
import com.zalmevel.common.component.entity.search.SnapsEntity;
import com.zalmevel.common.component.service.search.AdvancedSearchConvert;
import com.zalmevel.common.component.service.search.CommonConditionSearchService;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonGroupService;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

/**
 * 高级搜索-公共方法及查询常用搜索、查询历史搜索实现类
 *
 */
@Service
public class CommonConditionSearchServiceImpl implements CommonConditionSearchService, ApplicationContextAware {
	
	private static final Logger logger = LoggerFactory.getLogger(CommonConditionSearchServiceImpl.class);

    // conditionId或模块到转换bean名称的映射
    public static Map<String, String> conditionIdMapping = new HashMap<String, String>();

    /**
     * Set by Spring through setApplicationContext. While it is null, querySnapsDetail skips the
     * conversion of old snaps entirely.
     */
    private ApplicationContext applicationContext;

    static {
        // Keys are either a conditionId or a module name. querySnapsDetail tries the snap's
        // conditionId first and the module later, so one bean can serve several keys, as the two
        // form keys do.
        conditionIdMapping.put("document", "documentSearchConditionsService");
        conditionIdMapping.put("biaoge", "formDataReport");
        conditionIdMapping.put("biaoge_report", "formDataReport");
        conditionIdMapping.put("taskList", "task");
        conditionIdMapping.put("mainlineList", "project");
        conditionIdMapping.put("workflowStat", "wfApproveStatConditionId");

        // Every CRM module key maps to the same converter bean, so that one bean receives old
        // snaps from all of these modules.
        conditionIdMapping.put("capital", "crmSearchConvert");
        conditionIdMapping.put("clue", "crmSearchConvert");
        conditionIdMapping.put("competitor", "crmSearchConvert");
        conditionIdMapping.put("contact", "crmSearchConvert");
        conditionIdMapping.put("contract", "crmSearchConvert");
        conditionIdMapping.put("customer", "crmSearchConvert");
        conditionIdMapping.put("marketactivity", "crmSearchConvert");
        conditionIdMapping.put("orderform", "crmSearchConvert");
        conditionIdMapping.put("price", "crmSearchConvert");
        conditionIdMapping.put("production", "crmSearchConvert");
        conditionIdMapping.put("quote", "crmSearchConvert");
        conditionIdMapping.put("saleChance", "crmSearchConvert");
    }

    @Autowired
    ComInfoCache comInfoCache;

    @Autowired
    HrmCommonEmployeeService hrmCommonEmployeeService;

    @Autowired
    HrmCommonGroupService hrmCommonGroupService;

    @Autowired
    AuthorityCacheService authorityCacheService;

    @Autowired
    private CommonConditionSearchDao commonConditionSearchDao;

    /**
     * Every method calls getDao() again on each access instead of keeping the DAO in a field.
     */
    @Autowired
    ConditionSearchDaoFactory conditionSearchDaoFactory;

    @Autowired
    private AuthorityService authorityService;

    @Override
    public int updateCommonConditions(List<CommonCondition> commonConditions, String tenantKey, long creator) {
        // An empty list returns 0 before any DAO call. Otherwise the first element's conditionId
        // is used for the whole batch, so every item is matched against stored rows of that one
        // conditionId.
        if (commonConditions.isEmpty()) {
            return 0;
        }

        String conditionId = commonConditions.get(0).getConditionId();
        try {
            // The stored rows for this user and conditionId decide the split. An incoming
            // condition whose layoutId already exists is updated; any other gets a generated id
            // and is inserted. Example: stored layoutIds [a, b] and incoming [b, c] give
            // updateList [b] and insertList [c].
            List<CommonCondition> stored = conditionSearchDaoFactory.getDao().queryCommonConditions(conditionId, tenantKey, creator);
            List<String> layoutIds = new ArrayList<String>();
            List<CommonCondition> updateList = new ArrayList();
            List<CommonCondition> insertList = new ArrayList();
            stored.forEach(c -> layoutIds.add(c.getLayoutId()));

            for (CommonCondition condition : commonConditions) {
                // Tenant and creator are always overwritten from the arguments, so any values set
                // on the incoming items are ignored.
                condition.setTenantKey(tenantKey);
                condition.setCreator(creator);
                if (layoutIds.contains(condition.getLayoutId())) {
                    updateList.add(condition);
                } else {
                    condition.setId(IdGenerator.generate());
                    insertList.add(condition);
                }
            }
            int count = 0;
            if (!updateList.isEmpty()) {
                conditionSearchDaoFactory.getDao().updateCommonConditions(updateList, conditionId, tenantKey, creator);
                // Updates count as the list size, not a DAO result, while inserts add the DAO's
                // returned count. For example, 1 update plus 1 inserted row gives 2.
                count = updateList.size();
            }
            if (!insertList.isEmpty()) {
                count += conditionSearchDaoFactory.getDao().insertCommonConditions(insertList);
            }
            return count;
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            return -1;
        }
    }

    @Override
    public List<CommonCondition> queryCommonConditions(String conditionId, String tenantKey, long creator) {
        return conditionSearchDaoFactory.getDao().queryCommonConditions(conditionId, tenantKey, creator);
    }

    @Override
    public int updatePersonalMatchWords(List<CommonCondition> commonConditions, String tenantKey, Long creator) {
        if (commonConditions.isEmpty()) {
            return 0;
        }

        String conditionId = commonConditions.get(0).getConditionId();
        try {
            List<CommonCondition> stored = conditionSearchDaoFactory.getDao().queryPersonalMatchWords(conditionId, tenantKey, creator);
            List<String> layoutIds = new ArrayList<String>();
            List<CommonCondition> updateList = new ArrayList();
            List<CommonCondition> insertList = new ArrayList();
            stored.forEach(c -> layoutIds.add(c.getLayoutId()));

            for (CommonCondition condition : commonConditions) {
                condition.setTenantKey(tenantKey);
                condition.setCreator(creator);
                if (layoutIds.contains(condition.getLayoutId())) {
                    updateList.add(condition);
                } else {
                    condition.setId(IdGenerator.generate());
                    insertList.add(condition);
                }
            }
            int count = 0;
            if (!updateList.isEmpty()) {
                count += conditionSearchDaoFactory.getDao().updatePersonalMatchWords(updateList, conditionId, tenantKey, creator);
            }
            if (!insertList.isEmpty()) {
                count += conditionSearchDaoFactory.getDao().insertPersonalMatchWords(insertList);
            }
            return count;
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            return -1;
        }
    }

    @Override
    public List<CommonCondition> queryPersonalMatchWords(String conditionId, String tenantKey, Long creator) {
        return conditionSearchDaoFactory.getDao().queryPersonalMatchWords(conditionId, tenantKey, creator);
    }

    @Override
    public SnapsEntity saveSnaps(SnapsEntity snaps, String tenantKey, long creator, long empId) {
        snaps.setTenantKey(tenantKey);
        snaps.setCreator(creator);
        // A null flag, or any value other than 1, counts as false for both isPublic and isDefault.
        boolean isPublic = Objects.nonNull(snaps.getIsPublic()) && snaps.getIsPublic() == 1 ? true : false;
        boolean isDefault = Objects.nonNull(snaps.getIsDefault()) && snaps.getIsDefault() == 1 ? true : false;
        // The public flag is written back to the snap before the name check below compares it with
        // the listed snaps.
        snaps.setIsPublic(isPublic);
        // 新建时名称重复则返回id为-1的对象

        List<SnapsEntity> querySnapsNamesList = querySnapsNames(snaps.getConditionId(), tenantKey, creator, empId);
        // The name clash check applies only to new snaps, whose id is still null. A visible snap
        // with the same name and the same public flag returns an entity with id -1 and saves
        // nothing. Example: a new private snap X clashes with a listed private X but not with a
        // public X.
        for (SnapsEntity snapsEntity : querySnapsNamesList) {
            if (snapsEntity.getName() != null && snaps.getName() != null) {
                if (snaps.getName().equals(snapsEntity.getName()) && snaps.getIsPublic() == snapsEntity.getIsPublic()
                        && Objects.isNull(snaps.getId())) {
                    SnapsEntity resultEntity = new SnapsEntity();
                    resultEntity.setId(-1L);
                    return resultEntity;
                }
            }
        }

        // Refusals return null: a snap that is both public and default, or a public snap when the
        // caller lacks the advanceSearch admin permission. Callers thus see null for a refusal, id
        // -1 for a duplicate name, and an empty entity when the DAO saves nothing.
        if (isDefault && isPublic) {
            return null;
        }
        if (isPublic) {
            boolean isAdmin = authorityService.checkPermissionSet("advanceSearch", "advanceSearchAdmin");
            if (!isAdmin) {
                return null;
            }
        }

        List<SnapsEntity> snapsEntities = querySnapsNames(snaps.getConditionId(), tenantKey, creator, empId);
        List<String> names = new ArrayList();
        snapsEntities.forEach(entity -> names.add(entity.getName()));

        int result;
        // A null id means create. The id is generated first, so that processIsDefault and the
        // permission rows below can refer to it. With an existing id the row is updated instead,
        // and processIsDefault also opens this snap as the default.
        if (Objects.isNull(snaps.getId())) {
            snaps.setId(IdGenerator.generate());
            if (isDefault) {
                processIsDefault(snaps, false);
            }
            result = conditionSearchDaoFactory.getDao().saveSnaps(snaps);
        } else {
            if (isDefault) {
                processIsDefault(snaps, true);
            }
            result = conditionSearchDaoFactory.getDao().updateSnaps(snaps);
        }
        List<PermissionEntity> permissions = snaps.getPermissions();
        // Permissions are replaced, not merged: each gets a fresh id and the snap's id, the old
        // rows are deleted, and then the new list is saved. A null or empty list leaves the stored
        // permissions as they are.
        if (Objects.nonNull(permissions) && !permissions.isEmpty()) {
            permissions.forEach(permission -> {
                permission.setId(IdGenerator.generate());
                permission.setSnapsId(snaps.getId());
                permission.setCreator(creator);
                permission.setTenantKey(tenantKey);
            });
            conditionSearchDaoFactory.getDao().deletePermission(snaps.getId());
            conditionSearchDaoFactory.getDao().savePermission(permissions);
        }
        // 保存失败返回空对象，成功返回保存后的详情
        return result == 0 ? new SnapsEntity() : querySnapsDetail(snaps.getId(), tenantKey, creator);
    }

    @Override
    public SnapsEntity querySnapsDetail(Long id, String tenantKey, long creator) {

        // 查询前短暂等待
        try {
            // Waits 50 ms before reading. If the thread is interrupted, the exception is swallowed
            // and the read goes ahead.
            Thread.sleep(50);
        } catch (Exception e) {
        }

        SnapsEntity snapsEntity = conditionSearchDaoFactory.getDao().querySnapsDetail(id, tenantKey, creator);
        // isOld 1 marks a snap in the earlier storage form. Its range content is rebuilt as JSON
        // from its old permission rows. Each user, department, group or all entry is formatted as
        // browser data of the matching type, and any other type is skipped.
        if (snapsEntity != null && snapsEntity.getIsOld() == 1) {
            List<PermissionEntity> permissionEntities = conditionSearchDaoFactory.getDao().queryOldPermissions(snapsEntity.getId(), tenantKey);
            List<BrowserDataDto> objects = new ArrayList<>();
            for (PermissionEntity permissionEntity : permissionEntities) {

                String type = permissionEntity.getType();
                Long sid = permissionEntity.getSid();
                if ("user".equals(type)) {
                    objects.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Collections.singletonList(sid), ""));
                } else if ("department".equals(type)) {
                    objects.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, Collections.singletonList(sid), ""));
                } else if ("group".equals(type)) {
                    objects.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.CHANNEL, Collections.singletonList(sid), ""));
                } else if ("all".equals(type)) {
                    objects.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ALL, Collections.singletonList(sid), ""));
                }

            }
            snapsEntity.setRangeContent(JSON.toJSONString(objects));
        }

        //高级搜索保存为常用和公用需要转换,对应的tag值为conditionId
        if (snapsEntity != null && snapsEntity.getIsOld() >= 1 && applicationContext != null) {
            String oldContent = snapsEntity.getContent();
            logger.info("{}模块高级搜索存为常用和公用转换前的id:{},content:{}", snapsEntity.getModule(), snapsEntity.getId(), oldContent);


            // Bean lookup runs in this order: the conditionId in the mapping; then a workflowMenu
            // conditionId starting with wfcl-searchad-, with its last dash segment cut off; then
            // workflowStat with a wfApproveStat conditionId, via the module key; then the module
            // name; otherwise the raw conditionId. Example: wfcl-searchad-abc-12 becomes
            // wfcl-searchad-abc.
            String convertBeanId = snapsEntity.getConditionId();

            if (conditionIdMapping.get(snapsEntity.getConditionId()) != null) {
                convertBeanId = conditionIdMapping.get(snapsEntity.getConditionId());
            } else if ("workflowMenu".equals(snapsEntity.getModule()) && convertBeanId.startsWith("wfcl-searchad-")) {
                convertBeanId = convertBeanId.substring(0, convertBeanId.lastIndexOf("-"));
            } else if ("workflowStat".equals(snapsEntity.getModule()) && convertBeanId.startsWith("wfApproveStat")) {
                convertBeanId = conditionIdMapping.get(snapsEntity.getModule());
            } else if (conditionIdMapping.keySet().contains(snapsEntity.getModule())) {
                convertBeanId = conditionIdMapping.get(snapsEntity.getModule());
            }
            try {
                // On success, the converted content replaces the old content, isOld becomes 0 and
                // the snap is saved, so later reads skip conversion. A missing bean sets isOld to
                // 2 and any other failure sets 3. Both failure cases keep the old content, record
                // an info message and save. BeansException must stay caught before the generic
                // Exception.
                AdvancedSearchConvert advancedSearchConvert = (AdvancedSearchConvert) applicationContext.getBean(convertBeanId);
                String convert = advancedSearchConvert.convert(snapsEntity);
                snapsEntity.setInfo(String.format("%s模块高级搜索存为常用和公用转换成功，历史数据为:%s", snapsEntity.getModule(), oldContent));
                logger.info("{}模块高级搜索存为常用和公用转换后的id:{},content:{}", snapsEntity.getModule(), snapsEntity.getId(), oldContent);
                snapsEntity.setContent(convert);
                snapsEntity.setIsOld(0);
                updateSnaps(Arrays.asList(snapsEntity), tenantKey, creator);
            } catch (BeansException e) {
                logger.error("{}模块高级搜索存为常用和公用没有找到对应的bean:{}", snapsEntity.getModule(), convertBeanId, e);
                snapsEntity.setIsOld(2);
                snapsEntity.setInfo(String.format("%s模块高级搜索存为常用和公用没有找到对应的bean:%s", snapsEntity.getModule(), convertBeanId));
                snapsEntity.setContent(oldContent);
                updateSnaps(Arrays.asList(snapsEntity), tenantKey, creator);
                logger.error(e.getMessage(),e);
            } catch (Exception e) {
                logger.error("{}模块高级搜索存为常用转换失败,清检查转换程序，对应的id为:{}", snapsEntity.getModule(), snapsEntity.getId(), e);
                snapsEntity.setIsOld(3);
                snapsEntity.setInfo(String.format("%s模块高级搜索存为常用转换失败,清检查转换程序，对应的id为:%s", snapsEntity.getModule(), snapsEntity.getId()));
                snapsEntity.setContent(oldContent);
                updateSnaps(Arrays.asList(snapsEntity), tenantKey, creator);
                logger.error(e.getMessage(),e);
            }
        }

        // Null when the DAO finds no snap for this id, tenant and creator.
        return snapsEntity;
    }

    @Override
    public SnapsEntity queryPersonalDefaultSnaps(SnapsEntity snaps) {
        return conditionSearchDaoFactory.getDao().queryPersonalDefaultSnaps(snaps);
    }

    @Override
    public List<SnapsEntity> querySnapsNames(String conditionId, String tenantKey, long creator, long empId) {
        // Collects the snaps this user can see: their own snaps, snaps shared through permissions
        // (or, for an admin, all public snaps), and public snaps from two more queries. The result
        // is then sorted and deduplicated, with public snaps returned first.
        List<SnapsEntity> allSnaps = conditionSearchDaoFactory.getDao().querySnapsNamesUseCreator(conditionId, tenantKey, creator);
        List<Long> allSnapsIds = new ArrayList();
        allSnaps.forEach(snapsEntity -> allSnapsIds.add(snapsEntity.getId()));
        // 人员本身及其部门、岗位、用户组、角色信息
        List<Long> ids = new ArrayList<Long>();
        // These subject ids are checked against permission rows: the creator, the employee's
        // department and position, and each channel and role of the employee. Department and
        // position values are added as returned, even if null.
        ids.add(creator);
        ids.add( hrmCommonEmployeeService.getDepartment(tenantKey, empId));
        ids.add(hrmCommonEmployeeService.getPosition(tenantKey, empId));
        List<HrmChannel> channelByEmployee = hrmCommonGroupService.getChannelByEmployeeId(empId, tenantKey);
        if (Objects.nonNull(channelByEmployee) && channelByEmployee.size() > 0) {
            channelByEmployee.forEach(channel -> {
                ids.add(channel.getId());
            });
        }

        UserRoleCache userRoleListCache = authorityCacheService.getUserRoleListCache(tenantKey, empId);
        if (Objects.nonNull(userRoleListCache) && Objects.nonNull(userRoleListCache.getRoleList())) {
            userRoleListCache.getRoleList().forEach(role -> {
                ids.add(role.getId());
            });
        }

        List<Long> snapsIds = new ArrayList();
        snapsIds = conditionSearchDaoFactory.getDao().queryAccessSnapsIds(ids);
        // 为了防止selectAll的collection为空导致的数据返回空，在其中加上一个不会出现的id值
        snapsIds.add(-1L);
        // This permission check passes tenant and employee explicitly, unlike the shorter
        // checkPermissionSet calls in saveSnaps and deleteSnapsName.
        boolean isAdmin = authorityService.checkPermissionSet(tenantKey, empId, "advanceSearch", "advanceSearchAdmin");
        List<SnapsEntity> permissionSnaps = new ArrayList();
        if (isAdmin) {
            permissionSnaps = conditionSearchDaoFactory.getDao().queryAdminPublicSnaps(conditionId, tenantKey);
        } else {
            // Non-admins get only the snaps whose ids were granted to one of the subject ids
            // above.
            permissionSnaps = conditionSearchDaoFactory.getDao().querySnapsNamesUsePermission(conditionId, tenantKey, creator, snapsIds);
        }

        permissionSnaps.forEach(snapsEntity -> {
            allSnaps.add(snapsEntity);
            allSnapsIds.add(snapsEntity.getId());
        });

        List<SnapsEntity> publicSnaps1 = conditionSearchDaoFactory.getDao().queryPublicSnapsUsePermission(conditionId, tenantKey, creator);
        List<SnapsEntity> publicSnaps2 = conditionSearchDaoFactory.getDao().queryPublicSnapsUseCreator(conditionId, tenantKey, creator);
        // distinct() drops entries that are equal by SnapsEntity.equals. A public snap whose id is
        // already in snapsIds is not added again here.
        List<SnapsEntity> publicSnaps = Stream.of(publicSnaps1, publicSnaps2).flatMap(Collection::stream).distinct().collect(Collectors.toList());
        for (SnapsEntity publicSnap : publicSnaps) {
            if (!snapsIds.contains(publicSnap.getId())) {
                allSnaps.add(publicSnap);
            }
        }

        // createTime为空时置为0，保证排序时可比较
        for (SnapsEntity snap : allSnaps) {
            if (Objects.isNull(snap.getCreateTime())) {
                snap.setCreateTime(new Timestamp(0));
            }
        }

        // Sorts by ascending sequence, then by ascending createTime when sequences are equal. A
        // missing createTime was set to epoch above, so such a snap sorts first among equal
        // sequences.
        Collections.sort(allSnaps, new Comparator<SnapsEntity>() {
            @Override
            public int compare(SnapsEntity o1, SnapsEntity o2) {
                if (o1.getSequence() == o2.getSequence()) {
                    return o1.getCreateTime().compareTo(o2.getCreateTime());
                } else {
                    return o1.getSequence() - o2.getSequence();
                }

            }
        });

        // After sorting, the first occurrence of each id wins, which drops duplicates from the
        // merged queries. Public snaps (isPublic 1) then come before private ones, and each group
        // keeps its sorted order. Example: sorted [private A, public B, private A] yields [B, A].
        List<Long> resultIds = new ArrayList();
        List<SnapsEntity> publicResult = new ArrayList();
        List<SnapsEntity> priviceResult = new ArrayList();
        for (SnapsEntity snap : allSnaps) {

            if (!resultIds.contains(snap.getId())) {
                if (snap.getIsPublic() == 1) {
                    publicResult.add(snap);
                } else {
                    priviceResult.add(snap);
                }
                resultIds.add(snap.getId());
            }

        }
        publicResult.addAll(priviceResult);
        return publicResult;
    }

    @Override
    public boolean deleteSnapsName(String id, String tenantKey, long creator) {
        boolean isAdmin = authorityService.checkPermissionSet("advanceSearch", "advanceSearchAdmin");
        // Long.parseLong throws NumberFormatException for a non-numeric id. The lookup goes
        // through querySnapsDetail, so it can convert an old snap before the delete decision is
        // made.
        SnapsEntity snapsEntity = querySnapsDetail(Long.parseLong(id), tenantKey, creator);
        if (snapsEntity == null) {
            return false;
        }
        boolean isPublic = snapsEntity.getIsPublic() == 1 ? true : false;
        // A public snap is deleted only for an advanceSearch admin, and a private one for any
        // caller, within the DAO's tenant and creator arguments. False means not found, refused,
        // or no row removed.
        if (isPublic && isAdmin) {
            return conditionSearchDaoFactory.getDao().deleteSnaps(id, tenantKey, creator) != 0;
        } else if (!isPublic) {
            return conditionSearchDaoFactory.getDao().deleteSnaps(id, tenantKey, creator) != 0;
        } else {
            return false;
        }
    }

    @Override
    public int addToHistory(HistoryEntity history, String tenantKey, long creator) {
        history.setTenantKey(tenantKey);
        history.setCreator(creator);
        int changed = 0;
        int count = 0;
        // The count is read before the match lookup. A matching record is updated by its id.
        // Otherwise, at 10 or more rows, the updateHistory path is used instead of an insert;
        // below 10, a new row with a generated id is inserted. Example: a count of 10 with no
        // match takes the updateHistory branch.
        count = conditionSearchDaoFactory.getDao().countHistory(history);
        HistoryEntity historyEntity = conditionSearchDaoFactory.getDao().existsRecord(history);
        // A found record whose id is 0 is treated the same as no match.
        if (Objects.nonNull(historyEntity) && historyEntity.getId() != 0) {
            history.setId(historyEntity.getId());
            changed = conditionSearchDaoFactory.getDao().updateHistoryById(history);

        } else if (count >= 10) {
            changed = conditionSearchDaoFactory.getDao().updateHistory(history);

        } else {
            history.setId(IdGenerator.generate());
            changed = conditionSearchDaoFactory.getDao().insertHistory(history);
        }

        return changed;
    }

    @Override
    public boolean deleteHistory(Long id, String tenantKey, long creator) {
        return conditionSearchDaoFactory.getDao().deleteHistory(id, tenantKey, creator);
    }

    @Override
    public List<HistoryEntity> queryHistories(String conditionId, String tenantKey, long creator) {
        return conditionSearchDaoFactory.getDao().querySearchHistories(conditionId, tenantKey, creator);
    }

    @Override
    public int updateSnaps(List<SnapsEntity> list, String tenantKey, long creator) {
        // querySnapsDetail also calls this to save conversion results and failure states.
        return conditionSearchDaoFactory.getDao().updateAllSnaps(list, tenantKey, creator);
    }


    @Override
    public boolean clearHistories(String conditionId, String tenantKey, long creator) {
        // Returns true when the DAO reports at least one cleared row.
        return conditionSearchDaoFactory.getDao().clearHistories(conditionId, tenantKey, creator) != 0;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public String querySearchValue(Long id, String tenantKey) {
        return conditionSearchDaoFactory.getDao().querySearchValue(id, tenantKey);
    }

    @Override
    public int updateSearchValue(SnapsEntity snaps) {
        return conditionSearchDaoFactory.getDao().updateSearchValue(snaps);
    }

    /**
     * 处理常用搜索设置为默认情况问题
     * 一个人一个模块的一个搜索最多有一个常用搜索设为默认
     */
    public void processIsDefault(SnapsEntity snaps, boolean updateDefault) {
        // 1.若存为常用搜索2.更新该常用搜索为默认首页  此时逻辑都是当前用户名下一个模块最多一个默认的常用搜索
        if ((snaps.getIsDefault() == 1)) {
            // The closing step runs only for isDefault 1. When the DAO reports defaults already
            // present for this conditionId, creator and tenant, it closes them first. For a new
            // snap the default flag is saved with the entity itself.
            int i = conditionSearchDaoFactory.getDao().queryPersonalSnapUseCreator(snaps.getConditionId(), snaps.getCreator(), snaps.getTenantKey());
            logger.info("当前用户已有默认常用筛选");
            if (i > 0) {
                conditionSearchDaoFactory.getDao().closeAnotherDefaultSnaps(snaps.getConditionId(), snaps.getCreator(), snaps.getTenantKey());
                logger.info("关闭当前用户其他常用筛选");
            }
        }
        if (updateDefault) {
            // Runs only on update, after other defaults were closed above, so this snap ends up as
            // the open default.
            conditionSearchDaoFactory.getDao().openOneDefaultSnaps(snaps.getId(), snaps.getCreator(), snaps.getTenantKey());
        }
    }


}
