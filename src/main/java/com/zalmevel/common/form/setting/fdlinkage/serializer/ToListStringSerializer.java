/*
 * Writes a field value for fastjson: null becomes JSON null, a List becomes a list of strings made
 * with String.valueOf on each element, and any other value is written as its string form.
 */
package com.zalmevel.common.form.setting.fdlinkage.serializer;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.zalmevel.common.form.util.list.FormListTool;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述: 用于将List转换为ListString，其他转换为字符串
 */
public class ToListStringSerializer implements ObjectSerializer {

    protected static final Logger logger = LoggerFactory.getLogger(ToListStringSerializer.class);

    @SuppressWarnings("unchecked")
    @Override
    public void write(JSONSerializer jsonSerializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        if (object == null) {
            jsonSerializer.writeNull();
        } else {
            if (object instanceof List) {
                try {
                    // The unchecked cast accepts a list of any element type, because
                    // String::valueOf here takes an Object.
                    List<String> list = FormListTool.listObjToList((List<Object>) object, String::valueOf);
                    jsonSerializer.write(list);
                } catch (Exception e) {
                    // If converting the list throws, the error is logged with its stack trace and
                    // the whole list is written as a single string instead.
                    logger.error("error {}", e.getMessage(), e);
                    jsonSerializer.write(String.valueOf(object));
                }
            } else {
                jsonSerializer.write(String.valueOf(object));
            }
        }

    }
}
