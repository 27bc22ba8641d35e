/*
 * Lets fastjson read a JSON array as a list of LinkedHashMap, so each element keeps its keys in
 * source order.
 */
package com.zalmevel.common.batch.config;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * linkedhashmap 反序列化
 */
public class LinkedHashMapDeserializer implements ObjectDeserializer {

    @Override
    public List<LinkedHashMap> deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        // Ignores type and fieldName and copies the parsed list into a new ArrayList.
        return new ArrayList<>(parser.parseArray(LinkedHashMap.class));
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }

}
