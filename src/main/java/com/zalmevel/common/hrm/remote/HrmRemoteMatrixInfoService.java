/*
 * Declares per-tenant matrix operations: a check and an initialiser for default matrixes, and a
 * condition query.
 */
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixCondition;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixConfigInfo;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixValueInfo;

import java.util.List;
import java.util.Map;

/**
 * @Description: 获取矩阵信息接口
 */
public interface HrmRemoteMatrixInfoService {

	boolean isInitedDefaultmatrixs(String tenantKey);

	void initDefaultMatrixs(String tenantKey);

	/**
	 * The result map is keyed by a whole List<HrmMatrixConfigInfo>, so get depends on list
	 * equality and hashCode; iterating entrySet avoids rebuilding an equal key.
	 */
	WeaResult<Map<List<HrmMatrixConfigInfo>, List<HrmMatrixValueInfo>>> queryMatrixValuesByCondition(String tenantKey,
			HrmMatrixCondition condition);

}
