package com.zalmevel.common.form.formapi.impl.rest;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.enums.DataUpdatePolicy;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.formdataimport.FormDataImportService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Shared steps for REST form data writes: find target dataIds by matching field values, apply the
 * no-match and multi-match policies, then merge entries that share a dataId.
 */
@AopClass
public abstract class FormDataRestImpl  implements FormDataRest {

	@Autowired
	private FormDataService formDataService;

	// 为没有rowId的明细行按子表id与行序号生成新的rowId，主表行使用dataId
	protected void setNewRowId(List<FormDataDetailDto> detailDtos, Long dataId, Long formId) {
		if (CollectionUtils.isEmpty(detailDtos) || dataId == null) {
			return;
		}
		Boolean newForm = FormContext.get(formId).getNewForm();
		// Only an explicit false skips generation; a null flag is handled like a new form.
		if (newForm != null && !newForm) {
			return;
		}
		Map<String, Long> indexAndRowId = new HashMap<>();
		for (FormDataDetailDto detailDto : detailDtos) {
			Long dataIndex = detailDto.getDataIndex();
			Long subFormId = detailDto.getSubFormId();
			// Subform details without a row index are left as they are. Main table details (no
			// index, no subform) take dataId as their rowId.
			if (dataIndex == null && detailDto.getSubFormId() != null) {
				continue;
			}
			if (dataIndex == null) {
				detailDto.setRowId(dataId);
			}
			// Details in the same subform row share one key and so get one generated rowId. For
			// example, two fields of subform 7 at index 2 both receive the same id.
			String newDataIndex = subFormId + "_" + dataIndex;
			Long rowId = detailDto.getRowId();
			Long saveRowId = indexAndRowId.get(newDataIndex);
			if (rowId == null && saveRowId == null) {
				indexAndRowId.put(newDataIndex, IdGenerator.generate());
			}
		}
		for (FormDataDetailDto detailDto : detailDtos) {
			Long dataIndex = detailDto.getDataIndex();
			Long rowId = detailDto.getRowId();
			Long subFormId = detailDto.getSubFormId();
			if (rowId == null && subFormId != null && dataIndex != null) {
				detailDto.setRowId(indexAndRowId.get(subFormId + "_" + dataIndex));
			}
		}
	}

