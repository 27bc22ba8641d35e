/*
 * Stores field-duplicate check rules for forms, runs them against submitted data, and checks
 * whether an edit was made against outdated data. Rules are FormDataValidate rows with
 * ValidationField children; they are saved, listed and soft-deleted here, and each save or delete
 * evicts the per-form Redis hash that listConfigsByFormIdAndNoSubmission reads.
 * batchCheckDataUnique does most of the work. It cleans the submitted records and keys them by
 * list position, compares them with each other in memory, builds per-rule match strings for a
 * database lookup, and then runs the unique-field check in compareUniqueData. The Excel and remind
 * entry points wrap it and turn its index-keyed maps into trimmed records or messages.
 * checkDataDetailVersions compares the client's update timestamp with the stored one and, for
 * conflict-confirm forms, gathers server-side values through conflictRecognition and its helpers.
 */
package com.zalmevel.common.form.setting.validate.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailDao;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.mappers.FormDataDetailMapper;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.setting.ConflictMethod;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FormDataRepeatCheckParam;
import com.zalmevel.common.form.param.ValidationFieldParams;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataValidationEntity;
import com.zalmevel.common.form.setting.validate.dto.FormDataValidateDto;
import com.zalmevel.common.form.setting.validate.dto.ValidationFieldDto;
import com.zalmevel.common.form.setting.validate.enums.SubFormValidateMethodEnum;
import com.zalmevel.common.form.setting.validate.enums.TreatmentMethodEnum;
import com.zalmevel.common.form.setting.validate.mapper.FormDataValidateMapper;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.common.form.setting.validate.po.ValidationResult;
import com.zalmevel.common.form.setting.validate.service.FormDataValidateService;
import com.zalmevel.common.form.setting.validate.service.ValidationFieldService;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Extends MyBatis-Plus ServiceImpl, so this.page, list, listByIds, save, saveOrUpdate and update
 * all act on the FormDataValidate table. The child ValidationField rows go through
 * validationFieldService.
 */
@Service
public class FormDataValidateServiceImpl extends ServiceImpl<FormDataValidateMapper, FormDataValidate> implements FormDataValidateService {

    protected final static Logger logger = LoggerFactory.getLogger(FormDataValidateServiceImpl.class);

    /**
     * -1 has three uses. It is the grouping key for details without a sub-form and for fields
     * outside a complex field. It is also the layout id that selects the form's default field
     * config in listFormFieldFilterByLayoutMultiple.
     */
    private static final Long DEFAULT_ID = -1L;

    /**
     * Prefix of the per-form hash read by listConfigsByFormIdAndNoSubmission and evicted on save
     * and delete.
     */
    private static final String VALIDATE_CACHE_KEY_PREFIX = "form:hash:validate:cache:key:";

    @Autowired
    private ValidationFieldService validationFieldService;

    @Autowired
    private FormDataDetailDao formDataDetailDao;

    @Autowired
    private FormDataValidateMapper formDataValidateMapper;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormDataLogService formDataLogService;

    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Autowired
    private FormBaseSettingService formBaseSettingService;

    @Autowired
    private FormService formService;

    @Autowired
    private FdBrowserDataService fdBrowserDataService;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormTableDataService formTableDataService;

    @Autowired
    private FormDataDao formDataDao;

    @Autowired
    private FormFieldDao formFieldDao;

    @Autowired
    private ComInfoCache comInfoCache;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Two collaborators arrive through the constructor; Spring injects the remaining ones into
     * their fields after construction. Those fields are therefore still null while this
     * constructor runs.
     */
    public FormDataValidateServiceImpl(ValidationFieldService validationFieldService, FormDataDetailDao formDataDetailDao) {
        this.validationFieldService = validationFieldService;
        this.formDataDetailDao = formDataDetailDao;
    }

    /**
     * Pages the caller's tenant's live rules (DELETE_TYPE 0) of one form. It fills in their check
     * fields, then decorates each check field with its field title and sub-form id. The page
     * object passed in is filled in place and returned.
     */
    @Override
    public Page<FormDataValidate> pageFormDataValidate(Long formId, Page<FormDataValidate> page, SimpleEmployee employee) {
        this.page(page, new QueryWrapper<FormDataValidate>().eq("TENANT_KEY", employee.getTenantKey()).eq("FORM_ID", formId).eq("DELETE_TYPE", 0));
        // Attaches each rule's ValidationField children before field ids are gathered below. A
        // rule with no live children gets a null list.
        fullQueryByEntityList(page.getRecords(), employee);
        if(CollectionUtils.isNotEmpty(page.getRecords())){
        	List<FormDataValidate> records = page.getRecords();
        	// Field ids are collected in a set, so each FormField is loaded once even when several
        	// rules share a field.
        	Set<Long> fieldIds = new HashSet<>();
        	for(FormDataValidate record : records){
        		List<ValidationField> checkFields = record.getCheckFields();
        		for(ValidationField checkField : checkFields){
        		    fieldIds.add(checkField.getFieldId());
        		}
        	}
        	if(fieldIds.size() > 0){
        		List<FormField> formFields = formFieldService.getByIds(new ArrayList<>(fieldIds), employee);
        		if(CollectionUtils.isNotEmpty(formFields)){
        			Map<Long, FormField> formFieldMap = new HashMap<>();
        			for(FormField formField : formFields){
        			    formFieldMap.put(formField.getId(), formField);
        			}
        			// The second pass sets the field title and, for sub-form fields, the sub-form
        			// id. Check fields whose id was not returned by getByIds are left without a
        			// title.
        			for(FormDataValidate record : records){
                		List<ValidationField> checkFields = record.getCheckFields();
                		for(ValidationField checkField : checkFields){
                		    if(formFieldMap.containsKey(checkField.getFieldId())){
                		    	FormField field = formFieldMap.get(checkField.getFieldId());
                		    	if(field.getSubForm() != null  && field.getSubForm().getId() != null){
                		    		checkField.setSubFormId(field.getSubForm().getId());
                		    	}
                		    	checkField.setFieldName(field.getTitle());
                		    }
                		}
                	}
        		}
        	}
        }
        return page;
    }

    /**
     * Same filter as pageFormDataValidate but unpaged. Field titles and sub-form ids are not
     * filled in.
     */
    @Override
    public List<FormDataValidate> listFormDataValidates(Long formId, SimpleEmployee employee) {
        List<FormDataValidate> checkUniqueList = this.list(new QueryWrapper<FormDataValidate>().eq("TENANT_KEY", employee.getTenantKey()).eq("FORM_ID", formId).eq("DELETE_TYPE", 0));
        fullQueryByEntityList(checkUniqueList, employee);
        return checkUniqueList;
    }

    @Override
    public List<FormDataValidateDto> listFormDataValidateDto(Long formId, SimpleEmployee employee) {
        List<FormDataValidate> formDataValidates = listFormDataValidates(formId, employee);
        if (formDataValidates == null) {
            return null;
        }
        return convertEntityToDto(formDataValidates, employee);
    }


    @Override
    @Transactional
    public FormDataValidate save(FormDataValidate formDataValidate, SimpleEmployee simpleEmployee) {
        // 校验表单id是否存在
        if (formDataValidate == null || formDataValidate.getFormId() == null) {
        	throw new FormException(SystemEnv.getHtmlLabelName(270596L, "表单id不能为空。"));
        }
        // 校验校验字段是否存在
        if (CollectionUtils.isEmpty(formDataValidate.getCheckFields())) {
        	throw new FormException(SystemEnv.getHtmlLabelName(299867L, "校验字段不能为空。"));
        }
        List<ValidationField> checkFields = formDataValidate.getCheckFields();
        // Tenant and creator always come from the caller, on update as well as on create.
        String tenantKey = simpleEmployee.getTenantKey();
        Long employeeId = simpleEmployee.getId();
        formDataValidate.setTenantKey(tenantKey);
        formDataValidate.setCreator(employeeId);
        // 组装查询条件
        FormDataValidationEntity formDataValidationEntity = getFormDataValidationEntity(formDataValidate);
        // 校验是否存在相同的字段
        List<ValidationField> validationFields = validationFieldService.listValidationByCondition(formDataValidationEntity, simpleEmployee);
        // Any existing field set matched by the condition from getFormDataValidationEntity rejects
        // the save before anything is written. That condition is the same form, the same field ids
        // and needCompareLength true.
        if (CollectionUtils.isNotEmpty(validationFields)) {
        	throw new FormException(SystemEnv.getHtmlLabelName(299875L, "已存在相同的校验数据字段，不能重复添加。"));
        }

        // Update path: the old child rows are soft-deleted (delete_type set to 1) and all check
        // fields are inserted again below with fresh ids. Child ids therefore change on every
        // save.
        if(formDataValidate.getId() != null){
            formDataValidate.setUpdateTime(new Date());
            this.saveOrUpdate(formDataValidate);
            // 先删除后添加
            validationFieldService.update(new UpdateWrapper<ValidationField>().set("delete_type", 1).eq("validate_Id", formDataValidate.getId()).eq("tenant_key", simpleEmployee.getTenantKey()).eq("delete_type", 0));

        }else{
            formDataValidate.setCreateTime(new Date());
            formDataValidate.setDeleteType(0);
            // A new rule gets its generated id before the insert, so the children below can
            // reference it.
            formDataValidate.setId(IdGenerator.generate());
            this.save(formDataValidate);
        }
        Long entityId = formDataValidate.getId();
        // Every incoming check field is stamped with the rule id, tenant, live flag, timestamps,
        // creator and a new id. Any id sent by the client is overwritten.
        checkFields.forEach(validationField -> {
            validationField.setValidateId(entityId);
            validationField.setTenantKey(tenantKey);
            validationField.setCreateTime(new Date());
            validationField.setDeleteType(0);
            validationField.setUpdateTime(new Date());
            validationField.setId(IdGenerator.generate());
            validationField.setCreator(employeeId);
        });
        validationFieldService.saveBatch(checkFields);
        // Evicts the whole per-form hash, so the next listConfigsByFormIdAndNoSubmission call
        // reloads from the database.
        formCacheManager.del(new String[]{VALIDATE_CACHE_KEY_PREFIX + formDataValidate.getFormId()});
        return formDataValidate;
    }

    /**
     * Builds the duplicate-rule lookup. Field ids are de-duplicated through a HashSet, and the
     * rule's own id (null for a new rule) is passed as validationId. For example, check fields on
     * ids 7, 7 and 9 give fieldIds containing 7 and 9 once each, in HashSet iteration order.
     */
    private static FormDataValidationEntity getFormDataValidationEntity(FormDataValidate formDataValidate) {
        Set<Long> fieldIds = new HashSet<>();
        List<ValidationField> checkFieldList = formDataValidate.getCheckFields();
        for (ValidationField validationField : checkFieldList) {
            fieldIds.add(validationField.getFieldId());
        }
        FormDataValidationEntity formDataValidationEntity = new FormDataValidationEntity();
        formDataValidationEntity.setFormId(formDataValidate.getFormId());
        formDataValidationEntity.setValidationId(formDataValidate.getId());
        formDataValidationEntity.setNeedCompareLength(true);
        formDataValidationEntity.setFieldIds(new ArrayList<>(fieldIds));
        return formDataValidationEntity;
    }

    /**
     * Soft-deletes rules and their children for the caller's tenant inside one transaction. Rows
     * already deleted are untouched, because both updates also require delete_type 0.
     */
    @Override
    @Transactional
    public void batchDelete(List<Long> ids, SimpleEmployee simpleEmployee) {
        // Children are looked up by rule id and then deleted by their own ids.
        List<ValidationField> validationFieldList = validationFieldService.listValidationFields(ids, simpleEmployee);
        List<Long> validationIds = FormUtils.listObjToList(validationFieldList, Long.class, item -> item.getId());
        // Rules are loaded before the update, so their form ids are still available for cache
        // eviction afterwards.
        List<FormDataValidate> deletedValidates = this.listByIds(ids);
        // 先删子表再删主表
        validationFieldService.update(new UpdateWrapper<ValidationField>().set("delete_type", 1).in("id", validationIds).eq("tenant_key", simpleEmployee.getTenantKey()).eq("delete_type", 0));
        this.update(new UpdateWrapper<FormDataValidate>().set("delete_type", 1).in("id", ids).eq("tenant_key", simpleEmployee.getTenantKey()).eq("delete_type", 0));
        // One eviction per deleted rule, so several rules of one form evict the same key
        // repeatedly.
        for (FormDataValidate deletedValidate : deletedValidates) {
            formCacheManager.del(new String[]{VALIDATE_CACHE_KEY_PREFIX + deletedValidate.getFormId()});
        }

    }


