/*
 * Acts as a static registry of form component types, plus many yes/no checks on component keys.
 * Four tables are filled once by the static block. They map a component key to its Java class, a
 * key to its storage column spec, a key to its front-end type name, and a front-end name back to a
 * ComponentType; each getter rebuilds its table if it finds it null or empty. Most checks compare
 * a key, ignoring case, against fixed ComponentType lists. isOptionComponent, isRelateComponent
 * and the class branches of checkFormat instead look up componentMap and test class assignability.
 * checkFormat decides whether a FormDataDetail carries a value and tidies its content along the
 * way. getFieldDtoClass picks a DTO class per type, and a reflection helper rebuilds component
 * objects from JSON by matching keys to setters.
 */
package com.zalmevel.common.form.component.base;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.component.complex.Reserve;
import com.zalmevel.common.form.component.editable.ActivityComponent;
import com.zalmevel.common.form.component.editable.AgendaComponent;
import com.zalmevel.common.form.component.editable.AttendComponent;
import com.zalmevel.common.form.component.editable.Audio;
import com.zalmevel.common.form.component.editable.CascaderComponent;
import com.zalmevel.common.form.component.editable.CashBookComponent;
import com.zalmevel.common.form.component.editable.ChanceComponent;
import com.zalmevel.common.form.component.editable.CheckBox;
import com.zalmevel.common.form.component.editable.City;
import com.zalmevel.common.form.component.editable.ClueComponent;
import com.zalmevel.common.form.component.editable.CompetitorComponent;
import com.zalmevel.common.form.component.editable.ContactComponent;
import com.zalmevel.common.form.component.editable.ContractComponent;
import com.zalmevel.common.form.component.editable.Country;
import com.zalmevel.common.form.component.editable.CustomerComponent;
import com.zalmevel.common.form.component.editable.DataSource;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.Department;
import com.zalmevel.common.form.component.editable.District;
import com.zalmevel.common.form.component.editable.Document;
import com.zalmevel.common.form.component.editable.DrivingRecord;
import com.zalmevel.common.form.component.editable.Ebuilder;
import com.zalmevel.common.form.component.editable.EinvoiceComponent;
import com.zalmevel.common.form.component.editable.Email;
import com.zalmevel.common.form.component.editable.Employee;
import com.zalmevel.common.form.component.editable.EmployeeOrganization;
import com.zalmevel.common.form.component.editable.EmployeeScope;
import com.zalmevel.common.form.component.editable.EmployeeShare;
import com.zalmevel.common.form.component.editable.FileComponent;
import com.zalmevel.common.form.component.editable.FormComponent;
import com.zalmevel.common.form.component.editable.HandwritingSignature;
import com.zalmevel.common.form.component.editable.IDCard;
import com.zalmevel.common.form.component.editable.ImageCheckBox;
import com.zalmevel.common.form.component.editable.ImageComponent;
import com.zalmevel.common.form.component.editable.ImageRadioBox;
import com.zalmevel.common.form.component.editable.KpiFlowComponent;
import com.zalmevel.common.form.component.editable.Mainline;
import com.zalmevel.common.form.component.editable.Mobile;
import com.zalmevel.common.form.component.editable.ModuleComponent;
import com.zalmevel.common.form.component.editable.Money;
import com.zalmevel.common.form.component.editable.MultiTypeField;
import com.zalmevel.common.form.component.editable.ODocReceiveComponent;
import com.zalmevel.common.form.component.editable.OrderComponent;
import com.zalmevel.common.form.component.editable.PaaS;
import com.zalmevel.common.form.component.editable.Phone;
import com.zalmevel.common.form.component.editable.PositionComponent;
import com.zalmevel.common.form.component.editable.ProductionComponent;
import com.zalmevel.common.form.component.editable.ProgressBar;
import com.zalmevel.common.form.component.editable.Province;
import com.zalmevel.common.form.component.editable.QuoteComponent;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Raty;
import com.zalmevel.common.form.component.editable.RelateBrowser;
import com.zalmevel.common.form.component.editable.RelateIntegrate;
import com.zalmevel.common.form.component.editable.RelateODoc;
import com.zalmevel.common.form.component.editable.RelateTag;
import com.zalmevel.common.form.component.editable.RichText;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.SelectMultiple;
import com.zalmevel.common.form.component.editable.SerialNumber;
import com.zalmevel.common.form.component.editable.SignatureComponent;
import com.zalmevel.common.form.component.editable.SourceCountry;
import com.zalmevel.common.form.component.editable.Subcompany;
import com.zalmevel.common.form.component.editable.SwitchComponent;
import com.zalmevel.common.form.component.editable.Task;
import com.zalmevel.common.form.component.editable.Text;
import com.zalmevel.common.form.component.editable.TextArea;
import com.zalmevel.common.form.component.editable.TimeComponent;
import com.zalmevel.common.form.component.editable.TreeSelect;
import com.zalmevel.common.form.component.editable.Video;
import com.zalmevel.common.form.component.editable.Workflow;
import com.zalmevel.common.form.component.editable.WorkreportComponent;
import com.zalmevel.common.form.component.monitor.Monitor;
import com.zalmevel.common.form.component.panel.BarComponent;
import com.zalmevel.common.form.component.panel.Button;
import com.zalmevel.common.form.component.panel.ChartComponent;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.component.panel.DividingLine;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.component.panel.MobileInteraction;
import com.zalmevel.common.form.component.panel.NumberStatComponent;
import com.zalmevel.common.form.component.panel.Paragraph;
import com.zalmevel.common.form.component.panel.PieComponent;
import com.zalmevel.common.form.component.panel.SliderComponent;
import com.zalmevel.common.form.component.panel.SubLayout;
import com.zalmevel.common.form.component.panel.TabControl;
import com.zalmevel.common.form.component.panel.TabPanel;
import com.zalmevel.common.form.component.panel.TableComponent;
import com.zalmevel.common.form.component.panel.TableLayout;
import com.zalmevel.common.form.component.panel.TableStatComponent;
import com.zalmevel.common.form.component.panel.TbLayout;
import com.zalmevel.common.form.component.panel.TdLayout;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.dto.field.AudioFieldDto;
import com.zalmevel.common.form.dto.field.CascaderFieldDto;
import com.zalmevel.common.form.dto.field.CashBookFieldDto;
import com.zalmevel.common.form.dto.field.CheckBoxFieldDto;
import com.zalmevel.common.form.dto.field.CityFieldDto;
import com.zalmevel.common.form.dto.field.ComboSelectFieldDto;
import com.zalmevel.common.form.dto.field.CountryFieldDto;
import com.zalmevel.common.form.dto.field.CustomerFieldDto;
import com.zalmevel.common.form.dto.field.DataSourceFieldDto;
import com.zalmevel.common.form.dto.field.DateFieldDto;
import com.zalmevel.common.form.dto.field.DateIntervalFieldDto;
import com.zalmevel.common.form.dto.field.DepartmentFieldDto;
import com.zalmevel.common.form.dto.field.DistrictFieldDto;
import com.zalmevel.common.form.dto.field.DrivingRecordFieldDto;
import com.zalmevel.common.form.dto.field.EbuilderFieldDto;
import com.zalmevel.common.form.dto.field.EinvoiceFieldDto;
import com.zalmevel.common.form.dto.field.EmailFieldDto;
import com.zalmevel.common.form.dto.field.EmployeeFieldDto;
import com.zalmevel.common.form.dto.field.EmployeeScopeDto;
import com.zalmevel.common.form.dto.field.EmployeeShareFieldDto;
import com.zalmevel.common.form.dto.field.FileFieldDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.IdCardFieldDto;
import com.zalmevel.common.form.dto.field.ImageFieldDto;
import com.zalmevel.common.form.dto.field.MatrixFieldDto;
import com.zalmevel.common.form.dto.field.MobileFieldDto;
import com.zalmevel.common.form.dto.field.MobileInteractionFieldDto;
import com.zalmevel.common.form.dto.field.MoneyDto;
import com.zalmevel.common.form.dto.field.MonitorFieldDto;
import com.zalmevel.common.form.dto.field.MultiTypeFieldDto;
import com.zalmevel.common.form.dto.field.NumberDto;
import com.zalmevel.common.form.dto.field.ODocReceiveFieldDto;
import com.zalmevel.common.form.dto.field.PhoneFieldDto;
import com.zalmevel.common.form.dto.field.PositionFieldDto;
import com.zalmevel.common.form.dto.field.ProvinceFieldDto;
import com.zalmevel.common.form.dto.field.RateFieldDto;
import com.zalmevel.common.form.dto.field.RelateBrowserDto;
import com.zalmevel.common.form.dto.field.RelateFileFieldDto;
import com.zalmevel.common.form.dto.field.RelateIntegrateDto;
import com.zalmevel.common.form.dto.field.RelateTagDto;
import com.zalmevel.common.form.dto.field.RelationFieldDto;
import com.zalmevel.common.form.dto.field.ReserveFieldDto;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.dto.field.SelectMultipleFieldDto;
import com.zalmevel.common.form.dto.field.SerialNumberFieldDto;
import com.zalmevel.common.form.dto.field.SourceCountryFieldDto;
import com.zalmevel.common.form.dto.field.SwitchFieldDto;
import com.zalmevel.common.form.dto.field.SystemFieldDto;
import com.zalmevel.common.form.dto.field.TextAreaFieldDto;
import com.zalmevel.common.form.dto.field.TextFieldDto;
import com.zalmevel.common.form.dto.field.TimeFieldDto;
import com.zalmevel.common.form.dto.field.TreeFieldDto;
import com.zalmevel.common.form.dto.field.VideoFieldDto;
import com.zalmevel.common.form.dto.field.panel.ButtonFieldDto;
import com.zalmevel.common.form.dto.field.panel.DescribeFieldDto;
import com.zalmevel.common.form.dto.field.panel.FrameFieldDto;
import com.zalmevel.common.form.dto.field.panel.LineFieldDto;
import com.zalmevel.common.form.dto.field.panel.RotationFieldDto;
import com.zalmevel.common.form.dto.field.panel.SignatureFieldDto;
import com.zalmevel.common.form.dto.field.panel.SubLayoutFieldDto;
import com.zalmevel.common.form.dto.field.panel.SubTableFieldDto;
import com.zalmevel.common.form.dto.field.physical.ext.PhysicalFieldExtDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every member is static, so the four tables below are shared by all callers in the process. Any
 * change to a table, or to a map handed out by getComponentProperties, is seen everywhere.
 */
public class ComponentConfig {


    /**
     * Records reflection failures, skipped JSON nulls and DTO lookup errors before they are
     * swallowed into null results or rethrown.
     */
    private static final Logger logger = LoggerFactory.getLogger(ComponentConfig.class);


    /**
     * Keyed by ComponentType.name(). A key missing here, such as RichText, Frame or Container,
     * makes getComponentClass return null, which the class-based checks treat as not a registered
     * component.
     */
    private static Map<String, Class> componentMap;

    /**
     * Maps a component key to a column spec holding "type" and "len", and sometimes "scale",
     * "radioType"/"radioLen" and "subColumnName". Layout keys such as TabControl, DataTable or
     * Button have no entry.
     */
    private static Map<String, Map<Object, Object>> componentPropertiesMap;

    /**
     * Maps a component key to its front-end type name, e.g. NumberComponent to "Number" and
     * Workflow to "Flow". getComponentType falls back to the key itself when no entry exists.
     */
    private static Map<String, String> componentTypeMap;

    /**
     * Reverse of componentTypeMap, from front-end name to ComponentType, plus "ColumnThree",
     * "ColorPicker" and "Frequency", which have no forward entry. Both "ColumnTwo" and
     * "ColumnThree" lead to ColumnPanel, so a round trip starting from "ColumnThree" comes back as
     * "ColumnTwo".
     */
    private static Map<String, ComponentType> componentKeyMap;

    /**
     * Private and empty: the class is only a holder for static lookups and is never instantiated.
     */
    private ComponentConfig() {

    }

    static {
        // Runs once when the class is initialized. Each builder fills only its own table and reads
        // none of the others, so these four calls would give the same result in any order.
        initializeMap();
        initializeTypeMap();
        initializeComponentKeyMap();
        initializePropertiesMap();

    }

    /**
     * 根据组件名称得到实体类型
     *
     * @param componentKey 往键
     * @return {@code Class<?>}
     */
    public static Class<?> getComponentClass(String componentKey) {
        // The static block has already filled the table; this guard rebuilds it only if it is null
        // or empty at call time, so the lookup below never runs on a missing map.
        if (componentMap == null || MapUtils.isEmpty(componentMap)) {
            initializeMap();
        }
        // Returns null for an unknown key and for a null key, since HashMap looks up null without
        // failing. E.g. "Text" gives Text.class, but "RichText" gives null because RichText has no
        // class entry. The lookup is case-sensitive.
        return componentMap.get(componentKey);
    }

    /**
     * 获取表现层组件类型
     *
     * @param componentKey 组件类型
     * @return {@code String}
     */
    public static String getComponentType(String componentKey) {
        // Same rebuild guard as getComponentClass, here for the table of front-end names.
        if (componentTypeMap == null || MapUtils.isEmpty(componentTypeMap)) {
            initializeTypeMap();
        }
        // Unmapped keys pass through unchanged: "NumberComponent" gives "Number", "Text" gives
        // "Text" (mapped to itself), and "Option" gives "Option" because it has no entry. The
        // lookup is exact-case, unlike most checks below.
        return componentTypeMap.getOrDefault(componentKey, componentKey);
    }

    /**
     * Turns a front-end type name back into a ComponentType: "Flow" gives Workflow, "Carousel"
     * gives SliderComponent, "Rate" gives Raty. An unknown or null name gives null, and the match
     * is exact-case.
     */
    public static ComponentType getComponentKey(String type) {
        if (componentKeyMap == null || MapUtils.isEmpty(componentKeyMap)) {
            initializeComponentKeyMap();
        }
        return componentKeyMap.getOrDefault(type, null);
    }

