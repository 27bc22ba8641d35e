/*
 * Converts form records between their in-memory shape and storage, and fills display names into
 * option data. processFileObj gathers file and image options marked for copying, uploads them in
 * one batch and rebuilds each detail's options from the returned file objects, matched back by a
 * key made of option index, field id, data index and row id. The two formDataToFormTableData
 * variants and formDatasToFormTableDatas optionally encrypt, run requested sub-table row
 * deletions, then hand each record and its field metadata to PhysicalTableDataUtils.
 * convertStatDataFormat rewrites list rows in place: it collects option ids per record, resolves
 * their names in one browser-data query and writes them back into each JSON cell, or flattens them
 * to text for read-only fields. Other methods fill names into relate-field default values, cache
 * mobile interaction fields in a Redis hash and push i18n default labels over REST.
 */
package com.zalmevel.common.form.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.browser.FdBrowserDataDto;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataMultiLangSet;
import com.zalmevel.common.form.data.FormDataMultiLangSetService;
import com.zalmevel.common.form.data.detail.FileDetail;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormSimpleFileObj;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FieldDataType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.setting.attachment.dto.FormFolderConfigDto;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.file.ud.api.WeaverFileUploadService;
import com.zalmevel.file.ud.common.WeaApiResult;
import com.zalmevel.file.ud.dto.UploadBatchDto;
import com.zalmevel.file.ud.dto.UploadParam;
import com.zalmevel.framework.remote.client.rest.RestClient;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton; its only instance state is the injected services, so all per-call data travels
 * through parameters and the FormData, params and row maps that the methods mutate in place.
 */
@Service
public class FormCommonService extends FormCommonBaseService {

    protected static final Logger logger = LoggerFactory.getLogger(FormCommonService.class);

    /**
     * First part of the Redis hash field built in listMobileInteractionFields, so cache entries
     * written here stay apart from other classes that share the same hash.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = FormCommonService.class.getSimpleName();

	/**
	 * Used only after a copy by file id, to bind the new file ids to the record's object id.
	 */
	@RpcReference
	private DocClientService docClientService;
	/**
	 * Copies files by id and returns the old-to-new id map read in copyByFileByIds.
	 */
	@RpcReference
	private FileClientService fileClientService;

	@Autowired
	private FormService formService;

	@Autowired
	private FormTableFieldService formTableFieldService;

	@Autowired
	private FormTableDataService formTableDataService;

	@Autowired
	private FormFieldEncryptService formFieldEncryptService;

	@Autowired
	private FormFieldService formFieldService;

	/**
	 * Batch upload service; one call carries every file of a processFileObj run.
	 */
	@Autowired
	private WeaverFileUploadService weaverFileUploadService;

	@Autowired
	private PanelFieldService panelFieldService;

	@Resource
	private FdBrowserDataService fdBrowserDataService;

	@Resource
	private FormFieldAPIService formFieldApiService;

	@Autowired
	private ComInfoCache comInfoCache;

	/**
	 * Supplies per-field upload folders; when a field has no config the upload is sent without a
	 * folder id.
	 */
	@Resource(name = "formAttachmentConfigService")
	private FormAttachmentConfigService formAttachmentConfigService;

	/**
	 * Optional bean; when it is absent updateI18nDefaultValue does nothing beyond its checks.
	 */
	@Autowired(required = false)
	private RestClient restClient;

	@Autowired
	private FormDao formDao;

	@Autowired
	private FormRedisGenericCacheManager formRedisGenericCacheManager;

	@Autowired
	private FormDataMultiLangSetService formDataMultiLangSetService;

	/**
	 * Component keys that, besides any relate component, make a field eligible for the
	 * default-value name refresh in getRelateFieldDefaultValueNewName; filled once in the static
	 * block and only read afterwards.
	 */
	private static final List<String> COMPONENT_KEYS = new ArrayList<>();

	static {
		COMPONENT_KEYS.add(ComponentType.Employee.name());
		COMPONENT_KEYS.add(ComponentType.EmployeeShare.name());
		COMPONENT_KEYS.add(ComponentType.EmployeeScope.name());

		COMPONENT_KEYS.add(ComponentType.EmployeeOrganization.name());
		COMPONENT_KEYS.add(ComponentType.Department.name());
		COMPONENT_KEYS.add(ComponentType.Subcompany.name());
		COMPONENT_KEYS.add(ComponentType.FileComponent.name());
		COMPONENT_KEYS.add(ComponentType.ImageComponent.name());
		COMPONENT_KEYS.add(ComponentType.RelateBrowser.name());
	}


	/**
	 * Entry point for attachment copying. It walks the details with needCopy set, builds one
	 * FileDetail per option of a file component and sends them to copyFileByUploadParams, which
	 * rewrites the options with the uploaded results. The FileDetail key is the option index,
	 * field id, data index and row id concatenated, so option 0 of field 12 with data index 3 and
	 * no row id gets a key starting "012" followed by the data index and row id text;
	 * buildFormDataOption must rebuild the key the same way to find its result.
	 */
	public void processFileObj(FormData formData, SimpleEmployee user) {
		try {
			List<FormDataDetail> dataDetailsList = formData.getDataDetails();
			if (dataDetailsList != null && dataDetailsList.size() > 0) {
				List<FileDetail> copyByUploadParams = new ArrayList<>();
				List<FileDetail> copyByFileIds = new ArrayList<>();
				FileDetail fileDetail;
				for (FormDataDetail fdd : dataDetailsList) {
					// getNeedCopy is a Boolean, so null counts as false; details without options
					// are skipped too.
					if (fdd.getNeedCopy() != null && fdd.getNeedCopy() && CollectionUtils.isNotEmpty(fdd.getDataOptions())) {
						String formFieldId = FormBaseUtils.null2String(fdd.getFormField().getId());
						String dataIndex = FormBaseUtils.null2String(fdd.getDataIndex());
						String rowId = FormBaseUtils.null2String(fdd.getRowId());
						List<FormDataOption> dataOptions = fdd.getDataOptions();
						for (int i = 0; i < dataOptions.size(); i++) {
							FormDataOption formDataOption = dataOptions.get(i);
							// Only file components are copied; options of other components are
							// left as they are.
							if (ComponentConfig.isFileComponent(fdd.getFormField().getComponentKey())) {
								// The UploadParam comes from one of four sources, tried in turn:
								// the option's id (copy of an existing file), raw bytes, a URL, or
								// an UploadParam the option already carries.
								fileDetail = new FileDetail();
								fileDetail.setFieldId(fdd.getFormField().getId());
								fileDetail.setFileName(formDataOption.getContent());
								StringBuilder keyStrIdBuilder = new StringBuilder();
								keyStrIdBuilder.append(i).append(formFieldId).append(dataIndex).append(rowId);
								String keyStrId = keyStrIdBuilder.toString();
								if (formDataOption.getOptionId() != null) {
									UploadParam uploadParam = new UploadParam();
									//根据附件ID复制
									uploadParam.setFileId(Long.parseLong(formDataOption.getOptionId()));
									uploadParam.setUploadType("convertById");//复制类型

									fileDetail.setKeyStrId(keyStrId);
									fileDetail.setUploadParam(uploadParam);
									copyByUploadParams.add(fileDetail);
								}

								if (formDataOption.getFileByte() != null) {
									UploadParam uploadParam = new UploadParam();
									uploadParam.setByteFile(formDataOption.getFileByte());
									uploadParam.setUploadType("byteFile");//二进制流形式

									fileDetail.setKeyStrId(keyStrId);
									fileDetail.setUploadParam(uploadParam);
									copyByUploadParams.add(fileDetail);
								}

								if (formDataOption.getFileUrl() != null) {
									UploadParam uploadParam = new UploadParam();
									uploadParam.setLoadUrl(formDataOption.getFileUrl());
									uploadParam.setUploadType("loadUrl");//url形式

									fileDetail.setKeyStrId(keyStrId);
									fileDetail.setUploadParam(uploadParam);
									copyByUploadParams.add(fileDetail);
								}

								if (formDataOption.getUploadParam() != null) {
									fileDetail.setUploadParam(formDataOption.getUploadParam());
									fileDetail.setKeyStrId(keyStrId);
									copyByUploadParams.add(fileDetail);
								}

							}
						}
					}
				}

				// The uploader is the current user, or, when the user has no id, the form's
				// operator read through the form cache; that fallback needs formData.getForm() to
				// be set.
				Long employeeId = user.getId() != null ? user.getId() : formService.getByIdCache(formData.getForm().getId(), user).getOperator();

				//根据FileId复制附件
				copyByFileByIds(formData, user, copyByFileIds, employeeId);
				//根据附件ID 或 文件二进制流 或 url形式复制
				copyFileByUploadParams(formData, copyByUploadParams, employeeId, user);

			}
		} catch (Exception e) {
			// Any failure, including the FormDataException raised for per-file upload errors,
			// surfaces as a FormException whose message is the localized label followed by the
			// cause's message.
			throw new FormException(SystemEnv.getHtmlLabelName(266001L, "文件附件处理异常") + e.getMessage());
		}

	}

	/**
	 * Sends every collected file in a single upload call and, only when that call and every file
	 * in it succeed, passes the results to buildFormDataOption; on any failure it throws before
	 * any option is changed.
	 */
	private void copyFileByUploadParams(FormData formData, List<FileDetail> copyByUploadParams, Long employeeId, SimpleEmployee simpleEmployee) {
		if (!copyByUploadParams.isEmpty()) {

			// 获取文件夹配置
			List<FormFolderConfigDto> formFolderConfigDtoList = formAttachmentConfigService.queryFolderConfigByParam(new FormAttachmentParam.Builder().formId(formData.getForm().getId()).refId(formData.getRelationId() == null ? null : formData.getRelationId().toString()).build(), formData.getDataDetails(), simpleEmployee);
			// Indexed by field id so each upload can look up its own field's folder.
			Map<Long, FormFolderConfigDto> longFormFolderConfigDtoMap = FormUtils.listObjToMapKey(formFolderConfigDtoList, Long.class, item -> item.getFieldId());

			List<UploadParam> paramList = new ArrayList<>();
			for (FileDetail fileDetail : copyByUploadParams) {
				UploadParam uploadParam = fileDetail.getUploadParam();

				String uploadType = uploadParam.getUploadType();
				// The three types set in processFileObj are never empty, so only an UploadParam
				// passed through from the option itself can be left out of the batch here.
				if (StringUtils.isEmpty(uploadType)) {
					continue;
				}
				FormFolderConfigDto formFolderConfigDto = longFormFolderConfigDtoMap.get(fileDetail.getFieldId());
				// The key travels with the upload; each returned UploadBatchDto carries a key that
				// buildFormDataOption uses to put the file back into the right option.
				uploadParam.setKeyStrId(fileDetail.getKeyStrId());//文件对应MAP的key
				uploadParam.setEmployeeId(employeeId);
				// The entity type is derived from the form's module, and the refId set next ties
				// the new file to the record's object id.
				RemoteUploadParam remoteUploadParam = new RemoteUploadParam(fileDetail.getFileName(), null, FreeFormUtil.getEntityTypeByModuleSource(formData.getModule()).toString());
				remoteUploadParam.setRefId(formData.getObjectId());
				remoteUploadParam.setSource("form");
				remoteUploadParam.setFieldId(fileDetail.getFieldId());
				if (formFolderConfigDto != null) {
					remoteUploadParam.setFolderId(formFolderConfigDto.getFolderId());
				}
				uploadParam.setRemoteUploadParam(remoteUploadParam);

				paramList.add(uploadParam);
			}

			WeaApiResult<List<UploadBatchDto>> listWeaApiResult = weaverFileUploadService.upload(paramList);
			// An overall failure aborts with the service's message appended to the localized
			// label.
			if (!listWeaApiResult.isStatus()) {
				throw new FormException(SystemEnv.getHtmlLabelName(266001L, "文件附件处理异常") + listWeaApiResult.getMsg());
			}
			List<Map<String, Object>> errorInfos = listWeaApiResult.getErrorInfos();
			List<String> errorMesList = new ArrayList<>();
			// Per-file errors also abort: every "error" entry is collected and thrown as one JSON
			// array of messages, so a partly successful batch still leaves the options untouched.
			if (CollectionUtils.isNotEmpty(errorInfos)) {
				errorInfos.forEach(errorInfo -> {
					String error = (String)errorInfo.get("error");
					errorMesList.add(error);
				});
				throw new FormDataException(JSON.toJSONString(errorMesList));
			}
			List<UploadBatchDto> data = listWeaApiResult.getData();
			buildFormDataOption(formData, data);
		}
	}

