/*
 * Rewrites the change strings of a layout log entry before they are shown. Any entry that mentions
 * the layout detail tag or the layout style tag becomes a fixed message that points the reader to
 * the raw data view. The method is registered through @ElogMethod as "layoutTransMethod". It times
 * its work on the StopWatch held by FormContext and writes the timing to the logger.
 */
package com.zalmevel.common.form.layout.log;

import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

/**
 * 布局日志转化
 */
@Component
public class FormLayoutLogTrans {

    private static final Logger logger = LoggerFactory.getLogger(FormLayoutLogTrans.class);

	@ElogMethod("layoutTransMethod")
	public List<Map> formLogTrans (List<Map> maps) {

        //记录转化耗时
        StopWatch stopWatch = FormContext.getStopWatch();
        stopWatch.start(" formLogTrans ");

        // A null or empty list is returned as given.
        if (maps == null || maps.isEmpty()) {
            return maps;
        }

        // Only the first map is examined, and any later maps are returned untouched.
        Map valueChanges = maps.get(0);

        if(valueChanges.containsKey("valueschanges")){
            //获取变更值
            ArrayList<String> valueChangeList = (ArrayList<String>)valueChanges.get("valueschanges");
            if (CollectionUtils.isNotEmpty(valueChangeList)) {
                for (int i=0; i<valueChangeList.size(); i++) {
                    String valueChange = valueChangeList.get(i);
                    //版本布局写入
                    String pageLayoutDescribe = "【" + SystemEnv.getHtmlLabelName(244499, "布局详情") + "】";
                    if (valueChange.contains(pageLayoutDescribe)) {
                        valueChange = pageLayoutDescribe + "：" + SystemEnv.getHtmlLabelName(247800,"请点击【查看原始数据】查看变更详情");
                        valueChangeList.set(i, valueChange);
                    }
                    //版本布局样式写入
                    String formStyleDescribe = "【" + SystemEnv.getHtmlLabelName(244365, "布局样式") + "】";
                    if (valueChange.contains(formStyleDescribe)) {
                        valueChange = formStyleDescribe + "：" + SystemEnv.getHtmlLabelName(247800,"请点击【查看原始数据】查看变更详情");
                        valueChangeList.set(i, valueChange);
                    }
                }
                // The same list and map objects are stored back. Their contents were already
                // changed in place.
                valueChanges.put("valueschanges", valueChangeList);
                maps.set(0, valueChanges);
            }
        }

        stopWatch.stop();
        logger.info(" formLogTrans 耗时 {} ", stopWatch.prettyPrint());
		return maps;
	}

}
