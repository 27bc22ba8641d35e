/*
 * Holds the open API's return codes as string constants. Each one packs a numeric code and a
 * Chinese message into a single value joined by '&', such as "-2&接口调用超过上限" for a call-limit
 * overrun. The constants are grouped by business area: API access, tasks, organisation and staff
 * data, login without password, projects, attendance, approval flows, forms, daily logs, work
 * reports, meeting rooms and request throttling. The class keeps no state and has no methods, so
 * code that uses it reads the fields directly.
 */
package com.zalmevel.common.hrm.util;

/**
 * Every field is a compile-time constant String, so Java copies its value into each class that
 * references it. After changing a value, the dependent classes must be recompiled to see the new
 * text. No constructor is declared, so the class gets the default public one, though an instance
 * carries nothing.
 */
public class ReturnCodeContants {
    /** openapi返回码常量定义 */
    public final static String api_excute_success = "0&success";

    // 接口相关
    public final static String api_systemBusing = "-1&系统繁忙";
    public final static String api_outHz = "-2&接口调用超过上限";
    public final static String api_tenantKey_invalid = "-3&app_key或者app_secret无效";
    public final static String api_corpId_invalid = "-4&corpId无效";
    public final static String api_openId_invalid = "-5&无效的openId";

    /**
     * Carries the same message as code -3 but under code 200005. The two constants differ only in
     * their numeric part, so the constant a caller picks decides which code the client sees.
     */
    public final static String api_accesstoken_invalid_appKey_Security = "200005&app_key或者app_secret无效";

    /**
     * The module-disabled error is the only constant in the 600000 range.
     */
    public final static String api_module_disable = "600001&该模块被禁用";

    // 任务相关
    public final static String api_task_find_error = "700001&任务查询失败";
    public final static String api_task_add_error = "700002&任务新增失败";
    public final static String api_task_delete_error = "700003&任务删除失败";
    public final static String api_task_deleted_error = "7000031&任务不存在";
    public final static String api_task_undelete_error = "7000032&没有删除任务权限";
    public final static String api_task_update_error = "700004&任务修改失败";
    public final static String api_task_nopermission_error = "700005&当前用户没有该权限";
    /**
     * The 100-character limit exists here only as message text; nothing in this class enforces it.
     */
    public final static String api_task_nametolong_error = "700006&任务名称长度不能大于100";
    public final static String api_task_noname_error = "700007&任务名称不能为空";
    public final static String api_task_tasklocked_error = "700007&该任务已被锁定，暂时无权限修改";
    public final static String api_task_taskfreeForm_error = "700008&任务自定义类型列表获取失败";
    public final static String api_task_taskfreeForm_none = "700009&暂无自定义类型";
    public final static String api_task_limitOver_error = "700010&超过最大条数限制，请调整查询时间";
    /**
     * Two depth limits of 15 appear in the messages: this one for parent-child nesting, the next
     * for the length of a whole task chain.
     */
    public final static String api_parentDepth_tooLong_error = "700011&父子任务最大深度不能超过15";
    public final static String api_maxDepth_tooLong_error = "700012&任务链最长不能超过15";
    /**
     * Creating a subtask is refused here when the parent is missing or deleted, and by the next
     * code when the parent belongs to a project under or past review.
     */
    public final static String api_parentTask_notExists_error = "700013&父任务不存在或已删除，不允许新建子任务";
    public final static String api_parentTask_review_error = "700014&父任务存在正在审批或审核通过的所属项目，不允许新建子任务";

    // 组织结构相关
    public final static String api_org_email_mobile_empty = "800002&邮箱或者手机号不能同时为空";
    public final static String api_org_department_empty = "800003&部门不能为空";
    public final static String api_org_department_invalid = "800004&部门无效或者不存在";
    public final static String api_org_account_exsit = "800005&eteams中已存在该邮箱或者手机号";
    public final static String api_org_topDepartment_undelete = "800006&顶级部门不能删除";
    public final static String api_userStatus_unavailable = "800007&用户状态不可用";
    public final static String api_thirdlogin_invalid = "800008&authcode不可用";
    public final static String api_account_invalid = "800009&账号无效";
    public final static String api_org_empId_invalid = "800010&职员ID无效";
    /**
     * The message caps a query at 1000 people; the attendance query cap further down is written as
     * 100.
     */
    public final static String api_org_overUser_error = "11000014&最大查询人数1000";

