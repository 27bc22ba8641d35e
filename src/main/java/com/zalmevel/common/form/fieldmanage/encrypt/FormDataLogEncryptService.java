/*
 * Decrypts or masks the stored values of form change logs in place, covering both main-field logs
 * with old and new content and sub-form rows grouped under record DTOs. There are three routes.
 * Plain decryption builds composite string keys, sends them to formFieldEncryptService.decrypts
 * and matches the results back by list position. The country-aware route turns logs into
 * TransDesensitizationData batches, passes them through encryptCommonService.batchTransData and
 * writes results back by parsing the keys. The masking route groups values per EncryptFieldConfig,
 * calls batchTransDesensitizationValue and writes results back by position. Sub-form rows get a
 * running logFlag in the build step, and the later write-back matches on it, so the builder must
 * run first.
 */
package com.zalmevel.common.form.fieldmanage.encrypt;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.log.FormDataLog;
import com.zalmevel.common.form.data.log.FormDataRecordLog;
import com.zalmevel.common.form.data.log.FormDataSubRecordLogDto;
import com.zalmevel.common.form.data.log.SubFormDataLog;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.datasecurity.dto.encrypt.TransDesensitizationData;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.service.EncryptCommonService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Keeps no per-call state in fields; every result goes into the log objects the caller passes in,
 * and the methods return nothing except the two builders.
 */
@Service("formDataLogEncryptService")
@AopClass
public class FormDataLogEncryptService {
    protected static final Logger logger = LoggerFactory.getLogger(FormFieldEncryptService.class);




    /**
     * Supplies the decryptable field lists, the encryption configs per field id, getEncryptValue
     * and the batch decrypts call used below.
     */
    @Autowired
    private FormFieldEncryptService formFieldEncryptService;

    @Autowired
    private FormFieldService formFieldService;

    /**
     * Performs the batch transforms: batchTransData for the country-aware route and
     * batchTransDesensitizationValue for masking.
     */
    @Autowired
    private EncryptCommonService encryptCommonService;

    @Autowired
    FormDataService formDataService;


    /**
     * Decrypts every main-field log and sub-form row across all records. The decryptable field
     * list comes from the first record's form data id, so recordLogs must be non-empty and all its
     * records are treated as one form. An empty list throws from get(0), and that call is not
     * caught here.
     */
    public void batchFormDataRecordLogDecryptsReturnDecryptValues(List<FormDataRecordLog> recordLogs, SimpleEmployee employee) {
        List<FormField> decryptList = formFieldEncryptService.getDecryptList(recordLogs.get(0).getFormDataId(), true, employee);
        if(CollectionUtils.isEmpty(decryptList)) {
            return;
        }


        // Flattens every record's main logs and sub-record DTOs into two lists so each kind needs
        // only one batch call; null or empty per-record lists are skipped.
        List<FormDataLog> formDataLogList = new ArrayList<>();
        List<FormDataSubRecordLogDto> formDataSubRecordLogList = new ArrayList<>();
        for(FormDataRecordLog formDataRecordLog : recordLogs) {
            List<FormDataLog> formDataLogs = formDataRecordLog.getFormDataLogs();
            List<FormDataSubRecordLogDto> subRecordLogs = formDataRecordLog.getSubRecordLogs();
            if(!CollectionUtils.isEmpty(formDataLogs)) {
                formDataLogList.addAll(formDataLogs);
            }
            if(!CollectionUtils.isEmpty(subRecordLogs)) {
                formDataSubRecordLogList.addAll(subRecordLogs);
            }
        }
        batchFormDataLogDecryptsReturnDecryptValues(formDataLogList, decryptList, employee);
        // The sub-form path builds its own field map and keys from the same decryptList.
        batchFormDataSubRecordDecryptsReturnDecryptValues(formDataSubRecordLogList, decryptList, employee);
    }



