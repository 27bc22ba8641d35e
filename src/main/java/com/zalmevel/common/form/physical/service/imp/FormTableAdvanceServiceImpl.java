/*
 * Moves a form's data between the shared form storage and its own physical tables. The
 * four-argument saveDataToPhysical is the full conversion path. It loads the form and validates
 * its fields and row lengths in checkField. createTableAndField then creates or cleans the main
 * and sub-form tables and adds one column per field. After that the old data is moved, and the
 * form is marked physical and saved. createPhysicalTable and moveDataToPhysicalTable split the
 * same conversion into two calls, and the second needs the table record left by the first.
 * saveDataToShareTable reverses a physical form by dropping its tables and closing the physical
 * state.
 */
package com.zalmevel.common.form.physical.service.imp;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.Money;
import com.zalmevel.common.form.component.editable.TimeComponent;
import com.zalmevel.common.form.component.monitor.Monitor;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FieldLayoutDao;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormDao;
import com.zalmevel.common.form.param.physical.PhysicalTableChangeParam;
import com.zalmevel.common.form.physical.dao.FormTableAdvanceServiceDao;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.dao.FormTableDataDao;
import com.zalmevel.common.form.physical.dao.FormTableDataRedundancyDao;
import com.zalmevel.common.form.physical.dao.FormTableDataRelDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.entity.FormTableRel;
import com.zalmevel.common.form.physical.enums.TableDataType;
import com.zalmevel.common.form.physical.exception.FormTableChangeFormatException;
import com.zalmevel.common.form.physical.exception.FormTableException;
import com.zalmevel.common.form.physical.exception.FormTableFieldException;
import com.zalmevel.common.form.physical.redis.PhysicalRedisCacheEvict;
import com.zalmevel.common.form.physical.service.FormTableAdvanceService;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableRelService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.mvc.ActionMessage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormTableAdvanceServiceImpl implements FormTableAdvanceService {

    private static final Logger logger = LoggerFactory.getLogger(FormTableAdvanceServiceImpl.class);

    @Autowired
    private FormDao formDao;

    @Autowired
    private FormDataDao formDataDao;

    @Autowired
    private FormTableDataRelDao formTableDataRelDao;

    /**
     * Same service type as dynamicService: cleanup, table lookups and drops go through this field,
     * while table creation in createTableAndField goes through dynamicService.
     */
    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormTableDynamicService dynamicService;

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private FormFieldDao formFieldDao;

    @Autowired
    private SubFormDao subFormDao;

    @Autowired
    private FormTableRelService formTableRelService;

    @Autowired
    private FormTableAdvanceServiceDao advanceServiceDao;

    @Autowired
    private FormTableDataService formTableDataService;

	@Autowired
	private FormTableDataDao formTableDataDao;

	@Autowired
	private FormTableDataRedundancyDao formTableDataRedundancyDao;

	@Autowired
	private FieldLayoutDao fieldLayoutDao;

	@Autowired
	private FormTableDao formTableDao;

	/**
	 * 单文本控件的最大字段长度
	 */
	public final static int LIST_MAX_SIZE = 1000;
	//超过该数据量时逐个字段并行查询
	private static final int PAGE_MAX_SIZE = 10000;

	/**整理物理表
	 * 清理主表及子表的旧数据，删除已有的物理表字段，并删除不再属于本表单的子表关联。
	 * @param subForms
	 * @param formId
	 * @param user
	 */
	private void cleanPhysicalTable(Set<Long> subForms,Long formId,SimpleEmployee user) {
		// The field records are read before any cleanup, so the columns recorded for them can
		// still be dropped below.
		List<FormTableField> fieldResList = formTableFieldService.selectFormFieldAllByFormId(formId,user);

		// A non-empty set is the caller's own and gets formId added to it in place; an empty one
		// is swapped for a new set first.
		if (subForms.size()<=0){
			subForms = new HashSet<>();
		}
		subForms.add(formId);

		// Old data is cleared for every sub-form id and for the main form, since formId was just
		// added to the set.
		subForms.forEach(s -> {
		    formTableDataService.cleanOldData(s,user);
		});

		fieldResList.forEach(m -> {
			// Records without an id are skipped entirely: no column drop and no record delete.
			if (m.getId()!=null){
				// A field of a sub-form lives in that sub-form's table; any other field lives in
				// the main form's table.
				Long fId = m.getFormField().getSubForm()==null?m.getFormField().getForm().getId() : m.getFormField().getSubForm().getId();
				// Only records with a column name have a physical column to drop, but the record
				// itself is deleted either way.
				if (m.getColumnName()!=null){
					try {
						formTableDynamicService.deleteColumnPhysical(fId,m,user);
					}catch (Exception e1){
						logger.error("物理表-控件删除异常："+e1.getMessage(),e1);
						// Any failure is rethrown as FormTableException, which stops the loop at
						// the first failing column.
						throw new FormTableException("物理表-控件删除异常："+e1.getMessage());
					}
				}

				// The record is removed by the FormField id, not by the record's own id.
				formTableFieldService.deleteFieldRes(m.getFormField().getId(), user);
			}
		});

		List<FormTableRel> formTableRelList = formTableRelService.getByFormId(formId,user);
		// Copied into a new variable because subForms may have been reassigned and the lambda
		// needs an effectively final reference.
		Set<Long> finalSubForms = subForms;
		// Relations whose sub-form id is missing from the set are deleted. For example, with set
		// {formId, 7}, a relation to sub-form 9 is removed and one to 7 is kept. i only acts as a
		// found flag.
		formTableRelList.forEach(m -> {
			Long id = m.getSubForm().getId();
			int i = 0;
			for (Long subFormId : finalSubForms) {
				if (id.equals(subFormId)){
					i++;
					break;
				}
			}
			if (i==0){
				formTableRelService.delete(m.getId(), user);
			}
		});
	}

	@Override
	@Transactional
    public void saveDataToPhysical(Long formId, SimpleEmployee employee) {
	    // Passes saveAnywhere as true, so an existing table record leads to cleanup and a rebuild
	    // instead of error 602.
	    saveDataToPhysical(formId, employee, true);
	}

	@Override
	@Transactional
	public void createPhysicalTable(Long formId, SimpleEmployee employee) {
	    Form form = formDao.getById(formId, employee);

	    if (form == null) {
	        throw new FormTableChangeFormatException(600);
        }

        // An already physical form is not an error: the call logs and returns without changes.
        if (form.isPhysicalTable()) {
            logger.info("当前表单已是物理表，不可再转化为物理表。");
            return;
        }

        try {
            // saveAnywhere is false here, so an existing table record makes createTableAndField
            // throw 602. That exception is then caught below and rethrown with a new message. The
            // data stays where it was and the form is not marked physical.
            createTableAndField(form, employee, false);
        } catch(Exception e) {
            logger.error("创建物理表结构异常： " + e.getMessage(), e);
            throw new FormTableChangeFormatException("创建物理表结构失败: " + e.getMessage());
        }
	}

	@Override
	@Transactional
    public void moveDataToPhysicalTable(Long formId, SimpleEmployee employee) {
	    Form form = formDao.getById(formId, employee);

	    if (form == null) {
	        throw new FormTableChangeFormatException(600);
        }

        if (form.isPhysicalTable()) {
            logger.info("当前表单已是物理表，不可再转化为物理表。");
            return;
        }
        try {
            FormTable tableName = formTableDynamicService.findTableName(formId, employee);
            // A missing table record, or one with a blank name, means createPhysicalTable has not
            // run for this form.
            if (tableName == null || StringUtils.isBlank(tableName.getTableName())) {
                throw new FormTableChangeFormatException("物理表结构尚未创建，无法转移数据");
            } else {
                formTableDataService.changeOldDataToPhysical(formId, employee);
                // The form is marked physical only after the data move returned normally.
                form.setPhysicalTable(true);
                formDao.update(form);
            }
        } catch (FormTableException e) {
            ActionMessage actionMsg = e.getActionMsg();
            logger.error(" 保存数据到物理表异常： " + actionMsg.getMessage(), e);
            throw e;
        } catch (Exception e) {
            logger.error(" 保存数据到物理表异常： " + e.getMessage(), e);
            throw new FormTableChangeFormatException("物理表转移失败: " + e.getMessage());
        } finally {
            // Runs after success and after failure alike. form cannot be null here, because the
            // null case threw before try.
            formDao.recover(formId, form.getName());
        }
    }

    @Override
	@PhysicalRedisCacheEvict(attrName = "formId")
	@Transactional
    public void saveDataToPhysical(Long formId, SimpleEmployee employee, boolean saveAnywhere) {
        // Passes null as the table name; the four-argument overload writes it into the form's
        // keyword, so the main table name falls back to the nanoTime value.
        saveDataToPhysical(formId, null, employee, saveAnywhere);
    }

    @Override
    @Transactional
    public void saveDataToPhysical(Long formId, String formTableName, SimpleEmployee employee, boolean saveAnywhere) {
        Form form = formDao.getById(formId, employee);

        if (form == null) {
            throw new FormTableChangeFormatException(600);
        }

        if (form.isPhysicalTable()) {
            logger.info("当前表单已是物理表，不可再转化为物理表。");
            return;
        }
        try {
            // The keyword is overwritten with the given name, including null, before
            // createTableAndField reads it, and the form is saved with that keyword below.
            form.setKeyword(formTableName);
            // Order matters: the tables and columns must exist before changeOldDataToPhysical
            // moves rows into them.
            createTableAndField(form, employee, saveAnywhere);
            formTableDataService.changeOldDataToPhysical(formId, employee);
            form.setPhysicalTable(true);
            formDao.update(form);
        } catch (FormTableException e) {
            ActionMessage actionMsg = e.getActionMsg();
            logger.error(" 保存数据到物理表异常： " + actionMsg.getMessage(), e);
            throw e;
        } catch (Exception e) {
            logger.error(" 保存数据到物理表异常： " + e.getMessage(), e);
            throw new FormTableChangeFormatException("物理表转移失败: " + e.getMessage());
        } finally {
            formDao.recover(formId, form.getName());
        }
    }

    /**
    * @methodname: createTableAndField
    * @description: 创建物理表及字段
    * @param: [form, employee, saveAnywhere]
    * @return: void
    */
    @Transactional
    public void createTableAndField(Form form, SimpleEmployee employee, boolean saveAnywhere){
        Long formId = form.getId();
	    // Synchronized because checkField may add to it from a parallel stream.
	    List<FormField> fieldList = Collections.synchronizedList(Lists.newArrayList());
        // The number of data rows decides whether checkField loads fields one by one in parallel
        // or in one batch.
        Long counts = formDataDao.getCountByFormId(formId, employee);
	    Set<Long> subForms = new HashSet<>();

        FormTable tableName = formTableDao.getByFormId(formId, employee);
        // Validation runs before any table is created or cleaned, so its errors 213 and 604 leave
        // the tables untouched.
        checkField(formId, employee, counts, fieldList, subForms);

        // With an existing table record, no new table is created. The old tables are cleaned, and
        // the columns below are added to them again.
        if (tableName!=null){
            if (!saveAnywhere) {
                throw new FormTableChangeFormatException(602);
            }
            cleanPhysicalTable(subForms, formId, employee);
        } else {
            //未指定表名时以时间戳生成，截取至最多20位
            Long nowTime = System.nanoTime();
            // Names longer than 20 characters are cut; for example, a 25-character keyword keeps
            // its first 20 characters.
            String keyword = form.getKeyword() == null ? nowTime.toString() : form.getKeyword();
            if (keyword.length() >20) {
                keyword = keyword.substring(0,20);
            }
            // A null sub-form id creates the main table for the form.
            dynamicService.createPhysicalForm(formId, null, keyword, employee, form.getModule());

            // One table per sub-form id collected by checkField; ids whose SubForm no longer loads
            // are skipped.
            for (Long m : subForms) {
                SubForm subForm = subFormDao.getById(m, employee);
                if (subForm!=null){
                    Long subNowTime = System.nanoTime();
                    String subTableName = subForm.getDataKey() == null ? subNowTime.toString() : subForm.getDataKey();
                    if (subTableName.length() > 20) {
                        subTableName = subTableName.substring(0, 20);
                    }
                    dynamicService.createPhysicalForm(formId, m, subTableName, employee, form.getModule());
                    // The table record is read back by the sub-form id, so the sub-form's dataKey
                    // stores the name actually recorded for that table.
                    FormTable subFormTable = formTableDao.getByFormId(m, employee);
					subForm.setDataKey(subFormTable.getTableName());
					subFormDao.update(subForm);
                }
            }
        }

		List<Long> fieldIds = new ArrayList<>();
		// Without fields the tables still exist, but no columns are added.
		if (fieldList.size() == 0) {
        	return;
		}
		for(FormField formField : fieldList) {
			fieldIds.add(formField.getId());
		}

		// 查询字段的布局信息
		Map<Long, FieldLayout> fieldIdToLayout = fieldLayoutDao.getNewByFieldIds(fieldIds);
		fieldList.forEach(field -> {
			FormTableField fieldRes = new FormTableField();
			fieldRes.setFormField(field);

			// targetId and selfcount hold the length and scale that checkField computed for this
			// field.
			if (field.getForm().getTargetId()!=null){
			    fieldRes.setTypeLen(field.getForm().getTargetId().intValue());
				if (field.getForm().getSelfcount()>0){
				    fieldRes.setScale(field.getForm().getSelfcount());
				}
			}

			// A stored FieldLayout takes precedence over otherProperties; with neither, the column
			// gets no dynamic format.
			FieldLayout layout = fieldIdToLayout.get(field.getId());
			if (Objects.nonNull(layout)) {
				processLayout(field, fieldRes, layout.getLayoutDetail());
			} else if (Objects.nonNull(field.getOtherProperties())) {
				processLayout(field, fieldRes, field.getOtherProperties());
			}

			// The column goes into the sub-form's table when the field has a sub-form, else into
			// the main table.
			Long fId = field.getSubForm() == null ? field.getForm().getId() : field.getSubForm().getId();
			formTableFieldService.createFormField(fieldRes, fId, employee);

		});
    }

	/**
	 * 处理控件布局信息，获取日期、时间、数字控件相关状态。
	 *
	 * @param formField 元素
	 * @param fieldRes 字段关系
	 * @param layoutDetail 控件布局详情
	 */
	public void processLayout(FormField formField, FormTableField fieldRes, String layoutDetail) {
		// 日期控件格式
		try {
			// org.json get throws JSONException when a key is absent, so a layout without
			// componentKey only logs an error and sets nothing.
			JSONObject jsonObject = new JSONObject(layoutDetail);
			String componentKey = (String) jsonObject.get("componentKey");
			Class c = ComponentConfig.getComponentClass(componentKey);
			// The three checks are independent, so a component class matching more than one keeps
			// the format set last.
			if (DateComponent.class.isAssignableFrom(c)) {
				String format = jsonObject.get("format").toString();
				fieldRes.setDynamic(format);
			}
			// 时间控件格式  显示秒时为HH:mm:ss，否则为HH:mm
			if (TimeComponent.class.isAssignableFrom(c)) {
				// Seconds are shown only when showSeconds reads "true" in any letter case; a
				// missing key gives HH:mm.
				String format = (jsonObject.has("showSeconds") && "true".equalsIgnoreCase(jsonObject.get("showSeconds").toString())) ?  "HH:mm:ss" : "HH:mm";
				fieldRes.setDynamic(format);
			}
			// 数字类控件小数位数，未配置时为sel
			if (com.zalmevel.common.form.component.editable.Number.class.isAssignableFrom(c)
					|| Money.class.isAssignableFrom(c)
					|| Monitor.class.isAssignableFrom(c)) {
				// Without pointSize the marker "sel" is stored instead of a number of decimal
				// places.
				String format = jsonObject.has("pointSize") ? jsonObject.get("pointSize").toString() : "sel";
				fieldRes.setDynamic(format);
			}
		} catch (JSONException e) {
			logger.error(String.format("[一键转物理表] 布局信息解析错误 fieldId=%s e=", formField.getId()), e);
		}
	}

	private void checkField(Long formId,SimpleEmployee employee,Long counts,List<FormField> fieldList,Set<Long> subForms){
		// counts is the number of data rows of the form, not the number of fields. Only above
		// 10000 rows is each field reloaded individually in parallel, and the resulting list order
		// is not kept.
		if (counts > PAGE_MAX_SIZE){//大数据量，多线程
			List<FormField> fields = formFieldDao.getByFormAll(formId);
			long begin = System.currentTimeMillis();
			fields.parallelStream().forEach(m -> {
                FormField oneFieldByFiledId = advanceServiceDao.getOneFieldByFiledId(m.getId(), employee);
                fieldList.add(oneFieldByFiledId);
            });
            long end1 = System.currentTimeMillis();
            logger.info("--------物理表 parallelStream.foreach--------" + (end1 - begin) + " ms");
		}else{//安全数据量，批查询
			// At or below the limit, all fields come from one batch query.
			List<FormField> fieldLists = advanceServiceDao.getAllFieldByFormId(formId, employee);
			fieldList.addAll(fieldLists);
		}

		//每行总长度
		List<Map<Long,Integer>> tableRowLenList = new ArrayList<>();
		for (FormField formField : fieldList) {
			//收集子表id
			if (null != formField.getSubForm()) {
				// Every sub-form id is collected here, including those of deleted fields, and
				// createTableAndField makes a table for each.
				subForms.add(formField.getSubForm().getId());
			}
			// Fields whose component has no properties add nothing to the row lengths, but they
			// stay in fieldList and still get a column.
			Map<Object,Object> componentProperties = ComponentConfig.getComponentProperties(formField.getComponentKey());

			if (componentProperties!=null){

				// A one-element array, because the anonymous HashMap initializer below needs an
				// effectively final reference to the value.
				Integer[] len = {Integer.parseInt(componentProperties.get("len").toString())};
				Integer scale = 0;
				if (componentProperties.get("scale")!=null){
				    scale = Integer.parseInt(componentProperties.get("scale").toString());
				}

				if (formField.getForm().getTargetId()!=null){
				    int l = formField.getForm().getTargetId().intValue();
				    //判断 double decimal 的长度
					if (TableDataType.DOUBLE==TableDataType.valueOf(componentProperties.get("type").toString())){
					    if (l>18){
					        logger.error(String.format("[一键转物理表] 字段长度超限: title=%s fieldId=%s length=%s", formField.getTitle(), formField.getId(), formField.getForm().getTargetId().intValue()));
					        throw new FormTableFieldException(213);
                        }
					}else if (TableDataType.DECIMAL==TableDataType.valueOf(componentProperties.get("type").toString())){
                        if (l>38){
                            logger.error(String.format("[一键转物理表] 字段长度超限: title=%s fieldId=%s length=%s", formField.getTitle(), formField.getId(), formField.getForm().getTargetId().intValue()));
                            throw new FormTableFieldException(213);
                        }
					}

					// The length is widened so that the integer digits fit beside the scale: with
					// len 10, scale 2 and l 12, 12 > 8 gives len 14.
					if (l>len[0]-scale){
                        len[0] = l+scale;
                    }

					long lenMax = len[0].longValue();
					if (ComponentType.Text.name().equalsIgnoreCase(formField.getComponentKey())){
                        // The column length for Text is capped at LIST_MAX_SIZE, but len[0] keeps
                        // the full value for the row estimate. For example, l 2000 with scale 0
                        // stores 1000 yet counts 2000.
                        formField.getForm().setTargetId(lenMax>LIST_MAX_SIZE?LIST_MAX_SIZE:lenMax);
                    }else{
                        formField.getForm().setTargetId(lenMax);
                    }
                    formField.getForm().setSelfcount(scale);
                } else if (ComponentType.Text.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank((formField.getOtherProperties()))) {
					// 提取单文本最大长度
					String otherProperties = formField.getOtherProperties();
					// The substring test avoids parsing JSON that has neither key. A positive
					// maxLen or maxlen becomes the column length without the LIST_MAX_SIZE cap,
					// and len[0] keeps the component default.
					if (otherProperties.contains("maxLen") || otherProperties.contains("maxlen")) {
						com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(otherProperties);
						Integer maxLen = jsonObject.getInteger("maxLen");
						if (maxLen == null) {
							maxLen = jsonObject.getInteger("maxlen");
						}
						if (maxLen != null && maxLen > 0) {
							formField.getForm().setTargetId((long)maxLen);
						}
					}
				}

				//转换为字符类型+1
				if (len[0]>255){//超过255时长度前缀占2字节
					len[0] = len[0]+2;
				} else {
					len[0] = len[0] + 1;
				}

				if (ComponentType.Text.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.TextArea.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.Email.name().equalsIgnoreCase(formField.getComponentKey())){
                    // Text, TextArea and Email count three bytes per character. For example, len
                    // 100 becomes 101 and then 303, and len 2000 becomes 2002 and then 6006.
                    len[0] = len[0].intValue()*3;
                }

				// Fields of a deleted sub-form count toward the main form's row, not the
				// sub-form's.
				Long fId = (null!=formField.getSubForm() && !formField.isDelete())?formField.getSubForm().getId():formField.getForm().getId();
				// 获取主从表长度 类似{-1000:11,1002:233}，指的是当前主表字段总长度，子表字段id1的总长度，子表字段id2的总长度
				int i = 0;
				// Adds to the owner's running total when a map for it exists, or else starts a new
				// map. For example, fields of 303 and 11 bytes on sub-form 5 give {5:314}.
				for (Map<Long, Integer> map : tableRowLenList) {
					if (map.containsKey(fId)){
						i++;
						map.put(fId,map.get(fId).intValue()+len[0].intValue());
						break;
					}
				}
				if (i==0){
					tableRowLenList.add(new HashMap<Long, Integer>(){{put(fId,len[0]);}});
				}
			}

		}

		/**
		 * 检查主从表每行长度是否超限
		 */
		for (Map<Long, Integer> map : tableRowLenList) {
			Set<Long> longs = map.keySet();
			for (Long key : longs) {
				// A total above 65000 for any single table rejects the whole conversion with error
				// 604.
				if (map.get(key).intValue()>65000){
					throw new FormTableChangeFormatException(604);
				}
			}
		}

	}

	/**
	 * Refuses (error 100, the table holds data) a form whose physical table holds rows; a form
	 * without a physical table passes.
	 */
	@Override
	public void hasDataByFormId(Long formId, SimpleEmployee employee) {
		FormTable formTable = formTableDao.getByFormId(formId, employee);
		// A record with a blank table name counts as no table, and the row count is queried only
		// when a name exists.
		if (formTable != null && StringUtils.isNotBlank(formTable.getTableName())
				&& formTableDataDao.getFormTableDataCount(formTable.getTableName(), employee) > 0) {
			throw new FormTableException(100);
		}
	}

	@Override
	@Transactional
	public void saveDataToShareTable(Long formId, SimpleEmployee employee) {
		PhysicalTableChangeParam param = new PhysicalTableChangeParam();
		param.setFormId(formId);
		// Setting hasDataChanged to true makes the data check always run on this path.
		param.setHasDataChanged(true);
		saveDataToShareTable(param, employee);
	}

	/**
	 * Gives a physical form back to the shared tables: its physical tables are dropped (kept under a
	 * delete-style name) and the form no longer counts as physical. Rows that changed
	 * (hasDataChanged not false) are refused while the tables hold them (hasDataByFormId).
	 */
	@Override
	@Transactional
	public void saveDataToShareTable(PhysicalTableChangeParam param, SimpleEmployee employee) {
		Long formId = param.getFormId();
		Form form = formDao.getById(formId, employee);
		if (form == null) {
			throw new FormTableChangeFormatException(600);
		}
		// A form that is not physical returns without changes.
		if (!form.isPhysicalTable()) {
			return;
		}
		// A null hasDataChanged also runs the data check; only an explicit false skips it.
		if (!Boolean.FALSE.equals(param.getHasDataChanged())) {
			hasDataByFormId(formId, employee);
		}
		// The tables are dropped first and closePhysicalTable runs after, so a failed drop leaves
		// the form physical.
		formTableDynamicService.dropFormTable(formId, 1, employee);
		formTableDynamicService.closePhysicalTable(formId, employee);
	}
}
