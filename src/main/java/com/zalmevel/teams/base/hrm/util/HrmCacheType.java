/*
 * Each constant describes one cache entry. It carries the backing table names (sometimes
 * comma-separated, sometimes null), an index prefix, an optional list of HrmComCacheStyle and an
 * optional HrmConfigType. The three-argument constructor leaves configType and preTeamsCheckKey
 * null, and the four-argument one leaves preTeamsCheckKey null. Many constants share identical
 * table, prefix and style values. The constant name, used by buildCacheKey, and configType are
 * what tell such entries apart.
 */
package com.zalmevel.teams.base.hrm.util;

import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.domain.queue.HrmComCacheStyle;

import java.util.Arrays;
import java.util.List;

public enum HrmCacheType {

    /**
     * 子公司-
     */
    SUBCOMPANY_DOWN("department,depart_link", "department", Arrays.asList(HrmComCacheStyle.hrmdepartment)),
    /**
     * Same tables and styles as SUBCOMPANY_DOWN; only the index prefix and the name differ.
     */
    DEPTLINK_RELATION("department,depart_link", "deptlink_relation", Lists.newArrayList(HrmComCacheStyle.hrmdepartment)),
    /**
     * 虚拟组织
     */
    EXTERNAL_COMPANY_VIRTUAL("hrm_company_virtual", "hrm_company_virtual", null),

    EXTERNAL_DEFAULT_EMPLOYEE("employee", "external_default_employee", Lists.newArrayList(HrmComCacheStyle.resource)),

    /**
     * EMPLOYEE_TeamStatistic and EB_JCL_HR_COUNT have identical tables, prefix and styles, so only
     * their names separate their cache keys.
     */
    EMPLOYEE_TeamStatistic("employee", "employee", Arrays.asList(HrmComCacheStyle.resource)),

    EB_JCL_HR_COUNT("employee", "employee", Arrays.asList(HrmComCacheStyle.resource)),
    countMyDirectSubordinates("employee", "countMyDirectSub", Arrays.asList(HrmComCacheStyle.resource)),

    /**
     * Lists four cache styles, the most of any constant here.
     */
    COMPANY_VIRTUAL_SHARE("compVirtual_ph_compVirtual_share", "compVirtual_share", Lists.newArrayList(
            HrmComCacheStyle.resource,
            HrmComCacheStyle.hrmdepartment,
            HrmComCacheStyle.position,
            HrmComCacheStyle.channel)),

    /**
     * Same values as EXTERNAL_COMPANY_VIRTUAL; the two differ only by name.
     */
    COMPANY_VIRTUAL_TYPE("hrm_company_virtual", "hrm_company_virtual", null),


    /**
     * NORMAL2EXTERNAL_CACHE and EX2NORMAL_CACHE read the same table but use different index
     * prefixes.
     */
    NORMAL2EXTERNAL_CACHE("hrm_ph_normal2external_share", "normal2external_share", null),

    EX2NORMAL_CACHE("hrm_ph_normal2external_share", "external2normal_share", null),

    /**
     * tableNames is null here and for the next three constants, so getTableNames returns null for
     * them.
     */
    share_ssTtg_extVirtOpt(null, "share_ssTtg_extVirtOpt", null),

    share_ssTtg_normal2external(null, "share_ssTtg_normal2external", null),
    share_ssTtg_ex2normal(null, "share_ssTtg_ex2normal", null),

    external_microsearch(null, "external_microsearch", null),


    /**
     * The hrm_config_set constants all share table and prefix. Each is identified by its name and,
     * when set, its HrmConfigType.
     */
    ADD_EMP_TYPE("hrm_config_set", "hrm_config_set", null, HrmConfigType.ADD_EMP_TYPE),
    /**
     * aesKey秘钥
     */
    AES_KEY("hrm_config_set", "hrm_config_set", null),
    /**
     * teams是否接收esb消息
     */
    ESB_ACTION_SWITCH("hrm_config_set", "hrm_config_set", null, HrmConfigType.ESB_ACTION_SWITCH),
    /**
     * Passing null for configType explicitly gives the same state as the three-argument
     * constructor.
     */
    friend_link("hrm_friend_link", "hrm_friend_link", null, null),

