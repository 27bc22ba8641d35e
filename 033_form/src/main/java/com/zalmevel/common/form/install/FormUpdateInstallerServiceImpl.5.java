package com.zalmevel.common.form.install;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.physical.ext.PhysicalFieldExtDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.ebuilder.common.installer.common.enmus.CommonColumnTypeEnum;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlColumnContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("formUpdateInstallerServiceImpl")
@AopClass
public class FormUpdateInstallerServiceImpl implements EbInstallerHandleService {
	private static final Logger logger = LoggerFactory.getLogger(FormUpdateInstallerServiceImpl.class);

	private void checkPhysicalFieldExtChange(Map<String, String> sourceColumnNameAndType, Map<String, PhysicalFieldExtDto> sourceColumnNameExtDtoMap, Map<String, String> compareColumnNameAndType, Map<String, PhysicalFieldExtDto> compareColumnNameExtDtoMap, Map<String, List<DdlColumnContext>> ddlColumnContextMap, String tableName, FormTableField formTableField) {
		// An existing list for the table is reused, so entries from earlier calls are kept and new
		// ones are appended after them.
		List<DdlColumnContext> ddlColumnContextList;
		// 添加或若是有已有则取出来重新添加
		if (ddlColumnContextMap.containsKey(tableName)) {
			ddlColumnContextList = ddlColumnContextMap.get(tableName);
		} else {
			ddlColumnContextList = new ArrayList<DdlColumnContext>();
		}

		// Only columns in the source map are checked, so a column present only in the compare map
		// never produces an entry.
		for (String columnName : sourceColumnNameAndType.keySet()) {
			boolean hasChange = false;
			String columnTypeSource = sourceColumnNameAndType.get(columnName);
			logger.info("checkPhysicalFieldExtChange==columnTypeSource1=>" + columnTypeSource);
			if (StringUtils.isEmpty(columnTypeSource)) {
				columnTypeSource = "";
			}
			logger.info("checkPhysicalFieldExtChange==columnTypeSource2=>" + columnTypeSource);
			if (compareColumnNameAndType.containsKey(columnName)) {
				String columnTypeCompare = compareColumnNameAndType.get(columnName);
				logger.info("checkPhysicalFieldExtChange==columnTypeCompare=>" + columnTypeCompare);
				// A null or empty source type becomes "", so it never equals a null compare type
				// and counts as a change.
				if (columnTypeSource.equals(columnTypeCompare)) {
					logger.info("checkPhysicalFieldExtChange==columnTypeCompare=>" + columnTypeCompare);
					logger.info("checkPhysicalFieldExtChange==columnTypeCompare=>" + columnTypeCompare);

					PhysicalFieldExtDto sourcePhysicalFieldExtDto = sourceColumnNameExtDtoMap.get(columnName);
					PhysicalFieldExtDto comparePhysicalFieldExtDto = compareColumnNameExtDtoMap.get(columnName);
					if (logger.isInfoEnabled()) {
						logger.info("checkPhysicalFieldExtChange==sourcePhysicalFieldExtDto=>" + JSON.toJSONString(sourcePhysicalFieldExtDto));
						logger.info("checkPhysicalFieldExtChange==comparePhysicalFieldExtDto=>" + JSON.toJSONString(comparePhysicalFieldExtDto));
					}
					// A missing DTO or null length counts as 0, so a length missing on both sides
					// compares as equal.
					Integer sourceLen = 0;
					Integer compareLen = 0;
					int sourceScale = 0;
					int compareScale = 0;
					if (sourcePhysicalFieldExtDto != null) {
						sourceLen = sourcePhysicalFieldExtDto.getLen();
						if (sourceLen == null) {
							sourceLen = 0;
						}
						sourceScale = sourcePhysicalFieldExtDto.getScale();
					}
					if (comparePhysicalFieldExtDto != null) {
						compareLen = comparePhysicalFieldExtDto.getLen();
						if (compareLen == null) {
							compareLen = 0;
						}
						compareScale = comparePhysicalFieldExtDto.getScale();
					}
					logger.info("checkPhysicalFieldExtChange==sourceLen=>" + sourceLen);
					logger.info("checkPhysicalFieldExtChange==compareLen=>" + compareLen);
					logger.info("checkPhysicalFieldExtChange==sourceScale=>" + sourceScale);
					logger.info("checkPhysicalFieldExtChange==compareScale=>" + compareScale);
					logger.info("checkPhysicalFieldExtChange==sourceLen.equals(compareLen)=>" + sourceLen.equals(compareLen));
					logger.info("checkPhysicalFieldExtChange==sourceScale != compareScale=>" + (sourceScale != compareScale));
					// Length and scale matter only for VARCHAR and DOUBLE. Any other type with the
					// same name on both sides never counts as a change, even if its length
					// differs.
					if ("VARCHAR".equalsIgnoreCase(columnTypeCompare)) {
						if (!sourceLen.equals(compareLen)) {
							hasChange = true;
						}
					} else if ("DOUBLE".equalsIgnoreCase(columnTypeCompare)) {
						if (!sourceLen.equals(compareLen) || sourceScale != compareScale) {
							hasChange = true;
						}
					}

				} else {
					hasChange = true;
				}
			} else {
				hasChange = true;
			}
			if (hasChange) {
				List<PhysicalFieldExtDto> physicalFieldExtDtoList = new ArrayList<PhysicalFieldExtDto>();
				// A changed column with no source extension DTO adds nothing, and a new list for
				// this table is then never put into the map.
				if (sourceColumnNameExtDtoMap.containsKey(columnName) && sourceColumnNameExtDtoMap.get(columnName) != null) {
					physicalFieldExtDtoList.add(sourceColumnNameExtDtoMap.get(columnName));
					getDdlColumnContextExtMap(ddlColumnContextMap, ddlColumnContextList, tableName, formTableField, physicalFieldExtDtoList);
				}
			}
		}


	}

