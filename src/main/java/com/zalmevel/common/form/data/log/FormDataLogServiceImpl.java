/*
 * Records and reads per-field change logs for form data. The read path loads logs from the DAO,
 * then replaces each operator with a resolved employee: internal operators come from the HRM cache
 * with tenant name conversion, and external operators come from the external employee service.
 * createDataLog compares new details against old ones, with encrypted fields captured before
 * decryption, and turns each changed, added or removed value into a FormDataLog. saveFormDataLog
 * saves one record log per form data, then links logs to record and sub-record ids before batch
 * insertion. sendFormDataLogMessage packages data and old details into messages of at most 100
 * form data each for the async client.
 */
package com.zalmevel.common.form.data.log;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.CommonsUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.service.external.HrmCommonExternalEmployeeService;
import com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessor;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.ExternalEmployee;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import jdk.nashorn.internal.ir.debug.ObjectSizeCalculator;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormDataLogServiceImpl extends BaseOpenEntityService<FormDataLog> implements FormDataLogService {

	/**
	 * Size cap of 5 * 1024 * 1024 = 5,242,880 bytes; a message partition whose measured size
	 * reaches this is not sent.
	 */
	public final static long FIVE_MB_IN_BYTES = 5 * 1024 * 1024;
	/**
	 * 日志工具
	 */
	protected static final Logger logger = LoggerFactory.getLogger(FormDataLogServiceImpl.class);
	
	/**
	 * Backs every query and insert in this class and is also handed to the base class through
	 * getEntityDao.
	 */
	@Autowired
	private FormDataLogDao formDataLogDao;
	
	/**
	 * Resolves display names for logs written by external operators.
	 */
	@Autowired
	private HrmCommonExternalEmployeeService externalEmployeeService;
	/**
	 * Supplies cached internal employee records by id for operator name resolution.
	 */
	@Autowired
	private HrmComInfoCacheHandler hrmComInfoCacheHandler;

	/**
	 * Turns a cached HrmEmployeeComInfo into the SimpleEmployee placed on a log.
	 */
	@Autowired
	private HrmEmployeeTransProcessor hrmEmployeeTransProcessor;
	
	@Autowired
	private FormDataService formDataService;
	
	/**
	 * Builds and saves the one record log per form data that groups that data's field logs.
	 */
	@Autowired
	private FormDataRecordLogService formDataRecordLogService;

	/**
	 * Builds sub-record logs for sub-form rows; used only when the log parameters mark the form as
	 * new.
	 */
	@Autowired
	private FormDataSubRecordLogService formDataSubRecordLogService;
	
	/**
	 * Receives every FormDataLogMessage produced by the send methods.
	 */
	@Autowired
	private FormDataLogAsyncClient formDataLogAsyncClient;
	
	@Autowired
	private FormFieldService formFieldService;
	/**
	 * 加密字段服务接口
	 */
	@Autowired
	private FormFieldEncryptService formFieldEncryptService;
	
	/**
	 * Reads the form base setting whose insert-data-log flag decides how creation messages are
	 * built.
	 */
	@Autowired
    private FormBaseSettingService formBaseSettingService;

	/**
	 * Supplies the form's module when the first form data has none.
	 */
	@Autowired
	private FormService formService;
	@Override
	public EntityDao<FormDataLog> getEntityDao() {
		return formDataLogDao;
	}
	
	@Override
	public FormDataLog getFormDataLogById(Long id, SimpleEmployee employee) {
		// The employee's tenant key scopes the lookup, so the same id under another tenant is not
		// returned.
		return formDataLogDao.getFormDataLogById(id, employee.getTenantKey());
	}

	@Override
	public List<FormDataLog> getByFormDataId(Long formDataId, Page<FormDataLog> page, List<Long> fieldIds, SimpleEmployee employee) {
		// Wraps the single id so the shared multi-id path, including operator name resolution,
		// applies unchanged.
		List<Long> formDataIds = new ArrayList<>();
		formDataIds.add(formDataId);
		
		return getByFormDataIds(formDataIds, page, fieldIds, employee);
	}
	
	@Override
	public List<FormDataLog> getByFormDataIds(List<Long> formDataIds, Page<FormDataLog> page, List<Long> fieldIds, SimpleEmployee employee) {
		
		// A null page runs the unpaged query; otherwise the paged DAO overload receives the page
		// object.
		List<FormDataLog> list = null;
		if (page == null) {
			list = formDataLogDao.getByFormDataIds(formDataIds, fieldIds);
		} else {
			list = formDataLogDao.getByFormDataIds(formDataIds, page, fieldIds);
		}
		
		if (CollectionUtils.isNotEmpty(list)) {
			// Internal operator ids go into a set so each is fetched once; external ids are kept
			// in a list. A log carrying both an operator and an external operator is treated as
			// internal because the operator is checked first.
			Set<Long> ids = new HashSet<>();
			List<Long> externalOperators = new ArrayList<>();
			for (FormDataLog log : list) {
				if (log != null && log.getOperator() != null) {
					ids.add(log.getOperator().getId());
				} else if (log != null && log.getExternalOperator() != null) {
					externalOperators.add(log.getExternalOperator().getId());
				}
			}
			Map<Long, String> exEmpMap = new HashMap<>();
			// The external service is only called when at least one external operator exists; the
			// resulting map is id to username.
			if (!externalOperators.isEmpty()) {
				List<SimpleEmployee> simpleEmployees = externalEmployeeService.queryWithIds(externalOperators);
				for (SimpleEmployee simpleEmployee : simpleEmployees) {
					exEmpMap.put(simpleEmployee.getId(), simpleEmployee.getUsername());
				}
			}
			
			Map<Long, HrmEmployeeComInfo> empMap = new HashMap<>();
			Map<Long, String> covertEmployeeMap = new HashMap<>();
			// Internal employees are fetched from the cache in one call, keyed by id, and their
			// usernames are converted for the caller's tenant into covertEmployeeMap.
			if (!ids.isEmpty()) {
				empMap = hrmComInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, ids)
						.stream().collect(Collectors.toMap(HrmEmployeeComInfo::getId, Function.identity()));
				List<HrmEmployeeComInfo> collect = new ArrayList<>(empMap.values());
				Map<Long, String> targetId2Original = FormUtils.listObjToMapKey(collect, Long.class, HrmEmployeeComInfo::getId, HrmEmployeeComInfo::getUsername);
				covertEmployeeMap = HrmI18nUtil.batchCovertEmployee(targetId2Original,employee.getTenantKey());
			}
			
			for (FormDataLog log : list) {
				if (log != null && log.getOperator() != null) {
					// When no cached employee was found at all, internal operators are left as
					// loaded from the DAO.
					if (!empMap.isEmpty()) {
						HrmEmployeeComInfo operator = empMap.get(log.getOperator().getId());
						if(operator != null){
							// The converted name replaces the cached username; if the conversion
							// map has no entry for the id, the username becomes null.
							operator.setUsername(covertEmployeeMap.get(operator.getId()));
						}
						log.setOperator(hrmEmployeeTransProcessor.transToSimpleWithNoBuild(operator));
					}
				} else if (log != null && log.getExternalOperator() != null) {
					// An external operator is exposed through the operator field as a
					// SimpleEmployee carrying its id and resolved name, so readers need only look
					// at one field.
					if (!exEmpMap.isEmpty()) {
						SimpleEmployee user = new SimpleEmployee();
						user.setId(log.getExternalOperator().getId());
						user.setUsername(exEmpMap.get(log.getExternalOperator().getId()));
						log.setOperator(user);
					}
				}
			}
		}
		
		return list;
	}

	@Override
	public void processFormDataLog(List<Long> formDataIds, List<FormDataLog> list, SimpleEmployee employee) {
		// Null or empty id lists return at once and leave the logs unchanged.
		if (CollectionUtils.isEmpty(formDataIds)) {
			return;
		}
		List<FormData> formDataList = formDataService.getFormDatasByIds(new HashSet<>(formDataIds), employee);
		if(CollectionUtils.isNotEmpty(formDataList)){
			// One field-map lookup runs per loaded form data; maps from all forms are merged, so a
			// field id seen in a later form overwrites the earlier entry.
			List<Long> formIds = FormUtils.listObjToList(formDataList, Long.class, (formData)->formData.getForm().getId());

			Map<Long, FormField> fieldMapByFormIds = new HashMap<>();
			for (Long formId : formIds) {
				Map<Long, FormField> fieldMapByFormId = formFieldService.getFieldMapByFormId(formId,employee);
				if (MapUtils.isNotEmpty(fieldMapByFormId)) {
					fieldMapByFormIds.putAll(fieldMapByFormId);
				}
			}
			// Logs are refreshed against the merged map so their field and title reflect the
			// current field definitions.
			processMainRecordLogs(list,fieldMapByFormIds);
		}
	}
	
	@Override
	public Page<FormDataLog> getPageByFormDataIds(List<Long> formDataIds, Page<FormDataLog> page, List<Long> fieldIds, SimpleEmployee simpleEmployee) {

		// Runs the paged query with operator resolution and returns the page object that was
		// passed to it.
		getByFormDataIds(formDataIds, page, fieldIds,simpleEmployee);

		return page;
	}
	
	
	@Override
	@Transactional
	public void batchInsert(List<FormDataLog> list) {
		// A DAO exception is logged and not rethrown, so the caller continues as if the insert
		// succeeded.
		try {
			formDataLogDao.batchInsert(list,null);
		} catch (Exception e) {
			logger.error("error",e);
		}
	}

	@Override
	public List<FormDataLog> getBySourceIds(List<Long> sourceIds) {
		// Each id list handed in by the inherited listPartitions helper is queried through the
		// DAO.
		return listPartitions(sourceIds, idList -> formDataLogDao.getBySourceIds(idList));
	}

	@Override
	public List<FormDataLog> listByRecordIds(List<Long> recordIds, List<Long> fieldIds) {
		// Record ids and field ids are passed together to the inherited two-parameter partition
		// helper, which calls the DAO per pair of lists.
		return listPartitionsTwoParams(recordIds, fieldIds, (recordIdList, fieldIdList)
				-> formDataLogDao.listByRecordIds(recordIdList, fieldIdList));
	}

	@Override
	public List<FormDataLog> listAllFormDataLogByRecordIds(List<Long> recordIds, List<Long> fieldIds) {
		return listPartitionsTwoParams(recordIds, fieldIds, (recordIdList, fieldIdList)
				-> formDataLogDao.listAllFormDataLogByRecordIds(recordIdList, fieldIdList));
	}

	@Override
	@Transactional
	public void deleteByFormDataId(Long formDataId) {
		// Removes every log of the given form data under the current tenant key from the base
		// class.
		formDataLogDao.deleteByFormDataId(this.getTenantKey(),formDataId);
	}
	
	
	/**
	 * 复制并保存表单数据日志
	 */
	@Override
    @Transactional
    public List<FormDataLog> copyFormDataLogByFormData(Long dataId, Long newDataId, SimpleEmployee simpleEmployee) {
        // Loads the source logs with operators resolved and with no paging or field filter, so
        // every log of the source data is copied.
        List<FormDataLog> formDataLogList = this.getByFormDataId(dataId, null, null, simpleEmployee);
        if(CollectionUtils.isNotEmpty(formDataLogList)){

            // All copied logs share one FormData instance that carries only the new data id.
            FormData formData = new FormData();
            formData.setId(newDataId);

            //生成新的日志记录
            formDataLogList.forEach(formDataLog -> {
                formDataLog.setFormData(formData);
                // Each copy gets a fresh id so the insert does not reuse the source log's key; the
                // returned list is the same objects, now holding the new ids.
                formDataLog.setId(IdGenerator.generate());
            });

            //保存新的日志记录
            this.batchInsert(formDataLogList,simpleEmployee);
        }
        return formDataLogList;
	}
	
	/**
	 * 创建表单日志
	 */
	@Override
	public List<FormDataLog> createDataLog(FormDataLogParam logParam,SimpleEmployee user) {
		List<FormData> formDataList = logParam.getFormDataList();
		Map<Long, List<FormDataDetail>> oldDataDetailMap = logParam.getOldDataDetailMap();
		// A null data list yields null rather than an empty list; form data that is null or has no
		// id is skipped.
		if (formDataList == null) {
			return null;
		}
		List<FormDataLog> dataLogList = new ArrayList<>();
		boolean newForm= logParam.getNewForm();
		
		for (FormData formData : formDataList) {
			if (formData == null || formData.getId() == null) {
				continue;
			}
			Long formDataId = formData.getId();
			List<FormDataDetail> oldDataDetails = oldDataDetailMap.get(formDataId);
			// With no old details for this data, every new detail is compared against nothing, so
			// any non-empty value is logged as added.
			if (oldDataDetails == null) {
				oldDataDetails = new ArrayList<>();
			}
			formDataDetailTransFormDataLog(newForm, oldDataDetails, logParam.getSimpleFormFieldMap(),dataLogList, formData, user);
		}
		return dataLogList;
	}

	private void formDataDetailTransFormDataLog(boolean newForm, List<FormDataDetail> oldDataDetails,Map<Long, SimpleFormField> fieldsMap,List<FormDataLog> dataLogList, FormData formData, SimpleEmployee user) {
		// Null details are treated as an empty list, so only removals can be logged for such data.
		List<FormDataDetail> dataDetails = formData.getDataDetails() != null ? formData.getDataDetails() : new ArrayList<>();
		// 通过 encryptType(enable) 判断字段是否加密
		Long formId = formData.getForm().getId();
		List<FormField> encrypFieldList = new ArrayList<>();
		// Encrypted fields are only looked up for new forms; for other forms both value maps stay
		// empty and logs use the computed content.
		if(newForm){
			encrypFieldList = formFieldService.listFormFieldHasEncByFormId(formId, null, true, user);
		}

		Map<String, String> oldEncryptValues = new HashMap<>(16);
		Map<String, String> newEncryptValues = new HashMap<>(16);
		if(!CollectionUtils.isEmpty(encrypFieldList)){
			// Each value map is captured before formFieldEncryptService.batchDecrypts runs on the
			// same list, so it holds the content as it stood before that call; both maps are also
			// stored on the form data's custom data.
			oldEncryptValues =  this.batchDecryptsReturnDecryptValues(oldDataDetails, encrypFieldList);
			formFieldEncryptService.batchDecrypts(formId,oldDataDetails,user);
			newEncryptValues = this.batchDecryptsReturnDecryptValues(dataDetails, encrypFieldList);
			formFieldEncryptService.batchDecrypts(formId,dataDetails,user);
			Map<String,Object> customData = new HashMap<>();
			customData.put("oldEncryptValues",oldEncryptValues);
			customData.put("newEncryptValues",newEncryptValues);
			formData.setCustomDatas(customData);
		}
		// Old details are keyed the same way as new ones so getAllFormDataLogList can match and
		// consume them.
		Map<String, FormDataDetail> oldDataDetailMap = this.buildOldDataDetailMap(oldDataDetails);
		List<FormDataDetail> allDetail = this.getAllFormDataLogList(formId, newForm, formData,fieldsMap, dataDetails, oldDataDetailMap);
		for (FormDataDetail dataDetail : allDetail) {
			FormDataLog formDataLog = this.createFormDataLog(dataDetail,newEncryptValues,oldEncryptValues,formData, user);
			if(formDataLog != null){
				dataLogList.add(formDataLog);
			}
		}
	}

	/**
	 * Builds a map from a field-and-row key to the detail's content, only for details whose field
	 * is in the encrypted list and whose content is non-null. The key is the field id followed by
	 * the row id, or the data index when there is no row id, or the field id alone. Example: field
	 * 12, row 345 gives "12345".
	 */
	private Map<String,String>  batchDecryptsReturnDecryptValues(List<FormDataDetail> formDataDetails, List<FormField> encrypFieldList){
		Map<String,String> decryptVelueMap = new HashMap<>(16);
		if(CollectionUtil.isEmpty(formDataDetails) || CollectionUtil.isEmpty(encrypFieldList)){
			return decryptVelueMap;
		}
		// 需要解密的字段
		Map<Long,FormField> fieldMap = encrypFieldList.stream().collect(Collectors.toMap(FormField::getId, formField -> formField));
		formDataDetails.forEach(formDataDetail -> {
			FormField field = formDataDetail.getFormField();
			if(field != null && field.getId() != null && formDataDetail.getContent() != null && fieldMap.get(field.getId()) != null) {
				StringBuilder key = new StringBuilder(field.getId().toString());
				if(formDataDetail.getRowId()!=null) {
					key.append(formDataDetail.getRowId().toString());
				}else if(formDataDetail.getDataIndex() != null){
					key.append(formDataDetail.getDataIndex().toString());
				}
				decryptVelueMap.put(key.toString(),formDataDetail.getContent());
			}
		});
		return decryptVelueMap;
	}

	/**
	 * 创建FormDataLog
	 * @param dataDetail FormDataDetail
	 * @param newEncryptValues Map<String,String> key:fieldId+rowId
	 * @param oldEncryptValues Map<String,String> key:fieldId+rowId
	 * @param formData FormData
	 * @param user SimpleEmployee
	 * @return
	 */
	private FormDataLog createFormDataLog(FormDataDetail dataDetail,Map<String,String> newEncryptValues,Map<String,String> oldEncryptValues, FormData formData, SimpleEmployee user) {
		String client = formData.getClient();
		String version = formData.getVersion();
		String newContent = dataDetail.getNewContent() == null ? "" : dataDetail.getNewContent();
		String oldContent = dataDetail.getOldContent() == null ? "" : dataDetail.getOldContent();
		FormField formField = dataDetail.getFormField();

		// Serial number and editor components never produce a log; returning null makes the caller
		// drop the detail.
		if (formField == null || "SerialNumber".equals(formField.getComponentKey()) || "Editor".equals(formField.getComponentKey())
				|| "Editors".equals(dataDetail.getFormField().getComponentKey())) {
			return null;
		}

		// The lookup key is the field id for main-form details; for sub-form details the row id,
		// or the data index when the row id is null, is appended. Example: field 12 in row 345
		// gives "12345", the same key batchDecryptsReturnDecryptValues builds for that row.
		String key = formField.getId()+"";
		if(dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null){
			if(dataDetail.getRowId() != null) {
				key += dataDetail.getRowId();
			}else {
				key += dataDetail.getDataIndex();
			}
		}
		FormDataLog formDataLog = new FormDataLog();

		// A captured value for the key takes precedence over the computed old or new content.
		if(oldEncryptValues.get(key) != null){
			formDataLog.setContent(oldEncryptValues.get(key));
		}else {
			formDataLog.setContent(oldContent);
		}

		if(newEncryptValues.get(key) != null){
			formDataLog.setNewContent(newEncryptValues.get(key));
		}  else {
			formDataLog.setNewContent(newContent);
		}


		formDataLog.setFieldName(formField.getTitle());
		formDataLog.setCreateTime(new Date());
		formDataLog.setFormData(formData);
		formDataLog.setFormField(formField);
		formDataLog.setOperator(user);
		formDataLog.setSubForm(dataDetail.getSubForm());
		// A form data with an external id sets the external operator in addition to the internal
		// operator.
		if(formData.getExternalId() != null){
			ExternalEmployee exEmployee = new ExternalEmployee();
			exEmployee.setId(formData.getExternalId());
			formDataLog.setExternalOperator(exEmployee);
		}
		formDataLog.setDataIndex(dataDetail.getDataIndex());
		formDataLog.setRowId(dataDetail.getRowId());
		formDataLog.setComponentKey(formField.getComponentKey());
		formDataLog.setClient(client);
		formDataLog.setVersion(version);
		formDataLog.setTenantKey(user.getTenantKey());
		// A new id is generated for every log here, before any record or sub-record ids are
		// linked.
		formDataLog.setId(IdGenerator.generate());
		return formDataLog;
	}

	private List<FormDataDetail> getAllFormDataLogList(Long formId, boolean newForm, FormData formData,Map<Long, SimpleFormField> fieldsMap, List<FormDataDetail> dataDetails, Map<String, FormDataDetail> oldDataDetailMap) {
		// First pass: each new detail is matched against oldDataDetailMap and the matched old
		// entry is removed; what stays in the map afterwards are old details with no new
		// counterpart.
		List<FormDataDetail> allDetail = new ArrayList<>();;
		for (FormDataDetail dataDetail : dataDetails) {
			buildLogFormDataDetailListBySimpleFormFields(formId, fieldsMap, oldDataDetailMap, allDetail, dataDetail);
		}
		List<FormDataDelDto> dataDelRows = formData.getDataDelRows();
		Map<Long, FormDataDelDto> longFormDataDelDtoMap = FormUtils.listObjToMapKey(dataDelRows, Long.class, (delDto) -> delDto.getRowId());
		// Second pass: each remaining old detail is logged as cleared, with its old content and an
		// empty new content.
		for (Map.Entry<String, FormDataDetail> entry : oldDataDetailMap.entrySet()) {
			FormDataDetail oldDataDetail = entry.getValue();
			// For new forms, a leftover sub-form row with a row id is only logged when that row id
			// appears in the form data's deleted rows; other leftover rows are skipped.
			if(newForm){
				SubForm subForm = oldDataDetail.getSubForm();
				if(subForm != null && oldDataDetail.getRowId() != null){
					FormDataDelDto formDataDelDto = longFormDataDelDtoMap.get(oldDataDetail.getRowId());
					if(formDataDelDto == null){
						continue;
					}
				}
			}
			// The old content is rendered in display mode, which shows option content or the
			// option id when content is null.
			StringBuilder oldContent = new StringBuilder(oldDataDetail.getContent() == null ? "" : oldDataDetail.getContent());
			oldContent = getContentValue(oldDataDetail, oldContent, true);
			oldDataDetail.setOldContent(oldContent.toString());
			// Leftover details without a field are never logged; a field absent from the map is
			// replaced by a placeholder carrying only the id.
			if(oldDataDetail.getFormField() != null){
				SimpleFormField field = fieldsMap.get(oldDataDetail.getFormField().getId());
				if(field == null){
					FormField formField = new FormField();
					formField.setId(oldDataDetail.getFormField().getId());
					oldDataDetail.setFormField(formField);
				}else{
					oldDataDetail.setFormField(SimpleFormField.toFormField(field,formId));
				}
				oldDataDetail.setNewContent("");
				allDetail.add(oldDataDetail);
			}
		}
		return allDetail;
	}

	private Map<String, FormDataDetail> buildOldDataDetailMap(List<FormDataDetail> oldDataDetails) {
		Map<String, FormDataDetail> oldDataDetailMap = new HashMap<>();
		for (FormDataDetail dataDetail : oldDataDetails) {
			// Keys come from formDataService.getDataDetailKey; when two old details share a key,
			// the later one replaces the earlier.
			oldDataDetailMap.put(formDataService.getDataDetailKey(dataDetail), dataDetail);
		}
		return oldDataDetailMap;
	}

	@Override
	public void buildLogFormDataDetailList(Map<Long, FormField> fieldsMap, Map<String, FormDataDetail> oldDataDetailMap, List<FormDataDetail> allDetail, FormDataDetail dataDetail) {
		// Matches the new detail to its old counterpart and adds it to allDetail only when the
		// compared values differ. The matched old entry is removed from the map, so after all new
		// details are processed the caller's map holds only removed details.
		String dataDetailKey = formDataService.getDataDetailKey(dataDetail);
		FormDataDetail oldDataDetail = oldDataDetailMap.get(dataDetailKey);
		// With no old counterpart the old check value stays empty, so a new detail whose check
		// value is also empty is not logged.
		String oldContentCheck = "";
		if (oldDataDetail != null) {
			StringBuilder oldContent = new StringBuilder(oldDataDetail.getContent() == null ? "" : oldDataDetail.getContent());
			FormField formField = oldDataDetail.getFormField();
			// Option components that allow an "other" value compare by option id plus content
			// (mode 2), while others compare by option ids alone (mode 3). Example: options id 5
			// with null content and id 7 with content "x" give "5null,7x" in mode 2 and "5,7" in
			// mode 3.
			if(formField != null && ComponentConfig.isOptionComponentHasOther(formField.getComponentKey())){
				oldContentCheck = getContentValue(oldDataDetail, oldContent, false).toString();
			}else{
				oldContentCheck = getContentValue(oldDataDetail, oldContent, 3).toString();
			}
			// The stored old value is the display form (mode 1), "5,x" for the same options.
			String oldContentValue = getContentValue(oldDataDetail, oldContent, true).toString();
			dataDetail.setOldContent(oldContentValue);
			oldDataDetailMap.remove(dataDetailKey);
		}

		StringBuilder newContent = new StringBuilder(dataDetail.getContent() == null ? "" : dataDetail.getContent());
		String newContentCheck;
		if(dataDetail.getFormField() != null && ComponentConfig.isOptionComponentHasOther(dataDetail.getFormField().getComponentKey())){
			newContentCheck = getContentValue(dataDetail, newContent, false).toString();
		}else{
			newContentCheck = getContentValue(dataDetail, newContent, 3).toString();
		}
		String newContentValue = getContentValue(dataDetail, newContent, true).toString();
		dataDetail.setNewContent(newContentValue);

		if (dataDetail.getFormField() != null) {
			FormField field = fieldsMap.get(dataDetail.getFormField().getId());
			// A field missing from the map becomes a placeholder FormField carrying only the id.
			if (field == null) {
				field = new FormField();
				field.setId(dataDetail.getFormField().getId());
			}

			dataDetail.setFormField(field);
			
			//自定义相等判断：内容未变化则不记录日志
			if(this.compareContent(field, oldContentCheck, newContentCheck)){
				return;
			}

			// Details without a field never reach this point, so they are never logged.
			allDetail.add(dataDetail);
		}
	}
	
	/**
	 * 对比新旧明细，将有变化的明细加入 allDetail（字段取自 SimpleFormField）
	 * @param formId
	 * @param fieldsMap
	 * @param oldDataDetailMap
	 * @param allDetail
	 * @param dataDetail
	 */
	private void buildLogFormDataDetailListBySimpleFormFields(Long formId, Map<Long, SimpleFormField> fieldsMap, Map<String, FormDataDetail> oldDataDetailMap, List<FormDataDetail> allDetail, FormDataDetail dataDetail) {
		// Same matching and consumption as buildLogFormDataDetailList; the map entry is removed
		// here so that the leftover pass in getAllFormDataLogList only sees removed details.
		String dataDetailKey = formDataService.getDataDetailKey(dataDetail);
		FormDataDetail oldDataDetail = oldDataDetailMap.get(dataDetailKey);
		String oldContentCheck = "";
		if (oldDataDetail != null) {
			StringBuilder oldContent = new StringBuilder(oldDataDetail.getContent() == null ? "" : oldDataDetail.getContent());
			FormField formField = oldDataDetail.getFormField();
			if(formField != null && ComponentConfig.isOptionComponentHasOther(formField.getComponentKey())){
				oldContentCheck = getContentValue(oldDataDetail, oldContent, false).toString();
			}else{
				oldContentCheck = getContentValue(oldDataDetail, oldContent, 3).toString();
			}
			String oldContentValue = getContentValue(oldDataDetail, oldContent, true).toString();
			dataDetail.setOldContent(oldContentValue);
			oldDataDetailMap.remove(dataDetailKey);
		}

		StringBuilder newContent = new StringBuilder(dataDetail.getContent() == null ? "" : dataDetail.getContent());
		String newContentCheck;
		if(dataDetail.getFormField() != null && ComponentConfig.isOptionComponentHasOther(dataDetail.getFormField().getComponentKey())){
			newContentCheck = getContentValue(dataDetail, newContent, false).toString();
		}else{
			newContentCheck = getContentValue(dataDetail, newContent, 3).toString();
		}
		String newContentValue = getContentValue(dataDetail, newContent, true).toString();
		dataDetail.setNewContent(newContentValue);
		if (dataDetail.getFormField() != null) {
			// The field comes from the SimpleFormField map converted with the form id, or is a
			// placeholder carrying only the id when absent.
			SimpleFormField field = fieldsMap.get(dataDetail.getFormField().getId());
			FormField newField;
			if (field == null) {
				newField = new FormField();
				newField.setId(dataDetail.getFormField().getId());
			} else {
				newField = SimpleFormField.toFormField(field, formId);
			}
			dataDetail.setFormField(newField);
			//自定义相等判断：内容未变化则不记录日志
			if(this.compareContent(newField, oldContentCheck, newContentCheck)){
				return;
			}
			allDetail.add(dataDetail);
		}
	}

	@Override
	public boolean compareContent(FormField field, String oldContentCheck, String newContentCheck) {
		//包含字母的话进行判断下处理成数字，如38.38，38.3人民币，处理成38.38，38.3,再进行比较
		if(field!= null && ComponentConfig.isNumberComponent(field.getComponentKey()) && StringUtils.isNotEmpty(oldContentCheck) && StringUtils.isNotEmpty(newContentCheck)){
			try {
				// Each value is split into its first number and the text after it. Example:
				// "38.30元" and "38.3元" give 38.30 and 38.3, which BigDecimal.compareTo treats as
				// equal, and the same suffix "元", so the values are equal.
				String oldNumberPart = getStringPart(oldContentCheck, true);
				String oldOtherPart = getStringPart(oldContentCheck, false);
				//区分提取数字
				String newNumberPart = getStringPart(newContentCheck, true);
				String newOtherPart = getStringPart(newContentCheck, false);


				BigDecimal oldBigDecimalValue = new BigDecimal(oldNumberPart);
				BigDecimal newBigDecimalValue = new BigDecimal(newNumberPart);
				return oldBigDecimalValue.compareTo(newBigDecimalValue) == 0 && Objects.equals(oldOtherPart, newOtherPart);
			} catch (Exception e) {
				// Text with no number returns unchanged from getStringPart, BigDecimal then
				// throws, and the comparison falls back to exact string equality.
				return oldContentCheck.equals(newContentCheck);
			}
		}else {
			return oldContentCheck.equals(newContentCheck);
		}
	}
	
	/**
	 * 根据给定的formDataLogs编辑组件名称
	 * @param formDataLogs
	 * @param fieldMapByFormId 主表字段<id,FormField>
	 */
	@Override
	public void processMainRecordLogs(List<FormDataLog> formDataLogs, Map<Long, FormField> fieldMapByFormId) {
		// Empty logs or a null field map return without change; logs without a field are skipped,
		// and logs whose field id is not in the map keep their current field and title.
		if(CollectionUtils.isEmpty(formDataLogs)){
			return;
		}
		if(fieldMapByFormId == null){
			return;
		}
		formDataLogs.stream().filter((formDataLog) -> formDataLog.getFormField() != null).forEach((formDataLog) -> {
			FormField formField = formDataLog.getFormField();
			FormField updatedFormField = fieldMapByFormId.get(formField.getId());
			if (updatedFormField != null) {
				formDataLog.setFormField(updatedFormField);
				formDataLog.setFieldName(updatedFormField.getTitle());
			}
		});
	}
	/**
	 * Finds the first match of an optional minus sign, digits and an optional decimal part.
	 * Example: "-12.5kg" yields "-12.5" for the number part and "kg" for the rest; with no match
	 * the whole string is returned for both parts.
	 */
	private String getStringPart(String str, boolean isNumber) {
		//如果 isNumber 为 true，提取字符串中第一个数字部分，否则，提取该数字之后的其余部分；无数字时返回原字符串
		String patternStr = "-?\\d+(\\.\\d+)?";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(str);

		if (matcher.find()) {
			String numberPart = matcher.group();
			String otherPart = str.substring(matcher.end());
			return isNumber ? numberPart : otherPart;
		}
		return str;
	}

	@Override
	public StringBuilder getContentValue(FormDataDetail dataDetail, StringBuilder newContent, boolean checkFlag) {
		// true maps to mode 1 (display) and false to mode 2 (option id plus content).
		return getContentValue(dataDetail, newContent, checkFlag ? 1 : 2);
	}

	@Override
	public StringBuilder getContentValue(FormDataDetail dataDetail, StringBuilder newContent, Integer checkFlag) {
		// Text content replaces the given content, then a non-empty option list replaces both, so
		// options win over text here.
		FormDataText formDataText = dataDetail.getDataText();
		if (formDataText != null) {
			newContent = new StringBuilder(formDataText.getContent() == null ? "" : formDataText.getContent());
		}
		List<FormDataOption> optDetails = dataDetail.getDataOptions();
		if (CollectionUtils.isNotEmpty(optDetails)) {
			newContent = new StringBuilder();
			for (FormDataOption formDataOption : optDetails) {
				// Mode 1 appends the option content, or the option id when the content is null;
				// mode 2 appends the id followed by the content, with a null content written as
				// "null"; any other mode appends only the id.
				if(Objects.equals(1, checkFlag)){
					if (formDataOption.getContent() == null) {
						newContent.append(formDataOption.getOptionId()).append(",");
					} else {
						newContent.append(formDataOption.getContent()).append(",");
					}
				}else if(Objects.equals(2, checkFlag)) {
					newContent.append(formDataOption.getOptionId()).append(formDataOption.getContent()).append(",");
				}else{
					newContent.append(formDataOption.getOptionId()).append(",");
				}

			}
			// The trailing comma left by the loop is removed; the list is non-empty here, so the
			// builder always ends with one.
			newContent = new StringBuilder(newContent.substring(0, newContent.length()-1));
		}
		
		// Values longer than 20000 characters are cut to their first 20000.
		if(newContent.length() > 20000)
		{
			String value = newContent.substring(0, 20000);
			return new StringBuilder(value);
		}
		
		return newContent;
	}

	@Override
	public StringBuilder getContentValueContainsType(FormDataDetail dataDetail, StringBuilder newContent, Integer checkFlag) {
		// Same option modes as the Integer overload, except mode 2 appends the id followed by the
		// JSON form of the option object. The result is then passed to the private
		// getContentValue, where text content, if present, replaces the option string, so text
		// wins over options here.
		List<FormDataOption> optDetails = dataDetail.getDataOptions();
		if (CollectionUtils.isNotEmpty(optDetails)) {
			newContent = new StringBuilder();
			for (FormDataOption formDataOption : optDetails) {
				if(Objects.equals(1, checkFlag)){
					if (formDataOption.getContent() == null) {
						newContent.append(formDataOption.getOptionId()).append(",");
					} else {
						newContent.append(formDataOption.getContent()).append(",");
					}
				}else if(Objects.equals(2, checkFlag)) {
					newContent.append(formDataOption.getOptionId()).append(JSON.toJSONString(formDataOption.getOptionObj())).append(",");
				}else{
					newContent.append(formDataOption.getOptionId()).append(",");
				}
			}
			newContent = new StringBuilder(newContent.substring(0, newContent.length()-1));
		}

		return getContentValue(dataDetail,newContent);
	}

	private StringBuilder getContentValue(FormDataDetail dataDetail, StringBuilder newContent) {
		// Text content replaces the given content.
		FormDataText formDataText = dataDetail.getDataText();
		if (formDataText != null) {
			newContent = new StringBuilder(formDataText.getContent() == null ? "" : formDataText.getContent());
		}
		// Non-empty Money values are rewritten through CommonsUtils.getRealMoneyValue, followed by
		// the detail type's description when a type is set; this path returns before the
		// 20000-character cut.
		if (dataDetail.getFormField() != null && "Money".equals(dataDetail.getFormField().getComponentKey()) && !newContent.toString().isEmpty()) {
			String s = CommonsUtils.getRealMoneyValue(newContent.toString()) + (dataDetail.getType() == null ? "" : dataDetail.getType().getDescription());
			return new StringBuilder(s);
		}
		if(newContent.length() > 20000)
		{
			String value = newContent.substring(0, 20000);
			return new StringBuilder(value);
		}

		return newContent;
	}

	private void setSubRecordId(FormData formData, List<FormDataDetail> dataDetails, List<FormDataLog> list, SimpleEmployee user, FormDataRecordLog formDataRecordLog, Map<Long, SimpleFormField> fieldMap) {
		// Sub-record logs are assembled from the form data, the logs and the old details; each log
		// whose row id equals a sub-record's row id then takes that sub-record's id. Logs with a
		// null row id never match.
		dataDetails = dataDetails == null ? new ArrayList<FormDataDetail>():dataDetails;
		List<FormDataSubRecordLog> formDataSubRecordLogs = this.formDataSubRecordLogService.assembleFormDataSubRecordLogBySimpleFormField(formData, list, dataDetails, formDataRecordLog, fieldMap, user);
		for (FormDataSubRecordLog formDataSubRecordLog : formDataSubRecordLogs){
			for (FormDataLog formDataLog : list){
				if(formDataSubRecordLog.getRowId().equals(formDataLog.getRowId())){
					formDataLog.setSubRecordId(formDataSubRecordLog.getId());
				}
			}
		}
	}
	@Override
	@Transactional
	public void saveFormDataLog(FormDataLogParam logParam,SimpleEmployee user) {
		// Nothing is saved when the log list is empty.
		List<FormDataLog> formDataLogs =  logParam.getFormDataLogs();
		List<FormData> formDataList = logParam.getFormDataList();

		Map<Long, FormData> longFormDataMap = FormUtils.listObjToMapKey(formDataList, Long.class, (formData -> formData.getId()));
		List<FormDataRecordLog> formDataRecordLogList = new ArrayList<>();
		try {
			if(CollectionUtils.isNotEmpty(formDataLogs)){
				for (FormData formData : formDataList){
					// Each form data's type is overwritten with the operation type before its
					// record log is assembled, so the record log reflects the operation.
					formData.setType(logParam.getOperationType());
					FormDataRecordLog formDataRecordLog = this.formDataRecordLogService.assembleFormDataRecordLog(formData, logParam.getDate(), user);
					formDataRecordLogList.add(formDataRecordLog);
				}
				if(CollectionUtils.isNotEmpty(formDataRecordLogList)){
					// Record logs are saved before the field logs are linked to their ids and
					// inserted.
					this.formDataRecordLogService.saveOrUpdateBatch(formDataRecordLogList);
				}
				this.batchSaveFormDataLog(logParam, formDataLogs, formDataRecordLogList, longFormDataMap,user);
			}
		} catch (Exception e){
			// Any failure is logged and not rethrown; for a duplicate key the record logs are also
			// written to the log as JSON.
			if(e instanceof DuplicateKeyException || (e.getMessage() != null && e.getMessage().contains("Duplicate entry"))){
				logger.error("保存表单数据修改日志异常{}", JSON.toJSONString(formDataRecordLogList));
			}
			logger.error("保存表单数据修改日志异常{}",e.getMessage(),e);
		}
	}
	
	private void batchSaveFormDataLog(FormDataLogParam params , List<FormDataLog> formDataLogs, List<FormDataRecordLog> formDataRecordLogList, Map<Long, FormData> longFormDataMap, SimpleEmployee employee){
		if(CollectionUtils.isNotEmpty(formDataLogs)){
			for (FormDataRecordLog formDataRecordLog : formDataRecordLogList){
				// Each record log is joined back to its form data through the form data id.
				FormData formData = longFormDataMap.get(formDataRecordLog.getFormDataId());
				Long formDataId = formData.getId();
				List<FormDataDetail> dataDetails = params.getOldDataDetailMap().get(formDataId);
				if (dataDetails == null) {
					dataDetails = new ArrayList<>();
				}
				// Sub-record ids are only assigned for new forms.
				if(params.getNewForm()){
					this.setSubRecordId(formData,dataDetails, formDataLogs, employee, formDataRecordLog, params.getSimpleFormFieldMap());
				}
				// Only logs of this record log's form data get its record id, while every log
				// receives the source id and sources on each pass.
				formDataLogs.forEach(formDataLog -> {
					Long id = formDataLog.getFormData().getId();
					if (ObjectUtil.equals(formDataId, id)) {
						formDataLog.setRecordId(formDataRecordLog.getId());
					}
					formDataLog.setSourceId(params.getSourceId());
					formDataLog.setSources(params.getSources());
					formData.setCreateTime(params.getDate());
				});
			}
			// All logs are inserted in one call after every record log has been processed.
			this.batchInsert(formDataLogs, employee);
		}
	}

	@Override
	public void sendFormDataLogMessage(OperationType operationType,
                                       List<FormData> formDataList,Map<Long, List<FormDataDetail>> oldFormDataDetailMap,String sources,Long sourceId
			,SimpleEmployee employee) {
		// Delegates with needDecrypt set to false.
		this.sendFormDataLogMessage(operationType,formDataList,oldFormDataDetailMap, sources, sourceId,false,employee);
	}
	@Override
	public void sendFormDataLogMessage(OperationType operationType,
                                       List<FormData> formDataList, Map<Long, List<FormDataDetail>> oldFormDataDetailMap,
                                       String sources, Long sourceId, boolean needDecrypt, SimpleEmployee employee) {

		// The list must be non-empty: message-wide fields such as type, client, module, ref id and
		// external id come from its first element.
		FormData sourceFormData = formDataList.get(0);
		Long formId = sourceFormData.getForm().getId();
		Map<Long, String> employeeMap = new HashMap<>(1);
		// The employee map has one entry, the caller's id mapped to their tenant key.
		employeeMap.put(employee.getId(), employee.getTenantKey());

		FormDataLogMessage formDataLogMessage = new FormDataLogMessage();
		formDataLogMessage.setOperationType(operationType);
		formDataLogMessage.setDataType(sourceFormData.getType());
		formDataLogMessage.setEmployeeMap(employeeMap);
		formDataLogMessage.setSourceId(sourceId);
		formDataLogMessage.setDate(new Date());
		formDataLogMessage.setSources(sources);
		formDataLogMessage.setClient(sourceFormData.getClient());
		formDataLogMessage.setModule(sourceFormData.getModule());
		formDataLogMessage.setFormId(formId);
		formDataLogMessage.setRefId(sourceFormData.getRefId());
		formDataLogMessage.setExternalId(sourceFormData.getExternalId());
		formDataLogMessage.setNeedDecrypt(needDecrypt);



		List<FormDataDto> logFormDataList = new ArrayList<>();
		FormBaseSettingDto baseSettingSimple = getBaseSettingSimple(formDataList, employee, formId);
		// Insert logging counts as enabled unless the base setting exists and its flag is
		// explicitly FALSE; a missing setting or null flag keeps it on.
		boolean insertDataLog = baseSettingSimple == null || !Boolean.FALSE.equals(baseSettingSimple.getInsertDataLog());

		for (FormData formData : formDataList) {
			FormDataDto logFormData = new FormDataDto();
			logFormData.setDataId(formData.getId());
			// A missing record id is generated and written back to the form data, so the caller
			// and the message share the same id.
			long recordId = formData.getRecordId()==null? IdGenerator.generate():formData.getRecordId();
			formData.setRecordId(recordId);
			logFormData.setRecordId(recordId);
			List<FormDataDetail> dataDetails = formData.getDataDetails();
			// With insert logging off, no old details and non-empty new details, the message is
			// only flagged and no details are copied. The flag sits on the shared message, so one
			// matching form data sets it for every partition.
			if (!insertDataLog && oldFormDataDetailMap == null && CollectionUtils.isNotEmpty(dataDetails)) {
				formDataLogMessage.setInsertDataLogFlag(true);
			} else {
				List<FormDataDetailDto> logDataDetailList = getLogFormDataDetails(dataDetails);
				logFormData.setDataDetails(logDataDetailList);
				if(CollectionUtils.isNotEmpty(formData.getDataDelRows())){
					List<FormDataDelDto> dataDelRows = formData.getDataDelRows();
					// Deleted rows are copied as new DTOs carrying only the sub-form id and the
					// row id.
					List<FormDataDelDto> dataDelNew = new ArrayList<>();
					dataDelRows.forEach(formDataDelDto -> {
						FormDataDelDto dataDelDto = new FormDataDelDto();
						dataDelDto.setSubFormId(formDataDelDto.getSubFormId());
						dataDelDto.setRowId(formDataDelDto.getRowId());
						dataDelNew.add(dataDelDto);
					});
					logFormData.setDelRowIds(dataDelNew);
				}
			}
			if (formData.getFormLayout() != null) {
				logFormData.setLayoutMultiId(formData.getFormLayout().getId());
			}
			logFormDataList.add(logFormData);
		}
		// Form data are sent in chunks of 100; 250 entries give messages of 100, 100 and 50, each
		// reusing the same message object with its log info replaced.
		List<List<FormDataDto>> partition = Lists.partition(logFormDataList, 100);
		for (List<FormDataDto> partitionFormData : partition) {
			FormDataLogInfo formDataLogInfo = new FormDataLogInfo();
			// Old details are included only for the data ids in this chunk; with a null old-detail
			// map an empty map is sent.
			Map<Long, List<FormDataDetailDto>> oldDataPartitionMap = new HashMap<>();
			for (FormDataDto formDataDto : partitionFormData) {
				Long formDataId = formDataDto.getDataId();
				if (oldFormDataDetailMap != null) {
					List<FormDataDetail> dataDetails = oldFormDataDetailMap.get(formDataId);
					List<FormDataDetailDto> logDataDetailList = getLogFormDataDetails(dataDetails);
					oldDataPartitionMap.put(formDataId, logDataDetailList);
				}
			}
			formDataLogInfo.setFormDataDtoList(partitionFormData);
			formDataLogInfo.setOldDataDetailDtoMap(oldDataPartitionMap);

			formDataLogMessage.setFormDataLogInfo(formDataLogInfo);
			long objectSize = 0;
			// Size is measured unless the configured property equals "close"; a measurement
			// failure leaves the size at 0, which passes the check below.
			if(closeCountSizeMethod == null || !closeCountSizeMethod.equals("close")){
				try {
					objectSize = ObjectSizeCalculator.getObjectSize(formDataLogMessage);
				}catch (Throwable t){

				}
			}
			logger.error(" objectSize= {} ",objectSize);
			try {
				// Chunks at or above 5 MB are skipped; send failures are logged and the remaining
				// chunks are still sent.
				if(objectSize < FIVE_MB_IN_BYTES){
					formDataLogAsyncClient.sendMsg(formDataLogMessage);
				}
			} catch (Throwable e) {
				logger.error("sendFormDataLogMessage",e);
			}
		}
	}

	private FormBaseSettingDto getBaseSettingSimple(List<FormData> formDataList, SimpleEmployee employee, Long formId) {
		// Module resolution order is the first form data's module, then the cached form's module,
		// then formdatareport.
		ModuleSource module = formDataList.get(0).getModule();
		if(module==null){
			FormLocalDto form = formService.getByIdCache(formId, employee);
			module = form.getModule()==null? ModuleSource.formdatareport :form.getModule();
		}
		return formBaseSettingService.getBaseSettingSimple(formId,module.toString(), FormUser.createFormUser(employee),null);
	}

	/**
	 * Empty by default; the value "close" turns off message size measurement in
	 * sendFormDataLogMessage.
	 */
	@Value("${weaver.form.data.log.close.count.size:}")
	private String closeCountSizeMethod;

	private List<FormDataDetailDto> getLogFormDataDetails(List<FormDataDetail> dataDetails){
		List<FormDataDetailDto> logDataDetailList = new ArrayList<>();
		// Null input gives an empty list.
		if(dataDetails == null){
			return  logDataDetailList;
		}

		for (FormDataDetail formDataDetail : dataDetails) {
			StringBuilder contentBuilder = new StringBuilder(formDataDetail.getContent() ==null ? "" : formDataDetail.getContent());
			// Content goes through the private getContentValue, so text content, money formatting
			// and the 20000-character cut apply.
			String content = this.getContentValue(formDataDetail, contentBuilder).toString();
			FormDataDetailDto logFormDataDetail = new FormDataDetailDto();
			logFormDataDetail.setContent(content);
			if(formDataDetail.getFormField() != null){
				logFormDataDetail.setFieldId(formDataDetail.getFormField().getId());
			}
			// Data index and row id are only copied for sub-form details.
			if(formDataDetail.getSubForm() != null){
				logFormDataDetail.setSubFormId(formDataDetail.getSubForm().getId());
				if(formDataDetail.getDataIndex() != null) {
					logFormDataDetail.setDataIndex(formDataDetail.getDataIndex());
				}
				if(formDataDetail.getRowId() != null) {
					logFormDataDetail.setRowId(formDataDetail.getRowId());
				}
			}
			// Options are copied as DTOs with id, content and type, independent of the rendered
			// content string.
			if(formDataDetail.getDataOptions() != null){
				 List<FormDataOption> dataOptions = formDataDetail.getDataOptions();
				 List<FormDataOptionDto> dataOptionDtoList = new ArrayList<>();
				 for (FormDataOption formDataOption : dataOptions){
					 FormDataOptionDto formDataOptionDto = new FormDataOptionDto();
					 formDataOptionDto.setOptionId(formDataOption.getOptionId());
					 formDataOptionDto.setContent(formDataOption.getContent());
					 formDataOptionDto.setType(formDataOption.getType());
					 dataOptionDtoList.add(formDataOptionDto);
				 }
				 logFormDataDetail.setDataOptions(dataOptionDtoList);
			}
			// For MultiLanguage fields whose content object is set, the content is replaced by
			// that map's "content" entry, or "" when the entry is absent.
			if(formDataDetail.getContentObj() != null && formDataDetail.getFormField() != null && ComponentType.MultiLanguage.name().equalsIgnoreCase(formDataDetail.getFormField().getComponentKey())){
				Map<String,String> contentObj = (Map<String,String>)formDataDetail.getContentObj();
				logFormDataDetail.setContent(String.valueOf(contentObj.getOrDefault("content","")));
			}
			logDataDetailList.add(logFormDataDetail);
		}
		return logDataDetailList;
	}
	@Override
	public Long sendSimpleFormDataLogMessage(OperationType operationType,FormDataDto logFormData,
									   List<FormDataDetailDto> oldFormDataDetail,SimpleEmployee employee) {
		// Builds a single-data message from an already prepared DTO: no size check, no source id
		// or sources, and no chunking.
		Long formId = logFormData.getFormId();
		Map<Long, String> employeeMap = new HashMap<>(1);
		employeeMap.put(employee.getId(), employee.getTenantKey());

		FormDataLogMessage formDataLogMessage = new FormDataLogMessage();
		// The operation type is taken from the operationType argument.
		formDataLogMessage.setOperationType(operationType);
		formDataLogMessage.setDataType(logFormData.getType());
		formDataLogMessage.setEmployeeMap(employeeMap);
		formDataLogMessage.setClient(logFormData.getClient());
		formDataLogMessage.setDate(new Date());
		// The module string must name a ModuleSource constant; otherwise valueOf throws here,
		// outside the try, and the exception reaches the caller.
		formDataLogMessage.setModule(ModuleSource.valueOf(logFormData.getModule()));
		formDataLogMessage.setFormId(formId);
		formDataLogMessage.setRefId(logFormData.getRefId());

		Long recordId = logFormData.getRecordId();
		FormDataLogInfo formDataLogInfo = new FormDataLogInfo();
		formDataLogInfo.setFormDataDtoList(FormUtils.newArrayList(logFormData));
		Map<Long, List<FormDataDetailDto>> oldDataPartitionMap = new HashMap<>();
		// Old details are keyed by the DTO's data id, matching how the multi-data path fills the
		// map.
		oldDataPartitionMap.put(logFormData.getDataId(), oldFormDataDetail);
		formDataLogInfo.setOldDataDetailDtoMap(oldDataPartitionMap);

		formDataLogMessage.setFormDataLogInfo(formDataLogInfo);
		try {
			formDataLogAsyncClient.sendMsg(formDataLogMessage);
			// Returns the DTO's record id, which may be null, on success and -1 when sending
			// throws.
			return recordId;
		} catch (Throwable e) {
			logger.error("sendFormDataLogMessage",e);
			return -1L;
		}
	}
}