    public final static String api_wechat_user_update_invalid = "8000011&企业微信团队不支持新增/修改用户";
    public final static String api_wechat_department_update_invalid = "8000012&企业微信团队不支持新增/修改部门";
    /**
     * Department edits are checked for an empty name, a missing parent or department, a change of
     * parent on the root department and a duplicate name on the same level.
     */
    public final static String api_department_name_empty = "8000013&部门名称不能为空";
    public final static String api_userid_empty = "8000035&用户ID不能为空";
    public final static String api_department_parent_empty = "8000014&上级部门不存在";
    public final static String api_department_not_exsist = "8000015&部门不存在";
    public final static String api_root_department_parent_cannot_change = "8000016&根部门禁止修改上级部门";
    public final static String api_department_name_exsist = "8000017&部门名称重复，同层级不能有重名部门";
    /**
     * The staff-profile checks start here and cover position, grade, ID number, age, marital
     * status, education, degree, ethnicity, household type and political status. Their messages
     * give text-length limits of 80, 50, 20 and 10 characters.
     */
    public final static String api_org_position_invalid = "800018&岗位无效或者不存在";
    public final static String api_org_grade_invalid = "800019&职级无效或者不存在";
    public final static String api_org_idno_invalid = "800020&身份证号码无效";
    public final static String api_org_age_invalid = "800021&年龄无效或超出长度";
    public final static String api_org_maritalStatus_invalid = "800022&婚姻状况无效";
    public final static String api_org_education_invalid = "800023&学历无效";
    public final static String api_org_degree_invalid = "800024&学位无效";
    public final static String api_org_graduateSchool_error = "800025&毕业院校长度不能大于80";
    public final static String api_org_nation_invalid = "800026&名族类型无效";
    public final static String api_org_householdType_invalid = "800027&户口类型无效";
    public final static String api_org_politicsStatus_invalid = "800028&政治面貌无效";
    public final static String api_org_residencePlace_error = "800029&现居住地长度不能大于80";
    public final static String api_org_familyContact_error = "800030&家庭联系方式长度不能大于50";
    public final static String api_org_childStatus_error = "800031&子女状态长度不能大于20";
    /**
     * Working-years input gets two codes: 800032 for an invalid value and 800033 for one longer
     * than 10 characters.
     */
    public final static String api_workYear_date_invalid = "800032&个人工龄无效";
    public final static String api_workYear_date_error = "800033&个人工龄长度不能大于10";
    public final static String api_org_nativePlace_error = "800034&籍贯长度不能大于80";
    public final static String api_wechat_tenant_invalid = "8000036&企业微信团队未授权通讯录套件不能进行人员部门的增删改操作";
    public final static String api_wechat_userid_not_exists = "8000037&企业微信wechatUserId人员不存在";

    public final static String api_openuser_data_exist = "900001&数据已经存在";

    /**
     * Codes 100001 to 100005 cover login without a password. They check identity, team presence,
     * token presence and validity, and whether the team matches the one the app is registered to.
     */
    public final static String api_authLogin_account_error = "100001&免登人身份信息不可为空或无效";
    public final static String api_authLogin_tenantId_empty = "100002&免登团队信息不可为空";
    public final static String api_authLogin_acesstoken_error = "100003&免登令牌无效";
    public final static String api_authLogin_acesstoken_empty = "100004&免登令牌不可为空";
    public final static String api_authLogin_tenantId_error = "100005&免登团队与应用注册团队信息不符";

    // 项目相关错误信息
    public final static String api_mainline_find_error = "1400001&项目查询失败";
    public final static String api_mainline_add_error = "1400002&项目新增失败";
    public final static String api_mainline_delete_error = "1400003&项目删除失败";
    /**
     * Project delete failures split the way task ones do. 14000030 asks the user to remove custom
     * applications first, 14000031 reports a missing project and 14000032 a missing permission.
     */
    public final static String api_mainline_delete_u_error = "14000030&项目删除失败,请删除自定义应用后重新操作";
    public final static String api_mainline_deleted_error = "14000031&项目不存在";
    public final static String api_mainline_undelete_error = "14000032&没有删除项目权限";
    public final static String api_mainline_update_error = "1400004&项目修改失败";
    public final static String api_mainline_nopermission_error = "1400005&当前用户没有该权限";
    public final static String api_mainline_nametolong_error = "1400006&项目名称长度不能大于100";
    public final static String api_mainline_noname_error = "1400007&项目名称不能为空";
    public final static String api_mainline_tasklocked_error = "1400008&该项目已被锁定，暂时无权限修改";
    public final static String api_mainline_taskfreeForm_error = "1400009&项目自定义类型列表获取失败";
    public final static String api_mainline_taskfreeForm_none = "1400010&暂无自定义类型";
    public final static String api_mainline_param_error = "1400011&参数有误";
    /**
     * The project property-update checks cover empty user or project ids, an empty parameter name
     * or value, a bad date format and an unknown parameter name.
     */
    public final static String api_user_id_none = "1400012&用户ID不能为空";
    public final static String api_mainline_id_none = "1400013&项目ID不能为空";
    public final static String api_propertyName_none = "1400014&参数名不能为空";
    public final static String api_propertyValue_none = "1400015&参数值不能为空";
    public final static String api_propertyValue_date_error = "1400016&参数错误，日期格式不正确";
    public final static String api_propertyName_error = "1400017&参数名错误";
    /**
     * Rejects a project whose start date falls after its due date.
     */
    public final static String api_mainline_date_error = "1400018&起始日不能大于到期日";
    /**
     * Refuses a custom field whose formId equals a common field's formId.
     */
    public final static String api_mainlineTask_formId_error = "1400019&自定义字段formId不能是通用字段formId";
    public final static String api_mainline_limitOver_error = "1400020&超过最大条数限制，请调整查询时间";

