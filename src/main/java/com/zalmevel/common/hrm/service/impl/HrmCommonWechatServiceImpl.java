/*
 * Implements the common WeChat service with one check that always returns false, so callers asking
 * whether WeChat employee conversion failures need handling always get false.
 */
package com.zalmevel.common.hrm.service.impl;

import com.zalmevel.common.hrm.service.HrmCommonWechatService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 公共微信服务类
 */
@Service
public class HrmCommonWechatServiceImpl implements HrmCommonWechatService {

	private static final Logger logger = LoggerFactory.getLogger(HrmCommonWechatServiceImpl.class);

	@Override
	public boolean checkWxEmpNeedConvertFailure() {
		return false;
	}
}
