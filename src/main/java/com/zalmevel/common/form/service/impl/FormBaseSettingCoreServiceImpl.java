/*
 * Builds a form's base setting by merging its own stored setting with the system default setting
 * for its module. getBaseSetting reads both straight from the DAO on each call.
 * getBaseSettingSimple works on DTOs and checks a Redis hash first for each part, loading from the
 * DAO and writing back into the hash on a miss. Both first pass the module through
 * assembleSearchParam, so aliases share one module value for lookups and cache keys.
 */
package com.zalmevel.common.form.service.impl;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.setting.FormBaseSettingDao;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.service.FormBaseSettingCoreService;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formBaseSettingCoreService")
@AopClass
public class FormBaseSettingCoreServiceImpl implements FormBaseSettingCoreService {

    private static final Logger logger = LoggerFactory.getLogger(FormBaseSettingCoreServiceImpl.class);

    /**
     * Hash field prefix; the tenant key is appended so each tenant gets its own entry inside a
     * shared hash.
     */
    private static final String REDIS_SECOND_KEY = "form_base_setting";

    @Autowired
    private FormBaseSettingDao formBaseSettingDao;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Override
    public FormBaseSetting getBaseSetting(Long formId, String module, FormUser formUser, Map<String, Object> params) {
        // The normalized module, not the raw argument, selects the system default below; the form
        // ID in the same object drives getByFormId.
        FormBaseSetting setting = assembleSearchParam(formId, module);
        FormBaseSetting formBaseSetting = formBaseSettingDao.getByFormId(setting);
        //获取系统默认的基础配置
        FormBaseSetting systemBaseSetting = formBaseSettingDao.getSystemBaseSetting(setting.getBelongModule(), formUser);

        return FormBaseSetting.getMergeBaseSetting(formBaseSetting, systemBaseSetting);
    }
    
    @Override
	public FormBaseSettingDto getBaseSettingSimple(Long formId, String module, FormUser formUser,
			Map<String, Object> params) {
    	FormBaseSetting formBaseSetting = assembleSearchParam(formId, module);
    	// The system default is cached per normalized module: the hash key ends with the module
    	// and the field ends with the tenant key, so all forms of that module and tenant share one
    	// entry.
    	FormBaseSettingDto systemSettingDto = (FormBaseSettingDto)formCacheManager.hgetGeneric("form:hash:setting:common:key:" + formBaseSetting.getBelongModule(), REDIS_SECOND_KEY + formUser.getTenantKey());
        if (systemSettingDto == null) {
        	FormBaseSetting systemBaseSetting = formBaseSettingDao.getSystemBaseSetting(formBaseSetting.getBelongModule(), formUser);
    		systemSettingDto = FormBaseSetting.getBaseSettingDto(systemBaseSetting);
    		formCacheManager.hsetGeneric("form:hash:setting:common:key:" + formBaseSetting.getBelongModule(), REDIS_SECOND_KEY + formUser.getTenantKey(), systemSettingDto);
    		
        }
    	
    	// The form's own setting uses the same key prefix but ends with the form ID instead of the
    	// module.
    	FormBaseSettingDto formSettingDto = (FormBaseSettingDto)formCacheManager.hgetGeneric("form:hash:setting:common:key:" + formId, REDIS_SECOND_KEY + formUser.getTenantKey());
    	if(formSettingDto == null) {
    		FormBaseSetting formBaseSettingInfo = formBaseSettingDao.getByFormId(formBaseSetting);
    		formSettingDto = FormBaseSetting.getBaseSettingDto(formBaseSettingInfo);
    		formCacheManager.hsetGeneric("form:hash:setting:common:key:" + formId, REDIS_SECOND_KEY + formUser.getTenantKey(), formSettingDto);
    	}
    	
		return FormBaseSettingDto.getMergeBaseSettingDto(formSettingDto, systemSettingDto);
	}

    private FormBaseSetting assembleSearchParam(Long formId, String module) {
        FormBaseSetting setting = new FormBaseSetting();
        setting.setFormId(formId);
        // An empty module becomes the literal text "null", so later comparisons and cache keys
        // never see an empty value.
        if (StringUtils.isEmpty(module)) {
            module = "null";
        }
        // 对来源是报表的重新矫正下
        if (ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
            module = ModuleSource.biaoge.toString();
        }
        //流程表单和ebuilder统一
        if (ModuleSource.ebuilderform.name().equalsIgnoreCase(module)
                || ModuleSource.ebuilder.name().equalsIgnoreCase(module)
                || ModuleSource.ebuildercard.name().equalsIgnoreCase(module)) {
            module = ModuleSource.ebuilderform.toString();
        }
        setting.setBelongModule(module);
        return setting;
    }
}