    /**
     * Country-aware variant that routes values through encryptCommonService.batchTransData with
     * sourceCountryId instead of plain decryption. Everything, including get(0) on an empty list,
     * sits inside the try, so any failure is logged and the logs keep whatever values were written
     * before the failure.
     */
    public void batchFormDataRecordLogDecryptsReturnDecryptValues(Long sourceCountryId,List<FormDataRecordLog> recordLogs, SimpleEmployee employee) {
        try {
            // Passes null as the second argument, where the overload above passes true.
            List<FormField> decryptList = formFieldEncryptService.getDecryptList(recordLogs.get(0).getFormDataId(), null, employee);
            if(CollectionUtils.isEmpty(decryptList)) {
                return;
            }
            List<Long> fieldIds = decryptList.stream().map(IdEntity::getId).collect(Collectors.toList());
            List<EncryptFieldConfig> encryptFieldConfigs = formFieldEncryptService.getEncryptFieldConfigForVirtual(fieldIds, true, employee);
            if(CollectionUtil.isEmpty(encryptFieldConfigs)){
                return;
            }
            // Keyed by field label, while the builders look it up with the field id as text, so a
            // config applies only when its label equals that text. Two configs with the same label
            // make toMap throw, which the catch below logs.
            Map<String, EncryptFieldConfig> encryptFieldConfigMap = encryptFieldConfigs.stream().collect(Collectors.toMap(EncryptFieldConfig::getFieldLabel, entity -> entity));
            List<FormDataLog> formDataLogList = new ArrayList<>();
            List<FormDataSubRecordLogDto> formDataSubRecordLogList = new ArrayList<>();
            for(FormDataRecordLog formDataRecordLog : recordLogs) {
                List<FormDataLog> formDataLogs = formDataRecordLog.getFormDataLogs();
                List<FormDataSubRecordLogDto> subRecordLogs = formDataRecordLog.getSubRecordLogs();
                if(!CollectionUtils.isEmpty(formDataLogs)) {
                    formDataLogList.addAll(formDataLogs);
                }
                if(!CollectionUtils.isEmpty(subRecordLogs)) {
                    formDataSubRecordLogList.addAll(subRecordLogs);
                }
            }


            // Besides building the request, the builder copies the config's encrypt and
            // desensitize flags onto each matched log.
            List<TransDesensitizationData> transDesensitizationData = formDataLogTransDesensitizationData(sourceCountryId, encryptFieldConfigMap, formDataLogList,employee);
            List<TransDesensitizationData> result = encryptCommonService.batchTransData(transDesensitizationData, employee.getTenantKey(), employee.getId(), null);
            // Writes results back by parsing the log id out of each result key; logs with no
            // returned key keep their old values.
            desensitizationDataTransFormDataLog(result, formDataLogList);


            // Must run before desensitizationDataTransSubFormDataLog, because the builder assigns
            // the logFlag values that the write-back matches on.
            List<TransDesensitizationData> subTransDesensitizationData = subFormDataLogTransDesensitizationData(sourceCountryId, encryptFieldConfigMap, formDataSubRecordLogList, employee);
            List<TransDesensitizationData> subResult = encryptCommonService.batchTransData(subTransDesensitizationData, employee.getTenantKey(), employee.getId(), null);
            desensitizationDataTransSubFormDataLog(subResult, formDataSubRecordLogList);


        } catch (Exception e) {
            logger.error("表单修改日志解密异常: {}", e);
        }

    }



    /**
     * Decrypts old and new content of main-field logs whose field id is in formFields. Any
     * failure, including duplicate field ids in toMap, is logged by message only, and the logs may
     * be left partly updated.
     */
    public void batchFormDataLogDecryptsReturnDecryptValues(List<FormDataLog> formDataLogs, List<FormField> formFields, SimpleEmployee employee){
        if (CollectionUtil.isEmpty(formFields)) {
            return;
        }
        try {
            Map<Long, FormField> fieldMap = formFields.stream()
                    .collect(Collectors.toMap(IdEntity::getId, formField -> formField));
            List<FormDataLog> needDecryptDetails = new ArrayList<>();
            List<Map<String, String>> values = new ArrayList<>();
            // Each log adds at most one map to values and, at the same time, itself to
            // needDecryptDetails, so both lists stay index-aligned.
            formDataLogs.forEach(formDataLog -> getNeedDecryptFormDataLogs(formDataLog, fieldMap, needDecryptDetails, values));
            List<Map<String, String>> decrypts = new ArrayList<>();
            // Skips the remote call when no log held a non-blank encrypted value.
            if (!values.isEmpty()) {
                decrypts = formFieldEncryptService.decrypts(values, employee);
            }
            // The write-back reads decrypts by the same index, so decrypts must be at least as
            // long as needDecryptDetails; a shorter list raises IndexOutOfBoundsException, which
            // is caught below.
            if (!needDecryptDetails.isEmpty()) {
                setDecryptFormDataLogDetails(needDecryptDetails, decrypts);
            }
        } catch (Exception e) {
            logger.error("表单修改日志解密异常: {}", e.getMessage());
        }
    }

