/*
 * Lists the employee field names whose values are treated as needing encryption and gathers them
 * into a set on demand.
 */
package com.zalmevel.common.hrm.costant;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;

/**
 * Every field is static, so these values are shared across the whole application and are not part
 * of any instance.
 */
@Data
public class HrmEncrypFieldConstants {

    //手机号
    public static String mobileField = "mobile";
    //邮件
    public static String emailField = "email";
    //电话
    public static String telephoneField = "telephone";
    //身份证
    public static String idNoField = "id_no";
    //户籍地
    public static String nativePlaceField = "native_place";
    //现居住地
    public static  String residencePlaceField = "residence_place";
    //家庭联系信息
    public static  String familyContactField = "family_contact";
    //子女信息
    public static  String childStatusField = "child_status";
    //主要工作
    public static  String respDescField = "resp_desc";
    //其他电话号码
    public static  String otherTelephoneField =  "other_telephone";
    //传真
    public static  String faxField = "fax";
    //办公地点
    public static  String officeField = "office";
    //开户行名称
    public static  String bankAccountnameField =  "bank_accountname";
    //银行账号
    public static  String bankAccountField =  "bank_account";
    //公积金个人账号
    public static  String accumfundaccountField =  "accumfundaccount";

    /**
     * Builds a new HashSet on every call from the current values of the static fields, which are
     * not final, so a reassigned name changes the result; with the default values the set holds 15
     * distinct names, and callers may modify it without affecting other callers.
     */
    public static Set<String> hrmEncrypField(){
        Set<String> encrypField = new HashSet<>();
        encrypField.add(mobileField);
        encrypField.add(emailField);
        encrypField.add(telephoneField);
        encrypField.add(idNoField);
        encrypField.add(nativePlaceField);
        encrypField.add(residencePlaceField);
        encrypField.add(familyContactField);
        encrypField.add(childStatusField);
        encrypField.add(respDescField);
        encrypField.add(otherTelephoneField);
        encrypField.add(faxField);
        encrypField.add(officeField);
        encrypField.add(bankAccountnameField);
        encrypField.add(bankAccountField);
        encrypField.add(accumfundaccountField);
        return encrypField;
    }
}
