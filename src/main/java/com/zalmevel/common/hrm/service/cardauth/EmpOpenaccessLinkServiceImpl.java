/*
 * Implements the link queries as MyBatis-Plus lambda queries on the inherited ServiceImpl, and
 * every query filters on tenant key first. Normal-employee filtering appends a raw SQL fragment
 * from HrmEmpLinkSqlService. The column name passed to it, "cid" or "pid", chooses which side of
 * the link is restricted.
 */
package com.zalmevel.common.hrm.service.cardauth;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.cardauth.EmpOpenaccessLinkDao;
import com.zalmevel.common.hrm.domain.cardauth.EmpOpenaccessLink;
import com.zalmevel.common.hrm.service.sql.HrmEmpLinkSqlService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmpOpenaccessLinkServiceImpl extends ServiceImpl<EmpOpenaccessLinkDao, EmpOpenaccessLink> implements EmpOpenaccessLinkService {

    /**
     * Produces the normal-employee SQL fragment for a given link column and tenant.
     */
    @Autowired
    private HrmEmpLinkSqlService hrmEmpLinkSqlService;

    /**
     * 根据openAccessId查询
     *
     * @param openAccessId
     * @param tenantKey
     * @return
     */
    @Override
    public List<EmpOpenaccessLink> getByOpenAccessId(Long openAccessId, String tenantKey) {
        // The match is on the cid column, not on an access-record id, so this returns every pid
        // linked to that cid in the tenant.
        return lambdaQuery()
                .eq(EmpOpenaccessLink::getTenantKey, tenantKey)
                .eq(EmpOpenaccessLink::getCid, openAccessId)
                .list();
    }

    /**
     * 根据pid查询cid
     *
     * @param tenantKey
     * @param ids
     * @return
     */
    @Override
    public List<EmpOpenaccessLink> queryCidByPidList(String tenantKey, List<Long> ids) {
        // Callers read getCid from these rows to collect the employees that the given pids may
        // see.
        return lambdaQuery()
                .eq(EmpOpenaccessLink::getTenantKey, tenantKey)
                .in(EmpOpenaccessLink::getPid, ids)
                .list();
    }

    /**
     * 根据pid查询cid
     *
     * @param tenantKey
     * @param ids
     * @return
     */
    @Override
    public List<EmpOpenaccessLink> queryNormalCidByPidList(String tenantKey, List<Long> ids) {
        // Same as queryCidByPidList, but the fragment is always applied to cid, so only normal
        // employees come back as cid.
        return lambdaQuery()
                .eq(EmpOpenaccessLink::getTenantKey, tenantKey)
                .in(EmpOpenaccessLink::getPid, ids)
                //筛选出普通用户
                .apply(hrmEmpLinkSqlService.genNormalEmployeeSql("cid", tenantKey))
                .list();
    }

    /**
     * 查询员工授权表
     *
     * @param tenantKey
     * @param ids
     * @param isNormalEmp
     * @return
     */
    @Override
    public List<EmpOpenaccessLink> queryPidByCidList(String tenantKey, List<Long> ids, boolean isNormalEmp) {
        // With apply(condition, sql) the fragment is added only when isNormalEmp is true.
        // genNormalEmployeeSql is still called either way, because Java evaluates it as an
        // argument.
        return lambdaQuery()
                .eq(EmpOpenaccessLink::getTenantKey, tenantKey)
                .in(EmpOpenaccessLink::getCid, ids)
                //筛选出普通用户
                .apply(isNormalEmp, hrmEmpLinkSqlService.genNormalEmployeeSql("pid", tenantKey))
                .list();
    }

    /**
     * 查询是否存在授权情况
     *
     * @param ids
     * @param targetId
     * @param normalEmp
     * @return
     */
    @Override
    public boolean isOpenAccessed(String tenantKey, List<Long> ids, List<Long> targetId, boolean normalEmp) {
        // Each in filter is dropped when its list is null or empty. For example, ids=[5] with an
        // empty targetId is true if any pid in the tenant links to cid 5. With both lists empty,
        // every tenant row is counted.
        return lambdaQuery()
                .eq(EmpOpenaccessLink::getTenantKey, tenantKey)
                .in(CollectionUtils.isNotEmpty(ids), EmpOpenaccessLink::getCid, ids)
                .in(CollectionUtils.isNotEmpty(targetId), EmpOpenaccessLink::getPid, targetId)
                //筛选出普通用户
                .apply(normalEmp, hrmEmpLinkSqlService.genNormalEmployeeSql("pid", tenantKey))
                .count() > 0;
    }
}
