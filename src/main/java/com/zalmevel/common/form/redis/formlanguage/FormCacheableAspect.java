/*
 * Intercepts methods marked with FormCacheable and rewrites the name and description of the Form
 * objects they return into the caller's language. aroundCacheMethod finds the annotation, then
 * formCacheable runs the target and, by the annotation's returnType text, gathers the forms to
 * translate. Lists, pages and categories load language records in one query per list, while a
 * single Form goes through a per-form Redis hash cache. Any failure while translating returns the
 * target's result as it stands.
 */
package com.zalmevel.common.form.redis.formlanguage;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.language.FormFieldLanguage;
import com.zalmevel.common.form.metadata.language.FormFieldLanguageDao;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.redis.fieldlanguage.FieldLanguageUtil;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.i18n.service.I18nService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class FormCacheableAspect {

	private static final Logger logger = LoggerFactory.getLogger(FormCacheableAspect.class);
	
	private static final String CURRENT_CLASS_SIMPLE_NAME = FormCacheableAspect.class.getSimpleName();
	
	/**
	 * Supplies language records by form id, in batches for lists and singly on a cache miss.
	 */
	@Resource
	private FormFieldLanguageDao formFieldLanguageService;
	//多语言方法获取登录人语言类型
	@Resource
	private I18nService i18nService;
	
	@Resource
	private FormRedisGenericCacheManager formCacheManager;
	
	//定义一个切面，拦截FormCacheable
	@Pointcut("execution(@FormCacheable * *.*(..))")    
    public void formCachePointcut() {}
	
	/**
	 * Looks the method up with getMethod on the target's runtime class, so only a public method
	 * declared or inherited there is matched; a lookup failure is logged and leaves the annotation
	 * null, so the target just runs.
	 */
	@SuppressWarnings("unchecked")
	@Around("formCachePointcut()")
	public Object aroundCacheMethod(ProceedingJoinPoint joinPoint) throws Throwable{
		Object result = null;
		Method method = null;
		FormCacheable annotation = null;
		try{
			Class<?> classTarget = joinPoint.getTarget().getClass();
			MethodSignature sign = (MethodSignature) joinPoint.getSignature();
			String methodName = sign.getName();
			Class<?>[] par = sign.getParameterTypes();
			method = classTarget.getMethod(methodName, par);
			annotation = (FormCacheable) method.getAnnotation(FormCacheable.class);
		}catch(Exception e){
			// Any Exception raised during the lookup falls back to calling the target and
			// returning its result without translation.
			logger.error("Redis connection failed error", e);
		}
		if(annotation == null || annotation.returnType() == null){
			result = joinPoint.proceed();
		}else{
			String returnType = annotation.returnType();
			result = formCacheable(joinPoint, method, returnType);
		}
        return result;
        
	}

	/**
	 * The target runs before the try block, so its own exceptions reach the caller, while
	 * translation errors are caught.
	 */
	@SuppressWarnings("unchecked")
	private Object formCacheable(ProceedingJoinPoint joinPoint, Method method, String returnType) throws Throwable {
		String[] paramNames = null;
		Object[] paramValues = null;
        // Parameter names and values are only gathered for a non-empty returnType; an empty one
        // falls to the default branch, where they are not needed.
        if(StringUtils.isNotEmpty(returnType)){
        	ParameterNameDiscoverer pnd = new DefaultParameterNameDiscoverer(); 
        	paramNames = pnd.getParameterNames(method); 
        	paramValues = joinPoint.getArgs();
        }
        Object proceeded = joinPoint.proceed();
        Object result;
        try{
        // Matching is on exact text: returnType "List<Form>" selects the first branch, while
        // "List< Form >" or any unknown text returns the result untranslated.
        switch (returnType){
        	case "List<Form>" :
        		List<Form> formList = (List<Form>) proceeded;
        		// Null forms and forms without an id are skipped, so the batch query only sees
        		// real ids.
        		List<Long> formIds = new ArrayList<Long>();
        		if(formList!= null && formList.size() > 0){
					for(Form form : formList){
						if(form != null && form.getId() != null){
							formIds.add(form.getId());
						}
					}
					convertFormLanguageList(paramNames, paramValues, formIds, formList);
				}
        		result = formList;
        		break;
        	// A page is translated by rewriting its result list in place and setting that same
        	// list back.
        	case "Page<Form>" :
        		Page<Form> formPage =  (Page<Form>) proceeded;
        		List<Form> formPageList = formPage.getResult();
        		List<Long> formPageIds = new ArrayList<Long>();
        		if(formPageList!= null && formPageList.size() > 0){
					for(Form form : formPageList){
						if(form != null && form.getId() != null){
							formPageIds.add(form.getId());
						}
					}
					convertFormLanguageList(paramNames, paramValues, formPageIds, formPageList);
				}
        		formPage.setResult(formPageList);
        		result = formPage;
        		break;
        	case "List<FormCategory>" :
        		// Each category's forms get their own batch query, so N categories with forms cost
        		// N queries.
        		List<FormCategory> formCategoryList =  (List<FormCategory>) proceeded;
        		if(formCategoryList!= null && formCategoryList.size() > 0){
					for(FormCategory formCategory : formCategoryList){
						List<Form> forms =  formCategory.getForms();
		        		List<Long> formIdsSecond = new ArrayList<Long>();
		        		if(forms!= null && forms.size() > 0){
							for(Form form : forms){
								if(form != null && form.getId() != null){
									formIdsSecond.add(form.getId());
								}
							}
							convertFormLanguageList(paramNames, paramValues, formIdsSecond, forms);
							formCategory.setForms(forms);
		        		}
					}
				}
        		result = formCategoryList;
        		break;
        	case "Form" :
        		// A single form is translated through the Redis cache; a null form passes through
        		// unchanged.
        		Form form = (Form) proceeded;
				convertFormLanguage(paramNames, paramValues, form);
        		result = form;
        		break;
        	default :
        		result = proceeded;
        }
        }catch(Exception e){
        	// A failure while translating returns the target's result without translation.
        	logger.error("Form language translation failed error", e);
        	// Forms are changed in place, so any already translated before the failure keep their
        	// new name and description.
        	result = proceeded;
        }
		return result;
	}

	@SuppressWarnings("unchecked")
	private void convertFormLanguageList(String[] paramNames, Object[] paramValues, List<Long> formIds, List<Form> forms) throws JSONException {
		// If no records come back, the language type is never resolved and every form keeps its
		// text.
		List<FormFieldLanguage> formLanguageList = formFieldLanguageService.getFormLanguageByFormIds(formIds);
		if(formLanguageList != null && formLanguageList.size() > 0){
			String lanType = FieldLanguageUtil.getEmployeeLanType(paramNames, paramValues, i18nService);
			Map<Long, FormFieldLanguage> map = new HashedMap();
			for (FormFieldLanguage formLanguage : formLanguageList) {
				map.put(formLanguage.getFormId(), formLanguage);
			}
			for (Form form : forms) {
				if(form != null && form.getId() != null && map.get(form.getId()) != null){
					Long formId = form.getId();
					FormFieldLanguage formLanguage = map.get(formId);
					convertFormLanguageCommon(lanType, form, formId, formLanguage);
				}
			}
		}
	}

	private void convertFormLanguage(String[] paramNames, Object[] paramValues, Form form) throws JSONException {
		if(form != null && form.getId() != null){
			Long formId = form.getId();
			// Each form has its own hash, such as "form:hash:setting:common:key:42" for form 42,
			// with the record under a fixed field built from this class name.
			String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "convertFormLanguage_getFormLanguageByFormId").toString();
			FormFieldLanguage formLanguage = (FormFieldLanguage) formCacheManager.hgetGeneric(
					"form:hash:setting:common:key:" + formId, key);
			// A null read counts as a miss: the record is loaded and written back with the
			// KEY_EXPIRE_TIME_ONE expiry, even when the lookup returns null.
			if(formLanguage==null){
				formLanguage = formFieldLanguageService.getFormLanguageByFormId(formId);
				formCacheManager.hsetGeneric("form:hash:setting:common:key:" + formId, key, formLanguage, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
			}
			if(formLanguage != null){
				String lanType = FieldLanguageUtil.getEmployeeLanType(paramNames, paramValues, i18nService);
				convertFormLanguageCommon(lanType, form, formId, formLanguage);
			}
		}
	}

	/**
	 * Takes the lanType entry from the map FieldLanguageUtil builds, parses it as JSON, and copies
	 * title to the name and describe to the description.
	 */
	private void convertFormLanguageCommon(String lanType, Form form, Long formId, FormFieldLanguage formLanguage) throws JSONException {
		if(formLanguage != null){
			Map<Object, Object> languageMap = FieldLanguageUtil.getFormLanguageMap(formLanguage);
			Object languageObject = languageMap.get(lanType);
			if(languageObject != null){
				JSONObject language = new JSONObject(languageObject.toString());
				
				// A missing or empty value keeps the current text; for example
				// {"title":"Orders","describe":""} changes only the name to Orders.
				if(language.length() > 0 &&
					language.has("title") &&
					StringUtils.isNotEmpty(language.getString("title"))){
					form.setName(language.getString("title"));
				}
				if(language.length() > 0 &&
					language.has("describe") &&
					StringUtils.isNotEmpty(language.getString("describe"))){
					form.setDescribe(language.getString("describe"));
				}
			}
		}
	}
	
}
