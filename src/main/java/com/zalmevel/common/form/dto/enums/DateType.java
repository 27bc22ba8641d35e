/*
 * Lists the relative and fixed time ranges used for date values. Each range pairs a numeric code
 * that MyBatis-Plus stores with a readable description.
 */
package com.zalmevel.common.form.dto.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

public enum DateType {
    CURRENTDAY(1,"当天"),
    CURRENTDAYAFTER(2,"当天后"),
    CURRENTDAYBEFORE(3,"当天前"),
    CURRENTHOUR(4,"当前时间"),
    CURRENTHOURAFTER(5,"当前时间后"),
    CURRENTHOURBEFORE(6,"当前时间前"),
    CURRENTMONTH(7,"当月"),
    CURRENTMONTHAFTER(8,"当月后"),
    CURRENTMONTHBEFORE(9,"当月前"),
    CURRENTYEAR(10,"当年"),
    CURRENTYEARAFTER(11,"当年后"),
    CURRENTYEARBEFORE(12,"当年前"),
    SPECIFIED(0,"指定时间");


    @EnumValue
    public final int value;
    private final String description;

    DateType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
