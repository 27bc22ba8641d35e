/*
 * Maps integer target-type codes to built-in Chinese display names and to numeric label codes, and
 * resolves a short name for a target type in a chosen language. Four static maps are filled once
 * when the class loads: two give a full name and its label code, and two give a short category
 * name and its label code. Both methods first read the built-in short name for the target type.
 * When a tenant and an employee are known, they replace that name with a label fetched through
 * SystemEnv.getHtmlLabelName, using the code from the short-name code map.
 */
package com.zalmevel.common.mybatis.permission.constant;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.security.context.UserContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static data and static methods, so nothing needs an instance.
 */
public class PermissionConstantConfig {

    /**
     * Full display name for each target type, filled by an instance initializer on an anonymous
     * HashMap subclass when the class is loaded. Keys are sparse codes, so 3, 301, 3001 and 3011
     * are separate entries, not a range.
     */
    public static Map<Integer, String> TARGET_TYPE_NAP =new HashMap<Integer,String>(){{
        put(1,"人力资源");
        put(110,"外部人员");
        put(111,"负责人");
        put(1110,"负责人直接上级");
        put(1111,"负责人所有上级");
        put(112,"参与人");
        put(1120,"参与人直接上级");
        put(1121,"参与人所有上级");
        put(10001,"会议室负责人");
        put(10002,"会议信息");
        put(10003,"会议服务");
        put(10004,"会议议程");
        put(2,"部门+安全级别");
        put(211,"部门+代理部门");
        put(2001,"部门+包含兼职部门");
        put(2002,"部门+兼职部门+安全级别");
        put(3,"部门+所有下级部门+安全级别");
        put(301,"部门+所有下级部门(不包含当前部门)");
        put(3001,"部门+所有下级部门+兼职部门");
        put(3002,"部门+所有下级部门+兼职部门+安全级别");
        put(3011,"部门+所有下级部门(不包含当前部门)+包含兼职部门");
        put(4,"部门+所有上级部门+安全级别");
        put(401,"部门+所有上级部门(不包含当前部门)");
        put(4001,"部门+所有上级部门+安全级别+包含兼职部门");
        put(4011,"部门+所有上级部门(不包含当前部门)+包含兼职部门");
        put(4021,"部门+所有上级部门+所有下级部门+ 安全级别");
        put(4022,"部门+所有上级部门+所有下级部门+兼职部门+ 安全级别");
        put(5,"分部+安全级别");
        put(501,"分部+兼职分部+安全级别");
        put(502,"分部+所有下级分部+兼职分部+安全级别");
        put(6,"分部+所有下级分部+安全级别");
        put(7,"分部+所有上级分部+安全级别");
        put(7001,"分部+所有上级分部(不包含当前分部)+安全级别");
        put(7011,"分部+所有上级分部+兼职部门+安全级别");
        put(7012,"分部+所有上级分部(不包含当前部门)+兼职部门+安全级别");
        put(7021,"分部+所有上级分部+所有下级分部+安全级别");
        put(7022,"分部+所有上级分部+所有下级分部+兼职部门+安全级别");
        put(8,"角色+部门级别+安全级别");
        put(9,"角色+分部级别+安全级别");
        put(10,"角色+总部级别+安全级别");
        put(11,"所有人+安全级别");
        put(1101,"所有外部人+安全级别");
        put(12,"岗位+指定部门");
        put(12001,"岗位+指定部门+安全级别");
        put(12111,"岗位+指定部门+包含兼职岗位");
        put(12112,"岗位+指定部门+包含兼职岗位+安全级别");
        put(1201,"兼职岗位");
        put(13,"岗位+指定分部");
        put(13001,"岗位+指定分部+安全级别");
        put(13110,"岗位+指定分部+包含兼职岗位");
        put(13110,"岗位+指定分部+包含兼职岗位+安全级别");
        put(1311,"岗位+总部");
        put(1312,"岗位+总部+安全级别");
        put(13111,"岗位+总部+包含兼职岗位");
        put(13112,"岗位+总部+包含兼职岗位+安全级别");
        put(14,"群组+安全级别");
        put(1411,"群组");
        put(17,"创建人本人");
        put(18,"创建人直接上级");
        put(1801,"创建人直接下级");
        put(19,"创建人所有上级");
        put(1901,"创建人上级部门");
        put(20,"创建人本部门+行政组织+安全级别");
        put(21,"创建人本分部+行政组织+安全级别");
        put(22,"创建人本岗位+总部");
        put(23,"创建人本岗位+本部门");
        put(24,"创建人本岗位+本部门及下级部门");
        put(25,"创建人本岗位+本部门及上级部门");
        put(26,"创建人本岗位+本分部");
        put(27,"创建人本岗位+本分部及下级分部");
        put(28,"创建人本岗位+本分部及上级分部");
        put(31,"管理员");
        put(32,"职级");
        put(1102,"关注我的");
        put(53,"保护人本部门");
        put(54,"保护人本分部");
        put(55,"保护人本岗位");
    }};

