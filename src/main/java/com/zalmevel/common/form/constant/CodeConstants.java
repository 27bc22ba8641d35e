package com.zalmevel.common.form.constant;

import com.zalmevel.common.i18n.label.SystemEnv;

/*
  异常代码 API请求的异常与目前代码对齐
 */
public class CodeConstants {
    /*用户Id无效*/
    public static final String api_form_userId_error = "1300001&"+ SystemEnv.getHtmlLabelName(200112L,"用户Id无效");
    /*分类Id无效*/
    public static final String api_form_category_error = "1300002&"+SystemEnv.getHtmlLabelName(199643L,"分类Id无效");
    /*上报Id无效*/
    public static final String api_form_report_error = "1300003&"+SystemEnv.getHtmlLabelName(199956L,"上报Id无效");
    /*表单不存在*/
    public static final String api_form_formId_error  = "1300004&"+SystemEnv.getHtmlLabelName(199866L,"表单不存在");
    /*该人员对表单无权限*/
    public static final String api_form_noFormAuth_error = "1300005&"+SystemEnv.getHtmlLabelName(199660L,"该人员对表单无权限");
    /*没有删除权限*/
    public static final String api_form_noDelPermissions_error = "1300006&"+SystemEnv.getHtmlLabelName(199774L,"没有删除权限");
    /*没有查看权限*/
    public static final String api_form_noViewPermissions_error = "1300007&"+SystemEnv.getHtmlLabelName(199768L,"没有查看权限");
    /*没有填写权限*/
    public static final String api_form_noWritePermission_error = "1300008&"+SystemEnv.getHtmlLabelName(199772L,"没有填写权限");
    /*表单布局不存在*/
    public static final String api_form_noLayout_error = "1300009&"+SystemEnv.getHtmlLabelName(199879L,"表单布局不存在");
    /*表单无字段*/
    public static final String api_form_noField_error = "1300010&"+SystemEnv.getHtmlLabelName(199600L,"表单无字段");
    /*参数错误*/
    public static final String api_form_param_error  = "1300011&"+SystemEnv.getHtmlLabelName(199989L,"参数错误");
    /*字段名称不匹配*/
    public static final String api_form_fieldNameNotFix_error  = "1300012&"+SystemEnv.getHtmlLabelName(199922L,"字段名称不匹配");
    /*存在没有填写权限的字段*/
    public static final String api_form_noFieldAuth_error  = "1300013&"+SystemEnv.getHtmlLabelName(199565L,"存在没有填写权限的字段");
    /*字段名称重复*/
    public static final String api_form_fieldNameRepeat_error  = "1300014&"+SystemEnv.getHtmlLabelName(199920L,"字段名称重复");
    /*有必填项没有值*/
    public static final String api_form_noRequiredVal_error  = "1300015&"+SystemEnv.getHtmlLabelName(200136L,"有必填项没有值");
    /*上报不存在*/
    public static final String api_dataReport_notExist_error  = "1300016&"+SystemEnv.getHtmlLabelName(199623L,"上报不存在");
    /*暂存上报不能退回*/
    public static final String api_todo_noBack_error  = "1300017&"+SystemEnv.getHtmlLabelName(199766L,"暂存上报不能退回");
    /*外部分发上报不能退回*/
    public static final String api_ext_noBack_error  = "1300018&"+SystemEnv.getHtmlLabelName(199588L,"外部分发上报不能退回");
    /*表单停用不能退回*/
    public static final String api_formDisable_noBack_error  = "1300019&"+SystemEnv.getHtmlLabelName(199795L,"表单停用不能退回");
    /*明细表中必填字段行数不一致*/
    public static final String api_subFormRows_noeq_error  = "1300020&"+SystemEnv.getHtmlLabelName(199757L,"明细表中必填字段行数不一致");
    /*参数中包含不可保存的控件*/
    public static final String api_param_component_error  = "1300021&"+SystemEnv.getHtmlLabelName(199740L,"参数中包含不可保存的控件");
    /*超过表单分页数据最大限制*/
    public static final String api_form_limitPageNo_error  = "12000122&"+SystemEnv.getHtmlLabelName(199729L,"超过表单分页数据最大限制");
    /*没有修改权限*/
    public static final String api_form_noEditPermission_error  = "13000123&"+SystemEnv.getHtmlLabelName(199817L,"没有修改权限");
    /*没有退回权限*/
    public static final String api_form_noBackPermission_error  = "13000124&"+SystemEnv.getHtmlLabelName(199810L,"没有退回权限");
    /*当前表单不是新表单*/
    public static final String api_form_version_error  = "13000125&"+SystemEnv.getHtmlLabelName(199984L,"当前表单不是新表单");

}
