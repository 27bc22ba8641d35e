/*
 * Spring component that asks a remote WeChat conversion service whether a tenant has conversion
 * enabled, treating any call failure as false. It also offers a static check for whether pending
 * WeChat employees need conversion for a viewer without detail permission. The address-book lookup
 * returns null.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.base.wechat.WxAddressBook;
import com.zalmevel.teams.base.wechat.WxAddressBookQueryType;
import com.zalmevel.teams.domain.wechat.RemoteWechatConvertService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WechatUtil {

	private static final Logger logger = LoggerFactory.getLogger(WechatUtil.class);

	/**
	 * Filled through the RpcReference annotation; isNeedConvert is the only member that uses it.
	 */
	@RpcReference
	private RemoteWechatConvertService remoteWechatConvertService;

	/**
	 * 微信功能是否启用，接口异常时返回false
	 * @param currentTenantKey
	 * @return
	 */
	public boolean isNeedConvert(String currentTenantKey) {
		// Any exception from the remote call, including one from an unset reference, is logged and
		// treated as disabled.
		try {
			return remoteWechatConvertService.isNeedConvert(currentTenantKey);
		} catch (Exception e) {
			logger.error("wechat接口获取异常："+e.getMessage(), e);
			return false;
		}
	}

	/**
	 * 没有微信详情权限且待转换微信人员次数大于0时返回true
	 * @param authWecahtBook
	 * @param wxEmpNeedConvertCount
	 * @return
	 */
	public static boolean wxEmpNeedConvertCount(boolean authWecahtBook, int wxEmpNeedConvertCount) {
		// Example: a count of 3 with authWecahtBook false gives true, while a count of 0 or a
		// granted permission gives false.
		return wxEmpNeedConvertCount > 0 && !authWecahtBook;
	}


	/**
	 * 默认返回空
	 * @return
	 */
	public WxAddressBook querySingleAddressBook(String username, WxAddressBookQueryType queryType, String tenantKey) {
		// Returns null for every combination of arguments, so callers get no address book.
		return null;
	}
}
