/*
 * Turns the options chosen in form data details into FormDataRedundancy records, sends them in
 * batches to a message queue, and merges stored records back into combined entries for multi-level
 * option ids. sendMsg checks its input, builds records with getRedundancyMsgByFormData, splits
 * them into batches of CommonUtils.getBatchSize() and sends each batch with the user through
 * AsyncClient. For Cascader components, and components for which ComponentConfig.isGovComponent is
 * true, one option holds comma-joined ids and separator-joined contents, which are split into one
 * record per id. mergeWithSeparator reverses this for "fieldId_optionIds" lookup keys, joining
 * contents again with the field's levelSeparator.
 */
package com.zalmevel.common.form.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.entity.FormDataRedundancy;
import com.zalmevel.common.form.data.entity.FormDataRedundancyMsg;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.service.RedundancyToolService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 表单数据冗余相关service
 *
 */
@Service("RedundancyToolService")
@AopClass
public class RedundancyToolServiceImpl implements RedundancyToolService {
    /**
     * The logger is named after the interface, not this class, so log settings must target the
     * interface name.
     */
    private static final Logger logger = LoggerFactory.getLogger(RedundancyToolService.class);

    /**
     * Appended directly to "formData_redundancy" with no separator, so a name "app" gives the
     * queue "appformData_redundancy".
     */
    @Value("${spring.application.name}")
    private String applicationName;

    @Autowired
    private AsyncClient asyncClient;

    /**
     * Every exception is caught and logged at info level, so callers never see a failure. A batch
     * whose send result has a false status is only logged and never retried, and later batches are
     * still sent.
     */
    @Override
    public void sendMsg(List<FormData> formdatas, SimpleEmployee user) {
        try {
            // A null or empty list, or a null user, sends nothing.
            if (CollectionUtils.isEmpty(formdatas) || user == null) {
                logger.info("冗余数据sendMsg接收到的formDatas或user为空,消息未发送,formDatas:{},user:{}", formdatas, user);
                return;
            }
            String queues = applicationName + "formData_redundancy";
            List<FormDataRedundancy> redds = getRedundancyMsgByFormData(formdatas, user);
            // Nothing is sent when no detail carries an option.
            if (CollectionUtils.isEmpty(redds)) {
                return;
            }
            // Guava partition gives consecutive slices, so 250 records with a batch size of 100 go
            // out as 100, 100 and 50. A batch size below 1 makes partition throw, and the outer
            // catch logs it.
            List<List<FormDataRedundancy>> partition = Lists.partition(redds, CommonUtils.getBatchSize());
            for (List<FormDataRedundancy> reddsList : partition) {
                FormDataRedundancyMsg redundancyMsg = new FormDataRedundancyMsg();
                // Each batch gets its own message carrying the user as converted by
                // FormBaseUtils.getSimpleEmployee.
                redundancyMsg.setUser(FormBaseUtils.getSimpleEmployee(user));
                redundancyMsg.setRedds(reddsList);
                AsyncBean<FormDataRedundancyMsg> asyncBean = new AsyncBean<>();
                asyncBean.setQueue(queues);
                asyncBean.setMessage(redundancyMsg);
                AsyncSendResultBean asyncSendResultBean = asyncClient.send(asyncBean);
                // A null result counts as success and is not logged.
                if (asyncSendResultBean != null && !asyncSendResultBean.isStatus()) {
                    // The guard skips the JSON serialization of the message when info logging is
                    // off.
                    if (logger.isInfoEnabled()) {
                        logger.info("冗余数据消息发送失败,redundancyMsg:{}", JSON.toJSONString(redundancyMsg));
                    }
                }
            }
        } catch (Exception e) {
            logger.info("冗余数据消息发送异常:{}", e.getMessage(), e);
        }
    }