	/**
	 * 根据fileId复制
	 * @param formData
	 * @param user
	 * @param copyByFileIds
	 * @param employeeId
	 */
	private void copyByFileByIds(FormData formData, SimpleEmployee user, List<FileDetail> copyByFileIds, Long employeeId) {
		// Copies files by id through the file client, binds the new ids to the record's object id,
		// then swaps the ids inside the options; any failure is rethrown as a FormException with
		// the cause's message.
		if (copyByFileIds.size() > 0) {
			List<Long> listCopyByFileId = FormUtils.listObjToList(copyByFileIds, Long.class, item -> item.getFileId());

			try {
				// 复制文件,获取新的附件id
				Map<Long, Long> map = fileClientService.copyFileWithOneUrl(listCopyByFileId, employeeId, FreeFormUtil.getEntityTypeByModuleSource(formData.getModule()));
				// All new ids go to the document binding as one list under the record's object id.
				List<Long> newFilesIds = new ArrayList<>(map.values());

				Map<Long, List<Long>> documentMap = new HashMap<>();
				documentMap.put(formData.getObjectId(), newFilesIds);
				//绑定文档关系
				docClientService.bindFileDocument(documentMap,user);
				//替换为新的附件id
				replaceFormDataFiles(formData, map, listCopyByFileId);
			} catch (Exception e) {
				throw new FormException(SystemEnv.getHtmlLabelName(266001L, "文件附件根据ID复制处理异常,") + e.getMessage());
			}
		}
	}

