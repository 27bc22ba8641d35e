/*
 * Spring service for page layouts and their components. Most lookups pass straight to the DAOs,
 * and many return an empty list or zero instead when their input is null or empty. Two lookups
 * keep their results in one Redis hash per form, reading the hash first and filling it on a miss.
 * The refresh methods find components whose refBusinessId is unset, work out a value from each
 * component's config map in batches, and then call refreshDeleteType. Within a refresh, the caller
 * runs component repair before sub-form repair.
 */
package com.zalmevel.common.form.layout.ebuilder.impl;

import com.zalmevel.common.form.dto.layout.designer.FormEbuilderDesignerDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.layout.ebuilder.FormEbuilderDesignerDao;
import com.zalmevel.common.form.layout.ebuilder.FormEbuilderDesignerService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.util.BigDecimalUtil;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.dao.PageLayoutDao;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@AopClass
public class FormEbuilderDesignerServiceImpl implements FormEbuilderDesignerService {

	protected final static Logger logger = LoggerFactory.getLogger(FormEbuilderDesignerServiceImpl.class);
	/**
	 * Forms the first part of every cache key built here, so both cached maps share this prefix
	 * inside a form's hash.
	 */
	private static final String CURRENT_CLASS_SIMPLE_NAME = "FormEbuilderDesignerServiceImpl";
	/**
	 * Serves as both the divisor for the number of refresh passes and the size of each id chunk
	 * handed to the per-id update.
	 */
	private static final int SPLIT_COUNT = 2000;

	@Resource
	private PageLayoutDao pageLayoutDao;
	@Resource
	private FormEbuilderDesignerDao formEbuilderDesignerDao;
	
	@Resource
	private FormRedisGenericCacheManager formCacheManager;
	
	@Override
	public List<PageLayoutEntity> listOnlyLayoutByPageId(Long pageId, SimpleEmployee employee) {
		return pageLayoutDao.listLayoutByPageId(pageId, employee.getTenantKey());
	}

	@Override
	public List<Long> listSubLayoutByPageId(Long pageId, SimpleEmployee employee) {
		if(pageId != null) {
			return formEbuilderDesignerDao.listSubLayoutByPageId(pageId, employee);
		}
		return new ArrayList<Long>();
	}

	@Override
	public List<LayoutComponentEntity> listByPageIds(List<Long> pageIds, SimpleEmployee employee) {
		if(CollectionUtils.isNotEmpty(pageIds)) {
			return formEbuilderDesignerDao.listByPageIds(pageIds, employee);
		}
		return new ArrayList<LayoutComponentEntity>();
	}

	@Override
	public Map<String,Long> pageIdEcodeIdMap(Long formId, List<Long> pageIds, SimpleEmployee employee) {
		
		// The field inside the hash comes from the class name, method name and page id list, so
		// each distinct list of page ids gets its own entry under the form's hash.
		String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "pageIdEcodeIdMap", pageIds).toString();
		Map<String,Long> pageIdEcodeIdMap = (Map<String, Long>) formCacheManager.hgetGeneric(
				"form:hash:layout:common:key:v1:" + formId, key);
		// An empty map is cached as well, so a list with no matching rows is not queried again
		// until the entry expires.
		if(pageIdEcodeIdMap == null) {
			pageIdEcodeIdMap = new HashMap<String,Long>();
			List<PageLayoutEntity> pageLayouts = formEbuilderDesignerDao.listLayoutEcodeIds(pageIds,employee);
			if(CollectionUtils.isNotEmpty(pageLayouts)) {
				for(PageLayoutEntity pageLayout : pageLayouts) {
					// Keys are page ids as strings; if two rows share a page id, the later row's
					// ecode id replaces the earlier one.
					pageIdEcodeIdMap.put(String.valueOf(pageLayout.getPageId()), pageLayout.getEcodeId());
				}
			}
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, pageIdEcodeIdMap, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
		}
		
