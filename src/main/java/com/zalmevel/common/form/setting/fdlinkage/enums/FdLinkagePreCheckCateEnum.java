/*
 * Names the warning categories a linkage pre-check can raise, such as missing data, a disabled
 * action flow, duplicate or empty assignments, trigger and query-condition setup, attachment
 * permission, multi-table join risk and a missing effective layout. Each constant pairs a Chinese
 * description with a Long i18n value, both readable through getters.
 */
package com.zalmevel.common.form.setting.fdlinkage.enums;

/**
 * 联动-预设检查提醒类型
 */
public  enum FdLinkagePreCheckCateEnum {
    //类型一：字段缺失提醒
    DATA_MISS("数据缺失",251920L),
    DATA_MISS_RELATE("数据关联缺失",306716L),
    ESB_DISABLE("动作流未启用",306717L),
    RESULT_DUP("赋值重复提醒",306718L),
    RESULT_CONF("赋值配置提醒",306719L),
    TRIGGER_CONF("触发配置提醒",306720L),
    COND_CONF("查询条件配置提醒",306721L),
    COND_MULTI("多选查询提醒",306722L),
    FILE_PERM("附件权限提醒",306723L),
    IN_DEL_DATA("可能包含删除的数据提醒",306724L),
    TRIGGER_CONF_NULL("触发动作及触发字段为空",309303L),
    RESULT_CONF_NULL("赋值字段为空",309304L),
    TABLE_JOIN("多表关联风险",309305L),
    TABLE_JOIN_COLUMN_DUP("赋值异常提醒",313802L),
    EFFECT_LAYOUT_NULL("生效维度布局不存在",309306L)


    ;

    private String desciption;
    private Long i18n;

    FdLinkagePreCheckCateEnum(String desciption, Long i18n) {
        this.desciption = desciption;
        this.i18n = i18n;
    }

    public String getDesciption() {
        return desciption;
    }

    public Long getI18n() {
        return i18n;
    }
}
