/*
 * Stores, deletes, counts and builds the option values saved with form data, such as the choices
 * picked in select, cascade and browse fields. Most reads first ask FormTableDynamicService
 * whether the form, field or data row is kept in a physical table, then go either to
 * FormTableOptionService or to FormDataOptionDao. On the DAO path, selection-count queries get
 * their SQL from a FormSqlFragmentService chosen by the form's module name. The
 * bulidFormDataOption methods turn submitted option text into option records by matching cached
 * Option lists or data-source template details, and fold unmatched text into an "other" option.
 * Overloads without an employee argument use the one bound to UserContext.
 */
package com.zalmevel.common.form.data.option;

import cn.hutool.core.map.MapUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.SqlFragmentParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.browser.BrowserFieldTypeConfig;
import com.zalmevel.common.form.browser.FormBrowserParam;
import com.zalmevel.common.form.browser.service.data.FormBrowserDataService;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.SearchHrmDataEntity;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.option.entity.FieldOptionSearchParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableOptionService;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataOptionSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataTemplateSearchEntity;
import com.zalmevel.common.form.service.FormSqlFragmentService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as the formDataOptionService bean. Its fields are injected collaborators only, so
 * calls share no mutable state. The caller's identity comes from the employee argument, or from
 * UserContext and TenantContext.
 */
@Service("formDataOptionService")
@AopClass
public class FormDataOptionServiceImpl implements FormDataOptionService {

    private static final Logger logger = LoggerFactory.getLogger(FormDataOptionServiceImpl.class);
    /**
     * Storage for option rows of forms that are not backed by a physical table; the non-physical
     * branch of the query and count methods ends here.
     */
    @Autowired
    private FormDataOptionDao formDataOptionDao;
    @Autowired
    private FormFieldService formFieldService;
    /**
     * Decides, from a form id, field id, data id or lookup map, whether a form is backed by a
     * physical table; its answer picks the storage path in the query and count methods.
     */
    @Autowired
    private FormTableDynamicService formTableDynamicService;
    @Autowired
    private FormFieldDao formFieldDao;
    /**
     * Physical-table counterpart of formDataOptionDao, called whenever formTableDynamicService
     * reports a physical form.
     */
    @Autowired
    private FormTableOptionService formTableOptionService;
    /**
     * Decrypts the option content of encryptable components in queryDetailsByFieldIds.
     */
    @Autowired
    private FormFieldEncryptService formFieldEncryptService;
    /**
     * Resolves browse-type option ids to display entities for both getFormDataOptions overloads.
     */
    @Autowired
    private FormBrowserDataService formBrowserDataService;
    /**
     * Maps a field id and option key to a FieldOption, so a numeric option id can be replaced by
     * its valueKey before counting; also loads the option lists for getOptionInfoByParam.
     */
    @Autowired
    private FieldOptionService fieldOptionService;
    /**
     * Supplies the physical table column for a field, or for a field inside a complex field, in
     * the single-option count methods.
     */
    @Autowired
    private FormTableFieldService formTableFieldService;
    /**
     * Resolves the Form whose module name selects the FormSqlFragmentService used by the DAO count
     * queries.
     */
    @Autowired
    private FormService formService;
    /**
     * Loads data-source template details when submitted options are matched against a template.
     */
    @Autowired
    private FormOptionDataService formOptionDataService;
    /**
     * Provides the per-field layout config string attached to Ebuilder entities in
     * getRelateInfoByNames.
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;
    /**
     * Resolves cascade template data and employee, department and subcompany names during
     * name-to-id matching.
     */
    @Autowired
    private FormDataImportAPIService formDataImportApiService;
    /**
     * Handles name-to-id matching for any SearchRelateEntity that ends up with a module set.
     */
    @Autowired
    private BusinessService businessService;

    /**
     * Generates a fresh id on every call but assigns it only when the entity has none, so a
     * caller-supplied id is kept. The tenant key is copied from the user only when it is missing
     * and a user is given; with a null user it stays null. The same instance, now carrying its id
     * and tenant, is inserted and returned.
     */
    @Override
    @Transactional
    public FormDataOption create(FormDataOption entity, SimpleEmployee user) {
        long id = IdGenerator.generate();

        if (entity.getId() == null) {
            entity.setId(id);
        }
        if (entity.getTenantKey() == null && user != null) {
            entity.setTenantKey(user.getTenantKey());
        }
        formDataOptionDao.insert(entity, user);
        return entity;
    }

    /**
     * Deletes a single option row by its id through the DAO, with no physical-table routing.
     */
    @Override
    @Transactional
    public void delete(Long id, SimpleEmployee user) {
        formDataOptionDao.delete(id, user);

    }

    /**
     * Uses the employee bound to UserContext, or an empty SimpleEmployee when none is bound.
     */
    @Override
    @Transactional
    public void deleteByDetail(List<Long> detailIds) {
        deleteByDetail(detailIds, getEmployee());
    }

    @Override
    @Transactional
    public void deleteByDetail(List<Long> detailIds, SimpleEmployee employee) {
        // A null or empty list returns before the DAO, so no delete is issued without ids.
        if (detailIds == null || detailIds.size() == 0) {
            return;
        }
        formDataOptionDao.deleteByDetail(detailIds, employee);
    }

    /**
     * Context-employee variant of the overload below.
     */
    @Override
    @Transactional
    public void deleteByFormDataId(Long formDataId) {

        deleteByFormDataId(formDataId, getEmployee());
    }

    @Override
    @Transactional
    public void deleteByFormDataId(Long formDataId, SimpleEmployee employee) {

        formDataOptionDao.deleteByFormDataId(formDataId, employee);
    }

    /**
     * Deletes the options of many form data rows. The id list goes to listPartitionsVoid, whose
     * callback runs the DAO delete on each id list it receives; the callback returns null only
     * because it must return a value.
     */
    @Override
    @Transactional
    public void deleteByFormDataIds(List<Long> formDataIds, SimpleEmployee employee) {

        listPartitionsVoid(formDataIds, idList -> {
            formDataOptionDao.deleteByFormDataIds(idList, employee);
            return null;
        });
    }

    /**
     * Removes the options of one data row for the given sub-form ids in a single DAO call.
     */
    @Override
    @Transactional
    public void deleteByFormDataId(Long formDataId, List<Long> subFormIds, SimpleEmployee employee) {
        formDataOptionDao.deleteByFormDataIdSubFormIds(formDataId, subFormIds, employee);
    }

    @Override
    @Transactional
    public void deleteByMap(Map map) {
        deleteByMap(map, getEmployee());
    }

    @Override
    @Transactional
    public void deleteByMap(Map map, SimpleEmployee employee) {
        if (map == null) {
            return;
        }
        // At least one of formDataId, fieldId, subFormId, dataIndex or rowIds must be non-null. A
        // null map, or a map holding only other keys (for example just a tenant key), returns
        // without deleting, so the DAO delete never runs without one of these filters.
        boolean isEmpty = map.get("formDataId") == null && map.get("fieldId") == null && map.get("subFormId") == null
                && map.get("dataIndex") == null && map.get("rowIds") == null;
        if (isEmpty) {
            return;
        }
        formDataOptionDao.deleteByMap(map, employee);
    }

    @Override
    public List<FormDataOption> getByDataDetailId(Long dataDetailId) {
        return formDataOptionDao.getByDataDetailId(dataDetailId, getEmployee());
    }

    @Override
    public List<FormDataOption> getByDataDetailIds(List<Long> dataDetailIds) {
        // Returns null, not an empty list, when the id list is null or empty, so callers must
        // check for null.
        if (dataDetailIds != null && dataDetailIds.size() > 0) {
            return formDataOptionDao.getByDataDetailIds(dataDetailIds,  getEmployee());
        }
        return null;
    }

    @Override
    public FormDataOption getById(Long id, SimpleEmployee user) {
        return formDataOptionDao.getById(id, user);
    }

    @Override
    public List<Object> getDataOptionByFormData(Long formData) {
        return getDataOptionByFormData(formData, getEmployee());
    }

    /**
     * Passes a null form id, so the physical check below falls back to a lookup by data id.
     */
    @Override
    @Deprecated
    public List<Object> getDataOptionByFormData(Long formDataId, SimpleEmployee employee) {
        return getDataOptionByFormData(null,formDataId,employee);
    }

    @Override
    public List<Object> getDataOptionByFormData(Long formId,Long formDataId, SimpleEmployee employee) {
        // A null data id yields an empty mutable list without touching storage.
        if (null == formDataId) {
            return new ArrayList<>();
        }
        // check 是否是物理表单
        boolean isPhysical;
        // A known form id is checked directly; otherwise the form is found through the data id.
        if (formId != null) {
            isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
        } else {
            isPhysical = formTableDynamicService.isPhysicalTableByDataId(formDataId, employee);
        }
        if (isPhysical) {
            // 根据formData id获取物理表数据
            return formTableOptionService.getDataOptionByFormData(formDataId, employee);
        }
        List<Object> newOptions = new ArrayList<>();
        List<FormDataOption> options;
        options = formDataOptionDao.getDataOptionByFormData(formDataId,employee);
        if (options != null && options.size() > 0) {
            for (FormDataOption option : options) {
                // Rows stored without a type get one derived from their url by FreeFormUtil; rows
                // that already have a type, or have no url, are left as read.
                if (option.getType() == null && StringUtils.isNotEmpty(option.getUrl())) {
                    option.setType(FreeFormUtil.getModuleSourceByComponentKey(option.getUrl()));
                }
            }
            // The rows are copied into a new list to fit the List<Object> return type; an empty or
            // null DAO result gives an empty list.
            newOptions.addAll(options);
        }
        return newOptions;
    }

    /**
     * The tenant comes from TenantContext; when no tenant is bound, the DAO is called with a null
     * tenant key.
     */
    @Override
    public List<FormDataOption> getUsedOption(Long optionId) {
        return formDataOptionDao.getUsedCntByOptionId(getTenantKey(), optionId);
    }

    @Override
    public List<FormDataOption> getUsedOption(Long optionId, SimpleEmployee currentUser) {
        // currentUser must be non-null, since its tenant key is read directly.
        return formDataOptionDao.getUsedCntByOptionId(currentUser.getTenantKey(), optionId);
    }

    @Override
    public List<FormDataOption> queryFormDataOptions(Long fieldId, String keywords,
            Page<FormDataOption> page) {
        return queryFormDataOptions(fieldId, keywords, page, getEmployee());
    }

