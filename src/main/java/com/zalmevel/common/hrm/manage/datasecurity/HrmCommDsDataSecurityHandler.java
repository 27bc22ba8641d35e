/*
 * Decrypts employee fields on a list of beans in place. For each bean it uses each pair's getter
 * to read the value of every field type that the tenant's "employee" config marks as encrypted. It
 * sends all beans' maps to decryptsByDataBase in one batch and writes the results back by position
 * through each pair's setter. Result maps are matched to beans by index, so the service must
 * return one map per bean in the same order.
 */
package com.zalmevel.common.hrm.manage.datasecurity;

import com.zalmevel.common.hrm.dto.hrmintegration.types.HrmEncryptFieldType;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.service.EncryptCommonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmCommDsDataSecurityHandler {
	
	
	
	
	@Autowired
	private EncryptCommonService encryptCommonService;
	
	
	/**
	 * 解密数据库字段
	 * @param beans
	 * @param tenantKey
	 * @param getSetPairMap
	 */
	public <T> void decriptEmployeeSysField(List<T> beans, String tenantKey, Map<HrmEncryptFieldType, Pair<Function<T, String> , BiConsumer<T, String>>> getSetPairMap) {
		if(MapUtils.isEmpty(getSetPairMap)) {
			return;
		}
		if(CollectionUtils.isEmpty(beans)) {
			return;
		}
		List<EncryptFieldConfig> encryptFieldConfigs = encryptCommonService.getEncryptFieldConfigs("employee",tenantKey);
		// Configs are keyed by field name and looked up by the HrmEncryptFieldType enum name, so a
		// type with no config entry is skipped.
		Map<String, EncryptFieldConfig> configMap = HrmStreamsUtil.listToMap(encryptFieldConfigs, EncryptFieldConfig::getFieldName);
		List<Map<String, String>> orignDatas = new ArrayList<Map<String,String>>();
		beans.forEach(bean -> {
			Map<String, String> orign = new HashMap<String, String>();
			getSetPairMap.forEach((type, pair) -> {
				EncryptFieldConfig encryptFieldConfig = configMap.get(type.name());
				if(encryptFieldConfig == null) {
					return;
				}
				if(!encryptFieldConfig.getIsEncrypt()) {
					return;
				}
				Function<T, String> get = pair.getLeft();
				if(get == null) {
					return;
				}
				String value = get.apply(bean);
				// Empty or null values are left out of the map, so they are not sent for
				// decryption and their setter is not called later.
				if(StringUtils.isEmpty(value)) {
					return;
				}
				orign.put(type.name(), value);
			});
			// A bean with nothing to decrypt still adds an empty map, which keeps index i of
			// orignDatas lined up with index i of beans.
			orignDatas.add(orign);
		});
		List<Map<String, String>> decriptMap = encryptCommonService.decryptsByDataBase("{$publicdb}", "employee_encdata", orignDatas, tenantKey);
		for(int i = 0 ; i<beans.size(); i++){
			T bean = beans.get(i);
			Map<String, String> map = decriptMap.get(i);
			getSetPairMap.forEach((type, pair) -> {
				BiConsumer<T, String> right = pair.getRight();
				// A setter runs only for types present in the returned map. For example, a bean
				// whose only encrypted value was empty keeps that field unchanged.
				if(!map.containsKey(type.name())) {
					return;
				}
				String decript = map.get(type.name());
				if(right == null) {
					return;
				}
				right.accept(bean, decript);
			});
		}
		
		
		
	}
	
	
	
	

}
