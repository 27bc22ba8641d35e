package com.zalmevel.common.hrm.remote.syncdata;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.syncdata.HrmEbridgeSyncConfig;

import java.util.List;
import java.util.Map;

/**
 * 同步hrm的接口
 **/
public interface HrmRemoteEbridgeService {


	/**
	 * 同步部门
	 *
	 * @param json
	 * @return
	 */
	WeaResult syncDepartment(List<Map<String, Object>> json, String tenantKey, Long userId);

	/**
	 * 同步人员
	 *
	 * @param json
	 * @return
	 */
	WeaResult syncResource(List<Map<String, Object>> json, String tenantKey, Long userId);

	/**
	 * 同步岗位
	 *
	 * @param json
	 * @return
	 */
	WeaResult syncPosition(List<Map<String, Object>> json, String tenantKey, Long userId);

	/**
	 * 同步附加人员数据
	 *
	 * @param list
	 * @param config
	 * @param tenantKey
	 * @param userId
	 * @return
	 */
	WeaResult syncExtra(List<Map<String, Object>> list, HrmEbridgeSyncConfig config, String tenantKey, Long userId);

	/**
	 * 生成weixin平台虚拟用户
	 *
	 * @param tenantKey
	 * @return
	 */
	WeaResult getAndCreateWechatVirtual(String tenantKey);

	/**
	 * 同步外部组织
	 *
	 * @param json
	 * @param tenantKey
	 * @param userId
	 * @param hrmSyncDataConfigId
	 * @return
	 */
	WeaResult syncExternalOrg(List<Map<String, Object>> json, String tenantKey, Long userId, Long hrmSyncDataConfigId);

	/**
	 * 同步外部部门
	 *
	 * @param json
	 * @param tenantKey
	 * @param userId
	 * @param hrmSyncDataConfigId
	 * @return
	 */
	WeaResult syncExternalDepartment(List<Map<String, Object>> json, String tenantKey, Long userId, Long hrmSyncDataConfigId);

	/**
	 * 同步外部群组
	 *
	 * @param json
	 * @param tenantKey
	 * @param userId
	 * @param hrmSyncDataConfigId
	 * @return
	 */
	WeaResult syncExternalGroup(List<Map<String, Object>> json, String tenantKey, Long userId, Long hrmSyncDataConfigId);

	/**
	 * 同步外部人员
	 *
	 * @param json
	 * @param tenantKey
	 * @param userId
	 * @param hrmSyncDataConfigId
	 * @return
	 */
	WeaResult syncExternalEmployee(List<Map<String, Object>> json, String tenantKey, Long userId, Long hrmSyncDataConfigId);
}
