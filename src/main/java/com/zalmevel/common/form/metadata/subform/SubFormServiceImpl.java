/*
 * Manages sub-form (detail table) metadata for a form. It saves records from JSON or layout
 * config, lists them, checks data keys, names and layout usage, and handles soft delete, hard
 * delete and restore. Nearly all persistence goes through subFormDao, with the inherited
 * getById/save/create/update calls alongside. Soft delete and restore also drop or restore the
 * physical tables through the table services. Two list queries cache their results in a per-form
 * Redis hash named "form:hash:field:common:key:" plus the form id, each method under its own field
 * key. Calls that take id lists pass them through inherited partition helpers, which run the DAO
 * query once per partition.
 */
package com.zalmevel.common.form.metadata.subform;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.data.OrderDataDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.param.SubFormParam;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.fieldlanguage.FieldCacheable;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("subFormService")
public class SubFormServiceImpl extends SubFormBaseServiceImpl implements SubFormService {
	protected  final static Logger logger = LoggerFactory.getLogger(SubFormServiceImpl.class);

	/**
	 * Used as the first part of the Redis field keys built by the cached list methods.
	 */
	private static final String CURRENT_CLASS_SIMPLE_NAME = SubFormServiceImpl.class.getSimpleName();

	@Autowired
	private FormService formService;
	@Autowired
	private SubFormDao subFormDao;
	@Autowired
	private FormTableService formTableService;
	@Resource
	private FormCommonBaseService formCommonBaseService;
	@Autowired
	private FormTableDynamicService formTableDynamicService;
	@Resource
	private FormLayoutMultipleService formLayoutMultipleService;

	@Autowired
	private FormRedisGenericCacheManager formRedisGenericCacheManager;

	@Override
	public EntityDao<SubForm> getEntityDao() {
		return subFormDao;
	}

	@Override
	@Transactional
	public void updateIsDeleteByFormId(Long formId) {
		this.subFormDao.updateIsDeleteByFormId(formId);
	}

	@Override
	@Transactional
	public SubForm saveSubFormByJson(JSONObject jsonObject, Long formId, boolean isCopy, SimpleEmployee user) {
		SubForm subForm = new SubForm();
		subForm.setTenantKey(user.getTenantKey());
		Form form = new Form();
		form.setTenantKey(user.getTenantKey());
		form.setId(formId);
		subForm.setForm(form);
		try {
			String subFormId = (String) jsonObject.get("subFormId");
			String title = (String) jsonObject.get("title");
			String describe = (!jsonObject.isNull("describe") && jsonObject.get("describe") != null) ? (String) jsonObject.get("describe") : "";
			String defaultRows = (!jsonObject.isNull("defaultRows") && jsonObject.get("defaultRows") != null) ? (jsonObject.get("defaultRows") + "") : "";

			// 0 means no tempId. When tempId names a stored sub form, it replaces subFormId and
			// the update branch runs; for example tempId "123" with record 123 present updates
			// 123.
			Long tempId = 0L;
			if(jsonObject.has("tempId")){
				String tempIdStr = jsonObject.get("tempId").toString();
				if(tempIdStr != null && tempIdStr.length()>0){
					// A non-numeric tempId throws NumberFormatException, which is not caught here.
					tempId = Long.parseLong(tempIdStr);
					//判断tempId对应的明细表是否存在
					if(getById(tempId, user) != null){
						subFormId = tempId.toString();
					}
				}
			}
			//复制时不沿用原有id，按新建处理
			if(isCopy){
				subFormId = null;
			}

			subForm.setTitle(title);
			subForm.setDescribe(describe);

			if (!"".equals(defaultRows)) {
				// A non-numeric defaultRows throws NumberFormatException.
				subForm.setDefaultRows(new Long(defaultRows));
			}

			if (subFormId == null || "".equals(subFormId)) {
				//新建
				if(!tempId.equals(0L)){
					subForm.setId(tempId);
					if(this.getById(tempId, user) == null){
						//tempId对应的明细表不存在时按该id新建
						this.create(subForm);
					}else{
						this.save(subForm);
					}
				}else{
					this.save(subForm);
				}
				return subForm;
			} else {
				// A missing record is only logged, and the method then returns null.
				SubForm oldSubForm = getById(new Long(subFormId),user);
				if(oldSubForm == null){
					logger.info("不存在的子表ID："+subFormId+", 所属表单："+formId);
				} else {
					// Only title, describe and defaultRows are copied, so an absent defaultRows
					// overwrites the stored value with null. The record is also marked not
					// deleted.
					oldSubForm.setTitle(subForm.getTitle());
					oldSubForm.setDescribe(subForm.getDescribe());
					oldSubForm.setDefaultRows(subForm.getDefaultRows());
					oldSubForm.setDelete(false);
					update(oldSubForm);
				}
				return oldSubForm;
			}
		} catch (JSONException e) {
			logger.error("error", e);
			throw new RuntimeException(SystemEnv.getHtmlLabelName(300013L, "保存表单明细表，json获取字段错误！"));
		}
	}

