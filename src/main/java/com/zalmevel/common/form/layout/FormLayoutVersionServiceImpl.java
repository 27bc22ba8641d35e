package com.zalmevel.common.form.layout;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.area.service.CommonAreaService;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.FreeFormAssistService;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.business.FormLayoutBusinessService;
import com.zalmevel.common.form.layout.ebuilder.FormEbuilderDesignerService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.language.FormFieldLanguageService;
import com.zalmevel.common.form.metadata.style.FormModuleStyleService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheable;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.hrm.manage.employee.extraorg.HrmComEmployeeExtraOrgHandler;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonPositionService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.service.virtual.HrmEmpVirtualLinkService;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.designer.sdk.remote.ComponentService;
import com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.form.api.rest.RemoteFlowLayoutTemplateService;
import com.zalmevel.form.api.rest.RemoteLayoutTemplateService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import com.zalmevel.teams.security.context.UserContext;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.layout.business.FormLayoutBusinessParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutResetParam;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevance;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.searchentity.FormLayoutVersionSearchEntity;
import com.zalmevel.teams.core.entity.IdEntity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.component.panel.TabControl;
import com.zalmevel.common.form.component.panel.TabPanel;
import com.zalmevel.common.form.component.panel.TableLayout;
import com.zalmevel.common.form.component.panel.TbLayout;
import com.zalmevel.common.form.component.panel.TdLayout;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import org.apache.commons.collections4.MapUtils;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.metadata.language.FormFieldLanguage;
import java.util.Date;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.component.editable.CheckBox;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.SelectMultiple;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.FormDataDefaultParam;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import java.lang.reflect.Method;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import java.text.SimpleDateFormat;
import com.zalmevel.base.common.web.domain.AdministrativeArea;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import org.springframework.beans.BeanUtils;
import com.zalmevel.common.component.browser.area.entity.DeafultAreaType;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkCondition;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkType;
import java.text.ParseException;
import java.util.Collection;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.common.form.component.base.SystemField;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.common.form.builder.dto.FormBuilderDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleInitParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.common.form.layout.log.InterfaceNameEnum;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.ebuilder.common.util.MultilingualUtil;
import com.zalmevel.common.form.dto.layout.template.TemplateAdvancedDto;
import com.zalmevel.common.form.layout.flowtemplate.FlowTemplateEntity;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.layout.FormLayoutCompUtil;
import com.zalmevel.common.form.base.FieldGroupIcon;
import com.zalmevel.common.form.component.base.Container;
import com.zalmevel.common.form.constant.LayoutTemplateConstants;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.param.layout.component.FormCompsInitParam;
import com.zalmevel.common.form.util.entity.TransObject;
import com.zalmevel.common.form.util.i18n.FormI18nUtil;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.common.form.layout.template.util.DataTransUtil;
import com.zalmevel.common.form.util.layout.FormLayoutSheetUtil;
import com.zalmevel.ebuilder.common.util.JSONUtil;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;
import java.nio.charset.StandardCharsets;
import org.springframework.web.util.UriUtils;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.param.layout.template.FormLayoutTemplateParam;
import java.util.Comparator;
import com.zalmevel.common.form.component.base.ModuleField;
import com.zalmevel.common.form.component.panel.Layout;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.enums.layout.FormPrintInitType;
import com.zalmevel.common.form.dto.setting.FormBaseSettingStyleTemplateDto;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.param.layout.style.FormModuleStyleParam;

/**
 * Service that persists form layout versions and keeps the matching form style pointed at the
 * layout being written. Every write goes through saveFormStyle before the DAO call.
 */
@SuppressWarnings("rawtypes")
@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion>
        implements FormLayoutVersionService {

    protected static final Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormLayoutVersionServiceImpl";
    private static final String FIELD_ID = "fieldId";
    private static final String TEM_ID = "tempId";
    private static final String DATE_INTERVAL = "DateInterval";

    private static final String START = "start";

    private static final String SUB_FORM_ID = "subFormId";

    private static final String END = "end";

    private static final String MATRIX_COMPONENT = "MatrixComponent";

    private static final String CHECK_BOXS = "checkboxs";

    private static final String PARENT_LAYOUT_IDS = "parentLayoutIds";

    private static final String COLUMN_PANEL = "ColumnPanel";

    private static final String FOLD = "Fold";
    private static final String FIELD_JS_SUB_FORM_JS = ".field_js,.subform_js";
    private static final String COMPONENT_KEY = "componentKey";

    private static final String LAYOUT_DETAIL = "layoutDetail";

    private static final String OPTION = "Option";

    private static final String SELECTION_ID = "selectionId";

    private static final String CHILDREN = "children";

    private static final String COMBO_SELECT = "ComboSelect";
    private static final String SELECTS = "selects";
    private static final String OPTIONS = "options";

    private static final String LANGUAGE = "language";

    private static final String NEGATIVE_ONE = "-1";
    private static final String EXPRESS = "express";
    private static final String ID = "id";
    private static final String EMPLOYEE = "Employee";
    private static final String IS_CURRENT_EMPLOYEE = "isCurrentEmployee";
    private static final String DEFAULT_EXTEND = "defaultExtend";
    private static final String DEPARTMENT = "Department";
    private static final String IS_CURRENT_DEPARTMENT = "isCurrentDepartment";
    private static final String SUBCOMPANY = "Subcompany";
    private static final String IS_CURRENT_SUBCOMPANY = "isCurrentSubCompany";

    private static final String EMPLOYEE_SCOPE = "EmployeeScope";
    private static final String TYPE = "type";

    private static final String CUSTOM = "custom";
    private static final String CUSTOM_VALUE = "customValue";
    private static final String DATE = "date";
    private static final String TIME = "time";
    private static final String YYYY_MM_DD = "yyyy-MM-dd";
    private static final String HH_MM_SS = "HH:mm:ss";

    private static final String FORMAT = "format";

    private static final String OPTION_OBJ = "optionObj";
    private static final String EMPLOYEE_SHARE = "EmployeeShare";
    private static final String EMPLOYEE_ORGANIZATION = "EmployeeOrganization";
    private static final String CONTENT = "content";

    private static final String DATE_COMPONENT = "DateComponent";

    private static final String IS_SYSTEM_DATE = "isSystemDate";
    private static final String TIME_COMPONENT = "TimeComponent";
    private static final String DEFAULT_TIME = "defaultTime";
    private static final String CURRENT = "current";
    private static final String TEXT_AREA = "TextArea";
    private static final String IS_DEFAULT = "isDefault";

    private static final String FILE_COMPONENT = "FileComponent";
    private static final String FILES = "files";

    private static final String IMAGE_COMPONENT = "ImageComponent";
    private static final String IMAGES = "images";

    private static final String POSITION_COMPONENT = "PositionComponent";

    private static final String RELATE_BROWSER = "RelateBrowser";
    private static final String RATY = "Raty";
    private static final String DEFAULT_STAR = "defaultStar";

    private static final String DETAIL_DEFAULT_ID = "detailDefaultId";
    private static final String NUMBER_TYPE = "numberType";
    private static final String PERCENTAGE = "percentage";
    private static final String PERMIL = "permil";
    private static final String TYPE_SHORT = "typeShort";
    private static final String NULLVAL = "NULLVAL";
    private static final String RELATION = "relation";

    private static final String VIRTUAL_ID = "virtualId";

    private static final String ALL_SUPERIOR = "all_superior";
    private static final String DIRECT_SUPERIOR = "direct_superior";
    private static final String ALL_SUBORDINATES = "all_subordinates";
    private static final String DIRECT_SUBORDINATES = "direct_subordinates";
    private static final String ORG_DIRECT_DEPARTMENT = "org_direct_department";

    private static final String ORG_DIRECT_CHILD_DEPARTMENT = "org_direct_child_department";

    private static final String ORG_DIRECT_SUBCOMPANY = "org_direct_subcompany";

    private static final String EXPRESS_ID = "expressId";
    private static final String DEFAULT_FIELD_DATA = "defaultFieldData";

    /**
     * Layout component types that are not processed.
     */
    private static final List<String> notProcessType = Arrays.asList("DetailTable", "TabControl", "Collapse",
            "SubTable", "Frame", "Editor", "TabControl", "MultiColumn", "ColumnTwo", "ColumnThree", "SubLayout");

    /**
     * Supported system field component types.
     */
    private static final List<String> supportSystemFieldType = Arrays.asList("FlowPageFlowStatus",
            "FlowPageSysFieldReqName", "FlowPageSysFieldExpiryTime", "FlowPageSysFieldRequestlevel",
            "FlowPageSysFieldSeclevel", "FlowPageSysFieldMarkReserved", "FlowPageSysFieldCreateTime",
            "FlowPageSysFieldCreator", "FlowPageSysFieldCreatorDept", "FlowPageSysFieldFinishTime",
            "FlowPageSysFieldPrintCount", "FlowPageSysFieldCreatorSubCompany", "FlowPageSysFieldWorkflowName",
            "FlowPageSysFieldWorkflowType", "FlowPageSysFieldWorkflowDesc");

    @Resource
    private FormLayoutVersionDao formLayoutDao;
    @Resource
    private HrmCommonEmployeeService commonEmployeeService;
    @Resource
    private HrmCommonPositionService commonPositionService;
    @Resource
    private HrmEmpVirtualLinkService hrmEmpVirtualLinkService;
    @Resource
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Resource
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @RpcReference
    private RemoteLayoutTemplateService remoteLayoutTemplateService;

    @RpcReference
    private RemoteFlowLayoutTemplateService remoteFlowLayoutTemplateService;

    @Resource
    private FormStyleService formStyleService;

    @Resource
    private FormFieldLanguageService formFieldLanguageService;

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private FormService formService;

    @Resource
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

    @Resource
    private ComInfoCache comInfoCache;

    @Resource
    private PageLayoutService pageLayoutService;

    @Resource
    private ComponentService componentService;

    @Resource
    private FdBrowserDataService fdBrowserDataService;

    @Resource
    private FormFieldManageService formFieldManageService;

    @Resource
    private FieldPermissionDetailService fieldPermissionDetailService;

    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;

    @Resource
    private FormDataRelateConfigService formDataRelateConfigService;

    @Resource
    private SubFormConfigService subFormConfigService;

    @Resource
    private SubFormService subFormService;

    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleApiService;

    @Resource
    private FormBuilderService formBuilderService;

    @Resource
    private FormDataService formDataService;

    @RpcReference
    private RemoteExcelformulaService remoteExcelformulaService;

    @Resource
    private LayoutComponentService layoutComponentService;

    @Resource
    private com.zalmevel.common.form.layout.component.LayoutComponentService formLayoutComponentService;

    @Resource
    private FreeFormAssistService freeFormAssistService;

    @Resource
    private FormFieldGroupService formFieldGroupService;

    @Resource
    private I18nService i18nService;

    @Resource
    private FormBaseSettingService formBaseSettingService;

    @Resource
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;

    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    @Resource
    private HrmComEmployeeExtraOrgHandler hrmComEmployeeExtraOrgHandler;

    @Resource
    private FormOptionDataService formOptionDataService;

    @Resource
    private FormEbuilderDesignerService formEbuilderDesignerService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormLayoutBusinessService formLayoutBusinessService;

    @Resource
    private FormModuleStyleService formModuleStyleService;

    @Resource
    private CommonAreaService commonAreaService;

    @Resource
    private FormCommonBaseService formCommonBaseService;

    /**
     * Exposes the layout DAO, which handles FormLayoutVersion entities, to the base service.
     */
    public EntityDao<FormLayoutVersion> getEntityDao() {
        return formLayoutDao;
    }



    @Override
    @Transactional
    public FormLayoutVersion update(FormLayoutVersion layout, SimpleEmployee employee) {
        // The style is saved first because it is bound to this layout's id. Both writes share one
        // transaction, so a runtime failure in either rolls back both.
        saveFormStyle(layout, employee);
        formLayoutDao.update(layout);
        return layout;
    }

    @Override
    @Transactional
    public FormLayoutVersion create(FormLayoutVersion layout) {
        // Passing no employee makes saveFormStyle take the user from the context or fall back to
        // the layout's operator and tenant.
        return create(layout, null);
    }

    @Override
    @Transactional
    public FormLayoutVersion create(FormLayoutVersion layout, SimpleEmployee employee) {
        // A caller-supplied id is kept, and one is generated only when absent. This must happen
        // before saveFormStyle, which copies layout.getId() into the style and its css.
        if (layout.getId() == null) {
            layout.setId(IdGenerator.generate());
        }
        saveFormStyle(layout, employee);
        formLayoutDao.insert(layout);
        return layout;
    }

    /**
     * Rebinds the layout's form style to this layout's form and id, then saves it. It does nothing
     * when the layout carries no style and none is stored for the form and multiple-layout id.
     */
    private void saveFormStyle(FormLayoutVersion layout, SimpleEmployee employee) {
        // Fall back to the current user, then to the layout's operator and tenant
        if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
            // The context user must be a SimpleEmployee, otherwise this cast throws
            // ClassCastException.
            employee = (SimpleEmployee) UserContext.getCurrentUser();
            if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
                // The synthesized employee carries only an id and a tenant key. At this point
                // layout.getOperator() must be non-null.
                employee = new SimpleEmployee();
                employee.setId(layout.getOperator().getId());
                employee.setTenantKey(layout.getTenantKey());
            }
        }
        FormStyle formStyle;

        // A style already attached to the layout takes precedence, and the stored style is looked
        // up only when none is attached.
        if (layout.getFormStyle() != null) {
            formStyle = layout.getFormStyle();
        } else {
            // The lookup key is the form id plus the multiple-layout id converted to Long, with
            // the resolved employee passed for context.
            formStyle = formStyleService.getByFormIdAndLayoutMultipleId(layout.getForm().getId(),
                    new Long(layout.getMultipleLayoutId()), employee);
        }

        // A missing style is not an error. The layout is still written by the caller.
        if (formStyle != null) {
            // The rewrite runs only when the layout was derived from an older one and the style
            // has css text. Otherwise the css is left as stored.
            if (layout.getOldLayoutId() != null && StringUtils.isNotEmpty(formStyle.getLayoutStyle())) {
                // Point the style's css at the new layout id
                String layoutStyle = formStyle.getLayoutStyle();
                // replaceAll treats the old id as a regex. A Long's string form is only digits
                // with an optional minus sign, so it matches literally. Every occurrence is
                // replaced, for example each "123" becomes "456" when the old id is 123 and the
                // new id is 456.
                layoutStyle = layoutStyle.replaceAll(layout.getOldLayoutId().toString(), layout.getId().toString());
                formStyle.setLayoutStyle(layoutStyle);
            }
            formStyle.setFormId(layout.getForm().getId());
            formStyle.setLayoutId(layout.getId());

            // The tenant comes from the resolved employee, not from the layout. After the fallback
            // the two agree only when the context user has no tenant.
            formStyle.setTenantKey(employee.getTenantKey());
            formStyleService.updateStyle(formStyle);
        }
    }

    @Override
    public FormLayoutVersion getSimpleById(Long id) {
        return formLayoutDao.getSimpleById(id);
    }

    @Override
    @RedisCacheable(attrName = "formId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByFormIdAndType(Long formId, LayoutType layoutType, SimpleEmployee employee) {
        return getByFormIdAndTerminalType(formId, TerminalType.PC, employee);
    }

    /**
     * Resolves a layout id from the layout id, the multiple-layout id or the form's default, then
     * adds only the parts the flags ask for. A null result means no layout id could be resolved,
     * or a -1 layout was requested without a form id.
     */
    @Override
    public FormLayoutVersion getByParam(FormLayoutQueryParam param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        Long layoutId = param.getLayoutId();
        Long layoutMultipleId = param.getLayoutMultipleId();
        // A missing terminal type is treated as PC, both for picking the default layout and for
        // building a dynamic one.
        TerminalType terminalType = param.getTerminalType() == null ? TerminalType.PC : param.getTerminalType();
        boolean onlyLayoutId = BooleanUtils.isTrue(param.getOnlyLayoutId());
        boolean simple = BooleanUtils.isTrue(param.getSimple());
        boolean needPageLayout = BooleanUtils.isTrue(param.getNeedPageLayout());
        boolean needAllStyle = BooleanUtils.isTrue(param.getNeedAllStyle());
        boolean needPartialStyle = BooleanUtils.isTrue(param.getNeedPartialStyle());
        boolean mustReturn = BooleanUtils.isTrue(param.getMustReturn());
        boolean edit = BooleanUtils.isTrue(param.getEdit());
        boolean needCache = BooleanUtils.isTrue(param.getNeedCache());
        boolean needLayout = BooleanUtils.isTrue(param.getNeedLayout());
        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, String> costTime = formContextParam.getCostTime();
        Boolean cost = formContextParam.getCost();
        long startTime = System.currentTimeMillis();
        FormLayoutMultiple formLayoutMultiple = null;
        if (layoutId == null) {
            if (layoutMultipleId != null) {
                // The string compare is the same as checking for the value -1; the -1 multiple id
                // maps straight to the dynamic layout id without a lookup.
                if ("-1".equals(layoutMultipleId.toString())) {
                    layoutId = -1L;
                } else {
                    formLayoutMultiple = (FormLayoutMultiple) formLayoutMultipleService.getById(layoutMultipleId, employee);
                    if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
                        layoutId = new Long(formLayoutMultiple.getVersionId());
                    }
                }
            } else if (formId != null) {
                // With neither id given, the form's default layout for this terminal is used;
                // mustReturn is handed to that lookup.
                formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, terminalType, mustReturn, employee);
                if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
                    //指定版本
                    layoutId = new Long(formLayoutMultiple.getVersionId());
                }
            }
        }
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] getLayoutId cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        if (layoutId == null) {
            return null;
        }
        // Callers that only need the resolved id get a shell holding just the id, with no DAO
        // call.
        if (onlyLayoutId) {
            return new FormLayoutVersion(layoutId);
        }
        startTime = System.currentTimeMillis();
        FormLayoutVersion layout = null;
        // The dynamic layout has no stored row, so layout stays null here for -1.
        if (!"-1".equals(layoutId.toString())) {
            layout = formLayoutDao.getByLayoutId(layoutId);
        }
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] getByLayoutId cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        // Simple mode returns the raw stored row, which is null for -1.
        if (simple) {
            return layout;
        }
        if (needPageLayout) {
            if ("-1".equals(layoutId.toString())) {
                // A dynamic layout is built per form, so without a form id there is nothing to
                // build.
                if (formId == null) {
                    return null;
                }
                startTime = System.currentTimeMillis();
                FormDynamicLayoutDto layoutDto = new FormDynamicLayoutDto();
                layoutDto.setFormId(formId);
                layoutDto.setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW);
                layoutDto.setTerminalType(terminalType);
                layoutDto.setNeedLayoutTemplate(param.getNeedLayoutTemplate());
                layout = getDynamicLayout(layoutDto, employee);
                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] getDynamicLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            } else {

                // For dynamic data on a stored multiple layout, the field ids used by that layout
                // version are attached. formId falls back to the layout's own form.
                if (BooleanUtils.isTrue(param.getDynamicData())) {
                    if (layout != null && layout.getMultipleLayoutId() != null && !"-1".equals(layout.getMultipleLayoutId())) {
                        startTime = System.currentTimeMillis();
                        FormLayoutBusinessParam formLayoutBusinessParam = new FormLayoutBusinessParam();
                        formLayoutBusinessParam.setFormId(formId != null ? formId : layout.getForm().getId());
                        formLayoutBusinessParam.setVersionId(layout.getId());
                        formLayoutBusinessParam.setPreVersion(true);
                        Set<Long> allLayoutFiledIds = formLayoutBusinessService.listLayoutFieldIdByParam(formLayoutBusinessParam, employee);
                        layout.setAllLayoutFiledIds(allLayoutFiledIds);
                        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] listLayoutFieldIdByParam cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    }
                }
                Boolean crossLayout = param.getDataCrossLayout(); //数据时是否是跨页面的
                // Cross-layout detection runs only when the caller has not already set it true,
                // and only outside edit and dynamic-data modes. It reports true if the multiple
                // layout has sub layouts, else if the page itself holds sub layouts.
                if (BooleanUtils.isNotTrue(crossLayout) && !edit && !BooleanUtils.isTrue(param.getDynamicData())) { //crossLayout非true,不是编辑模式，非动态数据
                    if (layout != null && layout.getId() != null && !"-1".equals(layout.getId().toString())
                            && layout.getMultipleLayoutId() != null && !"-1".equals(layout.getMultipleLayoutId())) {
                        startTime = System.currentTimeMillis();
                        List<Long> subLayoutIdList = formLayoutMultipleService.listSubLayoutIdByParentIdList(formId, Collections.singletonList(new Long(layout.getMultipleLayoutId())), employee);
                        crossLayout = CollectionUtils.isNotEmpty(subLayoutIdList);
                        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] listSubLayoutIdByParentIdList cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                        if (!crossLayout) {
                            startTime = System.currentTimeMillis();
                            List<Long> subLayoutFieldIds = formEbuilderDesignerService.listSubLayoutByPageId(layout.getId(), employee);
                            crossLayout = CollectionUtils.isNotEmpty(subLayoutFieldIds);
                            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] listSubLayoutByPageId cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                        }
                        // The result is written back to the caller's param as well as the layout,
                        // so the same param object sees the detected value afterwards.
                        param.setDataCrossLayout(crossLayout);
                        layout.setDataCrossLayout(crossLayout);
                    }
                }
                // A true browserCache flag skips the page-layout reset here, and also the style
                // and multiple-layout steps below.
                if (BooleanUtils.isNotTrue(param.getBrowserCache())) {
                    startTime = System.currentTimeMillis();
                    layout = resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(layout).edit(edit)
                            .needCache(needCache).designerParam(param.getDesignerParam()).dataCrossLayout(crossLayout)
                            .dynamicData(param.getDynamicData()).module(param.getModule()).build(), employee);
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] resetPageLayoutsByLayoutCommon cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                }
            }
        }
        // Styles exist only for stored layouts. needAllStyle wins over needPartialStyle; with
        // neither set, the style is set to null.
        if (layout != null && !"-1".equals(layoutId.toString()) && BooleanUtils.isNotTrue(param.getBrowserCache())) {
            startTime = System.currentTimeMillis();
            FormStyle formStyle = null;
            if (needAllStyle) {
                formStyle = formStyleService.getByLayoutId(layoutId);
            } else if (needPartialStyle) {
                formStyle = formStyleService.getPartialByLayoutId(layoutId, employee);
            }
            layout.setFormStyle(formStyle);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] getFormStyle cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        }
        if (layout != null && needLayout && BooleanUtils.isNotTrue(param.getBrowserCache())) {
            startTime = System.currentTimeMillis();
            // The multiple-layout record is reused if it was already loaded while resolving the
            // id. Otherwise one is made up for -1 or loaded through the layout's multipleLayoutId
            // string.
            if (formLayoutMultiple == null) {

                if ("-1".equals(layoutId.toString())) {
                    formLayoutMultiple = new FormLayoutMultiple();
                    formLayoutMultiple.setId(-1L);
                    formLayoutMultiple.setVersionId("-1");
                    formLayoutMultiple.setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW);
                    formLayoutMultiple.setTerminalType(terminalType);
                    formLayoutMultiple.setName(SystemEnv.getHtmlLabelName(199975L, "动态默认布局"));
                    formLayoutMultiple.setOperator(employee);
                    formLayoutMultiple.setCreator(employee);
                } else {
                    layoutMultipleId = new Long(layout.getMultipleLayoutId());
                    formLayoutMultiple = (FormLayoutMultiple) formLayoutMultipleService.getById(layoutMultipleId, employee);
                }
            }
            layout.setFormLayoutMultiple(formLayoutMultiple);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] getFormLayoutMultiple cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        }
        return layout;
    }

    @Override
    @RedisCacheable(attrName = "formId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByFormIdAndTerminalType(Long formId, TerminalType terminalType, SimpleEmployee employee) {
        // Without a complete employee, the form's operator and tenant key stand in, so the lookups
        // below run under the form's own tenant.
        if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
            FormLocalDto form = formService.getByIdCache(formId, null);
            employee = new SimpleEmployee();
            employee.setId(form.getOperator());
            employee.setTenantKey(form.getTenantKey());
        }
        FormLayoutVersion formLayout = null;
        terminalType = terminalType == null ? TerminalType.PC : terminalType;
        // Passes mustReturn as false, so the default lookup is told no layout has to be returned.
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, terminalType, false, employee);
        if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
            formLayout = formLayoutDao.getByLayoutId(new Long(formLayoutMultiple.getVersionId()));
            if (formLayout != null && formLayout.getId() != null) {
                // The reset runs only on a stored layout with an id; otherwise the method returns
                // null or the bare row.
                formLayout = resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(formLayout).edit(false).needCache(false).build(), employee);
                formLayout.setFormLayoutMultiple(formLayoutMultiple);
            }
        }
        return formLayout;
    }

    @Override
    @RedisCacheable(attrName = "formId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getEBFormLayoutByFormIdAndType(Long formId, LayoutType layoutType, SimpleEmployee employee) {
        // Always resolves the PC terminal layout, whatever layout type is passed.
        return getEBFormLayoutByFormIdAndTerminalType(formId, TerminalType.PC, employee);
    }

    @Override
    @RedisCacheable(attrName = "formId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getEBFormLayoutByFormIdAndTerminalType(Long formId, TerminalType terminalType, SimpleEmployee employee) {
        FormLayoutVersion formLayout = getByFormIdAndTerminalType(formId, terminalType, employee);
        // For new forms, a missing stored layout falls back to the dynamic FLOW layout, and the
        // page layouts are expanded for detail use.
        boolean newForm = formService.checkNewForm(formId, null);
        if (newForm) {
            if (formLayout == null) {
                FormDynamicLayoutDto layoutDto = new FormDynamicLayoutDto();
                layoutDto.setFormId(formId);
                layoutDto.setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW);
                layoutDto.setTerminalType(TerminalType.PC);
                formLayout = getDynamicLayout(layoutDto, employee);
            }
            pageLayouts4LayoutDetail(formLayout);
        }
        // Unlike getByFormIdAndTerminalType, this method never returns null; it throws when no
        // layout is found.
        if (formLayout == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(199932L, "表单布局未找到"));
        }
        return formLayout;
    }

    @Override
    @RedisCacheable(attrName = "layoutId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByLayoutIdAndType(Long layoutId, LayoutType layoutType, SimpleEmployee employee) {
        FormLayoutVersion formLayout = formLayoutDao.getByLayoutId(layoutId);
        formLayout = resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(formLayout).edit(false).needCache(false).build(), employee);
        return formLayout;
    }

    @Override
    @RedisCacheable(attrName = "queryParam.layoutId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByLayoutIdAndType(FormLayoutQueryParam queryParam, SimpleEmployee employee) {
        // Non-edit read with partial style and needCache off. Only the form id and layout id are
        // taken from queryParam.
        return getByParam(new FormLayoutQueryParam.Builder()
                .formId(queryParam.getFormId())
                .layoutId(queryParam.getLayoutId())
                .needPageLayout(true)
                .needPartialStyle(true)
                .edit(false)
                .needCache(false)
                .build(), employee);
    }

    @Override
    @RedisCacheable(attrName = "layoutId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByLayoutIdAndTypeCore(Long layoutId, LayoutType layoutType, SimpleEmployee employee) {
        // Same as the non-edit read but with needCache on; no form id is passed, so a -1 layout id
        // yields null.
        return getByParam(new FormLayoutQueryParam.Builder()
                .layoutId(layoutId)
                .needPageLayout(true)
                .needPartialStyle(true)
                .edit(false)
                .needCache(true)
                .build(), employee);
    }

    @Override
    @RedisCacheable(attrName = "queryParam.layoutId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByLayoutIdAndTypeCore(FormLayoutQueryParam queryParam, SimpleEmployee employee) {
        // Core read that also passes through the designer, cross-layout, dynamic-data and
        // browserCache settings from queryParam.
        return getByParam(new FormLayoutQueryParam.Builder()
                .formId(queryParam.getFormId())
                .layoutId(queryParam.getLayoutId())
                .needPageLayout(true)
                .needPartialStyle(true)
                .edit(false)
                .needCache(true)
                .designerParam(queryParam.getDesignerParam())
                .dataCrossLayout(queryParam.getDataCrossLayout())
                .dynamicData(queryParam.getDynamicData())
                .browserCache(queryParam.getBrowserCache())
                .build(), employee);
    }

    @Override
    public FormLayoutVersion getFormLayoutByParams(FormParam params, boolean isSimple, boolean isEdit, SimpleEmployee employee) {
        Long layoutId = params.getLayoutId();
        if (layoutId == null) {
            return null;
        }
        if (isSimple) {
            // A simple -1 request gets a stub with id -1 and multiple id "-1" and never reaches
            // the store.
            if ("-1".equalsIgnoreCase(layoutId.toString())) {
                return new FormLayoutVersion.Builder().id(-1L).multipleLayoutId("-1").build();
            }
            return getSimpleById(layoutId);
        }
        Long formId = params.getFormId();
        if ("-1".equalsIgnoreCase(layoutId.toString())) {
            FormDynamicLayoutDto layoutDto = new FormDynamicLayoutDto();
            layoutDto.setFormId(formId);
            layoutDto.setLayoutType(params.getLayoutType());
            layoutDto.setTerminalType(params.getTerminalType());
            layoutDto.setBrowserCache(params.getBrowserCache());
            Map<String, Object> customParam = params.getCustomParam();
            // permissionIds comes as a JSON array string. Only the first entry is used, and -1
            // leaves the permission unset.
            if (customParam != null && customParam.get("permissionIds") != null) {
                List<Long> permissionIds = JSONArray.parseArray((String) customParam.get("permissionIds"), Long.class);
                if (CollectionUtils.isNotEmpty(permissionIds)) {
                    Long permissionId = permissionIds.get(0);
                    if (!permissionId.equals(-1L)) {
                        layoutDto.setPermissionId(permissionId);
                    }
                }
            }
            // Dynamic layouts built here always ask for the layout template.
            layoutDto.setNeedLayoutTemplate(true);
            return getDynamicLayout(layoutDto, employee);
        }
        FormLayoutVersion formLayout;
        if (isEdit) {
            formLayout = getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder()
                    .formId(formId)
                    .layoutId(layoutId)
                    .designerParam(params.getDesignerParam())
                    .needCache(params.getNeedCache())
                    .needLayoutTemplate(true)
                    .build(), employee);
        } else {
            formLayout = getByLayoutIdAndTypeCore(new FormLayoutQueryParam.Builder()
                    .formId(formId)
                    .layoutId(layoutId)
                    .designerParam(params.getDesignerParam())
                    .dataCrossLayout(params.getDataCrossLayout())
                    .dynamicData(params.getDynamicData())
                    .browserCache(params.getBrowserCache())
                    .needLayoutTemplate(true)
                    .build(), employee);
            // The non-edit path removes layoutStyle from the returned style, changing the style
            // object held by formLayout.
            if (formLayout != null && formLayout.getFormStyle() != null && formLayout.getFormStyle().getLayoutStyle() != null) {
                FormStyle formStyle = formLayout.getFormStyle();
                formStyle.setLayoutStyle(null);
                formLayout.setFormStyle(formStyle);
            }
        }
        return formLayout;
    }

    /**
     * Returns a per-module token that stays the same until its hash entry expires. A new token is
     * made once the entry expires or is missing. An empty or null module gives null.
     */
    @Override
    public String buildModuleCacheUid(String module, SimpleEmployee employee) {
        if (StringUtils.isNotEmpty(module)) {
            String systemCacheUid = formCommonBaseService.buildSystemCacheUid();
            // Lowercasing the tenant key makes the field name the same whatever the case of the
            // tenant key. The system cache uid is part of the field, so a new system uid leads to
            // a new module token.
            Object[] paramList = new Object[]{module, systemCacheUid, employee.getTenantKey().toLowerCase()};
            String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildModuleCacheUid", paramList).toString();
            // The field key is built from the raw module, while the hash name uses the reset
            // module.
            module = FreeFormUtil.resetModule(module);
            String cacheUid = (String) formCacheManager.hgetGeneric("form:hash:module:browser:cache:common:key:" + module, key);
            if (cacheUid == null) {
                // On a miss, a random UUID is stored as the new token for this module, system uid
                // and tenant.
                cacheUid = UUID.randomUUID().toString();
                formCacheManager.hsetGeneric("form:hash:module:browser:cache:common:key:" + module, key, cacheUid, RedisConstant.KEY_EXPIRE_TIME_FIFTEEN.longValue());
            }
            return cacheUid;
        }
        return null;
    }


    @Override
    public void deleteModuleCacheUid(String module, SimpleEmployee employee) {
        // A null or empty module deletes nothing. The module goes through FreeFormUtil.resetModule
        // before the key is built.
        if (StringUtils.isNotEmpty(module)) {
            module = FreeFormUtil.resetModule(module);
            formCacheManager.del(new String[]{"form:hash:module:browser:cache:common:key:" + module});
        }
    }

    /**
     * Resolves which layout version to render for a form and caches the answer per form. A missing
     * or deleted multiple layout returns null and is not cached. A dynamic layout returns -1.
     * Otherwise the order is: an explicit layoutId, then the version bound to the data record,
     * then the multiple layout's current versionId.
     */
    @Override
    public Long getLayoutIdByParam(FormParam params, SimpleEmployee employee) {
        // Every parameter that changes the outcome must be in this array, because it forms the
        // cache key. A parameter left out would let two different requests share one cached layout
        // id.
        Object[] paramList = {params.getFormId(), params.getLayoutMultiId(), params.getTerminalType(),
                params.getMobileNoDefLayout(), params.getDataId(), params.isNewLayout(),
                params.isCopy(), params.getLayoutId(), params.getSimple()};
        String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "getLayoutIdByParam", paramList).toString();
        Long formId = params.getFormId();
        //缓存获取
        String layoutIdStr = (String) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        if (layoutIdStr != null) {
            return new Long(layoutIdStr);
        }
        Long layoutId = null;
        FormLayoutMultipleDto multipleDto = new FormLayoutMultipleDto();
        multipleDto.setFormId(formId);
        multipleDto.setMultipleLayoutId(params.getLayoutMultiId());
        multipleDto.setTerminalType(params.getTerminalType());
        multipleDto.setMobileNoDefLayout(params.getMobileNoDefLayout());
        multipleDto.setSimple(params.getSimple());
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getFormLayoutMultiple(multipleDto, employee);
        // A null here is not cached, so the next call looks it up again.
        if (formLayoutMultiple == null || formLayoutMultiple.isDelete()) {
            return null;
        }
        // 代表是动态版式
        if ("-1".equalsIgnoreCase(formLayoutMultiple.getId().toString())) {
            layoutId = -1L;
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, layoutId.toString(), RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
            return layoutId;
        }
        if (params.getLayoutId() != null) {
            layoutId = params.getLayoutId();
            FormLayoutVersion formLayoutVersion = this.getById(layoutId, employee);
            // An explicit layoutId is kept only if it belongs to the resolved multiple layout. The
            // comparison is string to string, since getMultipleLayoutId is compared against the
            // id's toString.
            if (formLayoutVersion == null || !formLayoutVersion.getMultipleLayoutId().equals(formLayoutMultiple.getId().toString())) {
                // 表示输入的版式版本不是当前设置的版式类型，应该指向默认版本的版式id
                layoutId = new Long(formLayoutMultiple.getVersionId());
            }
        } else if (params.getDataId() != null) {
            if (params.isNewLayout() || params.isCopy()) {
                // 表示新建或者是复制新增，则使用新的版式版本
                layoutId = new Long(formLayoutMultiple.getVersionId());
            } else {
                List<FormDataLayoutRelevance> formDataLayoutRelevanceList = formDataLayoutRelevanceService
                        .listByFormDataAndLayoutMulti(params.getDataId(), employee);
                // If the record has any layout relevance rows, only the row for this multiple
                // layout counts. When that row is absent, the fallback below applies rather than
                // the layout stored on the form data.
                if (CollectionUtils.isNotEmpty(formDataLayoutRelevanceList)) {
                    FormDataLayoutRelevance formDataLayoutRelevance = formDataLayoutRelevanceService
                            .getByFormDataAndLayoutMulti(params.getDataId(), formLayoutMultiple.getId(), employee);
                    if (formDataLayoutRelevance != null && formDataLayoutRelevance.getVersionId() != null) {
                        layoutId = formDataLayoutRelevance.getVersionId();
                    }
                } else {
                    // The layout stored on the record itself is used only when the record has no
                    // relevance rows at all.
                    FormData formData = formDataService.getById(params.getDataId(), employee);
                    if (formData != null && formData.getFormLayout() != null && formData.getFormLayout().getId() != null) {
                        layoutId = formData.getFormLayout().getId();
                    }
                }
            }
        }
        // Every path that found nothing ends on the multiple layout's current default version.
        if (layoutId == null) {
            layoutId = new Long(formLayoutMultiple.getVersionId());
        }
        formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, layoutId.toString(), RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        return layoutId;
    }

    @Override
    public FormLayoutVersion getByFormIdAndTypeNotCache(Long formId, LayoutType layoutType,
            SimpleEmployee employee) {
        // layoutType is ignored here, and the PC terminal is always used.
        return getByFormIdAndTerminalTypeNotCache(formId, TerminalType.PC, employee);
    }

    @Override
    public FormLayoutVersion getByFormIdAndTerminalTypeNotCache(Long formId, TerminalType terminalType,
            SimpleEmployee employee) {
        FormLayoutVersion formLayout = null;
        // A null terminal type falls back to PC. The result is null when the form has no default
        // multiple layout or it has no versionId.
        terminalType = terminalType == null ? TerminalType.PC : terminalType;
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, terminalType, false, employee);
        if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
            formLayout = formLayoutDao.getByLayoutId(new Long(formLayoutMultiple.getVersionId()));
            // 重设版式中的每个元素相关信息
            formLayout = this.resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(formLayout)
                    .edit(false).needCache(false).build(), employee);
        }
        return formLayout;
    }

    @Override
    public FormLayoutVersion getByLayoutIdAndTypeNotCache(Long layoutId, LayoutType layoutType,
            SimpleEmployee employee) {
        // This is a read view with all styles, without edit mode or cache.
        return getByParam(new FormLayoutQueryParam.Builder().layoutId(layoutId)
                .needPageLayout(true).needAllStyle(true)
                .edit(false).needCache(false).build(), employee);
    }

    @Override
    @RedisCacheable(attrName = "formId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByFormIdAndTypeEdit(Long formId, LayoutType layoutType,
            SimpleEmployee employee) {
        // layoutType is ignored, and the PC terminal is always used.
        return getByFormIdAndTerminalTypeEdit(formId, TerminalType.PC, employee);
    }


    @Override
    @RedisCacheable(attrName = "formId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByFormIdAndTerminalTypeEdit(Long formId, TerminalType terminalType,
            SimpleEmployee employee) {
        FormLayoutVersion formLayout = null;
        terminalType = terminalType == null ? TerminalType.PC : terminalType;
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, terminalType, false, employee);
        if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
            formLayout = formLayoutDao.getByLayoutId(new Long(formLayoutMultiple.getVersionId()));
            // 重设版式中的每个元素相关信息
            formLayout = this.resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(formLayout)
                    .edit(true).needCache(true).build(), employee);
        }
        return formLayout;
    }

    @Override
    @RedisCacheable(attrName = "layoutId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByLayoutIdAndTypeEdit(Long layoutId, LayoutType layoutType,
            SimpleEmployee employee) {
        // This is the edit view with layout and partial style only. needCache stays false.
        return getByParam(new FormLayoutQueryParam.Builder().layoutId(layoutId)
                .needPageLayout(true).needLayout(true).needPartialStyle(true)
                .edit(true).needCache(false).build(), employee);
    }

    @Override
    @RedisCacheable(attrName = "queryParam.layoutId" ,returnType = "FormLayoutVersion")
    public FormLayoutVersion getByLayoutIdAndTypeEdit(FormLayoutQueryParam queryParam, SimpleEmployee employee) {
        // Only the listed fields are copied from queryParam, and anything else on it is dropped. A
        // null needCache counts as false.
        return getByParam(new FormLayoutQueryParam.Builder().formId(queryParam.getFormId())
                        .layoutId(queryParam.getLayoutId())
                        .needPageLayout(true).needLayout(true).needPartialStyle(true)
                        .edit(true).needCache(BooleanUtils.isTrue(queryParam.getNeedCache()))
                        .designerParam(queryParam.getDesignerParam())
                        .module(queryParam.getModule())
                        .needLayoutTemplate(queryParam.getNeedLayoutTemplate())
                        .build(), employee);
    }

    /**
     * 根据表单ID获取其关联的表单版式
     */
    @Override
    public FormLayoutVersion getByFormId(Long formId) {
        // No employee is passed, and the terminal is PC.
        return getByFormIdAndTerminalType(formId, TerminalType.PC, null);
    }

    @Override
    public FormLayoutVersion getByFormId(Long formId, TerminalType terminalType, SimpleEmployee employee) {
        return getByFormIdAndTerminalType(formId, terminalType, employee);
    }

    @Override
    public FormLayoutVersion getByFormIdRewrite(Long formId, SimpleEmployee employee) {
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);
        // 若发现是动态版式，则使用动态版式数据
        if ("-1".equalsIgnoreCase(formLayoutMultiple.getVersionId())) {
            FormDynamicLayoutDto layoutDto = new FormDynamicLayoutDto();
            layoutDto.setFormId(formId);
            layoutDto.setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW);
            layoutDto.setTerminalType(TerminalType.PC);
            return getDynamicLayout(layoutDto, employee);
        }
        return getByLayoutIdAndType(new Long(formLayoutMultiple.getVersionId()), LayoutType.pc, employee);
    }

    /*********************************兼容低代码*******************************************/

    @Override
    public FormLayoutVersion getEBFormLayoutByFormId(Long formId) {
        SimpleEmployee employee = getCurrentUser();
        if (employee == null) {
            FormLocalDto form = formService.getByIdCache(formId, null);
            employee = new SimpleEmployee();
            employee.setId(form.getOperator());
            employee.setTenantKey(form.getTenantKey());
        }
        return getEBFormLayoutByFormId(formId, TerminalType.PC, employee);
    }

    @Override
    public FormLayoutVersion getEBFormLayoutByFormId(Long formId, TerminalType terminalType,
            SimpleEmployee employee) {
        FormLayoutVersion formLayout = null;
        terminalType = terminalType == null ? TerminalType.PC : terminalType;
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, terminalType, false, employee);
        if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
            // A form without a default multiple layout or versionId leaves formLayout null. That
            // null then passes through resetFormLayoutVersion unchanged.
            formLayout = this.getByParam(new FormLayoutQueryParam.Builder().formId(formId).layoutId(new Long(formLayoutMultiple.getVersionId()))
                    .needPageLayout(true).needAllStyle(true).build(), employee);
        }

        // Only forms that checkNewForm reports as new get their page layouts reset and detailed.
        // Other forms are returned as loaded.
        boolean newForm = formService.checkNewForm(formId, employee);
        formLayout = resetFormLayoutVersion(newForm, formLayout);
        return formLayout;
    }

    @Override
    public FormLayoutVersion getEBFormLayoutById(Long layoutId) {
        boolean newForm = this.checkNewForm(layoutId, null);
        FormLayoutVersion formLayoutVersion = formLayoutDao.getByLayoutId(layoutId);
        if (formLayoutVersion != null) {
            // The style is attached only when a layout row was found.
            FormStyle formStyle = formStyleService.getByLayoutId(layoutId);
            formLayoutVersion.setFormStyle(formStyle);
        }
        formLayoutVersion = resetFormLayoutVersion(newForm, formLayoutVersion);
        return formLayoutVersion;
    }

    /**
     * A null layout, or a form that is not new, is returned untouched. The reset runs with a null
     * employee.
     */
    private FormLayoutVersion resetFormLayoutVersion(boolean newForm, FormLayoutVersion formLayoutVersion) {
        if (newForm && formLayoutVersion != null) {
            formLayoutVersion = this.resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(formLayoutVersion)
                    .edit(false).needCache(false).build(), null);
            this.pageLayouts4LayoutDetail(formLayoutVersion);
        }

        return formLayoutVersion;
    }

    @Override
    public List<FormLayoutVersion> listBySearchEntity(FormLayoutVersionSearchEntity entity, SimpleEmployee employee) {
        List<Long> layoutIds = entity.getLayoutIds();

        List<FormLayoutVersion> formLayoutVersionList = new ArrayList<>();

        // layoutIds为空，正常查询
        if (CollectionUtils.isEmpty(layoutIds)) {
            return formLayoutDao.listBySearchEntity(entity);

        }
        // layoutIds切割成每份1000个进行查询
        List<List<Long>> partition = Lists.partition(layoutIds, 1000);

        for (List<Long> longs : partition) {
            entity.setLayoutIds(longs);
            formLayoutVersionList.addAll(formLayoutDao.listBySearchEntity(entity));
        }
        return formLayoutVersionList;
    }

    @Override
    public List<FormLayoutVersion> getAllByFormId(Long formId, SimpleEmployee employee) {
        return formLayoutDao.getAllByFormId(formId);
    }

    @Override
    public List<FormLayoutVersion> getFormLayoutListByForm(Long formId) {
        return getFormLayoutListByForm(formId, TerminalType.PC, getCurrentUser());
    }

    @Override
    public List<FormLayoutVersion> getFormLayoutListByForm(Long formId, TerminalType terminalType, SimpleEmployee employee) {
        // A null terminal type falls back to PC.
        terminalType = terminalType == null ? TerminalType.PC : terminalType;
        return formLayoutDao.getByFormId(formId, terminalType);
    }

    /*********************************兼容低代码*******************************************/

    @Override
    public List<FormLayoutVersion> getEBFormLayoutListByForm(Long formId) {
        return getEBFormLayoutListByForm(formId, TerminalType.PC, getCurrentUser());
    }

    @Override
    public List<FormLayoutVersion> getEBFormLayoutListByForm(Long formId, TerminalType terminalType,
            SimpleEmployee employee) {
        boolean newForm = formService.checkNewForm(formId, employee);
        terminalType = terminalType == null ? TerminalType.PC : terminalType;
        List<FormLayoutVersion> layouts = formLayoutDao.getByFormId(formId, terminalType);
        // New forms get each layout reset and detailed into a fresh list. Otherwise the DAO list
        // is returned as is, and an empty result is never reset.
        if (newForm && CollectionUtils.isNotEmpty(layouts)) {
            List<FormLayoutVersion> resetLayouts = new ArrayList<>();
            for (FormLayoutVersion layout : layouts) {
                FormLayoutVersion resetLayout = this.resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(layout)
                        .edit(false).needCache(false).build(), employee);
                this.pageLayouts4LayoutDetail(resetLayout);
                resetLayouts.add(resetLayout);
            }
            return resetLayouts;
        }

        return layouts;
    }

    @Override
    @Transactional
    public void deleteByFormId(Long formId) {
        formLayoutDao.deleteByFormId(formId);
    }

    @Override
    public List<FormLayoutVersion> getPerfectForm() {
        return formLayoutDao.getPerfectForm();
    }

    @Override
    public List<FormLayoutVersion> findHistoryVersions(Long layoutMultiId,
            LayoutType layoutType, SimpleEmployee employee) {
        // The DAO is asked for at most 20 history versions.
        List<FormLayoutVersion> layoutList = formLayoutDao
                .findHistoryVersions(layoutMultiId, layoutType, 20);
        Set<Long> ids = new HashSet<>();
        for (FormLayoutVersion layout : layoutList) {
            if (layout != null && layout.getOperator() != null) {
                ids.add(layout.getOperator().getId());
            }
        }
        // Operators are resolved in one batch query. An operator id the query does not return
        // becomes null on the layout. Collectors.toMap throws IllegalStateException if the result
        // holds two entries with the same id.
        Map<Long, SimpleEmployee> empMap = (Map) commonEmployeeService
                .queryByIds(new ArrayList<>(ids),
                        employee.getTenantKey())
                .stream().collect(Collectors.toMap(IdEntity::getId, Function.identity()));
        for (FormLayoutVersion layout : layoutList) {
            if (layout != null && layout.getOperator() != null) {
                layout.setOperator(empMap.get(layout.getOperator().getId()));
            }
        }
        return layoutList;
    }

    @Override
    public List<FormLayoutVersion> findHistoryVersions(Long layoutMultiId,
            LayoutType layoutType) {
        List<FormLayoutVersion> layoutList = formLayoutDao
                .findHistoryVersions(layoutMultiId, layoutType, 20);
        Set<Long> ids = new HashSet<>();
        for (FormLayoutVersion layout : layoutList) {
            if (layout != null && layout.getOperator() != null) {
                ids.add(layout.getOperator().getId());
            }
        }
        // Unlike the overload above, this lookup passes a null tenant key.
        Map<Long, SimpleEmployee> empMap = (Map) commonEmployeeService
                .queryByIds(new ArrayList<>(ids), null).stream()
                .collect(Collectors.toMap(IdEntity::getId, Function.identity()));
        for (FormLayoutVersion layout : layoutList) {
            if (layout != null && layout.getOperator() != null) {
                layout.setOperator(empMap.get(layout.getOperator().getId()));
            }
        }
        return layoutList;
    }

    @Override
    public List<FormLayoutVersion> findHistoryVersionsContainDetail(Long layoutMultiId, int num, SimpleEmployee user) {
        // num is passed to the DAO unchanged as the number of versions to fetch.
        List<FormLayoutVersion> layoutList = formLayoutDao.findHistoryVersionsContainDetail(layoutMultiId, num);
        Set<Long> ids = new HashSet<>();
        for (FormLayoutVersion layout : layoutList) {
            if (layout != null && layout.getOperator() != null) {
                ids.add(layout.getOperator().getId());
            }
        }
        Map<Long, SimpleEmployee> empMap = (Map) commonEmployeeService
                .queryByIds(new ArrayList<>(ids), user.getTenantKey()).stream()
                .collect(Collectors.toMap(IdEntity::getId, Function.identity()));
        for (FormLayoutVersion layout : layoutList) {
            if (layout != null && layout.getOperator() != null) {
                layout.setOperator(empMap.get(layout.getOperator().getId()));
            }
        }
        return layoutList;
    }

    @Override
    @Transactional
    public void updateCreateTimeById(FormLayoutVersion formLayout) {
        formLayoutDao.updateCreateTimeById(formLayout);
    }

    @Override
    public FormLayoutVersion getNewestLayoutByFormId(Long formId, LayoutType layoutType) {
        return formLayoutDao.getByFormIdAndType(formId, layoutType);
    }

    @Override
    public List<FormLayoutVersion> findFormLayoutIds(List<Long> layoutIds) {
        return findFormLayoutIds(layoutIds,false);
    }

	@Override
	public List<FormLayoutVersion> findFormLayoutIds(List<Long> layoutIds, boolean xmlExport) {
		List<FormLayoutVersion> layouts = listPartitions(layoutIds, ids -> formLayoutDao.findFormLayoutIds((List<Long>) ids));
		Map<Long, List<PageLayoutEntity>> pageLayouts = new HashMap<>();
		if (CollectionUtils.isNotEmpty(layouts)) {
			if (xmlExport) {
				// The page-layout lookup uses the operator and tenant of the first layout for the
				// whole batch.
				Long id = layouts.get(0).getOperator().getId();
				String tenantKey = layouts.get(0).getTenantKey();
				pageLayouts = pageLayoutService.listLayoutByPageIds(layoutIds, tenantKey, id);
			}
			List<FormLayoutVersion> resetLayouts = new ArrayList<>();
			for (FormLayoutVersion layout : layouts) {
				SimpleEmployee employee = new SimpleEmployee();
				employee.setId(layout.getOperator().getId());
				employee.setTenantKey(layout.getTenantKey());
				if (xmlExport) {
					if (pageLayouts != null && pageLayouts.containsKey(layout.getId())) {
						layout.setPageLayouts(pageLayouts.get(layout.getId()));
					}
					resetLayouts.add(layout);
					// The size check runs after each add, so the export fails as soon as the
					// running list passes the limit. The limit is passed as 5 * 1024, and the
					// message reports it as 5MB.
					if (FormUtils.exceedMaxValue(resetLayouts, 5 * 1024L)) {
						throw new FormException(SystemEnv.getHtmlLabelName(235469L, "导出文件大小不能超过5MB"));
					}
				} else {
					// Outside export, each layout is rebuilt for editing with the cache bypassed,
					// and the rebuilt object replaces the loaded one.
					resetLayouts.add(resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder() //
							.formLayout(layout) //
							.edit(true) //
							.needCache(false) //
							.build(), employee));
				}
			}
			return resetLayouts;
		}
		return layouts;
	}

	@Override
	public List<FormLayoutVersion> findFormLayoutByIds(List<Long> layoutIds, SimpleEmployee employee) {
		return listPartitions(layoutIds, ids -> formLayoutDao.findFormLayoutByIds((List<Long>) ids)); 
	}

	@Override
	@Transactional
	public void insertDistinct(Long formId) {
		formLayoutDao.insertDistinct(formId);
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layoutId
	 * @return
	 */
	@Override
	public Map<String, String> buildFormFieldDetailMap(Long layoutId) {
		return buildFormFieldDetailMap(layoutId, false);
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layoutId
	 * @param containLayout 是否包含布局组件
	 * @return
	 */
	@Override
	public Map<String, String> buildFormFieldDetailMap(Long layoutId, Boolean containLayout) {
		FormLayoutVersion layout = formLayoutDao.getById(layoutId, null);
		if (layout != null) {
			return buildFormFieldDetailMap(layout, containLayout);
		}
		return new HashMap<>();
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layoutId
	 * @return
	 */
	@Override
	public Map<String, JSONObject> buildLayoutDetailMap(Long layoutId) {
		return buildLayoutDetailMap(layoutId, false);
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layoutId
	 * @param containLayout 是否包含布局组件
	 * @return
	 */
	@Override
	public Map<String, JSONObject> buildLayoutDetailMap(Long layoutId, Boolean containLayout) {
		Map<String, String> map = buildFormFieldDetailMap(layoutId, containLayout);
		Map<String, JSONObject> mapObject = new HashMap<>(8);
		if(map != null) {
			for (Map.Entry<String, String> entry:map.entrySet()) {
				// Each cached value is a JSON object string, so it is parsed back into an object
				// per field.
				mapObject.put(entry.getKey(), JSONObject.parseObject(entry.getValue()));
			}
		}
		return mapObject;
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layout
	 * @return
	 */
	@Override
	public Map<String, String> buildFormFieldDetailMap(FormLayoutVersion layout) {
		return buildFormFieldDetailMap(layout, false);
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layout
	 * @param containLayout 是否包含布局组件
	 * @return
	 */
	@Override
	public Map<String, String> buildFormFieldDetailMap(FormLayoutVersion layout, Boolean containLayout) {
		Map<String, String> formFieldMap =  new LinkedHashMap<>();

		if (layout != null) {
			Long formId = layout.getForm().getId();

			Long layoutId = layout.getId();
			Object[] paramList = new Object[] {layoutId, containLayout};
			// The cache field combines layoutId and containLayout, inside a hash per formId. The
			// other overload uses a different method name, so the String and JSONObject variants
			// do not overwrite each other in the same hash.
			String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildFormFieldDetailMap_Str_Str", paramList)
					.toString();

			formFieldMap = (Map<String, String>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);

			// An empty cached map counts as a miss, so a layout with no fields is rebuilt on every
			// call. The empty result is still written back for eight hours.
			if (MapUtils.isEmpty(formFieldMap)) {
				SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
				boolean newForm = checkNewForm(layout.getId(), employee);
				if(newForm){
					// With no usable current user, the layout's operator and tenant stand in, so
					// the build can still run outside a request context.
					if(employee == null || employee.getId() == null || employee.getTenantKey() == null){
						employee = new SimpleEmployee();
						employee.setId(layout.getOperator().getId());
						employee.setTenantKey(layout.getTenantKey());
					}
					formFieldMap = buildFieldConfigMapString(layout.getForm().getId(), layout.getId(), containLayout, employee);
				}else {
					formFieldMap = new LinkedHashMap<>();
					if (StringUtils.isNotEmpty(layout.getLayoutDetail())) {
						complexJsonProcessFieldLayoutDetail(layout.getLayoutDetail(), formFieldMap, containLayout, false);
					}
				}

				formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, formFieldMap,
						RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR);
			}
		}
		return formFieldMap;
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layout
	 * @param containLayout 是否包含布局组件
	 * @return
	 */
	@Override
	public Map<String, JSONObject> buildFormFieldDetailMap(FormLayoutVersion layout, Boolean containLayout, boolean needSubFormId, SimpleEmployee employee){
		Map<String, JSONObject> formFieldMap =  new LinkedHashMap<>();

		if (layout != null) {

			Long formId = layout.getForm().getId();

			Long layoutId = layout.getId();
			Object[] paramList = new Object[] {layoutId, containLayout};
			String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildFormFieldDetailMap_Str_JSONObject", paramList)
					.toString();

			formFieldMap = (Map<String, JSONObject>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);

			if (MapUtils.isEmpty(formFieldMap)) {
				formFieldMap = buildFieldDataKeyConfigStringMapCommon(layout.getForm().getId(), layout.getId(),containLayout, needSubFormId, employee);
				formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, formFieldMap,
						RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR);
			}
		}
		return formFieldMap;
	}

	/**
	 * 查询当前布局包含的字段及组件
	 * @param layout
	 * @return
	 */
	private Map<String, String> buildFormFieldDetailMapPreview(FormLayoutVersion layout) {
		Map<String, String> formFieldMap =  new LinkedHashMap<>();
		if (layout != null) {
			SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
			boolean newForm = checkNewForm(layout.getId(), employee);
			if (newForm) {
				if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
					employee = new SimpleEmployee();
					employee.setId(layout.getOperator().getId());
					employee.setTenantKey(layout.getTenantKey());
				}
				formFieldMap = buildFieldConfigMapString(layout.getForm().getId(), layout.getId(), true, employee);
			} else if (StringUtils.isNotEmpty(layout.getLayoutDetail())) {
				complexJsonProcessFieldLayoutDetail(layout.getLayoutDetail(), formFieldMap, true, false);
			}
		}
		return formFieldMap;
	}

	/**
	 * 复杂json解析：获取JSONObject中的目标key的值
	 *
	 * @param layoutDetail
	 * @param layoutDetailMap
	 * @param containLayout  是否处理布局组件
	 */
	@Override
	public void complexJsonProcessFieldLayoutDetail(String layoutDetail, Map<String, String> layoutDetailMap,
			Boolean containLayout, Boolean containPanel) {

		try {
			if (layoutDetail != null) {
				// The input is first parsed as an array, and each element is handled recursively.
				// A JSONException here means it is not an array, so the catch retries it as an
				// object. Strings that are neither are ignored, which ends the recursion at plain
				// values.
				org.json.JSONArray jsonArray = new org.json.JSONArray(layoutDetail);
				for(int i = 0; i < jsonArray.length(); i++) {
					Object obj = jsonArray.get(i);
					complexJsonProcessFieldLayoutDetail(obj.toString(), layoutDetailMap, containLayout, containPanel);
				}
			}
		} catch (JSONException e) {
			try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(layoutDetail);
				// 如果jsonObject含有fieldId，则直接将key=fieldId，value=JSONString(jsonObject)，存入
				try {
					String componentKey = (String) jsonObject.get("componentKey");
					Class<?> c = ComponentConfig.getComponentClass(componentKey);
					String fieldId = "";

					// 明细组件以subFormId作为key
					if (c != null && DataTable.class.isAssignableFrom(c)) {
						fieldId = jsonObject.getString("subFormId");
					}else if(jsonObject.has("fieldId")){
						fieldId = jsonObject.getString("fieldId");
					}
					if (StringUtils.isEmpty(fieldId) && jsonObject.has("tempId")) {
						fieldId = jsonObject.getString("tempId");
					}

					if (c != null && EditableComponent.class.isAssignableFrom(c) ) {
						layoutDetailMap.put(fieldId, jsonObject.toString());
					}
					if (c != null && ComplexComponent.class.isAssignableFrom(c) ) {
						//给日期区间组件的开始与结束日期设置parentIntervalId
						if("DateInterval".equals(componentKey)){
							if(jsonObject.has("start")) {
								org.json.JSONObject start = (org.json.JSONObject) jsonObject.get("start");
								start.put("parentIntervalId",fieldId);
								jsonObject.put("start",start);

								if (start.has("subFormId")) {
									jsonObject.put("subFormId", start.getString("subFormId"));
								}
							}

							if(jsonObject.has("end")){
								org.json.JSONObject end = (org.json.JSONObject) jsonObject.get("end");
								end.put("parentIntervalId",fieldId);
								jsonObject.put("end",end);
							}

						}
						//给复合矩阵的每个子组件设置parentMatrixId
						else if("MatrixComponent".equals(componentKey)&&jsonObject.has("checkboxs")){
							String checkboxStr = jsonObject.get("checkboxs")==null?null:jsonObject.get("checkboxs").toString();
							if(StringUtils.isNotEmpty(checkboxStr)) {
								String matrixType = jsonObject.getString("matrixType");
								org.json.JSONArray checkboxArray = new org.json.JSONArray(checkboxStr);
								if(!checkboxArray.isEmpty()){
									for(int i=0;i<checkboxArray.length();i++){
										org.json.JSONObject checkboxObject = (org.json.JSONObject) checkboxArray.get(i);
										checkboxObject.put("parentMatrixId",fieldId);
										checkboxObject.put("options",jsonObject.get("options"));
										checkboxObject.put("required",jsonObject.get("required"));
										if("radiobox".equalsIgnoreCase(matrixType)){
											checkboxObject.put("componentKey","RadioBox");
										}
									}
									jsonObject.put("checkboxs",checkboxArray);
								}
							}
						}
						// This runs after the DateInterval or MatrixComponent changes above, so
						// the stored string includes them.
						layoutDetailMap.put(fieldId, jsonObject.toString());
					}

					if (containPanel && c != null && Panel.class.isAssignableFrom(c) && StringUtils.isNotEmpty(fieldId)) {
						layoutDetailMap.put(fieldId, jsonObject.toString());
					}

					// Container components record their id chain on each direct child before the
					// key walk below visits those children. With parentLayoutIds ["a"] and fieldId
					// "b", every child gets the string "[a, b]", and grandchildren then extend
					// that list.
					if (containLayout && c != null && (DataTable.class.isAssignableFrom(c) || TableLayout.class.isAssignableFrom(c)
							|| TabPanel.class.isAssignableFrom(c) || TbLayout.class.isAssignableFrom(c) || TdLayout.class.isAssignableFrom(c)
							||TabControl.class.isAssignableFrom(c)
							|| ColumnPanel.class.isAssignableFrom(c) || Fold.class.isAssignableFrom(c))) {
						if(jsonObject.has("layoutDetail")) {
							org.json.JSONArray layoutDetailList = jsonObject.getJSONArray("layoutDetail");
							if(!layoutDetailList.isEmpty()) {
								List<String> parentLayoutIdList = new ArrayList<>();
								if(jsonObject.has("parentLayoutIds")) {
									String parentLayoutIds = jsonObject.getString("parentLayoutIds");
									parentLayoutIdList = JSONObject.parseArray(parentLayoutIds, String.class);
								}
								if (StringUtils.isNotEmpty(fieldId)) {
									parentLayoutIdList.add(fieldId);
								} else if (jsonObject.has("subFormId")) {
									parentLayoutIdList.add(jsonObject.getString("subFormId"));
								}
								for (int i = 0; i < layoutDetailList.length(); i++) {
									org.json.JSONObject layoutDetailChildJson = layoutDetailList.getJSONObject(i);
									layoutDetailChildJson.put("parentLayoutIds",parentLayoutIdList.toString());
								}
							}
						}

						// Containers without an id still stamp their children, but the container
						// itself is not stored.
						if (StringUtils.isNotEmpty(fieldId)) {
							layoutDetailMap.put(fieldId, jsonObject.toString());
						}
					}
				}catch(JSONException e1) {}
				//不管当前jsonObject含有fieldId，都必须将每个key-value遍历一遍
				Iterator<?> keyIter = jsonObject.keys();
				while(keyIter.hasNext()) {
					String key = (String)keyIter.next();
					Object value = jsonObject.get(key);
					complexJsonProcessFieldLayoutDetail(value.toString(), layoutDetailMap, containLayout, containPanel);
				}
			} catch (JSONException e1) {

			}

		}
	}

	/**
	 * 获取布局的html
	 *
	 * @param layoutId
	 * @return
	 */
	@Override
	public String buildLayoutHtml(Long layoutId) {
		FormLayoutVersion layout = this.getById(layoutId, null);
		if (layout != null) {
			//是否新老表单模板
			boolean newForm = checkNewForm(layoutId, null);
			// The loaded layout is replaced by the reset one before its detail is rendered. A
			// missing layout yields an empty string.
			layout = resetFormLayoutVersion(newForm, layout);
			return findLayoutHtml(layout.getLayoutDetail());
		}
		return "";
	}

	private String findLayoutHtml(String json) {
		Document doc = Jsoup.parse("<div id='widget-control' class='widget-control form-view_js'></div>");
		Elements elements = doc.select("#widget-control");

		if (StringUtils.isNotEmpty(json)) {
			try {
				// The detail is parsed as a single root object. On any error only the empty
				// wrapper div is returned.
				org.json.JSONObject jsonObject = new org.json.JSONObject(json);
				analyseComponent(jsonObject, elements);
			} catch (Exception e) {
				logger.error("异常信息" + e.getMessage(), e);
			}
		}

		return elements.toString();
	}

	/**
	 * 分析布局json，生成html
	 *
	 * @param obj
	 * @param elements
	 */
	private void analyseComponent(org.json.JSONObject obj, Elements elements) {
		try {
			String componentKey = obj.getString("componentKey");
			if ("ColumnPanel".equalsIgnoreCase(componentKey)) {
				String layoutDetail = FreeFormUtil.object4String(obj.get("layoutDetail"));
				Elements parentEls = ColumnPanel.getHtml(obj, elements);
				int curSize = Integer.parseInt(obj.get("size") + "");
				org.json.JSONArray jsonArray = new org.json.JSONArray(layoutDetail);
				for (int i = 0; i < jsonArray.length(); i++) {
					org.json.JSONObject curObj = (org.json.JSONObject) jsonArray.get(i);
					Elements parEl = new Elements();
					// A single-column panel renders its children straight into the given elements.
					// Otherwise child i goes into the i-th column element, and if the panel
					// produced no columns the child renders into an empty Elements.
					if(curSize == 1) {
						parEl = elements;
					}else if(parentEls != null){
						parEl = parentEls.eq(i);
					}
					analyseComponent(curObj, parEl);
				}
			} else if ("Fold".equalsIgnoreCase(componentKey)) {
				String layoutDetail = FreeFormUtil.object4String(obj.get("layoutDetail"));
				Element parentEl = Fold.getHtml(obj, elements);
				org.json.JSONArray jsonArray = new org.json.JSONArray(layoutDetail);
				for (int i = 0; i < jsonArray.length(); i++) {
					org.json.JSONObject curObj = (org.json.JSONObject) jsonArray.get(i);
					analyseComponent(curObj, parentEl.select(">.j_folds>.fold_js"));
				}

				// This runs after the children are rendered. A fold that ends up with no field or
				// subform inside is hidden.
				if (parentEl.select(".field_js,.subform_js").isEmpty()) {
					parentEl.addClass("hide");
				}
			} else {
				// Other components render through a static getHtml(JSONObject, Elements) found by
				// reflection. Unknown keys produce no markup.
				Class<?> c = ComponentConfig.getComponentClass(componentKey);
				if (c != null) {
					Object[] args = {obj, elements};
					ComponentConfig.invokeStaticMethod(c, "getHtml", args);
				}
			}
		} catch (JSONException e) {
			logger.error("错误信息：", e);
		}
	}

	@Override
	public List<FormLayoutVersion> getFormLayoutListByForms(List<Long> formIds) {
		return getFormLayoutListByForms(formIds, TerminalType.PC, getCurrentUser());
	}

	@Override
	public List<FormLayoutVersion> getFormLayoutListByForms(List<Long> formIds, TerminalType terminalType, SimpleEmployee employee) {
		// An empty or null id list returns a new empty list without a DAO call.
		if (CollectionUtils.isEmpty(formIds)) {
			return Lists.newArrayList();
		}
		// A null terminal type means PC. The final copy exists so the lambda can capture it.
		terminalType = terminalType == null ? TerminalType.PC : terminalType;
		final TerminalType finalTerminalType = terminalType;
		return listPartitions(formIds, ids -> formLayoutDao.getByFormIds((List<Long>) ids, finalTerminalType));
	}

	@Override
	public List<FormLayoutVersion> getNewByFormIds(List<Long> formIds){
		return getNewByFormIds(formIds, TerminalType.PC, getCurrentUser());
	}

	@Override
	public List<FormLayoutVersion> getNewByFormIds(List<Long> formIds, TerminalType terminalType, SimpleEmployee employee){
		if (CollectionUtils.isEmpty(formIds)) {
			return Lists.newArrayList();
		}
		terminalType = terminalType == null ? TerminalType.PC : terminalType;
		final TerminalType finalTerminalType = terminalType;
		return listPartitions(formIds, ids -> formLayoutDao.getNewByFormIds((List<Long>) ids, finalTerminalType));
	}

	@Override
	public Map<Long, Long> layoutSubFieldId(Long oldFormId, Long newFormId) {
		return layoutCheckFieldId(oldFormId, newFormId);
	}

	@Override
	public Map<Long, Long> layoutSubFieldIdByFormLayout(FormLayoutVersion formLayout, FormLayoutVersion newFormLayout) {
		return layoutCheckFieldIdByFormLayout(formLayout, newFormLayout);
	}

	@Override
	public Map<String, String> buildFormFieldDetailLinkedMap(FormLayoutVersion layout) {
		return buildFormFieldDetailLinkedMap(layout, false, false);
	}

	@Override
	public Map<String, String> buildOldFormFieldDetailLinkedMap(FormLayoutVersion layout) {
		return buildOldFormFieldDetailLinkedMap(layout, false);
	}

	@Override
	public Map<String, String> buildOldFormFieldDetailLinkedMap(FormLayoutVersion layout, Boolean containLayout) {
		// No employee is passed here, so the form type is decided without a user context.
		boolean newForm = checkNewForm(layout.getId(), null);
		if (newForm) {
			Map<String, String> map = buildPageLayoutConfigMap(layout.getId(), true, null);
			if (map != null && !map.isEmpty()) {
				// New-form entries are converted in place, so callers get the old layoutDetail
				// shape from either branch.
				map.replaceAll((k, v) -> FreeFormUtil.convertToOldLayoutDetail(v));
			}
			return map;
		}
		return buildFormFieldDetailMap(layout.getId(), containLayout);
	}

	@Override
	public Map<String, String> buildFormFieldDetailLinkedMap(FormLayoutVersion layout, Boolean containLayout,
			Boolean containPanel) {
		Map<String, String> formFieldMap = new LinkedHashMap<String, String>();
		if (layout != null) {
			SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
			boolean newForm = checkNewForm(layout.getId(), employee);
			if (newForm) {
				// With no logged-in user or incomplete user data, the layout's operator and tenant
				// stand in. This needs layout.getOperator() to be non-null.
				if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
					employee = new SimpleEmployee();
					employee.setId(layout.getOperator().getId());
					employee.setTenantKey(layout.getTenantKey());
				}
				formFieldMap = buildFieldConfigMapString(layout.getForm().getId(), layout.getId(), containLayout,
						employee);
			} else if (StringUtils.isNotEmpty(layout.getLayoutDetail())) {
				complexJsonProcessFieldLayoutDetail(layout.getLayoutDetail(), formFieldMap, containLayout, containPanel);
			}
		}
		return formFieldMap;
	}

	/**
	 * Returns an old-to-new id map, or an empty map when the two layouts collect different numbers
	 * of ids.
	 */
	private Map<Long, Long> layoutCheckFieldId(Long formId, Long newformId) {
		FormLayoutVersion oldlayout = getByFormId(formId);
		FormLayoutVersion newlayout = getByFormId(newformId);
		Map<Long, Long> fieldsMap = layoutCheckFieldIdByFormLayout(oldlayout, newlayout);
		return fieldsMap;
	}

	/**
	 * Collects the field ids and selection ids of a layout json into the list.
	 */
	private void getFieldIdAndSelectIdByFormLayout(String json, List<Long> ids) {
		try {
			if (StringUtils.isNotEmpty(json)) {
				org.json.JSONObject obj = new org.json.JSONObject(json);
				if (obj.has("componentKey")) {
					String componentKey = obj.getString("componentKey");
					if ("ColumnPanel".equalsIgnoreCase(componentKey) || "TableLayout".equalsIgnoreCase(componentKey)
							|| "TdLayout".equalsIgnoreCase(componentKey)) {
						if (obj.has("fieldId") && StringUtils.isNotEmpty(obj.getString("fieldId"))) {
							Long fieldId = Long.valueOf(obj.getString("fieldId"));
							ids.add(fieldId);
						}
						if (obj.has("layoutDetail")) {
							getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("layoutDetail")), ids);
						}
					} else if ("DataTable".equalsIgnoreCase(componentKey) || "Fold".equalsIgnoreCase(componentKey)
							|| "TabControl".equalsIgnoreCase(componentKey)
							|| "TbLayout".equalsIgnoreCase(componentKey)) {
						if (obj.has("fieldId") && StringUtils.isNotEmpty(obj.getString("fieldId"))) {
							Long fieldId = Long.valueOf(obj.getString("fieldId"));
							ids.add(fieldId);
						}
						if (obj.has("layoutDetail")) {
							getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("layoutDetail")), ids);
						}
					} else if ("Option".equalsIgnoreCase(componentKey)) {
						if (obj.has("selectionId") && StringUtils.isNotEmpty(obj.getString("selectionId"))) {
							Long selectionId = Long.valueOf(obj.getString("selectionId"));
							ids.add(selectionId);
						}
						if (obj.has("children")) {
							getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("children")), ids);
						}
					} else {
						if (obj.has("fieldId") && StringUtils.isNotEmpty(obj.getString("fieldId"))) {
							Long fieldId = Long.valueOf(obj.getString("fieldId"));
							ids.add(fieldId);
						}
						if ("ComboSelect".equalsIgnoreCase(componentKey) && obj.has("selects")) {
							getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("selects")), ids);
						}
						if ("DateInterval".equalsIgnoreCase(componentKey)) {
							if (obj.has("start")) {
								getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("start")), ids);
							}
							if (obj.has("end")) {
								getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("end")), ids);
							}
						}
						if (obj.has("options") && StringUtils.isNotEmpty(FreeFormUtil.object4String(obj.get("options")))) {
							getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("options")), ids);
						}
					}
				}
			}
		} catch (Exception e) {
			// not a json object, try it as an array
			try {
				org.json.JSONArray jsonArray = new org.json.JSONArray(json);
				if (!jsonArray.isEmpty()) {
					for (int i = 0; i < jsonArray.length(); i++) {
						org.json.JSONObject obj = jsonArray.getJSONObject(i);
						getFieldIdAndSelectIdByFormLayout(obj.toString(), ids);
					}
				}
			} catch (Exception e1) {
				logger.error("e1:", e1);
			}
		}
	}

	private Map<Long, Long> layoutCheckFieldIdByFormLayout(FormLayoutVersion formLayout,
			FormLayoutVersion newFormLayout) {
		Map<Long, Long> fieldsMap = new HashMap<Long, Long>(8);
		List<Long> oldfieldId = new ArrayList<Long>();
		getFieldIdAndSelectIdByFormLayout(formLayout.getLayoutDetail(), oldfieldId);
		List<Long> newfieldId = new ArrayList<Long>();
		getFieldIdAndSelectIdByFormLayout(newFormLayout.getLayoutDetail(), newfieldId);
		// Pairing is purely positional. For example, old [11, 12] and new [21, 22] give {11=21,
		// 12=22}. Any difference in count gives no pairs at all.
		if (oldfieldId.size() == newfieldId.size() && CollectionUtils.isNotEmpty(newfieldId)) {
			for (int i = 0; i < newfieldId.size(); i++) {
				fieldsMap.put(oldfieldId.get(i), newfieldId.get(i));
			}
		}
		return fieldsMap;
	}

	@Override
	public List<FormLayoutVersion> findHistoryVersions(Long layoutMultiId, LayoutType layoutType, int num) {
		return this.formLayoutDao.findHistoryVersions(layoutMultiId, layoutType, num);
	}

	/**
	 * 去掉布局详情中空的orderContent
	 */
	@Override
	public FormLayoutVersion converFormLayoutForApp(FormLayoutVersion formLayout) {
		try {
			if (formLayout != null) {
				if (StringUtils.isNotBlank(formLayout.getLayoutDetail())) {
					String layoutDetail = formLayout.getLayoutDetail();
					// Only occurrences followed by a comma are removed. A last-key
					// `"orderContent":""` before a closing brace stays.
					layoutDetail = layoutDetail.replaceAll("\"orderContent\":\"\",", "");
					formLayout.setLayoutDetail(layoutDetail);
				}
			}
		} catch (Exception e) {
			logger.error("error", e);
		}
		return formLayout;
	}

	/**
	 * Reorders top-level components by the comma-separated mobileIndexs. Components without a
	 * componentKey come first, then ids in mobileIndexs order, then the rest in their original
	 * order.
	 */
	@Override
	public FormLayoutVersion sortMobileIndex(FormLayoutVersion formLayout) {
		try {
			if (formLayout != null) {
				if (StringUtils.isNotEmpty(formLayout.getMobileIndexs())) {
					String layoutDetail = formLayout.getLayoutDetail();
					if (StringUtils.isNotEmpty(layoutDetail)) {
						JSONObject jsonObject = JSONObject.parseObject(layoutDetail);
						JSONArray layoutArray = jsonObject.getJSONArray("layoutDetail");
						if (CollectionUtils.isNotEmpty(layoutArray)) {
							Map<String, JSONObject> jsonObjectMap = new LinkedHashMap<String, JSONObject>();
							JSONArray newArray = new JSONArray();
							for (Object o : layoutArray) {// 遍历字段按fieldId放进map
								JSONObject obj = (JSONObject) o;
								if (obj.containsKey("componentKey")) {
									String componentKey = (String) obj.get("componentKey");
									// The key is fieldId, then tempId, then subFormId. Two
									// components with the same key keep only the later one.
									String fieldId = "";
									if (obj.containsKey("fieldId")) {
										fieldId = obj.getString("fieldId");
									} else if (obj.containsKey("tempId")) {
										fieldId = obj.getString("tempId");
									} else if (obj.containsKey("subFormId")) {
										fieldId = obj.getString("subFormId");
									}
									// The TableLayout wrapper itself is dropped. Only the first
									// child of each cell is kept, keyed by that child's fieldId.
									if ("TableLayout".equalsIgnoreCase(componentKey) && obj.containsKey("layoutDetail")) {
										JSONArray tableLayoutArray = obj.getJSONArray("layoutDetail");
										if (CollectionUtils.isNotEmpty(tableLayoutArray)) {
											for (Object value : tableLayoutArray) {
												JSONObject td = (JSONObject) value;
												if (td != null) {
													if (td.containsKey("layoutDetail")) {
														JSONArray children = td.getJSONArray("layoutDetail");
														if (CollectionUtils.isNotEmpty(children)) {
															com.alibaba.fastjson.JSONObject child = children
																	.getJSONObject(0);
															jsonObjectMap.put(child.getString("fieldId"), child);
														}
													}
												}
											}

										}
									} else {
										jsonObjectMap.put(fieldId, obj);
									}
								} else {
									newArray.add(obj);
								}
							}
							String[] mobileIndexs = formLayout.getMobileIndexs().split(",");
							for (String fieldId : mobileIndexs) {
								// Removing the entry means an id listed twice in mobileIndexs is
								// placed only once, and unknown ids are ignored.
								if (jsonObjectMap.containsKey(fieldId)) {
									newArray.add(jsonObjectMap.get(fieldId));
									jsonObjectMap.remove(fieldId);
								}
							}
							for (Map.Entry<?, ?> entity : jsonObjectMap.entrySet()) {
								newArray.add(entity.getValue());
							}
							jsonObject.put("layoutDetail", newArray);
							formLayout.setLayoutDetail(JSONObject.toJSONString(jsonObject));
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("error", e);
		}
		return formLayout;
	}

	/**
	 * 多语言数据处理
	 */
	@Transactional
	@Override
	public boolean handleOldLanguageData() {
		// complexJsonProcess is called only for its language-saving side effect. Its rebuilt json
		// is discarded.
		List<FormLayoutVersion> layoutList = formLayoutDao.getLanguageDetail();
		if (CollectionUtils.isNotEmpty(layoutList)) {
			for (FormLayoutVersion formLayout : layoutList) {
				Long formId = formLayout.getForm().getId();
				Long layoutId = formLayout.getId();
				String json = formLayout.getLayoutDetail();
				complexJsonProcess(json, formId, layoutId);
			}
		}
		return true;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Object complexJsonProcess(String json, Long formId, Long layoutId) {
		logger.info("layoutId" + layoutId);
		try {
			if (json == null) {
				return null;
			}
			org.json.JSONArray jsonArray = new org.json.JSONArray(json);
			org.json.JSONArray newArray = new org.json.JSONArray();
			for (int i = 0; i < jsonArray.length(); i++) {
				Object obj = jsonArray.get(i);
				Object objStr = complexJsonProcess(obj.toString(), formId, layoutId);
				if (objStr != null) {
					newArray.put(objStr);
				}
			}
			return newArray;
		} catch (JSONException e) {
			try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(json);
				// Nodes without a componentKey, or with language but no fieldId, throw here and
				// are skipped silently, so the walk still continues into their children.
				try {
					String componentKey = (String) jsonObject.get("componentKey");
					if (jsonObject.has("language")) {
						org.json.JSONArray language = (org.json.JSONArray) jsonObject.get("language");
						Long saveFieldId = new Long(jsonObject.getString("fieldId"));
						saveFormFieldLanguage(formId, saveFieldId, jsonObject, componentKey, language);
					}
				} catch (JSONException e1) {
				}
				if (jsonObject.has("componentKey") && "DateInterval".equals(jsonObject.getString("componentKey"))) {
					Iterator<?> keyIter = jsonObject.keys();
					while (keyIter.hasNext()) {
						String key = (String) keyIter.next();
						Object value = jsonObject.get(key);
						// Keys whose value prints as "null" are removed, except "term", which
						// keeps a literal null.
						boolean checkCondition = value == null
								|| ("null".equalsIgnoreCase(value.toString()) && !"term".equalsIgnoreCase(key));
						if (checkCondition) {
							keyIter.remove();
						}
					}
					// For DateInterval only start and end are walked. Other keys keep their values
					// as they are, and both keys must be present or get throws.
					jsonObject.put("start", complexJsonProcess(jsonObject.get("start").toString(), formId, layoutId));
					jsonObject.put("end", complexJsonProcess(jsonObject.get("end").toString(), formId, layoutId));
				} else {
					Iterator<?> keyIter = jsonObject.keys();
					while (keyIter.hasNext()) {
						String key = (String) keyIter.next();
						Object value = jsonObject.get(key);
						boolean checkCondition = value == null
								|| ("null".equalsIgnoreCase(value.toString()) && !"term".equalsIgnoreCase(key));
						if (checkCondition) {
							keyIter.remove();
						} else {
							Object arrayStr = complexJsonProcess(value.toString(), formId, layoutId);
							jsonObject.put(key, arrayStr);
						}
					}

				}
				return jsonObject;
			} catch (JSONException e1) {
				return json;
			}
		}

	}

	private void saveFormFieldLanguage(Long formId, Long fieldId, org.json.JSONObject jsonObject, String componentKey,
			org.json.JSONArray language) throws JSONException {
		logger.info("jsonObject:" + jsonObject);
		SimpleEmployee employee = getCurrentUser();
		FormFieldLanguage formFieldLanguage = formFieldLanguageService.getByFormIdAndFieldId(formId, fieldId);
		// An empty language array creates nothing for a new field. For an existing record it
		// clears the detail and marks it deleted instead of removing the row.
		if (formFieldLanguage == null) {
			if (!language.isEmpty()) {
				formFieldLanguage = new FormFieldLanguage();
				formFieldLanguage.setFormId(formId);
				formFieldLanguage.setFieldId(fieldId);
				formFieldLanguage.setComponentKey(componentKey);
				formFieldLanguage.setLanguageDetail(language.toString());
				formFieldLanguage.setDelete(false);
				formFieldLanguage.setCreateTime(new Date());
				formFieldLanguage.setTenantKey(employee.getTenantKey());
				formFieldLanguageService.create(formFieldLanguage);
			}
		} else {
			if (!language.isEmpty()) {
				formFieldLanguage.setLanguageDetail(language.toString());
				formFieldLanguage.setDelete(false);
				formFieldLanguageService.save(formFieldLanguage);
			} else {
				formFieldLanguage.setLanguageDetail(null);
				formFieldLanguage.setDelete(true);
				formFieldLanguageService.update(formFieldLanguage);
			}
		}
	}

	@Override
	public Map<String, Component> buildComponentMap(FormLayoutVersion formLayout) {
		Map<String, String> map = buildFormFieldDetailMapPreview(formLayout);
		Map<String, JSONObject> mapObject = new HashMap<String, JSONObject>(8);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			mapObject.put(entry.getKey(), JSONObject.parseObject(entry.getValue()));
		}
		return getComponentMap(mapObject);
	}

	@Override
	public Map<String, Component> buildComponentMap(Long layoutId) {
		return buildComponentMap(layoutId, null);
	}

	@Override
	public Map<String, Component> buildComponentMap(Long layoutId, SimpleEmployee employee) {
		FormLayoutVersion simpleLayout = getSimpleById(layoutId);
		if (simpleLayout == null) {
			return new HashMap<String, Component>();
		} else {
			return buildComponentMap(layoutId, simpleLayout.getForm().getId(), employee);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Component> buildComponentMap(Long layoutId, Long formId, SimpleEmployee employee) {
		Object[] paramList = { layoutId };
		// The cache hash is per form, and each field inside it is per method and layout, so
		// buildAllComponentMap entries share the hash without clashing.
		RedisCacheKey redisCacheKey = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildComponentMap", paramList);
		String key = redisCacheKey.toString();
		Map<String, Component> componentMap = (Map) formCacheManager
				.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
		// An empty cached map counts as a miss, so a layout without components is rebuilt on every
		// call.
		if (MapUtils.isEmpty(componentMap)) {
			Map<String, JSONObject> fieldMap;
			boolean newForm = checkNewForm(layoutId, employee);
			if (newForm) {
				fieldMap = buildNewFormFieldConfigMapByPageLayouts(layoutId, employee);
			} else {
				fieldMap = buildLayoutDetailMap(layoutId, true);
			}
			componentMap = getComponentMap(fieldMap);
			// Entries expire after eight hours.
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, componentMap,
					RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
		}
		return componentMap;
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public Map<String, Component> buildAllComponentMap(Long formId, SimpleEmployee employee) {
		Object[] paramList = { formId };
		RedisCacheKey redisCacheKey = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildAllComponentMap",
				paramList);
		String key = redisCacheKey.toString();
		Map<String, Component> componentMap = (Map) formCacheManager
				.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
		if (MapUtils.isEmpty(componentMap)) {
			Map<String, JSONObject> fieldMap = new HashMap<>();

			boolean newForm = formService.checkNewForm(formId, employee);
			if (newForm) {
				fieldMap = buildFieldConfigMapJSONObject(formId, null, false, employee);

			} else {
				FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);

				// An old form with no default layout version caches the component map built from
				// an empty field map.
				if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
					fieldMap = buildLayoutDetailMap(new Long(formLayoutMultiple.getVersionId()), true);
				}
			}

			componentMap = getComponentMap(fieldMap);
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, componentMap,
					RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
		}
		return componentMap;
	}


//<editor-fold desc="组装表单字段">
    
    /**
     * 根据field map获取component的map
     */
    private Map<String, Component> getComponentMap(Map<String, JSONObject> fieldMap) {
        Map<String, Component> componentMap = new HashMap<>(8);
        if (MapUtils.isNotEmpty(fieldMap)) {
            for (Map.Entry<String, JSONObject> entry : fieldMap.entrySet()) {
                // A failure on one field is logged and that field is left out, so the returned map
                // can be partial but is never null.
                try {
                    JSONObject compoentObj = entry.getValue();
                    String componentKey = compoentObj.getString("componentKey");
                    Class<?> c = ComponentConfig.getComponentClass(componentKey);
                    // Unknown component keys are skipped, not treated as errors.
                    if (c == null) {
                        logger.info("  控件 componentKey={}  不存在componentClass", componentKey);
                        continue;
                    }
                    Method method = c.getMethod("toComponent", String.class);
                    if (EditableComponent.class.isAssignableFrom(c)) {
                        // Only the first editable component stored under a key is kept. A combo,
                        // date-interval or matrix child already stored under this field id makes
                        // this entry skip, while the other branches overwrite.
                        if (!componentMap.containsKey(entry.getKey())) {
                            EditableComponent obj = (EditableComponent) method.invoke(c.newInstance(), compoentObj.toJSONString());
                            if (obj.getComponentKey() == ComponentType.Select) {
                                // A template id replaces the options from the JSON with the
                                // template's top-level ("1") entries. The select's own
                                // templateScore overrides their scores. A non-numeric id throws
                                // NumberFormatException and the field is dropped.
                                if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                    FormdataTemplateDetails details = new FormdataTemplateDetails();
                                    details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                                    details.setDetailsLevel("1");
                                    List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details, null);
                                    obj.setOptions(assembleOptions(detailsList, ((Select) obj).getTemplateScore()));
                                }
                            } else if (obj.getComponentKey() == ComponentType.RadioBox) {
                                if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                    FormdataTemplateDetails details = new FormdataTemplateDetails();
                                    details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                                    details.setDetailsLevel("1");
                                    List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details, null);
                                    obj.setOptions(assembleOptions(detailsList, ((RadioBox) obj).getTemplateScore()));
                                }
                            } else if (obj.getComponentKey() == ComponentType.CheckBox) {
                                if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                    FormdataTemplateDetails details = new FormdataTemplateDetails();
                                    details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                                    details.setDetailsLevel("1");
                                    List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details, null);
                                    obj.setOptions(assembleOptions(detailsList, ((CheckBox) obj).getTemplateScore()));
                                }
                            } else if (obj.getComponentKey() == ComponentType.SelectMultiple) {
                                if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                    FormdataTemplateDetails details = new FormdataTemplateDetails();
                                    details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                                    details.setDetailsLevel("1");
                                    List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details, null);
                                    obj.setOptions(assembleOptions(detailsList, ((SelectMultiple) obj).getTemplateScore()));
                                }
                            }
                            componentMap.put(entry.getKey(), obj);
                        }
                    } else if (ComboSelect.class.isAssignableFrom(c)) {
                        ComboSelect comboselect = (ComboSelect) method.invoke(c.newInstance(), compoentObj.toJSONString());
                        List<Select> selects = comboselect.getSelects();
                        List<Option> options = comboselect.getOptions();
                        // The combo keeps no options of its own; its tree is spread across its
                        // selects by depth.
                        comboselect.setOptions(null);
                        componentMap.put(entry.getKey(), comboselect);
                        if (CollectionUtils.isNotEmpty(selects) && CollectionUtils.isNotEmpty(options)) {
                            assembleSelects(selects, options);
                            for (int i = 0; i < selects.size(); i++) {
                                Select select = selects.get(i);
                                select.setComponentLevel(comboselect.getComponentLevel());
                                select.setComboIndex(i + 1);
                                select.setSubFormId(comboselect.getSubFormId());
                                select.setComplexId(comboselect.getFieldId());
                                if (i > 0) {
                                    // Each select after the first points to the previous select's
                                    // field id, making a cascade; comboIndex is 1-based.
                                    select.setParent(selects.get(i - 1).getFieldId());
                                }
                                componentMap.put(select.getFieldId(), select);
                            }
                        } else if (CollectionUtils.isNotEmpty(selects) && StringUtils.isNotEmpty(comboselect.getTemplateId())) {
                            if (StringUtils.isNotEmpty(comboselect.getTemplateId())) {
                                // Template lookup happens only when options is an empty list, not
                                // when it is null. It loads all template levels as a tree, with no
                                // template score.
                                if (options != null && options.size() == 0) {
                                    FormdataTemplateDetails details = new FormdataTemplateDetails();
                                    details.setTemplateId(Long.parseLong(comboselect.getTemplateId()));
                                    List<FormdataTemplateDetails> detailsList = formOptionDataService.queryAllDetailsByTemplateId(details);
                                    options = assembleOptions(detailsList, null);
                                }
                            }
                            assembleSelects(selects, options);
                            for (int i = 0; i < selects.size(); i++) {
                                Select select = selects.get(i);
                                select.setComponentLevel(comboselect.getComponentLevel());
                                select.setComboIndex(i + 1);
                                select.setSubFormId(comboselect.getSubFormId());
                                select.setComplexId(comboselect.getFieldId());
                                if (i > 0) {
                                    select.setParent(selects.get(i - 1).getFieldId());
                                }
                                // parentLeave, the number of chained selects, is set only in this
                                // template branch.
                                select.setParentLeave(selects.size());
                                componentMap.put(select.getFieldId(), select);
                            }
                        }
                    } else if (DateInterval.class.isAssignableFrom(c)) {
                        DateInterval dateInterval = (DateInterval) method.invoke(c.newInstance(), compoentObj.toJSONString());
                        // Start and end are also stored under their own field ids, linked to the
                        // interval through complexId, and the interval itself stays under the
                        // entry key.
                        DateComponent start = dateInterval.getStart();
                        start.setComplexId(dateInterval.getFieldId());
                        start.setSubFormId(dateInterval.getSubFormId());
                        componentMap.put(start.getFieldId(), start);
                        DateComponent end = dateInterval.getEnd();
                        end.setComplexId(dateInterval.getFieldId());
                        end.setSubFormId(dateInterval.getSubFormId());
                        componentMap.put(end.getFieldId(), end);

                        componentMap.put(entry.getKey(), dateInterval);
                    } else if (MatrixComponent.class.isAssignableFrom(c)) {
                        if (FreeFormUtil.checkValueIsNotEmpty(compoentObj, "checkBoxs")) {
                            // Lower-cases the key names before parsing, because toComponent and
                            // the loop below read "checkboxs" and "checkboxIds".
                            compoentObj.put("checkboxs", compoentObj.get("checkBoxs"));
                            compoentObj.put("checkboxIds", compoentObj.get("checkBoxIds"));
                        }
                        boolean isRadioBox = FreeFormUtil.checkValueIsNotEmpty(compoentObj, "matrixType") && "radiobox".equals(compoentObj.getString("matrixType"));
                        MatrixComponent matrixComponent = (MatrixComponent) method.invoke(c.newInstance(), compoentObj.toJSONString());
                        JSONArray checkBoxs = compoentObj.getJSONArray("checkboxs");
                        if (CollectionUtils.isNotEmpty(checkBoxs)) {
                            for (Object box : checkBoxs) {
                                JSONObject obj = (JSONObject) box;
                                Class<?> cls = ComponentConfig.getComponentClass(obj.getString("componentKey"));
                                // With matrixType "radiobox" the child boxes become RadioBox,
                                // otherwise CheckBox. Each child takes the matrix's options and
                                // records the matrix as its complexId.
                                if (isRadioBox) {
                                    RadioBox radioBox = (RadioBox) method.invoke(cls.newInstance(), obj.toJSONString());
                                    radioBox.setOptions(matrixComponent.getOptions());
                                    radioBox.setComplexId(matrixComponent.getFieldId());
                                    radioBox.setSubFormId(matrixComponent.getSubFormId());
                                    componentMap.put(radioBox.getFieldId(), radioBox);
                                } else {
                                    CheckBox checkBox = (CheckBox) method.invoke(cls.newInstance(), obj.toJSONString());
                                    checkBox.setOptions(matrixComponent.getOptions());
                                    checkBox.setComplexId(matrixComponent.getFieldId());
                                    checkBox.setSubFormId(matrixComponent.getSubFormId());
                                    componentMap.put(checkBox.getFieldId(), checkBox);
                                }
                            }
                        }
                        componentMap.put(entry.getKey(), matrixComponent);
                    } else if (DataTable.class.isAssignableFrom(c)) {
                        if (FreeFormUtil.checkValueIsNotEmpty(compoentObj, "thArray")) {
                            JSONArray thArray = compoentObj.getJSONArray("thArray");
                            if (CollectionUtils.isNotEmpty(thArray)) {
                                JSONArray resetThArray = new JSONArray();
                                for (Object o : thArray) {
                                    if (o != null && StringUtils.isNotEmpty(o.toString())){
                                        // Header widths are truncated to int: "120.7" becomes 120.
                                        // Null or empty entries are dropped, so later widths move
                                        // down one position. A non-numeric value throws and the
                                        // whole table is dropped.
                                        resetThArray.add((int) Double.valueOf(o.toString()).doubleValue());
                                    }
                                }
                                compoentObj.put("thArray", resetThArray);
                            }
                        }
                        componentMap.put(entry.getKey(), (Component) method.invoke(c.newInstance(), compoentObj.toJSONString()));
                    } else {
                        componentMap.put(entry.getKey(), (Component) method.invoke(c.newInstance(), compoentObj.toJSONString()));
                    }
                } catch (Exception e) {
                    logger.error("error", e);
                }
            }
        }
        return componentMap;
    }

    
    @Override
    public List<Option> assembleOptions(List<FormdataTemplateDetails> details, JSONObject templateScore) {
        List<Option> options = new ArrayList<>();
        // Null or empty details give an empty list, never null.
        if (CollectionUtils.isNotEmpty(details)) {
            for (FormdataTemplateDetails formdataTemplateDetails : details) {
                Option option = new Option();
                // selectionId is the valueKey when one is set, else the numeric id as text. Score
                // order: templateScore[selectionId], then the detail's score, then "0". Example:
                // id 42, no valueKey, templateScore {"42":"5"} gives selectionId "42" and score
                // "5".
                String selectionId = Long.toString(formdataTemplateDetails.getId());
                if (StringUtils.isNotEmpty(formdataTemplateDetails.getValueKey())) {
                    selectionId = formdataTemplateDetails.getValueKey();
                }
                option.setName(formdataTemplateDetails.getName());
                option.setSelectionId(selectionId);
                if (templateScore != null && templateScore.containsKey(selectionId)) {
                    option.setScore(templateScore.getString(selectionId));
                } else {
                    if (formdataTemplateDetails.getScore() != null) {
                        option.setScore(formdataTemplateDetails.getScore().toString());
                    } else {
                        option.setScore("0");
                    }
                }
                option.setArchive(formdataTemplateDetails.isArchive());
                if (CollectionUtils.isNotEmpty(formdataTemplateDetails.getChildren())) {
                    // Children reuse the same templateScore, so the map is keyed by selectionId
                    // across all levels.
                    option.setChildren(assembleOptions(formdataTemplateDetails.getChildren(), templateScore));
                }
                options.add(option);
            }
        }
        return options;
    }


    @Override
    public void assembleSelects(List<Select> selects, List<Option> options) {
        // Precondition: the option tree must be no deeper than the number of selects, and selects
        // must not be empty when options are given, or the array index runs past the end. Level i
        // of the tree goes to select i: with selects A,B and options [P{c1,c2}], A gets [P] and B
        // gets [c1,c2], each with parent "P".
        List[] listArray = new ArrayList[selects.size()];
        for (int i = 0; i < listArray.length; i++) {
            listArray[i] = new ArrayList<Option>();
            selects.get(i).setOptions(listArray[i]);
        }
        for (Option opt : options) {
            listArray[0].add(opt);
            assembleOptions(opt.getChildren(), opt.getName(), listArray, 1);
            // Children are cleared after being copied into the level lists, so the caller's option
            // tree is flattened in place and cannot be walked again.
            opt.setChildren(null);
        }
    }

    private void assembleOptions(List<Option> options, String parentName, List[] listArray, int index) {
        if (CollectionUtils.isNotEmpty(options)) {
            for (Option opt : options) {
                listArray[index].add(opt);
                // The parent link is the parent option's name, not its selectionId. Root options
                // get no parent.
                opt.setParent(parentName);
                if (CollectionUtils.isNotEmpty(opt.getChildren())) {
                    assembleOptions(opt.getChildren(), opt.getName(), listArray, index + 1);
                    opt.setChildren(null);
                }
            }
        }
    }

//</editor-fold>

//<editor-fold desc="创建表单数据明细记录">
    @Override
    public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, SimpleEmployee empl) {
        // This overload builds without sub-forms; the others pass the flags through.
        FormDataDefaultParam build = new FormDataDefaultParam.FormDataDefaultParamBuilder().withLayout(layout).withNoSubForm(true).build();
        return createDataDetailRewrite(build, empl);
    }

    @Override
    public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, boolean noSubForm, SimpleEmployee empl) {
        FormDataDefaultParam build = new FormDataDefaultParam.FormDataDefaultParamBuilder().withLayout(layout).withNoSubForm(noSubForm).build();
        return createDataDetailRewrite(build, empl);
    }

    @Override
    public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, boolean noSubForm, boolean onlySubForm, SimpleEmployee empl) {
        FormDataDefaultParam build = new FormDataDefaultParam.FormDataDefaultParamBuilder().withLayout(layout).withNoSubForm(noSubForm).withOnlySubForm(onlySubForm).build();
        return createDataDetailRewrite(build, empl);
    }



    @Override
    public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, List<Long> defaultFieldIds, List<FormField> formFields, boolean readOnlyValue, SimpleEmployee curr) {
        FormDataDefaultParam build = new FormDataDefaultParam.FormDataDefaultParamBuilder().withLayout(layout).withDefaultFieldIds(defaultFieldIds).withFormFields(formFields).withReadOnlyValue(readOnlyValue).build();
        return createDataDetailRewrite(build, curr);
    }

    @Override
    public List<FormDataDetail> createDataDetail(FormDataDefaultParam dataDefaultParam, SimpleEmployee curr) {
        return createDataDetailRewrite(dataDefaultParam, curr);
    }

    private List<FormDataDetail> createDataDetailRewrite(FormDataDefaultParam dataDefaultParam, SimpleEmployee curr) {
        FormLayoutVersion layout = dataDefaultParam.getLayout();
        // A layout passed without its form or form id is reloaded by id, so the rest of the method
        // may work on a different object than the caller's.
        if (layout.getForm() == null || layout.getForm().getId() == null) {
            layout = getById(layout.getId(), curr);
        }
        Long formId = layout.getForm().getId();

        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, String> costTime = formContextParam.getCostTime();
        // Only the createDataDetailCommon call is timed. The result goes into the per-form
        // context's cost map, subject to its cost flag.
        final long startTime = System.currentTimeMillis();
        final Boolean cost = formContextParam.getCost();

        List<FormDataDetail> details = createDataDetailCommon(
                formId, layout,
                dataDefaultParam.getReadOnlyValue(),
                dataDefaultParam.getDefaultFieldIds(),
                dataDefaultParam.getFormFields(),
                dataDefaultParam.getNoSubForm(),
                dataDefaultParam.getOnlySubForm(),
                dataDefaultParam.getNeedDataIndex(),
                dataDefaultParam.getDataCrossLayout(),
                dataDefaultParam.getSubFormMaxIndexMap(),
                curr);


        FreeFormUtil.buildCostTime(cost,
                Thread.currentThread().getName() + " [defaultData] [createDataDetailRewrite] createDataDetailCommon cost ",
                String.format(" (%s )ms", System.currentTimeMillis() - startTime),
                costTime
        );
        return details;
    }

    @Override
    public List<Long> getReadonlyFieldId(FormLayoutVersion layout, SimpleEmployee empl) {
        List<Long> readonlyFieldId = new ArrayList<>();
        boolean newForm = formService.checkNewForm(layout.getForm().getId(), empl);
        // Forms that checkNewForm accepts take read-only flags from the view relate configs of
        // this version. Other forms read them from the layout's field JSON.
        if (newForm) {
            List<FormViewRelateConfig> formViewRelateConfigs = formViewRelateConfigService.listByVersionId(layout.getForm().getId(), layout.getId(), 0, empl);
            for (FormViewRelateConfig config : formViewRelateConfigs) {
                if (config.getReadOnly()) {
                    readonlyFieldId.add(config.getFieldId());
                }
            }
        } else {
            Map<String, String> layoutDetailMap = buildFormFieldDetailMap(layout);
            for (Map.Entry<String, String> entry : layoutDetailMap.entrySet()) {
                try {
                    // Keys must parse as field ids; bad keys or JSON are logged and skipped
                    // without stopping the scan.
                    Long fieldId = Long.parseLong(entry.getKey());
                    JSONObject obj = JSONObject.parseObject(entry.getValue());
                    // Both spellings of the flag are accepted. Only the string "true" matches,
                    // since the value is compared with a String.
                    if ("true".equals(obj.get("isReadonly")) || "true".equals(obj.get("isReadOnly"))) {
                        readonlyFieldId.add(fieldId);
                    }
                } catch (Exception e) {
                    logger.error("布局解析异常", e);
                }
            }
        }
        return readonlyFieldId;
    }

    /**
     * Picks how to build the default details. Layout id -1 is always treated as a new form;
     * otherwise formService decides. Only the old-form path uses the cache.
     */
    private List<FormDataDetail> createDataDetailCommon(Long formId, FormLayoutVersion layout, boolean readOnlyValue,
                                                        List<Long> defaultFieldIds, List<FormField> formFields, boolean noSubForm, boolean onlySubForm,
                                                        boolean needDataIndex, boolean crossLayout, Map<String, Long> subFormMaxIndexMap, SimpleEmployee employee) {
        List<FormDataDetail> metaDataDetail;
        boolean newForm;
        if ("-1".equalsIgnoreCase(layout.getId().toString())) {
            newForm = true;
        } else {
            newForm = formService.checkNewForm(formId, employee);
        }
        if (newForm) {
            metaDataDetail = createDataDetailByLayoutConfig(formId, layout, readOnlyValue, defaultFieldIds, formFields,
                    noSubForm, onlySubForm, needDataIndex, crossLayout, subFormMaxIndexMap, employee);
        } else {
            // Every argument that changes the output is part of the hash field, including the
            // user's language type. Each combination therefore gets its own entry under the form's
            // hash key.
            Object[] paramList = {layout.getId(), readOnlyValue, defaultFieldIds, formFields,
                    FreeFormUtil.getEmployeeLanType(employee, i18nService)};
            String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "createOldFormDefaultData", paramList)
                    .toString();
            List<FormDataDetail> details = (List<FormDataDetail>) formCacheManager
                    .hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
            // Null means a cache miss. A cached empty list counts as a hit and is returned as it
            // is.
            if (details == null) {
                details = new ArrayList<>();
                Boolean isCache = createOldFormDefaultData(details, layout, readOnlyValue, defaultFieldIds,
                        formFields, employee);
                // False means at least one default came from the current employee, department,
                // subcompany or the clock. Storing it would hand one user's or one moment's values
                // to later callers.
                if (isCache) {
                    formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, details,
                            RedisConstant.KEY_EXPIRE_TIME_ONE);
                }

            }
            metaDataDetail = details;
        }
        return metaDataDetail;
    }

    /**
     * Appends defaults for each configured field of an old-style layout to details, which the
     * caller owns. Returns whether the result may be cached: true unless a user- or time-dependent
     * value was added. An empty layout config returns true and adds nothing.
     */
    private Boolean createOldFormDefaultData(List<FormDataDetail> details, FormLayoutVersion layout,
                                             boolean readOnlyValue, List<Long> defaultFieldIds, List<FormField> formFields, SimpleEmployee employee) {
        boolean isCache = true;
        Map<String, String> layoutDetailMap = buildFieldConfigMapByPageLayouts(layout.getId(), false, employee);
        if (MapUtils.isEmpty(layoutDetailMap)) {
            return isCache;
        }
        for (Map.Entry<String, String> entry : layoutDetailMap.entrySet()) {
            // Each field is handled in its own try. A malformed config, an unparsable number or an
            // unknown enum name drops only that field's default, and the loop goes on.
            try {
                Long fieldId = Long.parseLong(entry.getKey());
                JSONObject obj = JSONObject.parseObject(entry.getValue());
                if (obj.containsKey("subFormId")) {
                    continue;// 明细默认值不返回
                }
                // In read-only mode, a field listed in formFields gets its default only when its
                // config marks it read-only; both spellings of the key are accepted. Fields not in
                // formFields are not filtered here.
                if (readOnlyValue) {
                    boolean writeField = false;
                    if (CollectionUtils.isNotEmpty(formFields)) {
                        writeField = FormUtils.listInclude(formFields, fieldId, (FormField formField, Long compareId) -> {
                            return formField.getId().equals(compareId);
                        });
                    }
                    if (writeField) {
                        if (!("true".equals(obj.get("isReadonly"))
                                || "true".equals(obj.get("isReadOnly")))) {
                            // 可编辑字段不返回默认值
                            continue;
                        }
                    }
                }
                // A non-empty defaultFieldIds limits output to those fields; null or empty means
                // all fields. Fields whose express carries an id are skipped either way.
                if ((org.apache.commons.collections.CollectionUtils.isNotEmpty(defaultFieldIds)
                        && !defaultFieldIds.contains(fieldId))
                        || (obj != null && obj.containsKey("express")
                        && obj.get("express") != null
                        && !"".equals(obj.get("express").toString())
                        && ((JSONObject) obj.get("express")).containsKey("id")
                        && ((JSONObject) obj.get("express")).get("id") != null)) {
                    continue;
                }
                String componentKey = obj.getString("componentKey");
                List<String> componentKeyList = Arrays.asList("RadioBox", "CheckBox", "Select", "ImageCheckBox",
                        "ImageRadioBox", "TreeSelect");
                if ("Employee".equalsIgnoreCase(componentKey)) {// 默认本人
                    if (obj.getBoolean("isCurrentEmployee")) {
                        FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                        detail.getFormField().setComponentKey(componentKey);
                        FormDataOption opt = new FormDataOption();
                        opt.setContent(employee.getName());
                        opt.setOptionId(FreeFormUtil.parseString(employee.getId()));
                        List<FormDataOption> optionList = new ArrayList<>();
                        optionList.add(opt);
                        detail.setDataOptions(optionList);
                        details.add(detail);
                        // This is a per-user value, so the whole result is marked as not
                        // cacheable.
                        isCache = false;
                    }
                } else if ("Department".equalsIgnoreCase(componentKey)) {// 默认本人组织
                    if (obj.getBoolean("isCurrentDepartment")) {
                        // The department default needs both a department id on the employee and a
                        // cached entry for it; otherwise the field gets nothing.
                        if (employee.getDepartment() != null && employee.getDepartment().getId() != null) {
                            HrmDepartmentComInfo orgInfo = comInfoCache
                                    .getCacheById(HrmDepartmentComInfo.class, employee.getDepartment().getId());
                            if (orgInfo != null) {
                                FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                                detail.getFormField().setComponentKey(componentKey);
                                FormDataOption opt = new FormDataOption();
                                opt.setContent(orgInfo.getName());
                                opt.setOptionId(FreeFormUtil.parseString(orgInfo.getId()));
                                List<FormDataOption> optionList = new ArrayList<>();
                                optionList.add(opt);
                                detail.setDataOptions(optionList);
                                details.add(detail);
                                isCache = false;
                            }
                        }
                    }
                } else if ("Subcompany".equalsIgnoreCase(componentKey)) {
                    if (obj.getBoolean("isCurrentSubcompany")) {
                        WeaResult<Long> weaResult = hrmCommonEmployeePlusService.getSubcompanyIdByEmployee(employee,
                                employee.getTenantKey());
                        // A failed lookup is treated like a missing subcompany, so the field gets
                        // no default.
                        Long subcompanyId = weaResult.isStatus() ? weaResult.getData() : null;
                        if (subcompanyId == null) {
                            continue;
                        }
                        HrmDepartmentComInfo info = comInfoCache.getCacheById(HrmDepartmentComInfo.class, subcompanyId);
                        if (info == null) {
                            continue;
                        }
                        FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                        detail.getFormField().setComponentKey(componentKey);
                        FormDataOption opt = new FormDataOption();
                        opt.setContent(info.getName());
                        opt.setOptionId(info.getId().toString());
                        List<FormDataOption> optionList = new ArrayList<>();
                        optionList.add(opt);
                        detail.setDataOptions(optionList);
                        details.add(detail);
                        isCache = false;
                    }
                } else if ("DateComponent".equalsIgnoreCase(componentKey)) {// 默认系统时间
                    if (obj.getBoolean("isSystemDate")) {
                        FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                        detail.getFormField().setComponentKey(componentKey);
                        // The pattern comes from the field config and the time is taken now, which
                        // is why this result is never cached.
                        SimpleDateFormat format = new SimpleDateFormat(obj.getString("format"));
                        detail.setContent(format.format(new Date()));
                        details.add(detail);
                        isCache = false;
                    }
                } else if ("TextArea".equalsIgnoreCase(componentKey)) {// 文本框
                    // Content defaults come from the config alone, so they leave the result
                    // cacheable.
                    if (obj.getBoolean("isDefault") && obj.containsKey("content")) {
                        String content = obj.getString("content");
                        if (StringUtils.isNotEmpty(content)) {
                            FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                            detail.getFormField().setComponentKey(componentKey);
                            FormDataText text = new FormDataText();
                            text.setContent(content);
                            detail.setDataText(text);
                            details.add(detail);
                        }
                    }
                } else if ("FileComponent".equalsIgnoreCase(componentKey)) {// 附件
                    if (obj.getBoolean("isDefault") && obj.containsKey("files")) {
                        JSONArray files = obj.getJSONArray("files");
                        // The detail is built first but is added only when the list has at least
                        // one file. An empty array adds nothing.
                        FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                        detail.getFormField().setComponentKey(componentKey);
                        if (CollectionUtils.isNotEmpty(files)) {
                            List<FormDataOption> list = new ArrayList<>();
                            for (Object file : files) {
                                JSONObject contentObj = (JSONObject) file;
                                FormDataOption opt = new FormDataOption();
                                opt.setContent(contentObj.getString("content"));
                                opt.setOptionId(contentObj.getString("optionId"));
                                // ModuleSource.valueOf throws for a type name that is not an enum
                                // constant, which drops this field through the catch below.
                                opt.setType(ModuleSource.valueOf(contentObj.getString("type")));
                                list.add(opt);
                            }
                            detail.setDataOptions(list);
                            details.add(detail);
                        }
                    }
                } else if ("ImageComponent".equalsIgnoreCase(componentKey)) {// 图片
                    if (obj.getBoolean("isDefault") && obj.containsKey("images")) {
                        JSONArray images = obj.getJSONArray("images");
                        FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                        detail.getFormField().setComponentKey(componentKey);
                        if (CollectionUtils.isNotEmpty(images)) {
                            List<FormDataOption> list = new ArrayList<>();
                            for (Object image : images) {
                                JSONObject contentObj = (JSONObject) image;
                                FormDataOption opt = new FormDataOption();
                                opt.setContent(contentObj.getString("content"));
                                opt.setOptionId(contentObj.getString("optionId"));
                                opt.setType(ModuleSource.imageFile);
                                list.add(opt);
                            }
                            detail.setDataOptions(list);
                            details.add(detail);
                        }
                    }
                } else if ("PositionComponent".equalsIgnoreCase(componentKey)) {// 定位
                    if (obj.getBoolean("isDefault") && obj.containsKey("defaultAddress")
                            && obj.containsKey("defaultLng") && obj.containsKey("defaultLat")) {
                        String defaultAddress = obj.getString("defaultAddress");
                        String defaultLng = obj.getString("defaultLng");
                        String defaultLat = obj.getString("defaultLat");
                        // Only the address is checked for emptiness. The coordinates must still
                        // parse as doubles, or the field is skipped by the catch.
                        if (StringUtils.isNotEmpty(defaultAddress)) {
                            FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                            detail.getFormField().setComponentKey(componentKey);
                            detail.setContent(defaultAddress);
                            detail.setLongitude(Double.parseDouble(defaultLng));
                            detail.setLatitude(Double.parseDouble(defaultLat));
                            details.add(detail);
                        }
                    }
                } else if ("Raty".equalsIgnoreCase(componentKey)) {// 评星
                    if (obj.containsKey("defaultstar")) {
                        String content = obj.getString("defaultstar");
                        if (StringUtils.isNotEmpty(content)) {
                            FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                            detail.getFormField().setComponentKey(componentKey);
                            detail.setContent(content);
                            details.add(detail);
                        }
                    }
                } else if (ComponentConfig.getComponentClass(componentKey) != null
                        && RelateComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey))) { // 关联
                    String isDefault = obj.getString("isDefault");
                    if ("true".equalsIgnoreCase(isDefault) && obj.containsKey("content")) {
                        JSONArray array = obj.getJSONArray("content");
                        if (CollectionUtils.isNotEmpty(array)) {
                            FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                            detail.getFormField().setComponentKey(componentKey);
                            List<FormDataOption> list = new ArrayList<>();
                            for (Object o : array) {
                                JSONObject contentObj = (JSONObject) o;
                                FormDataOption opt = new FormDataOption();
                                opt.setContent(contentObj.getString("content"));
                                opt.setOptionId(contentObj.getString("optionId"));
                                list.add(opt);
                            }
                            detail.setDataOptions(list);
                            details.add(detail);
                        }
                    }
                } else if (componentKeyList.contains(componentKey)) {
                    // Inline options are used by default. Select and TreeSelect with a templateId
                    // replace them with options assembled from the option data source.
                    JSONArray options = obj.getJSONArray("options");
                    if ("Select".equals(componentKey)) {
                        String templateId = obj.getString("templateId");
                        if (StringUtils.isNotBlank(templateId)) {
                            FormdataTemplateDetails templateDetails = new FormdataTemplateDetails();
                            templateDetails.setTemplateId(Long.parseLong(templateId));
                            // Select reads only the first level of the template and takes at most
                            // one default id.
                            templateDetails.setDetailsLevel("1");
                            List<String> detailDefaultIds = new ArrayList<>();
                            String detailDefaultId = obj.getString("detailDefaultId");
                            if (StringUtils.isNotEmpty(detailDefaultId)) {
                                detailDefaultIds.add(detailDefaultId);
                            }
                            List<FormdataTemplateDetails> detailsList = formOptionDataService
                                    .queryDataDetailsByDetails(templateDetails, null);
                            options = assembleOptions(detailsList, detailDefaultIds, componentKey, false);
                        }
                    } else if ("TreeSelect".equalsIgnoreCase(componentKey)) {
                        String templateId = obj.getString("templateId");
                        if (StringUtils.isNotBlank(templateId)) {
                            List<String> detailDefaultIds = new ArrayList<>();
                            List<FormdataTemplateDetails> detailsList = new ArrayList<>();
                            List<FormDataTemplateDetailDto> detailsDtoList = new ArrayList<>();
                            String detailDefaultId = obj.getString("detailDefaultId");
                            boolean newDataInferFlag = false;
                            // detailDefaultId is a bracketed list of quoted ids. The outer
                            // characters are stripped first, then each element's first and last
                            // characters. Example: ["12","34"] becomes "12","34", splits into two
                            // items, and parses as 12 and 34. Requiring a length above 2 ensures
                            // something lies between the brackets.
                            if (StringUtils.isNotBlank(detailDefaultId) && detailDefaultId.length() > 2) {
                                detailDefaultId = detailDefaultId.substring(1, detailDefaultId.length() - 1);
                                detailDefaultIds = Arrays.asList(detailDefaultId.split(","));
                                List<Long> ids = new ArrayList<>();
                                List<String> valueKeys = new ArrayList<>();
                                try {
                                    if (CollectionUtils.isNotEmpty(detailDefaultIds)) {
                                        for (String defaultId : detailDefaultIds) {
                                            valueKeys.add(defaultId.substring(1, defaultId.length() - 1));
                                            ids.add(Long
                                                    .valueOf(Long.parseLong(defaultId.substring(1, defaultId.length() - 1))));
                                        }
                                        detailsDtoList = formOptionDataService.queryDetailsByTemplateIdAndIds(Long.parseLong(templateId),
                                                valueKeys, employee, null);
                                        newDataInferFlag = true;
                                    }
                                } catch (Exception e) {
                                    logger.error("调用数据源新接口报错", e);
                                    if (CollectionUtils.isNotEmpty(detailDefaultIds)) {
                                        for (String defaultId : detailDefaultIds) {
                                            ids.add(Long
                                                    .valueOf(Long.parseLong(defaultId.substring(1, defaultId.length() - 1))));
                                        }
                                        detailsList = formOptionDataService.queryDetailsByIds(ids);
                                    }
                                }

                            }
                            // The two lookups return different types, so each has its own
                            // assembler.
                            if (newDataInferFlag) {
                                options = assembleOptionsForValueKey(detailsDtoList, detailDefaultIds, componentKey,
                                        false);
                            } else {
                                options = assembleOptions(detailsList, detailDefaultIds, componentKey, false);
                            }
                        }
                    }
                    if (CollectionUtils.isNotEmpty(options)) {
                        List<FormDataOption> list = new ArrayList<>();
                        for (Object o : options) {
                            JSONObject option = (JSONObject) o;
                            // Only options flagged defOption become selected values. If none are
                            // flagged, no detail is added.
                            if (FreeFormUtil.checkValueIsNotEmpty(option, "defOption")
                                    && option.getBoolean("defOption")) {
                                FormDataOption opt = new FormDataOption();
                                opt.setContent(option.getString("name"));
                                opt.setOptionId(option.getString("selectionId"));
                                // Image choices also carry objId as the target id, which must
                                // parse as a long.
                                if ("ImageCheckBox".equals(componentKey) || "ImageRadioBox".equals(componentKey)) {
                                    opt.setTargetId(Long.parseLong(option.getString("objId")));
                                }
                                list.add(opt);
                            }
                        }
                        if (CollectionUtils.isNotEmpty(list)) {
                            FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                            detail.getFormField().setComponentKey(componentKey);
                            detail.setDataOptions(list);
                            details.add(detail);
                        }
                    }
                } else if ("ComboSelect".equalsIgnoreCase(componentKey)) {
                    JSONArray options = obj.getJSONArray("options");
                    JSONArray selects = obj.getJSONArray("selects");
                    String templateId = obj.getString("templateId");
                    List<String> detailDefaultIds;
                    if (StringUtils.isNotBlank(templateId)) {
                        detailDefaultIds = new ArrayList<>();
                        String detailDefaultId = obj.getString("detailDefaultId");
                        // Unlike TreeSelect, only the outer brackets are removed here; the
                        // elements keep any quotes they have.
                        if (StringUtils.isNotBlank(detailDefaultId) && detailDefaultId.length() > 2) {
                            detailDefaultId = detailDefaultId.substring(1,
                                    detailDefaultId.length() - 1);
                            detailDefaultIds = Arrays.asList(detailDefaultId.split(","));
                        }
                        FormdataTemplateDetails templateDetails = new FormdataTemplateDetails();
                        templateDetails.setTemplateId(Long.parseLong(templateId));
                        // ComboSelect uses every level of the template, not just the first.
                        List<FormdataTemplateDetails> detailsLists = formOptionDataService
                                .queryAllDetailsByTemplateId(templateDetails);
                        options = assembleOptions(detailsLists, detailDefaultIds, componentKey, false);
                    }
                    // Values are built only when the first select is not bound to a subform,
                    // meaning it has no subFormId or an empty one. Building starts at level 0.
                    if (CollectionUtils.isNotEmpty(selects)
                            && (!selects.getJSONObject(0).containsKey("subFormId") || !StringUtils
                            .isNotEmpty(selects.getJSONObject(0).getString("subFormId")))) {
                        buildComboSelectValue(options, selects, details, employee, layout.getId(), 0, null, null);
                    }
                } else if (obj.containsKey("content") && obj.containsKey("isDefault")
                        && obj.getBoolean("isDefault")) {
                    // 输入框、长文本等
                    String content = obj.getString("content");
                    if (StringUtils.isNotEmpty(content)) {
                        FormDataDetail detail = buildDetail(fieldId, layout.getId(), null, null, employee);
                        detail.getFormField().setComponentKey(componentKey);
                        detail.setContent(content);
                        details.add(detail);
                    }
                }
            } catch (Exception e) {
                FormLayoutVersionServiceImpl.logger.error("error", e);
            }
        }

        return isCache;
    }

	/**
	 * Builds the fixed-value details and the dynamically generated field configs for one layout.
	 * Both are cached per form in a Redis hash.
	 */
	@SuppressWarnings("unchecked")
	private void buildFixValueAndDynamicConfig(Long formId, FormLayoutVersion layout, List<FormDataDetail> resultDetails, Map<String, JSONObject> resultDynamicConfigMap,
											   boolean readOnlyValue, List<Long> defaultFieldIds, List<FormField> formFields, boolean noSubForm, boolean onlySubForm,
											   boolean needDataIndex, boolean crossLayout, Map<String, Long> subFormMaxIndexMap,Boolean cost, Map<String, String> costTime, SimpleEmployee employee) {

		long startTime = System.currentTimeMillis();
		// The form setting can only switch crossLayout on, never off. It is resolved before the
		// keys are built so that the keys hold the value that is actually used.
		if (!crossLayout) {
			crossLayout = formBaseSettingService.getCrossLayout(formId, null, employee);
		}
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] getCrossLayout cost ",
				String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
		startTime = System.currentTimeMillis();
		// Every parameter, including the employee's language type, is part of both cache keys.
		// Calls that differ in field lists, flags, row counts or language get separate entries in
		// the same per-form hash.
		Object[] paramList = new Object[] { layout.getId(), readOnlyValue,
				defaultFieldIds, formFields, noSubForm, onlySubForm, needDataIndex, crossLayout,
				subFormMaxIndexMap, FreeFormUtil.getEmployeeLanType(employee, i18nService) };
		String detailKey = new RedisCacheKey("FormLayoutVersionServiceImpl",
				"buildFixValueAndDynamicConfig_fixValue", paramList).toString();
		String configKey = new RedisCacheKey("FormLayoutVersionServiceImpl",
				"buildFixValueAndDynamicConfig_dynamicConfig", paramList).toString();
		List<FormDataDetail> fixDetails = (List<FormDataDetail>) formCacheManager
				.hgetGeneric("form:hash:layout:common:key:v1:" + formId, detailKey);

		//获取当前布局动态生成的字段
		Map<String, JSONObject> dynamicConfigMap = (Map<String, JSONObject>) formCacheManager
				.hgetGeneric("form:hash:layout:common:key:v1:" + formId, configKey);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] getCache cost ",
				String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
		// Both cache entries must be present to be used. If either one is missing, both are
		// rebuilt and both are written back, so the detail list and the dynamic config always come
		// from the same build.
		if (fixDetails == null || dynamicConfigMap == null) {
			fixDetails = new ArrayList<FormDataDetail>();
			dynamicConfigMap = new HashMap<String, JSONObject>();
			startTime = System.currentTimeMillis();
			// The employee is resolved in this order: the argument, then the current user, then
			// the layout operator with the layout tenant. This only happens on a cache miss,
			// because only the rebuild calls services that need it.
			if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
				employee = (SimpleEmployee) UserContext.getCurrentUser();
				if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
					employee = new SimpleEmployee();
					employee.setId(layout.getOperator().getId());
					employee.setTenantKey(layout.getTenantKey());
				}
				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] getCurrentUser cost ",
						String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
			}
			// A LinkedHashMap keeps the order of fieldConfigMap, so the details come out in that
			// order.
			Map<Long, JSONObject> allFieldConfigMap = new LinkedHashMap<>();

			//获取字段维度配置
			startTime = System.currentTimeMillis();
			Map<Long, String> fieldConfigMap = buildFieldConfigMap(layout.getForm().getId(),null, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] buildFieldConfigMap cost ",
					String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
			//获取视图配置维度
			Map<Long, FormViewRelateConfig> viewRelateConfigMap = new HashMap<>();
			// With no field config, no view config is loaded and nothing is built. The empty
			// results are still cached below.
			if (MapUtils.isNotEmpty(fieldConfigMap)) {
				startTime = System.currentTimeMillis();
				viewRelateConfigMap = formViewRelateConfigService.getViewRelateMapByVersionId(formId, layout.getId(), null, employee);
				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] getViewRelateMapByVersionId cost ",
						String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
				JSONObject fieldConfigObj = null;
				//指定了默认字段时,只取这些字段的配置
				if (!crossLayout && CollectionUtils.isNotEmpty(defaultFieldIds)) {
					for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
						if (!defaultFieldIds.contains(entry.getKey())) {
							continue;
						}
						fieldConfigObj = JSONObject.parseObject(entry.getValue());
						//已删除的字段不进行后续添加
						if (FreeFormUtil.checkValueIsNotEmpty(fieldConfigObj, "delete")
								&& fieldConfigObj.getBooleanValue("delete")) {
							continue;
						}
						allFieldConfigMap.put(entry.getKey(), fieldConfigObj);
					}
				} else if (crossLayout || "-1".equalsIgnoreCase(layout.getId().toString())) { 	//可跨布局或布局ID为-1时,取全部未删除字段的配置
					startTime = System.currentTimeMillis();
					for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
						fieldConfigObj = JSONObject.parseObject(entry.getValue());
						//已删除的字段不进行后续添加
						if (FreeFormUtil.checkValueIsNotEmpty(fieldConfigObj, "delete")
								&& fieldConfigObj.getBooleanValue("delete")) {
							continue;
						}
						allFieldConfigMap.put(entry.getKey(), fieldConfigObj);
					}
					FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] convertFieldConfigMap cost ",
							String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
				} else {
					startTime = System.currentTimeMillis();
					if (MapUtils.isNotEmpty(viewRelateConfigMap)) {
						for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
							if (viewRelateConfigMap.containsKey(entry.getKey()) && !viewRelateConfigMap.get(entry.getKey()).getDelete()) {
								fieldConfigObj = JSONObject.parseObject(entry.getValue());
								allFieldConfigMap.put(entry.getKey(), fieldConfigObj);
							}
						}
					}
					FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] convertConfigMap cost ",
							String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
					startTime = System.currentTimeMillis();
					// Subform config is merged into a freshly parsed field config. It replaces any
					// entry the view loop above put for the same field, and no "delete" check is
					// made here.
					Map<Long, SubFormConfig> subFormConfigMap = subFormConfigService.getConfigMapByVersionId(layout.getId(), null, employee);
					FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] getSubFormConfigMapByVersionId cost ",
							String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
					startTime = System.currentTimeMillis();
					if (MapUtils.isNotEmpty(subFormConfigMap)) {
						SubFormConfig subFormConfig = null;
						for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
							if (subFormConfigMap.containsKey(entry.getKey())) {
								fieldConfigObj = JSONObject.parseObject(entry.getValue());
								subFormConfig = subFormConfigMap.get(entry.getKey());
								fieldConfigObj.putAll(subFormConfigService.convertSubFormConfigToJSONObejct(subFormConfig));
								allFieldConfigMap.put(entry.getKey(), fieldConfigObj);
							}
						}
					}
					FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] convertSubFormConfigToJSONObejct cost ",
							String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
				}
			}

			if (MapUtils.isNotEmpty(allFieldConfigMap)) {
				startTime = System.currentTimeMillis();
				JSONObject config = null;
				JSONObject subFormConfig = null;
				Long fieldId = null;
				// 明细字段ID
				Long subFormId = null;
				String componentKey = "";

				Map<String, String> componentCategoryMap = formComponentPropertyService.getComponentCategory();
				List<String> componentKeyList = Arrays.asList(ComponentType.MultiTypeField.name(), "RadioBox", "CheckBox",
						"Select", "ImageCheckBox", "ImageRadioBox",
						"Switch", "SelectMultiple");
				for (Map.Entry<Long, JSONObject> entry : allFieldConfigMap.entrySet()) {
					fieldId = entry.getKey();
					config = entry.getValue();
					componentKey = config.getString("componentKey");
					if (ComponentType.BaseField.name().equals(componentKey)) continue;

					//只读取值时,跳过视图中配置为可编辑的字段
					if (readOnlyValue) {
						boolean writeField = false;
						if (CollectionUtils.isNotEmpty(formFields)) {
							writeField = FormUtils.listInclude(formFields, fieldId, (formField, compareId) ->
									((FormField) formField).getId().equals((Long) compareId));
						}
						if (writeField) {
							boolean checkCondition = MapUtils.isNotEmpty(viewRelateConfigMap)
									&& viewRelateConfigMap.containsKey(fieldId)
									&& !viewRelateConfigMap.get(fieldId).getReadOnly();
							if (checkCondition) {
								continue;
							}
						}
					}
					// 表单填写,需要限制字段范围
					//判断如果是计算公式所需要的字段
					if (CollectionUtils.isNotEmpty(defaultFieldIds) && !defaultFieldIds.contains(fieldId)) continue;
					//已经含有计算公式的字段不需要默认值
					if (FreeFormUtil.checkValueIsNotEmpty(config, "express")
							&& FreeFormUtil.checkValueIsNotEmpty((JSONObject) config.get("express"), "id")) continue;
					if (FreeFormUtil.checkValueIsNotEmpty(config, "subFormId")) {
						// 明细字段下面的字段
						subFormId = config.getLong("subFormId");
						// A subform child is only built when its parent subform's own config
						// passed the same filters into allFieldConfigMap, so children follow their
						// parent's inclusion.
						subFormConfig = ((JSONObject) allFieldConfigMap.get(subFormId));
						if (subFormConfig == null || subFormConfig.isEmpty()) continue;
						if (noSubForm) continue;
						if (needDataIndex) {
							//查询当前明细下的行数
							int defaultRows = subFormMaxIndexMap.get(subFormId + "") == null ? 0 : subFormMaxIndexMap.get(subFormId + "").intValue();
							if (defaultRows == 0 && FreeFormUtil.checkValueIsNotEmpty(subFormConfig, "defaultRows")) {
								defaultRows = subFormConfig.getIntValue("defaultRows");
							}
							// The chosen count is written into the field's config.
							// createDynamicDataDetail reads this same key to decide how many rows
							// it creates.
							config.put("defaultRows", defaultRows);
							//如果有默认数据则按默认数据进行新增，如果没有则不添加详情数据
							for (int i = 0; i < defaultRows; i++) {
								// Row indexes start at 1: i = 0 gives index 1.
								createDataDetailByLayoutConfigCommon(fieldId, subFormId, Long.valueOf(i + 1 + ""), config, layout, fixDetails,
										componentCategoryMap, componentKeyList, dynamicConfigMap, employee);
							}
						} else {
							// Without needDataIndex, each subform field gets a single detail with
							// a null row index.
							createDataDetailByLayoutConfigCommon(fieldId, subFormId, null, config, layout, fixDetails,
									componentCategoryMap, componentKeyList, dynamicConfigMap, employee);
						}
						// Subform children never reach the main-field path, so onlySubForm does
						// not drop them.
						continue;
					}
					if (onlySubForm) continue;

					createDataDetailByLayoutConfigCommon(fieldId, null, null, config, layout, fixDetails,
							componentCategoryMap, componentKeyList, dynamicConfigMap, employee);
				}
				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] build cost ",
						String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
			}

			startTime = System.currentTimeMillis();
			// Both entries use the same expiry so they tend to lapse together. A lone survivor
			// still triggers a full rebuild.
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, detailKey, fixDetails, RedisConstant.KEY_EXPIRE_TIME_ONE);
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, configKey, dynamicConfigMap, RedisConstant.KEY_EXPIRE_TIME_ONE);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] setCache cost ",
					String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
		}
		// Results are appended to the caller's collections, not returned.
		resultDetails.addAll(fixDetails);
		resultDynamicConfigMap.putAll(dynamicConfigMap);
	}

	//根据布局配置生成当前表单的数据明细
	private List<FormDataDetail> createDataDetailByLayoutConfig(Long formId, FormLayoutVersion layout, boolean readOnlyValue, List<Long> defaultFieldIds,
																List<FormField> formFields, boolean noSubForm, boolean onlySubForm,
																boolean needDataIndex, boolean crossLayout, Map<String, Long> subFormMaxIndexMap, SimpleEmployee employee) {
		// Requires a FormContext for formId, which supplies the timing flag and the timing map.
		List<FormDataDetail> details = new ArrayList<>();
		FormContextParam formContextParam = FormContext.get(formId);
		Map<String, String> costTime = formContextParam.getCostTime();
		Boolean cost = formContextParam.getCost();

		//获取当前布局维度配置
		long startTime = System.currentTimeMillis();
		List<FormDataDetail> fixDetails = new ArrayList<>();
		Map<String, JSONObject> dynamicConfigMap = new HashMap<>();
		buildFixValueAndDynamicConfig(formId, layout, fixDetails, dynamicConfigMap, readOnlyValue, defaultFieldIds, formFields, noSubForm,
				onlySubForm, needDataIndex, crossLayout,subFormMaxIndexMap,cost,costTime,employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] buildFixValueAndDynamicConfig cost ",
				String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
		// Fixed details come first and dynamic details are appended after them. Browser data is
		// then filled in for the whole list.
		if (CollectionUtils.isNotEmpty(fixDetails)) {
			details.addAll(fixDetails);
		}
		if (MapUtils.isNotEmpty(dynamicConfigMap)) {
			startTime = System.currentTimeMillis();
			createDynamicDataDetail(noSubForm, onlySubForm, needDataIndex, dynamicConfigMap, details, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] createDynamicDataDetail cost ",
					String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
		}
		if (CollectionUtils.isNotEmpty(details)) {
			startTime = System.currentTimeMillis();
			// Uses the layout's own form id, not the formId argument.
			fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(layout.getForm().getId()).build(), details, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] buildBrowserDataToDetail cost ",
					String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
		}
		return details;
	}

	/**
	 * Creates details from dynamic field configs. The map keys must be numeric field ids, because
	 * they are parsed with new Long.
	 */
	private void createDynamicDataDetail(boolean noSubForm, boolean onlySubForm,
										 boolean needDataIndex, Map<String, JSONObject> dynamicConfigMap, List<FormDataDetail> details, SimpleEmployee employee) {
		JSONObject config = null;
		Long fieldId = null;
		Long subFormId =null;
		//行政区域缓存,在各字段间共用
		Map<Long, Map<String, AdministrativeArea>> officeAreaMap = new HashMap<>();
		for (Map.Entry<String, JSONObject> entry : dynamicConfigMap.entrySet()) {
			fieldId = new Long(entry.getKey());
			config = entry.getValue();
			if (FreeFormUtil.checkValueIsNotEmpty(config, "subFormId")) {
				// 明细字段ID
				subFormId = config.getLong("subFormId");
				if (noSubForm) continue;
				if (needDataIndex) {
					//查询当前明细下的行数
					if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultRows")) {
						int defaultRows = config.getIntValue("defaultRows");
						//如果有默认数据则按默认数据进行新增，如果没有则不添加详情数据
						for (int i = 0; i < defaultRows; i++) {
							createDynamicDataDetailCommon(fieldId, subFormId, Long.valueOf(i + 1 + ""), config, details, officeAreaMap, employee);
						}
					}
				} else {
					createDynamicDataDetailCommon(fieldId, subFormId, null, config, details, officeAreaMap, employee);
				}
				continue;
			}
			// Only subform children are kept when onlySubForm is set.
			if (onlySubForm) continue;
			createDynamicDataDetailCommon(fieldId, null, null, config, details, officeAreaMap, employee);
		}
	}


	/**
	 * fieldId, subFormId and componentKey are always copied, even when null; defaultRows is copied
	 * only when non-empty.
	 */
	private JSONObject buildDynamicConfigCommon(JSONObject config) {
		JSONObject dynamicConfig = new JSONObject();
		dynamicConfig.put("fieldId", config.get("fieldId"));
		dynamicConfig.put("subFormId", config.get("subFormId"));
		dynamicConfig.put("componentKey", config.get("componentKey"));
		if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultRows")) {
			dynamicConfig.put("defaultRows", config.get("defaultRows"));
		}
		return dynamicConfig;
	}

	/**
	 * Appends at most one detail per call, except DateInterval (up to two, start and end) and
	 * RelateBrowser (one detail holding one option per position); unmatched keys add nothing.
	 * componentKey is matched case-insensitively, and the Employee, Department and Subcompany
	 * branches need a non-null employee.
	 */
	private void createDynamicDataDetailCommon(Long fieldId, Long subFormId, Long dataIndex, JSONObject config, List<FormDataDetail> details, Map<Long, Map<String, AdministrativeArea>> officeAreaMap, SimpleEmployee employee) {
		String componentKey = config.getString("componentKey");
		if ("Employee".equalsIgnoreCase(componentKey) && employee != null) {
			// The isCurrentEmployee flag wins over defaultExtend; when it is set, defaultExtend is
			// ignored.
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentEmployee") && config.getBoolean("isCurrentEmployee")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				FormDataOption opt = new FormDataOption();
				opt.setContent(employee.getName());
				opt.setOptionId(FreeFormUtil.parseString(employee.getId()));
				List<FormDataOption> optionList = new ArrayList<>();
				optionList.add(opt);
				detail.setDataOptions(optionList);
				details.add(detail);
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				// This method does not add this detail itself; it is handed to
				// getEmployeeDynamicData along with the list.
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);

				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				getEmployeeDynamicData(detail, details, defaultExtend, employee);
			}
		} else if ("Department".equalsIgnoreCase(componentKey) && employee != null) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentDepartment") && config.getBoolean("isCurrentDepartment")) {
				// With no department or department id, or a cache miss below, nothing is added for
				// this field.
				if (employee.getDepartment() != null && employee.getDepartment().getId() != null) {
					HrmDepartmentComInfo orgInfo = (HrmDepartmentComInfo) comInfoCache.getCacheById(HrmDepartmentComInfo.class, employee.getDepartment().getId());
					if (orgInfo != null) {
						FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
						FormDataOption opt = new FormDataOption();
						opt.setContent(orgInfo.getName());
						opt.setOptionId(FreeFormUtil.parseString(orgInfo.getId()));
						List<FormDataOption> optionList = new ArrayList<>();
						optionList.add(opt);
						detail.setDataOptions(optionList);
						details.add(detail);
					}
				}
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				// The first argument is false here and true in the Subcompany branch; the rest of
				// the call matches.
				getOrgDynamicData(false, detail, details, defaultExtend, employee);
			}
		} else if ("Subcompany".equalsIgnoreCase(componentKey) && employee != null) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentSubCompany") && config.getBoolean("isCurrentSubCompany")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				FormDataOption opt = new FormDataOption();
				// The tenant key is taken from the same employee.
				WeaResult<Long> weaResult = hrmCommonEmployeePlusService.getSubcompanyIdByEmployee(employee, employee.getTenantKey());
				Long subCompanyId = null;
				// A failed result leaves the id null, so nothing is added.
				if (weaResult.isStatus()) {
					subCompanyId = weaResult.getData();
				}

				if (subCompanyId != null) {
					HrmDepartmentComInfo info = (HrmDepartmentComInfo) comInfoCache.getCacheById(HrmDepartmentComInfo.class, subCompanyId);
					opt.setContent(info.getName());
					opt.setOptionId(info.getId().toString());
					List<FormDataOption> optionList = new ArrayList<>();
					optionList.add(opt);
					detail.setDataOptions(optionList);
					details.add(detail);
				}
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				getOrgDynamicData(true, detail, details, defaultExtend, employee);
			}
		} else if ("DateComponent".equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isSystemDate") && config.getBoolean("isSystemDate")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				// A new SimpleDateFormat per call, since instances are not thread-safe; "format"
				// must hold a valid pattern, or the constructor throws.
				SimpleDateFormat format = new SimpleDateFormat(config.getString("format"));
				detail.setContent(format.format(new Date()));
				details.add(detail);
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				FormDataDetail detail = buildDateDefaultDetail(fieldId, subFormId, config, componentKey, dataIndex);
				if (detail != null) {
					details.add(detail);
				}
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);

				JSONObject defaultExtend = config.getJSONObject("defaultExtend");

				if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
					String type = defaultExtend.getString("type");
					// Only type "current" produces a value; other types add nothing.
					if ("current".equals(type)) {
						SimpleDateFormat format = new SimpleDateFormat(config.getString("format"));
						detail.setContent(format.format(new Date()));
						details.add(detail);
					}
				}
			}
		} else if (ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {
			// Start and end are built and added independently, so either may be present without
			// the other.
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault")) {
				FormDataDetail startDetail = buildDateIntervalChildDefaultDetail(subFormId, config, "start", dataIndex);
				if (startDetail != null) {
					details.add(startDetail);
				}

				FormDataDetail endDetail = buildDateIntervalChildDefaultDetail(subFormId, config, "end", dataIndex);
				if (endDetail != null) {
					details.add(endDetail);
				}
			}
		} else if ("TimeComponent".equalsIgnoreCase(componentKey)) {
			// defaultTime is checked first; when it is set, defaultExtend is ignored. Only the
			// literal "current" adds a value, and any other defaultTime adds nothing.
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultTime")) {
				String content = config.getString("defaultTime");
				if ("current".equals(content)) {
					Boolean showSeconds = config.getBoolean("showSeconds");
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					// 24-hour clock, e.g. "14:05:09", then passed to Validator.formatTime;
					// showSeconds is null when the key is absent.
					SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
					content = format.format(new Date());
					content = Validator.formatTime(content, showSeconds);
					detail.setContent(content);
					details.add(detail);
				}
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
					String type = defaultExtend.getString("type");
					if ("current".equals(type)) {
						FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
						Boolean showSeconds = config.getBoolean("showSeconds");
						SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
						String content = format.format(new Date());
						content = Validator.formatTime(content, showSeconds);
						detail.setContent(content);
						details.add(detail);
					}
				}
			}
		} else if (ComponentType.Province.name().equalsIgnoreCase(componentKey) || ComponentType.City.name().equalsIgnoreCase(componentKey)) {
			// A value is produced only when isDefault is true, the type is "custom", and
			// customLevel is "userAreaProvince" for Province or "userAreaCity" for City.
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault")) {
				if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					JSONObject defaultExtend = config.getJSONObject("defaultExtend");
					if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
						String type = defaultExtend.getString("type");
						if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customLevel")) {
							String customLevel = defaultExtend.getString("customLevel");
							if (ComponentType.Province.name().equalsIgnoreCase(componentKey)) {
								if ("userAreaProvince".equals(customLevel)) {
									//'当前人员默认省’获取办公地点省
									buildOfficeArea(details, officeAreaMap, detail, "userAreaProvince", employee);
								}
							} else if (ComponentType.City.name().equalsIgnoreCase(componentKey)) {
								//'当前人员默认市’获取办公地点城市
								if ("userAreaCity".equals(customLevel)) {
									buildOfficeArea(details, officeAreaMap, detail, "userAreaCity", employee);
								}
							}
						}
					}
				}
			}
		} else if ("RelateBrowser".equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
					String type = defaultExtend.getString("type");
					if ("current".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "relation")) {
						JSONObject browseType = config.getJSONObject("browserType");
						String module = browseType.getString("module");
						String configType = browseType.getString("type");
						//岗位
						if ("hrm".equals(module) && "position".equals(configType)) {
							Long virtualId = null;
							if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "virtualId")) {
								// A virtualId of "1" is treated as no virtual id (null); any other
								// non-empty value is read as a Long.
								virtualId = "1".equals(defaultExtend.getString("virtualId")) ? null : defaultExtend.getLong("virtualId");
							}
							String relation = defaultExtend.getString("relation");
							List<Long> employeeIds = new ArrayList<>();
							// Only "current" and the three superior/subordinate relations yield
							// ids; any other relation leaves the list empty, so no detail is added
							// unless queryHrmPositions returns positions for an empty list.
							if ("current".equals(relation)) {
								employeeIds = Collections.singletonList(HrmCommonUtil.getCurrentIdIncludeExtraOrg(employee));
							} else if ("all_superior".equals(relation) || "direct_superior".equals(relation) || "direct_subordinates".equals(relation)) {
								employeeIds = queryEmployeeIds(relation, virtualId, employee);
							}

							List<HrmPosition> hrmPositions = queryHrmPositions(employeeIds, employee);
							// With no positions the detail is dropped; several positions give
							// several options on one detail.
							if (CollectionUtils.isNotEmpty(hrmPositions)) {
								List<FormDataOption> dataOptions = new ArrayList<>();
								hrmPositions.forEach(value -> {
									FormDataOption opt = new FormDataOption();
									opt.setContent(value.getName());
									opt.setOptionId(FreeFormUtil.parseString(value.getId()));
									dataOptions.add(opt);
								});
								detail.setDataOptions(dataOptions);
								details.add(detail);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @param fieldId,subFormId,dataIndex
	 *            字段id,明细dataKey值,行号
	 * @param config
	 *            组件配置
	 * @param componentCategoryMap
	 *            字段对应的类型和分组类型
	 * @param componentKeyList
	 *            具有可选项的组件名称列表
	 * @param dynamicConfigMap
	 *            动态配置的内容map
	 */
	private void createDataDetailByLayoutConfigCommon(Long fieldId, Long subFormId, Long dataIndex, JSONObject config, FormLayoutVersion layout,
			List<FormDataDetail> details, Map<String, String> componentCategoryMap, List<String> componentKeyList,
			Map<String, JSONObject> dynamicConfigMap, SimpleEmployee employee) {
		// Fills details with fixed default values and dynamicConfigMap with defaults that can only
		// be resolved later, such as the current user, date or area. Each field ends up in at most
		// one dynamic entry, keyed by fieldId as a string, so the same field in different subform
		// rows shares one entry. fieldId must not be null. Once a field has a dynamic entry, no
		// fixed detail is added for it.
		if (dynamicConfigMap.containsKey(fieldId.toString())) {
			//已有动态配置的字段不再处理
			return;
		}
		//按照相同的类别（组件key）进行处理
		String componentKey = config.getString("componentKey");
		// The Employee, Department and Subcompany branches match only when employee is non-null.
		// With a null employee the key falls through to the later branches of this chain.
		if("Employee".equalsIgnoreCase(componentKey) && employee != null) {//人员
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentEmployee") && config.getBoolean("isCurrentEmployee")) {
				JSONObject dynamicConfig = buildDynamicConfigCommon(config);
				dynamicConfig.put("isCurrentEmployee", config.get("isCurrentEmployee"));
				dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
			}else if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				getEmployeeDefaultExtend(fieldId,subFormId,dataIndex,componentKey, config, details, dynamicConfigMap);
			}
		}else if("Department".equalsIgnoreCase(componentKey) && employee != null) {//部门
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentDepartment") && config.getBoolean("isCurrentDepartment")) {
				JSONObject dynamicConfig = buildDynamicConfigCommon(config);
				dynamicConfig.put("isCurrentDepartment", config.get("isCurrentDepartment"));
				dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
			}else if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				getOrgDefaultExtend(fieldId,subFormId,dataIndex,componentKey, config, details, dynamicConfigMap);
			}
		}else if("Subcompany".equalsIgnoreCase(componentKey) && employee != null) {//分部
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentSubCompany") && config.getBoolean("isCurrentSubCompany")) {
				JSONObject dynamicConfig = buildDynamicConfigCommon(config);
				dynamicConfig.put("isCurrentSubCompany", config.get("isCurrentSubCompany"));
				dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
			}else if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				getOrgDefaultExtend(fieldId,subFormId,dataIndex,componentKey, config, details, dynamicConfigMap);
			}
		}else if("EmployeeScope".equalsIgnoreCase(componentKey)){//人员可查看范围组件->默认值：仅支持自定义
			if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				// The detail is built up front but added only when at least one option is
				// produced. The same applies to the two branches that follow.
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")){
					String type = defaultExtend.getString("type");
					if("custom".equals(type)&&FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
						JSONArray customValue = defaultExtend.getJSONArray("customValue");
						if (customValue != null && !customValue.isEmpty()) {
							List<FormDataOption> dataOptions = new ArrayList<>();
							customValue.forEach(value->{
								JSONObject valueObject = JSONObject.parseObject(value.toString());
								FormDataOption opt = new FormDataOption();
								opt.setContent(FreeFormUtil.parseString(valueObject.get("content")));
								opt.setOptionId(FreeFormUtil.parseString(valueObject.get("id")));
								// Enum.valueOf throws IllegalArgumentException for an unknown
								// _entityType, which aborts the whole call. An absent or empty
								// _entityType leaves the type null. Each element is parsed again
								// from its toString() form, so it can be a JSON object or a JSON
								// string.
								opt.setType(FreeFormUtil.checkValueIsNotEmpty(valueObject,"_entityType")?ModuleSource.valueOf(valueObject.getString("_entityType")):null);
								if(valueObject.containsKey("optionObj")) opt.setOptionObj(valueObject.get("optionObj"));
								dataOptions.add(opt);
							});
							detail.setDataOptions(dataOptions);
							details.add(detail);
						}
					}
				}
			}
		}else if("EmployeeOrganization".equalsIgnoreCase(componentKey)){//人力资源范围选择组件->默认值：仅支持自定义
			if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")){
					String type = defaultExtend.getString("type");
					if("custom".equals(type)&&FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
						JSONArray customValue = defaultExtend.getJSONArray("customValue");
						if (customValue != null && !customValue.isEmpty()) {
							List<FormDataOption> dataOptions = new ArrayList<>();
							customValue.forEach(value->{
								JSONObject valueObject = JSONObject.parseObject(value.toString());
								FormDataOption opt = new FormDataOption();
								opt.setContent(FreeFormUtil.parseString(valueObject.get("content")));
								opt.setOptionId(FreeFormUtil.parseString(valueObject.get("id")));
								opt.setType(FreeFormUtil.checkValueIsNotEmpty(valueObject,"_entityType")?ModuleSource.valueOf(valueObject.getString("_entityType")):null);
								if(valueObject.containsKey("optionObj")) opt.setOptionObj(valueObject.get("optionObj"));
								dataOptions.add(opt);
							});
							detail.setDataOptions(dataOptions);
							details.add(detail);
						}
					}
				}
			}
		}else if("EmployeeShare".equalsIgnoreCase(componentKey)){//人员共享范围组件->默认值取自content
			if(FreeFormUtil.checkValueIsNotEmpty(config, "content")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONArray customValue=config.getJSONArray("content");
				if (customValue != null && !customValue.isEmpty()) {
					List<FormDataOption> dataOptions = new ArrayList<>();
					customValue.forEach(value->{
						JSONObject valueObject = JSONObject.parseObject(value.toString());
						FormDataOption opt = new FormDataOption();
						opt.setContent(FreeFormUtil.parseString(valueObject.get("content")));
						opt.setOptionId(FreeFormUtil.parseString(valueObject.get("id")));
						opt.setType(FreeFormUtil.checkValueIsNotEmpty(valueObject,"_entityType")?ModuleSource.valueOf(valueObject.getString("_entityType")):null);
						if(valueObject.containsKey("optionObj")) opt.setOptionObj(valueObject.get("optionObj"));
						dataOptions.add(opt);
					});
					detail.setDataOptions(dataOptions);
					details.add(detail);
				}
			}
		}else if("DateComponent".equalsIgnoreCase(componentKey)) {//日期组件
			// Precedence is isSystemDate, then isDefault together with defaultExtend (kept whole
			// as dynamic), then defaultExtend alone. In the last case a "custom" value is stored
			// as fixed content and "current" is stored as dynamic.
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isSystemDate") && config.getBoolean("isSystemDate")) {//系统日期
				JSONObject dynamicConfig = buildDynamicConfigCommon(config);
				dynamicConfig.put("isSystemDate", config.get("isSystemDate"));
				dynamicConfig.put("format", config.get("format"));
				dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
			}else if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {//默认日期，且指定日期默认需要动态设置的动态日期
				//组合到自己的动态配置
				JSONObject dynamicConfig = buildDynamicConfigCommon(config);
				dynamicConfig.put("isDefault", config.get("isDefault"));
				dynamicConfig.put("format", config.get("format"));
				dynamicConfig.put("defaultExtend", config.get("defaultExtend"));
				dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
			}else if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {//日期组件,默认设置为固定的日期
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")){
					String type = defaultExtend.getString("type");
					if("custom".equals(type)&&FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {//自定义的输入的是确定值
						String content=defaultExtend.getString("customValue");
						detail.setContent(content);
						details.add(detail);
					}else if("current".equals(type)) {//动态日期
						//组合到自己的动态配置
						JSONObject dynamicConfig = buildDynamicConfigCommon(config);
						dynamicConfig.put("defaultExtend", config.get("defaultExtend"));
						dynamicConfig.put("format", config.get("format"));
						dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
					}
				}
			}
		}else if(ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {//日期区间
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault")) {
				//组合到自己的动态配置
				JSONObject dynamicConfig = buildDynamicConfigCommon(config);
				dynamicConfig.put("isDefault", config.get("isDefault"));
				dynamicConfig.put("start", config.get("start"));
				dynamicConfig.put("end", config.get("end"));
				dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
			}
		}else if("TimeComponent".equalsIgnoreCase(componentKey)) {//时间组件,按是否显示秒格式化：2:00 或 2:00:00
			// defaultTime wins over defaultExtend. The literal "current" means now and is resolved
			// later. Any other value is stored as fixed content, formatted with or without seconds
			// according to showSeconds.
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultTime")) {//默认时间
				String content=config.getString("defaultTime");
				if("current".equals(content)) {//当前时间
					//组合到自己的动态配置
					JSONObject dynamicConfig = buildDynamicConfigCommon(config);
					dynamicConfig.put("defaultTime", config.get("defaultTime"));
					dynamicConfig.put("showSeconds", config.get("showSeconds"));
					dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
				}else {//特定时间 按照设置的精确度存储
					Boolean showSeconds=config.getBoolean("showSeconds");
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					//时间格式化为HH:mm或HH:mm:ss
					content=Validator.formatTime(content,showSeconds);
					detail.setContent(content);
					details.add(detail);
				}
			}else if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {//默认设置时间
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")){
					String type = defaultExtend.getString("type");
					if("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {//自定义的输入的是确定值
						FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
						String content=defaultExtend.getString("customValue");
						//时间格式化为HH:mm或HH:mm:ss
						content = Validator.formatTime(content,config.getBoolean("showSeconds"));
						detail.setContent(content);
						details.add(detail);
					}else if("current".equals(type)) {//当前时间
						//组合到自己的动态配置
						JSONObject dynamicConfig = buildDynamicConfigCommon(config);
						dynamicConfig.put("defaultExtend", config.get("defaultExtend"));
						dynamicConfig.put("showSeconds", config.get("showSeconds"));
						dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
					}
				}
			}
		}else if("TextArea".equalsIgnoreCase(componentKey)) {//textarea 单行文本支持默认值
			// A single-line default goes into dataText rather than content, and only when
			// isDefault is true and the text is non-empty.
			if(FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "content")){//默认单行文本
				String content=config.getString("content");
				if(StringUtils.isNotEmpty(content)){
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					FormDataText text = new FormDataText();
					text.setContent(content);
					detail.setDataText(text);
					details.add(detail);
				}
			}
		}else if(ComponentType.RichText.name().equalsIgnoreCase(componentKey)) {//多行文本 支持默认值
			// 内容可包含html富文本，直接保存
			if(FreeFormUtil.checkValueIsNotEmpty(config, "content")){
				String content=config.getString("content");
				if(StringUtils.isNotEmpty(content)){
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					FormDataText text = new FormDataText();
					text.setContent(content);
					detail.setDataText(text);
					details.add(detail);
				}
			}
		}else if("FileComponent".equalsIgnoreCase(componentKey)) {//文件组件 支持默认值
			if(FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "files")){//默认文件
				JSONArray files=config.getJSONArray("files");
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				// The detail is added only when the array holds at least one entry.
				if(CollectionUtils.isNotEmpty(files)){
					List<FormDataOption> list = new ArrayList<>();
					for(Object file : files){
						JSONObject contentObj=(JSONObject)file;
						FormDataOption opt = new FormDataOption();
						opt.setContent(contentObj.getString("content"));
						opt.setOptionId(contentObj.getString("optionId"));
						// ModuleSource.valueOf throws NullPointerException if type is missing and
						// IllegalArgumentException if it is not a constant name. Each element must
						// be a JSONObject, or the cast fails.
						opt.setType(ModuleSource.valueOf(contentObj.getString("type")));
						list.add(opt);
					}
					detail.setDataOptions(list);
					details.add(detail);
				}
			}
		}else if("ImageComponent".equalsIgnoreCase(componentKey)) {//图片组件 支持默认值
			if(FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "images")){//默认图片
				JSONArray images=config.getJSONArray("images");
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				if(CollectionUtils.isNotEmpty(images)){
					List<FormDataOption> list = new ArrayList<>();
					for(Object image : images){
						JSONObject contentObj=(JSONObject)image;
						FormDataOption opt = new FormDataOption();
						opt.setContent(contentObj.getString("content"));
						opt.setOptionId(contentObj.getString("optionId"));
						// Images are always stored as imageFile, whatever type the configured
						// entry carries.
						opt.setType(ModuleSource.imageFile);
						list.add(opt);
					}
					detail.setDataOptions(list);
					details.add(detail);
				}
			}
		}else if("PositionComponent".equalsIgnoreCase(componentKey)) {//定位组件
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "defaultAddress")&&FreeFormUtil.checkValueIsNotEmpty(config, "defaultLng")&&FreeFormUtil.checkValueIsNotEmpty(config, "defaultLat")){//默认设置定位
				String defaultAddress=config.getString("defaultAddress");//地址
				String defaultLng=config.getString("defaultLng");//经度信息
				String defaultLat=config.getString("defaultLat");//纬度信息
				if(StringUtils.isNotEmpty(defaultAddress)){
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					detail.setContent(defaultAddress);
					// Double.parseDouble throws NumberFormatException for non-numeric coordinates.
					// The coordinates are stored with the baidu describe type, and the detail is
					// added only when the address is non-empty.
					detail.setLongitude(Double.parseDouble(defaultLng));
					detail.setLatitude(Double.parseDouble(defaultLat));
					detail.setType(FieldDescribeType.baidu);
					details.add(detail);
				}
			}else if(FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {//默认设置位置
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")){
					String type = defaultExtend.getString("type");
					if("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {//自定义的输入的是确定值
						JSONObject customValue=defaultExtend.getJSONObject("customValue");
						if (!customValue.isEmpty()) {
							FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
							detail.setContent(customValue.getString("address"));
							// A missing lng or lat makes Double.parseDouble throw
							// NullPointerException.
							detail.setLongitude(Double.parseDouble(customValue.getString("lng")));
							detail.setLatitude(Double.parseDouble(customValue.getString("lat")));
							detail.setType(FieldDescribeType.baidu);
							details.add(detail);
						}
					}
				}
			}
		}else if("Raty".equalsIgnoreCase(componentKey)) {//评分组件 支持默认值
			if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultStar")){//默认星级
				String content=config.getString("defaultStar");
				if(StringUtils.isNotEmpty(content)){
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					detail.setContent(content);
					details.add(detail);
				}

			}
		}else if (ComponentType.Country.name().equalsIgnoreCase(componentKey) || ComponentType.Province.name().equalsIgnoreCase(componentKey)
				|| ComponentType.City.name().equalsIgnoreCase(componentKey) || ComponentType.District.name().equalsIgnoreCase(componentKey)
				|| ComponentType.TreeSelect.name().equalsIgnoreCase(componentKey) || ComponentType.Cascader.name().equalsIgnoreCase(componentKey)
				|| ComponentType.SourceCountry.name().equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
					String type = defaultExtend.getString("type");
					// Without customLevel, any of the seven option components takes customValue as
					// a fixed default. With customLevel, only Country, Province, City and District
					// apply, and the level must match the component's own level. Province and City
					// can also defer to the user's area through a dynamic entry. Country and
					// District have no dynamic form.
					if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")
						&& FreeFormUtil.checkValueIsEmpty(defaultExtend, "customLevel")) {// 自定义的输入的是确定值
						buildOptionDefaultValue(defaultExtend, detail, details);
					} else if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customLevel") && (
						ComponentType.Country.name().equalsIgnoreCase(componentKey) || ComponentType.Province.name().equalsIgnoreCase(componentKey)
							|| ComponentType.City.name().equalsIgnoreCase(componentKey) || ComponentType.District.name().equalsIgnoreCase(componentKey))) {

						String customLevel = defaultExtend.getString("customLevel");
						if (ComponentType.Country.name().equalsIgnoreCase(componentKey)) {

							if ("country".equals(customLevel) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {// 国家类型，默认选择固定国家
								buildOptionDefaultValue(defaultExtend, detail, details);
							}

						} else if (ComponentType.Province.name().equalsIgnoreCase(componentKey)) {

							if ("province".equals(customLevel) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {// 省级，默认选择固定省
								buildOptionDefaultValue(defaultExtend, detail, details);
							} else if ("userAreaProvince".equals(customLevel)) {// 省级，动态获取用户所在省
								JSONObject dynamicConfig = buildDynamicConfigCommon(config);
								dynamicConfig.put("isDefault", config.get("isDefault"));
								dynamicConfig.put("defaultExtend", config.get("defaultExtend"));
								dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
							}

						} else if (ComponentType.City.name().equalsIgnoreCase(componentKey)) {

							if ("city".equals(customLevel) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {// 市级，默认选择固定市
								buildOptionDefaultValue(defaultExtend, detail, details);
							} else if ("userAreaCity".equals(customLevel)) {// 市级，动态获取用户所在市
								JSONObject dynamicConfig = buildDynamicConfigCommon(config);
								dynamicConfig.put("isDefault", config.get("isDefault"));
								dynamicConfig.put("defaultExtend", config.get("defaultExtend"));
								dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
							}

						} else if (ComponentType.District.name().equalsIgnoreCase(componentKey)) {
							if ("district".equals(customLevel) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {// 区级，默认选择固定区
								buildOptionDefaultValue(defaultExtend, detail, details);
							}
						}

					}
				}
			}
		}else if (ComponentConfig.getComponentClass(componentKey) != null
			&& RelateComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey))){//关联组件
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "content")) {
					JSONArray array = config.getJSONArray("content");
					if (CollectionUtils.isNotEmpty(array)) {
						FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
						List<FormDataOption> list = new ArrayList<>();
						for (Object o : array) {
							JSONObject contentObj = (JSONObject)o;
							FormDataOption opt = new FormDataOption();
							opt.setContent(contentObj.getString("content"));
							opt.setOptionId(contentObj.getString("optionId"));
							list.add(opt);
						}
						detail.setDataOptions(list);
						details.add(detail);
					}
			}
			// The defaultExtend check for RelateBrowser runs separately from the isDefault/content
			// block above, not as an alternative to it.
			if ("RelateBrowser".equalsIgnoreCase(componentKey)) {
				if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
					JSONObject defaultExtend = config.getJSONObject("defaultExtend");
					if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
						String type = defaultExtend.getString("type");
						if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {// 自定义的输入的是确定值
							FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
							processCustomValue(defaultExtend, detail, details);
						} else if ("current".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "relation")) {// 动态关联值
							// 组合到自己的动态配置
							JSONObject dynamicConfig = buildDynamicConfigCommon(config);
							dynamicConfig.put("defaultExtend", config.get("defaultExtend"));
							dynamicConfig.put("browserType", config.get("browserType"));
							dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
						}
					}
				}
			}
		} else if (componentKeyList.contains(componentKey)) {
			JSONArray options = config.getJSONArray("options");
			// Select and RadioBox take a single detailDefaultId string and query only level "1" of
			// the template. Long.parseLong throws NumberFormatException on a non-numeric
			// templateId.
			if (ComponentType.Select.name().equalsIgnoreCase(componentKey) || ComponentType.RadioBox.name().equalsIgnoreCase(componentKey)) {// 根据模板数据或自定义配置数据
				String templateId = config.getString("templateId");
				if (StringUtils.isNotBlank(templateId)) {
					FormDataTemplateDetailDto templateDetails = new FormDataTemplateDetailDto();
					templateDetails.setTemplateId(Long.parseLong(templateId));
					templateDetails.setDetailsLevel("1");
					List<String> detailDefaultIds = new ArrayList<>();
					String detailDefaultId = config.getString("detailDefaultId");
					if(StringUtils.isNotEmpty(detailDefaultId)) detailDefaultIds.add(detailDefaultId);
					Map<String, Object> params = new HashMap<>(8);
					params.put("needMultiLanguage", true);
					List<FormDataTemplateDetailDto> detailsList  =formOptionDataService.queryDataDetailsDtoByDetails(templateDetails, null, employee, params);
					options = assembleOptionsForValueKey(detailsList, detailDefaultIds, componentKey, true);
				}
			}else if(ComponentType.CheckBox.name().equalsIgnoreCase(componentKey) || ComponentType.SelectMultiple.name().equalsIgnoreCase(componentKey)){
				String templateId = config.getString("templateId");
				// Whenever templateId is set, the inline options are replaced by options built
				// from the template. This also happens when detailDefaultId is absent, in which
				// case both lists passed to the assembler are empty.
				if (StringUtils.isNotBlank(templateId)) {
					// SelectMultiple、CheckBox组件按数据源方式处理
					List<String> detailDefaultIds = new ArrayList<>();
					List<FormdataTemplateDetails> detailsList = new ArrayList<>();
					List<FormDataTemplateDetailDto> detailsDtoList = new ArrayList<>();
					boolean newDataInferFlag = false;
					if (FreeFormUtil.checkValueIsNotEmpty(config, "detailDefaultId")) {
						JSONArray detailDefaultId = config.getJSONArray("detailDefaultId");
						List<Long> ids = new ArrayList<>();
						List<String> valueKeys = new ArrayList<>();
						try{
							if (detailDefaultId != null && !detailDefaultId.isEmpty()) {
								for (Object defaultId : detailDefaultId) {
									valueKeys.add(defaultId.toString());
									// 自定义的detailId 前台传回添加到detailDefaultIds中
									detailDefaultIds.add(defaultId.toString());
								}
								Map<String, Object> params = new HashMap<>(8);
								params.put("needMultiLanguage", true);
								detailsDtoList  = formOptionDataService.queryDetailsByTemplateIdAndIds(Long.parseLong(templateId), valueKeys, employee, params);
								newDataInferFlag = true;
							}
						}catch (Exception e){
							logger.error("调用数据源新接口报错", e);
							// 如果报错走老数据
							if (!detailDefaultId.isEmpty()) {
								for (Object defaultId : detailDefaultId) {
									ids.add(Long.parseLong(defaultId.toString()));
									// 自定义的detailId 前台传回添加到detailDefaultIds中
									detailDefaultIds.add(defaultId.toString());
								}
								detailsList = formOptionDataService.queryDetailsByIds(ids);
							}
						}
					}
					if(newDataInferFlag){
						options=assembleOptionsForValueKey(detailsDtoList, detailDefaultIds,componentKey, true);
					}else {
						options=assembleOptions(detailsList, detailDefaultIds,componentKey, true);
					}
				}
			}
				 // Only options with defOption true become defaults. valueKey is preferred and
				 // selectionId is the fallback. No detail is added when no option is marked.
				 if (CollectionUtils.isNotEmpty(options)) {
					List<FormDataOption> list = new ArrayList<>();
					for (Object o : options) {
						JSONObject option = (JSONObject)o;
						if (FreeFormUtil.checkValueIsNotEmpty(option, "defOption") && option.getBoolean("defOption")) {
							FormDataOption opt = new FormDataOption();
							opt.setContent(option.getString("name"));
							if (StringUtils.isNotEmpty(option.getString("valueKey"))) {
								opt.setOptionId(option.getString("valueKey"));
							}else{
								opt.setOptionId(option.getString("selectionId"));
							}
							// These two keys are compared case-sensitively, unlike the rest of
							// this method, and their objId must parse as a Long.
							if ("ImageCheckBox".equals(componentKey)||"ImageRadioBox".equals(componentKey)) {
								opt.setTargetId(Long.parseLong(option.getString("objId")));
							}
							list.add(opt);
						}
					}
					if (CollectionUtils.isNotEmpty(list)) {
						FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
						detail.setDataOptions(list);
						details.add(detail);
					}
				}
		} else if ("ComboSelect".equalsIgnoreCase(componentKey)) {
			JSONArray options = config.getJSONArray("options");
			JSONArray selects = config.getJSONArray("selects");
			String templateId = config.getString("templateId");
			if (StringUtils.isNotBlank(templateId)) {
				List<String> detailDefaultIds = new ArrayList<>();
				if (FreeFormUtil.checkValueIsNotEmpty(config, "detailDefaultId")) {
					JSONArray detailDefaultId = config.getJSONArray("detailDefaultId");
					if (detailDefaultId != null && !detailDefaultId.isEmpty()) {
						for (Object defaultId : detailDefaultId) {
							// 自定义的detailId 前台传回添加到detailDefaultIds中
							detailDefaultIds.add(defaultId.toString());
						}
					}
				}
				FormdataTemplateDetails templateDetails = new FormdataTemplateDetails();
				templateDetails.setTemplateId(Long.parseLong(templateId));
				Map<String, Object> params = new HashMap<>(8);
				params.put("needMultiLanguage", true);
				List<FormDataTemplateDetailDto> detailsLists = formOptionDataService.queryDetailsByTemplateIdAndIds(Long.parseLong(templateId), null, employee, params);
				// Collectors.toMap throws IllegalStateException if two template details share an
				// id. The tree is built in place by adding to each parent's children list, so the
				// returned DTOs are changed. A detail whose parentId is set but not found among
				// the results is neither attached nor kept as a root, so it drops out of the
				// options.
				Map<String, FormDataTemplateDetailDto> dtoMap = detailsLists.stream().collect(Collectors.toMap(FormDataTemplateDetailDto::getId, dto -> dto));
				// 按parentId组装成树
				List<FormDataTemplateDetailDto> treeList = new ArrayList<>();
				for (FormDataTemplateDetailDto dto : detailsLists) {
					String parentId = dto.getParentId();
					if (parentId != null) {
						FormDataTemplateDetailDto parent = dtoMap.get(parentId);
						if (parent != null) {
							if (parent.getChildren() == null) {
								parent.setChildren(new ArrayList<>());
							}
							parent.getChildren().add(dto);
						}
					} else {
						treeList.add(dto);
					}
				}
				options = assembleOptionsForValueKey(treeList, detailDefaultIds, componentKey, true);
			}
			// Without selects, nothing is written for ComboSelect even when options were loaded
			// from the template. The 0 passed below is the starting level.
			if (CollectionUtils.isNotEmpty(selects)) {
				//联动下拉框
				buildNewFormComboSelectValue(options, selects, details,employee,layout.getId(),0,subFormId,dataIndex);
			}
		}else if("MatrixComponent".equalsIgnoreCase(componentKey)){
			JSONArray options = config.getJSONArray("options");
			JSONArray checkBoxs = config.getJSONArray("checkBoxs");
			if (CollectionUtils.isNotEmpty(options) && CollectionUtils.isNotEmpty(checkBoxs)) {
				List<FormDataOption> list = new ArrayList<>();
				for (Object o : options) {
					JSONObject option = (JSONObject)o;
					if (FreeFormUtil.checkValueIsNotEmpty(option, "defOption") && option.getBoolean("defOption")) {
						FormDataOption opt = new FormDataOption();
						opt.setContent(option.getString("name"));
						if (StringUtils.isNotEmpty(option.getString("valueKey"))) {
							opt.setOptionId(option.getString("valueKey"));
						}else{
							opt.setOptionId(option.getString("selectionId"));
						}
						list.add(opt);
					}
				}
				if (CollectionUtils.isNotEmpty(list)) {
					// Each check box gets its own copies of the default options through
					// BeanUtils.copyProperties, so no two details share a FormDataOption. The
					// detail takes the check box's own fieldId and componentKey, not the matrix
					// field's.
					for (Object box : checkBoxs) {
						JSONObject checkBox =(JSONObject)box;
						FormDataDetail detail = buildSimpleDetail(Long.parseLong(checkBox.getString("fieldId")), subFormId, dataIndex, checkBox.getString("componentKey"));
						List<FormDataOption>dataOptions=new ArrayList<>();
						list.forEach(val->{
							FormDataOption option=new FormDataOption();
							BeanUtils.copyProperties(val,option);
							dataOptions.add(option);
						});
						detail.setDataOptions(dataOptions);
						details.add(detail);
					}
				}
			}
		} else if (componentCategoryMap.containsKey(componentKey)) {
			// A new empty map is passed here rather than dynamicConfigMap, so nothing this call
			// puts into it reaches the caller.
			handleFormComponentDefaultData(fieldId, subFormId, dataIndex, componentKey, config, details, componentCategoryMap, employee, new HashMap<>());
		} else if (config.containsKey("content") && config.containsKey("isDefault") && config.getBoolean("isDefault")) { //固定输入值的默认值
			String content = config.getString("content");
			if (StringUtils.isNotEmpty(content)) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				detail.setContent(content);
				if(componentKey.equalsIgnoreCase(ComponentType.ProgressBar.toString())){
					detail.setStatDescribe("%");
					detail.setType(FieldDescribeType.percentage);
				}
				if (componentKey.equalsIgnoreCase(ComponentType.NumberComponent.toString())) {
					//数字组件：按numberType设置显示类型
					if (FreeFormUtil.checkValueIsNotEmpty(config, "numberType")) {//number小数、percentage百分比、permil千分比
						String numberType = config.getString("numberType");
						if ("percentage".equals(numberType)) {
							detail.setType(FieldDescribeType.percentage);   //百分比
							detail.setStatDescribe("%");
						} else if ("permil".equals(numberType)) {
							detail.setType(FieldDescribeType.permil);   //千分比
							detail.setStatDescribe("‰");
						} else {
							detail.setType(FieldDescribeType.number);   //小数
							detail.setStatDescribe("");
						}
					} else {
						detail.setType(FieldDescribeType.number);
						detail.setStatDescribe("");
					}
				}
				if (componentKey.equalsIgnoreCase(ComponentType.Money.toString())) {
					//货币组件
					if (FreeFormUtil.checkValueIsNotEmpty(config, "type") && !config.containsKey("dataKey") && !config.getString("type").equalsIgnoreCase("money")) {
						detail.setStatDescribe(config.getString("type"));
					}
					// typeShort is applied after type, so "NULLVAL" also clears any stat text set
					// just above. Any other value must be a FieldDescribeType name, or valueOf
					// throws IllegalArgumentException.
					if (FreeFormUtil.checkValueIsNotEmpty(config, "typeShort")) {
						String typeShort=config.getString("typeShort");
						if("NULLVAL".equals(typeShort)) {
							detail.setType(null);
							detail.setStatDescribe(null);
						}else {
							detail.setType(FieldDescribeType.valueOf(typeShort));
						}
					}
				}
				details.add(detail);
				}
		}
	}

    /**
     * 办公地点默认初始化
     *
     * @param details       默认值明细
     */
    private void buildOfficeArea(List<FormDataDetail> details, Map<Long, Map<String, AdministrativeArea>> officeAreaMap, FormDataDetail detail, String type, SimpleEmployee employee) {
        // The map works as a lazy cache shared by the caller. The area lookup runs only when the
        // caller passes an empty map, and a null map skips office areas entirely. If the lookup
        // finds nothing, only the local reference is cleared, so the caller's map stays empty and
        // the next call queries again.
        if (officeAreaMap != null && officeAreaMap.isEmpty()) {
            Long employeeId = employee.getId();
            // 兼岗人员取当前兼岗ID
            if (BooleanUtils.isTrue(employee.getIsPartTime())) {
                // For part-time staff, areas are looked up by the current extra id rather than the
                // main id.
                employeeId = employee.getCurrentExtraId();
            }
            Map<Long, Map<String, AdministrativeArea>> areaMap = commonAreaService.batchQueryAreaBySetting(DeafultAreaType.OFFICE, employee.getTenantKey(), employeeId);
            if (MapUtils.isNotEmpty(areaMap)) {
                officeAreaMap.putAll(areaMap);
            } else {
                officeAreaMap = null;
            }
        }

        if (MapUtils.isNotEmpty(officeAreaMap)) {
            List<FormDataOption> list = new ArrayList<>();
            for (Map.Entry<Long, Map<String, AdministrativeArea>> area : officeAreaMap.entrySet()) {
                Map<String, AdministrativeArea> child = area.getValue();
                if (MapUtils.isNotEmpty(child)) {
                    List<String> optionIds = new ArrayList<>();
                    List<String> contents = new ArrayList<>();
                    if (child.containsKey("country")) {
                        buildAreaCommon(child, "country", optionIds, contents);
                    }
                    if (child.containsKey("province")) {
                        buildAreaCommon(child, "province", optionIds, contents);
                    }
                    // Country and province are added whenever present. City is added only for the
                    // "userAreaCity" type, so the other type yields at most a two-level value.
                    if ("userAreaCity".equals(type)) {
                        buildAreaCommon(child, "city", optionIds, contents);
                    }
                    if (CollectionUtils.isNotEmpty(optionIds)) {
                        FormDataOption opt = new FormDataOption();
                        // Each office-area entry becomes one option. Ids and names are joined in
                        // country, province, city order: ids 1, 12 and 120 give "1,12,120".
                        opt.setOptionId(String.join(",", optionIds));
                        opt.setContent(String.join(",", contents));
                        list.add(opt);
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(list)) {
                detail.setDataOptions(list);
                details.add(detail);
            }
        }
    }

    /**
     * 辅助方法：区域公共处理
     */
    private void buildAreaCommon(Map<String, AdministrativeArea> child, String type, List<String> optionIds, List<String> contents) {
        AdministrativeArea area = child.get(type);
        // A missing id and a missing name are skipped independently. The joined id and name
        // strings can therefore hold different numbers of parts.
        if (area.getId() != null) {
            optionIds.add(area.getId().toString());
        }
        if (StringUtils.isNotEmpty(area.getName())) {
            contents.add(area.getName());
        }
    }

    /**
     * 选项类取定制值
     *
     * @param defaultExtend 默认值扩展信息
     * @param detail        默认值明细
     * @param details       默认值明细
     */
    private void buildOptionDefaultValue(JSONObject defaultExtend, FormDataDetail detail, List<FormDataDetail> details) {
        // Entries here read "optionId" and "content". processCustomValue reads "id" instead. Each
        // entry is re-parsed from its string form, so it must be a JSON object. An empty or
        // missing array leaves details unchanged.
        JSONArray customValue = defaultExtend.getJSONArray("customValue");
        if (customValue != null && !customValue.isEmpty()) {
            List<FormDataOption> dataOptions = new ArrayList<>();
            customValue.forEach(value -> {
                JSONObject valueObject = JSONObject.parseObject(value.toString());
                FormDataOption opt = new FormDataOption();
                opt.setContent(FreeFormUtil.parseString(valueObject.get("content")));
                opt.setOptionId(FreeFormUtil.parseString(valueObject.get("optionId")));
                dataOptions.add(opt);
            });
            detail.setDataOptions(dataOptions);
            details.add(detail);
        }
    }

    /**
     * 构建日期区间子字段的默认值
     *
     * @param subFormId  明细表主键ID
     * @param config     字段配置
     * @param key        子字段配置key
     */
    private FormDataDetail buildDateIntervalChildDefaultDetail(Long subFormId, JSONObject config, String key, Long subFormCol) {
        // Returns null when the sub-config or its defaultExtend is absent. The child is always
        // built as a DateComponent with its own fieldId, whatever the parent component is.
        if (FreeFormUtil.checkValueIsNotEmpty(config, key)) {
            JSONObject child = config.getJSONObject(key);
            if (FreeFormUtil.checkValueIsNotEmpty(child, "defaultExtend")) {
                Long childFieldId = child.getLong("fieldId");
                return buildDateDefaultDetail(childFieldId, subFormId, child, ComponentType.DateComponent.name(), subFormCol);
            }
        }
        return null;
    }

    /**
     * 构建日期默认值
     */
    private FormDataDetail buildDateDefaultDetail(Long fieldId, Long subFormId, JSONObject config, String componentKey, Long subFormCol) {
        String dateTime = "";
        JSONObject defaultExtend = config.getJSONObject("defaultExtend");
        //日期部分
        if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "date")) {
            JSONObject date = defaultExtend.getJSONObject("date");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = buildDateTime(date, dateFormat);
            if (StringUtils.isNotEmpty(dateStr)) {
                dateTime = dateStr;
            }
        }
        //时间部分
        if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "time")) {
            JSONObject time = defaultExtend.getJSONObject("time");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            String timeStr = buildDateTime(time, timeFormat);
            if (StringUtils.isNotEmpty(timeStr)) {
                // A time-only default stays a bare time string, and the date part is not filled
                // in.
                if (StringUtils.isNotEmpty(dateTime)) {
                    dateTime = dateTime + " " + timeStr;
                } else {
                    dateTime = timeStr;
                }
            }
        }
        if (StringUtils.isNotEmpty(dateTime)) {
            try {
                FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, subFormCol, componentKey);
                // The config must carry a "format" pattern. Only ParseException is caught, so the
                // log-and-return-null path covers parse failures only. A new SimpleDateFormat is
                // built on every call and never shared.
                SimpleDateFormat format = new SimpleDateFormat(config.getString("format"));
                // The built string is parsed with the field's own format and then re-rendered.
                // Parsing reads from the start and ignores trailing text. With format yyyy-MM-dd,
                // a combined "date time" value parses and the time is dropped. With format
                // yyyy-MM-dd HH:mm, a date-only value throws, gets logged, and yields null.
                detail.setContent(format.format(format.parse(dateTime)));
                return detail;
            } catch (ParseException e) {
                logger.error("默认值日期转换异常，不影响运行：", e);
            }
        }
        return null;
    }

    /**
     * Returns "" when type is missing or is neither "custom" nor "current". A custom value is
     * returned verbatim, and the format applies only to "current". A custom value must therefore
     * already fit the field format checked later.
     */
    private static String buildDateTime(JSONObject config, SimpleDateFormat format) {
        String dateTime = "";
        if (FreeFormUtil.checkValueIsNotEmpty(config, "type")) {
            String type = config.getString("type");
            if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(config, "customValue")) {
                dateTime = config.getString("customValue");
            } else if ("current".equals(type)) {
                dateTime = format.format(new Date());
            }
        }
        return dateTime;
    }

    private List<HrmPosition> queryHrmPositions(List<Long> employeeIds, SimpleEmployee employee) {
        List<HrmPosition> hrmPositions = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(employeeIds)) {
            // The map values may repeat when several employees share a position, and duplicates
            // are passed through as-is. The method returns an empty list when there are no ids or
            // no positions.
            Map<Long, Long> postionMap = hrmComEmployeeExtraOrgHandler.findEmployePostionInCludeExraOrg(employeeIds, employee.getTenantKey());
            if (MapUtils.isNotEmpty(postionMap)) {
                Collection<Long> allPositionIds = postionMap.values();
                hrmPositions = commonPositionService.queryByCondition(new HrmPositionCondition().setIds(new ArrayList<>(allPositionIds)), employee.getTenantKey());
            }
        }
        return hrmPositions;
    }

    /**
     * Custom values are resolved now. A "current" default needs the viewing user, so it is
     * deferred into dynamicConfigMap, keyed by the field id as a string. A later field with the
     * same id replaces the earlier entry.
     */
    private void getEmployeeDefaultExtend(Long fieldId, Long id, Long subFormColId, String componentKey,
                                          JSONObject config, List<FormDataDetail> details, Map<String, JSONObject> dynamicConfigMap) {
        JSONObject defaultExtend = config.getJSONObject("defaultExtend");
        if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
            String type = defaultExtend.getString("type");
            if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
                FormDataDetail detail = buildSimpleDetail(fieldId, id, subFormColId, componentKey);
                processCustomValue(defaultExtend, detail, details);
            } else if ("current".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "relation")) {
                JSONObject dynamicConfig = buildDynamicConfigCommon(config);
                dynamicConfig.put("defaultExtend", defaultExtend);
                dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
            }
        }
    }

    private void getEmployeeDynamicData(FormDataDetail detail, List<FormDataDetail> details, JSONObject defaultExtend, SimpleEmployee employee) {
        if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
            String type = defaultExtend.getString("type");
            List<Long> ids = new ArrayList<>();
            if ("current".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "relation")) {
                Long virtualId = null;
                if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "virtualId")) {
                    // "1" maps to null, which makes queryEmployeeIds follow the regular org chain.
                    // Any other value is used as a virtual org id.
                    virtualId = "1".equals(defaultExtend.getString("virtualId")) ? null : defaultExtend.getLong("virtualId");
                }
                String relation = defaultExtend.getString("relation");
                if ("current".equals(relation)) {
                    FormDataOption opt = new FormDataOption();
                    opt.setContent(employee.getName());
                    // Part-time staff use their current extra id as the option id, with their own
                    // name as content. Everyone else uses their main id.
                    if (employee.getIsPartTime() != null && employee.getIsPartTime() && employee.getCurrentExtraId() != null && StringUtils.isNotEmpty(employee.getCurrentExtraId().toString())) {
                        opt.setOptionId(employee.getCurrentExtraId().toString());
                    } else {
                        opt.setOptionId(FreeFormUtil.parseString(employee.getId()));
                    }
                    List<FormDataOption> optionList = new ArrayList<>();
                    optionList.add(opt);
                    detail.setDataOptions(optionList);
                    details.add(detail);
                } else if ("all_superior".equals(relation) || "direct_superior".equals(relation) || "all_subordinates".equals(relation) || "direct_subordinates".equals(relation)) {
                    List<Long> employeeIds = queryEmployeeIds(relation, virtualId, employee);
                    if (CollectionUtils.isNotEmpty(employeeIds)) {
                        ids.addAll(employeeIds);
                    }
                }
            }
            // If the id lookup or the employee query comes back empty, the detail is not added.
            if (CollectionUtils.isNotEmpty(ids)) {
                List<SimpleEmployee> employees = commonEmployeeService.queryByIds(ids, employee.getTenantKey());
                if (CollectionUtils.isNotEmpty(employees)) {
                    List<FormDataOption> dataOptions = new ArrayList<>();
                    employees.forEach(value -> {
                        FormDataOption opt = new FormDataOption();
                        opt.setContent(value.getName());
                        opt.setOptionId(FreeFormUtil.parseString(value.getId()));
                        dataOptions.add(opt);
                    });
                    detail.setDataOptions(dataOptions);
                    details.add(detail);
                }
            }
        }
    }

    /**
     * Employee custom values read "id" and "content". Nothing is added when the array is null or
     * empty.
     */
    private void processCustomValue(JSONObject defaultExtend, FormDataDetail detail, List<FormDataDetail> details) {
        JSONArray customValue = defaultExtend.getJSONArray("customValue");
        if (customValue != null && !customValue.isEmpty()) {
            List<FormDataOption> dataOptions = new ArrayList<>();
            customValue.forEach(value -> {
                JSONObject valueObject = JSONObject.parseObject(value.toString());
                FormDataOption opt = new FormDataOption();
                opt.setContent(valueObject.getString("content"));
                opt.setOptionId(valueObject.getString("id"));
                dataOptions.add(opt);
            });
            detail.setDataOptions(dataOptions);
            details.add(detail);
        }
    }

    private List<Long> queryEmployeeIds(String relation, Long virtualId, SimpleEmployee employee) {
        HrmEmpRelationType relationType;
        HrmEmpVirtualLinkType linkType;

        switch (relation) {
            case "all_superior":
                relationType = HrmEmpRelationType.all_superior;
                linkType = HrmEmpVirtualLinkType.all_superior;
                break;
            case "direct_superior":
                relationType = HrmEmpRelationType.direct_superior;
                linkType = HrmEmpVirtualLinkType.direct_superior;
                break;
            case "all_subordinates":
                relationType = HrmEmpRelationType.all_subordinates;
                linkType = HrmEmpVirtualLinkType.all_subordinates;
                break;
            // This branch also catches direct_subordinates. The caller only passes the four known
            // relations, so no other string reaches here.
            default:
                relationType = HrmEmpRelationType.direct_subordinates;
                linkType = HrmEmpVirtualLinkType.direct_subordinates;
                break;
        }

        List<Long> employeeIds;
        if (virtualId == null) {
            employeeIds = commonEmployeeService.queryIdsInCludeExtraOrgBySimpleEmployee(employee, relationType);
        } else {
            // The virtual link query uses the employee's main id, even for part-time staff.
            employeeIds = hrmEmpVirtualLinkService.queryIdsByCondition(HrmEmpVirtualLinkCondition.builder()
                    .ids(Collections.singletonList(employee.getId()))
                    .tenantKey(employee.getTenantKey())
                    .virtualIds(Collections.singletonList(virtualId))
                    .linkType(linkType)
                    .build(), employee.getTenantKey());
        }

        return employeeIds;
    }

    /**
     * For orgs, each custom id is resolved through the department cache. Ids not found are
     * dropped, but the detail is still added even if every entry was dropped.
     */
    private void getOrgDefaultExtend(Long fieldId, Long id, Long subFormColId, String componentKey,
                                     JSONObject config, List<FormDataDetail> details, Map<String, JSONObject> dynamicConfigMap) {
        JSONObject defaultExtend = config.getJSONObject("defaultExtend");
        if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
            String type = defaultExtend.getString("type");
            if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
                JSONArray customValue = defaultExtend.getJSONArray("customValue");
                if (CollectionUtils.isNotEmpty(customValue)) {
                    FormDataDetail detail = buildSimpleDetail(fieldId, id, subFormColId, componentKey);
                    List<FormDataOption> dataOptions = new ArrayList<>();
                    customValue.forEach(value -> {
                        JSONObject valueObject = JSONObject.parseObject(value.toString());
                        HrmDepartmentComInfo orgInfo = (HrmDepartmentComInfo) comInfoCache.getCacheById(HrmDepartmentComInfo.class, valueObject.getLong("id"));
                        if (orgInfo != null) {
                            FormDataOption opt = new FormDataOption();
                            opt.setContent(orgInfo.getName());
                            opt.setOptionId(FreeFormUtil.parseString(orgInfo.getId()));
                            dataOptions.add(opt);
                        }
                    });
                    detail.setDataOptions(dataOptions);
                    details.add(detail);
                }
            } else if ("current".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "relation")) {
                JSONObject dynamicConfig = buildDynamicConfigCommon(config);
                dynamicConfig.put("defaultExtend", defaultExtend);
                dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
            }
        }
    }


    /**
     * 获取默认的Org动态选项的值
     * @param isSubCompany true 获取默认分部
     * @param employee 人员信息
     */
    private void getOrgDynamicData(boolean isSubCompany,FormDataDetail detail, List<FormDataDetail> details, JSONObject defaultExtend, SimpleEmployee employee){
        // Only a "current" default with a non-empty relation produces options. Any other type, or
        // a missing relation, leaves details unchanged. When isSubCompany is true the employee's
        // subcompanies are resolved, otherwise departments.
        if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")){
            String type = defaultExtend.getString("type");
            if("current".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "relation")){
                Long virtualId = null;
                if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "virtualId")){
                    // The value "1" is handled like an absent virtualId. The lookup then uses the
                    // employee's own subcompany or department, and null is passed as the virtual
                    // id to the relation query below.
                    virtualId = "1".equals(defaultExtend.getString("virtualId")) ? null : defaultExtend.getLong("virtualId");
                }
                List<HrmDepartmentComInfo> currentInfoList = new ArrayList<>();
                if(virtualId != null){
                    List<HrmEmployeeVirtual> hrmEmployeeVirtualList = hrmCommonEmployeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition()
                            .setEmployeeIdList(Collections.singletonList(employee.getId()))
                            .setVirtualIdList(Collections.singletonList(virtualId))
                            .setTenantKey(employee.getTenantKey()));
                    if (CollectionUtils.isNotEmpty(hrmEmployeeVirtualList)){
                        // One employee can hold several rows in the same virtual structure, so
                        // several orgs may be collected.
                        for(HrmEmployeeVirtual hrmEmployee : hrmEmployeeVirtualList){
                            HrmDepartmentComInfo orgInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, hrmEmployee.getOrgid());
                            if(orgInfo != null && orgInfo.getId() != null){
                                // In subcompany mode each row is replaced by its parent
                                // subcompany. In department mode rows whose type is a subcompany
                                // are dropped, so only departments remain.
                                if(isSubCompany && orgInfo.getSubcompanyid() != null){
                                    orgInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, orgInfo.getSubcompanyid());
                                    currentInfoList.add(orgInfo);
                                }else if(!isSubCompany && !HrmDepartmentUtil.isSubcompany(orgInfo.getType())){
                                    currentInfoList.add(orgInfo);
                                }
                            }
                        }
                    }
                }else {
                    // This starts as an empty object with no id. If neither lookup succeeds, the
                    // id check below keeps it out of the list.
                    HrmDepartmentComInfo orgInfo = new HrmDepartmentComInfo();
                    if(isSubCompany){
                        WeaResult<Long> weaResult =  hrmCommonEmployeePlusService.getSubcompanyIdByEmployee(employee,employee.getTenantKey());
                        // A failed result is treated like a missing subcompany, so nothing is
                        // added.
                        Long subCompanyId = weaResult.isStatus() ?  weaResult.getData() : null;
                        if(subCompanyId != null){
                            orgInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, subCompanyId) ;
                        }
                    }else if (employee.getDepartment()!= null && employee.getDepartment().getId() != null) {
                            orgInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, employee.getDepartment().getId());
                    }
                    if(orgInfo != null && orgInfo.getId() != null){
                        currentInfoList.add(orgInfo);
                    }
                }
                // With no resolved org the detail is never appended, so the field simply gets no
                // default.
                if(CollectionUtils.isNotEmpty(currentInfoList)){
                    String relation = defaultExtend.getString("relation");
                    // "current" offers the resolved orgs themselves. The four org_direct_*
                    // relations instead ask the department service for related orgs of the same
                    // ids.
                    if("current".equals(relation)){
                        List<FormDataOption> dataOptions = new ArrayList<>();
                        currentInfoList.forEach(depart ->{
                            FormDataOption opt = new FormDataOption();
                            opt.setContent(depart.getName());
                            opt.setOptionId(FreeFormUtil.parseString(depart.getId()));
                            dataOptions.add(opt);
                        });
                        detail.setDataOptions(dataOptions);
                        details.add(detail);
                    }else if("org_direct_department".equals(relation) || "org_direct_child_department".equals(relation)
                            || "org_direct_subcompany".equals(relation) || "org_direct_child_sucompany".equals(relation)){

                        HrmOrgRelationQueryType queryType;
                        switch (relation){
                            case "org_direct_department": queryType = HrmOrgRelationQueryType.org_direct_department;break;
                            case "org_direct_child_department": queryType = HrmOrgRelationQueryType.org_direct_child_department;break;
                            case "org_direct_subcompany": queryType = HrmOrgRelationQueryType.org_direct_subcompany;break;
                            // The enclosing condition admits only four relations, so the default
                            // branch is reached only by "org_direct_child_sucompany".
                            default: queryType = HrmOrgRelationQueryType.org_direct_child_sucompany;break;
                        }
                        // Duplicates are removed because several virtual rows can map to the same
                        // subcompany.
                        List<Long> departmentIdList = currentInfoList.stream().map(HrmDepartmentComInfo::getId).distinct().collect(Collectors.toList());
                        List<HrmDepartmentComInfo> departmentComInfoList = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition()
                                .setIds(departmentIdList)
                                .setTenantKey(employee.getTenantKey())
                                .setQueryType(queryType)
                                .setVirtualId(virtualId));
                        // An empty relation result adds nothing, just like an empty org list.
                        if(CollectionUtils.isNotEmpty(departmentComInfoList)){
                            List<FormDataOption> dataOptions = new ArrayList<>();
                            departmentComInfoList.forEach(depart ->{
                                FormDataOption opt = new FormDataOption();
                                opt.setContent(depart.getName());
                                opt.setOptionId(FreeFormUtil.parseString(depart.getId()));
                                dataOptions.add(opt);
                            });
                            detail.setDataOptions(dataOptions);
                            details.add(detail);
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<FormDataDetail> createDataDetailByFieldLayout(Long formId, FormLayoutVersion layout,
            Map<String, String> fieldLayoutMap, SimpleEmployee employee) {
        // Delegates with fixed flags to the shared builder.
        return createDataDetailCommon(formId, layout, false, null ,null, true, false, false, false, null, employee);
    }

    


    /**
     * Keeps only whitelisted keys in jsonObject, in place. Matching is case-sensitive, which is
     * why both "isReadOnly" and "isReadonly" are listed. componentKey must not be null; the first
     * equals call needs it.
     */
    @Override
    public void filterProperties(org.json.JSONObject jsonObject, String componentKey) {
        List<String> includePropertieList = new ArrayList<>();
        includePropertieList.add("titleLayout");
        includePropertieList.add("required");
        includePropertieList.add("isReadOnly");
        includePropertieList.add("isReadonly");
        includePropertieList.add("condition");
        includePropertieList.add("readonlyCondition");
        includePropertieList.add("requiredCondition");
        includePropertieList.add("express");
        includePropertieList.add("isHideTitle");
        includePropertieList.add("size");
        includePropertieList.add("layout");
        //主动指标设置参考线
        if (componentKey.equals(ComponentType.Monitor.toString())){
            includePropertieList.add("isEdit");
            includePropertieList.add("monitorType");
            includePropertieList.add("format");
            includePropertieList.add("monitorFields");
            includePropertieList.add("dateType");
        }
        if (componentKey.equals(ComponentType.ComboSelect.toString())){
            includePropertieList.add("componentLevel");
        }
        if (componentKey.equals(ComponentType.DividingLine.toString())){
            includePropertieList.add("type");
            includePropertieList.add("color");
        }
        if (componentKey.equals(ComponentType.Paragraph.toString())){
            includePropertieList.add("style");
        }
        if (componentKey.equals(ComponentType.Button.toString())){
            includePropertieList.add("position");
            includePropertieList.add("style");
            includePropertieList.add("color");
            includePropertieList.add("text");
            includePropertieList.add("textColor");
            includePropertieList.add("height");
            includePropertieList.add("width");
        }
        if (componentKey.equals(ComponentType.SliderComponent.toString())){
            includePropertieList.add("imgSwitchSpeed");
            includePropertieList.add("imgSwitch");
        }
        if (componentKey.equals(ComponentType.Raty.toString())){
            includePropertieList.add("ratypic");
        }
        // Keys are removed through the iterator so the key set is not modified behind the loop,
        // which would throw ConcurrentModificationException.
        Iterator<?> it = jsonObject.keys();
        String key;
        while (it.hasNext()){
            key = (String) it.next();
            if (!includePropertieList.contains(key)){
                it.remove();
            }
        }
    }

    /**
     * Turns template details into option JSON, recursing into children. An option is marked as
     * default when any entry of detailDefaultIds matches its id or valueKey.
     */
    private JSONArray assembleOptions(List<FormdataTemplateDetails> details,
        List<String> detailDefaultIds, String componentKey, boolean newForm) {
        JSONArray options = new JSONArray();
        if (CollectionUtils.isNotEmpty(details)) {
            for (FormdataTemplateDetails detail : details) {
                JSONObject option = new JSONObject();
                option.put("name", detail.getName());
                // selectionId prefers valueKey and falls back to the id. The id must then be
                // non-null, since Long.toString unboxes it.
                if (StringUtils.isNotEmpty(detail.getValueKey())){
                    option.put("selectionId", detail.getValueKey());
                }else {
                    option.put("selectionId", Long.toString(detail.getId()));
                }
                option.put("isReadonly", "false");
                option.put("componentKey", "Option");
                // "order" and "index" both carry the detail order.
                option.put("order", detail.getOrder());
                option.put("other", "false");
                option.put("index", detail.getOrder());
                option.put("defOption", false);
                if (CollectionUtils.isNotEmpty(detailDefaultIds)) {
                    for (String defaultOption : detailDefaultIds) {
                        // For old forms the ComboSelect and TreeSelect defaults are stored with
                        // one wrapping character at each end. For example "'12'" becomes "12".
                        // Each such default therefore needs at least two characters, or substring
                        // throws.
                        if (!newForm && ("ComboSelect".equalsIgnoreCase(componentKey) || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString()))) {
                            // 去掉默认值首尾的包裹字符
                            defaultOption = defaultOption.substring(1,defaultOption.length()-1);
                        }
                        if (defaultOption.equals(detail.getId().toString()) || defaultOption.equals(detail.getValueKey())) {
                            // Once true, defOption is never reset, so any single match is enough.
                            option.put("defOption", true);
                        }
                    }
                }

                if (CollectionUtils.isNotEmpty(detail.getChildren())) {
                    option.put("children", this.assembleOptions(detail.getChildren(), detailDefaultIds, componentKey, newForm));
                }
                options.add(option);
            }
        }
        return options;
    }

    /**
     * Same as assembleOptions, for DTO details. The id is written and compared as returned by
     * getId, without conversion.
     */
    private JSONArray assembleOptionsForValueKey(List<FormDataTemplateDetailDto> details,
        List<String> detailDefaultIds, String componentKey, boolean newForm) {
        JSONArray options = new JSONArray();
        if (CollectionUtils.isNotEmpty(details)) {
            for (FormDataTemplateDetailDto detail : details) {
                JSONObject option = new JSONObject();
                option.put("name", detail.getName());
                if (StringUtils.isNotEmpty(detail.getValueKey())){
                    option.put("selectionId", detail.getValueKey());
                }else {
                    option.put("selectionId", detail.getId());
                }
                option.put("isReadonly", "false");
                option.put("componentKey", "Option");
                option.put("order", detail.getOrder());
                option.put("other", "false");
                option.put("index", detail.getOrder());
                option.put("defOption", false);
                if (CollectionUtils.isNotEmpty(detailDefaultIds)) {
                    for (String defaultOption : detailDefaultIds) {
                        if (!newForm && ("ComboSelect".equalsIgnoreCase(componentKey) || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString()))) {
                            defaultOption = defaultOption.substring(1,defaultOption.length()-1);
                        }
                        if (defaultOption.equals(detail.getId()) || defaultOption.equals(detail.getValueKey())) {
                            option.put("defOption", true);
                        }
                    }
                }
                if (CollectionUtils.isNotEmpty(detail.getChildren())) {
                    option.put("children", this.assembleOptionsForValueKey(detail.getChildren(), detailDefaultIds, componentKey, newForm));
                }
                options.add(option);
            }
        }
        return options;
    }

    /**
     * Walks the option tree one level per step. index selects the field for that level from
     * selects, so level n of the tree fills selects[n]. Recursion stops when the tree is deeper
     * than selects, or at a level with no default option.
     */
    private void buildComboSelectValue(JSONArray options, JSONArray selects, List<FormDataDetail> details,
        SimpleEmployee employee, Long layoutId, int index, Long subFormId, Long dataIndex) {
        if (CollectionUtils.isNotEmpty(options) && selects.size() > index) {
            List<FormDataOption> list = new ArrayList<>();
            for (Object o : options) {
                JSONObject option = (JSONObject) o;
                if (FreeFormUtil.checkValueIsNotEmpty(option, "defOption") && option.getBoolean("defOption")) {
                    FormDataOption opt = new FormDataOption();
                    opt.setContent(option.getString("name"));
                    opt.setOptionId(option.getString("selectionId"));
                    list.add(opt);
                    // fieldId must be a numeric string; Long.parseLong throws otherwise.
                    FormDataDetail detail = this.buildDetail(Long.parseLong(selects.getJSONObject(index).getString("fieldId")), layoutId, subFormId, dataIndex, employee);
                    // Each level is stored as a plain Select value, not as a ComboSelect.
                    detail.getFormField().setComponentKey(ComponentType.Select.name());
                    detail.setDataOptions(list);
                    details.add(detail);
                    // Only children of a default option are descended into, so one default path
                    // yields one detail per level.
                    if (option.containsKey("children")) {
                        JSONArray children = option.getJSONArray("children");
                        if (CollectionUtils.isNotEmpty(children)) {
                            buildComboSelectValue(children, selects, details, employee, layoutId, index + 1, subFormId, dataIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same walk for new forms. Details carry no layout, creation time or tenant. The option id
     * prefers a valueKey entry over selectionId.
     */
    private void buildNewFormComboSelectValue(JSONArray options, JSONArray selects, List<FormDataDetail> details,
        SimpleEmployee employee, Long layoutId, int index, Long subFormId, Long dataIndex) {
        if (CollectionUtils.isNotEmpty(options) && selects.size() > index) {
            List<FormDataOption> list = new ArrayList<>();
            for (Object o : options) {
                JSONObject option = (JSONObject) o;
                if (FreeFormUtil.checkValueIsNotEmpty(option, "defOption") && option.getBoolean("defOption")) {
                    FormDataOption opt = new FormDataOption();
                    opt.setContent(option.getString("name"));
                    if (StringUtils.isNotEmpty(option.getString("valueKey"))) {
                        opt.setOptionId(option.getString("valueKey"));
                    }else {
                        opt.setOptionId(option.getString("selectionId"));
                    }
                    list.add(opt);
                    FormDataDetail detail = buildSimpleDetail(Long.parseLong(selects.getJSONObject(index).getString("fieldId")), subFormId, dataIndex, ComponentType.Select.name());
                    detail.setDataOptions(list);
                    details.add(detail);
                    if (option.containsKey("children")) {
                        JSONArray children = option.getJSONArray("children");
                        if (CollectionUtils.isNotEmpty(children)) {
                            buildNewFormComboSelectValue(children, selects, details, employee, layoutId, index + 1, subFormId, dataIndex);
                        }
                    }
                }
            }
        }
    }


    /**
     * dataIndex is set only together with a subform. The tenant is set only when an employee is
     * given.
     */
    private FormDataDetail buildDetail(Long fieldId, Long layoutId, Long subFormId, Long dataIndex, SimpleEmployee employee) {
        FormDataDetail detail = new FormDataDetail();
        detail.setFormField(new FormField(fieldId));
        detail.setCreateTime(new Date());
        detail.setFormLayout(new FormLayoutVersion(layoutId));
        if (subFormId != null) {
            detail.setSubForm(new SubForm(subFormId));
            detail.setDataIndex(dataIndex);
        }
        if (employee != null) {
            detail.setTenantKey(employee.getTenantKey());
        }
        return detail;
    }

    /**
     * Unlike buildDetail, this sets no creation time, layout or tenant. dataIndex is applied only
     * when both subFormId and dataIndex are present.
     */
    private FormDataDetail buildSimpleDetail(Long fieldId, Long subFormId, Long dataIndex, String componentKey) {
        FormDataDetail detail = new FormDataDetail();
        detail.setFormField(new FormField(fieldId));
        detail.getFormField().setComponentKey(componentKey);
        if (subFormId != null) {
            detail.setSubForm(new SubForm(subFormId));
            if (dataIndex != null) {
                detail.setDataIndex(dataIndex);
            }
        }
        return detail;
    }


    @Override
    public boolean checkNewForm(Long layoutVersionId, SimpleEmployee user) {
        // A layout version id of -1 counts as a new form without any lookup. layoutVersionId must
        // not be null.
        if("-1".equals(layoutVersionId.toString())){
            return true;
        }else {
            FormLayoutVersion layout = this.getSimpleById(layoutVersionId);
            // An unknown layout, or one without a form, is reported as not new.
            if (layout != null && layout.getForm() != null) {
                return this.formService.checkNewForm(layout.getForm().getId(), user);
            } else {
                return false;
            }
        }
    }

    @Override
    public Map<Long, String> buildFieldConfigStringMap(Long formId, Long layoutId, Boolean containLayout, SimpleEmployee employee) {
        return buildFieldConfigStringMapCommon(formId, layoutId, containLayout ,false, null, employee);
    }

    @Override
    public Map<Long, String> buildFieldConfigStringMap(Long formId, SimpleEmployee employee) {
        boolean newForm = formService.checkNewForm(formId, employee);
        Long layoutId = null;
        // Old forms read their field config from the default layout version. New forms pass a null
        // layoutId. A default layout must exist here, otherwise getVersionId fails on null.
        if (!newForm) {
            FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);
            layoutId = new Long(formLayoutMultiple.getVersionId());
        }
        // Calls the seven-argument overload directly, with isEdit false and no module.
        return buildFieldConfigStringMapCommon(formId, layoutId, false, false, true, null, employee);
    }

    private Map<Long, String> buildFieldConfigStringMapCommon(
        Long formId, Long layoutId, Boolean containLayout, boolean isEdit, ModuleSource module, SimpleEmployee employee) {
        // The shorter overload always supplies true for the extra flag.
        return buildFieldConfigStringMapCommon(formId, layoutId, containLayout, isEdit, true, module, employee);
    }

    private Map<Long, String> buildFieldConfigStringMapCommon(Long formId, Long layoutId, Boolean containLayout,
            boolean isEdit, boolean needAllField, ModuleSource module, SimpleEmployee employee) {

        // 如果是多版本新增表单 查询固定字段,自定义字段,系统字段
        Object[] paramList = { layoutId, containLayout, isEdit, needAllField,
                FreeFormUtil.getEmployeeLanType(employee, i18nService) };

        // The cache field key covers layoutId, containLayout, isEdit, needAllField and the
        // employee's language type; formId names the hash instead. Module and employee are not in
        // the key, so a cached entry is returned whatever module or employee is passed.
        String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildFieldConfigStringMapCommon", paramList)
                .toString();

        Map<String, String> fieldConfigMap = (Map) formCacheManager.hgetGeneric(
                "form:hash:layout:common:key:v1:" + formId, key);

        // An empty cached map counts as a miss, so a form with no field configs is rebuilt and
        // written again on every call.
        if (MapUtils.isEmpty(fieldConfigMap)) {
            fieldConfigMap = new LinkedHashMap<String, String>();

            FormLocalDto form = formService.getByIdCache(formId, employee);

            if (form.isMulti()) {
                FieldManageParam param = new FieldManageParam();
                param.setFormId(formId);
                param.setNeedAllFields(needAllField);
                param.setIsEdit(isEdit);
                FormParam param1 = new FormParam();
                param1.setFormId(formId);
                param.setNeedDataCount(false);
                param.setNeedI18N(true);
                param.setNeedOrderProperties(false);
                // Parent relations are only requested when editing.
                param.setNeedParentRel(isEdit);
                param.setSetting(false);

                // A null module falls back to the form's own module.
                if (module == null) {
                    module = form.getModule();
                }
                param.setModule(module);

                // The caller's employee is used only if it has both id and tenantKey. Otherwise
                // the current user is tried, and failing that an employee is built from the form's
                // operator and tenant.
                if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
                    employee = (SimpleEmployee) UserContext.getCurrentUser();
                    if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
                        employee = new SimpleEmployee();
                        employee.setId(form.getOperator());
                        employee.setTenantKey(form.getTenantKey());
                    }
                }

                Map<Long, JSONObject> fieldConfigList = formFieldManageService.getAllFormFieldConfigByFieldIds(param,employee);
                if (fieldConfigList != null && !fieldConfigList.isEmpty()) {
                    for (Map.Entry<Long, JSONObject> entry : fieldConfigList.entrySet()) {
                        // Configs are stored as JSON text so the cache holds plain strings.
                        fieldConfigMap.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }

            } else {
                //单体表单取layoutDetail字段的配置
                Map<String, String> fieldConfigMapTemp = this.buildFormFieldDetailMap(layoutId, containLayout);
                if (fieldConfigMapTemp != null && !fieldConfigMapTemp.isEmpty()) {
                    fieldConfigMap.putAll(fieldConfigMapTemp);
                }

            }

            // The result is written even when empty, with an eight hour expiry. All key variants
            // for one form share the same hash.
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, fieldConfigMap,
                    RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
        }

        // A LinkedHashMap keeps the iteration order of the source map.
        Map<Long, String> configMap = new LinkedHashMap<Long, String>();

        if (MapUtils.isNotEmpty(fieldConfigMap)) {

            for (Map.Entry<String, String> entry : fieldConfigMap.entrySet()) {
                // Keys come back from the cache as strings and must be numeric; new Long throws
                // NumberFormatException on any other key.
                configMap.put(new Long(entry.getKey()), entry.getValue());
            }
        }

        return configMap;
    }

  //获取字段配置json对象map
  private Map<String, JSONObject> buildFieldDataKeyConfigStringMapCommon(Long formId, Long layoutId, Boolean containLayout,
            boolean needSubFormId,   SimpleEmployee employee) {

        logger.info("containLayout:" + containLayout);

          // key datakey 适配 从字段id集合配置中获取key datakey json对象

          Map<String, JSONObject> fieldConfigMap = new LinkedHashMap<String, JSONObject>();

          FieldManageParam param = new FieldManageParam();
          param.setFormId(formId);
          // Unlike the cached builder, this always asks for all fields with no edit flag or parent
          // relations, and its result is not cached.
          param.setNeedAllFields(true);
          param.setNeedDataCount(false);
          param.setNeedI18N(true);
          param.setNeedOrderProperties(false);
          param.setNeedParentRel(false);
          param.setSetting(false);

          if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
              employee = (SimpleEmployee) UserContext.getCurrentUser();
              if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
                  employee = new SimpleEmployee();
                  // With no usable employee, the layout's operator and tenant are used; the layout
                  // is loaded without an employee.
                  FormLayoutVersion formLayout = (FormLayoutVersion)this.getById(layoutId, null);
                  employee.setId(formLayout.getOperator().getId());
                  employee.setTenantKey(formLayout.getTenantKey());
              }
          }

          Map<Long, JSONObject> fieldConfigList = formFieldManageService.getAllFormFieldConfigByFieldIds(param,employee);
          Map<String, String> subFormIdAndDataKey = new HashMap<>(8);
          // The sub-form id to dataKey lookup is only needed when grouping by dataKey.
          if(!needSubFormId){
              List<SubForm> subForms = subFormService.getSubFormListbyFormId(formId,0);
              if(CollectionUtils.isNotEmpty(subForms)){
               for(SubForm subForm : subForms){
                // Sub-forms without an id cannot be matched by any field, so they are skipped.
                if(subForm.getId() == null){
                    continue;
                 }
                 subFormIdAndDataKey.put(subForm.getId().toString(), subForm.getDataKey());
               }
              }
          }
          if (MapUtils.isNotEmpty(fieldConfigList)) {
               for (Map.Entry<Long, JSONObject> entry : fieldConfigList.entrySet()) {
                   // Null configs are skipped entirely.
                   if(entry.getValue() != null){
                        JSONObject jsonObject = entry.getValue();
                        if(entry.getValue().containsKey("dataKey")){ //必须有dataKey
                        String dataKey = jsonObject.getString("dataKey");
                        String componentKey = jsonObject.getString("componentKey");
                        String subFormId = jsonObject.getString("subFormId");
                        String key = entry.getKey().toString();
                        // A DataTable field is wrapped in its own object, keyed by field id when
                        // needSubFormId is set and by dataKey otherwise. The wrapper holds the
                        // same key mapped to the config. getOrDefault makes entries with the same
                        // key share one wrapper.
                        if(ComponentType.DataTable.name().equalsIgnoreCase(componentKey) && needSubFormId){
                            JSONObject subFormObj = fieldConfigMap.getOrDefault(key, new JSONObject(new LinkedHashMap<String, Object>()));
                            subFormObj.put(key, jsonObject);
                            fieldConfigMap.put(key,subFormObj);
                            continue;
                        }else if(ComponentType.DataTable.name().equalsIgnoreCase(componentKey) && !needSubFormId){
                            JSONObject subFormObj = fieldConfigMap.getOrDefault(dataKey, new JSONObject(new LinkedHashMap<String, Object>()));
                            subFormObj.put(dataKey, jsonObject);
                            fieldConfigMap.put(dataKey,subFormObj);
                            continue;
                        }
                        else if(subFormId != null){ //存在subformid
                            if(needSubFormId){
                                JSONObject subFormObj = fieldConfigMap.getOrDefault(subFormId, new JSONObject(new LinkedHashMap<String, Object>()));
                                subFormObj.put(dataKey, jsonObject);
                                fieldConfigMap.put(subFormId,subFormObj);
                                continue;
                            }
                            if(subFormIdAndDataKey.containsKey(subFormId)){
                                String subFormDataKey = subFormIdAndDataKey.get(subFormId);
                                JSONObject subFormObj = fieldConfigMap.getOrDefault(subFormDataKey, new JSONObject(new LinkedHashMap<String, Object>()));
                                subFormObj.put(dataKey, jsonObject);
                                fieldConfigMap.put(subFormDataKey,subFormObj);
                            }
                            continue;
                        }else{
                            // A top-level field is keyed by dataKey, so a later field with the
                            // same dataKey replaces an earlier one.
                            fieldConfigMap.put(dataKey, jsonObject);
                            continue;
                        }
                        }else{
                            // Configs without a dataKey stay keyed by their field id string.
                            fieldConfigMap.put(entry.getKey().toString(), jsonObject);
                        }
                   }
               }

          }

        return fieldConfigMap;
  }

    @Override
    public Map<Long, JSONObject> buildFieldConfigJSONObjectMap(Long formId, Long layoutId, Boolean containLayout,
            SimpleEmployee employee) {
        // isEdit is false and needAllField is true through the overload below. A null module means
        // the form's own module.
        return buildFieldConfigJsonObjectMapCommon(formId, layoutId, containLayout, false, null, employee);
    }

    private Map<Long, JSONObject> buildFieldConfigJsonObjectMapCommon(Long formId, Long layoutId, Boolean containLayout,
            boolean isEdit, ModuleSource module, SimpleEmployee employee) {
        return buildFieldConfigJsonObjectMapCommon(formId, layoutId, containLayout, isEdit, true, module, employee);
    }

    private Map<Long, JSONObject> buildFieldConfigJsonObjectMapCommon(Long formId, Long layoutId, Boolean containLayout,
            boolean isEdit, boolean needAllField, ModuleSource module, SimpleEmployee employee) {

        Map<Long, JSONObject> fieldConfigMap = new LinkedHashMap<>();

        Map<Long, String> fieldConfigMapTemp = buildFieldConfigStringMapCommon(formId, layoutId, containLayout, isEdit,
                needAllField, module, employee);

        if (!fieldConfigMapTemp.isEmpty()) {
            for (Map.Entry<Long, String> entry : fieldConfigMapTemp.entrySet()) {
                // Each call parses fresh JSONObjects from the strings, so callers can change them
                // without touching the cached text.
                fieldConfigMap.put(entry.getKey(), JSON.parseObject(entry.getValue()));
            }
        }

        return fieldConfigMap;
    }

    @Override
    public Map<String, String> buildFieldConfigMapString(Long formId, Long layoutId, Boolean containLayout,
            SimpleEmployee employee) {

        Map<String, String> fieldConfigMap = new LinkedHashMap<>();

        Map<Long, String> fieldConfigMapTemp = buildFieldConfigStringMap(formId, layoutId, containLayout, employee);

        if (!fieldConfigMapTemp.isEmpty()) {
            for (Map.Entry<Long, String> entry : fieldConfigMapTemp.entrySet()) {
                fieldConfigMap.put(entry.getKey().toString(), entry.getValue());
            }
        }

        return fieldConfigMap;
    }

    @Override
    public Map<String, JSONObject> buildFieldConfigMapJSONObject(Long formId, Long layoutId, Boolean containLayout,
            SimpleEmployee employee) {

        Map<String, JSONObject> fieldConfigMap = new LinkedHashMap<>();

        Map<Long, String> fieldConfigMapTemp = buildFieldConfigStringMap(formId, layoutId, containLayout, employee);

        if (!fieldConfigMapTemp.isEmpty()) {
            for (Map.Entry<Long, String> entry : fieldConfigMapTemp.entrySet()) {
                fieldConfigMap.put(entry.getKey().toString(), JSON.parseObject(entry.getValue()));
            }
        }

        return fieldConfigMap;
    }

    @Override
    public Map<String, String> buildFieldConfigMapByPageLayouts(Long layoutId, Boolean containLayout,
            SimpleEmployee employee) {
        // A new form reads all field configs of the layout's form with no sub-form filter.
        // Otherwise the layout detail map is used.
        boolean newForm = checkNewForm(layoutId, employee);
        if (newForm) {
            FormLayoutVersion layout = (FormLayoutVersion)this.getById(layoutId, employee);
            return buildNewFormFieldConfigMap(layout.getForm().getId(), layoutId, null, true,employee);
        }
        return buildFormFieldDetailMap(layoutId, containLayout);
    }

    @Override
    public Map<String, String> buildNewFieldConfigMapByPageLayouts(Long layoutId, Boolean containLayout,
            SimpleEmployee employee) {
        boolean newForm = checkNewForm(layoutId, employee);
        if (newForm) {
            return buildPageLayoutConfigMap(layoutId, true, employee);
        }
        return buildFormFieldDetailMap(layoutId, containLayout);
    }

    @Override
    public Map<String, JSONObject> buildNewFormFieldConfigMapByPageLayouts(Long layoutId, SimpleEmployee employee) {
        Map<String, JSONObject> resultMap = new LinkedHashMap<>();
        Map<String, String> pageLayoutConfigMap = buildPageLayoutConfigMap(layoutId, true, employee);
        if (pageLayoutConfigMap != null && !pageLayoutConfigMap.isEmpty()) {
            for (Map.Entry<String, String> entry : pageLayoutConfigMap.entrySet()) {
                JSONObject result = JSON.parseObject(entry.getValue());
                // The layout-specific keys are removed from each parsed copy. The source strings
                // are unchanged.
                result.remove("type");
                result.remove("layout");
                result.remove("layoutDetail");
                resultMap.put(entry.getKey(), result);
            }
        }
        return resultMap;
    }

    @Override
    public Map<String, String> buildNewFormFieldConfigMap(Long formId, Long layoutId, Long subFormId,
            boolean needAllFields, SimpleEmployee employee) {
        Map<String, String> resultMap = new LinkedHashMap<>();
        Map<Long, JSONObject> configMap = buildNewFormFieldConfigJSONObjectMap(formId, layoutId, subFormId,
                needAllFields,employee);
        if (configMap != null && !configMap.isEmpty()) {
            for (Map.Entry<Long, JSONObject> entry : configMap.entrySet()) {
                // Configs are serialized back to JSON text, keeping the Long keys as strings.
                resultMap.put(entry.getKey().toString(), entry.getValue().toJSONString());
            }
        }
        return resultMap;
    }

	/**
	* 构建自由表单配置信息, 结合 FormViewRelateConfig 和 FormDataRelateConfig 获取最终的字段配置
	* @param layoutId 表单layoutId
	* @return Map<fieldId, JSONObject> 获取字段配置集合
	*/
	@Override
	public Map<Long, JSONObject> buildNewFormFieldConfigJSONObjectMap(Long formId, Long layoutId, Long subFormId, boolean needAllFields, SimpleEmployee employee) {
		// 先从缓存中获取，如果有就返回，没有就走方法
		Object[] paramList = {layoutId, subFormId, needAllFields, FreeFormUtil.getEmployeeLanType(employee, i18nService)};
		// The key holds layoutId as passed (null included, before it is defaulted below),
		// subFormId, needAllFields and the employee's language type. The employee's id is not part
		// of it, so all users with the same language share an entry.
		String key = new RedisCacheKey("FormLayoutVersionServiceImpl" , "buildNewFormFieldConfigJSONObjectMap_1127", paramList).toString();
		Map<String, JSONObject> fieldConfigMap = (Map<String, JSONObject>) formCacheManager.hgetGeneric(
				"form:hash:layout:common:key:v1:" + formId, key);
		// An empty cached map counts as a miss, so a form whose result is empty is rebuilt on
		// every call.
		if(MapUtils.isEmpty(fieldConfigMap)) {
			fieldConfigMap  = new LinkedHashMap<String, JSONObject>();
			FieldManageParam param = new FieldManageParam();
			param.setFormId(formId);
			param.setSubFormId(subFormId);
			param.setNeedAllFields(needAllFields);
			param.setNeedDataCount(false); // 构建的时候，不需要校验数据条数

			// 获取所有字段简单配置属性 和 第一条属性
			param.setNeedOrderProperties(false);
			// The employee comes from the argument, then the user context, then one built from the
			// form's operator and tenant key, so the lookups below get an id and tenant key where
			// the form has them.
			if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
				// 先判断入参employee，如果不完整再获取上下文
				employee = (SimpleEmployee) UserContext.getCurrentUser();
				// 如果上下文也没有，兜底生成通用的有信息的employee
				if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
					employee = new SimpleEmployee();
					FormLocalDto form = formService.getByIdCache(formId, null);
					if (form.getOperator() != null) {
						employee.setId(form.getOperator());
					}
					if (StringUtils.isNotEmpty(form.getTenantKey())) {
						employee.setTenantKey(form.getTenantKey());
					}
				}
			}
			Map<Long, JSONObject> fieldConfigList = formFieldManageService.getAllFormFieldConfigByFieldIds(param, employee);
			if (fieldConfigList == null || fieldConfigList.isEmpty()) {
			} else {
				Map<Long, JSONObject> configMap = new LinkedHashMap<Long, JSONObject>();
				// A null layoutId falls back to the version of the form's default multiple layout.
				if (layoutId == null) {
					FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);
					layoutId = new Long(formLayoutMultiple.getVersionId());
				}
				// Layout id -1 returns every field config as is, with no view, data or sub-form
				// overrides and no layout filtering.
				if ("-1".equals(layoutId.toString())) {
					for (Map.Entry<Long, JSONObject> entry : fieldConfigList.entrySet()) {
						// 布局id为-1时直接使用全部字段配置
						fieldConfigMap.put(entry.getKey().toString(), entry.getValue());
					}
				} else{

					// 获取 form_view_relate_config 配置信息
					Map<Long, JSONObject> viewConfigMap = formViewRelateConfigService.buildOldFormViewRelateConfig(formId, layoutId, employee);
					// 获取 form_data_relate_config 配置信息
					Map<Long, JSONObject> dataConfigMap = formDataRelateConfigService.buildFormDataRelateConfig(layoutId, employee);
					// 获取 子表归集配置 配置信息
					Map<Long, SubFormConfig> subFormConfigMap = subFormConfigService.getConfigMapByVersionId(layoutId, null, employee);
					// Merge order matters. The field's own config comes first, then view relate
					// config, then data relate config, then sub-form config. Each putAll
					// overwrites same-named keys, so the later source wins. The JSONObjects from
					// fieldConfigList are changed in place, and null values never reach the
					// result.
					for (Map.Entry<Long, JSONObject> entry : fieldConfigList.entrySet()) {
						if (entry.getValue() != null) {
							JSONObject fieldConfigObj = entry.getValue();
							if (viewConfigMap != null && viewConfigMap.containsKey(entry.getKey())) {
								fieldConfigObj.putAll(viewConfigMap.get(entry.getKey()));
							}
							if (dataConfigMap != null && dataConfigMap.containsKey(entry.getKey())) {
								fieldConfigObj.putAll(dataConfigMap.get(entry.getKey()));
							}
							if (subFormConfigMap != null && subFormConfigMap.containsKey(entry.getKey())) {
								fieldConfigObj.putAll(subFormConfigService.convertSubFormConfigToJSONObejct(subFormConfigMap.get(entry.getKey())));
							}

							configMap.put(entry.getKey(), fieldConfigObj);
						}
					}

					if (!configMap.isEmpty()) {

						List<Long> fieldIds = new ArrayList<Long>();


						List<PageLayoutEntity> pageLayouts = listLayoutByPageIdCore(layoutId, employee);
						pageLayouts = resetPageLayoutsRewrite(pageLayouts, formId, layoutId, false, employee);
						Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
						if (CollectionUtils.isNotEmpty(pageLayouts)) {
							// Only the first page layout is read; listLayoutByPageIdCore returns
							// at most one.
							PageLayoutEntity pageLayout = pageLayouts.get(0);
							if (pageLayout != null && CollectionUtils.isNotEmpty(pageLayout.getComps())) {
								List<LayoutComponentEntity> comps = pageLayout.getComps();

								for (LayoutComponentEntity comp : comps) {
									// 因为需要获取 LayoutComponentEntity 的 type 属性，所以在后面先判断一下fieldId或者subFormId是否存在
									JSONObject configObject = JSON.parseObject(comp.getConfig());
									// A component counts only if it carries a fieldId or
									// subFormId, and its componentKey is registered or its type is
									// a key of propertiesMap.
									boolean checkCondition = (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") || FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) &&
											(
													(FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isComponent(configObject.getString("componentKey"))) ||
															(StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType())));
									if (checkCondition) {

										// When both fieldId and subFormId are present, fieldId
										// wins and the sub-form id is not added.
										if (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId")) {
											// 存放组件的fieldId
											fieldIds.add(configObject.getLong("fieldId"));
											// With needAllFields, the child field ids of
											// ComboSelect, date interval and matrix components are
											// added after the parent id, so their configs survive
											// the filtering below.
											if (needAllFields) {
												String componentKey = configObject.getString("componentKey");
												Class c = ComponentConfig.getComponentClass(componentKey);
												// 需要所有字段的时候，拼接组合选择、日期区间和矩阵控件的子字段
												if ("ComboSelect".equalsIgnoreCase(componentKey)) {
													JSONArray selects = configObject.getJSONArray("selects");
													if (CollectionUtils.isNotEmpty(selects)) {
														for (Object o : selects) {
															JSONObject select = (JSONObject) o;
															fieldIds.add(select.getLong("fieldId"));
														}
													}
												} else if (c != null && DateInterval.class.isAssignableFrom(c)) {
													// 日期区间控件，拼接start 和 end 字段
													JSONObject start = configObject.getJSONObject("start");
													fieldIds.add(start.getLong("fieldId"));
													JSONObject end = configObject.getJSONObject("end");
													fieldIds.add(end.getLong("fieldId"));
												} else if (c != null && MatrixComponent.class.isAssignableFrom(c)){
													JSONArray checkBoxs = configObject.getJSONArray("checkBoxs");
													if (CollectionUtils.isNotEmpty(checkBoxs)) {
														for (Object box : checkBoxs) {
															JSONObject checkBox = (JSONObject) box;
															fieldIds.add(checkBox.getLong("fieldId"));
														}
													}
												}
												continue;
											}

										} else {
											// 存放子表
											fieldIds.add(configObject.getLong("subFormId"));
										}
									}
								}

							}
						}

						// The result follows the order of components in the layout, not of
						// fieldConfigList. Fields not placed on the layout are left out. A field
						// id listed twice keeps its first position, since a LinkedHashMap does not
						// reorder on re-put.
						if(CollectionUtils.isNotEmpty(fieldIds)){

							// 使用fieldIds 筛选 configMap
							for (Long fieldId : fieldIds) {
								if (configMap.containsKey(fieldId)) {
									fieldConfigMap.put(fieldId.toString(), configMap.get(fieldId));
								}
							}
						}
					}
				}

			}
			// Stored for eight hours in the per-form hash. Field ids are kept as strings and
			// turned back into Long below.
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, fieldConfigMap,
					RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
		}
		// Keys were written with Long.toString, so parsing them back gives the same ids.
		Map<Long, JSONObject> configMap = new LinkedHashMap<Long, JSONObject>();
		if(MapUtils.isNotEmpty(fieldConfigMap)) {
			for (Map.Entry<String, JSONObject> entry : fieldConfigMap.entrySet()) {
				configMap.put(new Long(entry.getKey()), entry.getValue());
			}
		}

		return configMap;
	}

	/**
	 * 构建自由表单配置信息, 结合 FormViewRelateConfig 和 FormDataRelateConfig 获取最终的字段配置
	 * @param layoutId 表单layoutId
	 * @return Map<fieldId, JSONObject> 获取字段配置集合,key为LongId
	 */
	@Override
	public Map<Long, JSONObject> buildFormFieldConfigMap(Long formId, Long layoutId, SimpleEmployee employee) {
		// The default layout is resolved before the new-form check, so both branches get a
		// layoutId.
		if(layoutId == null){
			FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);
			layoutId = new Long(formLayoutMultiple.getVersionId());
		}
		boolean newForm = formService.checkNewForm(formId, employee);
		if (newForm) {
			// 新表单
			return buildNewFormFieldConfigJSONObjectMap(formId, layoutId, null, false, employee);
		} else{
			// 老表单
			Map<Long, JSONObject> resultMap = new LinkedHashMap<Long, JSONObject>();
			// Old forms take field configs from buildLayoutDetailMap, keyed by field id strings.
			Map<String, JSONObject> componentMap = buildLayoutDetailMap(layoutId, false);
			if (componentMap == null || componentMap.isEmpty()) {
			} else {
				for (Map.Entry<String, JSONObject> entry : componentMap.entrySet()) {
					resultMap.put(new Long(entry.getKey()), entry.getValue());
				}
			}

			return resultMap;
		}
	}

	/**
	 * 修改布局名称和描述
	 */
	@Override
	@Transactional
	public void updateNameAndDescribeById(Long id, String name, String describe) {
		formLayoutDao.updateNameAndDescribeById(id,name,describe);
	}

	/**
	 * 通过布局id获取PageLayout,返回是一个列表对象，理论上有就返回一个，没有就是无
	 *
	 * @param versionId     布局id
	 * @param employee      当前用户信息
	 */
	@Override
	public List<PageLayoutEntity> listLayoutByPageIdCore(Long versionId, SimpleEmployee employee) {
		// 封装结果
		List<PageLayoutEntity> pageLayouts = new ArrayList<>();

		// Returns an empty list when the version, its multipleLayoutId, the multiple layout or the
		// page layout is missing; otherwise exactly one element. employee must be non-null, since
		// its id and tenant key are read.
		FormLayoutVersion formLayout = this.getById(versionId, employee);
		if (formLayout != null && StringUtils.isNotEmpty(formLayout.getMultipleLayoutId())) {
			FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getById(
					new Long(formLayout.getMultipleLayoutId()), employee);
			if (formLayoutMultiple != null) {
				// Terminal type defaults to PC when the multiple layout has none.
				TerminalType terminalType = formLayoutMultiple.getTerminalType() == null ? TerminalType.PC : formLayoutMultiple.getTerminalType();
				Long userId = employee.getId();
				String tenantKey = employee.getTenantKey();
				PageLayoutEntity pageLayout = pageLayoutService.getLayoutByPageId(versionId, terminalType, false, userId, tenantKey, false);
				if (pageLayout != null) {
					pageLayouts.add(pageLayout);
				} else {
					logger.info("pageLayoutService.getLayoutByPageId 未获取到布局信息，versionId: {}，terminalType: {}, userId: {}, tenantKey: {}", versionId, terminalType, userId, tenantKey);
				}
			} else {
				logger.info("FormLayoutMultiple为空，multipleLayoutId: {}", formLayout.getMultipleLayoutId());
			}
		} else {
			logger.info("FormLayoutVersion或multipleLayoutId为空，versionId: {}", versionId);
		}
		return pageLayouts;
	}

	// 仅在新表单且没有布局数据时执行 resetPageLayoutsCommon
	private FormLayoutVersion resetPageLayoutsByLayoutCommon(FormLayoutResetParam param, SimpleEmployee employee) {
		FormLayoutVersion formLayout = param.getFormLayout();
		boolean isEdit = param.getEdit();
		List<PageLayoutEntity> pageLayouts = param.getPageLayouts();
		boolean needCache = param.getNeedCache();
		// The layout is returned unchanged unless it has an id, its form is new and its
		// layoutDetail is empty.
		if(formLayout != null && formLayout.getId() != null){
			FormContextParam formContextParam = FormContext.get(formLayout.getForm().getId());
			Map<String, String> costTime = formContextParam.getCostTime();
			Boolean cost = formContextParam.getCost();

			// 判断是新表单
			long startTime = System.currentTimeMillis();
			boolean newForm = formService.checkNewForm(formLayout.getForm().getId(), employee);
			// The time spent in checkNewForm is handed to buildCostTime with the context's cost
			// flag.
			FreeFormUtil.buildCostTime(cost,
					Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] checkNewForm cost  "
					, String.format("%s" , System.currentTimeMillis() - startTime), costTime);

			// 没有布局数据才会执行
			if(newForm && StringUtils.isEmpty(formLayout.getLayoutDetail())){
				if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
					// 先判断入参employee，如果不完整再获取上下文
					employee = (SimpleEmployee) UserContext.getCurrentUser();
					// 上下文也没有，使用布局的操作人和租户兜底
					if (employee == null || employee.getId() == null || employee.getTenantKey() == null)
					{
						// The last fallback takes the layout's operator id and tenant key.
						employee = new SimpleEmployee();
						employee.setId(formLayout.getOperator().getId());
						employee.setTenantKey(formLayout.getTenantKey());
					}
				}

				formLayout = resetPageLayoutsCommon(new FormLayoutResetParam.Builder()
						.formLayout(formLayout).pageLayouts(pageLayouts)
						.formId(formLayout.getForm().getId()).layoutId(formLayout.getId()).edit(isEdit).needCache(needCache)
						.dataCrossLayout(param.getDataCrossLayout()).designerParam(param.getDesignerParam())
						.dynamicData(param.getDynamicData()).module(param.getModule()).build(), employee);
			}
		}

		return formLayout;
	}

	private List<PageLayoutEntity> listPageLayout(Long layoutId, boolean isEdit, SimpleEmployee employee) {

		List<PageLayoutEntity> pageLayouts;
		// Edit mode reads the designer's layout list for the employee's tenant and id; otherwise
		// it reads the single published version.
		if (isEdit) {
			pageLayouts = pageLayoutService.listLayoutByPageId(layoutId, employee.getTenantKey(), employee.getId());
		} else {
			pageLayouts = listLayoutByPageIdCore(layoutId, employee);
		}
		return pageLayouts;
	}

	@Override
	public void resetPageLayouts(List<PageLayoutEntity> pageLayouts, Long formId, Long layoutId, boolean isEdit, SimpleEmployee employee) {
	}

	@Override
	public List<PageLayoutEntity> resetPageLayoutsRewrite(List<PageLayoutEntity> pageLayouts, Long formId, Long layoutId, boolean isEdit, SimpleEmployee employee) {
		// Same as resetPageLayoutsCache without the cache.
		return resetPageLayoutsCache(pageLayouts, formId, layoutId, isEdit, false, employee);
	}

	@Override
	public List<PageLayoutEntity> resetPageLayoutsCache(List<PageLayoutEntity> pageLayouts, Long formId, Long layoutId, boolean isEdit, boolean needCache, SimpleEmployee employee) {
		// The key stays empty when needCache is false; it is only used under needCache.
		String key = "";
		// needCache时先从缓存中获取
		if(needCache) {
			// The key ignores the pageLayouts argument, so a hit returns the cached layouts
			// whatever list was passed in.
			Object[] paramList = {formId, layoutId, isEdit, FreeFormUtil.getEmployeeLanType(employee, i18nService)};
			key = new RedisCacheKey("FormLayoutVersionServiceImpl" , "resetPageLayoutsRewrite", paramList).toString();
			FormLayoutVersion cacheFormLayout = (FormLayoutVersion) formCacheManager.hgetGeneric(
					"form:hash:layout:common:key:v1:" + formId, key);
			if (cacheFormLayout != null) {
				return cacheFormLayout.getPageLayouts();
			}
		}

		FormLayoutVersion formLayout = new FormLayoutVersion();
		formLayout.setPageLayouts(pageLayouts);
		// The inner reset runs with needCache false. Caching happens only here: the whole
		// FormLayoutVersion is stored and its pageLayouts returned.
		formLayout = resetPageLayoutsCommon(new FormLayoutResetParam.Builder().formLayout(formLayout).pageLayouts(pageLayouts)
				.formId(formId).layoutId(layoutId).edit(isEdit).needCache(false).build(), employee);

		if (formLayout != null) {
			if(needCache){
				formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId , key,
						formLayout, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
			}
			return formLayout.getPageLayouts();
		}
		// If the reset yields null, the caller's list is returned as it came.
		return pageLayouts;
	}

	@Override
	public void resetPageLayouts(FormLayoutVersion formLayout, List<PageLayoutEntity> pageLayouts, Long formId, Long layoutId, boolean isEdit, SimpleEmployee employee) {
	}

	@Override
	public FormLayoutVersion resetPageLayoutsRewrite(FormLayoutVersion formLayout, List<PageLayoutEntity> pageLayouts, Long formId, Long layoutId, boolean isEdit, SimpleEmployee employee) {

		return resetPageLayoutsCommon(new FormLayoutResetParam.Builder().formLayout(formLayout).pageLayouts(pageLayouts)
				.formId(formId).layoutId(layoutId).edit(isEdit).needCache(false).build(), employee);
	}

	/**
	 * Builds the layout for one form and view and fills in each component's field configuration
	 * from field, view-relation, data-relation, formula and sub-form settings. Results are cached
	 * in Redis when allowed. The returned object is param.getFormLayout() itself, changed in
	 * place.
	 */
	private FormLayoutVersion resetPageLayoutsCommon(FormLayoutResetParam param, SimpleEmployee employee) {
		FormLayoutVersion formLayout = param.getFormLayout();
		List<PageLayoutEntity> pageLayouts = param.getPageLayouts();
		Long formId = param.getFormId();
		Long layoutId = param.getLayoutId();
		boolean isEdit = param.getEdit();
		boolean needCache = param.getNeedCache();
		Boolean dynamicData = param.getDynamicData();
		// 性能打点
		FormContextParam formContextParam = FormContext.get(formId);
		Map<String, String> costTime = formContextParam.getCostTime();
		Boolean cost = formContextParam.getCost();
		// The package check runs before the cache lookup, so a page with a component that has no
		// package is never served from the cache or written to it.
		needCache = checkComps(cost,costTime,needCache,pageLayouts,employee);
		boolean crossLayout = param.getDataCrossLayout();
		FormDesignerParam designerParam = param.getDesignerParam();
		Long permissionId = null;
		Boolean savePermission = false;
		if (designerParam != null) {
			permissionId = designerParam.getPermissionId();
			savePermission = designerParam.getSavePermission();
		}
		// 1.获取缓存key
		String key = "";
		if (needCache) {
			long startTime = System.currentTimeMillis();
			// Every input that changes the built layout is part of the key, including the
			// employee's language type, so each language gets its own entry. A new input that
			// affects the output has to be added here, or callers would get another variant from
			// the cache.
			Object[] paramList = {formLayout.getId(), formId, layoutId, isEdit, crossLayout,
					savePermission, permissionId, dynamicData,
					FreeFormUtil.getEmployeeLanType(employee, i18nService) };
			key = new RedisCacheKey("FormLayoutVersionServiceImpl", "resetPageLayoutsCommon", paramList).toString();
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] getCacheKey cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);

			// 从缓存中获取
			startTime = System.currentTimeMillis();
			// All variants for one form share one Redis hash, with the built key as the field.
			FormLayoutVersion cacheFormLayout = (FormLayoutVersion) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] getCacheValue cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
			if (cacheFormLayout != null) {
				return cacheFormLayout;
			}
		}
		if (CollectionUtils.isEmpty(pageLayouts)) {
			long startTime = System.currentTimeMillis();
			pageLayouts = listPageLayout(formLayout.getId(), isEdit, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] getPageLayout cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
			if (needCache) {
				// The first check ran on an empty list and could not clear the flag, so the
				// freshly loaded layouts are checked again.
				needCache = checkComps(cost,costTime,needCache,pageLayouts,employee);
			}
		}
		// With no page layouts, formLayout is returned untouched and nothing is cached.
		if (CollectionUtils.isEmpty(pageLayouts)) {
			return formLayout;
		}
		// 构造所有的字段配置
		long startTime = System.currentTimeMillis();
		Map<Long, JSONObject> fieldConfigMap = buildFieldConfigJsonObjectMapCommon(formId, null, true, isEdit, false, param.getModule(), employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] buildFieldConfigJsonObjectMapCommon cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
		// 设值关联相关关联规则
		Map<String, FormViewRelateConfig> viewRelateMap = new HashMap<>(8);
		Map<Long, FormDataRelateConfig> dataRelateMap = new HashMap<>(8);
		Map<Long, ExpressFormula> formulaMap = new HashMap<>(8);
		Map<Long, SubFormConfig> subFormConfigMap = new HashMap<>(8);
		// 布局中的主表及明细表的字段
		Set<Long> layoutFieldIds = new HashSet<>();

		startTime = System.currentTimeMillis();
		// A designer view save resolves view relations by permissionId, and otherwise by layoutId.
		// When neither applies, viewRelateMap stays empty.
		if (Boolean.TRUE.equals(savePermission)) { // 设计态视图发送变化
			// 设计态视图,专门构造设计器那边需要的字段数据
			if (permissionId != null) {
				// A permissionId of -1 is the default view and has no view relations.
				if (!"-1".equalsIgnoreCase(permissionId.toString())) {
					// 视图id等于-1时表示默认
					viewRelateMap = formViewRelateConfigService.getViewRelateMap(formId, permissionId, 0, employee); // 视图关联
				}
			}
		} else { // 表单视图发生变化
			if (layoutId != null) {
				viewRelateMap = formViewRelateConfigService.getViewRelateMap(formId, layoutId, 0, employee); // 视图关联
			}
		}
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] getViewRelateMap cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);

		if (layoutId != null) {
			startTime = System.currentTimeMillis();
			List<FormDataRelateConfig> dataRelateConfigs = formDataRelateConfigService.listByVersionId(layoutId, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] listFormDataRelateConfig cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
			List<Long> expressIds = new ArrayList<Long>();
			if (CollectionUtils.isNotEmpty(dataRelateConfigs)) {
				for (FormDataRelateConfig dataRelate : dataRelateConfigs) {
					dataRelateMap.put(dataRelate.getFieldId(), dataRelate);
					// Only formulas whose name is still empty are collected, and their names are
					// fetched only in edit mode.
					if (dataRelate.getExpressId() != null && StringUtils.isNotEmpty(dataRelate.getExpressId().toString()) && StringUtils.isEmpty(dataRelate.getExpressName())) {
						expressIds.add(dataRelate.getExpressId());
					}
				}
			}
			if (isEdit && CollectionUtils.isNotEmpty(expressIds)) {
				startTime = System.currentTimeMillis();
				List<ExpressFormula> expressList = remoteExcelformulaService.queryByIds(expressIds, employee.getTenantKey());// 数据关联计算式名称
				formulaMap = FormUtils.listObjToMapKey(expressList, Long.class, ExpressFormula::getId, formula -> formula);
				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] listExpressFormula cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
			}
			startTime = System.currentTimeMillis();
			// 获取子表配置
			subFormConfigMap = subFormConfigService.getConfigMapByVersionId(layoutId, null, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] listSubFormConfig cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
		}
		// 子表，数据联动配置处理
		startTime = System.currentTimeMillis();
		Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] getPropertiesMap cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
		startTime = System.currentTimeMillis();
		for (PageLayoutEntity pageLayout : pageLayouts) {
			List<LayoutComponentEntity> comps = pageLayout.getComps();
			if (CollectionUtils.isNotEmpty(comps)) {
				for (LayoutComponentEntity comp : comps) {
					String config = comp.getConfig();
					if (!StringUtils.isEmpty(config)) {
						JSONObject configObject = JSONObject.parseObject(config, Feature.OrderedField);
						String componentKey = configObject.getString("componentKey");
						// 设计器旧数据转换
						if(componentKey != null && comp.getType() != null
								&& !propertiesMap.containsKey(comp.getType())
								&& propertiesMap.containsKey(componentKey)){
							ComponentType componentType = ComponentConfig.getComponentKey(comp.getType());
							if(componentType != null){
								configObject.put("componentKey", componentType);
								componentKey = componentType.name();
							}
						} else if(componentKey == null && comp.getType() != null && ComponentConfig.isComponent(comp.getType())){
							ComponentType componentType = ComponentConfig.getComponentKey(comp.getType());
							if(componentType != null){
								configObject.put("componentKey", componentType);
								componentKey = componentType.name();
							}
						}
						// A component is processed as a field only if it has a fieldId or
						// subFormId. It also needs a registered componentKey or a type found in
						// propertiesMap.
						boolean checkCondition = (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") || FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")
								) && (FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isComponent(configObject.getString("componentKey")) ||
								(StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType())));
						if (checkCondition) {
							// 动态数据时不设为跨表单
							if(!isEdit && !BooleanUtils.isTrue(dynamicData) && ComponentType.SubLayout.name().equals(componentKey)){
								crossLayout = true;
							}
							// 字段，填充字段相关的配置信息
							Class<?> c = ComponentConfig.getComponentClass(componentKey);
							boolean checkConditionBoolean = c != null && (EditableComponent.class.isAssignableFrom(c)
									|| ComplexComponent.class.isAssignableFrom(c)
									|| (Panel.class.isAssignableFrom(c) && !DataTable.class.isAssignableFrom(c) )
									|| SystemField.class.isAssignableFrom(c))
									||  ( StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType()));
							if(checkConditionBoolean){
								// A component whose fieldId is not a valid long is skipped
								// entirely. Its config keeps the original string, without the key
								// conversion or processEbType.
								boolean validate = Validator.isLong(configObject.getString("fieldId"), Long.MIN_VALUE, Long.MAX_VALUE);
								if (!validate) {
									continue;
								}
								Long fieldId = configObject.getLong("fieldId");
								layoutFieldIds.add(fieldId);
								resetFieldConfig(fieldId, configObject, fieldConfigMap, viewRelateMap, dataRelateMap, formulaMap,subFormConfigMap);
							} else if (c != null && DataTable.class.isAssignableFrom(c)) {
								// Data tables are keyed by subFormId, so layoutFieldIds holds both
								// field ids and sub-form ids.
								Long subFormId = configObject.getLong("subFormId");
								layoutFieldIds.add(subFormId);
								resetFieldConfig(subFormId, configObject, fieldConfigMap, viewRelateMap, dataRelateMap, formulaMap,subFormConfigMap);
							}
							// ear前端数据转换
							FormLayoutUtil.processEbType(configObject);
							comp.setConfig(configObject.toJSONString());
						} else {
							// Non-field components need both valueKey and type; InternalTitle is
							// left as it is.
							if (!FreeFormUtil.checkValueIsNotEmpty(configObject, "valueKey")
									|| !FreeFormUtil.checkValueIsNotEmpty(configObject, "type")
									|| "InternalTitle".equals(configObject.getString("type"))) {
								continue;
							}
							boolean validate = FreeFormUtil.checkValueIsNotEmpty(configObject, "valueKey");
							if (validate) {
								String valueKey = configObject.getString("valueKey");
								// The config is rewritten only when viewRelateMap is not null.
								if(viewRelateMap != null) {
									buildFormViewRelateConfig(configObject, viewRelateMap.get(valueKey));
									comp.setConfig(configObject.toJSONString());
								}
							}
						}
					}
				}
			}
		}
		FreeFormUtil.buildCostTime(cost,  Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] resetPageLayouts cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
		startTime = System.currentTimeMillis();
		if (formLayout != null && MapUtils.isNotEmpty(fieldConfigMap)) {
			Set<String> deleteFieldIds = new HashSet<>();
			Set<Long> allLayoutFiledIds = formLayout.getAllLayoutFiledIds();
			Map<Long, JSONObject> fieldConfigs = new HashMap<>();
			for (Map.Entry<Long, JSONObject> entry : fieldConfigMap.entrySet()) {
				JSONObject fieldConfig = entry.getValue();
				// Outside edit mode, fieldConfigs collects fields not already placed in these page
				// layouts and not marked deleted. With crossLayout, every such field qualifies.
				// With dynamicData, only those in allLayoutFiledIds qualify.
				if (!isEdit) {
					// 不在布局中的字段单独放入fieldConfigs
					if (crossLayout) {
						if (CollectionUtils.isNotEmpty(layoutFieldIds)) {
							if (layoutFieldIds.contains(entry.getKey())) {
								continue;
							}
						}
						if (FreeFormUtil.checkValueIsNotEmpty(fieldConfig, "delete") && fieldConfig.getBooleanValue("delete")) {
							continue;
						}
						fieldConfigs.put(entry.getKey(), entry.getValue());
					} else if(BooleanUtils.isTrue(dynamicData) && CollectionUtils.isNotEmpty(allLayoutFiledIds)) {
						if (CollectionUtils.isNotEmpty(layoutFieldIds)) {
							if (layoutFieldIds.contains(entry.getKey())) {
								continue;
							}
						}
						if (!allLayoutFiledIds.contains(entry.getKey())) {
							continue;
						}
						if (FreeFormUtil.checkValueIsNotEmpty(fieldConfig, "delete") && fieldConfig.getBooleanValue("delete")) {
							continue;
						}
						fieldConfigs.put(entry.getKey(), entry.getValue());
					}
                }
				// In edit mode, fields still placed in the layout but marked deleted are reported
				// by id as strings.
				if (isEdit && CollectionUtils.isNotEmpty(layoutFieldIds) && layoutFieldIds.contains(entry.getKey())
						&& FreeFormUtil.checkValueIsNotEmpty(fieldConfig, "delete") && fieldConfig.getBooleanValue("delete")) {
					deleteFieldIds.add(entry.getKey() + "");
				}
			}
			// Both setters run only on non-empty results, so any values already on formLayout are
			// kept otherwise.
			if (MapUtils.isNotEmpty(fieldConfigs)) {
				formLayout.setFieldConfigs(fieldConfigs);
			}
			if (CollectionUtils.isNotEmpty(deleteFieldIds)) {
				formLayout.setDeleteFieldIds(deleteFieldIds);
			}
		}
		formLayout.setDataCrossLayout(crossLayout);
		formLayout.setPageLayouts(pageLayouts);
		if (formLayout.getFormStyle() != null) {
			FormStyle formStyle = formLayout.getFormStyle();
			// The layout style is dropped from the returned and cached object.
			formStyle.setLayoutStyle(null);
			formLayout.setFormStyle(formStyle);
		}
		FreeFormUtil.buildCostTime(cost,  Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] buildData cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
		if (needCache) {
			// Written only after every mutation above, so the cached copy matches what this call
			// returns. It expires after the eight-hour constant.
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, formLayout, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR);
		}
		return formLayout;
	}

	/**
	 * Returns needCache unchanged unless the first page layout has a component, other than
	 * InternalContainer, with an empty package; then it returns false. Only pageLayouts.get(0) is
	 * inspected, and an empty or null list returns the input as it is.
	 */
	private boolean checkComps(Boolean cost, Map<String, String> costTime, boolean needCache,List<PageLayoutEntity> pageLayouts, SimpleEmployee employee) {
		if (CollectionUtils.isNotEmpty(pageLayouts)) {
			long startTime = System.currentTimeMillis();
			try {
				List<LayoutComponentEntity> checkComps = pageLayouts.get(0).getComps();
				if (CollectionUtils.isNotEmpty(checkComps)) {
					for (LayoutComponentEntity comp : checkComps) {
						if ("InternalContainer".equals(comp.getType())) {
							continue;
						}
						if (!StringUtils.isEmpty(comp.getCompPackage())) {
							continue;
						}
						logger.info("resetPageLayoutsCommon校验package为空:{}, 组件ID: {}, 组件类型: {}", pageLayouts.get(0).getPageId(), comp.getId(), comp.getType());
						// The component list is fetched only to log its size; it does not affect
						// the result.
						List<ComponentEntity> componentList = componentService.listComponent(pageLayouts.get(0).getBelongModule(), employee.getId(), employee.getTenantKey());
						if (CollectionUtils.isEmpty(componentList)) {
							logger.info("resetPageLayoutsCommon校验package: componentList为空");
						}else {
							logger.info("resetPageLayoutsCommon校验package，componentList大小：{}", componentList.size());
						}
						// 当前页面有package为空的组件时，不走缓存
						needCache = false;
						break;
					}
				}
			}catch (Exception e){
				// An exception is logged and the current needCache is returned, so a failure
				// before the flag is cleared leaves caching on.
				logger.error("resetPageLayoutsCommon校验package出现异常:{}", e.getMessage());
			}
			FreeFormUtil.buildCostTime(cost,  Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] checkComps cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
		}
		return needCache;
	}

    /**
     * 重置字段配置
     *
     * @param fieldId       字段id
     * @param configObject  字段配置对象
     */
    private void resetFieldConfig(Long fieldId, JSONObject configObject, Map<Long, JSONObject> fieldConfigMap, Map<String, FormViewRelateConfig> viewRelateMap, Map<Long, FormDataRelateConfig> dataRelateMap,
                                  Map<Long, ExpressFormula> formulaMap, Map<Long, SubFormConfig> subFormConfigMap) {
        // 如果包含在字段配置是中进行覆盖
        if (fieldConfigMap.containsKey(fieldId) || viewRelateMap.containsKey(fieldId.toString())
                || dataRelateMap.containsKey(fieldId)) {
            JSONObject fieldConfig = fieldConfigMap.get(fieldId);
            // 配置信息不为空时覆盖
            if (fieldConfig != null && !fieldConfig.isEmpty()) {
                // 选项布局
                if (configObject.containsKey("optionLayout")) {
                    // Removing optionLayout from the stored field config lets the layout's own
                    // optionLayout survive the putAll below. The removal mutates the JSONObject
                    // held in fieldConfigMap, so later callers passing the same map no longer see
                    // that key.
                    fieldConfig.remove("optionLayout");
                }
                // 重置配置信息
                configObject.putAll(fieldConfig);
            }
            // 构建数据关联配置
            buildFormDataRelateConfig(configObject, formulaMap, dataRelateMap.get(fieldId),
                    false);
            SubFormConfig subFormConfig = subFormConfigMap.get(fieldId);
            JSONObject config = subFormConfigService.convertSubFormConfigToJSONObejct(subFormConfig);
            if (config != null && !config.isEmpty()) {
                configObject.putAll(config);
            }
            // Applied last, so the view-relate flags (display, readOnly, required and the rest)
            // override anything the field config, data relate or sub form config wrote before.
            // viewRelateMap is keyed by the id as a String, while the other maps use Long.
            buildFormViewRelateConfig(configObject, viewRelateMap.get(fieldId.toString()));
        }
    }

    private void buildFormViewRelateConfig(JSONObject configObject, FormViewRelateConfig viewRelateConfig) {
        if (viewRelateConfig != null) {
            JSONObject resetConfig = new JSONObject();
            resetConfig.put("display", viewRelateConfig.getDisplay());
            resetConfig.put("readOnly", viewRelateConfig.getReadOnly());
            resetConfig.put("required", viewRelateConfig.getRequired());
            resetConfig.put("disableEdit", viewRelateConfig.getDisableEdit());
            resetConfig.put("singleRow", viewRelateConfig.getSingleRow());
            // 不需要必填的组件去掉必填
            if (FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isNotRequiredComponent(configObject.getString("componentKey"))) {
                resetConfig.put("required", false);
            }
            // otherProperties is merged after the forced required=false, so a "required" key in it
            // wins. The string must parse as a JSON object.
            if (StringUtils.isNotEmpty(viewRelateConfig.getOtherProperties())) {
                JSONObject properties = JSONObject.parseObject(viewRelateConfig.getOtherProperties());
                resetConfig.putAll(properties);
            }
            configObject.putAll(resetConfig);
        } else {
            JSONObject resetConfig = new JSONObject();
            // 明细表
            if (FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentType.DataTable.name().equals(configObject.getString("componentKey")) && (FreeFormUtil.checkValueIsNotEmpty(configObject, "required") || FreeFormUtil.checkValueIsNotEmpty(configObject, "display") || FreeFormUtil.checkValueIsNotEmpty(configObject, "readOnly"))) {
                // An absent display defaults to true, and readOnly/required/disableEdit/singleRow
                // default to false. For example, display absent gives true, and display=false
                // gives false.
                resetConfig.put("display", !FreeFormUtil.checkValueIsNotEmpty(configObject, "display") || configObject.getBooleanValue("display"));
                resetConfig.put("readOnly", FreeFormUtil.checkValueIsNotEmpty(configObject, "readOnly") && configObject.getBooleanValue("readOnly"));
                resetConfig.put("required", FreeFormUtil.checkValueIsNotEmpty(configObject, "required") && configObject.getBooleanValue("required"));
                resetConfig.put("disableEdit", FreeFormUtil.checkValueIsNotEmpty(configObject, "disableEdit") && configObject.getBooleanValue("disableEdit"));
                resetConfig.put("singleRow", FreeFormUtil.checkValueIsNotEmpty(configObject, "singleRow") && configObject.getBooleanValue("singleRow"));
                // 控制添加复制删除等
                resetConfig.put("allowAdd", !FreeFormUtil.checkValueIsNotEmpty(configObject, "allowAdd") || configObject.getBooleanValue("allowAdd"));
                resetConfig.put("allowCopy", !FreeFormUtil.checkValueIsNotEmpty(configObject, "allowCopy") || configObject.getBooleanValue("allowCopy"));
                resetConfig.put("allowDelete", !FreeFormUtil.checkValueIsNotEmpty(configObject, "allowDelete") || configObject.getBooleanValue("allowDelete"));
                resetConfig.put("allowEdit", !FreeFormUtil.checkValueIsNotEmpty(configObject, "allowEdit") || configObject.getBooleanValue("allowEdit"));
                // requiredRows keeps the stored integer when present and falls back to 1
                // otherwise.
                resetConfig.put("requiredRows", FreeFormUtil.checkValueIsNotEmpty(configObject, "requiredRows") ? configObject.getInteger("requiredRows") : 1);
            } else {
                // Without a view-relate config the flags are reset to defaults, overwriting
                // whatever configObject already held. A DataTable with none of
                // required/display/readOnly set also has allowAdd/allowCopy/allowDelete/allowEdit
                // forced back to true.
                resetConfig.put("display", true);
                resetConfig.put("readOnly", false);
                resetConfig.put("required", false);
                resetConfig.put("disableEdit", false);
                resetConfig.put("singleRow", false);
                // This check ignores case, unlike the exact match in the branch above. A
                // componentKey such as "datatable" therefore always lands here and gets the fixed
                // defaults, discarding its stored required/display/readOnly.
                if (FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentType.DataTable.name().equalsIgnoreCase(configObject.getString("componentKey"))) {
                    resetConfig.put("allowAdd", true);
                    resetConfig.put("allowCopy", true);
                    resetConfig.put("allowDelete", true);
                    resetConfig.put("allowEdit", true);
                    resetConfig.put("requiredRows", 1);
                }
            }
            configObject.putAll(resetConfig);
        }
    }

    /**
     * 构建数据关联配置
     *
     * @param configObject   组件配置对象
     */
    private void buildFormDataRelateConfig(JSONObject configObject, Map<Long, ExpressFormula> formulaMap, FormDataRelateConfig dataRelateConfig, boolean isField) {
        // A null relate config leaves configObject untouched.
        if (dataRelateConfig != null) {
            JSONObject dataRelate = JSONObject.parseObject(JSON.toJSONString(dataRelateConfig));
            if (dataRelate != null && !dataRelate.isEmpty()) {
                JSONObject resetConfig = new JSONObject();
                // The isField flag switches every output key to its "ff"-prefixed form, e.g.
                // "express" becomes "ffExpress". This keeps field-level and component-level relate
                // settings apart in one config object.
                String expressAttr = isField ? "ffExpress" : "express";
                String monitorFieldsAttr = isField ? "ffMonitorFields" : "monitorFields";
                String relateFieldAttr = isField ? "ffRelateField" : "relateField";
                String relateDataTableAttr = isField ? "ffRelateDataTable" : "relateDataTable";
                String monitorTypeAttr = isField ? "ffMonitorType" : "monitorType";
                String dateTypeAttr = isField ? "ffDateType" : "dateType";
                String formatAttr = isField ? "ffFormat" : "format";
                if (FreeFormUtil.checkValueIsNotEmpty(dataRelate, "expressId")) {
                    JSONObject express = new JSONObject();
                    express.put("id", dataRelate.get("expressId"));
                    if (FreeFormUtil.checkValueIsNotEmpty(dataRelate, "expressName")) {
                        express.put("name", dataRelate.getString("expressName"));
                    } else if (formulaMap.containsKey(dataRelate.getLong("expressId"))) {
                        ExpressFormula formula = formulaMap.get(dataRelate.getLong("expressId"));
                        express.put("name", formula.getName());
                    }
                    resetConfig.put(expressAttr, express);
                }
                // These three keys are always written, replacing any existing value. The monitor
                // keys below are only written when non-empty, so existing values survive
                // otherwise.
                resetConfig.put(monitorFieldsAttr, FreeFormUtil.convertToJsonArray(dataRelate, "monitorFields"));
                resetConfig.put(relateFieldAttr, FreeFormUtil.convertToJsonObject(dataRelate, "relateField"));
                resetConfig.put(relateDataTableAttr, FreeFormUtil.convertToJsonObject(dataRelate, "relateDataTable"));
                // 监控组件才设置监控相关配置
                if (ComponentType.Monitor.name().equals(configObject.getString("componentKey"))) {
                    if (FreeFormUtil.checkValueIsNotEmpty(dataRelate, "monitorType")) {
                        resetConfig.put(monitorTypeAttr, dataRelate.getString("monitorType"));
                    }
                    if (FreeFormUtil.checkValueIsNotEmpty(dataRelate, "dateType")) {
                        resetConfig.put(dateTypeAttr, dataRelate.getString("dateType"));
                    }
                    if (FreeFormUtil.checkValueIsNotEmpty(dataRelate, "format")) {
                        resetConfig.put(formatAttr, dataRelate.getString("format"));
                    }
                }
                configObject.putAll(resetConfig);
            }
        }
    }

    @Override
    public Map<String, String> buildPageLayoutConfigMap(Long versionId, SimpleEmployee employee){
        // Uses needAllFields=false, so composite components are not expanded into sub-field
        // entries.
        return this.buildPageLayoutConfigMap(versionId,false, employee);
    }

    @Override
    public Map<String, String> buildPageLayoutConfigMap(Long versionId, boolean needAllFields, SimpleEmployee employee){
        Object[] paramList = new Object[] {
                versionId,
                needAllFields,
                FreeFormUtil.getEmployeeLanType(employee, i18nService)
        };
        // The cache key varies by version, needAllFields and language only, not by employee. Users
        // with the same language share the map built under whichever employee filled it first.
        String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildPageLayoutConfigMap", paramList).toString();
        // 最外层增加缓存
        FormLayoutVersion simpleLayout = this.getSimpleById(versionId);
        if(simpleLayout == null){ // 为空直接返回空
            return new HashMap<>();
        }
        Long formId = simpleLayout.getForm().getId();
        Map<String, String> configMap = (Map) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        // An empty cached map counts as a miss. Because the cache is only written when the first
        // layout has components, a layout without components is rebuilt on every call.
        if(MapUtils.isEmpty(configMap)){
            // 老表单不做优化
            boolean newForm = formService.checkNewForm(formId, employee);
            // Old forms skip this cache entirely and take the detail-map path. That result is not
            // stored here.
            if(!newForm){
                return this.buildFormFieldDetailMap(versionId);
            }
            configMap = new LinkedHashMap<>();
            FormLayoutVersion formLayout = this.getById(versionId, employee);
            // Employee resolution runs parameter first, then the current user, then a synthetic
            // employee with the layout's tenant key. That synthetic employee takes its id from the
            // operator; with no operator the id stays null and the layout is logged.
            if(employee == null || employee.getId() == null || employee.getTenantKey() == null){
                employee = (SimpleEmployee) UserContext.getCurrentUser();
                if(employee == null || employee.getId() == null || employee.getTenantKey() == null){
                    employee = new SimpleEmployee();
                    if(formLayout.getOperator() == null){
                        if(logger.isInfoEnabled()){
                            logger.info("buildPageLayoutConfigMap_formLayout{}", JSON.toJSONString(formLayout));
                        }
                    }else{
                        employee.setId(formLayout.getOperator().getId());
                    }
                    employee.setTenantKey(formLayout.getTenantKey());
                }
            }
            List<PageLayoutEntity> pageLayouts = this.listLayoutByPageIdCore(versionId, employee);
            // Only the first page layout is read, after the rewrite step has been applied to it.
            pageLayouts = this.resetPageLayoutsRewrite(pageLayouts, formLayout.getForm().getId(), formLayout.getId(), false, employee);
            if (CollectionUtils.isNotEmpty(pageLayouts)) { // 可能为空
                PageLayoutEntity pageLayout = pageLayouts.get(0);
                if (pageLayout != null && CollectionUtils.isNotEmpty(pageLayout.getComps())) {
                    List<LayoutComponentEntity> comps = pageLayout.getComps();
                    Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
                    for (LayoutComponentEntity comp : comps) {
                        JSONObject configObject = JSON.parseObject(comp.getConfig());
                        // A component qualifies when it has a fieldId or subFormId and either a
                        // known componentKey or a type present in the component property map.
                        boolean checkCondition = (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") ||
                                FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) && ((FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isComponent(configObject.getString("componentKey"))) || (StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType())));
                        // 是字段组件布局
                        if (checkCondition) {
                            // 非子表的布局
                            if (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId")) {
                                // 属性放进去
                                configMap.put(configObject.getString("fieldId"), configObject.toJSONString());
                                // needAllFields adds a separate entry for each sub-field of a
                                // composite component: ComboSelect selects, DateInterval start/end
                                // and Matrix checkBoxs. Each entry inherits the parent's required.
                                // The parent string is serialized before this, so its stored copy
                                // keeps the sub-objects without that required.
                                if(needAllFields){
                                    String componentKey = configObject.getString("componentKey");
                                    // Unknown component keys yield no class, so only the parent
                                    // entry is written.
                                    Class<?> c = ComponentConfig.getComponentClass(componentKey);
                                    if("ComboSelect".equalsIgnoreCase(componentKey)){
                                        JSONArray selects = configObject.getJSONArray("selects");
                                        if(CollectionUtils.isNotEmpty(selects)){
                                            for(Object o1 : selects){
                                                JSONObject select = (JSONObject) o1;
                                                select.put("required",configObject.get("required"));
                                                configMap.put(select.getString("fieldId"), select.toJSONString());
                                            }
                                        }
                                    }else if(c != null && DateInterval.class.isAssignableFrom(c)){
                                        JSONObject start = configObject.getJSONObject("start");
                                        if(start != null){
                                            start.put("required",configObject.get("required"));
                                            configMap.put(start.getString("fieldId"), start.toJSONString());
                                        }
                                        JSONObject end = configObject.getJSONObject("end");
                                        if(end != null) {
                                            end.put("required", configObject.get("required"));
                                            configMap.put(end.getString("fieldId"), end.toJSONString());
                                        }
                                    }else if(c != null && MatrixComponent.class.isAssignableFrom(c)){
                                        JSONArray checkBoxs = configObject.getJSONArray("checkBoxs");
                                        if (CollectionUtils.isNotEmpty(checkBoxs)) {
                                            for(Object o1 : checkBoxs){
                                                JSONObject checkBox = (JSONObject) o1;
                                                checkBox.put("required",configObject.get("required"));
                                                configMap.put(checkBox.getString("fieldId"), checkBox.toJSONString());
                                            }
                                        }
                                    }
                                }
                            } else {
                                // 子表的布局
                                configMap.put(configObject.getString("subFormId"), configObject.toJSONString());
                            }
                        }
                    }
                    //设置缓存
                    formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, configMap, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR);
                }
            }
        }
        return configMap;
    }

    @Override
    public Map<String, List<String>> getLayoutFieldIdAndValueKey(Long formId, Long versionId, SimpleEmployee employee){
        Map<String, List<String>> result = new HashMap<>(2);
        // A null version or -1 yields an empty result without touching the cache.
        if(versionId == null || "-1".equals(versionId.toString())){
            return result;
        }
        // 增加缓存
        Object[] paramList = new Object[] {
                versionId
        };
        // The key holds only versionId. The employee and language do not affect the cached lists.
        String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "getLayoutFieldIdAndValueKey", paramList).toString();
        result = (Map) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        if(MapUtils.isEmpty(result)) {
            result = new HashMap<>(2);
            // The cheaper layout-only query acts as an existence check before loading full
            // components. Unlike buildPageLayoutConfigMap, no rewrite is applied to the loaded
            // layouts.
            List<PageLayoutEntity> onlyLayouts = formEbuilderDesignerService.listOnlyLayoutByPageId(versionId, employee);
            if (CollectionUtils.isNotEmpty(onlyLayouts)) {
                List<PageLayoutEntity> pageLayouts = this.listLayoutByPageIdCore(versionId, employee);
                if (CollectionUtils.isNotEmpty(pageLayouts)) { // 可能为空
                    PageLayoutEntity pageLayout = pageLayouts.get(0);
                    if (pageLayout != null && CollectionUtils.isNotEmpty(pageLayout.getComps())) {
                        List<LayoutComponentEntity> comps = pageLayout.getComps();
                        Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
                        List<String> fieldIdList = new ArrayList<>();
                        List<String> valueKeyList = new ArrayList<>();
                        List<String> fieldIdAndValueKeyList = new ArrayList<>();
                        for (LayoutComponentEntity comp : comps) {
                            JSONObject configObject = JSON.parseObject(comp.getConfig());
                            boolean checkCondition = (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") ||
                                    FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) && ((FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isComponent(configObject.getString("componentKey"))) || (StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType())));
                            // 是字段组件布局
                            if (checkCondition) {
                                // 非子表的布局
                                if (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId")) {
                                    // All lists follow component order and keep duplicates.
                                    // fieldIdAndValueKey interleaves field ids, sub form ids and
                                    // value keys in that same order.
                                    fieldIdList.add(configObject.getString("fieldId"));
                                    fieldIdAndValueKeyList.add(configObject.getString("fieldId"));
                                } else {
                                    // 子表的布局
                                    fieldIdList.add(configObject.getString("subFormId"));
                                    fieldIdAndValueKeyList.add(configObject.getString("subFormId"));
                                }
                            } else if (FreeFormUtil.checkValueIsNotEmpty(configObject, "valueKey") && FreeFormUtil.checkValueIsNotEmpty(configObject, "type")) {
                                // Non-field components contribute their valueKey unless their type
                                // is InternalTitle.
                                if(!"InternalTitle".equals(configObject.getString("type"))) {
                                    valueKeyList.add(configObject.getString("valueKey"));
                                    fieldIdAndValueKeyList.add(configObject.getString("valueKey"));
                                }
                            }
                        }
                        // The three lists are stored only when the first layout has components.
                        // Otherwise the empty map is returned and nothing is cached.
                        result.put("fieldId", fieldIdList);
                        result.put("valueKey", valueKeyList);
                        result.put("fieldIdAndValueKey",fieldIdAndValueKeyList);
                        //设置缓存
                        formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, result, RedisConstant.KEY_EXPIRE_TIME_ONE);
                    }
                }
            }
        }
        return result;
    }

  //转换嵌套json
  private void pageLayouts4LayoutDetail(FormLayoutVersion formLayout) {
    // Builds the nested layoutDetail from the flat component list of the first page layout only.
    // Every config is parsed and indexed by nodeId, and those with parent "ROOT" become the top
    // level under a ColumnPanel wrapper. Configs are changed in place, so the map and the tree
    // share the same objects. If no component has parent ROOT, layoutDetail is left unchanged.
    if (formLayout != null && CollectionUtils.isNotEmpty(formLayout.getPageLayouts())) {
      List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();

      if (pageLayouts.get(0) != null) {
        List<LayoutComponentEntity> comps = pageLayouts.get(0).getComps();

        //根节点
        Map<String, JSONObject> rootComponentMap = new LinkedHashMap<>();

        //所有节点容器 key=nodeId value=容器json
        Map<String, JSONObject> allComponentMap = new LinkedHashMap<>();

        for (LayoutComponentEntity comp : comps) {
          String config = comp.getConfig();
          // Each config is converted before parsing; the keys read below come from the converted
          // text.
          config = FreeFormUtil.convertToOldLayoutDetail(config);

          JSONObject configObject = JSONObject.parseObject(config);

          // Position data sits under "flow" when present, else under "excel". Every config must
          // have one of them.
          JSONObject flowObject = configObject.containsKey("flow")
              ? JSONObject.parseObject(configObject.getString("flow"))
              : JSONObject.parseObject(configObject.getString("excel"));

          String parent = flowObject.getString("parent");
          String nodeId = flowObject.getString("nodeId");

          //顶级父节点
          if ("ROOT".equals(parent)) {
            rootComponentMap.put(nodeId, configObject);
          }

          // Roots are indexed too, so a lookup by id returns the same object that goes into the
          // root list.
          allComponentMap.put(nodeId, configObject);
        }

        if (!rootComponentMap.isEmpty()) {
          JSONObject rootLayoutObject = new JSONObject();
          rootLayoutObject.put("size", "1");
          rootLayoutObject.put("title", "");
          rootLayoutObject.put("componentKey", ComponentType.ColumnPanel.toString());

          List<JSONObject> rootLayoutDetail = new ArrayList<>();
          for (Map.Entry<String, JSONObject> entry : rootComponentMap.entrySet()) {

            JSONObject configObject = entry.getValue();

            JSONObject configFlowObject =
                configObject.containsKey("flow") ? JSONObject.parseObject(configObject.getString("flow"))
                    : JSONObject.parseObject(configObject.getString("excel"));

            // A root is expanded only through linkedNodes; a root with only nodes keeps its config
            // as it is.
            if (configFlowObject.get("linkedNodes") != null
                && !JSONObject.parseObject(configFlowObject.getString("linkedNodes")).isEmpty()) {
              buildLinkedNodesLayoutDetail(configObject, configFlowObject, allComponentMap);
            }

            rootLayoutDetail.add(configObject);
          }

          rootLayoutObject.put("layoutDetail", rootLayoutDetail);
          formLayout.setLayoutDetail(rootLayoutObject.toString());
        }
      }
    }
  }

  private void buildLinkedNodesLayoutDetail(JSONObject configObject, JSONObject configFlowObject,
      Map<String, JSONObject> allComponentMap) {
    JSONObject linkedNodesObject = JSONObject.parseObject(configFlowObject.getString("linkedNodes"));

    Collection<Object> values = linkedNodesObject.values();
    List<String> linkedNodes = new ArrayList<>();
    // Walks indexes 0 to size-1 and looks each one up as a key, so linked node ids come out in
    // index order.
    for (int i = 0; i < values.size(); i++) {
      if (linkedNodesObject.containsKey(i)) {
        linkedNodes.add(linkedNodesObject.get(i).toString());
      }
    }

    if (FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey")) {
      String componentKey = configObject.getString("componentKey");
      // TabControl is not finished here. It is not TableLayout, so it also reaches the last else
      // below, which builds its layoutDetail from linkedNodes and gives children without a
      // componentKey the TbLayout key.
      if (componentKey.equals(ComponentType.TabControl.toString())) {
        //处理标签
        JSONArray tabOptionTitleArray = configObject.getJSONArray("tabOptionTitle");

        for (int i = 0; i < linkedNodes.size(); i++) {
          String value = linkedNodes.get(i);

          JSONObject componentObject = allComponentMap.get(value);
          // Tab titles are matched to linked nodes by position. tabOptionTitle needs at least as
          // many entries as linkedNodes, and every linked node id must be in allComponentMap. The
          // title fields are merged into the same object that the tree later holds.
          JSONObject tabOptionTitle = JSONObject.parseObject(tabOptionTitleArray.get(i).toString());

          componentObject.putAll(tabOptionTitle);
          allComponentMap.put(value, componentObject);
        }
      }
      if (componentKey.equals(ComponentType.TableLayout.toString())) {
        // 处理TableLayout的layoutDetail
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "layoutDetail")) {
          List<JSONObject> layoutObjectList = new ArrayList<>();
          JSONArray layoutDetailArray = configObject.getJSONArray("layoutDetail");
          if (CollectionUtils.isNotEmpty(layoutDetailArray)) {
            for (Object item : layoutDetailArray) { //行
              if (item != null) {
                JSONArray childLayoutDetailArray = JSONArray.parseArray(item.toString());
                if (childLayoutDetailArray != null && childLayoutDetailArray.size() > 0) {
                  for (Object value : childLayoutDetailArray) {//列
                    JSONObject childLayoutDetail = JSONObject.parseObject(value.toString());
                    childLayoutDetail.put("componentKey", ComponentType.TdLayout.toString());

                    String coordinate = childLayoutDetail.getString("coordinate");

                    List<String> nodes = new ArrayList<>();
                    // The cell's coordinate is the key into linkedNodes. That linked node is only
                    // a container, and its own nodes become the cell's children. Every coordinate
                    // must resolve to a node in the map.
                    JSONObject nodeConfig = allComponentMap.get(linkedNodesObject.getString(coordinate));
                    JSONObject nodeConfigFlowObject =
                        nodeConfig.containsKey("flow") ? JSONObject.parseObject(nodeConfig.getString("flow"))
                            : JSONObject.parseObject(nodeConfig.getString("excel"));
                    if (nodeConfigFlowObject.get("nodes") != null
                        && !JSONArray.parseArray(nodeConfigFlowObject.getString("nodes")).isEmpty()) {
                      JSONArray nodeJsonArray = JSONArray.parseArray(nodeConfigFlowObject.getString("nodes"));
                      for (Object o1 : nodeJsonArray) {
                        if (o1 != null && !StringUtils.isEmpty(o1.toString())) {
                          // The cast needs node ids stored as JSON strings; any other type throws.
                          nodes.add((String) o1);
                        }
                      }
                    }
                    buildLayoutDetailCommon(childLayoutDetail, nodes, allComponentMap);
                    layoutObjectList.add(childLayoutDetail);
                  }
                }
              }
            }
          }
          // size counts cells over all rows, and the rows are flattened into one list. For
          // example, 2 rows of 3 cells gives "6".
          configObject.put("size", layoutObjectList.size() + "");
          configObject.put("layoutDetail", layoutObjectList);
        }
      } else if (componentKey.equals(ComponentType.DataTable.toString())
          || componentKey.equals(ComponentType.Fold.toString())) {
        List<String> nodes = new ArrayList<>();
        // DataTable and Fold skip their linked container nodes and take the containers' nodes
        // directly, concatenated in linked node order.
        for (String value : linkedNodes) {  //收集各联动节点的子节点
          JSONObject nodeConfig = allComponentMap.get(value);
          JSONObject nodeConfigFlowObject =
              nodeConfig.containsKey("flow") ? JSONObject.parseObject(nodeConfig.getString("flow"))
                  : JSONObject.parseObject(nodeConfig.getString("excel"));
          if (nodeConfigFlowObject.get("nodes") != null
              && !JSONArray.parseArray(nodeConfigFlowObject.getString("nodes")).isEmpty()) {
            JSONArray nodeJsonArray = JSONArray.parseArray(nodeConfigFlowObject.getString("nodes"));
            for (Object o : nodeJsonArray) {
              if (o != null && !StringUtils.isEmpty(o.toString())) {
                nodes.add((String) o);
              }
            }
          }
        }
        buildLayoutDetailCommon(configObject, nodes, allComponentMap);
      } else {
        buildLayoutDetailCommon(configObject, linkedNodes, allComponentMap);
      }
    } else {
      buildLayoutDetailCommon(configObject, linkedNodes, allComponentMap);
    }
  }

  //按nodes构建子组件
  private void buildNodesLayoutDetail(JSONObject linkedNodeConfig,
      JSONObject linkedNodeConfigFlowObject, Map<String, JSONObject> allComponentMap) {
    JSONArray nodeJsonArray = JSONArray.parseArray(linkedNodeConfigFlowObject.getString("nodes"));
    List<String> nodes = new ArrayList<>();
    for (Object o : nodeJsonArray) {
      if (o != null && !StringUtils.isEmpty(o.toString())) {
        nodes.add((String) o);
      }
    }

    buildLayoutDetailCommon(linkedNodeConfig, nodes, allComponentMap);
  }

  /**
   * @param config 父组件
   * @param nodes  子节点
   */
  private void buildLayoutDetailCommon(JSONObject config, List<String> nodes,
      Map<String, JSONObject> allComponentMap) {
    List<JSONObject> nodesLayoutDetail = new ArrayList<>();
    for (String node : nodes) {
      // Ids missing from the map are skipped.
      JSONObject nodeConfig = allComponentMap.get(node);
      /*
       * 先根据上级节点的组件类型 给下级节点赋ComponentKey, 然后下级节点如有联动节点或子节点则继续递归
       * */
      if (nodeConfig != null) {

        // A child keeps its own componentKey. Only a child without one inherits from the parent:
        // TabControl children become TbLayout, while ColumnPanel, DataTable and Fold pass on their
        // own key. Any other parent leaves it unset.
        if (FreeFormUtil.checkValueIsNotEmpty(config, "componentKey") &&
            !FreeFormUtil.checkValueIsNotEmpty(nodeConfig, "componentKey")) {
          String componentKey = config.getString("componentKey");
          if (componentKey.equals(ComponentType.ColumnPanel.toString())) {
            nodeConfig.put("componentKey", ComponentType.ColumnPanel.toString());
          }
          else if (componentKey.equals(ComponentType.DataTable.toString())) {
            nodeConfig.put("componentKey", ComponentType.DataTable.toString());
          }
          else if (componentKey.equals(ComponentType.TabControl.toString())) {
            nodeConfig.put("componentKey", ComponentType.TbLayout.toString());
          }
          else if (componentKey.equals(ComponentType.Fold.toString())) {
            nodeConfig.put("componentKey", ComponentType.Fold.toString());
          }
        }

        JSONObject nodeConfigFlowObject =
            nodeConfig.containsKey("flow") ? JSONObject.parseObject(nodeConfig.getString("flow"))
                : JSONObject.parseObject(nodeConfig.getString("excel"));
        //当前节点有联动节点
        if (nodeConfigFlowObject.get("linkedNodes") != null
            && !JSONObject.parseObject(nodeConfigFlowObject.getString("linkedNodes")).isEmpty()) {
          // Recursion keeps no visited set, so parent and child references must form a tree. A
          // cycle recurses until the stack runs out.
          buildLinkedNodesLayoutDetail(nodeConfig, nodeConfigFlowObject, allComponentMap);
        }
        // If a node has both linkedNodes and nodes, this pass runs second, and its size and
        // layoutDetail replace the ones from the linked pass.
        if (nodeConfigFlowObject.get("nodes") != null
            && !JSONArray.parseArray(nodeConfigFlowObject.getString("nodes")).isEmpty()) {
          //当前节点有子节点
          buildNodesLayoutDetail(nodeConfig, nodeConfigFlowObject, allComponentMap);
        }

        nodesLayoutDetail.add(nodeConfig);
      }
    }
    config.put("size", nodes.size() + "");
    config.put("layoutDetail", nodesLayoutDetail);
  }

  /**
   * Dispatches on printInitType inside one transaction. The first four actions need refId; update
   * and batch delete skip that check. Delete, update, batch delete and any unknown or null type
   * return an empty FormLayoutVersion. The other actions return one holding only the new multiple
   * layout id.
   */
  @Override
  @Transactional
  public FormLayoutVersion initLayoutByEditorSave(FormViewAttrParam params, SimpleEmployee employee) {
    Long formId = params.getFormId();
    com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType = params.getLayoutType();
    String initType = params.getPrintInitType();
    FormLayoutVersion formLayoutVersion = new FormLayoutVersion();
    if ("initLayout".equals(initType)) {
      validateParam(params);
      formLayoutVersion = initFormLayout(formId, layoutType, params, employee);
    } else if ("processOldData".equals(initType)) { // 处理旧数据
      validateParam(params);
      formLayoutVersion = processOldData(formId, layoutType, params, employee);
    } else if ("copyLayout".equals(initType)) {
      validateParam(params);
      formLayoutVersion = copyFormLayoutMultiple(params, employee);
    } else if ("deleteLayoutMultiple".equals(initType)) {
      validateParam(params);
      formLayoutMultipleService.deleteByRefIdAndType(params.getRefId(), params.getRefType(), employee);
    } else if ("updateLayoutMultiple".equals(initType)) {
      formLayoutMultipleService.update(params.getFormLayoutMultiple());
    } else if ("batchDeleteLayoutMultiple".equals(initType)) {
      formLayoutMultipleService.batchUpdateDeleteType(params.getLayoutIds(), params.getDeleteType(), employee);
    }
    return formLayoutVersion;
  }

  private void validateParam(FormViewAttrParam params) {
    Long refId = params.getRefId();
    String refType = params.getRefType();
    if (refId == null) {
      throw new FormException(SystemEnv.getHtmlLabelName(244108L, "refId不能为空"));
    }
    // Replaces any designerParam the caller sent. initFormLayout and copyFormLayoutMultiple read
    // refId and refType from it, so this must run first.
    params.setDesignerParam(new FormDesignerParam.Builder().onlyLayout(true).refId(refId).refType(refType).build());
  }

  private FormLayoutVersion initFormLayout(Long formId, com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType,
      FormViewAttrParam params, SimpleEmployee employee) {
    FormDesignerParam designerParam = params.getDesignerParam();
    FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);
    FormLayoutMultiple newMultiple;
    // The default layout is copied only when its versionId is not "-1" and its layout type
    // matches. Otherwise a new non-default PC layout with no components is created for the same
    // ref.
    if (!"-1".equalsIgnoreCase(formLayoutMultiple.getVersionId()) && formLayoutMultiple.getLayoutType() == layoutType) {
      FormLayoutMultiple target = new FormLayoutMultiple();

      target.setRefId(designerParam.getRefId());
      target.setRefType(designerParam.getRefType());
      if (params.getFormLayoutMultiple() != null) {
        target.setName(params.getFormLayoutMultiple().getName());
        target.setLabelObj(params.getFormLayoutMultiple().getLabelObj());
      }
      // The copy's designerParam carries only onlyLayout; refId and refType travel on the target
      // instead.
      FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
          .sourceId(formLayoutMultiple.getId())
          .module(params.getModule())
          .targetLayoutMultiple(target)
          .customParams(params.getCustomParam())
          .designerParam(new FormDesignerParam.Builder().onlyLayout(true).build())
          .build();
      newMultiple = formLayoutMultipleApiService.copyFormLayoutMultipleById(saveParam, employee);
    } else {
      Form form = formService.getById(formId, employee);
      FormLayoutMultipleInitParam formLayoutMultipleInitParam = new FormLayoutMultipleInitParam();
      FormLayoutMultiple target = new FormLayoutMultiple();
      if (params.getFormLayoutMultiple() != null) {
        target.setName(params.getFormLayoutMultiple().getName());
        target.setLabelObj(params.getFormLayoutMultiple().getLabelObj());
      }
      target.setRefId(designerParam.getRefId());
      target.setRefType(designerParam.getRefType());
      target.setTerminalType(TerminalType.PC);
      target.setLayoutType(layoutType);
      formLayoutMultipleInitParam.setFormLayoutMultiple(target);
      formLayoutMultipleInitParam.setForm(form);
      formLayoutMultipleInitParam.setComps(new ArrayList<>());
      formLayoutMultipleInitParam.setIsDefault(false);

      newMultiple = formLayoutMultipleAPIService.createFormLayoutMultipleAndInitFormLayout(formLayoutMultipleInitParam,
          employee);
    }
    return new FormLayoutVersion.Builder().multipleLayoutId(String.valueOf(newMultiple.getId())).build();
  }

  private FormLayoutVersion processOldData(Long formId, com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType,
      FormViewAttrParam params, SimpleEmployee employee) {
    Form form = formService.getById(formId, employee);

    FormLayoutVersion layout = new FormLayoutVersion();
    layout.setLayoutType(com.zalmevel.common.form.layout.LayoutType.pc);
    layout.setName(params.getFormLayout().getName());
    layout.setCreateTime(new Date());
    layout.setOperator(employee);
    layout.setTenantKey(employee.getTenantKey());

    layout.setFormId(form.getId());
    List<PageLayoutEntity> pageLayouts = params.getFormLayout().getPageLayouts();

    // Read before operateLayoutComps, because layout is then replaced by the object that call
    // returns, and later setters act on that object.
    Long oldLayoutId = CollectionUtils.isNotEmpty(pageLayouts) ? pageLayouts.get(0).getPageId() : null;

    layout.setPageLayouts(pageLayouts);

    // Runs with type DELETE_COMPS and the field and multiple layout ids queried for this form.
    FormCompsOperateParam operateParam = new FormCompsOperateParam.Builder()
        .formId(formId)
        .formLayout(layout)
        .fieldIds(formLayoutComponentService.queryDeleteFormFieldIds(formId, employee))
        .deleteMultipleLayoutIds(formLayoutComponentService.queryDeleteFormLayoutMultipleIds(formId, employee))
        .type(FormCompsOperateParam.DELETE_COMPS)
        .build();
    layout = formLayoutComponentService.operateLayoutComps(operateParam, employee);

    FormStyle formStyle = params.getFormLayout().getFormStyle();
    if (formStyle != null) {
      // oldLayoutId is kept only when a form style is passed.
      layout.setOldLayoutId(oldLayoutId);
      layout.setFormStyle(formStyle);
    }

    FormBuilderParam param = new FormBuilderParam();
    param.setCustomParams(new HashMap<>(MapUtils.emptyIfNull(params.getCustomParam())));
    // A caller asking this path to skip the designer-save check gets the enum marker, the only
    // form of it saveFormAndLayout accepts and one a request body cannot carry.
    param.getCustomParams().computeIfPresent("printInitType", (key, value) -> "processOldData".equals(DataTransUtil.null2String(value)) ? FormPrintInitType.PROCESS_OLD_DATA : value);
    param.setForm(form);
    param.setModule(params.getModule());
    param.setFormLayout(layout);
    param.setDesignerParam(params.getDesignerParam());
    param.setLayoutTypeName(layoutType.name());
    // The builder service is chosen by the module name, so module must be set. A failed result
    // becomes a FormException.
    WeaResult<FormBuilderDto> result = getRealService(params.getModule().toString(),
      FormBuilderService.class.getSimpleName(), FormBuilderService.class).saveFormAndLayout(param, employee);

    if (!result.isStatus()) {
      throw new FormException(result.getMsg());
    }
    return new FormLayoutVersion.Builder().multipleLayoutId(String.valueOf(result.getData().getFormLayoutMultiple().getId())).build();
  }

  private FormLayoutVersion copyFormLayoutMultiple(FormViewAttrParam params, SimpleEmployee employee) {
    FormLayoutMultiple newMultiple = new FormLayoutMultiple();
    if (params.getFormLayoutMultiple() != null) {
      newMultiple.setName(params.getFormLayoutMultiple().getName());
      newMultiple.setLabelObj(params.getFormLayoutMultiple().getLabelObj());
    }

    FormDesignerParam designerParam = params.getDesignerParam();
    newMultiple.setRefId(designerParam.getRefId());
    newMultiple.setRefType(designerParam.getRefType());
    // Unlike initFormLayout, the copy gets the validated designerParam, which carries refId and
    // refType.
    FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
        .sourceId(params.getSourceLayoutId())
        .module(params.getModule())
        .targetLayoutMultiple(newMultiple)
        .customParams(params.getCustomParam())
        .designerParam(params.getDesignerParam())
        .build();
    FormLayoutMultiple multiple = formLayoutMultipleAPIService.copyFormLayoutMultipleById(saveParam, employee);
    return new FormLayoutVersion.Builder().multipleLayoutId(String.valueOf(multiple.getId())).build();
  }

	/**
	 * 根据视图属性初始化布局信息
	 *
	 * @param params 参数
	 * @return 布局对象
	 */
	@Override
	@Transactional
	public FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee employee) {
		long methodStartTime = System.currentTimeMillis();
		FormContextParam formContextParam = FormContext.get(params.getFormId());
		Map<String, String> costTime = formContextParam.getCostTime();
		Boolean cost = formContextParam.getCost();
		// 是否自带预览参数
		boolean preview = params.getPreview();
		Integer initMode = params.getInitMode();
		if (initMode == null) {
			// Without an explicit mode, preview maps to 0 and everything else to 1. The value is
			// written back because initLayout reads params.getInitMode() again.
			initMode = preview ? 0 : 1;
			params.setInitMode(initMode);
		}
		FormLayoutVersion layoutVersion = null;
		// Modes 0 to 6 are dispatched. Any other value leaves layoutVersion null, and null is
		// returned after the total cost is recorded.
		if (initMode == 0) {
			layoutVersion = initPreviewLayout(params, employee);
		} else if (initMode == 1 || initMode == 5 || initMode == 6) {
			layoutVersion = initLayout(params, employee);
		} else if (initMode == 2 || initMode == 3 || initMode == 4 ) {
			layoutVersion = initTemplateLayout(params, cost, employee);
		}
		Map<String, ComponentEntity> allComponentEntityMap = formComponentPropertyService.getAllComponentEntity();
		// Every component whose type is in the registered component map gets its prop and
		// formComponent replaced from that map. Components with unknown types are left untouched.
		if (layoutVersion != null && CollectionUtils.isNotEmpty(layoutVersion.getPageLayouts())){
			List<PageLayoutEntity> pageLayoutEntityList = layoutVersion.getPageLayouts();
			for (PageLayoutEntity pageLayout : pageLayoutEntityList){
				if (CollectionUtils.isNotEmpty(pageLayout.getComps())){
					List<LayoutComponentEntity> layoutComponentEntityList = pageLayout.getComps();
					for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntityList) {
						if (allComponentEntityMap.get(layoutComponentEntity.getType()) != null) {
							ComponentEntity componentEntity = allComponentEntityMap.get(layoutComponentEntity.getType());
							layoutComponentEntity.setProp(componentEntity.getProp());
							layoutComponentEntity.setFormComponent(componentEntity.getFormComponent());
						}
					}
				}
			}
		}
		FreeFormUtil.buildCostTime(cost, "sourceTotalCost", String.format("%s", System.currentTimeMillis() - methodStartTime), costTime);
		return layoutVersion;
	}

	private FormLayoutVersion initLayout(FormViewAttrParam params, SimpleEmployee employee) {
		// Mode 6 requires a group count, so it fails before any data is read or written.
		if (params.getInitMode() == 6 && params.getGroupNum() == null) {
			throw new FormException(SystemEnv.getHtmlLabelName(291469L, "随机分组数量未指定"));
		}
		FormDesignerParam designerParam = params.getDesignerParam();
		// 入参
		Long formId = params.getFormId();
		Long layoutId = params.getLayoutId();
		List<FormViewAttrDetailDto> configs = params.getConfigs();
		//是否新建布局查询参数
		boolean addLayout = params.getAddLayout();
		FormLayoutMultiple formLayoutMultiple = params.getFormLayoutMultiple();
		com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType = formLayoutMultiple.getLayoutType();

		FormContextParam formContextParam = FormContext.get(formId);
		Map<String, String> costTime = formContextParam.getCostTime();
		Boolean cost = formContextParam.getCost();
		long startTime = System.currentTimeMillis();
		// 生成字段配置信息
		List<LayoutComponentEntity> comps = buildComps(params, employee);
		Map<String, Integer> showOrderMap = new HashMap<>();
		// Display order is collected from the configs before any save. It feeds the save
		// parameters and parseViewRelateConfig.
		parseShowOrderMap(-1, configs, showOrderMap);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] buildComps cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		startTime = System.currentTimeMillis();
		// 基础表单信息
		Form form = formService.getById(formId, employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] formService.getById cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		//是否重新生成布局
		boolean generateLayoutVersion = false;
		//生成新的布局
		if (!addLayout) {
			// Only checked when editing an existing layout. A new layout never takes the
			// regenerate branch.
			generateLayoutVersion = generateLayoutVersion(addLayout, layoutId, form, cost, costTime, employee);
		}

		// 保留原数据处理信息
		boolean reserveEcode = BooleanUtils.isTrue(params.getReserveEcode());
		// Source code is queried only when a new layout or new version is being created and the
		// caller asked to keep it.
		boolean queryEcode = false;
		if ((addLayout || generateLayoutVersion) && reserveEcode) {
			queryEcode = true;
		}

		startTime = System.currentTimeMillis();
		FormLayoutVersion layout = buildFormLayoutVersion(form, layoutId, true, queryEcode, formLayoutMultiple, employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] buildFormLayoutVersion cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		// Source code handling. A new layout or new version carries the first page layout's source
		// code map only when reserveEcode is set. An in-place edit without reserveEcode gets an
		// empty "eCode" object instead. An in-place edit with reserveEcode leaves the map null.
		Map<String, Object> ecodeMap = null;
		if (addLayout || generateLayoutVersion) {
			if (reserveEcode && CollectionUtils.isNotEmpty(layout.getPageLayouts()) && MapUtils.isNotEmpty(layout.getPageLayouts().get(0).getSourceCodeMap())) {
				ecodeMap = layout.getPageLayouts().get(0).getSourceCodeMap();
			}
		} else {
			if (!reserveEcode) {
				ecodeMap = new HashMap<String, Object>();
				ecodeMap.put("eCode", new JSONObject());
			}
		}

		//判断是否有保存权限
		boolean savePermission = false;
		if (designerParam != null) {
			// Save permission needs a module, a positive permission-or-view check from that
			// module's FormBaseSettingService, and a permission id on the designer parameter. The
			// result is written back onto the designer parameter.
			boolean permissionOrViewConfig = params.getModule() != null
					&& SpringContext.getRealService(params.getModule().name(), "FormBaseSettingService", FormBaseSettingService.class)
					.getPermissionOrViewConfig(
							new FormBaseSettingSearchParam.Builder().formId(formId)
									.module(params.getModule().name())
									.customParams(params.getCustomParam())
									.build(), FormUser.createFormUser(employee));
			savePermission = permissionOrViewConfig && designerParam.getPermissionId() != null;
			designerParam.setSavePermission(savePermission);
		}
		FormLayoutMultipleSaveParam saveParam;
		//新增布局信息
		if (addLayout) {
			startTime = System.currentTimeMillis();
			// Ids are cleared so the save and create below make new records instead of overwriting
			// the layout that was loaded as the source.
			layout.setId(null);
			layout.setMultipleLayoutId(null);
			FormLayoutMultipleSaveParam.Builder saveParamBuilder = new FormLayoutMultipleSaveParam.Builder()
					.formLayout(layout)
					.form(form)
					.module(params.getModule())
					.customParams(params.getCustomParam())
					.layoutType(formLayoutMultiple.getLayoutType())
					.terminalType(formLayoutMultiple.getTerminalType())
					.labelObj(formLayoutMultiple.getLabelObj())
					.formTableId(formLayoutMultiple.getFormTableId())
					.parentId(formLayoutMultiple.getParentId())
					.interfaceName(InterfaceNameEnum.LAYOUT_MANAGER_INIT.getInterfaceName())
					.designerParam(designerParam);
			// When no form table id was passed but the source layout is known, the source layout's
			// form table id is used. If neither has one, the builder value stays null.
			if (formLayoutMultiple.getFormTableId() == null && formLayoutMultiple.getId() != null) {
				//未传递formTableId时取源布局中的formTableId
				FormLayoutMultiple sourceLayoutMultiple  = formLayoutMultipleService.getById(formLayoutMultiple.getId(), employee);
				if (sourceLayoutMultiple != null && sourceLayoutMultiple.getFormTableId() != null) {
					saveParamBuilder.formTableId(sourceLayoutMultiple.getFormTableId());
				}
			}
			saveParam = saveParamBuilder.build();
			// Replaced by the saved record, whose id becomes the layout's multipleLayoutId below.
			formLayoutMultiple = formBuilderService.saveFormLayoutMultiple(saveParam, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] saveFormLayoutMultiple cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			layout.setMultipleLayoutId(formLayoutMultiple.getId().toString());
			layout.setFormLayoutMultiple(formLayoutMultiple);
			// updateVersionId and buildPageLayout below read layout.getId() after this create, so
			// it must stay ahead of them.
			this.create(layout, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] createFormLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), layout.getId(), employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] updateVersionId cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			List<PageLayoutEntity> pageLayouts = buildPageLayout(params, new PageLayoutEntity(), null, layout.getId(), formLayoutMultiple.getLayoutType(), formLayoutMultiple.getTerminalType(), comps, true, ecodeMap, employee);
			layout.setPageLayouts(pageLayouts);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] buildPageLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			//根据场景模板更新布局信息
			updateByTemplate(costTime, layoutType, layout, params, cost, employee);
			startTime = System.currentTimeMillis();
			// The builder's parameters are reused. Form and layout are set again because the
			// layout now carries the rebuilt page layouts, and the designer parameter passes
			// through notSaveFieldConfig before the relation config is saved.
			saveParam.setForm(form);
			saveParam.setFormLayout(layout);
			saveParam.setDesignerParam(notSaveFieldConfig(saveParam.getDesignerParam()));
			formBuilderService.saveFormRelateConfig(saveParam, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] saveFormRelateConfig cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		} else if (generateLayoutVersion) {
			// A regenerated version keeps the old id for the save parameters and takes a fresh
			// generated id. Page layouts are built against both ids.
			Long oldLayoutId = layout.getId();
			layout.setOldLayoutId(oldLayoutId);
			Long newLayoutId = IdGenerator.generate();
			layout.setId(newLayoutId);
			startTime = System.currentTimeMillis();
			List<PageLayoutEntity> pageLayouts = buildPageLayout(params, new PageLayoutEntity(), layout.getOldLayoutId(), newLayoutId, formLayoutMultiple.getLayoutType(), formLayoutMultiple.getTerminalType(), comps, true, ecodeMap, employee);
			layout.setPageLayouts(pageLayouts);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] buildPageLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			//根据场景模板更新布局信息
			updateByTemplate(costTime, layoutType, layout, params, cost, employee);
			startTime = System.currentTimeMillis();
			saveParam = new FormLayoutMultipleSaveParam.Builder()
					.form(form)
					.formLayout(layout)
					.module(params.getModule())
					.customParams(params.getCustomParam())
					.oldMultipleLayoutId(layout.getMultipleLayoutId())
					.oldLayoutId(oldLayoutId)
					.designerParam(notSaveFieldConfig(designerParam))
					.showOrderMap(showOrderMap)
					.interfaceName(InterfaceNameEnum.LAYOUT_EDIT_INIT.getInterfaceName())
					.ignoreECodeCheck(true)
					.build();
			// Page layouts are not saved here. The savePageLayout call near the end receives
			// generateLayoutVersion and writes them once the view configuration has been stored.
			saveParam.setSavePageLayout(false);
			formBuilderService.createFormLayout(saveParam, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] createFormLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		} else {
			startTime = System.currentTimeMillis();
			List<PageLayoutEntity> pageLayouts = layout.getPageLayouts();
			// An in-place edit rebuilds from the first existing page layout. The loaded layout
			// must therefore have at least one page layout, or get(0) throws.
			List<PageLayoutEntity> newPageLayouts = buildPageLayout(params, pageLayouts.get(0), null, layout.getId(), formLayoutMultiple.getLayoutType(), formLayoutMultiple.getTerminalType(), comps, true, ecodeMap, employee);
			layout.setPageLayouts(newPageLayouts);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] buildPageLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			//根据场景模板更新布局信息
			updateByTemplate(costTime, layoutType, layout, params, cost, employee);
			startTime = System.currentTimeMillis();
			// multipleLayoutId is held as a string and parsed back to a Long here. A non-numeric
			// value throws NumberFormatException.
			FormLayoutMultiple layoutMultiple = formLayoutMultipleService.getById(new Long(layout.getMultipleLayoutId()), employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] getById cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			saveParam = new FormLayoutMultipleSaveParam.Builder()
					.formLayout(layout)
					.module(params.getModule())
					.customParams(params.getCustomParam())
					.designerParam(notSaveFieldConfig(designerParam))
					.showOrderMap(showOrderMap)
					.interfaceName(InterfaceNameEnum.LAYOUT_EDIT_INIT.getInterfaceName())
					.targetLayoutMultiple(layoutMultiple)
					.build();
			formBuilderService.saveFormLayout(saveParam, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] saveFormLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			// The layout group record is updated with the current operator after the layout save.
			layoutMultiple.setOperator(employee);
			formLayoutMultipleService.update(layoutMultiple);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] update cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		}

		//更新表单风格
		this.updateFormStyle(params, layout, formId, employee);

		//删除表单缓存
		formService.deleteFormCache(formId, employee);

		//处理视图扩展配置
		if (CollectionUtils.isNotEmpty(configs)) {
			startTime = System.currentTimeMillis();
			//判断permissionId是否为空
			Long permissionId = saveParam.getDesignerParam() != null && saveParam.getDesignerParam().getPermissionId() != null ? saveParam.getDesignerParam().getPermissionId() : null;
			Map<String, FormViewRelateConfig> viewRelateMap;
			// The lookup key and the owner id passed to parseViewRelateConfig must match: the
			// permission id when saving with permission, otherwise the layout id.
			if (savePermission && permissionId != null){
				viewRelateMap = formViewRelateConfigService.getViewRelateMap(formId, permissionId, null, employee);
			}else {
				viewRelateMap = formViewRelateConfigService.getViewRelateMapOnlyLayout(formId, layout.getId(), null, employee);
			}
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] getViewRelateMap cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			List<FormViewRelateConfig> viewRelateInsertList = new ArrayList<>();
			List<FormViewRelateConfig> viewRelateUpdateList = new ArrayList<>();
			parseViewRelateConfig(showOrderMap, configs, savePermission && permissionId != null ? permissionId : layout.getId(), viewRelateMap, viewRelateInsertList, viewRelateUpdateList, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] parseViewRelateConfig cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
			startTime = System.currentTimeMillis();
			if (CollectionUtils.isNotEmpty(viewRelateInsertList)) {
				formViewRelateConfigService.batchInsert(viewRelateInsertList, employee);
			}
			if (CollectionUtils.isNotEmpty(viewRelateUpdateList)) {
				formViewRelateConfigService.batchUpdate(viewRelateUpdateList, employee);
			}
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] saveFormViewRelateConfig cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		}
		startTime = System.currentTimeMillis();
		// Captured before the reload below replaces the local layout, and attached again to the
		// reloaded object, because the query result is built only from the layout id and does not
		// carry it.
		FormLayoutMultiple targetLayoutMultiple = layout.getFormLayoutMultiple();
		//二次删除表单缓存
		formService.deleteFormCache(formId, employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] before deleteFormCache cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		startTime = System.currentTimeMillis();
		this.savePageLayout(addLayout, generateLayoutVersion, layout, employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] savePageLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		startTime = System.currentTimeMillis();
		FormLayoutQueryParam queryParam = new FormLayoutQueryParam.Builder()
				.formId(formId)
				.layoutId(layout.getId())
				.designerParam(designerParam)
				.module(params.getModule())
				.needCache(params.getNeedCache())
				.needLayoutTemplate(true)
				.build();
		// The returned layout is read back from storage rather than built from the in-memory one.
		layout = this.getByLayoutIdAndTypeEdit(queryParam, employee);
		layout.setForm(form);
		layout.setFormLayoutMultiple(targetLayoutMultiple);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] getByLayoutIdAndTypeEdit cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
		return layout;
	}

	/**
	 * 是否需要生成布局版本记录
	 *
	 * @param addLayout 是否新建
	 * @param formLayout 当前布局版本id
	 * @param form 表单信息
	 * @param cost 是否统计耗时
	 * @param costTime 耗时
	 * @param employee 当前人员
	 *
	 * @return 是否生成布局版本记录
	 */
	private boolean generateLayoutVersion(boolean addLayout, Long formLayout, Form form, Boolean cost, Map<String, String> costTime, SimpleEmployee employee) {
		// A new layout never gets a version record. An existing one gets one only when the base
		// setting allows it and the layout already holds at least one data row.
		boolean bool = false;
		if (!addLayout) {
			long start = System.currentTimeMillis();

			bool = formBaseSettingService.getGenerateLayoutVersion(form, employee);

			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] getGenerateLayoutVersion cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);
			if (bool) {
				start = System.currentTimeMillis();
				// 布局下有数据时才生成版本
				Long count = formDataService.getCountByLayoutId(formLayout, employee);

				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] getCountByLayoutId cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);

				// Zero data rows means no version, even when the setting is on.
				bool = !count.equals(0L);
			}
		}
		return bool;
	}

	/**
	 * 更新表单全局设置（样式）
	 *
	 * @param params 入参
	 * @param layout 布局版本
	 * @param formId 表单id
	 * @param employee 当前人员
	 */
	private void updateFormStyle(FormViewAttrParam params, FormLayoutVersion layout, Long formId, SimpleEmployee employee) {
		// Runs only when at least one column count is given. Each count is stored as a 12-grid
		// proportion in the style JSON. For example, flowColNum 3 yields
		// {"formLayout":{"typeSetting":{"proportion":"4"}}}.
		if ((params.getFlowColNum() != null && StringUtils.isNotEmpty(params.getFlowColNum().toString())) || (params.getFlowCollapseColNum() != null && StringUtils.isNotEmpty(params.getFlowCollapseColNum().toString()))) {
			Map<String, Object> styleConfig = new HashMap<>(8);
			if (params.getFlowColNum() != null && StringUtils.isNotEmpty(params.getFlowColNum().toString())) {
				Map<String, Object> formLayoutSetting = new HashMap<>(8);
				Map<String, Object> typeSetting = new HashMap<>(8);
				typeSetting.put("proportion", convertToProportion(params.getFlowColNum()));
				formLayoutSetting.put("typeSetting", typeSetting);
				styleConfig.put("formLayout", formLayoutSetting);
			}
			if (params.getFlowCollapseColNum() != null && StringUtils.isNotEmpty(params.getFlowCollapseColNum().toString())) {
				Map<String, Object> layoutSetting = new HashMap<>(8);
				Map<String, Object> collapse = new HashMap<>(8);
				Map<String, Object> typeSetting = new HashMap<>(8);
				typeSetting.put("proportion", convertToProportion(params.getFlowCollapseColNum()));
				collapse.put("typeSetting", typeSetting);
				layoutSetting.put("collapse", collapse);
				styleConfig.put("layout", layoutSetting);
			}
			if (MapUtils.isNotEmpty(styleConfig)) {
				FormStyle formStyle = formStyleService.getByLayoutId(layout.getId());
				if (formStyle == null) {
					// 当前是新增，直接赋值
					formStyle = new FormStyle();
					formStyle.setStyleConfig(JSON.toJSONString(styleConfig));
					formStyle.setFormId(formId);
					formStyle.setLayoutId(layout.getId());
					formStyle.setTenantKey(employee.getTenantKey());
				} else {
					// The merge keeps what is already stored. A non-empty stored proportion is
					// never overwritten; only missing branches or an empty proportion are filled
					// from the new values.
					if (StringUtils.isEmpty(formStyle.getStyleConfig())) {
						formStyle.setStyleConfig(JSON.toJSONString(styleConfig));
					} else {
						JSONObject styleConfigObj = JSON.parseObject(formStyle.getStyleConfig());

						if (styleConfig.containsKey("formLayout")) {
							if (FreeFormUtil.checkValueIsNotEmpty(styleConfigObj, "formLayout")) {
								JSONObject formLayoutConfig = JSON.parseObject(styleConfigObj.getString("formLayout"));
								if (FreeFormUtil.checkValueIsNotEmpty(formLayoutConfig, "typeSetting")) {
									JSONObject typeSetting = JSON.parseObject(formLayoutConfig.getString("typeSetting"));

									if (FreeFormUtil.checkValueIsEmpty(typeSetting, "proportion")) {
										Map<String, Object> formLayout = (Map<String, Object>) styleConfig.get("formLayout");
										Map<String, Object> typeSettingTemp = (Map<String, Object>) formLayout.get("typeSetting");
										typeSetting.put("proportion", typeSettingTemp.get("proportion"));
										formLayoutConfig.put("typeSetting", typeSetting);
									}
								} else {
									JSONObject typeSetting = new JSONObject();
									Map<String, Object> formLayout = (Map<String, Object>) styleConfig.get("formLayout");
									typeSetting.putAll((Map<? extends String, ?>) formLayout.get("typeSetting"));
									formLayoutConfig.put("typeSetting", typeSetting);
								}
								styleConfigObj.put("formLayout", formLayoutConfig);
							} else {
								styleConfigObj.put("formLayout", styleConfig.get("formLayout"));
							}
						}

						if (styleConfig.containsKey("layout")) {
							if (FreeFormUtil.checkValueIsNotEmpty(styleConfigObj, "layout")) {
								JSONObject layoutConfig = JSON.parseObject(styleConfigObj.getString("layout"));
								if (FreeFormUtil.checkValueIsNotEmpty(layoutConfig, "collapse")) {
									JSONObject collapse = JSON.parseObject(layoutConfig.getString("collapse"));
									if (FreeFormUtil.checkValueIsNotEmpty(collapse, "typeSetting")) {
										JSONObject typeSetting = JSON.parseObject(collapse.getString("typeSetting"));

										if (FreeFormUtil.checkValueIsEmpty(typeSetting, "proportion")) {
											Map<String, Object> layoutSetting = (Map<String, Object>) styleConfig.get("layout");
											Map<String, Object> collapseSetting = (Map<String, Object>) layoutSetting.get("collapse");
											Map<String, Object> typeSettingTemp = (Map<String, Object>) collapseSetting.get("typeSetting");
											typeSetting.put("proportion", typeSettingTemp.get("proportion"));
											collapse.put("typeSetting", typeSetting);
										}
									} else {
										Map<String, Object> layoutSetting = (Map<String, Object>) styleConfig.get("layout");
										Map<String, Object> collapseSetting = (Map<String, Object>) layoutSetting.get("collapse");
										Map<String, Object> typeSetting = (Map<String, Object>) collapseSetting.get("typeSetting");
										collapse.put("typeSetting", typeSetting);
									}
									layoutConfig.put("collapse", collapse);
								} else {
									JSONObject collapse = new JSONObject();
									Map<String, Object> layoutSetting = (Map<String, Object>) styleConfig.get("layout");
									collapse.putAll((Map<? extends String, ?>) layoutSetting.get("collapse"));
									layoutConfig.put("collapse", collapse);
								}
								styleConfigObj.put("layout", layoutConfig);
							} else {
								styleConfigObj.put("layout", styleConfig.get("layout"));
							}
						}
						formStyle.setStyleConfig(JSON.toJSONString(styleConfigObj));
					}
				}
				// The same call is used for a brand-new style and for a merged one.
				formStyleService.updateStyle(formStyle);
			}
		}
	}

	/**
	 * 列数转换为栅格占比（12栅格）
	 *
	 * @param colNum 列数
	 *
	 * @return 占比
	 */
	private String convertToProportion(Integer colNum) {
		// 1 gives 12, 2 gives 6, 3 gives 4, and 4 or more gives 3. Zero or a negative count gives
		// an empty string, which is still written into the style. Callers check for null first,
		// because intValue would throw on null.
		if (colNum.intValue() == 1) {
			return "12";
		}
		if (colNum.intValue() == 2) {
			return "6";
		}
		if (colNum.intValue() == 3) {
			return "4";
		}
		if (colNum.intValue() >= 4) {
			return "3";
		}
		return "";
	}

	private FormDesignerParam notSaveFieldConfig(FormDesignerParam designerParam) {
		// Accepts null and always returns a non-null param with onlyLayout forced to true.
		designerParam = designerParam != null ? designerParam : new FormDesignerParam();
		designerParam.setOnlyLayout(true);
		return designerParam;
	}

	/**
	 * 处理显示顺序
	 *
	 * @param showOrder 顺序
	 * @param configs 树形结构
	 * @param showOrderMap 已设置的map结构
	 *
	 * @return 顺序
	 */
	private int parseShowOrderMap(int showOrder, List<FormViewAttrDetailDto> configs, Map<String, Integer> showOrderMap) {
		// Numbers nodes depth-first, each parent before its children, continuing from showOrder
		// and returning the last number used. Starting at 0 with [A[B,C],D], this gives A=1, B=2,
		// C=3, D=4 and returns 4. A repeated id keeps the later number.
		if (CollectionUtils.isNotEmpty(configs)) {
			String fieldKey;
			for (FormViewAttrDetailDto config : configs) {
				fieldKey = config.getId();
				++showOrder;
				showOrderMap.put(fieldKey, showOrder);
				showOrder = this.parseShowOrderMap(showOrder, config.getChildren(), showOrderMap);
			}
		}
		return showOrder;
	}

	/**
	 * 表单布局模版处理
	 *
	 * @param costTime 耗时
	 * @param layoutType 布局类型
	 * @param layout 布局版本
	 * @param params 入参
	 * @param cost 是否统计耗时
	 * @param employee 当前人
	 *
	 */
	private void updateByTemplate(Map<String, String> costTime, com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, FormLayoutVersion layout, FormViewAttrParam params, Boolean cost, SimpleEmployee employee) {
		// The layout template is applied before the flow layout template, and each step is timed
		// on its own.
		long start = System.currentTimeMillis();
		this.updateByLayoutTemplate(layoutType, layout, params, employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] updateByLayoutTemplate cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);
		start = System.currentTimeMillis();
		this.updateByFlowLayoutTemplate(layoutType, layout, params, employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initLayout] updateByFlowLayoutTemplate cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);
	}

	/**
	 * 生成页面布局
	 *
	 * @param params 入参
	 * @param pageLayout 当前页面布局
	 * @param oldPageId 原页面id
	 * @param pageId pageId
	 * @param layoutType 布局类型
	 * @param terminalType pc/mobile
	 * @param comps 布局组件
	 * @param needReset 是否需要重写布局
	 * @param ecodeMap ecode map
	 * @param employee 当前人
	 *
	 * @return 页面布局集合
	 */
	private List<PageLayoutEntity> buildPageLayout(FormViewAttrParam params, PageLayoutEntity pageLayout, Long oldPageId, Long pageId, com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, TerminalType terminalType, List<LayoutComponentEntity> comps, boolean needReset, Map<String, Object> ecodeMap, SimpleEmployee employee) {
		// A null pageId leaves the page id already on the layout unchanged.
		if (pageId != null) {
			pageLayout.setPageId(pageId);
		}
		pageLayout.setLayoutType(layoutType);
		pageLayout.setBelongModule(FreeFormUtil.convertToBelongModule(params.getModule()));
		pageLayout.setTerminalType(terminalType);
		pageLayout.setComps(comps);
		pageLayout.setTenantKey(employee.getTenantKey());
		pageLayout.setCreator(employee.getId());
		pageLayout.setSourceCodeMap(ecodeMap);
		// The reset runs after every field above is set, so the module extension sees the complete
		// layout. The extension may return a different object.
		if (needReset) {
			pageLayout = resetPageLayout(pageLayout, params, employee);
		}
		// Label ids are remapped from the old page to the new one on the comps of the layout after
		// any reset.
		if (oldPageId != null) {
			MultilingualUtil.modifyComponentLabelIds(pageLayout.getComps(), oldPageId, pageId);
		}
		List<PageLayoutEntity> pageLayouts = new ArrayList<>();
		pageLayouts.add(pageLayout);
		return pageLayouts;
	}

	/**
	 * 保存字段配置的配置项（显示属性保存）
	 *
	 * @param showOrderMap 顺序树形结构map
	 * @param configs 树形结构
	 * @param layoutId 布局版本
	 * @param viewRelateMap 旧的字段属性关联map结构
	 * @param viewRelateInsertList 原有字段属性关联集合新增
	 * @param viewRelateUpdateList 原有字段属性关联集合更新
	 * @param employee 当前人
	 *
	 */
	private void parseViewRelateConfig(Map<String, Integer> showOrderMap, List<FormViewAttrDetailDto> configs,
									   Long layoutId, Map<String, FormViewRelateConfig> viewRelateMap,
									   List<FormViewRelateConfig> viewRelateInsertList, List<FormViewRelateConfig> viewRelateUpdateList, SimpleEmployee employee) {
		String fieldId;
		// Every visited id must be present in showOrderMap. A missing id becomes the string
		// "null", and Double.valueOf then throws NumberFormatException.
		for (FormViewAttrDetailDto config : configs) {
			fieldId = config.getId();
			// 已存在且未删除的配置连同其子节点一并跳过
			if (viewRelateMap.containsKey(fieldId) && !viewRelateMap.get(fieldId).getDelete()) {
				continue;
			}
			Double showOrder = Double.valueOf(String.valueOf(showOrderMap.get(fieldId)));
			// A config that exists but is marked deleted only gets its new show order; its other
			// attributes are left as they are.
			if (viewRelateMap.containsKey(fieldId)) {
				FormViewRelateConfig viewRelateConfig = viewRelateMap.get(fieldId);
				viewRelateConfig.setShowOrder(showOrder);
				viewRelateUpdateList.add(viewRelateConfig);
			} else {
				FormViewRelateConfig viewRelateConfig = new FormViewRelateConfig();
				// A numeric id is stored as fieldId, and any other id is stored as valueKey.
				if (Validator.isLong(fieldId, Long.MIN_VALUE, Long.MAX_VALUE)) {
					viewRelateConfig.setFieldId(new Long(fieldId));
				} else {
					viewRelateConfig.setValueKey(fieldId);
				}
				viewRelateConfig.setShowOrder(showOrder);
				viewRelateConfig.setLayoutVersionId(layoutId);
				viewRelateConfig.setDisplay(config.getDisplay());
				viewRelateConfig.setReadOnly(config.getReadOnly());
				viewRelateConfig.setRequired(config.getRequired());
				viewRelateConfig.setDisableEdit(config.getDisableEdit());
				viewRelateConfig.setSingleRow(config.getSingleRow());
				viewRelateConfig.setOperator(employee);
				viewRelateConfig.setTenantKey(employee.getTenantKey());
				viewRelateConfig.setDelete(true);
				viewRelateInsertList.add(viewRelateConfig);
			}
			if (CollectionUtils.isNotEmpty(config.getChildren())) {
				this.parseViewRelateConfig(showOrderMap, config.getChildren(), layoutId, viewRelateMap, viewRelateInsertList, viewRelateUpdateList, employee);
			}
		}
	}

	/**
	 * 重写页面布局
	 *
	 * @param pageLayout 当前页面布局
	 * @param params 入参
	 * @param employee 当前人
	 *
	 * @return 处理后的页面布局
	 */
	@Override
	public PageLayoutEntity resetPageLayout(PageLayoutEntity pageLayout, FormViewAttrParam params, SimpleEmployee employee) {
		// Only these modules may rewrite the layout; for every other module the input layout is
		// returned unchanged.
		if (ModuleSource.workflow.equals(params.getModule()) || ModuleSource.odoc.equals(params.getModule())
				|| ModuleSource.ebuildercard.equals(params.getModule()) || ModuleSource.ebuilderworkflow.equals(params.getModule())
				|| ModuleSource.fna.equals(params.getModule())|| ModuleSource.ebuilderform.equals(params.getModule())) {
			try {
				ModuleSource module = params.getModule();
				// The extension reads the layout from params, so params is changed as a side
				// effect.
				params.setPageLayout(pageLayout);
				PageLayoutEntity resetPageLayout = freeFormAssistService.getFormEngineExtendService(module.name()).resetPageLayout(params, employee);
				// A null result from the extension keeps the original layout.
				if (resetPageLayout == null) {
					return pageLayout;
				}
				return resetPageLayout;
			} catch (Exception e) {
				// Any failure is logged and swallowed, and the layout passed in is returned
				// unchanged.
				logger.error("重写resetPageLayout出现异常:{}", e.getMessage());
			}
		}
		return pageLayout;
	}

	/**
	 * The layout a preview without a stored layout record starts from: the form's dynamic layout
	 * (its fields laid out) in the requested layout type, under the given field permission.
	 */
	private FormLayoutVersion getVirtualLayout(FormViewAttrParam params, SimpleEmployee employee) {
		FormDynamicLayoutDto dynamicLayoutDto = new FormDynamicLayoutDto();
		dynamicLayoutDto.setFormId(params.getFormId());
		dynamicLayoutDto.setLayoutType(params.getLayoutType());
		dynamicLayoutDto.setPermissionId(params.getPermissionId());
		dynamicLayoutDto.setCustomParam(params.getCustomParam());
		return getDynamicLayout(dynamicLayoutDto, employee);
	}

	/**
	 * 空布局、布局id、布局转成 PreviewLayout 预览时会用到
	 *
	 * @param params 入参
	 * @param employee 当前人
	 *
	 * @return 预览布局
	 */
	private FormLayoutVersion initPreviewLayout(FormViewAttrParam params, SimpleEmployee employee) {
		// A FormContext entry must exist for this formId. All timings below are measured from one
		// start, so the logged costs are cumulative.
		FormContextParam formContextParam = FormContext.get(params.getFormId());
		Map<String, String> costTime = formContextParam.getCostTime();
		Boolean cost = formContextParam.getCost();
		long start = System.currentTimeMillis();
		FormLayoutVersion layout;
		// A passed layout that has an id is used as is. It keeps its own id, gets no Form attached
		// here, and only flags style initialisation.
		if (params.getFormLayout() != null  && params.getFormLayout().getId() != null) {
			params.setInitStyle(true);
			layout = params.getFormLayout();
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] params.getFormLayout cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);
		} else {
			Long multipleLayoutId = params.getMultipleLayoutId();
			if (multipleLayoutId != null) {
				FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getById(multipleLayoutId, employee);
				layout = this.getByParam(new FormLayoutQueryParam.Builder().formId(params.getFormId()).layoutId(new Long(formLayoutMultiple.getVersionId())).needPageLayout(true).needAllStyle(true).build(), employee);
				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] getByLayoutIdAndType cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);
				// 移除字段配置中被删除的子表
				FormCompsOperateParam param = new FormCompsOperateParam.Builder()
						.formId(params.getFormId())
						.formLayout(layout)
						.fieldIds(formLayoutComponentService.queryDeleteFormFieldIds(params.getFormId(), employee))
						.deleteMultipleLayoutIds(formLayoutComponentService.queryDeleteFormLayoutMultipleIds(params.getFormId(), employee))
						.type(FormCompsOperateParam.DELETE_COMPS)
						.build();
				// The layout returned with the deleted comps removed replaces the one just loaded.
				layout = formLayoutComponentService.operateLayoutComps(param, employee);
			} else {
				layout = getVirtualLayout(params, employee);
				// 语言id不为7时处理布局多语言
				if (I18nLanguageUtil.getLangId(employee.getId()) != 7) {
					this.processFormLayoutI18n(layout, employee);
				}
				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] getVirtualLayout cost  ", String.format("%s", System.currentTimeMillis() - start), costTime);
			}
			// A Form is attached, with its i18n applied, only when a formId is given.
			if (params.getFormId() != null) {
				Form form = formService.getById(params.getFormId(), employee);
				formService.i18n(form, employee);
				layout.setForm(form);
			}
			// A multiple-version or virtual layout always gets a freshly generated id. It is then
			// stored on params so that generateLayoutByTemplate works on this layout.
			layout.setId(IdGenerator.generate());
			params.setFormLayout(layout);
		}
		return this.generateLayoutByTemplate(params, costTime, cost, employee);
	}

    /**
     * Applies the chosen style template to the layout carried by params. The layout is changed in
     * place and returned.
     */
    private FormLayoutVersion generateLayoutByTemplate(FormViewAttrParam params, Map<String, String> costTime, Boolean cost, SimpleEmployee employee) {
        FormLayoutVersion layout = params.getFormLayout();
        if ("FLOW".equals(params.getLayoutType().name())) {
            // The FLOW branch changes the layout only for styleTemplateType 0. Otherwise the
            // layout is returned as given.
            if (params.getStyleTemplateType() == 0) {
                for (PageLayoutEntity pageLayoutEntity : layout.getPageLayouts()) {
                    // Page ids are set to the layout id before the template is fetched.
                    pageLayoutEntity.setPageId(layout.getId());
                }
                long startTime = System.currentTimeMillis();
                FlowTemplateEntity flowTemplateEntity = remoteFlowLayoutTemplateService.getById(params.getStyleTemplateId(), employee);
                // Timing is recorded only when costTime is non-empty. initTemplateLayout passes
                // null, so nothing is recorded there.
                if (MapUtils.isNotEmpty(costTime)) {
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] remoteFlowLayoutTemplateService.getById cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                }
                // A missing flow template stops generation with a FormException.
                if (flowTemplateEntity == null) {
                    throw new FormException(SystemEnv.getHtmlLabelName(303585L, "样式模板不存在"));
                }

                startTime = System.currentTimeMillis();
                // An existing layout name is kept, and the template name fills in only an empty
                // one.
                if (StringUtils.isEmpty(layout.getName())) {
                    layout.setName(flowTemplateEntity.getTemplateName());
                }
                String styleJson = flowTemplateEntity.getStyleJson();
                // A blank style JSON leaves the layout's current form style in place.
                if (StringUtils.isNotBlank(styleJson)) {
                    FormStyle formStyle = JSON.parseObject(styleJson, FormStyle.class);
                    formStyle.setLayoutId(layout.getId());
                    formStyle.setTenantKey(employee.getTenantKey());
                    layout.setFormStyle(formStyle);
                }
                for (PageLayoutEntity pageLayoutEntity : layout.getPageLayouts()) {
                    // clientType 0 maps to PC, and any other value maps to MOBILE.
                    pageLayoutEntity.setTerminalType(flowTemplateEntity.getClientType() == 0 ? TerminalType.PC : TerminalType.MOBILE);
                }
                if (MapUtils.isNotEmpty(costTime)) {
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] handleFormStyle cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                }
            }
        } else {
            // PC is used unless an advanced template supplies a terminal type.
            TerminalType terminalType = TerminalType.PC;
            if (params.getStyleTemplateType() == 1) {
                // Any failure while applying the advanced template is logged and skipped, and
                // generation continues. Name, page ids and style may be partly updated, and
                // terminalType stays PC unless the template was read first.
                try {
                    Long styleTemplateId = params.getStyleTemplateId();
                    long startTime = System.currentTimeMillis();
                    TemplateAdvancedDto dto = remoteLayoutTemplateService.getTemplateAdvancedData(styleTemplateId, params.getModule().toString(), employee);
                    if (MapUtils.isNotEmpty(costTime)) {
                        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] getTemplateAdvancedData cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    }
                    startTime = System.currentTimeMillis();
                    terminalType = dto.getTerminalType();
                    if (StringUtils.isEmpty(layout.getName())) {
                        layout.setName(dto.getTemplateName());
                    }
                    List<PageLayoutEntity> pageLayoutEntityList = layout.getPageLayouts();
                    for (PageLayoutEntity pageLayoutEntity : pageLayoutEntityList) {
                        pageLayoutEntity.setPageId(dto.getId());
                        pageLayoutEntity.setTerminalType(dto.getTerminalType());
                    }
                    updateAdvancedStyle(dto, layout, true, false, employee);
                    if (MapUtils.isNotEmpty(costTime)) {
                        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] handleFormStyle cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    }
                } catch (Exception e) {
                    logger.info("样式模板sourceCode引用异常，不影响接口运行");
                }

            }

            FormLayoutVersion version = params.getFormLayout();

            // load the full form when only its id is known
            if(params.getMultipleLayoutId() != null) {
                // The form is loaded only for a multiple-layout request whose form has an id but
                // no name.
                if(version.getForm() != null && version.getForm().getId() != null && StringUtils.isEmpty(version.getForm().getName())){
                    Form form = formService.getById(version.getForm().getId(), employee);
                    layout.setForm(form);
                }
            }

            // This runs on the layout held by params before params is sent for remote generation.
            FormLayoutCompUtil.processTemplateComps(layout.getPageLayouts());
            long startTime = System.currentTimeMillis();
            List<PageLayoutEntity> pageLayouts = remoteLayoutTemplateService.generateLayoutByTemplate(params, employee);
            if (MapUtils.isNotEmpty(costTime)) {
                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] generateLayoutByTemplate cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            }
            startTime = System.currentTimeMillis();
            // The generated pages replace the list changed above, so page ids and terminal types
            // set earlier are dropped. The terminal type is applied again below.
            layout.setPageLayouts(pageLayouts);
            // the layout takes the page id of the first generated page
            layout.setId(CollectionUtils.isNotEmpty(pageLayouts)?pageLayouts.get(0).getPageId():layout.getId());

            for (PageLayoutEntity pageLayoutEntity : layout.getPageLayouts()) {
                pageLayoutEntity.setTerminalType(terminalType);
            }
            if (MapUtils.isNotEmpty(costTime)) {
                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [initPreviewLayout] resetFormStyle cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            }
        }
        return layout;
    }

    /**
     * Returns null when params has no layout. FLOW layouts first have their components rebuilt and
     * filled, then the layout goes through template generation without timing.
     */
    private FormLayoutVersion initTemplateLayout(FormViewAttrParam params, Boolean cost, SimpleEmployee employee){
        FormLayoutVersion layout = params.getFormLayout();

        if(layout == null){
            return null;
        }

        if(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW.equals(params.getLayoutType())){
            List<LayoutComponentEntity> comps = buildCompsByLayout(layout, params, employee);
            layoutComponentService.fillProperty(comps, FreeFormUtil.convertToBelongModule(params.getModule()), employee.getId(), employee.getTenantKey());
            List<PageLayoutEntity> pageLayouts = layout.getPageLayouts();
            // Only the first page is rebuilt. The result replaces every page of the layout.
            List<PageLayoutEntity> newPageLayouts = buildPageLayout(params, pageLayouts.get(0), null, layout.getId(), pageLayouts.get(0).getLayoutType(), pageLayouts.get(0).getTerminalType(), comps, false, null, employee);
            layout.setPageLayouts(newPageLayouts);
            params.setFormLayout(layout);
        }

        return generateLayoutByTemplate(params, null, cost, employee);
    }

    private List<LayoutComponentEntity> buildCompsByLayout(FormLayoutVersion formLayout, FormViewAttrParam params, SimpleEmployee employee) {
        List<LayoutComponentEntity> processResult = new ArrayList<>();
        Integer initMode = params.getInitMode();
        // Only the first page layout is read, so the layout must have at least one page.
        PageLayoutEntity pageLayout = formLayout.getPageLayouts().get(0);
        List<LayoutComponentEntity> comps = pageLayout.getComps();
        // With no components the result is an empty list.
        if (CollectionUtils.isNotEmpty(comps)) {
            List<Map<String, List<LayoutComponentEntity>>> componentGroupList = new ArrayList<>();
            Map<String, Integer> groupIndex = new LinkedHashMap<>();
            Map<String, FormFieldGroup> fieldGroupMap = new LinkedHashMap<>();
            Map<Long, Long> fieldIdGroupIdMap = new HashMap<>();
            List<Long> inLayoutFieldIds = new ArrayList<>();

            // Field groups are loaded only for mode 3. fieldIdGroupIdMap and fieldGroupMap stay
            // empty otherwise.
            if (initMode != null && initMode == 3) {
                List<FormFieldGroup> fieldGroupList = formFieldGroupService.getFieldGroupList(params.getFormId(), employee);
                formFieldGroupService.buildPanelGroupAndProcessOldData(params.getFormId(), fieldGroupList, null, fieldIdGroupIdMap, fieldGroupMap, employee);
            }

            List<LayoutComponentEntity> newComps = clearFoldComps(params, comps);
            Map<String, List<LayoutComponentEntity>> groupMap = new LinkedHashMap<>();
            // The snapshot is empty unless the mode-3 call above filled fieldIdGroupIdMap.
            List<Long> groupFieldIds = new ArrayList<>(fieldIdGroupIdMap.keySet());
            if (CollectionUtils.isNotEmpty(newComps)) {
                for (LayoutComponentEntity comp : newComps) {
                    JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                    if (BooleanUtils.isTrue(params.getCloseCompStyle())) {
                        closeCompStyle(comp);
                    }

                    if (initMode != null && initMode == 2) {
                        processResult.add(comp);
                    }

                    if (initMode != null && initMode == 3) {
                        if (isSupportType(configObject, comp, false)) {
                            inLayoutFieldIds.add(configObject.getLong("fieldId"));
                        }
                        // a group already placed as a Collapse component is not generated again
                        if ("Collapse".equals(comp.getType()) && configObject.containsKey("fieldId") && groupFieldIds.contains(configObject.getLong("fieldId"))) {
                            fieldGroupMap.remove(String.valueOf(fieldIdGroupIdMap.get(configObject.getLong("fieldId"))));
                        }
                    }

                    if (initMode != null && initMode == 4) {
                        // The group count is required only in mode 4. It is checked inside the
                        // loop, so a layout with no components left after clearFoldComps never
                        // throws.
                        if (params.getGroupNum() == null) {
                            throw new FormException(SystemEnv.getHtmlLabelName(291469L, "随机分组数量未指定"));
                        }
                        String groupId;
                        if (isSupportType(configObject, comp, true)) {
                            // A new random group starts when no group is open, when the open entry
                            // is the ungrouped "-1" key, or when the open group already holds
                            // groupNum components. With groupNum 2 and supported components A, B,
                            // C, the groups are [A, B] and [C]. An unsupported component in
                            // between opens a "-1" entry, so the next supported component starts a
                            // fresh group.
                            if (!groupMap.isEmpty() && !"-1".equals(new ArrayList<>(groupMap.keySet()).get(0)) && new ArrayList<>(groupMap.values()).get(0).size() != params.getGroupNum()) {
                                List<LayoutComponentEntity> components = new ArrayList<>(groupMap.values()).get(0);
                                components.add(comp);
                                groupId = new ArrayList<>(groupMap.keySet()).get(0);
                                groupMap.put(groupId, components);
                            } else {
                                groupMap = new LinkedHashMap<>();
                                groupId = String.valueOf(IdGenerator.generate());
                                List<LayoutComponentEntity> components = new ArrayList<>();
                                components.add(comp);
                                groupMap.put(groupId, components);
                            }
                        } else {
                            // ungrouped components are kept under the key "-1"
                            groupId = "-1";
                            groupMap = new LinkedHashMap<>();
                            List<LayoutComponentEntity> components = new ArrayList<>();
                            components.add(comp);
                            groupMap.put(groupId, components);
                        }
                        this.buildComponentGroupList(groupId, groupIndex, groupMap, componentGroupList);
                    }
                }
                Map<String, FormField> panelFieldMap = new HashMap<>();
                // The mode-3 regrouping runs only when the group lookup produced field-to-group
                // pairs. Layout fields and group fields are loaded in one query. If that query
                // finds nothing, componentGroupList stays empty and the components pass through
                // unchanged.
                if (initMode != null && initMode == 3 && MapUtils.isNotEmpty(fieldIdGroupIdMap)) {
                    List<Long> groupFieldIdList = new ArrayList<>(fieldIdGroupIdMap.keySet());
                    if (CollectionUtils.isNotEmpty(groupFieldIdList)) {
                        List<Long> resultIdlist = new ArrayList<>();
                        resultIdlist.addAll(inLayoutFieldIds);
                        resultIdlist.addAll(groupFieldIdList);
                        Map<Long, FormField> fieldMap = new HashMap<>();
                        if (CollectionUtils.isNotEmpty(resultIdlist)) {
                            FormFieldSearchEntity fieldEntity = new FormFieldSearchEntity();
                            fieldEntity.setFormId(params.getFormId());
                            fieldEntity.setFieldIds(resultIdlist);
                            fieldEntity.setIsDelete(0);
                            fieldEntity.setNeedOtherProperties(true);
                            fieldEntity.setContainsPanel(true);
                            fieldEntity.setContainsComplex(true);
                            List<FormField> formFields = formFieldService.listBySearchEntity(fieldEntity, employee);
                            if (CollectionUtils.isNotEmpty(formFields)) {
                                for (FormField field : formFields) {
                                    fieldMap.put(field.getId(), field);
                                }
                            }
                        }

                        if (MapUtils.isNotEmpty(fieldMap)) {
                            for (LayoutComponentEntity comp : newComps) {
                                String groupId;
                                JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                                // A component joins a field group only if its fieldId is numeric,
                                // was collected in the first pass and was returned by the field
                                // query. Validator.isLong is checked before getLong, so a
                                // non-numeric fieldId falls to the ungrouped branch instead of
                                // failing. Every other component gets its own "-1" entry.
                                if (configObject.containsKey("fieldId") && Validator.isLong(configObject.getString("fieldId"), Long.MIN_VALUE, Long.MAX_VALUE) && inLayoutFieldIds.contains(configObject.getLong("fieldId")) && fieldMap.containsKey(configObject.getLong("fieldId"))) {
                                    FormField field = fieldMap.get(configObject.getLong("fieldId"));
                                    // A field with no group, or with group id -1, counts as
                                    // ungrouped.
                                    if (field.getGroup() != null && field.getGroup().getId() != -1) {
                                        groupId = String.valueOf(field.getGroup().getId());
                                    } else {
                                        groupId = "-1";
                                    }
                                    List<LayoutComponentEntity> components;
                                    // Later members of a group already seen are appended to that
                                    // group's list, found through groupIndex, instead of opening
                                    // another entry.
                                    if (groupIndex.containsKey(groupId)) {
                                        Integer index = groupIndex.get(groupId);
                                        groupMap = componentGroupList.get(index);
                                        components = new ArrayList<>(groupMap.values()).get(0);
                                    } else {
                                        groupMap = new LinkedHashMap<>();
                                        components = new ArrayList<>();
                                    }
                                    components.add(comp);
                                    groupMap.put(groupId, components);
                                } else {
                                    groupId = "-1";
                                    groupMap = new LinkedHashMap<>();
                                    List<LayoutComponentEntity> components = new ArrayList<>();
                                    components.add(comp);
                                    groupMap.put(groupId, components);
                                }
                                this.buildComponentGroupList(groupId, groupIndex, groupMap, componentGroupList);
                            }
                            // Panel fields are keyed by the string form of the group field id, and
                            // only fields the query returned are included.
                            for (Long groupFieldId : groupFieldIdList) {
                                if (fieldMap.containsKey(groupFieldId)) {
                                    panelFieldMap.put(String.valueOf(groupFieldId), fieldMap.get(groupFieldId));
                                }
                            }
                        }
                    }
                }
                // Modes 3 and 4 build the result from componentGroupList. "-1" entries are copied
                // as they are, and every other group goes through generateGroupComps. If no group
                // was built, newComps is returned unchanged. Mode 2 already filled the result in
                // the loop, and any other initMode returns an empty list.
                if (initMode != null && (initMode == 3 || initMode == 4)) {
                    if (CollectionUtils.isNotEmpty(componentGroupList)) {
                        for (Map<String, List<LayoutComponentEntity>> componentGroup : componentGroupList) {
                            String groupKey = new ArrayList<>(componentGroup.keySet()).get(0);
                            if ("-1".equals(groupKey)) {
                                processResult.addAll(componentGroup.get(groupKey));
                            } else {
                                List<LayoutComponentEntity> result = this.generateGroupComps(groupKey, componentGroup.get(groupKey), panelFieldMap, fieldGroupMap, employee);
                                processResult.addAll(result);
                            }
                        }
                    } else {
                        processResult.addAll(newComps);
                    }
                }
            }
        }
        return processResult;
    }

    /**
     * 去掉一级折叠组件及其容器，将其中的组件挂到ROOT下
     */
    private List<LayoutComponentEntity> clearFoldComps(FormViewAttrParam params, List<LayoutComponentEntity> comps) {
        if (BooleanUtils.isTrue(params.getClearFoldComp())) {
            // Keyed by nodeId, so a repeated nodeId keeps its first position but holds the later
            // entity. Components without a flow nodeId never enter this map and are therefore left
            // out of the result.
            Map<String, LayoutComponentEntity> compMap = new LinkedHashMap<>();
            Map<String, List<String>> compRelationMap = new HashMap<>();
            Set<String> foldNodeIds = new HashSet<>();
            for (LayoutComponentEntity comp : comps) {
                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW,comp);
                if (componentConfig != null && componentConfig.getFlow() != null && StringUtils.isNotEmpty(componentConfig.getFlow().getNodeId())) {
                    String nodeId = componentConfig.getFlow().getNodeId();
                    compMap.put(nodeId, comp);
                    //parent,node
                    String parent = componentConfig.getFlow().getParent();
                    if (com.zalmevel.common.form.util.StringUtils.isNotEmpty(parent)) {
                        List<String> child = new ArrayList<>();
                        if (compRelationMap.containsKey(parent)) {
                            child = compRelationMap.get(parent);
                        }
                        child.add(nodeId);
                        compRelationMap.put(parent, child);
                    }
                    //fold
                    if ("Collapse".equals(comp.getType()) && componentConfig.getFlow().getParent() != null && "ROOT".equals(componentConfig.getFlow().getParent())) {
                        foldNodeIds.add(nodeId);
                    }
                }
            }
            List<LayoutComponentEntity> newComps = new ArrayList<>();
            //一级折叠组件下的容器
            Set<String> containerNodeIds = new HashSet<>();
            List<String> childNodeIds = compRelationMap.get("ROOT");
            if (CollectionUtils.isNotEmpty(childNodeIds)) {
                for (String childNodeId : childNodeIds) {
                    if (compMap.containsKey(childNodeId) && foldNodeIds.contains(childNodeId)) {
                        List<String> childContainerIds = compRelationMap.get(childNodeId);
                        if (childContainerIds != null) {
                            containerNodeIds.addAll(childContainerIds);
                        }
                    }
                }
            }

            if (MapUtils.isNotEmpty(compMap)) {
                for (Map.Entry<String, LayoutComponentEntity> entry : compMap.entrySet()) {
                    String nodeId = entry.getKey();
                    LayoutComponentEntity comp = entry.getValue();
                    // Top-level folds and their direct containers are dropped. Everything else is
                    // kept in first-seen nodeId order.
                    if (!foldNodeIds.contains(nodeId) && !containerNodeIds.contains(nodeId)) {
                        Map<String, Object> compConfigMap = comp.getConfigMap();
                        if (MapUtils.isNotEmpty(compConfigMap) && compConfigMap.containsKey("flow")) {

                            Map<String, Object> flowMap = (Map<String, Object>) compConfigMap.get("flow");
                            if (FreeFormUtil.checkMapContainsValue(flowMap, "parent")) {
                                // Only direct children of a removed container move to ROOT. Deeper
                                // descendants keep their parent, because that parent survives.
                                if (containerNodeIds.contains(String.valueOf(flowMap.get("parent")))) {
                                    flowMap.put("parent", "ROOT");
                                    compConfigMap.put("flow", flowMap);
                                    comp.setConfigMap(compConfigMap);
                                }
                            }

                            newComps.add(comp);
                        }
                    }
                }
            }
            return newComps;
        }
        // With clearing off, the list is returned untouched.
        return comps;
    }

    private boolean isSupportType(JSONObject configObject, LayoutComponentEntity comp, boolean supportSystemFields) {
        ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW,comp);
        // When system fields are allowed, the listed system types pass without the fieldId and
        // ROOT checks.
        if (supportSystemFields && supportSystemFieldType.contains(comp.getType())) {
            return true;
        }
        // Otherwise the component must be a valid form component, not a container type, carry a
        // fieldId, and sit directly under ROOT.
        return formLayoutComponentService.isValidFormComponent(configObject, comp.getType()) && !notProcessType.contains(comp.getType()) && configObject.containsKey("fieldId") &&
                componentConfig != null && componentConfig.getFlow() != null && StringUtils.isNotEmpty(componentConfig.getFlow().getParent()) && "ROOT".equals(componentConfig.getFlow().getParent());
    }

    private void closeCompStyle(LayoutComponentEntity comp) {
        // config is held as a JSON string, so it is parsed here and written back as a string.
        JSONObject configObject = JSONObject.parseObject(comp.getConfig());
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "styles")) {
            JSONArray styles = JSON.parseArray(configObject.getString("styles"));
            for (int j = 0; j < styles.size(); j++) {
                if (styles.get(j) != null) {
                    // The round trip turns each entry into a JSONObject. Null entries are left in
                    // place.
                    JSONObject styleObj = JSON.parseObject(JSON.toJSONString(styles.get(j)));
                    // useCustom is switched off only where it already holds a value. Styles
                    // without it are left as they are.
                    if (FreeFormUtil.checkValueIsNotEmpty(styleObj, "useCustom")) {
                        styleObj.put("useCustom", false);
                    }
                    styles.set(j, styleObj);
                }
            }
            configObject.put("styles", styles);
            comp.setConfig(JSONObject.toJSONString(configObject));
        }
    }

    private void buildComponentGroupList(String groupId, Map<String, Integer> groupIndex, Map<String, List<LayoutComponentEntity>> groupMap, List<Map<String, List<LayoutComponentEntity>>> componentGroupList) {
        HashMap<String, List<LayoutComponentEntity>> saveMap = new HashMap<>();
        // This copy is a snapshot, so later changes to groupMap do not reach entries already in
        // the list. The component lists inside it are still shared.
        saveMap.putAll(groupMap);
        // Ungrouped "-1" batches are always appended and never merged, so several of them may
        // appear in the list.
        if ("-1".equals(groupId)) {
            componentGroupList.add(saveMap);
        } else {
            if (groupIndex.containsKey(groupId)) {
                int index = groupIndex.get(groupId);
                //替换
                componentGroupList.set(index, saveMap);
            } else {
                // The first non "-1" occurrence of a group id fixes its slot, and later calls
                // replace that slot, so groups keep the order in which they were first seen. For
                // the ids A, -1, A the list ends as [latest A map, -1 map].
                groupIndex.put(groupId, componentGroupList.size());
                componentGroupList.add(saveMap);
            }
        }
    }

    /**
     * 构造分组
     */
    private List<LayoutComponentEntity> generateGroupComps(String groupId, List<LayoutComponentEntity> groupComps, Map<String, FormField> panelFieldMap, Map<String, FormFieldGroup> fieldGroupMap, SimpleEmployee employee) {
        List<LayoutComponentEntity> result = new ArrayList<>();
        String groupNodeId = "";
        // This id is generated before the fold and container exist because three places must carry
        // the same value: the fold's linkedNodes, each child's parent, and the container's nodeId.
        String containerNodeId = Util.getUUIDStartsWithLetter().substring(0, 10);
        ArrayList<String> containerNodes = new ArrayList<>();
        //处理分组
        Fold fold = new Fold();
        if (fieldGroupMap.containsKey(groupId)) {
            FormFieldGroup fieldGroup = fieldGroupMap.get(groupId);
            FormField panelField = panelFieldMap.get(String.valueOf(fieldGroup.getRefFieldId()));
            if (panelField != null && StringUtils.isNotEmpty(panelField.getOtherProperties())) {
                String otherProperties = panelField.getOtherProperties();
                // The fold is replaced only when the panel field has stored properties. A known
                // group whose panel field is missing or has no properties keeps a default Fold
                // with no name or title.
                fold = (Fold) FormLayoutUtil.parseComponent(JSON.parseObject(otherProperties));
                if (fold != null) {
                    // -1 marks a panel field that has no group.
                    fold.setGroupId(String.valueOf(panelField.getGroup() != null ? panelField.getGroup().getId() : -1));
                    if (StringUtils.isNotEmpty(fieldGroup.getIcon())) {
                        FieldGroupIcon groupIcon = JSON.parseObject(fieldGroup.getIcon(), FieldGroupIcon.class);
                        fold.setGroupIcon(groupIcon);
                    }
                    if (MapUtils.isNotEmpty(fold.getLabelObj())) {
                        TransObject transObject = new TransObject(fold, JSON.toJSONString(fold.getLabelObj()));
                        Map<String, String> transProperties = new HashMap<>();
                        transProperties.put("describe", "title");
                        FreeFormUtil.setTranslateValue(transObject, transProperties, "update name error", employee);
                    }
                }
            }
        } else {
            // Groups missing from fieldGroupMap get the generic group label as both name and
            // title.
            fold.setName(SystemEnv.getHtmlLabelName(119783, "分组"));
            fold.setTitle(SystemEnv.getHtmlLabelName(119783, "分组"));

        }

        FormCompsInitParam groupParam = new FormCompsInitParam.Builder().components(Collections.singletonList(fold)).layoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW).build();
        LayoutComponentEntity group = formLayoutMultipleAPIService.initComponent(groupParam, employee).get(0);
        Map<String, Object> configMap = group.getConfigMap();
        if (MapUtils.isNotEmpty(configMap) && configMap.containsKey("flow")) {
            Map<String, Object> flowMap = (Map<String, Object>) configMap.get("flow");
            groupNodeId = String.valueOf(flowMap.get("nodeId"));
            Map<String, String> linkedNodes = new HashMap<>();
            // Slot "0" links the fold to its single container.
            linkedNodes.put("0", containerNodeId);
            flowMap.put("linkedNodes", linkedNodes);
            configMap.put("flow", flowMap);
            group.setConfigMap(configMap);
        }
        //修正parent
        for (LayoutComponentEntity layoutComponent : groupComps) {
            Map<String, Object> compConfigMap = layoutComponent.getConfigMap();
            if (MapUtils.isNotEmpty(compConfigMap) && compConfigMap.containsKey("flow")) {
                Map<String, Object> flowMap = (Map<String, Object>) compConfigMap.get("flow");

                // Children without a nodeId are still returned, but they are neither reparented
                // nor listed in the container's nodes.
                if (FreeFormUtil.checkMapContainsValue(flowMap, "nodeId")) {
                    containerNodes.add(String.valueOf(flowMap.get("nodeId")));
                    //修正parent
                    flowMap.put("parent", containerNodeId);
                    compConfigMap.put("flow", flowMap);
                    layoutComponent.setConfigMap(compConfigMap);
                }
            }
        }
        //处理container
        Container container = new Container();
        FormCompsInitParam containerParam = new FormCompsInitParam.Builder().components(Collections.singletonList(container)).layoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW).build();
        LayoutComponentEntity containerComp = formLayoutMultipleAPIService.initComponent(containerParam, employee).get(0);
        Map<String, Object> containerMap = containerComp.getConfigMap();
        if (MapUtils.isNotEmpty(containerMap) && containerMap.containsKey("flow")) {
            Map<String, Object> flowMap = (Map<String, Object>) containerMap.get("flow");
            // The generated nodeId is overwritten with containerNodeId so it matches linkedNodes
            // and the children's parent. If the fold config has no flow, groupNodeId stays empty
            // and so does the container's parent.
            flowMap.put("nodeId", containerNodeId);
            flowMap.put("parent", groupNodeId);
            flowMap.put("nodes", containerNodes);

            containerMap.put("flow", flowMap);
            containerComp.setConfigMap(containerMap);
        }

        //分组-》container-》组件
        result.add(group);
        result.add(containerComp);
        result.addAll(groupComps);
        return result;
    }

    /**
     * 处理i18n
     */
    private void processFormLayoutI18n(FormLayoutVersion layout, SimpleEmployee employee) {
        List<PageLayoutEntity> pageLayouts = layout.getPageLayouts();
        Map<String, Long> compsLabelIdMap = LayoutTemplateConstants.getCompsLabelIdMap();
        List<Long> labelIds = new ArrayList<>(compsLabelIdMap.values());
        Map<String, String> transValues = FormI18nUtil.getTransValues(labelIds, "fail to get i18n",
                employee);
        Map<String, String> compI18nMap = new HashMap<>();

        for (Map.Entry<String, Long> compsLabelIdEntry : compsLabelIdMap.entrySet()) {
            // Only labels that received a translation enter the map. Any text without one keeps
            // its stored value.
            if (transValues.containsKey(String.valueOf(compsLabelIdEntry.getValue()))) {
                compI18nMap.put(compsLabelIdEntry.getKey(), transValues.get(String.valueOf(compsLabelIdEntry.getValue())));
            }
        }
        if (CollectionUtils.isNotEmpty(pageLayouts)) {
            for (PageLayoutEntity pageLayout : pageLayouts) {
                List<LayoutComponentEntity> comps = pageLayout.getComps();
                for (LayoutComponentEntity comp : comps) {
                    Map<String, Object> configMap = comp.getConfigMap();
                    // 处理select
                    if ("Select".equals(comp.getType())
                            || "MultiSelect".equals(comp.getType())
                            || "RadioBox".equals(comp.getType())
                            || "CheckBox".equals(comp.getType())
                            || "Matrix".equals(comp.getType())) {
                        parseOptionListI18n(configMap, compI18nMap, "selects");
                        parseOptionListI18n(configMap, compI18nMap, "options");
                        parseOptionListI18n(configMap, compI18nMap, "children");
                        parseOptionListI18n(configMap, compI18nMap, "checkBoxs");
                    }
                    // 处理段落文本
                    if ("Paragraph".equals(comp.getType())) {
                        if (FreeFormUtil.checkMapContainsValue(configMap, "content")
                                && compI18nMap.containsKey(String.valueOf(configMap.get("content")))) {
                            configMap.put("content", compI18nMap.get(String.valueOf(configMap.get("content"))));
                        }
                    }
                    // 处理select placeholder
                    if ("Select".equals(comp.getType())) {
                        // The Select placeholder is always rebuilt, replacing any stored value.
                        configMap.put("placeholder", SystemEnv.getHtmlLabelName(119614, "请选择") + " " + ComponentType.Select.getDescription(true));
                    }
                    // Collapse and DetailTable keep their names and only get them translated. All
                    // other types have name and title replaced by the type description.
                    if ("Collapse".equals(comp.getType()) || "DetailTable".equals(comp.getType())) {
                        replaceNameAndTitle(configMap, compI18nMap);
                    } else {
                        //处理重命名，使用组件描述
                        if (FreeFormUtil.checkMapContainsValue(configMap, "componentKey")) {
                            // componentKey must name a ComponentType constant, or Enum.valueOf
                            // throws IllegalArgumentException.
                            String description = Enum.valueOf(ComponentType.class, String.valueOf(configMap.get("componentKey"))).getDescription(true);
                            configMap.put("title", description);
                            configMap.put("name", description);
                        }
                    }

                    comp.setConfigMap(configMap);
                }
            }
        }
    }

    /**
     * A missing key or an empty list leaves configMap unchanged.
     */
    private void parseOptionListI18n(Map<String, Object> configMap, Map<String, String> compI18nMap, String key) {
        if (FreeFormUtil.checkMapContainsValue(configMap, key)) {
            List<Map<String, Object>> configs = (List<Map<String, Object>>) configMap.get(key);
            if (CollectionUtils.isNotEmpty(configs)) {
                for (Map<String, Object> config : configs) {
                    replaceNameAndTitle(config, compI18nMap);
                    // Recursion lets nested option trees of any depth be translated.
                    if (FreeFormUtil.checkMapContainsValue(config, "children")) {
                        parseOptionListI18n(config, compI18nMap, "children");
                    }
                }
                configMap.put(key, configs);
            }
        }
    }

    private void replaceNameAndTitle(Map<String, Object> configMap, Map<String, String> compI18nMap) {
        // A value is replaced only when it equals a key of compI18nMap exactly.
        if (FreeFormUtil.checkMapContainsValue(configMap, "title")
                && compI18nMap.containsKey(String.valueOf(configMap.get("title")))) {
            configMap.put("title", compI18nMap.get(String.valueOf(configMap.get("title"))));
        }
        if (FreeFormUtil.checkMapContainsValue(configMap, "name")
                && compI18nMap.containsKey(String.valueOf(configMap.get("name")))) {
            configMap.put("name", compI18nMap.get(String.valueOf(configMap.get("name"))));
        }
    }

    @Override
    public FormLayoutVersion buildFormLayoutVersion(Form form, Long layoutId, FormLayoutMultiple formLayoutMultiple, SimpleEmployee employee) {
        // Plain build: no deep copy, not edit mode.
        return buildFormLayoutVersion(form, layoutId, false, false, formLayoutMultiple, employee);
    }

    private FormLayoutVersion buildFormLayoutVersion(Form form, Long layoutId, Boolean needDeepCopyLayout, Boolean isEdit, FormLayoutMultiple formLayoutMultiple, SimpleEmployee employee) {
        FormLayoutVersion layout;
        if (layoutId != null) {
            FormLayoutVersion formLayout = formLayoutDao.getByLayoutId(layoutId);
            // Page layouts are rebuilt without cache, in edit mode when isEdit is true.
            formLayout = resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(formLayout).edit(isEdit).needCache(false).build(), employee);
            // The copy carries only id, formId, multipleLayoutId and page layouts. The remaining
            // fields below are set fresh in both branches.
            if (BooleanUtils.isTrue(needDeepCopyLayout)) {
                layout = new FormLayoutVersion();
                layout.setId(formLayout.getId());
                layout.setFormId(formLayout.getFormId());
                layout.setMultipleLayoutId(formLayout.getMultipleLayoutId());
                layout.setPageLayouts(formLayout.getPageLayouts());
            } else {
                layout = formLayout;
            }
        } else {
            layout = new FormLayoutVersion();
        }
        // Any other terminal type leaves the layout type as loaded, or unset for a new layout.
        if (TerminalType.PC.equals(formLayoutMultiple.getTerminalType())) {
            layout.setLayoutType(com.zalmevel.common.form.layout.LayoutType.pc);
        } else if (TerminalType.MOBILE.equals(formLayoutMultiple.getTerminalType())) {
            layout.setLayoutType(com.zalmevel.common.form.layout.LayoutType.mobile);
        }
        // Layout detail is always cleared, even for a loaded layout.
        layout.setLayoutDetail("");
        layout.setName(formLayoutMultiple.getName());
        layout.setDescribe(formLayoutMultiple.getDescribe());
        layout.setCreateTime(new Date());
        layout.setOperator(employee);
        layout.setTenantKey(employee.getTenantKey());
        layout.setForm(form);
        return layout;
    }


    @Override
    public void updateByFlowLayoutTemplate(com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, FormLayoutVersion layout, FormViewAttrParam params, SimpleEmployee employee) {
        if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW == layoutType) {//直接更新formStyle表
            Long styleTemplateId = params.getStyleTemplateId();
            if (styleTemplateId != null) {//有模板
                FlowTemplateEntity flowTemplateEntity = remoteFlowLayoutTemplateService.getById(styleTemplateId, employee);
                // A missing template or blank style JSON leaves the current style as it is.
                if (flowTemplateEntity != null) {
                    String styleJson = flowTemplateEntity.getStyleJson();
                    if (StringUtils.isNotBlank(styleJson)) {
                        FormStyle formStyle = JSON.parseObject(styleJson, FormStyle.class);
                        // Form, layout and tenant ids are rebound to this layout so the template's
                        // own values are not kept.
                        formStyle.setFormId(layout.getForm().getId());
                        formStyle.setLayoutId(layout.getId());
                        formStyle.setTenantKey(employee.getTenantKey());
                        formStyleService.updateStyle(formStyle);
                        layout.setFormStyle(formStyle);
                    }
                }
            } else {
                // No template chosen: the stored style config is cleared.
                removeFormStyleConfig(layout);
            }
        }
    }

    /**
     * 根据模板更新数据布局
     *
     * @param layoutType 布局类型
     * @param layout     布局版本
     * @param params     配置参数
     * @param employee   员工信息
     */
    @Override
    public void updateByLayoutTemplate(com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, FormLayoutVersion layout, FormViewAttrParam params, SimpleEmployee employee) {


        if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL.equals(layoutType)) {//直接更新排版
            Long styleTemplateId = params.getStyleTemplateId();
            // module must be non-null here.
            String module = params.getModule().toString();
            // Type 0 clears the style and type 1 applies an advanced template. Any other type
            // keeps the current style and still regenerates page layouts.
            if (params.getStyleTemplateType() == 0) {
                removeFormStyleConfig(layout);//移除原始表单样式配置
            }
            if (params.getStyleTemplateType() == 1) {//高级模板
                if (null != styleTemplateId && styleTemplateId > 0) {
                    //查询formStyle
                    TemplateAdvancedDto templateAdvancedData = remoteLayoutTemplateService.getTemplateAdvancedData(styleTemplateId, module, employee);
                    updateAdvancedStyle(templateAdvancedData, layout, false, true, employee);
                } else {//没有模板
                    removeFormStyleConfig(layout);//移除原始表单样式配置
                }
            }
            // The layout goes into params after the style update above, so template generation
            // sees the style just applied. The generated page layouts then replace the layout's
            // own.
            params.setFormLayout(layout);
            //根据version.但有布局模板时返回布局模板生成的layout,没有布局模板时返回version生成的默认layout.(包含布局模板的页面布局同时处理控件)
            List<PageLayoutEntity> pageLayouts = remoteLayoutTemplateService.generateLayoutByTemplate(params, employee);
            layout.setPageLayouts(pageLayouts);
        }

    }


    /**
     * New layouts or new versions create pages with components. Otherwise the existing pages under
     * the layout id are updated in place, without revert or copy. The ECode check is skipped in
     * both cases.
     */
    private void savePageLayout(boolean addLayout, boolean generateLayoutVersion, FormLayoutVersion layout, SimpleEmployee employee) {
        if (addLayout || generateLayoutVersion) {
            PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
            updateDto.setPageLayouts(layout.getPageLayouts());
            updateDto.setIgnoreECodeCheck(true);
            pageLayoutService.createWithComps(updateDto);
        } else {
            PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
            updateDto.setPageId(layout.getId());
            updateDto.setPageLayouts(layout.getPageLayouts());
            updateDto.setRevert(false);
            updateDto.setTenantKey(employee.getTenantKey());
            updateDto.setUserId(employee.getId());
            updateDto.setCopy(false);
            updateDto.setIgnoreECodeCheck(true);
            pageLayoutService.updateLayouts(updateDto);
        }
    }

    //移除原始表单样式配置
    private void removeFormStyleConfig(FormLayoutVersion layout) {
        // The style record is kept and only emptied. Without a record nothing changes, including
        // the layout's form style.
        FormStyle formStyle = formStyleService.getByLayoutId(layout.getId());
        if (formStyle != null) {
            formStyle.setStyleConfig("");
            formStyle.setStyleDetail("");
            formStyle.setFormHeader("");
            formStyleService.updateStyle(formStyle);
            layout.setFormStyle(formStyle);
        }
    }

    /**
     * Does nothing when layoutInfo is null. With useNewFormStyle the style starts blank, without
     * form, layout or tenant ids. Without updateFormStyle the style is only attached to the
     * layout, not persisted.
     */
    private void updateAdvancedStyle(TemplateAdvancedDto templateAdvancedData, FormLayoutVersion layout, Boolean useNewFormStyle, Boolean updateFormStyle, SimpleEmployee employee) {
        Map<String, Object> layoutInfo = templateAdvancedData.getLayoutInfo();
        if (layoutInfo != null) {
            List<Map<String, Object>> templatePageLayouts = (List<Map<String, Object>>) DataTransUtil.getObj(layoutInfo, "pageLayouts");
            // Only the first template page layout is read for sourceCode, so pageLayouts must be
            // present and non-empty whenever layoutInfo exists.
            Map<String, Object> templateEntity = templatePageLayouts.get(0);
            Map<String, Object> sourceCode = FormLayoutSheetUtil.getMapValue(templateEntity, "sourceCode");
            // Advanced mode means template CSS in sourceCode or a formStyle entry; a template with
            // neither leaves the layout's style untouched.
            if (MapUtils.isNotEmpty(sourceCode) || layoutInfo.containsKey("formStyle")) {//高级模式
                FormStyle formStyle = useNewFormStyle ? new FormStyle() : getFormStyle(layout, employee);
                if (MapUtils.isNotEmpty(sourceCode)) {
                    String originECode = Util.null2String(sourceCode.get("ecode"));
                    // The ecode value is URL-encoded JSON, decoded as UTF-8 before parsing. The
                    // parsed object must hold a "css" map, and an empty css content leaves the
                    // existing style detail unchanged.
                    originECode = UriUtils.decode(originECode, StandardCharsets.UTF_8.name());
                    Map<String, Object> eCode = (Map<String, Object>) JSONUtil.parse(originECode, Map.class);
                    Map<String, String> cssMap = (Map<String, String>) eCode.get("css");
                    String css = Util.null2String(cssMap.get("content"));
                    if (StringUtils.isNotEmpty(css)) {
                        formStyle.setStyleDetail(css);
                    }
                }
                if (layoutInfo.containsKey("formStyle")) {
                    LinkedHashMap<String, String> linkedHashMap = (LinkedHashMap<String, String>) layoutInfo.get("formStyle");
                    // styleConfig is only overwritten when the template supplies one.
                    if (linkedHashMap.get("styleConfig") != null) {
                        String styleConfig = linkedHashMap.get("styleConfig");
                        formStyle.setStyleConfig(styleConfig);
                    }

                }
                if (BooleanUtils.isTrue(updateFormStyle)) {
                    formStyleService.updateStyle(formStyle);
                }
                layout.setFormStyle(formStyle);
            }
        }
    }

    /**
     * A missing style is built for this form, layout and tenant but not saved here.
     */
    private FormStyle getFormStyle(FormLayoutVersion layout, SimpleEmployee employee) {
        FormStyle formStyle = formStyleService.getByLayoutId(layout.getId());
        if (formStyle == null) {
            formStyle = new FormStyle();
            formStyle.setFormId(layout.getForm().getId());
            formStyle.setLayoutId(layout.getId());
            formStyle.setTenantKey(employee.getTenantKey());
        }
        return formStyle;
    }

    private List<LayoutComponentEntity> buildComps(FormViewAttrParam params, SimpleEmployee employee) {
        Long formId = params.getFormId();
        List<FormViewAttrDetailDto> configs = params.getConfigs();
        FormLayoutMultiple formLayoutMultiple = params.getFormLayoutMultiple();
        //组件id
        List<Long> groupFieldIds = new ArrayList<>();
        // In init mode 5, Collapse config ids are field ids used to look up field groups. They
        // must be numeric or parseLong throws.
        if (params.getInitMode() == 5 && CollectionUtils.isNotEmpty(configs)) {
            for (FormViewAttrDetailDto config : configs) {
                if ("Collapse".equals(config.getType())) {
                    groupFieldIds.add(Long.parseLong(config.getId()));
                }
            }
        }
        Map<Long, FormFieldGroup> formFieldGroupMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(groupFieldIds)) {
            //字段组对象
            List<FormFieldGroup> fieldGroupList = formFieldGroupService.getByRefFieldIds(params.getFormId(), groupFieldIds, employee);
            //字段组集合
            formFieldGroupMap = FormUtils.listObjToMapKey(fieldGroupList, Long.class, FormFieldGroup::getRefFieldId);
        }
        // Insertion order keeps components in the order of the configs.
        Map<String, Component> componentMap = new LinkedHashMap<>();
        if (CollectionUtils.isNotEmpty(configs)) {
            employee = getSimpleEmployee(formId, employee);
            // showDelete 0 passes 0 as the filter, any other value passes null.
            Map<Long, String> fieldConfigMap = buildFieldConfigMap(formId, params.getShowDelete() == 0 ? 0 : null, null,
                true, employee);
            buildComponentMap(configs, fieldConfigMap, formFieldGroupMap, componentMap);
        }
        return convertComponentToComps(params.getInitMode(), params, formLayoutMultiple.getLayoutType(), componentMap,
            params.getModule(), employee);
    }

    private void buildComponentMap(List<FormViewAttrDetailDto> initConfigs, Map<Long, String> fieldConfigMap,
                                   Map<Long, FormFieldGroup> formFieldGroupMap, Map<String, Component> componentMap) {
        for (FormViewAttrDetailDto initConfig : initConfigs) {
            // Configs whose show flag is not true, including null, produce no component.
            if (BooleanUtils.isNotTrue(initConfig.getShow())) {
                continue;
            }
            String fieldId = initConfig.getId();
            String componentKey = initConfig.getComponentKey();
            JSONObject config = new JSONObject();
            // A numeric id with a stored field config starts from that config. Anything else is
            // treated as a dragged-in control.
            if (Validator.isLong(fieldId, Long.MIN_VALUE, Long.MAX_VALUE) && MapUtils.isNotEmpty(fieldConfigMap) &&
                    fieldConfigMap.containsKey(Long.parseLong(fieldId))) {
                config = JSONObject.parseObject(fieldConfigMap.get(Long.parseLong(fieldId)));
                if (ComponentType.DataTable.name().equals(componentKey) || ComponentType.Fold.name().equals(componentKey)) {
                    if (ComponentType.DataTable.name().equals(componentKey)) {
                        JSONObject subFormConfigObj = initConfig.getConfig();
                        if (subFormConfigObj != null && !subFormConfigObj.isEmpty()) {
                            // Incoming sub-form settings override stored keys of the same name.
                            config.putAll(subFormConfigObj);
                        }
                    }
                    if (ComponentType.Fold.name().equals(componentKey)) {//字段集处理显示逻辑
                        buildViewRelateConfig(config, initConfig);
                    }
                    convertConfigToComponent(fieldConfigMap, componentMap, fieldId, null, config, componentKey);
                    List<FormViewAttrDetailDto> children = initConfig.getChildren();
                    if (CollectionUtils.isNotEmpty(children)) {
                        for (FormViewAttrDetailDto child : children) {
                            if (BooleanUtils.isNotTrue(child.getShow())) {
                                continue;
                            }
                            // Every shown child needs a numeric id present in fieldConfigMap;
                            // children are registered under the parent's fieldId.
                            JSONObject childIdConfig =
                                JSONObject.parseObject(fieldConfigMap.get(Long.parseLong(child.getId())));
                            //显示逻辑
                            buildViewRelateConfig(childIdConfig, child);
                            convertConfigToComponent(fieldConfigMap, componentMap, child.getId(), fieldId,
                                childIdConfig, childIdConfig.getString("componentKey"));
                        }
                    }
                    //如果是字段集迭代字段组图标集合
                    if (ComponentType.Fold.name().equals(componentKey) && MapUtils.isNotEmpty(formFieldGroupMap)
                            && formFieldGroupMap.containsKey(Long.parseLong(fieldId))) {
                        // The icon is set only when the group has a non-empty icon and the fold
                        // component was created.
                        if (componentMap.containsKey(fieldId)) {//折叠组件
                            Fold fold = (Fold)componentMap.get(fieldId);
                            FormFieldGroup formFieldGroup = formFieldGroupMap.get(Long.parseLong(fieldId));
                            if (StringUtils.isNotEmpty(formFieldGroup.getIcon())) {
                                FieldGroupIcon groupIcon =
                                    JSON.parseObject(formFieldGroup.getIcon(), FieldGroupIcon.class);
                                fold.setGroupIcon(groupIcon);
                            }
                        }
                    }
                    // Containers and their children are done here; skipping the generic path keeps
                    // the container from being added twice.
                    continue;
                }
            } else {//拖拽控件
                // Dragged-in controls use the config id as value key and its name as both title
                // and name.
                config.put("valueKey", initConfig.getId());
                config.put("title", initConfig.getName());
                config.put("name", initConfig.getName());
            }
            buildViewRelateConfig(config, initConfig);
            convertConfigToComponent(fieldConfigMap, componentMap, fieldId, null, config, componentKey);

        }
    }

    /**
     * Overwrites the five view flags on the given config.
     */
    private void buildViewRelateConfig(JSONObject config, FormViewAttrDetailDto initConfig) {
        config.put("display", Boolean.valueOf(initConfig.getDisplay()));
        config.put("readOnly", Boolean.valueOf(initConfig.getReadOnly()));
        config.put("required", Boolean.valueOf(initConfig.getRequired()));
        config.put("disableEdit", Boolean.valueOf(initConfig.getDisableEdit()));
        config.put("singleRow", Boolean.valueOf(initConfig.getSingleRow()));
    }

    @Override
    public List<LayoutComponentEntity> addTitleComps(List<LayoutComponentEntity> comps) {
        List<LayoutComponentEntity> newComps = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(comps)) {
            for (LayoutComponentEntity comp : comps) {
                // DetailTable components get no title component. Every other one is preceded by a
                // generated title. Null or empty input returns an empty list.
                if ("DetailTable".equals(comp.getType())) {// 明细控件跳过该步骤
                    newComps.add(comp);
                } else {
                    newComps.add(FormLayoutCompUtil.buildTitleComp(comp));
                    newComps.add(comp);
                }
            }
        }
        return newComps;
    }

    @Override
    @Transactional
    @Deprecated
    public FormLayoutVersion initStyleLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee employee) {
        // Always returns null.
        return null;
    }

    @Override
    public FormLayoutVersion getDynamicLayout(FormDynamicLayoutDto params, SimpleEmployee employee) {
        Long formId = params.getFormId();
        com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType = params.getLayoutType();
        TerminalType terminalType = params.getTerminalType();

        // 获取表单
        Form form = (Form) formService.getById(formId, employee);
        // 构建动态布局
        String module = form.getModule() != null ? form.getModule().name() : null;
        String moduleCacheKeyUid = buildModuleCacheUid(module, employee);

        // 构建缓存key
        Object[] paramList = new Object[]{formId, layoutType.name(), terminalType.name(), params.getPermissionId(), params.getFieldIds(),
                params.getBrowserCache(), moduleCacheKeyUid, FreeFormUtil.getEmployeeLanType(employee, i18nService)};
        String key = new RedisCacheKey(FormLayoutVersionServiceImpl.class.getSimpleName(), "getDynamicLayout", paramList).toString();
        // Every entry for a form lives in one Redis hash keyed by form id, so all cached layouts
        // of a form can be dropped together. Each input that changes the result, including
        // browser-cache flag, module uid and language, is part of the field key, so these variants
        // never share an entry.
        FormLayoutVersion layout = (FormLayoutVersion) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        if (layout == null) {
            // 构建布局版本
            FormLayoutMultiple formLayoutMultiple = new FormLayoutMultiple();
            // The -1 ids mark a layout built on the fly rather than a stored one; the version
            // built below is given the same -1 ids.
            formLayoutMultiple.setId(-1L);
            formLayoutMultiple.setVersionId("-1");
            formLayoutMultiple.setLayoutType(layoutType);
            formLayoutMultiple.setTerminalType(terminalType);
            formLayoutMultiple.setName(SystemEnv.getHtmlLabelName(199975L, "动态默认布局"));
            layout = buildFormLayoutVersion(form, null, formLayoutMultiple, employee);
            layout.setId(-1L);
            layout.setMultipleLayoutId("-1");
            layout.setFormLayoutMultiple(formLayoutMultiple);

            // 构建布局模板
            if (BooleanUtils.isTrue(params.getNeedLayoutTemplate())) {
                // The template result replaces the layout, so the page id taken below comes from
                // the templated layout when a template is requested.
                layout = this.buildLayoutTemplate(new FormLayoutTemplateParam.Builder().formId(formId).module(module).formLayout(layout).layoutType(layoutType).terminalType(terminalType).build(), employee);
            }

            params.setModule(form.getModule());
            // Set only after the template step, so the page layouts point at the final layout id.
            params.setPageId(layout.getId());
            // 不走浏览器缓存时构建页面布局
            if (BooleanUtils.isNotTrue(params.getBrowserCache())) {
                List<PageLayoutEntity> pageLayouts = buildPageLayouts(params, employee);
                layout.setPageLayouts(pageLayouts);
            }

            // 保存缓存
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, layout, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
        }
        return layout;
    }

    @Override
    public List<PageLayoutEntity> buildPageLayouts(FormDynamicLayoutDto params, SimpleEmployee employee) {
        com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType = params.getLayoutType();
        TerminalType terminalType = params.getTerminalType();
        ModuleSource module = params.getModule();
        Long pageId = params.getPageId();
        // 构建动态组件
        List<LayoutComponentEntity> comps = this.buildDynamicLayoutComps(params, employee);
        // 构建PageLayout
        PageLayoutEntity pageLayout = new PageLayoutEntity();
        pageLayout.setLayoutType(layoutType);
        pageLayout.setBelongModule(FreeFormUtil.convertToBelongModule(module));
        pageLayout.setTerminalType(terminalType);
        pageLayout.setComps(comps);
        pageLayout.setTenantKey(employee.getTenantKey());
        pageLayout.setCreator(employee.getId());
        pageLayout.setPageId(pageId);
        List<PageLayoutEntity> pageLayouts = new ArrayList<>();
        pageLayouts.add(pageLayout);
        return pageLayouts;
    }

    private List<LayoutComponentEntity> buildDynamicLayoutComps(FormDynamicLayoutDto params, SimpleEmployee employee) {
        Long formId = params.getFormId();
        Map<String, Component> componentMap = new LinkedHashMap<>();
        // 获取员工信息
        employee = getSimpleEmployee(formId, employee);
        // 构建分组数据
        Map<Long, Long> groupIdFieldIdMap = new HashMap<>();
        List<FormFieldGroup> fieldGroupList = formFieldGroupService.getFieldGroupList(params.getFormId(), employee);
        if (CollectionUtils.isNotEmpty(fieldGroupList)) {
            // Later steps read the group-to-field mapping from this map; with no groups it stays
            // empty, so every fold carrying a fieldId is skipped below.
            formFieldGroupService.buildPanelGroupAndProcessOldData(params.getFormId(), fieldGroupList, groupIdFieldIdMap, null, null, employee);
        }

        // 获取字段配置Map
        Map<Long, String> fieldConfigMap = this.buildFieldConfigMap(formId, 0, params.getFieldIds(), true, employee);

        // 再次获取最新被删除的多版本布局ids
        List<Long> deleteMultipleLayoutIds = formLayoutComponentService.queryDeleteFormLayoutMultipleIds(formId, employee);

        // 权限ID，根据权限明细排序
        Long permissionId = params.getPermissionId();
        // Without a permission id the fields keep the order returned by the field config lookup.
        if (permissionId != null) {
            fieldConfigMap = sortByPermissionDetail(fieldConfigMap, permissionId, employee);
        }

        // 构建字段关联关系
        Map<Long, List<Long>> fieldRelationMap = new LinkedHashMap<>();
        if (MapUtils.isNotEmpty(fieldConfigMap)) {
            // 遍历字段配置
            List<Long> groupFieldIds = new ArrayList<>(groupIdFieldIdMap.values());
            for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
                JSONObject config = JSONObject.parseObject(entry.getValue());
                String componentKey = config.getString("componentKey");
                // 跳过面板类控件、不属于分组的折叠面板以及引用已删除布局的子布局
                if (ComponentType.ColumnPanel.name().equals(componentKey) || ComponentType.TabControl.name().equals(componentKey) ||
                        ComponentType.SubTableControl.name().equals(componentKey) || (ComponentType.Fold.name().equals(componentKey) &&
                        config.containsKey("fieldId") && !groupFieldIds.contains(config.getLong("fieldId")))
                        || (ComponentType.SubLayout.name().equals(componentKey) &&
                        CollectionUtils.isNotEmpty(deleteMultipleLayoutIds) && config.containsKey("layoutMultiId") &&
                        deleteMultipleLayoutIds.contains(config.getLong("layoutMultiId")))) {
                    continue;
                }
                if (config.containsKey("subFormId")) {
                    // 子表的情况
                    Long parentId = config.getLong("subFormId");
                    // Children are filed under the sub-form id; they appear only if that id is
                    // itself a key in the config map, because rendering below looks parents up
                    // there.
                    List<Long> children = fieldRelationMap.getOrDefault(parentId, new ArrayList<>());
                    children.add(entry.getKey());
                    fieldRelationMap.put(parentId, children);
                } else if (config.containsKey("groupId") && !"-1".equals(config.getString("groupId")) &&
                        groupIdFieldIdMap.containsKey(config.getLong("groupId"))) {
                    // 分组的情况，将分组ID转换成字段ID
                    Long parentId = config.getLong("groupId");
                    // The group id is replaced by the field id of its panel, so group members hang
                    // under that panel's field.
                    Long groupFieldId = groupIdFieldIdMap.get(parentId);
                    List<Long> children = fieldRelationMap.getOrDefault(groupFieldId, new ArrayList<>());
                    children.add(entry.getKey());
                    fieldRelationMap.put(groupFieldId, children);
                } else if (!fieldRelationMap.containsKey(entry.getKey())) {
                    fieldRelationMap.put(entry.getKey(), new ArrayList<>());
                }
            }
        }

        if (MapUtils.isNotEmpty(fieldRelationMap)) {
            // 遍历字段关联关系
            for (Map.Entry<Long, List<Long>> entry : fieldRelationMap.entrySet()) {
                Long fieldId = entry.getKey();
                // 配置相关
                if (fieldConfigMap.containsKey(fieldId)) {
                    JSONObject config = JSONObject.parseObject(fieldConfigMap.get(fieldId));
                    String componentKey = config.getString("componentKey");
                    if (ComponentType.DataTable.name().equals(componentKey) || ComponentType.Fold.name().equals(componentKey)) {
                        // 子表/折叠面板：字段配置数据直接转组件，同时需要处理子控件组数据
                        this.convertConfigToComponent(fieldConfigMap, componentMap, String.valueOf(fieldId), null, config, componentKey);
                        List<Long> children = entry.getValue();
                        if (CollectionUtils.isNotEmpty(children)) {
                            for (Long childId : children) {
                                // Child ids always come from the config map's own keys, so their
                                // config is present here.
                                JSONObject childIdConfig = JSONObject.parseObject(fieldConfigMap.get(childId));
                                this.convertConfigToComponent(fieldConfigMap, componentMap, String.valueOf(childId), String.valueOf(fieldId), childIdConfig, childIdConfig.getString("componentKey"));
                            }
                        }
                    } else {
                        // 普通控件：字段配置数据直接转组件
                        this.convertConfigToComponent(fieldConfigMap, componentMap, String.valueOf(fieldId), null, config, componentKey);
                    }
                }
            }
        }
        return this.convertComponentToComps(1, new FormViewAttrParam.Builder().initMode(6).build(), params.getLayoutType(), componentMap, params.getModule(), employee);
    }

    /**
     * 根据字段权限进行排序
     *
     * @param fieldConfigMap 字段配置集合
     * @param permissionId   权限ID
     * @param employee       当前用户
     * @return 字段配置集合
     */
    private Map<Long, String> sortByPermissionDetail(Map<Long, String> fieldConfigMap, Long permissionId, SimpleEmployee employee) {
        // Reordering happens only if at least one detail has a show order; otherwise the input
        // order is returned unchanged.
        boolean hasPermissionShowOrder = false;
        Map<String, FieldPermissionDetail> permissionDetailMap = new LinkedHashMap<>();
        // 获取字段权限明细
        List<FieldPermissionDetail> permissionDetails = fieldPermissionDetailService.listByPermissionId(permissionId, employee);
        if (CollectionUtils.isNotEmpty(permissionDetails)) {
            for (FieldPermissionDetail fieldPermissionDetail : permissionDetails) {
                if (fieldPermissionDetail.getShowOrder() != null) {
                    hasPermissionShowOrder = true;
                    break;
                }
            }
        }
        // Details without a show order sort first, then ascending by show order.
        permissionDetails.sort(Comparator.comparing(FieldPermissionDetail::getShowOrder, Comparator.nullsFirst(Comparator.naturalOrder())));
        for (FieldPermissionDetail permissionDetail : permissionDetails) {
            String fieldId;
            if (permissionDetail.getFieldId() == null) {
                // 无字段ID时使用valueKey
                fieldId = permissionDetail.getValueKey();
            } else {
                fieldId = permissionDetail.getFieldId().toString();
            }
            // A later detail with the same key replaces the value but keeps the key's first
            // position in the linked map.
            permissionDetailMap.put(fieldId, permissionDetail);
        }

        // Result order: fields with no detail, in input order, then fields with a detail, in
        // detail order. Example: fields 1, 2, 3 with details field 3 order 2 and field 1 order 1
        // give 2, 1, 3.
        if (hasPermissionShowOrder) {
            List<Long> noPermissionDetailFields = new ArrayList<>();
            List<Long> hasPermissionDetailFields = new ArrayList<>();
            for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
                String fieldId = entry.getKey().toString();
                if (StringUtils.isBlank(fieldId) || permissionDetailMap.get(fieldId) == null) {
                    // 权限集无此字段
                    noPermissionDetailFields.add(Long.parseLong(fieldId));
                }
            }

            for (Map.Entry<String, FieldPermissionDetail> entry : permissionDetailMap.entrySet()) {
                if (StringUtils.isNotBlank(entry.getKey())) {
                    Long fieldId = Long.parseLong(entry.getKey());
                    // Details for fields absent from the config map are dropped.
                    if (fieldConfigMap.get(fieldId) != null) {
                        hasPermissionDetailFields.add(fieldId);
                    }
                }
            }
            List<Long> fieldIdList = new ArrayList<>(noPermissionDetailFields);
            fieldIdList.addAll(hasPermissionDetailFields);
            LinkedHashMap<Long, String> newFieldConfigMap = new LinkedHashMap<>();
            for (Long fiedId : fieldIdList) {
                newFieldConfigMap.put(fiedId, fieldConfigMap.get(fiedId));
            }
            fieldConfigMap = newFieldConfigMap;
        }
        return fieldConfigMap;
    }

    @Override
    public Map<Long, String> buildFieldConfigMap(Long formId, Integer deleteType, SimpleEmployee employee) {
        return this.buildFieldConfigMap(formId, deleteType, null, employee);
    }

    @Override
    public Map<Long, String> buildFieldConfigMap(Long formId, Integer deleteType, List<Long> fieldIds, SimpleEmployee employee) {
        return this.buildFieldConfigMap(formId, deleteType, fieldIds, null, employee);
    }

    /**
     * 构建字段配置Map
     *
     * @param formId         表单ID
     * @param deleteType     删除类型
     * @param fieldIds       字段ID集合
     * @param needPanelField 是否需要面板字段
     * @param employee       当前用户
     * @return 字段配置Map
     */
    @SuppressWarnings("unchecked")
    private Map<Long, String> buildFieldConfigMap(Long formId, Integer deleteType, List<Long> fieldIds, Boolean needPanelField, SimpleEmployee employee) {
        // needPanelField is part of the key, so the panel and non-panel variants are cached apart.
        Object[] paramList = new Object[]{formId, deleteType, fieldIds, FreeFormUtil.getEmployeeLanType(employee, i18nService), needPanelField};
        String key = new RedisCacheKey(FormLayoutVersionServiceImpl.class.getSimpleName(), "buildFieldConfigMap", paramList).toString();
        Map<String, String> fieldConfigMap = (Map<String, String>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        // An empty map counts as a miss, so an empty result is stored but rebuilt on every call.
        if (MapUtils.isEmpty(fieldConfigMap)) {
            fieldConfigMap = new LinkedHashMap<>();
            FieldManageParam param = new FieldManageParam();
            if (BooleanUtils.isTrue(needPanelField)) {
                param.setNeedPanelField(true);
            }
            param.setFormId(formId);
            param.setNeedAllFields(false);
            param.setNeedDataCount(false);
            param.setNeedOrderProperties(true);
            param.setFieldIds(fieldIds);
            param.setNeedI18N(true);
            // A null deleteType passes null; 1 maps to true, any other value to false.
            param.setDeleteType(deleteType == null ? null : deleteType == 1);
            Map<Long, JSONObject> fieldConfigList = formFieldManageService.getAllFormFieldConfigByFieldIds(param, employee);
            if (MapUtils.isNotEmpty(fieldConfigList)) {
                for (Map.Entry<Long, JSONObject> entry : fieldConfigList.entrySet()) {
                    // With a field id list given, only those ids are kept; null configs are always
                    // dropped.
                    if (entry.getValue() != null && (CollectionUtils.isEmpty(fieldIds) || fieldIds.contains(entry.getKey()))) {
                        // Keys are cached as strings and turned back into Long ids below.
                        fieldConfigMap.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
            }

            // 保存缓存
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, fieldConfigMap, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
        }

        Map<Long, String> configMap = new LinkedHashMap<>();
        if (MapUtils.isNotEmpty(fieldConfigMap)) {
            for (Map.Entry<String, String> entry : fieldConfigMap.entrySet()) {
                // The linked map keeps the cached field order.
                configMap.put(new Long(entry.getKey()), entry.getValue());
            }
        }
        return configMap;
    }


    /**
     * 获取员工信息
     *
     * @param formId   表单ID
     * @param employee 当前用户
     * @return 员工信息
     */
    private SimpleEmployee getSimpleEmployee(Long formId, SimpleEmployee employee) {
        // Each fallback is used only when the previous candidate lacks an id or tenant key.
        if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
            employee = (SimpleEmployee) UserContext.getCurrentUser();
            if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
                employee = new SimpleEmployee();
                // 使用表单的操作人和租户key
                FormLocalDto form = formService.getByIdCache(formId, null);
                employee.setId(form.getOperator());
                employee.setTenantKey(form.getTenantKey());
            }
        }
        return employee;
    }


    /**
     * 组件转换成compList
     *
     * @param initMode     初始化模式
     * @param param        视图属性参数
     * @param layoutType   页面布局类型
     * @param componentMap 组件Map
     * @param module       所属模块
     * @param employee     当前用户
     * @return Comp的List
     */
    private List<LayoutComponentEntity> convertComponentToComps(int initMode, FormViewAttrParam param, com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, Map<String, Component> componentMap, ModuleSource module, SimpleEmployee employee) {
        List<LayoutComponentEntity> comps = new ArrayList<>();
        // An empty component map yields an empty list.
        if (MapUtils.isNotEmpty(componentMap)) {
            Map<Long, List<Component>> componentGroupMap = new LinkedHashMap<>();
            // Only FLOW layouts are grouped; every other type keeps the flat component order.
            if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW.equals(layoutType)) {
                // 只有流程布局才构建分组
                this.buildComponentGroupMap(initMode, param, componentMap, componentGroupMap);
            }
            List<Component> components = this.buildComponents(componentGroupMap, componentMap);
            comps = formLayoutMultipleApiService.initComponent(components, layoutType, employee);

            // 高级（设置）配置处理
            this.processCompsConfig(comps, module, employee);

            // 如果是EXCEL布局，添加标题组件
            if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL.equals(layoutType)) {
                // Title components are added after config processing, so that processing does not
                // see them.
                comps = this.addTitleComps(comps);
            }
        }
        return comps;
    }

    /**
     * 构建组件数据
     * @param componentGroupMap 分组字段ID组件集合Map
     * @param componentMap 组件Map
     * @return 组件集合
     */
    private List<Component> buildComponents(Map<Long, List<Component>> componentGroupMap, Map<String, Component> componentMap) {
        List<Component> components = new ArrayList<>();
        // Once any group exists, only grouped components are returned; components outside every
        // group are left out.
        if (MapUtils.isNotEmpty(componentGroupMap)) {
            for (Map.Entry<Long, List<Component>> entry : componentGroupMap.entrySet()) {
                components.addAll(entry.getValue());
            }
        } else {
            for (Map.Entry<String, Component> entry : componentMap.entrySet()) {
                components.add(entry.getValue());
            }
        }
        return components;
    }

    private void processCompsConfig(List<LayoutComponentEntity> comps, ModuleSource module, SimpleEmployee employee) {
        if(CollectionUtils.isNotEmpty(comps)){
            Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
            for (LayoutComponentEntity comp : comps) {
                JSONObject config = JSON.parseObject(comp.getConfig());
                // Only field components qualify: a fieldId is required, plus either a registered
                // componentKey or a type with entries in the properties map.
                boolean checkCondition = FreeFormUtil.checkValueIsNotEmpty(config, "fieldId") && ((FreeFormUtil.checkValueIsNotEmpty(config, "componentKey") && ComponentConfig.isComponent(config.getString("componentKey"))) ||
                        (StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType())));
                if (checkCondition ) {
                    String componentKey = config.getString("componentKey");
                    if (ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)) {
                        JSONArray selects = config.getJSONArray("selects");
                        if(selects != null && !selects.isEmpty()){
                            for (Object o : selects) {
                                JSONObject select = (JSONObject) o;
                                // Strips layout settings from each nested option so that only
                                // field-level config remains in the serialized component.
                                FormLayoutUtil.removeLayoutConfig(select);
                            }
                            config.put("selects", selects);
                        }
                    } else if (ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {
                        JSONObject start = config.getJSONObject("start");
                        FormLayoutUtil.removeLayoutConfig(start);
                        config.put("start", start);
                        JSONObject end = config.getJSONObject("end");
                        FormLayoutUtil.removeLayoutConfig(end);
                        config.put("end", end);
                    } else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey)) {
                        JSONArray checkBoxs = config.getJSONArray("checkBoxs");
                        if(checkBoxs != null && !checkBoxs.isEmpty()){
                            for (Object box : checkBoxs) {
                                JSONObject checkBox = (JSONObject) box;
                                FormLayoutUtil.removeLayoutConfig(checkBox);
                            }
                            config.put("checkBoxs", checkBoxs);
                        }
                    }
                    // Writes the edited JSON back, because comp holds its config as a string.
                    comp.setConfig(config.toJSONString());
                }
            }
        }
        // Runs even when comps is null or empty, after the nested configs above have been cleaned.
        layoutComponentService.fillProperty(comps, FreeFormUtil.convertToBelongModule(module), employee.getId(), employee.getTenantKey());
    }


    /**
     * Only initMode 5 and 6 add anything; any other mode leaves componentGroupMap unchanged. Mode
     * 5 uses a fresh id per component, so every group holds exactly one component.
     */
    private void buildComponentGroupMap(int initMode, FormViewAttrParam param, Map<String, Component> componentMap, Map<Long, List<Component>> componentGroupMap) {
        for (Map.Entry<String, Component> entry : componentMap.entrySet()) {
            Component component = entry.getValue();
            // 5：每个组件单独一组；6：按分组数量随机分组
            if(initMode == 5){
                buildFieldManageGroupMap(IdGenerator.generate(), component, componentGroupMap);
            }else if(initMode == 6){
                buildRandomGroupMap(param.getGroupNum(), component, componentGroupMap);
            }
        }
    }

    /**
     * 构建组件分组
     **/
    private void buildFieldManageGroupMap(Long groupId, Component component,
                                          Map<Long, List<Component>> componentGroupMap) {

        // Appends to the group's existing list when the id is already present, otherwise starts a
        // new one-element list.
        List<Component> groupComponentList = new ArrayList<Component>();
        if(componentGroupMap.containsKey(groupId)){
            groupComponentList = componentGroupMap.get(groupId);
        }
        groupComponentList.add(component);
        componentGroupMap.put(groupId, groupComponentList);
    }

    /**
     * 构建组件分组
     **/
    private void buildRandomGroupMap(Integer groupNum, Component component,
                                     Map<Long, List<Component>> componentGroupMap) {
        List<Component> components;
        Long groupId;
        // Data tables always get a group of their own and are never wrapped in a fold, hence the
        // early return.
        if(ComponentType.DataTable.equals(component.getComponentKey())){
            groupId = IdGenerator.generate();
            buildFieldManageGroupMap(groupId, component, componentGroupMap);
            return;
        }else if(!notProcessType.contains(component.getType())){
            if(MapUtils.isNotEmpty(componentGroupMap)){
                // Takes the last key in the map's iteration order as the "current" group, so
                // fields fill groups in sequence only when that order follows insertion. For
                // example, with groupNum 3 and plain fields a, b, c, d this gives fold[a,b,c] and
                // then fold[d].
                groupId = new ArrayList<>(componentGroupMap.keySet()).get(componentGroupMap.keySet().size() - 1);
                components = componentGroupMap.get(groupId);
                // The new field joins the current group only if that group is a single fold
                // holding fewer than groupNum children. A null groupNum therefore puts every field
                // in a fold of its own.
                if(components.size() == 1 && ComponentType.Fold.name().equals(components.get(0).getComponentKey().name())
                        && CollectionUtils.isNotEmpty(((Fold)components.get(0)).getComponents())
                        && groupNum != null
                        && ((Fold)components.get(0)).getComponents().size() < groupNum){
                    Fold fold = (Fold)components.get(0);
                    List<Component> children = CollectionUtils.isNotEmpty(fold.getComponents()) ? fold.getComponents() : new ArrayList<>();
                    // The field is added to the existing fold's child list, and the put below
                    // rewrites the same groupId. No new group is created here.
                    children.add(component);
                }else{
                    components = buildFoldComponents(component);
                    groupId = IdGenerator.generate();
                }
            }else{
                components = buildFoldComponents(component);
                groupId = IdGenerator.generate();
            }
        }else{
            // Container types listed in notProcessType stand alone as a group without a fold
            // wrapper. The next plain field will then start a new fold, because this group is not
            // a fold.
            components = new ArrayList<>();
            components.add(component);
            groupId = IdGenerator.generate();
        }
        componentGroupMap.put(groupId, components);
    }

    private List<Component> buildFoldComponents(Component childComponent){
        List<Component> components = new ArrayList<Component>();
        //规则：无子组件的组件归为一组
        Fold fold = new Fold();
        // Label lookup with a fallback text; the same label serves as both name and title.
        fold.setName(SystemEnv.getHtmlLabelName(119783L,"分组"));
        fold.setTitle(SystemEnv.getHtmlLabelName(119783L,"分组"));
        List<Component> children = new ArrayList<>();
        children.add(childComponent);
        fold.setComponents(children);
        components.add(fold);
        return components;
    }

    /**
     * 将组件配置信息转换成对应的组件类
     **/
    private void convertConfigToComponent(Map<Long, String> fieldConfigMap, Map<String, Component> componentMap, String fieldId,
                                          String parentId, JSONObject config,String componentKey) {
        // The first config seen for a fieldId wins; later duplicates are ignored.
        if(!componentMap.containsKey(fieldId)){
            //字段id为数值且有对应的系统字段，否则按ebuilder用户自定义组件处理
            if(Validator.isLong(fieldId, Long.MIN_VALUE, Long.MAX_VALUE) && fieldConfigMap != null && fieldConfigMap.containsKey(Long.parseLong(fieldId))){
                try {
                    Class<?> c = ComponentConfig.getComponentClass(componentKey);
                    if(c == null){
                        c = Component.class;
                        // Unknown component keys fall back to the base Component class. The whole
                        // config is kept as a JSON string in compProperties, serialized before
                        // this key is added, so it does not contain itself.
                        config.put("compProperties", JSONObject.toJSONString(config));
                    }
                    Component component = (Component) JSON.toJavaObject(config, c);
                    // A child whose parent is already mapped is appended to the parent's
                    // components and is not registered under its own fieldId. The parent must be a
                    // Layout for this cast.
                    if(parentId != null && componentMap.containsKey(parentId)){
                        Layout parentComponent = (Layout)componentMap.get(parentId);
                        List<Component> components = CollectionUtils.isEmpty(parentComponent.getComponents()) ? new ArrayList<>() : parentComponent.getComponents();
                        components.add(component);
                        parentComponent.setComponents(components);
                        componentMap.put(parentId, parentComponent);
                    }else{
                        componentMap.put(fieldId, component);
                    }
                } catch (Exception e) {
                    // A conversion failure is only logged, and that field is left out of
                    // componentMap.
                    logger.error("error", e);
                }
            }else{
                ModuleField component = (ModuleField) JSON.toJavaObject(config, ModuleField.class);
                componentMap.put(fieldId, component);
            }
        }
    }

    @Transactional
    @Override
    public FormLayoutVersion enablePageLayout(FormLayoutVersion currentFormLayout, List<PageLayoutEntity> pageLayouts, SimpleEmployee employee) {
        // 创建新布局
        currentFormLayout.setOldLayoutId(currentFormLayout.getId());
        currentFormLayout.setId(null);
        currentFormLayout.setCreateTime(new Date());
        currentFormLayout.setOperator(employee);
        currentFormLayout.setTenantKey(employee.getTenantKey());
        currentFormLayout = this.create(currentFormLayout, employee);
        //额外布局编号
        for (PageLayoutEntity pageLayout : pageLayouts) {
            // Page layouts must be re-pointed at the new version id, so this has to follow create.
            pageLayout.setPageId(currentFormLayout.getId());
            pageLayout.setTenantKey(employee.getTenantKey());
            pageLayout.setCreator(employee.getId());
        }
        currentFormLayout.setPageLayouts(pageLayouts);

        FormCompsOperateParam param = new FormCompsOperateParam.Builder()
                .formId(currentFormLayout.getForm().getId())
                .formLayout(currentFormLayout)
                .fieldIds(formLayoutComponentService.queryDeleteFormFieldIds(currentFormLayout.getForm().getId(), employee))
                .deleteMultipleLayoutIds(formLayoutComponentService.queryDeleteFormLayoutMultipleIds(currentFormLayout.getForm().getId(), employee))
                .type(FormCompsOperateParam.DELETE_COMPS)
                .build();
        // Removes components of deleted form fields and deleted multiple layouts from the new
        // version before it is saved elsewhere.
        currentFormLayout = formLayoutComponentService.operateLayoutComps(param, employee);

        // 更新布局版本ID
        formLayoutMultipleService.updateVersionId(new Long(currentFormLayout.getMultipleLayoutId()), currentFormLayout.getId(), employee);
        // 保存表单相关配置
        formBuilderService.saveFormRelateConfig(currentFormLayout ,employee);

        // 创建额外布局
        PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
        updateDto.setPageLayouts(currentFormLayout.getPageLayouts());
        //跳过ECode校验
        updateDto.setIgnoreECodeCheck(true);
        // Creates the extra page layouts only after they carry the new page id, tenant and creator
        // set above.
        pageLayoutService.createWithComps(updateDto);

        // 查询新版本
        currentFormLayout = this.getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder()
                .formId(currentFormLayout.getForm().getId())
                .layoutId(currentFormLayout.getId())
                .needLayoutTemplate(Boolean.TRUE).build(), employee);

        return currentFormLayout;
    }

    @Deprecated
    @Override
    public List<PageLayoutEntity> buildPrintPageLayouts(FormViewAttrParam params, SimpleEmployee employee) {
        return new ArrayList<>();
    }

    @Deprecated
    @Override
    @Transactional
    public void batchInsert(List<FormLayoutVersion> entitys, ModuleSource module, SimpleEmployee employee) {}

    @Override
    public void updateDeleteTypeByFormId(Long formId, int deleteType, SimpleEmployee employee) {
        // Version rows and multiple-layout rows of the form get the same delete type.
        formLayoutDao.updateDeleteTypeByFormId(formId, deleteType, employee);
        formLayoutMultipleService.updateDeleteTypeByFormId(formId, deleteType, employee);
    }

    /**
     * 设置默认值
     * @param fieldId
     * @param subFormId
     * @param dataIndex
     * @param componentKey
     * @param config
     * @param details
     * @param componentCategoryMap
     * @param employee
     */
    private void handleFormComponentDefaultData(Long fieldId, Long subFormId, Long dataIndex, String componentKey, JSONObject config, List<FormDataDetail> details, Map<String, String> componentCategoryMap, SimpleEmployee employee, Map<String, Object> params){
        if (componentCategoryMap != null && componentCategoryMap.containsKey(componentKey)
                && FormComponentCategory.Select.name().equalsIgnoreCase(componentCategoryMap.get(componentKey))) {//下拉框，单选框，弹框
            JSONArray options = config.getJSONArray("options");
            String templateId = config.getString("templateId");
            // When a templateId is set, the options come from that template and replace any inline
            // options. detailDefaultId marks which template entry is the default.
            if(StringUtils.isNotBlank(templateId)){//需要额外获取选项信息
                FormDataTemplateDetailDto templateDetails = new FormDataTemplateDetailDto();
                templateDetails.setTemplateId(Long.parseLong(templateId));
                List<String> detailDefaultIds = new ArrayList<>();
                String detailDefaultId = config.getString("detailDefaultId");
                if(StringUtils.isNotEmpty(detailDefaultId)){
                    detailDefaultIds.add(detailDefaultId);
                }
                Map<String,Object> queryParams = new HashMap<>(8);
                queryParams.put("needMultiLanguage",Boolean.TRUE);
                List<FormDataTemplateDetailDto> detailsList = this.formOptionDataService.queryDataDetailsDtoByDetails(templateDetails, null, employee, queryParams);
                options= assembleOptionsForValueKey(detailsList,detailDefaultIds,componentKey, true);
            }
            if (CollectionUtils.isNotEmpty(options)) {
                List<FormDataOption> list = new ArrayList<>();
                for (Object o : options) {
                    JSONObject option = (JSONObject) o;
                    // Only options flagged defOption become default data. The option id prefers
                    // valueKey and falls back to selectionId.
                    if(FreeFormUtil.checkValueIsNotEmpty(option,"defOption")&& option.getBoolean("defOption")){
                        // 默认选中的数据
                        FormDataOption opt = new FormDataOption();
                        opt.setContent(option.getString("name"));
                        if (StringUtils.isNotEmpty(option.getString("valueKey"))) {
                            opt.setOptionId(option.getString("valueKey"));
                        } else {
                            opt.setOptionId(option.getString("selectionId"));
                        }
                        list.add(opt);
                    }
                }
                // A detail is added only if at least one option is a default, so no empty option
                // list is stored.
                if (CollectionUtils.isNotEmpty(list)) {
                    FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
                    detail.setDataOptions(list);
                    details.add(detail);
                }
            }
        } else if (componentCategoryMap != null && componentCategoryMap.containsKey(componentKey) && FormComponentCategory.File.name().equalsIgnoreCase(componentCategoryMap.get(componentKey))){
            // 附件
            if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultFieldData") && config.containsKey("isDefault") && config.getBoolean("isDefault")) {
                JSONArray datas = config.getJSONArray("defaultFieldData");
                FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
                if (CollectionUtils.isNotEmpty(datas)) {
                    List<FormDataOption> list = new ArrayList<>();
                    for (Object data : datas) {
                        JSONObject contentObj = (JSONObject) data;
                        //附件默认值保存
                        FormDataOption opt = new FormDataOption();
                        opt.setContent(contentObj.getString("content"));
                        opt.setOptionId(contentObj.getString("optionId"));
                        // The type string must be a ModuleSource constant name, otherwise valueOf
                        // throws IllegalArgumentException.
                        opt.setType(ModuleSource.valueOf(contentObj.getString("type")));
                        list.add(opt);
                    }
                    detail.setDataOptions(list);
                    details.add(detail);
                }
            }
        }else if(componentCategoryMap != null && componentCategoryMap.containsKey(componentKey) && FormComponentCategory.RichText.name().equalsIgnoreCase(componentCategoryMap.get(componentKey))){
            //富文本
            if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultFieldData") && config.containsKey("isDefault") && config.getBoolean("isDefault")) {
                //富文本默认值
                String defaultData = config.getString("defaultFieldData");
                FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
                // A default that contains contentObj is treated as an already-converted object
                // with content and contentObj. Anything else is stored as plain rich text.
                if(defaultData.contains("contentObj")){
                    //已经转换过的数据
                    JSONObject defaultDataObject = config.getJSONObject("defaultFieldData");
                    String defaultContent = defaultDataObject.getString("content");
                    Object contentObj = defaultDataObject.getOrDefault("contentObj",null);
                    detail.setContent(defaultContent);
                    detail.setContentObj(contentObj);
                    details.add(detail);
                }else{
                    String content = config.getString("defaultFieldData");
                    FormDataText text = new FormDataText();
                    text.setContent(content);
                    detail.setDataText(text);
                    details.add(detail);
                }
            }
        }else if (config.containsKey("defaultFieldData") && config.get("defaultFieldData")!=null && config.containsKey("isDefault") && config.getBoolean("isDefault")) {
            //非下拉框，单选框，弹框默认值 判断是否是设定默认值
            String content = config.getString("defaultFieldData");
            // An empty default string adds no detail.
            if(StringUtils.isNotEmpty(content)){
                FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
                detail.setContent(content);
                details.add(detail);
            }
        }
    }

    @Override
    public Set<Long> getFieldIdByLayoutId(FormParam param, SimpleEmployee employee) {
        Set<Long> fieldIds = new HashSet<>();
        Long formId = param.getFormId();
        Boolean dataCrossLayout = param.getDataCrossLayout();
        Boolean fromRuntimeDisplayData = param.getFromRuntimeDisplayData();
        // A cross-layout request ignores layouts and returns every field from
        // getSimpleFieldByStatus. When it also comes from runtime display data, the result stays
        // empty.
        if (Boolean.TRUE.equals(dataCrossLayout)) {
            if (!Boolean.TRUE.equals(fromRuntimeDisplayData)) {
                List<SimpleFormField> formFields = formFieldService.getSimpleFieldByStatus(formId, null, employee);
                if (CollectionUtils.isNotEmpty(formFields)) {
                    for (SimpleFormField formField : formFields) {
                        fieldIds.add(formField.getId());
                    }
                }
            }
        } else {
            FormLayoutBusinessParam formLayoutBusinessParam = new FormLayoutBusinessParam();
            formLayoutBusinessParam.setFormId(formId);
            formLayoutBusinessParam.setNewLayout(param.isNewLayout());
            formLayoutBusinessParam.setSubLayoutIds(param.getSubLayoutMultiIds());
            formLayoutBusinessParam.setLayoutId(param.getLayoutMultiId());
            formLayoutBusinessParam.setVersionId(param.getLayoutId());
            formLayoutBusinessParam.setDataId(param.getDataId());
            formLayoutBusinessParam.setTerminalType(param.getTerminalType());
            formLayoutBusinessParam.setMobileNoDefLayout(param.getMobileNoDefLayout());
            // Outside runtime display, the lookup is asked for the pre version instead of the
            // runtime one.
            if (!Boolean.TRUE.equals(fromRuntimeDisplayData)) {
                formLayoutBusinessParam.setPreVersion(true);
            }
            if (logger.isInfoEnabled()) {
                logger.info("listLayoutFieldIdByParam  params={} ", JSON.toJSONString(formLayoutBusinessParam));
            }
            fieldIds = formLayoutBusinessService.listLayoutFieldIdByParam(formLayoutBusinessParam, employee);
            if (logger.isInfoEnabled()) {
                logger.info("listLayoutFieldIdByParam  returnObj={} ", JSON.toJSONString(fieldIds));
            }
        }
        return fieldIds;
    }

    @Override
    public Map<String, SimpleFormField> listSimpleFieldByLayoutId(Long formId, Long layoutId, SimpleEmployee employee) {
        long startTime = System.currentTimeMillis();
        FormContextParam formContextParam = FormContext.get(formId);
        // A flag already set on the form context avoids a lookup. Otherwise checkNewForm decides.
        boolean newForm = formContextParam.getNewForm() != null ? formContextParam.getNewForm() : formService.checkNewForm(formId, employee);
        Map<String, SimpleFormField> simpleFormFields;
        if (newForm) {
            logger.info("listSimpleFieldByLayoutId  checkNewForm  耗时={} ", System.currentTimeMillis() - startTime);
            startTime = System.currentTimeMillis();
            List<SimpleFormField> formFields = formFieldService.listSimpleFieldsByFormId(formId, null, employee);
            logger.info("listSimpleFieldByLayoutId   listSimpleFieldsByFormId 耗时={} ", System.currentTimeMillis() - startTime);
            startTime = System.currentTimeMillis();
            // The map is keyed by the id as a string. On a duplicate id the first field wins, and
            // LinkedHashMap keeps the list order.
            simpleFormFields = formFields.stream().collect(Collectors.toMap(simpleFormField -> String.valueOf(simpleFormField.getId()), simpleFormField -> simpleFormField, (o1, o2) -> o1, LinkedHashMap::new));
            logger.info("listSimpleFieldByLayoutId   listSimpleFieldsByFormId toMap 耗时={} ", System.currentTimeMillis() - startTime);
        } else {
            if (layoutId == null) {
                // A null layoutId falls back to the form's default layout version. The resolved id
                // goes into the cache key, so it must be settled before the key is built.
                layoutId = new Long(formLayoutMultipleService.getDefaultByFormId(formId, employee).getVersionId());
            }
            String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "listSimpleFieldByLayoutId", new Object[]{
                    formId,
                    layoutId,
                    false,
                    employee
            }).toString();

            // Entries live in one hash per form, keyed by method, form, layout and employee. A
            // miss rebuilds and stores the map. Nothing here invalidates the hash.
            simpleFormFields = (Map<String, SimpleFormField>) formCacheManager.hgetGeneric(String.format("%s%s", "form:hash:layout:common:key:v1:", formId), key);
            if (simpleFormFields == null) {
                List<SimpleFormField> formFields = new ArrayList<>();

                Map<String, String> fieldConfigMap = this.buildFormFieldDetailMap(layoutId, false);
                Set<Long> removeFieldIdMap = new HashSet<>();

                if (MapUtils.isNotEmpty(fieldConfigMap)) {
                    for (Map.Entry<String, String> entry : fieldConfigMap.entrySet()) {
                        try {
                            // Config keys must be numeric field ids. Other keys are logged and
                            // skipped rather than failing the whole map.
                            Long fieldId = Long.valueOf(entry.getKey());
                            this.parseSimpleFormField(removeFieldIdMap, formFields, entry.getValue(), fieldId);
                        } catch (NumberFormatException e) {
                            logger.error("Invalid fieldId: {}", entry.getKey(), e);
                        }
                    }
                }
                List<SimpleFormField> simpleFieldByStatus = formFieldService.getSimpleFieldByStatus(formId, null, employee);
                if (simpleFieldByStatus != null) {
                    // Only fields the layout config already produced are dropped from the status
                    // list, so layout-derived settings win. Combo-select children are not recorded
                    // in this set, so a duplicate id from both sources is settled by the toMap
                    // merge below, which keeps the first entry, the layout one.
                    simpleFieldByStatus.removeIf(simpleFormField -> removeFieldIdMap.contains(simpleFormField.getId()));
                    formFields.addAll(simpleFieldByStatus);
                }
                simpleFormFields = formFields.stream().collect(Collectors.toMap(simpleFormField -> String.valueOf(simpleFormField.getId()), simpleFormField -> simpleFormField, (o1, o2) -> o1, LinkedHashMap::new));
                formCacheManager.hsetGeneric(String.format("%s%s", "form:hash:layout:common:key:v1:", formId), key, simpleFormFields);
            }

        }
        return simpleFormFields;
    }

    @Override
    @Deprecated
    public Map<String, SimpleFormField> listSimpleFieldByLayoutId(Long formId, Long layoutId, boolean containLayout, boolean needAllField, SimpleEmployee employee) {

        // This overload always returns an empty mutable map, whatever the arguments.
        return new HashMap<>();
    }

    /**
     * The first argument collects the ids emitted from layout config so the caller can drop those
     * ids from the status-based field list. A date interval or combo select is not emitted itself;
     * only its parts are, with complexId set to the composite's id.
     */
    private void parseSimpleFormField(Set<Long> sortFieldIdList, List<SimpleFormField> formFields, String fieldConfig, Long fieldId) {
        JSONObject jsonObject = JSONObject.parseObject(fieldConfig);
        SimpleFormField simpleFormField = getSimpleFormField(fieldId, jsonObject, null);
        if (ComponentType.DateInterval.name().equalsIgnoreCase(simpleFormField.getComponentKey())) {
            JSONObject start = jsonObject.getJSONObject("start");
            sortFieldIdList.add(start.getLong("fieldId"));
            formFields.add(getSimpleFormField(start.getLong("fieldId"), start, fieldId));
            JSONObject end = jsonObject.getJSONObject("end");
            sortFieldIdList.add(end.getLong("fieldId"));
            formFields.add(getSimpleFormField(end.getLong("fieldId"), end, fieldId));
        } else if (ComponentType.ComboSelect.name().equalsIgnoreCase(simpleFormField.getComponentKey())) {
            JSONArray selects = jsonObject.getJSONArray("selects");
            if (CollectionUtils.isNotEmpty(selects)) {
                // Each combo-select child is parented to the previous child, so selects [a, b, c]
                // give b.parentId = a and c.parentId = b. The first child keeps any parentId from
                // its own JSON.
                Long parentId = null;
                for (Object select : selects) {
                    JSONObject obj = (JSONObject) select;
                    SimpleFormField child = getSimpleFormField(obj.getLong("fieldId"), obj, fieldId);
                    if (parentId != null) {
                        child.setParentId(parentId);
                    }
                    formFields.add(child);
                    parentId = child.getId();
                }
            }
        } else if (!sortFieldIdList.contains(fieldId)) {
            sortFieldIdList.add(fieldId);
            formFields.add(simpleFormField);
        }
    }

    private static SimpleFormField getSimpleFormField(Long fieldId, JSONObject jsonObject, Long complexId) {
        SimpleFormField simpleFormField = new SimpleFormField();
        simpleFormField.setId(fieldId);
        simpleFormField.setComponentKey(jsonObject.getString("componentKey"));
        simpleFormField.setSubFormId(jsonObject.getLong("subFormId"));
        simpleFormField.setComplexId(complexId);
        simpleFormField.setSingle(jsonObject.getBoolean("isUnique"));
        simpleFormField.setSubmitSel(jsonObject.getBoolean("submitSel"));
        simpleFormField.setIsCapital(jsonObject.getBoolean("isCapital"));
        simpleFormField.setIsDelimiter(jsonObject.getBoolean("isDelimiter"));
        simpleFormField.setMinNum(jsonObject.getBigDecimal("minNum"));
        simpleFormField.setMaxNum(jsonObject.getBigDecimal("maxNum"));
        if (jsonObject.containsKey("sourceModule")) {
            // Enum.valueOf throws on a name that ModuleSource does not define.
            simpleFormField.setSourceModule(ModuleSource.valueOf(jsonObject.getString("sourceModule")));
        }
        if (jsonObject.containsKey("maxstar")) {
            simpleFormField.setMaxStar(jsonObject.getInteger("maxstar"));
        }
        if (jsonObject.containsKey("maxlen")) {
            simpleFormField.setMaxLen(jsonObject.getInteger("maxlen"));
        }
        if (jsonObject.containsKey("parentId")) {
            simpleFormField.setParentId(jsonObject.getLong("parentId"));
        }
        simpleFormField.setNumberType(jsonObject.getString("numberType"));

        //金额

        if (ComponentType.Money.name().equalsIgnoreCase(simpleFormField.getComponentKey())) {
            if (jsonObject.containsKey("typeShort")) {
                simpleFormField.setMoneyType(jsonObject.getString("typeShort"));
            }
            if (jsonObject.containsKey("type")) {
                simpleFormField.setFormat(jsonObject.getString("type"));
            }
        }

        // 富文本
        simpleFormField.setRichEditor(jsonObject.getBoolean("richEditor"));

        //日期

        if (ComponentConfig.isDateComponent(simpleFormField.getComponentKey())) {
            simpleFormField.setFormat(jsonObject.getString("format"));
        } else if (ComponentType.TimeComponent.name().equalsIgnoreCase(simpleFormField.getComponentKey())) {
            if (jsonObject.containsKey("format")) {
                simpleFormField.setFormat(jsonObject.getString("format"));
            } else if (Boolean.TRUE.equals(jsonObject.getBoolean("showSeconds"))) {
                simpleFormField.setFormat("HH:mm:ss");
            } else {
                simpleFormField.setFormat("HH:mm");
            }
        }
        simpleFormField.setPointSize(jsonObject.getString("pointSize"));

        //模板ID

        if (jsonObject.containsKey("templateId")) {
            simpleFormField.setDataTemplateId(jsonObject.getLong("templateId"));
        } else {
            simpleFormField.setDataTemplateId(jsonObject.getLong("dataTemplateId"));
        }

        if (jsonObject.containsKey("regular")) {
            JSONObject regular = jsonObject.getJSONObject("regular");
            simpleFormField.setRegular(regular.getString("express"));
        }
        if (jsonObject.containsKey("attendDateType")) {
            simpleFormField.setAttendDateType(jsonObject.getString("attendDateType"));
        }

        simpleFormField.setTitle(jsonObject.getString("title"));
        return simpleFormField;
    }

    @Override
    public FormLayoutVersion buildLayoutTemplate(FormLayoutTemplateParam param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        String module = param.getModule();
        FormLayoutVersion formLayout = param.getFormLayout();
        // When the param carries no module, the form's cached module is used. If neither has one,
        // module stays empty and the style template lookup gets that value.
        if (StringUtils.isEmpty(module)) {
            FormLocalDto form = formService.getByIdCache(formId, employee);
            if (form != null && form.getModule() != null) {
                module = form.getModule().name();
            }
        }
        if (StringUtils.isNotEmpty(module)) {
            module = SpringContext.<FormModuleStyleService>getRealService(param.getModule(), "FormModuleStyleService", FormModuleStyleService.class).restFormModule(new FormModuleStyleParam.Builder().module(module).build(), employee);
        }
        // Without a style template setting the layout is returned unchanged.
        FormBaseSettingStyleTemplateDto templateSetting = formBaseSettingService.getLayoutStyleTemplateSetting(formId, module, FormUser.createFormUser(employee), null);
        if (templateSetting != null) {
            Long templateId = null;
            String templateType = null;
            // Template ids are picked per layout type and terminal. Other layout types or
            // terminals leave templateId null.
            com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType = param.getLayoutType();
            TerminalType terminalType = param.getTerminalType();
            if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW.equals(layoutType)) {
                if (TerminalType.PC.equals(terminalType)) {
                    templateId = templateSetting.getFlowPCStyleTemplateId();
                    templateType = "flowPc";
                } else if (TerminalType.MOBILE.equals(terminalType)) {
                    templateId = templateSetting.getFlowMobileStyleTemplateId();
                    templateType = "flowMobile";
                }
            } else if (com.zalmevel.ebuilder.common.module.page.enums.LayoutType.EXCEL.equals(layoutType)) {
                if (TerminalType.PC.equals(terminalType)) {
                    templateId = templateSetting.getExcelPCStyleTemplateId();
                    templateType = "excelPc";
                } else if (TerminalType.MOBILE.equals(terminalType)) {
                    templateId = templateSetting.getExcelMobileStyleTemplateId();
                    templateType = "excelMobile";
                }
            }
            if (templateId != null) {
                // Only flow templates are fetched and applied to the layout. The style is rebound
                // to this layout's id and the caller's tenant, and formLayout must then be
                // non-null.
                if ("flowPc".equals(templateType) || "flowMobile".equals(templateType)) {
                    FlowTemplateEntity flowTemplateEntity = remoteFlowLayoutTemplateService.getById(templateId, employee);
                    if (flowTemplateEntity != null) {
                        String styleJson = flowTemplateEntity.getStyleJson();
                        if (StringUtils.isNotEmpty(styleJson)) {
                            FormStyle formStyle = JSON.parseObject(styleJson, FormStyle.class);
                            formStyle.setLayoutId(formLayout.getId());
                            formStyle.setTenantKey(employee.getTenantKey());
                            formLayout.setFormStyle(formStyle);
                        }
                    }
                }
            }
        }
        // The same layout object from the param is returned, possibly with its style replaced.
        return formLayout;
    }

    @Override
    public void updateDuringConvertLayout(Long formId, String layoutId, SimpleEmployee employee) {
        // The update runs only when both ids are present. Otherwise the call does nothing.
        if (formId != null && layoutId != null) {
            formLayoutDao.updateDuringConvertLayout(formId, layoutId, employee);
        }

    }
}