    @Override
    public List<FormDataOption> queryFormDataOptions(Long fieldId, String keywords,
            Page<FormDataOption> page, SimpleEmployee employee) {
        // Without a field id there is nothing to search, so an empty list is returned.
        if (null == fieldId) {
            return new ArrayList<>();
        }

        // check 是否是物理表单
        boolean isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldId, employee);
        if (isPhysical) {
            // 根据ID获取物理表数据
            return formTableOptionService.queryFormDataOptions(fieldId, keywords, page, employee);
        }
        return formDataOptionDao.queryFormDataOptions(fieldId, keywords, employee, page);
    }

    @Override
    public List<FormDataOption> pageFormDataOptionBySearchEntity(FormDataOptionSearchEntity entity,
                                                                 Page<FormDataOption> page, SimpleEmployee employee) {
        // The automatic count is turned off before the null check, so the caller's page is changed
        // even when an empty list is returned.
        page.setAutoCount(false);
        Long fieldId = entity.getFieldId();
        if (fieldId == null) {
            return new ArrayList<>();
        }
        // check 是否是物理表单
        boolean isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldId, employee);
        List<FormDataOption> options = new ArrayList<>();
        if (isPhysical) {
            options.addAll(formTableOptionService.pageFormDataOptionBySearchEntity(entity, page, employee));
        } else {
            options.addAll(formDataOptionDao.pageFormDataOptionBySearchEntity(entity, employee, page));
        }
        if (CollectionUtils.isNotEmpty(options)) {
            // Removes entries whose option id is "0" and whose content is the literal 所有人,
            // whichever storage path produced them. After this the page can hold fewer rows than
            // its size.
            options.removeIf(option -> "0".equalsIgnoreCase(option.getOptionId()) && "所有人".equalsIgnoreCase(option.getContent()));
        }
        return options;
    }

    @Override
    public List<FormDataOption> queryOptionsByFieldId(List<Long> fieldIds, Long formdataId,
            SimpleEmployee user) {
        // 在关联表单赋值时，根据id去查询，如果是物理表单则要区分数据保存在“数据编号”还是“选项”还是主字段中
        boolean isPhysical = false;
        // Only the first field id is tested, so all the given fields are treated as belonging to
        // one form. With no field ids the data id decides; with neither, the non-physical DAO is
        // used.
        if (fieldIds != null && fieldIds.size() > 0) {
            isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldIds.get(0), user);
        } else if (formdataId != null) {
            isPhysical = formTableDynamicService.isPhysicalTableByDataId(formdataId, user);
        }
        if (isPhysical) {
            return formTableOptionService.queryOptionsByFieldId(fieldIds, formdataId, user);
        }
        return formDataOptionDao.queryOptionsByFieldId(fieldIds, formdataId, user);
    }

    /**
     * Same routing as the overload above. Here, however, the physical check and the physical query
     * receive a new empty SimpleEmployee, while the DAO path gets the context employee.
     */
    @Override
    public List<FormDataOption> queryOptionsByFieldId(List<Long> fieldIds, Long formdataId) {
        //查询在关联表单赋值时，根据FormField id去查询，如果是物理表单则要区分数据保存在“数据编号”还是“选项”还是主字段中
        boolean isPhysical = false;
        if (fieldIds != null && fieldIds.size() > 0) {
            isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldIds.get(0), new SimpleEmployee());
        } else if (formdataId != null) {
            isPhysical = formTableDynamicService.isPhysicalTableByDataId(formdataId, new SimpleEmployee());
        }
        if (isPhysical) {
            return formTableOptionService.queryOptionsByFieldId(fieldIds, formdataId, new SimpleEmployee());
        }
        return formDataOptionDao.queryOptionsByFieldId(fieldIds, formdataId, getEmployee());
    }

    @Override
    public List<FormDataOption> queryRelevanceDataOptions(Long fieldId, String keywords, String type,
            Long currentId, Long formId, Page<FormDataOption> page) {
        // TODO 查询关联表单数据
        return new ArrayList<>();
    }

    @Override
    @Transactional
    public void save(FormDataOption entity, SimpleEmployee user) {

        // An entity with an id is treated as existing and updated; one without an id is created. A
        // caller that pre-assigns an id therefore gets an update, not an insert.
        if (entity.getId() != null) {
            update(entity, user);
        } else {
            create(entity, user);
        }
    }

    @Override
    @Transactional
    public void update(FormDataOption entity, SimpleEmployee user) {
        formDataOptionDao.update(entity, user);

    }

    @Override
    public List<FormDataOption> queryOptionsByDataIdAndFieldId(Long dataId, Long fieldId, String comKey) {
        return formDataOptionDao.queryOptionsByDataIdAndFieldId(dataId, fieldId, comKey, getEmployee());
    }

    @Override
    @Transactional
    public void batchInsert(List<FormDataOption> dataOptionList, SimpleEmployee employee) {
        // Inserts all rows in one DAO call. A database error about an incorrect string value for a
        // column becomes a FormDataException with a localized message, but only when the original
        // message contains an emoji; every other UncategorizedSQLException is rethrown unchanged.
        try {
            formDataOptionDao.batchInsert(dataOptionList, employee);
        } catch (UncategorizedSQLException e) {
            // A null message becomes empty, and the text is lower-cased with Locale.ROOT so the
            // match does not depend on the server locale.
            String message = e.getMessage() == null ? "" : e.getMessage().toLowerCase(Locale.ROOT);
            if (message.contains("incorrect string value: '") && message.contains("' for column")
                    && CommonUtils.containsEmoji(e.getMessage())) {
                throw new FormDataException(SystemEnv.getHtmlLabelName(273203L, "数据中不能含有Emoji表情符号，请去掉后再操作"));
            }
            throw e;
        }
    }

    /**
     * Casts the UserContext user to SimpleEmployee and substitutes an empty SimpleEmployee when
     * none is bound. DAO calls thus receive a non-null employee, though it may carry no identity.
     */
    private SimpleEmployee getEmployee() {
        SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
        if (employee == null) {
            return new SimpleEmployee();
        }
        return employee;
    }

    /**
     * 获得租户编号
     *
     * @return 租户编号
     */
    private String getTenantKey() {
        // A missing tenant is logged at info level and yields null rather than an exception.
        Tenant tenant = TenantContext.getCurrentTenant();
        if (tenant == null) {
            logger.info("无法获取租户！");
            return null;
        }
        return tenant.getTenantKey();
    }

    @Override
    public List<FieldOption> getByFieldIdExist(Long fieldId, SimpleEmployee employee) {
        // 兼容矩阵组件下的选项
        Long complexFieldId = getComplexIdByFieldId(fieldId);
        // Both the original field id and the matrix id go to the DAO; the matrix id equals the
        // field id when the field is not inside a matrix.
        return formDataOptionDao.getByFieldIdExist(fieldId, complexFieldId, employee);
    }

    @Override
    public List<FieldOption> queryFirstLevelOptions(List<Long> fieldIds, SimpleEmployee employee) {
        return formDataOptionDao.queryFirstLevelOptions(fieldIds, employee);
    }

    @Override
    public List<FieldOption> queryOptionsByParentId(Long parentId, SimpleEmployee employee) {
        return formDataOptionDao.queryOptionsByParentId(parentId, employee);
    }



    /**
     * 根据fieldId和选项id查询被选择次数
     */
    @Override
    public Integer querySelectedTimesByOptionId(Long formDataId, Long fieldId, Long optionId,
                                                SimpleEmployee employee) {
        boolean isPhysical = false;
        if (! (fieldId == null || fieldId == 0)) {
            isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldId, employee);
        } else if (formDataId != null && formDataId.toString().trim().length() >= 15) {
            isPhysical = formTableDynamicService.isPhysicalTableByDataId(formDataId, employee);
        }

        FormTableField formTableField = null;

        if (isPhysical) {
            List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(
                    Lists.newArrayList(fieldId), employee, false, null);
            // An empty field lookup is retried as a complex-field lookup before 0 is returned.
            if (fieldAndTableInfoByFieldIds.size() == 0) {
                fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByComplexFieldIds(
                        Lists.newArrayList(fieldId), null, employee);

            }
            if (fieldAndTableInfoByFieldIds.size() <= 0) {
                return 0;
            }
            // Only the first table-field match is used.
            formTableField = fieldAndTableInfoByFieldIds.get(0);
        }

        // 记录原数据的optId
        String optionIdKey = optionId.toString();
        // 兼容矩阵等组件下的valueKey
        FieldOption fieldOption = fieldOptionService.getByFieldIdAndValueKey(fieldId, optionIdKey, employee);
        // optionId must be non-null, since its string form is taken above. When fieldOptionService
        // finds an option for this field and key, that option's valueKey replaces the raw id
        // string in the count.
        if (fieldOption != null) {
            optionIdKey = fieldOption.getValueKey();
        }

        // The form is looked up by field id or data id and must be found, because its module name
        // picks the SQL fragment service.
        Form form = formService.queryFormByFieldIdOrDataId(fieldId, formDataId, employee);
        String module = form.getModule().name();

        // The fragment name and parameters go to the module's FormSqlFragmentService, and the
        // string map it returns is passed unchanged to the DAO count query.
        SqlFragmentParam fragmentParam = new SqlFragmentParam("querySelectedTimesByOptionId");
        fragmentParam.setPhysical(isPhysical);
        fragmentParam.setFormDataId(formDataId);
        fragmentParam.setFormTableField(formTableField);
        fragmentParam.setFieldId(fieldId);
        fragmentParam.setOptionId(optionIdKey);
        fragmentParam.setEmployee(employee);

        Map<String, String> sqlParam = getRealFormSqlFragment(module).getSqlFragment(fragmentParam);

        return formDataOptionDao.querySelectedTimesByOptionId(sqlParam);
    }
    
    /**
     * Looks up the FormSqlFragmentService registered for a module through
     * SpringContext.getRealService, so each module can supply its own fragments. The counting
     * methods call it once per query.
     */
    public FormSqlFragmentService getRealFormSqlFragment(String module) {
    	FormSqlFragmentService formSqlFragmentService = (FormSqlFragmentService) SpringContext
                                 .getRealService(module, "FormSqlFragmentService", FormSqlFragmentService.class);
    	return formSqlFragmentService;
    }
    
    /**
     * 根据fieldId和选项value_key查询被选择次数
     */
    @Override
	public Integer querySelectedTimesByValueKey(Long formDataId, Long fieldId, String valueKey,
			SimpleEmployee employee, Map<String, Object> params) {
    	boolean isPhysical = false;
        if (! (fieldId == null || fieldId == 0)) {
            isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldId, employee);
        } else if (formDataId != null && formDataId.toString().trim().length() >= 15) {
            isPhysical = formTableDynamicService.isPhysicalTableByDataId(formDataId, employee);
        }
        
        FormTableField formTableField = null;

        if (isPhysical) {
            List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(
                    Lists.newArrayList(fieldId), employee, false, null);
            if (fieldAndTableInfoByFieldIds.size() == 0) {
                fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByComplexFieldIds(
                        Lists.newArrayList(fieldId), null, employee);

            }
            if (fieldAndTableInfoByFieldIds.size() <= 0) {
                return 0;
            }
            formTableField = fieldAndTableInfoByFieldIds.get(0);
        }
        
        
        Form form = formService.queryFormByFieldIdOrDataId(fieldId, formDataId, employee);
        String module = form.getModule().name();

        SqlFragmentParam fragmentParam = new SqlFragmentParam("querySelectedTimesByOptionId");
        fragmentParam.setPhysical(isPhysical);
        fragmentParam.setFormDataId(formDataId);
        fragmentParam.setFormTableField(formTableField);
        fragmentParam.setFieldId(fieldId);
        fragmentParam.setOptionId(valueKey);
        fragmentParam.setEmployee(employee);

        Map<String, String> sqlParam = getRealFormSqlFragment(module).getSqlFragment(fragmentParam);
        
        return formDataOptionDao.querySelectedTimesByOptionId(sqlParam);
	}

    /**
     * Deprecated entry point that passes a null form id, leaving physical routing to the data id
     * or field id.
     */
    @Override
    @Deprecated
    public List<Map<String, Object>> querySelectedTimesByFieldId(Long formDataId, Long fieldId, SimpleEmployee employee) {
        return querySelectedTimesByFieldId(null,formDataId,fieldId,employee);
    }

    /**
     * 根据fieldId查询该字段下所有选项被选的次数
     */
    @Override
    public List<Map<String, Object>> querySelectedTimesByFieldId(Long formId,Long formDataId, Long fieldId,
                                                                 SimpleEmployee employee) {
        boolean isPhysical = false;
        if (formId != null) {
            isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
        } else if (formDataId != null) {
            isPhysical = formTableDynamicService.isPhysicalTableByDataId(formDataId, employee);
        } else if (fieldId != null) {
            isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldId, employee);
        }

        if (isPhysical) {
            return formTableOptionService.querySelectedTimesByFieldId(formDataId, fieldId, employee);
        }

        // With a form id, the cached form DTO is converted; without one, the form is found from
        // the field or data id. Either way, its module picks the fragment service.
        Form form = formId == null ? formService.queryFormByFieldIdOrDataId(fieldId, formDataId,
                employee)
                : FormLocalDto.convertToForm(formService.getByIdCache(formId, employee));
        String module = form.getModule().name();

        // Physical is fixed to false because physical forms have already returned above.
        SqlFragmentParam fragmentParam = new SqlFragmentParam("querySelectedTimesByFieldId");
        fragmentParam.setPhysical(false);
        fragmentParam.setFormDataId(formDataId);
        fragmentParam.setFieldId(fieldId);
        fragmentParam.setEmployee(employee);

        Map<String, String> sqlParam = getRealFormSqlFragment(module).getSqlFragment(fragmentParam);

        return formDataOptionDao.querySelectedTimesByFieldId(sqlParam);

    }

    /**
     * Deprecated entry point that passes a null form id, so routing relies on the field ids or the
     * option id.
     */
    @Override
    @Deprecated
    public Integer querySelectedTimesByOptionIdAndFieldIds(Long formDataId, List<Long> fieldIds,
                                                           Long optionId, SimpleEmployee employee) {
        return querySelectedTimesByOptionIdAndFieldIds(null,formDataId, fieldIds, optionId, employee);
    }

    /**
     * 根据多个fieldId和选项id查询被选择次数
     */
    @Override
    public Integer querySelectedTimesByOptionIdAndFieldIds(Long formId, Long formDataId, List<Long> fieldIds,
                                                           Long optionId, SimpleEmployee employee) {
        if (fieldIds != null && !fieldIds.isEmpty()) {
            boolean isPhysical = false;
            if (formId != null) {
                isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
            } else {
                isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldIds.get(0), employee);
            }

            // The first field must have a complex field, since its id is read directly to
            // translate the option key.
            if (isPhysical && optionId != null) {
                FormField formField = formFieldService.getFormFieldById(fieldIds.get(0), employee);
                Long complexFieldId = formField.getComplexField().getId();

                String optionIdKey = optionId.toString();

                // 兼容矩阵等组件下的valueKey
                FieldOption fieldOption = fieldOptionService.getByFieldIdAndValueKey(complexFieldId, optionIdKey, employee);
                if (fieldOption != null) {
                    optionIdKey = fieldOption.getValueKey();
                }

                List<Map<String, Object>> list = formTableOptionService.querySelectedTimesByFieldIds(formDataId, fieldIds, employee);

                if (list != null && !list.isEmpty()) {
                    // Rows are compared on their optionid entry by exact string equality. The
                    // first match returns its times, a null times returns 0, and no match
                    // continues to the fragment path below.
                    for (Map<String, Object> map1 : list) {
                        if (map1.get("optionid").equals(optionIdKey)) {
                            Object times = map1.get("times");
                            if (times != null) {
                                return Integer.parseInt(times.toString());
                            } else {
                                return 0;
                            }
                        }
                    }
                }
            }
        } else if (optionId != null) {
            // 普通明细表格的选项会自动生成一个字段作为主字段，需要通过查询第一层级选项id的方式进行查询，并判断
            List<FormField> fieldList = formFieldDao.getFieldByComplexOptionId(optionId);
            // When no generated field exists for the option id, the count is 0 and no query is
            // run.
            if (CollectionUtils.isEmpty(fieldList)) {
                return 0;
            }
            // The complex field of the first generated field is used to translate the option id
            // into its valueKey.
            Long complexFieldId = fieldList.get(0).getComplexField().getId();

            String optionIdKey = optionId.toString();
            // 兼容矩阵等组件下的valueKey
            FieldOption fieldOption = fieldOptionService.getByFieldIdAndValueKey(complexFieldId, optionIdKey, employee);
            if (fieldOption != null) {
                optionIdKey = fieldOption.getValueKey();
            }

            if (!fieldList.isEmpty()) {
                boolean isPhysical = formTableDynamicService.isPhysicalTable(fieldList.get(0).getForm().getId(),
                        employee);
                if (isPhysical) {
                    // The generated field ids are appended to the caller's list, or to a new list
                    // when none was given. They therefore also reach the fragment path below if no
                    // physical row matches.
                    if (CollectionUtils.isEmpty(fieldIds)) {
                        fieldIds = new ArrayList<>();
                    }
                    for (FormField formField : fieldList) {
                        fieldIds.add(formField.getId());
                    }
                    List<Map<String, Object>> list = formTableOptionService.querySelectedTimesByFieldIds(formDataId,
                            fieldIds, employee);

                    if (list != null && !list.isEmpty()) {
                        for (Map<String, Object> map1 : list) {
                            // Here a row matches when any of its values equals the key, not only
                            // its optionid entry.
                            if (map1.containsValue(optionIdKey)) {
                                Object times = map1.get("times");
                                if (times != null) {
                                    return Integer.parseInt(times.toString());
                                } else {
                                    return 0;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The option key is translated again for the fragment path, through the first field's
        // complex field. With no option id the key stays null, and the lookup still runs with a
        // null key when field ids exist.
        String optionIdKeyTemp = optionId != null ? optionId.toString() : null;
        if (CollectionUtils.isNotEmpty(fieldIds)) {
            FormField formFieldTemp = formFieldService.getFormFieldById(fieldIds.get(0), employee);
            Long complexFieldIdTemp = formFieldTemp.getComplexField().getId();
            FieldOption fieldOption = fieldOptionService.getByFieldIdAndValueKey(complexFieldIdTemp, optionIdKeyTemp, employee);
            if (fieldOption != null) {
                optionIdKeyTemp = fieldOption.getValueKey();
            }
        }
        // A null first field id leaves the form lookup to the data id.
        Long firstFieldId = CollectionUtils.isNotEmpty(fieldIds) ? fieldIds.get(0) : null;
        // 非物理表单的处理方案
        Form form = formId == null ? formService.queryFormByFieldIdOrDataId(firstFieldId, formDataId,
                employee)
                : FormLocalDto.convertToForm(formService.getByIdCache(formId, employee));
        String module = form.getModule().name();

        SqlFragmentParam fragmentParam = new SqlFragmentParam("querySelectedTimesByOptionIdAndFieldIds");
        fragmentParam.setPhysical(false);
        fragmentParam.setFormDataId(formDataId);
        fragmentParam.setFieldIds(fieldIds);
        fragmentParam.setOptionId(optionIdKeyTemp);
        fragmentParam.setEmployee(employee);

        Map<String, String> sqlParam = getRealFormSqlFragment(module).getSqlFragment(fragmentParam);

        return formDataOptionDao.querySelectedTimesByOptionIdAndFieldIds(sqlParam);
    }

    /**
     * Deprecated entry point that passes a null form id.
     */
    @Override
    @Deprecated
    public Integer querySelectedTimesByValueKeyAndFieldIds(Long formDataId, List<Long> fieldIds,
                                                           String valueKey, SimpleEmployee employee, Map<String, Object> params) {
        return querySelectedTimesByValueKeyAndFieldIds(null,formDataId, fieldIds,valueKey,employee,params);
    }


    /**
     * 根据多个fieldId和选项id查询被选择次数（根据valueKey）
     */
	@Override
	public Integer querySelectedTimesByValueKeyAndFieldIds(Long formId,Long formDataId, List<Long> fieldIds,
			String valueKey, SimpleEmployee employee, Map<String, Object> params) {
		if (fieldIds != null && !fieldIds.isEmpty()) {
            boolean isPhysical = false;
            if (formId != null) {
                isPhysical = formTableDynamicService.isPhysicalTableByFieldId(formId, employee);
            } else {
                isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldIds.get(0), employee);
            }

            if (isPhysical && valueKey != null) {
                List<Map<String, Object>> list = formTableOptionService.querySelectedTimesByFieldIds(formDataId, fieldIds, employee);

                if (list != null && !list.isEmpty()) {
                    for (Map<String, Object> map1 : list) {
                        if (map1.get("optionid").equals(valueKey)) {
                            Object times = map1.get("times");
                            if (times != null) {
                                return Integer.parseInt(times.toString());
                            } else {
                                return 0;
                            }
                        }
                    }
                }
            }
        } else if (valueKey!=null) {
            List<FormField> fieldList = formFieldService.getByIds(fieldIds, employee);
            if (!fieldList.isEmpty()) {
                boolean isPhysical = formTableDynamicService.isPhysicalTable(fieldList.get(0).getForm().getId(),
                        employee);
                if (isPhysical) {
                    if (CollectionUtils.isEmpty(fieldIds)) {
                        fieldIds = new ArrayList<>();
                    }
                    for (int i = 0; i < fieldList.size(); i++) {
                        fieldIds.add(fieldList.get(i).getId());
                    }
                    List<Map<String, Object>> list = formTableOptionService.querySelectedTimesByFieldIds(formDataId,
                            fieldIds, employee);

                    if (list != null && !list.isEmpty()) {
                        for (Map<String, Object> map1 : list) {
                            if (map1.containsValue(valueKey)) {
                                Object times = map1.get("times");
                                if (times != null) {
                                    return Integer.parseInt(times.toString());
                                } else {
                                    return 0;
                                }
                            }
                        }
                    }
                }
            }
        }

        Long firstFieldId = CollectionUtils.isNotEmpty(fieldIds) ? fieldIds.get(0) : null;
        // 非物理表单的处理方案
        Form form = formId == null ? formService.queryFormByFieldIdOrDataId(firstFieldId, formDataId,
                employee)
                : FormLocalDto.convertToForm(formService.getByIdCache(formId, employee));
        String module = form.getModule().name();

        SqlFragmentParam fragmentParam = new SqlFragmentParam("querySelectedTimesByOptionIdAndFieldIds");
        fragmentParam.setPhysical(false);
        fragmentParam.setFormDataId(formDataId);
        fragmentParam.setFieldIds(fieldIds);
        fragmentParam.setOptionId(valueKey);
        fragmentParam.setEmployee(employee);

        Map<String, String> sqlParam = getRealFormSqlFragment(module).getSqlFragment(fragmentParam);

        return formDataOptionDao.querySelectedTimesByOptionIdAndFieldIds(sqlParam);
	}

    /**
     * Deprecated entry point that passes a null form id.
     */
    @Override
    @Deprecated
    public List<Map<String, Object>> querySelectedTimesByFieldIds(Long formDataId, List<Long> fieldIds,
                                                                  SimpleEmployee employee) {
        return querySelectedTimesByFieldIds(null,formDataId, fieldIds, employee);
    }

    /**
     * 根据多个fieldId查询该字段下所有被选项被选的次数
     */
    @Override
    public List<Map<String, Object>> querySelectedTimesByFieldIds(Long formId, Long formDataId, List<Long> fieldIds,
                                                                  SimpleEmployee employee) {
        Map<String, Object> map = new HashMap<>(1);
        boolean isPhysical = false;
        if (formId != null) {
            isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
        } else if (formDataId == null && !fieldIds.isEmpty()) {
            // 通过字段ID判断是否物理表单
            map.put("fieldId", fieldIds.get(0));
            isPhysical = formTableDynamicService.isPhysicalTable(map, employee);
        } else if (formDataId != null) {
            // 通过表单数据ID判断是否物理表单
            map.put("formDataId", formDataId);
            isPhysical = formTableDynamicService.isPhysicalTable(map, employee);
        }

        if (isPhysical) {

            //根据这些选项ID把表里的数据查出来

            return formTableOptionService.querySelectedTimesByFieldIds(formDataId, fieldIds, employee);
        }

        Long firstFieldId = CollectionUtils.isNotEmpty(fieldIds) ? fieldIds.get(0) : null;
        Form form = formId == null ? formService.queryFormByFieldIdOrDataId(firstFieldId, formDataId,
                employee)
                : FormLocalDto.convertToForm(formService.getByIdCache(formId, employee));
        if (form == null) {
            return Collections.emptyList();
        }
        String module = form.getModule().name();

        SqlFragmentParam fragmentParam = new SqlFragmentParam("querySelectedTimesByFieldIds");
        fragmentParam.setPhysical(false);
        fragmentParam.setFormDataId(formDataId);
        fragmentParam.setFieldIds(fieldIds);
        fragmentParam.setEmployee(employee);

        Map<String, String> sqlParam = getRealFormSqlFragment(module).getSqlFragment(fragmentParam);

        return formDataOptionDao.querySelectedTimesByFieldIds(sqlParam);
    }

    /**
     * Returns a map from field id text to a map from option id text to times. form must be
     * non-null, and an empty field list returns an empty immutable map. The module comes from the
     * DTO or, when it has none, from the cached form, and the DAO rows are grouped by fieldid. For
     * complex fields, the counts of all child fields are summed into one map that every child then
     * shares.
     */
    @Override
    public Map<String, Map<String, Object>> querySelectedTimesByFieldIds(FormLocalDto form, Long formDataId, List<Long> fieldIds,
            Map<Long, List<Long>> complexFieldIds, SimpleEmployee employee){
        if (CollectionUtils.isEmpty(fieldIds)) {
            return Collections.emptyMap();
        }
        boolean isPhysical = false;
        if (form.getId() != null) {
            isPhysical = formTableDynamicService.isPhysicalTable(form.getId(), employee);
        } else if (formDataId == null && !fieldIds.isEmpty()) {
            // 通过字段ID判断是否物理表单
            isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldIds.get(0), employee);
        } else if (formDataId != null) {
            // 通过表单数据ID判断是否物理表单
            isPhysical = formTableDynamicService.isPhysicalTableByDataId(formDataId, employee);
        }
        if (isPhysical) {
            return formTableOptionService.querySelectedTimesByFieldIds(form, formDataId, fieldIds, complexFieldIds, employee);
        }

        String module = form.getModule() != null ? form.getModule().name()
                : formService.getByIdCache(form.getId(), employee).getModule().name();
        SqlFragmentParam fragmentParam = new SqlFragmentParam("queryOptionLimitTimesByFieldIds");
        fragmentParam.setPhysical(false);
        fragmentParam.setFormDataId(formDataId);
        fragmentParam.setFieldIds(fieldIds);
        fragmentParam.setEmployee(employee);

        Map<String, String> sqlParam = getRealFormSqlFragment(module).getSqlFragment(fragmentParam);
        List<Map<String, Object>> allFieldOptionSelectTimesMapList = formDataOptionDao.querySelectedTimesByFieldIds(sqlParam);
        if (CollectionUtils.isEmpty(allFieldOptionSelectTimesMapList)) {
            return new HashMap<>();
        }
        Map<String, Map<String, Object>> fieldOptionSelectTimesMap = new HashMap<>();

        for (Map<String, Object> objectMap : allFieldOptionSelectTimesMapList) {
            // Each DAO row needs non-null fieldid and optionid values. Times is stored as
            // returned, and a repeated field/option pair keeps the last row's times.
            String fieldId = objectMap.get("fieldid").toString();
            Map<String, Object> map = fieldOptionSelectTimesMap.getOrDefault(fieldId, new HashMap<>());
            map.put(objectMap.get("optionid").toString(), objectMap.get("times"));
            fieldOptionSelectTimesMap.put(fieldId, map);
        }
        // Example: a complex entry with children 11 and 12, where 11 has {a=2} and 12 has {a=3,
        // b=1}. The sum is {a=5, b=1}, and both 11 and 12 are mapped to that same map instance, so
        // changing it through one child changes it for the other. A child with no rows still
        // receives the sum.
        if (MapUtil.isNotEmpty(complexFieldIds)) {
            for (Map.Entry<Long, List<Long>> entry : complexFieldIds.entrySet()) {
                List<Long> childrenFieldIdList = entry.getValue();
                if (CollectionUtils.isEmpty(childrenFieldIdList)) {
                    continue;
                }
                // 汇总同一复合字段下所有子字段的选项次数，子字段共用汇总结果
                Map<String, Object> map = new HashMap<>();
                for (Long childrenFieldId : childrenFieldIdList) {
                    if (fieldOptionSelectTimesMap.containsKey(childrenFieldId.toString())) {
                        Map<String, Object> childFieldOptionMap = fieldOptionSelectTimesMap.get(childrenFieldId.toString());
                        childFieldOptionMap.forEach((key, value) -> {
                            // Times are parsed from their string form, so each must be an integer;
                            // null counts add nothing.
                            int times = map.get(key) == null ? 0: Integer.parseInt(map.get(key).toString());
                            times += value == null ? 0 : Integer.parseInt(value.toString());
                            map.put(key, times);
                        });
                    }
                }
                for (Long childrenFieldId : childrenFieldIdList) {
                    fieldOptionSelectTimesMap.put(childrenFieldId.toString(), map);
                }
            }
        }
        return fieldOptionSelectTimesMap;
    }

    /**
     * Deprecated entry point that passes a null form id.
     */
    @Override
    @Deprecated
    public List<Map<String, Object>> querySelectedOperatorByFieldIds(Long formDataId,
                                                                     List<Long> fieldIds, SimpleEmployee employee) {
        return querySelectedOperatorByFieldIds(null,formDataId, fieldIds, employee);
    }

    /**
     * Returns the operator rows for selections of the given fields. Routing and form resolution
     * work as in querySelectedTimesByFieldIds, but through the querySelectedOperatorByFieldIds
     * fragment. Here fieldIds may be null when only the data id is known.
     */
    @Override
    public List<Map<String, Object>> querySelectedOperatorByFieldIds(Long formId, Long formDataId, List<Long> fieldIds,
                                                                     SimpleEmployee employee) {
        Map<String, Object> map = new HashMap<>(1);
        boolean isPhysical = false;
        if (formId != null) {
            isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
        } else if (formDataId == null && fieldIds != null && !fieldIds.isEmpty()) {
            // 少数情况只传fieldId
            map.put("fieldId", fieldIds.get(0));
            isPhysical = formTableDynamicService.isPhysicalTable(map, employee);
        } else if (formDataId != null) {
            // 通过表单数据ID判断是否物理表单
            map.put("formDataId", formDataId);
            isPhysical = formTableDynamicService.isPhysicalTable(map, employee);
        }

        if (isPhysical) {
            return formTableOptionService.querySelectedOperatorByFieldIds(formDataId, fieldIds, employee);
        }

        Long firstFieldId = CollectionUtils.isNotEmpty(fieldIds) ? fieldIds.get(0) : null;
        Form form = formId == null ? formService.queryFormByFieldIdOrDataId(firstFieldId, formDataId,
                employee)
                : FormLocalDto.convertToForm(formService.getByIdCache(formId, employee));
        String module = form.getModule().name();

		SqlFragmentParam fragmentParam = new SqlFragmentParam("querySelectedOperatorByFieldIds");
		fragmentParam.setPhysical(false);
		fragmentParam.setFormDataId(formDataId);
		fragmentParam.setFieldIds(fieldIds);
        fragmentParam.setEmployee(employee);

		Map<String, String> sqlParam = getRealFormSqlFragment(module).getSqlFragment(fragmentParam);

        return formDataOptionDao.querySelectedOperatorByFieldIds(sqlParam);
    }

    /**
     * Returns the options of one data row for the given fields, decrypting content where needed. A
     * null or empty field list returns null, while a null data id with fields returns an empty
     * list. Routing uses the first field id.
     */
    @Override
    public List<FormDataOption> queryDetailsByFieldIds(Long dataId, List<Long> fieldIds,
            SimpleEmployee employee) {
        if (fieldIds != null && fieldIds.size() > 0) {
            if (dataId == null) {
                return new ArrayList<>();
            }
            boolean isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldIds.get(0), employee);
            List<FormDataOption> result;
            if (isPhysical) {
                result = formTableOptionService.queryDetailsByFieldIds(dataId, fieldIds, employee);
            } else {
                result = formDataOptionDao.queryDetailsByFieldIds(dataId, fieldIds, employee);
            }
            // Decryption is skipped for null content, for rows without a detail or field, and for
            // fields whose component is not encryptable. A field with a blank component key is
            // decrypted anyway. The storage result must be non-null and is changed in place.
            result.forEach(option -> {
                FormDataDetail detail = option.getDataDetails();
                if (option.getContent() == null) {
                    return;
                }
                if (option.getDataDetails() == null) {
                    return;
                }

                FormField field = detail.getFormField();
                if (field == null || field.getId() == null) {
                    return;
                }

                if (StringUtils.isNotBlank(field.getComponentKey())) {
                    if (!ComponentConfig.isEncryptableComponent(ComponentType.valueOfNew(field.getComponentKey()))){
                        return;
                    }
                }

                Long fieldId = field.getId();
                // The content is replaced with the value formFieldEncryptService.decrypt returns
                // for this field.
                String decryptedValue = formFieldEncryptService.decrypt(fieldId, option.getContent(), employee);
                option.setContent(decryptedValue);
            });
            return result;
        }
        return null;
    }


    /**
     * 封装选项基础数据
     *
     * @param options 选项数据
     * @param content 选项内容
     * @return fdo
     */
    @Override
    public FormDataOption bulidFormDataOption(List<Option> options, String content, String parent) {
        FormDataOption dataOption = null;
        if (options != null && options.size() > 0) {
            boolean isOther = true;
            for (Option op : options) {
                if (content != null && content.equals(op.getName())) {
                    if (op.getArchive()) {
                        isOther = false;
                        continue;
                    }
                    if (StringUtils.isNotEmpty(op.getParent()) && !"null".equals(op.getParent())) {
                        if (op.getParent().equals(parent)) {
                            dataOption = new FormDataOption();
                            dataOption.setContent(content);
                            if (StringUtils.isNotEmpty(op.getValueKey())) {
                                dataOption.setOptionId(op.getValueKey());
                            } else {
                                dataOption.setOptionId(op.getSelectionId());
                            }
                            isOther = false;
                            break;
                        } else {
                            continue;
                        }
                    } else {

                        dataOption = new FormDataOption();
                        dataOption.setContent(content);
                        if (StringUtils.isNotEmpty(op.getValueKey())) {
                            dataOption.setOptionId(op.getValueKey());
                        } else {
                            dataOption.setOptionId(op.getSelectionId());
                        }
                        if (op.getObjId() != null && StringUtils.isNumeric(op.getObjId())) {
                            dataOption.setTargetId(Long.parseLong(op.getObjId()));
                        }
                        isOther = false;
                        break;
                    }
                }
            }

            // No usable name match, which includes a null content: the first non-archived option
            // flagged other, with a matching parent for cascade children, takes the submitted
            // content. Example: options A, B and an other option; content "Z" yields the other
            // option's id with content Z and optionObj {otherId=Z, other=true}.
            if (isOther) {
                for (Option op : options) {
                    if (op.getOther() && !op.getArchive()) {
                        if (StringUtils.isNotEmpty(op.getParent()) && !"null".equals(op.getParent())) {
                            if (op.getParent().equals(parent)) {
                                dataOption = new FormDataOption();
                                dataOption.setContent(content);
                                if (StringUtils.isNotEmpty(op.getValueKey())) {
                                    dataOption.setOptionId(op.getValueKey());
                                } else {
                                    dataOption.setOptionId(op.getSelectionId());
                                }
                                // 其他选项下saveContent
                                Map<String, Object> otherMap = new HashMap<>(2);
                                otherMap.put(dataOption.getOptionId(), dataOption.getContent());
                                otherMap.put("other", true);
                                dataOption.setOptionObj(otherMap);
                                break;
                            } else {
                                continue;
                            }
                        } else {
                            dataOption = new FormDataOption();
                            dataOption.setContent(content);
                            if (StringUtils.isNotEmpty(op.getValueKey())) {
                                dataOption.setOptionId(op.getValueKey());
                            } else {
                                dataOption.setOptionId(op.getSelectionId());
                            }
                            // 非级联其他选项下saveContent
                            Map<String, Object> otherMap = new HashMap<>(2);
                            otherMap.put(dataOption.getOptionId(), dataOption.getContent());
                            otherMap.put("other", true);
                            dataOption.setOptionObj(otherMap);
                            break;
                        }
                    }
                }
            }
        }
        return dataOption;
    }

    /**
     * 获取options的缓存信息，组装成FormDataOption对象
     *
     * @param optDetails 前台传入的fdos
     * @param options    系统缓存的选项
     */
    @Override
    public List<FormDataOption> bulidFormDataOptions(List<FormDataOption> optDetails, List<Option> options,
            String parent) {
        List<FormDataOption> newOptions = new ArrayList<>();
        if (options != null && options.size() > 0) {
            //其他选项处理
            Option option = options.get(options.size() - 1);
            String optOther = null;
            if (option.getOther()) {
                if (StringUtils.isNotEmpty(option.getValueKey())) {
                    optOther = option.getValueKey();
                } else {
                    optOther = option.getSelectionId();
                }
            }
            if (optDetails != null && optDetails.size() > 0) {
                FormDataOption other = null;
                for (FormDataOption opt : optDetails) {
                    FormDataOption dataOption = bulidFormDataOption(options, opt.getContent(), parent);
                    if (dataOption != null) {
                        // 其他选项拼接
                        if ((dataOption.getOptionId() + "").equalsIgnoreCase(optOther)) {
                            if (other == null) {
                                other = dataOption;
                            } else {
                                other.setContent(other.getContent() + "," + opt.getContent());
                            }
                            // Rechecked after every merged submission, so the last one decides. A
                            // submission without optionObj, or one whose optionObj text contains
                            // its own id as a quoted key, gets a rebuilt map holding the merged
                            // content. Any other optionObj is copied from the submission as it is.
                            if (opt.getOptionObj() == null || opt.getOptionObj().toString().contains("\"" + opt.getOptionId() + "\":")) {
                                Map<String, Object> otherMap = new HashMap<>(2);
                                otherMap.put(other.getOptionId(), other.getContent());
                                otherMap.put("other", true);
                                other.setOptionObj(otherMap);
                            } else {
                                other.setOptionObj(opt.getOptionObj());
                            }
                        } else {
                            newOptions.add(dataOption);
                        }
                    }
                }

                if (other != null) {
                    newOptions.add(other);
                }

            }
        }
        return newOptions;
    }

    /**
     * 获取options的缓存信息，组装成FormDataOption对象
     *
     * @param optDetails 前台传入的fdos
     * @param options    系统缓存的选项
     */
    @Override
    public List<FormDataOption> bulidFormDataOptions(List<FormDataOption> optDetails, List<Option> options,
            String parent, String templateId) {
        List<FormDataOption> newOptions = new ArrayList<>();
        if (options != null && options.size() > 0) {
            //其他选项处理
            Option option = options.get(options.size() - 1);
            String optOther = null;
            if (option.getOther()) {
                if (StringUtils.isNotEmpty(option.getValueKey())) {
                    optOther = option.getValueKey();
                } else {
                    optOther = option.getSelectionId();
                }
            }
            if (optDetails != null && optDetails.size() > 0) {
                FormDataOption other = null;
                for (FormDataOption opt : optDetails) {
                    FormDataOption dataOption = bulidFormDataOption(options, opt.getContent(), parent);
                    if (dataOption != null) {
                        // 其他选项拼接
                        if ((dataOption.getOptionId() + "").equalsIgnoreCase(optOther)) {
                            if (other == null) {
                                other = dataOption;
                            } else {
                                other.setContent(other.getContent() + "," + opt.getContent());
                            }
                            if (opt.getOptionObj() == null || opt.getOptionObj().toString().contains("\"" + opt.getOptionId() + "\":")) {
                                Map<String, Object> otherMap = new HashMap<>(2);
                                otherMap.put(other.getOptionId(), other.getContent());
                                otherMap.put("other", true);
                                other.setOptionObj(otherMap);
                            } else {
                                other.setOptionObj(opt.getOptionObj());
                            }
                        } else {
                            newOptions.add(dataOption);
                        }
                    }
                }

                if (other != null) {
                    newOptions.add(other);
                }

            }
        }

        if (StringUtils.isNotEmpty(templateId) && newOptions.size() <= 0) {
            newOptions = new ArrayList<>();
            Map<String, String> templateOptionMap = new HashMap<>(16);

            List<String> optionAddOrder = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(optDetails)) {
                for (FormDataOption optInfo : optDetails) {
                    String optionId = optInfo.getOptionId();
                    getCascaderOptions(optionId, optionAddOrder, templateOptionMap, optInfo);
                    // A ";" token closes each submission, so getOptions can rebuild one record per
                    // original option.
                    optionAddOrder.add(";");
                }
            }

            Long relateTemplateId = Long.parseLong(templateId);
            FormdataTemplateDetails details = new FormdataTemplateDetails();
            details.setTemplateId(relateTemplateId);
            // The current user is read straight from UserContext here, without the empty-employee
            // fallback of getEmployee.
            SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
            List<FormdataTemplateDetails> detailsResultList;
            try {
                FormDataTemplateSearchEntity searchEntity = new FormDataTemplateSearchEntity();
                List<Long> templateIds = new ArrayList<>();
                templateIds.add(relateTemplateId);
                searchEntity.setTemplateIds(templateIds);
                searchEntity.setDelete(false);
                searchEntity.setArchive(false);
                detailsResultList = formOptionDataService.listDataSourceDetailsByEntity(searchEntity, employee);
                // Detail rows match by valueKey against the map's keys, or otherwise by name
                // against its values. Deleted or archived rows are skipped, and matches follow the
                // order in which the details were returned.
                if (detailsResultList != null && detailsResultList.size() > 0) {
                    for (FormdataTemplateDetails detailsResult : detailsResultList) {
                        // valueKey 存在优先使用valueKey进行匹配
                        if (templateOptionMap.containsKey(detailsResult.getValueKey()) && !detailsResult.getIsDelete()
                                && !detailsResult.isArchive()) {
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setOptionId(detailsResult.getValueKey());
                            dataOption.setContent(detailsResult.getName());
                            newOptions.add(dataOption);
                        } else if (templateOptionMap.containsValue(detailsResult.getName()) && !detailsResult.getIsDelete()
                                && !detailsResult.isArchive()) {
                            // 通过name进行匹配
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setOptionId(detailsResult.getId().toString());
                            dataOption.setContent(detailsResult.getName());
                            newOptions.add(dataOption);
                        }
                    }

                } else {
                    // Fallback source: here the map keys are compared with detail ids rather than
                    // valueKeys.
                    detailsResultList = formOptionDataService.queryAllDetailsByTemplateId(details);
                    for (FormdataTemplateDetails detailsResult : detailsResultList) {
                        if (templateOptionMap.containsKey(detailsResult.getId().toString()) && !detailsResult.getIsDelete()
                                && !detailsResult.isArchive()) {
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setOptionId(detailsResult.getId().toString());
                            dataOption.setContent(detailsResult.getName());
                            newOptions.add(dataOption);
                        } else if (templateOptionMap.containsValue(detailsResult.getName()) && !detailsResult.getIsDelete()
                                && !detailsResult.isArchive()) {
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setOptionId(detailsResult.getId().toString());
                            dataOption.setContent(detailsResult.getName());
                            newOptions.add(dataOption);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while loading or matching is logged at info level and swallowed,
                // leaving the options gathered so far.
                logger.info("兼容升级，先升级jar  war未升级 调用接口问题 {}", e.getMessage(), e);
            }
            newOptions = getOptions(newOptions, optionAddOrder, optDetails);
        }

        return newOptions;
    }

    /**
     * 获取options的缓存信息，组装成FormDataOption对象
     *
     * @param optDetails 前台传入的fdos
     * @param options    系统缓存的选项
     */
    @Override
    public List<FormDataOption> bulidFormDataOptions(List<FormDataOption> optDetails, List<Option> options,
                                                     String parent, String templateId, boolean isCascader) {
        List<FormDataOption> newOptions = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(options) && StringUtils.isEmpty(templateId)) {
            //其他选项处理
            Option option = options.get(options.size() - 1);
            String optOther = null;
            if (option.getOther()) {
                if (StringUtils.isNotEmpty(option.getValueKey())) {
                    optOther = option.getValueKey();
                } else {
                    optOther = option.getSelectionId();
                }
            }
            if (CollectionUtils.isNotEmpty(optDetails)) {
                FormDataOption other = null;
                for (FormDataOption opt : optDetails) {
                    FormDataOption dataOption = bulidFormDataOption(options, opt.getContent(), parent);
                    if (dataOption != null) {
                        // 其他选项拼接
                        if (dataOption.getOptionId().equalsIgnoreCase(optOther)) {
                            if (other == null) {
                                other = dataOption;
                            } else {
                                other.setContent(other.getContent() + "," + opt.getContent());
                            }
                            if (opt.getOptionObj() == null || opt.getOptionObj().toString().contains("\"" + opt.getOptionId() + "\":")) {
                                Map<String, Object> otherMap = new HashMap<>(2);
                                otherMap.put(other.getOptionId(), other.getContent());
                                otherMap.put("other", true);
                                other.setOptionObj(otherMap);
                            } else {
                                other.setOptionObj(opt.getOptionObj());
                            }
                        } else {
                            newOptions.add(dataOption);
                        }
                    }
                }

                if (other != null) {
                    newOptions.add(other);
                }

            }
        }

        if (StringUtils.isNotEmpty(templateId) && newOptions.size() <= 0) {
            newOptions = new ArrayList<>();
            Map<String, String> templateOptionMap = new HashMap<>(16);

            List<String> optionAddOrder = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(optDetails)) {
                for (FormDataOption optInfo : optDetails) {
                    String optionId = optInfo.getOptionId();
                    getCascaderOptions(optionId, optionAddOrder, templateOptionMap, optInfo);
                    optionAddOrder.add(";");
                }
            }
            // Submissions that yield no ids leave nothing to match, so the template is not
            // queried.
            if (MapUtil.isEmpty(templateOptionMap)) {
                return newOptions;
            }
            Long relateTemplateId = Long.parseLong(templateId);
            FormdataTemplateDetails details = new FormdataTemplateDetails();
            details.setTemplateId(relateTemplateId);
            List<FormdataTemplateDetails> detailsResultList;
            try {
                FormdataTemplateDetails searchEntity = new FormdataTemplateDetails();
                searchEntity.setTemplateId(relateTemplateId);
                searchEntity.setArchive(false);
                searchEntity.setIsDelete(false);
                // The second argument is null; the query is filtered by the template id and the
                // non-archived and non-deleted flags.
                detailsResultList = formOptionDataService.queryDataDetailsByDetails(searchEntity,null);

                // Non-cascade fields with a parent prefix every lookup with the parent name;
                // cascade fields and a null parent use no prefix.
                String prefix = isCascader || parent == null ? "" : parent;
                if (detailsResultList != null && detailsResultList.size() > 0) {
                    // Detail ids must be unique, since Collectors.toMap rejects duplicate keys,
                    // and archived details are left out of both lookup maps. Example: detail
                    // Shanghai with valueKey sh under parent China is keyed ChinaShanghai by name
                    // and Chinash by valueKey. A submission sh with parent China builds the key
                    // Chinash and matches it.
                    Map<Long, FormdataTemplateDetails> detailsMap = detailsResultList.stream().collect(Collectors.toMap(FormdataTemplateDetails::getId, detail -> detail));
                    Map<String, FormdataTemplateDetails> valeueKeyMap = new HashMap<>(detailsResultList.size());
                    Map<String, FormdataTemplateDetails> nameMap = new HashMap<>(detailsResultList.size());
                    for (FormdataTemplateDetails formdataTemplateDetails : detailsResultList) {
                        if(formdataTemplateDetails.isArchive()) {
                            continue;
                        }
                        String pf = "";
                        if (!isCascader && formdataTemplateDetails.getParentId() != null && detailsMap.containsKey(formdataTemplateDetails.getParentId())) {
                            pf = detailsMap.get(formdataTemplateDetails.getParentId()).getName();
                        }
                        if (StringUtils.isNotEmpty(formdataTemplateDetails.getValueKey())) {
                            valeueKeyMap.put(pf + formdataTemplateDetails.getValueKey(), formdataTemplateDetails);
                        }
                        nameMap.put(pf + formdataTemplateDetails.getName(), formdataTemplateDetails);
                    }
                    for (Map.Entry<String, String> entry : templateOptionMap.entrySet()) {
                        String key = prefix + entry.getKey();
                        String name = prefix + entry.getValue();
                        // valueKey 存在优先使用valueKey进行匹配
                        if (valeueKeyMap.containsKey(key) && !valeueKeyMap.get(key).getIsDelete()
                                && !valeueKeyMap.get(key).isArchive()) {
                            FormdataTemplateDetails detailsResult = valeueKeyMap.get(key);
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setOptionId(detailsResult.getValueKey());
                            // 其他选项saveContent情况
                            String otherName = entry.getValue();
                            // A valueKey hit on an other option keeps the submitted text as
                            // content and records it in optionObj with other=true; any other hit
                            // takes the detail's name.
                            if (detailsResult.isOther() && StringUtils.isNotEmpty(otherName)) {
                                // 其他选项特殊处理
                                dataOption.setContent(otherName);
                                Map<String, Object> otherMap = new HashMap<>(2);
                                otherMap.put(dataOption.getOptionId(), dataOption.getContent());
                                otherMap.put("other", true);
                                dataOption.setOptionObj(otherMap);
                            } else {
                                dataOption.setContent(detailsResult.getName());
                            }
                            newOptions.add(dataOption);
                        } else if (nameMap.containsKey(name) && !nameMap.get(name).getIsDelete()
                                && !nameMap.get(name).isArchive()) {
                            // 通过name进行匹配
                            FormdataTemplateDetails detailsResult = nameMap.get(name);
                            FormDataOption dataOption = new FormDataOption();
                            // Name hits use the valueKey as id when present, otherwise the detail
                            // id.
                            if(StringUtils.isNotEmpty(detailsResult.getValueKey())) {
                                dataOption.setOptionId(detailsResult.getValueKey());
                            } else {
                                dataOption.setOptionId(detailsResult.getId().toString());
                            }

                            dataOption.setContent(detailsResult.getName());
                            newOptions.add(dataOption);
                        } else if (!isCascader) {
                            // 非级联情况，匹配失败则根据其他选项进行匹配
                            name = prefix + SystemEnv.getHtmlLabelName(217654L, "其他");
                            // The fallback looks up the localized other label under the same
                            // prefix and applies only when that detail is flagged other. The
                            // submitted text becomes its content.
                            FormdataTemplateDetails detailsResult = nameMap.get(name);
                            if (detailsResult != null && detailsResult.isOther()) {
                                FormDataOption dataOption = new FormDataOption();
                                if(StringUtils.isNotEmpty(detailsResult.getValueKey())) {
                                    dataOption.setOptionId(detailsResult.getValueKey());
                                } else {
                                    dataOption.setOptionId(detailsResult.getId().toString());
                                }
                                dataOption.setContent(entry.getValue());
                                Map<String, Object> otherMap = new HashMap<>(2);
                                otherMap.put(dataOption.getOptionId(), dataOption.getContent());
                                otherMap.put("other", true);
                                dataOption.setOptionObj(otherMap);
                                newOptions.add(dataOption);
                            }
                        }
                    }
                } else {
                    // When the filtered query returns nothing, all details of the template are
                    // loaded and matched the same way; if that is also empty, no options are
                    // returned.
                    detailsResultList = formOptionDataService.queryAllDetailsByTemplateId(details);
                    if (CollectionUtils.isEmpty(detailsResultList)) {
                        return newOptions;
                    }
                    Map<Long, FormdataTemplateDetails> detailsMap = detailsResultList.stream().collect(Collectors.toMap(FormdataTemplateDetails::getId, detail -> detail));
                    Map<String, FormdataTemplateDetails> valeueKeyMap = new HashMap<>(detailsResultList.size());
                    Map<String, FormdataTemplateDetails> nameMap = new HashMap<>(detailsResultList.size());
                    for (FormdataTemplateDetails formdataTemplateDetails : detailsResultList) {
                        if(formdataTemplateDetails.isArchive()) {
                            continue;
                        }
                        String pf = "";
                        if (!isCascader && formdataTemplateDetails.getParentId() != null && detailsMap.containsKey(formdataTemplateDetails.getParentId())) {
                            pf = detailsMap.get(formdataTemplateDetails.getParentId()).getName();
                        }
                        if (StringUtils.isNotEmpty(formdataTemplateDetails.getValueKey())) {
                            valeueKeyMap.put(pf + formdataTemplateDetails.getValueKey(), formdataTemplateDetails);
                        }
                        nameMap.put(pf + formdataTemplateDetails.getName(), formdataTemplateDetails);
                    }
                    for (Map.Entry<String, String> entry : templateOptionMap.entrySet()) {
                        String key = prefix + entry.getKey();
                        String name = prefix + entry.getValue();
                        // valueKey 存在优先使用valueKey进行匹配
                        if (valeueKeyMap.containsKey(key) && !valeueKeyMap.get(key).getIsDelete()
                                && !valeueKeyMap.get(key).isArchive()) {
                            FormdataTemplateDetails detailsResult = valeueKeyMap.get(key);
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setOptionId(detailsResult.getValueKey());
                            // 其他选项saveContent情况
                            String otherName = entry.getValue();
                            if (detailsResult.isOther() && StringUtils.isNotEmpty(otherName)) {
                                // 其他选项特殊处理
                                dataOption.setContent(otherName);
                                Map<String, Object> otherMap = new HashMap<>(2);
                                otherMap.put(dataOption.getOptionId(), dataOption.getContent());
                                otherMap.put("other", true);
                                dataOption.setOptionObj(otherMap);
                            } else {
                                dataOption.setContent(detailsResult.getName());
                            }
                            newOptions.add(dataOption);
                        } else if (nameMap.containsKey(name) && !nameMap.get(name).getIsDelete()
                                && !nameMap.get(name).isArchive()) {
                            // 通过name进行匹配
                            FormdataTemplateDetails detailsResult = nameMap.get(name);
                            FormDataOption dataOption = new FormDataOption();
                            if (StringUtils.isNotEmpty(detailsResult.getValueKey())) {
                                dataOption.setOptionId(detailsResult.getValueKey());
                            } else {
                                dataOption.setOptionId(detailsResult.getId().toString());
                            }
                            dataOption.setContent(detailsResult.getName());
                            newOptions.add(dataOption);
                        } else if (!isCascader) {
                            // 非级联情况，匹配失败则根据其他选项进行匹配
                            name = prefix + SystemEnv.getHtmlLabelName(217654L, "其他");
                            FormdataTemplateDetails detailsResult = nameMap.get(name);
                            if (detailsResult != null && detailsResult.isOther()) {
                                FormDataOption dataOption = new FormDataOption();
                                if (StringUtils.isNotEmpty(detailsResult.getValueKey())) {
                                    dataOption.setOptionId(detailsResult.getValueKey());
                                } else {
                                    dataOption.setOptionId(detailsResult.getId().toString());
                                }
                                dataOption.setContent(entry.getValue());
                                Map<String, Object> otherMap = new HashMap<>(2);
                                otherMap.put(dataOption.getOptionId(), dataOption.getContent());
                                otherMap.put("other", true);
                                dataOption.setOptionObj(otherMap);
                                newOptions.add(dataOption);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are logged at info level and swallowed, keeping the matches found
                // before the failure.
                logger.info("兼容升级，先升级jar  war未升级 调用接口问题 {}", e.getMessage(), e);
            }
            // 级联组件按原选项顺序重新组装
            if (isCascader) {
                // Only cascade fields are regrouped, since only their ids were split into
                // per-level tokens.
                newOptions = getOptions(newOptions, optionAddOrder, optDetails);
            }
            return newOptions;
        }
        return newOptions;
    }

    /**
     * Lists the options of a field that have stored data. The search entity is changed in place:
     * its complex field id is set to the enclosing matrix field id, or to the field id itself.
     * Both ids feed the physical check, and FormI18NUtils localizes the result for the employee
     * before it is returned.
     */
    @Override
    public List<FieldOption> listExistFieldOption(FieldOptionSearchEntity fieldOptionSearchEntity, Page<FieldOption> page, SimpleEmployee employee) {
        logger.info("fieldId ===> {}", fieldOptionSearchEntity.getFieldId());
        // 兼容矩阵组件下的选项
        Long complexIdByFieldId = getComplexIdByFieldId(fieldOptionSearchEntity.getFieldId());
        fieldOptionSearchEntity.setComplexFieldId(complexIdByFieldId);
        boolean isPhysical = formTableDynamicService.isPhysicalTable(
                FormUtils.newHashMap()
                        .put("fieldId", fieldOptionSearchEntity.getFieldId())
                        .put("complexId", complexIdByFieldId).builder(),
                employee);

        List<FieldOption> options;
        if (isPhysical) {
            logger.info("physical  ComplexFieldId ===> {}", fieldOptionSearchEntity.getComplexFieldId());
            options = formTableOptionService.listExistFieldOption(fieldOptionSearchEntity, page, employee);
        } else {
            logger.info("ComplexFieldId ===> {}", fieldOptionSearchEntity.getComplexFieldId());
            options = formDataOptionDao.listExistFieldOption(fieldOptionSearchEntity, page, employee);
        }
        FormI18NUtils.dealOptionI18n(options, employee);
        return options;
    }

    /**
     * 根据字段id判断该字段下的选项在表单中是否被使用
     */
    @Override
    public List<Map<String, Object>> getOptionUsedCount(List<Long> options, Long fieldId, boolean isComplexField, SimpleEmployee employee) {
        boolean isPhysical = false;
        if (options == null || options.size() == 0) {
            return new ArrayList<>();
        }
        if (fieldId != null) {
            if (isComplexField) {
                isPhysical = formTableDynamicService.isPhysicalTableByComplexFieldId(fieldId, employee);
            } else {
                isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldId, employee);
            }
        }

        if (isPhysical) {
            List<Map<String, Object>> maps = new ArrayList<>();

            FieldOptionSearchEntity fieldOptionSearchEntity = new FieldOptionSearchEntity();
            if (isComplexField) {
                fieldOptionSearchEntity.setComplexFieldId(fieldId);
            } else {
                fieldOptionSearchEntity.setFieldId(fieldId);
            }

            // 表单上下文标记不需要数据量时直接返回
            FormField field = (FormField) formFieldService.getById(fieldId, employee);
            // When the FormContext entry of the field's form sets needDataCount to false, an empty
            // list is returned and nothing is counted; a null flag lets counting continue.
            if (field != null && field.getForm() != null) {
                FormContextParam formContextParam = FormContext.get(field.getForm().getId());
                Boolean needDataCount = formContextParam.getNeedDataCount();
                if (needDataCount != null && !needDataCount) {
                    return maps;
                }
            }

            List<FieldOption> fieldOptions = formTableOptionService
                    .listFieldOptionHasData(fieldOptionSearchEntity, null, employee);
            // Every requested id starts at 0 and is set to 1 when an option with stored data has
            // the same id text. Example: ids 5 and 6, with data only for 6, give [{optionid=5,
            // counts=0}, {optionid=6, counts=1}].
            for (Long option : options) {
                maps.add(FormUtils.newHashMap()
                        .put("optionid", option)
                        .put("counts", 0).builder());
            }

            if (fieldOptions.size() > 0) {
                for (FieldOption fieldOption : fieldOptions) {
                    for (Map<String, Object> map : maps) {
                        if (map.get("optionid").toString().equals(fieldOption.getId().toString())) {
                            map.put("counts", 1);
                        }
                    }
                }
            }
            return maps;
        }

        // Non-physical counts go through listPartitions, whose callback queries the DAO with the
        // employee's tenant key for each id list it receives.
        return listPartitions(options, opIdList -> formDataOptionDao.getOptionUsedCount(employee.getTenantKey(), opIdList));

    }

    /**
     * 兼容矩阵组件内字段，返回矩阵组件字段id
     */
    private Long getComplexIdByFieldId(Long fieldId) {
        // Returns the id of the enclosing MatrixComponent field when the given field sits inside
        // one; otherwise it returns the given id, including when the field is not found. The
        // lookup passes a null employee. Example: field 42 inside matrix 7 gives 7; a field inside
        // any other complex component gives 42.
        FormField formField = formFieldService.getFormFieldById(fieldId, null);
        if (formField != null && formField.getComplexField() != null && ComponentType.MatrixComponent
                .name().equalsIgnoreCase(formField.getComplexField().getComponentKey()) && formField.getComplexField().getId() != null) {
            fieldId = formField.getComplexField().getId();
        }
        return fieldId;
    }

    /**
     * 查询第一层级选项
     */
    @Override
    public List<FieldOption> queryFirstLevelOptionsNew(List<Long> fieldIds, SimpleEmployee employee) {
        return formDataOptionDao.queryFirstLevelOptionsNew(fieldIds, employee);
    }

    /**
     * 根据父级id查询子级选项
     */
    @Override
    public List<FieldOption> queryOptionsByParentIdNew(Long parentId, SimpleEmployee employee) {
        return formDataOptionDao.queryOptionsByParentIdNew(parentId, employee);
    }

    /**
     * 根据字段及字段id返回选项内容
     */
    @Override
    public List<FormDataOption> getFormDataOptions(FormDataDto formDataDto, FormField field, Long layoutVersionId,
                                                   List<String> listOpt, BrowserFieldTypeConfig browserFieldTypeConfig, SimpleEmployee employee) {
        List<FormDataOption> options = new ArrayList<>();
        List<BrowserParam> paramList = new ArrayList<>();
        BrowserParam param = new BrowserParam();
        param.setModule(browserFieldTypeConfig.getModule());
        param.setFromModule(formDataDto.getModule());
        param.setBrowserType(browserFieldTypeConfig.getType());
        param.setDataIds(listOpt);
        param.setLanguageId(formDataDto.getLanguageId());
        param.setUser(employee);
        Map<String, Object> customParam = new HashMap<>(16);
        String key = browserFieldTypeConfig.getType();
        customParam.put("formParam", findFormParamJson(field.getId(), layoutVersionId, formDataDto.getFormId(), formDataDto.getModule()));

        if (browserFieldTypeConfig.getParams() != null) {
            customParam.putAll(browserFieldTypeConfig.getParams());
            if(browserFieldTypeConfig.getParams().containsKey("propertyType")) {
                String propertyType = browserFieldTypeConfig.getParams().get("propertyType").toString();
                key = key + "_" + propertyType;
            }
        }
        if (StringUtils.isNotBlank(field.getOtherProperties())) {
            // A JSON without appId, or one that parses to null, puts a null appId into the custom
            // parameters.
            customParam.put("appId", Optional.ofNullable(JSONObject.parseObject(field.getOtherProperties())).map(obj -> obj.getString("appId")).orElse(null));
        }
        param.setCustomParam(customParam);
        paramList.add(param);

        List<BrowserEntity> entityList = null;
        Map<String, List<BrowserEntity>> map = formBrowserDataService.queryBrowserByParam(paramList,employee);
        if (map != null && map.containsKey(key)) {
            entityList = map.get(key);
        }
	    // Unless optionNoFindIgnore is set, an empty result, or a result whose size differs from
	    // the number of distinct requested ids, throws a FormDataException naming the field.
	    // Example: listOpt [1, 1, 2] has 2 distinct ids, so exactly 2 entities must come back.
	    boolean optionFlag = (CollectionUtils.isEmpty(entityList) || entityList.size() != listOpt.stream().distinct().count())
			    && !formDataDto.getOptionNoFindIgnore();
	    if (optionFlag) {
		    throw new FormDataException(field.getTitle() + SystemEnv.getHtmlLabelName(299898L, "选项未找到！") + field.getId());
	    }
        if (! CollectionUtils.isEmpty(entityList)) {
            for (BrowserEntity browserEntity : entityList) {
                FormDataOption option = new FormDataOption();
                option.setOptionId(FreeFormUtil.parseString(browserEntity.getDataId()));
                option.setContent(browserEntity.getContent());
                option.setOptionObj(browserEntity);
                options.add(option);
            }
        }
        // Reorders the options to listOpt order; requested ids with no entity are dropped, and
        // repeated ids repeat the option.
        options = checkFormDataOptionShowOrder(listOpt, options);
        return options;
    }

    /**
     * Builds display options for the option-type details of a data row, grouped by component key.
     * RelateBrowser details are regrouped by the module and type in their field config and
     * resolved per group; every other key goes to listOptionComponentInfo. The results of all
     * groups are concatenated in map iteration order.
     */
    @Override
    public List<FormDataOption> listNewFormDataOptionInfo(int langId, FormData formData, Long formId,
                                                          Map<String, JSONObject> fieldConfigMap, Map<String, List<FormDataDetail>> dataDetailMap, SimpleEmployee employee) {
        List<FormDataOption> dataOptions = new ArrayList<>();
        for (Map.Entry<String, List<FormDataDetail>> formDataLogEntry : dataDetailMap.entrySet()) {
            List<FormDataDetail> dataDetails = formDataLogEntry.getValue();
            String componentKey = formDataLogEntry.getKey();
            if (ComponentConfig.isOptionComponent(componentKey) && componentKey.equalsIgnoreCase(ComponentType.RelateBrowser.toString())) {
                Map<String, List<FormDataDetail>> relateBrowserMap = FormUtils.listObjToMapGroup(dataDetails,
                        String.class, formDataDetail -> {
                            FormField formField = formDataDetail.getFormField();
                            // fieldConfigMap must hold a config for every RelateBrowser field. A
                            // config without a browserType object holding both module and type
                            // yields a null group key.
                            JSONObject jsonObject = fieldConfigMap.get(formField.getId().toString());
                            if (jsonObject.containsKey("browserType")) {
                                JSONObject browserTypeJson = jsonObject.getJSONObject("browserType");
                                if (browserTypeJson == null) {
                                    return null;
                                }
                                if (browserTypeJson.containsKey("module") && browserTypeJson.containsKey("type")) {
                                    String module = browserTypeJson.getString("module");
                                    String type = browserTypeJson.getString("type");
                                    return module + "," + type;
                                }
                            }
                            return null;
                        });
                for (Map.Entry<String, List<FormDataDetail>> relateBrowserEntry : relateBrowserMap.entrySet()) {
                    String key = relateBrowserEntry.getKey();
                    List<FormDataDetail> value = relateBrowserEntry.getValue();
                    // Groups with an empty or null key are skipped, so their options are not
                    // resolved. The key is split at commas, so neither module nor type may contain
                    // one.
                    if (StringUtils.isNotEmpty(key)) {
                        String[] split = key.split(",");
                        String module = split[0];
                        String type = split[1];
                        BrowserFieldTypeConfig browserFieldTypeConfig = new BrowserFieldTypeConfig(module, type);
                        FormDataDto formDataDto = new FormDataDto();
                        formDataDto.setFormId(formId);
                        formDataDto.setModule(formData.getModule().toString());
                        formDataDto.setLanguageId(String.valueOf(langId));
                        List<String> optionIds = getOptionIds(value);
                        dataOptions.addAll(getFormDataOptions(formDataDto, optionIds, browserFieldTypeConfig, employee));
                    }
                }
            } else {
                dataOptions.addAll(listOptionComponentInfo(langId, formData, formId, dataDetails, componentKey, employee));
            }
        }
        return dataOptions;
    }

    /**
     * Value-key variant of the usage check. On the physical path, option ids and valueKeys both
     * start at counts 0 and are set to 1 when a stored option's valueKey equals their text, so an
     * id matches only if it equals a valueKey. On the DAO path, the ids become strings and are
     * joined with the valueKeys. They are counted across the field or, for a complex field with
     * children, across the children and the complex field itself. valueKeys must be non-null.
     */
    @Override
    public List<Map<String, Object>> getOptionUsedCount(List<Long> options, List<String> valueKeys, Long fieldId, boolean isComplexField, SimpleEmployee employee) {
        boolean isPhysical = false;
        if (options == null || options.size() == 0) {
            return new ArrayList<>();
        }
        if (fieldId != null) {
            if (isComplexField) {
                isPhysical = formTableDynamicService.isPhysicalTableByComplexFieldId(fieldId, employee);
            } else {
                isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldId, employee);
            }
        }

        if (isPhysical) {
            List<Map<String, Object>> maps = new ArrayList<>();

            FieldOptionSearchEntity fieldOptionSearchEntity = new FieldOptionSearchEntity();
            if (isComplexField) {
                fieldOptionSearchEntity.setComplexFieldId(fieldId);
            } else {
                fieldOptionSearchEntity.setFieldId(fieldId);
            }

            // 表单上下文标记不需要数据量时直接返回
            FormField field = (FormField) formFieldService.getById(fieldId, employee);
            if (field != null && field.getForm() != null) {
                FormContextParam formContextParam = FormContext.get(field.getForm().getId());
                Boolean needDataCount = formContextParam.getNeedDataCount();
                if (needDataCount != null && !needDataCount) {
                    return maps;
                }
            }

            List<FieldOption> fieldOptions = formTableOptionService
                    .listFieldOptionHasData(fieldOptionSearchEntity, null, employee);
            for (Long option : options) {
                maps.add(FormUtils.newHashMap()
                        .put("optionid", option)
                        .put("counts", 0).builder());
            }
            for (String valueKey : valueKeys) {
                maps.add(FormUtils.newHashMap()
                        .put("optionid", valueKey)
                        .put("counts", 0).builder());
            }

            if (fieldOptions.size() > 0) {
                for (FieldOption fieldOption : fieldOptions) {
                    for (Map<String, Object> map : maps) {
                        if (map.get("optionid").toString().equals(fieldOption.getValueKey())) {
                            map.put("counts", 1);
                        }
                    }
                }
            }
            return maps;
        }

        List<Long> fieldIds = new ArrayList<>();
        if (isComplexField) {
            List<FormField> formFieldList = formFieldService.getByComplexId(fieldId, null, employee);
            if (formFieldList != null && formFieldList.size() > 0) {
                for (FormField formField : formFieldList) {
                    fieldIds.add(formField.getId());
                }
                fieldIds.add(fieldId);
            }
        } else {
            fieldIds.add(fieldId);
        }

        // A complex field without children leaves no field ids. With value keys this throws a
        // FormFieldException; without them an empty list is returned.
        if (fieldIds.size() == 0 && valueKeys.size() > 0) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(299914L, "查询valueKey使用次数，获取字段id异常"));
        } else if (fieldIds.size() == 0) {
            return new ArrayList<>();
        }
        List<String> keys = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(options)) {
            options.forEach(opId -> keys.add(opId.toString()));
        }
        keys.addAll(valueKeys);
        return listPartitionsTwoParams(fieldIds, keys, (fieldIdList, vkList) ->
                formDataOptionDao.getOptionUsedCountByIdAndValueKey(employee.getTenantKey(), vkList, vkList, fieldIdList));
    }

    /**
     * Checks which of the given options per field have stored data. A physical form is answered
     * from the id map directly. Otherwise every option id of every field is flattened into one
     * list and sent together with all field ids, with an empty list as the DAO's first key
     * argument.
     */
    @Override
    public List<Map<String, Object>> getOptionUsedCountByFieldIds(Long formId, Map<Long, List<String>> fieldIdAndOptionIds, SimpleEmployee employee) {
        if (fieldIdAndOptionIds == null || fieldIdAndOptionIds.size() == 0) {
            return new ArrayList<>();
        }
        boolean isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
        if (isPhysical) {
            return formTableOptionService.listFieldOptionHasData(formId, fieldIdAndOptionIds, employee);
        }
        List<String> options = new ArrayList<>();
        for (List<String> value : fieldIdAndOptionIds.values()) {
            options.addAll(value);
        }
        List<Long> fieldIds = new ArrayList<>(fieldIdAndOptionIds.keySet());
        return listPartitionsTwoParams(fieldIds, options, (fieldIdList, opIdList) ->
                formDataOptionDao.getOptionUsedCountByIdAndValueKey(employee.getTenantKey(), new ArrayList<>(), opIdList, fieldIdList));
    }

    /**
     * Translates imported display names into stored ids per field, returning a map from field id
     * text to a map from name to RelateData. Plain option fields and cascade fields are
     * batch-loaded first; then each entity is resolved by its component type, and relate
     * components go through getRelateInfoByNames. An empty entity list returns null, and entities
     * without a FormField are skipped.
     */
    @Override
    public Map<String, Map<String, RelateData>> getOptionInfoByParam(List<SearchRelateEntity> entitys, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(entitys)){
            return null;
        }
        //兼容只传入fieldId的场景
        if (entitys.get(0).getFieldId() != null && entitys.get(0).getFormField() == null) {
            // Only the first entity is checked. When it has a field id but no FormField, the
            // fields for all distinct field ids are loaded and attached. Field ids must be unique
            // in the result, since Collectors.toMap rejects duplicates.
            List<Long> fieldIds = entitys.stream().map(SearchRelateEntity::getFieldId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(fieldIds)) {
                List<FormField> fieldByIds = formFieldService.getFieldByIds(fieldIds, 0, employee);
                if (CollectionUtils.isNotEmpty(fieldByIds)) {
                    Map<Long, FormField> fieldMap = fieldByIds.stream().collect(Collectors.toMap(IdEntity::getId, Function.identity()));
                    entitys.forEach(entity -> {
                        if (entity.getFieldId() != null && fieldMap.containsKey(entity.getFieldId())) {
                            entity.setFormField(fieldMap.get(entity.getFieldId()));
                        }
                    });
                }
            }
        }
        Map<String, Map<String, RelateData>> map = new HashMap<>();

        //先处理扩展的业务选项+本地单选
        List<FieldOptionSearchParam> searchParams = new ArrayList<>();
        Map<String, Set<String>> cascaderNameMap = new HashMap<>();
        Map<String, EditableComponent> componentMap = new HashMap<>();
        entitys.forEach(entity -> {
            FormField formField = entity.getFormField();
            if (formField == null) {
                return;
            }
            // The component key is copied from the field onto the entity here, before any
            // dispatch.
            entity.setComponentKey(formField.getComponentKey());
            if (ComponentConfig.isOptionComponentNotRelate(entity.getComponentKey())) {
                FieldOptionSearchParam fieldOptionSearchParam = new FieldOptionSearchParam();
                fieldOptionSearchParam.setFieldId(entity.getFormField().getId());
                searchParams.add(fieldOptionSearchParam);
            } else if (ComponentType.Cascader.toString().equalsIgnoreCase(entity.getComponentKey())){
                cascaderNameMap.put(formField.getId().toString(), new HashSet<>(entity.getNames()));

                EditableComponent editableComponent = new EditableComponent();
                editableComponent.setFieldId(formField.getId().toString());
                editableComponent.setTemplateId(formField.getDataTemplateId().toString());
                editableComponent.setColumnName("Cascader");
                componentMap.put(formField.getId().toString(), editableComponent);
            }
        });
        // All plain option lists are loaded in one call, and getCascaderDataInfo fills cascaderMap
        // from the collected cascade components and names.
        Map<Long, List<FieldOption>> fieldOptionMap = fieldOptionService.listFieldOptionByFieldIdAndParam(searchParams, true, employee);

        Map<Long, Map<String, String>> cascaderMap = new HashMap<>();
        formDataImportApiService.getCascaderDataInfo(employee, componentMap, cascaderMap, cascaderNameMap);

        entitys.forEach(entity -> {
            FormField formField = entity.getFormField();
            if (formField == null) {
                return;
            }
            Long formFieldId = formField.getId();
            String componentKey = formField.getComponentKey();
            // A failure for one entity is logged, with the entity as JSON when info logging is on,
            // and the loop moves on to the next entity.
            try {
                if (ComponentConfig.isOptionComponentNotRelate(componentKey)) {
                    getOptionNotRelateInfo(map, fieldOptionMap, entity, formFieldId);
                } else if (ComponentType.Cascader.toString().equalsIgnoreCase(componentKey)) {
                    getCascaderInfoByName(map, cascaderMap, entity, formField, formFieldId);
                } else if (ComponentConfig.isRelateComponent(componentKey)) {
                    getRelateInfoByNames(employee, map, entity, formField);
                }
            } catch (Exception e) {
                if (logger.isInfoEnabled()) {
                    logger.error("根据数据查询id entity{}", JSON.toJSONString(entity));
                }
                logger.error("根据数据查询id异常{}", e.getMessage(), e);
            }
        });
        return map;
    }

    /**
     * Looks up the field's cascade data by its data template id and keeps each name found there,
     * with its stored value. A field with names always gets an entry, empty when nothing matched;
     * a field without names gets none.
     */
    private void getCascaderInfoByName(Map<String, Map<String, RelateData>> map, Map<Long, Map<String, String>> cascaderMap,
                                       SearchRelateEntity entity, FormField formField, Long formFieldId) {
        List<String> names = entity.getNames();
        if (CollectionUtils.isNotEmpty(names)){
            Map<String, RelateData> relateDataMap = new HashMap<>(16);
            Map<String, String> cascaderInfo = cascaderMap.get(formField.getDataTemplateId());
            if (cascaderInfo != null) {
                names.forEach(name -> {
                    if (cascaderInfo.containsKey(name)) {
                        relateDataMap.put(name, new RelateData(name, 1, cascaderInfo.get(name)));
                    }
                });
            }
            map.put(formFieldId.toString(), relateDataMap);
        }
    }

    /**
     * Compares each name with every option of the field; when two options share a name, the later
     * one's id wins. A field with names gets an entry even when its option list is empty.
     */
    private void getOptionNotRelateInfo(Map<String, Map<String, RelateData>> map,
                                        Map<Long, List<FieldOption>> fieldOptionMap, SearchRelateEntity entity, Long formFieldId) {
        List<String> names = entity.getNames();
        if (CollectionUtils.isNotEmpty(names)){
            Map<String, RelateData> relateDataMap = new HashMap<>(16);
            List<FieldOption> fieldOptions = fieldOptionMap.get(formFieldId);
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(fieldOptions)) {
                names.forEach(name -> {
                    for(FieldOption fieldOption : fieldOptions) {
                        if (name.equals(fieldOption.getName())) {
                            relateDataMap.put(name, new RelateData(name, 1, fieldOption.getId().toString()));
                        }
                    }
                });
            }
            map.put(formFieldId.toString(), relateDataMap);
        }
    }


    /**
     * Resolves the names of relate-type components. The field's otherProperties must parse to a
     * JSON object; otherwise no entry is written. The entity is prepared per component. If it then
     * has a module, businessService resolves it; otherwise employee, department and subcompany
     * lookups in formDataImportApiService do, and any other component gets an empty map.
     */
    @SuppressWarnings("Duplicates")
    private void getRelateInfoByNames(SimpleEmployee employee, Map<String, Map<String, RelateData>> map,
                                      SearchRelateEntity entity, FormField formField) {
        String otherProperties = formField.getOtherProperties();
        JSONObject jsonObject = JSONObject.parseObject(otherProperties);
        if (jsonObject == null) {
            return;
        }
        String componentKey = formField.getComponentKey();

        Long formFieldId = formField.getId();

        String nameSeparator = "";
        String browserModule = null;
        String browserType = null;
        Map<String, RelateData> relateDataMap = new HashMap<>();
        long sFormId ;
        //1、Ebuilder字段布局 2、流程/表单sformId 3、浏览框及地区browserType
        if (componentKey.equalsIgnoreCase(ComponentType.Ebuilder.toString())) {
            Map<Long, String> longStringMap = formLayoutService.buildFieldConfigStringMap(formField.getForm().getId(),employee);
            String fieldConfig = longStringMap.get(formField.getId());
            FieldLayout fieldLayout = new FieldLayout();
            fieldLayout.setFieldId(formField.getId());
            fieldLayout.setLayoutDetail(fieldConfig);
            entity.setFieldLayout(fieldLayout);
        } else if (componentKey.equalsIgnoreCase(ComponentType.Workflow.toString())) {
            sFormId = 0;
            // A missing or empty sformId leaves 0; a non-numeric one throws and is caught by the
            // caller's loop.
            if (jsonObject.containsKey("sformId") && StringUtils.isNotEmpty(jsonObject.getString("sformId"))) {
                sFormId = Long.parseLong(jsonObject.getString("sformId"));
            }
            entity.setsFormId(sFormId);
        } else if (componentKey.equalsIgnoreCase(ComponentType.FormComponent.toString())) {
            sFormId = 0;
            if (jsonObject.containsKey("sformId") && StringUtils.isNotEmpty(jsonObject.getString("sformId"))) {
                sFormId = Long.parseLong(jsonObject.getString("sformId"));
            }
            entity.setsFormId(sFormId);
        }  else if (componentKey.equalsIgnoreCase(ComponentType.RelateBrowser.toString())
                || componentKey.equalsIgnoreCase(ComponentType.Country.toString())
                || componentKey.equalsIgnoreCase(ComponentType.Province.toString())
                || componentKey.equalsIgnoreCase(ComponentType.City.toString())
                || componentKey.equalsIgnoreCase(ComponentType.District.toString())
                || componentKey.equalsIgnoreCase(ComponentType.Cascader.toString())
                || componentKey.equalsIgnoreCase(ComponentType.SourceCountry.toString()) ) {

            // Browse, region and cascade components use "/" between levels unless otherProperties
            // sets a non-blank levelSeparator.
            nameSeparator = "/";
            if (jsonObject.containsKey("levelSeparator") && StringUtils.isNotBlank(jsonObject.getString("levelSeparator"))) {
                nameSeparator = jsonObject.getString("levelSeparator");
            }
            entity.setLevelSeparator(nameSeparator);
            browserModule = formField.getBrowserModule();
            browserType = formField.getBrowserType();

            // SourceCountry is resolved as Country with browser type country. The entity's
            // component key changes too, so the FreeFormUtil call below sees Country, while the
            // branches below still test the original key.
            if (componentKey.equalsIgnoreCase(ComponentType.SourceCountry.toString())) {
                entity.setComponentKey(ComponentType.Country.toString());
                browserType = "country";
            }
            // With a module set here, these components take the businessService route below, as
            // long as the module is still set after the FreeFormUtil call.
            entity.setModule("bcw");
            if (componentKey.equalsIgnoreCase(ComponentType.RelateBrowser.toString())) {
                Map<String, Object> browserCustomParam = new HashMap<>(16);
                browserCustomParam.put("otherProperties",otherProperties);
                entity.setFormBrowserParam(FormBrowserParam.createBrowserParam(entity.getModule(),browserModule,browserType, browserCustomParam));
            }
        }

        // Runs before the module check below, so whatever module the entity holds after this call
        // decides the route.
        FreeFormUtil.getBusinessServiceSearchRelateEntity(entity.getComponentKey(), entity);
        // 如果有module，则使用businessService查询
        if (entity.getModule() != null) {
            relateDataMap = businessService.getRelateDataInfo(entity, employee);
        } else {
            List<FormDataImportRepeatRetryType> importRepeatRetryTypes = new ArrayList<>();
            EditableComponent component = new EditableComponent();
            component.setIsSingle(false);
            // Employee and attendance fields match names against employee names, with single
            // selection turned off.
            if (componentKey.equalsIgnoreCase(ComponentType.Employee.toString()) || componentKey.equalsIgnoreCase(ComponentType.AttendComponent.toString())) {
                SearchHrmDataEntity searchHrmDataentity = new SearchHrmDataEntity.SearchHrmDataEntityBuilder()
                        .matchingRetryType(true).retryType(FormDataImportRepeatRetryType.employeeName).values(new HashSet<>(entity.getNames()))
                        .isSingle(component.getIsSingle()).matchingDimension(false).build();
                relateDataMap = formDataImportApiService.getEmployeeRelateDataMap(searchHrmDataentity, employee);
            } else if (componentKey.equalsIgnoreCase(ComponentType.Department.toString())) {
                relateDataMap = formDataImportApiService.getDepartmentAndSubCompanyDataMap(
                        FormUtils.newArrayList(FormDataImportRepeatRetryType.departmentName),
                        employee, new HashSet<>(entity.getNames()),ComponentType.valueOfNew(componentKey));
            } else if (componentKey.equalsIgnoreCase(ComponentType.Subcompany.toString())) {
                relateDataMap = formDataImportApiService.getDepartmentAndSubCompanyDataMap(
                        FormUtils.newArrayList(FormDataImportRepeatRetryType.subCompanyName),
                        employee, new HashSet<>(entity.getNames()), ComponentType.valueOfNew(componentKey));
            } else if (componentKey.equalsIgnoreCase(ComponentType.EmployeeScope.toString())
                    || componentKey.equalsIgnoreCase(ComponentType.EmployeeOrganization.toString())) {
                // 关联角色、组织选择器继续匹配人员数据
                importRepeatRetryTypes.add(FormDataImportRepeatRetryType.employeeName);
                // Scope and organization fields try employee, department and subcompany names,
                // added in that order.
                importRepeatRetryTypes.add(FormDataImportRepeatRetryType.departmentName);
                importRepeatRetryTypes.add(FormDataImportRepeatRetryType.subCompanyName);
                relateDataMap = formDataImportApiService.queryEmployeeScopeAndOrganizationRelateDataMap(componentKey,
                        new HashSet<>(entity.getNames()), component, importRepeatRetryTypes, false, employee);
            }
        }

        // The entry is written even when no branch matched, holding an empty map.
        String key = formFieldId.toString();
        map.put(key, relateDataMap);
    }

    /**
     * Resolves the details' option ids through the browser config registered for the component
     * key; a key without a config yields an empty list.
     */
    private List<FormDataOption> listOptionComponentInfo(int langId, FormData formData, Long formId,
                                                         List<FormDataDetail> formDataDetails, String componentKe, SimpleEmployee employee) {
        BrowserFieldTypeConfig browserFieldTypeConfig = FreeFormUtil.findBrowserFieldTypeConfig(componentKe);
        if (browserFieldTypeConfig != null) {
            FormDataDto formDataDto = new FormDataDto();
            formDataDto.setFormId(formId);
            formDataDto.setModule(formData.getModule().toString());
            formDataDto.setLanguageId(String.valueOf(langId));
            List<String> optionIds = getOptionIds(formDataDetails);
            return getFormDataOptions(formDataDto, optionIds, browserFieldTypeConfig, employee);
        }
        return new ArrayList<>();
    }

    /**
     * Flattens the option ids of all details in order, skipping null ids and keeping duplicates.
     */
    private List<String> getOptionIds(List<FormDataDetail> formDataDetails) {
        List<String> optionIds = new ArrayList<>();
        for (FormDataDetail formDataDetail : formDataDetails) {
            List<FormDataOption> dataOptions = formDataDetail.getDataOptions();
            if (dataOptions != null && dataOptions.size() > 0) {
                for (FormDataOption fdo : dataOptions) {
                    if (fdo.getOptionId() != null) {
                        optionIds.add(fdo.getOptionId());
                    }
                }
            }
        }
        return optionIds;
    }

    /**
     * Same as the field-aware getFormDataOptions, but without formParam or appId. The result is
     * read under the plain browser type, and the not-found error names only that type.
     */
    @Override
    public List<FormDataOption> getFormDataOptions(FormDataDto formDataDto, List<String> listOpt, BrowserFieldTypeConfig browserFieldTypeConfig, SimpleEmployee employee) {
        List<FormDataOption> options = new ArrayList<>();
        List<BrowserParam> paramList = new ArrayList<>();
        BrowserParam param = new BrowserParam();
        param.setModule(browserFieldTypeConfig.getModule());
        param.setFromModule(formDataDto.getModule());
        param.setBrowserType(browserFieldTypeConfig.getType());
        param.setDataIds(listOpt);
        param.setLanguageId(formDataDto.getLanguageId());
        param.setUser(employee);
        Map<String, Object> customParam = param.getCustomParam();

        // The custom map of a fresh BrowserParam may be null, in which case a new one is created.
        if (customParam == null) {
            customParam = new HashMap<>(16);
        }

        if (browserFieldTypeConfig.getParams() != null) {
            customParam.putAll(browserFieldTypeConfig.getParams());
        }
        param.setCustomParam(customParam);
        paramList.add(param);

        List<BrowserEntity> entityList = null;
        Map<String, List<BrowserEntity>> map = formBrowserDataService.queryBrowserByParam(paramList,employee);
        logger.info("map ==> {}",map);
        if (map != null && map.containsKey(browserFieldTypeConfig.getType())) {
            entityList = map.get(browserFieldTypeConfig.getType());
        }

	    boolean optionFlag = (CollectionUtils.isEmpty(entityList) || entityList.size() != listOpt.stream().distinct().count())
			    && !formDataDto.getOptionNoFindIgnore();
		if (optionFlag) {
			throw new FormDataException(browserFieldTypeConfig.getType() + SystemEnv.getHtmlLabelName(299898L, "选项未找到！"));
		}

        if (! CollectionUtils.isEmpty(entityList)) {
            for (BrowserEntity browserEntity : entityList) {
                FormDataOption option = new FormDataOption();
                // FreeFormUtil.parseString turns the entity's data id into the option id that the
                // reordering below looks up.
                option.setOptionId(FreeFormUtil.parseString(browserEntity.getDataId()));
                option.setContent(browserEntity.getContent());
                option.setOptionObj(browserEntity);
                options.add(option);
            }
        }
        options = checkFormDataOptionShowOrder(listOpt, options);
        return options;
    }

    /**
     * Builds the formParam JSON with formId, fieldId, module and, when it is not null, layoutId.
     */
    private String findFormParamJson(Long fieldId, Long layoutId, Long formId, String module) {
        JSONObject formParam = new JSONObject();
        formParam.put("formId", formId);
        if (layoutId != null) {
            formParam.put("layoutId", layoutId);
        }
        formParam.put("fieldId", fieldId);
        formParam.put("module", module);
        return formParam.toJSONString();
    }

    /**
     * 根据原来的顺序，对选项重新排序
     *
     * @param optionIds 选项id数组
     * @param options   选项内容
     */
    private List<FormDataOption> checkFormDataOptionShowOrder(List<String> optionIds, List<FormDataOption> options) {
        List<FormDataOption> checkedOptions = new ArrayList<>(8);
        Map<String, FormDataOption> optionMap = new HashMap<>(8);
        for (FormDataOption option : options) {
            optionMap.put(option.getOptionId(), option);
        }
        for (String optionId : optionIds) {
            if (optionId != null && optionMap.containsKey(optionId)) {
                FormDataOption checkedOption = optionMap.get(optionId);
                checkedOptions.add(checkedOption);
            }
        }
        return checkedOptions;
    }

    /**
     * Splits one submitted id string into tokens and a lookup map. Example: "1,2;3" gives tokens
     * [1, ",", 2, ";", 3] and map {1=1, 2=2, 3=3}, so multi-level ids map to themselves. A plain
     * id "7" with content Red gives token 7 and map {7=Red}, so it can also be matched by name.
     * optionId must be non-null.
     */
    private void getCascaderOptions(String optionId, List<String> optionIdOrder, Map<String, String> templateOptionMap, FormDataOption optInfo) {
        if (optionId.contains(";")) {
            String[] optionIds = optionId.split(";");
            for (int j = 0; j < optionIds.length; j++) {
                String ids = optionIds[j];
                if (ids.contains(",")) {
                    String[] idList = ids.split(",");
                    for (int i = 0; i < idList.length; i++) {
                        String id = idList[i];
                        optionIdOrder.add(id);
                        if (i < idList.length - 1) {
                            optionIdOrder.add(",");
                        }
                        templateOptionMap.put(id, id);
                    }
                } else {
                    optionIdOrder.add(ids);
                    templateOptionMap.put(ids, ids);
                }
                if (j < optionIds.length - 1) {
                    optionIdOrder.add(";");
                }
            }

        } else if (optionId.contains(",")) {
            if (optionId.contains(",")) {
                String[] idList = optionId.split(",");
                for (int i = 0; i < idList.length; i++) {
                    String id = idList[i];
                    optionIdOrder.add(id);
                    if (i < idList.length - 1) {
                        optionIdOrder.add(",");
                    }
                    templateOptionMap.put(id, id);
                }
            } else {
                optionIdOrder.add(optionId);
                templateOptionMap.put(optionId, optionId);
            }
        } else {
            optionIdOrder.add(optionId);
            templateOptionMap.put(optInfo.getOptionId(), optInfo.getContent());
        }
    }


    //多选级联组件按选项id顺序排序
    private List<FormDataOption> getOptions(List<FormDataOption> options, List<String> optionOrder, List<FormDataOption> oldOptDetails) {
        // An empty token list, or no original submissions, returns the matches unchanged.
        if (CollectionUtils.isEmpty(optionOrder) || CollectionUtils.isEmpty(oldOptDetails)) {
            return options;
        }
        List<FormDataOption> newOptions = new ArrayList<>();
        Map<String,FormDataOption> optionMap = new HashMap<>();
        for (FormDataOption option : options) {
            String optionId = option.getOptionId();
            optionMap.put(optionId, option);
        }
        for (FormDataOption ignored : oldOptDetails) {
            StringBuilder optionId = new StringBuilder();
            StringBuilder content = new StringBuilder();
            FormDataOption option = new FormDataOption();
            Iterator<String> iterator = optionOrder.iterator();
            while (iterator.hasNext()) {
                String optionStr = iterator.next();
                if (optionStr.equalsIgnoreCase(";")) {
                    iterator.remove();
                    break;
                }
                FormDataOption option1 = optionMap.get(optionStr);
                optionId.append(optionStr);
                if (optionStr.equalsIgnoreCase(",")) {
                    content.append("/");
                } else {
                    if (option1 != null){
                        content.append(option1.getContent());
                    }
                }
                iterator.remove();
            }
            option.setOptionId(optionId.toString());
            if (content.length() == 0){
                option.setContent(ignored.getContent());
            } else {
                option.setContent(content.toString());
            }
            newOptions.add(option);
        }
        return newOptions;
    }
}