    /**
     * Like getComponentKey, but returns the constant's name as text and echoes the input when
     * unmapped: "Flow" gives "Workflow", "SerialNum" gives "SerialNumber", "Foo" gives "Foo".
     */
    public static String getStringComponentKey(String type) {
        if (componentKeyMap == null || MapUtils.isEmpty(componentKeyMap)) {
            initializeComponentKeyMap();
        }
        // Checking containsKey first keeps an unmapped name from reaching name() on a null value.
        if (componentKeyMap.containsKey(type)) {
            return componentKeyMap.get(type).name();
        }
        return type;
    }

    /**
     * 获取业务字段类型 从 ScenarioDefConfigParam 里面拿的 type
     *
     * @param businessField 业务领域
     * @return {@code String}
     */
    public static String getBusinessFieldType(BusinessField businessField) {
        // The config is JSON text stored on the business field. A null or empty string skips
        // parsing and the method returns null.
        String configInfoStr = businessField.getScenarioDefConfigParam();
        if (StringUtils.isNotEmpty(configInfoStr)) {
            // Parsed with fastjson, so malformed text throws from this line instead of producing
            // null.
            JSONObject configObject = JSONObject.parseObject(configInfoStr);
            // Only a "type" entry that FreeFormUtil reports as non-empty counts. E.g.
            // {"type":"Employee"} returns "Employee", while {"name":"x"} returns null.
            if (FreeFormUtil.checkValueIsNotEmpty(configObject, "type")) {
                return configObject.get("type").toString();
            }
        }
        return null;
    }

    /**
     * 获取组件属性
     *
     * @param componentKey 往键
     * @return {@code Map<Object, Object>}
     */
    public static Map<Object, Object> getComponentProperties(String componentKey) {
        // Same rebuild guard, for the storage spec table.
        if (componentPropertiesMap == null || MapUtils.isEmpty(componentPropertiesMap)) {
            initializePropertiesMap();
        }
        // Returns the stored map itself, not a copy, so a caller that puts into it changes the
        // spec seen by every later caller. Keys without a storage entry, such as TabControl, give
        // null.
        return componentPropertiesMap.get(componentKey);
    }

    /**
     * 校验组件类型
     *
     * @param componentKey 组件键
     * @param cls          // 类别
     * @return {@code boolean}
     */
    public static boolean checkComponentType(String componentKey, Class<?> cls) {
        // The key must be registered, because its class goes straight into isAssignableFrom, with
        // cls as the supertype. E.g. checkComponentType("Select", OptionComponent.class) asks
        // whether Select is OptionComponent or a subtype of it.
        return cls.isAssignableFrom(getComponentClass(componentKey));
    }

    /**
     * 是否存在组件
     *
     * @param componentKey 组件键
     */
    public static boolean isComponent(String componentKey) {
        // A null key returns false before any table is touched.
        if (componentKey != null) {
            if (componentMap == null || MapUtils.isEmpty(componentMap)) {
                initializeMap();
            }
            // Only membership in componentMap decides the answer. Keys that have a front-end name
            // or storage spec but no class, such as Frame or RichText, report false.
            return componentMap.containsKey(componentKey);
        }
        return false;
    }

    /**
     * 是否是数字组件
     *
     * @param componentKey 组件键
     */
    public static boolean isNumberComponent(String componentKey) {
        if (componentKey != null) {
            // Compares, ignoring case, with each constant's toString(). The list is wider than
            // isNumComponent, adding Raty and ProgressBar, whose storage entries are DOUBLE rather
            // than DECIMAL.
            return componentKey.equalsIgnoreCase(ComponentType.Money.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.NumberComponent.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Monitor.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Raty.toString()) || componentKey.equalsIgnoreCase(ComponentType.ProgressBar.toString());
        } else {
            return false;
        }
    }

    /**
     * 获取不需要保存字段的组件
     * 框和分栏
     *
     * @param type 组件键
     * @return boolean
     */
    public static boolean notNeedSaveFieldComponent(String type) {
        if (type != null) {
            // Takes a front-end type name, not a component key: each constant is first turned into
            // its front-end name by getComponentType. So "Frame", "MultiColumn" and
            // "InternalContainer" match, in any case; none of the three has a class entry.
            return type.equalsIgnoreCase(ComponentConfig.getComponentType(ComponentType.Frame.toString())) ||
                    type.equalsIgnoreCase(ComponentConfig.getComponentType(ComponentType.MultiColumn.toString())) ||
                    type.equalsIgnoreCase(ComponentConfig.getComponentType(ComponentType.Container.toString())) ||
                    type.equalsIgnoreCase("InternalContainer");
        } else {
            return false;
        }
    }

