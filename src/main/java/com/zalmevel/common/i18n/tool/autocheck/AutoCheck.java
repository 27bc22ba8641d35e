/*
 * Turns label texts into multilingual label records by posting them in batches of up to ten to a
 * remote service and exporting SQL scripts from its reply. Creation first looks up each text
 * through LabelGenerator on a JDBC connection, so only texts without a stored id are posted.
 * Updates post index id and new text pairs and report which ids the reply did not cover. Short
 * public overloads fill default translation parameters and delegate to the full overloads, and the
 * class also offers JSON and form POST helpers, a connection opener and closer, and recursive
 * collection of source file paths.
 */
package com.zalmevel.common.i18n.tool.autocheck;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.tool.autocheck.config.DataBaseConfig;
import com.zalmevel.common.i18n.tool.autocheck.constants.FrontSecModuleEnum;
import com.zalmevel.common.i18n.tool.autocheck.constants.ModuleEnum;
import com.zalmevel.common.i18n.tool.autocheck.constants.SceneType;
import com.zalmevel.common.i18n.tool.autocheck.entity.DeeplTransParamEntity;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.LabelGenerator;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.LabelTransBean;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.LabelUuidBean;
import com.zalmevel.common.i18n.tool.autocheck.labelgenerator.SSLHttpClient;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members, so it is used without instances; all batch state lives in
 * method-local lists and maps.
 */
public class AutoCheck {

    private static final Logger logger = LoggerFactory.getLogger(AutoCheck.class);

    /**
     * JDBC driver class loaded by getConnection before DriverManager is asked for a connection.
     */
    private static String driver = "com.mysql.cj.jdbc.Driver";

    /**
     * Single endpoint used by both the create and update flows; every batch body is sent here
     * through sendPostByJson.
     */
    private static final String etodourl = "https://i18n-tool.example/papi/secondev/cm/createE10SQL/execute";


    /**
     * Convenience entry for creating labels: fixes the translation scene to Tips_ExplainText,
     * leaves group, mode, tone, device and word limit null, and passes a null connection so the
     * full overload opens its own.
     */
    public static Map<String, Long> labelCreate4OldTool(List<String> labeldesc, ModuleEnum me) throws SQLException {
        DeeplTransParamEntity deeplTransParamEntity = new DeeplTransParamEntity();

        // ↓----------- deepl翻译的场景参数 ------------
        deeplTransParamEntity.setSceneId(SceneType.Tips_ExplainText.getSceneId());//默认使用解释提示文本 的deepl翻译方式
        deeplTransParamEntity.setGroupId(null);//分组id
        deeplTransParamEntity.setMode(null);//参数翻译方式
        deeplTransParamEntity.setTone(null);//翻译语气
        deeplTransParamEntity.setDevice(null);//设备
        deeplTransParamEntity.setLimitword(null);//限制词，默认不限
        // ↑----------- deepl翻译的场景参数 ------------

        return labelCreate4OldTool(labeldesc, me, deeplTransParamEntity, null);
    }