	protected List<FormDataDto> getDataIdByFieldIds(FormDataDtoParam dtoParam, SimpleEmployee employee) {
		List<FormDataDto> formDataDtoList = new ArrayList<>();
		List<FormDataDto> dataDtos = dtoParam.getFormDataDtos();
		Long formId = dtoParam.getFormId();
		List<Long> fieldIds = dtoParam.getFieldIds();
		DataUpdatePolicy noMatch = dtoParam.getNoMatch();
		DataUpdatePolicy matchMore = dtoParam.getMatchMore();
		List<FormDataDto> errorList = dtoParam.getErrorDatas();
		Integer singleDataMaxRows = dtoParam.getSingleDataMaxRows();
		Integer allDataMaxRows = dtoParam.getAllDataMaxRows();
		// The list is stored back on the parameter so callers can read the rejected entries from
		// it.
		if (errorList == null) {
			errorList = new ArrayList<>();
			dtoParam.setErrorDatas(errorList);
		}

		if (CollectionUtils.isEmpty(dataDtos)) {
			return new ArrayList<>();
		}

		// Without match fields, only the given dataIds are checked, and the input list itself is
		// returned, possibly shortened.
		if (CollectionUtils.isEmpty(fieldIds) && CollectionUtils.isEmpty(dtoParam.getFixFieldIds())) {
			Set<Long> dataIds = new HashSet<>();

			for (FormDataDto formDataDto : dataDtos) {
				if (formDataDto.getDataId() != null) {
					dataIds.add(formDataDto.getDataId());
				}
			}

			if (!dataIds.isEmpty()) {
				checkErrorId(dataIds, noMatch, dataDtos, employee);
			}

			return dataDtos;
		} else {
			Set<Long> dataIds = new HashSet<>();

			for (FormDataDto dto : dataDtos) {
				if (dto.getDataId() != null) {
					dataIds.add(dto.getDataId());
				}
			}

			if (!dataIds.isEmpty()) {
				checkErrorId(dataIds, noMatch, dataDtos, employee);
			}

			// This is checked again because the ZERO policy may have removed every entry.
			if (CollectionUtils.isEmpty(dataDtos)) {
				return new ArrayList<>();
			}

			Map<String, SimpleFormField> fieldMap = FormContext.get(formId).getSimpleFormFieldMap();
			Map<Long, FormDataDto> allDataMaps = new HashMap<>(3);

			for (FormDataDto dto : dataDtos) {
				List<FormDataDetailDto> dataDetails = dto.getDataDetails();

				for (FormDataDetailDto dataDetail : dataDetails) {
					Long fieldId = dataDetail.getFieldId();
					if (fieldId == null) {
						continue;
					}
					SimpleFormField formField = fieldMap.get(fieldId.toString());
					if (formField != null && formField.getSubFormId() != null) {
						dataDetail.setSubFormId(formField.getSubFormId());
					}
				}
			}

			List<String> fixFieldIds = dtoParam.getFixFieldIds();
			Map<String, Object> customParams = dtoParam.getCustomParams();
			if (customParams == null) {
				customParams = new HashMap<>();
			}
			if (allDataMaxRows != null) {
				// One over the limit is passed on so that a result larger than allDataMaxRows can
				// reach the size check below. For example, a limit of 100 lets 101 rows come back,
				// which then throws.
				customParams.put("allDataMaxRows", allDataMaxRows + 1);
			}

			List<Map<String, Object>> maps = getDataIdByCondition(formId, formDataDtoList, allDataMaps, dataDtos, fieldIds, fieldMap, fixFieldIds, customParams, employee);
			// 没有需要按条件匹配的数据时，直接合并已有dataId的数据
			if (maps == null && (!formDataDtoList.isEmpty())) {
				return mergeFormData(formDataDtoList, fieldMap);
			}

			if (CollectionUtils.isEmpty(maps)) {
				// Nothing matched: ADD inserts entries that had no dataId as new ones and keeps
				// those that had one. EXCEPTION rejects all entries and throws. Any other policy
				// rejects all entries and returns an empty list.
				switch (noMatch) {
					case ADD:
						for (Map.Entry<Long, FormDataDto> entry : allDataMaps.entrySet()) {
							FormDataDto formData = entry.getValue();
							if (!formDataDtoList.contains(formData)) {
								formData.setDataId(null);
							}
							formDataDtoList.add(formData);
						}
						return formDataDtoList;
					default:
						errorList.addAll(dataDtos);
						return new ArrayList<>();
					case EXCEPTION:
						errorList.addAll(dataDtos);
						throw new FormDataException(SystemEnv.getHtmlLabelName(299906L, "没有找到对应的dataId"));
				}
			}

			List<Long> removeDataIds = new ArrayList<>();
			Map<Long, List<Map<String, Long>>> newDataIdMap = new HashMap<>(3);
			// The total number of matched records is checked before any dataId is assigned.
			if (allDataMaxRows != null && maps.size() > allDataMaxRows) {
				throw new FormDataException(SystemEnv.getHtmlLabelName(304587L, "最大更新行数不能超过")
						+ allDataMaxRows);
			}

			for (Map<String, Object> dataIdMap : maps) {
				if (dataIdMap.containsKey("new_data_id")) {
					Long newDataId = Long.parseLong(dataIdMap.get("new_data_id").toString());
					Long formDataId = Long.parseLong(dataIdMap.get("form_data").toString());
					Long rowId = dataIdMap.get("row_id") == null ? null : Long.valueOf(Long.parseLong(dataIdMap.get("row_id").toString()));
					List<Map<String, Long>> dataList = newDataIdMap.getOrDefault(newDataId, new ArrayList<>());
					Map<String, Long> dataMap = new HashMap<>(3);
					if (dataIdMap.containsKey("errorMsg")) {
						// An error entry empties the matches collected so far for this temporary
						// id, so the id counts as unmatched below.
						dataList.clear();
					} else {
						dataMap.put("form_data", formDataId);
						dataMap.put("row_id", rowId);
						dataList.add(dataMap);
					}
					newDataIdMap.put(newDataId, dataList);
				}
			}

			for (Map.Entry<Long, FormDataDto> entry : allDataMaps.entrySet()) {
				Long newDataId = entry.getKey();
				FormDataDto formData = entry.getValue();
				List<Map<String, Long>> formDataIdList = newDataIdMap.get(newDataId);
				if (CollectionUtils.isEmpty(formDataIdList)) {
					switch (noMatch) {
						case ADD:
							Long dataId = formData.getDataId();
							if (dataId.equals(-1L)) {
								removeDataIds.add(newDataId);
								formData = null;
							} else {
								formData.setDataId(null);
							}
							break;
						case ZERO:
							removeDataIds.add(newDataId);
							formData = null;
							break;
						case EXCEPTION:
							throw new FormDataException(
									SystemEnv.getHtmlLabelName(299906L, "没有找到对应的dataId"));
						default:
							break;
					}
				} else if (formDataIdList.size() > 1) {
					// FIRST and LAST follow the order of the records returned by the import
					// service.
					switch (matchMore) {
						case FIRST:
							Map<String, Long> matchData = formDataIdList.get(0);
							formData.setDataId(matchData.get("form_data"));
							break;
						case LAST:
							Map<String, Long> matchDataLast = formDataIdList.get(formDataIdList.size() - 1);
							formData.setDataId(matchDataLast.get("form_data"));
							break;
						case ZERO:
							removeDataIds.add(newDataId);
							formData = null;
							break;
						case EXCEPTION:
							throw new FormDataException(
									SystemEnv.getHtmlLabelName(299907L, "找到多个dataId，更新失败"));

						// ALL writes one entry per matched record: clones for every match but the
						// last, and the original for the last. Main table details take the matched
						// row_id, while subform details get a null rowId.
						case ALL:
							// This limit applies to the matches of a single entry, not the whole
							// batch.
							if (singleDataMaxRows != null && formDataIdList.size() > singleDataMaxRows) {
								throw new FormDataException(SystemEnv.getHtmlLabelName(304659L,
										"单条数据最大更新行数不能超过") + singleDataMaxRows);
							}

							int i = 0;

							for (Map<String, Long> matchEntry : formDataIdList) {
								if (i == formDataIdList.size() - 1) {
									formData.setDataId(matchEntry.get("form_data"));
									Long rowId = matchEntry.get("row_id");
									List<FormDataDetailDto> formDataDetails = formData.getDataDetails();

									for (FormDataDetailDto formDataDetail : formDataDetails) {
										if (rowId != null && formDataDetail.getSubFormId() == null) {
											formDataDetail.setRowId(rowId);
										} else {
											formDataDetail.setRowId(null);
										}
									}

									formData.setDataDetails(formDataDetails);
								} else {
									FormDataDto clone = new FormDataDto();
									// copyProperties copies references, so the detail list is
									// rebuilt from copied details rather than shared with the
									// original.
									BeanUtils.copyProperties(formData, clone);
									clone.setDataId(matchEntry.get("form_data"));
									Long rowId = matchEntry.get("row_id");
									List<FormDataDetailDto> formDataDetails = formData.getDataDetails();
									List<FormDataDetailDto> formDataDetailNews = new ArrayList<>();

									for (FormDataDetailDto formDataDetail : formDataDetails) {
										FormDataDetailDto detailClone = new FormDataDetailDto();
										BeanUtils.copyProperties(formDataDetail, detailClone);
										if (rowId != null && formDataDetail.getSubFormId() == null) {
											detailClone.setRowId(rowId);
										} else {
											detailClone.setRowId(null);
										}

										formDataDetailNews.add(detailClone);
									}

									clone.setDataDetails(formDataDetailNews);
									formDataDtoList.add(clone);
								}

								++i;
							}
							break;
						default:
							break;
					}
				} else {
					Map<String, Long> matchData = formDataIdList.get(0);
					formData.setDataId(matchData.get("form_data"));
				}

				if (formData != null) {
					formDataDtoList.add(formData);
				}
			}

			if (!removeDataIds.isEmpty()) {

				for (Long dataId : removeDataIds) {
					// Rejected entries were already left out of the result; here they are recorded
					// as errors.
					errorList.add(allDataMaps.get(dataId));
				}

				removeDataIds.forEach(allDataMaps::remove);
			}

			return mergeFormData(formDataDtoList, fieldMap);
		}
	}

