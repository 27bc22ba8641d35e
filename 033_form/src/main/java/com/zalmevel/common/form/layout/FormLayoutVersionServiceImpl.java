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

/**
 * Service that persists form layout versions and keeps the matching form style pointed at the
 * layout being written. Every write goes through saveFormStyle before the DAO call.
 */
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
     * Exposes the layout DAO to the base service through a raw cast, so that DAO must handle
     * FormLayoutVersion entities.
     */
    public EntityDao<FormLayoutVersion> getEntityDao() {
        return (EntityDao) formLayoutDao;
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

}