    /**
     * Country-aware variant for main-field logs only, using the field list given by the caller. An
     * empty config list leaves the logs untouched.
     */
    public void batchFormDataLogDecryptsReturnDecryptValues(Long sourceCountryId, List<FormDataLog> formDataLogs, List<FormField> formFields, SimpleEmployee employee){
        if (CollectionUtil.isEmpty(formFields)) {
            return;
        }
        try {
            List<Long> fieldIds = formFields.stream().map(IdEntity::getId).collect(Collectors.toList());
            List<EncryptFieldConfig> encryptFieldConfigs = formFieldEncryptService.getEncryptFieldConfigForVirtual(fieldIds, true, employee);
            if(CollectionUtil.isEmpty(encryptFieldConfigs)){
                return;
            }
            Map<String, EncryptFieldConfig> encryptFieldConfigMap = encryptFieldConfigs.stream().collect(Collectors.toMap(EncryptFieldConfig::getFieldLabel, entity -> entity));

            List<TransDesensitizationData> transDesensitizationData = formDataLogTransDesensitizationData(sourceCountryId, encryptFieldConfigMap, formDataLogs, employee);
            List<TransDesensitizationData> result = encryptCommonService.batchTransData(transDesensitizationData, employee.getTenantKey(), employee.getId(), null);

            // Writes results back by parsing the log id and the trailing 0 or 1 out of each result
            // key.
            desensitizationDataTransFormDataLog(result, formDataLogs);



        } catch (Exception e) {
            logger.error("表单修改日志解密异常: {}", e);
        }
    }



    /**
     * Decrypts sub-form row contents whose field id appears in fieldList; fieldList must be
     * non-null. The field map is built outside any try, so duplicate ids throw to the caller.
     */
    public void batchFormDataSubRecordDecryptsReturnDecryptValues(List<FormDataSubRecordLogDto> subRecordLogs, List<FormField> fieldList, SimpleEmployee user) {

        if(CollectionUtil.isEmpty(subRecordLogs)) {
            return;
        }

        Map<Long, FormField> fieldMap = fieldList.stream()
                .collect(Collectors.toMap(IdEntity::getId, formField -> formField));

        List<Map<String, String>> values = new ArrayList<>();
        List<SubFormDataLog.FormData> needDecryptDetails = new ArrayList<>();
        for(FormDataSubRecordLogDto formDataSubRecordLogDto : subRecordLogs) {
            Long recordId = formDataSubRecordLogDto.getRecordId();
            List<SubFormDataLog> subFormDataLogs = formDataSubRecordLogDto.getSubFormDataLogs();

            if(CollectionUtils.isEmpty(subFormDataLogs)) {
                continue;
            } else {
                // Counts every FormData row across all SubFormDataLogs of one record DTO, starting
                // again at 1 for each DTO. For example, logs with 2 and 1 rows get flags 1, 2 and
                // 3. The flag is stored on every row, even rows that are not decrypted.
                int flag = 0;
                for(SubFormDataLog subFormDataLog : subFormDataLogs) {
                    List<SubFormDataLog.FormData> formDataList = subFormDataLog.getFormDataList();
                    if(CollectionUtils.isEmpty(formDataList)) {
                        continue;
                    }
                    for(SubFormDataLog.FormData data : formDataList) {
                        flag++;
                        data.setLogFlag(flag + "");
                        // Each decryptable row gets its own single-entry map, keeping values
                        // index-aligned with needDecryptDetails.
                        Map<String, String> valueMap = new HashMap<>(16);
                        Long fieldId = data.getFieldId();
                        if(fieldMap.get(fieldId) != null) {
                            String content = data.getContent();
                            String encryptValue = formFieldEncryptService.getEncryptValue(content);
                            if (StringUtils.isBlank(encryptValue) || !fieldMap.containsKey(fieldId)) {
                                continue;
                            }else {
                                // Plain concatenation: field 12, record 77 and flag 3 give
                                // "12773"; setDecryptFormDataDetails rebuilds the same string from
                                // the row's stored logFlag.
                                String key = String.valueOf(fieldId) + recordId + flag;
                                valueMap.put(key, encryptValue);
                                values.add(valueMap);
                                needDecryptDetails.add(data);
                            }
                        }
                    }
                }
            }
            // Decryption runs once per record DTO, inside the loop; this DTO's recordId is the one
            // passed to rebuild the keys.
            if (!needDecryptDetails.isEmpty()) {
                try {
                    List<Map<String, String>> decrypts = new ArrayList<>();
                    if (!values.isEmpty()) {
                        decrypts = formFieldEncryptService.decrypts(values, user);
                    }
                    if (!needDecryptDetails.isEmpty()) {
                        setDecryptFormDataDetails(needDecryptDetails, recordId, decrypts);
                    }
                } catch (Exception e) {
                    logger.error("表单修改日志解密异常: {}", e.getMessage());
                }
            }

        }


    }