	private void checkErrorId(Set<Long> dataIds, DataUpdatePolicy noMatch, List<FormDataDto> dataDtos,
							  SimpleEmployee currentEmployee) {
		List<FormData> formDataIds = formDataService.getFormDatasByIds(dataIds, currentEmployee);
		// Found records are compared with the distinct requested ids, so any unknown dataId
		// triggers the policy.
		if (CollectionUtils.isEmpty(formDataIds) || formDataIds.size() != dataIds.size()) {
			switch (noMatch) {
				case ADD:
					break;
				case ZERO:
					// ZERO removes entries whose dataId was not found from the caller's own list.
					// ADD keeps every entry, and other policies throw.
					Iterator<FormDataDto> iterator = dataDtos.iterator();

					while (iterator.hasNext()) {
						FormDataDto formDataDto = iterator.next();
						int i = 0;
						if (CollectionUtils.isNotEmpty(formDataIds)) {
							for (FormData formData : formDataIds) {
								if (formDataDto.getDataId().equals(formData.getId())) {
									++i;
								}
							}
						}

						if (i == 0) {
							iterator.remove();
						}
					}
					break;
				default:
					throw new FormDataException(
							SystemEnv.getHtmlLabelName(299910L, "匹配不到对应的dataId,请确保dataId是正确的。"));
			}
		}
	}