    /**
     * 排除主属链关联顺序--是否排除下级组织的直属关联
     */
    openExtraOrgDspOrder("hrm_config_set", "hrm_config_set", null, HrmConfigType.openExtraOrgDspOrder),

    /**
     *-- 兼容虚拟组织-不生效
     * 通讯录下内部人员是否能看到无人员的部门子部门名单
     * 是否开启对外用户可见部门
     */
    externalViewOrg("hrm_config_set", "hrm_config_set", null, HrmConfigType.externalViewOrg),
    /**
     * 无员工子级组织有权限人员看到子节点
     */
    showNoEmpOrg("hrm_config_set", "hrm_config_set", null, HrmConfigType.showNoEmpOrg),

    /**
     * 三员穿透参数
     */
    RESOURCE_PENETRATE("hrm_config_set", "hrm_config_set", null, HrmConfigType.RESOURCE_PENETRATE),
    SUB_COMPANY_PENETRATE("hrm_config_set", "hrm_config_set", null, HrmConfigType.SUB_COMPANY_PENETRATE),
    DEPARTMENT_PENETRATE("hrm_config_set", "hrm_config_set", null, HrmConfigType.DEPARTMENT_PENETRATE),
    JOB_POSITION_PENETRATE("hrm_config_set", "hrm_config_set", null, HrmConfigType.JOB_POSITION_PENETRATE),

    confg_superior_self("hrm_config_set", "hrm_config_set", null, HrmConfigType.confg_superior_self),

    empImport_gradeCode("hrm_config_set", "hrm_config_set", null, HrmConfigType.empImport_gradeCode),

    /**
     * 考勤是否识别节假日
     */
    workCondtionSwitch("hrm_card_setting", "hrm_card_setting", null),
    /**
     * 第二账号未隐藏人员，是否可见.对于超管可见是否取决于子账号可见外部组织来源的人员
     */
    hideSecondAccount("hrm_config_set", "hrm_config_set", null, HrmConfigType.hideSecondAccount),
    /**
     * 关闭对外用户手机号权限兼容
     */
    externalEmpRightLike("hrm_config_set", "hrm_config_set", null, HrmConfigType.externalEmpRightLike),

    /**
     * Same values as batch_emp_extra; one passes a null configType explicitly and the other leaves
     * it unset, with the same result.
     */
    emp_all_extra("hrm_extra_organization", "hrm_extra_organization", Lists.newArrayList(HrmComCacheStyle.hrmExtrorganization),null),

    batch_emp_extra("hrm_extra_organization", "hrm_extra_organization", Lists.newArrayList(HrmComCacheStyle.hrmExtrorganization)),
    /**
     * 多人员工号获取组织后取第1个人员
     */
    yfy_sanyuan("hrm_config_set", "hrm_config_set", null, HrmConfigType.yfy_sanyuan),

    emp_typeAndTk("employee", "emp_typeAndTk", null, null),

    qccode_checkLocation("hrm_config_set", "hrm_config_set", null, HrmConfigType.qccode_checkLocation),

    qccode_location("hrm_config_set", "hrm_config_set", null, HrmConfigType.qccode_location),

    ignorePosLevelCheck("hrm_config_set", "hrm_config_set", null, HrmConfigType.ignorePosLevelCheck),

    newOrgImport("hrm_config_set", "hrm_config_set", null, HrmConfigType.newOrgImport),

    newEmpImport("hrm_config_set", "hrm_config_set", null, HrmConfigType.newEmpImport),
    Hrm_HookConfig("hrm_config_set", "hrm_config_set", null, HrmConfigType.Hrm_HookConfig),
    contact_noExtraInfo("hrm_config_set", "hrm_config_set", null, HrmConfigType.contact_noExtraInfo),

    AtForceIndex("hrm_config_set", "hrm_config_set", null, HrmConfigType.AtForceIndex),
    
