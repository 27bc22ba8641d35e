/*
 * Stores form records as rows of per-form physical tables and reads them back as FormData. Each
 * form and sub form has its own table, found through formTableNameDao. Option and multi-value
 * cells also keep redundancy entries, keyed by row id and field id, and sub-form rows keep parent
 * links. Write paths first sort each row into update or insert, by whether its id is already
 * stored, then write the rows and replace their redundancy entries by deleting before inserting.
 * Read paths resolve the fields and their tables, run one multi-table query, load redundancy for
 * the row ids found, and let PhysicalTableDataUtils turn the column maps into FormData details.
 * The class keeps no mutable state of its own besides the injected DAOs and services.
 */
package com.zalmevel.common.form.physical.service.imp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.editable.SerialNumber;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.dto.data.CellDataDto;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataRedundancyDto;
import com.zalmevel.common.form.dto.data.RowDataDto;
import com.zalmevel.common.form.dto.data.OrderDataDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.browser.FdBrowserDataDto;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.param.FormDataMatchRowDatasParam;
import com.zalmevel.common.form.param.FormDataRedundancyParam;
import com.zalmevel.common.form.param.FunDataParam;
import com.zalmevel.common.form.param.ValidationFieldParams;
import com.zalmevel.common.form.physical.aop.PhysicalExecTime;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.dao.FormTableDataDao;
import com.zalmevel.common.form.physical.dao.FormTableDataRedundancyDao;
import com.zalmevel.common.form.physical.dao.FormTableDataRelDao;
import com.zalmevel.common.form.physical.dao.FormTableRelDao;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableColumnData;
import com.zalmevel.common.form.physical.entity.FormTableDataRedundancy;
import com.zalmevel.common.form.physical.entity.FormTableDataRel;
import com.zalmevel.common.form.physical.entity.FormTableDynamic;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.entity.FormTableRel;
import com.zalmevel.common.form.physical.exception.FormTableException;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableOptionService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormDataUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单数据存储实现
 *
 */
@Service
@AopClass
public class FormTableDataServiceImpl implements FormTableDataService {

	private static final Logger logger=LoggerFactory.getLogger(FormTableDataServiceImpl.class);
	
	/**
	 * Resolves a form or sub-form id, or a list of them, to its FormTable; the table name it
	 * carries is the first argument of nearly every dynamic-table call below.
	 */
	@Autowired
	private FormTableDao formTableNameDao;
	
	/**
	 * Reads and writes redundancy entries: per row (reached through getFormTable().getId()) and
	 * field, a target id with its content. Saves delete a row's stored entries for a field before
	 * inserting the new ones.
	 */
	@Autowired
	private FormTableDataRedundancyDao formTableDataRedundancyDao;
	
	/**
	 * Lists the sub-form relations of a main form; readers collect getSubForm().getId() from each
	 * to find the sub tables they must join.
	 */
	@Autowired
	private FormTableRelDao formTableRelDao;
	
	/**
	 * Holds the form_data records themselves. saveDataInPhysicalTable inserts one before any row
	 * is written, and most readers load one first to learn its form id.
	 */
	@Autowired
	private FormDataDao formDataDao;
	
	/**
	 * Stores the parent links (FormTableDataRel) of rows whose dataIndex is above 0, inserted or
	 * updated alongside those rows.
	 */
	@Autowired
	private FormTableDataRelDao formTableDataRelDao;

	/**
	 * Supplies FormTableField entries: a form field with its column name, and with the physical
	 * table name in tempContent. Nearly every read and match method starts from this list.
	 */
	@Autowired
	private FormTableFieldService formTableFieldService;

	/**
	 * Looks up the FormTable of one form id; the delete, clean and column-read paths use it
	 * instead of formTableNameDao.
	 */
	@Autowired
	private FormTableDynamicService formTableDynamicService;
	
	/**
	 * Runs the SQL against the dynamic tables: row inserts and updates (single or batched),
	 * deletes by row or data id, and the multi-table reads that return each row as a map of column
	 * names to values.
	 */
	@Autowired
	private FormTableDataDao formTableDataDao;
	
	/**
	 * Only selectOptionCounts reaches this service, for the selected-times counts of option
	 * fields.
	 */
	@Autowired
	private FormTableOptionService formTableOptionService;
	
	
	@Autowired
	@Qualifier("formThreadPoolExecutor")
	private Executor formThreadPoolExecutor;
	
	
	/**
	 * Writes one record. The form_data row is inserted first when the record has no id. Each row
	 * in dataDetailPhysical then goes through saveOneRowDataInPhysicalTable into the table of its
	 * own form, and all rows' redundancy entries are inserted in one list call at the end. With no
	 * rows, one empty main-table row is written whose row id equals the data id, so the record
	 * still has its main row.
	 */
	@Transactional
	@Override
	public void saveDataInPhysicalTable(FormDataPhysical formData, SimpleEmployee user, Boolean isNewChildTable ) {
		long begin = System.currentTimeMillis();
		List<FormTableDynamic> dataDetailPhysical = formData.getDataDetailPhysical();
		// 保存 form_data 信息
		if(formData.getId()==null) {
			// The id is set on formData before the insert, so the empty-row branch below and the
			// caller both see the generated id.
			formData.setId(IdGenerator.generate());
			formDataDao.insert(formData,user);
		}
		// 判断是否有data_detail数据 没有data_detail 始终会创建宏表数据
		if(CollectionUtils.isEmpty(dataDetailPhysical)){
            if(formData.getId()==null) {
                return;
            }
            // A caller-supplied id with no form_data record behind it writes nothing and returns
            // quietly.
            if(formDataDao.getById(formData.getId(),user)==null) {
                return;//非法的formdadaId
            }
            // The placeholder row goes to the main form's table with empty column and field lists
            // and the record's tenant key; only id, data and tenant are filled.
            FormTable formTable = formTableNameDao.getByFormId(formData.getForm().getId(), user);
            FormTableDynamic formTableDynamic = new FormTableDynamic();
            formTableDynamic.setFormData(formData);
            formTableDynamic.setFieldResList(new ArrayList<>());
            // For this placeholder the row id is the data id itself;
            // batchSaveNullDataInPhysicalTable relies on the same equality when it checks for rows
            // already written.
            formTableDynamic.setId(formData.getId());
            formTableDynamic.setColumnDataList(new ArrayList<>());
            formTableDynamic.setTenantKey(formData.getTenantKey());
            logger.info(" saveDataInPhysicalTable 保存数据处理 创建时间：{} ，创建空数据",System.currentTimeMillis());
            formTableDataDao.insertDynamicFormTable(formTable.getTableName(), formTableDynamic, user);
            return;
        }

		// Distinct form ids of all rows, main and sub forms alike, so every needed table comes
		// back from one getByFormIds query.
		Set<Long> formIds = new HashSet<Long>();
		for (FormTableDynamic oneRowDataDetail : dataDetailPhysical) {
			formIds.add(oneRowDataDetail.getFormData().getForm().getId());
		}
		// The list holds one FormTable per form id that has a table; the loop below pairs each row
		// with its table by form id.
		List<FormTable> formTableList = formTableNameDao.getByFormIds(new LinkedList<Long>(formIds), user);

		List<FormTableDataRedundancy> allRedd = new ArrayList<>();
		for (FormTableDynamic oneRowDataDetail : dataDetailPhysical) {
			if(oneRowDataDetail.getTenantKey()==null) {
				// A row with no tenant key takes the record's key, or the record's temporary key
				// when the record has none either.
				oneRowDataDetail.setTenantKey(formData.getTenantKey()==null?formData.getTenantKeyTemp():formData.getTenantKey());
			}
			for (FormTable tableNameRel: formTableList) {
				// Ids are compared as text. A row whose form has no table in the list is not
				// written, but its redundancy entries are still queued below.
				if(tableNameRel.getForm().getId().toString().equals(oneRowDataDetail.getFormData().getForm().getId().toString())) {
					this.saveOneRowDataInPhysicalTable(oneRowDataDetail,user,tableNameRel.getTableName());
					break;
				}
			}
			// Entries are gathered after the row is saved, so the list holds every row's entries
			// in row order for the single insert below.
			if(CollectionUtils.isNotEmpty(oneRowDataDetail.getReddRes())){
				allRedd.addAll(oneRowDataDetail.getReddRes());
			}
		}
		
		// 冗余表的保存就随机插入操作SQL
		if(allRedd.size() > 0) {
			// On this first-save path entries are only inserted; nothing is deleted first, unlike
			// updateDataInPhysicalTable.
			this.formTableDataRedundancyDao.insertList(allRedd);
		}
		
		long end = System.currentTimeMillis();
		logger.info("物理表 执行时间统计---method ( saveDataInPhysicalTable )------ 执行时间 （"
				+ (end-begin) + " ms" + ") ");				
	}

	/**
	 * Saves the rows of several form data records in batches. All rows are pooled, stored rows are
	 * looked up once, and then each form's rows are split into inserts and updates and flushed per
	 * batch; last, the form's rows listed in dataDelRows are deleted.
	 */
	@Transactional
	@Override
	public void batchSaveRowsDataInPhysicalTable(List<FormDataPhysical> formDataPhysicalList, SimpleEmployee employee) {
		long begin = System.currentTimeMillis();
		// dataDetailPhysical pools the rows of every record, and dataIds holds the record ids used
		// to look up which rows are already stored.
		List<FormTableDynamic> dataDetailPhysical = new ArrayList<>();
		Set<Long> formIds = new HashSet<>();
		Set<Long> dataIds = new HashSet<>();
		formDataPhysicalList.forEach(m->{
			dataDetailPhysical.addAll(m.getDataDetailPhysical());
			dataIds.add(m.getId());
		});
		
		//第一次循环
		dataDetailPhysical.forEach(m->{
			// One entry per form that has a row; each form's table is handled in its own pass
			// below.
			formIds.add(m.getFormData().getForm().getId());
		});
		
		// rowMaps keys each stored row id (as text) found for these records; a row whose id is a
		// key here is routed to update, any other row to insert.
		Map<String, Map<String, Object>> rowMaps = new HashMap<>(16);
		// listRowIdBySubFormIds reads the form from the first data id only, so all records passed
		// here are taken to be of one form. It returns an empty list when that form yields no
		// fields, and every row is then inserted.
		List<Map<String, Object>> maps = listRowIdBySubFormIds(new ArrayList<>(dataIds),new ArrayList<>(formIds),null,employee);
		if(CollectionUtils.isNotEmpty(maps)){
			for (Map<String, Object> map : maps) {
				// Maps without a row_id key are skipped.
				if(map.containsKey("row_id")) {
					String rowId = map.get("row_id").toString();
					if(!rowMaps.containsKey("rowId")) {
						rowMaps.put(rowId, map);
					}
				}
			}
		}

		//第二次循环
		formIds.forEach(m->{
			// Each form's rows are handled in their own pass. The pass reads the table name once
			// and keeps five queues: inserts, insert entries, parent links, updates and update
			// entries. Each queue is flushed whenever it reaches a multiple of
			// CommonUtils.getBatchSize(), and once more after the rows are done.
			FormTable formTable = formTableNameDao.getByFormId(m, employee);
			String tableName = formTable.getTableName();
			List<FormTableDynamic> insertRowDatas = new ArrayList<>();
			List<FormTableDataRedundancy> insertRowDatasReddList = new ArrayList<>();
			List<FormTableDataRel> insertRowDatasParentList = new ArrayList<>();
			List<FormTableDynamic> updateRowDatas = new ArrayList<>();
			List<FormTableDataRedundancy> updatetRowDatasReddList = new ArrayList<>();
			for (FormTableDynamic z : dataDetailPhysical) {
				if(m.equals(z.getFormData().getForm().getId())) {
					// The batch DAO calls receive only the list of rows, so each row carries its
					// table name on this anonymous FormTable.
					z.setTable(new FormTable() {
						private static final long serialVersionUID = -8618564133921460077L;
						{
							setTableName(tableName);
						}
					});
					
					// Only a stored id means update. A row with a caller-set id that is not stored
					// goes to the insert branch and keeps that id.
					if(z.getId() != null && rowMaps.containsKey(z.getId().toString())){
						//更新数据
						updateRowDatas.add(z);						
						// Example with a batch size of 100: the 100th and 200th queued updates
						// trigger flushes, and updates 201 to 250 wait for the flush after the
						// loop.
						if(updateRowDatas.size() % CommonUtils.getBatchSize() == 0) {
							this.formTableDataDao.batchUpdateByRowIds(updateRowDatas, employee);
							updateRowDatas.clear();
						}
						// 更新冗余数据
						if(CollectionUtils.isNotEmpty(z.getReddRes())){
							for (FormTableDataRedundancy reddRe : z.getReddRes()) {
								updatetRowDatasReddList.add(reddRe);
							}
							// The whole row is queued before a flush, so one (row, field) pair never spans two flushes.
							if(updatetRowDatasReddList.size() >= CommonUtils.getBatchSize()) {
									// The flush deletes the stored entries of every queued (row,
									// field) pair, from two lists built in step, then re-inserts
									// only the queued entries that have an id.
									List<Long> fieldIdList = new ArrayList<>();
									List<Long> formTableId = new ArrayList<>();
									for (FormTableDataRedundancy formTableDataRedundancy : updatetRowDatasReddList) {
										FormField field = formTableDataRedundancy.getField();
										fieldIdList.add(field.getId());
										formTableId.add(formTableDataRedundancy.getFormTable().getId());
									}

									this.formTableDataRedundancyDao.batchDelete(formTableId, fieldIdList, employee);
									// Entries without an id, such as the placeholders built below
									// for cleared rows, are only deleted, never re-inserted.
									updatetRowDatasReddList.removeIf(formTableDataRedundancy ->
											formTableDataRedundancy.getId() ==null);

									if (updatetRowDatasReddList.size() > 0) {
										this.formTableDataRedundancyDao.insertList(updatetRowDatasReddList);
										updatetRowDatasReddList.clear();
									}
							}
						}else if(z.getReddRes()!=null) {
							// An empty but non-null reddRes means the row now has no redundant
							// values. One id-less placeholder per field of the row queues the
							// deletion of that field's stored entries.
							for (FormTableField field : z.getFieldResList()) {
								FormTableDataRedundancy reddRe = new FormTableDataRedundancy();
								reddRe.setField(field.getFormField());
								reddRe.setFormTable(z);
								updatetRowDatasReddList.add(reddRe);
							}
						}
					} else {
						//插入 (a new row takes its tempId or a new id, as a single row's insert does)
						if(z.getId() == null) {
							z.setId(z.getTempId() != null && z.getTempId() > 0 ? z.getTempId() : IdGenerator.generate());
						}
						insertRowDatas.add(z);
						// 插入层级信息操作
						if(z.getParent() != null && z.getDataIndex() > 0){
							// A parent link is stored only for rows with dataIndex above 0. It
							// always gets a fresh id, replacing any id it carried.
							FormTableDataRel parent = z.getParent();
							parent.setId(IdGenerator.generate());
							insertRowDatasParentList.add(parent);
						}						
						// Inserts flush at exact multiples of the batch size; rows left over are
						// inserted after the loop.
						if(insertRowDatas.size() > 0 && insertRowDatas.size() % CommonUtils.getBatchSize() == 0) {
							// On Oracle the batch is logged as JSON before the insert.
							if(PhysicalTableDataUtils.isOracle()){
								logger.info(" insertRowDatas 0 == 》 {} ", JSONObject.toJSONString(insertRowDatas));
							}
							this.formTableDataDao.batchInsertDynamicFormTable(insertRowDatas, employee);
							insertRowDatas.clear();
						}
						// 保存冗余表
						if(CollectionUtils.isNotEmpty(z.getReddRes())) {	
							for (FormTableDataRedundancy reddRe : z.getReddRes()) {
								insertRowDatasReddList.add(reddRe);
								// Entries are checked one by one, so a row with many entries can
								// trigger several flushes in the middle of that row.
								if(insertRowDatasReddList.size() % CommonUtils.getBatchSize() == 0) {
									this.formTableDataRedundancyDao.insertList(insertRowDatasReddList);
									insertRowDatasReddList.clear();
								}
							}
						}
						
						// Parent links flush on their own count, independent of the row inserts
						// they belong to.
						if(insertRowDatasParentList.size() > 0 && insertRowDatasParentList.size() % CommonUtils.getBatchSize() == 0) {
							this.formTableDataRelDao.insertList(insertRowDatasParentList);
							insertRowDatasParentList.clear();
						}	
					}
				}
			}
			// 处理剩余未提交的批次
			if(insertRowDatas.size() > 0) {
				if(PhysicalTableDataUtils.isOracle()){
					logger.info(" insertRowDatas 1 == 》 {} ", JSONObject.toJSONString(insertRowDatas));
				}
				this.formTableDataDao.batchInsertDynamicFormTable(insertRowDatas, employee);
				insertRowDatas.clear();
			}
			
			if(insertRowDatasReddList.size() > 0) {
				this.formTableDataRedundancyDao.insertList(insertRowDatasReddList);
				insertRowDatasReddList.clear();
			}
			
			// Leftover parent links are inserted after the leftover rows and their entries.
			if(insertRowDatasParentList.size() > 0) {
				this.formTableDataRelDao.insertList(insertRowDatasParentList);
				insertRowDatasParentList.clear();
			}

			// Leftover updates run after all inserts of this form and before the update-path
			// entries are replaced.
			if(updateRowDatas.size() > 0) {
				this.formTableDataDao.batchUpdateByRowIds(updateRowDatas, employee);
				updateRowDatas.clear();
			}
			
			if(updatetRowDatasReddList.size() > 0) {
				// The same delete-then-reinsert as the flush inside the loop, applied to the pairs
				// that remain.
				List<Long> fieldIdList = new ArrayList<>();
				List<Long> formTableId = new ArrayList<>();
				for (FormTableDataRedundancy formTableDataRedundancy : updatetRowDatasReddList) {
					FormField field = formTableDataRedundancy.getField();
					fieldIdList.add(field.getId());
					formTableId.add(formTableDataRedundancy.getFormTable().getId());
				}

				this.formTableDataRedundancyDao.batchDelete(formTableId, fieldIdList, employee);

				updatetRowDatasReddList.removeIf(formTableDataRedundancy -> formTableDataRedundancy.getId() ==null);
				if(updatetRowDatasReddList.size() > 0) {
					this.formTableDataRedundancyDao.insertList(updatetRowDatasReddList);
					updatetRowDatasReddList.clear();
				}
			}
			
			// 删除行: the rows of dataDelRows, such as the sub-form rows the record no longer holds (fillCompleteData)
			List<Long> delRowIds = formDataPhysicalList.stream().filter(d -> d.getDataDelRows() != null).flatMap(d -> d.getDataDelRows().stream())
					.filter(r -> m.equals(r.getSubFormId())).map(FormDataDelDto::getRowId).collect(Collectors.toList());
			// This delete runs after all inserts and updates of the form, so a row that is both
			// saved and listed for deletion ends up deleted.
			if(CollectionUtils.isNotEmpty(delRowIds)) {
				this.formTableDataDao.deleteByRowIds(tableName, delRowIds, null, employee, false);
			}
		});

		long end = System.currentTimeMillis();
		logger.info("物理表 执行时间统计---method ( batchSaveRowsDataInPhysicalTable )------ 执行时间 （"
				+ (end-begin) + " ms" + ") ");	
	}
	
	/**
	 * Rewrites the rows of a record that already exists. Sub rows are removed first. When
	 * dataDelRows is null, every row of the record in each table listed for the main form is
	 * deleted; when it has entries, only the listed rows go; an empty list deletes nothing. Each
	 * row is then saved as on first save, and the saved rows' stored redundancy entries for the
	 * fields they carry are replaced by the new ones.
	 */
	@Transactional
	@Override
	public void updateDataInPhysicalTable(@NotNull FormDataPhysical formData, SimpleEmployee user, Boolean isNewChildTable) {

		List<FormTableDynamic> dataDetailPhysical= formData.getDataDetailPhysical();
		List<FormDataDelDto> dataDelRows = formData.getDataDelRows();
		Long formId = formData.getForm().getId();
		List<Long> rowIds=new ArrayList<>();
		// 判断子表是否被清空
		List<FormTable> formTableList = formTableNameDao.listFormTableByMainFormId(formId, user);
		// A null list deletes every row of the record in these tables before the rows below are
		// written back, so the rows sent become the record's complete set.
		if(CollectionUtils.isNotEmpty(formTableList) && dataDelRows == null ){
			//清除表单数据
			for (FormTable formTable : formTableList) {
				this.formTableDataDao.deleteByDataId(formTable.getTableName(),formData.getId(), user);
			}
		}else if(CollectionUtils.isNotEmpty(formTableList) 
				&& CollectionUtils.isNotEmpty(dataDelRows)){
			// Listed deletions are grouped per table by comparing each entry's sub form id with
			// the table's form id.
			for (FormTable formTable : formTableList) {
				List<Long> rowIdList = new ArrayList<>();
				for (FormDataDelDto  dataDelRow : dataDelRows) {
					if(dataDelRow.getSubFormId().equals(formTable.getForm().getId())) {
						rowIdList.add(dataDelRow.getRowId());
					}
				}
				if(CollectionUtils.isNotEmpty(rowIdList)) {
					this.formTableDataDao.deleteByRowIds(formTable.getTableName(),rowIdList,null,user, false);
				}
			}
		}
		
		// Deletions have already run when there is no row to write.
		if(CollectionUtils.isEmpty(dataDetailPhysical)) {
			return;
		}

		// reddFieldIds gathers the distinct fields that have entries across all rows; allRedd
		// gathers the entries themselves for one insert.
		Set<Long> reddFieldIds = new HashSet<>();
		List<FormTableDataRedundancy> allRedd = new ArrayList<>();
		for (FormTableDynamic oneRowDataDetail : dataDetailPhysical) {
			if(oneRowDataDetail.getTenantKey() == null) {
				oneRowDataDetail.setTenantKey(formData.getTenantKey()==null?formData.getTenantKeyTemp():formData.getTenantKey());
			}
			for (FormTable tableNameRel: formTableList) {
				if(tableNameRel.getForm().getId().toString().equals(oneRowDataDetail.getFormData().getForm().getId().toString())) {
					this.saveOneRowDataInPhysicalTable(oneRowDataDetail,user,tableNameRel.getTableName());
					break;
				}
			}
			if(CollectionUtils.isNotEmpty(oneRowDataDetail.getReddRes())){
				for (FormTableDataRedundancy reddRe : oneRowDataDetail.getReddRes()) {
					reddFieldIds.add(reddRe.getField().getId());
					allRedd.add(reddRe);
				}
			}

			// The id is read after the save, so a new row contributes the id it was just given;
			// rows without entries are included as well.
			Long id = oneRowDataDetail.getId();
			rowIds.add(id);
		}
		
		// Stored entries of the saved rows for these fields are deleted before allRedd is
		// inserted, so entries are replaced rather than added twice.
		if(CollectionUtils.isNotEmpty(reddFieldIds)) {
			this.formTableDataRedundancyDao.batchDelete(rowIds,new ArrayList<>(reddFieldIds),user);
		}
		
		// 冗余表的保存就随机插入操作SQL
		if(CollectionUtils.isNotEmpty(allRedd)) {
			this.formTableDataRedundancyDao.insertList(allRedd);
		}
	}

	/**
	 * Entry point for a full save. It fills the operator and tenant from user when they are
	 * missing, then takes the update path when saveAgain is true and the first-save path
	 * otherwise. saveAgain is unboxed, so it must not be null. Any exception inside the try is
	 * logged with the data id and rethrown as FormTableException with a fixed message.
	 */
	@PhysicalExecTime
	@Transactional
	@Override
	public FormData saveData(FormDataPhysical formData, SimpleEmployee user, Boolean saveAgain) {
		// Runs before the try, so its exceptions reach the caller as thrown and are not wrapped.
		PhysicalTableDataUtils.checkFieldData(formData);
		try{
			if(formData.getOperator() == null) {
				formData.setOperator(user);
			}
			if(formData.getTenantKey() == null) {
				formData.setTenantKey(user.getTenantKey());
			}
			// saveAgain chooses between replacing stored sub rows (update) and inserting the
			// record (save).
			if(saveAgain) {
				// 保存 相应的数据宏表
				this.updateDataInPhysicalTable(formData,user,false);
			}else {
				// 保存 相应的数据宏表
				this.saveDataInPhysicalTable(formData,user,false);
			}			
		}catch (Exception e){
			// The cause stays in the log only; callers see the fixed message.
			logger.error("物理表  saveData 方法 异常formDataId："+formData.getId()+" E = "+e.getMessage(),e);
			throw new FormTableException("物理表数据保存失败！");
		}
		
		return formData;
	}

