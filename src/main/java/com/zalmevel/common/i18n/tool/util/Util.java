package com.zalmevel.common.i18n.tool.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title: common utils functions</p>
 */
public class Util {
    private static final Logger logger = LoggerFactory.getLogger(Util.class);

    /**
     * 是否启用多语言
     * @return 是否启用
     */
    @Deprecated
    public static boolean isEnableMultiLang(){
        // The deprecated methods in this class pass their arguments unchanged to I18nUtil or
        // I18nLanguageUtil and add no logic of their own.
        return I18nUtil.isEnableMultiLang();
    }

    /**
     * 显示多语言的名称
     *
     * @param labelid    标签id
     * @param tenant_key 租户
     * @return 多语言名称
     */
    @Deprecated
    public static String getMultiLangLabel(long labelid, String tenant_key) {
        return I18nUtil.getMultiLangLabel(labelid, tenant_key);
    }


    /**
     * 截取字符串
     *
     * @param str 字符串
     * @param v   截取参数
     * @return 截取结果
     */
    @Deprecated
    public static String getSubStr(String str, int v) {
        return I18nUtil.getSubStr(str, v);
    }


    /**
     * 格式化多语言
     * @param s 格式串
     * @return String
     */
    @Deprecated
    public static String formatMultiLang(String s){
        return I18nUtil.formatMultiLang(s);
    }


    /**
     * 格式化多语言
     * @param s 格式串
     * @param lang  语言
     * @return 格式化结果
     */
    @Deprecated
    public static String formatMultiLang(String s, String lang){
        return I18nUtil.formatMultiLang(s,lang);
    }

    /**
     * 判断格式串，如果是多语言拼接格式则取当前语言id
     *
     * @param s 格式串
     * @return String
     */
    @Deprecated
    public static String formatStringIfMultilang(String s) {
        return I18nUtil.formatStringIfMultilang(s);
    }

    /**
     * 拼接多语言元数据
     *
     * @param data 多语言数据
     * @return 拼接结果
     */
    @Deprecated
    public static String stitchMultilangData(Map<String, String> data) {
        return I18nUtil.stitchMultilangData(data);
    }

    /**
     * 多语言格式解析
     *
     * @param data 多语言串
     * @return 解析结果
     */
    @Deprecated
    public static Map<String, String> splitMultilangData(String data) {
        return I18nUtil.splitMultilangData(data);
    }

    /**
     * 获取启用语言的id
     *
     * @return 启用语言id集合，如["7","8"]
     */
    @Deprecated
    public static List<String> getActiveLanguageIds() {
        return I18nUtil.getActiveLanguageIds();
    }

    /**
     * 获取启用语言信息
     *
     * @return 启用语言信息，[{language_id:xx,language_name:xx,i18n_language_key:加密key}] 举例：[{"i18n_language_key": xx, "language_name": "中文简体", "language_id": "7"}]
     */
    @Deprecated
    public static List<Map<String, String>> getActiveLanguageInfo(){
        return I18nUtil.getActiveLanguageInfo();
    }


    /**
     * 获取当前线程的语言id
     *
     * @return 语言id
     */
    @Deprecated
    public static int threadVarLanguage() {
        // This is the language of the current thread, which may differ from getDefaultLang.
        return I18nLanguageUtil.getLangId();
    }

    /**
     * 获取默认语言id
     *
     * @return 默认语言id 7
     */
    @Deprecated
    public static int getDefaultLang() {
        // The value is fixed at 7 and reads no configuration or tenant setting.
        return 7;
    }

    /**
     * 将字符串转换为多语言格式
     *
     * @param s 待转换字符串
     * @return String 多语言格式字符串
     */
    @Deprecated
    public static String toBase64ForMultilang(String s) {
        return I18nUtil.toBase64ForMultilang(s);
    }

    /**
     * 获取多语言的name_like查询字段
     * @param languageId 语言id
     * @param nameValue  查询值
     * @return 查询字段
     */
    @Deprecated
    public static String getI18nNameLike(int languageId, String nameValue) {
        return I18nUtil.getI18nNameLike(languageId,nameValue);
    }

    /**
     * 把字符串转换整数。
     * 如果字符串无法转换成正常的整数，将返回-1。
     *
     * @param v 要转换的字符串
     * @return 转化后的整数
     */
    public static int getIntValue(String v) {
        // A parse failure also yields -1, so an input of "-1" cannot be told apart from a bad one.
        return I18nUtil.getIntValue(v,-1);
    }

    /**
     * 把字符串转换整数。
     * 如果转换错误，返回缺省值。
     *
     * @param v   要转换的字符串
     * @param def 缺省值
     * @return 转换好的整数
     */
    public static int getIntValue(String v, int def) {
        return I18nUtil.getIntValue(v, def);
    }

    /**
     * 将null转为空串
     *
     * @param s 待处理字符串
     * @return String 处理完成的字符串
     */
    public static String null2String(String s) {
        return I18nUtil.null2String(s);
    }

    public static String null2String(String s, String def) {
        return I18nUtil.null2String(s, def);
    }

    public static String getCreateTimeyMdHms() {
        Date date = new Date();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // time is taken in the JVM default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String create_time = format.format(date);
        return create_time;
    }
}
