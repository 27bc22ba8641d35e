package com.zalmevel.common.hrm.service;

public interface HrmCommonChannelPlusService {
}