	/**
	 * 将选项中的原附件id替换为复制后的附件id
	 *
	 * @param formData
	 * @param map
	 * @param listCopyByFileId
	 */
	private void replaceFormDataFiles(FormData formData, Map<Long, Long> map, List<Long> listCopyByFileId) {
		// For each copied old id, every file option whose id text equals that old id receives the
		// new id from the map; for example with map {101=205}, option "101" becomes "205". Old ids
		// missing from the map leave their options unchanged. The work grows with ids times
		// details times options.
		if (listCopyByFileId.size() > 0) {
			for (Long fileId : listCopyByFileId) {
				for (FormDataDetail fdd : formData.getDataDetails()) {
					List<FormDataOption> dataOptions = fdd.getDataOptions();
					if (CollectionUtils.isEmpty(dataOptions)) {
						continue;
					}
					for (FormDataOption formDataOption : dataOptions) {
						if (ComponentConfig.isFileComponent(fdd.getFormField().getComponentKey()) && formDataOption.getOptionId() != null) {

							boolean replaceFlag = formDataOption.getOptionId().equals(FreeFormUtil.parseString(fileId)) && map.get(fileId) != null;
							if (replaceFlag) {
								Long optionId = map.get(fileId);
								if (optionId == null) {
									continue;
								}
								formDataOption.setOptionId(FreeFormUtil.parseString(optionId));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 根据附件处理结果，设置formData中的ID.
	 * @param formData
	 * @param uploadBatchDtoList
	 */
	private void buildFormDataOption(FormData formData, List<UploadBatchDto> uploadBatchDtoList) {
		// Rebuilds the options of file details from the upload results. Results are first grouped
		// by key, then each option position of each file detail recomputes the same key as
		// processFileObj and, when results exist for it, contributes one new option per returned
		// file.
		if (CollectionUtils.isNotEmpty(uploadBatchDtoList)) {
			Map<String, List<FormSimpleFileObj>> fileObjMap = new HashMap<>();
			for (UploadBatchDto uploadBatchDto : uploadBatchDtoList) {
				FileObj fileObj = uploadBatchDto.getFileObj();
				List<FormSimpleFileObj> formSimpleFileObjs;
				FormSimpleFileObj formSimpleFileObj = new FormSimpleFileObj();
				// Spring's BeanUtils.copyProperties copies every same-named readable and writable
				// property from the file object to the form's lighter file object.
				BeanUtils.copyProperties(fileObj, formSimpleFileObj);
				formSimpleFileObj.setImg(fileObj.isImage());
				// Several results under one key are kept together, so two uploads that shared key
				// "0123" produce two options for that position.
				if (fileObjMap.containsKey(uploadBatchDto.getKeyStrId())) {
					formSimpleFileObjs = fileObjMap.get(uploadBatchDto.getKeyStrId());
				} else {
					formSimpleFileObjs = new ArrayList<>();
				}
				formSimpleFileObjs.add(formSimpleFileObj);
				fileObjMap.put(uploadBatchDto.getKeyStrId(), formSimpleFileObjs);
			}

			// Every file detail is checked, not only those marked for copying; one is rewritten
			// only when some key of its options has results.
			for (FormDataDetail dataDetail : formData.getDataDetails()) {
				if (ComponentConfig.isFileComponent(dataDetail.getFormField().getComponentKey())) {
					List<FormDataOption> formDataOptions = dataDetail.getDataOptions();
					if (CollectionUtils.isEmpty(formDataOptions)) {
						continue;
					}
					// One list collects the new options for all positions of the detail; positions
					// without results add nothing, so once any position matches, the detail's
					// options become only the uploaded files.
					List<FormDataOption> newFormDataOptions = new ArrayList<>();
					for (int i = 0; i < formDataOptions.size(); i++) {
						// Same key order as processFileObj: option index, field id, data index,
						// row id; changing either side alone leaves results unmatched.
						String formFieldId = FormBaseUtils.null2String(dataDetail.getFormField().getId());
						String dataIndex = FormBaseUtils.null2String(dataDetail.getDataIndex());
						String rowId = FormBaseUtils.null2String(dataDetail.getRowId());
						StringBuilder keyStrIdBuilder = new StringBuilder();
						keyStrIdBuilder.append(i).append(formFieldId).append(dataIndex).append(rowId);
						String keyStrId = keyStrIdBuilder.toString();
						List<FormSimpleFileObj> listSimpleFileObjs = fileObjMap.get(keyStrId);
						if (CollectionUtils.isEmpty(listSimpleFileObjs)) {
							continue;
						}
						for (FormSimpleFileObj formSimpleFileObj : listSimpleFileObjs) {
							FormDataOption newFormDataOption = new FormDataOption();
							Long fileId = formSimpleFileObj.getFileid();
							// Results without a file id cannot become an option and are dropped.
							if (fileId == null) {
								continue;
							}
							//附件ID
							newFormDataOption.setOptionId(String.valueOf(fileId));
							//FormSimpleFileObj 对象
							newFormDataOption.setOptionObj(formSimpleFileObj);
							//主键
							newFormDataOption.setId(formSimpleFileObj.getId());

							// Content and type are set only when the file has a non-blank name;
							// otherwise the new option has no type.
							if (StringUtils.isNotBlank(formSimpleFileObj.getName())) {
								newFormDataOption.setContent(formSimpleFileObj.getName());

								if (checkFileIsImage(newFormDataOption.getContent())) {
									newFormDataOption.setType(ModuleSource.image);
								} else {
									newFormDataOption.setType(ModuleSource.file);
								}
							}
							newFormDataOptions.add(newFormDataOption);
						}
						// The same list object is set after each matching position, so the detail
						// ends up holding every option added across all positions.
						dataDetail.setDataOptions(newFormDataOptions);
					}
				}
			}
		}
	}

	/**
	 * True only for names ending in .png, .jpg or .jpeg written all lower case or all upper case:
	 * "a.JPG" is an image, "a.Png" and "a.gif" are not, and null or empty gives false.
	 */
	public static boolean checkFileIsImage(String content) {
		if (StringUtils.isNotEmpty(content)) {
			return content.endsWith(".png") || content.endsWith(".PNG") || content.endsWith(".jpg") || content.endsWith(".JPG") || content.endsWith(".jpeg") || content.endsWith(".JPEG");
		}
		return false;
	}


	/***
	 * 获取组件对应的指定 数据类型
	 * @param componentKey
	 * @return
	 */
	public FieldDataType getFieldDataTypeByComponentKey(String componentKey) {
		// Default is string. The text-area check runs first, then six single and multiple choice
		// components map to select, Department and Employee map to their own types, and any other
		// key, such as Subcompany, stays string.
		FieldDataType fieldDataType = FieldDataType.string;
		if (ComponentConfig.isTextAreaComponent(componentKey)) {
			fieldDataType = FieldDataType.text;
		} else if (ComponentType.RadioBox.name().equals(componentKey) || ComponentType.CheckBox.name().equals(componentKey) || ComponentType.SelectMultiple.name().equals(componentKey) || ComponentType.Select.name().equals(componentKey) || ComponentType.ImageCheckBox.name().equals(componentKey) || ComponentType.ImageRadioBox.name().equals(componentKey)) {
			fieldDataType = FieldDataType.select;
		} else if (ComponentType.Department.name().equals(componentKey)) {
			fieldDataType = FieldDataType.department;
		} else if (ComponentType.Employee.name().equals(componentKey)) {
			fieldDataType = FieldDataType.employee;
		}
		return fieldDataType;
	}


	/***
	 * 表单数据转换 物理表数据以及datail数据
	 * @param formData
	 * @param isEncrypt
	 * @param employee
	 * @return
	 */
	public FormDataPhysical formDataToFormTableData(FormData formData, boolean isEncrypt, SimpleEmployee employee) {

		return new FormDataPhysical();
	}


	/***
	 * 表单数据转换 物理表数据以及datail数据
	 * @param formData
	 * @param isEncrypt
	 * @param employee
	 * @return
	 */
	public FormDataPhysical formDataToFormTableData(FormData formData, boolean isEncrypt, SimpleEmployee employee, Map<String, Object> params, boolean batchSave) {
		// Converts one record for storage, in order: optional encryption, requested sub-table
		// deletions, copying ids and delete info to the result, collecting field ids, stamping
		// operator and tenant, resolving existing row ids when needed, loading field metadata, and
		// finally the conversion in PhysicalTableDataUtils.
		FormDataPhysical physical = new FormDataPhysical();

		if (isEncrypt) {
			// Encryption changes formData itself and runs first, so the stored table data holds
			// the encrypted values.
			formFieldEncryptService.encrypt(formData, employee);//通用字段加密处理
		}

		logger.info(" formDataToFormTableData  batchSave = {}", batchSave);

		//子表明细数据删除
		if (formData.getDataDelRows() != null) {
			List<FormDataDelDto> dataDelRows = formData.getDataDelRows();
			Map<Long, List<Long>> formRowIds = new HashMap<>();
			// Delete requests are grouped by sub form. A request without a row id registers its
			// sub form with an empty list, which means all of this record's rows in that sub
			// table; but once any request for the same sub form carries a row id, only the listed
			// rows go. For example, [{sub 7,row 1},{sub 7,no row}] becomes {7=[1]} and deletes row
			// 1 only.
			for (FormDataDelDto dataDelRow : dataDelRows) {
				// Requests without a sub form id are ignored.
				if (dataDelRow.getSubFormId() != null) {
					Long subFormId = dataDelRow.getSubFormId();
					if (!formRowIds.containsKey(subFormId)) {
						if (dataDelRow.getRowId() != null) {
							formRowIds.put(subFormId, FormUtils.newArrayList(dataDelRow.getRowId()));
						} else {
							formRowIds.put(subFormId, new ArrayList<>());
						}
					} else {
						List<Long> list = formRowIds.get(subFormId);
						if (dataDelRow.getRowId() != null) {
							list.add(dataDelRow.getRowId());
						}
						formRowIds.put(subFormId, list);
					}
				}
			}
			if (!formRowIds.isEmpty()) {
				formRowIds.forEach((subFormId, rowIds) -> {
					// Only positive sub form ids trigger a delete; zero or negative ids are
					// skipped.
					if (subFormId > 0) {
						if (rowIds == null || rowIds.isEmpty()) {
							// 删除该数据在子表中的全部行
							formTableDataService.deleteDataByTableName(formData.getId(), subFormId, employee);
						} else {
							// 删除指定行数据
							formTableDataService.deleteDatasByRowIds(rowIds, subFormId, FormUtils.newArrayList(formData.getId()), employee, false);
						}
					}
				});
			}
		}


		// The delete rows and type are copied to the result as well, after the deletes above have
		// already run.
		physical.setForm(formData.getForm());
		physical.setId(formData.getId());
		physical.setDataDelRows(formData.getDataDelRows());
		physical.setDeleteType(formData.getDeleteType());

		Set<Long> fieldIds = new LinkedHashSet<>();
		// A null or empty detail list is normalized to an empty list on both objects, and the
		// method then returns at the field id check below, so the deletions still happen for a
		// record with no details.
		if (CollectionUtils.isEmpty(formData.getDataDetails())) {
			formData.setDataDetails(new ArrayList<>());
			physical.setDataDetailPhysical(new ArrayList<>());
		}
		// Each detail must have a form field; the set keeps the first-seen order of field ids
		// without duplicates.
		formData.getDataDetails().forEach(m -> fieldIds.add(m.getFormField().getId()));
		if (fieldIds.isEmpty()) {
			return physical;
		}

		// The operator is only defaulted when unset, while the tenant key is overwritten whenever
		// an employee is given.
		if (formData.getOperator() == null && employee != null) {
			formData.setOperator(employee);
		}
		if (employee != null) {
			formData.setTenantKey(employee.getTenantKey());
		}

		if (params == null) {
			params = new LinkedHashMap<>();
		}
		// The caller's params map, when one is passed, is changed here by adding formId.
		params.put("formId", formData.getForm().getId());
		List<Map<String, Object>> tableFormDataIndex = new ArrayList<>();
		List<FormDataDetail> dataDetails = formData.getDataDetails();
		// 所有明细都没有rowId时,根据dataIndex获取已有的rowId
		if (formData.getId() != null && CollectionUtils.isNotEmpty(dataDetails)) {
			int i = 0;
			for (FormDataDetail dataDetail : dataDetails) {
				if (dataDetail.getRowId() != null){
					i++;
				}
			}
			if (i == 0){
				logger.info(" 根据 dataIndex 获取rowId formId={}", formData.getForm().getId());
				tableFormDataIndex.addAll(getTableFormDataIndex(params, formData.getForm().getId(), formData.getId(), employee));
			}
		}
		// Sub-column properties of all components and the component categories of this form are
		// loaded for the conversion.
		Map<String, List<Map<String, Object>>> componentPropertyMap = formTableFieldService.listComponentProperties(null, "subColumnName");
		Map<String, Object> componentCategoryMap = formTableFieldService.listComponentCategory(formData.getForm().getId(), null);
		List<SimpleFormField> simpleFormFields = formFieldService.listSimpleFieldsByFieldIdsForTableData(formData.getForm().getId(), new ArrayList<>(fieldIds), null, employee);
		// Collectors.toMap throws IllegalStateException if the service returns the same field id
		// twice.
		Map<Long, SimpleFormField> simpleFormFieldMap = simpleFormFields.stream().collect(Collectors.toMap(SimpleFormField::getId, field -> field));

		PhysicalTableDataUtils.formDataToTableDataBySimpleFormField(formData, physical, simpleFormFieldMap, tableFormDataIndex, componentPropertyMap, componentCategoryMap);
		return physical;
	}


	/***
	 * 批量表单数据保存转换 物理表数据以及datail数据
	 * @param formDatas
	 * @param isEncrypt
	 * @param employee
	 * @return
	 */
	public List<FormDataPhysical> formDatasToFormTableDatas(List<FormData> formDatas, boolean isEncrypt, SimpleEmployee employee, Map<String, Object> params, boolean batchSave) {
		// Batch form of formDataToFormTableData. Deletions from all records are merged per sub
		// form and run before any conversion, and the field metadata is loaded once for all
		// records from the first record's form, so the list must not be empty and its records
		// belong to one form.
		if (isEncrypt) {
			List<FormData> formDataList = formFieldEncryptService.encryptFormDatas(formDatas, employee);//通用字段加密处理

			// The encrypted copies are matched back by record id; Collectors.toMap needs distinct
			// record ids and non-null detail lists here, or it throws.
			Map<Long, List<FormDataDetail>> listMap = formDataList.stream().collect(Collectors.toMap(IdEntity::getId, FormData::getDataDetails));

			for (FormData formData : formDatas) {
				// Records missing from the encrypted result keep their own details.
				if (listMap.containsKey(formData.getId())) {
					formData.setDataDetails(listMap.get(formData.getId()));
				}
			}
		}


		logger.info(" formDataToFormTableData  batchSave = {}", batchSave);

		// Both maps are shared by all records of the batch, so row ids from different records for
		// the same sub form end up in a single delete call.
		Map<Long, List<Long>> formRowIds = new HashMap<>();
		Map<Long, List<Long>> formDataDelIds = new HashMap<>();//记录需删除子表全部行的dataIds
		Set<Long> fieldIds = new LinkedHashSet<>();
		Map<String, List<Map<String, Object>>> componentPropertyMap = formTableFieldService.listComponentProperties(null, "subColumnName");
		// Component metadata is loaded once for the whole batch from the first record's form.
		Map<String, Object> componentCategoryMap = formTableFieldService.listComponentCategory(formDatas.get(0).getForm().getId(), null);

		for (FormData formData : formDatas) {
			//子表明细数据删除
			if (formData.getDataDelRows() != null) {
				List<FormDataDelDto> dataDelRows = formData.getDataDelRows();
				for (FormDataDelDto dataDelRow : dataDelRows) {
					if (dataDelRow.getSubFormId() != null) {
						Long subFormId = dataDelRow.getSubFormId();
						if (!formRowIds.containsKey(subFormId)) {
							if (dataDelRow.getRowId() != null) {
								formRowIds.put(subFormId, FormUtils.newArrayList(dataDelRow.getRowId()));
							} else {
								formRowIds.put(subFormId, new ArrayList<>());
							}
						} else {
							List<Long> list = formRowIds.get(subFormId);
							if (dataDelRow.getRowId() != null) {
								list.add(dataDelRow.getRowId());
							}
							formRowIds.put(subFormId, list);
						}
						// A request without a row id also records this record's id, so the sub
						// table's rows for that record are removed in the whole-table pass below.
						if (dataDelRow.getRowId() == null) {
							List<Long> dataIds = formDataDelIds.getOrDefault(subFormId, new ArrayList<>());
							dataIds.add(formData.getId());
							formDataDelIds.put(subFormId, dataIds);
						}
					}
				}
				// Delete rows are cleared once collected, so the physical results built below
				// carry an empty delete list.
				formData.setDataDelRows(new ArrayList<>());
			}
			if (formData.getDataDetails() != null) {
				formData.getDataDetails().forEach(m -> fieldIds.add(m.getFormField().getId()));
			}
		}

		if (!formRowIds.isEmpty()) {
			formRowIds.forEach((subFormId, rowIds) -> {
				if (subFormId > 0) {
					// 删除指定行数据
					if (rowIds != null && !rowIds.isEmpty()) {
						// Row deletes run only for sub forms that received row ids; the sub form's
						// data ids from the whole-table map go along with them.
						formTableDataService.deleteDatasByRowIds(rowIds, subFormId, formDataDelIds.get(subFormId), employee, false);
					}
				}
			});
		}

		// 删除指定dataIds在子表中的全部行
		if (!formDataDelIds.isEmpty()) {
			// Whole-table deletes run after the row deletes, one call per sub form covering all
			// the records that asked for it.
			formDataDelIds.forEach((subFormId, dataIds) -> {
				if (subFormId > 0) {
					if (dataIds != null && !dataIds.isEmpty()) {
						formTableDataService.deleteDataByTableName(dataIds, subFormId, employee);
					}
				}
			});
		}

		List<FormDataPhysical> formDataPhysicalList = new ArrayList<>();
		// With no details anywhere in the batch there is nothing to convert, so each record gets a
		// result holding only ids and delete info, after the same operator and tenant stamping.
		if (CollectionUtils.isEmpty(fieldIds)) {
			for (FormData formData : formDatas) {
				FormDataPhysical physical = new FormDataPhysical();
				physical.setForm(formData.getForm());
				physical.setId(formData.getId());
				physical.setDataDelRows(formData.getDataDelRows());
				physical.setDeleteType(formData.getDeleteType());
				if (formData.getDataDetails() == null) {
					formData.setDataDetails(new ArrayList<>());
					physical.setDataDetailPhysical(new ArrayList<>());
				}
				if (formData.getOperator() == null && employee != null) {
					formData.setOperator(employee);
				}
				if (employee != null) {
					formData.setTenantKey(employee.getTenantKey());
				}
				formDataPhysicalList.add(physical);
			}
			return formDataPhysicalList;
		}

		if (params == null) {
			params = new LinkedHashMap<>();
		}
		params.put("formId", formDatas.get(0).getForm().getId());
		// A field map placed in params under "fieldIds" is used as it is; otherwise the fields are
		// loaded once for the collected ids.
		Map<Long, SimpleFormField> tableFieldMap = getSimpleFieldIds(formDatas.get(0).getForm().getId(), params, new ArrayList<>(fieldIds), employee);

		for (FormData formData : formDatas) {
			FormDataPhysical physical = new FormDataPhysical();

			physical.setForm(formData.getForm());
			physical.setId(formData.getId());
			physical.setDataDelRows(formData.getDataDelRows());
			physical.setDeleteType(formData.getDeleteType());
			if (formData.getDataDetails() == null) {
				formData.setDataDetails(new ArrayList<>());
				physical.setDataDetailPhysical(new ArrayList<>());
			}
			if (formData.getOperator() == null && employee != null) {
				formData.setOperator(employee);
			}
			if (employee != null) {
				formData.setTenantKey(employee.getTenantKey());
			}
			List<Map<String, Object>> tableFormDataIndex = new ArrayList<>();
			List<FormDataDetail> dataDetails = formData.getDataDetails();


			// Same row id rule as the single-record version, applied per record; a failed lookup
			// is only logged and the record is converted without the index.
			if (formData.getId() != null && CollectionUtils.isNotEmpty(dataDetails)) {
				try {
					List<Long> rowIds = dataDetails.stream().map(FormDataDetail::getRowId).filter(Objects::nonNull).collect(Collectors.toList());
					//dataIndex始终会存在 改用rowid是否存在
					if (CollectionUtils.isEmpty(rowIds)) {
						logger.info(" 根据 dataIndex 获取rowId formId={}", formData.getForm().getId());
						tableFormDataIndex.addAll(getTableFormDataIndex(params, formData.getForm().getId(), formData.getId(), employee));
					}
				} catch (Exception e) {
					logger.error("根据formDataId获取rowId失败", e);
				}
			}

			PhysicalTableDataUtils.formDataToTableDataBySimpleFormField(formData, physical, tableFieldMap, tableFormDataIndex, componentPropertyMap, componentCategoryMap);
			formDataPhysicalList.add(physical);
		}
		return formDataPhysicalList;
	}

	/**
	 * 根据formId formDataId 获取rowId与fieldId的关系
	 * @param params
	 * @param formId
	 * @param dataId
	 * @param employee
	 * @return
	 */
	public List<Map<String, Object>> getTableFormDataIndex(Map<String, Object> params, Long formId, Long dataId, SimpleEmployee employee) {
		// A list the caller placed in params under "tableFormDataIndex" wins and skips the query;
		// the cast is unchecked, so the value must be a list of maps.
		if (params != null && params.size() > 0 && params.containsKey("tableFormDataIndex")) {
			return (List<Map<String, Object>>) params.getOrDefault("tableFormDataIndex", new ArrayList<>());
		}
		return formTableDataService.getTableFormDataIndex(formId, dataId, employee);
	}


	/**
	 * 根据多个fieldId 获取对应物理表字段
	 *
	 * @param params
	 * @param fieldIds
	 * @return
	 */
	public Map<Long, FormTableField> getFieldIds(Map<String, Object> params, List<Long> fieldIds, SimpleEmployee employee) {
		// A map already placed in params under "fieldIds" is returned without a query; the cast is
		// unchecked.
		if (params != null && params.size() > 0 && params.containsKey("fieldIds")) {
			return (Map<Long, FormTableField>) params.getOrDefault("fieldIds", new HashMap<>());
		}

		Map<Long, FormTableField> map = new HashMap<>();

		List<FormTableField> fieldList;
		// With a formId in params the lookup is scoped to that form; the value is parsed from its
		// text, so it must be numeric.
		if (params != null && params.containsKey("formId")) {
			fieldList = formTableFieldService.getByFieldIds(Long.parseLong(params.get("formId").toString()), fieldIds, employee);
		} else {
			fieldList = formTableFieldService.getByFieldIds(fieldIds, employee);
		}

		if (CollectionUtils.isNotEmpty(fieldList)) {
			for (FormTableField formTableField : fieldList) {
				// Keyed by the id of each table field's form field; a later entry for the same id
				// overwrites an earlier one.
				map.put(formTableField.getFormField().getId(), formTableField);
			}
		}
		return map;
	}


	/**
	 * 根据多个fieldId 获取简单字段
	 *
	 * @param params
	 * @param fieldIds
	 * @return
	 */
	public Map<Long, SimpleFormField> getSimpleFieldIds(Long formId, Map<String, Object> params, List<Long> fieldIds, SimpleEmployee employee) {
		// Same params shortcut as getFieldIds, here expecting SimpleFormField values.
		if (params != null && !params.isEmpty() && params.containsKey("fieldIds")) {
			return (Map<Long, SimpleFormField>) params.getOrDefault("fieldIds", new HashMap<>());
		}

		List<SimpleFormField> simpleFormFields = formFieldService.listSimpleFieldsByFieldIdsForTableData(formId, new ArrayList<>(fieldIds), null, employee);

		// Collectors.toMap throws IllegalStateException on duplicate field ids.
		return simpleFormFields.stream().collect(Collectors.toMap(SimpleFormField::getId, field -> field));
	}

	/**
	 * 查询移动端显示字段
	 *
	 * @param formId
	 * @param user
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, PanelField> listMobileInteractionFields(Long formId, FormUser user) {
		// Reads through a Redis hash named after the form id, whose field is the text of a key
		// built from this class, the method, the form id, the component and the employee. On a
		// miss it loads the form's MobileInteraction panel fields, indexes them by id text and
		// stores the map, empty or not, so later calls skip the load. A null form id returns an
		// empty map; user must not be null.
		if (formId == null) {
			return new HashMap<>();
		}
		Map<String, PanelField> fieldMap;
		SimpleEmployee employee = user.toEmployee();
		RedisCacheKey key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listMobileInteractionFields", formId, ComponentType.MobileInteraction.name(), employee);
		// Unchecked cast: the cache stores and returns generic objects.
		fieldMap = (Map<String, PanelField>) formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key.toString());
		if (fieldMap == null) {
			fieldMap = new HashMap<>();

			FormFieldSearchEntity entity = new FormFieldSearchEntity();
			entity.setFormId(formId);
			entity.setPanelComponentKeyList(FormUtils.newArrayList(ComponentType.MobileInteraction.name()));
			List<PanelField> panelFields = panelFieldService.listByFormFieldSearchEntity(entity, employee);

			if (CollectionUtils.isNotEmpty(panelFields)) {
				for (PanelField formField : panelFields) {
					fieldMap.put(formField.getId().toString(), formField);
				}
			}
			// An empty map is stored too, so a form without such fields is not queried again while
			// the entry stays in the cache.
			formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key.toString(), fieldMap);
		}
		return fieldMap;
	}

	/**
	 * The record's details of its form's mobile interaction fields, by field id (what the mobile
	 * interaction service stores: location or signature of each such field).
	 */
	public Map<Long, Object> listMobileInteractionData(FormData formData, FormUser user) {
		// Returns an empty map when the record has no form or no details, or when the form has no
		// mobile interaction fields.
		Map<Long, Object> dataMap = new HashMap<>();
		if (formData.getForm() == null || CollectionUtils.isEmpty(formData.getDataDetails())) {
			return dataMap;
		}
		Map<String, PanelField> fieldMap = this.listMobileInteractionFields(formData.getForm().getId(), user);
		if (fieldMap.isEmpty()) {
			return dataMap;
		}
		for (FormDataDetail detail : formData.getDataDetails()) {
			// The cached map is keyed by id text, so the detail's field id is compared as a
			// string; the stored value is the detail object itself.
			if (detail.getFormField() != null && detail.getFormField().getId() != null
					&& fieldMap.containsKey(detail.getFormField().getId().toString())) {
				dataMap.put(detail.getFormField().getId(), detail);
			}
		}
		return dataMap;
	}

	/**
	 * 转化查询分组统计结果数据
	 *
	 * @param listStats
	 * @param formId
	 */
	public void convertStatDataFormat(Long formId, List<Map<String, String>> listStats, SimpleEmployee employee) {

		// Wraps the arguments without fields or read-only settings, so the read-only path is not
		// taken and no field is seen as MultiLanguage or government-component by its key.
		ListStatsParam commonParam = new ListStatsParam();
		commonParam.setFormId(formId);
		commonParam.setListStats(listStats);

		convertStatDataFormat(commonParam, employee);
	}

	/**
	 * 转化查询分组统计结果数据
	 *
	 * @param commonParam
	 * @param employee
	 */
	public void convertStatDataFormat(ListStatsParam commonParam, SimpleEmployee employee) {

		// Rewrites list or statistics rows in place. Pass one reads every array-shaped "c_" cell
		// of every row and collects its option ids per record; one browser query resolves their
		// names; pass two writes the names into each option's "content"; a last pass replaces
		// MultiLanguage label ids with label text. Read-only requests go to
		// convertStatDataFormatReadOnly instead.
		List<Map<String, String>> listStats = commonParam.getListStats();
		Long formId = commonParam.getFormId();
		List<FormField> fields = commonParam.getFields();
		Boolean allOptionReadOnly = commonParam.getAllOptionReadOnly();
		List<Long> readOnlyFieldIds = commonParam.getReadOnlyFieldIds();

		if (CollectionUtils.isEmpty(listStats)) {
			return;
		}
		Map<String, List<FdBrowserDataDto>> dataDtoMap = new LinkedHashMap<>();
		Set<Long> optionFieldIdList = new LinkedHashSet<>();

		List<Long> labelIdList;
		Map<String, Map<String, List<FormBrowserEntityDto>>> browserDataByMap;
		String fieldId;
		String value;
		Map<Long, String> fieldIdMap = new HashMap<>();

		// Maps field id to component key; fields without a key are logged and left out, so their
		// cells get no gov-component or MultiLanguage handling.
		if (CollectionUtils.isNotEmpty(fields)) {
			for (FormField field : fields) {

				if (field.getComponentKey() == null) {
					if (logger.isInfoEnabled()) {
						logger.info(" convertStatDataFormat  field.getComponentKey() == null field={}", JSONObject.toJSONString(field));
					}
					continue;
				}
				fieldIdMap.put(field.getId(), field.getComponentKey());
			}
		}

        // Whether the form is new decides below whether existing single-option content may be
        // overwritten.
        boolean newForm = formService.checkNewForm(formId, employee);
        // Any read-only setting sends the whole request to the read-only path, which does no
        // MultiLanguage replacement.
        if (CollectionUtils.isNotEmpty(readOnlyFieldIds) || (allOptionReadOnly != null && allOptionReadOnly)) {
            convertStatDataFormatReadOnly(commonParam, newForm, employee);
			return;
		}

		List<FormDataMultiLangSet> multiLangSets;
		labelIdList = new ArrayList<>();
		// Rows are keyed by the "form_data" value, so collected options are grouped per record.
		for (Map<String, String> listStat : listStats) {
			String dataId = listStat.get("form_data");
			for (Map.Entry<String, String> entry : listStat.entrySet()) {
				String value1 = entry.getValue();
                if (value1 == null) {
                    continue;
                }
                if (!entry.getKey().startsWith("c_")) {
					continue;
				}
				// key 为c_属性id_rowid 或 c_属性id
				String[] keys = entry.getKey().split("_");
				fieldId = keys[1];
				//c_属性id_rowId 跳过
				if (keys.length > 2) {
					if ("rowId".equalsIgnoreCase(keys[2])) {
						continue;
					}
				}
				//同一dataId不同行fieldId隔离
				String rowId = listStat.get("c_" + fieldId + "_rowid");
				if ("-1".equalsIgnoreCase(rowId)) {
					rowId = String.valueOf(IdGenerator.generate());
				}
				//修改value 区分多行普通文本
                if (value1.startsWith("[") && value1.endsWith("]")) {
					JSONArray jsonArray;
					try {
                        jsonArray = JSON.parseArray(value1);
                    } catch (Exception e) {
						logger.info(" JSON.parseArray 类型转化异常 msg={}", e.getMessage(), e);
						continue;
					}
					if (CollectionUtils.isNotEmpty(jsonArray)) {
						List<String> allOptions = new ArrayList<>();
						// The per-record list keeps growing across fields and is stored back below
						// only when the cell produced options.
						List<FdBrowserDataDto> fieldData = dataDtoMap.getOrDefault(dataId, new ArrayList<>());
						Map<String, Object> customMap = new LinkedHashMap<>();
						Map<String, Object> existNameMap = new HashMap<>();
						Set<String> optionIds = new LinkedHashSet<>();
						for (Object json : jsonArray) {
							JSONObject jsonObject;
							try {
								jsonObject = (JSONObject) json;
							} catch (Exception e) {
								logger.info(" 类型转化异常 msg={}", e.getMessage(), e);
								continue;
							}

							// Every array element must carry a "type"; its text feeds the per-type
							// id lists sent with the query.
							String type = jsonObject.get("type").toString();
							if (jsonObject.containsKey("optionId")) {
								String optionId = jsonObject.get("optionId").toString();
								if (StringUtils.isBlank(optionId)) {
									continue;
								}
								Object content = jsonObject.get("content");
								if (Objects.nonNull(content) && StringUtils.isNotBlank(content.toString())) {
									// Options that already carry non-blank content are remembered,
									// to tell whether the query must also fetch names.
									existNameMap.put(optionId, content);
								}
								optionIds.add(optionId);
								if (org.apache.commons.lang.StringUtils.isNotBlank(type)) {
									String trimType = type.trim();
									// type 数据类型 区分HrmEmployeeShare Department Subcompany 可能会是对象
									if (trimType.startsWith("{") && trimType.endsWith("}")) {
										JSONObject employeeShare = JSONObject.parseObject(type);
										if (employeeShare.containsKey("type")) {
											type = employeeShare.getString("type");
										} else if (employeeShare.containsKey("objType")) {
											//type也可能为 objType
											type = employeeShare.getString("objType");
										}
									}

									// Groups the comma-split ids under their type, for example
									// type "dept" with optionId "1,2" adds 1 and 2 to the "dept"
									// list.
									Map<String, List<String>> dataTypeMap = (Map<String, List<String>>) customMap.getOrDefault("dataType", new HashMap<>());
									List<String> optionIdList = dataTypeMap.getOrDefault(type, new ArrayList<>());
									optionIdList.addAll(Arrays.asList(optionId.split(",")));
									dataTypeMap.put(type, optionIdList);
									customMap.put("dataType", dataTypeMap);
								}
								// An option id can be groups split by ";" of paths split by ",":
								// "1,2;3" adds 1, 2 and 3, "4,5" adds 4 and 5, and "6" adds 6.
								if (optionId.contains(";")) {
									String[] jlOptionIds = optionId.split(";");
									for (String jlOptionId : jlOptionIds) {
										List<String> list = Arrays.asList(jlOptionId.split(","));
										allOptions.addAll(list);
									}
								} else if (optionId.contains(",")) {
									allOptions.addAll(Arrays.asList(optionId.split(",")));
								} else {
									allOptions.add(optionId);
								}
							}
						}
						if (CollectionUtils.isNotEmpty(allOptions)) {
							FdBrowserDataDto build = new FdBrowserDataDto.Builder()
									.rowId(rowId)
									.fieldId(fieldId)
									.browserDataIds(allOptions)
									.browserCustomParam(customMap)
									.build();
							// If fewer options carry a name than there are distinct ids, the query
							// is told names are missing; for example three ids with two names set
							// the flag. Otherwise the names already present are passed along in
							// the custom parameters.
							if (existNameMap.size() < optionIds.size()) {
								build.setUnExistName(true);
							} else {
								customMap.put("existNameMap", existNameMap);
								build.setBrowserCustomParam(customMap);
								build.setUnExistName(false);
							}
							fieldData.add(build);
							dataDtoMap.put(dataId, fieldData);
						}
					}
					// Government-component fields are remembered so their level separator can be
					// read from field config in pass two.
					long parseLong = Long.parseLong(fieldId);
                    if (ComponentConfig.isGovComponent(fieldIdMap.get(parseLong))) {
						optionFieldIdList.add(parseLong);
					}
                }
                // MultiLanguage cells whose value is numeric are label ids to be looked up after
                // the option query.
                if (ComponentType.MultiLanguage.name().equalsIgnoreCase(fieldIdMap.get(Long.parseLong(fieldId)))
                        && StringUtils.isNotEmpty(value1) && NumberUtils.isNumber(value1)) {
                    labelIdList.add(Long.parseLong(value1));
				}
			}
		}
		FdBrowserDto build = new FdBrowserDto.Builder()
				.formId(formId)
				.build();
		// One query covers all records and fields collected above.
		browserDataByMap = fdBrowserDataService.queryBrowserDataByDataMap(build, dataDtoMap, employee);

		multiLangSets = formDataMultiLangSetService.listFormDataMultiLangSetByLableIds(labelIdList, true, employee);
		// 用查询到的选项名称回填content
		if (browserDataByMap != null && !browserDataByMap.isEmpty()) {

			// The config map is only filled when a government-component field was seen; otherwise
			// every field uses the default "/" separator.
			Map<Long, String> notOptionFieldMap = new HashMap<>();
			if (!optionFieldIdList.isEmpty()) {
				notOptionFieldMap = formFieldApiService.listFieldConfigs(formId, new ArrayList<>(optionFieldIdList), employee);
			}

			String otherContent;
			String value2;
			for (Map<String, String> listStat : listStats) {
				String dataId = listStat.get("form_data");
				for (Map.Entry<String, String> entry : listStat.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					if (!entry.getKey().startsWith("c_")) {
						continue;
					}
					value2 = entry.getValue();
					// key 为c_属性id_rowid 或 c_属性id
					fieldId = entry.getKey().split("_")[1];//获取fieldId

					// The "c_<id>_obj" cell holds a JSON object whose keys are option ids with
					// their own text; it overrides looked-up names for single options.
					otherContent = listStat.get("c_" + fieldId + "_obj");
					//多行普通文本为[{},{}]　区分
					if (value2.startsWith("[") && value2.endsWith("]")) {

						JSONArray jsonArray;
						try {
							jsonArray = JSON.parseArray(value2);
						} catch (Exception e) {
							logger.info(" JSON.parseArray 类型转化异常 msg={}", e.getMessage(), e);
							continue;
						}
						if (CollectionUtils.isEmpty(jsonArray)) {
							continue;
						}

						// Results are looked up by record and field only, not by row, so the same
						// field in several rows of one record shares one name map.
						Map<String, List<FormBrowserEntityDto>> result = browserDataByMap.getOrDefault(dataId, new LinkedHashMap<>());
						List<FormBrowserEntityDto> optionObjs = result.getOrDefault(fieldId, new ArrayList<>());
						Map<String, String> contentMap = new LinkedHashMap<>();
						if (org.apache.commons.collections.CollectionUtils.isNotEmpty(optionObjs)) {
							for (FormBrowserEntityDto optionObj : optionObjs) {
								contentMap.put(optionObj.getId(), optionObj.getContent());
							}
						}

						for (Object json : jsonArray) {
							JSONObject jsonObject;
							try {
								jsonObject = (JSONObject) json;
							} catch (Exception e) {
								logger.info(" (JSONObject) json 类型转化异常 msg={}", e.getMessage(), e);
								continue;
							}

							if (jsonObject.containsKey("optionId")) {
								String optionId = jsonObject.get("optionId").toString();
								StringBuilder optionNames = new StringBuilder();
								//根据当前fieldId获取字段配置
								String fieldMap = notOptionFieldMap.get(Long.parseLong(fieldId));
								// Default separator is "/"; a field config text containing
								// "levelSeparator" supplies its own, and a blank one falls back to
								// "/".
								String nameSeparator = "/";
								//判断是否含有层级连接符
								if (org.apache.commons.lang.StringUtils.isNotBlank(fieldMap) && fieldMap.contains("levelSeparator")) {
									JSONObject jsonObject2 = JSONObject.parseObject(fieldMap);
									nameSeparator = jsonObject2.getString("levelSeparator");
									if (StringUtils.isBlank(nameSeparator)) {
										nameSeparator = "/";
									}
								}
								// For grouped ids, each group's names are joined with the
								// separator and groups with ","; "1,2;3" with names A, B, C and
								// "/" becomes "A/B,C", always replacing the existing content.
								if (optionId.contains(";")) {
									String[] jlOptionIds = optionId.split(";");
									for (String jlOptionId : jlOptionIds) {
										String[] split = jlOptionId.split(",");
										for (int i = 0; i < split.length; i++) {
											optionNames.append(contentMap.get(split[i]));
											if (i < split.length - 1) {
												optionNames.append(nameSeparator);
											}
										}
										optionNames.append(",");
									}
									optionNames.deleteCharAt(optionNames.length() - 1);
									jsonObject.put("content", optionNames.toString());
								} else if (optionId.contains(",")) {
									// A comma path like "4,5" with names D and E becomes "D/E".
									String[] split = optionId.split(",");
									for (int i = 0; i < split.length; i++) {
										optionNames.append(contentMap.get(split[i]));
										if (i < split.length - 1) {
											optionNames.append(nameSeparator);
										}
									}
									if (StringUtils.isBlank(jsonObject.getString("content")) || optionNames.length() > 0) {
										jsonObject.put("content", optionNames.toString());
									}
								} else {
									// A single option is renamed only when its content is blank or
									// the query found a non-empty name, and then only for new
									// forms or blank content; custom text for the id in the "_obj"
									// cell wins, so optionId "9" with {"9":"Other"} gets "Other".
									if (StringUtils.isBlank(jsonObject.getString("content")) || (contentMap.containsKey(optionId) && StringUtils.isNotEmpty(contentMap.get(optionId)))) {
										try {
											if (newForm || StringUtils.isEmpty(jsonObject.getString("content"))) {
												if (otherContent != null && otherContent.contains("\"" + optionId + "\":")) {
													JSONObject other = JSONObject.parseObject(otherContent);
													jsonObject.put("content", other.getString(optionId));
												} else {
													jsonObject.put("content", contentMap.get(optionId));
												}
											}
										} catch (Exception e) {
											logger.info("  其他选项赋值异常 msg={}", e.getMessage(), e);
											jsonObject.put("content", contentMap.get(optionId));
										}
									}
								}
							}
						}
						// The rewritten array is written back into the caller's row map through
						// the entry.
						entry.setValue(jsonArray.toJSONString());
					}
				}
			}
		}

		// Label sets are grouped by label id text, and a MultiLanguage cell whose value equals a
		// label id takes the value of the first set found for it.
		if (CollectionUtils.isNotEmpty(multiLangSets)) {
			final Map<String, List<FormDataMultiLangSet>> groupData = multiLangSets.stream().collect(Collectors.groupingBy(multiLangData -> multiLangData.getLabelId() + ""));
			for (Map<String, String> listStat : listStats) {
				for (Map.Entry<String, String> entry : listStat.entrySet()) {
					value = entry.getValue();
					if (StringUtils.isEmpty(value)) {
						continue;
					}
					if (!entry.getKey().startsWith("c_")) {
						continue;
					}
					String[] keys = entry.getKey().split("_");
					fieldId = keys[1];//获取fieldId
					//c_属性id_rowId 跳过
					if (keys.length > 2) {
						if ("rowId".equalsIgnoreCase(keys[2])) {
							continue;
						}
					}
					if (ComponentType.MultiLanguage.name().equalsIgnoreCase(fieldIdMap.get(Long.parseLong(fieldId)))) {
						final List<FormDataMultiLangSet> labelData = groupData.get(value);
						if (CollectionUtils.isNotEmpty(labelData)) {
							entry.setValue(labelData.get(0).getValue());
						}
					}
				}
			}
		}
	}

	/**
     * 转化查询分组统计结果数据,只读字段的content拼接为文本
     *
     * @param commonParam
     * @param newForm
     * @param employee
     */
    private void convertStatDataFormatReadOnly(ListStatsParam commonParam, boolean newForm, SimpleEmployee employee) {

		// Read-only variant of convertStatDataFormat. It collects options the same way and also
		// records each cell's distinct raw option ids under record id plus "data_index" plus field
		// id. In pass two a read-only field's cell is replaced by plain text built from names;
		// other fields get the same JSON rewrite as the main path.
		List<Map<String, String>> listStats = commonParam.getListStats();
		Long formId = commonParam.getFormId();
		List<FormField> fields = commonParam.getFields();
		Boolean allOptionReadOnly = commonParam.getAllOptionReadOnly();
		List<Long> readOnlyFieldIds = commonParam.getReadOnlyFieldIds();

		if (CollectionUtils.isEmpty(listStats)) {
			return;
		}

		String fieldId;
		String value;

		Map<String, List<FdBrowserDataDto>> dataDtoMap = new LinkedHashMap<>();
		Set<Long> optionFieldIdList = new LinkedHashSet<>();

		Map<String, Map<String, List<FormBrowserEntityDto>>> browserDataByMap;

		// Collectors.toMap needs distinct field ids here and throws on duplicates.
		Map<Long, String> fieldIdMap = fields == null ? new HashMap<>() : fields.stream().collect(Collectors.toMap(IdEntity::getId, FormField::getComponentKey));
		Map<String, List<String>> fieldOptionIdsMap = new LinkedHashMap<>();
		for (Map<String, String> listStat : listStats) {
			String dataId = listStat.get("form_data");
			// The data index separates rows of one record, so the same field in two rows keeps two
			// option lists.
			String dataIndex = listStat.get("data_index");
			for (Map.Entry<String, String> entry : listStat.entrySet()) {
				value = entry.getValue();
				if (value == null) {
					continue;
				}
				if (!entry.getKey().startsWith("c_")) {
					continue;
				}
				// key 为c_属性id_rowid 或 c_属性id
				String[] keys = entry.getKey().split("_");
				fieldId = keys[1];
				//c_属性id_rowId 跳过
				if (keys.length > 2) {
					if ("rowId".equalsIgnoreCase(keys[2])) {
						continue;
					}
				}
				//同一dataId不同行fieldId隔离
				String rowId = listStat.get("c_" + fieldId + "_rowid");
				if ("-1".equalsIgnoreCase(rowId)) {
					rowId = String.valueOf(IdGenerator.generate());
				}
				//修改value 区分多行普通文本
				if (value.startsWith("[") && value.trim().endsWith("]")) {
					JSONArray jsonArray;
					try {
						jsonArray = JSON.parseArray(value);
					} catch (Exception e) {
						logger.info(" JSON.parseArray 类型转化异常 msg={}", e.getMessage(), e);
						continue;
					}
					if (CollectionUtils.isNotEmpty(jsonArray)) {
						List<String> allOptions = new ArrayList<>();
						List<FdBrowserDataDto> fieldData = dataDtoMap.getOrDefault(dataId, new ArrayList<>());
						Map<String, Object> customMap = new LinkedHashMap<>();
						Map<String, Object> existNameMap = new HashMap<>();
						Set<String> optionIds = new LinkedHashSet<>();
						for (Object json : jsonArray) {
							JSONObject jsonObject;
							try {
								jsonObject = (JSONObject) json;
							} catch (Exception e) {
								logger.info(" 类型转化异常 msg={}", e.getMessage(), e);
								continue;
							}

							String type = jsonObject.get("type").toString();
							if (jsonObject.containsKey("optionId")) {
								String optionId = jsonObject.get("optionId").toString();
								if (StringUtils.isBlank(optionId)) {
									continue;
								}
								Object content = jsonObject.get("content");
								if (Objects.nonNull(content) && StringUtils.isNotBlank(content.toString())) {
									existNameMap.put(optionId, content);
								}
								optionIds.add(optionId);
								if (org.apache.commons.lang.StringUtils.isNotBlank(type)) {
									String trimType = type.trim();
									// type 数据类型 区分HrmEmployeeShare Department Subcompany 可能会是对象
									if (trimType.startsWith("{") && trimType.endsWith("}")) {
										JSONObject employeeShare = JSONObject.parseObject(type);
										if (employeeShare.containsKey("type")) {
											type = employeeShare.getString("type");
										} else if (employeeShare.containsKey("objType")) {
											//type也可能为 objType
											type = employeeShare.getString("objType");
										}
									}

									Map<String, List<String>> dataTypeMap = (Map<String, List<String>>) customMap.getOrDefault("dataType", new HashMap<>());
									List<String> optionIdList = dataTypeMap.getOrDefault(type, new ArrayList<>());
									optionIdList.addAll(Arrays.asList(optionId.split(",")));
									dataTypeMap.put(type, optionIdList);
									customMap.put("dataType", dataTypeMap);
								}
								if (optionId.contains(";")) {
									String[] jlOptionIds = optionId.split(";");
									for (String jlOptionId : jlOptionIds) {
										List<String> list = Arrays.asList(jlOptionId.split(","));
										allOptions.addAll(list);
									}
								} else if (optionId.contains(",")) {
									allOptions.addAll(Arrays.asList(optionId.split(",")));
								} else {
									allOptions.add(optionId);
								}
							}
						}
						// Key example: record "500", data index "2", field "12" gives "500212"; it
						// is recorded even when the array held no usable option ids.
						fieldOptionIdsMap.put(dataId + dataIndex + fieldId, new ArrayList<>(optionIds));
						if (CollectionUtils.isNotEmpty(allOptions)) {
							FdBrowserDataDto build = new FdBrowserDataDto.Builder()
									.rowId(rowId)
									.fieldId(fieldId)
									.browserDataIds(allOptions)
									.browserCustomParam(customMap)
									.build();
							if (existNameMap.size() < optionIds.size()) {
								build.setUnExistName(true);
							} else {
								customMap.put("existNameMap", existNameMap);
								build.setBrowserCustomParam(customMap);
								build.setUnExistName(false);
							}
							fieldData.add(build);
							dataDtoMap.put(dataId, fieldData);
						}
					}
					long parseLong = Long.parseLong(fieldId);
					if (ComponentConfig.isGovComponent(fieldIdMap.get(parseLong))) {
						optionFieldIdList.add(parseLong);
					}
				}
			}
		}
		FdBrowserDto build = new FdBrowserDto.Builder()
				.formId(formId)
				.build();
		browserDataByMap = fdBrowserDataService.queryBrowserDataByDataMap(build, dataDtoMap, employee);
		// 用查询到的选项名称回填content
		if (browserDataByMap != null && !browserDataByMap.isEmpty()) {

			Map<Long, String> notOptionFieldMap = new HashMap<>();
			if (!optionFieldIdList.isEmpty()) {
				notOptionFieldMap = formFieldApiService.listFieldConfigs(formId, new ArrayList<>(optionFieldIdList), employee);
			}

			String otherContent;
			String value2;
			for (Map<String, String> listStat : listStats) {
				String dataId = listStat.get("form_data");
				String dataIndex = listStat.get("data_index");
				for (Map.Entry<String, String> entry : listStat.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					if (!entry.getKey().startsWith("c_")) {
						continue;
					}
					value2 = entry.getValue();
					// key 为c_属性id_rowid 或 c_属性id
					fieldId = entry.getKey().split("_")[1];//获取fieldId

					otherContent = listStat.get("c_" + fieldId + "_obj");
					//多行普通文本为[{},{}]　区分
					if (value2.startsWith("[") && value2.endsWith("]")) {

						// Rebuilds the key from the first pass; cells with no recorded ids are
						// left unchanged.
						List<String> optionList = fieldOptionIdsMap.get(dataId + "" + dataIndex + "" + fieldId);
						if (CollectionUtils.isEmpty(optionList)) {
							continue;
						}

						JSONArray jsonArray;
						try {
							jsonArray = JSON.parseArray(value2);
						} catch (Exception e) {
							logger.info(" JSON.parseArray 类型转化异常 msg={}", e.getMessage(), e);
							continue;
						}
						if (CollectionUtils.isEmpty(jsonArray)) {
							continue;
						}

						// 获取不为空的选项
						Map<String, List<FormBrowserEntityDto>> result = browserDataByMap.getOrDefault(dataId, new LinkedHashMap<>());
						List<FormBrowserEntityDto> optionObjs = result.getOrDefault(fieldId, new ArrayList<>());
						Map<String, String> contentMap = new LinkedHashMap<>();
						if (org.apache.commons.collections.CollectionUtils.isNotEmpty(optionObjs)) {
							for (FormBrowserEntityDto optionObj : optionObjs) {
								// Empty names are left out of the name map here, so they cannot
								// blank out content.
								if (StringUtils.isEmpty(optionObj.getContent())) {
									continue;
								}
								contentMap.put(optionObj.getId(), optionObj.getContent());
							}
						}
						//判断字段是否只读,只读时拼接为文本
						if ((allOptionReadOnly != null && allOptionReadOnly) || CollectionUtils.isNotEmpty(readOnlyFieldIds) && readOnlyFieldIds.contains(Long.parseLong(fieldId))) {
							//根据当前fieldId获取字段配置
							String fieldMap = notOptionFieldMap.get(Long.parseLong(fieldId));
							// Read-only text defaults to "," between options; a configured level
							// separator wins, Country keeps ",", and Cascader or government
							// components use "/".
							String nameSeparator = ",";
							if (org.apache.commons.lang.StringUtils.isNotBlank(fieldMap) && fieldMap.contains("levelSeparator")) {
								JSONObject jsonObject2 = JSONObject.parseObject(fieldMap);
								nameSeparator = jsonObject2.getString("levelSeparator");
								if (StringUtils.isBlank(nameSeparator)) {
									nameSeparator = "/";
								}
							} else if (ComponentType.Country.name().equalsIgnoreCase(fieldIdMap.get(Long.parseLong(fieldId)))) {
								//国家保持逗号分隔
							} else if (ComponentType.Cascader.name().equalsIgnoreCase(fieldIdMap.get(Long.parseLong(fieldId))) || ComponentConfig.isGovComponent(fieldIdMap.get(Long.parseLong(fieldId)))) {
								nameSeparator = "/";
							}
							//组合只读内容
							String content = appendReadOnlyContent(contentMap, nameSeparator, optionList, otherContent, newForm);
							if (StringUtils.isEmpty(content) || !newForm) {
								//使用原数据中的content拼接
								content = appendParseContents(jsonArray, nameSeparator);
								if (StringUtils.isEmpty(content)) {
									continue;
								}
							}
							// The cell becomes plain text instead of a JSON array; for example ids
							// 1 and 2 with names A and B and "," give "A,B".
							entry.setValue(content);
							continue;
						}
						// Fields that are not read-only go through the same per-option JSON
						// rewrite as convertStatDataFormat.
						for (Object json : jsonArray) {
							JSONObject jsonObject;
							try {
								jsonObject = (JSONObject) json;
							} catch (Exception e) {
								logger.info(" 类型转化异常 msg={}", e.getMessage(), e);
								continue;
							}

							if (jsonObject.containsKey("optionId")) {
								String optionId = jsonObject.get("optionId").toString();
								StringBuilder optionNames = new StringBuilder();
								//根据当前fieldId获取字段配置
								String fieldMap = notOptionFieldMap.get(Long.parseLong(fieldId));
								String nameSeparator = "/";
								//判断是否含有层级连接符
								if (org.apache.commons.lang.StringUtils.isNotBlank(fieldMap) && fieldMap.contains("levelSeparator")) {
									JSONObject jsonObject2 = JSONObject.parseObject(fieldMap);
									nameSeparator = jsonObject2.getString("levelSeparator");
									if (StringUtils.isBlank(nameSeparator)) {
										nameSeparator = "/";
									}
								}
								if (optionId.contains(";")) {
									String[] jlOptionIds = optionId.split(";");
									for (String jlOptionId : jlOptionIds) {
										String[] split = jlOptionId.split(",");
										for (int i = 0; i < split.length; i++) {
											optionNames.append(contentMap.get(split[i]));
											if (i < split.length - 1) {
												optionNames.append(nameSeparator);
											}
										}
										optionNames.append(",");
									}
									optionNames.deleteCharAt(optionNames.length() - 1);
									jsonObject.put("content", optionNames.toString());
								} else if (optionId.contains(",")) {
									String[] split = optionId.split(",");
									for (int i = 0; i < split.length; i++) {
										optionNames.append(contentMap.get(split[i]));
										if (i < split.length - 1) {
											optionNames.append(nameSeparator);
										}
									}
									if (StringUtils.isBlank(jsonObject.getString("content")) || optionNames.length() > 0) {
										jsonObject.put("content", optionNames.toString());
									}
								} else {
									if (StringUtils.isBlank(jsonObject.getString("content")) || (contentMap.containsKey(optionId) && StringUtils.isNotEmpty(contentMap.get(optionId)))) {
										try {
											if (newForm || StringUtils.isEmpty(jsonObject.getString("content"))) {
												if (otherContent != null && otherContent.contains("\"" + optionId + "\":")) {
													JSONObject other = JSONObject.parseObject(otherContent);
													jsonObject.put("content", other.getString(optionId));
												} else {
													jsonObject.put("content", contentMap.get(optionId));
												}
											}
										} catch (Exception e) {
											logger.info("  其他选项赋值异常 msg={}", e.getMessage(), e);
											jsonObject.put("content", contentMap.get(optionId));
										}
									}
								}
							}
						}
						entry.setValue(jsonArray.toJSONString());
					}
				}
			}
		}
	}


	/***
	 * 拼接json数组中各选项的content
	 * @param jsonArray
	 * @return
	 */
	private String appendParseContents(JSONArray jsonArray, String nameSeparator) {
		// Joins the content of each element that has both optionId and content, each followed by
		// the separator, then removes one trailing character if it is the separator or a comma;
		// contents A and B with "/" give "A/B". Elements that are not JSON objects are logged and
		// skipped, and no matches return an empty string.
		StringBuilder names = new StringBuilder();
		for (Object json : jsonArray) {
			JSONObject jsonObject;
			try {
				jsonObject = (JSONObject) json;
			} catch (Exception e) {
				logger.info(" 类型转化异常 msg={}", e.getMessage(), e);
				continue;
			}
			if (jsonObject.containsKey("optionId") && jsonObject.containsKey("content")) {
				names.append(jsonObject.getString("content")).append(nameSeparator);
			}
		}
		if (names.length() == 0) {
			return names.toString();
		}
		if (names.lastIndexOf(nameSeparator) == names.length() - 1 || names.lastIndexOf(",") == names.length() - 1) {
			names.deleteCharAt(names.length() - 1);
		}
		return names.toString();
	}

	/**
	 * 只读时根据选项名称拼接content
	 *
	 * @param contentMap
	 * @param nameSeparator
	 * @param optionList
	 * @param optionObj
	 * @param newForm
	 * @return
	 */
	private String appendReadOnlyContent(Map<String, String> contentMap, String nameSeparator, List<String> optionList, String optionObj, boolean newForm) {
		// Builds read-only text from each distinct raw option id. Grouped ids join names with the
		// separator and groups with ","; comma paths are followed by ","; a single id is followed
		// by the separator. Missing or empty names are skipped, and one trailing separator or
		// comma is removed at the end; ids 7 and 8 named X and Y with "," give "X,Y".
		StringBuilder content = new StringBuilder();
		for (String optionId : optionList) {
			StringBuilder optionNames = new StringBuilder();
			if (optionId.contains(";")) {
				String[] jlOptionIds = optionId.split(";");
				for (String jlOptionId : jlOptionIds) {
					String[] split = jlOptionId.split(",");
					for (int i = 0; i < split.length; i++) {
						String name = contentMap.get(split[i]);
						if (StringUtils.isEmpty(name)) {
							continue;
						}
						optionNames.append(name);
						if (i < split.length - 1) {
							optionNames.append(nameSeparator);
						}
					}
					optionNames.append(",");
				}
				// Removes the comma added after the last group.
				optionNames.deleteCharAt(optionNames.length() - 1);
				content.append(optionNames);
			} else if (optionId.contains(",")) {
				String[] split = optionId.split(",");
				for (int i = 0; i < split.length; i++) {
					String name = contentMap.get(split[i]);
					if (StringUtils.isEmpty(name)) {
						continue;
					}
					optionNames.append(name);
					if (i < split.length - 1) {
						optionNames.append(nameSeparator);
					}
				}
				content.append(optionNames).append(",");
			} else {
				String name = contentMap.get(optionId);
				try {
					// Custom text from the "_obj" object replaces the looked-up name only for new
					// forms.
					if (optionObj != null && optionObj.contains("\"" + optionId + "\":") && newForm) {
						JSONObject other = JSONObject.parseObject(optionObj);
						name = other.getString(optionId);
					}
				} catch (Exception e) {
					logger.info("  其他选项赋值异常 msg={}", e.getMessage(), e);
				}
				if (StringUtils.isEmpty(name)) {
					continue;
				}
				content.append(name).append(nameSeparator);
			}
		}
		if (content.length() == 0) {
			return content.toString();
		}
		if (content.lastIndexOf(nameSeparator) == content.length() - 1 || content.lastIndexOf(",") == content.length() - 1) {
			content.deleteCharAt(content.length() - 1);
		}
		return content.toString();
	}

	/**
	 * Sets each option's content from optionMap, keyed by the plain option id. Only government
	 * components and Cascader get a separator: their level separator, or "/" when it is empty or
	 * blank. Any other field joins path parts with nothing, so "1,2" with names A and B becomes
	 * "AB"; groups split by ";" are still joined with ",". A null field returns without changes.
	 */
	public void dealGovComponentDataDetail(FormDataDetail detail, SimpleFormField formField, Map<String, String> optionMap) {
		if (formField == null) {
			return;
		}
		String nameSeparator = "";
		//判断是否需要添加分隔符
		String componentKey = formField.getComponentKey();
		if (ComponentConfig.isGovComponent(componentKey) || ComponentType.Cascader.name().equalsIgnoreCase(componentKey)) {
			if (StringUtils.isNotEmpty(formField.getLevelSeparator())) {
				nameSeparator = formField.getLevelSeparator();
				// A whitespace-only separator such as " " passes the non-empty check but is blank,
				// so it becomes "/".
				if (StringUtils.isBlank(nameSeparator)) {
					nameSeparator = "/";
				}
			} else {
				nameSeparator = "/";
			}
		}
		List<FormDataOption> dataOptions = detail.getDataOptions();
		if (CollectionUtils.isEmpty(dataOptions)) {
			return;
		}
		for (FormDataOption dataOption : dataOptions) {
			String optionId = dataOption.getOptionId();
			StringBuilder optionNames = new StringBuilder();
			if (optionId.contains(";")) {
				String[] jlOptionIds = optionId.split(";");
				for (String jlOptionId : jlOptionIds) {
					String[] split = jlOptionId.split(",");
					for (int i = 0; i < split.length; i++) {
						optionNames.append(optionMap.get(split[i]));
						if (i < split.length - 1) {
							optionNames.append(nameSeparator);
						}
					}
					optionNames.append(",");
				}
				optionNames.deleteCharAt(optionNames.length() - 1);
				dataOption.setContent(optionNames.toString());
			} else if (optionId.contains(",")) {
				String[] split = optionId.split(",");
				for (int i = 0; i < split.length; i++) {
					optionNames.append(optionMap.get(split[i]));
					if (i < split.length - 1) {
						optionNames.append(nameSeparator);
					}
				}
				dataOption.setContent(optionNames.toString());
			} else {
				dataOption.setContent(optionMap.get(optionId));
			}
		}
	}

	/**
	 * 获取关联字段默认值新的名称
	 *
	 * @param formId
	 * @param formFields
	 * @return
	 */
	public List<FormField> getRelateFieldDefaultValueNewName(Long formId, List<FormField> formFields, SimpleEmployee employee) {

		// Refreshes the names stored in default values of relate and organization fields. A first
		// pass collects each field's default option ids, one browser query resolves them, and a
		// second pass writes the names into the defaults and stores the config back as JSON text;
		// the same list is returned, changed in place. Null or empty input, no default ids, or an
		// empty query result return the list untouched.
		if (CollectionUtils.isEmpty(formFields)) {
			return formFields;
		}
		Map<Long, List<String>> fieldOptionIdMap = new HashMap<>();
		Map<Long, JSONObject> employeeScopeMap = new LinkedHashMap<>();
		for (FormField formField : formFields) {

			String componentKey = formField.getComponentKey();
			String otherProperties = formField.getOtherProperties();
			// A field qualifies when it is a relate component or listed in COMPONENT_KEYS and its
			// config text contains "content" or "defaultExtend"; this is a plain text search, so
			// the words may appear anywhere in the config.
			if (!(ComponentConfig.isRelateComponent(componentKey) || COMPONENT_KEYS.contains(componentKey))
					|| !(StringUtils.isNotBlank(otherProperties))
					|| !(otherProperties.contains("content") || otherProperties.contains("defaultExtend"))) {
				continue;
			}
			JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());

			// EmployeeShare and EmployeeScope configs are kept so their ids can be sent grouped by
			// entity type below.
			if (ComponentType.EmployeeShare.name().equalsIgnoreCase(componentKey)
					|| ComponentType.EmployeeScope.name().equalsIgnoreCase(componentKey)) {
				employeeScopeMap.put(formField.getId(), jsonObject);
			}

			getDefaultValue(fieldOptionIdMap, formField, jsonObject, componentKey, employee);
		}

		if (fieldOptionIdMap.size() == 0) {
			return formFields;
		}

		Map<String, List<FormBrowserDataDto>> browserDatas = new HashMap<>();
		List<FormBrowserDataDto> list = new ArrayList<>();
		for (Map.Entry<Long, List<String>> entry : fieldOptionIdMap.entrySet()) {
			Long fieldId = entry.getKey();
			List<String> optionIds = entry.getValue();
			FormBrowserDataDto dataDto = new FormBrowserDataDto();
			dataDto.setFieldId(fieldId.toString());
			dataDto.setBrowserDataIds(optionIds);
			// For these fields ids are also grouped by "_entityType": a custom defaultExtend is
			// used when present, otherwise the "content" array.
			if (employeeScopeMap.containsKey(fieldId)) {
				JSONObject jsonObject = employeeScopeMap.get(fieldId);
				Map<String, List<String>> dataTypeMap = new LinkedHashMap<>();

				if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "defaultExtend")) {
					JSONObject defaultExtend = jsonObject.getJSONObject("defaultExtend");
					if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
						String type = defaultExtend.getString("type");
						if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
							JSONArray customValue = defaultExtend.getJSONArray("customValue");
							if (customValue != null && !customValue.isEmpty()) {
								customValue.forEach(value -> {
									JSONObject valueObject = JSONObject.parseObject(value.toString());
									List<String> optionList = dataTypeMap.getOrDefault(valueObject.getString("_entityType"), new ArrayList<>());
									optionList.add(valueObject.get("id").toString());
									dataTypeMap.put(valueObject.getString("_entityType"), optionList);
								});
							}
						}
					}
				} else {
					if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "content")) {
						JSONArray customValue = jsonObject.getJSONArray("content");
						if (customValue != null && !customValue.isEmpty()) {
							customValue.forEach(value -> {
								JSONObject valueObject = JSONObject.parseObject(value.toString());
								List<String> optionList = dataTypeMap.getOrDefault(valueObject.getString("_entityType"), new ArrayList<>());
								optionList.add(valueObject.get("id").toString());
								dataTypeMap.put(valueObject.getString("_entityType"), optionList);
							});
						}
					}
				}
				Map<String, Object> customMap = new HashMap<>();
				customMap.put("dataType", dataTypeMap);
				dataDto.setBrowserCustomParam(customMap);
			}
			list.add(dataDto);
		}
		// "100" is only a grouping key; the result is read back under the same key below, so both
		// must match.
		browserDatas.put("100", list);

		FdBrowserDto fdBrowserDto = new FdBrowserDto();
		fdBrowserDto.setFormId(formId);
		fdBrowserDto.setFormFieldList(formFields);

		Map<String, Map<String, List<FormBrowserEntityDto>>> resultData = fdBrowserDataService.queryBrowserDataByMap(fdBrowserDto, browserDatas, employee);

		if (MapUtils.isEmpty(resultData)) {
			return formFields;
		}

		Map<String, List<FormBrowserEntityDto>> optionDataMap = resultData.get("100");

		Map<String, String> optionIdMap = new LinkedHashMap<>();
		for (Map.Entry<String, List<FormBrowserEntityDto>> entry : optionDataMap.entrySet()) {
			String fieldId = entry.getKey();
			List<FormBrowserEntityDto> optionObjs = entry.getValue();
			for (FormBrowserEntityDto optionObj : optionObjs) {
				// Names are keyed as field id, "_", option id, for example "12_345", which is how
				// the setters look them up.
				optionIdMap.put(fieldId + "_" + optionObj.getId(), optionObj.getContent());
			}
		}


		for (FormField formField : formFields) {
			String componentKey = formField.getComponentKey();
			String otherProperties = formField.getOtherProperties();
			if (!(ComponentConfig.isRelateComponent(componentKey) || COMPONENT_KEYS.contains(componentKey))
					|| !(StringUtils.isNotBlank(otherProperties))
					|| !(otherProperties.contains("content") || otherProperties.contains("defaultExtend"))) {
				continue;
			}

			// The config is parsed again so the setters can change this tree in place before it is
			// serialized back over otherProperties.
			JSONObject jsonObject = JSONObject.parseObject(otherProperties);
			setDefaultValueByNewName(optionIdMap, formField, jsonObject, componentKey, employee);
			formField.setOtherProperties(jsonObject.toJSONString());
		}
		return formFields;
	}