	@Override
	public List<SubForm> getByFormIdForCopy(Long formId) {
		return this.subFormDao.getByFormIdForCopy(formId);
	}

	@Override
	@Transactional
	public void deleteByFormId(Long formId){
		this.subFormDao.deleteByFormId(formId);
	}

	@Override
	@FieldCacheable(attrName = "formId")
	public List<SubForm> getSubFormListbyFormId(Long formId, Integer isDel) {
		return getSubFormListbyFormId(formId,isDel,null);
	}

	@Override
	@FieldCacheable(attrName = "formId")
	public List<SubForm> getSubFormListbyFormId(Long formId, Integer isDel, SimpleEmployee employee) {
		return subFormDao.getSubFormListbyFormId(formId, isDel, employee);
	}

	@Override
	public List<SubForm> ListSubFormByFormIds(List<Long> formIds, Integer isDel, SimpleEmployee employee) {
		// A null or empty list returns a new mutable list without calling the DAO.
		if (CollectionUtils.isEmpty(formIds)) {
			return new ArrayList<>();
		}
		return subFormDao.ListSubFormByFormIds(formIds, isDel, employee);
	}

	@Override
	public Map<String, SubForm> getExitSubFormMap(long formId) {

		Map<String, SubForm> subFormMap = new HashMap<>();
		// 查询没有被删除的明细表，按数据key放进map
		List<SubForm> subFormList = getSubFormListbyFormId(formId, 0);
		if (org.apache.commons.collections.CollectionUtils.isNotEmpty(subFormList)) {
			for (SubForm subForm : subFormList) {
				if(subForm.getDataKey() != null){
					subFormMap.put(subForm.getDataKey(), subForm);
				}
			}
		}
		return subFormMap;
	}

	@Override
	public List<SubFormDto> getSubFormsByFormId(Long formId, Integer isDel) {
		return getSubFormsByFormId(formId, isDel, null);
	}