    /**
     * Adds one entry per log only when its old or new content yields a non-blank encrypted value.
     * The log's form field must be non-null, since its id is read unconditionally.
     */
    private void getNeedDecryptFormDataLogs(FormDataLog formDataLog,
                                            Map<Long, FormField> fieldMap,
                                            List<FormDataLog> needDecryptDetails,
                                            List<Map<String, String>> values) {
        Map<String,String> valueMap = new HashMap<>(16);
        FormField field = formDataLog.getFormField();
        Long dataLogId = formDataLog.getId();
        String content = formDataLog.getContent();
        String newContent = formDataLog.getNewContent();
        // The position in this list, 0 for old and 1 for new, becomes the last character of the
        // key.
        List<String> contentList = new ArrayList<>();
        contentList.add(content);
        contentList.add(newContent);

        for(int i = 0; i < contentList.size(); i++) {
            Long fieldId = field.getId();
            String value = contentList.get(i);
            if (fieldMap.containsKey(fieldId)) {
                String encryptValue = formFieldEncryptService.getEncryptValue(value);
                if (!StringUtils.isBlank(encryptValue)) {
                    // For example, field 12 and log 345 give "123450" for old content and "123451"
                    // for new; setDecryptFormDataLogDetails rebuilds these keys.
                    String key = String.valueOf(fieldId) + dataLogId + i + "";
                    valueMap.put(key, encryptValue);
                    // 0 字段修改前的内容，1 字段修改后的内容
                }
            }
        }

        // A log whose both values are blank after getEncryptValue is left out entirely, keeping
        // the two output lists in step.
        if(!valueMap.isEmpty()) {
            values.add(valueMap);
            needDecryptDetails.add(formDataLog);
        }

    }

    /**
     * Matches each log to the decrypt result at the same index and replaces only the values whose
     * key came back, so a value missing from the result leaves that field unchanged.
     */
    private static void setDecryptFormDataLogDetails(List<FormDataLog> needDecryptDetails, List<Map<String, String>> decrypts) {
        for (int i = 0; i < needDecryptDetails.size(); i++) {
            FormDataLog formDataLog = needDecryptDetails.get(i);
            Long fieldId = formDataLog.getFormField().getId();
            Long formDataLogId = formDataLog.getId();
            Map<String, String> decryptContentMap = decrypts.get(i);
            if (!MapUtils.isEmpty(decryptContentMap)) {
                // Appending the int 0 or 1 to this string yields the same key
                // getNeedDecryptFormDataLogs produced, for example "12345" + 0 gives "123450".
                String key = fieldId + "" + formDataLogId;
                if(decryptContentMap.containsKey(key + 0)) {
                    formDataLog.setContent(decryptContentMap.get(key + 0));
                }
                if(decryptContentMap.containsKey(key + 1)) {
                    formDataLog.setNewContent(decryptContentMap.get(key + 1));
                }
            }
        }
    }



    /**
     * Index-aligned write-back for sub-form rows; each key ends with the row's logFlag set during
     * collection, so rows are matched even when several share a field.
     */
    private static void setDecryptFormDataDetails(List<SubFormDataLog.FormData> needDecryptDetails, Long recordId, List<Map<String, String>> decrypts) {
        for (int i = 0; i < needDecryptDetails.size(); i++) {
            SubFormDataLog.FormData formData = needDecryptDetails.get(i);
            Long fieldId = formData.getFieldId();
            Map<String, String> decryptContentMap = decrypts.get(i);
            if (!MapUtils.isEmpty(decryptContentMap)) {
                String key = fieldId + "" + recordId + formData.getLogFlag();
                if(decryptContentMap.containsKey(key)) {
                    formData.setContent(decryptContentMap.get(key));
                }

            }
        }
    }