    /**
     * Label code for each key of the full-name map, paired with TARGET_TYPE_NAP by key. The
     * methods in this class read neither this map nor the full-name map.
     */
    public static Map<Integer, Integer> TARGET_TYPE_NAP_CODE =new HashMap<Integer,Integer>(){{
        put(1,109854);
        put(110,109855);
        put(111,109856);
        put(1110,109857);
        put(1111,109858);
        put(112,109859);
        put(1120,109860);
        put(1121,109861);
        put(10001,109862);
        put(10002,109863);
        put(10003,109864);
        put(10004,109865);
        put(2,109866);
        put(211,109867);
        put(2001,109868);
        put(2002,109869);
        put(3,109870);
        put(301,109871);
        put(3001,109872);
        put(3002,109873);
        put(3011,109874);
        put(4,109875);
        put(401,109876);
        put(4001,109877);
        put(4011,109878);
        put(5,109879);
        put(501,109880);
        put(502,109881);
        put(6,109882);
        put(7,109883);
        put(8,109884);
        put(9,109885);
        put(10,109886);
        put(11,109887);
        put(1101,109888);
        put(12,109889);
        put(12001,116123);
        put(12111,116124);
        put(12112, 116125);
        put(1201,109890);
        put(13,109891);
        put(13001,116126);
        put(13110,116127);
        put(13110,116128);
        put(1311,109892);
        put(1312,116129);
        put(13111,109893);
        put(13112,116130);
        put(14,109894);
        put(1411,109895);
        put(17,109896);
        put(18,109897);
        put(1801,109898);
        put(19,109899);
        put(1901,109900);
        put(20,109902);
        put(21,109903);
        put(22,109904);
        put(23,109905);
        put(24,109906);
        put(25,109907);
        put(26,109909);
        put(27,109910);
        put(28,109911);
        put(31,109912);
        put(32,109913);
        put(1102,17680);
        put(53,287598);
        put(54,287599);
        put(55,287600);
    }};
    /**
     * Short category name for each target type, which both methods return whenever no label lookup
     * happens. Many detailed codes collapse onto one short name, so 2, 3001 and 4011 all yield the
     * same entry. It also holds keys from 661 to 689, and six-digit keys, that have no entry in
     * the full-name map.
     */
    public static Map<Integer, String> TARGET_TYPE_NAP_SIMPLE =new HashMap<Integer,String>(){{
        put(1,"人员");
        put(110,"外部联系人");
        put(111,"人员");
        put(1110,"人员");
        put(1111,"人员");
        put(112,"人员");
        put(1120,"人员");
        put(1121,"人员");
        put(2,"部门");
        put(211,"部门");
        put(2001,"部门");
        put(2002,"部门");
        put(3,"部门");
        put(301,"部门");
        put(3001,"部门");
        put(3002,"部门");
        put(3011,"部门");
        put(4,"部门");
        put(401,"部门");
        put(4001,"部门");
        put(4011,"部门");
        put(5,"分部");
        put(501,"分部");
        put(502,"分部");
        put(6,"分部");
        put(7,"分部");
        put(8,"角色");
        put(9,"角色");
        put(10,"角色");
        put(11,"所有人");
        put(1101,"所有外部人");
        put(12,"岗位");
        put(12001,"岗位");
        put(12111,"岗位");
        put(12112, "岗位");
        put(1201,"岗位");
        put(13,"岗位");
        put(13001,"岗位");
        put(13110,"岗位");
        put(13110,"岗位");
        put(1311,"岗位");
        put(1312,"岗位");
        put(13111,"岗位");
        put(13112,"岗位");
        put(14,"群组");
        put(1411,"群组");
        put(17,"创建人");
        put(18,"创建人");
        put(1801,"创建人");
        put(19,"创建人");
        put(1901,"创建人");
        put(20,"创建人");
        put(21,"创建人");
        put(22,"创建人");
        put(23,"创建人");
        put(24,"创建人");
        put(25,"创建人");
        put(26,"创建人");
        put(27,"创建人");
        put(28,"创建人");
        put(31,"管理员");
        put(32,"职级");

        put(32,"职级");
        put(10001,"会议室负责人");
        put(10002,"会议自定义字段");
        put(661,"对象类型");
        put(662,"对象");
        put(663,"安全级别");
        put(664,"角色级别");
        put(665,"岗位级别");
        put(666,"含下级");
        put(683,"含上级");
        put(667,"含兼职");
        put(668,"总部");
        put(669,"分部");
        put(670,"部门");
        put(671,"全部机构");
        put(672,"含兼职人员");
        put(673,"指定分部");
        put(674,"指定部门");
        put(675,"所有级别");
        put(676,"分部及总部");
        put(677,"共享类型");
        put(678,"权限");
        put(679,"下载权限");
        put(680,"权限项");

        // These six-digit keys sit in the same map, so passing one of them to either method
        // returns its short name or label, just as for a target type.
        put(210773, "直接上级");
        put(210774, "所有上级");
        put(224083, "直接下级");
        put(210778, "所有下级");

        put(1102,"关注我的");
        put(684, "客户");
        put(685, "客户类型");
        put(210796, "本部门");
        put(210797, "本分部");
        put(688, "本部门及下级部门");
        put(689, "本分部及下级分部");

        put(53,"保护人本部门");
        put(54,"保护人本分部");
        put(55,"保护人本岗位");


    }};