	// 根据条件获取dataId并赋值
	protected List<Map<String, Object>> getDataIdByCondition(Long formId, List<FormDataDto> formDataDtoList,
															 Map<Long, FormDataDto> allDataMaps, List<FormDataDto> dataDtos, List<Long> fieldIds, Map<String, SimpleFormField> fieldMap, List<String> fixFieldIds, Map<String, Object> customMap, SimpleEmployee employee) {
		Map<Long, List<FormDataDetailDto>> dataMaps = new HashMap<>(16);

		Long dataId;
		for (FormDataDto dataDto : dataDtos) {
			List<FormDataDetailDto> dataDetails = dataDto.getDataDetails();
			dataId = dataDto.getDataId();
			// An entry without a dataId gets a generated id that serves as the key linking it to
			// its match results.
			if (dataId == null) {
				dataId = IdGenerator.generate();
				dataDto.setDataId(dataId);
				for (FormDataDetailDto dataDetail : dataDetails) {
					if (dataDetail.getFieldId() != null && fieldIds.contains(dataDetail.getFieldId())) {
						List<FormDataDetailDto> dataDetailDtos = dataMaps.getOrDefault(dataId, new ArrayList<>());
						SimpleFormField formField = fieldMap.get(dataDetail.getFieldId().toString());
						if (formField == null) {
							throw new FormException(SystemEnv.getHtmlLabelName(257860L, "没找到fieldId对应的字段,fieldId=") + dataDetail.getFieldId());
						}
						String componentKey = formField.getComponentKey();
						// Option and relation fields are matched on a copy whose options are built
						// from the content, so the submitted detail stays unchanged.
						if (ComponentConfig.isOptionComponent(componentKey)
								|| ComponentConfig.isRelateComponent(componentKey)) {
							// 选项与关联类字段 单独处理
							FormDataDetailDto dataDetailDto = new FormDataDetailDto();
							BeanUtils.copyProperties(dataDetail, dataDetailDto);
							dataDetailDto.setDataOptions(packageDataOptions(dataDetail, componentKey));
							dataDetailDtos.add(dataDetailDto);
						} else {
							dataDetailDtos.add(dataDetail);
						}
						dataMaps.put(dataId, dataDetailDtos);
					} else if (dataDetail.getDataKey() != null && fixFieldIds != null && fixFieldIds.contains(dataDetail.getDataKey())) {
						// 读取固定字段
						List<FormDataDetailDto> dataDetailDtos = dataMaps.getOrDefault(dataId, new ArrayList<>());
						dataDetailDtos.add(dataDetail);
						dataMaps.put(dataId, dataDetailDtos);
					}
				}
			} else {
				// Entries that already carry a dataId skip matching and go straight to the result
				// list.
				formDataDtoList.add(dataDto);
			}
			allDataMaps.put(dataId, dataDto);
		}

		// Null tells the caller that only entries with a dataId were given. Having neither kind of
		// entry is an error.
		if (dataMaps.isEmpty()) {
			if (!formDataDtoList.isEmpty()) {
				return null;
			}
			throw new FormFieldException(SystemEnv.getHtmlLabelName(299931L, "根据字段id匹配dataId失败，字段id不存在对应的数据信息"));
		}


		String module = FormContext.get(formId).getModule();
		// The import service is resolved per form module.
		FormDataImportService formDataImportService = (FormDataImportService) SpringContext.getRealService(module, "FormDataImportService", FormDataImportService.class);

		List<Map<String, Object>> dataIdByConditionCustom = formDataImportService.getDataIdByConditionCustomAndSimpleFormField(formId, dataMaps, fieldIds, fixFieldIds, fieldMap, customMap, employee);
		for (FormDataDto dataDto : dataDtos) {
			// Fixed-field details (no fieldId, only a dataKey) serve only as conditions and are
			// stripped from every entry.
			dataDto.getDataDetails().removeIf(next -> next.getFieldId() == null && StringUtils.isNotBlank(next.getDataKey()));
			Long newDataId = dataDto.getDataId();
			for (Map<String, Object> dataMap : dataIdByConditionCustom) {
				Object newDataId1 = dataMap.get("new_data_id");

				if (dataMap.containsKey("errorMsg") && newDataId.toString().equals(newDataId1.toString())) {
					HashMap<String, Object> map = new HashMap<>();
					map.put("errorMsg", dataMap.get("errorMsg"));
					dataDto.setCustomParams(map);
					// -1 marks a failed condition lookup. The ADD policy below sends such entries
					// to the error list instead of inserting them.
					dataDto.setDataId(-1L);
					dataMap.put("form_data", -1L);
					break;
				}
			}
		}
		return dataIdByConditionCustom;
	}

