// Stands in for the data-security service's field encryption and masking (a host of the suite).
package com.zalmevel.datasecurity.service;

import com.zalmevel.datasecurity.dto.encrypt.TransDesensitizationData;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.enums.TransDesensitizationType;

import java.util.List;
import java.util.Map;

public interface EncryptCommonService {

    EncryptFieldConfig getEncryptFieldConfig(String tableName, String fieldName, String tenantKey);

    List<EncryptFieldConfig> getEncryptFieldConfigs(String tableName, String tenantKey);

    String decrypt(String tableName, String fieldName, String value, String tenantKey);

    /** The value as stored for a field set up for encryption. */
    String encrypt(String tableName, String fieldName, String value, String tenantKey);

    String decryptByDataBase(String database, String tableName, String fieldName, String value, String tenantKey);

    List<Map<String, String>> decryptsByDataBase(String database, String tableName, List<Map<String, String>> values, String tenantKey);

    /** The rows of the encrypted-data table, decrypted (one map per row, in order). */
    List<Map<String, String>> decrypts(String tableName, List<Map<String, String>> values, String tenantKey);

    String transDesensitizationValue(EncryptFieldConfig config, String value);

    Map<EncryptFieldConfig, List<String>> batchTransDesensitizationValue(Map<EncryptFieldConfig, List<String>> values);

    List<TransDesensitizationData> batchTransData(List<TransDesensitizationData> data, String tenantKey, Long employeeId, TransDesensitizationType type);
}
