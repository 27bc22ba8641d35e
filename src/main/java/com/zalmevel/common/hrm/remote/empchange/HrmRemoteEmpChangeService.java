/*
 * Declares the remote contract for employee change work scoped by tenant key: saving a change
 * request, reading its form, and paged lookups. Only save and getForm must be implemented by a
 * class.
 */
package com.zalmevel.common.hrm.remote.empchange;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.empchange.HrmEmpChangeReq;
import com.zalmevel.common.hrm.dto.empchange.param.HrmRpcRcCommonParam;
import com.zalmevel.common.hrm.dto.empchange.result.HrmRpcRcSourceResult;
import com.zalmevel.common.hrm.dto.empchange.result.HrmRpcRcTkResult;

public interface HrmRemoteEmpChangeService {

    /**
     * 保存员工异动
     */
    WeaResult save(String tenantKey, HrmEmpChangeReq empChangeReq, String operatorId);

    /**
     * 获取员工异动表单
     */
    WeaResult getForm(String tenantKey);

    /**
     * 发起员工异动
     */
    default WeaResult releaseEmpChangeByExtId(String extId, String tenantKey, Long OptId){
        // The default bodies here and below return null, so callers must handle a null result
        // unless an implementation overrides them.
        return null;
    }

    /**
     * 查询转正定级流程列表
     */
    default HrmRpcRcTkResult getRcTkPage(HrmRpcRcCommonParam param, Page page) {
        return null;
    }

    /**
     * 查询异动申请以及候补人员源列表
     */
    default HrmRpcRcSourceResult getRcSourcePage(HrmRpcRcCommonParam param, Page page) {
        return null;
    }



}
