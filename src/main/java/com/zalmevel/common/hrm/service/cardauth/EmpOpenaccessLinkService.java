/*
 * Declares tenant-scoped queries over the EmpOpenaccessLink table, whose rows link a pid to a cid.
 * HrmEmpAuthServiceImpl passes the viewing user as pid and the employee being viewed as cid.
 * Methods can look up either side of the link, and some can limit the results to normal employees.
 */
package com.zalmevel.common.hrm.service.cardauth;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.cardauth.EmpOpenaccessLink;

import java.util.List;

public interface EmpOpenaccessLinkService extends IService<EmpOpenaccessLink> {

    /**
     * 根据openAccessId查询
     *
     * @param openAccessId
     * @param tenantKey
     * @return
     */
    List<EmpOpenaccessLink> getByOpenAccessId(Long openAccessId, String tenantKey);


    /**
     * 根据pid查询cid
     *
     * @param tenantKey
     * @param ids
     * @return
     */
    List<EmpOpenaccessLink> queryCidByPidList(String tenantKey, List<Long> ids);


    /**
     * 根据pid查询cid
     *
     * @param tenantKey
     * @param ids
     * @return
     */
    List<EmpOpenaccessLink> queryNormalCidByPidList(String tenantKey, List<Long> ids);


    /**
     * Reverse lookup: returns rows whose cid is in ids; when isNormalEmp is true, only rows whose
     * pid is a normal employee are kept.
     */
    List<EmpOpenaccessLink> queryPidByCidList(String tenantKey, List<Long> ids, boolean isNormalEmp);


    /**
     * True when any row exists with cid in ids and pid in targetId; an empty list drops that
     * side's filter.
     */
    boolean isOpenAccessed(String tenantKey, List<Long> ids, List<Long> targetId, boolean normalEmp);
}