		return pageIdEcodeIdMap;
	}

	@Override
	public List<LayoutComponentEntity> listLayoutComponentByBusinessIds(
			List<Long> businessIds, Integer deleteType, String tenantKey) {
		if(CollectionUtils.isEmpty(businessIds)) {
			return new ArrayList<LayoutComponentEntity>();
		}
		return formEbuilderDesignerDao.listLayoutComponentByBusinessIds(
				businessIds, deleteType,tenantKey);
	}
	
	@Override
	public Map<String,Set<Long>> refBusinessIdPageIdMap(Long formId, List<Long> refBusinessIds, SimpleEmployee employee) {
		// Cached under the same per-form hash as pageIdEcodeIdMap; the method name in the key
		// keeps the two entries apart.
		String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "refBusinessIdPageIdMap", refBusinessIds).toString();
		Map<String,Set<Long>> refbusinessIdPageIdMap = (Map<String, Set<Long>>) formCacheManager.hgetGeneric(
				"form:hash:layout:common:key:v1:" + formId, key);
		if(refbusinessIdPageIdMap == null) {
			// The map built here is keyed by field id, with the set of version ids for that field
			// as its value.
			refbusinessIdPageIdMap = getResultMap(formId,refBusinessIds,employee);
			if(MapUtils.isEmpty(refbusinessIdPageIdMap)) {
				refbusinessIdPageIdMap = new HashMap<String,Set<Long>>();
			}
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, refbusinessIdPageIdMap, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
		}
		return refbusinessIdPageIdMap;
	}

	private Map<String, Set<Long>> getResultMap(Long formId,List<Long> refBusinessIds, SimpleEmployee employee) {
		Map<String, Set<Long>> result = new HashMap<>();
		// Groups version ids by field id. Rows missing either id are skipped, and repeats collapse
		// in the set; for example, rows (7,1), (7,2), (7,1) give {"7": [1, 2]}.
		List<FormEbuilderDesignerDto> fieldVersionIds = formEbuilderDesignerDao.listFieldVersionId(formId, refBusinessIds, employee);
		if(CollectionUtils.isNotEmpty(fieldVersionIds)) {
			for(FormEbuilderDesignerDto fieldVersionId : fieldVersionIds) {
				if(fieldVersionId.getFieldId() != null && fieldVersionId.getVersionId() != null) {
					String fieldId = fieldVersionId.getFieldId().toString();
					Set<Long> versionSet = result.containsKey(fieldId) ? result.get(fieldId) : new HashSet<Long>();
					versionSet.add(fieldVersionId.getVersionId());
					result.put(fieldId, versionSet);
				}
			}
		}
		return result;
	}
	
	
	@Override
	public List<String> listNullRefBusinessIdComp(
			SimpleEmployee employee) {
		// A null employee or an empty tenant key returns an empty list without calling the DAO;
		// the other tenant-scoped list and count methods below apply the same check.
		if(employee == null || StringUtils.isEmpty(employee.getTenantKey())) {
			return new ArrayList<String>();
		}
		return formEbuilderDesignerDao.listNullRefBusinessIdComp(
				employee);
	}
	
	@Override
	public List<String> listNullRefBusinessIdSubForm(
			SimpleEmployee employee) {
		if(employee == null || StringUtils.isEmpty(employee.getTenantKey())) {
			return new ArrayList<String>();
		}
		return formEbuilderDesignerDao.listNullRefBusinessIdSubForm(
				employee);
	}
	
	
	@Override
	public Long countNullRefBusinessIdComp(SimpleEmployee employee) {
		if (employee == null || StringUtils.isEmpty((String) employee.getTenantKey())) {
	        return Long.valueOf(0L);
	      }
	    return formEbuilderDesignerDao.countNullRefBusinessIdComp(employee);
	}
	
	@Override
	public Long countNullRefBusinessIdSubForm(SimpleEmployee employee) {
		if (employee == null || StringUtils.isEmpty((String) employee.getTenantKey())) {
	        return Long.valueOf(0L);
	      }
	    return formEbuilderDesignerDao.countNullRefBusinessIdSubForm(employee);
	}
	
	@Override
	public Long countAllNullRefBusinessIdComp() {

		return formEbuilderDesignerDao.countAllNullRefBusinessIdComp();
	}
	
	@Override
	public Long countAllNullRefBusinessIdSubForm() {

		return formEbuilderDesignerDao.countAllNullRefBusinessIdSubForm();
	}
	
	@Override
	public void refreshRefBusinessId(SimpleEmployee employee) {
		// Tenant-scoped repair: plain components first, then sub-form components. Nothing runs
		// unless a tenant key is present.
		if (employee != null && StringUtils.isNotEmpty((String) employee.getTenantKey())) {
			this.refreshRefBusinessIdCommon(false,false,employee);
			this.refreshRefBusinessIdCommon(true,false,employee);
	    }
	}
	
	@Override
	public void refreshAllRefBusinessId() {
		// Runs across all tenants. With isAll set, the shared routine calls only the DAO methods
		// that take no employee, so passing null is acceptable.
		this.refreshRefBusinessIdCommon(false,true,null);
		this.refreshRefBusinessIdCommon(true,true,null);
	    
	}
	
	@Override
	public void refreshDeleteType() {
		 formEbuilderDesignerDao.refreshDeleteType();
	}
	
	/* 先分批获取后再更新 */
	/**
	 * @param isSubForm  是否子表的组件
	 * @param isAll ，若为true，则遍历整个数据库，否则，只遍历指定租户下的数据
	 * @param employee
	 */
	private void refreshRefBusinessIdCommon(boolean isSubForm,boolean isAll,SimpleEmployee employee) {
		Long count = null;
		if(isSubForm) {
			if(isAll) {
				count = formEbuilderDesignerDao.countAllNullRefBusinessIdSubForm();
			} else {
				count = formEbuilderDesignerDao.countNullRefBusinessIdSubForm(employee);
			}
		} else {
			if(isAll) {
				count = formEbuilderDesignerDao.countAllNullRefBusinessIdComp();
			} else {
				count = formEbuilderDesignerDao.countNullRefBusinessIdComp(employee);
			}
		}
		
	    if (count != null && count > 0L) {
	        int index = 0;
	        try {
	          // Adds SPLIT_COUNT - 1 before dividing at scale 0 to round up. With a count of 4000,
	          // the dividend is 5999, which is 2.9995 batches of 2000, and the scale-0 division
	          // turns that into a whole pass count.
	          index = BigDecimalUtil.div(new BigDecimal(count.longValue() + SPLIT_COUNT - 1L), new BigDecimal(SPLIT_COUNT), 0).intValue();
	        } catch (IllegalAccessException e) {
	          // If the division throws, the error is logged and index stays 0. No pass runs, but
	          // refreshDeleteType below still does.
	          logger.error("error", e);
	        }
	        
	        for (int i = 0; i < index; i++) {
	          List<String> ids = null;
	          if(isSubForm) {
	        	  if(isAll) {
	        		  ids = formEbuilderDesignerDao.listAllNullRefBusinessIdSubForm();
	        	  } else {
	        		  ids = formEbuilderDesignerDao.listNullRefBusinessIdSubForm(employee);
	        	  }
	          } else {
	        	  if(isAll) {
		        	  ids = formEbuilderDesignerDao.listAllNullRefBusinessIdComp();
		          } else {
		        	  ids = formEbuilderDesignerDao.listNullRefBusinessIdComp(employee);
		          }
	          }
	          splitRefreshRefBusinessId(ids,isSubForm);
	        }
	       //更新完refId，再次更新删除标志
	        this.refreshDeleteType();
	      }
	}
	
	/* 若存在更新组件时，每次更新的量大于2000，需要分批更新 */
	private void splitRefreshRefBusinessId(List<String> ids,boolean isSubForm) {
		if (CollectionUtils.isNotEmpty(ids)) {
		      if (ids.size() <= SPLIT_COUNT) {
		    	  this.refreshRefBusinessIdCommon(ids, isSubForm);
		      } else {
		        List<String> splitIds = new ArrayList<String>();
		        for (String compId : ids) {
		          splitIds.add(compId);
		          if (splitIds.size() % SPLIT_COUNT == 0) {
		        	  this.refreshRefBusinessIdCommon(splitIds,isSubForm);
		            // The buffer is cleared after each chunk, so the modulo test fires again at
		            // the next 2000 ids and no id is sent twice.
		            splitIds.clear();
		          }
		        } 
		        // Sends whatever is left after the last full chunk. This is empty when the size is
		        // an exact multiple of 2000.
		        if (CollectionUtils.isNotEmpty(splitIds)) {
		        	this.refreshRefBusinessIdCommon(splitIds,isSubForm);
		          splitIds.clear();
		        } 
		      } 
		    } 
	}
	
	/* 根据ID更新组件的关联对象 */
	private void refreshRefBusinessIdCommon(List<String> ids,boolean isSubForm) {
		List<LayoutComponentEntity> comps = formEbuilderDesignerDao.listAllByIds(ids);
		if (CollectionUtils.isNotEmpty(comps)) {
			List<LayoutComponentEntity> refreshComps = new ArrayList<LayoutComponentEntity>();
			for (LayoutComponentEntity comp : comps) {
			  Map<String, Object> configMap = comp.getConfigMap();
			  // The config value is read with toString(), so this relies on
			  // FreeFormUtil.checkMapContainsValue accepting only keys whose value can be read.
			  if (isSubForm && FreeFormUtil.checkMapContainsValue(configMap, "subFormId")&&
			    Validator.isLong(configMap.get("subFormId").toString(), Long.valueOf(-9223372036854775808L), Long.valueOf(9223372036854775807L))) {
			    LayoutComponentEntity refreshComp = new LayoutComponentEntity();
			    refreshComp.setId(comp.getId());
			    refreshComp.setRefBusinessId(new Long(configMap.get("subFormId").toString()));
			    refreshComp.setDeleteType(comp.getDeleteType());
			    refreshComps.add(refreshComp);
			  } else if (!isSubForm && FreeFormUtil.checkMapContainsValue(configMap, "fieldId")&&
			    Validator.isLong(configMap.get("fieldId").toString(), Long.valueOf(-9223372036854775808L), Long.valueOf(9223372036854775807L))) {
			    LayoutComponentEntity refreshComp = new LayoutComponentEntity();
			    refreshComp.setId(comp.getId());
			    refreshComp.setRefBusinessId(new Long(configMap.get("fieldId").toString()));
			    refreshComp.setDeleteType(comp.getDeleteType());
			    refreshComps.add(refreshComp);
			  } else if (FreeFormUtil.checkMapContainsValue(configMap, "associatedId")&&
			    Validator.isLong(configMap.get("associatedId").toString(), Long.valueOf(-9223372036854775808L), Long.valueOf(9223372036854775807L))) {
			    LayoutComponentEntity refreshComp = new LayoutComponentEntity();
			    refreshComp.setId(comp.getId());
			    refreshComp.setRefBusinessId(new Long(configMap.get("associatedId").toString()));
			    refreshComp.setDeleteType(comp.getDeleteType());
			    refreshComps.add(refreshComp);
			  } else {
			    // With no usable key, the component gets deleteType 5 and no refBusinessId.
			    LayoutComponentEntity refreshComp = new LayoutComponentEntity();
			    refreshComp.setId(comp.getId());
			    refreshComp.setDeleteType(Integer.valueOf(5));
			    refreshComps.add(refreshComp);
			  } 
			} 
			if (CollectionUtils.isNotEmpty(refreshComps)) {
			  // A list shorter than the batch size is written in one call. A list of exactly the
			  // batch size takes the chunked path, which also yields a single write.
			  if (refreshComps.size() < CommonUtils.getBatchSize()) {
				  formEbuilderDesignerDao.refreshAllRefBusinessId(
			      refreshComps); 
			  } else {
			    List<LayoutComponentEntity> splitComps = new ArrayList<LayoutComponentEntity>();
			    for (LayoutComponentEntity comp : refreshComps) {
			      splitComps.add(comp);
			      // Same chunking pattern as the id split above, but sized by
			      // CommonUtils.getBatchSize() instead of SPLIT_COUNT.
			      if (splitComps.size() % CommonUtils.getBatchSize() == 0) {
			    	  formEbuilderDesignerDao.refreshAllRefBusinessId(
			          splitComps);
			        splitComps.clear();
			      } 
			    } 
			    if (CollectionUtils.isNotEmpty(splitComps)) {
			    	formEbuilderDesignerDao.refreshAllRefBusinessId(
			        splitComps);
			      splitComps.clear();
			    } 
			  } 
			}
		} 
	}

	@Override
	public List<FormEbuilderDesignerDto> listLayoutNameByEbLayoutIds(
			List<Long> ebLayoutIds, SimpleEmployee employee) {
		// A null or empty id list returns an empty list without querying.
		if(CollectionUtils.isNotEmpty(ebLayoutIds)) {
			return formEbuilderDesignerDao.listLayoutNameByEbLayoutIds(ebLayoutIds,employee);
		}
		return new ArrayList<FormEbuilderDesignerDto>();
	}
	
	@Override
	public List<LayoutComponentEntity> listByLayoutIds(List<Long> layoutIds,String tenantKey) {
		// Unlike the other list lookups, this one has no empty-list guard; the ids and tenant key
		// go to the DAO unchanged.
		return formEbuilderDesignerDao.listByLayoutIds(layoutIds,tenantKey);
	}
}