	// 根据dataId合并多条formData
	protected List<FormDataDto> mergeFormData(List<FormDataDto> dataDtos, Map<String, SimpleFormField> fieldMap) {
		// Entries without a dataId come out in input order, followed by one entry per dataId in
		// first-seen order. A dataId whose merge yields null is dropped.
		Map<Long, List<FormDataDto>> datas = new LinkedHashMap<>();
		if (CollectionUtils.isEmpty(dataDtos)) {
			return dataDtos;
		}
		List<FormDataDto> formDataDtos = new ArrayList<>();
		for (FormDataDto dataDto : dataDtos) {
			Long dataId = dataDto.getDataId();
			if (dataId == null) {
				formDataDtos.add(dataDto);
				continue;
			}
			List<FormDataDto> singleDataIdList = datas.getOrDefault(dataId, new ArrayList<>());
			singleDataIdList.add(dataDto);
			datas.put(dataId, singleDataIdList);
		}
		for (Map.Entry<Long, List<FormDataDto>> entry : datas.entrySet()) {
			List<FormDataDto> values = entry.getValue();
			if (values.size() > 1) {
				FormDataDto formDataDto = mergeSingleFormData(values, fieldMap);
				if (formDataDto != null) {
					formDataDtos.add(formDataDto);
				}
			} else {
				formDataDtos.addAll(values);
			}
		}
		return formDataDtos;
	}

