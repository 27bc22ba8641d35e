/*
 * Enumerates license outcomes, each pairing a numeric code, a default Chinese message and an i18n
 * label id. getMsg resolves the label through SystemEnv in the current employee's language and
 * tenant. If that lookup throws, it returns the built-in text instead. The overload also passes
 * placeholder arguments. The two private helpers read the caller's tenant and employee from
 * context, returning an empty key or -1 when none is available, so a lookup is still attempted.
 */
package com.zalmevel.common.ln.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.UserContext;

/**
 *
 * 描述：授权信息常量表</br>
 */
public enum LicenseMessage {

    /**
     * Negative codes cover submit-time prompts that ask for confirmation or report a cancelled
     * submit; here {0} is the original customer ID and {1} the incoming one.
     */
    CRM_NO_SAME(-99,"授权文件中客户ID不一致，原始授权客户ID为（{0}），待提交授权的客户ID为（{1}），确认要进行提交吗？",273100),
    CONCURRENT_LICENSE_TO_REGISTER(-98,"授权文件类型不一致，原始授权类型为（并发授权），待提交授权类型为（注册授权），提交可能导致授权验证出现故障，确认要进行提交吗？",115766),
    REGISTER_LICENSE_TO_CONCURRENT(-97,"授权文件类型不一致，原始授权类型为（注册授权），待提交授权类型为（并发授权），提交可能导致授权验证出现故障，确认要进行提交吗？",115767),
    LICENSE_SUBMIT_CANCEL(-96,"已取消提交授权",115768),
    LICENSE_FILE_ERROR(0,"授权文件不合法。",115763),
    LICENSE_EXPIRED(4,"授权文件已过期。({0})",273101),
    /**
     * Four placeholders in order: PC count and PC limit, then app count and app limit, supplied
     * through getMsg(String[]).
     */
    REGISTER_OUT(6,"注册用户数已超过最大数量。PC:({0}/{1}), APP:({2}/{3})",273102),
    CONCURRENT_OUT(7,"并发用户数已超过最大数量。PC:({0}/{1}), APP:({2}/{3})",273103),
    SUPPLIER_OUT(8,"外部用户注册数已超过最大数量。({0}/{1})",291497),
    REGISTER_PC_OUT(9,"注册pc用户数已超过最大数量。({0}/{1})",273105),
    REGISTER_MOBILE_OUT(10,"注册移动端用户数已超过最大数量。({0}/{1})",273106),
    CONCURRENT_PC_OUT(11,"并发pc用户数已超过最大数量。({0}/{1})",273107),
    CONCURRENT_MOBILE_OUT(12,"并发移动端用户数已超过最大数量。({0}/{1})",273108),
    USER_NUM_ERROR(13,"用户数校验异常。",115775),
    READ_LICENSE_FILE_ERROR(14,"读取License文件异常",273109),
    READ_FILE_MODULES_ERROR(15,"未读取到License文件模块数据，请检查License文件",273110),
    CONCURRENT_MODULE_OUT(15,"并发用户数已超过该模块({0})的最大数量。({1}/{2})",273111),
    REGISTER_MODULE_OUT(16,"注册用户数已超过该模块({0})的最大数量。({1}/{2})",273112),
    NO_PAY_MODULE_PATH(17,"接口地址未找到采购模块：{0}",273113),
    NO_PAY_MODULE(18,"您尚未采购该模块({0})，暂无法使用。",273114),

    FILE_VERIFY_ERROR(19,"授权文件验证失败。",115760),
    SUPPLIER_ONLINE_OUT(20,"外部用户并发数已超过最大数量。({0}/{1})",291496),

    
    NO_PAY_MODULES(100,"未采购任何模块，License无效。",115761),
    LICENSE_BEAN_ERROR(101,"License信息错误，请重新提交授权",273115),
    LICENSE_ERROR(102,"License异常，稍后重试。",273116),
    LICENSE_SUBMIT_SUCCESS(103,"授权提交成功。",299265),
    FILE_PARSE_ERROR(104,"授权文件解析失败。",115769),
    LNBEAN_IS_NULL(105,"取不到License信息，License无效。",273117),
    ADMIN_SUBMIT_LICENSE(106,"请联系系统管理员提交授权。",115777),
    LNBEAN_ERROR(107,"License信息异常",277263),
    RPC_LICENSE_ERROR(108,"通过rpc获取License信息异常",277264),
    RPC_LICENSE_NULL(109,"通过rpc获取License为空",277265),
    RPC_LICENSEINFO_NULL(109,"通过rpc获取License信息为空",277266),

    /**
     * Only these four constants use the four-argument constructor with usedFront true; every other
     * constant leaves it false.
     */
    REGISTER_PC_OUT_TIP(110,"pc注册用户数已超过最大数量，您已被挤下线，请联系管理员提交授权！",293271,true),
    REGISTER_MOBILE_OUT_TIP(111,"移动端注册用户数已超过最大数量，您已被挤下线，请联系管理员提交授权！",293272,true),
    CONCURRENT_PC_OUT_TIP(112,"pc并发用户数已超过最大数量，您已被挤下线，请联系管理员提交授权！",293273,true),
    CONCURRENT_MOBILE_OUT_TIP(113,"移动端并发用户数已超过最大数量，您已被挤下线，请联系管理员提交授权！",293274,true);


    public int getCode() {
        return code;
    }

    private int code;

    private String msg;
    private long labelId;
    private boolean usedFront;
    public String getMsg() {
        // Starts from the default text, so any exception from the label lookup or the context
        // helpers still yields a usable message.
        String msg2 = msg;
        try {
            msg2= SystemEnv.getHtmlLabelName(labelId, I18nLanguageUtil.getLangId(getCurrentEmployeeId()), getTenantKey(), msg);
        }catch (Exception e){

        }
        return msg2;
    }


    public String getMsg(String[] i18Params) {
        String msg2 = msg;
        try {
            // Null or empty params take the no-argument path, so no values are sent for
            // placeholders such as LICENSE_EXPIRED's {0}.
            if(i18Params==null|| i18Params.length==0){
                msg2=getMsg();
            }else {
                // Arguments go to SystemEnv with the default text; for REGISTER_OUT,
                // {"5","3","2","2"} lines up as 5/3 for PC and 2/2 for app.
                msg2=SystemEnv.getHtmlLabelName(labelId, I18nLanguageUtil.getLangId(getCurrentEmployeeId()), getTenantKey(), msg, i18Params);
            }
        }catch (Exception e){

        }
        return msg2;
    }
    private String getTenantKey(){
        try {
           String tenantKey= TenantRpcContext.getCurrentTenantKey();
           // Both a null key and any exception become an empty string, so the lookup always
           // receives a non-null tenant key.
           return tenantKey==null?"":tenantKey;
        }catch (Exception e){}
        return "";
    }
    private long getCurrentEmployeeId(){
        try {
            Long currentEmployeeId= UserContext.getCurrentEmployeeId();
            // The null check comes first because unboxing a null Long into the long return would
            // throw; -1 is returned when no employee is set or the context throws.
            return currentEmployeeId==null?-1:currentEmployeeId;
        }catch (Exception e){}
        return -1;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId){
        this.labelId=labelId;
    }
    /**
     * The three-argument form leaves usedFront false.
     */
    LicenseMessage(int code, String msg,long labelId) {
        this.code = code;
        this.msg = msg;
        this.labelId=labelId;
    }
    LicenseMessage(int code, String msg,long labelId,boolean usedFront) {
        this.code = code;
        this.msg = msg;
        this.labelId=labelId;
        this.usedFront=usedFront;
    }

}