    /**
     * Returns a map from label text to label id, merging ids found in the database with ids the
     * service returns for new texts. Example with 25 new texts: the 11th text triggers a post of
     * texts 1 to 10 and starts a new batch, the 21st posts 11 to 20, and texts 21 to 25 are posted
     * after the loop. A batch whose post or parsing throws is logged and dropped, so its texts
     * have no entry in the result; any other failure is logged and the partial map is returned.
     */
    public static Map<String, Long> labelCreate4OldTool(List<String> labeldesc, ModuleEnum me, DeeplTransParamEntity deeplTransParamEntity, Connection test_dbconnection) throws SQLException {
        Map<String, Long> labelmap = new HashMap<>();
        try {
            String modulestr = me.getMsg();
            // A caller-supplied connection is used as given; if getConnection fails it returns
            // null, and that null is what the lookups receive.
            if (test_dbconnection == null) {
                test_dbconnection = getConnection();
            }
            //* 是否已入库
            if (labeldesc.size() != 0) {

                List<LabelTransBean> listtmp = new ArrayList<>();
                int tmp = 0;
                for (String desc : labeldesc) {
                    String label = desc;
                    Long labelid = LabelGenerator.getLabelId4OldTool(label, modulestr, test_dbconnection);
                    // The lookup result is read as a code: 0 skips this text entirely, -1 queues
                    // it for creation, and any other value is taken as the existing id.
                    if (labelid == 0) {//数据表未连接
                        continue;
                    } else if (labelid != -1) {//不为-1即为已存在标签id
                        // Duplicate texts in the input share one key, so only one entry survives
                        // for them.
                        labelmap.put(label, labelid);
                    } else {
                        // tmp counts texts in the current batch; a batch is only sent when an
                        // eleventh unknown text arrives, which keeps each post at ten texts.
                        if (tmp < 10) {
                            listtmp.add(new LabelTransBean(
                                    label,
                                    modulestr,
                                    "",
                                    "0",
                                    "0"
                            ));
                            tmp += 1;
                        } else {
                            try {
                                // The full batch of ten is sent before the current text is queued,
                                // so the current text is never part of the batch being posted.
                                Map<String, Long> labelmap1 = foreignOperations4OldTool(listtmp, me, deeplTransParamEntity);
                                tmp = 0;
                                listtmp.clear();
                                labelmap1.forEach((k, v) -> {
                                    // On a key already present the value from the service replaces
                                    // the earlier one.
                                    Long l = labelmap.merge(k, v, (v1, v2) -> v2);
                                });
                            } catch (Exception e) {
                                logger.error(e.toString(), e);
                                // Clearing here drops the failed batch rather than carrying it
                                // into the next one, so no batch can grow past ten.
                                tmp = 0;
                                listtmp.clear();
                            }
                            // 当前标签作为下一批的第一个
                            listtmp.add(new LabelTransBean(label, modulestr, "", "0", "0"));
                            tmp = 1;
                        }
                    }
                }
                // Sends the final partial batch, which holds between one and ten texts whenever at
                // least one unknown text was seen.
                if (listtmp.size() != 0) {
                    try {
                        Map<String, Long> labelmap2 = foreignOperations4OldTool(listtmp, me, deeplTransParamEntity);
                        listtmp.clear();
                        labelmap2.forEach((k, v) -> {
                            Long l = labelmap.merge(k, v, (v1, v2) -> v2);
                        });
                    } catch (Exception e) {
                        logger.error(e.toString(), e);
                        listtmp.clear();
                    }

                }

            }

        } catch (Exception e) {
            logger.error(e.toString(), e);
        } finally {
            // Closes the connection even when the caller passed it in, so a caller must not reuse
            // that connection after this call.
            close(test_dbconnection);
        }
        return labelmap;
    }


