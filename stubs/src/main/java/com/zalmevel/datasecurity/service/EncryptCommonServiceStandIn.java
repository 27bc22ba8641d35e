// Stands in for the data-security service (a host of the suite): here no field is set up for encryption or masking,
// so there are no field settings and every value passes through unchanged.
package com.zalmevel.datasecurity.service;

import com.zalmevel.datasecurity.dto.encrypt.TransDesensitizationData;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.enums.TransDesensitizationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class EncryptCommonServiceStandIn implements EncryptCommonService {

    @Override
    public EncryptFieldConfig getEncryptFieldConfig(String tableName, String fieldName, String tenantKey) {
        return null;
    }

    @Override
    public List<EncryptFieldConfig> getEncryptFieldConfigs(String tableName, String tenantKey) {
        return Collections.emptyList();
    }

    @Override
    public String decrypt(String tableName, String fieldName, String value, String tenantKey) {
        return value;
    }

    @Override
    public String encrypt(String tableName, String fieldName, String value, String tenantKey) {
        return value;
    }

    @Override
    public String decryptByDataBase(String database, String tableName, String fieldName, String value, String tenantKey) {
        return value;
    }

    @Override
    public List<Map<String, String>> decryptsByDataBase(String database, String tableName, List<Map<String, String>> values, String tenantKey) {
        List<Map<String, String>> result = new ArrayList<>();
        if (values != null) {
            for (Map<String, String> value : values) {
                result.add(value == null ? null : new LinkedHashMap<>(value));
            }
        }
        return result;
    }

    @Override
    public List<Map<String, String>> decrypts(String tableName, List<Map<String, String>> values, String tenantKey) {
        return decryptsByDataBase(null, tableName, values, tenantKey);
    }

    @Override
    public String transDesensitizationValue(EncryptFieldConfig config, String value) {
        return value;
    }

    @Override
    public Map<EncryptFieldConfig, List<String>> batchTransDesensitizationValue(Map<EncryptFieldConfig, List<String>> values) {
        return values == null ? new LinkedHashMap<>() : new LinkedHashMap<>(values);
    }

    @Override
    public List<TransDesensitizationData> batchTransData(List<TransDesensitizationData> data, String tenantKey, Long employeeId, TransDesensitizationType type) {
        return data == null ? new ArrayList<>() : data;
    }
}
