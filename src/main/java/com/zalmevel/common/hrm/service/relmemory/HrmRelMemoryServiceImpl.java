/*
 * Fetches one page of HrmRelMemory rows through MyBatis-Plus, building a QueryWrapper from the
 * tenant and an HrmRelMemoryCondition. Each row's r_id must fall in an id subquery from
 * HrmDepartmentSqlBuilderUtil, which gets the same tenant, type, virtual id and disable setting.
 * Further filters narrow the rows by creator, included ids, excluded ids and a raw SQL fragment,
 * and then the condition's orderings are applied.
 */
package com.zalmevel.common.hrm.service.relmemory;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.relmemory.HrmRelMemoryDao;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrderDescType;
import com.zalmevel.common.hrm.entity.relmemory.HrmRelMemory;
import com.zalmevel.common.hrm.entity.relmemory.HrmRelMemoryCondition;
import com.zalmevel.common.hrm.entity.sql.HrmDeptSqlBuilderCondition;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 最近以及查询记录 服务实现类
 * </p>
 *
 */
@Service
public class HrmRelMemoryServiceImpl extends ServiceImpl<HrmRelMemoryDao, HrmRelMemory> implements HrmRelMemoryService {

    @Override
    public List<HrmRelMemory> findTopTen(String currentTenantKey, HrmRelMemoryCondition condition,int current, int pageSize) {
        // A total of 0 with searchCount false skips the count query, so only the records of page
        // current with size pageSize are fetched.
        Page<HrmRelMemory> hrmRelMemoryPage = new Page<>(current,pageSize,0,false);
        QueryWrapper<HrmRelMemory> wrapper = new QueryWrapper<>();
        Long creator = condition.getCreator();
        List<Long> idList = condition.getIdList();
        List<Long> invIdList = condition.getInvIdList();
        List<HrmCommonOrder> orderbyList = condition.getOrderbyList();
        String sqlwhere = condition.getSqlwhere();
        boolean filterDisable = condition.isFilterDisable();

        String type = condition.getType();
        //虚拟组织判断
        Long virtualId = condition.getVirtualId();

        // The tenant filter applies on every call.
        wrapper.lambda().eq(HrmRelMemory::getTenantKey, currentTenantKey);

        HrmDeptSqlBuilderCondition builderCondition = new HrmDeptSqlBuilderCondition().
                setTenantKey(currentTenantKey).
                setSelectList(Arrays.asList("id"));

        if(virtualId != null){
            builderCondition.setVirtualId(virtualId);
        }
        // With filterDisable false the subquery is told to include disabled entries; when true the
        // builder keeps its own default.
        if(!filterDisable){
            builderCondition.setContainDisable(true);
        }

        // type filters both the stored rName and the subquery, so the rows and the ids stay of one
        // kind.
        if(StringUtils.isNotBlank(type)){
            wrapper.lambda().eq(HrmRelMemory::getrName, type);
            builderCondition.setType(type);
        }

        String idSqlwhere = HrmDepartmentSqlBuilderUtil.buildByCondition(builderCondition);
        // The built SQL is inlined as r_id in (<built SQL>), with no parameters.
        wrapper.lambda().apply(" r_id in (" + idSqlwhere+")");
        if(creator != null){
            wrapper.lambda().eq(HrmRelMemory::getCreator, creator);
        }
        //组织ID列表
        if(CollectionUtils.isNotEmpty(idList)){
            wrapper.lambda().in(HrmRelMemory::getrId,idList);
        }
        //不可见人员列表
        if (CollectionUtils.isNotEmpty(invIdList)){
            // Rows whose r_id is in invIdList are dropped, alongside any idList restriction.
            wrapper.lambda().notIn(HrmRelMemory::getrId,invIdList);
        }
        //sql过滤条件
        if (StringUtils.isNotBlank(sqlwhere)) {
            // sqlwhere is appended as raw SQL.
            wrapper.apply(sqlwhere);
        }

        if(CollectionUtils.isNotEmpty(orderbyList)){
            orderbyList.forEach(order->{
                // Any descType other than desc, including null, sorts ascending; orders apply in
                // list order.
                if(HrmCommonOrderDescType.desc.equals(order.getDescType())){
                    wrapper.orderByDesc(order.getName());
                }else{
                    wrapper.orderByAsc(order.getName());
                }
            });
        }
        Page<HrmRelMemory> page = this.page(hrmRelMemoryPage, wrapper);
        List<HrmRelMemory> records = page.getRecords();
        // Only the records are returned; page totals are not passed on.
        return records ;
    }

}