    /**
     * 字段管理中不保存对应的数据
     *
     * @param componentKey 往键
     * @return boolean
     */
    public static boolean isFieldManagerOtherComponent(String componentKey) {
        if (componentKey != null) {

            // Accepts either spelling of each type. The first block compares component keys and
            // the second compares their front-end names from getComponentType, so both "Raty" and
            // "Rate", or "SerialNumber" and "SerialNum", return true. A null key returns false
            // below.
            return componentKey.equalsIgnoreCase(ComponentType.Monitor.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Raty.toString()) || componentKey.equalsIgnoreCase(ComponentType.ProgressBar.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.SubLayout.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.Switch.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.SerialNumber.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.HandwritingSignature.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.MultiTypeField.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.SignatureComponent.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.PositionComponent.toString())
                    //前端参数为映射参数
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.MultiTypeField.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.Monitor.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.Raty.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.ProgressBar.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.SubLayout.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.Switch.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.SerialNumber.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.HandwritingSignature.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.SignatureComponent.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.PositionComponent.toString()));
        } else {
            return false;
        }
    }

    /**
     * 字段管理中不保存数据的控件
     *
     * @param componentKey 往键
     * @return boolean
     */
    public static boolean isFieldManagerReadOnlyComponent(String componentKey) {
        if (componentKey != null) {
            // Same two-spelling scheme as isFieldManagerOtherComponent: "SliderComponent" and
            // "Carousel", or "DividingLine" and "DivideLine", both return true. SubLayout is
            // accepted by both of these checks.
            return componentKey.equalsIgnoreCase(ComponentType.DividingLine.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Paragraph.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.SubLayout.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.SliderComponent.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.MobileInteraction.toString())

                    //前端参数为映射参数
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.DividingLine.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.Paragraph.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.SubLayout.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.SliderComponent.toString()))
                    || componentKey.equalsIgnoreCase(getComponentType(ComponentType.MobileInteraction.toString()));
        } else {
            return false;
        }
    }

    /**
     * 是否是金额组件
     *
     * @param componentKey 往键
     * @return boolean
     */
    public static boolean isMoneyComponent(String componentKey) {
        if (componentKey != null) {
            // Only Money passes; NumberComponent, Monitor and the other numeric types return
            // false.
            return componentKey.equalsIgnoreCase(ComponentType.Money.toString());
        } else {
            return false;
        }
    }

    public static boolean isNumComponent(String componentKey) {
        if (componentKey != null) {
            // Narrower numeric test than isNumberComponent: only Money, Monitor and
            // NumberComponent, the three keys whose storage spec is DECIMAL(38,15). Raty and
            // ProgressBar return false here although isNumberComponent accepts them.
            return ComponentType.Money.name().equalsIgnoreCase(componentKey) ||
                    ComponentType.Monitor.name().equalsIgnoreCase(componentKey) ||
                    ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey);
        } else {
            return false;
        }
    }

    /**
     * 是图像组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isImageComponent(String componentKey) {
        if (componentKey != null) {
            // Covers image upload, both signature types and the two image choice types. A plain
            // FileComponent returns false here but true in isFileComponent.
            return componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.SignatureComponent.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.ImageRadioBox.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.ImageCheckBox.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.HandwritingSignature.toString());
        } else {
            return false;
        }
    }

    /**
     * 是文本组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isTextComponent(String componentKey) {
        if (componentKey != null) {
            // Text group: single-line inputs including the formatted ones (Email, Phone, Mobile,
            // IDCard) plus TextArea and RichText. isStringComponent drops the two long-text types
            // and adds the signatures instead.
            return componentKey.equalsIgnoreCase(ComponentType.Text.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Email.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Phone.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Mobile.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.IDCard.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.TextArea.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.RichText.toString());
        } else {
            return false;
        }
    }

    public static boolean isTextAreaComponent(String componentKey) {
        if (componentKey != null) {
            // Only the long-text pair. These are also the classes that send checkFormat into its
            // FormDataText branch.
            return componentKey.equalsIgnoreCase(ComponentType.TextArea.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.RichText.toString());
        } else {
            return false;
        }
    }


    /**
     * 字段可加密的组件
     *
     * @return
     */
    public static Set<ComponentType> getEncryptableComponent() {
        // Builds a new mutable HashSet with seven members on every call, so a caller may add or
        // remove members without affecting the next call.
        return Sets.newHashSet(ComponentType.Text, ComponentType.NumberComponent, ComponentType.Money, ComponentType.Email, ComponentType.Phone, ComponentType.Mobile, ComponentType.IDCard
        );
    }

    /**
     * 是不是单值组件
     *
     * @param componentKey 往键
     * @return boolean
     */
    public static boolean isHasSingleComponent(String componentKey) {
        if (componentKey != null) {
            // A key passes in one of two ways. Either isRelateComponent finds its class assignable
            // to RelateComponent, or it is one of the four upload types. An unregistered key fails
            // the first test and can pass only by the list.
            return isRelateComponent(componentKey) || (
                    componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString()) ||
                            componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString())
                            || componentKey.equalsIgnoreCase(ComponentType.VideoRecord.toString())
                            || componentKey.equalsIgnoreCase(ComponentType.AudioRecord.toString()));
        } else {
            return false;
        }
    }

    /**
     * 判断多文件字段是否存在上限，显示上传附件所剩容量的条件，需要根据此方法一起判断
     *
     * @param componentKey
     * @return
     */
    public static boolean isHasMaxNumComponent(String componentKey) {
        if (componentKey != null) {
            // Upload types only: image, file, audio and video. The class table is not consulted.
            return componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.AudioRecord.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.VideoRecord.toString());
        } else {
            return false;
        }
    }

    /**
     * 是可加密的组件
     *
     * @param componentKey 组件关键
     * @return boolean
     */
    public static boolean isEncryptableComponent(ComponentType componentKey) {
        // Membership below is by enum identity, so no case folding is involved, unlike the
        // string-based checks.
        if (componentKey == null) {
            return false;
        }
        return getEncryptableComponent().contains(componentKey);
    }

    /**
     * 格式化字段可以脱敏的组件类型
     *
     * @return
     */
    public static Set<ComponentType> getCanBeDesensitizedComponentType() {
        // Same seven members as getEncryptableComponent plus TextArea, again as a new set on each
        // call.
        return Sets.newHashSet(ComponentType.Text, ComponentType.TextArea, ComponentType.NumberComponent, ComponentType.Money, ComponentType.Email, ComponentType.Phone, ComponentType.Mobile, ComponentType.IDCard
        );
    }

    /**
     * todo 如果字段脱敏支持更多组件的话，这里做修改
     *
     * @param componentKey 往键
     * @return boolean
     */
    public static boolean canBeDesensitizedComponentType(ComponentType componentKey) {
        // A null type returns false; otherwise the answer is membership by enum identity.
        if (componentKey == null) {
            return false;
        }
        return getCanBeDesensitizedComponentType().contains(componentKey);
    }

    /**
     * 是否是字符串组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isStringComponent(String componentKey) {
        if (componentKey != null) {
            // Formatted single-line text inputs plus both signature types. TextArea and RichText
            // are absent here, unlike in isTextComponent.
            return componentKey.equalsIgnoreCase(ComponentType.Text.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Email.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Phone.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Mobile.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.IDCard.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.SignatureComponent.toString())
                    //手写签名
                    || componentKey.equalsIgnoreCase(ComponentType.HandwritingSignature.toString())
                    ;
        } else {
            return false;
        }
    }

    /**
     * 是日期组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isDateComponent(String componentKey) {
        if (componentKey != null) {
            // Only DateComponent; time and date-range fields are covered by isDateTimeComponent.
            return componentKey.equalsIgnoreCase(ComponentType.DateComponent.toString());
        } else {
            return false;
        }
    }

    /**
     * 是日期时间组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isDateTimeComponent(String componentKey) {
        if (componentKey != null) {
            // Date, time and date interval. In the storage table, Date and DateInterval use
            // VARCHAR(25) and TimeComponent VARCHAR(12).
            return componentKey.equalsIgnoreCase(ComponentType.DateComponent.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.TimeComponent.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.DateInterval.toString());
        } else {
            return false;
        }
    }

    /**
     * 是选择组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isSelectComponent(String componentKey) {
        if (componentKey != null) {
            // Option-picking types, single or multiple, including MultiTypeField and Switch.
            // ComboSelect and TreeSelect are not in this list, although isOptionComponentHasOther
            // includes them.
            return componentKey.equalsIgnoreCase(ComponentType.Select.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.CheckBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.ImageCheckBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.ImageRadioBox.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.MultiTypeField.name())
                    || componentKey.equalsIgnoreCase(ComponentType.SelectMultiple.name())
                    || componentKey.equalsIgnoreCase(ComponentType.Switch.name());
        } else {
            return false;
        }
    }

    /**
     * 是单选组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isRadioComponent(String componentKey) {
        if (componentKey != null) {
            // Single-choice subset of isSelectComponent: CheckBox, ImageCheckBox, SelectMultiple,
            // MultiTypeField and Switch are left out.
            return componentKey.equalsIgnoreCase(ComponentType.Select.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.ImageRadioBox.toString());
        } else {
            return false;
        }
    }

    /**
     * 判断是否为多类别人员组件
     *
     * @param componentKey 组件键
     * @return
     */
    public static boolean isMultiTypeEmployeeComponent(String componentKey) {
        if (componentKey != null) {
            // Three of the people and organization pickers. Employee, Department and Subcompany
            // are added on top of these by isOrganizationComponent.
            return componentKey.equalsIgnoreCase(ComponentType.EmployeeShare.name())
                    || componentKey.equalsIgnoreCase(ComponentType.EmployeeScope.name())
                    || componentKey.equalsIgnoreCase(ComponentType.EmployeeOrganization.name());
        } else {
            return false;
        }
    }

    /**
     * 是否为组织类组件
     *
     * @param componentKey 组件键
     * @return
     */
    public static boolean isOrganizationComponent(String componentKey) {
        if (componentKey != null) {
            // Extends isMultiTypeEmployeeComponent with Employee, Department and Subcompany. All
            // six compare by name(), ignoring case.
            return componentKey.equalsIgnoreCase(ComponentType.EmployeeShare.name())
                    || componentKey.equalsIgnoreCase(ComponentType.EmployeeScope.name())
                    || componentKey.equalsIgnoreCase(ComponentType.EmployeeOrganization.name())
                    || componentKey.equalsIgnoreCase(ComponentType.Employee.name())
                    || componentKey.equalsIgnoreCase(ComponentType.Department.name())
                    || componentKey.equalsIgnoreCase(ComponentType.Subcompany.name());
        } else {
            return false;
        }
    }

    /**
     * 是多选组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isComboSelect(String componentKey) {
        if (componentKey != null) {
            // Only ComboSelect, whose front-end name is "MultiSelect".
            return componentKey.equalsIgnoreCase(ComponentType.ComboSelect.toString());
        }
        return false;
    }

    /**
     * 是文件组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isFileComponent(String componentKey) {
        if (componentKey != null) {
            // File and image upload only; audio and video uploads return false here but pass
            // isHasMaxNumComponent.
            return componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString());
        } else {
            return false;
        }
    }

    /**
     * 是文件签名组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isFileSignatureComponent(String componentKey) {
        if (componentKey != null) {
            // Both signature types; isImageComponent and isStringComponent also accept these two.
            return componentKey.equalsIgnoreCase(ComponentType.SignatureComponent.toString())
                    //手写签名
                    || componentKey.equalsIgnoreCase(ComponentType.HandwritingSignature.toString());

        } else {
            return false;
        }
    }

    /**
     * 该数据是定位组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isPositionComponent(String componentKey) {
        if (componentKey != null) {
            // MobileInteraction counts as a position field too. Its storage spec is VARCHAR(150)
            // like PositionComponent's main column, but without the two DOUBLE sub-columns built
            // with "longitude" and "latitude".
            return componentKey.equalsIgnoreCase(ComponentType.PositionComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.MobileInteraction.toString());
        } else {
            return false;
        }
    }

    /**
     * 是冗余数据值的格式组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isRedundancyComponent(String componentKey) {
        // After the null guard the answer is delegated, so the redundancy set is exactly the
        // multi-row set.
        if (Objects.isNull(componentKey)) {
            return false;
        }
        return isMultiRowsComponent(componentKey);
    }

    /**
     * 是多行组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isMultiRowsComponent(String componentKey) {
        if (componentKey != null) {
            // A fixed list; the class table is not consulted. Every key accepted by
            // isAppendComponent is also accepted here, while ImageRadioBox, ComboSelect,
            // EinvoiceComponent, BaseField, Cascader, EmployeeShare, MultiTypeField and
            // SourceCountry pass only here. The lower-case checkboximg constant has no class or
            // storage entry.
            return componentKey.equalsIgnoreCase(ComponentType.Select.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.CheckBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.checkboximg.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.ImageCheckBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.ImageRadioBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.QuoteComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.AgendaComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.AttendComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ActivityComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ChanceComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ClueComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ComboSelect.toString()) || componentKey.equalsIgnoreCase(ComponentType.CompetitorComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ContractComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.DataSource.toString()) || componentKey.equalsIgnoreCase(ComponentType.Department.toString()) || componentKey.equalsIgnoreCase(ComponentType.Employee.toString()) || componentKey.equalsIgnoreCase(ComponentType.MatrixComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.KpiFlowComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.Mainline.toString()) || componentKey.equalsIgnoreCase(ComponentType.ProductionComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ModuleComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.OrderComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.WorkreportComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString()) || componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.FormComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.CustomerComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.Subcompany.toString()) || componentKey.equalsIgnoreCase(ComponentType.Task.toString()) || componentKey.equalsIgnoreCase(ComponentType.Document.toString()) || componentKey.equalsIgnoreCase(ComponentType.Workflow.toString()) || componentKey.equalsIgnoreCase(ComponentType.Ebuilder.toString()) || componentKey.equalsIgnoreCase(ComponentType.SignatureComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ODocReceiveComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ContactComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.EinvoiceComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.RelateBrowser.toString()) || componentKey.equalsIgnoreCase(ComponentType.RelateIntegrate.toString()) || componentKey.equalsIgnoreCase(ComponentType.CashBook.toString()) || componentKey.equalsIgnoreCase(ComponentType.BaseField.toString())
                            || componentKey.equalsIgnoreCase(ComponentType.EmployeeScope.name())
                            || componentKey.equalsIgnoreCase(ComponentType.EmployeeOrganization.name())
                            || componentKey.equalsIgnoreCase(ComponentType.Cascader.name())
                            || componentKey.equalsIgnoreCase(ComponentType.DrivingRecord.name())
                            || componentKey.equalsIgnoreCase(ComponentType.Country.name())
                            || componentKey.equalsIgnoreCase(ComponentType.Province.name())
                            || componentKey.equalsIgnoreCase(ComponentType.City.name())
                            || componentKey.equalsIgnoreCase(ComponentType.District.name())
                            || componentKey.equalsIgnoreCase(ComponentType.Reserve.name())
                            || componentKey.equalsIgnoreCase(ComponentType.RelateODoc.name())
                            || componentKey.equalsIgnoreCase(ComponentType.AudioRecord.name())
                            || componentKey.equalsIgnoreCase(ComponentType.VideoRecord.name())
                            || componentKey.equalsIgnoreCase(ComponentType.EmployeeShare.name())
                            || componentKey.equalsIgnoreCase(ComponentType.MultiTypeField.name())
                            || componentKey.equalsIgnoreCase(ComponentType.HandwritingSignature.name())
                            || componentKey.equalsIgnoreCase(ComponentType.SelectMultiple.name())
                            || componentKey.equalsIgnoreCase(ComponentType.Switch.name())
                            || componentKey.equalsIgnoreCase(ComponentType.RelateTag.name())
                            || componentKey.equalsIgnoreCase(ComponentType.SourceCountry.name())
                    ;
        } else {
            return false;
        }
    }

    /**
     * 目录清单关联的组件
     *
     * @param componentKey
     * @return
     */
    public static boolean isDocListRefComponent(String componentKey) {
        if (componentKey != null) {
            // Four types only: file, image, radio box and select. CheckBox and SelectMultiple
            // return false.
            return componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Select.toString()) || componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString());
        } else {
            return false;
        }
    }

    /**
     * 是拼装成的组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isAppendComponent(String componentKey) {
        if (componentKey != null) {
            // Fixed list compared ignoring case, so "select" and "SELECT" both pass. Keep it in
            // step with isMultiRowsComponent, which it is a subset of.
            return componentKey.equalsIgnoreCase(ComponentType.CheckBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Select.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.checkboximg.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.ImageCheckBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.QuoteComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.AgendaComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.AttendComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ActivityComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ChanceComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ClueComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.CompetitorComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ContractComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.DataSource.toString()) || componentKey.equalsIgnoreCase(ComponentType.Department.toString()) || componentKey.equalsIgnoreCase(ComponentType.Employee.toString()) || componentKey.equalsIgnoreCase(ComponentType.MatrixComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.KpiFlowComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.Mainline.toString()) || componentKey.equalsIgnoreCase(ComponentType.ProductionComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ModuleComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.OrderComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.WorkreportComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString()) || componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.FormComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.CustomerComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.Subcompany.toString()) || componentKey.equalsIgnoreCase(ComponentType.Task.toString()) || componentKey.equalsIgnoreCase(ComponentType.Document.toString()) || componentKey.equalsIgnoreCase(ComponentType.Workflow.toString()) || componentKey.equalsIgnoreCase(ComponentType.SignatureComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.Ebuilder.toString()) || componentKey.equalsIgnoreCase(ComponentType.ODocReceiveComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ContactComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.RelateBrowser.toString()) || componentKey.equalsIgnoreCase(ComponentType.RelateIntegrate.toString()) || componentKey.equalsIgnoreCase(ComponentType.CashBook.toString()) || componentKey.equalsIgnoreCase(ComponentType.EmployeeScope.name()) || componentKey.equalsIgnoreCase(ComponentType.EmployeeOrganization.name())
                            || componentKey.equalsIgnoreCase(ComponentType.DrivingRecord.name()) || componentKey.equalsIgnoreCase(ComponentType.Country.name()) || componentKey.equalsIgnoreCase(ComponentType.Province.name()) || componentKey.equalsIgnoreCase(ComponentType.City.name()) || componentKey.equalsIgnoreCase(ComponentType.District.name()) || componentKey.equalsIgnoreCase(ComponentType.Reserve.name()) || componentKey.equalsIgnoreCase(ComponentType.RelateODoc.name()) || componentKey.equalsIgnoreCase(ComponentType.AudioRecord.name()) || componentKey.equalsIgnoreCase(ComponentType.VideoRecord.name())
                            //手写签名
                            || componentKey.equalsIgnoreCase(ComponentType.HandwritingSignature.toString())
                            || componentKey.equalsIgnoreCase(ComponentType.SelectMultiple.name())
                            || componentKey.equalsIgnoreCase(ComponentType.Switch.name())
                            || componentKey.equalsIgnoreCase(ComponentType.RelateTag.name())
                    ;
        } else {
            return false;
        }
    }

    /**
     * 是选项组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isOptionComponent(String componentKey) {
        // 根据key拿到的class如果为null 那么 if 条件会报空 直接返回false
        if (ComponentConfig.getComponentClass(componentKey) == null) {
            // Covers unregistered keys and null, because componentMap holds no null key and
            // returns null for one.
            return false;
        }
        // A registered key passes when its class is OptionComponent or a subtype. Which keys
        // qualify therefore follows the class hierarchy rather than a list.
        return componentKey != null && OptionComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey));
    }

    /**
     * 是政府组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isGovComponent(String componentKey) {
        // Administrative-region group: Country, Province, District, City and SourceCountry. The
        // generic Cascader is not part of it.
        return componentKey != null && (componentKey.equalsIgnoreCase(ComponentType.Country.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.Province.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.District.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.City.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.SourceCountry.toString()));
    }

    /**
     * 省市区组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isCascaderComponent(String componentKey) {
        // Province, City, District and the generic Cascader, but not Country or SourceCountry. So
        // Country counts as a gov component without being a cascader.
        return componentKey != null && (componentKey.equalsIgnoreCase(ComponentType.Cascader.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.Province.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.District.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.City.toString()));
    }

    /**
     * 是复杂组件
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isComPlexComponent(String componentKey) {
        // The four types whose classes come from the complex package: DateInterval, ComboSelect,
        // MatrixComponent and Reserve.
        return componentKey != null && (componentKey.equalsIgnoreCase(ComponentType.DateInterval.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.ComboSelect.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.MatrixComponent.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.Reserve.toString()));
    }

    /**
     * Four entries, each mapped in componentMap to a class from the panel package. Containers from
     * that package, such as TabControl or Fold, return false.
     */
    public static boolean isPanelComponent(String componentKey) {
        return componentKey != null && (componentKey.equalsIgnoreCase(ComponentType.Paragraph.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.DividingLine.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.SliderComponent.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.SubLayout.toString()));
    }

    /**
     * 是否是关联组件
     *
     * @param componentKey 组件键
     * @return boolean 是否
     */
    public static boolean isRelateComponent(String componentKey) {
        // The class lookup runs first, so an unregistered, null or blank key returns false instead
        // of reaching isAssignableFrom with null.
        if (ComponentConfig.getComponentClass(componentKey) == null) {
            return false;
        }
        // Decided by the class hierarchy: any registered class assignable to RelateComponent
        // passes. A new RelateComponent class added to initializeMap is thereby also picked up by
        // isHasSingleComponent, isEditHasDataComponent and checkFormat's option branch.
        return StringUtils.isNotBlank(componentKey) && RelateComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey));
    }

    /**
     * 判断不显示必填（针对特殊字段）
     *
     * @param componentKey
     * @return
     */
    public static boolean isNotRequiredComponent(String componentKey) {
        // Unlike most checks, this uses exact, case-sensitive equals on name(), so "switch"
        // returns false while "Switch" returns true. A null key returns false because equals(null)
        // is false.
        return ComponentType.DividingLine.name().equals(componentKey)
                || ComponentType.Paragraph.name().equals(componentKey)
                || ComponentType.SubLayout.name().equals(componentKey)
                || ComponentType.Button.name().equals(componentKey)
                // 轮播图不让设置必填
                || ComponentType.SliderComponent.name().equals(componentKey)
                // 子表字段不可填
                || ComponentType.SubTableControl.name().equals(componentKey)
                || ComponentType.Monitor.name().equals(componentKey)
                || ComponentType.SerialNumber.name().equals(componentKey)
                || ComponentType.ProgressBar.name().equals(componentKey)
                || ComponentType.Switch.name().equals(componentKey);
    }

    /**
     * 是选择框的组件
     *
     * @param componentKey 组件键
     * @return boolean 是否
     */
    public static boolean isOptionComponentNotRelate(String componentKey) {
        // The key must not be null, since it is dereferenced at once. Choice types are matched by
        // list, including the lower-case checkboximg, with no class lookup.
        return (componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.CheckBox.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.Select.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.checkboximg.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.ImageCheckBox.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.ImageRadioBox.toString())
                || componentKey.equalsIgnoreCase(ComponentType.SelectMultiple.name())
                || componentKey.equalsIgnoreCase(ComponentType.Switch.name()));
    }

    /**
     * 是选择框的组件
     * 包含other
     *
     * @param componentKey 组件键
     * @return boolean 是否
     */
    public static boolean isOptionComponentHasOther(String componentKey) {
        // Blank or null keys return false before any comparison.
        if (StringUtils.isBlank(componentKey)) {
            return false;
        }
        // Adds ComboSelect and TreeSelect to the basic choice types but leaves out the image
        // variants. RadioBox, CheckBox, Select, SelectMultiple and ComboSelect all have an "obj"
        // sub-column built with "other" in the storage table.
        return (componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.CheckBox.toString()) ||
                componentKey.equalsIgnoreCase(ComponentType.Select.toString())
                || componentKey.equalsIgnoreCase(ComponentType.SelectMultiple.name())
                || componentKey.equalsIgnoreCase(ComponentType.Switch.name())
                || componentKey.equalsIgnoreCase(ComponentType.ComboSelect.name())
                || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.name()));
    }

    /**
     * 是内容为 optionObj
     *
     * @param componentKey 组件键
     * @return boolean 是否
     */
    public static boolean isSaveOptionObjComponents(String componentKey) {
        // The key must not be null. Three named types plus everything isSelectComponent accepts.
        // EmployeeShare, MultiTypeField and Workflow each have an "obj" sub-column built with
        // "optionObj" in the storage table.
        return componentKey.equalsIgnoreCase(ComponentType.EmployeeShare.name())
                || componentKey.equalsIgnoreCase(ComponentType.MultiTypeField.name())
                || componentKey.equalsIgnoreCase(ComponentType.Workflow.name())
                //选择框类型
                || isSelectComponent(componentKey)
                ;
    }

    /**
     * 是内容为 contentObj
     *
     * @param componentKey 组件键
     * @return boolean 是否
     */
    public static boolean isSaveContentObjComponents(String componentKey) {
        if (StringUtils.isBlank(componentKey)) {
            return false;
        }
        return false;
    }

    /**
     * 是需要数据聚合的字段
     *
     * @param componentKey
     * @return
     */
    public static boolean isEnableAggregationComponents(String componentKey) {
        // Employee and EmployeeScope only, by name, ignoring case. The key must not be null
        // because it is dereferenced directly.
        return componentKey.equalsIgnoreCase(ComponentType.Employee.name())
                || componentKey.equalsIgnoreCase(ComponentType.EmployeeScope.name());
    }

    /**
     * 是图片选择类组件
     *
     * @param componentKey 组件键
     * @return boolean 是否
     */
    public static boolean isImageSelectComponents(String componentKey) {
        // Four image choice constants; two are the lower-case checkboximg and radioboximg, which
        // have no class entry. The key must not be null.
        return componentKey.equalsIgnoreCase(ComponentType.checkboximg.toString())
                || componentKey.equalsIgnoreCase(ComponentType.radioboximg.toString())
                || componentKey.equalsIgnoreCase(ComponentType.ImageCheckBox.toString())
                || componentKey.equalsIgnoreCase(ComponentType.ImageRadioBox.toString());
    }


    /**
     * Delegates with hasRowId false; all logic lives in the four-argument version.
     */
    @Deprecated
    public static boolean checkFormat(FormDataDetail dataDetail) {
        return checkFormat(dataDetail, false);
    }

    /**
     * Passes empty category and parameter maps, so a key without a class can never fall back to a
     * category and always ends in the generic branch.
     */
    @Deprecated
    public static boolean checkFormat(FormDataDetail dataDetail, boolean hasRowId) {
        return checkFormat(dataDetail, hasRowId, new HashMap<>(), new HashMap<>());
    }

    /**
     * Returns true when the detail holds a value for its field type. Along the way it may set
     * dataOptions, build or fill dataText, clear content, or turn blank content into null. The
     * branch is chosen by the key's class; the category map is read only when no class is
     * registered.
     */
    public static boolean checkFormat(FormDataDetail dataDetail, boolean hasRowId, Map<String, String> formComponentCategoryMap, Map<String, Object> param) {
        // Starts false; any branch that finds no value leaves it so.
        boolean isCheck = false;
        // A null detail, a missing form field or an empty component key returns false with no
        // changes.
        if (dataDetail != null && dataDetail.getFormField() != null && !StringUtils.isEmpty(dataDetail.getFormField().getComponentKey())) {
            String componentKey = dataDetail.getFormField().getComponentKey();
            // A registered class always decides the branch, so the category map below is never
            // read for it.
            Class c = ComponentConfig.getComponentClass(componentKey);
            String formComponentCategory = "";
            // The category map is keyed by component key and read only for keys without a class.
            // E.g. an unregistered key mapped to "Select" takes the option branch.
            if (c == null && formComponentCategoryMap.containsKey(componentKey)) {
                formComponentCategory = formComponentCategoryMap.get(componentKey);
            }
            // Option branch: the value lives in dataOptions. Branches are tried in order and the
            // first match wins, so a class matching here never reaches the text or number
            // branches.
            if ((c == null && FormComponentCategory.Relate.name().equalsIgnoreCase(formComponentCategory))
                    || (c == null && FormComponentCategory.Select.name().equalsIgnoreCase(formComponentCategory))
                    || (c == null && FormComponentCategory.File.name().equalsIgnoreCase(formComponentCategory))
                    || (c != null &&
                    (RelateComponent.class.isAssignableFrom(c) ||
                            CheckBox.class.isAssignableFrom(c) ||
                            SelectMultiple.class.isAssignableFrom(c) ||
                            RadioBox.class.isAssignableFrom(c) ||
                            Select.class.isAssignableFrom(c) ||
                            Video.class.isAssignableFrom(c) ||
                            Audio.class.isAssignableFrom(c) ||
                            TreeSelect.class.isAssignableFrom(c) ||
                            FileComponent.class.isAssignableFrom(c) ||
                            ImageComponent.class.isAssignableFrom(c) ||
                            SignatureComponent.class.isAssignableFrom(c) ||
                            CascaderComponent.class.isAssignableFrom(c) ||
                            MultiTypeField.class.isAssignableFrom(c) ||
                            HandwritingSignature.class.isAssignableFrom(c)
                            || SwitchComponent.class.isAssignableFrom(c)
                    ))) {
                List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                // Every option must be non-null and have an optionId; one bad entry sets the
                // result to false and stops the loop. E.g. ids [5, 7] give true, while [5, null]
                // gives false even though the first one passed.
                if (dataOptions != null && dataOptions.size() > 0) {
                    for (FormDataOption option : dataOptions) {
                        if (option != null && option.getOptionId() != null) {
                            isCheck = true;
                        } else {
                            isCheck = false;
                            break;
                        }
                    }
                } else if (hasRowId) {
                    // With hasRowId and no options, a null list becomes an empty list when content
                    // is present, so the detail leaves with a list rather than null. An empty list
                    // is left as it is.
                    if (dataOptions == null && dataDetail.getContent() != null) {
                        dataDetail.setDataOptions(new ArrayList<>());
                    }
                    // Without options, only hasRowId makes the detail count; with hasRowId false
                    // the result stays false here.
                    isCheck = true;
                }
                // needCopy set to true overrides everything above, even an option list that was
                // rejected.
                if (dataDetail.getNeedCopy() != null && dataDetail.getNeedCopy()) {
                    isCheck = true;
                }
            } else if ((c == null && FormComponentCategory.RichText.name().equalsIgnoreCase(formComponentCategory)) || (c != null &&
                    (TextArea.class.isAssignableFrom(c) ||
                            RichText.class.isAssignableFrom(c)))) {
                // Text branch, for TextArea, RichText or the RichText category: the value is moved
                // into a FormDataText. With hasRowId, an empty but non-null content still counts,
                // so clearing a field is recorded.
                if (hasRowId) {
                    // Builds dataText when there is none, or when its content is blank, provided
                    // the detail has content or contentObj. A blank existing dataText is replaced,
                    // dropping its richContent. contentObj is stored as fastjson JSON text.
                    if ((dataDetail.getDataText() == null || StringUtils.isBlank(dataDetail.getDataText().getContent())) && (dataDetail.getContent() != null || dataDetail.getContentObj() != null)) {
                        FormDataText dataText = new FormDataText();
                        dataText.setContent(dataDetail.getContent());
                        dataText.setContentObj(dataDetail.getContentObj() != null ? JSONObject.toJSONString(dataDetail.getContentObj()) : null);
                        dataDetail.setDataText(dataText);
                    }
                    // Counts when content or richContent is non-null, even if empty. richContent
                    // is copied from content only when content has text and richContent is blank,
                    // e.g. content "abc" with richContent null leaves both as "abc".
                    if (dataDetail.getDataText() != null && (dataDetail.getDataText().getContent() != null || dataDetail.getDataText().getRichContent() != null)) {
                        if (StringUtils.isNotBlank(dataDetail.getDataText().getContent()) && !StringUtils.isNotBlank(dataDetail.getDataText().getRichContent())) {
                            FormDataText dataText = dataDetail.getDataText();
                            dataText.setRichContent(dataText.getContent());
                        }
                        isCheck = true;
                    }
                } else {
                    // Without hasRowId, the detail's content must be a non-empty string, though
                    // contentObj alone also suffices. Whitespace content " " still builds a
                    // dataText here but fails the blank test below.
                    if ((dataDetail.getDataText() == null || StringUtils.isBlank(dataDetail.getDataText().getContent())) && (!StringUtils.isEmpty(dataDetail.getContent()) || dataDetail.getContentObj() != null)) {
                        FormDataText dataText = new FormDataText();
                        dataText.setContent(dataDetail.getContent());
                        dataText.setContentObj(dataDetail.getContentObj() != null ? JSONObject.toJSONString(dataDetail.getContentObj()) : null);
                        dataDetail.setDataText(dataText);
                    }
                    // Blank values do not count on this path: dataText content "  " with no
                    // richContent leaves the result false.
                    if (dataDetail.getDataText() != null && (StringUtils.isNotBlank(dataDetail.getDataText().getContent()) || StringUtils.isNotBlank(dataDetail.getDataText().getRichContent()))) {
                        if (StringUtils.isNotBlank(dataDetail.getDataText().getContent()) && !StringUtils.isNotBlank(dataDetail.getDataText().getRichContent())) {
                            FormDataText dataText = dataDetail.getDataText();
                            dataText.setRichContent(dataText.getContent());
                        }
                        isCheck = true;
                    }
                }
                // Runs on both paths and whether or not the detail counted: the text now lives
                // only in dataText.
                dataDetail.setContent(null);
            } else if ((c == null && FormComponentCategory.Number.name().equalsIgnoreCase(formComponentCategory)) ||
                    isNumberComponent(componentKey)) {
                // Number branch, for the Number category or any isNumberComponent key. With
                // hasRowId, blank content becomes null and the detail always counts, e.g. " "
                // becomes null and the result is true.
                if (hasRowId) {
                    if (dataDetail.getContent() != null && StringUtils.isBlank(dataDetail.getContent())) {
                        dataDetail.setContent(null);
                    }
                    isCheck = true;
                } else {
                    // Without hasRowId only non-blank content counts: "12.5" gives true, "" or
                    // null gives false.
                    if (!StringUtils.isBlank(dataDetail.getContent())) {
                        isCheck = true;
                    }
                }
            } else if (c != null && MobileInteraction.class.isAssignableFrom(c)) {
                // Reached only when no branch above matched. MobileInteraction returns false at
                // once, with no changes to the detail.
                return false;
            } else {
                // Generic branch, for everything else including keys with neither class nor known
                // category. With hasRowId, any non-null content or dataText content counts, empty
                // strings included.
                if (hasRowId) {
                    if (dataDetail.getContent() != null) {
                        isCheck = true;
                    }
                    if (dataDetail.getDataText() != null && dataDetail.getDataText().getContent() != null) {
                        isCheck = true;
                    }
                } else {
                    // Without hasRowId the value must be non-blank content, a non-null contentObj,
                    // or non-blank dataText content. contentObj is read only on this path.
                    if (!StringUtils.isBlank(dataDetail.getContent())) {
                        isCheck = true;
                    }
                    if (dataDetail.getContentObj() != null) {
                        isCheck = true;
                    }
                    if (dataDetail.getDataText() != null && !StringUtils.isBlank(dataDetail.getDataText().getContent())) {
                        isCheck = true;
                    }
                }
            }
        }
        return isCheck;
    }


    /**
     * Calls a public instance method by name, taking parameter types from the runtime classes of
     * args, so the match must be exact: an Integer argument does not find a method declared with
     * int or Number. Any lookup or call failure, including an exception thrown by the target, is
     * logged and yields null. A void or null-returning method also yields null.
     */
    public static Object invokeMethod(Object owner, String methodName, Object[] args) {
        Class ownerClass = owner.getClass();
        Class[] argsClass = new Class[args.length];
        int j = args.length;
        for (int i = 0; i < j; i++) {
            // A null element throws NullPointerException here, outside the try, so it reaches the
            // caller instead of being logged.
            argsClass[i] = args[i].getClass();
        }
        try {
            Method method = ownerClass.getMethod(methodName, argsClass);
            return method.invoke(owner, args);
        } catch (Exception e) {
            logger.error("error", e);
            return null;
        }

    }

    /**
     * No-argument variant with the same null-on-failure result. A null owner throws before the try
     * is entered.
     */
    public static Object invokeMethod(Object owner, String methodName) {
        Class ownerClass = owner.getClass();
        try {
            Method method = ownerClass.getMethod(methodName);
            return method.invoke(owner);
        } catch (Exception e) {
            logger.error("error", e);
            return null;
        }

    }

    /**
     * Static counterpart: getMethod searches the class's public methods, inherited ones included,
     * and invoke gets null as its receiver, which reflection accepts for static methods. Unlike
     * invokeMethod, null arguments do not throw while the type array is built.
     */
    public static Object invokeStaticMethod(Class c, String methodName, Object[] args) {
        Class[] argsClass = new Class[args.length];
        int j = args.length;

        for (int i = 0; i < j; i++) {
            if (args[i] != null) {
                argsClass[i] = args[i].getClass();
            } else {
                // A null argument leaves a null slot in the type array, since no type can be read
                // from the value.
                argsClass[i] = null;
            }
        }

        try {
            Method method = c.getMethod(methodName, argsClass);
            return method.invoke(null, args);
        } catch (Exception e) {
            logger.error("error", e);
            return null;
        }

    }

    /**
     * Expects JSON object text whose componentKey is registered. An array would come back as a
     * List and unparseable text as the String itself, and either fails this cast with
     * ClassCastException.
     */
    public static Component jsonToComponent(String json) throws Exception {
        return (Component) complexJsonToComponent(json);

    }

    /**
     * Recursive decoder: tries the text as a JSON array, then as a JSON object, and finally
     * returns the text unchanged. So scalars end up as their string form.
     */
    private static Object complexJsonToComponent(String json) throws Exception {
        try {
            // 是数组
            JSONArray jsonArray = new JSONArray(json);
            // Each element is decoded from its own toString(). Nested objects become components,
            // nested arrays become lists and numbers stay text: [1,{"componentKey":"Text"}] gives
            // ["1", a Text instance].
            List<Object> components = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj = jsonArray.get(i);
                Object component = complexJsonToComponent(obj.toString());
                components.add(component);
            }
            return components;
        } catch (JSONException e) {
            // Not an array, so the text is tried as an object. A missing "componentKey" makes
            // org.json's get throw JSONException, which the outer catch turns into returning the
            // text unchanged.
            try {
                // 是键值对
                org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                String componentKey = (String) jsonObject.get("componentKey");
                // The key must be in componentMap, and its class needs a public no-argument
                // constructor for newInstance.
                Class c = ComponentConfig.getComponentClass(componentKey);
                Map<String, Method> methodMap = new HashMap<>(16);
                Method[] methods = c.getMethods();
                Object o = c.newInstance();
                // Public setters are indexed by the rest of their name in upper case: setFieldName
                // becomes "FIELDNAME", so "fieldName" and "FIELDNAME" in the JSON both match. If
                // several setters share a name only the last stored is kept, and getMethods
                // returns them in no fixed order.
                for (Method m : methods) {
                    String name = m.getName();
                    if (name.startsWith("set")) {
                        methodMap.put(name.substring(3).toUpperCase(), m);
                    }
                }
                Iterator keyIter = jsonObject.keys();
                while (keyIter.hasNext()) {
                    String key = (String) keyIter.next();
                    Object value = jsonObject.get(key);
                    // A JSON key with no matching setter is ignored; that includes componentKey
                    // itself unless the class has a setComponentKey.
                    Method method = methodMap.get(key.toUpperCase());
                    if (method != null) {
                        Class<?> mpc = method.getParameterTypes()[0];
                        // JSON null and the literal string "null" both print as "null", so both
                        // are skipped and the setter is never called with them.
                        if ("null".equals(value.toString())) {
                            logger.info("value.toString()" + value);
                            continue;
                        }
                        // Primitive and boxed int, long and boolean are parsed from the value's
                        // text: 12 or "12" both give 12. Text such as "1.5" throws
                        // NumberFormatException, which is not a JSONException and escapes to the
                        // caller. Boolean.valueOf gives true only for "true" in any case.
                        if ("int".equals(mpc.getName())) {
                            method.invoke(o, Integer.parseInt(value.toString()));
                            continue;
                        }
                        if ("long".equals(mpc.getName())) {
                            method.invoke(o, Long.parseLong(value.toString()));
                            continue;
                        }
                        if ("boolean".equals(mpc.getName())) {
                            method.invoke(o, Boolean.valueOf(value.toString()));
                            continue;
                        }
                        if (mpc == Integer.class) {
                            method.invoke(o, Integer.parseInt(value.toString()));
                            continue;
                        }
                        if (mpc == Long.class) {
                            method.invoke(o, Long.parseLong(value.toString()));
                            continue;
                        }
                        if (mpc == Boolean.class) {
                            method.invoke(o, Boolean.valueOf(value.toString()));
                            continue;
                        }
                        // A String setter gets the value's text, so a nested object passed to it
                        // arrives as its JSON.
                        if (mpc == String.class) {
                            method.invoke(o, value.toString());
                            continue;
                        }
                        // Any other parameter type gets the recursive result: a component, a list
                        // or a string. If that does not fit the setter's type, invoke throws
                        // IllegalArgumentException to the caller.
                        value = complexJsonToComponent(value.toString());
                        method.invoke(o, value);
                    }
                }
                return o;
            } catch (JSONException e1) {
                // Neither array nor object, so the original text is the value.
                return json;
            }
        }
    }

    /**
     * Builds the key-to-class table. Several keys differ from their class's simple name: BaseField
     * maps to SystemField, AudioRecord to Audio, VideoRecord to Video, Switch to SwitchComponent,
     * Cascader to CascaderComponent. Entries here drive isComponent, checkFormat's class branches,
     * isOptionComponent and isRelateComponent.
     */
    private static void initializeMap() {
        componentMap = new HashMap<>(16);
        componentMap.put(ComponentType.Text.name(), Text.class);
        componentMap.put(ComponentType.TextArea.name(), TextArea.class);
        componentMap.put(ComponentType.RadioBox.name(), RadioBox.class);
        componentMap.put(ComponentType.CheckBox.name(), CheckBox.class);
        componentMap.put(ComponentType.Select.name(), Select.class);
        componentMap.put(ComponentType.ComboSelect.name(), ComboSelect.class);
        componentMap.put(ComponentType.Option.name(), Option.class);
        componentMap.put(ComponentType.DateComponent.name(), DateComponent.class);
        componentMap.put(ComponentType.DateInterval.name(), DateInterval.class);
        // Fully qualified, because the simple name Number would resolve to java.lang.Number in
        // this file.
        componentMap.put(ComponentType.NumberComponent.name(), com.zalmevel.common.form.component.editable.Number.class);
        componentMap.put(ComponentType.Money.name(), Money.class);
        componentMap.put(ComponentType.Email.name(), Email.class);
        componentMap.put(ComponentType.Mobile.name(), Mobile.class);
        componentMap.put(ComponentType.Phone.name(), Phone.class);
        componentMap.put(ComponentType.DividingLine.name(), DividingLine.class);
        componentMap.put(ComponentType.ColumnPanel.name(), ColumnPanel.class);
        // The key is the lower-case constant tabpanel. Map lookups are case-sensitive, so a key
        // spelled "TabPanel" finds nothing.
        componentMap.put(ComponentType.tabpanel.name(), TabPanel.class);
        componentMap.put(ComponentType.DataTable.name(), DataTable.class);
        componentMap.put(ComponentType.Paragraph.name(), Paragraph.class);
        componentMap.put(ComponentType.Department.name(), Department.class);
        componentMap.put(ComponentType.Employee.name(), Employee.class);
        componentMap.put(ComponentType.FileComponent.name(), FileComponent.class);
        componentMap.put(ComponentType.ImageComponent.name(), ImageComponent.class);
        componentMap.put(ComponentType.BarComponent.name(), BarComponent.class);
        componentMap.put(ComponentType.PieComponent.name(), PieComponent.class);
        componentMap.put(ComponentType.ChartComponent.name(), ChartComponent.class);
        componentMap.put(ComponentType.TableStatComponent.name(), TableStatComponent.class);
        componentMap.put(ComponentType.NumberStatComponent.name(), NumberStatComponent.class);
        componentMap.put(ComponentType.TableComponent.name(), TableComponent.class);
        componentMap.put(ComponentType.Monitor.name(), Monitor.class);
        componentMap.put(ComponentType.Mainline.name(), Mainline.class);
        componentMap.put(ComponentType.TableLayout.name(), TableLayout.class);
        componentMap.put(ComponentType.TdLayout.name(), TdLayout.class);
        componentMap.put(ComponentType.Raty.name(), Raty.class);
        componentMap.put(ComponentType.Task.name(), Task.class);
        componentMap.put(ComponentType.Document.name(), Document.class);
        componentMap.put(ComponentType.Workflow.name(), Workflow.class);
        componentMap.put(ComponentType.FormComponent.name(), FormComponent.class);
        componentMap.put(ComponentType.CustomerComponent.name(), CustomerComponent.class);
        componentMap.put(ComponentType.ContactComponent.name(), ContactComponent.class);
        componentMap.put(ComponentType.ChanceComponent.name(), ChanceComponent.class);
        componentMap.put(ComponentType.ProductionComponent.name(), ProductionComponent.class);
        componentMap.put(ComponentType.ContractComponent.name(), ContractComponent.class);
        componentMap.put(ComponentType.DataSource.name(), DataSource.class);
        componentMap.put(ComponentType.ImageCheckBox.name(), ImageCheckBox.class);
        componentMap.put(ComponentType.ImageRadioBox.name(), ImageRadioBox.class);
        componentMap.put(ComponentType.SerialNumber.name(), SerialNumber.class);
        componentMap.put(ComponentType.PositionComponent.name(), PositionComponent.class);
        componentMap.put(ComponentType.EinvoiceComponent.name(), EinvoiceComponent.class);
        componentMap.put(ComponentType.SignatureComponent.name(), SignatureComponent.class);
        componentMap.put(ComponentType.AgendaComponent.name(), AgendaComponent.class);
        componentMap.put(ComponentType.TabControl.name(), TabControl.class);
        componentMap.put(ComponentType.TbLayout.name(), TbLayout.class);
        componentMap.put(ComponentType.IDCard.name(), IDCard.class);
        componentMap.put(ComponentType.ProgressBar.name(), ProgressBar.class);
        componentMap.put(ComponentType.ModuleComponent.name(), ModuleComponent.class);
        componentMap.put(ComponentType.ClueComponent.name(), ClueComponent.class);
        componentMap.put(ComponentType.Fold.name(), Fold.class);
        componentMap.put(ComponentType.OrderComponent.name(), OrderComponent.class);
        // SubTableControl, like Option and SystemField, is not imported and so resolves from this
        // same package.
        componentMap.put(ComponentType.SubTableControl.name(), SubTableControl.class);
        componentMap.put(ComponentType.SliderComponent.name(), SliderComponent.class);
        componentMap.put(ComponentType.ActivityComponent.name(), ActivityComponent.class);
        componentMap.put(ComponentType.TimeComponent.name(), TimeComponent.class);
        componentMap.put(ComponentType.TreeSelect.name(), TreeSelect.class);
        componentMap.put(ComponentType.WorkreportComponent.name(), WorkreportComponent.class);
        componentMap.put(ComponentType.Button.name(), Button.class);
        componentMap.put(ComponentType.CompetitorComponent.name(), CompetitorComponent.class);
        componentMap.put(ComponentType.MatrixComponent.name(), MatrixComponent.class);
        componentMap.put(ComponentType.KpiFlowComponent.name(), KpiFlowComponent.class);
        componentMap.put(ComponentType.PaaS.name(), PaaS.class);
        componentMap.put(ComponentType.Ebuilder.name(), Ebuilder.class);
        componentMap.put(ComponentType.QuoteComponent.name(), QuoteComponent.class);
        componentMap.put(ComponentType.AttendComponent.name(), AttendComponent.class);
        componentMap.put(ComponentType.ODocReceiveComponent.name(), ODocReceiveComponent.class);
        componentMap.put(ComponentType.Subcompany.name(), Subcompany.class);
        componentMap.put(ComponentType.RelateBrowser.name(), RelateBrowser.class);
        componentMap.put(ComponentType.RelateIntegrate.name(), RelateIntegrate.class);
        componentMap.put(ComponentType.BaseField.name(), SystemField.class);
        componentMap.put(ComponentType.Switch.name(), SwitchComponent.class);
        componentMap.put(ComponentType.CashBook.name(), CashBookComponent.class);
        componentMap.put(ComponentType.EmployeeScope.name(), EmployeeScope.class);
        componentMap.put(ComponentType.EmployeeOrganization.name(), EmployeeOrganization.class);
        componentMap.put(ComponentType.Cascader.name(), CascaderComponent.class);
        componentMap.put(ComponentType.RelateTag.name(), RelateTag.class);
        componentMap.put(ComponentType.DrivingRecord.name(), DrivingRecord.class);
        componentMap.put(ComponentType.Country.name(), Country.class);
        componentMap.put(ComponentType.Province.name(), Province.class);
        componentMap.put(ComponentType.City.name(), City.class);
        componentMap.put(ComponentType.District.name(), District.class);
        componentMap.put(ComponentType.Reserve.name(), Reserve.class);
        componentMap.put(ComponentType.RelateODoc.name(), RelateODoc.class);
        componentMap.put(ComponentType.MobileInteraction.name(), MobileInteraction.class);
        componentMap.put(ComponentType.AudioRecord.name(), Audio.class);
        componentMap.put(ComponentType.VideoRecord.name(), Video.class);
        componentMap.put(ComponentType.EmployeeShare.name(), EmployeeShare.class);
        componentMap.put(ComponentType.MultiTypeField.name(), MultiTypeField.class);
        componentMap.put(ComponentType.HandwritingSignature.name(), HandwritingSignature.class);
        componentMap.put(ComponentType.SelectMultiple.name(), SelectMultiple.class);
        componentMap.put(ComponentType.SubLayout.name(), SubLayout.class);
        componentMap.put(ComponentType.SourceCountry.name(), SourceCountry.class);
    }

    private static void initializePropertiesMap() {
        // Each value is an anonymous HashMap subclass filled by an instance initializer; since
        // HashMap is Serializable, each declares its own serialVersionUID. Panels and layouts with
        // a class entry, such as TabControl, DataTable or Button, get no entry here.
        componentPropertiesMap = new HashMap<>(16);
        // 文本
        componentPropertiesMap.put(ComponentType.Text.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -7516667445285547291L;

            {
                // Every entry has "type" and "len". DECIMAL and DOUBLE entries add "scale", and
                // many picker entries add the pair "radioType"/"radioLen".
                put("type", "VARCHAR");
                put("len", 100);
            }
        });
        componentPropertiesMap.put(ComponentType.TextArea.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 4339880887620945804L;

            {
                // TEXT and MEDIUMTEXT entries carry len 16 throughout this table, while VARCHAR
                // lengths vary from 12 (TimeComponent) to 200 (ComboSelect, SerialNumber).
                put("type", "MEDIUMTEXT");
                put("len", 16);
            }
        });
        // 单选框
        componentPropertiesMap.put(ComponentType.RadioBox.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -2165250569275716305L;

            {
                put("type", "VARCHAR");
                put("len", 64);
                // "subColumnName" holds a list of extra columns as PhysicalFieldExtDto. RadioBox
                // gets one "obj" MEDIUMTEXT entry built with "other" and true; CheckBox,
                // SelectMultiple, Select, ComboSelect and MatrixComponent repeat it.
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        // The inner list is an anonymous ArrayList subclass and needs its own
                        // serialVersionUID for the same reason as the outer map.
                        add(new PhysicalFieldExtDto("obj", "MEDIUMTEXT", 16, "other", true));
                    }
                });
            }
        });
        // 多选框
        componentPropertiesMap.put(ComponentType.CheckBox.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -4643394741190320186L;

            {
                // CheckBox and SelectMultiple store the main column as TEXT instead of RadioBox's
                // VARCHAR(64), and keep the same "obj" sub-column.
                put("type", "TEXT");
                put("len", 16);
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        add(new PhysicalFieldExtDto("obj", "MEDIUMTEXT", 16, "other", true));
                    }
                });
            }
        });
        // 多选下拉框
        componentPropertiesMap.put(ComponentType.SelectMultiple.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -4643394741190320186L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        add(new PhysicalFieldExtDto("obj", "MEDIUMTEXT", 16, "other", true));
                    }
                });
            }
        });
        // 下拉框
        componentPropertiesMap.put(ComponentType.Select.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -6639708902154600300L;

            {
                put("type", "VARCHAR");
                put("len", 64);
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        add(new PhysicalFieldExtDto("obj", "MEDIUMTEXT", 16, "other", true));
                    }
                });
            }
        });
        //多选字段
        componentPropertiesMap.put(ComponentType.ComboSelect.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -9046421513305405163L;

            {
                // ComboSelect's VARCHAR(200) is the widest main VARCHAR in the table, shared only
                // with SerialNumber.
                put("type", "VARCHAR");
                put("len", 200);
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        add(new PhysicalFieldExtDto("obj", "MEDIUMTEXT", 16, "other", true));
                    }
                });
            }
        });
        componentPropertiesMap.put(ComponentType.Option.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 8533303942135132707L;

            {
                // Option is DECIMAL(20,0), the same spec as SignatureComponent and
                // HandwritingSignature below.
                put("type", "DECIMAL");
                put("len", 20);
                put("scale", 0);
            }
        });
        // 日期
        componentPropertiesMap.put(ComponentType.DateComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 4551506607892037396L;

            {
                // Date and DateInterval both use VARCHAR(25), and DateInterval gets no second
                // column here.
                put("type", "VARCHAR");
                put("len", 25);
            }
        });
        // 日期
        componentPropertiesMap.put(ComponentType.DateInterval.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 5026806148615845220L;

            {
                put("type", "VARCHAR");
                put("len", 25);
            }
        });
        // 数字
        componentPropertiesMap.put(ComponentType.NumberComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 6154250180517895276L;

            {
                // NumberComponent, Money, Monitor and NumberStatComponent share DECIMAL(38,15).
                put("type", "DECIMAL");
                put("len", 38);
                put("scale", 15);
            }
        });
        // 金额
        componentPropertiesMap.put(ComponentType.Money.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 1588020176559816136L;

            {
                put("type", "DECIMAL");
                put("len", 38);
                put("scale", 15);
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        // Only Money adds a "cur" VARCHAR sub-column, built with 15 and "type".
                        add(new PhysicalFieldExtDto("cur", "VARCHAR", 15, "type"));
                    }
                });
            }
        });
        //邮箱
        componentPropertiesMap.put(ComponentType.Email.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 611589542001565619L;

            {
                put("type", "VARCHAR");
                put("len", 50);
            }
        });
        //移动电话
        componentPropertiesMap.put(ComponentType.Mobile.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 7939117306985981140L;

            {
                put("type", "VARCHAR");
                put("len", 20);
            }
        });
        //固定电话
        componentPropertiesMap.put(ComponentType.Phone.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -4985247653614758023L;

            {
                put("type", "VARCHAR");
                put("len", 100);
            }
        });
        //部门
        componentPropertiesMap.put(ComponentType.Department.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 254868555820180695L;

            {
                put("type", "MEDIUMTEXT");
                put("len", 16);
                // Department, Employee, Subcompany, EmployeeScope, EmployeeOrganization and
                // EmployeeShare use MEDIUMTEXT where the other picker entries use TEXT. All pair
                // it with radioType VARCHAR and radioLen 64.
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        //人员
        componentPropertiesMap.put(ComponentType.Employee.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 1495763399349294308L;

            {
                put("type", "MEDIUMTEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        //附件
        componentPropertiesMap.put(ComponentType.FileComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -3510155052927935266L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 插图图片
        componentPropertiesMap.put(ComponentType.ImageComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 363649753072053605L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 统计数字
        componentPropertiesMap.put(ComponentType.NumberStatComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 4334976959365880373L;

            {
                put("type", "DECIMAL");
                put("len", 38);
                put("scale", 15);
            }
        });
        // 开窗
        componentPropertiesMap.put(ComponentType.Monitor.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 7344740491219773675L;

            {
                put("type", "DECIMAL");
                put("len", 38);
                put("scale", 15);
            }
        });
        // 项目立项
        componentPropertiesMap.put(ComponentType.Mainline.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 3775075177534763003L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 评分
        componentPropertiesMap.put(ComponentType.Raty.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -3007896155791741114L;

            {
                // Raty is DOUBLE with len 3 and scale 1; ProgressBar below uses len 4 with the
                // same scale.
                put("type", "DOUBLE");
                put("len", 3);
                put("scale", 1);
            }
        });
        // 任务
        componentPropertiesMap.put(ComponentType.Task.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -6546383104840758741L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 文档
        componentPropertiesMap.put(ComponentType.Document.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 7833064018209818253L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 流程
        componentPropertiesMap.put(ComponentType.Workflow.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -8912150544885733417L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
                // Workflow's "obj" sub-column is built with "optionObj" rather than "other", as
                // are those of EmployeeScope, EmployeeOrganization, EmployeeShare and
                // MultiTypeField.
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        add(new PhysicalFieldExtDto("obj", "MEDIUMTEXT", 16, "optionObj"));
                    }
                });
            }
        });
        // 表单
        componentPropertiesMap.put(ComponentType.FormComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -1850833436262297038L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 客户
        componentPropertiesMap.put(ComponentType.CustomerComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 6175335653302964558L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 联系人
        componentPropertiesMap.put(ComponentType.ContactComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 4947372597521048727L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 机会
        componentPropertiesMap.put(ComponentType.ChanceComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -6564304185555201360L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 产品
        componentPropertiesMap.put(ComponentType.ProductionComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 1322895698380509132L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 合同
        componentPropertiesMap.put(ComponentType.ContractComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -9139378390241256280L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 数据源
        componentPropertiesMap.put(ComponentType.DataSource.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 2036857385279228734L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });

        // 图像框
        componentPropertiesMap.put(ComponentType.ImageCheckBox.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 4224539270949368800L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 图像选择框
        componentPropertiesMap.put(ComponentType.ImageRadioBox.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 7441160388969574094L;

            {
                // ImageRadioBox is a plain VARCHAR(64) with no radio pair, while ImageCheckBox
                // above follows the TEXT picker pattern.
                put("type", "VARCHAR");
                put("len", 64);
            }
        });
        // 流水号
        componentPropertiesMap.put(ComponentType.SerialNumber.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -7035449797121009253L;

            {
                put("type", "VARCHAR");
                put("len", 200);
            }
        });
        // 定位
        componentPropertiesMap.put(ComponentType.PositionComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 6583578728687600499L;

            {
                put("type", "VARCHAR");
                put("len", 150);
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        // PositionComponent keeps a VARCHAR(150) main column plus two DOUBLE
                        // sub-columns built with "long"/"longitude" and "lat"/"latitude", each
                        // with 9 and 6.
                        add(new PhysicalFieldExtDto("long", "DOUBLE", 9, 6, "longitude"));
                        add(new PhysicalFieldExtDto("lat", "DOUBLE", 9, 6, "latitude"));
                    }
                });
            }
        });
        // 电子发票
        componentPropertiesMap.put(ComponentType.EinvoiceComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -7945805354900393463L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 电子签章
        componentPropertiesMap.put(ComponentType.SignatureComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -1557315097877126989L;

            {
                // SignatureComponent is stored as DECIMAL(20,0), not as text.
                put("type", "DECIMAL");
                put("len", 20);
                put("scale", 0);
            }
        });
        // 日程
        componentPropertiesMap.put(ComponentType.AgendaComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 4930367127628011289L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 身份证
        componentPropertiesMap.put(ComponentType.IDCard.name(), new HashMap<Object, Object>(3) {

            private static final long serialVersionUID = 4604909679984793968L;

            {
                put("type", "VARCHAR");
                put("len", 20);
            }
        });
        // 进度条
        componentPropertiesMap.put(ComponentType.ProgressBar.name(), new HashMap<Object, Object>(3) {

            private static final long serialVersionUID = 4598567089699867965L;

            {
                put("type", "DOUBLE");
                put("len", 4);
                put("scale", 1);
            }
        });
        // 模块组件
        componentPropertiesMap.put(ComponentType.ModuleComponent.name(), new HashMap<Object, Object>(3) {

            private static final long serialVersionUID = -4998017955771560396L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });

        // 线索组件
        componentPropertiesMap.put(ComponentType.ClueComponent.name(), new HashMap<Object, Object>(3) {

            private static final long serialVersionUID = -3752992295536447829L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // OrderComponent
        componentPropertiesMap.put(ComponentType.OrderComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -3960026094473539481L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // ActivityComponent
        componentPropertiesMap.put(ComponentType.ActivityComponent.name(), new HashMap<Object, Object>(3) {

            private static final long serialVersionUID = -3695221390675096093L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });

        // TimeComponent
        componentPropertiesMap.put(ComponentType.TimeComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -9090901908743527065L;

            {
                put("type", "VARCHAR");
                put("len", 12);
            }
        });
        // TreeSelect
        componentPropertiesMap.put(ComponentType.TreeSelect.name(), new HashMap<Object, Object>(3) {

            private static final long serialVersionUID = 6365484009606058649L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // WorkreportComponent
        componentPropertiesMap.put(ComponentType.WorkreportComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -4551247941224000300L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // CompetitorComponent
        componentPropertiesMap.put(ComponentType.CompetitorComponent.name(), new HashMap<Object, Object>(3) {

            private static final long serialVersionUID = 4812151143667085979L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // MatrixComponent
        componentPropertiesMap.put(ComponentType.MatrixComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -3442486591306072875L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        add(new PhysicalFieldExtDto("obj", "MEDIUMTEXT", 16, "other", true));
                    }
                });
            }
        });
        // KpiFlowComponent
        componentPropertiesMap.put(ComponentType.KpiFlowComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 5270529719069170036L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // PaaS
        componentPropertiesMap.put(ComponentType.PaaS.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -7760665034963983093L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // EBuilder
        componentPropertiesMap.put(ComponentType.Ebuilder.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -148295524449856627L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 报价
        componentPropertiesMap.put(ComponentType.QuoteComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -1482524974958609548L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 考勤
        componentPropertiesMap.put(ComponentType.AttendComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 2789778698231586624L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 收文管理
        componentPropertiesMap.put(ComponentType.ODocReceiveComponent.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 1042492155309397111L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 分部
        componentPropertiesMap.put(ComponentType.Subcompany.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 8700477666578922212L;

            {
                put("type", "MEDIUMTEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 关联浏览框
        componentPropertiesMap.put(ComponentType.RelateBrowser.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 7839168988868995159L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 关联集成
        componentPropertiesMap.put(ComponentType.RelateIntegrate.name(), new HashMap<Object, Object>(3) {

            private static final long serialVersionUID = -5552085230564922640L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 账本
        componentPropertiesMap.put(ComponentType.CashBook.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 6545566396240898979L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 开关
        componentPropertiesMap.put(ComponentType.Switch.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -3999802638941323161L;

            {
                // Switch is the only BIGINT entry, with len 1.
                put("type", "BIGINT");
                put("len", 1);
            }
        });
        // 业务领域字段
        componentPropertiesMap.put(ComponentType.BaseField.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 2616278704888484336L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        // 其它个人信息
        componentPropertiesMap.put(ComponentType.EmployeeScope.name(), new HashMap<Object, Object>(3) {

            private static final long serialVersionUID = 3260374375138291004L;

            {
                put("type", "MEDIUMTEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        add(new PhysicalFieldExtDto("obj", "MEDIUMTEXT", 16, "optionObj"));
                    }
                });
            }
        });
        // 组织类型
        componentPropertiesMap.put(ComponentType.EmployeeOrganization.name(), new HashMap<Object, Object>(3) {

            private static final long serialVersionUID = 6814757336787302751L;

            {
                put("type", "MEDIUMTEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        add(new PhysicalFieldExtDto("obj", "MEDIUMTEXT", 16, "optionObj"));
                    }
                });
            }
        });

        componentPropertiesMap.put(ComponentType.Cascader.name(), new HashMap<Object, Object>(3) {

            private static final long serialVersionUID = -8601095309671575250L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        componentPropertiesMap.put(ComponentType.DrivingRecord.name(), new HashMap<Object, Object>(3) {

            private static final long serialVersionUID = 9021466970252416533L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        componentPropertiesMap.put(ComponentType.Country.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -6507628394548859625L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        componentPropertiesMap.put(ComponentType.Province.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 5856484446767794682L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                // Province, City and District widen radioLen to 80, 100 and 120; every other
                // radioLen in the table is 64.
                put("radioLen", 80);
            }
        });
        componentPropertiesMap.put(ComponentType.City.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 5242966838430886678L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 100);
            }
        });
        componentPropertiesMap.put(ComponentType.District.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -3696961555949944671L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 120);
            }
        });
        componentPropertiesMap.put(ComponentType.Reserve.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 8847097532949403531L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        componentPropertiesMap.put(ComponentType.RelateODoc.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -7032546716576768476L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        componentPropertiesMap.put(ComponentType.MobileInteraction.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -8876009304586398585L;

            {
                // MobileInteraction matches PositionComponent's main column, VARCHAR(150), without
                // its sub-columns.
                put("type", "VARCHAR");
                put("len", 150);
            }
        });
        componentPropertiesMap.put(ComponentType.VideoRecord.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 6772316247279014780L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        componentPropertiesMap.put(ComponentType.AudioRecord.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 4716724346825702423L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
        componentPropertiesMap.put(ComponentType.EmployeeShare.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -5730657268517950451L;

            {
                put("type", "MEDIUMTEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        add(new PhysicalFieldExtDto("obj", "MEDIUMTEXT", 16, "optionObj"));
                    }
                });
            }
        });
        componentPropertiesMap.put(ComponentType.MultiTypeField.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 4505464985510156162L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("subColumnName", new ArrayList<PhysicalFieldExtDto>() {
                    private static final long serialVersionUID = 2847091889169856124L;

                    {
                        add(new PhysicalFieldExtDto("obj", "MEDIUMTEXT", 16, "optionObj"));
                    }
                });
            }
        });

        componentPropertiesMap.put(ComponentType.HandwritingSignature.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -2038539921047985293L;

            {
                put("type", "DECIMAL");
                put("len", 20);
                put("scale", 0);
            }
        });

        componentPropertiesMap.put(ComponentType.RelateTag.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = 873117199538958496L;

            {
                put("type", "TEXT");
                // RelateTag has only the TEXT type and len, with no radio pair or sub-column.
                put("len", 16);
            }
        });

        componentPropertiesMap.put(ComponentType.SourceCountry.name(), new HashMap<Object, Object>(3) {
            private static final long serialVersionUID = -6507628394548859625L;

            {
                put("type", "TEXT");
                put("len", 16);
                put("radioType", "VARCHAR");
                put("radioLen", 64);
            }
        });
    }

    /**
     * Front-end names used by getComponentType; keys not listed, such as Option or PaaS, pass
     * through unchanged. Several names differ from the key: Workflow is "Flow", Mainline
     * "Project", KpiFlowComponent "Performance", SliderComponent "Carousel", Fold "Collapse".
     * Every pair is mirrored in initializeComponentKeyMap, so a renamed entry must change in both
     * tables.
     */
    private static void initializeTypeMap() {
        componentTypeMap = new HashMap<>(16);
        componentTypeMap.put(ComponentType.NumberComponent.name(), "Number");
        componentTypeMap.put(ComponentType.FileComponent.name(), "File");
        componentTypeMap.put(ComponentType.ImageComponent.name(), "Image");
        componentTypeMap.put(ComponentType.RadioBox.name(), "RadioBox");
        componentTypeMap.put(ComponentType.CheckBox.name(), "CheckBox");
        componentTypeMap.put(ComponentType.ComboSelect.name(), "MultiSelect");
        componentTypeMap.put(ComponentType.ImageRadioBox.name(), "ImageRadio");
        componentTypeMap.put(ComponentType.ImageCheckBox.name(), "ImageCheck");
        componentTypeMap.put(ComponentType.MatrixComponent.name(), "Matrix");
        componentTypeMap.put(ComponentType.DateComponent.name(), "Date");
        componentTypeMap.put(ComponentType.TimeComponent.name(), "Time");
        componentTypeMap.put(ComponentType.Employee.name(), "Employee");
        componentTypeMap.put(ComponentType.Task.name(), "Task");
        componentTypeMap.put(ComponentType.Document.name(), "Document");
        componentTypeMap.put(ComponentType.Workflow.name(), "Flow");
        componentTypeMap.put(ComponentType.AgendaComponent.name(), "Agenda");
        componentTypeMap.put(ComponentType.FormComponent.name(), "FormData");
        componentTypeMap.put(ComponentType.CustomerComponent.name(), "Customer");
        componentTypeMap.put(ComponentType.ClueComponent.name(), "Clue");
        componentTypeMap.put(ComponentType.OrderComponent.name(), "Order");
        componentTypeMap.put(ComponentType.ContactComponent.name(), "Contact");
        componentTypeMap.put(ComponentType.ChanceComponent.name(), "Chance");
        componentTypeMap.put(ComponentType.ProductionComponent.name(), "Product");
        componentTypeMap.put(ComponentType.ContractComponent.name(), "Contract");
        componentTypeMap.put(ComponentType.ActivityComponent.name(), "Activity");
        componentTypeMap.put(ComponentType.WorkreportComponent.name(), "Report");
        componentTypeMap.put(ComponentType.CompetitorComponent.name(), "Competitor");
        componentTypeMap.put(ComponentType.KpiFlowComponent.name(), "Performance");
        componentTypeMap.put(ComponentType.Ebuilder.name(), "EBuilder");
        componentTypeMap.put(ComponentType.QuoteComponent.name(), "Quote");
        componentTypeMap.put(ComponentType.AttendComponent.name(), "Attend");
        componentTypeMap.put(ComponentType.DataSource.name(), "DataSource");
        componentTypeMap.put(ComponentType.DividingLine.name(), "DivideLine");
        componentTypeMap.put(ComponentType.Paragraph.name(), "Paragraph");
        componentTypeMap.put(ComponentType.SliderComponent.name(), "Carousel");
        componentTypeMap.put(ComponentType.Monitor.name(), "Monitor");
        componentTypeMap.put(ComponentType.Raty.name(), "Rate");
        componentTypeMap.put(ComponentType.PositionComponent.name(), "Position");
        componentTypeMap.put(ComponentType.SignatureComponent.name(), "Sign");
        componentTypeMap.put(ComponentType.ProgressBar.name(), "ProgressBar");
        componentTypeMap.put(ComponentType.EinvoiceComponent.name(), "EInvoice");
        // ColumnPanel's forward name is "ColumnTwo"; the reverse table also sends "ColumnThree" to
        // ColumnPanel.
        componentTypeMap.put(ComponentType.ColumnPanel.name(), "ColumnTwo");
        componentTypeMap.put(ComponentType.MultiColumn.name(), "MultiColumn");
        componentTypeMap.put(ComponentType.TableLayout.name(), "TableLayout");
        componentTypeMap.put(ComponentType.TabControl.name(), "TabControl");
        componentTypeMap.put(ComponentType.Fold.name(), "Collapse");
        componentTypeMap.put(ComponentType.ODocReceiveComponent.name(), "ODocReceive");
        componentTypeMap.put(ComponentType.Subcompany.name(), "SubCompany");
        componentTypeMap.put(ComponentType.SubTableControl.name(), "SubTable");
        componentTypeMap.put(ComponentType.DataTable.name(), "DetailTable");
        // Container has no class entry; notNeedSaveFieldComponent matches it through this name.
        componentTypeMap.put(ComponentType.Container.name(), "InternalContainer");
        componentTypeMap.put(ComponentType.RelateIntegrate.name(), "RelateIntegrate");
        componentTypeMap.put(ComponentType.RelateBrowser.name(), "RelateBrowser");
        componentTypeMap.put(ComponentType.DateInterval.name(), "DateRange");
        componentTypeMap.put(ComponentType.Mainline.name(), "Project");
        componentTypeMap.put(ComponentType.RelateTag.name(), "RelateTag");
        componentTypeMap.put(ComponentType.SerialNumber.name(), "SerialNum");
        componentTypeMap.put(ComponentType.DrivingRecord.name(), "DrivingRecord");
        componentTypeMap.put(ComponentType.Country.name(), "Country");
        componentTypeMap.put(ComponentType.Province.name(), "Province");
        componentTypeMap.put(ComponentType.City.name(), "City");
        componentTypeMap.put(ComponentType.District.name(), "District");
        componentTypeMap.put(ComponentType.Reserve.name(), "Reserve");
        componentTypeMap.put(ComponentType.RelateODoc.name(), "RelateODoc");
        componentTypeMap.put(ComponentType.MobileInteraction.name(), "MobileInteraction");
        componentTypeMap.put(ComponentType.VideoRecord.name(), "VideoRecord");
        componentTypeMap.put(ComponentType.AudioRecord.name(), "AudioRecord");
        componentTypeMap.put(ComponentType.MultiTypeField.name(), "MultiTypeField");
        //千人千面组件类型
        componentTypeMap.put(ComponentType.EmployeeShare.name(), "EmployeeShare");
        componentTypeMap.put(ComponentType.HandwritingSignature.name(), "HandwritingSignature");
        componentTypeMap.put(ComponentType.SelectMultiple.name(), "SelectMultiple");
        componentTypeMap.put(ComponentType.Editor.name(), "Editor");
        componentTypeMap.put(ComponentType.SubLayout.name(), "SubLayout");
        componentTypeMap.put(ComponentType.RichText.name(), "RichText");
        componentTypeMap.put(ComponentType.Editors.name(), "Editors");
        componentTypeMap.put(ComponentType.TreeSelect.name(), "TreeSelect");
        componentTypeMap.put(ComponentType.Text.name(), "Text");
        componentTypeMap.put(ComponentType.TextArea.name(), "TextArea");
        componentTypeMap.put(ComponentType.Money.name(), "Money");
        componentTypeMap.put(ComponentType.Email.name(), "Email");
        componentTypeMap.put(ComponentType.Phone.name(), "Phone");
        componentTypeMap.put(ComponentType.Mobile.name(), "Mobile");
        componentTypeMap.put(ComponentType.IDCard.name(), "IDCard");
        componentTypeMap.put(ComponentType.BaseField.name(), "BaseField");
        componentTypeMap.put(ComponentType.Select.name(), "Select");
        componentTypeMap.put(ComponentType.Cascader.name(), "Cascader");
        componentTypeMap.put(ComponentType.Department.name(), "Department");
        componentTypeMap.put(ComponentType.EmployeeScope.name(), "EmployeeScope");
        componentTypeMap.put(ComponentType.EmployeeOrganization.name(), "EmployeeOrganization");
        componentTypeMap.put(ComponentType.Switch.name(), "Switch");
        componentTypeMap.put(ComponentType.Frame.name(), "Frame");
        componentTypeMap.put(ComponentType.ReminderMethod.name(), "ReminderMethod");
        componentTypeMap.put(ComponentType.SourceCountry.name(), "SourceCountry");
        componentTypeMap.put(ComponentType.MultiLanguage.name(), "MultiLanguage");
    }


    /**
     * Inverse of initializeTypeMap, used by getComponentKey and getStringComponentKey. Lookups
     * here are exact-case.
     */
    private static void initializeComponentKeyMap() {
        componentKeyMap = new HashMap<>(128);

        componentKeyMap.put("Number", ComponentType.NumberComponent);
        componentKeyMap.put("File", ComponentType.FileComponent);
        componentKeyMap.put("Image", ComponentType.ImageComponent);
        componentKeyMap.put("RadioBox", ComponentType.RadioBox);
        componentKeyMap.put("CheckBox", ComponentType.CheckBox);
        componentKeyMap.put("MultiSelect", ComponentType.ComboSelect);
        componentKeyMap.put("ImageRadio", ComponentType.ImageRadioBox);
        componentKeyMap.put("ImageCheck", ComponentType.ImageCheckBox);
        componentKeyMap.put("Matrix", ComponentType.MatrixComponent);
        componentKeyMap.put("Date", ComponentType.DateComponent);
        componentKeyMap.put("Time", ComponentType.TimeComponent);
        componentKeyMap.put("Employee", ComponentType.Employee);
        componentKeyMap.put("Task", ComponentType.Task);
        componentKeyMap.put("Document", ComponentType.Document);
        componentKeyMap.put("Flow", ComponentType.Workflow);
        componentKeyMap.put("Agenda", ComponentType.AgendaComponent);
        componentKeyMap.put("FormData", ComponentType.FormComponent);
        componentKeyMap.put("Customer", ComponentType.CustomerComponent);
        componentKeyMap.put("Clue", ComponentType.ClueComponent);
        componentKeyMap.put("Order", ComponentType.OrderComponent);
        componentKeyMap.put("Contact", ComponentType.ContactComponent);
        componentKeyMap.put("Chance", ComponentType.ChanceComponent);
        componentKeyMap.put("Product", ComponentType.ProductionComponent);
        componentKeyMap.put("Contract", ComponentType.ContractComponent);
        componentKeyMap.put("Activity", ComponentType.ActivityComponent);
        componentKeyMap.put("Report", ComponentType.WorkreportComponent);
        componentKeyMap.put("Competitor", ComponentType.CompetitorComponent);
        componentKeyMap.put("Performance", ComponentType.KpiFlowComponent);
        componentKeyMap.put("EBuilder", ComponentType.Ebuilder);
        componentKeyMap.put("Quote", ComponentType.QuoteComponent);
        componentKeyMap.put("Attend", ComponentType.AttendComponent);
        componentKeyMap.put("DataSource", ComponentType.DataSource);
        componentKeyMap.put("DivideLine", ComponentType.DividingLine);
        componentKeyMap.put("Paragraph", ComponentType.Paragraph);
        componentKeyMap.put("Carousel", ComponentType.SliderComponent);
        componentKeyMap.put("Monitor", ComponentType.Monitor);
        componentKeyMap.put("Rate", ComponentType.Raty);
        componentKeyMap.put("Position", ComponentType.PositionComponent);
        componentKeyMap.put("Sign", ComponentType.SignatureComponent);
        componentKeyMap.put("ProgressBar", ComponentType.ProgressBar);
        componentKeyMap.put("EInvoice", ComponentType.EinvoiceComponent);
        componentKeyMap.put("ColumnTwo", ComponentType.ColumnPanel);
        // Second name for ColumnPanel, with no forward counterpart.
        componentKeyMap.put("ColumnThree", ComponentType.ColumnPanel);
        componentKeyMap.put("MultiColumn", ComponentType.MultiColumn);
        componentKeyMap.put("TableLayout", ComponentType.TableLayout);
        componentKeyMap.put("TabControl", ComponentType.TabControl);
        componentKeyMap.put("Collapse", ComponentType.Fold);
        componentKeyMap.put("ODocReceive", ComponentType.ODocReceiveComponent);
        componentKeyMap.put("SubCompany", ComponentType.Subcompany);
        componentKeyMap.put("SubTable", ComponentType.SubTableControl);
        componentKeyMap.put("DetailTable", ComponentType.DataTable);
        componentKeyMap.put("InternalContainer", ComponentType.Container);
        componentKeyMap.put("RelateIntegrate", ComponentType.RelateIntegrate);
        componentKeyMap.put("RelateBrowser", ComponentType.RelateBrowser);
        componentKeyMap.put("DateRange", ComponentType.DateInterval);
        componentKeyMap.put("Project", ComponentType.Mainline);
        componentKeyMap.put("RelateTag", ComponentType.RelateTag);
        componentKeyMap.put("SerialNum", ComponentType.SerialNumber);
        componentKeyMap.put("DrivingRecord", ComponentType.DrivingRecord);
        componentKeyMap.put("Country", ComponentType.Country);
        componentKeyMap.put("Province", ComponentType.Province);
        componentKeyMap.put("City", ComponentType.City);
        componentKeyMap.put("District", ComponentType.District);
        componentKeyMap.put("Reserve", ComponentType.Reserve);
        componentKeyMap.put("RelateODoc", ComponentType.RelateODoc);
        componentKeyMap.put("MobileInteraction", ComponentType.MobileInteraction);
        componentKeyMap.put("VideoRecord", ComponentType.VideoRecord);
        componentKeyMap.put("AudioRecord", ComponentType.AudioRecord);
        componentKeyMap.put("MultiTypeField", ComponentType.MultiTypeField);

        //千人千面组件类型
        componentKeyMap.put("EmployeeShare", ComponentType.EmployeeShare);
        componentKeyMap.put("HandwritingSignature", ComponentType.HandwritingSignature);
        componentKeyMap.put("SelectMultiple", ComponentType.SelectMultiple);
        componentKeyMap.put("Editor", ComponentType.Editor);
        componentKeyMap.put("SubLayout", ComponentType.SubLayout);
        componentKeyMap.put("RichText", ComponentType.RichText);
        componentKeyMap.put("Editors", ComponentType.Editors);
        // ColorPicker, like Frequency below, exists only in this direction, so getComponentType
        // returns its key text unchanged.
        componentKeyMap.put("ColorPicker", ComponentType.ColorPicker);
        componentKeyMap.put("TreeSelect", ComponentType.TreeSelect);
        componentKeyMap.put("Text", ComponentType.Text);
        componentKeyMap.put("TextArea", ComponentType.TextArea);
        componentKeyMap.put("Money", ComponentType.Money);
        componentKeyMap.put("Email", ComponentType.Email);
        componentKeyMap.put("Phone", ComponentType.Phone);
        componentKeyMap.put("Mobile", ComponentType.Mobile);
        componentKeyMap.put("IDCard", ComponentType.IDCard);
        componentKeyMap.put("BaseField", ComponentType.BaseField);
        componentKeyMap.put("Select", ComponentType.Select);
        componentKeyMap.put("Cascader", ComponentType.Cascader);
        componentKeyMap.put("Department", ComponentType.Department);
        componentKeyMap.put("EmployeeScope", ComponentType.EmployeeScope);
        componentKeyMap.put("EmployeeOrganization", ComponentType.EmployeeOrganization);
        componentKeyMap.put("Switch", ComponentType.Switch);
        componentKeyMap.put("Frame", ComponentType.Frame);
        componentKeyMap.put("ReminderMethod", ComponentType.ReminderMethod);
        componentKeyMap.put("SourceCountry", ComponentType.SourceCountry);
        componentKeyMap.put("Frequency", ComponentType.Frequency);
        componentKeyMap.put("MultiLanguage", ComponentType.MultiLanguage);
    }

    /**
     * get字段数据传输 ComponentType 获取对应的Dto class
     *
     * @param componentType 组件信息
     * @return Class<? extends FormFieldDto>
     */
    public static Class<? extends FormFieldDto> getFieldDtoClass(ComponentType componentType) {
        // Inside the try only a null componentType can throw: switching on a null enum raises
        // NullPointerException. The catch logs it and rethrows a RuntimeException whose fallback
        // text says the field type does not exist and the attribute should be checked.
        try {
            switch (componentType) {

                // Raty and score share RateFieldDto.
                case Raty:
                case score:
                    return RateFieldDto.class;
                case Text:
                    return TextFieldDto.class;
                case Email:
                    return EmailFieldDto.class;
                case IDCard:
                    return IdCardFieldDto.class;
                case Phone:
                    return PhoneFieldDto.class;
                case Mobile:
                    return MobileFieldDto.class;
                case TextArea:
                    return TextAreaFieldDto.class;
                case NumberComponent:
                    return NumberDto.class;
                case Money:
                    return MoneyDto.class;
                case FileComponent:
                    return FileFieldDto.class;
                //多选框特殊处理
                case CheckBox:
                // CheckBox and ImageCheckBox share CheckBoxFieldDto, while Select, RadioBox and
                // ImageRadioBox share SelectFieldDto below.
                case ImageCheckBox:
                    return CheckBoxFieldDto.class;
                case Select:
                case RadioBox:
                case ImageRadioBox:
                    return SelectFieldDto.class;
                case ImageComponent:
                    return ImageFieldDto.class;
                case DateComponent:
                    return DateFieldDto.class;
                case DateInterval:
                    return DateIntervalFieldDto.class;
                case TimeComponent:
                    return TimeFieldDto.class;
                case ComboSelect:
                    return ComboSelectFieldDto.class;
                case MatrixComponent:
                    return MatrixFieldDto.class;
                case Employee:
                    return EmployeeFieldDto.class;
                case EmployeeScope:
                    return EmployeeScopeDto.class;
                case Department:
                // Subcompany reuses DepartmentFieldDto.
                case Subcompany:
                    return DepartmentFieldDto.class;
                case TreeSelect:
                    return TreeFieldDto.class;
                case Monitor:
                    return MonitorFieldDto.class;
                case SerialNumber:
                    return SerialNumberFieldDto.class;
                case PositionComponent:
                    return PositionFieldDto.class;
                case ProgressBar:
                // ProgressBar and HandwritingSignature get the base FormFieldDto itself.
                case HandwritingSignature:
                    return FormFieldDto.class;
                case DataTable:
                    // The return type requires SubFormDto to extend FormFieldDto.
                    return SubFormDto.class;
                case ContactComponent:
                // Contact and Contract reuse CustomerFieldDto; CustomerComponent itself has no
                // case and falls to the default.
                case ContractComponent:
                    return CustomerFieldDto.class;
                case DataSource:
                    return DataSourceFieldDto.class;
                case Button:
                    return ButtonFieldDto.class;
                case Paragraph:
                    return DescribeFieldDto.class;
                case DividingLine:
                    return LineFieldDto.class;
                case Frame:
                    return FrameFieldDto.class;
                case RelateBrowser:
                    return RelateBrowserDto.class;
                case RelateIntegrate:
                    return RelateIntegrateDto.class;
                case SubTableControl:
                // The layout containers SubTableControl, TabControl, ColumnPanel, TableLayout and
                // Fold all use SubTableFieldDto.
                case TabControl:
                case ColumnPanel:
                case TableLayout:
                case Fold:
                    return SubTableFieldDto.class;
                case SliderComponent:
                    return RotationFieldDto.class;
                case BaseField:
                    return SystemFieldDto.class;
                case Switch:
                    return SwitchFieldDto.class;
                case Document:
                    return RelateFileFieldDto.class;
                case CashBook:
                    return CashBookFieldDto.class;
                case Cascader:
                    return CascaderFieldDto.class;
                case Reserve:
                    return ReserveFieldDto.class;
                case Country:
                    return CountryFieldDto.class;
                case Province:
                    return ProvinceFieldDto.class;
                case City:
                    return CityFieldDto.class;
                case District:
                    return DistrictFieldDto.class;
                case DrivingRecord:
                    return DrivingRecordFieldDto.class;
                case MobileInteraction:
                    return MobileInteractionFieldDto.class;
                case AudioRecord:
                    return AudioFieldDto.class;
                case VideoRecord:
                    return VideoFieldDto.class;
                case EmployeeShare:
                    return EmployeeShareFieldDto.class;
                case MultiTypeField:
                    return MultiTypeFieldDto.class;
                case EinvoiceComponent:
                    return EinvoiceFieldDto.class;
                case SignatureComponent:
                    return SignatureFieldDto.class;
                //收文
                case ODocReceiveComponent:
                    return ODocReceiveFieldDto.class;
                case SelectMultiple:
                    return SelectMultipleFieldDto.class;
                case SubLayout:
                    return SubLayoutFieldDto.class;
                case RelateTag:
                    return RelateTagDto.class;
                case Ebuilder:
                    return EbuilderFieldDto.class;
                case SourceCountry:
                    return SourceCountryFieldDto.class;
                // Every type without a case, e.g. CustomerComponent, Task, Workflow, FormComponent
                // or Mainline, gets RelationFieldDto.
                default:
                    return RelationFieldDto.class;
            }
        } catch (Exception e) {
            logger.error("【字段管理】字段类型查找 实体类 异常：{}", e.getMessage(), e);
            // The numeric label id is passed to SystemEnv together with the Chinese fallback text.
            throw new RuntimeException(SystemEnv.getHtmlLabelName(299961L, "字段类型不存在，请确保属性正确。"));
        }
    }

    /**
     * 是邮箱/身份证字段类型
     *
     * @param componentKey 组件关键
     * @return boolean
     */
    public static boolean isEmailIdCardFieldDtoComponent(String componentKey) {
        try {
            // Email or IDCard by name, ignoring case; a null or empty key returns false.
            if (StringUtils.isNotEmpty(componentKey)) {
                if (ComponentType.Email.name().equalsIgnoreCase(componentKey) || ComponentType.IDCard.name().equalsIgnoreCase(componentKey)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            logger.error("  isTextFieldDtoComponent 异常 {} ", e.getMessage(), e);
            return false;
        }

    }

    /**
     * 是面板hasDataKey组件
     * 该 hasDataKey 为true返回structDataId
     *
     * @param componentKey 组件键
     * @return boolean
     */
    public static boolean isPanelHasDataKeyComponent(String componentKey) {
        // Same five keys as the key half of isFieldManagerReadOnlyComponent, but only key
        // spellings match here: "Carousel" returns false while "SliderComponent" returns true.
        if (componentKey != null) {
            return componentKey.equalsIgnoreCase(ComponentType.DividingLine.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Paragraph.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.SliderComponent.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.MobileInteraction.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.SubLayout.toString())
                    ;
        } else {
            return false;
        }
    }

    /**
     * 编辑状态需要保留历史填写的数据的组件类型
     */

    public static boolean isEditHasDataComponent(String componentKey) {
        // Plain text, option, numeric and contact-format inputs, plus whatever
        // isHasSingleComponent accepts, which is relate classes and the four upload types.
        // TextArea, RichText and the date types are not included.
        if (componentKey != null) {
            return componentKey.equalsIgnoreCase(ComponentType.Text.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Select.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.CheckBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.SelectMultiple.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.ImageRadioBox.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.ImageCheckBox.toString()) ||
                    isHasSingleComponent(componentKey) ||
                    componentKey.equalsIgnoreCase(ComponentType.NumberComponent.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Money.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.Email.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Phone.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.Mobile.toString()) ||
                    componentKey.equalsIgnoreCase(ComponentType.IDCard.toString())
                    ;
        } else {
            return false;
        }

    }

}