    /**
     * Loads the children of all given rules in one call and groups them by validateId. Each rule's
     * checkFields is set from that map, so a rule without children gets null. Null or empty input
     * is left as it is.
     */
    private void fullQueryByEntityList(List<FormDataValidate> formDataValidateList, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(formDataValidateList)) {
            List<Long> mainIds = FormUtils.listObjToList(formDataValidateList, Long.class, item -> item.getId());
            List<ValidationField> validationFieldList = validationFieldService.listValidationFields(mainIds, employee);
            Map<Long, List<ValidationField>> validationFieldMapList = validationFieldList.stream().collect(Collectors.groupingBy(ValidationField::getValidateId));
            formDataValidateList.forEach(formFieldCheckUnique -> {
                List<ValidationField> validationFields = validationFieldMapList.get(formFieldCheckUnique.getId());
                formFieldCheckUnique.setCheckFields(validationFields);
            });
        }
    }

    /**
     * Walks the rules in ids order and returns at the first rule where every shared field finds
     * stored data. A shared field is one that is both in the rule and in dataDetails, and it
     * counts as found when formDataDetailDao.getByDataDetail returns a non-empty list. For
     * example, rule 5 on fields 10 and 11, both submitted and both found, adds 5 twice. Then 2 ==
     * 2, and the result is true with ids [5, 5]. A rule sharing no field with the submission is
     * skipped.
     */
    @Override
    public ValidationResult checkUnique(List<Long> ids, List<FormDataDetail> dataDetails, SimpleEmployee simpleEmployee) {
        ValidationResult validationResult = new ValidationResult();
        List<Long> resultEntityIds = new ArrayList<>();
        // Starts as false, so every exit without a full match reports no duplicate.
        validationResult.setResult(false);
        // 拿到校验唯一主表集合
        List<FormDataValidate> checkUniqueList = this.listByIds(ids);
        // 拿到主表ids
        List<Long> entityIds = FormUtils.listObjToList(checkUniqueList, Long.class, item -> item.getId());
        //拿到核对字段的所有字段ids
        List<Long> fieldIds = FormUtils.listObjToList(dataDetails, Long.class, item -> item.getFormField().getId());
        if(!CollectionUtils.isEmpty(fieldIds)&&!CollectionUtils.isEmpty(entityIds)){
            // 拿到主表中核对字段中包含本次被修改的字段的id集合ids
            for (Long entityId:  entityIds) {
                // The same list is reused for every rule, so it is cleared before the hits for the
                // next rule are counted.
                resultEntityIds.clear();
                List<ValidationField> validationFieldList = validationFieldService.list(new QueryWrapper<ValidationField>().select().eq("VALIDATE_ID", entityId).eq("delete_type", 0));
                List<Long> validationFields = FormUtils.listObjToList(validationFieldList, Long.class, item -> item.getFieldId());
                // Keeps the submitted field ids that belong to this rule, in submission order.
                List<Long> uniqueFieldList = fieldIds.stream().filter(validationFields::contains).collect(Collectors.toList());
                for (Long field : uniqueFieldList) {
                    for(FormDataDetail formDataDetail : dataDetails){
                        // 进行核对比较
                        if(field.equals(formDataDetail.getFormField().getId())){
                            List<FormDataDetail> dataDetail = formDataDetailDao.getByDataDetail(formDataDetail, simpleEmployee);
                            if(CollectionUtils.isNotEmpty(dataDetail)){
                                resultEntityIds.add(entityId);
                            }
                        }
                    }
                }
                // 包含的字段都满足条件则为true
                if(CollectionUtils.isNotEmpty(uniqueFieldList) && uniqueFieldList.size() == resultEntityIds.size()){
                    validationResult.setIds(resultEntityIds);
                    validationResult.setResult(true);
                    return validationResult;
                }
            }
            return validationResult;
        }
        return validationResult;
    }


    /**
     * Checks one record against stored data. Rules come from ids when given, otherwise from all
     * rules of the form. No-submission rules are queried first, and any hit returns result true
     * with their config ids. Reminder rules are queried only when there was no such hit, and they
     * return config ids with result not set.
     */
    @Override
    public ValidationResult checkDataUnique(List<Long> ids, Long dataId, Long formId, List<FormDataDetail> dataDetails, SimpleEmployee employee) {
    	 ValidationResult result = new ValidationResult();
    	 // Without details there is nothing to compare, and a fresh ValidationResult is returned.
    	 if(CollectionUtils.isEmpty(dataDetails)) return result;
    	 List<String> configIds = new ArrayList<>();
    	 List<FormDataValidate> formDataValidates;
    	 if (CollectionUtils.isNotEmpty(ids)){ // ids为核对规则ids
			 formDataValidates = listPartitions(ids,item -> formDataValidateMapper.listConfigsByIds(item,employee));
         }else {
             formDataValidates = formDataValidateMapper.listConfigsByFormId(formId, employee);
         }
         if(CollectionUtils.isEmpty(formDataValidates)){
    		 return result;
    	 }
		 Map<String,List<FormDataDetailDto>> submitCheck = new LinkedHashMap<>();
		 Map<String,List<FormDataDetailDto>> reminderCheck = new LinkedHashMap<>();
    	 for(FormDataValidate formDataValidate : formDataValidates){
    		 List<ValidationField> checkFields = formDataValidate.getCheckFields();
    		 if(CollectionUtils.isEmpty(checkFields)){
    		     continue;
    		 }
    		 // 排除子表整行数据的提交校验
			 SubFormValidateMethodEnum subValidateMethod = formDataValidate.getSubFieldCheckType();
			 // Whole-row sub-form rules are recognised by enum name and skipped here; they are
			 // only compared in memory by batchCheckDataUnique.
			 if(subValidateMethod != null && SubFormValidateMethodEnum.CURRENT_DATA.name().equals(subValidateMethod.name())){
				 continue;
			 }
    		 // treatmentMethod must be non-null, since name() is called on it.
    		 if(formDataValidate.getTreatmentMethod().name().equals(TreatmentMethodEnum.NOSUBMISSION.name())){
				// checkHasFieldData returns details only when every rule field is present, so a
				// rule is queried only if the record filled all of its fields.
				List<FormDataDetailDto> dataDetails1 = checkHasFieldData(dataDetails, checkFields);
	    		if(!dataDetails1.isEmpty()){
					submitCheck.put(formDataValidate.getId().toString(), dataDetails1);
				}
			}else{
				List<FormDataDetailDto> dataDetails1 = checkHasFieldData(dataDetails, checkFields);
	    		if(!dataDetails1.isEmpty()){
					reminderCheck.put(formDataValidate.getId().toString(), dataDetails1);
				}
			  }
    	  }

		if(!submitCheck.isEmpty()){
			List<ValidationFieldParams> params = new ArrayList<>();
			submitCheck.forEach((checkId, datas) -> {
				ValidationFieldParams pa = new ValidationFieldParams();
				pa.setConfigId(Long.parseLong(checkId));
				pa.setDataId(dataId);
				pa.setFormId(formId);
				// Each rule becomes one parameter, with details grouped by field id as a string.
				// Each detail's dataIndex is set to the rule id. The rows read back below are
				// grouped by their in_data_index value, which is collected as a config id.
				pa.setDataQueryCondition(" and ");
				Map<String, List<FormDataDetailDto>> dataDetailMap = new HashMap<>();
				datas.forEach(detail->{
					detail.setDataIndex(Long.parseLong(checkId));
					List<FormDataDetailDto> detailDtos = dataDetailMap.getOrDefault(detail.getFieldId().toString(), new ArrayList<>());
					detailDtos.add(detail);
					dataDetailMap.put(detail.getFieldId().toString(),detailDtos);
				});
				pa.setDatas(dataDetailMap);
				params.add(pa);
			});
			List<Map<String, Object>> maps = formDataDetailService.listMatchDataByContent(formId, params, employee);
			if(CollectionUtils.isNotEmpty(maps)){
				for(Map<String, Object> map : maps){
					// configIds keeps each rule id once, even when several rows match the same
					// rule.
					if(map.get("in_data_index")!= null &&!configIds.contains(map.get("in_data_index").toString())){
						configIds.add(map.get("in_data_index").toString());
					}
				}
				if(!configIds.isEmpty()){
					// Only a no-submission hit sets result true.
					result.setResult(true);
					result.setConfigIds(configIds);
					return result;
				}
			}
		}

		if(!reminderCheck.isEmpty()){
			List<ValidationFieldParams> params = new ArrayList<>();
			reminderCheck.forEach( (checkId,datas)->{
				ValidationFieldParams pa = new ValidationFieldParams();
				pa.setConfigId(Long.parseLong(checkId));
				pa.setDataId(dataId);
				pa.setFormId(formId);
				pa.setDataQueryCondition(" and ");
				datas.forEach(detail->{
					detail.setDataIndex(Long.parseLong(checkId));
				});
				Map<String, List<FormDataDetailDto>> dataDetailMap = new HashMap<>();
				datas.forEach(detail->{
					detail.setDataIndex(Long.parseLong(checkId));
					List<FormDataDetailDto> detailDtos = dataDetailMap.getOrDefault(detail.getFieldId().toString(), new ArrayList<>());
					detailDtos.add(detail);
					dataDetailMap.put(detail.getFieldId().toString(),detailDtos);
				});
				pa.setDatas(dataDetailMap);
				params.add(pa);
			});
			List<Map<String, Object>> maps = formDataDetailService.listMatchDataByContent(formId, params, employee);
			if(CollectionUtils.isNotEmpty(maps)){
				for(Map<String, Object> map : maps){
					if(map.get("in_data_index")!= null &&!configIds.contains(map.get("in_data_index").toString())){
						configIds.add(map.get("in_data_index").toString());
					}
				}
				// Reminder hits report config ids but leave result as it was created.
				if(!configIds.isEmpty()){
					result.setConfigIds(configIds);
					return result;
				}
			}
		}
    	 
    	
    	 return result;
    }

	/**
	 * Results are keyed by each record's position in checkParam.getFormDataList(). Flags on the
	 * parameter steer the work. useSetting loads rules. isCheckFormDataList compares records with
	 * each other. checkMethod limits which treatment is queried against stored data.
	 * isCheckUniqueField adds unique-field checks. isCheckAll keeps flagged records in play for
	 * later checks instead of removing them.
	 */
	@Override
	public ValidationResult batchCheckDataUnique(FormDataRepeatCheckParam checkParam, SimpleEmployee employee) {
		ValidationResult result = new ValidationResult();
		// configIds is initialised here, so later steps can append to it without null checks.
		result.setConfigIds(new ArrayList<>());
		List<FormData> checkFormDataList = checkParam.getFormDataList();
		Long formId = checkParam.getFormId();
		if(CollectionUtils.isEmpty(checkFormDataList)) return result;
		logger.info("批量重复字段校验 >>> start，数据条数:{}", checkFormDataList.size());
		long currTime = System.currentTimeMillis(); // 校验开始时间
		try {
			// Without an explicit form id, the first record's form is used. If neither gives one,
			// a FormException is thrown, and the catch below replaces it with the generic
			// check-failure FormException.
			if (formId == null && checkFormDataList.get(0).getForm() != null){
			    formId = checkFormDataList.get(0).getForm().getId();
			}
			if(formId == null){
			    throw new FormException(SystemEnv.getHtmlLabelName(188620L,"formId不能为空"));
			}
			// 1.数据处理
			Map<Integer, FormData> checkDatas = new HashMap<>();
			// checkDatas holds only records with usable details, keyed by list position.
			// dataIdMaps holds the stored ids of those records that have one.
			Map<Integer,Long> dataIdMaps = new HashMap<>();
			for(int i=0; i<checkFormDataList.size(); i++){
			    // 循环删掉明细数据中字段为空或内容及选项为空的数据
				List<FormDataDetail> list = checkFormDataList.get(i).getDataDetails();
				if(CollectionUtils.isEmpty(list)){
				    continue;
				}
				// Drops details without a field id, then details with neither content nor options,
				// so empty values never take part in a comparison.
				List<FormDataDetail> newList = list.stream()
						.filter(formDataDetail -> formDataDetail.getFormField() != null && formDataDetail.getFormField().getId() != null)
						.collect(Collectors.toList());
				newList = newList.stream()
						.filter(formDataDetail -> StringUtils.isNotEmpty(formDataDetail.getContent()) || CollectionUtils.isNotEmpty(formDataDetail.getDataOptions()))
						.collect(Collectors.toList());
				if(newList.size() > 1){
					// Orders details by row key, then by field id, so match strings are built in a
					// stable order. The row key is rowId, else dataIndex, else -1. For example,
					// (row 2, field 9), (row 1, field 12) and (row 1, field 3) sort to (1,3),
					// (1,12), (2,9).
					newList.sort((o1,o2) -> {
						Long o1RowId, o2RowId;
						if (o1.getRowId() == null) {
						    o1RowId = o1.getDataIndex() == null ? -1 : o1.getDataIndex();
						}else {
						    o1RowId = o1.getRowId();
						}
						if (o2.getRowId() == null) {
						    o2RowId = o2.getDataIndex() == null ? -1 : o2.getDataIndex();
						}else {
						    o2RowId = o2.getRowId();
						}
						int compareField = o1RowId.compareTo(o2RowId);
						if (compareField != 0) {
						    return compareField;
						}
						Long o1FieldId = o1.getFormField().getId() == null ? -1 : o1.getFormField().getId();
						Long o2FieldId = o2.getFormField().getId() == null ? -1 : o2.getFormField().getId();
						return o1FieldId.compareTo(o2FieldId);
					});
				}
				if (!newList.isEmpty()) {
					// The record's detail list is replaced by the filtered and sorted one, which
					// changes the caller's FormData.
					FormData formData = checkFormDataList.get(i);
					formData.setDataDetails(newList);
					checkDatas.put(i, formData);
					if(formData.getId() != null){
					    dataIdMaps.put(i, formData.getId());
					}
				}
			}
			// 是否物理化表单
			boolean isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
			// Rule checks run only when useSetting is exactly TRUE; a null value skips them.
			if(Boolean.TRUE.equals(checkParam.getUseSetting())){  // 是否使用核对规则
				List<FormDataValidate> formDataValidates;
				if (CollectionUtils.isNotEmpty(checkParam.getSettingIds())){ // 查询指定核对规则数据
					formDataValidates = listPartitions(checkParam.getSettingIds(),item -> formDataValidateMapper.listConfigsByIds(item,employee));
				}else {  // 查询表单相关核对规则数据
					formDataValidates = formDataValidateMapper.listConfigsByFormId(formId, employee);
				}
				if(CollectionUtils.isNotEmpty(formDataValidates)){
					Set<Long> allFieldId = new HashSet<>();  // 所有唯一校验字段
					Map<String, List<Long>> configFieldIdsMap = new HashMap<>();  // 校验规则字段集合
					Map<String, List<Long>> subCheckCurrentDataConfigMap = new HashMap<>();  // 子表整行数据校验-校验规则字段
					Map<String, Map<Integer,List<FormDataDetailDto>>> checkConfigList = new LinkedHashMap<>();  // 校验字段数据
					Map<String, TreatmentMethodEnum> configType = new HashMap<>(2);  // 校验规则提交处理类型
					Map<String, List<Long>> configDataIds = new HashMap<>(2);  // 校验规则对应的formdata数据id集合
					// 2.需要校验的数据
					for(FormDataValidate formDataValidate : formDataValidates){
						// Sorts each rule into one of two paths. Whole-row sub-form rules
						// (CURRENT_DATA) are only compared among the submitted records. All other
						// rules also collect per-record details for the database lookup.
						// CURRENT_DATA rules are skipped entirely unless isCheckFormDataList is
						// TRUE.
						List<ValidationField> checkFields = formDataValidate.getCheckFields();
						if(CollectionUtils.isEmpty(checkFields)) continue;
						if(!Boolean.TRUE.equals(checkParam.getIsCheckFormDataList())
								&& SubFormValidateMethodEnum.CURRENT_DATA.equals(formDataValidate.getSubFieldCheckType())){  // 不校验formdata时跳过子表整行数据
							continue;
						}
						for(ValidationField field : checkFields){
							if(SubFormValidateMethodEnum.CURRENT_DATA.equals(formDataValidate.getSubFieldCheckType())){
								List<Long> checkFieldIds = subCheckCurrentDataConfigMap.getOrDefault(formDataValidate.getId().toString(), new ArrayList<>());
								checkFieldIds.add(field.getFieldId());
								subCheckCurrentDataConfigMap.put(formDataValidate.getId().toString(),checkFieldIds);
							}else {
								List<Long> checkFieldIds = configFieldIdsMap.getOrDefault(formDataValidate.getId().toString(), new ArrayList<>());
								checkFieldIds.add(field.getFieldId());
								configFieldIdsMap.put(formDataValidate.getId().toString(),checkFieldIds);
								allFieldId.add(field.getFieldId());
							}
						}

						// CURRENT_DATA rules stop here, so they never reach checkConfigList or the
						// stored-data query.
						if(SubFormValidateMethodEnum.CURRENT_DATA.equals(formDataValidate.getSubFieldCheckType())) continue;

						Map<Integer, List<FormDataDetailDto>> allCheckFieldList = new HashMap<>();
						for(Map.Entry<Integer, FormData> dataEntry: checkDatas.entrySet()){
							List<FormDataDetail> details = dataEntry.getValue().getDataDetails();
							if(CollectionUtils.isEmpty(details)) continue;
							// 拿到主表中核对字段中包含本次被修改的字段的id集合ids
							List<FormDataDetailDto> dataDetails1 = checkHasFieldData(details, checkFields);
							// A record joins the rule only when it filled every rule field. Its
							// details are sorted by field id, so its match string follows field-id
							// order.
							if(!dataDetails1.isEmpty()){
								dataDetails1.sort(Comparator.comparing(FormDataDetailDto::getFieldId));
								allCheckFieldList.put(dataEntry.getKey(),dataDetails1);
								// Only records that already have a stored id are listed in
								// configDataIds, which the query receives through setDataIds.
								if(dataEntry.getValue().getId() != null){
									List<Long> dataIds = configDataIds.getOrDefault(formDataValidate.getId().toString(), new ArrayList<>());
									dataIds.add(dataEntry.getValue().getId());
									configDataIds.put(formDataValidate.getId().toString(),dataIds);
								}
							}
						}
						// A rule is queried only when its treatment fits checkMethod.
						// No-submission rules are dropped when checkMethod is REMINDER, and other
						// rules when it is NOSUBMISSION; a null checkMethod keeps both.
						if(TreatmentMethodEnum.NOSUBMISSION.equals(formDataValidate.getTreatmentMethod())){
							if(!allCheckFieldList.isEmpty() && !TreatmentMethodEnum.REMINDER.equals(checkParam.getCheckMethod())){
								checkConfigList.put(formDataValidate.getId().toString(),allCheckFieldList);
								configType.put(formDataValidate.getId().toString(),TreatmentMethodEnum.NOSUBMISSION);
							}
						}else{
							if(!allCheckFieldList.isEmpty() && !TreatmentMethodEnum.NOSUBMISSION.equals(checkParam.getCheckMethod())){
								checkConfigList.put(formDataValidate.getId().toString(),allCheckFieldList);
								configType.put(formDataValidate.getId().toString(),TreatmentMethodEnum.REMINDER);
							}
						}
					}
					// 校验数据
					Map<Integer,List<List<Long>>> rawDataRuleRepeatFieldInfo = new HashMap<>();
					// The in-memory comparison among the submitted records runs first, with
					// sub-form row rules before the rest. Without isCheckAll, each flagged record
					// is removed from checkDatas, so later compareRepeatData calls and
					// compareUniqueData no longer see it. checkConfigList was built above and
					// still includes the record.
					if(Boolean.TRUE.equals(checkParam.getIsCheckFormDataList())){
						if(!subCheckCurrentDataConfigMap.isEmpty()){
							subCheckCurrentDataConfigMap.forEach((configId,fieldIds)->{
								// compareRepeatData flags the records that repeat a value
								// combination already seen in an earlier-visited record. The first
								// holder of that combination is not flagged.
								Set<Integer> repeatIndex = compareRepeatData(checkDatas,fieldIds);
								if(!repeatIndex.isEmpty()){
									for(Integer index : repeatIndex){
										if(!Boolean.TRUE.equals(checkParam.getIsCheckAll())){
											checkDatas.remove(index);
										}
									}
									for(Integer index : repeatIndex){
										List<List<Long>> allRepeatField = rawDataRuleRepeatFieldInfo.getOrDefault(index,new ArrayList<>());
										// listIsContains keeps the same field combination from
										// being listed twice for one record; it also sorts both
										// lists in place.
										if(!listIsContains(allRepeatField,fieldIds)){
											allRepeatField.add(fieldIds);
										}
										rawDataRuleRepeatFieldInfo.put(index,allRepeatField);
									}
									result.getConfigIds().add(configId);
								}
							});
						}
						if(!configFieldIdsMap.isEmpty()){
							configFieldIdsMap.forEach((configId,fieldIds)->{
								Set<Integer> repeatIndex = compareRepeatData(checkDatas,fieldIds);
								if(!repeatIndex.isEmpty()){
									for(Integer index : repeatIndex){
										if(!Boolean.TRUE.equals(checkParam.getIsCheckAll())){
											checkDatas.remove(index);
										}
									}
									for(Integer index : repeatIndex){
										List<List<Long>> allRepeatField = rawDataRuleRepeatFieldInfo.getOrDefault(index,new ArrayList<>());
										if(!listIsContains(allRepeatField,fieldIds)){
											allRepeatField.add(fieldIds);
										}
										rawDataRuleRepeatFieldInfo.put(index,allRepeatField);
									}
									result.getConfigIds().add(configId);
								}
							});
						}
						// result becomes true only here or after a no-submission database hit, and
						// in both cases a config id has been added to the result.
						if(!rawDataRuleRepeatFieldInfo.isEmpty()){
							result.setResult(true);
							result.setRawDataRuleRepeatFieldInfo(rawDataRuleRepeatFieldInfo);
						}
					}
					List<String> configIds = new ArrayList<>();
					boolean checkResult = false;
					Map<Long,Map<Integer, List<String>>> dataContent = new HashMap<>();
					if(!checkConfigList.isEmpty()){
						// list参数
						boolean isOracle = "oracle".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype) ||
								"st".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype) ||
								"dm".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype);
						// isOracle covers the Mockdbtype values oracle, st and dm, which changes
						// how number content is formatted below. fieldList supplies each content
						// detail's component type. A content detail's field must be in this list,
						// because findAny().get() throws NoSuchElementException otherwise.
						List<FormField> fieldList = formFieldService.getByForm(formId, employee);
						List<ValidationFieldParams> params = new ArrayList<>();
						Long finalFormId = formId;
						// One parameter per rule. matchContent holds the distinct row strings of
						// all its records, and batchDatas holds the details by record index and
						// row key. dataContent holds the row strings per rule and record index,
						// and is used afterwards to map returned matches back to records.
						checkConfigList.forEach((checkId, datas) -> {
							ValidationFieldParams pa = new ValidationFieldParams();
							pa.setConfigId(Long.parseLong(checkId));
							pa.setDataIds(configDataIds.get(checkId));
							pa.setFormId(finalFormId);
							pa.setFieldIdList(configFieldIdsMap.get(checkId));
							Map<Integer, Map<String, List<FormDataDetailDto>>> batchDatas = new HashMap<>(100);
							List<String> matchContent = new ArrayList<>();
							Map<Integer, List<String>> configDataContent = dataContent.getOrDefault(pa.getConfigId(),new HashMap<>());
							Map<Integer,Long> paramsDataIdMaps = new HashMap<>();
							for (Map.Entry<Integer, List<FormDataDetailDto>> dataMap : datas.entrySet()) {
								List<FormDataDetailDto> dataList = dataMap.getValue();
								int dataIndex = dataMap.getKey();
								paramsDataIdMaps.put(dataIndex,dataIdMaps.get(dataIndex));
								Map<String, List<FormDataDetailDto>> batchDataByDataIndex = batchDatas.getOrDefault(dataIndex,new HashMap<>());
								Map<String, List<String>> rowContents = new HashMap<>();
								for (FormDataDetailDto detail : dataList) {
									// The row key is rowId, else dataIndex, else "0". Details that
									// share a row key are concatenated into one string.
									String rowId = detail.getRowId() == null ? (detail.getDataIndex() == null ? "0" : detail.getDataIndex().toString()) : detail.getRowId().toString();
									List<String> oneRowContentList = rowContents.getOrDefault(rowId, new ArrayList<>());
									// Option values differ by form type. Non-physical forms sort
									// options by id and concatenate them with no separator:
									// options b and a give "ab". Physical forms keep the option
									// order and join with a comma, or with a semicolon when the
									// first option id itself contains a comma.
									if (detail.getDataOptions() != null && !detail.getDataOptions().isEmpty()) {
										List<String> optionStr = new ArrayList<>();
										if (!isPhysical) { // 非物化(虚拟)表单，所有组件都按照字符串查询
											detail.getDataOptions().sort(Comparator.comparing(FormDataOptionDto::getOptionId));
											detail.getDataOptions().forEach(formDataOptionDto -> optionStr.add(formDataOptionDto.getOptionId()));
											oneRowContentList.add(String.join("", optionStr));
										} else { // 物化(实体)表单，选项按分隔符拼接
											String connector = ",";
											if (detail.getDataOptions().get(0).getOptionId().contains(",")) { // 选项值本身含有 , 时分隔符用 ;
												connector = ";";
											}
											detail.getDataOptions().forEach(formDataOptionDto -> optionStr.add(formDataOptionDto.getOptionId()));
											oneRowContentList.add(StringUtils.join(optionStr, connector));
										}
									} else {
										// Empty content is skipped, so the detail is added neither
										// to the row string nor to batchDatas.
										if (StringUtils.isEmpty(detail.getContent())) {
											continue;
										}
										FormField field = fieldList.stream().filter(f -> f.getId().equals(detail.getFieldId())).findAny().get();
										// On oracle, st and dm, number components go through
										// FormUtils.eraseDecimal. On other databases, number
										// components with otherProperties go through
										// FormUtils.fullDecimal with pointSize. pointSize defaults
										// to 0 and is forced to 1 for Raty and ProgressBar.
										if (isOracle) {
											if (ComponentConfig.isNumberComponent(field.getComponentKey())) {
												oneRowContentList.add(FormUtils.eraseDecimal(detail.getContent()));
											} else {
												oneRowContentList.add(detail.getContent());
											}
										} else if(ComponentConfig.isNumberComponent(field.getComponentKey()) && StringUtils.isNotEmpty(field.getOtherProperties())){  // 查询数字类型列表，根据配置保留位数查询
											JSONObject obj = JSONObject.parseObject(field.getOtherProperties());
											Integer pointSize =  obj.getInteger("pointSize") == null? 0:obj.getInteger("pointSize");
											if(field.getComponentKey().equalsIgnoreCase(ComponentType.Raty.toString()) ||field.getComponentKey().equalsIgnoreCase(ComponentType.ProgressBar.toString()) ){
												pointSize = 1;
											}
											oneRowContentList.add(FormUtils.fullDecimal(detail.getContent(),pointSize));
										} else {
											oneRowContentList.add(detail.getContent());
										}
									}
									rowContents.put(rowId, oneRowContentList);
									List<FormDataDetailDto> rowData = batchDataByDataIndex.getOrDefault(rowId,new ArrayList<>());
									rowData.add(detail);
									batchDataByDataIndex.put(rowId,rowData);
								}
								batchDatas.put(dataIndex,batchDataByDataIndex);
								// Each row's values are joined with no separator: "A" and "B" give
								// "AB". matchContent keeps a row string once even when several
								// records share it. configDataContent keeps one entry per row for
								// its own record.
								rowContents.forEach((rowId, oneRowContentList) -> {
									String content = StringUtils.join(oneRowContentList, "");
									if (!matchContent.contains(content)) {
										matchContent.add(content);
									}
									List<String> contentListOne = configDataContent.getOrDefault(dataMap.getKey(),new ArrayList<>());
									contentListOne.add(content);
									configDataContent.put(dataIndex,contentListOne);
								});
							}
							if(!configDataContent.isEmpty()){
								dataContent.put(pa.getConfigId(),configDataContent);
							}
							pa.setMatchContent(matchContent);
							pa.setBatchDatas(batchDatas);
							pa.setDataIdMaps(paramsDataIdMaps);
							params.add(pa);
						});

						List<Map<String, Object>> maps ;
						// Physical-table forms are queried through formTableDataService and other
						// forms through formDataDetailDao, with the same parameters.
						if (isPhysical) {
							maps = formTableDataService.listBatchMatchDataByContent(formId, params, employee);
						} else {
							maps = formDataDetailDao.listBatchMatchDataByContent(params,formId, employee);
						}
						logger.info("批量重复字段校验 >>> 数据库校验完成，执行耗时:{}ms",System.currentTimeMillis()-currTime);
						if(CollectionUtils.isNotEmpty(maps)){
							// Keys are lowercased, so in_data_index, form_data_id and matchcontent
							// can be read whatever case the database returns.
							maps = transformUpperCase(maps);
							for(Map<String, Object> map : maps){
								// Every returned rule id is reported, including rows without
								// form_data_id, which are skipped after this.
								if(map.get("in_data_index")!= null &&!configIds.contains(map.get("in_data_index").toString())){
									configIds.add(map.get("in_data_index").toString());
								}
								if(map.get("form_data_id") == null){
								    continue;
								}
								Long dataId = Long.parseLong(map.get("form_data_id").toString());
								String matchContent = map.get("matchcontent").toString();
								String configId = map.get("in_data_index").toString();
								// Any hit on a no-submission rule makes the final result true;
								// reminder hits only add config ids.
								if(TreatmentMethodEnum.NOSUBMISSION.equals(configType.get(configId))){
									checkResult = true;
								}
								List<Long> configFieldIds = configFieldIdsMap.get(configId);
								Map<Integer, List<String>> configDataContent = dataContent.get(Long.parseLong(configId));
								// A returned match string flags every record whose row strings
								// contain it. The rule's field ids go into repeatFieldInfo and the
								// stored data id into repeatRelation. For example, if records 0
								// and 2 both produce "AB" for rule 8 and the query returns "AB"
								// with data id 100, both indexes get rule 8's fields and data id
								// 100.
								for(Map.Entry<Integer,List<String>> dataMap : configDataContent.entrySet()){
									if(dataMap.getValue()!=null && dataMap.getValue().contains(matchContent)){
										Integer index = dataMap.getKey();
										if(result.getRepeatFieldInfo() == null){
											Map<Integer, List<List<Long>>> repeatFieldInfo = new HashMap<>();
											List<List<Long>> lists = new ArrayList<>();
											lists.add(configFieldIds);
											repeatFieldInfo.put(index,lists);
											result.setRepeatFieldInfo(repeatFieldInfo);
										}else {
											Map<Integer, List<List<Long>>> repeatFieldInfo = result.getRepeatFieldInfo();
											List<List<Long>> lists = repeatFieldInfo.getOrDefault(index,new ArrayList<>());
											if(!listIsContains(lists,configFieldIds)){
												lists.add(configFieldIds);
											}
											repeatFieldInfo.put(index,lists);
										}
										if(result.getRepeatRelation() == null){
											Map<Integer, List<Long>> repeatRelation = new HashMap<>();
											repeatRelation.put(index, new ArrayList<>(Collections.singletonList(dataId)));
											result.setRepeatRelation(repeatRelation);
										}else {
											Map<Integer, List<Long>> repeatRelation = result.getRepeatRelation();
											List<Long> dataIds = repeatRelation.getOrDefault(index,new ArrayList<>());
											dataIds.add(dataId);
											repeatRelation.put(index,dataIds);
										}
										// Without isCheckAll, a flagged record is removed from
										// checkDatas, so compareUniqueData below no longer checks
										// it.
										if(!Boolean.TRUE.equals(checkParam.getIsCheckAll())){
											checkDatas.remove(index);
										}
									}
								}
							}
							if(!configIds.isEmpty()){
								// Keeps a true result from the in-memory comparison even when only
								// reminder rules matched here.
								result.setResult(checkResult || Boolean.TRUE.equals(result.isResult()));
								result.getConfigIds().addAll(configIds);
							}
						}
					}
				}
			}
			// Unique-field checks run on checkDatas as the steps above left it. Their findings set
			// uniqueResult rather than result, and their stored data ids are merged into
			// repeatRelation.
			if(Boolean.TRUE.equals(checkParam.getIsCheckUniqueField())){
				// 判断重复数据参数中是否存在唯一值字段
				Map<String, Object> uniqueResult = compareUniqueData(formId, checkDatas,checkParam.getUseSetting(), employee);
				if(Boolean.TRUE.equals(checkParam.getIsCheckFormDataList())){
					// compareUniqueData leaves out keys it has nothing for, and returns an empty
					// map when the form has no unique fields, so these reads can be null.
					Map<Integer, List<Long>> rawDataUniqueFieldInfo = (Map<Integer, List<Long>>) uniqueResult.get("rawDataUniqueFieldInfo");
					if(rawDataUniqueFieldInfo != null && !rawDataUniqueFieldInfo.isEmpty() ){  // 提交的数据之间唯一值重复
						result.setRawDataUniqueRepeatFieldInfo(rawDataUniqueFieldInfo);
						result.setUniqueResult(true);
					}
				}
				Map<Integer, List<Long>> uniqueFieldInfo = (Map<Integer, List<Long>>) uniqueResult.get("uniqueFieldInfo");
				if(uniqueFieldInfo != null && !uniqueFieldInfo.isEmpty() ){  // 配置的唯一值相对于表单数据重复
					result.setUniqueFieldInfo(uniqueFieldInfo);
					result.setUniqueResult(true);
				}
				Map<Integer, List<Long>> repeatRelation = (Map<Integer, List<Long>>) uniqueResult.get("repeatRelation");
				if(repeatRelation != null && !repeatRelation.isEmpty() ){
					if(result.getRepeatRelation() == null){
						result.setRepeatRelation(repeatRelation);
					}else {
						Map<Integer, List<Long>> relation = result.getRepeatRelation();
						repeatRelation.forEach((dataIndex,dataIds)->{
							List<Long> dataIdList = relation.getOrDefault(dataIndex, new ArrayList<>());
							dataIdList.addAll(dataIds);
							relation.put(dataIndex,dataIdList);
						});
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing form id, is logged and rethrown as a generic
			// FormException; the finally block logs the total time either way.
			logger.error("批量重复字段校验发生异常 ",e);
			throw new FormException(SystemEnv.getHtmlLabelName(279852L,"字段查重校验失败"));
		}finally {
			logger.info("批量重复字段校验 >>> end，累计执行耗时:{}ms",System.currentTimeMillis()-currTime);
		}
		return result;
	}

	/**
	 * Tests whether lists already holds data, ignoring order. It sorts data and every list it
	 * visits descending in place, which changes the caller's lists. For example, [3,1,2] and
	 * [1,2,3] both become [3,2,1] and match.
	 */
	private boolean listIsContains(List<List<Long>> lists, List<Long> data){
	   for(List<Long> listtmp : lists){
		  listtmp.sort(Comparator.reverseOrder());
		  data.sort(Comparator.reverseOrder());
		  if(listtmp.equals(data)) return true;
	   }
	   return false;
	}

	/**
	 * Checks Excel rows against stored data using rules and unique fields. isCheckFormDataList is
	 * never set, so rows are not compared with each other and CURRENT_DATA rules are skipped.
	 * checkMethod NOSUBMISSION drops reminder rules.
	 */
	@Override
	public List<FormDataDto> batchCheckDataUniqueForExcel(List<Long> ids, List<Long> dataIds, Long formId, List<FormDataDto> dataDtos, SimpleEmployee employee) {
		List<FormDataDto> result = new ArrayList<>();
		try {

			List<FormData> formDataList = new ArrayList<>();
			// Rows are converted in order, so the index keys returned by batchCheckDataUnique are
			// positions in dataDtos.
			for(FormDataDto dto : dataDtos){
				FormData formData = new FormData();
				formData.setForm(new Form(formId));
				formData.setDataDetails(new ArrayList<>());
				for(FormDataDetailDto detailDto : dto.getDataDetails()){
					formData.getDataDetails().add(toFormDataDetail(detailDto));
				}
				formData.setId(dto.getDataId());
				formDataList.add(formData);
			}
			FormDataRepeatCheckParam checkParam = new FormDataRepeatCheckParam();
			checkParam.setUseSetting(true);
			checkParam.setCheckMethod(TreatmentMethodEnum.NOSUBMISSION);
			checkParam.setFormDataList(formDataList);
			checkParam.setCompareDataId(dataIds);
			checkParam.setSettingIds(ids);
			checkParam.setFormId(formId);
			checkParam.setIsCheckUniqueField(true);
			checkParam.setIsCheckAll(false);
			ValidationResult checkResult = batchCheckDataUnique(checkParam,employee);
			// 如果存在重复，返回重复数据
			Map<Integer, List<List<Long>>> repeatFormDatas = checkResult.getRepeatFieldInfo();
			// Each row flagged by a rule is returned with its details cut down to the repeating
			// fields; the dto is changed in place.
			if(repeatFormDatas != null){
				for(Map.Entry<Integer, List<List<Long>>> formDataEntry : repeatFormDatas.entrySet()){
				    List<List<Long>> allFieldIds = formDataEntry.getValue();
				    List<Long> fieldIds = new ArrayList<>();
				    for(List<Long> fieldIdList : allFieldIds){
				        fieldIds.addAll(fieldIdList);
				    }
					if(CollectionUtils.isEmpty(fieldIds)) continue;
					FormDataDto repeatDto = dataDtos.get(formDataEntry.getKey());
					List<FormDataDetailDto> newDataDetails = repeatDto.getDataDetails().stream()
							.filter(detail -> fieldIds.contains(detail.getFieldId()))
							.collect(Collectors.toList());
					if(CollectionUtils.isNotEmpty(newDataDetails)){
						repeatDto.setDataDetails(newDataDetails);
						result.add(repeatDto);
					}
				}
			}
			// 如果存在唯一值重复，返回重复数据
			Map<Integer, List<Long>> uniqueFieldInfo = checkResult.getUniqueFieldInfo();
			// Because isCheckAll is false, a row flagged by a rule was removed from checkDatas
			// before the unique check. It therefore does not appear in this map as well.
			if(uniqueFieldInfo != null){
				for(Map.Entry<Integer, List<Long>> uniqueFieldEntry : uniqueFieldInfo.entrySet()){
				    List<Long> fieldIds = uniqueFieldEntry.getValue();
					if(CollectionUtils.isEmpty(fieldIds)) continue;
					FormDataDto repeatDto = dataDtos.get(uniqueFieldEntry.getKey());
					List<FormDataDetailDto> newDataDetails = repeatDto.getDataDetails().stream()
							.filter(detail -> fieldIds.contains(detail.getFieldId()))
							.collect(Collectors.toList());
					if(CollectionUtils.isNotEmpty(newDataDetails)){
						repeatDto.setDataDetails(newDataDetails);
						result.add(repeatDto);
					}
				}

			}
			return result;
	  } catch (Exception e) {
		logger.error(" excel 批量重复字段校验发生异常 ",e);
		// The exception is logged and rethrown unchanged.
		throw e;
	  }
	}

	/**
	 * Remind variant for a plain record list. Records are also compared with each other, and
	 * isCheckAll true keeps every flagged record in all later checks, so each record can collect
	 * every message that applies to it.
	 */
	@Override
	public Map<String, Object> batchCheckDataUniqueForRemind(Long formId, List<FormData> dataList, SimpleEmployee employee) {
		FormDataRepeatCheckParam checkParam = new FormDataRepeatCheckParam();
		checkParam.setUseSetting(true);
		checkParam.setCheckMethod(TreatmentMethodEnum.NOSUBMISSION);
		checkParam.setFormDataList(dataList);
		checkParam.setFormId(formId);
		checkParam.setIsCheckUniqueField(true);
		checkParam.setIsCheckFormDataList(true);
		checkParam.setIsCheckAll(true);
		return batchCheckDataUniqueForRemind(checkParam, employee);
	}

	/**
	 * Turns the index-keyed maps from batchCheckDataUnique into message lists per record index,
	 * stored under dataRemindInfo. Field titles and the names of those who entered matched stored
	 * records are loaded first. Messages are then built in this order: in-batch rule repeats,
	 * stored-data rule repeats, in-batch unique repeats, stored unique repeats.
	 */
	@Override
	public Map<String, Object> batchCheckDataUniqueForRemind(FormDataRepeatCheckParam checkParam, SimpleEmployee employee) {
		Map<String, Object> remindInfo = new HashMap<>();
		try {
			Long formId = checkParam.getFormId();
			List<FormData> dataList = checkParam.getFormDataList();
			// A missing form id or an empty record list gives an empty map without the
			// dataRemindInfo key.
			if(formId == null || CollectionUtils.isEmpty(dataList)) return new HashMap<>();
			ValidationResult checkResult = batchCheckDataUnique(checkParam,employee);
			// 组装返回数据
			// 1.获取所有需要翻译的字段id集合 以及formData id集合
			Set<Long> fieldIdSet = new HashSet<>();
			Set<Long> dataIdSet = new HashSet<>();
			Map<Integer,List<List<Long>>> rawDataRuleRepeatFieldInfo = checkResult.getRawDataRuleRepeatFieldInfo();
			Map<Integer, List<List<Long>>> repeatFieldInfo = checkResult.getRepeatFieldInfo();
			Map<Integer,List<Long>> rawDataUniqueRepeatFieldInfo = checkResult.getRawDataUniqueRepeatFieldInfo();
			Map<Integer, List<Long>> uniqueFieldInfo = checkResult.getUniqueFieldInfo();
			Map<Integer,List<Long>> repeatRelation = checkResult.getRepeatRelation();
			// Stored data ids from rule and unique matches are gathered, so the person who entered
			// each one can be looked up.
			if(repeatRelation != null){
				repeatRelation.forEach((index,dataids)->{
					dataIdSet.addAll(dataids);
				});
			}
			if(rawDataRuleRepeatFieldInfo != null){
				rawDataRuleRepeatFieldInfo.forEach((index,fieldIdList)->{
					for(List<Long> fieldIds: fieldIdList){
						fieldIdSet.addAll(fieldIds);
					}
				});
			}
			// Stored-data rule fields are only gathered when result is true, which is the same
			// guard used by step 4.3 below.
			if(Boolean.TRUE.equals(checkResult.isResult())){
				if(repeatFieldInfo != null){
					repeatFieldInfo.forEach((index,fieldIdList)->{
						for(List<Long> fieldIds: fieldIdList){
							fieldIdSet.addAll(fieldIds);
						}
					});
				}
			}
			if(rawDataUniqueRepeatFieldInfo!=null){
				rawDataUniqueRepeatFieldInfo.forEach((index,fieldIdList)->{
					fieldIdSet.addAll(fieldIdList);
				});
			}
			if(Boolean.TRUE.equals(checkResult.getUniqueResult())){
				if(uniqueFieldInfo != null){
					uniqueFieldInfo.forEach((index,fieldIdList)->{
						fieldIdSet.addAll(fieldIdList);
					});
				}
			}

			// 2.获取对应字段标题以及对应formdata数据的操作人
			Map<Long,String> fieldTitleInfo=new HashMap<>();
			Map<Long,String> dataCreatorInfo = new HashMap<>();
			if(!fieldIdSet.isEmpty()){
				// Titles are localised by FormI18NUtils.dealFieldI18n and then mapped by field id.
				List<FormField> allFieldList = listPartitions(new ArrayList<>(fieldIdSet),item -> formFieldDao.getByIds(item, employee));
				FormI18NUtils.dealFieldI18n(allFieldList, employee);
				for(FormField formField : allFieldList){
				    fieldTitleInfo.put(formField.getId(),formField.getTitle());
				}
			}
			if(!dataIdSet.isEmpty()){
				// Each stored record's operator id is mapped to a username through the employee
				// cache. A record whose operator is not found in the cache gets no entry.
				List<FormData> formDataList = listPartitions(new ArrayList<>(dataIdSet),item -> formDataDao.getFormDatasByIds(new HashSet<>(item),employee));
				List<Long> operatorList = new ArrayList<>();
				Map<Long,Long> dataOperator = new HashMap<>();
				for(FormData formData : formDataList){
					dataOperator.put(formData.getId(),formData.getOperator().getId());
					operatorList.add(formData.getOperator().getId());
				}
				List<HrmEmployeeComInfo> empInfoList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, new ArrayList<>(operatorList));
				dataOperator.forEach((dataid,operator)->{
					for(HrmEmployeeComInfo employeeComInfo : empInfoList){
						if(operator.equals(employeeComInfo.getId())){
							dataCreatorInfo.put(dataid,employeeComInfo.getUsername());
						}
					}
				});
			}
			// 3.获取配置信息
			List<FormDataValidate> formDataValidates;
			// Rule definitions are needed to map field-id lists back to rules; without config ids,
			// formDataValidates stays null.
			if(CollectionUtils.isNotEmpty(checkResult.getConfigIds())){
				List<Long> configList = checkResult.getConfigIds().stream().map(Long::parseLong).collect(Collectors.toList());
				formDataValidates = listPartitions(configList,item -> formDataValidateMapper.listConfigsByIds(item, employee));
			}else{
				formDataValidates = null;
			}
			// 4.返回数据处理
			// 4.1 获取多语言提示语
			String label1 = SystemEnv.getHtmlLabelName(275206L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "字段查重规则");
			String label2 = SystemEnv.getHtmlLabelName(275247L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "当前数据中存在重复数据");
			String label3 = SystemEnv.getHtmlLabelName(275208L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "该数据已被");
			String label4 = SystemEnv.getHtmlLabelName(275209L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "填写");
			// 4.2 当前提交数据之间按规则重复
			Map<Integer,List<String>> dataRemindInfo = new HashMap<>();
			// A rule matches a record's repeat entry when its field ids, sorted descending, equal
			// that entry. The message reads label1【title-title】label2, with titles in descending
			// field-id order. For example, ids 12 (Phone) and 5 (Name) give
			// label1【Phone-Name】label2.
			if(rawDataRuleRepeatFieldInfo != null && formDataValidates != null){
				rawDataRuleRepeatFieldInfo.forEach((dataIndex,fieldIdList)->{
					for(FormDataValidate validate : formDataValidates){
					    if(CollectionUtils.isEmpty(validate.getCheckFields())) continue;
						List<Long> validateFieldIds = validate.getCheckFields().stream().map(ValidationField::getFieldId).sorted(Comparator.reverseOrder()).collect(Collectors.toList());
						for(List<Long> fieldIds : fieldIdList){
							fieldIds.sort(Comparator.reverseOrder());
							if(validateFieldIds.equals(fieldIds)){
								List<String> remindList = dataRemindInfo.getOrDefault(dataIndex,new ArrayList<>());
								StringBuilder tips = new StringBuilder();
								tips.append(label1);
								tips.append("【");
								for(Long fieldId : fieldIds){
									tips.append(fieldTitleInfo.get(fieldId)).append("-");
								}
								// Removes the hyphen after the last title.
								if(tips.lastIndexOf("-") == tips.length()-1){
									tips.deleteCharAt(tips.length()-1);
								}
								tips.append("】").append(label2);
								remindList.add(tips.toString());
								dataRemindInfo.put(dataIndex,remindList);
							}
						}
					}
				});
			}
			// 4.3 与已有表单数据按规则重复
			if(Boolean.TRUE.equals(checkResult.isResult()) && repeatFieldInfo !=null){
				repeatFieldInfo.forEach((dataIndex,fieldIdList)->{
					for(FormDataValidate validate : formDataValidates){
						if(CollectionUtils.isEmpty(validate.getCheckFields())) continue;
						List<Long> validateFieldIds = validate.getCheckFields().stream().map(ValidationField::getFieldId).collect(Collectors.toList());
						for(List<Long> fieldIds : fieldIdList){
							validateFieldIds.sort(Comparator.reverseOrder());
							fieldIds.sort(Comparator.reverseOrder());
							if(validateFieldIds.equals(fieldIds)){
								List<String> remindList = dataRemindInfo.getOrDefault(dataIndex,new ArrayList<>());
								StringBuilder tips = new StringBuilder();
								tips.append(label1);
								tips.append("【");
								for(Long fieldId : fieldIds){
									tips.append(fieldTitleInfo.get(fieldId)).append("-");
								}
								if(tips.lastIndexOf("-") == tips.length()-1){
									tips.deleteCharAt(tips.length()-1);
								}
								// The message names whoever entered the first stored record
								// matched for this index.
								List<Long> repeatDataId = repeatRelation.get(dataIndex);
								String username = dataCreatorInfo.get(repeatDataId.get(0));
								tips.append("】").append(label3).append(StringUtils.isEmpty(username)?"":username).append(label4);
								remindList.add(tips.toString());
								dataRemindInfo.put(dataIndex,remindList);
							}
						}
					}
				});
			}
			// 4.4当前数据表单中的唯一值重复
			if(rawDataUniqueRepeatFieldInfo != null){
				// One message per repeated unique field, with no rule label: 【title】label2.
				rawDataUniqueRepeatFieldInfo.forEach((dataIndex,fieldIds)->{
					List<String> remindList = dataRemindInfo.getOrDefault(dataIndex,new ArrayList<>());
					for(Long fieldId : fieldIds){
						StringBuilder tips = new StringBuilder();
						tips.append("【").append(fieldTitleInfo.get(fieldId)).append("】").append(label2);
						remindList.add(tips.toString());
					}
					dataRemindInfo.put(dataIndex,remindList);
				});
			}
			// 4.5与库重复的唯一值重复
			if(Boolean.TRUE.equals(checkResult.getUniqueResult())){
				if(uniqueFieldInfo != null){
					uniqueFieldInfo.forEach((dataIndex,fieldIds)->{
						List<String> remindList = dataRemindInfo.getOrDefault(dataIndex,new ArrayList<>());
						for(Long fieldId : fieldIds){
							StringBuilder tips = new StringBuilder();
							if (repeatRelation == null) continue;
							List<Long> repeatDataId = repeatRelation.get(dataIndex);
							String username = dataCreatorInfo.get(repeatDataId.get(0));
							tips.append("【").append(fieldTitleInfo.get(fieldId)).append("】").append(label3).append(username).append(label4);
							remindList.add(tips.toString());
						}
						dataRemindInfo.put(dataIndex,remindList);
					});
				}
			}
			remindInfo.put("dataRemindInfo",dataRemindInfo);
			return remindInfo;

		}catch (Exception e) {
			logger.error("批量查重获取重复提示信息异常 ",e);
			throw e;
		}
	}

	/**
	 * Tests whether a FormData and a FormDataDto carry the same values on the given fields. Both
	 * sides are filtered to those fields and must have the same detail count. Each side is sorted
	 * by field id, then by rowId (FormData) or dataIndex (dto), and its option ids or content are
	 * concatenated with no separator. On a match, the dto's details are replaced by its filtered
	 * list. Details that share a field id need non-null rowId and dataIndex for the sort.
	 */
	private boolean compareIsRepeat( FormData formData,List<Long> fieldId, FormDataDto formDataDto) {
	   List<FormDataDetail> dataDetails = formData.getDataDetails();
	   List<FormDataDetailDto> dataDetailDtos = formDataDto.getDataDetails();
	   List<FormDataDetail> dataDetailsByFieldId = dataDetails.stream().filter(dt -> fieldId.contains(dt.getFormField().getId())).collect(Collectors.toList());
	   List<FormDataDetailDto> dataDetailDtosByFieldId = dataDetailDtos.stream().filter(dto -> fieldId.contains(dto.getFieldId())).collect(Collectors.toList());
	   if(dataDetailsByFieldId.size() != dataDetailDtosByFieldId.size()){
		   return false;
	   }
		dataDetailsByFieldId.sort((o1,o2)->{  // 最细粒度 明细值的维度排序
			int compareField = o1.getFormField().getId().compareTo(o2.getFormField().getId());
			if (compareField != 0) {
				return compareField;
			}
			return o1.getRowId().compareTo(o2.getRowId());
		});
		dataDetailDtosByFieldId.sort((o1, o2) -> {
			int compareField = o1.getFieldId().compareTo(o2.getFieldId());
			if (compareField != 0) {
				return compareField;
			}
			return o1.getDataIndex().compareTo(o2.getDataIndex());
		});
	   StringBuilder dtMatchContent = new StringBuilder();
	   for(FormDataDetail detail : dataDetailsByFieldId){
		   if(ObjectUtil.isNotEmpty(detail.getDataOptions())){
			   List<FormDataOption> options = detail.getDataOptions();
			   for(FormDataOption formDataOption : options){
				   dtMatchContent.append(formDataOption.getOptionId());
			   }
		   }else {
			   dtMatchContent.append(detail.getContent());
		   }
	   }
		StringBuilder dtoMatchContent = new StringBuilder();
		for(FormDataDetailDto detailDto : dataDetailDtosByFieldId){
			if(ObjectUtil.isNotEmpty(detailDto.getDataOptions())){
				List<FormDataOptionDto> options = detailDto.getDataOptions();
				for(FormDataOptionDto formDataOption : options){
					dtoMatchContent.append(formDataOption.getOptionId());
				}
			}else {
				dtoMatchContent.append(detailDto.getContent());
			}
		}
		if(dtMatchContent.toString().contentEquals(dtoMatchContent)){
			formDataDto.setDataDetails(dataDetailDtosByFieldId);
			return true;
		}
		return false;
	}

	/**
	 * Copies a dto into a FormDataDetail that holds only id-bearing FormField and SubForm shells.
	 * A null dto yields an empty detail. Null options stay null, and an empty option list becomes
	 * an empty list.
	 */
	private FormDataDetail toFormDataDetail(FormDataDetailDto detailDto){
	    FormDataDetail formDataDetail = new FormDataDetail();
	    if(detailDto != null){
			formDataDetail.setDataIndex(detailDto.getDataIndex());
			formDataDetail.setContent(detailDto.getContent());
			formDataDetail.setRowId(detailDto.getRowId());
			formDataDetail.setFormField(new FormField(detailDto.getFieldId()));
			if(detailDto.getSubFormId() != null){
				formDataDetail.setSubForm(new SubForm(detailDto.getSubFormId()));
			}
			if(detailDto.getDataOptions() != null ) {
				List<FormDataOption> options = new ArrayList<>();
				List<FormDataOptionDto> dataOptionDtoList = detailDto.getDataOptions();
				if (CollectionUtils.isNotEmpty(dataOptionDtoList)) {
					for (FormDataOptionDto optionDto : dataOptionDtoList) {
						options.add(FormDataOptionDto.toFormDataOption(optionDto));
					}
				}
				formDataDetail.setDataOptions(options);
			}
		}
	    return formDataDetail;
	}

	/**
	* @Description: 比较重复数据,返回存在重复数据的数据下标
	* @param formDatas 按下标存放的表单数据
	* @param fieldIdList 参与比较的字段id
	* @return: java.util.Set<java.lang.Integer>
	**/
	private Set<Integer> compareRepeatData(Map<Integer, FormData> formDatas, List<Long> fieldIdList) {
		Set<Integer> repeatIndex = new HashSet<>(formDatas.size());
		Set<String> repeatSet = new HashSet<>();
		if(CollectionUtils.isEmpty(fieldIdList)){
		  return repeatIndex;
		}
		for(Map.Entry<Integer, FormData> formdataMap : formDatas.entrySet()){
			List<FormDataDetail> dataDetails = formdataMap.getValue().getDataDetails();
			if(CollectionUtils.isEmpty(dataDetails)){
			  continue;
			}
			Map<Long,List<String>> contentMap = new LinkedHashMap<>();
			for (FormDataDetail detail : dataDetails) {
				// The row key is rowId, else dataIndex, else -1, so a record with several sub-form
				// rows produces one string per row.
				Long rowId = detail.getRowId() == null ? (detail.getDataIndex() == null ? -1 : detail.getDataIndex()) : detail.getRowId();
				Long fieldId = detail.getFormField().getId();
				if(fieldIdList.contains(fieldId)){
					List<String> contentList = contentMap.getOrDefault(rowId,new ArrayList<>());
					// Each value is tagged with its field id, so equal text in different fields
					// never matches. For example, field 10 with options b and a gives 10_a and
					// 10_b after the in-place sort.
					if (detail.getDataOptions() != null && detail.getDataOptions().size() > 0) {
						detail.getDataOptions().sort(Comparator.comparing(FormDataOption::getOptionId));
						detail.getDataOptions().forEach(formDataOptionDto -> {
							contentList.add(fieldId + "_" + formDataOptionDto.getOptionId());
						});
					} else {
						// Empty content adds nothing, so a row whose values are all empty produces
						// no string.
						if (StringUtils.isEmpty(detail.getContent())) {
							continue;
						}
						contentList.add(fieldId + "_"+ detail.getContent());
					}
					contentMap.put(rowId,contentList);
				}
			}
			// Row strings join their tags with commas. The first occurrence of a string is
			// registered. Any later occurrence flags the record being visited, whether it is in
			// another record or another row of the same record. For example, if records 0 and 1
			// both give "10_A", whichever is visited first is kept and the other is flagged.
			for(Map.Entry<Long,List<String>> entry : contentMap.entrySet()){
				String dataStr = StringUtils.join(entry.getValue(),",");
				if(repeatSet.contains(dataStr)){
				    if(!repeatIndex.contains(formdataMap.getKey())){
						repeatIndex.add(formdataMap.getKey());
					} // 只要一组重复，校验结果不通过
				}else{
					repeatSet.add(dataStr);
				}
			}
		}
		return repeatIndex;
	}

    /**
     * Unique-field check for the records in checkDatas. It can return three maps.
     * rawDataUniqueFieldInfo maps a record index to fields repeated among the records.
     * uniqueFieldInfo maps it to fields whose value already exists in stored data. repeatRelation
     * maps it to the matching stored data ids. Matching against stored rows uses content only.
     */
    public Map<String, Object> compareUniqueData(Long formId, Map<Integer, FormData> checkDatas,Boolean useSetting,SimpleEmployee employee) {
		Map<String,Object> result = new HashMap<>(2);
		Long start = System.currentTimeMillis();
		try {
			boolean isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
			logger.info("批量唯一值校验 >>> formId={} ", formId);
			Map<Integer,List<Long>> uniqueFieldInfo = new HashMap<>();
			Map<Integer,List<Long>> repeatRelation = new HashMap<>();  // 重复数据关系，返回前端用于解析重复提示

			List<FormField> fieldList = formFieldService.getByForm(formId, employee);
			long dealStart = System.currentTimeMillis();
			// 获取需要唯一值校验的字段
			List<Long> uniqueFieldIds = new ArrayList<>();
			// With useSetting TRUE, a field counts as unique when otherProperties has unique set
			// to true. Otherwise every Text, Phone and IDCard field counts. In both cases, fields
			// whose otherProperties is blank or "null" are skipped.
			for(FormField field : fieldList){
				String otherProperties = field.getOtherProperties();
				if(StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)){
					JSONObject jsonObject = JSONObject.parseObject(otherProperties);
					if(Boolean.TRUE.equals(useSetting)){
						Boolean unique = jsonObject.getBoolean("unique");
						if(Boolean.TRUE.equals(unique)){
							uniqueFieldIds.add(field.getId());
						}
					}else{
						if(field.getComponentKey().equalsIgnoreCase(ComponentType.Text.toString()) ||
								field.getComponentKey().equalsIgnoreCase(ComponentType.Phone.toString()) ||
								field.getComponentKey().equalsIgnoreCase(ComponentType.IDCard.toString())){
							uniqueFieldIds.add(field.getId());
						}
					}
				}
			}
			// With no unique fields the map is returned empty, so callers read null for every key.
			if(uniqueFieldIds.isEmpty()){
			    return result;
			}
			// 判断formdata数据参数中是否存在唯一值字段
			Map<Integer,List<Long>> rawDataUniqueFieldInfo = new HashMap<>();
			// Each field is compared on its own, so a record collects one entry per repeated
			// field, for example [10, 12] when both values repeat an earlier record.
			for(Long fieldId : uniqueFieldIds){
				Set<Integer> repeatIndex = compareRepeatData(checkDatas,new ArrayList<>(Collections.singletonList(fieldId)));  // 逐个字段比较
				for(Integer index : repeatIndex){
					List<Long> fieldIdList = rawDataUniqueFieldInfo.getOrDefault(index,new ArrayList<>());
					fieldIdList.add(fieldId);
					rawDataUniqueFieldInfo.put(index,fieldIdList);
				}
			}
			if(!rawDataUniqueFieldInfo.isEmpty()){
				result.put("rawDataUniqueFieldInfo",rawDataUniqueFieldInfo);
			}

			// 数据参数
			Set<Long> dataIds = new HashSet<>(100);
			Map<Long, Set<String>> fieldValuesMap = new HashMap<>();
			Map<Integer, Map<String, String>> rowFieldDataInfo = new HashMap<>();
			// fieldValuesMap collects the distinct values per field for the query.
			// rowFieldDataInfo keys each value as fieldId_rowKey per record index, for example
			// 10_0 for a value with neither row id nor index. dataIds lists the stored ids of
			// records that hold a unique value.
			for(Map.Entry<Integer, FormData> dataEntry : checkDatas.entrySet()){
				FormData formData = dataEntry.getValue();
				for(FormDataDetail formDataDetail : dataEntry.getValue().getDataDetails()){
					Long fieldId = formDataDetail.getFormField().getId();
					Long dataIndex = (formDataDetail.getRowId() == null ? (formDataDetail.getDataIndex() == null ? 0 : formDataDetail.getDataIndex()) : formDataDetail.getRowId());
					if(uniqueFieldIds.contains(fieldId) && StringUtils.isNotEmpty(formDataDetail.getContent())){
						Set<String> fieldValueList = fieldValuesMap.getOrDefault(fieldId, new HashSet<>());
						if(!fieldValueList.contains(formDataDetail.getContent())){
							fieldValueList.add(formDataDetail.getContent());
						}
						fieldValuesMap.put(fieldId,fieldValueList);
						Map<String, String> fieldValue = rowFieldDataInfo.getOrDefault(dataEntry.getKey(),new HashMap<>());
						fieldValue.put(fieldId + "_" + dataIndex,formDataDetail.getContent());
						rowFieldDataInfo.put(dataEntry.getKey(),fieldValue);
						if(formData.getId() != null && !dataIds.contains(formData.getId())){
							dataIds.add(formData.getId());
						}
					}
				}
			}
			logger.info("批量唯一值校验 >>> 数据处理完成 耗时:{}ms",System.currentTimeMillis()-dealStart);
			List<Map<String, Object>> maps ;
			if (isPhysical) {
				maps = formTableDataService.listBatchUniqueFieldContent(formId, uniqueFieldIds, checkDatas, employee);
			} else {
				maps = formDataDetailDao.listBatchUniqueFieldContent(formId, fieldValuesMap,dataIds, employee);
			}
			// Keys are lowercased so form_data_id, fieldid and matchcontent can be read as written
			// below.
			maps = transformUpperCase(maps);
			for(Map<String, Object> map : maps){
				if(map.get("form_data_id") == null){
				    continue;
				}
				Long dataId = Long.parseLong(map.get("form_data_id").toString());
				// form_data_id is removed, so in the physical branch every remaining key is read
				// as a field id and must parse as a number.
				map.remove("form_data_id");
				if(isPhysical){
					for(Map.Entry<String, Object> dataMap: map.entrySet()){
						Long fieldId = Long.parseLong(dataMap.getKey());
						String content = String.valueOf(dataMap.getValue());
						for(Map.Entry<Integer, Map<String, String>> rowFieldData : rowFieldDataInfo.entrySet()){
							Map<String, String> fieldValue = rowFieldData.getValue();
							for(Map.Entry<String,String> fieldValueMap : fieldValue.entrySet()){
								Long rowFieldId = Long.parseLong(fieldValueMap.getKey().split("_")[0]);
								Long dataIndex = Long.parseLong(fieldValueMap.getKey().split("_")[1]);
								// A stored value equal to a record's value on the same field flags
								// that record. The field is listed once per record, and the stored
								// data id is added to repeatRelation only when the field is first
								// listed.
								if(rowFieldId.equals(fieldId) && fieldValueMap.getValue().equals(content)){
									Integer rowIndex = rowFieldData.getKey();
									List<Long> uniqueDataFieldIds = uniqueFieldInfo.getOrDefault(rowIndex,new ArrayList<>());
									if(!uniqueDataFieldIds.contains(fieldId)){
										uniqueDataFieldIds.add(fieldId);
										uniqueFieldInfo.put(rowIndex,uniqueDataFieldIds);

										List<Long> repeatDataIds = repeatRelation.getOrDefault(rowIndex,new ArrayList<>());
										repeatDataIds.add(dataId);
										repeatRelation.put(rowIndex,repeatDataIds);
									}
								}
							}
						}
					}
				} else {
					// Non-physical rows carry one field per row, with its id in fieldid and the
					// stored value in matchcontent.
					Long fieldId = Long.parseLong(String.valueOf(map.get("fieldid")));
					String content = String.valueOf(map.get("matchcontent"));
					for(Map.Entry<Integer, Map<String, String>> rowFieldData : rowFieldDataInfo.entrySet()){
						Map<String, String> fieldValue = rowFieldData.getValue();
						for(Map.Entry<String,String> fieldValueMap : fieldValue.entrySet()){
							Long rowFieldId = Long.parseLong(fieldValueMap.getKey().split("_")[0]);
							Long dataIndex = Long.parseLong(fieldValueMap.getKey().split("_")[1]);
							if(rowFieldId.equals(fieldId) && fieldValueMap.getValue().equals(content)){
								Integer rowIndex = rowFieldData.getKey();
								List<Long> uniqueDataFieldIds = uniqueFieldInfo.getOrDefault(rowIndex,new ArrayList<>());
								if(!uniqueDataFieldIds.contains(fieldId)){
									uniqueDataFieldIds.add(fieldId);
									uniqueFieldInfo.put(rowIndex,uniqueDataFieldIds);

									List<Long> repeatDataIds = repeatRelation.getOrDefault(rowIndex,new ArrayList<>());
									repeatDataIds.add(dataId);
									repeatRelation.put(rowIndex,repeatDataIds);
								}
							}
						}
					}
				}
			}
			result.put("uniqueFieldInfo",uniqueFieldInfo);
			result.put("repeatRelation",repeatRelation);

		}catch (Exception e){
			logger.error("批量唯一值校验异常 ", e);
			throw e;
		}finally {
			logger.info("批量唯一值校验 完成 >>> 耗时:{}ms",System.currentTimeMillis()-start);
		}

		return result;
	}

	/**
	 * Copies each row map with all keys lowercased into a new list, leaving the input maps
	 * untouched. A later key that lowercases to the same text overwrites an earlier one.
	 */
	private List<Map<String, Object>> transformUpperCase(List<Map<String, Object>> listMap) {
		List<Map<String, Object>> mapList = new ArrayList<>();
		for (Map<String, Object> map : listMap) {
			Map<String, Object> resultMap = new HashMap<>();
			Set<String> keys = map.keySet();
			for (String key : keys) {
				resultMap.put(key.toLowerCase(), map.get(key));
			}
			mapList.add(resultMap);
		}
		return  mapList;
	}



	/**
	 * 取出明细数据中属于校验字段的数据，校验字段未全部出现时返回空集合
	 * @param details 明细数据
	 * @param fieldIds 校验字段
	 * @return 校验字段对应的明细数据
	 */
	private List<FormDataDetailDto> checkHasFieldData(List<FormDataDetail> details, List<ValidationField> fieldIds) {
		if(CollectionUtils.isEmpty(details) || CollectionUtils.isEmpty(fieldIds)){
			return new ArrayList<>();
		}
		List<FormDataDetailDto> dataDetails = new ArrayList<>();
		Set<Long> fields = new HashSet<>();
		// Every detail of a rule field is converted, so a sub-form field with three rows
		// contributes three dtos. Text details take rich content when present, else plain content.
		for(ValidationField field : fieldIds){
			for(FormDataDetail detail : details){
				if(detail.getFormField().getId().equals(field.getFieldId())){
					fields.add(field.getFieldId());
					FormDataDetailDto dataDetailDto = FormDataDetailMapper.INSTANCE.detail2Dto(detail);
					if(detail.getDataText() != null){
						dataDetailDto.setContent(detail.getDataText().getRichContent() != null ? detail.getDataText().getRichContent() : detail.getDataText().getContent());
					}
					dataDetails.add(dataDetailDto);
				}
			}
		}
		// All rule fields must be present. The number of distinct matched field ids is compared
		// with the rule's field count: a rule on fields 3 and 4 with only field 3 filled returns
		// an empty list.
		if(fields.size() == fieldIds.size()){
			return dataDetails;
		}
		return new ArrayList<>();
	}

	/**
	 * The ignore-and-merge field list is not passed on, so both overloads give the same result.
	 */
	@Override
	public WeaResult<ValidationResult> checkDataDetailVersions(FormData formData, List<String> ignoreAndMergeFields, SimpleEmployee employee) {
		return checkDataDetailVersions(formData, employee);
	}

	/**
	 * Read-through cache: the per-form Redis hash holds this list under a field key built from the
	 * class name, method name and form id. A null read goes to the mapper and stores the result
	 * with RedisConstant.KEY_EXPIRE_TIME_SEVEN. save and batchDelete evict the whole hash.
	 */
	@Override
	public List<FormDataValidate> listConfigsByFormIdAndNoSubmission(Long formId, SimpleEmployee employee) {
		Object[] paramList = {formId};
		String key = new RedisCacheKey(this.getClass().getName(), "listConfigsByFormIdAndNoSubmission", paramList).toString();
		List<FormDataValidate> formDataValidates = (List<FormDataValidate>) formCacheManager.hgetGeneric(VALIDATE_CACHE_KEY_PREFIX + formId, key);
		if(formDataValidates == null){
			formDataValidates = formDataValidateMapper.listConfigsByFormIdAndNoSubmission(formId,employee);
			formCacheManager.hsetGeneric(VALIDATE_CACHE_KEY_PREFIX + formId,key,formDataValidates,RedisConstant.KEY_EXPIRE_TIME_SEVEN);
		}
		return formDataValidates;
	}

	@Override
	public WeaResult<ValidationResult> checkDataDetailVersions(FormData formData, SimpleEmployee employee) {
		// Starts as success with no payload, and every path that finds no conflict returns it
		// unchanged.
		WeaResult<ValidationResult> result = WeaResult.success(null);
		// 不是新建数据，才需要校验
		if (formData.getId() != null) {
			// Existing data without a client timestamp is not checked.
			if (StringUtils.isEmpty(formData.getUpdateTimeStamp())) {
				return result;
			}
			// Old forms are only checked for workflow data, where any timestamp difference blocks
			// the save.
			boolean checkNewForm = formService.checkNewForm(formData.getForm().getId(), employee);
			if (!checkNewForm) { //老表单数据校验
				if (ModuleSource.workflow.equals(formData.getModule())) {
					if (getValidationResultWeaResult(formData, employee)) {
						WeaResult<ValidationResult> fail = WeaResult.fail(SystemEnv.getHtmlLabelName(221048L, "您当前的数据不是最新的，请重新打开获取最新的数据！"), true);
						return fail;
					}
				}
				return result;
			}
			FormUser formUser;
			// Without an employee, the tenant comes from the cached form, so the settings and data
			// lookups below can still run.
			if (employee == null) {
				FormLocalDto form = formService.getByIdCache(formData.getForm().getId(), null);
				formUser = new FormUser();
				formUser.setTenantKey(form.getTenantKey());
				employee = new SimpleEmployee();
				employee.setTenantKey(form.getTenantKey());
			} else {
				formUser = FormUser.createFormUser(employee);
			}
			FormBaseSettingDto baseSetting = formBaseSettingService.getBaseSettingSimple(formData.getForm().getId(), formData.getModule().toString(), formUser, null);
			ConflictMethod conflictMethod = baseSetting.getConflictMethod();
			// forbidSubmit blocks the save on any timestamp difference. conflictConfirm instead
			// returns the server-side values in the failure payload. Any other method passes.
			if (ConflictMethod.forbidSubmit.equals(conflictMethod)) {
				if (getValidationResultWeaResult(formData, employee)){
					WeaResult<ValidationResult> fail = WeaResult.fail(SystemEnv.getHtmlLabelName(221048L, "您当前的数据不是最新的，请重新打开获取最新的数据！"), true);
					return fail;
				}
			} else if (ConflictMethod.conflictConfirm.equals(conflictMethod)) {
				FormData oldData = formDataService.getById(formData.getId(), employee);
				if (oldData.getUpdateTime() != null) {
					logger.info("数据校验查询时间戳" + oldData.getUpdateTime().getTime());
					// Both times are compared at second precision through getFormDataTimeStamp, so
					// two times 400 ms apart within the same second count as equal.
					String updateTimeStamp = getFormDataTimeStamp(new Date(Long.parseLong(formData.getUpdateTimeStamp())));
					String oldUpdateTimeStamp = getFormDataTimeStamp(oldData.getUpdateTime());
					if (!oldUpdateTimeStamp.equals(updateTimeStamp)) {
						//最新时间戳不同，建立Validation进行比较
						List<Long> fieldIds = listFormFieldFilterByLayoutMultiple(formData, employee);
						List<FormDataDetail> oldFormDataDetailList = getOldFormDataDetailList(formData, fieldIds, employee);
						ValidationResult validationResult = conflictRecognition(formData, oldFormDataDetailList, fieldIds, employee);
						validationResult.setUpdateTimeStamp(oldData.getUpdateTime().getTime() + "");
						// The check fails only when a sub-form has no stored rows or server
						// details were gathered. Otherwise the success result is returned even
						// though the timestamps differ.
						if (CollectionUtils.isNotEmpty(validationResult.getEmptySubFormIds()) || CollectionUtils.isNotEmpty(validationResult.getSimpleDetails())) {
							result = WeaResult.fail(WeaResultCodeEnum.ERROR.getCode(), SystemEnv.getHtmlLabelName(264988L, "在您保存表单前，该字段已被其他用户填写并保存，已为您加载出该字段已存储内容。"), validationResult, true);
						}
						return result;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns true when the stored update time exists and differs at second precision from the
	 * client's. An empty client timestamp formats as "" and therefore differs. Data without a
	 * stored update time never counts as outdated.
	 */
	private boolean getValidationResultWeaResult(FormData formData, SimpleEmployee employee) {
		FormData oldData = formDataService.getById(formData.getId(), employee);
		if (oldData.getUpdateTime() != null) {
			String updateTimeStamp = StringUtils.isNotEmpty(formData.getUpdateTimeStamp()) ? getFormDataTimeStamp(new Date(Long.parseLong(formData.getUpdateTimeStamp()))) : "";
			String oldUpdateTimeStamp = getFormDataTimeStamp(oldData.getUpdateTime());
			if (!oldUpdateTimeStamp.equals(updateTimeStamp)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据布局配置，筛选出允许查询的字段id
	 * @param formData
	 * @param employee
	 * @return
	 */
	private List<Long> listFormFieldFilterByLayoutMultiple(FormData formData, SimpleEmployee employee) {
		// Layout id -1 takes the field ids from buildFieldConfigMap for the form, with 0 as second
		// argument. Any other layout id takes the keys of its page-layout field config, parsed as
		// Long. formData.getFormLayout() must be non-null.
		List<Long> fieldIds = new ArrayList<>();
		if(DEFAULT_ID.equals(formData.getFormLayout().getId())){
			Map<Long, String> fieldConfigMap = formLayoutService.buildFieldConfigMap(formData.getForm().getId(), 0, employee);
			if(fieldConfigMap != null && ! fieldConfigMap.isEmpty()){
				fieldIds.addAll(fieldConfigMap.keySet());
			}
		} else {
			Map<String, String> fieldDetailMap = formLayoutService.buildNewFieldConfigMapByPageLayouts(formData.getFormLayout().getId(), false, employee);
			if(fieldDetailMap != null && ! fieldDetailMap.isEmpty()){
				for(Map.Entry<String, String> entry :fieldDetailMap.entrySet()){
					fieldIds.add(new Long(entry.getKey()));
				}
			}
		}
		// Always returns a list, empty when neither config yields ids.
		if(CollectionUtils.isEmpty(fieldIds)){
			return new ArrayList<>();
		}else{
			return fieldIds;
		}
	}

	/**
	 * 获取服务端数据
	 * @param formData
	 * @param fieldIds
	 * @param employee
	 * @return
	 */
	private List<FormDataDetail> getOldFormDataDetailList(FormData formData, List<Long> fieldIds, SimpleEmployee employee) {
		// Loads the stored details of this data, limited to the layout's fields and fetched
		// without option content.
		FormDataSearchEntity entity = new FormDataSearchEntity();
		entity.setFormId(formData.getForm().getId());
		entity.setDataId(formData.getId());
		entity.setContainsOptionContent(false);
		entity.setFieldIds(fieldIds);
		List<FormDataDetail> formDataDetails = formDataDetailService.getDetailsByRowIds(entity, employee);
		return formDataDetails;
	}

	/**
	 * 冲突识别处理
	 * @param formData
	 * @param oldDataDetails
	 * @param fieldIds
	 * @return
	 */
	private ValidationResult conflictRecognition(FormData formData, List<FormDataDetail> oldDataDetails, List<Long> fieldIds, SimpleEmployee employee) {
		// Builds the conflict payload. Submitted details are narrowed to known layout fields, and
		// getAllDataDetails finds changed and server-only values. These are grouped by sub-form:
		// the main group goes to getMainConflictDetails and each sub-form to
		// getSubConflictDetails. The gathered server values replace formData's details, receive
		// browser data and department paths, and become simpleDetails; the changed set becomes
		// conflictDetails.
		ValidationResult validation = new ValidationResult();
		//新建的子表，进行返回
		List<String> emptySubFormIds = new ArrayList<>();
		List<FormDataDetail> dataDetails = formData.getDataDetails();
		//合并需要处理的更新字段
		List<FormDataDetail> allConflictDetail = new ArrayList<>();
		Map<String, FormDataDetail> oldDataDetailMap = new HashMap<>(16);
		Long formId = formData.getForm().getId();
		Map<Long, FormField> fieldMap = formFieldService.getFieldMapByFormId(formId, employee);
		//过滤为当前包含字段的数据
		List<FormDataDetail> conflictDetails = new ArrayList<>();
		for(FormDataDetail formDataDetail : dataDetails){
			FormField formField = fieldMap.get(formDataDetail.getFormField().getId());
			if(formField != null && fieldIds.contains(formField.getId())){
				// Submitted details get the full FormField, so component keys and complex fields
				// can be read later.
				formDataDetail.setFormField(formField);
				conflictDetails.add(formDataDetail);
			}
		}
		// Stored details are grouped by sub-form id, with -1 for the main table, and are also
		// keyed by field id. allDetail is grouped by sub-form the same way.
		List<FormDataDetail> allDetail = getAllDataDetails(formData, oldDataDetails, oldDataDetailMap, fieldMap, conflictDetails);
		//服务端字段
		Map<Long, List<FormDataDetail>> oldDetailMap = FormUtils.listObjToMapGroup(oldDataDetails, Long.class, (formDataDetail) -> {
			return formDataDetail.getSubForm() != null ? formDataDetail.getSubForm().getId() : DEFAULT_ID;
		});
		Map<Long, FormDataDetail> oldFormDataDetailMap = FormUtils.listObjToMapKey(oldDataDetails, Long.class, (formDataDetail) -> {
			return formDataDetail.getFormField() != null ? formDataDetail.getFormField().getId() : DEFAULT_ID;
		});
		Map<Long, List<FormDataDetail>> allDetailMap = FormUtils.listObjToMapGroup(allDetail, Long.class, (formDataDetail) -> {
			return formDataDetail.getSubForm() != null ? formDataDetail.getSubForm().getId() : DEFAULT_ID;
		});
		//字段组装数据
		Map<Long, List<FormDataDetail>> dataDetailsComplexDetailMap = FormUtils.listObjToMapGroup(conflictDetails, Long.class, (formDataDetail) -> {
			if(formDataDetail.getFormField().getComplexField() != null){
				return formDataDetail.getFormField().getComplexField().getId();
			} else {
				return DEFAULT_ID;
			}
		});
		// dataDetailsComplexDetailMap groups the submitted details by complex field id, with -1
		// for plain fields. getMainConflictDetails removes entries from those lists.
		for(Map.Entry<Long,  List<FormDataDetail>> entry : allDetailMap.entrySet()){
			Long key = entry.getKey();
			List<FormDataDetail> value = entry.getValue();
			if(ObjectUtil.equals(DEFAULT_ID, key)){
				//主表字段处理
				getMainConflictDetails(allConflictDetail, oldFormDataDetailMap, dataDetailsComplexDetailMap, value);
			} else {
				//子表字段处理
                getSubConflictDetails(emptySubFormIds, allConflictDetail, oldDetailMap, key);
			}
		}
		if(CollectionUtils.isNotEmpty(allConflictDetail)){
			allConflictDetail.forEach((detail)->{
				// Main-table values without a row id get the data id as row id, the same as
				// getAllDataDetails does for submitted details.
				if(detail.getRowId() == null && detail.getSubForm() == null){
					detail.setRowId(formData.getId());
				}
			});
			// 生成浏览按钮
			fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(formId).build(), allConflictDetail, employee);
			// 组织数据
			formData.setDataDetails(allConflictDetail);
			//得到全部部门
			formDataDetailService.getDepartmentAllPath(formData, employee);
			// 服务端字段
			List<SimpleFormDataDetail> simpleList = SimpleFormDataDetail.convertToSimpleList(formData.getDataDetails());
			if(CollectionUtils.isNotEmpty(simpleList)){
				validation.setSimpleDetails(simpleList);
			}
			//全部需要进行比对的字段
			List<SimpleFormDataDetail> conflictDetailList = SimpleFormDataDetail.convertToSimpleList(allDetail);
			if(CollectionUtils.isNotEmpty(conflictDetailList)){
				validation.setConflictDetails(conflictDetailList);
			}
		}
		if(CollectionUtils.isNotEmpty(emptySubFormIds)){
			validation.setEmptySubFormIds(emptySubFormIds);
		}
		return validation;
	}

	/**
	 * Fills oldDataDetailMap with stored details keyed by getDataDetailKey, then walks the
	 * submitted details. Each matched stored entry is removed from the map. A submitted detail
	 * whose normalised value differs from the stored one joins the result, unless its component is
	 * SerialNumber, Monitor, Editor or Editors. Unmatched stored entries with a non-empty value
	 * and a known field are added too, except Monitor and SerialNumber. The caller's map ends up
	 * holding only those unmatched entries.
	 */
	private List<FormDataDetail> getAllDataDetails(FormData formData, List<FormDataDetail> oldDataDetails, Map<String, FormDataDetail> oldDataDetailMap, Map<Long, FormField> fieldMap,
												   List<FormDataDetail> conflictDetails) {
		List<FormDataDetail> allDetail = new ArrayList<>();
		//比较这两个数组的差异
		for(FormDataDetail dataDetail : oldDataDetails){
			oldDataDetailMap.put(formDataService.getDataDetailKey(dataDetail), dataDetail);
		}
		for(FormDataDetail dataDetail : conflictDetails){
			// Main-table details without a row id take the data id before their key is built.
			if(dataDetail.getRowId() == null && dataDetail.getSubForm() == null) {
				dataDetail.setRowId(formData.getId());
			}
			String dataDetailKey = formDataService.getDataDetailKey(dataDetail);
			FormDataDetail oldDataDetail = oldDataDetailMap.get(dataDetailKey);
			String oldContentCheck;
			String newContentCheck;
			StringBuilder newContent = new StringBuilder(dataDetail.getContent() == null ? "" : dataDetail.getContent());
			newContentCheck = formDataLogService.getContentValueContainsType(dataDetail, newContent, 3).toString();
			// A submitted detail with no stored counterpart is compared against "".
			oldContentCheck = "";
			if(oldDataDetail != null){
				StringBuilder oldContent = new StringBuilder(oldDataDetail.getContent() == null ? "" : oldDataDetail.getContent());
				oldContentCheck = formDataLogService.getContentValueContainsType(oldDataDetail, oldContent, 3).toString();
				oldDataDetailMap.remove(dataDetailKey);
			}
			if(dataDetail.getFormField() != null &&
					! "SerialNumber".equals(dataDetail.getFormField().getComponentKey()) &&
					! "Monitor".equals(dataDetail.getFormField().getComponentKey()) &&
					! "Editor".equals(dataDetail.getFormField().getComponentKey()) &&
					! "Editors".equals(dataDetail.getFormField().getComponentKey())){
				//同类型比较是否更改
				if(! formDataLogService.compareContent(dataDetail.getFormField(), oldContentCheck, newContentCheck)){
					allDetail.add(dataDetail);
				}
			}
		}
		//服务端有而提交数据中没有的字段进行填充
		for(Map.Entry<String, FormDataDetail> entry : oldDataDetailMap.entrySet()){
			FormDataDetail oldDataDetail = entry.getValue();
			StringBuilder oldContent = new StringBuilder(oldDataDetail.getContent() == null ? "" : oldDataDetail.getContent());
			oldContent = formDataLogService.getContentValueContainsType(oldDataDetail, oldContent, 3);
			//值不为空
			if(!StringUtils.isEmpty(oldContent.toString()) && oldDataDetail.getFormField() != null){
				FormField formField = fieldMap.get(oldDataDetail.getFormField().getId());
				if(formField != null){
					//排除监控及流水号字段
					if(! "Monitor".equals(formField.getComponentKey()) && ! "SerialNumber".equals(formField.getComponentKey())){
						oldDataDetail.setFormField(formField);
						allDetail.add(oldDataDetail);
					}
				}
			}
		}
	    return allDetail;
	}

    /**
     * Collects the non-null option objects of a detail, and returns an empty list when it has no
     * options.
     */
    public List<Object> getOptionObjs(FormDataDetail dataDetail) {
        List<Object> optionObjs = new ArrayList<>();
        List<FormDataOption> optDetails = dataDetail.getDataOptions();
        if(CollectionUtils.isNotEmpty(optDetails)){
            for(FormDataOption formDataOption : optDetails){
                Object optionObj = formDataOption.getOptionObj();
                if(optionObj != null){
                    optionObjs.add(optionObj);
                }
            }
        }
        return optionObjs;
    }

    /**
     * For a sub-form with changes, all of its stored rows are added. A sub-form with no stored
     * rows is reported by id in emptySubFormIds instead.
     */
    private void getSubConflictDetails(List<String> emptySubFormIds, List<FormDataDetail> allConflictDetail, Map<Long, List<FormDataDetail>> oldDetailMap, Long key) {
        List<FormDataDetail> oldDetails = oldDetailMap.get(key);
        if(oldDetails != null){
            allConflictDetail.addAll(oldDetails);
        } else {
            emptySubFormIds.add(key.toString());
        }
    }

    /**
     * For each changed main-table field, the stored detail is added, or an empty detail carrying
     * only the field when nothing is stored. For a complex field, the changed fields are first
     * removed from that field's list in dataDetailsComplexDetailMap, which mutates the map. The
     * submitted details left in that list are then appended. Example: complex field 50 has
     * submitted fields 51 and 52, and only 51 changed; stored 51 is added, then submitted 52.
     */
    private void getMainConflictDetails(List<FormDataDetail> allConflictDetail, Map<Long, FormDataDetail> oldFormDataDetailMap, Map<Long, List<FormDataDetail>> dataDetailsComplexDetailMap, List<FormDataDetail> value) {
        Map<Long, List<FormDataDetail>> allComplexDetailMap = FormUtils.listObjToMapGroup(value, Long.class, (formDataDetail) -> {
            if(formDataDetail.getFormField().getComplexField() != null){
                return formDataDetail.getFormField().getComplexField().getId();
            } else {
                return DEFAULT_ID;
            }
        });
        for(Map.Entry<Long, List<FormDataDetail>> complexEntry : allComplexDetailMap.entrySet()){
            List<FormDataDetail> details = complexEntry.getValue();
            Long complexId = complexEntry.getKey();
            if(ObjectUtil.equals(DEFAULT_ID, complexId)){
                //普通字段获取最新数据
                for(FormDataDetail dataDetail : details){
                    FormField formField = dataDetail.getFormField();
                    if(formField != null){
                        FormDataDetail formDataDetail = oldFormDataDetailMap.get(formField.getId());
                        if(formDataDetail != null){
                            allConflictDetail.add(oldFormDataDetailMap.get(formField.getId()));
                        } else {
                            FormDataDetail emptyDetail = new FormDataDetail();
                            emptyDetail.setFormField(formField);
                            allConflictDetail.add(emptyDetail);
                        }
                    }
                }
            } else {
                //组合字段当前行除保存时所提交的其他字段全部获取最新数据，若无则置为空
                List<FormDataDetail> complexDetails = dataDetailsComplexDetailMap.get(complexId);
                for(FormDataDetail dataDetail : details){
                    FormField formField = dataDetail.getFormField();
                    if(formField != null){
                        FormDataDetail formDataDetail = oldFormDataDetailMap.get(formField.getId());
                        if(CollectionUtils.isNotEmpty(complexDetails)){
                            complexDetails.removeIf(detail -> formField.getId().equals(detail.getFormField().getId()));
                        }
                        if(formDataDetail != null){
                            allConflictDetail.add(oldFormDataDetailMap.get(formField.getId()));
                        } else {
                            FormDataDetail emptyDetail = new FormDataDetail();
                            emptyDetail.setFormField(formField);
                            allConflictDetail.add(emptyDetail);
                        }
                    }
                }
                if(CollectionUtils.isNotEmpty(complexDetails)){
                    allConflictDetail.addAll(complexDetails);
                }
            }
        }
    }

    /**
     * Formats to second precision, dropping milliseconds; a null date gives "". A new
     * SimpleDateFormat is created on each call.
     */
    private String getFormDataTimeStamp(Date date){
        if(date != null){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.format(date);
        }
        return "";
    }

    /**
     * 实体对象转dto对象
     * @param formDataValidates
     * @param employee
     * @return
     */
    private List<FormDataValidateDto> convertEntityToDto(List<FormDataValidate> formDataValidates, SimpleEmployee employee){
        // helpContent is read as a label id through FormBaseUtils.getLongValue and resolved in the
        // caller's language, with "" as the default. Check fields are copied only when present, so
        // a rule without them keeps the dto's default checkFields.
        List<FormDataValidateDto> dataValidateDtoList = new ArrayList<>();
        for(FormDataValidate validate : formDataValidates){
            FormDataValidateDto dto = new FormDataValidateDto();
            dto.setFormId(validate.getFormId());
            dto.setId(validate.getId());
            dto.setRemindTime(validate.getRemindTime());
            dto.setTaggingColour(validate.getTaggingColour());
            dto.setTreatmentMethod(validate.getTreatmentMethod());
            List<ValidationField> checkFields = validate.getCheckFields();
            long promptLabelId = FormBaseUtils.getLongValue(validate.getHelpContent());
            String labelName = SystemEnv.getHtmlLabelName(promptLabelId, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "");
            dto.setHelpContent(labelName);
            if(CollectionUtils.isNotEmpty(checkFields)){
                List<ValidationFieldDto> listFieldDto = new ArrayList<>();
                for(ValidationField checkField : checkFields){
                    ValidationFieldDto fieldDto = new ValidationFieldDto();
                    fieldDto.setContent(checkField.getContent());
                    fieldDto.setFieldId(checkField.getFieldId());
                    fieldDto.setFieldName(checkField.getFieldName());
                    fieldDto.setSubFormId(checkField.getSubFormId());
                    listFieldDto.add(fieldDto);
                }
                dto.setCheckFields(listFieldDto);
            }
            dataValidateDtoList.add(dto);
        }
        return dataValidateDtoList;
    }
}