    /**
     * Masks old and new values of main logs and the contents of sub-form rows for the fields in
     * desensitizationList. Only null per-record lists are skipped here, since the called methods
     * return on empty input. Failures inside the two calls are logged, while duplicate ids in
     * toMap below throw to the caller.
     */
    public void batchDesensitization(List<FormDataRecordLog> records, List<FormField> desensitizationList, SimpleEmployee user) {

        if (CollectionUtils.isEmpty(desensitizationList)) {
            return;
        }
        Map<Long, FormField> fieldMap = desensitizationList.stream()
                .collect(Collectors.toMap(IdEntity::getId, formField -> formField));

        List<FormDataLog> formDataLogList = new ArrayList<>();
        List<FormDataSubRecordLogDto> formDataSubRecordLogList = new ArrayList<>();
        for (FormDataRecordLog record : records) {
            List<FormDataLog> formDataLogs = record.getFormDataLogs();
            List<FormDataSubRecordLogDto> subRecordLogs = record.getSubRecordLogs();
            if (formDataLogs != null) {
                formDataLogList.addAll(formDataLogs);
            }
            if (subRecordLogs != null) {
                formDataSubRecordLogList.addAll(subRecordLogs);
            }
        }
        try {
            if(!CollectionUtils.isEmpty(formDataLogList)) {
                batchDesensitization(formDataLogList, fieldMap, user);
            }
            if(!CollectionUtils.isEmpty(formDataSubRecordLogList)) {
                batchDesensitizationGroupLog(formDataSubRecordLogList,fieldMap, user);
            }
        } catch (Exception e) {
            logger.error("表单修复日志数据脱敏失败 e{}", e.getMessage());
        }
    }


    /**
     * Masks main-field logs by grouping their values per EncryptFieldConfig and applying the
     * returned lists by position.
     */
    public void batchDesensitization(List<FormDataLog> formDataLogs, Map<Long, FormField> fieldMap, SimpleEmployee user) {
        if (CollectionUtils.isEmpty(formDataLogs)) {
            return;
        }
        // Collects only fields that have an id and appear in fieldMap, so configs are fetched only
        // for fields the caller asked to mask.
        Set<Long> fieldIds = new HashSet<>();
        for (FormDataLog formDataLog : formDataLogs) {
            FormField formField = formDataLog.getFormField();
            if (formField != null && formField.getId() != null && fieldMap.get(formField.getId()) != null) {
                fieldIds.add(formField.getId());
            }

        }
        List<EncryptFieldConfig> encryptFieldConfigs = formFieldEncryptService.getEncryptFieldConfigForVirtual(new ArrayList<>(fieldIds), true, user);

        // Keyed by each config's data type but looked up with the field id as text, so a log is
        // masked only when a config's data type equals that text.
        Map<String, EncryptFieldConfig> stringEncryptFieldConfigMap = FormUtils.listObjToMapKey(encryptFieldConfigs, String.class, config -> config.getDataType());


        // For each config, a flat list of content and newContent pairs in log order: two entries
        // per log.
        Map<EncryptFieldConfig, List<String>> valueMap = new HashMap<>(16);

        Map<EncryptFieldConfig, List<FormDataLog>> needDecryptDetails = new HashMap<>(16);

        for (FormDataLog formDataLog : formDataLogs) {
            FormField formField = formDataLog.getFormField();
            if (formField != null && formField.getId() != null) {
                EncryptFieldConfig encryptFieldConfig = stringEncryptFieldConfigMap.get(formField.getId().toString());
                if(encryptFieldConfig != null) {
                    String content = formDataLog.getContent();
                    String newContent = formDataLog.getNewContent();
                    // computeIfAbsent already stores the new list, so the put that follows
                    // re-stores the same list.
                    List<String> contentList = valueMap.computeIfAbsent(encryptFieldConfig, k -> new ArrayList<>());
                    contentList.add(content);
                    contentList.add(newContent);
                    valueMap.put(encryptFieldConfig, contentList);

                    List<FormDataLog> needDecryptLogs = needDecryptDetails.computeIfAbsent(encryptFieldConfig, k -> new ArrayList<>());
                    needDecryptLogs.add(formDataLog);
                    needDecryptDetails.put(encryptFieldConfig, needDecryptLogs);
                    }
                }
            }
        // The returned lists are read by position, so each must keep input order and length for
        // its config.
        Map<EncryptFieldConfig, List<String>> encryptFieldConfigListMap = encryptCommonService.batchTransDesensitizationValue(valueMap);
        if(encryptFieldConfigListMap == null) {
            return;
        }
        for (Map.Entry<EncryptFieldConfig, List<FormDataLog>> entry : needDecryptDetails.entrySet()) {
            EncryptFieldConfig key = entry.getKey();
            List<FormDataLog> value = entry.getValue();
            List<String> strings = encryptFieldConfigListMap.get(key);
            if(encryptFieldConfigListMap.get(key) != null) {
                for(int i = 0; i < value.size(); i++) {
                    FormDataLog formDataLog = value.get(i);
                    // Log i owns entries 2i and 2i+1; with two logs under one config the list is
                    // [old0, new0, old1, new1], and the second log reads indices 2 and 3.
                    formDataLog.setContent(strings.get(2 * i));
                    formDataLog.setNewContent(strings.get(2 * i + 1));
                }
            }
        }
    }








