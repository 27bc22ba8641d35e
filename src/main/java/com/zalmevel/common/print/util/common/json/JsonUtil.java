package com.zalmevel.common.print.util.common.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: Json工具类
 */
public class JsonUtil implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(JsonUtil.class);

    private static final long serialVersionUID = -3470537011416088329L;
    /**
     * jackson 对象
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * A separate mapper that leaves out null fields, so OBJECT_MAPPER and toString are unaffected.
     */
    private static final ObjectMapper NON_NULL_OBJECT_MAPPER = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /**
     * <p>
     * 转换对象到指定对象
     * </p>
     *
     * @param obj
     * @param outClass
     * @return
     */
    public static <T> T transformObj(final Object obj, final Class<T> outClass) {
        // Round-trips through fastjson text, so only what fastjson writes and can bind by name
        // reaches the new object.
        String objStr = JSON.toJSONString(obj);
        return JSON.parseObject(objStr, outClass);
    }

    /**
     * 判断是否是JSON对象
     *
     * @param content
     * @return boolean
     **/
    public static boolean isJsonObj(final String content) {
        try {
            // Any parse failure gives false, and so does text that parses to null, such as null,
            // an empty or blank string, or the literal null.
            return JSONObject.parseObject(content) != null;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * 转换成json字符串
     *
     * @param obj 对象实体
     * @return java.lang.String
     **/
    public static String toString(final Object obj) {
        // On failure this logs and returns null, so callers must check for null.
        try {
            return OBJECT_MAPPER.writeValueAsString(obj);
        } catch (final Exception e) {
            log.error("JsonProcessingException error ", e);
        }
        return null;
    }


    /**
     * toJsonStringByJackson
     *
     * @param value
     * @return
     * @throws JsonProcessingException
     */
    public static String toJsonStringByJackson(final Object value) throws JsonProcessingException {
        return NON_NULL_OBJECT_MAPPER.writeValueAsString(value);
    }
}
