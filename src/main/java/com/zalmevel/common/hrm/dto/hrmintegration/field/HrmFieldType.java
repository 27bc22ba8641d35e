/*
 * Lists the field types the sync code understands, each with a display label, a group, and two
 * flags: whether it has options and whether it can hold several values. Static helpers filter the
 * constants by group, search them by localized label text, test for the four area types, and map
 * an incoming type string to a constant. findByFieldType first tries an exact name match ignoring
 * case, then falls back to fixed aliases, and returns null when nothing fits.
 */
package com.zalmevel.common.hrm.dto.hrmintegration.field;

import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum HrmFieldType {

    /**
     * Every constant uses the four-argument constructor, so both flags are set explicitly. File,
     * for instance, has no options but can hold several values.
     */
    Text(HrmCommonLabel.build(31192, "单行文本"), HrmGroupFieldType.base, false, false),
    TextArea(HrmCommonLabel.build(12189, "多行文本"), HrmGroupFieldType.base, false, false),
    Number(HrmCommonLabel.build(93745, "数字"), HrmGroupFieldType.base, false, false),
    Money(HrmCommonLabel.build(15476, "金额"), HrmGroupFieldType.base, false, false),
    Email(HrmCommonLabel.build(52136, "邮箱"), HrmGroupFieldType.base, false, false),
    Phone(HrmCommonLabel.build(52137, "电话"), HrmGroupFieldType.base, false, false),
    Mobile(HrmCommonLabel.build(16679, "手机"), HrmGroupFieldType.base, false, false),
    IDCard(HrmCommonLabel.build(120554, "身份证"), HrmGroupFieldType.base, false, false),
    File(HrmCommonLabel.build(21112, "附件"), HrmGroupFieldType.base, false, true),

    RadioBox(HrmCommonLabel.build(120537, "单选框"), HrmGroupFieldType.select, true, false),
    CheckBox(HrmCommonLabel.build(12822, "复选框"), HrmGroupFieldType.select, true, true),
    Select(HrmCommonLabel.build(14503, "下拉菜单"), HrmGroupFieldType.select, true, true),

    Date(HrmCommonLabel.build(120292, "日期"), HrmGroupFieldType.date, false, false),
    RelateBrowser(HrmCommonLabel.build(122938, "关联浏览"), HrmGroupFieldType.relation, false, true),

    Country(HrmCommonLabel.build(96151, "国家"), HrmGroupFieldType.area, false, true),
    Province(HrmCommonLabel.build(96204, "省份"), HrmGroupFieldType.area, false, true),
    City(HrmCommonLabel.build(35314, "城市"), HrmGroupFieldType.area, false, true),
    District(HrmCommonLabel.build(143538, "区县"), HrmGroupFieldType.area, false, true),
    ;

    /**
     * Constants built with this constructor would leave hasOption and hasDataMuti at false.
     */
    HrmFieldType(HrmCommonLabel label, HrmGroupFieldType groupFieldType) {
        this.label = label;
        this.groupFieldType = groupFieldType;
    }

    HrmFieldType(HrmCommonLabel label, HrmGroupFieldType groupFieldType, boolean hasOption) {
        this.label = label;
        this.groupFieldType = groupFieldType;
        this.hasOption = hasOption;
    }


    HrmFieldType(HrmCommonLabel label, HrmGroupFieldType groupFieldType, boolean hasOption, boolean hasDataMuti) {
        this.label = label;
        this.groupFieldType = groupFieldType;
        this.hasOption = hasOption;
        this.hasDataMuti = hasDataMuti;
    }

    private HrmCommonLabel label;

    private HrmGroupFieldType groupFieldType;

    private boolean hasOption;

    private boolean hasDataMuti;

    /**
     * Walks values() in declaration order and keeps those in group gft. For example, select yields
     * [RadioBox, CheckBox, Select], and a null gft yields an empty list, because equals(null) is
     * false.
     */
    public static List<HrmFieldType> listByGroupFieldType(HrmGroupFieldType gft) {
        List<HrmFieldType> list = new ArrayList<>();
        for (HrmFieldType value : values()) {
            if (value.groupFieldType.equals(gft)) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Resolves each label in language langId through SystemEnv and keeps the constants whose text
     * contains nameLike. The search is case-sensitive and returns results in declaration order.
     */
    public static List<HrmFieldType> listByName(String nameLike, int langId) {
        List<HrmFieldType> list = new ArrayList<>();
        for (HrmFieldType value : values()) {
            HrmCommonLabel lb = value.getLabel();
            String labelName = SystemEnv.getHtmlLabelName(lb.getLabel(), langId, lb.getDefname());
            // The size check caps the result at ten matches, yet the loop still visits all 18
            // constants. An empty nameLike matches every label, so it returns the first ten
            // constants.
            if (labelName.contains(nameLike) && list.size() < 10) {
                list.add(value);
            }
        }
        return list;
    }


    public HrmCommonLabel getLabel() {
        return label;
    }

    public HrmGroupFieldType getGroupFieldType() {
        return groupFieldType;
    }

    public boolean isHasOption() {
        return hasOption;
    }

    /**
     * Unlike findByFieldType, this is an exact, case-sensitive name match: "City" gives true,
     * while "city" gives false.
     */
    public static boolean isArea(String fieldType){
        return Lists.newArrayList(Country.name(),Province.name(),City.name(),District.name()).contains(fieldType);
    }

    public boolean isHasDataMuti() {
        return hasDataMuti;
    }

    /**
     * Runs three steps in order: a case-insensitive name match, a blank check, and then the alias
     * rules. For example, "number" gives Number, "INT" gives Number, "boolean" gives RadioBox, and
     * "browser_user" gives RelateBrowser.
     */
    public static HrmFieldType findByFieldType(String fieldType) {
        for (HrmFieldType value : values()) {
            if (value.name().equalsIgnoreCase(fieldType)) {
                return value;
            }
        }

        // A null or blank input finds no name match and stops here, before any alias rule can call
        // startsWith on it.
        if(StringUtils.isBlank(fieldType)){
            return null;
        }


        // 不支持的类型，进行重新的映射
        if("browser_department".equalsIgnoreCase(fieldType)){
            // 处理HR自定义的类型
            return HrmFieldType.RelateBrowser;
        }else
            // 其它几类，实质为数字：
        if("integer".equalsIgnoreCase(fieldType)|| "int".equalsIgnoreCase(fieldType)|| "float".equalsIgnoreCase(fieldType)){
            return Number;
        }else
        // 其余浏览类型，均按关联浏览处理：
        if(fieldType.startsWith("browser")){
            return RelateBrowser;
        }else
        if(fieldType.equalsIgnoreCase("long")){
            return Number;
        }else
        if(fieldType.equalsIgnoreCase("boolean")){
            return HrmFieldType.RadioBox;
        }else
        if("hrmlocation".equalsIgnoreCase(fieldType)){
            // hrmlocation 按关联浏览处理
            return HrmFieldType.RelateBrowser;
        }


        // Any type matching neither a name nor an alias, such as "string", gives null, so callers
        // must handle a missing type.
        return null;
    }
}