    /**
     * Masks sub-form row contents. Candidate field ids come from each DTO's subFormFields and are
     * kept only if they are keys of desensitizationIds.
     */
    public void batchDesensitizationGroupLog(List<FormDataSubRecordLogDto> subRecordLogDtoList,  Map<Long, FormField> desensitizationIds, SimpleEmployee user) {
        if (CollectionUtils.isEmpty(subRecordLogDtoList)) {
            return;
        }
        Set<Long> fieldIds = new HashSet<>();
        for (FormDataSubRecordLogDto subRecordLogDto : subRecordLogDtoList) {
            List<FormField> subFormFields = subRecordLogDto.getSubFormFields();
            if (CollectionUtils.isEmpty(subFormFields)) {
                continue;
            }
            Set<Long> fieldIdSet = subFormFields.stream().map(IdEntity::getId).collect(Collectors.toCollection(HashSet::new));
            fieldIdSet.stream().filter(desensitizationIds::containsKey).forEach(fieldIds::add);
        }
        List<EncryptFieldConfig> encryptFieldConfigs = formFieldEncryptService.getEncryptFieldConfigForVirtual(new ArrayList<>(fieldIds), true, user);
        // Same data-type-keyed map as in the main-log variant, looked up with the row's field id
        // as text.
        Map<String, EncryptFieldConfig> stringEncryptFieldConfigMap = FormUtils.listObjToMapKey(encryptFieldConfigs, String.class, config -> config.getDataType());
        Map<EncryptFieldConfig, List<String>> valueMap = new HashMap<>(16);

        Map<EncryptFieldConfig, List<SubFormDataLog.FormData>> needDecryptDetails = new HashMap<>(16);

        for (FormDataSubRecordLogDto formDataLog : subRecordLogDtoList) {
            List<SubFormDataLog> subFormDataLogs = formDataLog.getSubFormDataLogs();
            if(CollectionUtils.isEmpty(subFormDataLogs)) {
                continue;
            }
            for (SubFormDataLog subFormDataLog : subFormDataLogs) {
                List<SubFormDataLog.FormData> formDataList = subFormDataLog.getFormDataList();
                if(CollectionUtils.isEmpty(formDataList)) {
                    continue;
                }
                for(SubFormDataLog.FormData formData : formDataList) {
                        // Every row's field id must be non-null here, since toString is called
                        // without a check.
                        EncryptFieldConfig encryptFieldConfig = stringEncryptFieldConfigMap.get(formData.getFieldId().toString());
                    if(encryptFieldConfig != null) {
                        String content = formData.getContent();
                        List<String> strings = valueMap.computeIfAbsent(encryptFieldConfig, k -> new ArrayList<>());
                        strings.add(content);
                        valueMap.put(encryptFieldConfig, strings);
                        // Rows are grouped per config in the same order as their contents, so
                        // result index i belongs to row i.
                        List<SubFormDataLog.FormData> needDecryptFormData = needDecryptDetails.computeIfAbsent(encryptFieldConfig, k -> new ArrayList<>());
                        needDecryptFormData.add(formData);
                        needDecryptDetails.put(encryptFieldConfig, needDecryptFormData);
                    }
                }
            }
        }
        Map<EncryptFieldConfig, List<String>> encryptFieldConfigListMap = encryptCommonService.batchTransDesensitizationValue(valueMap);
        if(encryptFieldConfigListMap == null) {
            return;
        }
        for (Map.Entry<EncryptFieldConfig, List<SubFormDataLog.FormData>> entry : needDecryptDetails.entrySet()) {
            EncryptFieldConfig key = entry.getKey();
            List<SubFormDataLog.FormData> value = entry.getValue();
            List<String> strings = encryptFieldConfigListMap.get(key);
            if(encryptFieldConfigListMap.get(key) != null) {
                for (int i = 0; i < value.size(); i++) {
                    SubFormDataLog.FormData formData = value.get(i);
                    // One value per row, unlike the main-log variant's two per log.
                    formData.setContent(strings.get(i));
                }
            }

        }
    }





