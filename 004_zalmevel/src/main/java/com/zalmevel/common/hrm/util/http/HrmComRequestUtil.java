package com.zalmevel.common.hrm.util.http;

public class HrmComRequestUtil {
}
