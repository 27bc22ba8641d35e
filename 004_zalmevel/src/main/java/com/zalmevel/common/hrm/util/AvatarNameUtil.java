package com.zalmevel.common.hrm.util;

public class AvatarNameUtil {
}