    /**
     * Builds one TransDesensitizationData per configured field id, holding a single DetailData
     * tagged with countryId. Logs without a config are skipped, and the form field of every log
     * must be non-null.
     */
    public List<TransDesensitizationData> formDataLogTransDesensitizationData(Long countryId,
                                                                              Map<String, EncryptFieldConfig> encryptFieldConfigMap,
                                                                              List<FormDataLog> formDataLogs,
                                                                              SimpleEmployee user) {

        List<TransDesensitizationData> transDesensitizationData = new ArrayList<>();
        // Keeps one DetailData per field id, so all logs of a field share one data map.
        Map<Long, List<TransDesensitizationData.DetailData>> datas = new HashMap<>();

        for(FormDataLog formDataLog : formDataLogs) {
            Long fieldId = formDataLog.getFormField().getId();
            EncryptFieldConfig encryptFieldConfig = encryptFieldConfigMap.get(fieldId.toString());
            if(encryptFieldConfig == null) {
                continue;
            } else {
                formDataLog.setEncrypted(encryptFieldConfig.getIsEncrypt());
                formDataLog.setDesensitized(encryptFieldConfig.getDesensitization());
            }
            String content = formDataLog.getContent();
            String newContent = formDataLog.getNewContent();
            // getOrDefault returns a fresh list for a new field; the put below stores it so later
            // logs reuse the same DetailData.
            List<TransDesensitizationData.DetailData> detailDatas = datas.getOrDefault(fieldId, new ArrayList<>());
            if(CollectionUtils.isEmpty(detailDatas)) {
                detailDatas.add(new TransDesensitizationData.DetailData());
            }
            TransDesensitizationData.DetailData detailData = detailDatas.get(0);
            detailData.setCountryId(countryId);
            Map<Object, String> dataMap = detailData.getData();
            if(dataMap == null) {
                dataMap = new HashMap<>();
            }
            // Log id 345 gives keys "3450" for old content and "3451" for new; blank values are
            // sent as they are, unlike the sub-form builder.
            dataMap.put(formDataLog.getId() + "0", content);
            dataMap.put(formDataLog.getId() + "1", newContent);
            detailData.setData(dataMap);
            datas.put(fieldId, detailDatas);
        }

        // Pairs each field's DetailData with its config; the config lookup always succeeds, since
        // only configured fields were put into datas.
        for(Map.Entry<Long, List<TransDesensitizationData.DetailData>> entry : datas.entrySet()) {
            EncryptFieldConfig encryptFieldConfig = encryptFieldConfigMap.get(entry.getKey().toString());
            if (encryptFieldConfig != null) {
                TransDesensitizationData data = new TransDesensitizationData();
                data.setDetailData(entry.getValue());
                data.setEncryptFieldConfig(encryptFieldConfig);
                transDesensitizationData.add(data);
            }
        }
        return transDesensitizationData;
    }

    /**
     * Builds the sub-form request with keys of the form recordId + "_" + flag, one DetailData per
     * field id. It assigns logFlag to every row, and desensitizationDataTransSubFormDataLog needs
     * that flag.
     */
    public List<TransDesensitizationData> subFormDataLogTransDesensitizationData(Long countryId,
                                                                                 Map<String, EncryptFieldConfig> encryptFieldConfigMap,
                                                                                 List<FormDataSubRecordLogDto> formDataSubRecordLogList,
                                                                                SimpleEmployee user) {
        List<TransDesensitizationData> transDesensitizationData = new ArrayList<>();

        Map<Long, List<TransDesensitizationData.DetailData>> datas = new HashMap<>();

        for (FormDataSubRecordLogDto formDataSubRecordLogDto : formDataSubRecordLogList) {
            Long recordId = formDataSubRecordLogDto.getRecordId();
            List<SubFormDataLog> subFormDataLogs = formDataSubRecordLogDto.getSubFormDataLogs();

            if(CollectionUtils.isEmpty(subFormDataLogs)) {
                continue;
            } else {
                // Same counting as in the decrypt path: flags restart at 1 per record DTO and run
                // across all its sub logs.
                int flag = 0;
                for( SubFormDataLog subFormDataLog : subFormDataLogs) {
                    if(CollectionUtils.isEmpty(subFormDataLog.getFormDataList())) {
                        continue;
                    }
                    List<SubFormDataLog.FormData> formDataList = subFormDataLog.getFormDataList();
                    for (SubFormDataLog.FormData data : formDataList) {
                        flag ++;
                        data.setLogFlag(flag + "");
                        Long fieldId = data.getFieldId();
                        if(encryptFieldConfigMap.get(fieldId.toString()) ==null) {
                            continue;
                        }else {
                            String content = data.getContent();
                            // Blank contents are left out of the request but keep the flag already
                            // assigned, so the flag numbering stays the same.
                            if (StringUtils.isBlank(content)) {
                                continue;
                            } else {
                                EncryptFieldConfig encryptFieldConfig = encryptFieldConfigMap.get(fieldId.toString());
                                data.setEncrypted(encryptFieldConfig.getIsEncrypt());
                                data.setDesensitized(encryptFieldConfig.getDesensitization());

                                List<TransDesensitizationData.DetailData> detailDatas = datas.getOrDefault(fieldId, new ArrayList<>());
                                if(CollectionUtils.isEmpty(detailDatas)) {
                                    detailDatas.add(new TransDesensitizationData.DetailData());
                                }
                                TransDesensitizationData.DetailData detailData = detailDatas.get(0);
                                detailData.setCountryId(countryId);

                                Map<Object, String> dataMap = detailData.getData();
                                if(dataMap == null) {
                                    dataMap = new HashMap<>();
                                }
                                // For example, record 77 and flag 3 give "77_3"; the separator
                                // lets the write-back split the two numbers without ambiguity.
                                dataMap.put(recordId + "_" + flag, content);
                                detailData.setData(dataMap);
                                datas.put(fieldId, detailDatas);
                            }
                        }
                    }
                }
            }
        }

        for(Map.Entry<Long, List<TransDesensitizationData.DetailData>> entry : datas.entrySet()) {
            EncryptFieldConfig encryptFieldConfig = encryptFieldConfigMap.get(entry.getKey().toString());
            if(encryptFieldConfig != null) {
                TransDesensitizationData data = new TransDesensitizationData();
                data.setDetailData(entry.getValue());
                data.setEncryptFieldConfig(encryptFieldConfig);
                transDesensitizationData.add(data);
            }
        }
        return transDesensitizationData;
    }

