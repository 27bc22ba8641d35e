/*
 * Enumerates configuration items, each holding an optional HrmCommonLabel (a numeric label id plus
 * a default display name) and default settings kept as strings. Callers resolve a constant from
 * text with find, then read getLabel, getDefaultValue, getDefaultBegin and getDefaultEnd. The
 * constructor an entry uses decides which of these fields are set, and the rest stay null.
 * Defaults are always strings, even for flags such as "true" or "1", so callers must parse them
 * themselves.
 */
package com.zalmevel.common.hrm.costant.enums;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;

/**
 * @Description 配置项枚举
 */
public enum HrmConfigType {
    /**
     * Built with the one-argument constructor and a null label, so getLabel, getDefaultValue,
     * getDefaultBegin and getDefaultEnd all return null for this entry.
     */
    ORG_SUBCOMPANY(null),
    //1组织架构启用多维度
    COMPANY_VIRTUAL(new HrmCommonLabel().setLabel(101343).setDefname("组织架构启用多维度")),
    //2启用人员安全级别
    SECLEVEL(new HrmCommonLabel().setLabel(100094).setDefname("启用人员安全级别")),
    //3，默认安全级别，默认0，范围 0至100
    DEFAULT_SECLEVEL(new HrmCommonLabel().setLabel(100100).setDefname("默认安全级别"), "0", "100"),
    //3.1新建人员时默认0
    ADD_EMP_DEF_SECLEVEL(new HrmCommonLabel().setLabel(139163).setDefname("新建人员时默认安全级别"), "0"),
    //外部联系人默认安全级别
    external_default_seclevel(new HrmCommonLabel().setLabel(230619).setDefname("外部联系人默认安全级别"), "-100", "0"),
    external_addDefSeclevel(new HrmCommonLabel().setLabel(230618).setDefname("添加外部联系人时默认安全级别"), "0"),

    //4群组浏览框查询是否包含群聊
    CHANNEL_LIST_NO_IM(new HrmCommonLabel().setLabel(259734).setDefname("群组浏览框查询包含群聊"), "1"),
    //5离职清空账号信息
    DIMISSION_REMOVE_ACCOUNT_INFO(new HrmCommonLabel().setLabel(294972).setDefname("人员离职清空账号信息"), "1"),
    //6离职清理角色信息
    DIMISSION_REMOVE_ROLE_INFO(new HrmCommonLabel().setLabel(294971).setDefname("人员离职清理角色信息"), "1"),
    SHOW_CHAT_TOTAL(new HrmCommonLabel().setLabel(248445).setDefname("是否显示群组总人数"), "1"),
    MASTER_SLAVE_ACCOUNT(new HrmCommonLabel().setLabel(241110).setDefname("启用主次身份"), "0"),
    /**
     * Entries with setLabel(0) carry no nonzero label id, and their default name repeats the
     * constant name in camel case.
     */
    RECENTLY_NO_USER(new HrmCommonLabel().setLabel(0).setDefname("recentlyNoUser"), "0"),
    //显示全称
    SHOW_FULL_NAME(new HrmCommonLabel().setLabel(0).setDefname("showFullName"), "0"),
    //分部sql过滤
    Brff_SQL_LIMIT(new HrmCommonLabel().setLabel(0).setDefname("brffSqlLimit"), "false"),
    // 共用配置项
    VIRTUAL_SUBCOMPANY_FORM(new HrmCommonLabel().setLabel(0).setDefname("virtual_subcompany_form"), ""),
    VIRTUAL_DEPARTMENT_FORM(new HrmCommonLabel().setLabel(0).setDefname("virtual_department_form"), ""),
    // 岗位模板
    POSITION_TEMPLATE_FILED(new HrmCommonLabel().setLabel(0).setDefname("positionTemplateFiled"), "content"),
    // 人员浏览按钮
    RESOURCE_FAST_SEARCH(new HrmCommonLabel().setLabel(0).setDefname("resourceFastSearch"), ""),
    POSITION_ADD_CHECK_NAME(new HrmCommonLabel().setLabel(0).setDefname("positionAddCheckName"), "true"),
    PUBLIC_CHANNEL_DETACH(new HrmCommonLabel().setLabel(0).setDefname("publicChannelDetach"), "false"),