    /**
     * Posts one batch and returns indexDesc to indexId for each text the reply matched. A reply
     * containing the substring "Exception" triggers exactly one resend, and a second such reply
     * returns an empty map without writing any script. The reply must hold data.resultMap with a
     * labelInfo array and a fileName; a missing key or a non-numeric indexId throws, and the
     * caller then drops the batch.
     */
    private static Map<String, Long> foreignOperations4OldTool(List<LabelTransBean> needtrans, ModuleEnum me, DeeplTransParamEntity deeplTransParamEntity) throws Exception {
        Map<String, Long> labelmap = new HashMap<>();
        String body4create = LabelExport.createLabel4Etodo(needtrans, me, deeplTransParamEntity);
        String createResult = sendPostByJson(etodourl, body4create.trim());
        if (createResult.indexOf("Exception") > -1) {
            createResult = sendPostByJson(etodourl, body4create.trim());
            if (createResult.indexOf("Exception") > -1) {
                return labelmap;
            }
        }
        JSONObject jsonObjectTemp = JSONObject.parseObject(createResult);//步骤一:将JSON字符串解析成JSONObject对象
        // 步骤二:JSONObject.get("键")得到包含标签信息的json数据，并转化成Map
        Map<String, Object> resultMap = (Map<String, Object>) ((Map<String, Object>) jsonObjectTemp.get("data")).get("resultMap");// 此处包含标签信息的json数据为resultMap； 步骤三:将包含信息的json数据转化成json格式数据，以方便使用json函数提取出其中的部分数据
        // resultMap is reparsed from its string form so labelInfo and fileName can be read through
        // the JSON accessors.
        JSONObject jsonObject = JSONObject.parseObject(resultMap.toString());
        JSONArray jsonArray = jsonObject.getJSONArray("labelInfo");
        String sqlFileName = jsonObject.getString("fileName");
        List<LabelUuidBean> LabelUuidBeans = new ArrayList<>();
        // Every requested bean is compared with every labelInfo entry by trimmed text, so ten
        // beans and ten entries mean a hundred comparisons; one entry matching two beans with
        // equal text produces two rows.
        for (LabelTransBean r : needtrans) {
            String indexdesc = r.getIndexdesc().trim();
            for (int i = 0; i < jsonArray.size(); i++) {
                if (indexdesc.equals(jsonArray.getJSONObject(i).getString("indexDesc"))) {
                    // Merges the reply's per-language uuids and its index and module uuids with
                    // the label texts and module fields already held in the request bean.
                    LabelUuidBean labeltmp = new LabelUuidBean(
                            jsonArray.getJSONObject(i).getString("indexId"),
                            jsonArray.getJSONObject(i).getString("indexDesc"),
                            jsonArray.getJSONObject(i).getString("labelUuid_7"),
                            jsonArray.getJSONObject(i).getString("labelUuid_8"),
                            jsonArray.getJSONObject(i).getString("labelUuid_9"),
                            jsonArray.getJSONObject(i).getString("labelUuid_12"),
                            jsonArray.getJSONObject(i).getString("labelUuid_13"),
                            jsonArray.getJSONObject(i).getString("labelUuid_15"),
                            jsonArray.getJSONObject(i).getString("labelUuid_17"),
                            jsonArray.getJSONObject(i).getString("labelUuid_18"),
                            jsonArray.getJSONObject(i).getString("labelUuid_19"),
                            jsonArray.getJSONObject(i).getString("labelUuid_20"),
                            jsonArray.getJSONObject(i).getString("labelUuid_21"),
                            jsonArray.getJSONObject(i).getString("labelUuid_23"),
                            r.getLabel_7(),
                            r.getLabel_8(),
                            r.getLabel_9(),
                            r.getLabel_12(),
                            r.getLabel_13(),
                            r.getLabel_15(),
                            r.getLabel_17(),
                            r.getLabel_18(),
                            r.getLabel_19(),
                            r.getLabel_20(),
                            r.getLabel_21(),
                            r.getLabel_23(),
                            r.getModule(),
                            r.getFrontsecmodule(),
                            jsonArray.getJSONObject(i).getString("indexUuid"),
                            jsonArray.getJSONObject(i).getString("moduleLabelUuid")
                    );
                    LabelUuidBeans.add(labeltmp);
                    // The key is the text from the reply, which equals the trimmed request text
                    // because that is how the match was made.
                    labelmap.put(jsonArray.getJSONObject(i).getString("indexDesc"), Long.valueOf(jsonArray.getJSONObject(i).getString("indexId")));
                }
            }
        }
        // The script is written from all matched rows under the file name the service returned,
        // even when no row matched.
        OldLabelSqlScriptExport.exportLabelSqlScript(LabelUuidBeans, sqlFileName);

        return labelmap;
    }

