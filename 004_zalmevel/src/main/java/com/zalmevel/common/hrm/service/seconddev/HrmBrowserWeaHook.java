package com.zalmevel.common.hrm.service.seconddev;

public class HrmBrowserWeaHook {
}