    RESOURCE_DEFAULT_PART_TIME(new HrmCommonLabel().setLabel(249707).setDefname("人员浏览按钮默认显示兼职人员"), "0"),
    ESB_ACTION_SWITCH(new HrmCommonLabel().setLabel(250219).setDefname("ESB触发动作流开关"), "0"),
    ORGTREE_DESC_ORDER(HrmCommonLabel.build(249501, "组织显示按倒序排序"), "0"),
    RESOURCE_DEFAULT_NONE_ACCOUNT(new HrmCommonLabel().setLabel(256207).setDefname("人员浏览按钮默认显示无账号人员"), "0"),

    /**
     * The label is null while a default value is set, so a caller can get a default here but must
     * null-check getLabel before reading it.
     */
    VIRTUAL_DEPARTMENT_CARD(null, "0"),
    VIRTUAL_SUBCOMPANY_CARD(null, "0"),
    externalViewOrg(null, ""),
    //签到填写地址是否验证格式
    qccode_checkLocation(null, ""),
    /**
     * Passing null to the two-argument constructor leaves getDefaultValue null, the same result as
     * the one-argument form and unlike the entries whose default is a string.
     */
    qccode_location(null, null),


    /**
     * These one-argument entries have no default value and no range, so every default getter
     * returns null for them.
     */
    subcom_mode(null),
    dept_mode(null),
    empbase_mode(null),
    empoerson_mode(null),
    vir_subcom_mode(null),
    vir_dept_mode(null),

    emp_scope(HrmCommonLabel.build(0, "范围")),
    /**
     * Shares its default name with emp_scope but has a different label id.
     */
    person_scope(HrmCommonLabel.build(109742, "范围")),
    person_detail(null),
    ADD_EMP_TYPE(new HrmCommonLabel().setLabel(115063).setDefname("新建人员方式")),

    orgTreeShowEmpCount(new HrmCommonLabel().setLabel(147039).setDefname("组织树显示人数")),

    inviteForbid(new HrmCommonLabel().setLabel(60470).setDefname("禁止团队成员自由邀请")),
    inviteForbidRanges(new HrmCommonLabel().setLabel(60473).setDefname("指定成员")),

    supportFriend(new HrmCommonLabel().setLabel(225516).setDefname("启用好友功能")),
    supportExtendFriend(new HrmCommonLabel().setLabel(251175).setDefname("允许添加其他组织成员为好友")),

    subcomshowlevel(HrmCommonLabel.build(119261, "分部字段显示层级")),
    deptshowlevel(HrmCommonLabel.build(119263, "部门字段显示层级")),
    hrm_level_split(HrmCommonLabel.build(119264, "层级间分隔符")),

    employee_repeat(HrmCommonLabel.build(191374, "人员重复强校验")),
    employee_repeat_type(HrmCommonLabel.build(213828, "人员重复强校验-选项")),

    //@框支持右边模糊查询
    AT_RIGHT_LIKE(HrmCommonLabel.build(205322, "@框右边模糊查询")),


    /**
     * DLS_ROLEID and DLS_PX_ROLEID share label id 205321, and the three DLS group entries below
     * share 205323, so a label id does not identify a single constant.
     */
    DLS_ROLEID(HrmCommonLabel.build(205321, "代理角色id")),
    DLS_PX_ROLEID(HrmCommonLabel.build(205321, "代理培训角色id")),

    //代理商相关设置（聊天和群）
    DLS_TENANTKEY(HrmCommonLabel.build(205323, "代理商")),
    DLS_GROUP(HrmCommonLabel.build(205323, "代理商群组")),
    DLS_PX_GROUP(HrmCommonLabel.build(205323, "代理商培训群组")),

    //启用组织维度
    virtual_switch(HrmCommonLabel.build(211708, "启用组织维度")),

    //启用机构同步
    org_sync_switch(HrmCommonLabel.build(267964, "启用机构同步")),