	@Override
	public List<SubFormDto> getSubFormsByFormId(Long formId, Integer isDel, SimpleEmployee employee) {
		// The field key is built from formId, isDel and employee, so each combination is cached
		// separately inside the form's hash. On a miss the DAO result is stored under that field.
		String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getSubFormsByFormId", new Object[]{formId,isDel,employee}).toString();
		List<SubFormDto> subFormDtos = (List<SubFormDto>)formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
		if(subFormDtos == null){
			subFormDtos = subFormDao.getSubFormListByFormId(formId, isDel, employee);
			formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, subFormDtos);
		}
		return subFormDtos;
	}

	@Override
	public Integer querySubHasMaxRow(String tenantKey) {
		return subFormDao.querySubHasMaxRow(tenantKey);
	}

	@Override
	@Transactional
	public void insertSubHasMaxRow(String tenantKey) {
		subFormDao.insertSubHasMaxRow(tenantKey);
	}

	@Override
	@Transactional
	public void batchUpdateIsDelete(Long formId, List<Long> ids) {
		// Runs as the current user returned by the inherited getCurrentUser.
		batchUpdateIsDelete(formId,ids,getCurrentUser());
	}

	@Override
	@Transactional
	public void batchUpdateIsDelete(Long formId, List<Long> ids, SimpleEmployee employee) {
		// A null or empty list does nothing. Otherwise the rows are marked deleted one partition
		// at a time, and then the physical tables for all ids are dropped in the same transaction.
		if(ids != null && ids.size() > 0){
			listPartitionsVoid(ids, partition -> {
				subFormDao.batchUpdateIsDelete(formId, partition);
				return null;
			});
			formTableDynamicService.batchDropFormTable(ids, 1, employee);
		}
	}

	@Override
	@Transactional
	public SubForm saveSubFormByLayoutConfig(com.alibaba.fastjson.JSONObject configObject, String layoutComponentId, Form form, boolean isCopy, SimpleEmployee employee) {
		boolean isCreate = false;
		String subFormId = null;
		if (FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) {
			subFormId = configObject.getString("subFormId");
		}
		String title = null;
		if (FreeFormUtil.checkValueIsNotEmpty(configObject, "title")) {
			title = configObject.getString("title");
		}
		String describe = "";
		if (FreeFormUtil.checkValueIsNotEmpty(configObject, "describe")) {
			describe = configObject.getString("describe");
		}
		String defaultRows = "";
		if (FreeFormUtil.checkValueIsNotEmpty(configObject, "defaultRows")) {
			defaultRows = configObject.getString("defaultRows");
		}

		SubForm subForm = new SubForm();
		if(StringUtils.isNotEmpty(subFormId)){
			// A non-numeric subFormId throws NumberFormatException.
			subForm = getById(new Long(subFormId),employee);
			if(subForm == null){
				//新建
				subForm = new SubForm();
				isCreate = true;
			}
		}
		if (isCopy || StringUtils.isEmpty(subFormId)) {
			//新建
			subForm = new SubForm();
			isCreate = true;

			if(isCopy){
				subFormId = IdGenerator.generate()+"";
			}
		}
		if(subFormId != null){
			subForm.setId(new Long(subFormId));
		}
		subForm.setTitle(title);
		subForm.setDescribe(describe);
		subForm.setLayoutComponentId(layoutComponentId);
		// defaultRows is applied only when given, so an update keeps the stored value loaded by
		// getById.
		if (StringUtils.isNotEmpty(defaultRows)) {
			subForm.setDefaultRows(Long.parseLong(defaultRows));
		}

		if(isCreate){
			//新建
			subForm.setTenantKey(employee.getTenantKey());
			subForm.setForm(form);
			create(subForm);
		} else {
			subForm.setDelete(false);
			update(subForm);
		}
		return subForm;
	}

	@Override
	public Map<String, Object> checkDataKey(String dataKey, Long formId, SubForm subForm, SimpleEmployee employee, Map<String, Object> customMap) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (subForm == null) {
			map.put("msg", SystemEnv.getHtmlLabelName(203167L, "数据key校验，控件对象不能为空。"));
			return map;
		}
		String fieldName = subForm.getTitle() == null ? "" : subForm.getTitle();

		/*超长的数据key与原有数据key一致时不再校验，直接返回*/
		if (dataKey.trim().length() > 20) {
			SubForm oldSubForm = getById(subForm.getId(),employee);
			if (oldSubForm != null && oldSubForm.getDataKey() != null) {
				if (oldSubForm.getDataKey().equalsIgnoreCase(dataKey)) {
					return  map;
				}
			}
		}

		// Once the sub form holds data (dataCount, which must be an Integer, above 0) and a stored
		// record exists, only the unchanged key is accepted, and the method returns at once.
		if(customMap != null && customMap.containsKey("dataCount") && ((Integer)customMap.getOrDefault("dataCount",0)) > 0){
			SubForm oldSubForm = getById(subForm.getId(),employee);
			if(oldSubForm != null){
				if (!dataKey.equalsIgnoreCase(oldSubForm.getDataKey())) {
					map.put("msg",SystemEnv.getHtmlLabelName(199794L,"数据key校验，【") + fieldName+SystemEnv.getHtmlLabelName(203168L,"】当前控件已存在数据不可修改数据key。"));
				}
				return  map;
			}
		}

		map.putAll(CommonUtils.checkDataKey(dataKey, fieldName, SystemEnv.getHtmlLabelName(120584L, "数据key"), customMap));
		// A maxLen result clears every entry returned by the common check, so a length error does
		// not fail here.
		if (map.containsKey("maxLen")) {
			map.clear();
		}

		List<SubForm> subForms = this.subFormDao.listSubFormsByDataKey(formId, dataKey, employee);
		// A new sub form (null id) fails on any match. An existing one fails only if a match has a
		// different id. The advice appends the match count plus one: "detail" with 2 matches
		// suggests "detail3". These messages can overwrite a msg from the common check.
		if (subForms.size() > 0) {
			if (subForm.getId() == null) {
				map.put("msg", SystemEnv.getHtmlLabelName(203164L, "明细表【") + fieldName + SystemEnv.getHtmlLabelName(203165L, "】数据key 不能重复,请修改后再保存。"));
			} else {
				for (SubForm subForm1 : subForms) {
					if (!subForm1.getId().equals(subForm.getId())) {
						map.put("msg", SystemEnv.getHtmlLabelName(203164L, "明细表【") + fieldName + SystemEnv.getHtmlLabelName(203163L, "】数据key 重复,请修改后再保存。"));
						map.put("advice", dataKey + "" + (subForms.size() + 1));
						return  map;
					}
				}
			}
		}
		return map;
	}
	

	@Override
	public Double querySubFormMaxOrder(Long formId, SimpleEmployee employee) {
		return this.subFormDao.querySubFormMaxOrder(formId, employee);
	}

	@Override
	public Page<SubForm> listSubFormByFormId(FormFieldSearchEntity entity, SimpleEmployee employee, Page<SubForm> page) {
		// The DAO fills the supplied page, and the same instance is returned.
		subFormDao.listSubFormByFormId(entity, employee, page);
		return page;
	}

	@Override
	public void checkSubFormNameRepeat(Long formId, Long subFormId, String name, SimpleEmployee employee) {
		List<SubForm> subForms = this.subFormDao.checkSubFormNameRepeat(formId, subFormId, name, employee);
		// Any returned row counts as a repeated name and throws FormFieldException.
		if (CollectionUtils.isNotEmpty(subForms)) {
			throw new FormFieldException(SystemEnv.getHtmlLabelName(299464L, "明细表名称不能重复"));
		}
	}

	@Override
	@Transactional
	public List<OrderDataDto> saveSubFormSortColumns(Long subFormId, List<OrderDataDto> dataDtos, SimpleEmployee employee) {
		// The stored value is the list's toString() text, so its format follows
		// OrderDataDto.toString. A null list throws NullPointerException.
		subFormDao.updateSubFormSetSortColumns(subFormId,dataDtos.toString(),employee);
		return dataDtos;
	}

	@Override
	public List<SubForm> listSubFormByIds(List<Long> ids, SimpleEmployee employee) {
		return listPartitions(ids, partition -> subFormDao.listSubFormByIds(partition,employee));
	}

	@Override
	public long getSubFormCountByFormId(Long formId, SimpleEmployee employee) {
		// Passes null as the second filter to the count query.
		return subFormDao.getSubFormCounts(formId, null, employee);
	}

	@Override
	@FieldCacheable(attrName = "param.formId,param.subFormIds")
	public List<SubForm> listSubFormByOrder(SubFormParam param, SimpleEmployee employee) {
		// Either formId or subFormIds is required. The query is split into partitions on the
		// subFormIds property of param.
		if (param.getFormId() == null && CollectionUtils.isEmpty(param.getSubFormIds())) {
			throw new FormException(SystemEnv.getHtmlLabelName(231900L, "缺少必需的参数"));
		}
		List<SubForm> subForms = listPartitionsEmptyExecByObj(SubFormParam.class, "subFormIds",param,partParam -> subFormDao.listSubFormByOrder((SubFormParam)partParam,employee));
		if (CollectionUtils.isEmpty(subForms)) {
			return new ArrayList<>();
		}

		// An empty title becomes the localized label plus the 1-based position. This runs before
		// deleted records are removed, so the third record is numbered 3 even if an earlier record
		// is later dropped.
		for (int j = 0; j < subForms.size(); j++) {
			SubForm subForm = subForms.get(j);
			if (StringUtils.isEmpty(subForm.getTitle())) {
				subForm.setTitle(SystemEnv.getHtmlLabelName(231901L, "明细表") + (j + 1));
			}
		}

		// Unless hasDel is TRUE (null counts as false), deleted sub forms are filtered out in
		// memory.
		if (!Boolean.TRUE.equals(param.getHasDel())) {
			subForms.removeIf(SubForm::isDelete);
		}
		return subForms;
	}

	@Override
	public void batchCompletelyDeleteSubForms(final Long formId, List<Long> subFormIds,SimpleEmployee employee) {
		// The delete type comes from formCommonBaseService and is passed on unchanged.
		subFormDao.batchCompletelyDeleteSubForms(formId, subFormIds, formCommonBaseService.getFormFieldDeleteTypeByNacos(),employee);
	}

	@Override
	public void batchRestoreSubForms(Long formId, List<Long> subFormIds,SimpleEmployee employee) {
		if (CollectionUtils.isEmpty(subFormIds)) {
			return;
		}
		// Restores the metadata rows, then restores the physical tables for the same ids under the
		// employee's tenant.
		subFormDao.batchRestoreSubForms(formId, subFormIds,employee);
		formTableService.batchRestoreByFormIds(subFormIds,employee.getTenantKey());
	}

	@Override
	@Transactional
	public void updateDuringConvertForm(List<SubForm> entitys, SimpleEmployee employee) {
		if(CollectionUtils.isNotEmpty(entitys)){
			subFormDao.updateDuringConvertForm(entitys,employee);
		}
	}

	@Override
	public String checkSubFormUsedLayoutName(Long formId, List<Long> subFormIds, List<SubForm> subForms, SimpleEmployee employee) {
		if (formId == null || (CollectionUtils.isEmpty(subFormIds) && CollectionUtils.isEmpty(subForms))) {
			return null;
		}
		if (CollectionUtils.isNotEmpty(subForms)) {
			subFormIds = subForms.stream().map(IdEntity::getId).collect(Collectors.toList());
		} else if (CollectionUtils.isNotEmpty(subFormIds)) {
			subForms = listSubFormByIds(subFormIds, employee);
		}
		if (CollectionUtils.isEmpty(subForms)) {
			return null;
		}

		FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
		entity.setFormId(formId);
		entity.setFieldIds(subFormIds);
		Map<Long, List<FormLayoutMultipleDto>> mapByEntity = formLayoutMultipleService.getMapByEntity(entity, employee);
		if (MapUtils.isNotEmpty(mapByEntity)) {
			// A null title is kept as a null value, and for a repeated id the later title wins.
			Map<Long, String> subFormNameMap = subForms.stream().collect(HashMap::new, (m, s) -> m.put(s.getId(), s.getTitle()), HashMap::putAll);
			mapByEntity.keySet().forEach(subFormId -> {
				List<FormLayoutMultipleDto> formLayoutMultipleDtos = mapByEntity.get(subFormId);
				List<FormLayoutMultipleDto> print = new ArrayList<>(formLayoutMultipleDtos.size());
				List<FormLayoutMultipleDto> layout = new ArrayList<>(formLayoutMultipleDtos.size());
				for (FormLayoutMultipleDto formLayoutMultipleDto : formLayoutMultipleDtos) {
					// Entries with refType "print" are print layouts, and all others are form
					// layouts. For example, layouts A and B with print layout P yield
					// "…【A、B】和…:【P】…".
					if ("print".equals(formLayoutMultipleDto.getRefType())) {
						print.add(formLayoutMultipleDto);
					} else {
						layout.add(formLayoutMultipleDto);
					}
				}
				// A missing or null title shows as "null" in the message.
				String errorMessage = SystemEnv.getHtmlLabelName(32420L, "明细表") + "【" + subFormNameMap.get(subFormId) + "】";

				if (CollectionUtils.isNotEmpty(layout)) {
					errorMessage += SystemEnv.getHtmlLabelName(274182L, "在表单布局：");
					errorMessage += ":【" + layout.stream().map(FormLayoutMultipleDto::getName).collect(Collectors.joining("、")) + "】";
				}

				if (CollectionUtils.isNotEmpty(print) && CollectionUtils.isNotEmpty(layout)) {
					errorMessage += SystemEnv.getHtmlLabelName(274184L, "和");
				}

				if (CollectionUtils.isNotEmpty(print)) {
					errorMessage += SystemEnv.getHtmlLabelName(274183L, "打印布局：");
					errorMessage += ":【" + print.stream().map(FormLayoutMultipleDto::getName).collect(Collectors.joining("、")) + "】";
				}

				errorMessage += SystemEnv.getHtmlLabelName(271645L, "中被使用，请在布局中删除后在操作");
				// Throwing inside forEach ends the loop, so only the first sub form found is
				// reported.
				throw new FormFieldException(errorMessage);
			});
		}

		return null;
	}

	@Override
	public void updateDeleteTypeByFormId(Long formId ,int formFieldDeleteType,SimpleEmployee employee) {
		// Passes straight to the DAO with no further checks.
		subFormDao.updateDeleteTypeByFormId(formId ,formFieldDeleteType,employee);
	}

	@Override
	public List<SimpleSubForm> listSimpleSubFormsByFormId(Long formId, Integer isDel, SimpleEmployee employee) {
		// The key omits isDel, so the list cached by the first call is reused for every isDel
		// value. A null DAO result is cached as an empty list, so later calls still hit the cache.
		String key = RedisCacheKey.generateSecureKey(CURRENT_CLASS_SIMPLE_NAME, "listSimpleSubFormsByFormId", new Object[]{formId,employee});
		List<SimpleSubForm> subFormList = (List<SimpleSubForm>)formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
		if(subFormList == null){
			subFormList = subFormDao.listSimpleSubFormsByFormId(formId, isDel, employee);
			if(subFormList == null){
				subFormList = new ArrayList<>();
			}
			formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, subFormList);
		}
		List<SimpleSubForm> result = new ArrayList<>();
		for (SimpleSubForm simpleSubForm : subFormList) {
			// A null isDel keeps every entry. Otherwise only entries whose deleteType equals isDel
			// are returned.
			if(isDel != null && !isDel.equals(simpleSubForm.getDeleteType())){
				continue;
			}
			result.add(simpleSubForm);
		}
		return result;
	}
}