    /**
     * Applies returned values to main logs. Each result key is the log id followed by one digit: 0
     * sets content and 1 sets newContent. Each key is compared against every log.
     */
    public void desensitizationDataTransFormDataLog(List<TransDesensitizationData> dataList,
                                          List<FormDataLog> formDataLogs) {
        for(TransDesensitizationData transDesensitizationData : dataList) {
            List<TransDesensitizationData.DetailData> detailData = transDesensitizationData.getDetailData();
            if(CollectionUtils.isEmpty(detailData)) {
                continue;
            }
            Map<Object, String> valueMaps = detailData.get(0).getData();
            for(Map.Entry<Object, String> entry : valueMaps.entrySet()) {
                String key = String.valueOf(entry.getKey());
                // Strips the final digit to recover the log id; for example "3450" gives 345, and
                // its trailing "0" selects content.
                Long recordId = Long.parseLong(key.substring(0, key.length() -1));

                for(FormDataLog formDataLog : formDataLogs) {
                    if(formDataLog.getId().equals(recordId)) {
                        if(key.endsWith("0")) {
                            formDataLog.setContent(entry.getValue());
                        }else if(key.endsWith("1")) {
                            formDataLog.setNewContent(entry.getValue());
                        }

                    }
                }
            }
        }
    }

    /**
     * Applies returned values to sub-form rows: the record part of the key picks the DTO, and the
     * flag part picks the row whose logFlag was set by subFormDataLogTransDesensitizationData.
     */
    public void  desensitizationDataTransSubFormDataLog(List<TransDesensitizationData> dataList,
                                                        List<FormDataSubRecordLogDto> formDataSubRecordLogList) {
        for (TransDesensitizationData transDesensitizationData : dataList) {
            List<TransDesensitizationData.DetailData> detailData = transDesensitizationData.getDetailData();
            if(CollectionUtils.isEmpty(detailData)) {
                continue;
            }
            Map<Object, String> valueMaps = detailData.get(0).getData();
            for(Map.Entry<Object, String> entry : valueMaps.entrySet()) {
                String key = String.valueOf(entry.getKey());
                // A key without "_" would make index 1 out of bounds; the builder always writes
                // the separator.
                Long recordId = Long.parseLong(key.split("_")[0]);
                String flag = key.split("_")[1];
                for(FormDataSubRecordLogDto formDataSubRecordLogDto : formDataSubRecordLogList) {
                    if(recordId.equals(formDataSubRecordLogDto.getRecordId())) {
                        List<SubFormDataLog> subFormDataLogs = formDataSubRecordLogDto.getSubFormDataLogs();
                        if(CollectionUtils.isEmpty(subFormDataLogs)) {
                            continue;
                        }
                        for(SubFormDataLog subFormDataLog : subFormDataLogs) {
                            if(CollectionUtils.isEmpty(subFormDataLog.getFormDataList())) {
                                continue;
                            }
                            List<SubFormDataLog.FormData> formDataList = subFormDataLog.getFormDataList();
                            for(SubFormDataLog.FormData data : formDataList) {
                                // Flags are unique within one record DTO, so within a matching DTO
                                // this sets only the row the builder numbered with this flag.
                                if (flag.equals(data.getLogFlag())) {
                                    data.setContent(entry.getValue());
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