    /**
     * Convenience entry for updating labels with the same default translation parameters as label
     * creation.
     */
    public static Map<String, String> updateLabel4EBuilder(Map<String, String> indexIdAndLabelName,ModuleEnum me) throws SQLException {
        DeeplTransParamEntity deeplTransParamEntity = new DeeplTransParamEntity();

        // ↓----------- deepl翻译的场景参数 ------------
        deeplTransParamEntity.setSceneId(SceneType.Tips_ExplainText.getSceneId());//默认使用解释提示文本 的deepl翻译方式
        deeplTransParamEntity.setGroupId(null);//分组id
        deeplTransParamEntity.setMode(null);//参数翻译方式
        deeplTransParamEntity.setTone(null);//翻译语气
        deeplTransParamEntity.setDevice(null);//设备
        deeplTransParamEntity.setLimitword(null);//限制词，默认不限
        // ↑----------- deepl翻译的场景参数 ------------

        return updateLabel4EBuilder(indexIdAndLabelName, me, deeplTransParamEntity);
    }

    /**
     * Takes index id to new label text and returns the pairs the service did not acknowledge.
     * Entries are batched as in creation: ten per post, with the eleventh entry triggering the
     * send and starting the next batch. No database lookup happens here. A batch that throws is
     * logged and left out of the result, and a batch whose two posts both report "Exception" also
     * contributes nothing, so an empty result alone does not show that every id was updated.
     */
    public static Map<String, String> updateLabel4EBuilder(Map<String, String> indexIdAndLabelName,ModuleEnum me,DeeplTransParamEntity deeplTransParamEntity) throws SQLException {
        Map<String, String> labelmap4Update = new HashMap<>();
        String modulestr = me.getMsg();
        // Batch composition follows the iteration order of the given map's entry set.
        if (indexIdAndLabelName.size() != 0) {

            List<LabelTransBean> listtmp = new ArrayList<>();
            int tmp = 0;
            for (Map.Entry<String, String> entry : indexIdAndLabelName.entrySet()) {
                String indexId = entry.getKey();
                String labelName = entry.getValue();
                if (tmp < 10) {
                    listtmp.add(new LabelTransBean(
                            indexId,
                            labelName,
                            modulestr,
                            modulestr,
                            "0",
                            "0"
                    ));
                    tmp += 1;
                } else {
                    try {
                        Map<String, String> labelmap4Update1 = foreignOperations4Update(listtmp, me, deeplTransParamEntity);
                        tmp = 0;
                        listtmp.clear();
                        labelmap4Update1.forEach((k, v) -> {
                            // Keys are index ids, which are unique in the input map, so entries
                            // from different batches never collide.
                            String s = labelmap4Update.merge(k, v, (v1, v2) -> v2);
                        });
                    } catch (Exception e) {
                        logger.error(e.toString(), e);
                        tmp = 0;
                        listtmp.clear();
                    }
                    // 当前标签作为下一批的第一个
                    listtmp.add(new LabelTransBean(indexId, labelName, modulestr, modulestr, "0", "0"));
                    tmp = 1;
                }

            }
            // Sends the last partial batch; with 23 entries it holds entries 21 to 23.
            if (listtmp.size() != 0) {
                try {
                    Map<String, String> labelmap4Update2 = foreignOperations4Update(listtmp, me, deeplTransParamEntity);
                    listtmp.clear();
                    labelmap4Update2.forEach((k, v) -> {
                        String s = labelmap4Update.merge(k, v, (v1, v2) -> v2);
                    });

                } catch (Exception e) {
                    logger.error(e.toString(), e);
                    listtmp.clear();
                }

            }

        }


        return labelmap4Update;
    }

