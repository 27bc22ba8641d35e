package com.zalmevel.common.hrm.domain.commonimport;

public class HrmChannelCondition {
}