    /**
     * The single CRM constant, reporting a generic parameter error.
     */
    public final static String api_crm_error = "1000001&参数错误";

    /**
     * Attendance codes start at 1100001 and add a digit after 1100009, so the next one is 11000010
     * rather than 1100010.
     */
    public final static String api_attend_configsetting_error = "1100001&考勤失败，考勤规则设置异常，请联系管理员";

    public final static String api_attend_toEarly_error = "1100002&未到考勤开始时间";

    public final static String api_attend_nopc_error = "1100003&未开启PC考勤";

    /**
     * Clock-in can be refused per channel: PC, mobile web and app each have their own switch code,
     * alongside an outdated-version code.
     */
    public final static String api_attend_nowebOrnoWechat_error = "1100004&未开启手机web端（微信）考勤";

    public final static String api_attend_noapp_error = "1100005&未开启APP端考勤";

    public final static String api_attend_lessVersion_error = "1100006&版本过低";

    /**
     * Location checks cover a missing attendance WiFi, an undetectable position and a position
     * outside the allowed range.
     */
    public final static String api_attend_wifi_error = "1100007&请连接到考勤WiFi进行考勤";

    public final static String api_attend_overTime_error = "1100008&签退失效，签退时段已过";

    public final static String api_attend_checked_error = "1100009&签到失败，您已经签过到";

    public final static String api_attend_data_error = "11000010&参数错误";
    public final static String api_attend_noType_error = "11000011&考勤类型不能为空";
    public final static String api_attend_noAddr_error = "11000012&考勤失败,未定位到当前位置";
    public final static String api_attend_overDistance_error = "11000013&考勤失败,超出考勤范围";
    public final static String api_attend_overUser_error = "11000014&最大查询人数100";
    /**
     * According to these messages, attendance lookups are bounded by 100 people and a two-month
     * time span.
     */
    public final static String api_attend_overTimeLength_error = "11000015&最大查询时间范围为2个月";
    public final static String api_attend_fail_error = "11000016&查询失败,请稍后再试";

    public final static String api_empId_noMatch = "11000017&不能包含其他团队的人员ID";

    /**
     * Refuses a clock-in when no shift has been scheduled for the user.
     */
    public final static String api_attend_nocheck_error = "11000018&未排班时不允许打卡，请联系管理员";

    /**
     * Approval-flow codes in 12000xx cover invalid ids, circular supervisor chains, freely chosen
     * approvers, missing permissions, finished requests, page limits and empty id lists.
     */
    public final static String api_flow_userId_error = "1200001&用户id无效";
    public final static String api_flow_category_error = "1200002&categoryId无效";
    public final static String api_flow_flowId_error = "1200003&flowId无效";
    public final static String api_flow_formId_error = "1200004&formId无效";
    public final static String api_flow_sequenceEmpty_error = "1200005&固定审批不存在";
    public final static String api_flow_superCircular_error = "1200006&上级关系形成圆环,请修改后重新尝试";
    public final static String api_flow_operatorFree_error = "12000087&审批人员中包含自由选择,请修改后重新尝试";
    public final static String api_flow_destroyPermissions_error = "1200008&没有删除权限";
    public final static String api_flow_readPermissions_error = "1200009&没有查看权限";
    public final static String api_flow_ruleTrigger_error = "1200010&规则执行失败";
    public final static String api_flow_approvePermissions_error = "1200011&没有同意权限";
    public final static String api_flow_requestOver_error = "1200012&审批已完结";
    public final static String api_flow_applyPermissions_error = "1200013&没有提交权限";
    public final static String api_flow_limitPageNo_error = "1200014&超过审批分页数据最大限制";
    public final static String api_flow_formIds_empty = "1200015&formIds不可为空";
    public final static String api_flow_flowIds_empty = "1200016&flowIds不可为空";
    public final static String api_flow_userIds_empty = "1200017&userIds不可为空";