    /**
     * Same defaults as the other convenience entries, delegating with a null connection.
     */
    public static Map<String, String> batchUpdateLabelTrans(Map<String, String> indexIdAndLabelName, ModuleEnum me) {
        DeeplTransParamEntity deeplTransParamEntity = new DeeplTransParamEntity();

        // ↓----------- deepl翻译的场景参数 ------------
        deeplTransParamEntity.setSceneId(SceneType.Tips_ExplainText.getSceneId());//默认使用解释提示文本 的deepl翻译方式
        deeplTransParamEntity.setGroupId(null);//分组id
        deeplTransParamEntity.setMode(null);//参数翻译方式
        deeplTransParamEntity.setTone(null);//翻译语气
        deeplTransParamEntity.setDevice(null);//设备
        deeplTransParamEntity.setLimitword(null);//限制词，默认不限
        // ↑----------- deepl翻译的场景参数 ------------

        return batchUpdateLabelTrans(indexIdAndLabelName, me, deeplTransParamEntity, null);
    }

    /**
     * Runs the same ten-per-post update loop as updateLabel4EBuilder and returns the index ids
     * whose text the service did not acknowledge. Unlike that method it declares no checked
     * exception; failures of a batch are only logged.
     */
    public static Map<String, String> batchUpdateLabelTrans(Map<String, String> indexIdAndLabelName, ModuleEnum me, DeeplTransParamEntity deeplTransParamEntity, Connection test_dbconnection) {
        Map<String, String> labelmap4Update = new HashMap<>();
         /*
    处理流程
    调用etodo接口获取sql脚本，每次处理10个，接口完成后再次调用接口处理后续的
     */
        String modulestr = me.getMsg();
        if (indexIdAndLabelName.size() != 0) {

            List<LabelTransBean> listtmp = new ArrayList<>();
            int tmp = 0;
            for (Map.Entry<String, String> entry : indexIdAndLabelName.entrySet()) {
                String indexId = entry.getKey();
                String labelName = entry.getValue();
                if (tmp < 10) {
                    listtmp.add(new LabelTransBean(
                            indexId,
                            labelName,
                            modulestr,
                            modulestr,
                            "0",
                            "0"
                    ));
                    tmp += 1;
                } else {
                    try {
                        Map<String, String> labelmap4Update1 = foreignOperations4Update(listtmp, me, deeplTransParamEntity);
                        tmp = 0;
                        listtmp.clear();
                        labelmap4Update1.forEach((k, v) -> {
                            String s = labelmap4Update.merge(k, v, (v1, v2) -> v2);
                        });
                    } catch (Exception e) {
                        logger.error(e.toString(), e);
                        tmp = 0;
                        listtmp.clear();
                    }
                    // 当前标签作为下一批的第一个
                    listtmp.add(new LabelTransBean(indexId, labelName, modulestr, modulestr, "0", "0"));
                    tmp = 1;
                }

            }
            if (listtmp.size() != 0) {
                try {
                    Map<String, String> labelmap4Update2 = foreignOperations4Update(listtmp, me, deeplTransParamEntity);
                    listtmp.clear();
                    labelmap4Update2.forEach((k, v) -> {
                        String s = labelmap4Update.merge(k, v, (v1, v2) -> v2);
                    });

                } catch (Exception e) {
                    logger.error(e.toString(), e);
                    listtmp.clear();
                }

            }

        }


        return labelmap4Update;
    }


