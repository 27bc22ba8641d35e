/*
 * Resolves each employee's current work condition by merging ESB records active right now with
 * self-maintained records. getHrmWorkCondition reads both tables on every call and keeps the more
 * recently updated record per employee, converting an ESB row to the self type.
 * getHrmWorkConditionCache puts a local Guava cache in front of it. The cache expires entries 300
 * seconds after write and holds at most 3000. It is keyed by employee id alone and lives in the
 * bean instance.
 */
package com.zalmevel.common.hrm.manage.workcondition;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.zalmevel.common.hrm.dao.condition.HrmWorkConditionESBDao;
import com.zalmevel.common.hrm.dao.condition.HrmWorkConditionSelfDao;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionESB;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionSelf;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 工作情况 通用
 */
@Component
public class HrmComWorkConditionHandler {

    @Autowired
    private HrmWorkConditionSelfDao selfDao;
    @Autowired
    private HrmWorkConditionESBDao esbDao;

    // 本地缓存，避免每次都查数据库
    private Cache<Long, HrmWorkConditionSelf> selfCache = CacheBuilder.newBuilder()
            .expireAfterWrite(300, TimeUnit.SECONDS).maximumSize(3000).build();

    /**
     * 工作情况的本地缓存
     *
     * @param tenantKey
     * @param empIds
     * @return key=员工id value=工作情况，最后没有工作情况时也要返回对应key，value为空的工作情况，这是为了放进缓存里一起同步更新
     */
    public Map<Long, HrmWorkConditionSelf> getHrmWorkConditionCache(String tenantKey, List<Long> empIds) {
        Map<Long, HrmWorkConditionSelf> map = new HashMap<>();

        if (StringUtils.isEmpty(tenantKey) || CollectionUtils.isEmpty(empIds)) {
            return map;
        }

        // Ids that miss the local cache are collected so the database is queried once for all of
        // them rather than once per employee.
        List<Long> noCahceEmpIds = new ArrayList<>();
        empIds.forEach(empId -> {
            HrmWorkConditionSelf hrmWorkConditionSelf = selfCache.getIfPresent(empId);
            if (hrmWorkConditionSelf != null) {
                // 如果工作情况在本地缓存中存在，直接放入map中待返回
                map.put(empId, hrmWorkConditionSelf);
            } else {
                noCahceEmpIds.add(empId);
            }
        });

        if (CollectionUtils.isNotEmpty(noCahceEmpIds)) {
            // 没有命中缓存的员工id，直接调用接口查询数据库
            Map<Long, HrmWorkConditionSelf> selfMap = this.getHrmWorkCondition(tenantKey, noCahceEmpIds);
            // The values built by getHrmWorkCondition are never null, since an empty placeholder
            // stands in when no record exists. Placeholders are therefore cached too, and later
            // calls skip the database for those employees until the entry expires.
            if (selfMap != null) {
                // 查询结果放入map中待返回，并更新本地缓存
                selfMap.forEach((empId, self) -> {
                    map.put(empId, self);
                    if (self != null) {
                        // 只缓存非空结果
                        selfCache.put(empId, self);
                    }
                });
            }
        }
        return map;
    }

    /**
     * 直接查询工作情况
     *
     * @param tenantKey
     * @param empIds
     * @return
     */
    public Map<Long, HrmWorkConditionSelf> getHrmWorkCondition(String tenantKey, List<Long> empIds) {
        Map<Long, HrmWorkConditionSelf> map = new HashMap<>();

        if (StringUtils.isEmpty(tenantKey) || CollectionUtils.isEmpty(empIds)) {
            return map;
        }
        // Only ESB rows that are not deleted and whose start-to-end window contains the current
        // time count, newest created first.
        List<HrmWorkConditionESB> esbList = esbDao.selectList(new LambdaQueryWrapper<HrmWorkConditionESB>()
                .eq(HrmWorkConditionESB::getTenantKey, tenantKey)
                .eq(HrmWorkConditionESB::getDeleteType, 0)
                .in(HrmWorkConditionESB::getEmpId, empIds)
                .le(HrmWorkConditionESB::getStartTime, new Date())
                .ge(HrmWorkConditionESB::getEndTime, new Date())
                .orderByDesc(HrmWorkConditionESB::getCreateTime));
        // Below, only the first row of each group is used, which the descending sort makes the
        // newest as long as grouping keeps row order.
        Map<Long, List<HrmWorkConditionESB>> empIdAndEsbMap = HrmStreamsUtil.listGroupBy(esbList, HrmWorkConditionESB::getEmpId);
        // Self records have no time window, so all non-deleted ones are read, newest updated
        // first.
        List<HrmWorkConditionSelf> selfList = selfDao.selectList(new LambdaQueryWrapper<HrmWorkConditionSelf>()
                .eq(HrmWorkConditionSelf::getTenantKey, tenantKey)
                .eq(HrmWorkConditionSelf::getDeleteType, 0)
                .in(HrmWorkConditionSelf::getEmpId, empIds)
                .orderByDesc(HrmWorkConditionSelf::getUpdateTime));
        Map<Long, List<HrmWorkConditionSelf>> empAndSelfMap = HrmStreamsUtil.listGroupBy(selfList, HrmWorkConditionSelf::getEmpId);

        return HrmStreamsUtil.listToMap(empIds, Function.identity(), empId -> {
            List<HrmWorkConditionESB> empEsbs = empIdAndEsbMap.get(empId);
            List<HrmWorkConditionSelf> empSelfs = empAndSelfMap.get(empId);
            HrmWorkConditionESB esb = CollectionUtils.isNotEmpty(empEsbs) ? empEsbs.get(0) : null;
            HrmWorkConditionSelf self = CollectionUtils.isNotEmpty(empSelfs) ? empSelfs.get(0) : null;
            // With neither record, an object holding only the tenant and employee id is returned
            // instead of null.
            if (esb == null && self == null) {
                return HrmWorkConditionSelf.builder().tenantKey(tenantKey).empId(empId).build();
            } else if(esb == null) {
                return self;
            } else if (self == null || self.getUpdateTime() == null
                    || (esb.getUpdateTime() != null && self.getUpdateTime().before(esb.getUpdateTime()))) {
                return transESBToSelf(esb);
            } else {
                return self;
            }
        });
    }

    /**
     * Copies the audit and content fields of an ESB record into a self-typed object so callers get
     * one type. Start and end times are not carried over, and a null input gives an empty object.
     */
    public HrmWorkConditionSelf transESBToSelf(HrmWorkConditionESB esb) {
        if (Objects.isNull(esb)) {
            return new HrmWorkConditionSelf();
        }
        return HrmWorkConditionSelf.builder()
                .id(esb.getId())
                .createTime(esb.getCreateTime())
                .updateTime(esb.getUpdateTime())
                .creator(esb.getCreator())
                .deleteType(esb.getDeleteType())
                .tenantKey(esb.getTenantKey())
                .emo(esb.getEmo())
                .contents(esb.getContents())
                .empId(esb.getEmpId())
                .remark(esb.getRemark())
                .build();
    }
}
