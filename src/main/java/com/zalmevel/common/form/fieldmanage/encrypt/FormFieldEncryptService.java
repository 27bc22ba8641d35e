package com.zalmevel.common.form.fieldmanage.encrypt;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.datasecurity.cache.EncryptBaseSettingCache;
import com.zalmevel.datasecurity.entity.EncryptBaseSetting;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.service.EncryptCommonService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Encryption and masking of form field values through the data-security service. A form field's
 * setting is kept there under the table "formdata" and the field's id as field name: a field set
 * up for encryption is stored encrypted and read back decrypted; a field set up for masking is
 * shown masked. Only components that can be encrypted are touched, and only for tenants whose
 * encryption is switched on (where callers ask for it).
 */
@Service
@AopClass
public class FormFieldEncryptService {

    /** Table under which the data-security service keeps the settings of form fields. */
    public static final String FORM_DATA_TABLE = "formdata";

    @Autowired
    private EncryptCommonService encryptCommonService;

    @Autowired
    private EncryptBaseSettingCache encryptBaseSettingCache;

    @Lazy
    @Autowired
    private FormFieldService formFieldService;

    @Lazy
    @Autowired
    private FormDataService formDataService;

    /** Whether field encryption is switched on for the tenant. */
    public boolean checkEncryptBaseSetting(String tenantKey) {
        EncryptBaseSetting setting = encryptBaseSettingCache.getEncryptBaseSetting(tenantKey);
        return setting != null && setting.getEnableStatus();
    }

    /** The data-security setting of a field, or null when it has none. */
    public EncryptFieldConfig getEncryptFieldConfig(Long fieldId, String tenantKey) {
        if (fieldId == null) {
            return null;
        }
        return encryptCommonService.getEncryptFieldConfig(FORM_DATA_TABLE, fieldId.toString(), tenantKey);
    }

    private static boolean isEncryptable(FormField field) {
        if (field == null || field.getId() == null) {
            return false;
        }
        return StringUtils.isBlank(field.getComponentKey())
                || ComponentConfig.isEncryptableComponent(ComponentType.valueOfNew(field.getComponentKey()));
    }

    private boolean isEncryptField(FormField field, String tenantKey) {
        if (!isEncryptable(field)) {
            return false;
        }
        EncryptFieldConfig config = getEncryptFieldConfig(field.getId(), tenantKey);
        return config != null && Boolean.TRUE.equals(config.getIsEncrypt());
    }

    private static String tenantOf(SimpleEmployee employee) {
        return employee == null ? null : employee.getTenantKey();
    }

