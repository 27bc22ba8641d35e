/*
 * Parses the weaver.interceptor.pinyin table map into PinYinEntity objects. They are kept in a
 * static map keyed by lower-cased table name, which PinYinScheduledScan walks on its schedule.
 */
package com.zalmevel.common.mybatis.mybatisPathCheck;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "weaver.interceptor.pinyin")
public class PinYinInterceptorConfig {

    public static HashMap<String, PinYinEntity> pinYinEntityHashMap = new HashMap<>();

    private HashMap<String, String> tableMap;

    private static final Logger logger = LoggerFactory.getLogger(PinYinInterceptorConfig.class);

    public HashMap<String, String> getTableMap() {
        return tableMap;
    }

    public void setTableMap(HashMap<String, String> tableMap) {
        try {
            for (Map.Entry<String, String> entry : tableMap.entrySet()) {
                String tableName = entry.getKey().toLowerCase();
                String fieldConfig = entry.getValue();
                // Each value splits on "&" into field, pinyin field and bean field, as in
                // "name&name_py&namePy". A value with fewer than three parts throws; the catch
                // logs it and skips the remaining entries, while the ones already stored stay.
                String[] split = fieldConfig.split("&");
                PinYinEntity pinYinEntity = new PinYinEntity();
                pinYinEntity.setFieldName(split[0]);
                pinYinEntity.setPinyinFieldName(split[1]);
                pinYinEntity.setBeanFieldName(split[2]);
                pinYinEntityHashMap.put(tableName, pinYinEntity);
            }

        } catch (Exception e) {
            logger.error("setTableMap error===>{}===>{}", tableMap, e.toString());
        }

    }

}
