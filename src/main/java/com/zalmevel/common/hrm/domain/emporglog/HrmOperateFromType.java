/*
 * Names the source an operation came from, such as an import, a sync, a person-card tab or an
 * open-platform call, each with an int label and a default display name. Unlike the other log
 * enums it has no setters, so the pairs stay as declared. Labels are not unique, so the constant
 * name is the key, and find resolves a name string back to its constant.
 */
package com.zalmevel.common.hrm.domain.emporglog;

public enum HrmOperateFromType {


    /**
     * 组织架构导入
     */
    HRM_ORG_IMPORT(96284,"组织架构导入"),

    /**
     * 员工信息导入
     */
    HR_USER_IMPORT(98872,"员工信息导入"),

    /**
     * 组织架构
     */
    org (1891,"组织架构"),
    /**
     * 人员信息导入
     */
    userInfoImport (1892,"人员信息导入"),

    /**
     * 规则库
     */
    datarule (1893,"规则库"),
    /**
     * 企业微信通讯录导入
     */
    wechatImport (1894, "企业微信通讯录导入"),

    /**
     * 企业微信同步
     */
    wechatSync (72992, "企业微信同步"),

    /**
     * 开放平台
     */
    openapi (1895,"开放平台"),

    /**
     * 云桥同步
     */
    ebridge(162579, "云桥同步"),

    /**
     * 人员卡片-我的下属
     */
    card_mySubordinates(97370,"人员卡片-我的下属"),

    /**
     * 头像
     */
    card_avatar(61525,"头像设置"),

    /**
     * 人员卡片-基本信息
     */
    card_baseinfo(97385,"人员卡片-基本信息"),

    /**
     * 人员卡片-账号信息
     */
    card_accountInfo(102319,"人员卡片-账号信息"),

    /**
     * 人员卡片-个人信息
     */
    card_personinfo(98045,"人员卡片-个人信息"),

    /**
     * 人员卡片-兼职信息
     */
    card_ExtraOrganization(98731,"人员卡片-兼职信息"),

    /**
     * 人员卡片-权限设置
     */
    card_hrmcardauth(100355,"人员卡片-权限设置"),

    /**
     * 人员卡片-工作经历
     */
    card_Record(98045,"人员卡片-工作经历"),

    /**
     * 岗位-批量添加员工
     */
    position_user(97478,"岗位-批量添加"),

    /**
     * 职务-批量添加员工
     */
    grade_user(97480,"职务-批量添加"),

    /**
     * 国际化名称
     */
    internet_name(34866,"国际化名称"),

    /**
     * 人员工作交接
     */
    transferUser(97832,"人员工作交接"),

    /**
     * 外部人员
     */
    external_card(97589,"外部人员"),

    /**
     * 外部人员-权限设置
     */
    external_card_auth(230617,"外部人员-权限设置"),

    /**
     * 开放平台（远程接口）
     */
    remote_api(97826,"远程接口"),

    /**
     * 岗位设置
     */
    position(1333,"岗位设置"),

    /**
     * 职级设置
     */
    grade(1403,"职级设置"),

    /**
     * 矩阵设置
     */
    matrix(1477,"矩阵设置"),

    /**
     * 批量邀请
     */
    batch_save_invite(98756,"批量邀请"),

    /**
     * 邀请
     */
    save_invite(98770,"邀请"),
    /**
     * 邀请链接
     */
    save_invite_link(162582,"邀请链接"),

    /**
     * 人员导入
     */
    batch_save_import(98757,"人员导入"),

    /**
     * 开放平台
     */
    batch_save_openapi(1895,"开放平台"),

    /**
     *  批量初始化
     */
    batch_save_asyncTask(98764,"批量初始化"),

    /**
     * Labels repeat across constants. batch_edit below and HrmLogOperateType.BATCH_UPDATE both use
     * 115964, card_personinfo and card_Record share 98045, and openapi and batch_save_openapi
     * share 1895, so a label cannot identify one constant.
     */
    batch_adjust(106233,"批量调整"),
    /**
     *  批量编辑
     */
    batch_edit(115964,"批量编辑"),

    /**
     * 人事状态变更
     */
    hr_change_status(106115,"人事状态变更"),

    /**
     * 集成
     */
    integration(110190,"集成"),

    /**
     * 发票云
     */
    inc(110189,"发票云"),

    /**
     * 动作流
     */
    ESB(110188,"动作流"),

    /**
     * 隐私设置
     */
    PRIVACY_SETTING(105115,"隐私设置"),

    /**
     * 新建人员
     */
    ADD_EMPLOYEE(114545, "新建人员"),

    /**
     * 登录
     */
    PASSPORT(127545, "登录"),

    /**
     * 公务管理
     */
    odoc(142567, "公务管理"),

    /**
     * 租户注册
     */
    INITIALIZE(162580, "租户注册"),

    /**
     * 个人信息明细内容导入
     */
    base_detail_import(162581, "个人信息明细内容导入"),

    /**
     * IM-用户申请加入
     */
    IM_USER_APPLY(213807, "IM-申请加入"),

    /**
     * ESB自定义动作流
     */
    ESB_ACTION_EXT(213808, "ESB自定义动作流"),

    /**
     * 外部联系人
     */
    EXTERNAL(52295,"外部联系人"),

    /**
     * CRM
     */
    CRM(0,"CRM"),

    /**
     * 历史离职人员账号数据无账号处理
     */
    UNAVAILABLE_ACCOUNT_SYNC(244130,"历史离职人员账号数据无账号处理"),

    /**
     * 云商店
     */
    CLOUD_STORE(0,"云商店"),

    /**
     * 主次账号调整
     */
    MAIN_SEC_SWITCH(246757,"主次账号调整"),

    /**
     * This constant and the six after it carry label 0 and a null default name. getDefaultName
     * returns null for them, so code that displays it needs its own text. CRM and CLOUD_STORE also
     * use 0 but do have names.
     */
    employee(0,null),

    userInfo(0,null),

    department(0,null),

    subcompany(0,null),

    project(0,null),

    corpgroup(0,null),

    srm_jqt(0,null),

    ;
    private int label;
    private String defaultName;


    HrmOperateFromType(int label, String defaultName){
        this.label = label;
        this.defaultName = defaultName;
    }

    public int getLabel() {
        return label;
    }

    public String getDefaultName() {
        return defaultName;
    }

    /**
     * Compares name against each constant's name() ignoring case and returns the first hit: "ESB"
     * or "esb" gives ESB, and "org" gives org. No two names here differ only by case, so the
     * result is unambiguous, and a null or unknown name returns null.
     */
    public static HrmOperateFromType find(String name) {
        for(HrmOperateFromType value: values()){
            if(value.name().equalsIgnoreCase(name)){
                return value;
            }
        }

        return null;
    }
}
