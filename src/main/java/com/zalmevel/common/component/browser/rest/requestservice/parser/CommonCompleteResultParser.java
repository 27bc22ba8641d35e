/*
 * Turns a response map nested as {"data":{"data":[...]}} into a list of CompleteRequestResult
 * entries, one per map element of the inner list. Each entry takes its id from the "id" key and
 * its name from "name", or from "content" when "name" is blank.
 */
package com.zalmevel.common.component.browser.rest.requestservice.parser;

import com.zalmevel.common.component.browser.rest.requestservice.entity.CompleteRequestResult;
import com.zalmevel.component.utils.base.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class CommonCompleteResultParser implements ResultParser<List<CompleteRequestResult>> {
    @Override
    public List<CompleteRequestResult> parse(Map<String, Object> resultMap) {
        List<CompleteRequestResult> results = new ArrayList<>();
        //{"data":{"data":[{"id":"7","name":"呀我办公"}]}}
        Object completeResult =  Optional.ofNullable(resultMap).map(a-> a.get("data"))
                .map(a-> (Map<String,Object>)a).map(a-> a.get("data")).orElse(new ArrayList<>());
        // A null input map or a missing outer or inner "data" key falls back to the empty list, so
        // an empty result is returned. An inner value that is not a List also yields an empty
        // result.
        if (completeResult instanceof  List) {
            Iterator<?> iterator = ((List) completeResult).iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                // Elements that are not maps are skipped, so the result can be shorter than the
                // inner list.
                if (o instanceof Map) {
                    Map<String,Object> result = (Map<String, Object>) o;
                    CompleteRequestResult completeRequestResult = new CompleteRequestResult();
                    completeRequestResult.setId(Utils.null2String(result.get("id")));
                    String name = Utils.null2String(result.get("name"));
                    // StringUtils.isBlank treats null, "" and whitespace-only names alike, so a
                    // name such as "  " is replaced by the "content" value.
                    if (StringUtils.isBlank(name)) {
                        name = Utils.null2String(result.get("content"));
                    }
                    completeRequestResult.setName(name);
                    results.add(completeRequestResult);
                }

            }
        }
        return results;
    }
}