    /**
     * 获取数据模型实例对应选项字段
     *
     * @param formDatas 数据模型实例
     * @param user      当前用户
     */
    @Override
    public List<FormDataRedundancy> getRedundancyMsgByFormData(List<FormData> formDatas, SimpleEmployee user) {
        // One record per option id. A null list throws NullPointerException in the loop below.
        List<FormDataRedundancy> redds = Lists.newArrayList();
        List<Long> fiedIds = Lists.newArrayList();
        List<String> optionIds = Lists.newArrayList();
        for (FormData formData : formDatas) {
            List<FormDataDetail> details = formData.getDataDetails();
            if (CollectionUtils.isNotEmpty(details)) {
                for (FormDataDetail detail : details) {
                    FormField formField = detail.getFormField();
                    // Details with no field, no component key or no options are skipped.
                    if (formField == null || StringUtils.isEmpty(formField.getComponentKey()) || CollectionUtils.isEmpty(detail.getDataOptions())) {
                        continue;
                    }
                    for (FormDataOption dataOption : detail.getDataOptions()) {
                        if (dataOption == null) {
                            continue;
                        }
                        // Only a non-empty option id on a Cascader component (matched ignoring
                        // case) or on a component flagged by isGovComponent is split. Every other
                        // option, including one with an empty id, becomes a single record in the
                        // else branch.
                        if (StringUtils.isNotEmpty(dataOption.getOptionId()) && StringUtils.isNotEmpty(formField.getComponentKey()) && (ComponentConfig.isGovComponent(formField.getComponentKey()) || formField.getComponentKey().equalsIgnoreCase(ComponentType.Cascader.name()))) {
                            // 处理级联组件逻辑
                            String nameSeparator = "/";
                            // The separator defaults to "/" and is replaced by the levelSeparator
                            // value of the field's JSON otherProperties when that text contains
                            // the key.
                            String otherProperties = formField.getOtherProperties();
                            if (StringUtils.isNotBlank(otherProperties) && otherProperties.contains("levelSeparator")) {
                                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                                nameSeparator = jsonObject.getString("levelSeparator");
                            }
                            // String.split drops trailing empty parts, so "11,12," gives two ids
                            // and "," gives none.
                            String[] optionIdArr = dataOption.getOptionId().split(",");
                            // An option with empty content yields no record at all here.
                            if (optionIdArr.length > 0 && StringUtils.isNotEmpty(dataOption.getContent())) {
                                // Pattern.quote makes separators such as "." or "|" match
                                // literally.
                                String[] contentArr = dataOption.getContent().split(Pattern.quote(nameSeparator));
                                boolean isNeedReCheck = false;
                                // Ids "11,12,13" with content "A/B/C" give (11,A), (12,B), (13,C).
                                // With content "A/B" the counts differ, so all three records get
                                // null content.
                                if (contentArr.length != optionIdArr.length) {
                                    isNeedReCheck = true;
                                }
                                for (int i = 0; i < optionIdArr.length; i++) {
                                    fiedIds.add(formField.getId());
                                    optionIds.add(optionIdArr[i]);
                                    FormDataRedundancy redd = new FormDataRedundancy();
                                    // Each record gets a fresh id, and its field reference carries
                                    // only the field id.
                                    redd.setId(IdGenerator.generate());
                                    redd.setField(new FormField(formField.getId()));
                                    redd.setOptionId(optionIdArr[i]);
                                    redd.setContent(isNeedReCheck ? null : contentArr[i]);
                                    if (dataOption.getType() != null) {
                                        redd.setType(dataOption.getType().name());
                                    }
                                    redds.add(redd);
                                }
                            }
                        } else {
                            // The option is kept as a single record with its stored id and
                            // content.
                            fiedIds.add(formField.getId());
                            optionIds.add(dataOption.getOptionId());
                            FormDataRedundancy redd = new FormDataRedundancy();
                            redd.setId(IdGenerator.generate());
                            redd.setField(new FormField(formField.getId()));
                            redd.setOptionId(dataOption.getOptionId());
                            redd.setContent(dataOption.getContent());
                            if (dataOption.getType() != null) {
                                redd.setType(dataOption.getType().name());
                            }
                            redds.add(redd);

                        }
                    }
                }
            }
        }

        return redds;
    }

