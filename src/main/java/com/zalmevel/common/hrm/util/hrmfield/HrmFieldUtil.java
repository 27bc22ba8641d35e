/*
 * Builds the descriptors shown in HR field browsers and turns field codes into sync scope beans.
 * HrmFieldBrowserDataDto is filled from three sources: enum field types, custom form fields in two
 * component flavours, and stored HrmField records. Each of them writes full_code as scope.code,
 * the shape that getScopeBeanByFullCode splits apart again. For HrmField records a common pass
 * fills names, ids and labels. A step chosen by HrmIntegrationDataType then overwrites
 * componentKey and the browser settings through shared init helpers. The last two methods look up
 * multi-table field types for a data type.
 */
package com.zalmevel.common.hrm.util.hrmfield;

import com.google.common.collect.Lists;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.domain.hrmfield.HrmSyncScopeBean;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.dto.syncdata.HrmSyncDataMultiType;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.browser.HrmEmployeeFieldType;
import com.zalmevel.common.hrm.entity.syncdata.HrmFieldBrowserDataDto;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class HrmFieldUtil {
    /**
     * When fullCode contains a dot, the text before the first dot becomes the scope and the text
     * up to the second dot the name, so "employee.mobile" gives scope employee and name mobile,
     * and anything after a second dot is dropped; without a dot the scope is type.name(), so
     * "mobile" with type department gives department and mobile, and type is read only in that
     * case.
     */
    public static HrmSyncScopeBean getScopeBeanByFullCode(String fullCode, HrmIntegrationDataType type) {
        // The pattern [.] matches a literal dot; split drops trailing empty strings, so
        // "employee." yields one element and indexing [1] throws ArrayIndexOutOfBoundsException,
        // while ".mobile" gives an empty scope.
        return fullCode.contains(".") ? getScopeBeanByFullCode(fullCode.split("[.]")[0], fullCode.split("[.]")[1]) : getScopeBeanByFullCode(type.name(), fullCode);
    }

    private static HrmSyncScopeBean getScopeBeanByFullCode(String scope, String name) {
        return HrmSyncScopeBean.builder().dataScope(scope).name(name).build();
    }

    /**
     * Returns the localised group label, or an empty string when no rule matches; dataGroup
     * "baseInfo" is compared case-sensitively and then narrowed by groupDetail, while "userInfo"
     * ignores case and uses one label whatever the groupDetail.
     */
    public static String buildGroupDetailDesc(HrmField hrmField, int lang) {
        String des = "";
        if ("baseInfo".equals(hrmField.getDataGroup())) {
            if ("basic".equalsIgnoreCase(hrmField.getGroupDetail())) {
                des = SystemEnv.getHtmlLabelName(109930L, lang, "基本资料");
            } else if ("communication".equalsIgnoreCase(hrmField.getGroupDetail())) {
                des = SystemEnv.getHtmlLabelName(109932L, lang, "通讯信息");
            } else if ("superior_subordinate".equalsIgnoreCase(hrmField.getGroupDetail())) {
                des = SystemEnv.getHtmlLabelName(109937L, lang, "上下级关系");
            }
        } else if ("userInfo".equalsIgnoreCase(hrmField.getDataGroup())) {
            des = SystemEnv.getHtmlLabelName(40613L, lang, "个人信息");
        }
        return des;
    }

    /**
     * 根据枚举生成需要的值
     * @param fieldType
     * @param lang
     * @param type
     * @return
     */
    public static HrmFieldBrowserDataDto buildByFieldType(
            HrmEmployeeFieldType fieldType, int lang, HrmIntegrationDataType type
    ){
        //基本信息
        String des = "";
        // Every DTO built here gets this same base-information label as its scope description,
        // whatever the type argument.
        des = SystemEnv.getHtmlLabelName(90L, lang, "基本信息");

        HrmFieldBrowserDataDto browserDataDto = new HrmFieldBrowserDataDto();
        browserDataDto.setCode(fieldType.name());
        // For type employee and an enum constant X this writes employee.X, which
        // getScopeBeanByFullCode splits back into scope employee and name X.
        browserDataDto.setFull_code(type.name() + "." + fieldType.name());
        browserDataDto.setName(fieldType.description(lang));
        browserDataDto.setDataScope(type.name());
        // The id, code and datakey carry the enum name.
        browserDataDto.setId(fieldType.name());
        browserDataDto.setType(type.name());
        browserDataDto.setDataScopeDesc(des);
        browserDataDto.setDatakey(fieldType.name());
        return browserDataDto;
    }

    /**
     * 表单自定义字段转为浏览框Dto
     */
    public static HrmFieldBrowserDataDto formatFormFieldIdToBrowserDataDto(EditableComponent formField,
                                                                           String key, HrmIntegrationDataType type,
                                                                           String des) {
        // Code and id both take the component's field id, and full_code prefixes it with key, e.g.
        // key employee and field id 12 give employee.12; browser module, browser type and multi
        // are not set here, unlike the FormField variant below.
        final String name = formField.getTitle();
        // getComponentKey must not return null, because its name() is read for both fieldType and
        // componentKey.
        final ComponentType componentKey = formField.getComponentKey();
        final String fieldId = formField.getFieldId();
        HrmFieldBrowserDataDto browserDataDto = new HrmFieldBrowserDataDto();
        browserDataDto.setCode(fieldId);
        browserDataDto.setFull_code(key + "." + fieldId);
        browserDataDto.setName(name);
        browserDataDto.setDataScope(key);
        browserDataDto.setId(fieldId);
        browserDataDto.setType(type.name());
        browserDataDto.setFieldType(componentKey.name());
        browserDataDto.setComponentKey(componentKey.name());
        browserDataDto.setDataScopeDesc(des);
        browserDataDto.setDatakey(formField.getDataKey());
        return browserDataDto;
    }

    /**
     * 表单自定义字段转为浏览框Dto
     */
    public static BrowserDataDto formatFormFieldToBrowserDataDto(FormField formField, String key, HrmIntegrationDataType type, String des) {
        // Same mapping as the EditableComponent variant, but the id comes from getId().toString(),
        // so a null id throws, and the component key is already a string, copied as is into
        // fieldType and componentKey.
        final String name = formField.getTitle();
        final String componentKey = formField.getComponentKey();
        final String fieldId = formField.getId().toString();
        HrmFieldBrowserDataDto browserDataDto = new HrmFieldBrowserDataDto();
        browserDataDto.setCode(fieldId);
        browserDataDto.setFull_code(key + "." + fieldId);
        browserDataDto.setName(name);
        browserDataDto.setDataScope(key);
        browserDataDto.setId(fieldId);
        browserDataDto.setType(type.name());
        browserDataDto.setFieldType(componentKey);
        browserDataDto.setComponentKey(componentKey);
        browserDataDto.setDataScopeDesc(des);
        browserDataDto.setBrowserModule(formField.getBrowserModule());
        browserDataDto.setBrowserType(formField.getBrowserType());
        browserDataDto.setDatakey(formField.getDataKey());
        if ("VideoRecord".equalsIgnoreCase(componentKey)) {
            // 视频录制未设置单选时默认为多选
            browserDataDto.setMulti(!Boolean.TRUE.equals(formField.getSingle()));
        } else if (Objects.nonNull(formField.getSingle())) {
            browserDataDto.setMulti(Boolean.FALSE.equals(formField.getSingle()));
        }
        // A missing source module is sent as an empty string rather than null; otherwise the enum
        // constant name is used.
        browserDataDto.setSourceModule(Objects.isNull(formField.getSourceModule()) ? "" : formField.getSourceModule().name());
        return browserDataDto;
    }

    /**
     * Fills the fields common to every type first, then lets a type-specific step overwrite
     * componentKey, browser module, browser type and multi; types other than the four handled
     * below keep only the common fields, so componentKey stays unset for them.
     */
    public static HrmFieldBrowserDataDto formatToBrowserDataDto(HrmField hrmField, HrmIntegrationDataType type, int lang) {
        HrmFieldBrowserDataDto browserDataDto = new HrmFieldBrowserDataDto();
        //dataScope没做处理
        final String fieldName = hrmField.getFieldname();
        browserDataDto.setCode(fieldName);
        // full_code uses the field's own data scope rather than the type argument, so the two can
        // differ.
        browserDataDto.setFull_code(hrmField.getDataScope() + "." + fieldName);
        // The name is the label for the field's label id in the requested language, with the
        // stored name as fallback text.
        browserDataDto.setName(SystemEnv.getHtmlLabelName(hrmField.getNameLabelidLong(), lang, hrmField.getName()));
        browserDataDto.setDataScope(hrmField.getDataScope());
        // The id is the relation id, while code and datakey both hold the field name.
        browserDataDto.setId(String.valueOf(hrmField.getRelationId()));
        // type must not be null, since name() is called here before the dispatch below.
        browserDataDto.setType(type.name());
        browserDataDto.setDataScopeDesc(buildGroupDetailDesc(hrmField, lang));
        browserDataDto.setFieldType(hrmField.getFieldType());
        browserDataDto.setDatakey(fieldName);

        if (HrmIntegrationDataType.subcompany.equals(type)) {
            formatTypeBySubcompany(hrmField, browserDataDto);
        } else if (HrmIntegrationDataType.department.equals(type)) {
            formatTypeByDeparment(hrmField, browserDataDto);
        } else if (HrmIntegrationDataType.employee.equals(type)) {
            formatTypeEmployee(hrmField, browserDataDto);
        } else if (HrmIntegrationDataType.position.equals(type)) {
            formatTypeByPosition(hrmField, browserDataDto);
        }
        return browserDataDto;
    }

    /**
     * Position fields: department becomes a single department browser and parent a single position
     * browser; any other name leaves componentKey unset, while the department and subcompany paths
     * fall back to the field type.
     */
    private static void formatTypeByPosition(HrmField hrmField, HrmFieldBrowserDataDto browserDataDto) {
        final String fieldName = hrmField.getFieldname();
        final String fieldType = hrmField.getFieldType();
        if ("department".equalsIgnoreCase(fieldName)) {
            initDepartmentType(browserDataDto, false);
        } else if("parent".equalsIgnoreCase(fieldName)) {
            initPositionType(browserDataDto, false);
        }
    }

    /**
     * Names are checked in order and the first match wins; the named branches ignore case,
     * superior gives a single resource browser and other_superior or assistant a multi resource
     * browser, and names that match nothing leave componentKey unset.
     */
    private static void formatTypeEmployee(HrmField hrmField, HrmFieldBrowserDataDto browserDataDto) {
        final String fieldName = hrmField.getFieldname();
        final String fieldType = hrmField.getFieldType();
        final String dataRule = hrmField.getDataRule();
        if ("superior".equalsIgnoreCase(fieldName)) {
            initEmployeeType(browserDataDto, false);
        } else if("other_superior".equalsIgnoreCase(fieldName) || "assistant".equalsIgnoreCase(fieldName)) {
            initEmployeeType(browserDataDto, true);
        } else if("department".equalsIgnoreCase(fieldName)) {
            initDepartmentType(browserDataDto, false);
        } else if("subcompany".equalsIgnoreCase(fieldName)) {
            initSubcompanyType(browserDataDto, false);
        } else if("position".equalsIgnoreCase(fieldName)) {
            initPositionType(browserDataDto, false);
        } else if("grade".equalsIgnoreCase(fieldName)) {
            initGradeType(browserDataDto, false);
        } else if("location".equalsIgnoreCase(fieldName)) {
            browserDataDto.setComponentKey("BROWSER");
            browserDataDto.setBrowserModule("hrm");
            browserDataDto.setBrowserType("hrmlocation");
            browserDataDto.setMulti(false);
        } else if("browser_job_call".equalsIgnoreCase(fieldName)) {
            browserDataDto.setComponentKey("BROWSER");
            browserDataDto.setBrowserModule("hrm");
            browserDataDto.setBrowserType("job_call");
            browserDataDto.setMulti(false);
        } else if("education".equalsIgnoreCase(fieldName)) {
            browserDataDto.setComponentKey("BROWSER");
            browserDataDto.setBrowserModule("hr");
            browserDataDto.setBrowserType("hrEducation");
            browserDataDto.setMulti(false);
        } else if("degree".equalsIgnoreCase(fieldName)) {
            browserDataDto.setComponentKey("BROWSER");
            browserDataDto.setBrowserModule("hr");
            browserDataDto.setBrowserType("hrDegree");
            browserDataDto.setMulti(false);
        } else if(Arrays.asList(
                "bankid", "branch_bank_id", "education", "degree", "nation", "household_type", "politics_status"
        ).contains(fieldName)) {
            browserDataDto.setComponentKey("BROWSER");
            browserDataDto.setBrowserModule("hr");
            browserDataDto.setBrowserType(dataRule);
            browserDataDto.setMulti(false);
        }  else if("sex".equalsIgnoreCase(fieldName)) {
            browserDataDto.setComponentKey("BROWSER");
            browserDataDto.setBrowserModule("hrm");
            browserDataDto.setBrowserType("hrm_sex");
            browserDataDto.setMulti(false);
        }
    }

    /**
     * Each init helper marks the DTO as a BROWSER component in module hrm and differs only in
     * browser type and the multi flag from the caller; every caller in this class passes false
     * except the other_superior and assistant case.
     */
    private static void initGradeType(HrmFieldBrowserDataDto browserDataDto, boolean multi) {
        browserDataDto.setComponentKey("BROWSER");
        browserDataDto.setBrowserModule("hrm");
        browserDataDto.setBrowserType("grade");
        browserDataDto.setMulti(multi);
    }

    private static void initPositionType(HrmFieldBrowserDataDto browserDataDto, boolean multi) {
        browserDataDto.setComponentKey("BROWSER");
        browserDataDto.setBrowserModule("hrm");
        browserDataDto.setBrowserType("position");
        browserDataDto.setMulti(multi);
    }

    /**
     * Department fields: parent maps to a single department browser, subcompany to a single
     * subcompany browser and coadjutant to a single resource browser; every other name falls back
     * to the stored field type as componentKey.
     */
    private static void formatTypeByDeparment(HrmField hrmField, HrmFieldBrowserDataDto browserDataDto) {
        final String fieldName = hrmField.getFieldname();
        if ("parent".equalsIgnoreCase(fieldName)) {
            initDepartmentType(browserDataDto, false);
        } else if ("subcompany".equalsIgnoreCase(fieldName)) {
            initSubcompanyType(browserDataDto, false);
        } else if ("coadjutant".equalsIgnoreCase(fieldName)) {
            initEmployeeType(browserDataDto, false);
        }else {
            initDefault(browserDataDto, hrmField.getFieldType());
        }
    }

    private static void initDepartmentType(HrmFieldBrowserDataDto browserDataDto, boolean multi) {
        browserDataDto.setComponentKey("BROWSER");
        browserDataDto.setBrowserModule("hrm");
        browserDataDto.setBrowserType("department");
        browserDataDto.setMulti(multi);
    }

    /**
     * Subcompany fields: parent maps to a single subcompany browser and coadjutant to a single
     * resource browser; other names fall back to the stored field type.
     */
    private static void formatTypeBySubcompany(HrmField hrmField, HrmFieldBrowserDataDto browserDataDto) {
        final String fieldName = hrmField.getFieldname();
        if ("parent".equalsIgnoreCase(fieldName)) {
            initSubcompanyType(browserDataDto, false);
        } else if("coadjutant".equalsIgnoreCase(fieldName)) {
            initEmployeeType(browserDataDto, false);
        } else {
            initDefault(browserDataDto, hrmField.getFieldType());
        }
    }

    /**
     * Only componentKey is set, to the same value written to fieldType earlier, so browser module,
     * browser type and multi keep whatever the DTO held.
     */
    private static void initDefault(HrmFieldBrowserDataDto browserDataDto, String fieldType) {
        browserDataDto.setComponentKey(fieldType);
    }

    private static void initEmployeeType(HrmFieldBrowserDataDto browserDataDto, boolean multi) {
        browserDataDto.setComponentKey("BROWSER");
        browserDataDto.setBrowserModule("hrm");
        browserDataDto.setBrowserType("resource");
        browserDataDto.setMulti(multi);
    }

    private static void initSubcompanyType(HrmFieldBrowserDataDto browserDataDto, boolean multi) {
        browserDataDto.setComponentKey("BROWSER");
        browserDataDto.setBrowserModule("hrm");
        browserDataDto.setBrowserType("subcompany");
        browserDataDto.setMulti(multi);
    }

    /**
     * Maps each name to its multi-table type for the given data type, drops names with no match
     * and removes duplicates, keeping first-seen order; e.g. names a, a, zz where only a maps to M
     * give [M]. A null or empty list returns a new empty list.
     */
    public static List<HrmSyncDataMultiType> findMultiTablefieldname(
            HrmIntegrationDataType type, List<String> multiTableFieldNameList) {
        if (CollectionUtils.isEmpty(multiTableFieldNameList)) {
            return Lists.newArrayList();
        }
        return multiTableFieldNameList.stream().map(field -> HrmSyncDataMultiType.findByFieldNameAndDataType(field, type))
                .filter(Objects::nonNull)
                .distinct().collect(Collectors.toList());
    }

    /**
     * A null type returns null rather than an empty list; otherwise the multi types registered for
     * the type are passed with their field-name getter to HrmStreamsUtil.listToNonAndDictinct,
     * whose list is returned.
     */
    public static List<String> findMulti(HrmIntegrationDataType type) {
        if (type == null) {
            return null;
        }
        return HrmStreamsUtil.listToNonAndDictinct(
                HrmSyncDataMultiType.listByDataType(type), HrmSyncDataMultiType::getFieldname
        );
    }

}