    /**
     * Posts one update batch and returns index id to text for the beans the reply's labelInfo did
     * not mention. Every bean is first put into the result and removed once an entry with the same
     * indexId is found, so ten beans and eight matching entries return two pairs. The same single
     * resend applies to replies containing "Exception", and a second failure returns an empty map.
     */
    private static Map<String, String> foreignOperations4Update(List<LabelTransBean> needtrans, ModuleEnum me, DeeplTransParamEntity deeplTransParamEntity) throws Exception {
        Map<String, String> labelmap4Update = new HashMap<>();


        String body4create = LabelExport.createLabel4EtodoUpdate(needtrans, me, deeplTransParamEntity);
        String createResult = sendPostByJson(etodourl, body4create.trim());
        if (createResult.indexOf("Exception") > -1) {
            createResult = sendPostByJson(etodourl, body4create.trim());
            if (createResult.indexOf("Exception") > -1) {
                return labelmap4Update;
            }
        }
        JSONObject jsonObjectTemp = JSONObject.parseObject(createResult);//步骤一:将JSON字符串解析成JSONObject对象
        // 步骤二:JSONObject.get("键")得到包含标签信息的json数据，并转化成Map
        Map<String, Object> resultMap = (Map<String, Object>) ((Map<String, Object>) jsonObjectTemp.get("data")).get("resultMap");// 此处包含标签信息的json数据为resultMap； 步骤三:将包含信息的json数据转化成json格式数据，以方便使用json函数提取出其中的部分数据
        JSONObject jsonObject = JSONObject.parseObject(resultMap.toString());
        JSONArray jsonArray = jsonObject.getJSONArray("labelInfo");
        String sqlFileName = jsonObject.getString("fileName");
        List<LabelUuidBean> LabelUuidBeans = new ArrayList<>();
        for (LabelTransBean r : needtrans) {
            // Matching is by trimmed index id rather than by text, since the text is what is being
            // changed.
            String indexId = r.getIndexid().trim();
            String indexdesc = r.getIndexdesc().trim();
            labelmap4Update.put(indexId, indexdesc);
            // An empty labelInfo leaves every bean in the result and still writes a script, with
            // no rows.
            if (jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (indexId.equals(jsonArray.getJSONObject(i).getString("indexId"))) {
                        LabelUuidBean labeltmp = new LabelUuidBean(
                                jsonArray.getJSONObject(i).getString("indexId"),
                                jsonArray.getJSONObject(i).getString("indexDesc"),
                                jsonArray.getJSONObject(i).getString("labelUuid_7"),
                                jsonArray.getJSONObject(i).getString("labelUuid_8"),
                                jsonArray.getJSONObject(i).getString("labelUuid_9"),
                                jsonArray.getJSONObject(i).getString("labelUuid_12"),
                                jsonArray.getJSONObject(i).getString("labelUuid_13"),
                                jsonArray.getJSONObject(i).getString("labelUuid_15"),
                                jsonArray.getJSONObject(i).getString("labelUuid_17"),
                                jsonArray.getJSONObject(i).getString("labelUuid_18"),
                                jsonArray.getJSONObject(i).getString("labelUuid_19"),
                                jsonArray.getJSONObject(i).getString("labelUuid_20"),
                                jsonArray.getJSONObject(i).getString("labelUuid_21"),
                                jsonArray.getJSONObject(i).getString("labelUuid_23"),
                                r.getLabel_7(),
                                r.getLabel_8(),
                                r.getLabel_9(),
                                r.getLabel_12(),
                                r.getLabel_13(),
                                r.getLabel_15(),
                                r.getLabel_17(),
                                r.getLabel_18(),
                                r.getLabel_19(),
                                r.getLabel_20(),
                                r.getLabel_21(),
                                r.getLabel_23(),
                                r.getModule(),
                                r.getFrontsecmodule(),
                                jsonArray.getJSONObject(i).getString("indexUuid"),
                                jsonArray.getJSONObject(i).getString("moduleLabelUuid")
                        );
                        LabelUuidBeans.add(labeltmp);
                        //已匹配到的标签不再作为未处理结果返回
                        labelmap4Update.remove(indexId);
                    }
                }
            }

        }
        // Update rows go to the update script exporter under the file name the service supplied.
        UpdateLabelSqlScriptExport.exportLabelSqlScript(LabelUuidBeans, sqlFileName);

