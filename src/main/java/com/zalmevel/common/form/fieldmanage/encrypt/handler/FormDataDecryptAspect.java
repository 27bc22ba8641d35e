/*
 * Decrypts encrypted form field values in the return values of methods marked with
 * FormDataDecrypt, on the method or on its class, after those methods have run. around works out
 * the tenant and an optional formId from the call's arguments and checks the tenant's encryption
 * setting. It then hands the return value to recursionParseDetail, which finds FormDataDetail
 * objects in it. Lists go to decrypts, which batches them per form data record, and a single
 * detail goes to decrypt. Details are changed in place, so the caller gets back the same objects,
 * now decrypted.
 */
package com.zalmevel.common.form.fieldmanage.encrypt.handler;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.datasecurity.cache.EncryptBaseSettingCache;
import com.zalmevel.datasecurity.entity.EncryptBaseSetting;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import java.lang.reflect.ParameterizedType;

/**
 * 对FormData相关数据进行解密
 *
 */
@Component
@Aspect
public class FormDataDecryptAspect {

	protected static final Logger logger = LoggerFactory.getLogger(FormDataDecryptAspect.class);


	@Autowired
	private FormFieldEncryptService formFieldEncryptService;
	@Autowired
	private EncryptBaseSettingCache encryptBaseSettingCache;

	/**
	 * Runs the target method first. Every later path returns that same result object, so a missing
	 * tenant, a disabled setting or a thrown exception gives back undecrypted values rather than
	 * an error.
	 */
	@Around("@within(com.zalmevel.common.form.fieldmanage.encrypt.handler.FormDataDecrypt) || @annotation(com.zalmevel.common.form.fieldmanage.encrypt.handler.FormDataDecrypt)")
	public Object around(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
		//执行方法
		Object result = proceedingJoinPoint.proceed();
		if (Objects.isNull(result)){
			return result;
		}


		long startTime = System.currentTimeMillis();
		try{
			MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();

			// The exclusion is checked only after proceed, so an excluded method still runs
			// normally and only skips decryption.
			if (signature.getMethod().isAnnotationPresent(ExclusiveDecryptMethod.class)){
				return result;
			}

			String[] parameterNames = signature.getParameterNames();
			String tenantKey = null;
			Object[] args = proceedingJoinPoint.getArgs();

			Long formId = null;
			// formId is matched by parameter name and stays null when no parameter is called
			// formId; a matching argument must be a Long.
			for (int i = 0; i < parameterNames.length; i++) {
				if(parameterNames[i].equals("formId")){
					formId = (Long)args[i];
					break;
				}
			}
			// The first SimpleEmployee argument supplies the tenant. Only when it is absent or
			// blank does the code fall back to TenantContext and then to TenantRpcContext.
			for (Object arg : args) {
				if(arg instanceof SimpleEmployee){
					SimpleEmployee user = (SimpleEmployee) arg;
					tenantKey = user.getTenantKey();
					break;
				}
			}
			if (StringUtils.isBlank(tenantKey)){
				tenantKey = TenantContext.getCurrentTenantKey();
				if (StringUtils.isBlank(tenantKey)){
					tenantKey = TenantRpcContext.getTenantKey();
				}
				//未取到租户 不解密
				if (StringUtils.isBlank(tenantKey)){
					return result;
				}

			}


			//未开启加密 不解密
			if (!checkEncryptBaseSetting(tenantKey)){
				return result;
			}
			// A fresh employee carrying only the tenant key is passed on, so downstream decryption
			// sees the tenant but none of the caller's other user fields.
			SimpleEmployee user = new SimpleEmployee();
			user.setTenantKey(tenantKey);

			recursionParseDetail(formId,result,signature.getMethod().getGenericReturnType(), user);

			return result;

		} catch ( Exception e) {
			logger.error("解密失败 e=",e);
			return result;
		}finally {

			// Logs the elapsed time for every path inside the try, including its early returns; a
			// null result returns before the timer starts and is not logged.
			logger.info(" 解密 耗时 （{}）ms  " ,System.currentTimeMillis()-startTime);
		}

	}

	/**
	 * True only when the tenant has a cached setting and that setting is enabled; a missing
	 * setting means no decryption.
	 */
	private boolean checkEncryptBaseSetting(String tenantKey) {
		long startTime = System.currentTimeMillis();
		EncryptBaseSetting encryptBaseSetting = encryptBaseSettingCache.getEncryptBaseSetting(tenantKey);

		logger.info(" 判断租户是否开启加密 耗时({})ms ", System.currentTimeMillis() - startTime);

		return encryptBaseSetting != null && encryptBaseSetting.getEnableStatus();
	}