	/**
	 * Adds a field's default option ids to fieldOptionIdMap according to its component. Employee,
	 * Department and Subcompany need an employee. Department prefers the current user's department
	 * when "isCurrentDepartment" is set, EmployeeShare reads its "content" array, File and Image
	 * components read "optionId" from "files" or "images" when "isDefault" is set, and any other
	 * relate component reads its default "content", with RelateBrowser also taking custom
	 * defaultExtend ids.
	 */
	private void getDefaultValue(Map<Long, List<String>> fieldOptionIdMap, FormField formField, JSONObject config, String componentKey, SimpleEmployee employee) {
		if (ComponentType.Employee.name().equalsIgnoreCase(componentKey) && employee != null) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				getEmployeeDefaultExtend(fieldOptionIdMap, formField, defaultExtend);
			}
		} else if (ComponentType.Department.name().equalsIgnoreCase(componentKey) && employee != null) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentDepartment") && config.getBoolean("isCurrentDepartment")) {
				// The department comes from the cached employee record; a missing employee,
				// department or cached department adds nothing.
				HrmEmployeeComInfo empInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employee.getId());
				if (empInfo != null && empInfo.getDepartment() != null) {
					HrmDepartmentComInfo orgInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, empInfo.getDepartment());
					if (orgInfo != null) {
						List<String> optionList = fieldOptionIdMap.getOrDefault(formField.getId(), new ArrayList<>());
						optionList.add(orgInfo.getId().toString());
						fieldOptionIdMap.put(formField.getId(), optionList);
					}
				}
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				getOrgDefaultExtend(fieldOptionIdMap, formField, defaultExtend);
			}
		} else if (ComponentType.Subcompany.name().equalsIgnoreCase(componentKey) && employee != null) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				getOrgDefaultExtend(fieldOptionIdMap, formField, defaultExtend);
			}
		} else if (ComponentType.EmployeeScope.name().equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
					String type = defaultExtend.getString("type");
					if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
						JSONArray customValue = defaultExtend.getJSONArray("customValue");
						if (customValue != null && !customValue.isEmpty()) {
							customValue.forEach(value -> {
								JSONObject valueObject = JSONObject.parseObject(value.toString());
								List<String> optionList = fieldOptionIdMap.getOrDefault(formField.getId(), new ArrayList<>());
								optionList.add(valueObject.get("id").toString());
								fieldOptionIdMap.put(formField.getId(), optionList);
							});
						}
					}
				}
			}
		} else if (ComponentType.EmployeeShare.name().equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "content")) {
				JSONArray customValue = config.getJSONArray("content");
				if (customValue != null && !customValue.isEmpty()) {
					customValue.forEach(value -> {
						JSONObject valueObject = JSONObject.parseObject(value.toString());
						List<String> optionList = fieldOptionIdMap.getOrDefault(formField.getId(), new ArrayList<>());
						optionList.add(valueObject.get("id").toString());
						fieldOptionIdMap.put(formField.getId(), optionList);
					});
				}
			}
		} else if (ComponentType.FileComponent.name().equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "files")) {
				JSONArray files = config.getJSONArray("files");
				if (files != null && files.size() > 0) {
					for (Object file : files) {
						JSONObject contentObj = (JSONObject) file;
						List<String> optionList = fieldOptionIdMap.getOrDefault(formField.getId(), new ArrayList<>());
						optionList.add(contentObj.get("optionId").toString());
						fieldOptionIdMap.put(formField.getId(), optionList);
					}
				}
			}
		} else if (ComponentType.ImageComponent.name().equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "images")) {
				JSONArray images = config.getJSONArray("images");
				if (images != null && images.size() > 0) {
					for (Object image : images) {
						JSONObject contentObj = (JSONObject) image;
						List<String> optionList = fieldOptionIdMap.getOrDefault(formField.getId(), new ArrayList<>());
						optionList.add(contentObj.get("optionId").toString());
						fieldOptionIdMap.put(formField.getId(), optionList);
					}
				}
			}
		} else {
			// 处理其他的关联字段
			if (RelateComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey))) {
				if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "content")) {
					JSONArray array = config.getJSONArray("content");
					if (array != null && array.size() > 0) {
						for (Object o : array) {
							JSONObject contentObj = (JSONObject) o;
							List<String> optionList = fieldOptionIdMap.getOrDefault(formField.getId(), new ArrayList<>());
							optionList.add(contentObj.get("optionId").toString());
							fieldOptionIdMap.put(formField.getId(), optionList);
						}
					}
				}
				if (ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
					if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
						JSONObject defaultExtend = config.getJSONObject("defaultExtend");
						if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
							String type = defaultExtend.getString("type");
							if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
								processCustomValue(defaultExtend, fieldOptionIdMap, formField);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads only: each custom value is re-parsed from its text, and its "id" is added under the
	 * field id.
	 */
	private void getEmployeeDefaultExtend(Map<Long, List<String>> fieldOptionIdMap, FormField formField, JSONObject defaultExtend) {
		if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
			String type = defaultExtend.getString("type");
			if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
				JSONArray customValue = defaultExtend.getJSONArray("customValue");
				if (customValue != null && !customValue.isEmpty()) {
					customValue.forEach(value -> {
						JSONObject valueObject = JSONObject.parseObject(value.toString());
						List<String> optionList = fieldOptionIdMap.getOrDefault(formField.getId(), new ArrayList<>());
						optionList.add(valueObject.getString("id"));
						fieldOptionIdMap.put(formField.getId(), optionList);
					});
				}
			}
		}
	}

	/**
	 * Writes each name found under field id and option id into its custom value's "content";
	 * elements are cast rather than re-parsed so the change lands in the config tree that the
	 * caller serializes.
	 */
	private void setEmployeeDefaultExtend(Map<String, String> fieldOptionIdMap, FormField formField, JSONObject defaultExtend) {
		if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
			String type = defaultExtend.getString("type");
			if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
				JSONArray customValue = defaultExtend.getJSONArray("customValue");
				if (customValue != null && !customValue.isEmpty()) {
					customValue.forEach(value -> {
						JSONObject valueObject = (JSONObject) value;
						valueObject.put("content", fieldOptionIdMap.get(formField.getId() + "_" + valueObject.getString("id")));
					});
				}
			}
		}
	}

	/**
	 * Same collection as for employees, used for Department and Subcompany custom defaults.
	 */
	private void getOrgDefaultExtend(Map<Long, List<String>> fieldOptionIdMap, FormField formField, JSONObject defaultExtend) {
		if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
			String type = defaultExtend.getString("type");

			if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
				JSONArray customValue = defaultExtend.getJSONArray("customValue");
				if (customValue != null && !customValue.isEmpty()) {
					customValue.forEach(value -> {
						JSONObject valueObject = JSONObject.parseObject(value.toString());

						List<String> optionList = fieldOptionIdMap.getOrDefault(formField.getId(), new ArrayList<>());
						optionList.add(valueObject.getString("id"));
						fieldOptionIdMap.put(formField.getId(), optionList);
					});
				}
			}
		}
	}

	/**
	 * Counterpart of getOrgDefaultExtend; writes names back in place like
	 * setEmployeeDefaultExtend.
	 */
	private void setOrgDefaultExtend(Map<String, String> fieldOptionIdMap, FormField formField, JSONObject defaultExtend) {
		if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
			String type = defaultExtend.getString("type");
			if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
				JSONArray customValue = defaultExtend.getJSONArray("customValue");
				if (customValue != null && !customValue.isEmpty()) {
					customValue.forEach(value -> {
						JSONObject valueObject = (JSONObject) value;
						valueObject.put("content", fieldOptionIdMap.get(formField.getId() + "_" + valueObject.getString("id")));
					});
				}
			}
		}
	}

	/**
	 * Collects RelateBrowser custom default ids; the caller has already checked the custom type
	 * and that customValue exists.
	 */
	private void processCustomValue(JSONObject defaultExtend, Map<Long, List<String>> fieldOptionIdMap, FormField formField) {
		JSONArray customValue = defaultExtend.getJSONArray("customValue");
		if (customValue != null && !customValue.isEmpty()) {
			customValue.forEach(value -> {
				JSONObject valueObject = JSONObject.parseObject(value.toString());
				List<String> optionList = fieldOptionIdMap.getOrDefault(formField.getId(), new ArrayList<>());
				optionList.add(valueObject.get("id").toString());
				fieldOptionIdMap.put(formField.getId(), optionList);
			});
		}
	}

	/**
	 * Mirror of getDefaultValue that writes each looked-up name into the matching default entry,
	 * keyed by field id plus "id" or "optionId". Department's current-department choice has no
	 * entry in the config to write to, so it is not renamed here.
	 */
	private void setDefaultValueByNewName(Map<String, String> fieldOptionIdMap, FormField formField, JSONObject config, String componentKey, SimpleEmployee employee) {
		if (ComponentType.Employee.name().equalsIgnoreCase(componentKey) && employee != null) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				setEmployeeDefaultExtend(fieldOptionIdMap, formField, defaultExtend);
			}
		} else if (ComponentType.Department.name().equalsIgnoreCase(componentKey) && employee != null) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				setOrgDefaultExtend(fieldOptionIdMap, formField, defaultExtend);
			}
		} else if (ComponentType.Subcompany.name().equalsIgnoreCase(componentKey) && employee != null) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				setOrgDefaultExtend(fieldOptionIdMap, formField, defaultExtend);
			}
		} else if (ComponentType.EmployeeScope.name().equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
					String type = defaultExtend.getString("type");
					if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
						JSONArray customValue = defaultExtend.getJSONArray("customValue");
						if (customValue != null && !customValue.isEmpty()) {
							customValue.forEach(value -> {
								JSONObject valueObject = (JSONObject) value;
								valueObject.put("content", fieldOptionIdMap.get(formField.getId() + "_" + valueObject.getString("id")));
							});
						}
					}
				}
			}
		} else if (ComponentType.EmployeeShare.name().equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "content")) {
				JSONArray customValue = config.getJSONArray("content");
				if (customValue != null && !customValue.isEmpty()) {
					customValue.forEach(value -> {
						JSONObject valueObject = (JSONObject) value;
						valueObject.put("content", fieldOptionIdMap.get(formField.getId() + "_" + valueObject.getString("id")));
					});
				}
			}
		} else if (ComponentType.FileComponent.name().equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "files")) {
				JSONArray files = config.getJSONArray("files");
				if (files != null && files.size() > 0) {
					for (Object file : files) {
						JSONObject valueObject = (JSONObject) file;
						valueObject.put("content", fieldOptionIdMap.get(formField.getId() + "_" + valueObject.getString("optionId")));
					}
				}
			}
		} else if (ComponentType.ImageComponent.name().equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "images")) {
				JSONArray images = config.getJSONArray("images");
				if (images != null && images.size() > 0) {
					for (Object image : images) {
						JSONObject valueObject = (JSONObject) image;
						valueObject.put("content", fieldOptionIdMap.get(formField.getId() + "_" + valueObject.getString("optionId")));
					}
				}
			}
		} else if (RelateComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey))) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "content")) {
				JSONArray array = config.getJSONArray("content");
				if (array != null && array.size() > 0) {
					for (Object o : array) {
						JSONObject contentObj = (JSONObject) o;
						contentObj.put("content", fieldOptionIdMap.get(formField.getId() + "_" + contentObj.getString("optionId")));
					}
				}
			}
			if (ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
				if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
					JSONObject defaultExtend = config.getJSONObject("defaultExtend");
					if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
						String type = defaultExtend.getString("type");
						if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {

							JSONArray customValue = defaultExtend.getJSONArray("customValue");
							if (customValue != null && !customValue.isEmpty()) {
								customValue.forEach(value -> {
									JSONObject valueObject = (JSONObject) value;
									valueObject.put("content", fieldOptionIdMap.get(formField.getId() + "_" + valueObject.getString("id")));
								});
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Sends changed default texts of multi-language labels, keyed by label id, to the i18n label
	 * service over REST. An empty map returns at once; a blank module is read from the form when a
	 * form id is given; every failure, including a missing form or employee, is logged and
	 * swallowed, so the caller never sees an error.
	 */
	public void updateI18nDefaultValue(Map<Long, String> defaultLabelData, String module, Long formId, SimpleEmployee employee) {
		try {
			if (MapUtils.isEmpty(defaultLabelData)) {
				return;
			}
			if (StringUtils.isEmpty(module) && formId != null) {
				Form formSource = formDao.getById(formId, employee);
				module = formSource.getModule().name();
			}
			// Without a REST client bean the sync is skipped silently.
			if (null != restClient) {
				String url = "/sapi/bs/i18n/labelmanage/syncMultilangLabelDefaultValue";
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("defaultLabelData", defaultLabelData);
				jsonObject1.put("module", module);
				jsonObject1.put("tenant_key", employee.getTenantKey());
				jsonObject1.put("empId", employee.getEmployeeId());
				// The response is only logged; nothing here checks whether the sync succeeded.
				String resBean = restClient.postForObject(url, jsonObject1, String.class);
				logger.info(" syncMultilangLabelDefaultValue  resBean = {}", resBean);
			}
		} catch (Exception e) {
			logger.error("国际化更新默认值失败！{}", e.getMessage(), e);
		}
	}
}
