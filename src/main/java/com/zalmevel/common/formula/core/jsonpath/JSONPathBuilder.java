/*
 * Creates JsonPath document contexts that share one static configuration, under which a missing
 * leaf reads as null and read exceptions are suppressed.
 */
package com.zalmevel.common.formula.core.jsonpath;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;

/**
 * JsonPath 解析工具，路径不存在时返回null且不抛出异常
 */
public class JSONPathBuilder {
    private static final Configuration configuration = Configuration.builder()
            .options(Option.DEFAULT_PATH_LEAF_TO_NULL)
            .options(Option.SUPPRESS_EXCEPTIONS).build();

    public static DocumentContext parse(String json){
        DocumentContext context = JsonPath.using(configuration).parse(json);
        return context;
    }
    /**
     * Accepts an already parsed structure such as a Map or List instead of JSON text.
     */
    public static DocumentContext parse(Object json){
        DocumentContext context = JsonPath.using(configuration).parse(json);
        return context;
    }
}