	/**
	 * Saves only the columns present in each row. Listed rows are deleted first, then
	 * saveColumnData runs per row, updating the row or inserting it when no row matched.
	 * Exceptions are logged and not rethrown, and formData is returned either way.
	 */
	@Transactional
	@Override
	public FormData saveFieldData(FormDataPhysical formData, SimpleEmployee user, Boolean saveAgain) {

		// With no rows the method returns before the deletion step, so listed deletions are not
		// applied in that case.
		if(formData.getDataDetailPhysical()==null||formData.getDataDetailPhysical().size()==0){
			return formData;
		}
		logger.info("物理表 列数据保存FormData："+JSONObject.toJSONString(formData));
		PhysicalTableDataUtils.checkFieldData(formData);
		Long formId = formData.getForm().getId();
		try{
			// 判断是否需要 删除行
			List<FormDataDelDto> dataDelRows = formData.getDataDelRows();
			if(CollectionUtils.isNotEmpty(dataDelRows)){
				// The table list is read only when there are deletions.
				List<FormTable> formTableList = formTableNameDao.listFormTableByMainFormId(formId, user);
				for (FormTable formTable : formTableList) {
					List<Long> rowIdList = new ArrayList<>();
					for (FormDataDelDto  dataDelRow : dataDelRows) {
						if(formTable.getForm().getId().equals(dataDelRow.getSubFormId())) {
							rowIdList.add(dataDelRow.getRowId());
						}
					}
					
					if(CollectionUtils.isNotEmpty(rowIdList)) {
						this.formTableDataDao.deleteByRowIds(formTable.getTableName(),rowIdList,null,user, false);
					}
				}
			}
			
			// 判断数据 是否更新还是新增	
			List<FormTableDynamic> dataDetailPhysical = formData.getDataDetailPhysical();
			// A second, inner form of the emptiness check made at the method's start.
			if(dataDetailPhysical != null && dataDetailPhysical.size() > 0) {
				dataDetailPhysical.forEach(m->{
					this.saveColumnData(m,formId,user);
				});
			}
		}catch (Exception e){
			// The error is logged with the data id and swallowed.
			logger.error("物理表  saveFieldData 方法 异常："+formData.getId()+" E = "+e.getMessage(),e);
		}
		
		return formData;
	}
	
	/**
	 * Batch column save for several records of one form. It maps each of the form's tables by form
	 * id, applies each record's listed deletions, pools the rows, asks which row ids are stored,
	 * and hands everything to saveColumnDatas. Exceptions are logged with the form id and
	 * swallowed, and the input list is returned.
	 */
	@Transactional
	@Override
	public List<FormDataPhysical> saveFieldColumnDatas(List<FormDataPhysical> formDatas, SimpleEmployee user) {
		if(formDatas==null||formDatas.size()==0){
			return formDatas;
		}
		logger.info("物理表 列数据保存FormData："+JSONObject.toJSONString(formDatas));
		// The first record's form is used for every record in the list.
		Long formId = formDatas.get(0).getForm().getId();
		try{
			List<FormTable> allTableName = this.formTableDynamicService.findAllTableName(formId, user);
			if(CollectionUtils.isEmpty(allTableName)) {
				// Thrown inside the try, so it ends the save and is only logged below.
				throw new FormTableException("获取不到对应的表单名称");
			}
			Map<Long, FormTable> tableMap = new LinkedHashMap<Long, FormTable>();
			List<Long> formIds = new ArrayList<>();
			for (FormTable table : allTableName) 
				{
					tableMap.put(table.getForm().getId(), table);
					formIds.add(table.getForm().getId());
				}
			
			List<FormTableDynamic> rowDatas = new ArrayList<>();
			Set<Long> rowIds = new HashSet<>();
			for (FormDataPhysical formData : formDatas) {
				// 判断是否需要 删除行
				List<FormDataDelDto> dataDelRows = formData.getDataDelRows();
				if(CollectionUtils.isNotEmpty(dataDelRows)){
					// The main form's tables are read again for each record that has deletions.
					List<FormTable> formTableList = formTableNameDao.listFormTableByMainFormId(formId, user);
					for (FormTable formTable : formTableList) {
						List<Long> rowIdList = new ArrayList<>();
						for (FormDataDelDto  dataDelRow : dataDelRows) {
							if(formTable.getForm().getId().equals(dataDelRow.getSubFormId())) {
								rowIdList.add(dataDelRow.getRowId());
							}
						}						
						if(CollectionUtils.isNotEmpty(rowIdList)) {
							this.formTableDataDao.deleteByRowIds(formTable.getTableName(),rowIdList,null,user, false);
						}
					}
				}
				rowDatas.addAll(formData.getDataDetailPhysical());
			}
			
			// Only rows with an id are checked against the stored rows; rows without one are
			// always inserted.
			for (FormTableDynamic rowData : rowDatas) {
				if(rowData.getId() != null) {
					rowIds.add(rowData.getId());
				}
			}
			
			// rowIdMap keys the stored row ids as text, over the tables of every form in formIds.
			Map<String,Object>  rowIdMap = this.listCheckRowIdsIsExists(new ArrayList<Long>(rowIds), formIds, user);
			// 判断数据 是否更新还是新增		
			this.saveColumnDatas(rowDatas,formId,tableMap,rowIdMap,user);
		}catch (Exception e){
			// Errors, including a missing table, end the save and are only logged.
			logger.error("物理表  saveFieldColumnDatas 方法 异常："+formId+" E = "+e.getMessage(),e);
		}
		
		return formDatas;
	}
	
	/**
	 * Clears the form's table in three steps: parent links, then redundancy entries, then the rows
	 * themselves. A form without a table is left untouched.
	 */
	@Transactional
	@Override
	public void cleanOldData(Long formId, SimpleEmployee employee) {
		FormTable tableName = this.formTableDynamicService.findTableName(formId, employee);
		if(tableName != null) {
			// The links and entries go before the rows they refer to.
			this.formTableDataRelDao.cleanDataRel(tableName.getTableName(),employee);
			this.formTableDataRedundancyDao.cleanReddRel(tableName.getTableName(),employee);
			this.formTableDataDao.deleteData(tableName.getTableName(),employee);
		}		
	}

	/**
	 * Writes one row column by column. For each column the table is picked from the column's sub
	 * form, or else from formId. The whole row is offered to updateFieldDataByFormData, and when
	 * no stored row changes it is inserted with a new id if it had none. After an update of a
	 * multi-row, Money or Number field, the stored redundancy of that row and field is deleted.
	 * Finally every redundancy entry is bound to the row id, then updated or inserted.
	 */
	private void saveColumnData(FormTableDynamic formTableDynamic, Long formId, SimpleEmployee employee) {
		List<FormTableColumnData> columnDataList = formTableDynamic.getColumnDataList();
		
		if(columnDataList != null && columnDataList.size() > 0) {
			Long rowId = 0L;
			for (FormTableColumnData columnData : columnDataList) {
				// formId is reassigned, so once a sub-form column is seen, later columns of this
				// row use that sub form's table too.
				if(columnData.getFormField().getSubForm() != null) 
					formId=columnData.getFormField().getSubForm().getId();
				
				FormField formField = columnData.getFormField();
				// The table is looked up again for every column.
				FormTable tableNameRel = this.formTableNameDao.getByFormId(formId, employee);
				// The call takes the whole row, so it runs once for every column in the list; it
				// returns the number of stored rows updated.
				int res = this.formTableDataDao.updateFieldDataByFormData(tableNameRel.getTableName(),formTableDynamic);
				// No stored row matched, so the row is inserted; its id, new or given, becomes
				// rowId.
				if(res<=0) {
					if(formTableDynamic.getId() == null) {
						formTableDynamic.setId(IdGenerator.generate());
					}
					rowId =formTableDynamic.getId();
					this.formTableDataDao.insertDynamicFormTable(tableNameRel.getTableName(),formTableDynamic, employee);
				}else{
				    // An updated row without an id has its id looked up by data id and dataIndex
				    // below.
				    if(formTableDynamic.getId() !=null){
				        rowId = formTableDynamic.getId();
                    }else{
				        //相同fromDataId 下 dataIndex对应的数据ID
                        rowId = this.formTableDataDao.getRowIdByFormDataIndex(tableNameRel.getTableName(),formTableDynamic);
                    }

					// Only these component types have their stored entries removed before the
					// entries below are written.
					if(formField!=null&&formField.getComponentKey()!=null
							&&(ComponentConfig.isMultiRowsComponent(formField.getComponentKey())
							|| ComponentType.Money.name().equalsIgnoreCase(formField.getComponentKey())
                            || ComponentType.NumberComponent.name().equalsIgnoreCase(formField.getComponentKey()))){
						// 删除需要更新的冗余表信息
						FormTableDataRedundancy formTableDataRedundancy = new FormTableDataRedundancy();
						// The final copy is what the anonymous FormTableDynamic reads in its
						// initializer; that object only carries the row id to deleteById.
						final Long finalRowId = rowId;
						formTableDataRedundancy.setFormTable(new FormTableDynamic(){
							private static final long serialVersionUID = -3004496522135855379L;

							{
								this.setId(finalRowId);
							}
						});

						formTableDataRedundancy.setField(columnData.getFormField());
						formTableDataRedundancy.setTenantKey(employee.getTenantKey());
						// The delete matches on row id, field and tenant key.
						this.formTableDataRedundancyDao.deleteById(formTableDataRedundancy);
					}
				}
				
			}
			
			List<FormTableDataRedundancy> reddResList = formTableDynamic.getReddRes();
			if(reddResList != null && reddResList.size() > 0) {
				for (FormTableDataRedundancy reddRes : reddResList) {
					// Each entry is bound to the row id of the last column handled.
					reddRes.getFormTable().setId(rowId);
					// An update count of 0 means no stored entry matched, so the entry is inserted
					// instead.
					int rs = this.formTableDataRedundancyDao.update(reddRes);
					if(rs <= 0) {
						this.formTableDataRedundancyDao.insert(reddRes);
					}
				}
			}
		}
		
	}

	/**
	 * Batched column save. For each row that has columns it decides between update and insert,
	 * queues deletion of stored entries for the multi-row fields of updated rows, queues the row,
	 * and queues the row's entries. Every queue flushes at multiples of the batch size, and the
	 * leftovers flush at the end in this order: entry deletes, row updates, row inserts, entry
	 * inserts. A form without a table aborts with FormTableException.
	 */
	private void saveColumnDatas(List<FormTableDynamic> formTableDynamics, Long formId,
								 Map<Long, FormTable> allTableNames, Map<String,Object> rowIdMap, SimpleEmployee employee) {
		List<FormTableDynamic> updateList=new ArrayList<>();
		List<FormTableDynamic> insertList=new ArrayList<>();
		List<FormTableDataRedundancy> inReddResList=new ArrayList<>();
		List<FormTableDataRedundancy> delReddResList = new ArrayList<>();
		for(FormTableDynamic formTableDynamic : formTableDynamics) {
			List<FormTableColumnData> columnDataList = formTableDynamic.getColumnDataList();
			if(CollectionUtils.isEmpty(columnDataList)) {
				continue;
			}
			Long rowId = formTableDynamic.getId();

			// Example: id 5 stored gives rowId 5 and newRowId null, an update. Id 7 not stored
			// gives newRowId 7 and rowId null, an insert as 7. No id gives a fresh newRowId and an
			// insert.
			Long newRowId = rowId==null?IdGenerator.generate():null;

			// rowIdMap holds only ids that are already stored, so its keys decide update versus
			// insert.
			if(rowId != null && !rowIdMap.containsKey(rowId.toString())) {
				newRowId = rowId;
				rowId = null;
			}

			// nowFormId ends as the sub form of the last sub-form column, and that form's table
			// receives the row.
			Long nowFormId = formId;

			for (FormTableColumnData columnData : columnDataList) {
				FormField formField = columnData.getFormField();

				if(formField.getSubForm() != null)
					nowFormId=columnData.getFormField().getSubForm().getId();
				// 如果传入了新的rowId  就视为更新  否则  视为插入
				if(formField.getComponentKey() != null && ComponentConfig.isMultiRowsComponent(formField.getComponentKey())
						&& rowId != null){
					// 删除需要更新的冗余表信息 多选框操作
					FormTableDataRedundancy formTableDataRedundancy = new FormTableDataRedundancy();
					// Only rows being updated queue deletes; a new row has no stored entries to
					// clear.
					final Long finalRowId = rowId;
					formTableDataRedundancy.setFormTable(new FormTableDynamic(){
						private static final long serialVersionUID = -4132173875551492306L;

						{
							this.setId(finalRowId);
						}
					});
					
					formTableDataRedundancy.setField(columnData.getFormField());
					formTableDataRedundancy.setTenantKey(employee.getTenantKey());
					//放入待删除列表
					delReddResList.add(formTableDataRedundancy);
					// deleteQueuedRedundancy empties the list, so the modulo test fires again
					// after each further batch.
					if(delReddResList.size() % CommonUtils.getBatchSize() == 0) {
						deleteQueuedRedundancy(delReddResList, employee);
					}
				}
			}

			// One row whose form has no table stops the whole save; saveFieldColumnDatas catches
			// and logs the exception.
			if(!allTableNames.containsKey(nowFormId)){
				throw new FormTableException("不存在对应的表单名称，保存失败。");
			}
			String tableName = allTableNames.get(nowFormId).getTableName();
			// The batch DAO calls take only rows, so each row carries its table name.
			formTableDynamic.setTable(new FormTable() {
				private static final long serialVersionUID = 7087355774018770001L;
				{
				this.setTableName(tableName);
			}});
				
				// rowId is non-null only for rows already stored.
				if(rowId != null) {

				updateList.add(formTableDynamic);

				if(updateList.size()%CommonUtils.getBatchSize()==0) {
					this.formTableDataDao.batchUpdateByRowIds(updateList, employee);
					updateList.clear();
				}
			}else {
				// rowId now holds the inserted id, so the entries below point at the new row.
				formTableDynamic.setId(newRowId);
				rowId = newRowId;

				insertList.add(formTableDynamic);
				if(insertList.size()%CommonUtils.getBatchSize()==0) {
					this.formTableDataDao.batchInsertDynamicFormTable(insertList, employee);
					insertList.clear();
				}
			}
			List<FormTableDataRedundancy> reddResList = formTableDynamic.getReddRes();
			if(reddResList != null && reddResList.size() > 0) {
				for (FormTableDataRedundancy reddRes : reddResList) {
					// An updated row's entries point at its stored id, an inserted row's at its
					// new id.
					reddRes.getFormTable().setId(rowId);
					inReddResList.add(reddRes);
					if(inReddResList.size()%CommonUtils.getBatchSize()==0) {
						// Pending deletes run first, so they cannot remove the entries inserted here.
						if(delReddResList.size() > 0) {
							deleteQueuedRedundancy(delReddResList, employee);
						}
						this.formTableDataRedundancyDao.insertList(inReddResList);
						inReddResList.clear();
					}
				}
			}
		}

		//最后更新操作
		if(delReddResList.size() > 0) {
			deleteQueuedRedundancy(delReddResList, employee);
		}

		// Leftover updates and inserts run after the pending entry deletes and before the last
		// entry inserts, as in the loop.
		if(updateList.size() > 0) {
			this.formTableDataDao.batchUpdateByRowIds(updateList, employee);
			updateList.clear();
		}
		
		if(insertList.size() > 0) {
			this.formTableDataDao.batchInsertDynamicFormTable(insertList, employee);
			insertList.clear();
		}
		
		if(inReddResList.size() > 0) {
			this.formTableDataRedundancyDao.insertList(inReddResList);
			inReddResList.clear();
		}


	}

	/**
	 * Deletes the stored redundancy of every queued (row, field) pair and empties the queue.
	 */
	private void deleteQueuedRedundancy(List<FormTableDataRedundancy> delReddResList, SimpleEmployee employee) {
		// The two lists are filled in step, so position i of each holds one queued (field, row)
		// pair for batchDelete.
		List<Long> fieldIdList = new ArrayList<>();
		List<Long> formTableId = new ArrayList<>();
		for (FormTableDataRedundancy redundancy : delReddResList) {
			fieldIdList.add(redundancy.getField().getId());
			formTableId.add(redundancy.getFormTable().getId());
		}
		this.formTableDataRedundancyDao.batchDelete(formTableId, fieldIdList, employee);
		delReddResList.clear();
	}


	@Override
	public FormData findFormData(Long formDataId, SimpleEmployee user) {
		// Passes isToLog false, so the record is read with all usable fields of its form.
		return findFormData(formDataId,user,false);
	}

	@Override
	public FormData findFormDataNewFormat(Long formDataId, SimpleEmployee user) {
		// No field filter and no component keys: every field except deleted ones, in the new
		// format.
		return findFormDataNewFormat(formDataId, user, null, new ArrayList<>());
	}
	
	@Override
	public List<FormData> findAllFormDataList(List<Long> formDataIds, SimpleEmployee emp) {
		return findAllFormDataList(formDataIds, emp, null);
	}
	
	/**
	 * Reads several records of one form. The records are loaded and the form id is taken from the
	 * first. Fields are resolved (the asked ones, or all of the form), and fields of other forms
	 * are dropped. The main and sub tables are found, all rows of all records are read in one
	 * query, redundancy is loaded for the row ids found, and the loaded FormData objects are
	 * filled in place.
	 */
	@Override
	public List<FormData> findAllFormDataList(List<Long> formDataIds, SimpleEmployee emp, List<Long> fieldIds) {
		if(formDataIds==null||formDataIds.size()==0){
			return new ArrayList<>();
		}
		
		
		// The set removes repeated ids for the record fetch; the row query below still receives
		// the original list.
		Set<Long> formDataIdSet= new HashSet<>(formDataIds);
		logger.info("findAllFormDataList  formDataIds= "+JSONObject.toJSONString(formDataIds));
		List<FormData> formDataList = formDataDao.getFormDatasByIds(formDataIdSet, emp);
		if(formDataList.size()==0) {
			return new ArrayList<>();
		}
		// All records are taken to be of the first record's form; fields of other forms are
		// removed below.
		Long formId = formDataList.get(0).getForm().getId();
		List<FormTableField> fieldList;
		// 按顺序查找
		if(fieldIds != null && fieldIds.size() != 0 ) {		
			fieldList =this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds,emp);
		}else {
			fieldList = this.formTableFieldService.selectFormFieldAllByFormId(formId,emp);
		}
		