    /** The fields of the map that are stored encrypted (read with each field's tenant). */
    public List<FormField> getEncryptFields(Map<Long, FormField> fieldMap) {
        List<FormField> fields = new ArrayList<>();
        if (fieldMap == null) {
            return fields;
        }
        for (FormField field : fieldMap.values()) {
            if (isEncryptField(field, field == null ? null : field.getTenantKey())) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * The fields of a record's form that are stored encrypted (encrypt true or null) or shown
     * masked (encrypt false; null also counts those).
     */
    public List<FormField> getDecryptList(Long formDataId, Boolean encrypt, SimpleEmployee employee) {
        if (formDataId == null) {
            return new ArrayList<>();
        }
        FormData formData = formDataService.getById(formDataId, employee);
        if (formData == null || formData.getForm() == null || formData.getForm().getId() == null) {
            return new ArrayList<>();
        }
        List<FormField> fields = formFieldService.getFieldByStatus(formData.getForm().getId(), 0, employee);
        List<FormField> result = new ArrayList<>();
        if (fields == null) {
            return result;
        }
        String tenantKey = tenantOf(employee);
        for (FormField field : fields) {
            if (!isEncryptable(field)) {
                continue;
            }
            EncryptFieldConfig config = getEncryptFieldConfig(field.getId(), tenantKey);
            if (config == null) {
                continue;
            }
            boolean encrypted = Boolean.TRUE.equals(config.getIsEncrypt());
            boolean masked = Boolean.TRUE.equals(config.getDesensitization());
            if ((encrypt == null && (encrypted || masked)) || (Boolean.TRUE.equals(encrypt) && encrypted)
                    || (Boolean.FALSE.equals(encrypt) && masked)) {
                result.add(field);
            }
        }
        return result;
    }

    /**
     * The settings of form fields that have no column of their own, each named by the field id
     * (as field label and data type); encrypt true keeps the fields stored encrypted or shown
     * masked, false all fields with a setting.
     */
    public List<EncryptFieldConfig> getEncryptFieldConfigForVirtual(List<Long> fieldIds, boolean encrypt, SimpleEmployee employee) {
        List<EncryptFieldConfig> configs = new ArrayList<>();
        if (CollectionUtils.isEmpty(fieldIds)) {
            return configs;
        }
        String tenantKey = tenantOf(employee);
        for (Long fieldId : fieldIds) {
            EncryptFieldConfig config = getEncryptFieldConfig(fieldId, tenantKey);
            if (config == null) {
                continue;
            }
            if (encrypt && !Boolean.TRUE.equals(config.getIsEncrypt()) && !Boolean.TRUE.equals(config.getDesensitization())) {
                continue;
            }
            FormFieldEncryptConfig formConfig = FormFieldEncryptConfig.from(fieldId, config);
            formConfig.setFieldLabel(fieldId.toString());
            formConfig.setDataType(fieldId.toString());
            configs.add(formConfig);
        }
        return configs;
    }

    /** The text to send for decryption: the stored value, or "" when there is none. */
    public String getEncryptValue(String value) {
        return StringUtils.isBlank(value) ? "" : value;
    }

    /**
     * A field value made ready to leave the program: encrypted when asked and the field is set up
     * for encryption, then masked when asked and the field is set up for masking.
     */
    public String getEncryptValue(Long fieldId, String value, boolean needEncrypt, boolean needDesensitization, SimpleEmployee employee) {
        if (StringUtils.isEmpty(value) || fieldId == null || (!needEncrypt && !needDesensitization)) {
            return value;
        }
        String tenantKey = tenantOf(employee);
        EncryptFieldConfig config = getEncryptFieldConfig(fieldId, tenantKey);
        if (config == null) {
            return value;
        }
        String result = value;
        if (needEncrypt && Boolean.TRUE.equals(config.getIsEncrypt())) {
            result = encryptCommonService.encrypt(FORM_DATA_TABLE, fieldId.toString(), result, tenantKey);
        }
        if (needDesensitization && Boolean.TRUE.equals(config.getDesensitization())) {
            result = encryptCommonService.transDesensitizationValue(config, result);
        }
        return result;
    }

    /**
     * Values of several fields masked for display, by field id and then by the caller's key: only
     * fields set up for masking are in the answer. With needDecrypt the stored values are first
     * decrypted.
     */
    public Map<Long, Map<Long, String>> batchTransDesensitizationValue(Map<Long, Map<Long, String>> fieldValueMaps, boolean needDecrypt,
            SimpleEmployee employee) {
        Map<Long, Map<Long, String>> result = new HashMap<>();
        if (fieldValueMaps == null || fieldValueMaps.isEmpty()) {
            return result;
        }
        String tenantKey = tenantOf(employee);
        for (Map.Entry<Long, Map<Long, String>> field : fieldValueMaps.entrySet()) {
            EncryptFieldConfig config = field.getKey() == null ? null : getEncryptFieldConfig(field.getKey(), tenantKey);
            if (config == null || !Boolean.TRUE.equals(config.getDesensitization()) || field.getValue() == null) {
                continue;
            }
            Map<Long, String> masked = new LinkedHashMap<>();
            for (Map.Entry<Long, String> value : field.getValue().entrySet()) {
                String plain = needDecrypt ? decrypt(field.getKey(), value.getValue(), employee) : value.getValue();
                masked.put(value.getKey(), StringUtils.isEmpty(plain) ? plain : encryptCommonService.transDesensitizationValue(config, plain));
            }
            result.put(field.getKey(), masked);
        }
        return result;
    }

    /** A stored value of a field, decrypted when the field is stored encrypted. */
    public String decrypt(Long fieldId, String value, SimpleEmployee employee) {
        if (StringUtils.isEmpty(value) || fieldId == null) {
            return value;
        }
        String tenantKey = tenantOf(employee);
        EncryptFieldConfig config = getEncryptFieldConfig(fieldId, tenantKey);
        if (config == null || !Boolean.TRUE.equals(config.getIsEncrypt())) {
            return value;
        }
        return encryptCommonService.decrypt(FORM_DATA_TABLE, fieldId.toString(), value, tenantKey);
    }

    /** Decrypts rows of values (one map per row, in order). */
    public List<Map<String, String>> decrypts(List<Map<String, String>> values, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(values)) {
            return new ArrayList<>();
        }
        return encryptCommonService.decrypts(FORM_DATA_TABLE, values, tenantOf(employee));
    }

    /**
     * Decrypts the details in place; rich text is read from its text record and written back to
     * both its content and rich content, plain content to the content.
     */
    public void batchDecrypts(Long formId, List<FormDataDetail> details, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(details)) {
            return;
        }
        String tenantKey = tenantOf(employee);
        Map<Long, EncryptFieldConfig> configs = new HashMap<>();
        for (FormDataDetail detail : details) {
            FormField field = detail == null ? null : detail.getFormField();
            if (!isEncryptable(field)) {
                continue;
            }
            EncryptFieldConfig config = configs.computeIfAbsent(field.getId(), id -> {
                EncryptFieldConfig found = getEncryptFieldConfig(id, tenantKey);
                return found == null ? new EncryptFieldConfig() : found;
            });
            if (!Boolean.TRUE.equals(config.getIsEncrypt())) {
                continue;
            }
            String fieldName = field.getId().toString();
            if (detail.getDataText() != null && StringUtils.isNotEmpty(detail.getDataText().getContent())) {
                String plain = encryptCommonService.decrypt(FORM_DATA_TABLE, fieldName, detail.getDataText().getContent(), tenantKey);
                detail.getDataText().setContent(plain);
                detail.getDataText().setRichContent(plain);
            }
            if (StringUtils.isNotEmpty(detail.getContent())) {
                detail.setContent(encryptCommonService.decrypt(FORM_DATA_TABLE, fieldName, detail.getContent(), tenantKey));
            }
        }
    }

