/*
 * Declares two overloads returning a WeaResult of Long employee ids, selected by a Long id or a
 * parameter object.
 */
package com.zalmevel.common.hrm.remote.browser;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserResourceParam;

import java.util.List;

public interface HrmRemoteBrowserApi {

    WeaResult<List<Long>> getEmployeesByModelId(Long resourceModelId);

    WeaResult<List<Long>> getEmployeesByModelId(HrmBrowserResourceParam param);

}
