/*
 * Declares one operation that takes a WeaQueryParam and returns a WeaResult.
 */
package com.zalmevel.teams.service.share;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.entity.permission.WeaQueryParam;

public interface WeaCommShareService {

    WeaResult shareAllCommon(WeaQueryParam param);

}