    /** Decrypts the details of a record in place. */
    public void decrypt(FormData formData, SimpleEmployee employee) {
        if (formData == null) {
            return;
        }
        Long formId = formData.getForm() == null ? null : formData.getForm().getId();
        batchDecrypts(formId, formData.getDataDetails(), employee);
    }

    /**
     * Records made ready to be shown outside: desensitization false decrypts the fields stored
     * encrypted, true masks the fields set up for masking; in place.
     */
    public void batchTransDecrypts(List<FormData> formDatas, boolean desensitization, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formDatas)) {
            return;
        }
        for (FormData formData : formDatas) {
            if (formData == null) {
                continue;
            }
            if (desensitization) {
                mask(formData.getDataDetails(), null, employee);
            } else {
                decrypt(formData, employee);
            }
        }
    }

    /**
     * A copy of the record whose details of the given fields hold their values encrypted; the
     * record passed in keeps its plain values.
     */
    public FormData encrypt(FormData formData, List<FormField> encryptFields, SimpleEmployee employee) {
        if (formData == null || CollectionUtils.isEmpty(encryptFields) || CollectionUtils.isEmpty(formData.getDataDetails())) {
            return formData;
        }
        Map<Long, FormField> fieldMap = new HashMap<>();
        for (FormField field : encryptFields) {
            if (field != null && field.getId() != null) {
                fieldMap.put(field.getId(), field);
            }
        }
        String tenantKey = tenantOf(employee);
        FormData copy = formData.clone();
        List<FormDataDetail> details = new ArrayList<>(formData.getDataDetails().size());
        for (FormDataDetail detail : formData.getDataDetails()) {
            FormField field = detail == null ? null : detail.getFormField();
            if (field == null || !fieldMap.containsKey(field.getId())) {
                details.add(detail);
                continue;
            }
            FormDataDetail encrypted = detail.clone();
            encrypted.setId(detail.getId());
            String fieldName = field.getId().toString();
            if (encrypted.getDataText() != null && StringUtils.isNotEmpty(encrypted.getDataText().getContent())) {
                encrypted.getDataText().setContent(
                        encryptCommonService.encrypt(FORM_DATA_TABLE, fieldName, encrypted.getDataText().getContent(), tenantKey));
            }
            if (StringUtils.isNotEmpty(encrypted.getContent())) {
                encrypted.setContent(encryptCommonService.encrypt(FORM_DATA_TABLE, fieldName, encrypted.getContent(), tenantKey));
            }
            details.add(encrypted);
        }
        copy.setDataDetails(details);
        return copy;
    }

    /** A copy of the record with the values of its fields stored encrypted encrypted. */
    public FormData encrypt(FormData formData, SimpleEmployee employee) {
        if (formData == null || CollectionUtils.isEmpty(formData.getDataDetails())) {
            return formData;
        }
        Map<Long, FormField> fieldMap = new LinkedHashMap<>();
        for (FormDataDetail detail : formData.getDataDetails()) {
            FormField field = detail == null ? null : detail.getFormField();
            if (field != null && field.getId() != null) {
                fieldMap.putIfAbsent(field.getId(), field);
            }
        }
        String tenantKey = tenantOf(employee);
        List<FormField> encryptFields = new ArrayList<>();
        for (FormField field : fieldMap.values()) {
            if (isEncryptField(field, tenantKey)) {
                encryptFields.add(field);
            }
        }
        return encrypt(formData, encryptFields, employee);
    }

    /** Copies of the records with the values of their encrypted fields encrypted. */
    public List<FormData> encryptFormDatas(List<FormData> formDatas, SimpleEmployee employee) {
        List<FormData> result = new ArrayList<>();
        if (formDatas == null) {
            return result;
        }
        for (FormData formData : formDatas) {
            result.add(encrypt(formData, employee));
        }
        return result;
    }

    /**
     * The record as shown: the values of the fields set up for masking are masked where the
     * field is read-only (all of them when allReadOnly).
     */
    public FormData desensitization(FormData formData, List<FormViewRelateConfigDto> viewRelateConfigs, boolean allReadOnly,
                                    SimpleEmployee employee) {
        if (formData == null || CollectionUtils.isEmpty(formData.getDataDetails())) {
            return formData;
        }
        Map<Long, Boolean> readOnly = new HashMap<>();
        if (viewRelateConfigs != null) {
            for (FormViewRelateConfigDto config : viewRelateConfigs) {
                if (config != null && config.getFieldId() != null) {
                    readOnly.put(config.getFieldId(), config.isReadOnly());
                }
            }
        }
        mask(formData.getDataDetails(), fieldId -> allReadOnly || Boolean.TRUE.equals(readOnly.get(fieldId)), employee);
        return formData;
    }

    /**
     * Before a record is saved: a value of a masked field that comes back as its masked form is
     * put back to the value stored.
     */
    public void transDesensitizationData(FormData formData, SimpleEmployee employee) {
        if (formData == null || formData.getId() == null || CollectionUtils.isEmpty(formData.getDataDetails())) {
            return;
        }
        String tenantKey = tenantOf(employee);
        Map<Long, EncryptFieldConfig> masked = new HashMap<>();
        for (FormDataDetail detail : formData.getDataDetails()) {
            FormField field = detail == null ? null : detail.getFormField();
            if (!isEncryptable(field) || masked.containsKey(field.getId())) {
                continue;
            }
            EncryptFieldConfig config = getEncryptFieldConfig(field.getId(), tenantKey);
            if (config != null && Boolean.TRUE.equals(config.getDesensitization())) {
                masked.put(field.getId(), config);
            }
        }
        if (masked.isEmpty()) {
            return;
        }
        FormData stored = formDataService.getById(formData.getId(), employee);
        if (stored == null || CollectionUtils.isEmpty(stored.getDataDetails())) {
            return;
        }
        batchDecrypts(stored.getForm() == null ? null : stored.getForm().getId(), stored.getDataDetails(), employee);
        Map<String, String> storedValues = new HashMap<>();
        for (FormDataDetail detail : stored.getDataDetails()) {
            if (detail != null && detail.getFormField() != null && masked.containsKey(detail.getFormField().getId())) {
                storedValues.put(detailKey(detail), detail.getContent());
            }
        }
        for (FormDataDetail detail : formData.getDataDetails()) {
            FormField field = detail == null ? null : detail.getFormField();
            if (field == null || !masked.containsKey(field.getId()) || StringUtils.isEmpty(detail.getContent())) {
                continue;
            }
            String storedValue = storedValues.get(detailKey(detail));
            if (storedValue != null
                    && detail.getContent().equals(encryptCommonService.transDesensitizationValue(masked.get(field.getId()), storedValue))) {
                detail.setContent(storedValue);
            }
        }
    }

    private static String detailKey(FormDataDetail detail) {
        return detail.getFormField().getId() + "_" + Objects.toString(detail.getRowId(), "");
    }

    private interface FieldFilter {
        boolean test(Long fieldId);
    }

    private void mask(List<FormDataDetail> details, FieldFilter filter, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(details)) {
            return;
        }
        String tenantKey = tenantOf(employee);
        Map<Long, EncryptFieldConfig> configs = new HashMap<>();
        for (FormDataDetail detail : details) {
            FormField field = detail == null ? null : detail.getFormField();
            if (!isEncryptable(field) || (filter != null && !filter.test(field.getId()))) {
                continue;
            }
            EncryptFieldConfig config = configs.computeIfAbsent(field.getId(), id -> {
                EncryptFieldConfig found = getEncryptFieldConfig(id, tenantKey);
                return found == null ? new EncryptFieldConfig() : found;
            });
            if (!Boolean.TRUE.equals(config.getDesensitization())) {
                continue;
            }
            if (detail.getDataText() != null && StringUtils.isNotEmpty(detail.getDataText().getContent())) {
                detail.getDataText().setContent(encryptCommonService.transDesensitizationValue(config, detail.getDataText().getContent()));
            }
            if (StringUtils.isNotEmpty(detail.getContent())) {
                detail.setContent(encryptCommonService.transDesensitizationValue(config, detail.getContent()));
            }
        }
    }
}
