package com.zalmevel.common.form.browser.util;

import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.form.browser.BrowserFieldTypeConfig;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserDataTypeEnum;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * How the values of a component are shown through the browsers: as stored files, as entries of a
 * browser of another module (personnel, customers, e-builder records...), or as options of the
 * field; and the browser request for a field's values.
 */
public class FormBrowserUtil {

    /**
     * Browser types whose entries are keyed by data id and field (dataId_fieldId), because the
     * text shown for one id depends on the field that shows it: the e-builder form browser shows
     * the field of the related form that each field names.
     */
    public static final Map<String, String> DOU_KEY_BROWSER_TYPE_MAP = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("ebuilder", "ebuilder");
    }});

    private FormBrowserUtil() {
    }

    /** File and picture components: values are ids of stored files. */
    public static boolean isBrowserFile(String componentKey) {
        return ComponentConfig.isFileComponent(componentKey);
    }

    /** Components whose values are entries of a browser of a module (relate components, and
     * the components with a fixed browser, e.g. Employee, CustomerComponent, Ebuilder). */
    public static boolean isBrowserBasic(String componentKey) {
        if (StringUtils.isBlank(componentKey) || isBrowserFile(componentKey)) {
            return false;
        }
        return ComponentConfig.isRelateComponent(componentKey) || findBrowserFieldTypeConfig(componentKey) != null;
    }

    /** Option components (select, radio, check box, tree...) that are not relate components. */
    public static boolean isBrowserOption(String componentKey) {
        if (StringUtils.isBlank(componentKey) || isBrowserFile(componentKey) || isBrowserBasic(componentKey)) {
            return false;
        }
        return ComponentConfig.isOptionComponent(componentKey);
    }

    public static FormBrowserDataTypeEnum getDataTypeEnum(String componentKey) {
        if (isBrowserFile(componentKey)) {
            return FormBrowserDataTypeEnum.BROWSER_FILE_TYPE;
        }
        if (isBrowserBasic(componentKey)) {
            return FormBrowserDataTypeEnum.BROWSER_BASIC_TYPE;
        }
        if (isBrowserOption(componentKey)) {
            return FormBrowserDataTypeEnum.BROWSER_OPTION_TYPE;
        }
        return null;
    }

    /**
     * As getDataTypeEnum(componentKey), but a component listed in componentCategoryMap (component
     * key to FormComponentCategory name, e.g. of custom components) is typed by its category:
     * File, Relate or Select.
     */
    public static FormBrowserDataTypeEnum getDataTypeEnum(String componentKey, Map<String, String> componentCategoryMap) {
        String category = componentCategoryMap == null || componentKey == null ? null : componentCategoryMap.get(componentKey);
        if (FormComponentCategory.File.name().equalsIgnoreCase(category)) {
            return FormBrowserDataTypeEnum.BROWSER_FILE_TYPE;
        }
        if (FormComponentCategory.Relate.name().equalsIgnoreCase(category)) {
            return FormBrowserDataTypeEnum.BROWSER_BASIC_TYPE;
        }
        if (FormComponentCategory.Select.name().equalsIgnoreCase(category)) {
            return FormBrowserDataTypeEnum.BROWSER_OPTION_TYPE;
        }
        return getDataTypeEnum(componentKey);
    }

    /** The module and browser type that show a component with a fixed browser, else null. */
    public static BrowserFieldTypeConfig findBrowserFieldTypeConfig(String componentKey) {
        return FreeFormUtil.findBrowserFieldTypeConfig(componentKey);
    }

    /** Components whose option ids are paths through levels ("11,12"). */
    public static boolean isComponentMultiLevelType(String componentKey) {
        return ComponentType.TreeSelect.name().equalsIgnoreCase(componentKey)
                || ComponentType.Cascader.name().equalsIgnoreCase(componentKey);
    }

    /** Components shown through the personnel (hrm) browsers. */
    public static boolean isHrmBrowserType(String componentKey) {
        if (ComponentConfig.isOrganizationComponent(componentKey)) {
            return true;
        }
        BrowserFieldTypeConfig config = findBrowserFieldTypeConfig(componentKey);
        return config != null && "hrm".equals(config.getModule());
    }

    /**
     * The browser type under which the browser service returns the entries of this request:
     * the request's own browser type, else the one of the component's fixed browser.
     */
    public static String getBrowserTypeByQueryAfter(FormBrowserDataDto dataParam) {
        if (dataParam == null) {
            return null;
        }
        if (StringUtils.isNotBlank(dataParam.getBrowserType())) {
            return dataParam.getBrowserType();
        }
        BrowserFieldTypeConfig config = findBrowserFieldTypeConfig(dataParam.getComponentKey());
        return config == null ? null : config.getType();
    }

    /**
     * The browser request for the ids of one field: the browser module and type of the request
     * (else those of the component's fixed browser), the ids, the browser's custom parameters, the
     * asking module and whether avatars are wanted.
     */
    public static BrowserParam createBrowserParam(FormBrowserDataDto dataParam, SimpleEmployee employee) {
        BrowserFieldTypeConfig config = findBrowserFieldTypeConfig(dataParam.getComponentKey());
        String module = StringUtils.isNotBlank(dataParam.getBrowserModule()) ? dataParam.getBrowserModule()
                : (config == null ? null : config.getModule());
        BrowserParam browserParam = new BrowserParam();
        browserParam.setUser(employee);
        browserParam.setModule(module);
        browserParam.setBrowserType(getBrowserTypeByQueryAfter(dataParam));
        browserParam.setFromModule(dataParam.getModule());
        browserParam.setDataIds(dataParam.getBrowserDataIds() == null ? new ArrayList<>() : new ArrayList<>(dataParam.getBrowserDataIds()));
        Map<String, Object> customParam = new HashMap<>();
        if (config != null && config.getParams() != null) {
            customParam.putAll(config.getParams());
        }
        if (dataParam.getBrowserCustomParam() != null) {
            customParam.putAll(dataParam.getBrowserCustomParam());
        }
        browserParam.setCustomParam(customParam);
        browserParam.setLoadAvatar(!Objects.equals(Boolean.FALSE, dataParam.getNeedAvatar()));
        return browserParam;
    }
}