        return labelmap4Update;
    }


    /**
     * Posts a JSON body and returns the response body as text, or the exception message on
     * failure, so an error is not distinguished by return type; callers instead search the text
     * for "Exception". The entity is consumed in finally so its content stream is fully read and
     * released.
     */
    public static String sendPostByJson(String url, String jsonParam) {
        String result = "";
        HttpPost httpPost = null;
        HttpResponse httpResponse = null;
        HttpClient httpClient = null;
        HttpEntity httpEntity = null;

        try {
            httpClient = new SSLHttpClient();
            httpPost = new HttpPost(url);
            // The request carries an Accept-Encoding header whose value is null.
            Header header = new BasicHeader("Accept-Encoding", null);
            httpPost.setHeader(header);

            // Without the charset argument StringEntity encodes with ISO-8859-1, which cannot
            // represent Chinese characters.
            StringEntity stringEntity = new StringEntity(jsonParam, "UTF-8");// 解决中文乱码问题
            stringEntity.setContentEncoding("UTF-8");
            stringEntity.setContentType("application/json");
            httpPost.setEntity(stringEntity);

            httpResponse = httpClient.execute(httpPost);
            httpEntity = httpResponse.getEntity();
            // With no charset argument the body is decoded using the charset in the response's
            // Content-Type, falling back to ISO-8859-1 when none is given.
            result = EntityUtils.toString(httpEntity); // 直接获取字符串的方式
        } catch (Exception e) {
            logger.error(e.toString(), e);
            result = e.getMessage();
        } finally {
            try {
                // consume returns at once for a null entity, which is the case when execute threw
                // before a response arrived.
                EntityUtils.consume(httpEntity);
            } catch (IOException e) {
                logger.error(e.toString(), e);
            }
        }
        return result;
    }

    /**
     * Sends params as a UTF-8 form-encoded body using a fresh default client and returns the
     * response text, or the empty string after an IOException. Each value is converted with
     * String.valueOf, so a null value is sent as the text "null".
     */
    public static String sendPostByFormData(String url, Map<String, Object> params) {
        CloseableHttpClient httpClient = HttpClients.createDefault();
        try {
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> formData = new ArrayList<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                formData.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
            }

            httpPost.setEntity(new UrlEncodedFormEntity(formData, StandardCharsets.UTF_8));

            CloseableHttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String responseContent = EntityUtils.toString(entity, StandardCharsets.UTF_8);

            // Closing the response before returning frees its connection; the client itself is
            // closed in finally on both paths.
            response.close();
            return responseContent;
        } catch (IOException e) {
            logger.error(e.getMessage(),e);
        }finally {
            try {
                httpClient.close();
            } catch (IOException e) {
                logger.error(e.getMessage(),e);
            }
        }


        return "";
    }


    /**
     * Loads the driver class and connects with the dev URL, user and password from DataBaseConfig;
     * a missing driver or a connection error is logged and null is returned.
     */
    private static Connection getConnection() {
        Connection conn = null;
        try {
            Class.forName(driver);
            conn = DriverManager.getConnection(DataBaseConfig.getDev_url(), DataBaseConfig.getDev_user(), DataBaseConfig.getDev_password());
        } catch (ClassNotFoundException | SQLException e) {
            logger.error(e.toString(), e);
        }
        return conn;
    }

    /**
     * This two-argument overload only logs an error and returns false; no directory is scanned.
     */
    public static boolean CheckBackEndFiles(String rootPath, ModuleEnum me) {
        logger.error("weaRelease分支此工具不可用，请拉取develop分支的common包");
        return false;
    }

    /**
     * Collects .java and .jsp paths under rootPath and logs a running count for each path, for
     * example total 40 and current 3; it returns false only when collection throws. The passed
     * connection is closed at the end whether or not collection succeeded.
     */
    public static boolean CheckBackEndFiles(String rootPath, ModuleEnum me, Connection test_dbconnection) {
        boolean result = true;
        try {
            List<String> listfiles = getBackEndFiles(rootPath);
            int total = listfiles.size();
            int cur = 0;
            for (String file : listfiles) {
                cur++;
                logger.info("总共:" + total + " 个文件，当前处理第:" + cur + "个文件,文件名:" + file);
            }
        } catch (Exception e) {
            // Only the exception text is logged here, without the stack trace.
            logger.error(e.toString());
            result = false;
        } finally {
            close(test_dbconnection);
        }
        return result;
    }

    /**
     * Like the back-end variant, this overload only logs an error and returns false.
     */
    public static boolean CheckFrontEndFiles(String rootPath, FrontSecModuleEnum fsme) {
        logger.error("weaRelease分支此工具不可用，请拉取develop分支的common包");
        return false;
    }

    /**
     * Collects front-end paths and logs progress for each path as CheckBackEndFiles does, closing
     * the passed connection at the end.
     */
    public static boolean CheckFrontEndFiles(String rootPath, FrontSecModuleEnum fsme, Connection test_dbconnection) {
        boolean result = true;

        try {
            List<String> listfiles = getFrontEndFiles(rootPath);
            int total = listfiles.size();
            int cur = 0;
            for (String file : listfiles) {
                cur++;
                logger.info("总共:" + total + " 个文件，当前处理第:" + cur + "个文件,文件名:" + file);
            }
        } catch (Exception e) {
            logger.error(e.toString());
            result = false;
        } finally {
            close(test_dbconnection);
        }
        return result;
    }


    /**
     * 收集模块的后台文件，含java、jsp文件
     */
    private static List<String> getBackEndFiles(String rootPath) {
        // The list is grouped by extension: every .java path comes before any .jsp path because
        // each suffix gets its own full walk.
        List<String> fileList = new ArrayList<>();
        scanFiles(new File(rootPath), ".java", fileList);
        scanFiles(new File(rootPath), ".jsp", fileList);
        return fileList;
    }


    /**
     * 收集模块的前台文件，含tsx、ts、js、htm、html文件
     */
    private static List<String> getFrontEndFiles(String rootPath) {
        List<String> fileList = new ArrayList<>();
        scanFiles(new File(rootPath), ".tsx", fileList);
        // endsWith compares the whole suffix, so a.tsx is not picked up again by the .ts pass and
        // a.html is not picked up by the .htm pass; each file is listed once.
        scanFiles(new File(rootPath), ".ts", fileList);
        scanFiles(new File(rootPath), ".js", fileList);
        scanFiles(new File(rootPath), ".htm", fileList);
        scanFiles(new File(rootPath), ".html", fileList);
        return fileList;
    }






    /**
     * Depth-first walk that appends the path of each regular file whose name ends with fileType
     * and recurses into subdirectories; a rootPath that is not a directory adds nothing. Order
     * within a directory follows File.listFiles, which guarantees no ordering.
     */
    private static void scanFiles(File rootPath, String fileType, List<String> fileList) {
        if (rootPath.isDirectory()) {
            File[] files = rootPath.listFiles();
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(fileType)) {
                    if (file.getPath() != null && !file.getPath().equals("")) {
                        fileList.add(file.getPath());
                    }
                } else if (file.isDirectory()) {
                    scanFiles(file, fileType, fileList);
                }
            }
        }
    }


    /**
     * Null-safe close used by each method that opens or receives a connection; a failing close is
     * logged and not rethrown.
     */
    public static void close(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                logger.error(e.toString());
            }
        }
    }

    /**
     * 写文件
     *
     * @param fileName 文件名（含路径）
     * @param content  文件内容
     */
    private static void writeFile(String fileName, String content) {
        // Writes content as UTF-8 to fileName, creating the file when missing; FileOutputStream
        // without the append flag truncates, so the file ends up holding only this content. A
        // failure to create is only logged and the write is still attempted.
        Writer writer = null;
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                logger.error(e.toString());
            }
        }
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
            writer.write(content);
        } catch (Exception e) {
            logger.error(e.toString());
        } finally {
            if (writer != null) {
                try {
                    // Closing the BufferedWriter flushes buffered text; without this close the
                    // content could stay unwritten.
                    writer.close();
                } catch (IOException e) {
                    logger.error(e.toString());
                }
            }
        }
    }

}
