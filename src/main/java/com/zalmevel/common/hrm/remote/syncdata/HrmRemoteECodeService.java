package com.zalmevel.common.hrm.remote.syncdata;

import com.zalmevel.common.hrm.entity.syncdata.HrmEcodeParam;

/**
 * 初始化hrm接口
 **/
public interface HrmRemoteECodeService {


	/**
	 * 初始化hrm成员变量
	 *
	 * @param tenantKey
	 * @return
	 */
	HrmEcodeParam initHrmConfig(String tenantKey);

}