    CONTACT_USERINFO_SHOW("hrm_config_set", "hrm_config_set", null, HrmConfigType.CONTACT_USERINFO_SHOW),
    /**
     * 部门-上级部门
     */
    dept_relationSupior("department", "department", Lists.newArrayList(HrmComCacheStyle.hrmdepartment),null),
    /**
     * 部门-下级部门
     */
    dept_relationChild("department", "department", Lists.newArrayList(HrmComCacheStyle.hrmdepartment),null),

    user_relation_follow("user_relation", "user_relation", null,null),
    
    hrm_org_name_log("hrm_org_name_log", "hrm_org_name_log", null),
    
    // 考勤参数 分小项权限校验
    card_moduleAuth("hrm_config_set", "hrm_config_set",null,null),
    
    
    //u8参数cBCField
    org_u8_cBCField("hrm_config_set", "hrm_config_set",null,HrmConfigType.org_u8_cBCField),
    //u8参数virtualId
    org_u8_virtualId("hrm_config_set", "hrm_config_set",null,HrmConfigType.org_u8_virtualId),
    /**
     * Reads hrm_config_set like the switches above but carries a department cache style and no
     * config type.
     */
    u8deptcache("hrm_config_set", "hrm_config_set",Lists.newArrayList(HrmComCacheStyle.hrmdepartment),null),
    
    /** fw_imChat_NoExternal*/
    fw_imChat_NoExternal("hrm_config_set", "hrm_config_set", null, HrmConfigType.fw_imChat_NoExternal),
    /** 矩阵再展示：企业微信识别矩阵*/
    MATRIX_ROLE_SHOW("hrm_config_set", "hrm_config_set", null, HrmConfigType.MATRIX_ROLE_SHOW);

    /**
     * Table names behind the entry, comma-separated when there are several, e.g.
     * "department,depart_link".
     */
    private String tableNames;

    private String indexPrix;

    /**
     * Null for many constants. Entries built with Arrays.asList are fixed-size, while those built
     * with Lists.newArrayList can be changed.
     */
    private List<HrmComCacheStyle> cacheStyles;

    private HrmConfigType configType;

    private String preTeamsCheckKey;


    HrmCacheType(String tableNames, String indexPrix, List<HrmComCacheStyle> cacheStyles) {
        this.tableNames = tableNames;
        this.indexPrix = indexPrix;
        this.cacheStyles = cacheStyles;
    }

    HrmCacheType(String tableNames, String indexPrix, List<HrmComCacheStyle> cacheStyles, HrmConfigType configType) {
        this.tableNames = tableNames;
        this.indexPrix = indexPrix;
        this.cacheStyles = cacheStyles;
        this.configType = configType;
    }

    HrmCacheType(String tableNames, String indexPrix, List<HrmComCacheStyle> cacheStyles, HrmConfigType configType, String preTeamsCheckKey) {
        this.tableNames = tableNames;
        this.indexPrix = indexPrix;
        this.cacheStyles = cacheStyles;
        this.configType = configType;
        this.preTeamsCheckKey = preTeamsCheckKey;
    }

    public String getIndexPrix() {
        return indexPrix;
    }

    public String getTableNames() {
        return tableNames;
    }

    /**
     * Returns the stored list itself, so any change a caller makes is seen by every later user of
     * this constant.
     */
    public List<HrmComCacheStyle> getCacheStyles() {
        return cacheStyles;
    }

    /**
     * Prefixes the tenant key with the constant name, e.g. ADD_EMP_TYPE with "t1" gives
     * "ADD_EMP_TYPE_t1". Renaming a constant therefore changes its keys, and a null tenantKey
     * makes concat throw NullPointerException.
     */
    public String buildCacheKey(String tenantKey) {
        return this.name().concat("_").concat(tenantKey);
    }

    public HrmConfigType getConfigType() {
        return configType;
    }

    public String getPreTeamsCheckKey() {
        return preTeamsCheckKey;
    }
}