    // 表单
    public final static String api_form_userId_error = "1300001&用户Id无效";
    public final static String api_form_category_error = "1300002&分类Id无效";
    public final static String api_form_report_error = "1300003&上报Id无效";
    public final static String api_form_formId_error = "1300004&表单不存在";
    public final static String api_form_noFormAuth_error = "1300005&该人员对表单无权限";
    public final static String api_form_noDelPermissions_error = "1300006&没有删除权限";
    public final static String api_form_noViewPermissions_error = "1300007&没有查看权限";
    public final static String api_form_noWritePermission_error = "1300008&没有填写权限";
    public final static String api_form_noLayout_error = "1300009&表单布局不存在";
    public final static String api_form_noField_error = "1300010&表单无字段";
    public final static String api_form_param_error = "1300011&参数错误";
    /**
     * Field-level errors for submitted form data: an unmatched or repeated field name, a field the
     * user may not fill, and a required field left empty.
     */
    public final static String api_form_fieldNameNotFix_error = "1300012&字段名称不匹配";
    public final static String api_form_noFieldAuth_error = "1300013&存在没有填写权限的字段";
    public final static String api_form_fieldNameRepeat_error = "1300014&字段名称重复";
    public final static String api_form_noRequiredVal_error = "1300015&有必填项没有值";
    public final static String api_dataReport_notExist_error = "1300016&上报不存在";
    /**
     * Sending a report back is refused when it is still a draft, when it was distributed
     * externally, or when its form is disabled.
     */
    public final static String api_todo_noBack_error = "1300017&暂存上报不能退回";
    public final static String api_ext_noBack_error = "1300018&外部分发上报不能退回";
    public final static String api_formDisable_noBack_error = "1300019&表单停用不能退回";
    /**
     * Raised when the required fields of a detail sub-table have different row counts.
     */
    public final static String api_subFormRows_noeq_error = "1300020&明细表中必填字段行数不一致";
    public final static String api_param_component_error = "1300021&参数中包含不可保存的控件";
    public final static String api_form_limitPageNo_error = "12000122&超过表单分页数据最大限制";
    public final static String api_form_noEditPermission_error = "13000123&没有修改权限";
    public final static String api_form_noBackPermission_error = "13000124&没有退回权限";

    // 工作日报
    public final static String api_blog_add_overtime = "1500001&超过了日报有效补交时间";
    public final static String api_blog_edit_overtime = "1500002&超过了日报有效修改时间";
    public final static String api_blog_content_max = "1500003&日报总个数不能超过60000字";
    public final static String api_blog_content_null = "1500004&日报内容不能为空";
    public final static String api_blog_id_null = "1500005&日报ID不能为空";
    public final static String api_blog_null = "1500006&该日报不存在";

    // 工作报告
    public final static String api_workreport_year_error = "1600001&只能创建最近4年的报告（假设今年是2019年，那么只能创建2016~2019年的报告）";
    public final static String api_workreport_param_loss = "1600002&缺少必填参数";
    public final static String api_workreport_type_error = "1600003&报告类型参数错误";
    public final static String api_workreport_content_loss = "1600004&工作成效、总结心得、计划内容不能都为空";
    public final static String api_workreport_week_error = "1600005&周报的serialNumber范围只能在1~52";
    public final static String api_workreport_month_error = "1600006&月报的serialNumber范围只能在1~12";
    public final static String api_workreport_season_error = "1600007&季报的serialNumber只能是1或3";
    public final static String api_workreport_halfYear_error = "1600008&年中报告和年度报告的serialNumber只能是1";
    /**
     * Creation is refused for a period ahead of the current one, on failure, and when the report
     * already exists.
     */
    public final static String api_workreport_not_early = "1600009&报告填写时间不可超前";
    public final static String api_workreport_create_fail = "1600010&报告创建失败";
    public final static String api_workreport_exist = "1600011&报告已存在";
    public final static String api_workreport_id_null = "1600012&报告ID不能为空";
    public final static String api_workreport_null = "1600013&该报告不存在";
    public final static String api_workreport_paramName_null = "1600014&参数名不能为空";

    // 权限与会议室相关
    public final static String api_no_permission = "1600015&没有权限";
    public final static String api_room_is_not_admin = "1700001&您不是会议室模块管理员";
    public final static String api_room_is_not_exist = "1700002&会议室不存在";
    public final static String api_room_is_deleted = "1700003&会议室已经被删除了";
    /**
     * Meeting-room errors end with a malformed propertyValue.
     */
    public final static String api_room_propertyValue_error = "1700004&propertyValue格式不正确";

    // 限流相关
    public final static String api_control_concurrent_limit = "900001&每秒请求并发数达上限，请降低访问频率.详情请见 https://vendor-portal.example/sales";
    public final static String api_control_free_useup = "900002&您的免费调用API次数已经用完，请开通正式用户.详情请见 https://vendor-portal.example/sales";
    public final static String api_control_perday_useup = "900003&您今日调用API次数已经用完，请充值或明日再进行调用.详情请见 https://vendor-portal.example/sales";
    public final static String api_control_tenant_invalid = "9000004&账号没有权限访问API";

}
