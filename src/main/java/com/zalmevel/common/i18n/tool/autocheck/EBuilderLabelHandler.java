/*
 * Pushes updated label texts for the low-code module to a remote label service in batches of ten
 * and turns each answer into an SQL script. updateLabel4EBuilder walks the indexId to language-key
 * to text map, builds a LabelTransBean from the texts under keys "7" and "8", and hands each full
 * batch to foreignOperations4Update. That method builds the JSON body with LabelExport, posts it
 * through AutoCheck.sendPostByJson, pairs the returned labelInfo entries with the request beans by
 * indexId, and passes the pairs and the returned file name to UpdateLabelSqlScriptExport. Ids that
 * get no answer, or whose batch fails, are collected and returned to the caller.
 */
package com.zalmevel.common.i18n.tool.autocheck;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.tool.autocheck.constants.ModuleEnum;
import com.zalmevel.common.i18n.tool.autocheck.constants.SceneType;
import com.zalmevel.common.i18n.tool.autocheck.entity.DeeplTransParamEntity;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.LabelTransBean;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.LabelUuidBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBuilderLabelHandler {

    /**
     * Logs under the AutoCheck class name, so this class's messages appear with AutoCheck's
     * logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(AutoCheck.class);

    /**
     * Endpoint that every batch, including its single retry, is posted to.
     */
    private static final String etodourl = "https://i18n-service.example/papi/secondev/cm/createE10SQL/execute";

    /**
     * Sample run: updates one label id with texts for language keys 7 and 8 using the default
     * scene.
     */
    public static void main(String[] args) throws SQLException {
        Map<String, Map<String, String>> updateLabelInfos = new HashMap<>();
        Map<String, String> langidValue = new HashMap<>();
        langidValue.put("7", "张三测试4");
        langidValue.put("8", "张三测试4");
        updateLabelInfos.put("267865", langidValue);
        updateLabel4EBuilder(updateLabelInfos, ModuleEnum.EBUILDER);
    }

    /**
     * 功能描述: （低代码外部更新多语言接口-默认'提示说明文案'场景值）
     *
     * @param updateLabelInfos 更新标签信息
     * @param me               模块
     */
    public static Map<String, String> updateLabel4EBuilder(Map<String, Map<String, String>> updateLabelInfos, ModuleEnum me) throws SQLException {
        // Default overload: only the scene id is set, to SceneType.Tips_ExplainText; every other
        // translation option is explicitly null before delegating.
        DeeplTransParamEntity deeplTransParamEntity = new DeeplTransParamEntity();
        deeplTransParamEntity.setSceneId(SceneType.Tips_ExplainText.getSceneId());
        deeplTransParamEntity.setGroupId(null);
        deeplTransParamEntity.setMode(null);
        deeplTransParamEntity.setTone(null);
        deeplTransParamEntity.setDevice(null);
        deeplTransParamEntity.setLimitword(null);
        return updateLabel4EBuilder(updateLabelInfos, me, deeplTransParamEntity);
    }

    /**
     * 功能描述: （低代码外部更新多语言接口）
     *
     * @param updateLabelInfos       更新标签参数
     * @param me                     模块
     * @param deeplTransParamEntity  翻译配置参数
     * @return java.util.Map<java.lang.String, java.lang.String> key-标签id，v-提供的中文文案
     */
    public static Map<String, String> updateLabel4EBuilder(Map<String, Map<String, String>> updateLabelInfos, ModuleEnum me, DeeplTransParamEntity deeplTransParamEntity) throws SQLException {
        // Returns indexIds whose batch came back without a matching labelInfo entry, each mapped
        // to its description. If a batch fails, all of its ids are included in this map.
        Map<String, String> labelmap4Update = new HashMap<>();
        String modulestr = me.getMsg();
        // An empty input makes no request and returns an empty map.
        if (updateLabelInfos.size() != 0) {
            List<LabelTransBean> listtmp = new ArrayList<>();
            // tmp counts the beans in the current batch. The first ten entries only fill listtmp;
            // the eleventh sends those ten and starts the next batch with itself, and whatever
            // remains after the loop is sent below. For 25 entries that gives batches of 10, 10
            // and 5.
            int tmp = 0;
            for (Map.Entry<String, Map<String, String>> entry : updateLabelInfos.entrySet()) {
                String indexId = entry.getKey();
                Map<String, String> langidValue = entry.getValue();
                // Only language keys "7" and "8" are read; texts under any other key are ignored.
                // The key-7 text is passed to the bean twice.
                String label_7 = langidValue.get("7");
                String label_8 = langidValue.get("8");
                if (tmp < 10) {
                    listtmp.add(new LabelTransBean(indexId, label_7, label_7, label_8, modulestr, modulestr, "0", "0"));
                    ++tmp;
                } else {
                    try {
                        Map<String, String> labelmap4Update1 = foreignOperations4Update(listtmp, me, deeplTransParamEntity);
                        tmp = 0;
                        listtmp.clear();
                        // Unmatched ids of the batch are added to the result; on a repeated key
                        // the later value wins.
                        labelmap4Update1.forEach((k, v) -> labelmap4Update.merge(k, v, (v1, v2) -> v2));
                    } catch (Exception e) {
                        logger.error(e.toString(), e);
                        for (LabelTransBean r : listtmp) {
                            labelmap4Update.put(r.getIndexid(), r.getIndexdesc());
                        }
                        tmp = 0;
                        listtmp.clear();
                    }
                    // 当前条目放入下一批
                    listtmp.add(new LabelTransBean(indexId, label_7, label_7, label_8, modulestr, modulestr, "0", "0"));
                    ++tmp;
                }
            }

            // Sends the last, partial batch of 1 to 10 beans left by the loop, with the same
            // failure handling.
            if (listtmp.size() != 0) {
                try {
                    Map<String, String> labelmap4Update2 = foreignOperations4Update(listtmp, me, deeplTransParamEntity);
                    listtmp.clear();
                    labelmap4Update2.forEach((k, v) -> labelmap4Update.merge(k, v, (v1, v2) -> v2));
                } catch (Exception e) {
                    logger.error(e.toString(), e);
                    for (LabelTransBean r : listtmp) {
                        labelmap4Update.put(r.getIndexid(), r.getIndexdesc());
                    }
                    listtmp.clear();
                }

            }
        }
        return labelmap4Update;
    }

    /**
     * 低代码更新多语言标签时封装参数，发送请求，获取返回结果并生成sql执行语句脚本
     *
     * @param list                  需要更新的多语言标签集合
     * @param me                    模块
     * @param deeplTransParamEntity 翻译配置参数
     * @return java.util.Map 返回结果中未匹配到的标签，key-多语言标签id，v-提供的中文文案
     * @throws Exception
     */
    private static Map<String, String> foreignOperations4Update(List<LabelTransBean> list, ModuleEnum me, DeeplTransParamEntity deeplTransParamEntity) throws Exception {
        // Every id of the batch is put in first and removed again once a labelInfo entry matches
        // it, so what remains are the ids the service did not answer for.
        Map<String, String> labelmap4Update = new HashMap<>();
        String body4create = LabelExport.createLabel4EBuilderUpdate(list, me, deeplTransParamEntity);
        String createResult = AutoCheck.sendPostByJson(etodourl, body4create.trim());
        // Any response containing the word "Exception" counts as a failure. The request is retried
        // once. If the retry also fails, an exception is thrown, so the caller reports every id
        // of this batch as not updated.
        if (createResult.indexOf("Exception") > -1) {
            createResult = AutoCheck.sendPostByJson(etodourl, body4create.trim());
            if (createResult.indexOf("Exception") > -1) {
                throw new Exception(createResult);
            }
        }
        JSONObject jsonObjectTemp = JSONObject.parseObject(createResult);
        // The response must have data.resultMap holding a "labelInfo" array and a "fileName". If
        // either level is missing, an exception is thrown and the caller reports the batch as not updated.
        Map<String, Object> resultMap = (Map) (((Map) jsonObjectTemp.get("data")).get("resultMap"));
        // The resultMap is turned back into text and reparsed so its fields can be read with the
        // typed JSONObject getters.
        JSONObject jsonObject = JSONObject.parseObject(resultMap.toString());
        JSONArray jsonArray = jsonObject.getJSONArray("labelInfo");
        String sqlFileName = jsonObject.getString("fileName");
        List<LabelUuidBean> LabelUuidBeans = new ArrayList();
        for (LabelTransBean r : list) {
            // Ids and descriptions are trimmed, so the match against the response's indexId
            // ignores surrounding spaces in the input key.
            String indexId = r.getIndexid().trim();
            String indexdesc = r.getIndexdesc().trim();
            labelmap4Update.put(indexId, indexdesc);
            // Each request bean is compared against every labelInfo entry; if the service returns
            // the same indexId twice, two beans are built for it.
            if (jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (indexId.equals(jsonArray.getJSONObject(i).getString("indexId"))) {
                        // Pairs the service's per-language uuids (keys 7, 8, 9, 12, 13, 15, 17,
                        // 18, 19, 20, 21 and 23) with the request bean's texts for the same
                        // language keys, plus its module fields and the returned indexUuid and
                        // moduleLabelUuid.
                        LabelUuidBean labeltmp = new LabelUuidBean(jsonArray.getJSONObject(i).getString("indexId"), jsonArray.getJSONObject(i).getString("indexDesc")
                                , jsonArray.getJSONObject(i).getString("labelUuid_7"), jsonArray.getJSONObject(i).getString("labelUuid_8"), jsonArray.getJSONObject(i).getString("labelUuid_9")
                                , jsonArray.getJSONObject(i).getString("labelUuid_12"), jsonArray.getJSONObject(i).getString("labelUuid_13"), jsonArray.getJSONObject(i).getString("labelUuid_15")
                                , jsonArray.getJSONObject(i).getString("labelUuid_17"), jsonArray.getJSONObject(i).getString("labelUuid_18"), jsonArray.getJSONObject(i).getString("labelUuid_19")
                                , jsonArray.getJSONObject(i).getString("labelUuid_20"), jsonArray.getJSONObject(i).getString("labelUuid_21"), jsonArray.getJSONObject(i).getString("labelUuid_23")
                                , r.getLabel_7(), r.getLabel_8(), r.getLabel_9(), r.getLabel_12(), r.getLabel_13(), r.getLabel_15(), r.getLabel_17()
                                , r.getLabel_18(), r.getLabel_19(), r.getLabel_20(), r.getLabel_21(), r.getLabel_23(), r.getModule(), r.getFrontsecmodule()
                                , jsonArray.getJSONObject(i).getString("indexUuid"), jsonArray.getJSONObject(i).getString("moduleLabelUuid"));
                        LabelUuidBeans.add(labeltmp);
                        labelmap4Update.remove(indexId);
                    }
                }
            }
        }
        // Called for every parsed response, even when no entry matched; anything it throws
        // propagates to updateLabel4EBuilder, which then reports the whole batch as not updated.
        UpdateLabelSqlScriptExport.exportLabelSqlScript(LabelUuidBeans, sqlFileName);
        return labelmap4Update;
    }
}