    /**
     * Label code for each short name, keyed like TARGET_TYPE_NAP_SIMPLE. Keys that share a short
     * name share a code: 1, 111 and 1121 all map to 109914, and 2 through 4011 all map to 109916.
     * For a key absent here, both methods return the built-in short name unchanged.
     */
    public static Map<Integer, Integer> TARGET_TYPE_NAP_SIMPLE_CODE =new HashMap<Integer,Integer>(){{
        put(1,109914);
        put(110,109915);
        put(111,109914);
        put(1110,109914);
        put(1111,109914);
        put(112,109914);
        put(1120,109914);
        put(1121,109914);
        put(2,109916);
        put(211,109916);
        put(2001,109916);
        put(2002,109916);
        put(3,109916);
        put(301,109916);
        put(3001,109916);
        put(3002,109916);
        put(3011,109916);
        put(4,109916);
        put(401,109916);
        put(4001,109916);
        put(4011,109916);
        put(5,109917);
        put(501,109917);
        put(502,109917);
        put(6,109917);
        put(7,109917);
        put(8,109918);
        put(9,109918);
        put(10,109918);
        put(11,109919);
        put(1101,106491);
        put(12,109921);
        put(12001,109921);
        put(12111,109921);
        put(12112, 109921);
        put(1201,109921);
        put(13,109921);
        put(13001,109921);
        put(13110,109921);
        put(13110,109921);
        put(1311,109921);
        put(1312,109921);
        put(13111,109921);
        put(13112,109921);
        put(14,109895);
        put(1411,109895);
        put(17,109923);
        put(18,109923);
        put(1801,109923);
        put(19,109923);
        put(1901,109923);
        put(20,109923);
        put(21,109923);
        put(22,109923);
        put(23,109923);
        put(24,109923);
        put(25,109923);
        put(26,109923);
        put(27,109923);
        put(28,109923);
        put(31,109912);
        put(32,109913);
        put(10001,109862);
        put(10002,155822);
        put(661, 128357);
        put(662, 128358);
        put(663, 128359);
        put(664, 114838);
        put(665, 114839);
        put(666, 65444);
        put(683, 52095);
        put(667, 58785);
        put(668, 114843);
        put(669, 130995);
        put(670, 128312);
        put(671, 97458);
        put(672, 124562);
        put(673, 123999);
        put(674, 123995);
        put(675, 114881);
        put(676, 154829);
        put(677, 58889);
        put(678, 132479);
        put(679, 106501);
        put(680, 110759);

        put(210773, 142144);
        put(210774, 160432);
        put(224083, 104830);
        put(210778, 180654);


        put(1102,17680);

        put(684, 124425);
        put(685, 134257);
        put(210796, 120631);
        put(210797, 120119);
        put(688, 147108);
        put(689, 119212);

        put(53,287598);
        put(54,287599);
        put(55,287600);

    }};


