package com.zalmevel.common.hrm.remote.browser;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserResourceParam;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Registered under the bean name hrmDefaultBrowserApi; injection by that name relies on it.
 */
@Service("hrmDefaultBrowserApi")
public class HrmRemoteBrowserApiImpl implements HrmRemoteBrowserApi {
    /**
     * 根据模块ID查询可用人员ID
     *
     * @param resourceModelId
     * @return null 不限制
     * empty 空结果
     * result 对应人员结果
     */
    @Override
    public WeaResult<List<Long>> getEmployeesByModelId(Long resourceModelId) {
        // Always returns null, which the contract above treats as no restriction, unlike an empty
        // result.
        return null;
    }

    /**
     * 根据模块ID查询可用人员ID
     *
     * @param param
     * @return null 不限制
     * empty 空结果
     * result 对应人员结果
     */
    @Override
    public WeaResult<List<Long>> getEmployeesByModelId(HrmBrowserResourceParam param) {
        // Always returns null, meaning no restriction per the contract above.
        return null;
    }
}