    //开放平台逻辑策略
    openApiStrategy(HrmCommonLabel.build(224595, "开放平台逻辑策略")),

    //是否外部联系人账号与离职人重复
    employee_user_repeat(HrmCommonLabel.build(227010, "是否外部联系人员账号与离职人员重复")),

    //通讯录启用按“组织”排序
    updateOrgTreeOrder(HrmCommonLabel.build(259733, "通讯录启用按“组织”排序")),

    //秘钥
    AES_KEY(null, ""),

    //随机账号
    randAccount(HrmCommonLabel.build(256252, "启用账号自动分配")),

    openExtraOrgDspOrder(null, ""),
    //岗位显示方式
    positionShowType(HrmCommonLabel.build(265364, "岗位显示方式")),
    //是否显示没人员的组织
    showNoEmpOrg(null, ""),

    //启用链接
    RESOURCE_PENETRATE(HrmCommonLabel.build(266074, "人员启用链接"), "1"),
    SUB_COMPANY_PENETRATE(HrmCommonLabel.build(266075, "分部启用链接"), "1"),
    DEPARTMENT_PENETRATE(HrmCommonLabel.build(266076, "部门启用链接"), "1"),
    JOB_POSITION_PENETRATE(HrmCommonLabel.build(266077, "岗位启用链接"), "1"),

    //隐藏上级自己
    confg_superior_self(null, ""),
    hideSecondAccount(null, ""),
    externalEmpRightLike(null, ""),

    yfy_sanyuan(null, ""),
    empImport_gradeCode(null, ""),
    ignorePosLevelCheck(null, ""),
    newOrgImport(null, ""),
    newEmpImport(null, ""),
    Hrm_HookConfig(null, ""),
    contact_noExtraInfo(null, null),
    AtForceIndex(null, null),
    orgNameVersion(null, ""),

    //记录组织变更历史
    organizationVersion(new HrmCommonLabel().setLabel(301783).setDefname("记录组织变更历史"), "0"),

    CONTACT_USERINFO_SHOW(null, null),
    MATRIX_ROLE_SHOW(null, null),
    fw_imChat_NoExternal(null, null),
    org_u8_cBCField(null, null),
    org_u8_virtualId(null, null),


    /**
     * This lone semicolon ends the constant list; it is required because fields, constructors and
     * methods follow.
     */
    ;

    /**
     * Scans values() in declaration order and returns the first constant whose toString, which is
     * the constant name, equals v ignoring case; find("seclevel") returns SECLEVEL. It returns
     * null when nothing matches, including when v is null, because equalsIgnoreCase(null) is
     * false.
     */
    public static HrmConfigType find(String v) {
        for (HrmConfigType test : HrmConfigType.values()) {
            if (test.toString().equalsIgnoreCase(v)) {
                return test;
            }
        }
        return null;
    }

    /**
     * Only the three-argument constructor sets this field; for every other entry it returns null.
     */
    public String getDefaultBegin() {
        return defaultBegin;
    }

    public String getDefaultEnd() {
        return defaultEnd;
    }

    /**
     * Only the two-argument constructor sets this field, so it is null for range entries such as
     * DEFAULT_SECLEVEL and for one-argument entries.
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Can be null, because many entries pass null for the label.
     */
    private HrmCommonLabel label;
    private String defaultBegin;
    private String defaultEnd;
    private String defaultValue;

    HrmConfigType(HrmCommonLabel label) {
        this.label = label;
    }

    HrmConfigType(HrmCommonLabel label, String defaultValue) {
        this.label = label;
        this.defaultValue = defaultValue;
    }

    HrmConfigType(HrmCommonLabel label, String defaultBegin, String defaultEnd) {
        this.label = label;
        this.defaultBegin = defaultBegin;
        this.defaultEnd = defaultEnd;
    }


    /**
     * May return null, for example for ORG_SUBCOMPANY or VIRTUAL_DEPARTMENT_CARD.
     */
    public HrmCommonLabel getLabel() {
        return label;
    }

}