	/**
	 * Looks only at the top level of the return value and does not descend into nested objects.
	 * The branch depends on the declared generic return type. A method declared with a raw List
	 * has a plain Class return type, not a ParameterizedType, so its elements are never decrypted
	 * here.
	 */
	private void recursionParseDetail(Long formId,Object result, Type returnType,SimpleEmployee user) {

		if (returnType instanceof ParameterizedType){
			if(result instanceof Collection){
				Collection collection = (Collection) result;
				// The copy holds the same detail objects, so decrypting them in place updates the
				// collection that is returned.
				List<Object> objects = new ArrayList<>(collection);
				if (CollectionUtils.isEmpty(objects)) {
					return;
				}
				// Only the first element is tested; the rest are then assumed to be FormDataDetail
				// as well.
				if (!(objects.get(0) instanceof FormDataDetail)) {
					return;
				}
				List<FormDataDetail> dataDetails = new ArrayList<>(collection);
				decrypts(formId,dataDetails,user);
			}else if(result instanceof Page){
				Page collection = (Page) result;
				List<Object> objects = collection.getResult();
				if (CollectionUtils.isEmpty(objects)) {
					return;
				}
				if (!(objects.get(0) instanceof FormDataDetail)) {
					return;
				}
				List<FormDataDetail> dataDetails = new ArrayList<>(collection.getResult());
				decrypts(formId,dataDetails,user);
			}else if(result instanceof Map){
				// For maps only the values are examined; the keys are left as they are.
				Collection collection = ((Map) result).values();
				List<Object> objects = new ArrayList<>(collection);
				if (CollectionUtils.isEmpty(objects)) {
					return;
				}
				if (!(objects.get(0) instanceof FormDataDetail)) {
					return;
				}
				List<FormDataDetail> dataDetails = new ArrayList<>(collection);
				decrypts(formId,dataDetails,user);
			}
		}
		if (returnType instanceof Class){
			// Matches a declared type of FormDataDetail or any supertype of it. For example, a
			// method returning Object whose result is a FormDataDetail is decrypted here, as a
			// single detail and without formId.
			if (((Class<?>) returnType).isAssignableFrom(FormDataDetail.class)){
				if (result instanceof FormDataDetail){
					FormDataDetail formDataDetail = (FormDataDetail) result;
					decrypt(formDataDetail, user);
				}
			}
		}
	}

	/**
	 * Decrypts one detail in place. The ciphertext is read from the data text when that text is
	 * non-empty, and otherwise from content.
	 */
	private void decrypt(FormDataDetail formDataDetail, SimpleEmployee user) {
		FormField field = formDataDetail.getFormField();
		if (field == null || field.getId() == null || (formDataDetail.getContent() == null && (formDataDetail.getDataText()==null || formDataDetail.getDataText().getContent() == null))){
			logger.warn("没有fieldId, 无法判断是否进行解密");
			return;
		}
		// A blank component key does not stop decryption; only a present key for a component that
		// is not encryptable does.
		if (StringUtils.isNotBlank(field.getComponentKey()) && !ComponentConfig.isEncryptableComponent(ComponentType.valueOfNew(field.getComponentKey()))) {
			return;
		}
		String decryptedValue ;
		if(formDataDetail.getDataText()!=null && StringUtils.isNotEmpty(formDataDetail.getDataText().getContent())){
			decryptedValue = formFieldEncryptService.decrypt(field.getId(), formDataDetail.getDataText().getContent(), user);
		}else{
			decryptedValue = formFieldEncryptService.decrypt(field.getId(), formDataDetail.getContent(), user);
		}
		// The decrypted text goes back where it came from. Values taken from the data text fill
		// both its content and its rich content, and plain content is cleared, so only one copy of
		// the value remains.
		if(formDataDetail.getDataText()!=null && StringUtils.isNotEmpty(formDataDetail.getDataText().getContent())){
			formDataDetail.getDataText().setContent(decryptedValue);
			formDataDetail.getDataText().setRichContent(decryptedValue);
			formDataDetail.setContent(null);
		}else{
			formDataDetail.setContent(decryptedValue);
		}

	}

	/**
	 * Groups details by form data id, using -1 for details with no form data, and batch-decrypts
	 * each group separately. For example, details from records 5, 5 and 7 plus one without a
	 * record give three batch calls, of two, one and one details.
	 */
	private void decrypts(Long formId,List<FormDataDetail> formDataDetails,SimpleEmployee user){
		Map<Long, List<FormDataDetail>> dataDetailMap = FormUtils.listObjToMapGroup(formDataDetails, Long.class, formDataDetail -> formDataDetail.getFormData() == null ? -1L : formDataDetail.getFormData().getId());
		if(MapUtils.isNotEmpty(dataDetailMap)){
			for (Map.Entry<Long, List<FormDataDetail>> entry : dataDetailMap.entrySet()) {
				List<FormDataDetail> value = entry.getValue();
				formFieldEncryptService.batchDecrypts(formId, value, user);
			}
		}

	}
}