    /**
     * Returns the short name for targetType, localised for the user held in UserContext. The
     * tenant key and employee id come from that context, and the language id comes from
     * I18nLanguageUtil for that employee. Example: targetType 5, with a tenant and an employee
     * present, looks up code 109917 and returns SystemEnv.getHtmlLabelName(109917, language,
     * tenant, built-in name). A key found in neither short map returns null.
     */
    public static String getMultSimpleTargetType(Integer targetType){
        // Read before the context check so that every branch can return it, including those that
        // fetch no label.
        String name = TARGET_TYPE_NAP_SIMPLE.get(targetType);
        String tenant_key = UserContext.getCurrentUser().getTenantKey();
        Long employeeId = UserContext.getCurrentEmployeeId();
        // A localised label needs both a non-empty tenant key and an employee id; without either,
        // the built-in short name is returned.
        if(!StringUtils.isEmpty(tenant_key) && employeeId != null){
            int languageId = I18nLanguageUtil.getLangId(employeeId);
            Integer code = TARGET_TYPE_NAP_SIMPLE_CODE.get(targetType);
            // ObjectUtils.isEmpty treats null as empty, so a target type with no label code
            // returns the built-in name without calling SystemEnv.
            if(ObjectUtils.isEmpty(code))return name;
            // The built-in name is passed as the last argument, after the code, language and
            // tenant.
            return  SystemEnv.getHtmlLabelName(code, languageId,tenant_key, name);
        } else {
            return name;
        }
    };

    /**
     * Performs the same lookup as getMultSimpleTargetType, but the caller supplies the tenant key,
     * employee id and language id instead of reading them from UserContext. This lets the caller
     * pick the language. Example: targetType 2, a tenant key, employee 1 and language 8 resolve
     * label code 109916. The same call with language 7 returns the built-in short name directly.
     */
    public static String getLabelName(Integer targetType,String tenant_key,Long employeeId,int languageId){
        String name = TARGET_TYPE_NAP_SIMPLE.get(targetType);
        // language id 7 keeps the built-in name without a label lookup
        if(!StringUtils.isEmpty(tenant_key) && employeeId != null && 7 != languageId){
            // Here employeeId only gates the lookup; the label language is the languageId
            // argument, not one derived from the employee.
            Integer code = TARGET_TYPE_NAP_SIMPLE_CODE.get(targetType);
            if(ObjectUtils.isEmpty(code))return name;
            return  SystemEnv.getHtmlLabelName(code, languageId,tenant_key, name);
        } else {
            // Reached when the tenant key is empty, the employee id is null, or the language is 7.
            // The result is null for a target type missing from the short-name map.
            return name;
        }
    };
}