	private void getDdlColumnContextExtMap(Map<String, List<DdlColumnContext>> ddlColumnContextMap, List<DdlColumnContext> ddlColumnContextList, String tableName, FormTableField formTableField, List<PhysicalFieldExtDto> physicalFieldExtDtoList) {
		for (PhysicalFieldExtDto physicalFieldExtDto : physicalFieldExtDtoList) {
			DdlColumnContext ddlColumnContext = new DdlColumnContext();
			// The extension column name is the base column name, "_" and the suffix, e.g. "f1"
			// with suffix "txt" gives "f1_txt".
			ddlColumnContext.setColumnName(formTableField.getColumnName() + "_" + physicalFieldExtDto.getSuffix());
			// 获取扩展字段DDL上下文
			getPhysicalExtDdlColumnContextExtra(physicalFieldExtDto, ddlColumnContext);
			ddlColumnContextList.add(ddlColumnContext);
			// 添加或若是有已有则取出来重新添加
			ddlColumnContextMap.put(tableName, ddlColumnContextList);
		}
	}

	private void getPhysicalExtDdlColumnContextExtra(PhysicalFieldExtDto physicalFieldExtDto, DdlColumnContext ddlColumnContext) {
		String columnType = physicalFieldExtDto.getType();
		// A null type throws NullPointerException in the switch. An unlisted type leaves the
		// column type unset, and only VARCHAR and DOUBLE copy length or scale.
		switch (columnType) {
			case "VARCHAR":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.VARCHAR);
				ddlColumnContext.setCharLength(physicalFieldExtDto.getLen());
				break;
			case "TEXT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.TEXT);
				break;
			case "MEDIUMTEXT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.MEDIUM_TEXT);
				break;
			case "LONGTEXT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.LONG_TEXT);
				break;
			case "DECIMAL":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.DECIMAL);
				break;
			case "DOUBLE":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.DOUBLE);
				ddlColumnContext.setNumberLength(physicalFieldExtDto.getLen());
				ddlColumnContext.setNumberPrecision(physicalFieldExtDto.getScale());
				break;
			case "BIGINT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.BIGINT);
				break;
			case "TIME":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.TIME);
				break;
			case "DATETIME":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.DATETIME);
				break;
			default:
				break;
		}
		if (logger.isInfoEnabled()) {
			logger.info("getPhysicalExtDdlColumnContext 结果ddlColumnContext{}", JSON.toJSONString(ddlColumnContext));
		}
	}

	/**
	 * Builds one modify entry: the current column's context holds the install column's context as
	 * its modify target. It is appended to the given list, and that same list is returned.
	 */
	private List<DdlColumnContext> getDdlColumnContextList(List<DdlColumnContext> ddlColumnContextList, String currentColumnName, String installColumnName, FormTableField currentFormTableField, FormField currentFormField, FormTableField installFormTableField, FormField installFormField) {
        /*获取现在的数据库*/
		DdlColumnContext ddlColumnContext = new DdlColumnContext();

		ddlColumnContext.setColumnName(currentColumnName);
		String columnType = currentFormTableField.getColumnType();
		getDdlColumnContext(ddlColumnContext, columnType, currentFormField.getComponentKey(), currentFormTableField);
        /*获取修改后的数据库数据*/
		DdlColumnContext installDdlColumnContext = new DdlColumnContext();
		installDdlColumnContext.setColumnName(installColumnName);
		getDdlColumnContext(installDdlColumnContext, installFormTableField.getColumnType(), installFormField.getComponentKey(), installFormTableField);

		// Both contexts must be filled before linking, since the pair is logged and added as one
		// entry.
		ddlColumnContext.setModifyColumnContext(installDdlColumnContext);
		ddlColumnContextList.add(ddlColumnContext);
		if (logger.isInfoEnabled()) {
			logger.info("getDdlColumnContextList 一条 ddlColumnContext：" + JSON.toJSONString(ddlColumnContext));
		}
		return ddlColumnContextList;

	}

	private void getDdlColumnContext(DdlColumnContext ddlColumnContext, String columnType, String componentKey, FormTableField formTableField) {
		logger.info("getDdlColumnContext封装columnType：" + columnType);
		logger.info("getDdlColumnContext封装componentKey：" + componentKey);
		logger.info("getDdlColumnContext封装typeLen：" + formTableField.getTypeLen());
		logger.info("getDdlColumnContext封装dynamic：" + formTableField.getDynamic());
		// 将获取的字段从String转换为int类型
		int numberPrecision = 0;
		// isNumeric rejects null, empty, signs and decimals, so such values give precision 0.
		// Digits beyond int range make parseInt throw NumberFormatException.
		if (StringUtils.isNumeric(formTableField.getDynamic())) {
			numberPrecision = Integer.parseInt(formTableField.getDynamic());
		}
		// Text types carry the table field's length as a char length, and the numeric types carry
		// it as the number length. BIGINT, TIME and DATETIME set only the type.
		switch (columnType) {
			case "VARCHAR":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.VARCHAR);
				ddlColumnContext.setCharLength(formTableField.getTypeLen());
				break;
			case "TEXT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.TEXT);
				ddlColumnContext.setCharLength(formTableField.getTypeLen());
				break;
			case "MEDIUMTEXT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.MEDIUM_TEXT);
				ddlColumnContext.setCharLength(formTableField.getTypeLen());
				break;
			case "LONGTEXT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.LONG_TEXT);
				ddlColumnContext.setCharLength(formTableField.getTypeLen());
				break;
			case "DECIMAL":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.DECIMAL);
				ddlColumnContext.setNumberLength(formTableField.getTypeLen());
				if (ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey)
						|| ComponentType.Money.name().equalsIgnoreCase(componentKey)
						|| ComponentType.Monitor.name().equalsIgnoreCase(componentKey)) {
					// For number, money and monitor components, a dynamic value that is empty,
					// "ref" or "sel" (any case) gives precision 15. Any other dynamic value uses
					// the parsed number, or 0 if it is not numeric.
					if (StringUtils.isEmpty(formTableField.getDynamic())
							|| "ref".equalsIgnoreCase(formTableField.getDynamic())
							|| "sel".equalsIgnoreCase(formTableField.getDynamic())) {
						//精度取15
						ddlColumnContext.setNumberPrecision(15);
					} else {
						ddlColumnContext.setNumberPrecision(numberPrecision);
					}

				} else {
					ddlColumnContext.setNumberPrecision(numberPrecision);
				}
				break;
			case "DOUBLE":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.DOUBLE);
				ddlColumnContext.setNumberLength(formTableField.getTypeLen());
				// Rating and progress-bar components with no dynamic value get one decimal place.
				// Every other DOUBLE uses the parsed precision, or 0.
				boolean checkFlag = StringUtils.isEmpty(formTableField.getDynamic()) && (ComponentType.Raty.name().equalsIgnoreCase(componentKey) || ComponentType.ProgressBar.name().equalsIgnoreCase(componentKey));
				logger.info("getDdlColumnContext：checkFlag：" + checkFlag);
				if (checkFlag) {
					ddlColumnContext.setNumberPrecision(1);
				} else {
					ddlColumnContext.setNumberPrecision(numberPrecision);
				}
				break;
			case "BIGINT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.BIGINT);
				break;
			case "TIME":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.TIME);
				break;
			case "DATETIME":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.DATETIME);
				break;
			default:
				break;
		}
		if (logger.isInfoEnabled()) {
			logger.info("getDdlColumnContext结果ddlColumnContext{}", JSON.toJSONString(ddlColumnContext));
		}
	}

	/**
	 * Gathers formula ids from three data tables, in the order relate config, linkage excel, then
	 * formula. Ids are kept only if non-empty and all digits, and duplicates are not removed.
	 */
	private List<String> listExpressId(EbPostInstallerServiceContext ebPostInstallerServiceContext) {
		List<String> formulaIds = new ArrayList<>();
		Map<String, List<Map<String, Object>>> dataMap = ebPostInstallerServiceContext.getDataMap();
		List<Map<String, Object>> formDataRelateConfigList = dataMap.get("form_data_relate_config");
		// A missing or empty table is skipped, so a data map without these keys yields an empty
		// list.
		if (formDataRelateConfigList != null && formDataRelateConfigList.size() > 0) {
			for (Map<String, Object> formDataRelateConfig : formDataRelateConfigList) {
				if (formDataRelateConfig.get("express_id") != null) {
					String expressId = formDataRelateConfig.get("express_id").toString();
					if (StringUtils.isNotEmpty(expressId) && StringUtils.isNumeric(expressId)) {
						formulaIds.add(expressId);
					}
				}
			}
		}
		List<Map<String, Object>> fdLinkageSourceExcelList = dataMap.get("fd_linkage_source_excel");
		if (fdLinkageSourceExcelList != null && fdLinkageSourceExcelList.size() > 0) {
			for (Map<String, Object> fdLinkageSourceExcel : fdLinkageSourceExcelList) {
				if (fdLinkageSourceExcel.get("express_id") != null) {
					String expressId = fdLinkageSourceExcel.get("excel_id").toString();
					if (StringUtils.isNotEmpty(expressId) && StringUtils.isNumeric(expressId)) {
						formulaIds.add(expressId);
					}
				}
			}
		}
		List<Map<String, Object>> expressFormulaList = dataMap.get("express_formula");
		if (expressFormulaList != null && expressFormulaList.size() > 0) {
			for (Map<String, Object> expressFormula : expressFormulaList) {
				if (expressFormula.get("id") != null) {
					String expressId = expressFormula.get("id").toString();
					if (StringUtils.isNotEmpty(expressId) && StringUtils.isNumeric(expressId)) {
						formulaIds.add(expressId);
					}
				}
			}
		}
		return formulaIds;
	}
}