    @Override
    public List<FormDataRedundancy> mergeWithSeparator(List<Long> mutiFields, Map<Long, FormField> mutiFieldMap, List<String> findKeys, List<FormDataRedundancy> redds) {
        // With no keys to find, the input list is returned unchanged, even if it is null.
        if (CollectionUtils.isEmpty(findKeys)) {
            logger.info("***mergeWithSeparator参数里findKeys为空,已返回传入的redds,findKeys:{}", findKeys);
            return redds;
        }
        // If mutiFields or redds is empty, redds is returned as passed. mutiFieldMap must be
        // non-null once a comma key is reached.
        if (CollectionUtils.isNotEmpty(mutiFields) && CollectionUtils.isNotEmpty(redds)) {
            // Records are indexed by "fieldId_optionId". The first record wins for a duplicate
            // key, and records without a field or option id are left out.
            Map<String, FormDataRedundancy> reddMap = Maps.newHashMap();
            for (FormDataRedundancy redd : redds) {
                if (redd.getField() == null || org.apache.commons.lang3.StringUtils.isEmpty(redd.getOptionId())) {
                    continue;
                }
                String key = redd.getField().getId() + "_" + redd.getOptionId();
                if (!reddMap.containsKey(key)) {
                    reddMap.put(key, redd);
                }
            }
            if (MapUtils.isNotEmpty(reddMap)) {
                List<FormDataRedundancy> rtnRedds = Lists.newArrayList();
                // Results follow the order of findKeys. A key with no match adds nothing, and a
                // repeated key adds its entry again.
                for (String findKey : findKeys) {
                    if (org.apache.commons.lang3.StringUtils.isEmpty(findKey)) {
                        continue;
                    }
                    // A comma marks a multi-level key such as "10_11,12"; a key without one is
                    // looked up as is.
                    if (findKey.contains(",")) {
                        // Only the first two "_" parts are used. A field part that is not numeric
                        // makes Long.parseLong throw NumberFormatException, which reaches the
                        // caller.
                        String[] keyArr = findKey.split("_");
                        if (keyArr.length <= 1 || org.apache.commons.lang3.StringUtils.isEmpty(keyArr[0]) || org.apache.commons.lang3.StringUtils.isEmpty(keyArr[0]) || org.apache.commons.lang3.StringUtils.isEmpty(keyArr[1])) {
                            continue;
                        }
                        String[] optionIdArr = keyArr[1].split(",");
                        long fieldId = Long.parseLong(keyArr[0]);
                        FormField formField = mutiFieldMap.get(fieldId);
                        String nameSeparator = "/";
                        if (formField != null) {
                            String otherProperties = formField.getOtherProperties();
                            if (StringUtils.isNotBlank(otherProperties) && otherProperties.contains("levelSeparator")) {
                                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                                nameSeparator = jsonObject.getString("levelSeparator");
                            }
                        }
                        // The array is empty only when the option part is made of commas alone.
                        if (optionIdArr.length <= 0) {
                            continue;
                        }

                        // With entries 10_11 "A" and 10_12 "B" and separator "/", key "10_11,12"
                        // yields one record with option id "11,12" and content "A/B".
                        String dataContent = "";
                        FormDataRedundancy redd = null;
                        // Ids with no stored entry are skipped. The first found entry is cloned to
                        // carry the merged values, and the found contents are joined with the
                        // field's separator, or left null when any found content is null.
                        for (String optionId : optionIdArr) {
                            String key = keyArr[0] + "_" + optionId;
                            FormDataRedundancy tempItem = reddMap.get(key);
                            if (tempItem != null) {
                                if (redd == null) {
                                    // The merged values are set on this clone rather than on the
                                    // map's entry, so plain keys still find the original record.
                                    redd = tempItem.clone();
                                }
                                if (tempItem.getContent() == null) {
                                    dataContent = null;
                                    break;
                                }
                                // No separator is added until dataContent is non-empty, so the
                                // result never starts with one.
                                if (org.apache.commons.lang3.StringUtils.isNotEmpty(dataContent)) {
                                    dataContent += nameSeparator;
                                }
                                dataContent += tempItem.getContent();
                            }
                        }

                        // redd stays null when none of the ids had a stored entry, and then the
                        // key adds nothing.
                        if (keyArr[1] != null && redd != null) {
                            redd.setOptionId(keyArr[1]);
                            redd.setContent(dataContent);
                            rtnRedds.add(redd);
                        }
                    } else {
                        // A plain key returns the indexed record itself.
                        if (reddMap.get(findKey) != null) {
                            rtnRedds.add(reddMap.get(findKey));
                        }
                    }
                }
                // Records that no find key refers to are dropped from the result.
                redds = rtnRedds;
            }
        }
        return redds;
    }
}