		if(CollectionUtils.isEmpty(fieldList)){
			return new ArrayList<>();
		}
		// The iterator lets fields be removed while the list is walked.
		Iterator<FormTableField> iterator = fieldList.iterator();
        while (iterator.hasNext())
        {
        	FormTableField next = iterator.next();
            // Fields with no form or form id are kept; only fields that name another form are
            // removed.
            if (next.getFormField()!=null&&next.getFormField().getForm()!=null&&next.getFormField().getForm().getId()!=null) {
				Long id = next.getFormField().getForm().getId();
				if (!id.equals(formId)) {
					iterator.remove();
				}
			}
        }    
        if(CollectionUtils.isEmpty(fieldList)){
		    return new ArrayList<>();
        }
		logger.info("findAllFormDataList  formId= "+formId);
		// A form without a main table returns an empty list.
		FormTable mainTable = formTableNameDao.getByFormId(formId, emp);
		if(mainTable==null){
		    return new ArrayList<>();
		}
		// Sub forms are found through the relation table, then turned into their tables.
		List<FormTableRel> formTableRelList = formTableRelDao.getByFormId(formId, emp);
		List<Long> subFormIds=new ArrayList<>();
		List<FormTable> subTables=new ArrayList<>();
		for(FormTableRel res:formTableRelList) {
			Long id = res.getSubForm().getId();
			subFormIds.add(id);
		}
		if(subFormIds.size()>0) {
			subTables= formTableNameDao.getByFormIds(subFormIds, emp);
			// subFormIds is rebuilt from the tables actually found, so a related sub form without
			// a table drops out of the read.
			subFormIds.clear();
			subTables.forEach(m-> subFormIds.add(m.getForm().getId()));
		}
		// The fields pass through getFieldColumnName with the sub tables; the query and the
		// conversion both use the list it returns.
		fieldList = PhysicalTableDataUtils.getFieldColumnName(fieldList,subTables);
		// The last flag says the main table is part of the read.
		List<Map<String, Object>> formDataDetails= formTableDataDao.findAllFormDataList(formDataIds, mainTable.getTableName(),subTables,fieldList, true, emp);
		formDataDetails.removeIf(Objects::isNull);
		// Row ids collected from the main and sub columns decide whether redundancy is loaded at
		// all.
		Set<Long> rowIds= PhysicalTableDataUtils.listDataRowIds(formDataDetails,subFormIds);
		if(rowIds.size()>0) {
			List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, emp);
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails,formDataList,fieldList,subFormIds,formTableDataReddRes);
		}else {
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails,formDataList,fieldList,subFormIds,null);
		}

		return formDataList;
	}

	/**
	 * Paged form of findAllFormDataList. The records come from a permission-filtered, paged query
	 * (operator, keywords, data id), and every empty case returns a new empty Page. The records
	 * are filled in place from the row query, and the page passed in is returned.
	 */
	@Override
	public Page<FormData> findAllFormDataPage(Long formId,Long formDataId,Long operatorId,
			SimpleEmployee emp, List<Long> fieldIds,Page<FormData> page,String keywords) {
		
		if(formId==null||formId<=0) {
			return new Page<>();
		}
		// The page object is handed to the DAO together with the filters.
		List<FormData> formDataList = formDataDao.getFormDataByFormIdAndAuth(formId,operatorId,page,keywords, formDataId, emp);
		if(formDataList.size()==0) {
			return new Page<>();
		}
		// A first record of another form gives an empty page.
		if(!CollectionUtils.isEmpty(formDataList)&&!formId.equals(formDataList.get(0).getForm().getId())){
			return new Page<>();
		}
		List<FormTableField> fieldList;
		// 按顺序查找
		if(fieldIds != null && fieldIds.size() != 0 ) {
			fieldList =this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds,emp);
		}else {
			fieldList = this.formTableFieldService.selectFormFieldAllByFormId(formId,emp);
		}
		
		if(CollectionUtils.isEmpty(fieldList)){
			return new Page<>();
		}
		Iterator<FormTableField> iterator = fieldList.iterator();
        while (iterator.hasNext())
        {
        	FormTableField next = iterator.next();
            if (next.getFormField()!=null&&next.getFormField().getForm()!=null&&next.getFormField().getForm().getId()!=null) {
				Long id = next.getFormField().getForm().getId();
				if (!id.equals(formId)) {
					iterator.remove();
				}
			}
        }    
        if(CollectionUtils.isEmpty(fieldList)){
		    return new Page<>();
        }
		FormTable mainTable = formTableNameDao.getByFormId(formId, emp);
		if(mainTable == null){
		    return new Page<>();
        }
		List<FormTableRel> formTableRelList = formTableRelDao.getByFormId(formId, emp);
		List<Long> subFormIds=new ArrayList<>();
		List<FormTable> subTables=new ArrayList<>();
		for(FormTableRel res:formTableRelList) {
			Long id = res.getSubForm().getId();
			subFormIds.add(id);
		}
		if(subFormIds.size()>0) {
			subTables= formTableNameDao.getByFormIds(subFormIds, emp);
			subFormIds.clear();
			subTables.forEach(m-> subFormIds.add(m.getForm().getId()));
		}
		fieldList = PhysicalTableDataUtils.getFieldColumnName(fieldList,subTables);
		List<Long> formDataIds = new ArrayList<>();
		formDataList.forEach(m->{
			formDataIds.add(m.getId());
		});
		List<Map<String, Object>> formDataDetails= formTableDataDao.findAllFormDataList(formDataIds, mainTable.getTableName(),subTables,fieldList, true, emp);
		formDataDetails.removeIf(Objects::isNull);
		Set<Long> rowIds= PhysicalTableDataUtils.listDataRowIds(formDataDetails,subFormIds);
		if(rowIds.size()>0) {
			List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, emp);
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails,formDataList,fieldList,subFormIds,formTableDataReddRes);
		}else {
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails,formDataList,fieldList,subFormIds,null);
		}

		// The page passed in is returned; the filled FormData objects are the ones its query
		// loaded.
		return page;
	}
	
	/**
	 * Reads one record for given fields, or for all fields of its form. Each table is built from
	 * the fields themselves: tempContent is the table name, and the id is the sub form id, or the
	 * form id for main fields. Main-form fields set mainTable and sub-form fields fill a set.
	 * Every empty case returns a FormData with an empty detail list, and the id is set only once
	 * rows are read.
	 */
	@Override
	public FormData findFormDataByFormDataIdAndFieldIds(Long formDataId,
			List<Long> fieldIds,SimpleEmployee employee) {
		logger.info("--------------findFormDataByFormDataIdAndFieldIds  begin----------------fieldIds={},formDataId={}",JSONObject.toJSONString(fieldIds),formDataId);
		// A null id gives an empty FormData with no id.
		if(formDataId==null) {
			FormData formData = new FormData();
			formData.setDataDetails(new ArrayList<>());
			return formData;
		}
		List<FormTableField> fieldList;
		if(fieldIds != null && fieldIds.size() != 0){
			fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds,employee);
		}else {
			FormData formData1 = this.formDataDao.getById(formDataId,employee);
			if(formData1==null||formData1.getForm()==null||formData1.getForm().getId()==null){
				FormData formData = new FormData();
				formData.setDataDetails(new ArrayList<>());
				return formData;
			}
			Long formId = formData1.getForm().getId();
			// Without field ids, the record is loaded only to learn its form, whose fields are
			// then taken in full.
			fieldList = this.formTableFieldService.getFieldAndTableInfoByFormId(formId, null, employee, true);
		}
		
		if(CollectionUtils.isEmpty(fieldList)) {
			FormData formData = new FormData();
			formData.setDataDetails(new ArrayList<>());
			return formData;
		}
		
		// The LinkedHashSet keeps sub tables in the order their first field appears.
		Set<FormTable> subTables=new LinkedHashSet<>();
		List<Long> subFormIds=new ArrayList<>();
		FormTable mainTable=null;
		if(!fieldList.isEmpty())
		for (FormTableField field : fieldList) {
			FormTable tableNameRel = new FormTable();
			// The table id is the sub form id for sub fields and the form id for main fields;
			// later, subFormIds is built from these ids.
			tableNameRel.setId(field.getFormField().getSubForm()==null ? field.getFormField().getForm().getId():field.getFormField().getSubForm().getId());
			tableNameRel.setTableName(field.getTempContent());
			tableNameRel.setForm(new Form(){
				private static final long serialVersionUID = -1652139011307697844L;

				{
					this.setId(field.getFormField().getSubForm()==null ? field.getFormField().getForm().getId():field.getFormField().getSubForm().getId());
				}
			});

			// Each main-form field overwrites mainTable; all of them name the same table.
			if(field.getFormField().getSubForm()==null&&field.getFormField().getForm()!=null) {
				mainTable = tableNameRel;
				continue;
			}
			subTables.add(tableNameRel);
		}
		logger.info("--------------findFormDataByFormDataIdAndFieldIds  subTables={}----------------",JSONObject.toJSONString(subTables));
		// Fields with neither a sub form nor a form give no table at all.
		if (CollectionUtils.isEmpty(subTables) && mainTable == null){
			FormData data = new FormData();
			data.setDataDetails(new ArrayList<>());
			return data;
		}

		// getFieldColumnName runs twice: once with the sub tables, then with only the main table.
		List<FormTable> formTables=new ArrayList<>(subTables);
		if(formTables.size()>0) {
			formTables.forEach(m-> subFormIds.add(m.getId()));
			fieldList = PhysicalTableDataUtils.getFieldColumnName(fieldList,formTables);
		}
		if(mainTable!=null){
			FormTable finalMainTable = mainTable;
			// The one-element list carries the main table to the same helper.
			fieldList = PhysicalTableDataUtils.getFieldColumnName(fieldList,new ArrayList<FormTable>(){
				private static final long serialVersionUID = 2363246729529867589L;

				{
					add(finalMainTable);
				}
			});
		}
		List<Long> formDataIds=new ArrayList<>();
		formDataIds.add(formDataId);
		logger.info(" ----  findFormDataByFormDataIdAndFieldIds  params = ------  {},{},{},{}",formDataIds
				,mainTable!=null?mainTable.getTableName():null
				,JSONObject.toJSONString(formTables)
				,JSONObject.toJSONString(fieldList));
		// The boolean tells the query whether a main table exists, so a list holding only sub-form
		// fields is read without one.
		List<Map<String, Object>> formDataDetails= formTableDataDao.findAllFormDataList(formDataIds
				,mainTable!=null?mainTable.getTableName():null,formTables,fieldList,mainTable!=null,employee);
		formDataDetails.removeIf(Objects::isNull);
		// The result is a new FormData holding only this id, not the loaded record.
		FormData data = new FormData();
		data.setId(formDataId);
		logger.info(" ----  findFormDataByFormDataIdAndFieldIds  content = ------  {}",JSONObject.toJSONString(formDataDetails));
		if(CollectionUtils.isEmpty(formDataDetails)){
			logger.info("--------------findFormDataByFormDataIdAndFieldIds  formDataDetails is null OR size == 0----------------");
			data.setDataDetails(new ArrayList<>());
			return data;
		}
		// Rows with no row id in the main or sub columns skip the redundancy lookup.
		Set<Long> rowIds= PhysicalTableDataUtils.listDataRowIds(formDataDetails,subFormIds);
        if(rowIds.size()>0) {
            List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, employee);
            // The one-element list lets the list converter fill data.
            PhysicalTableDataUtils.changeFormDataListType(formDataDetails, new ArrayList<FormData>() {
				private static final long serialVersionUID = -5133359292339919208L;

				{
					add(data);
				}
			},fieldList,subFormIds,formTableDataReddRes);
        }else {
        	PhysicalTableDataUtils.changeFormDataListType(formDataDetails, new ArrayList<FormData>() {
				private static final long serialVersionUID = 3631333677132269334L;

				{
					add(data);
				}
			},fieldList,subFormIds,null);
        }
		return data;
	}

	/**
	 * Same read as the previous overload, except that with a non-empty subFormIdList only fields
	 * of those sub forms are kept; main-form fields fail that test and are dropped.
	 */
	@Override
	public FormData findFormDataByFormDataIdAndFieldIds(Long formDataId, List<Long> subFormIdList,
														List<Long> fieldIds, SimpleEmployee employee) {
		logger.info("--------------findFormDataByFormDataIdAndFieldIds  begin----------------fieldIds={},formDataId={}",JSONObject.toJSONString(fieldIds),formDataId);
		if(formDataId==null) {
			FormData formData = new FormData();
			formData.setDataDetails(new ArrayList<>());
			return formData;
		}
		List<FormTableField> fieldList=new ArrayList<>();
		List<FormTableField> fieldListNew;
		if(fieldIds != null && fieldIds.size() != 0){
			fieldListNew = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds,employee);
		}else {
			FormData formData1 = this.formDataDao.getById(formDataId,employee);
			if(formData1==null||formData1.getForm()==null||formData1.getForm().getId()==null){
				FormData formData = new FormData();
				formData.setDataDetails(new ArrayList<>());
				return formData;
			}
			Long formId = formData1.getForm().getId();
			fieldListNew = this.formTableFieldService.getFieldAndTableInfoByFormId(formId, null, employee, true);
		}
		//通过明细表的subFormIdList对fieldList进行过滤，减少List<Map<String, Object>> formDataDetails的内容大小
		if(CollectionUtils.isNotEmpty(subFormIdList)
				&& CollectionUtils.isNotEmpty(fieldListNew)){
			// The filter keeps a field only when its sub form id is listed.
			for (FormTableField formTableField : fieldListNew) {
				SubForm subForm = formTableField.getFormField().getSubForm();
				if(subForm!=null && subForm.getId()!=null
						&& subFormIdList.contains(subForm.getId())){
					fieldList.add(formTableField);
				}
			}
		}else{
			fieldList.addAll(fieldListNew);
		}

		// A filter that matches no field returns an empty FormData.
		if(CollectionUtils.isEmpty(fieldList)) {
			FormData formData = new FormData();
			formData.setDataDetails(new ArrayList<>());
			return formData;
		}

		Set<FormTable> subTables=new LinkedHashSet<>();
		List<Long> subFormIds=new ArrayList<>();
		FormTable mainTable=null;
		if(!fieldList.isEmpty())
			for (FormTableField field : fieldList) {
				FormTable tableNameRel = new FormTable();
				tableNameRel.setId(field.getFormField().getSubForm()==null ? field.getFormField().getForm().getId():field.getFormField().getSubForm().getId());
				tableNameRel.setTableName(field.getTempContent());
				tableNameRel.setForm(new Form(){
					private static final long serialVersionUID = -8457920160054277579L;

					{
						this.setId(field.getFormField().getSubForm()==null ? field.getFormField().getForm().getId():field.getFormField().getSubForm().getId());
					}
				});
				if(field.getFormField().getSubForm()==null&&field.getFormField().getForm()!=null) {
					mainTable = tableNameRel;
					continue;
				}
				subTables.add(tableNameRel);
			}
		logger.info("--------------findFormDataByFormDataIdAndFieldIds  subTables={}----------------",JSONObject.toJSONString(subTables));
		if (CollectionUtils.isEmpty(subTables) && mainTable == null){
			FormData data = new FormData();
			data.setDataDetails(new ArrayList<>());
			return data;
		}

		List<FormTable> formTables=new ArrayList<>(subTables);
		if(formTables.size()>0) {
			formTables.forEach(m-> subFormIds.add(m.getId()));
			fieldList = PhysicalTableDataUtils.getFieldColumnName(fieldList,formTables);
		}
		if(mainTable!=null){
			FormTable finalMainTable = mainTable;
			fieldList = PhysicalTableDataUtils.getFieldColumnName(fieldList,new ArrayList<FormTable>(){
				private static final long serialVersionUID = -2443332988226210635L;

				{
					add(finalMainTable);
				}
			});
		}
		List<Long> formDataIds=new ArrayList<>();
		formDataIds.add(formDataId);
		logger.info(" ----  findFormDataByFormDataIdAndFieldIds  params = ------  {},{},{},{}",formDataIds
				,mainTable!=null?mainTable.getTableName():null
				,JSONObject.toJSONString(formTables)
				,JSONObject.toJSONString(fieldList));
		// From here the steps match the previous overload.
		List<Map<String, Object>> formDataDetails= formTableDataDao.findAllFormDataList(formDataIds
				,mainTable!=null?mainTable.getTableName():null
				,formTables,fieldList,mainTable!=null,employee);
		formDataDetails.removeIf(Objects::isNull);
		FormData data = new FormData();
		data.setId(formDataId);
		logger.info(" ----  findFormDataByFormDataIdAndFieldIds  content = ------  {}",JSONObject.toJSONString(formDataDetails));
		if(CollectionUtils.isEmpty(formDataDetails)){
			logger.info("--------------findFormDataByFormDataIdAndFieldIds  formDataDetails is null OR size == 0----------------");
			data.setDataDetails(new ArrayList<>());
			return data;
		}
		Set<Long> rowIds= PhysicalTableDataUtils.listDataRowIds(formDataDetails,subFormIds);
		if(rowIds.size()>0) {
			List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, employee);
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails, new ArrayList<FormData>() {
				private static final long serialVersionUID = 1210976177824154818L;

				{
					add(data);
				}
			},fieldList,subFormIds,formTableDataReddRes);
		}else {
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails, new ArrayList<FormData>() {
				private static final long serialVersionUID = 3857453765475870091L;

				{
					add(data);
				}
			},fieldList,subFormIds,null);
		}
		return data;
	}

	/**
	 * 根据明细表Id及fieldIds查表数据
	 * @param subFormIds
	 * @param fieldIds
	 * @return
	 */
	@Override
	public List<FormData> listBySearchEntity(List<Long> subFormIds,List<Long> fieldIds,SimpleEmployee employee) {
		// Reads data of every record (no data ids) for the given fields. With subFormIds, only
		// fields whose table id (sub form id, or form id for main fields) is listed are kept.
		// dataList starts empty and the converter fills it.
		List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, employee);
		Set<FormTable> subTables = new LinkedHashSet<>();
		FormTable mainTable = null;
		for (FormTableField field : fieldList) {
			FormTable tableNameRel = new FormTable();
			tableNameRel.setId(field.getFormField().getSubForm()==null ? field.getFormField().getForm().getId():field.getFormField().getSubForm().getId());
			tableNameRel.setTableName(field.getTempContent());
			// Without a filter, main fields set the main table and every other field adds its sub
			// table.
			if(CollectionUtils.isEmpty(subFormIds)){
				if (field.getFormField().getSubForm()==null&&field.getFormField().getForm()!=null) {
					mainTable = tableNameRel;
					continue;
				}
				subTables.add(tableNameRel);
			}else {
				for (Long subId:subFormIds) {
					if (subId.equals(tableNameRel.getId())){
						// With a filter, a main field passes only when its own form id is listed.
						if (field.getFormField().getSubForm()==null&&field.getFormField().getForm()!=null) {
							mainTable = tableNameRel;
							break;
						}
						subTables.add(tableNameRel);
						break;
					}
				}
			}
		}
		List<FormTable> formTables=new ArrayList<>(subTables);
		fieldList = PhysicalTableDataUtils.getFieldColumnName(fieldList,formTables);
		// A null data-id list reads the tables without narrowing by record.
		List<Map<String, Object>> formDataDetails= formTableDataDao.findAllFormDataList((List<Long>) null
				,mainTable==null?null:mainTable.getTableName()
				,formTables,fieldList,mainTable!=null,employee);	
		formDataDetails.removeIf(Objects::isNull);
		List<FormData> dataList = new ArrayList<>();
		// Row ids come from the rows found, searched under the given sub form ids.
		Set<Long> rowIds= PhysicalTableDataUtils.listDataRowIds(formDataDetails,subFormIds);
		if(rowIds.size()>0){
			List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, employee);
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails,dataList,fieldList,subFormIds,formTableDataReddRes);
		}else {
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails, dataList,fieldList,subFormIds,null);
		}
		return dataList;
	}

	/**
	 * Reads rows by row id across the tables of the given fields. No main table is set, so each
	 * field's table, main form included, goes into the table list. Without subFormIds every
	 * field's table is used, otherwise only those listed.
	 */
	@Override
	public List<FormData> listBySearchEntity(List<Long> subFormIds, List<Long> fieldIds, List<Long> rowIds, SimpleEmployee employee) {
		List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, employee);
		Set<FormTable> subTables = new LinkedHashSet<>();
		// Each field gives a FormTable with its table id and name; the set keeps them in
		// first-seen order.
		for (FormTableField field : fieldList) {
			FormTable tableNameRel = new FormTable();
			tableNameRel.setId(field.getFormField().getSubForm()==null ? field.getFormField().getForm().getId():field.getFormField().getSubForm().getId());
			tableNameRel.setTableName(field.getTempContent());
			if(CollectionUtils.isEmpty(subFormIds)){
				subTables.add(tableNameRel);
			}else {
				for (Long subId:subFormIds) {
					if (subId.equals(tableNameRel.getId())){
						subTables.add(tableNameRel);
						break;
					}
				}
			}
		}
		List<FormTable> formTables=new ArrayList<>(subTables);
		fieldList = PhysicalTableDataUtils.getFieldColumnName(fieldList,formTables);
		// No data ids and no main table: the rows are found by rowIds alone.
		List<Map<String, Object>> formDataDetails= formTableDataDao.listAllFormDataListByRowIds(null
				,null
				,formTables,fieldList
				,rowIds
				,false,employee);
		formDataDetails.removeIf(Objects::isNull);
		List<FormData> dataList = new ArrayList<>();
		// When no row ids were asked, redundancy is loaded for the rows returned.
		if(CollectionUtils.isEmpty(rowIds)){
			rowIds = new ArrayList<>(PhysicalTableDataUtils.listDataRowIds(formDataDetails,subFormIds));
		}
		if(rowIds.size()>0){
			List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, employee);
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails,dataList,fieldList,subFormIds,formTableDataReddRes);
		}else {
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails, dataList,fieldList,subFormIds,null);
		}
		return dataList;
	}

	/**
	 * 根据明细表subFormIds及fieldIds查表数据
	 * @param subFormIds
	 * @param fieldIds
	 * @return
	 */
	@Override
	public List<FormData> listBySearchEntity(List<Long> subFormIds, Long formDataId,List<Long> fieldIds, List<Long> rowIds, SimpleEmployee employee) {
		// A null isDelete makes the next overload include deleted rows.
		return listBySearchEntity(subFormIds, formDataId, fieldIds, rowIds,null, employee);
	}
	
	/**
	 * Reads one record's rows, optionally narrowed to sub forms and row ids. A null isDelete
	 * selects the query that includes deleted rows; any non-null value selects
	 * listAllFormDataListByRowIds. The loaded record itself is filled and returned as the only
	 * list element.
	 */
	@Override
	public List<FormData> listBySearchEntity(List<Long> subFormIds, Long formDataId,List<Long> fieldIds, List<Long> rowIds, Boolean isDelete, SimpleEmployee employee) {
		// A missing record gives an empty list.
		FormData formData1 = this.formDataDao.getById(formDataId,employee);
		if(formData1==null){
			return new ArrayList<>();
		}
		
		List<FormTableField> fieldList ;
		if(fieldIds != null && fieldIds.size() != 0){
			fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds,employee);
		}else {
			// A record without a form gives a list holding a fresh FormData with no id, not the
			// loaded record.
			if(formData1.getForm()==null||formData1.getForm().getId()==null){
				FormData formData = new FormData();
				formData.setDataDetails(new ArrayList<>());
				return new ArrayList<FormData>(){
					private static final long serialVersionUID = -2917230018504528117L;

					{
						add(formData);
					}
				};
			}
			Long formId = formData1.getForm().getId();
			fieldList = this.formTableFieldService.getFieldAndTableInfoByFormId(formId, null, employee, true);
		}
		// A null filter becomes a new list that the loop below fills; an empty list passed by the
		// caller is filled in place.
		if(subFormIds==null){
			subFormIds=new ArrayList<>();
		}
		List<FormTableField> fieldListNew = new ArrayList<>();
		Set<FormTable> subTables = new LinkedHashSet<>();
		FormTable mainTable = null;
		for (FormTableField field : fieldList) {
			FormTable tableNameRel = new FormTable();
			tableNameRel.setId(field.getFormField().getSubForm()==null ? field.getFormField().getForm().getId():field.getFormField().getSubForm().getId());
			tableNameRel.setTableName(field.getTempContent());
			tableNameRel.setForm(new Form(field.getFormField().getSubForm()==null ? field.getFormField().getForm().getId():field.getFormField().getSubForm().getId()));
			// With a filter, only fields of the listed forms are taken and no main table is set.
			if(!CollectionUtils.isEmpty(subFormIds)){
				for (Long subId:subFormIds) {
					if (subId.equals(tableNameRel.getId())){
						subTables.add(tableNameRel);
						fieldListNew.add(field);
						break;
					}
				}
			}else{
				// Without a filter, main fields set mainTable and each sub field adds its sub form
				// id, so the conversion knows every sub form read.
				if (field.getFormField().getSubForm()==null) {
					mainTable = tableNameRel;
					fieldListNew.add(field);
					continue;
				}
				subTables.add(tableNameRel);
				subFormIds.add(field.getFormField().getSubForm().getId());
				fieldListNew.add(field);
			}
		}
		List<FormTable> formTables=new ArrayList<>(subTables);
		List<FormData> dataList = new ArrayList<>();

		// No field selected returns the record with an empty detail list.
		if(CollectionUtils.isEmpty(fieldListNew)) {
			formData1.setDataDetails(new ArrayList<>());
			dataList.add(formData1);
			return dataList;
		}

		fieldListNew = PhysicalTableDataUtils.getFieldColumnName(fieldListNew,formTables);

		List<Long> formDataIds=new ArrayList<>();
		formDataIds.add(formDataId);
		List<Map<String, Object>> formDataDetails;
		// A null isDelete reads with deleted rows included.
		if(isDelete != null){
			formDataDetails= formTableDataDao.listAllFormDataListByRowIds(formDataIds
					,mainTable!=null?mainTable.getTableName():null
					,formTables,fieldListNew
					,rowIds
					,mainTable!=null,employee);
		}else{
			formDataDetails= formTableDataDao.listAllFormDataListByRowIdsIncludeDelete(formDataIds
					,mainTable!=null?mainTable.getTableName():null
					,formTables,fieldListNew
					,rowIds
					,mainTable!=null,employee);
		}

		formDataDetails.removeIf(Objects::isNull);

		// Without row ids, redundancy is loaded for the rows found.
		if(CollectionUtils.isEmpty(rowIds)){
			rowIds = new ArrayList<>(PhysicalTableDataUtils.listDataRowIds(formDataDetails,subFormIds));
		}
		// The record is added before conversion so the rows fill the loaded object.
		dataList.add(formData1);
		if(rowIds.size()>0) {
			List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, employee);
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails,dataList,fieldListNew,subFormIds,formTableDataReddRes);

		}else{
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails,dataList,fieldListNew,subFormIds,null);
		}

		return dataList;
	}

	
	/**
	 * Reads records for a calendar-style view: an optional text field and start and end fields,
	 * narrowed by users and dates. Each distinct table gets an alias ft0, ft1 and so on by its
	 * position in tableNameList, and each chosen field's tempContent is overwritten with its
	 * table's alias before the DAO query.
	 */
	@Override
	public List<FormData> queryAllSubmitorDatas(ModuleSource module,Long formId,Long textId,List<Long> userIds ,Long startFieldId,Long endFieldId,String startDate,String endDate,SimpleEmployee currentUser){
		List<Long> fieldIds = new ArrayList<>();
		// Ids with fewer than 15 digits are not looked up, and the field they name stays null.
		if(textId!=null  && textId.toString().trim().length()>=15) {
			fieldIds.add(textId);
		}
		if(startFieldId != null && startFieldId.toString().trim().length()>=15 ) {
			fieldIds.add(startFieldId);
		}
		if(endFieldId != null && endFieldId.toString().trim().length()>=15) {
			fieldIds.add(endFieldId);
		}
		logger.info(" 日程关联  日志：formId=" + formId +" textId=" +  textId + " startField=" + startFieldId + " endField=" + endFieldId 
				+ " startDate=" + startDate + " endDate=" + endDate + " employeeId="+ currentUser.getUserId());	
		
		 FormTableField textField = null;
		 FormTableField startField = null;
		 FormTableField endField = null;
		 List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, currentUser);
		 // The set removes repeated tables before aliases are given.
		 Set<FormTable> tableNameRels = new HashSet<>();
		 for (FormTableField m : fieldList) {
			tableNameRels.add(new FormTable(m.getTempContent()));
			if(m.getFormField().getId().equals(textId)) {
				textField = m;
			}
			
			if(m.getFormField().getId().equals(startFieldId)) {
				startField = m;
			}
			
			if(m.getFormField().getId().equals(endFieldId)) {
				endField = m;
			}
		}
		 // Aliases follow the set's iteration order. Example: with tables [A, B], a start field
		 // stored in B gets tempContent ft1.
		 List<FormTable> tableNameList = new ArrayList<>(tableNameRels);
		 
		 // The alias overwrites tempContent on the field objects the service returned, which are
		 // then passed to the query.
		 for (int i=0;i<tableNameList.size();i++) { 
			 FormTable m = tableNameList.get(i);
			 if (textField!=null && m.getTableName().equals(textField.getTempContent())) {
					textField.setTempContent("ft"+i);
				}
				
				if(startField!=null && m.getTableName().equals(startField.getTempContent())) {
					startField.setTempContent("ft"+i);
				}
				
				if(endField!=null && m.getTableName().equals(endField.getTempContent())) {
					endField.setTempContent("ft"+i);
				}
		}
		// module.name() passes the enum constant name to the DAO.
		return this.formTableDataDao.queryAllSubmitorDatas(module.name(), formId, textField, userIds, startField, endField, 
				startDate, endDate, currentUser.getTenantKey(), tableNameList, currentUser.getUserId());
	}
	
	/**
	 * Same as queryAllSubmitorDatas with an employee field as well. The form's own table name,
	 * from findTableName, is passed alongside the aliased tables.
	 */
	@Override
	public List<FormData> queryEmployeeComponentDatas(ModuleSource module,Long formId,Long employeeId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate,
			String endDate, SimpleEmployee currentUser) {
		List<Long> fieldIds = new ArrayList<>();
		if(textId!=null  && textId.toString().trim().length()>=15) {
			fieldIds.add(textId);
		}
		if(startFieldId != null && startFieldId.toString().trim().length()>=15 ) {
			fieldIds.add(startFieldId);
		}
		if(endFieldId != null && endFieldId.toString().trim().length()>=15) {
			fieldIds.add(endFieldId);
		}
		
		// The employee field id follows the same 15-digit rule as the others.
		if(employeeId != null && employeeId.toString().trim().length()>=15) {
			fieldIds.add(employeeId);
		}
		logger.info(" 日程关联  日志：formId=" + formId +" textId=" +  textId + " startField=" + startFieldId + " endField=" + endFieldId 
				+ " startDate=" + startDate + " endDate=" + endDate + " employeeId="+ currentUser.getUserId());	
		
		 FormTableField textField = null;
		 FormTableField startField = null;
		 FormTableField endField = null;
		 FormTableField employeeField = null;
		 List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, currentUser);
		 Set<FormTable> tableNameRels = new HashSet<>();
		 for (FormTableField m : fieldList) {
			tableNameRels.add(new FormTable(m.getTempContent()));
			if(m.getFormField().getId().equals(textId)) {
				textField = m;
			}
			
			if(m.getFormField().getId().equals(startFieldId)) {
				startField = m;
			}
			
			if(m.getFormField().getId().equals(endFieldId)) {
				endField = m;
			}
			
			if(m.getFormField().getId().equals(employeeId)) {
				employeeField = m;
			}
		}
		 List<FormTable> tableNameList = new ArrayList<>(tableNameRels);
		 
		 for (int i=0;i<tableNameList.size();i++) { 
			 FormTable m = tableNameList.get(i);
			 if (textField!=null && m.getTableName().equals(textField.getTempContent())) {
					textField.setTempContent("ft"+i);
				}
				
				if(startField!=null && m.getTableName().equals(startField.getTempContent())) {
					startField.setTempContent("ft"+i);
				}
				
				if(endField!=null && m.getTableName().equals(endField.getTempContent())) {
					endField.setTempContent("ft"+i);
				}
				
				if(employeeField!=null && m.getTableName().equals(employeeField.getTempContent())) {
					employeeField.setTempContent("ft"+i);
				}
		}
		// findTableName(formId) must find a table, since its name is read directly.
		return this.formTableDataDao.queryEmployeeComponentDatas(module.name(), formId, employeeField, textField, userIds, startField,
				endField, startDate, endDate, currentUser.getTenantKey(), tableNameList, this.formTableDynamicService.findTableName(formId, currentUser).getTableName(), currentUser.getUserId());
	}
	
	
	
	/**
	 * Reads one field's column values from the table of the field's sub form, or of its form when
	 * it has no sub form, with an empty options map.
	 */
	@Override
	public List<FormTableColumnData> getColumnData(FormTableField field, SimpleEmployee employee) {
		// A sub-form field lives in the sub form's table, any other field in its form's table.
		Long id = field.getFormField().getSubForm()!=null ? field.getFormField().getSubForm().getId() : field.getFormField().getForm().getId();
		FormTable formTable = this.formTableNameDao.getByFormId(id, employee);
		return this.formTableDataDao.getColumnData(formTable.getTableName(),field,new HashMap<>(16), employee);
	}
	
	
	/**
	 * Same read with a row limit, passed to the DAO under the key limit.
	 */
	@Override
	public List<FormTableColumnData> getColumnData(FormTableField field, int limit, SimpleEmployee employee) {
		Long id = field.getFormField().getSubForm()!=null ? field.getFormField().getSubForm().getId() : field.getFormField().getForm().getId();
		FormTable formTable = this.formTableNameDao.getByFormId(id, employee);
		// A one-entry map carries the limit.
		return this.formTableDataDao.getColumnData(formTable.getTableName(),field,new HashMap<String,Object>(1) {
			private static final long serialVersionUID = -5495044743030384144L;

			{
				put("limit", limit);
			}
		}, employee);
	}

	/**
	 * Lists the ids of fields whose column holds data. Fields come from the given ids or from the
	 * whole form, and deleted fields are dropped unless isDel. Each field is copied into a new
	 * FormTableField with the listed properties, and one count query runs over them all. A field
	 * is kept when a returned row holds its tempContent plus column name as a value and a
	 * data_count above 0.
	 */
	@Override
	public List<Long> listFormFieldHasData(@NotNull Long formId, List<Long> fieldIds, boolean isDel, SimpleEmployee employee) {
		List<FormTableField> newTableFieldList = new ArrayList<>();
		List<FormTableField> tableFieldList;
		// fieldIds must not be null; an empty list means every field of the form.
		if(fieldIds.size()>0) {
        	tableFieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds,employee,false, 0);
        }else {
        	tableFieldList = this.formTableFieldService.getFieldAndTableInfoByFormId(formId,null, false, employee);
        }
		// isDel true keeps deleted fields in the check.
		if(!isDel){
        	tableFieldList.removeIf(field-> field.getFormField().isDelete());
        }     
        if(tableFieldList.size() == 0) {
        	return new ArrayList<>();
        }
		// The DAO receives these copies, not the service's objects.
		for (FormTableField formTableField : tableFieldList) {
			FormTableField field = new FormTableField();
			field.setFormField(formTableField.getFormField());
			field.setId(formTableField.getId());
			field.setColumnName(formTableField.getColumnName());
			field.setTempContent(formTableField.getTempContent());
			field.setTypeLen(formTableField.getTypeLen());
			field.setTempType(formTableField.getTempType());
			field.setDynamic(formTableField.getDynamic());
			field.setColumnType(formTableField.getColumnType());
			field.setIndex(formTableField.getIndex());
			newTableFieldList.add(field);
		}
		
		// Each returned map is taken to name a column and its data_count.
		List<Map<String, Object>> stringIntegerMaps = this.formTableDataDao.listAllFieldDataCountBySelect(newTableFieldList, formId, isDel, employee);
		stringIntegerMaps.removeIf(Objects::isNull);
		List<Long> fieldIdList = new ArrayList<>();
		for (FormTableField formTableField : newTableFieldList) {
			// Example: table t_a with column c_b gives the key t_ac_b.
			String columnName = formTableField.getTempContent()+formTableField.getColumnName();
			for (Map<String, Object> stringIntegerMap : stringIntegerMaps) {
				// containsValue searches every value of the map, not one named key; a field
				// matched by several rows is added once per row.
				if (stringIntegerMap.containsValue(columnName) && Long.parseLong(stringIntegerMap.get("data_count").toString()) > 0) {
					fieldIdList.add(formTableField.getFormField().getId());
				}
			}
		}
		return fieldIdList;
	}

	/**
	 * Applies a named function to one field's column through the DAO. An unknown field, or a blank
	 * table or column name, gives an empty map.
	 */
	@Override
	public Map<String, Object> getDataFunVal(String functionName, Long fieldId, SimpleEmployee employee) {
		// The one-element list asks the field service for this field alone.
		List<FormTableField> fieldAndTableInfoByFieldIds = this.formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
			private static final long serialVersionUID = 4720496595770979559L;

			{
				add(fieldId);
			}
		}, employee);
		if(CollectionUtils.isEmpty(fieldAndTableInfoByFieldIds)) {
			return new HashMap<>();
		}
		FormTableField field = fieldAndTableInfoByFieldIds.get(0);
		String tableName = field.getTempContent();
		String columnName = field.getColumnName();
		// Blank names would leave no table or column to read.
		if(StringUtils.isBlank(tableName)||StringUtils.isBlank(columnName)) {
			return new HashMap<>();
		}
		return this.formTableDataDao.getDataFunVal(functionName, tableName,columnName,employee);
	}
	
	
	/**
	 * Like getDataFunVal, but for option fields, with one adjustment to the len result.
	 */
	@Override
	public Map<String, Object> getOptionDataFunVal(String functionName, Long fieldId, SimpleEmployee employee ) {
		List<FormTableField> fieldAndTableInfoByFieldIds = this.formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
			private static final long serialVersionUID = 6055963284061448471L;

			{
				add(fieldId);
			}
		}, employee);
		if(CollectionUtils.isEmpty(fieldAndTableInfoByFieldIds)) {
			return new HashMap<>();
		}
		FormTableField field = fieldAndTableInfoByFieldIds.get(0);
		String tableName = field.getTempContent();
		String columnName = field.getColumnName();
		if(StringUtils.isBlank(tableName)||StringUtils.isBlank(columnName)) {
			return new HashMap<>();
		}
		Map<String, Object> optionDataFunVal = this.formTableDataDao.getOptionDataFunVal(functionName, tableName,columnName, employee);
		if(optionDataFunVal!=null&& optionDataFunVal.size()>0) {
			// A non-empty result must hold a non-null val.
			String val = optionDataFunVal.get("val").toString();		
			// For len, the stored text is split on ';' when it has one, else on ','. The count
			// replaces val. Example: a;b;c gives 3 and a,b gives 2; text with neither separator
			// stays as it is.
			if("len".equalsIgnoreCase(functionName)){
				if(val.contains(";")) {				
					int length = val.split(";").length;
					optionDataFunVal.put("val", length);
				}else if(val.contains(",")){
					int length = val.split(",").length;
					optionDataFunVal.put("val", length);
				}
			}
		}
		return optionDataFunVal;
	}
	
	/**
	 * Finds the rows of one record whose values match the given details, in the sub form's table
	 * or else the main table. One condition is built per detail whose field is found and is not a
	 * sub column. It holds the content normalized by longDateToDateTimeStr, the option ids, and
	 * the detail's dataIndex in newContent.
	 */
	@Override
	public List<Map<String, Object>> listMatchRowDataByContent(Long formId, List<FormDataDetailDto> detailDtos,
			List<String> inDataIndex, Long subFormId, Long formDataId, String conditionName,SimpleEmployee employee ){
		// No details or no record gives an empty list.
		if(CollectionUtils.isEmpty(detailDtos) ||formDataId==null){
			return new ArrayList<>();
		}
		List<Long> fieldIds=new ArrayList<>();
		if(CollectionUtils.isNotEmpty(detailDtos)) {
			detailDtos.forEach(detail ->{
				fieldIds.add(detail.getFieldId());
			});
		}
		
		// The field service is asked within this form for the detail fields.
		List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(formId, fieldIds, null, employee);
		if(CollectionUtils.isEmpty(fieldList)) {
			return new ArrayList<>();
		}
		// subFormId picks the table; without it the main table is read.
		FormTable table;
		if(subFormId != null) {
			table = this.formTableNameDao.getByFormId(subFormId,employee);
		}else {
			table = this.formTableNameDao.getByFormId(formId,employee);
		}
		List<FormTableColumnData> columnDataList =new ArrayList<>();
		if(CollectionUtils.isNotEmpty(detailDtos)) {
			detailDtos.forEach(detail -> {
				for (FormTableField field : fieldList) {
					if(!field.getFormField().getId().equals(detail.getFieldId())){
						continue;
					}
					// Sub columns (isSubColumnName) give no condition.
					if(!PhysicalTableDataUtils.isSubColumnName(field.getColumnName())) {
						FormTableColumnData columnData=new FormTableColumnData();
						columnData.setFormField(field.getFormField());
						// Date contents are turned into date-time text before matching.
						columnData.setContent(PhysicalTableDataUtils.longDateToDateTimeStr(field,detail.getContent()));
						columnData.setColumnName(field.getColumnName());
						
						if(detail.getDataOptions()!=null&&detail.getDataOptions().size()>0) {
							List<String> selectionIds=new ArrayList<>();
							detail.getDataOptions().forEach(option ->{
								String optionId = option.getOptionId();
								selectionIds.add(optionId);
							});
							columnData.setSelectionIds(selectionIds);
						}
						// newContent carries the detail's dataIndex as text for the DAO, not a new
						// value; dataIndex must be set.
						columnData.setNewContent(detail.getDataIndex().toString());
						columnDataList.add(columnData);
						
					}
					// The first field with the detail's id ends the search, whether or not it
					// produced a condition.
					break;
				}
				
			});
		}
		// The single table is wrapped in a list.
		List<Map<String, Object>> maps = this.formTableDataDao.listMatchRowDataByContent(columnDataList,inDataIndex,FormUtils.newArrayList(table),formDataId,conditionName, employee);
		maps.removeIf(Objects::isNull);
		return maps;
	}
	/**
	 * Matches several sub forms' rows in one query. It collects the fields and sub forms named by
	 * the params, maps field id to field (skipping sub columns) and sub form id to table. It then
	 * writes the column name and normalized content onto each detail and the table name onto each
	 * param, changing the caller's objects before the DAO call.
	 */
	@Override
	public List<Map<String, Object>> listMatchRowDatasByContent(Long formId,List<FormDataMatchRowDatasParam> paramList,SimpleEmployee employee ){
		if(CollectionUtils.isEmpty(paramList)||formId==null) {
			return new ArrayList<>();
		}
		Set<Long> fieldIds = new HashSet<>();
		Set<Long> subFormIds = new HashSet<>();
		// Every param's sub form is collected, along with every detail's field, whatever dataIndex
		// key it sits under.
		paramList.forEach(param->{
			Long subFormId = param.getSubFormId();
			subFormIds.add(subFormId);
			Map<String, List<FormDataDetailDto>> detailDtos = param.getDetailDtos();
			detailDtos.forEach((dataIndex,details) -> {
				for (FormDataDetailDto detail : details) {
					fieldIds.add(detail.getFieldId());
				}
			});
		});
		List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(formId, new ArrayList<>(fieldIds), null, employee);
		if(CollectionUtils.isEmpty(fieldList)) {
			return new ArrayList<>();
		}
		Map<Long,FormTableField> dataKeyByFieldId = new HashMap<>(16);
		Map<Long,FormTable> tableNameByFormId = new HashMap<>(16);
		// Sub columns are left out of the id map.
		for (FormTableField formTableField : fieldList) {
			if(PhysicalTableDataUtils.isSubColumnName(formTableField.getColumnName())) {
				continue;
			}
			dataKeyByFieldId.put(formTableField.getFormField().getId(), formTableField);
		}
		
		// Tables are looked up for the sub forms only.
		List<FormTable> tableNames = this.formTableNameDao.getByFormIds(new ArrayList<>(subFormIds),employee);
		if(CollectionUtils.isEmpty(tableNames)) {
			return new ArrayList<>();
		}
		for (FormTable tableName : tableNames) {
			tableNameByFormId.put(tableName.getForm().getId(), tableName);
		}
		
		// This second pass over the params writes what the DAO reads.
		paramList.forEach(param->{
			Map<String, List<FormDataDetailDto>> detailDtos = param.getDetailDtos();
			detailDtos.forEach((dataIndex,details) -> {
				for (FormDataDetailDto detail : details) {
					Long fieldId = detail.getFieldId();
					FormTableField field = dataKeyByFieldId.get(fieldId);
					// dataKey receives the column name of the detail's field.
					detail.setDataKey(field.getColumnName());
					detail.setContent(PhysicalTableDataUtils.longDateToDateTimeStr(field,detail.getContent()));
				}
			});
			Long subFormId = param.getSubFormId();
			FormTable table = tableNameByFormId.get(subFormId);
			// Each param needs a table for its sub form.
			param.setSubTableName(table.getTableName());
		});

		// The params now carry table names, data keys and contents.
		List<Map<String, Object>> maps = this.formTableDataDao.listMatchRowDatasByContent(paramList, 0, employee);
		maps.removeIf(Objects::isNull);
		return maps;
	}
	
	/**
	 * No match options: needMatchEmpty falls to 0 and no row limit is set.
	 */
	@Override
	public List<Map<String, Object>> listMatchDataIdByContent(Long formId, Map<Long,List<FormDataDetailDto>> detailDtos,
			String conditionName,SimpleEmployee employee ){
		return listMatchDataIdByContent(formId, detailDtos, conditionName, null, employee);
	}

	/**
	 * option may give needMatchEmpty (1: an empty value matches empty cells) and allLimitSize (the
	 * most rows read).
	 */
	@Override
	public List<Map<String, Object>> listMatchDataIdByContent(Long formId, Map<Long,List<FormDataDetailDto>> detailDtos,
			String conditionName, Map<String, Object> matchOption, SimpleEmployee employee ){
		// No details or no form gives an empty list.
		if(detailDtos==null||detailDtos.size()==0||formId==null){
            return new ArrayList<>();
        }
		Set<Long> fieldIds = new HashSet<>();
		if(CollectionUtils.isNotEmpty(detailDtos.values())) {	
			detailDtos.values().forEach(details ->{	
				for (FormDataDetailDto detail : details) {
					if(detail.getFieldId()!=null) {						
						fieldIds.add(detail.getFieldId());				
					}
				}
			});
		}
		// The fields are read within the form.
		List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(formId, new ArrayList<>(fieldIds), null, employee);
		if(CollectionUtils.isEmpty(fieldList)) {
			return new ArrayList<>();
		}
		// The first field's table is used for every condition, so all the fields are taken to
		// share one table.
		String tableName=fieldList.get(0).getTempContent();
		if(StringUtils.isBlank(tableName)) {
			logger.error("表名称不存在 不能保存数据 {}", JSONObject.toJSONString(fieldList));
			throw new FormTableException("表名称不存在 不能保存数据 ");
		}
		// Conditions are grouped by the map's key as text, in insertion order.
		Map<String,List<FormTableColumnData>> columnDataList =new LinkedHashMap<>();
		if(CollectionUtils.isNotEmpty(detailDtos.values())) {
			detailDtos.forEach((dataId,details) -> {
				for (FormDataDetailDto detail : details) {
					for (FormTableField field : fieldList) {
						if(field.getFormField().getId().equals(detail.getFieldId())){
							// Columns with these prefixes give no condition; the break ends the
							// search for this detail.
							if(field.getColumnName().startsWith("latitude_") || field.getColumnName().startsWith("esot_") || field.getColumnName().startsWith("longitude_") || field.getColumnName().startsWith("currency_")) {
								break;
							}
							FormTableColumnData columnData=new FormTableColumnData();
							columnData.setFormField(field.getFormField());
							columnData.setContent(PhysicalTableDataUtils.longDateToDateTimeStr(field,detail.getContent()));
							columnData.setColumnName(field.getColumnName());
							if(detail.getDataOptions()!=null&&detail.getDataOptions().size()>0) {
								List<String> selectionIds=new ArrayList<>();
								detail.getDataOptions().forEach(option ->{
									String optionId = option.getOptionId();
									selectionIds.add(optionId);
								});
								columnData.setSelectionIds(selectionIds);
							}
							// newContent holds the dataIndex as text when there is one.
							if(detail.getDataIndex()!=null) {
								columnData.setNewContent(detail.getDataIndex().toString());
							}
							// getOrDefault followed by put keeps one list per key.
							List<FormTableColumnData> columnDatas = columnDataList.getOrDefault(dataId.toString(),new ArrayList<>()
									);
							columnDatas.add(columnData);					
							columnDataList.put(dataId.toString(), columnDatas);
							break;						
						}
					}
				}
			});
		}
		// A null matchOption gives needMatchEmpty 0 through getIntValue and a null allLimitSize
		// through getInteger.
		List<Map<String, Object>> maps = this.formTableDataDao.listMatchDataIdByContent(columnDataList,FormUtils.newArrayList(new FormTable(tableName)),conditionName, MapUtils.getIntValue(matchOption, "needMatchEmpty", 0), MapUtils.getInteger(matchOption, "allLimitSize"), employee);
		maps.removeIf(Objects::isNull);
		return maps;
	}
	
	/**
	 * Checks validation rules against stored data. Each param is a rule (configId) whose datas map
	 * holds details per field. One condition is built per (rule, field), with the column written
	 * as an alias plus column name. A field repeated within one rule adds its value to that
	 * condition instead of creating a new one. Rule ids, data ids and each param's query condition
	 * go to the DAO.
	 */
	@Override
	public List<Map<String, Object>> listMatchDataByContent(Long formId,List<ValidationFieldParams> params,SimpleEmployee employee ){
		if(CollectionUtils.isEmpty(params)
				||formId==null) {
            return new ArrayList<>();
        }
		List<Long> fieldIds=new ArrayList<>();
		List<String> configIds = new ArrayList<>();
		Set<Long> dataIds = new HashSet<>();
		List<String> dataQueryCondition = new ArrayList<>();
		
		// A first pass gathers field ids, distinct rule ids, data ids and the query conditions.
		params.forEach(params1 -> {
			Map<String, List<FormDataDetailDto>> datas1 = params1.getDatas();
			if(datas1!=null&&datas1.size()>0) {
				Set<String> fieldIdList = datas1.keySet();
				for (String  fieldId:fieldIdList) {
					// The keys of datas must be numeric text.
					fieldIds.add(Long.parseLong(fieldId));
				}	
			}
			
			// Each param needs a configId; it is kept once as text.
			if(!configIds.contains(params1.getConfigId().toString())){
				configIds.add(params1.getConfigId().toString());
			}
			if(params1.getDataId()!=null) {
				dataIds.add(params1.getDataId());
			}
			
			// One entry is added per param, null conditions included.
			dataQueryCondition.add(params1.getDataQueryCondition());
		});
	
		List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(formId, fieldIds, null, employee);
		if(CollectionUtils.isEmpty(fieldList)) {
			return new ArrayList<>();
		}
		// The order of tableNames gives the aliases: index 0 is ft0.
		List<String>  tableNames = new ArrayList<>();

		for (FormTableField formTableField : fieldList) {
			if(!tableNames.contains(formTableField.getTempContent())){
				tableNames.add(formTableField.getTempContent());
			}
		}
		
		List<FormTableColumnData> columnDataList =new ArrayList<>();
		
		// configFieldIds records which fields each rule already has a condition for.
		Map<Long,List<Long>> configFieldIds=new HashMap<Long,List<Long>>(16);
		for (ValidationFieldParams param : params) {
			
			Map<String, List<FormDataDetailDto>> datas = param.getDatas();	
			if(datas==null) 
				continue;
			// The key, here named configId, is the field-id text of datas.
			datas.forEach((configId,detailDtos) -> {
				detailDtos.forEach(detail -> {
					for (FormTableField field : fieldList) {
						if(!field.getFormField().getId().equals(detail.getFieldId())){
							continue;
						}
						if(field.getColumnName().startsWith("latitude_") || field.getColumnName().startsWith("esot_") || field.getColumnName().startsWith("longitude_") || field.getColumnName().startsWith("currency_")){
							break;
						}
						
						FormTableColumnData columnData=new FormTableColumnData();
						columnData.setFormField(field.getFormField());
						// Example: with tableNames [t_a, t_b], a field of t_b with column c gives
						// ft1.c.
						columnData.setColumnName(this.getFieldName(tableNames, field));
						
						// With options, the values form one group in selectDatas; otherwise the
						// content forms a one-entry selectionIds.
						List<String> selectionIds=new ArrayList<>();
						if(detail.getDataOptions()!=null&&detail.getDataOptions().size()>0) {
							detail.getDataOptions().forEach(option ->{
								String optionId = option.getOptionId();
								selectionIds.add(optionId);
							});
							// selectDatas holds one list of option ids per occurrence of the
							// field.
							columnData.setSelectDatas(new ArrayList<List<String>>(){
								private static final long serialVersionUID = 948039984349952546L;

								{
									add(selectionIds);
								}
							});
                        }else {
                        	// A plain value is stored as text after date normalization.
                        	columnData.setSelectionIds(new ArrayList<String>(){
								private static final long serialVersionUID = 1703318242712569687L;

    							{
    								add(PhysicalTableDataUtils.longDateToDateTimeStr(field,detail.getContent()));
    							}
    						});
                        }
						
						// newContent holds the rule id, which lets the condition be found again
						// below.
						columnData.setNewContent(param.getConfigId().toString());
						
						// A new list is stored only in the else-branch, when the field is first
						// seen for this rule.
						List<Long> configFieldIdList = configFieldIds.getOrDefault(param.getConfigId(), new ArrayList<>());
						
						// A field repeated within one config adds its value to that config's
						// entry with that field id. The return then ends handling of this detail.
						if(configFieldIdList.contains(detail.getFieldId())) {
							// 同一配置下已存在该字段时追加取值
							for (FormTableColumnData formTableColumnData : columnDataList) {
								if(formTableColumnData.getFormField().getId().equals(detail.getFieldId())
										&& param.getConfigId().toString().equals(formTableColumnData.getNewContent())) {
									if(CollectionUtils.isNotEmpty(formTableColumnData.getSelectDatas())) {
										formTableColumnData.getSelectDatas().add(selectionIds);
									}else {
										List<String> selectionContent = formTableColumnData.getSelectionIds();
										selectionContent.add(PhysicalTableDataUtils.longDateToDateTimeStr(field,detail.getContent()));
										formTableColumnData.setSelectionIds(selectionContent);
									}
									
									return;
								}
							}
						}else {
							// The first occurrence registers the field under the rule and adds the
							// condition.
							configFieldIdList.add(detail.getFieldId());							
							configFieldIds.put(param.getConfigId(), configFieldIdList);
							columnDataList.add(columnData);
						}
						
						// Only the first field with the detail's id is used.
						break;
					}
					
				});
			});
			
		}
		
		// Null maps returned by the DAO are dropped.
		List<Map<String, Object>> maps = this.formTableDataDao.listMatchDataByContent(columnDataList,configIds,tableNames,new ArrayList<>(dataIds),dataQueryCondition,employee);
		maps.removeIf(Objects::isNull);
		return maps;
	}
	
	/**
	 * Quotes a component key for the comma-joined text sent to the field service. One surrounding
	 * pair of single quotes is removed, backslashes are doubled and inner single quotes are
	 * doubled. Example: O'k becomes 'O''k' and 'Text' stays 'Text'; null becomes 'null' through
	 * String.valueOf.
	 */
	private static String quoteComponentKey(String componentKey) {
		String key = String.valueOf(componentKey);
		// Only a pair at both ends is stripped; a key of length 1 is kept as is.
		if (key.length() >= 2 && key.startsWith("'") && key.endsWith("'")) {
			key = key.substring(1, key.length() - 1);
		}
		// Backslashes are doubled before quotes, so the backslashes already in the key are the
		// only ones doubled.
		return "'" + key.replace("\\", "\\\\").replace("'", "''") + "'";
	}

	/**
	 * Gives a field's column prefixed by its table's alias, ftN, where N is the table's position
	 * in tableNames, matched without regard to case.
	 */
	private String getFieldName(List<String>  tableNames,FormTableField field) {		
		int i= 0;
		for (String tableName : tableNames) {
			if(field.getTempContent().equalsIgnoreCase(tableName)) {
				return  "ft"+i + "." + field.getColumnName();
			}
			i++;
		}
		// A table missing from the list leaves the bare column name.
		return field.getColumnName();
	}

	/**
	 * Counts how often values appear in one field's column, through the DAO. isMultiRows tells the
	 * DAO whether the field's component is a multi-row one. An unknown field, or a blank table or
	 * column, gives 0.
	 */
	@Override
	public Long getPhysicalFieldValueUsedTimes(List<Long> formDataIds, Long fieldId, List<String> fieldValues,
			SimpleEmployee employee, boolean isExcludeDataId) {
		List<FormTableField> fieldAndTableInfoByFieldIds = this.formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
			private static final long serialVersionUID = 35282488998312601L;

			{
				add(fieldId);
			}
		}, employee);
		if(CollectionUtils.isEmpty(fieldAndTableInfoByFieldIds)) {
			return 0L;
		}
		FormTableField field = fieldAndTableInfoByFieldIds.get(0);
		String tableName = field.getTempContent();
		String columnName = field.getColumnName();
		// A field without a component key is treated as single-valued.
		boolean isMultiRows = false;
		if(field.getFormField()!=null&&field.getFormField().getComponentKey()!=null) {
			isMultiRows = ComponentConfig.isMultiRowsComponent(field.getFormField().getComponentKey());
		}
		
		if(StringUtils.isBlank(tableName)||StringUtils.isBlank(columnName)) {
			return 0L;
		}
		// isExcludeDataId is passed through to the DAO.
		return this.formTableDataDao.getPhysicalFieldValueUsedTimes(formDataIds,tableName,columnName,fieldValues,employee,isMultiRows,isExcludeDataId);
	}
	
	
	/**
	 * Computes an aggregate (funType) of one field's column, rounded by pointSize in the DAO. An
	 * unknown field, a blank table or column, or a null result gives 0.
	 */
	@Override
	public BigDecimal getPhysicalFieldValuesFun(String funType, Integer pointSize, List<Long> formDataIds, Long fieldId,
			SimpleEmployee employee, boolean isExcludeDataId) {
		List<FormTableField> fieldAndTableInfoByFieldIds = this.formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
			private static final long serialVersionUID = 3840808856928214341L;

			{
				add(fieldId);
			}
		}, employee);
		if(CollectionUtils.isEmpty(fieldAndTableInfoByFieldIds)) {
			return new BigDecimal("0");
		}
		FormTableField field = fieldAndTableInfoByFieldIds.get(0);
		String tableName = field.getTempContent();
		String columnName = field.getColumnName();		
		if(StringUtils.isBlank(tableName)||StringUtils.isBlank(columnName)) {
			return new BigDecimal("0");
		}
		
		// A null DAO result becomes 0.
		return Optional.ofNullable(this.formTableDataDao.getPhysicalFieldValuesFun(formDataIds,pointSize,tableName,columnName,funType,employee,isExcludeDataId)).orElse(new BigDecimal("0"));
	}
	
	/**
	 * Reads the row-id maps of records, from the main table when no sub forms are given, otherwise
	 * from the listed sub tables. The form is read from the first data id. The field list only
	 * gates the read: when it is empty, nothing is queried.
	 */
	@Override
	public List<Map<String, Object>> listRowIdBySubFormIds(List<Long> formDataIds, List<Long> subFormIds,FormDataSearchEntity entity,SimpleEmployee employee){
		if(CollectionUtils.isEmpty(formDataIds)) {
			return new ArrayList<>();
		}
		// Every data id is taken to be of this first record's form.
		FormData formData = this.formDataDao.getById(formDataIds.get(0), employee);
		if(formData == null) {
			return new ArrayList<>();
		}
		Long formId = formData.getForm().getId();
		List<Long> fieldIds = new ArrayList<>();
		if(entity != null && CollectionUtils.isNotEmpty(entity.getFieldIds())) {
			fieldIds.addAll(entity.getFieldIds());
		}
		 List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(formId, fieldIds, null, employee);
		// No fields for the form, or for the entity's field ids, gives an empty list.
		if(CollectionUtils.isEmpty(fieldList)) {
			return new ArrayList<>();
		}
		
		List<FormTable> tableNames = new ArrayList<>();
		// Without sub forms only the main table is read; with them, only the sub tables.
		if(CollectionUtils.isEmpty(subFormIds)) {
			FormTable mainTable = this.formTableNameDao.getByFormId(formId,employee);
			tableNames.add(mainTable);
		}else {
			List<FormTable> subTables = this.formTableNameDao.getByFormIds(subFormIds, employee);
			tableNames.addAll(subTables);
		}


		List<Map<String, Object>> maps = new ArrayList<>();
		// 分批查询，每批990条
		if (formDataIds.size() > 990){
			List<Long> newDataIds = new ArrayList<>();
			// Batches follow the counter i. Example: with 2000 ids the calls carry 989, 990 and 21
			// ids, because the first flush, at i = 990, runs before id 990 is added.
			for (int i = 1 ; i <= formDataIds.size() ; i++){
				if (i % 990 == 0){
					maps.addAll(formTableDataDao.listRowIdBySubFormIds(newDataIds,tableNames,null,null,null,employee));
					newDataIds.clear();
				}
				newDataIds.add(formDataIds.get(i - 1));
			}
			if (newDataIds.size() > 0){
				maps.addAll(formTableDataDao.listRowIdBySubFormIds(newDataIds,tableNames,null,null,null,employee));
				newDataIds.clear();
			}
		}else {
			maps.addAll(formTableDataDao.listRowIdBySubFormIds(formDataIds,tableNames,null,null,null,employee));
		}


		return maps;
	}
	
	
	/**
	 * Counts the rows the DAO returns for the delete types, with limit passed to that query. A
	 * form without a table, or an empty result, gives 0.
	 */
	@Override
	public Long getFormDataCountByDeleteType(Long formId, Integer limit,List<Integer> deleteTypes,  SimpleEmployee user) {
		FormTable formTable = this.formTableNameDao.getByFormId(formId, user);
		if(formTable == null) {
			return 0L;
		}
		List<Long> formTableDataCountByDeleteType = this.formTableDataDao.getFormTableDataCountByDeleteType(formTable.getTableName(), limit, deleteTypes, user);
		
		if(CollectionUtils.isEmpty(formTableDataCountByDeleteType)) {
			return 0L;
		}
		// The result is the size of the returned list.
		return (long)formTableDataCountByDeleteType.size();
	}
	
	/**
	 * Same as queryAllSubmitorDatas without a module, with the field list, the fields and the
	 * current employee also logged as JSON.
	 */
	@Override
	public List<FormData> queryAllSubmitorDatasNew(Long formId,Long textId,List<Long> userIds ,Long startFieldId,Long endFieldId,String startDate,String endDate,SimpleEmployee currentUser){
		List<Long> fieldIds = new ArrayList<>();
		if(textId!=null  && textId.toString().trim().length()>=15) {
			fieldIds.add(textId);
		}
		if(startFieldId != null && startFieldId.toString().trim().length()>=15 ) {
			fieldIds.add(startFieldId);
		}
		if(endFieldId != null && endFieldId.toString().trim().length()>=15) {
			fieldIds.add(endFieldId);
		}
		logger.info(" 日程关联  日志：formId=" + formId +" textId=" +  textId + " startField=" + startFieldId + " endField=" + endFieldId 
				+ " startDate=" + startDate + " endDate=" + endDate + " employeeId="+ currentUser.getUserId());	
		
		 FormTableField textField = null;
		 FormTableField startField = null;
		 FormTableField endField = null;
		// The employee object is logged in full.
		logger.info("logger查询日志"+ JSON.toJSONString(fieldIds) +"users" + JSON.toJSONString(currentUser));
		List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, currentUser);
		logger.info("logger fieldList:"+ JSON.toJSONString(fieldList));
		Set<FormTable> tableNameRels = new HashSet<>();
		for (FormTableField m : fieldList) {
			tableNameRels.add(new FormTable(m.getTempContent()));
			if(m.getFormField().getId().equals(textId)) {
				textField = m;
			}
			
			if(m.getFormField().getId().equals(startFieldId)) {
				startField = m;
			}
			
			if(m.getFormField().getId().equals(endFieldId)) {
				endField = m;
			}
		}
		 List<FormTable> tableNameList = new ArrayList<>(tableNameRels);
		 
		 for (int i=0;i<tableNameList.size();i++) { 
			 FormTable m = tableNameList.get(i);
			 if (textField!=null && m.getTableName().equals(textField.getTempContent())) {
					textField.setTempContent("ft"+i);
				}
				
				if(startField!=null && m.getTableName().equals(startField.getTempContent())) {
					startField.setTempContent("ft"+i);
				}
				
				if(endField!=null && m.getTableName().equals(endField.getTempContent())) {
					endField.setTempContent("ft"+i);
				}
		}
		 logger.info("logger textField:" + JSON.toJSONString(textField));
		logger.info("logger startField:" + JSON.toJSONString(startField));
		logger.info("logger endField:" + JSON.toJSONString(endField));
		return this.formTableDataDao.queryAllSubmitorDatasNew(formId, textField, userIds, startField, endField, 
				startDate, endDate, currentUser.getTenantKey(), tableNameList, currentUser.getUserId());
	}
	
	/**
	 * Same as queryEmployeeComponentDatas without a module and without passing the form's own
	 * table name.
	 */
	@Override
	public List<FormData> queryEmployeeComponentDatasNew(Long formId,Long employeeId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate,
			String endDate, SimpleEmployee currentUser) {
		List<Long> fieldIds = new ArrayList<>();
		if(textId!=null  && textId.toString().trim().length()>=15) {
			fieldIds.add(textId);
		}
		if(startFieldId != null && startFieldId.toString().trim().length()>=15 ) {
			fieldIds.add(startFieldId);
		}
		if(endFieldId != null && endFieldId.toString().trim().length()>=15) {
			fieldIds.add(endFieldId);
		}
		
		if(employeeId != null && employeeId.toString().trim().length()>=15) {
			fieldIds.add(employeeId);
		}
		logger.info(" 日程关联  日志：formId=" + formId +" textId=" +  textId + " startField=" + startFieldId + " endField=" + endFieldId 
				+ " startDate=" + startDate + " endDate=" + endDate + " employeeId="+ currentUser.getUserId());	
		
		 FormTableField textField = null;
		 FormTableField startField = null;
		 FormTableField endField = null;
		 FormTableField employeeField = null;
		 List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, currentUser);
		 Set<FormTable> tableNameRels = new HashSet<>();
		 for (FormTableField m : fieldList) {
			tableNameRels.add(new FormTable(m.getTempContent()));
			if(m.getFormField().getId().equals(textId)) {
				textField = m;
			}
			
			if(m.getFormField().getId().equals(startFieldId)) {
				startField = m;
			}
			
			if(m.getFormField().getId().equals(endFieldId)) {
				endField = m;
			}
			
			if(m.getFormField().getId().equals(employeeId)) {
				employeeField = m;
			}
		}
		 List<FormTable> tableNameList = new ArrayList<>(tableNameRels);
		 
		 for (int i=0;i<tableNameList.size();i++) { 
			 FormTable m = tableNameList.get(i);
			 if (textField!=null && m.getTableName().equals(textField.getTempContent())) {
					textField.setTempContent("ft"+i);
				}
				
				if(startField!=null && m.getTableName().equals(startField.getTempContent())) {
					startField.setTempContent("ft"+i);
				}
				
				if(endField!=null && m.getTableName().equals(endField.getTempContent())) {
					endField.setTempContent("ft"+i);
				}
				
				if(employeeField!=null && m.getTableName().equals(employeeField.getTempContent())) {
					employeeField.setTempContent("ft"+i);
				}
		}
		// The aliased fields and the table list go to the DAO.
		return this.formTableDataDao.queryEmployeeComponentDatasNew(formId, employeeField, textField, userIds, startField,
				endField, startDate, endDate, currentUser.getTenantKey(), tableNameList, currentUser.getUserId());
	}

	/**
	 * Maps sub form ids to their tables and reports which row ids are stored there. An empty form
	 * or row list gives an empty map.
	 */
	public Map<String,Object> listCheckRowIdsIsExists(List<Long> rowIds, List<Long> subFormIds, SimpleEmployee employee) {
		if(CollectionUtils.isEmpty(subFormIds)||CollectionUtils.isEmpty(rowIds)) {
			return new HashMap<>();
		}
		// dataIds is null for this form of the check.
		return listCheckRowIdsIsExists(rowIds, this.formTableNameDao.getByFormIds(subFormIds, employee), null, employee);
	}

	/** The same over the given tables (the rows are found by their ids; dataIds narrows nothing). */
	@Override
	public Map<String,Object> listCheckRowIdsIsExists(List<Long> rowIds, List<FormTable> tables, List<Long> dataIds, SimpleEmployee employee) {
		if(CollectionUtils.isEmpty(tables)||CollectionUtils.isEmpty(rowIds)) {
			return new HashMap<>();
		}
		Map<String, Object> rowIdTableNameMap = new HashMap<>(16);
		// Returns row id as text mapped to the table name that holds it.
		List<Map<String, Object>> rowIdMapList = this.formTableDataDao.listCheckRowIdsIsExists(rowIds,tables,employee);

		if(rowIdMapList != null && rowIdMapList.size() > 0) {
			for (Map<String, Object> rowIdMap : rowIdMapList) {
				// The DAO's keys are the lower-case rowid and tablename. Maps without a rowid are
				// skipped, and a row id found in two tables keeps the last table.
				Object rowTd = rowIdMap.get("rowid");
				Object tableName = rowIdMap.get("tablename");
				if(rowTd != null) {
					rowIdTableNameMap.put(rowTd.toString(), tableName);
				}
			}
		}
		

		return rowIdTableNameMap;
	}
	
	/**
	 * Writes base rows for records that have no content, in the first record's main table, with
	 * each row id equal to its data id. Records whose id is already a row id there are skipped, so
	 * a second call adds nothing. The list must not be empty.
	 */
	@Override
	public void batchSaveNullDataInPhysicalTable(List<FormData> noContentList, SimpleEmployee employee) {
		// Every record is taken to be of the first one's form.
		Long formId = noContentList.get(0).getForm().getId();
		FormTable formTable = this.formTableNameDao.getByFormId(formId, employee);
		// The data ids double as row ids.
		List<Long> rowIds = noContentList.stream().map(IdEntity::getId).collect(Collectors.toList());
		if(CollectionUtils.isEmpty(rowIds)) {
			return;
		}
		// 判断是处理过老数据
		Map<String, Object> listCheckRowIdsIsExists = this.listCheckRowIdsIsExists(rowIds,FormUtils.newArrayList(formId), employee);
		// Records whose id already exists as a row id are dropped.
		if(listCheckRowIdsIsExists != null && listCheckRowIdsIsExists.size() > 0) {
			noContentList = noContentList.stream().filter(formData->!listCheckRowIdsIsExists.containsKey(formData.getId().toString())).collect(Collectors.toList());
		}
		
		if(CollectionUtils.isEmpty(noContentList)) {
			return;
		}
		// The tenant key and employee id of the caller are stamped on the base rows.
		this.formTableDataDao.batchInsertDynamicFormTableBaseData(formTable.getTableName(),noContentList.stream().map(IdEntity::getId).collect(Collectors.toList()),employee.getTenantKey(), employee.getEmployeeId());
	}
	
	/**
	 * Reads only the fields of the given component keys.
	 */
	@Override
	public FormData findFormDataByComponentKeys(Long formDataId, SimpleEmployee user, boolean isToLog,
			List<String> componentKeys) {
		return findFormData(formDataId, user, isToLog, null, null, componentKeys);
	}
	
	/**
	 * Reads the given fields, with no component keys and no dataIndex.
	 */
	@Override
	public FormData findFormData(Long formDataId, SimpleEmployee user, boolean isToLog, List<Long> fieldIds) {
		return findFormData(formDataId, user, isToLog, fieldIds, null, new ArrayList<>());
	}
	
	/**
	 * Passes on the fields and row ids.
	 */
	@Override
	public FormData findFormData(Long formDataId, SimpleEmployee user, boolean isToLog , List<Long> fieldIds , List<Long> rowIds) {
		return this.findFormData(formDataId, user, fieldIds, null, rowIds);
	}

	/**
	 * Reads one record. It takes every usable field, or the fields chosen by ids and component
	 * keys, and keeps only this form's fields that have a column. Main and sub tables are read for
	 * the record, optionally at one dataIndex, redundancy is loaded for the rows found, and
	 * changeDataType fills the loaded record. A null or non-positive id gives an empty FormData.
	 */
	@Override
	public FormData findFormData(Long formDataId, SimpleEmployee user, boolean isToLog,
                                 List<Long> fieldIds, Integer dataIndex, List<String> componentKeyList) {
		if(formDataId != null && formDataId > 0){
			logger.info("--------------------------- findFormData start------------------------------------------");
			// The record is loaded first to learn its form.
			FormData formData = this.formDataDao.getById(formDataId, user);
			Long formId = formData.getForm().getId();
			List<FormTableField> fieldList;
			// 按顺序查找
			if(CollectionUtils.isEmpty(fieldIds) && CollectionUtils.isEmpty(componentKeyList)){
				// Without ids or keys, the form's usable fields are read.
				fieldList = this.formTableFieldService.selectUsableFormFieldByFormId(formId,user);
			}else{
				// Component keys are quoted one by one before being joined.
				List<String> newComponentKeyList = new ArrayList<>();
				if(CollectionUtils.isNotEmpty(componentKeyList)){
					for (String componentKey : componentKeyList) {
						newComponentKeyList.add(quoteComponentKey(componentKey));
					}
				}
				// Example: keys A and B reach the service as the text 'A','B'.
				fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(formId, fieldIds, StringUtils.join(newComponentKeyList, ","), user);
			}

			if(CollectionUtils.isEmpty(fieldList)){
				formData.setDataDetails(new ArrayList<>());
				return formData;
			}
			List<FormTableField> fieldListNew = new ArrayList<>();
			// Only fields of this form with a column name are kept.
			for(FormTableField next : fieldList){
				if (next.getFormField()!=null&&next.getFormField().getForm()!=null&&next.getFormField().getForm().getId()!=null) {
					Long id = next.getFormField().getForm().getId();
					if (id.equals(formId) && next.getColumnName() != null) {
						fieldListNew.add(next);
					}
				}
			}
			if(CollectionUtils.isEmpty(fieldListNew)){
				formData.setDataDetails(new ArrayList<>());
				return formData;
			}
			FormTable mainTable = formTableNameDao.getByFormId(formId, user);
			// Without a main table the record returns as loaded, its details only defaulted to an
			// empty list.
			if(mainTable==null){
			    if(formData.getDataDetails() == null){
			        formData.setDataDetails(new ArrayList<>());
                }
				return formData;
			}
			// Sub forms are found through the relation table.
			List<FormTableRel> formTableRelList = formTableRelDao.getByFormId(formId, user);
			List<Long> subFormIds=new ArrayList<>();
			List<FormTable> subTables=new ArrayList<>();
			for(FormTableRel res:formTableRelList) {
				Long id = res.getSubForm().getId();
				subFormIds.add(id);
			}
			if(subFormIds.size()>0) {
				subTables= formTableNameDao.getByFormIds(subFormIds, user);
				subFormIds.clear();
				subTables.forEach(m-> subFormIds.add(m.getForm().getId()));
			}
			fieldListNew = PhysicalTableDataUtils.getFieldColumnName(fieldListNew,subTables);
			// dataIndex narrows the read to one row index when it is set.
			List<Map<String, Object>> formDataDetails= formTableDataDao.findAllFormData(formDataId, mainTable.getTableName(),subTables,fieldListNew,dataIndex, true, user);
			formDataDetails.removeIf(Objects::isNull);
			// Row ids found decide whether redundancy is loaded.
			Set<Long> rowIds= PhysicalTableDataUtils.listDataRowIds(formDataDetails,subFormIds);
			if(rowIds.size()>0) {
				List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, user);
				PhysicalTableDataUtils.changeDataType(formDataDetails,formData,fieldListNew,subFormIds,formTableDataReddRes);
			}else {
				PhysicalTableDataUtils.changeDataType(formDataDetails,formData,fieldListNew,subFormIds,null);
			}
			return formData;
		}
		FormData data = new FormData();
		data.setDataDetails(new ArrayList<>());
		return data;
	}

	/**
	 * Builds the new format of one record. mainData maps field id to a simple detail, and
	 * tableDatas maps sub form id text to that sub form's rows. newFormDataToOldFormData then
	 * fills the old-style details as well. Fields are read by component keys only; fieldIds then
	 * filters them. One query runs per table, with each sub table ordered by its sort settings.
	 */
	@Override
	public FormData findFormDataNewFormat(Long formDataId, SimpleEmployee user, List<Long> fieldIds, List<String> componentKeyList) {
		FormData data = new FormData();
		data.setId(formDataId);
		data.setTableDatas(new HashMap<>());
		data.setMainData(new HashMap<>());
		// A null or non-positive id returns the empty object built above.
		if(formDataId != null && formDataId > 0){
			logger.info("--------------------------- findFormDataNewFormat start------------------------------------------");
			FormData formData = this.formDataDao.getById(formDataId, user);
			Long formId = formData.getForm().getId();
			// From here the loaded record is returned; the empty maps set above belong only to the
			// object for a missing id.
			data = formData;
			List<FormTableField> fieldList;
			// 按顺序查找
			List<String> newComponentKeyList = new ArrayList<>();
			if(CollectionUtils.isNotEmpty(componentKeyList)){
				for (String componentKey : componentKeyList) {
					newComponentKeyList.add(quoteComponentKey(componentKey));
				}
			}
			// A null field-id list: only the component keys narrow the fields.
			fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(formId, null, StringUtils.join(newComponentKeyList, ","), user);

			if(CollectionUtils.isEmpty(fieldList)){
				return data;
			}
			List<FormTableField> newFields = new ArrayList<>();
			// Without fieldIds deleted fields are dropped; with fieldIds, the listed fields are
			// kept even when deleted.
			if(CollectionUtils.isEmpty(fieldIds)){
				fieldList.forEach(m -> {
					if(!m.getFormField().isDelete()){
						newFields.add(m);
					}
				});
			}else{
				// Order follows fieldList; an id listed twice adds its field twice.
				fieldList.forEach(m -> {
					fieldIds.forEach(id -> {
						if(id.equals(m.getFormField().getId())){
							newFields.add(m);
						}
					});
				});
			}

			// Fields are grouped by table name, in tempContent, for one query per table.
			Map<String,List<FormTableField>> tableFieldList = new HashMap<>(16);//表名：字段
			Map<String,List<FormTableField>> subFormOrderDatas = new HashMap<>(16);//表名：字段 字段为明细表设置排序
			Map<String,FormField> fieldMap = new HashMap<>(16);//id:字段 包括明细表的字段
			for (FormTableField formTableField : newFields) {
				FormField formField = formTableField.getFormField();
				fieldMap.put(formField.getId().toString(),formField);
				String tableName = formTableField.getTempContent();
				if(tableFieldList.containsKey(tableName)){
					tableFieldList.get(tableName).add(formTableField);
				}else{
					List<FormTableField> tableFields = new ArrayList<>();
					tableFields.add(formTableField);
					tableFieldList.put(tableName, tableFields);
				}
				// Each table's sort is read once, from its first field whose sub form has
				// sortColumns, a JSON array of OrderDataDto.
				if(!subFormOrderDatas.containsKey(tableName) && formTableField.getFormField().getSubForm()!=null
					&& StringUtils.isNotBlank(formTableField.getFormField().getSubForm().getSortColumns())){
					//将明细表以fieldId进行排序
					String sortColumns = formTableField.getFormField().getSubForm().getSortColumns();
					List<FormTableField> fields = new ArrayList<>();
					List<OrderDataDto> dataDtos = JSONArray.parseArray(sortColumns, OrderDataDto.class);
					dataDtos.forEach(orderDataDto -> {
						// A sort entry matches a field by its id or by its complex field's id,
						// searched over all fields, not only the chosen ones.
						for (FormTableField field : fieldList) {
							if (field.getFormField().getId().equals(orderDataDto.getFieldId())
									|| (field.getFormField().getComplexField()!=null
											&&field.getFormField().getComplexField().getId()!=null
											&&field.getFormField().getComplexField().getId().equals(orderDataDto.getFieldId()))) {
								// The clone carries the order type in dynamic, so the shared field
								// is not changed.
								FormTableField clone = field.clone();
								clone.setDynamic(orderDataDto.getOrderType());
								fields.add(clone);
								break;
							}
						}
					});
					subFormOrderDatas.put(tableName,fields);
				}
			}

			// Concurrent maps are filled from the forEach below.
			Map<String,SimpleFormDataDetail> mainData = new ConcurrentHashMap<>(16);
			Map<String,List<Map<String,Object>>> tableDatas = new ConcurrentHashMap<>(16);

			if(tableFieldList.size()>0){
				//根据表名进行取数据
				tableFieldList.forEach((tableName,fields) -> {
					// The first field of the table tells whether the table is the main one.
					FormField formField = fields.get(0).getFormField();
					// subFormId 0 marks the main table, and the flag passed to the query is true
					// only then.
					long subFormId = (formField.getSubForm()!=null&&formField.getSubForm().getId()!=null)?formField.getSubForm().getId():0;

					// The 0 and the ordering fields are passed to the per-table read.
					List<Map<String, Object>> formDataDetails= formTableDataDao.findSingleFormTableDataBak(formDataId, tableName, fields ,0
							,subFormOrderDatas.get(tableName)
							,subFormId == 0,user);
					formDataDetails.removeIf(Objects::isNull);
					Set<Long> rowIds= PhysicalTableDataUtils.listDataRowIds(formDataDetails,new ArrayList<>());
					List<Map<String,Object>> rowDataDtos;
					if(rowIds.size()>0) {
						List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, user);
						rowDataDtos = PhysicalTableDataUtils.changeDataToNewFormat(formDataDetails, newFields, formTableDataReddRes,tableName,formData);
					}else {
						rowDataDtos = PhysicalTableDataUtils.changeDataToNewFormat(formDataDetails, newFields, null,tableName,formData);
					}

					// From the main table, the FormDataDetail values of the first row become
					// simple details; other values are skipped.
					if(formField.getSubForm()==null&&formField.getForm()!=null&&formField.getForm().getId()!=null) {
						if(CollectionUtils.isNotEmpty(rowDataDtos)){
							Map<String, Object> stringObjectMap = rowDataDtos.get(0);
							stringObjectMap.forEach((k,v)->{
								if(v instanceof FormDataDetail) {
									mainData.put(k, FormDataDetail.toSimpleFormDataDetail((FormDataDetail) v));
								}
							});
						}
					}else {
						// Sub-table rows are stored under the sub form id as text.
						tableDatas.put(Long.toString(subFormId), rowDataDtos);
					}
				});
				data.setMainData(mainData);
				data.setTableDatas(tableDatas);
				// With true, the old-format details are rebuilt from mainData and tableDatas.
				FormDataUtils.newFormDataToOldFormData(data,true,fieldMap);
			}

		}
		return data;
	}

	/**
	 * Same as the dataIndex form of findFormData, but the read is narrowed to rowIds when they are
	 * given.
	 */
	public FormData findFormData(Long formDataId, SimpleEmployee user, List<Long> fieldIds ,List<String> componentKeyList , List<Long> rowIds) {
		if(formDataId != null && formDataId > 0){
			logger.info("--------------------------- findFormData start------------------------------------------");
			FormData formData = this.formDataDao.getById(formDataId, user);
			Long formId = formData.getForm().getId();
			List<FormTableField> fieldList;
			// 按顺序查找
			if(CollectionUtils.isEmpty(fieldIds) && CollectionUtils.isEmpty(componentKeyList)){
				fieldList = this.formTableFieldService.selectUsableFormFieldByFormId(formId,user);
			}else{
				List<String> newComponentKeyList = new ArrayList<>();
				if(CollectionUtils.isNotEmpty(componentKeyList)){
					for (String componentKey : componentKeyList) {
						newComponentKeyList.add(quoteComponentKey(componentKey));
					}
				}
				fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(formId, fieldIds, StringUtils.join(newComponentKeyList, ","), user);
			}

			if(CollectionUtils.isEmpty(fieldList)){
				formData.setDataDetails(new ArrayList<>());
				return formData;
			}
			List<FormTableField> fieldListNew = new ArrayList<>();
			for(FormTableField next : fieldList){
				if (next.getFormField()!=null&&next.getFormField().getForm()!=null&&next.getFormField().getForm().getId()!=null) {
					Long id = next.getFormField().getForm().getId();
					if (id.equals(formId) && next.getColumnName() != null) {
						fieldListNew.add(next);
					}
				}
			}
			if(CollectionUtils.isEmpty(fieldListNew)){
				formData.setDataDetails(new ArrayList<>());
				return formData;
			}
			FormTable mainTable = formTableNameDao.getByFormId(formId, user);
			if(mainTable==null){
				if(formData.getDataDetails() == null){
					formData.setDataDetails(new ArrayList<>());
				}
				return formData;
			}
			List<FormTableRel> formTableRelList = formTableRelDao.getByFormId(formId, user);
			List<Long> subFormIds=new ArrayList<>();
			List<FormTable> subTables=new ArrayList<>();
			for(FormTableRel res:formTableRelList) {
				Long id = res.getSubForm().getId();
				subFormIds.add(id);
			}
			if(subFormIds.size()>0) {
				subTables= formTableNameDao.getByFormIds(subFormIds, user);
				subFormIds.clear();
				subTables.forEach(m-> subFormIds.add(m.getForm().getId()));
			}
			fieldListNew = PhysicalTableDataUtils.getFieldColumnName(fieldListNew,subTables);
			// A one-element list holds this record id.
			List<Map<String, Object>> formDataDetails= formTableDataDao.listAllFormDataListByRowIds(new ArrayList<Long>(){
				private static final long serialVersionUID = 6878565073949162507L;

				{
					add(formDataId);
				}
			}
					, mainTable.getTableName(),subTables,fieldListNew
					,rowIds
					, true, user);
			formDataDetails.removeIf(Objects::isNull);
			// When row ids were given, redundancy is loaded for them rather than for the rows
			// found.
			if(CollectionUtils.isEmpty(rowIds)){
				rowIds = new ArrayList<>(PhysicalTableDataUtils.listDataRowIds(formDataDetails,subFormIds));
			}
			if(rowIds.size()>0) {
				List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, user);
				PhysicalTableDataUtils.changeDataType(formDataDetails,formData,fieldListNew,subFormIds,formTableDataReddRes);
			}else {
				PhysicalTableDataUtils.changeDataType(formDataDetails,formData,fieldListNew,subFormIds,null);
			}
			return formData;
		}
		FormData data = new FormData();
		data.setDataDetails(new ArrayList<>());
		return data;
	}
	
	/**
	 * Batch form of findFormData. The form and fields come from the first record, and one query
	 * reads every record's rows. The result is a new FormData per id, holding only the id, which
	 * the converter fills; the loaded records are not returned.
	 */
	@Override
	public List<FormData> findFormDatas(List<Long> formDataIds, SimpleEmployee user, boolean isToLog,
			List<Long> fieldIds, List<String> componentKeyList, List<Long> rowIds) {
		List<FormData> dataList = new ArrayList<>();
		if (CollectionUtils.isEmpty(formDataIds)) {
			return dataList;
		}
		logger.info("--------------------------- findFormDatas start------------------------------------------");
		// Only the first record is loaded.
		FormData formData = this.formDataDao.getById(formDataIds.get(0), user);
		Long formId = formData.getForm().getId();
		List<FormTableField> fieldList;
		// 按顺序查找
		if (CollectionUtils.isEmpty(fieldIds) && CollectionUtils.isEmpty(componentKeyList)) {
			fieldList = this.formTableFieldService.selectUsableFormFieldByFormId(formId, user);
		} else {
			List<String> newComponentKeyList = new ArrayList<>();
			if (CollectionUtils.isNotEmpty(componentKeyList)) {
				for (String componentKey : componentKeyList) {
					newComponentKeyList.add(quoteComponentKey(componentKey));
				}
			}
			fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(formId, fieldIds, StringUtils.join(newComponentKeyList, ","), user);
		}

		if (CollectionUtils.isEmpty(fieldList)) {
			return dataList;
		}
		List<FormTableField> fieldListNew = new ArrayList<>();
		for (FormTableField next : fieldList) {
			if (next.getFormField() != null && next.getFormField().getForm() != null && next.getFormField().getForm().getId() != null) {
				Long id = next.getFormField().getForm().getId();
				if (id.equals(formId) && next.getColumnName() != null) {
					fieldListNew.add(next);
				}
			}
		}
		if (CollectionUtils.isEmpty(fieldListNew)) {
			return dataList;
		}
		FormTable mainTable = formTableNameDao.getByFormId(formId, user);
		// No main table gives an empty list.
		if (mainTable == null) {
			return new ArrayList<>();
		}
		List<FormTableRel> formTableRelList = formTableRelDao.getByFormId(formId, user);
		List<Long> subFormIds = new ArrayList<>();
		List<FormTable> subTables = new ArrayList<>();
		for (FormTableRel res : formTableRelList) {
			Long id = res.getSubForm().getId();
			subFormIds.add(id);
		}
		if (subFormIds.size() > 0) {
			subTables = formTableNameDao.getByFormIds(subFormIds, user);
			subFormIds.clear();
			subTables.forEach(m -> subFormIds.add(m.getForm().getId()));
		}
		fieldListNew = PhysicalTableDataUtils.getFieldColumnName(fieldListNew, subTables);
		// rowIds narrows the read when given.
		List<Map<String, Object>> formDataDetails = formTableDataDao.listAllFormDataListByRowIds(formDataIds, mainTable.getTableName(), subTables, fieldListNew, rowIds, true, user);
		formDataDetails.removeIf(Objects::isNull);
		if (CollectionUtils.isEmpty(rowIds)) {
			rowIds = new ArrayList<>(PhysicalTableDataUtils.listDataRowIds(formDataDetails, subFormIds));
		}
		// The new objects follow the order of the input ids.
		dataList = formDataIds.stream().map(dataId -> {
			FormData formData1 = new FormData();
			formData1.setId(dataId);
			return formData1;
		}).collect(Collectors.toList());

		if (rowIds.size() > 0) {
			List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, user);
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails, dataList, fieldListNew, subFormIds, formTableDataReddRes);
		} else {
			PhysicalTableDataUtils.changeFormDataListType(formDataDetails, dataList, fieldListNew, subFormIds, null);
		}

		return dataList;
	}

	/**
	 * Reads one record with its usable fields, passing statusList to the DAO. A first field of
	 * another form gives an empty FormData.
	 */
	@Override
	public FormData findFormDataByStatus(Long formDataId, SimpleEmployee user, List<Integer> statusList) {
		if(formDataId != null && formDataId > 0){
			logger.info("--------------------------- findFormDataByStatus start------------------------------------------");
			FormData formData = this.formDataDao.getById(formDataId, user);
			Long formId = formData.getForm().getId();
			List<FormTableField> fieldList = this.formTableFieldService.selectUsableFormFieldByFormId(formId,user);
			// Only the first field's form is checked.
			if(!CollectionUtils.isEmpty(fieldList)&&!formId.equals(fieldList.get(0).getFormField().getForm().getId())){
				FormData data = new FormData();
				data.setDataDetails(new ArrayList<>());
				return data;
			}
			
			// The main table is used without a null check here.
			FormTable mainTable = formTableNameDao.getByFormId(formId, user);

			List<FormTableRel> formTableRelList = formTableRelDao.getByFormId(formId, user);
			List<Long> subFormIds=new ArrayList<>();
			List<FormTable> subTables=new ArrayList<>();
			for(FormTableRel res:formTableRelList) {
				Long id = res.getSubForm().getId();
				subFormIds.add(id);
			}
			if(subFormIds.size()>0) {
				subTables= formTableNameDao.getByFormIds(subFormIds, user);
				subFormIds.clear();
				subTables.forEach(m-> subFormIds.add(m.getForm().getId()));
			}
			fieldList = PhysicalTableDataUtils.getFieldColumnName(fieldList,subTables);
			
			// The null argument stands in the dataIndex position.
			List<Map<String, Object>> formDataDetails= formTableDataDao.findAllFormDataByStatus(formDataId, mainTable.getTableName(),subTables,fieldList,null, statusList, true, user);
			formDataDetails.removeIf(Objects::isNull);
			Set<Long> rowIds= PhysicalTableDataUtils.listDataRowIds(formDataDetails,subFormIds);
			if(rowIds.size()>0) {	
				List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, user);
				PhysicalTableDataUtils.changeDataType(formDataDetails,formData,fieldList,subFormIds,formTableDataReddRes);
			}else {
				PhysicalTableDataUtils.changeDataType(formDataDetails,formData,fieldList,subFormIds,null);
			}
			
			return formData;
		}
		FormData data = new FormData();
		data.setDataDetails(new ArrayList<>());
		return data;
	}
	
	/**
	 * Reads the given fields of one record, filtered by content. One query runs per field, not per
	 * table, each with the whole field list; fields sharing a table query it once each. Row ids
	 * come from each row's id key, and the result FormData carries no id.
	 */
	@Override
	public FormData findPointFormData(Long formDataId, SimpleEmployee user, List<Long> fieldIds, String content) {
		logger.info("------------ findPointFormData ----------- start");
		FormData formData = new FormData();
		List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, user);
		List<Map<String, Object>> formDataDetails = new ArrayList<>();
		// The field's table and whether it is a main-form field decide the query.
		for (FormTableField rel : fieldList) {
			List<Map<String, Object>> formDataDetails1 = this.formTableDataDao.findPointFormData(formDataId, rel.getTempContent(), fieldList, user, content, rel.getFormField().getSubForm() == null);
			formDataDetails1.removeIf(Objects::isNull);
			formDataDetails.addAll(formDataDetails1);
		}
		Set<Long> rowIds = new HashSet<>();
		// Rows without an id add nothing to the redundancy lookup.
		formDataDetails.forEach(m -> {
			if (m.get("id") != null) {
				Long rowId = Long.parseLong(m.get("id").toString());
				rowIds.add(rowId);
			}
		});

		if (rowIds.size() > 0) {
			List<FormTableDataRedundancy> formTableDataReddRes = this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, user);
			// No sub form ids are passed to the conversion.
			PhysicalTableDataUtils.changeDataType(formDataDetails, formData, fieldList, null, formTableDataReddRes);
		} else {
			PhysicalTableDataUtils.changeDataType(formDataDetails, formData, fieldList, null, null);
		}
		logger.info("------------ findPointFormData ----------- formData={}", JSONObject.toJSONString(formData));
		return formData;
	}
	
	/**
	 * No field filter, dataIndex or component keys.
	 */
	@Override
	public FormData findFormData(Long formDataId, SimpleEmployee user, boolean isToLog) {
		return findFormData(formDataId, user, isToLog, null, null, new ArrayList<>());
	}
	

	/**
	 * Updates one stored row by its id in the named table.
	 */
	@Override
	@Transactional
    public void updateDynamicTableOneRow(String tableName,FormTableDynamic dynamic,SimpleEmployee user) {
        formTableDataDao.updateByRowId(tableName, dynamic, user);
	}

	/**
	 * Updates each row in turn through updateDynamicTableOneRow.
	 */
	@Override
	@Transactional
	public void updateDynamicTableMultiRows(String tableName, List<FormTableDynamic> dynamicList, SimpleEmployee user) {
		// The method is called directly on this object, so every row runs within this method's
		// transaction.
		for (FormTableDynamic dynamic : dynamicList) {
			updateDynamicTableOneRow(tableName, dynamic, user);
		}
	}

	/**
	 * Counts come from the option service by record and fields.
	 */
	@Override
	public List<Map<String, Object>> selectOptionCounts(Long formId,Long formDataId,List<Long> fieldIds,
			SimpleEmployee user) {
		return this.formTableOptionService.querySelectedTimesByFieldIds(formDataId,fieldIds,user);
	}
	
	/**
	 * Reads all rows of the form's table through getFormData, with no filter argument.
	 */
	@Override
	public List<Map<String, Object>> getFormData(Long formId,SimpleEmployee user) {
		FormTable tableName = this.formTableDynamicService.findTableName(formId, user);
		List<Map<String, Object>> formData= this.formTableDataDao.getFormData(tableName.getTableName(),null, user);
		formData.removeIf(Objects::isNull);
		return formData;
	}
	

	/**
	 * Count from the DAO for the form's table.
	 */
	public int getSurplusFormDataCount(Long formId,SimpleEmployee user) {
		FormTable tableName = this.formTableDynamicService.findTableName(formId, user);
		return this.formTableDataDao.getSurplusFormDataCount(tableName.getTableName(), formId,user);
	}
	
	/**
	 * isPhysicalDelete chooses deleteDataByRowId; otherwise deleteByRowId marks the row.
	 */
	@Transactional
	@Override
	public void deleteDataByRowId(Long rowId,Long formId,SimpleEmployee user, boolean isPhysicalDelete ) {
		FormTable tableName = this.formTableDynamicService.findTableName(formId, user);
		if(isPhysicalDelete) {
			this.formTableDataDao.deleteDataByRowId(tableName.getTableName(),rowId,null,user);
		}else {
			this.formTableDataDao.deleteByRowId(tableName.getTableName(),rowId,user);
		}		
	}

	/**
	 * Same choice for several rows of one form's table.
	 */
	@Transactional
	@Override
	public void deleteDataByRowIds(List<Long> rowIds, Long formId, SimpleEmployee user, boolean isPhysicalDelete) {
		FormTable tableName = this.formTableDynamicService.findTableName(formId, user);
		if(isPhysicalDelete) {
			// The collector builds a map of each row id to null, the argument form
			// deleteDataByRowIds takes; repeated ids collapse.
			this.formTableDataDao.deleteDataByRowIds(tableName.getTableName(),rowIds.stream().collect(HashMap::new,(m,id)->m.put(id,null),HashMap::putAll),null,user);
		}else {
			this.formTableDataDao.deleteByRowIds(tableName.getTableName(),rowIds,null,user, false);
		}		
	}

	/**
	 * Deletes records' rows in every table of their main form: delete type 2 when physical, 1
	 * otherwise. The form comes from the first data id.
	 */
	@Transactional
	@Override
	public void deleteDatas(List<Long> dataIds, SimpleEmployee user, boolean isPhysicalDelete)
	{
		// An empty list, or a null first id, does nothing.
		if(CollectionUtils.isEmpty(dataIds) || dataIds.get(0)==null) {
			return;
		}
		// All data ids are taken to be of this record's form.
		Long dataId = dataIds.get(0);
		FormData formData = this.formDataDao.getById(dataId, user);
		if(formData.getForm()==null||formData.getForm().getId()==null) {
			return;
		}
		long formId = formData.getForm().getId();
		List<FormTable> formTables = this.formTableNameDao.listFormTableByMainFormId(formId, user);
		if(CollectionUtils.isEmpty(formTables)) {
			logger.info(" 物理表删除数据  deleteDatas  表名称不存在");
			return;
		}
		for (FormTable formTable : formTables) {
			// The delete type is passed to the DAO as a number.
			this.formTableDataDao.deleteDataByDataIds(formTable.getTableName(),dataIds,isPhysicalDelete?2:1,user);
		}
		
	}

	public List<FormTable> getByFormDataIds(List<Object> formDataIds, SimpleEmployee employee) {
		return formTableNameDao.getByFormDataIds(formDataIds,employee);
	}

	/**
	 * Reads every row of the given tables; null maps are dropped.
	 */
	@Override
	public List<Map<?,?>> getAllFormDataByTableName(List<FormTable> formTableList, SimpleEmployee employee) {
		List<Map<?, ?>> allFormDataByTableName = formTableDataDao.getAllFormDataByTableName(formTableList, employee);
		allFormDataByTableName.removeIf(Objects::isNull);
		return allFormDataByTableName;
	}

	@Override
	public Form getFormByDataId(Long dataId,SimpleEmployee employee ){
		return this.formTableDataDao.getFormByFormDataId(dataId,employee);
	}

	@Override
	public int getFormDataCount(Long formId, SimpleEmployee employee) {
		// The count is narrowed to int.
		return this.formDataDao.getCountByFormId(formId,employee).intValue();
	}

	/**
	 * Updates a record's columns from its first row only. The fields are read again by id, the DAO
	 * updates by record id, then each redundancy entry is updated, or inserted when nothing
	 * matched.
	 */
	@Override
	@Transactional
	public void updateTableByFormData(FormDataPhysical formDataPhysical, SimpleEmployee user) {
		if(formDataPhysical == null || formDataPhysical.getDataDetailPhysical() == null || formDataPhysical.getDataDetailPhysical().size() == 0) {
			return;
		}
		
		PhysicalTableDataUtils.checkFieldData(formDataPhysical);
		// Only the first row of dataDetailPhysical is used.
		FormTableDynamic formTableDynamic = formDataPhysical.getDataDetailPhysical().get(0);
		List<FormTableColumnData> columnDataList = formTableDynamic.getColumnDataList();
		List<FormTableField> fieldResList = formTableDynamic.getFieldResList();
		List<Long> fields = new ArrayList<>();
		fieldResList.forEach(m->{
			fields.add(m.getFormField().getId());
		});
		List<FormTableField> fieldAndTableInfoByFieldIds = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fields, user);
		// The update goes by record id, not by row id.
		this.formTableDataDao.updateTableByFormData(columnDataList,fieldAndTableInfoByFieldIds,formDataPhysical.getId(),user);
		List<FormTableDataRedundancy> reddResList = formTableDynamic.getReddRes();
		if(reddResList != null && reddResList.size() > 0) {
			for (FormTableDataRedundancy reddRes : reddResList) {
				// An update count of 0 means a new entry.
				int rs = this.formTableDataRedundancyDao.update(reddRes);
				if(rs <= 0) {
					this.formTableDataRedundancyDao.insert(reddRes);
				}
			}
		}
		
	}

	/**
	 * Runs the DAO's changeOldDataToPhysical for the main form, then its redundancy step. For each
	 * relation with a sub form it runs the same for the sub form, links main and sub rows through
	 * saveOldDataToPhysical, and runs the sub form's redundancy step. A form without relations
	 * gets the main steps only.
	 */
	@Transactional
	@Override
	public void changeOldDataToPhysical(Long formId, SimpleEmployee employee) {
		List<FormTableRel> formTableRelList = formTableRelDao.getByFormId(formId, employee);
		if (formTableRelList != null && formTableRelList.size() > 0) {
			// The main form runs first, so its rows exist before sub rows are linked to them.
			this.changeOldData(formId, null, employee);
			this.saveRedundancy(formId, null, employee);
			formTableRelList.forEach(m->{
				if(m.getSubForm() != null) {
					this.changeOldData(m.getForm().getId(), m.getSubForm().getId(), employee);
					FormTable mainTable = this.formTableNameDao.getByFormId(m.getForm().getId(), employee);
					FormTable subTable = this.formTableNameDao.getByFormId(m.getSubForm().getId(), employee);
					// Both tables must exist, since their names are read directly.
					this.formTableDataRelDao.saveOldDataToPhysical(mainTable.getTableName(), subTable.getTableName(),employee);
					this.saveRedundancy(formId, m.getSubForm().getId(), employee);
				}
			});
		} else {
			this.changeOldData(formId, null, employee);
			this.saveRedundancy(formId, null, employee);
		}
	}
	/**
	 * Collects fields of redundancy component types across the whole form; subFormId narrows only
	 * the DAO step.
	 */
	private void saveRedundancy(Long formId, Long subFormId, SimpleEmployee employee) {
		Set<Long>  fieldIds = new HashSet<>();
		List<FormTableField> fieldRelList = formTableFieldService.getFieldAndTableInfoByFormId(formId, null, false,
				employee);
		fieldRelList.forEach(m->{
			if(ComponentConfig.isRedundancyComponent(m.getFormField().getComponentKey())) {
				fieldIds.add(m.getFormField().getId());
			}
		});
		
		// The DAO receives the distinct field ids.
		this.formTableDataRedundancyDao.saveOldReddDataToPhysical(formId, subFormId, new ArrayList<>(fieldIds), employee);
		
	}

	/**
	 * A null formId throws; the form must have a table.
	 */
	@Override
	public List<Double> getRowIndexList(Long formId, SimpleEmployee employee) {
		if (formId == null)
			throw new FormTableException("formId 不能为空");

		FormTable formTable = formTableNameDao.getByFormId(formId, employee);
		return this.formTableDataDao.getRowIndexList(formTable.getTableName(),employee);
	}

	@Override
	public List<Map<String, Object>> getTableFormDataIndex(Long formId, Long formDataId, SimpleEmployee employee) {
		return this.getTableFormDataIndex(formId, formDataId, false, employee);
	}

	/**
	 * Reads the record's row index entries from the main table and, unless onlyMainTable, from
	 * every related form and sub form table. The set removes the main id repeated by each
	 * relation.
	 */
	@Override
	public List<Map<String, Object>> getTableFormDataIndex(Long formId, Long formDataId, boolean onlyMainTable, SimpleEmployee employee) {
		Set<Long> formIds = new HashSet<>();
		formIds.add(formId);
		// Relations add both sides, main and sub form.
		if(!onlyMainTable) {
			List<FormTableRel> tables = this.formTableRelDao.getByFormId(formId, employee);
			tables.forEach(m->{
				formIds.add(m.getForm().getId());
				formIds.add(m.getSubForm().getId());
			});
		}

		List<FormTable> tableNameRels = formTableNameDao.getByFormIds(new ArrayList<>(formIds), employee);
		List<Map<String, Object>> lists = this.formTableDataDao.getTableFormDataIndex(tableNameRels, formDataId, employee);
		lists.removeIf(Objects::isNull);
		return lists;
	}

	/**
	 * One index query per data id, on the main table only. The first row is kept when its
	 * is_delete is 0 or false, giving data id text mapped to row id in input order. Example:
	 * is_delete "0" is kept and "1" is dropped.
	 */
	@Override
	public Map<String, Long> listMainTableRowIds(List<Long> dataIds, Long formId, SimpleEmployee employee) {
		if(CollectionUtils.isEmpty(dataIds) || formId == null) {
			return new LinkedHashMap<>();
		}
		Map<String, Long> rowIds = new LinkedHashMap<>();
		for (Long dataId : dataIds) {
			// Each data id is read on its own.
			List<Map<String, Object>> tableFormDataIndex = this.getTableFormDataIndex(formId, dataId, true, employee);
			if(CollectionUtils.isNotEmpty(tableFormDataIndex)) {
				Map<String, Object> stringObjectMap = tableFormDataIndex.get(0);
				if(stringObjectMap != null && stringObjectMap.size() > 0) {
					if(stringObjectMap.containsKey("is_delete")) {
						String isDelete = stringObjectMap.get("is_delete").toString();
						// Both the numeric and the boolean spellings of not-deleted are accepted.
						if("0".equalsIgnoreCase(isDelete) || "false".equalsIgnoreCase(isDelete)) {
							String rowId = stringObjectMap.get("row_id").toString();
							rowIds.put(dataId.toString(), Long.parseLong(rowId));
						}
					}
				}
			}
		}


		return rowIds;
	}

	/**
	 * Runs changeOldDataToPhysical for one table: the sub form's table when subFormId is given,
	 * else the form's. Deleted fields are left out, and with no field left, nothing runs.
	 */
	private void changeOldData(Long formId, Long subFormId, SimpleEmployee employee) {
		FormTable formTable;
		if (subFormId != null) {
			formTable = formTableNameDao.getByFormId(subFormId, employee);
		} else {
			formTable = formTableNameDao.getByFormId(formId, employee);
		}

		List<FormTableField> fieldAndTableInfoByFormId = formTableFieldService.getFieldAndTableInfoByFormId(formId, subFormId, null, employee);
		List<FormTableField> fieldList = new ArrayList<>();

		fieldAndTableInfoByFormId.forEach(m->{
			if(!m.getFormField().isDelete()) {
				fieldList.add(m);
			}
		});
		
		if(fieldList.size() == 0) {
			return;
		}
		
		
		// The flag and the id tell the DAO whether it is filling a sub table and for which form.
		if (subFormId != null) {
			this.formTableDataDao.changeOldDataToPhysical(formTable.getTableName(), fieldList, true, subFormId, employee);
		} else {
			this.formTableDataDao.changeOldDataToPhysical(formTable.getTableName(), fieldList, false, formId, employee);
		}
	}

	/**
	 * Writes a serial number into the record's main-table row at dataIndex 0. The row is updated
	 * when one exists; otherwise a new row with a fresh id is inserted. When the serial number had
	 * no content, the stored value is read back so the returned detail shows what was written. A
	 * missing or unknown field gives null.
	 */
	@Transactional
	@Override
	public FormDataDetail updateSerialnumberByRowId(FormData formData, SimpleEmployee employee, SerialNumber serialNumber) {
		// A null fieldId becomes 0 and ends the method; non-numeric text makes parseLong throw.
		Long fieldId = Long.parseLong(serialNumber.getFieldId() != null ? serialNumber.getFieldId() : "0");
		if(fieldId.longValue() == 0) {
			logger.error(" updateSerialnumberByRowId 异常 ：fieldId为空，不能更新序列号！");
			return null;
		}
		List<FormTableField> fieldList = this.formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
			private static final long serialVersionUID = -1541382446612401755L;

			{
				add(fieldId);
			}
		}, employee);
		// 判断字段是否存在
		if(fieldList.size()>0) {
			FormTableField formTableField = fieldList.get(0);
			// 获取表名称
			String dynamicTableName = formTableField.getTempContent();
			// 构造对象 寻找相对的行Id
			FormTableDynamic dynamic = new FormTableDynamic();		
			dynamic.setFormData(formData);
			//主表 不存在多行说法 因此顺序固定
			dynamic.setDataIndex(0.0);
			// The row id is found by record and dataIndex 0.
			Long rowId = this.formTableDataDao.getRowIdByFormDataIndex(dynamicTableName, dynamic);
			
			FormDataDetail detail = new FormDataDetail();
			// The content falls back to the option content when the serial number content is null.
			String content = serialNumber.getContent()==null?serialNumber.getOptionContent():serialNumber.getContent().toString();
			detail.setFormField(new FormField(fieldId));
			// With neither, the before and after texts are joined. Example: before NO. and after X
			// give NO.X; either alone is used on its own.
			if(content == null) {
				if(serialNumber.getBeforeContent() != null) {
					content = serialNumber.getBeforeContent();
				}
				if(serialNumber.getAfterContent() != null) {
					content = content == null ? serialNumber.getAfterContent() : content + serialNumber.getAfterContent();
				}
			}
			detail.setContent(content);
			detail.setNewContent(detail.getContent());
			FormTableColumnData columnData = new FormTableColumnData();
			// The detail's content is copied into the column before the length check.
			PhysicalTableDataUtils.formDataDetailToFormTableColumnData(detail, columnData);
			dynamic.setColumnDataList(new ArrayList<FormTableColumnData>() {
				private static final long serialVersionUID = 4439826964093498002L;

				{
					add(columnData);
				}
			});
			// The field object is replaced by a bare FormField with only the id before the field
			// list is attached.
			formTableField.setFormField(new FormField(fieldId));
			dynamic.setFieldResList(new ArrayList<FormTableField>() {
				private static final long serialVersionUID = 6739740505794035808L;

				{
					add(formTableField);
				}
			});

			// 长度判断或 数据格式转义操作
			PhysicalTableDataUtils.checkFieldLength(columnData, formTableField);
			
			// Only a positive row id means an existing row.
			if(rowId != null && rowId > 0) {
				//更新操作
				dynamic.setId(rowId);
				detail.setId(rowId);
				this.formTableDataDao.updateSerialnumberByRowId(dynamicTableName,dynamic,serialNumber);
			}else {
				//插入操作
				dynamic.setId(IdGenerator.generate());
				dynamic.setFormData(formData);
				dynamic.setTenantKey(employee.getTenantKey());
				dynamic.setDataIndex(0.0);
				dynamic.setDelete(0);
				detail.setId(dynamic.getId());
				this.formTableDataDao.insertSerialNumber(dynamicTableName, dynamic, serialNumber);
			}

			// 重新获取重置之后的内容
			if(serialNumber.getContent() == null || serialNumber.getContent().toString().length() == 0) {
				// The row is read back by its id for the serial number column.
				List<Map<String, Object>> appointFieldFormData = this.formTableDataDao.findAppointFieldFormData(dynamic.getId(), dynamicTableName,dynamic.getFieldResList(), employee);
				appointFieldFormData.removeIf(Objects::isNull);
				if(CollectionUtils.isNotEmpty(appointFieldFormData) && appointFieldFormData.size()>0){
					// The column key is read in lower case (Locale.ROOT), and a missing value
					// gives empty text.
					Object o = appointFieldFormData.get(0).get(formTableField.getColumnName().toLowerCase(Locale.ROOT));
					if(o != null) {
						detail.setContent(o.toString());
					}else{
						detail.setContent("");
					}
				}
			}
			return detail;
		}else {
			logger.error(" updateSerialnumberByRowId 异常 ：fieldId 不存在，不能更新序列号！");
			return null;
		}
		
	}

	/**
	 * 保存一行数据操作
	 * @param tableDynamic
	 * @param employee
	 */
	private void saveOneRowDataInPhysicalTable(FormTableDynamic tableDynamic,SimpleEmployee employee,String tableName) {
		// A row counts as stored only when it has an id and getByRowId returns a non-empty map.
		Map<String, Object> maps;
		// Stored rows are updated; any other row is inserted.
		if(tableDynamic.getId() != null && (maps=this.formTableDataDao.getByRowId(tableDynamic.getId(),tableName, employee))!=null && maps.size() != 0){
			if(tableDynamic.getDataIndex()>0) {
				// j reaches at most 1 because of the break; it only records whether some column
				// has non-blank newContent, which selects updateByRowId over updateByRowIdNoState.
				AtomicInteger j=new AtomicInteger(0);
				for (FormTableColumnData columnData : tableDynamic.getColumnDataList()) {
					if(StringUtils.isNotBlank(columnData.getNewContent())) {
						j.getAndIncrement();
						break;
					}
				}
				
				// The same choice is made below for rows with dataIndex 0.
				if(j.get()>0) {
					this.formTableDataDao.updateByRowId(tableName, tableDynamic, employee);
				}else {
					this.formTableDataDao.updateByRowIdNoState(tableName, tableDynamic, employee);
				}
				// Sub rows also update their parent link, which gets a new id when it has none.
				FormTableDataRel parent = tableDynamic.getParent();
				if(parent != null) {
					if(parent.getId() == null) {
						parent.setId(IdGenerator.generate());
					}
					this.formTableDataRelDao.update(parent);
					tableDynamic.setParent(parent);
				}
			}else {
				// Rows with dataIndex 0 have no parent link to update.
				AtomicInteger j=new AtomicInteger(0);
				for (FormTableColumnData columnData : tableDynamic.getColumnDataList()) {
					if(StringUtils.isNotBlank(columnData.getNewContent())) {
						j.getAndIncrement();
						break;
					}
				}
				
				if(j.get()>0) {
					this.formTableDataDao.updateByRowId(tableName, tableDynamic, employee);
				}else {
					this.formTableDataDao.updateByRowIdNoState(tableName, tableDynamic, employee);
				}
			}
		}else {
			// A new row takes a positive tempId as its id, otherwise a generated one.
			if(tableDynamic.getTempId() != null && tableDynamic.getTempId() >0) {
				tableDynamic.setId(tableDynamic.getTempId());
			}else {
				tableDynamic.setId(IdGenerator.generate());
			}
			
			// Each column gets the row id before the insert.
			tableDynamic.getColumnDataList().forEach(m->{
				m.setId(tableDynamic.getId());
			});
			this.formTableDataDao.insertDynamicFormTable(tableName, tableDynamic, employee);
			// Only new rows with dataIndex above 0 insert a parent link, always with a fresh id.
			if(tableDynamic.getDataIndex()>0) {
				FormTableDataRel parent = tableDynamic.getParent();
				if(parent != null) {
					parent.setId(IdGenerator.generate());
					this.formTableDataRelDao.insert(parent);
					tableDynamic.setParent(parent);
				}
			}
		}
	}

	/**
	 * Passes no sub-form filter.
	 */
	@Override
	@Transactional
	public void fillCompleteData(FormDataPhysical physical, Long subformId, List<Long> usableFieldIds,
                                 SimpleEmployee employee) {
		// hasFilterSubFormIds null lets every sub form be filled.
		this.fillCompleteData(physical,subformId,usableFieldIds,employee,null);
    }

	/**
	 * Completes a record's rows before saving. Fields are grouped by their table's form id, and
	 * the record's stored rows in all its tables are read. Each stored row that is not listed for
	 * deletion and not already among the rows sent, and whose form has fields and is not filtered,
	 * is added as an empty row with every field's column; if it belongs to a sub form it is also
	 * listed for deletion. Each row with an id then gets its missing fields through the
	 * three-argument fillCompleteData.
	 */
	@Override
	@Transactional
	public void fillCompleteData(FormDataPhysical physical, Long subformId, List<Long> usableFieldIds,
								 SimpleEmployee employee, Map<Long, Object> hasFilterSubFormIds) {
		Long mainFormId = physical.getForm().getId();
        Long dataId = physical.getId();
        // The field list is narrowed by sub form and usable fields.
        List<FormTableField> allFormTableFieldList = formTableFieldService
                .getFieldAndTableInfoByFormDataId(dataId,subformId,usableFieldIds,null,0,employee);
        // Fields are keyed by sub form id, or by form id for main fields, so keys match the
        // form_id of the stored rows.
        Map<Long,List<FormTableField>> formIdToFieldRelList=new HashMap<Long, List<FormTableField>>(16);
        for(FormTableField formTableField:allFormTableFieldList){
            Long formId=formTableField.getFormField().getSubForm()!=null?formTableField.getFormField().getSubForm().getId()
                    :formTableField.getFormField().getForm().getId();
            List<FormTableField> currentFormFieldRelList=formIdToFieldRelList.getOrDefault(formId,new ArrayList<>());
            currentFormFieldRelList.add(formTableField);
            formIdToFieldRelList.put(formId,currentFormFieldRelList);
        }
        // A null or empty row list becomes a new list that this method can add to.
        if(CollectionUtils.isEmpty(physical.getDataDetailPhysical())){
            physical.setDataDetailPhysical(new ArrayList<>());
        }
		List<FormDataDelDto> dataDelRows = physical.getDataDelRows();
		//获取所有明细表格rowId
		List<Map<String, Object>> tableFormDataIndex = this.getTableFormDataIndex(mainFormId, dataId, employee);
		if(CollectionUtils.isEmpty(tableFormDataIndex)) {
			return;
		}
		List<FormDataDelDto> delRows = new ArrayList<>();
		for (Map<String, Object> map : tableFormDataIndex) {
			// The form_id, form_data_id, data_index and row_id values must be present in each map.
			String formIdPhysical = map.get("form_id").toString();
			String formDataIdPhysical = map.get("form_data_id").toString();
			String dataIndexPhysical = map.get("data_index").toString();
			Long rowId = Long.parseLong(map.get("row_id").toString());
			//若physical要删除的rowId，则跳过
			if(CollectionUtils.isNotEmpty(dataDelRows)) {
				// j counts the listed deletions of this row; any match skips it.
				int j =0;
				for (FormDataDelDto  dataDelRow : dataDelRows) {
					if(dataDelRow.getRowId().equals(rowId)) {
						j++;
					}
				}
				if(j>0) {
					continue;
				}
			}

			List<FormTableDynamic> dataDetailPhysicalList = physical.getDataDetailPhysical();
			boolean existDynamic=false;
			for(FormTableDynamic formTableDynamic:dataDetailPhysicalList){
				Long existFormId=formTableDynamic.getFormData().getForm().getId();
				Long existDataId=formTableDynamic.getFormData().getId();
				Double existDataIndex=formTableDynamic.getDataIndex();
				// A row with an id matches by id; one without matches by form, record and
				// dataIndex, compared as Double. Example: data_index 2 and a dataIndex of 2.0
				// match.
				Long rowIdN = formTableDynamic.getId();
				//遍历判断是否已存在
				if((rowIdN == null && Objects.equals(existFormId,Long.parseLong(formIdPhysical))&&Objects.equals(existDataId,Long.parseLong(formDataIdPhysical))
						&&Objects.equals(existDataIndex,Double.parseDouble(dataIndexPhysical)))
						|| ( rowIdN != null && rowIdN.equals(rowId))){
					existDynamic=true;
					break;
				}
			}
			// Filtered sub forms and forms without fields get no filled row.
			if(!existDynamic && (hasFilterSubFormIds==null || !hasFilterSubFormIds.containsKey(Long.parseLong(formIdPhysical)))
					&& formIdToFieldRelList.containsKey(Long.parseLong(formIdPhysical))){
				// 添加D类型需要更新的数值
                List<FormTableField> fieldList = formIdToFieldRelList.get(Long.parseLong(formIdPhysical));
				//获取字段信息
				List<FormTableColumnData> columnDataList = new ArrayList<>();
				// Each column carries only the field and its column name, with no content.
				for (FormTableField formTableField : fieldList) {
					FormTableColumnData columnData = new FormTableColumnData();
					columnData.setFormField(formTableField.getFormField());
					columnData.setColumnName(formTableField.getColumnName());
					columnDataList.add(columnData);
				}
				// 补录空数据至D类型中
				FormTableDynamic dynamic = new FormTableDynamic();
				// The filled row keeps its stored row id.
				dynamic.setId(rowId);
				dynamic.setReddRes(new ArrayList<>());
				dynamic.setColumnDataList(columnDataList);
				dynamic.setFieldResList(fieldList);
				dynamic.setDataIndex(Double.parseDouble(dataIndexPhysical));
				FormData formData = new FormData();
				formData.setId(Long.parseLong(formDataIdPhysical));
				dynamic.setFormData(formData);
				Form form = new Form();
				form.setId(Long.parseLong(formIdPhysical));
				formData.setForm(form);
				//非主表进行标记删除更新
                if(!mainFormId.equals(Long.parseLong(formIdPhysical))) {
                    // Only sub-form rows are listed for deletion; a main-form row is filled but
                    // not listed.
                    FormDataDelDto delDto = new FormDataDelDto();
                    delDto.setRowId(rowId);
                    delDto.setSubFormId(Long.parseLong(formIdPhysical));
                    delRows.add(delDto);
                }
                // The row is appended to the caller's list.
                dataDetailPhysicalList.add(dynamic);
			}
		}

		// New entries are added to the caller's list when it has one, or set as a new list.
		if(CollectionUtils.isNotEmpty(physical.getDataDelRows())) {
			physical.getDataDelRows().addAll(delRows);
		}else {
			physical.setDataDelRows(delRows);
		}

		// Every row, the sent ones and those added above, is completed.
		for(FormTableDynamic formTableDynamic:physical.getDataDetailPhysical()){
			List<FormTableField> currentFormFieldRelList = formIdToFieldRelList.get(formTableDynamic.getFormData().getForm().getId());
			if(Objects.nonNull(currentFormFieldRelList)){
				//该处必须浅copy，否则将影响其他dataIndex的columnDataList
                currentFormFieldRelList = new ArrayList<>(formIdToFieldRelList.get(formTableDynamic.getFormData().getForm().getId()));
            }
            // Rows without an id are not completed.
            if(CollectionUtils.isEmpty(currentFormFieldRelList) || formTableDynamic.getId() == null){
                continue;
            }
            this.fillCompleteData(formTableDynamic,currentFormFieldRelList,employee);
		}
	}


	/**
	 * Adds to a row every field whose column it does not carry yet: into fieldResList, and as an
	 * empty column holding only the field. The row's stored redundancy entries for those fields
	 * are then blanked and appended to reddRes, so saving the row overwrites them with empty
	 * values.
	 */
	@Override
	@Transactional
	public void fillCompleteData(FormTableDynamic tableDynamic,
			List<FormTableField> allFormTableFieldList, SimpleEmployee employee) 
	{
		if(tableDynamic.getId() == null){
			return;
		}
		// Columns already in the row are collected by name.
		List<String> savingColumnNameList = new ArrayList<>();
		for (FormTableField formTableField : tableDynamic.getFieldResList()) {
			savingColumnNameList.add(formTableField.getColumnName());
		}
		// The list passed in is changed in place.
		allFormTableFieldList.removeIf(formTableFieldRel->
			savingColumnNameList.contains(formTableFieldRel.getColumnName())
		);

		if(CollectionUtils.isEmpty(allFormTableFieldList) ) {
			return;
		}

		// fieldIds collects the fields that were added, for the redundancy lookup below.
		List<Long> fieldIds = new ArrayList<>();
		allFormTableFieldList.forEach(formTableFieldRel -> {
			fieldIds.add(formTableFieldRel.getFormField().getId());
			tableDynamic.getFieldResList().add(formTableFieldRel);
			FormTableColumnData formTableColumnData = new FormTableColumnData();
			formTableColumnData.setFormField(formTableFieldRel.getFormField());
			tableDynamic.getColumnDataList().add(formTableColumnData);
		});

		if (tableDynamic.getId() == null) {
			return;
		}
		// Entries are read by row id and field ids.
		List<FormTableDataRedundancy> formTableDataRedundancyList = formTableDataRedundancyDao.getByFormTableIdAndFieldIds(tableDynamic.getId(), fieldIds, employee);
		// Content, type, target and content type are cleared.
		formTableDataRedundancyList.forEach(formTableDataReddRel->{
			formTableDataReddRel.setContent("");
			formTableDataReddRel.setType("");
			formTableDataReddRel.setTargetId("");
			formTableDataReddRel.setContentType("");
		});
		List<FormTableDataRedundancy> reddRelList = tableDynamic.getReddRes();
		if (CollectionUtils.isEmpty(reddRelList)) {
			tableDynamic.setReddRes(new ArrayList<>());
		}
		// The blanked entries join any entries the row already had.
		tableDynamic.getReddRes().addAll(formTableDataRedundancyList);
	}

	/**
	 * Returns, per sub form, the record's highest data_index, as integer text with the fraction
	 * dropped (3.7 gives 3). A form without relations gives an empty list.
	 */
	@Override
	public List<Map<String,String>> getMaxSubFormIndex( Long formId , Long formDataId, SimpleEmployee employee ){
		List<FormTableRel> tables = this.formTableRelDao.getByFormId(formId, employee);
		Set<Long> formIds = new HashSet<>();
		if (CollectionUtils.isEmpty(tables)){
			return new ArrayList<>();
		}
		tables.forEach(m->{
			formIds.add(m.getSubForm().getId());
		});

		List<FormTable> tableNameRels = formTableNameDao.getByFormIds(new ArrayList<>(formIds), employee);
		// One query covers every sub table.
		List<Map<String, Object>> mapList = this.formTableDataDao.getTableFormMaxDataIndex(tableNameRels, formDataId, employee);
		mapList.removeIf(Objects::isNull);
		List<Map<String, String>> result = new ArrayList<>();
		for (Map<String,Object> map : mapList ) {
			String subFormId = MapUtils.getString(map,"form_id","");
			String maxIndex = MapUtils.getString(map,"data_index","");
			// Entries missing either value are skipped.
			if (StringUtils.isBlank(subFormId) || StringUtils.isBlank(maxIndex)){
				continue;
			}
			Map<String,String> newMap = new HashMap<>(3);
			// The value is parsed as a double, then cut to an int.
			newMap.put("maxIndex", Integer.toString(Double.valueOf(maxIndex).intValue()));
			newMap.put("subFormId", subFormId);
			result.add(newMap);
		}
		return result;
	}


	// ---- What the service offers since it takes the form id (…New) and the later services ----

	/** As batchSaveRowsDataInPhysicalTable(List, SimpleEmployee): the rows are saved the same way for synchronized data. */
	@Override
	public void batchSaveRowsDataInPhysicalTable(List<FormDataPhysical> formDataPhysicalList, boolean isSynData, SimpleEmployee employee) {
		// Saves the rows exactly as the two-argument batch save does.
		batchSaveRowsDataInPhysicalTable(formDataPhysicalList, employee);
	}

	// The …New forms take the form id as well; the data's form is read from the data itself.
	@Override
	public FormData findFormDataNew(Long formId, Long id, SimpleEmployee user) {
		return findFormData(id, user);
	}

	@Override
	public FormData findFormDataNewFormat(Long formId, Long id, SimpleEmployee user) {
		return findFormDataNewFormat(id, user);
	}

	@Override
	public FormData findFormDataNew(Long formId, Long id, SimpleEmployee user, boolean isRequest) {
		// isRequest becomes findFormData's isToLog.
		return findFormData(id, user, isRequest);
	}

	@Override
	public FormData findFormDataNew(Long formId, Long id, SimpleEmployee user, boolean isRequest, List<Long> fieldIds, Integer dataIndex, List<String> componentKeys) {
		// dataIndex and the component keys pass on unchanged.
		return findFormData(id, user, isRequest, fieldIds, dataIndex, componentKeys);
	}

	@Override
	public FormData findFormDataByStatusNew(Long formId, Long id, SimpleEmployee user, List<Integer> status) {
		return findFormDataByStatus(id, user, status);
	}

	@Override
	public FormData findFormDataNew(Long formId, Long id, SimpleEmployee user, boolean isRequest, List<Long> fieldIds) {
		return findFormData(id, user, isRequest, fieldIds);
	}

	@Override
	public FormData findFormDataNew(Long formId, Long id, SimpleEmployee user, boolean isRequest, List<Long> fieldIds, List<Long> rowIds) {
		return findFormData(id, user, isRequest, fieldIds, rowIds);
	}

	@Override
	public FormData findFormDataAndDeleteTypesNew(Long formId, Long id, SimpleEmployee user, List<Integer> deleteTypes, boolean isRequest, List<Long> fieldIds, List<Long> rowIds) {
		// The arguments pass on in a different order.
		return findFormDataAndDeleteTypes(id, user, deleteTypes, isRequest, fieldIds, rowIds);
	}

	@Override
	public List<FormData> findFormDatasNew(Long formId, List<Long> ids, SimpleEmployee user, boolean isRequest, List<Long> fieldIds, List<String> componentKeys, List<Long> rowIds) {
		// Ids, fields, component keys and row ids pass on unchanged.
		return findFormDatas(ids, user, isRequest, fieldIds, componentKeys, rowIds);
	}

	@Override
	public FormData findFormDataNewFormat(Long formId, Long id, SimpleEmployee user, List<Long> fieldIds, List<String> componentKeys) {
		return findFormDataNewFormat(id, user, fieldIds, componentKeys);
	}

	@Override
	public FormData findFormDataByComponentKeysNew(Long formId, Long id, SimpleEmployee user, boolean isRequest, List<String> componentKeys) {
		return findFormDataByComponentKeys(id, user, isRequest, componentKeys);
	}

	@Override
	public List<FormData> findAllFormDataList(FormDataSearchEntity entity, SimpleEmployee employee) {
		// A null entity gives an empty list; otherwise its data ids and field ids are used.
		if (entity == null) {
			return new ArrayList<>();
		}
		return findAllFormDataList(entity.getDataIds(), employee, entity.getFieldIds());
	}

	/**
	 * The data with the rows of the given delete types (0 kept, 1 deleted, ...): the fields asked
	 * (all usable ones when none), limited to the given row ids when there are some.
	 */
	@Override
	public FormData findFormDataAndDeleteTypes(Long id, SimpleEmployee user, List<Integer> deleteTypes, boolean isRequest, List<Long> fieldIds, List<Long> rowIds) {
		// A null or non-positive id, a missing record, or a record without a form gives an empty
		// FormData.
		FormData formData = id == null || id <= 0 ? null : this.formDataDao.getById(id, user);
		if (formData == null || formData.getForm() == null || formData.getForm().getId() == null) {
			FormData data = new FormData();
			data.setDataDetails(new ArrayList<>());
			return data;
		}
		Long formId = formData.getForm().getId();
		// Fields chosen by id are not filtered to this form here.
		List<FormTableField> fieldList = CollectionUtils.isEmpty(fieldIds)
				? this.formTableFieldService.selectUsableFormFieldByFormId(formId, user)
				: this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, user);
		FormTable mainTable = formTableNameDao.getByFormId(formId, user);
		List<Long> subFormIds = new ArrayList<>();
		// Sub forms come from the relation table, and their tables are looked up only when there
		// are any.
		formTableRelDao.getByFormId(formId, user).forEach(rel -> subFormIds.add(rel.getSubForm().getId()));
		List<FormTable> subTables = subFormIds.isEmpty() ? new ArrayList<>() : formTableNameDao.getByFormIds(subFormIds, user);
		subFormIds.clear();
		subTables.forEach(m -> subFormIds.add(m.getForm().getId()));
		fieldList = PhysicalTableDataUtils.getFieldColumnName(fieldList, subTables);
		// deleteTypes and rowIds narrow the one-record read; the main table is read only when it
		// exists.
		List<Map<String, Object>> rows = formTableDataDao.listAllFormDataListByRowIdsAndDeleteTypes(FormUtils.newArrayList(id),
				mainTable == null ? null : mainTable.getTableName(), subTables, fieldList, rowIds, deleteTypes, mainTable != null, user);
		rows.removeIf(Objects::isNull);
		Set<Long> foundRowIds = PhysicalTableDataUtils.listDataRowIds(rows, subFormIds);
		// Redundancy is loaded for the rows found, or is null when none were found.
		List<FormTableDataRedundancy> redundancies = foundRowIds.isEmpty() ? null
				: this.formTableDataRedundancyDao.getByRowIds(new ArrayList<>(foundRowIds), null, user);
		PhysicalTableDataUtils.changeDataType(rows, formData, fieldList, subFormIds, redundancies);
		return formData;
	}

	@Override
	public FormData findFormDataByFormDataIdAndFieldIds(List<Integer> deleteTypes, Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
		// No row filter is passed.
		return findFormDataAndDeleteTypes(formDataId, employee, deleteTypes, false, fieldIds, null);
	}

	/**
	 * Deletes rows of the (sub) form's table: ids are the row ids, rowIds the ids of their data;
	 * isNeedToOld deletes them for good, else they are marked deleted.
	 */
	@Transactional
	@Override
	public void deleteDatasByRowIds(List<Long> ids, Long formId, List<Long> rowIds, SimpleEmployee user, boolean isNeedToOld) {
		// An empty id list deletes nothing.
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}
		FormTable table = this.formTableDynamicService.findTableName(formId, user);
		// isNeedToOld chooses the permanent delete; otherwise the rows are marked.
		if (isNeedToOld) {
			Map<Long, Long> idMap = new HashMap<>();
			// Each id is mapped to null, the argument form deleteDataByRowIds takes.
			ids.forEach(id -> idMap.put(id, null));
			this.formTableDataDao.deleteDataByRowIds(table.getTableName(), idMap, rowIds, user);
		} else {
			this.formTableDataDao.deleteByRowIds(table.getTableName(), ids, rowIds, user, false);
		}
	}

	/** Deletes every row of the (sub) form's table. */
	@Transactional
	@Override
	public void deleteDataByTableName(Long formId, SimpleEmployee user) {
		// The form must have a table, since its name is read directly.
		this.formTableDataDao.deleteData(this.formTableDynamicService.findTableName(formId, user).getTableName(), user);
	}

	/** Deletes the rows of one data (id) in the (sub) form's table. */
	@Transactional
	@Override
	public void deleteDataByTableName(Long id, Long formId, SimpleEmployee user) {
		// Wraps the one id in a list.
		deleteDataByTableName(FormUtils.newArrayList(id), formId, user);
	}

	@Transactional
	@Override
	public void deleteDataByTableName(List<Long> ids, Long formId, SimpleEmployee user) {
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}
		// The ids go to deleteByTableName for the form's table.
		this.formTableDataDao.deleteByTableName(this.formTableDynamicService.findTableName(formId, user).getTableName(), ids, user);
	}

	/** The data's rows in every table of the form: for good when isNeedToOld (delete type 2), else marked (1). */
	@Transactional
	@Override
	public void deleteDatas(Long formId, List<Long> dataIds, SimpleEmployee user, boolean isNeedToOld) {
		if (formId == null || CollectionUtils.isEmpty(dataIds)) {
			return;
		}
		// Every table whose main form is formId is cleared of these records.
		for (FormTable formTable : this.formTableNameDao.listFormTableByMainFormId(formId, user)) {
			this.formTableDataDao.deleteDataByDataIds(formTable.getTableName(), dataIds, isNeedToOld ? 2 : 1, user);
		}
	}

	/** The batch check runs each rule's values the way listMatchDataByContent does. */
	@Override
	public List<Map<String, Object>> listBatchMatchDataByContent(Long formId, List<ValidationFieldParams> fieldParams, SimpleEmployee employee) {
		// Each rule's values run the way listMatchDataByContent runs them.
		return listMatchDataByContent(formId, fieldParams, employee);
	}

	/**
	 * The stored rows of the form's main table that hold one of the values of the unique fields
	 * given by the data checked (their own rows left out), with their form_data_id.
	 */
	@Override
	public List<Map<String, Object>> listBatchUniqueFieldContent(Long formId, List<Long> fieldIds, Map<Integer, FormData> formDatas, SimpleEmployee employee) {
		// Missing form, fields or data gives an empty list.
		if (formId == null || CollectionUtils.isEmpty(fieldIds) || MapUtils.isEmpty(formDatas)) {
			return new ArrayList<>();
		}
		List<FormTableField> fields = this.formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, employee);
		// Maps each column name to its distinct non-blank values, normalized by
		// longDateToDateTimeStr, in first-seen order.
		Map<String, Set<String>> fieldContents = new LinkedHashMap<>();
		List<Long> dataIds = new ArrayList<>();
		for (FormData formData : formDatas.values()) {
			// Record ids are collected once each, in first-seen order.
			if (formData.getId() != null && !dataIds.contains(formData.getId())) {
				dataIds.add(formData.getId());
			}
			if (formData.getDataDetails() == null) {
				continue;
			}
			for (FormDataDetail detail : formData.getDataDetails()) {
				for (FormTableField field : fields) {
					if (detail.getFormField() != null && field.getFormField().getId().equals(detail.getFormField().getId())
							&& StringUtils.isNotBlank(detail.getContent())) {
						// Example: two details of one field holding abc give one value abc under
						// that field's column.
						fieldContents.computeIfAbsent(field.getColumnName(), k -> new LinkedHashSet<>())
								.add(PhysicalTableDataUtils.longDateToDateTimeStr(field, detail.getContent()));
					}
				}
			}
		}
		if (fieldContents.isEmpty()) {
			return new ArrayList<>();
		}
		// Only the main table is checked.
		FormTable mainTable = this.formTableNameDao.getByFormId(formId, employee);
		List<Map<String, Object>> maps = this.formTableDataDao.listBatchUniqueFieldContent(mainTable.getTableName(), fieldContents, dataIds, employee);
		maps.removeIf(Objects::isNull);
		return maps;
	}

	/**
	 * The stored texts of browser values by the rows that hold them (dataDtoMap keyed by row id): per
	 * field id, its option ids asked and their texts.
	 */
	@Override
	public Map<String, List<FormDataRedundancyDto>> getRedundancyDataByRowIds(FormDataRedundancyParam param, SimpleEmployee employee) {
		// Empty or missing input gives an empty map.
		Map<String, List<FormDataRedundancyDto>> result = new HashMap<>();
		if (param == null || MapUtils.isEmpty(param.getDataDtoMap())) {
			return result;
		}
		List<Long> rowIds = new ArrayList<>();
		// The keys must be numeric row-id text.
		param.getDataDtoMap().keySet().forEach(key -> rowIds.add(Long.valueOf(key)));
		List<FormTableDataRedundancy> redundancies = this.formTableDataRedundancyDao.getByRowIds(rowIds, null, employee);
		// Every dto list is checked against the entries of all the asked rows, so matching goes by
		// field and option id, not by row key.
		param.getDataDtoMap().values().forEach(dtos -> addRedundancies(result, dtos, redundancies));
		return result;
	}

	/** The same by the fields and values asked, whatever row holds them. */
	@Override
	public Map<String, List<FormDataRedundancyDto>> getRedundancyDataByRel(FormDataRedundancyParam param, SimpleEmployee employee) {
		Map<String, List<FormDataRedundancyDto>> result = new HashMap<>();
		if (param == null || MapUtils.isEmpty(param.getDataDtoMap())) {
			return result;
		}
		// One lookup per dto, by its field id with no row ids.
		param.getDataDtoMap().values().forEach(dtos -> dtos.forEach(dto -> addRedundancies(result, Collections.singletonList(dto),
				this.formTableDataRedundancyDao.getByRowIds(null, Long.valueOf(dto.getFieldId()), employee))));
		return result;
	}

	/**
	 * Adds a result for each entry whose field id matches the dto's field id text and whose
	 * targetId is among the dto's browserDataIds, keyed by field id. An option already in the list
	 * is skipped, so the first content wins. Example: entries (12, a, A) and (12, a, A2) give one
	 * result, a with content A.
	 */
	private void addRedundancies(Map<String, List<FormDataRedundancyDto>> result, List<FdBrowserDataDto> dtos, List<FormTableDataRedundancy> redundancies) {
		if (dtos == null || redundancies == null) {
			return;
		}
		for (FdBrowserDataDto dto : dtos) {
			for (FormTableDataRedundancy redundancy : redundancies) {
				if (redundancy.getField() == null || !String.valueOf(redundancy.getField().getId()).equals(dto.getFieldId())
						|| dto.getBrowserDataIds() == null || !dto.getBrowserDataIds().contains(redundancy.getTargetId())) {
					continue;
				}
				List<FormDataRedundancyDto> list = result.computeIfAbsent(dto.getFieldId(), k -> new ArrayList<>());
				// One result per option and field.
				if (list.stream().noneMatch(d -> Objects.equals(d.getOptionId(), redundancy.getTargetId()))) {
					FormDataRedundancyDto found = new FormDataRedundancyDto();
					found.setFieldId(redundancy.getField().getId());
					found.setOptionId(redundancy.getTargetId());
					found.setContent(redundancy.getContent());
					list.add(found);
				}
			}
		}
	}

	/** Stores the texts of the values: the stored text of a field's value is updated, else added. */
	@Transactional
	@Override
	public void batchSaveRedundancyData(List<FormDataRedundancyDto> datas, SimpleEmployee employee) {
		if (CollectionUtils.isEmpty(datas)) {
			return;
		}
		// Each entry carries only field, option and content, with no row.
		for (FormDataRedundancyDto data : datas) {
			FormTableDataRedundancy redundancy = new FormTableDataRedundancy();
			redundancy.setField(new FormField(data.getFieldId()));
			redundancy.setTargetId(data.getOptionId());
			redundancy.setContent(data.getContent());
			// An update count of 0 inserts the entry instead.
			if (this.formTableDataRedundancyDao.update(redundancy) <= 0) {
				this.formTableDataRedundancyDao.insert(redundancy);
			}
		}
	}

	/** Sets the delete status of the data's rows in the tables of their forms. */
	@Transactional
	@Override
	public void changeDataDeleteStatus(List<Long> dataIds, List<Long> rowIds, SimpleEmployee employee, int deleteStatus) {
		if (CollectionUtils.isEmpty(dataIds)) {
			return;
		}
		// Tables are found from the data ids.
		List<FormTable> tables = this.formTableNameDao.getByFormDataIds(new ArrayList<>(dataIds), employee);
		if (CollectionUtils.isNotEmpty(tables)) {
			// The status, tenant key and current time go to the DAO with the tables and data ids.
			this.formTableDataDao.changeDeleteStatus(tables, dataIds, deleteStatus, employee.getTenantKey(), new Date());
		}
	}

	/** Sets the delete status of all the tenant's rows (the statement goes over the tenant's tables). */
	@Transactional
	@Override
	public void changeDeleteStatusByTenant(SimpleEmployee employee, int deleteStatus) {
		// The null stands in the tables position, and the status goes with the tenant key and the
		// current time.
		this.formTableDataDao.changeDeleteStatusByTenant(null, deleteStatus, employee.getTenantKey(), new Date());
	}

	/** The rows of the data searched, per data id: each row's id, index and its cells by field id. */
	@Override
	public Map<Long, List<RowDataDto>> listDataDetailsByDataIds(FormDataSearchEntity search, SimpleEmployee employee) {
		// Groups each record's details by row id into RowDataDto. A row's index comes from its
		// first detail, and cells are keyed by field id text; a second detail of the same field in
		// a row overwrites the first.
		Map<Long, List<RowDataDto>> result = new LinkedHashMap<>();
		for (FormData formData : findAllFormDataList(search, employee)) {
			Map<Long, RowDataDto> rows = new LinkedHashMap<>();
			if (formData.getDataDetails() != null) {
				for (FormDataDetail detail : formData.getDataDetails()) {
					// computeIfAbsent creates each row on its first detail.
					RowDataDto row = rows.computeIfAbsent(detail.getRowId(), rowId -> {
						RowDataDto dto = new RowDataDto();
						dto.setId(rowId);
						dto.setRowIndex(detail.getDataIndex());
						dto.setCellDatas(new LinkedHashMap<>());
						return dto;
					});
					CellDataDto cell = new CellDataDto();
					cell.setContent(detail.getContent());
					// Each cell holds the detail's content under the field's id.
					row.getCellDatas().put(String.valueOf(detail.getFormField().getId()), cell);
				}
			}
			result.put(formData.getId(), new ArrayList<>(rows.values()));
		}
		return result;
	}

	@Override
	public void saveNullContent(FormData data, SimpleEmployee employee) {
		// Writes a base row for the one record, skipped if its id is already a row id.
		batchSaveNullDataInPhysicalTable(FormUtils.newArrayList(data), employee);
	}

	/** The ids of the data whose value of the field is one of the values, a page of them into the page. */
	@Override
	public void listFormDataIdsByFieldIdAndFieldValue(Long fieldId, List<String> fieldValues, SimpleEmployee employee, Page<Long> page) {
		List<FormTableField> fields = this.formTableFieldService.getFieldAndTableInfoByFieldIds(FormUtils.newArrayList(fieldId), employee);
		if (CollectionUtils.isEmpty(fields)) {
			page.setResult(new ArrayList<>());
			return;
		}
		// Only the first field returned is used; the DAO fills the page through its parameter.
		page.setResult(this.formTableDataDao.listFormDataIdsByFieldIdAndFieldValue(fields.get(0), fieldValues, employee, page));
	}

	/** A page of the cells of a data's rows in the (sub) form's table, of the fields asked (all when none). */
	@Override
	public Page<FormDataDetail> listTableDataByPage(Long formId, Long dataId, Long subFormId, List<Long> componentIds, Page<FormDataDetail> page, SimpleEmployee employee) {
		// The sub form's table is used when subFormId is positive, otherwise the form's table.
		Long tableFormId = subFormId != null && subFormId > 0 ? subFormId : formId;
		// Without componentIds every field of the form is taken, then narrowed to the table below.
		List<FormTableField> fields = CollectionUtils.isEmpty(componentIds)
				? this.formTableFieldService.selectFormFieldAllByFormId(formId, employee)
				: this.formTableFieldService.getFieldAndTableInfoByFieldIds(componentIds, employee);
		FormTable table = this.formTableDynamicService.findTableName(tableFormId, employee);
		List<FormTableField> tableFields = new ArrayList<>();
		List<SimpleFormField> simpleFields = new ArrayList<>();
		for (FormTableField field : fields) {
			Long fieldSubFormId = PhysicalTableDataUtils.subFormIdOf(field);
			// A field belongs when its sub form id equals the table's form, or is null when the
			// table is the main one. Example: formId 10 and subFormId 0 keep fields with no sub
			// form; subFormId 20 keeps fields of sub form 20.
			if (Objects.equals(fieldSubFormId, tableFormId.equals(formId) ? null : tableFormId)) {
				tableFields.add(field);
				SimpleFormField simple = new SimpleFormField();
				simple.setId(field.getFormField().getId());
				simple.setColumnName(field.getColumnName());
				simple.setSubFormId(fieldSubFormId);
				simple.setTableName(table.getTableName());
				simpleFields.add(simple);
			}
		}
		// A separate page of maps carries the paging to the DAO.
		Page<Map<String, Object>> rowPage = new Page<>(page.getPageNo(), page.getPageSize());
		List<Map<String, Object>> rows = this.formTableDataDao.listTableDataByPage(FormUtils.newArrayList(table.getTableName()), simpleFields, null,
				employee.getTenantKey(), dataId, rowPage);
		List<FormDataDetail> details = new ArrayList<>();
		// Each row's FormDataDetail values are flattened into one list.
		for (Map<String, Object> row : PhysicalTableDataUtils.changeDataToNewFormat(rows, tableFields, null, table.getTableName(), null)) {
			row.values().forEach(value -> {
				if (value instanceof FormDataDetail) {
					details.add((FormDataDetail) value);
				}
			});
		}
		page.setResult(details);
		// The total comes from the row page.
		page.setTotalCount(rowPage.getTotal());
		return page;
	}

	/** The function values (sum, count, ...) asked per field, read from the fields' table. */
	@Override
	public Map<String, Object> listFormFieldDataFunVals(Map<Long, List<FunDataParam>> fieldFunDataMap, SimpleEmployee employee) {
		if (MapUtils.isEmpty(fieldFunDataMap)) {
			return new HashMap<>();
		}
		// Fields are looked up for every key of the map.
		List<FormTableField> fields = this.formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<>(fieldFunDataMap.keySet()), employee);
		if (CollectionUtils.isEmpty(fields) || StringUtils.isBlank(fields.get(0).getTempContent())) {
			return new HashMap<>();
		}
		// All fields are taken to live in the first field's table.
		return this.formTableDataDao.listFormFieldDataFunVals(fields.get(0).getTempContent(), fieldFunDataMap, employee);
	}

	/**
	 * The longest stored value of the field, from the DAO.
	 */
	@Override
	public Integer getMaxLenByField(FormTableField field, SimpleEmployee employee) {
		return this.formTableDataDao.getMaxLenByField(field, employee);
	}

	@Override
	public Integer getMaxScaleLenByField(FormTableField field, SimpleEmployee employee) {
		return this.formTableDataDao.getMaxScaleLenByField(field, employee);
	}

	@Override
	public Integer getHasMultiRowsDataByField(FormTableField field, SimpleEmployee employee) {
		return this.formTableDataDao.getHasMultiRowsDataByField(field, employee);
	}

	/** The data id of each row (by row id) in the table of the sub form (subFormId), else of the form. */
	@Override
	public Map<Long, Long> listDataIdByRowIdAndFormId(List<Long> rowIds, Long formId, Long subFormId, SimpleEmployee employee) {
		Map<Long, Long> result = new HashMap<>();
		if (CollectionUtils.isEmpty(rowIds)) {
			return result;
		}
		// A positive subFormId selects the sub form's table.
		FormTable table = this.formTableDynamicService.findTableName(subFormId != null && subFormId > 0 ? subFormId : formId, employee);
		for (Map<String, Object> row : this.formTableDataDao.listDataIdByRowIds(rowIds, table.getTableName(), employee)) {
			// Rows missing id or form_data_id are skipped.
			if (row != null && row.get("id") != null && row.get("form_data_id") != null) {
				result.put(Long.valueOf(row.get("id").toString()), Long.valueOf(row.get("form_data_id").toString()));
			}
		}
		return result;
	}

	/**
	 * Turns raw rows, given per table name, into FormData details. Each table's fields are those
	 * whose tempContent equals its name without regard to case. Row maps are rebuilt with id and
	 * data_index, prefixed by the sub form id and an underscore for sub tables, and each field's
	 * value under columnKey. Redundancy is then loaded and changeDataType fills the result.
	 */
	@Override
	public FormData changePhysicalTableDataToFormData(Long formId, Long dataId, Map<String, List<Map<String, Object>>> physicalTableDataMap, SimpleEmployee emp) {
		FormData formData = new FormData();
		formData.setId(dataId);
		formData.setForm(new Form(formId));
		formData.setDataDetails(new ArrayList<>());
		if (physicalTableDataMap == null || physicalTableDataMap.isEmpty()) {
			return formData;
		}
		// The form's table fields are read with no sub form and an empty options map.
		List<FormTableField> fields = formTableFieldService.getTableFieldInfoByFormId(formId, null, new HashMap<>(), emp);
		List<Map<String, Object>> rows = new ArrayList<>();
		List<FormTableField> tableFields = new ArrayList<>();
		Set<Long> rowIds = new HashSet<>();
		physicalTableDataMap.forEach((tableName, tableRows) -> {
			// A null table name matches no field.
			List<FormTableField> ofTable = fields.stream().filter(f -> tableName != null && tableName.equalsIgnoreCase(f.getTempContent())).collect(Collectors.toList());
			tableFields.addAll(ofTable);
			// A table's fields are added even when its rows are null.
			if (tableRows == null || ofTable.isEmpty()) {
				return;
			}
			Long subFormId = PhysicalTableDataUtils.subFormIdOf(ofTable.get(0));
			// Example: sub form 20 gives the keys 20_id and 20_data_index; the main table gives id
			// and data_index.
			String prefix = subFormId == null ? "" : subFormId + "_";
			for (Map<String, Object> tableRow : tableRows) {
				Map<String, Object> lower = new HashMap<>();
				// Column names are lower-cased so the field columns can be found whatever case the
				// source used.
				tableRow.forEach((column, value) -> lower.put(column.toLowerCase(), value));
				Map<String, Object> row = new HashMap<>();
				row.put(prefix + "id", lower.get("id"));
				// A blank id stays in the row but gives no redundancy lookup.
				if (lower.get("id") != null && !"".equals(lower.get("id").toString())) {
					rowIds.add(Long.valueOf(lower.get("id").toString()));
				}
				row.put(prefix + "data_index", lower.get("data_index"));
				ofTable.forEach(f -> {
					if (f.getColumnName() != null && lower.containsKey(f.getColumnName().toLowerCase())) {
						// Columns the row lacks are simply not set.
						row.put(PhysicalTableDataUtils.columnKey(f), lower.get(f.getColumnName().toLowerCase()));
					}
				});
				rows.add(row);
			}
		});
		// Redundancy is null when no row id was found.
		List<FormTableDataRedundancy> redundancies = rowIds.isEmpty() ? null : formTableDataRedundancyDao.getByRowIds(new ArrayList<>(rowIds), null, emp);
		PhysicalTableDataUtils.changeDataType(rows, formData, tableFields, null, redundancies);
		return formData;
	}
}