	/**
	 * Later entries override earlier ones per field and row, keyed as fieldId_dataIndex with a
	 * missing index counted as 0. The result reuses the last entry that had details. Null comes
	 * back when no entry had any details.
	 */
	protected FormDataDto mergeSingleFormData(List<FormDataDto> dataDtos, Map<String, SimpleFormField> fieldMap) {
		Map<String, FormDataDetailDto> fieldDetailMaps = new LinkedHashMap<>();
		FormDataDto lastFormData = null;
		Map<Long, Boolean> coverMap = new HashMap<>();
		for (FormDataDto dataDto : dataDtos) {
			Map<Long, Boolean> coverMap1 = dataDto.getCoverMap();
			List<FormDataDetailDto> dataDetails = dataDto.getDataDetails();
			if (CollectionUtils.isEmpty(dataDetails)) {
				continue;
			}
			if (coverMap1 != null) {
				for (Map.Entry<Long, Boolean> entry : coverMap1.entrySet()) {
					Long key = entry.getKey();
					boolean value = entry.getValue() != null && entry.getValue();
					// The first cover flag seen for a subform is only recorded. A later true flag
					// for the same subform discards the rows gathered so far. For example, rows 1
					// and 2 from one entry plus row 1 from a covering entry leave only the
					// covering row 1.
					if (coverMap.containsKey(key) && value) {
						cleanSubFormData(fieldDetailMaps, fieldMap, key);
						coverMap.put(key, true);
					} else if (!coverMap.containsKey(key)) {
						coverMap.put(key, value);
					}
				}
			}

			lastFormData = dataDto;
			for (FormDataDetailDto dataDetail : dataDetails) {
				Long fieldId = dataDetail.getFieldId();
				Long dataIndex = dataDetail.getDataIndex() == null ? 0L : dataDetail.getDataIndex().longValue();
				fieldDetailMaps.put(fieldId + "_" + dataIndex, dataDetail);
			}

		}
		if (lastFormData == null) {
			return null;
		}
		lastFormData.setDataDetails(new ArrayList<>(fieldDetailMaps.values()));
		lastFormData.setCoverMap(coverMap);
		return lastFormData;
	}

	/**
	 * Removes entries whose key starts with the id of any field belonging to the given subform.
	 */
	private void cleanSubFormData(Map<String, FormDataDetailDto> fieldDetailMaps, Map<String, SimpleFormField> fieldMap, Long subFormId) {
		for (Map.Entry<String, SimpleFormField> entry : fieldMap.entrySet()) {
			SimpleFormField formField = entry.getValue();
			if (formField.getSubFormId() != null && formField.getSubFormId().equals(subFormId)) {
				fieldDetailMaps.entrySet().removeIf(next -> next.getKey().startsWith(formField.getId().toString()));
			}
		}
	}

	private List<FormDataOptionDto> packageDataOptions(FormDataDetailDto detailDto, String componentKey) {
		if (detailDto == null) {
			return null;
		}
		String content = detailDto.getContent();
		// Options already supplied take precedence over the content text.
		if (CollectionUtils.isNotEmpty(detailDto.getDataOptions())) {
			return detailDto.getDataOptions();
		} else {
			if (StringUtils.isBlank(detailDto.getContent())) {
				return null;
			}
			String[] optionIds;
			// Semicolons are used whenever present, and always for gov and Cascader components;
			// otherwise commas are used. Split drops trailing empty pieces, so "1;2;" yields two
			// options.
			if (content.contains(";") || ComponentConfig.isGovComponent(componentKey) || ComponentType.Cascader.name().equalsIgnoreCase(componentKey)) {
				optionIds = content.split(";");
			} else {
				optionIds = content.split(",");
			}
			List<FormDataOptionDto> optionDtos = new ArrayList<>();
			for (String optionId : optionIds) {
				FormDataOptionDto optionDto = new FormDataOptionDto();
				optionDto.setOptionId(optionId);
				optionDtos.add(optionDto);
			}
			return optionDtos;
		}
	}
}
