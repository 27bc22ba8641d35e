/*
 * Reports the current values of the fields declared on FormVersionManage as a map keyed by field
 * name, which the aggregating version service merges with other handlers' maps. The param is not
 * used.
 */
package com.zalmevel.common.form.version.manage.common;

import com.zalmevel.common.form.version.manage.FormVersionManage;
import com.zalmevel.common.form.version.manage.handler.FormVersionManageHandler;
import com.zalmevel.common.form.version.manage.param.FormVersionManageParam;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * 表单版本控制
 * 具体控制配置等信息存放
 * @see com.zalmevel.common.form.version.manage.FormVersionManage
 */
@Slf4j
@Service
public class FormVersionCommonService implements FormVersionManageHandler {

    /**
     * 取得版本
     *
     * @param param 参数
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    @Override
    public Map<String, Object> getVersion(FormVersionManageParam param) {
        Map<String, Object> versionMap = new ConcurrentHashMap<>();
        // getDeclaredFields returns private fields as well, which is why each one is made
        // accessible before reading.
        final Field[] fields = FormVersionManage.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Passing null as the instance reads the value as a static field.
                versionMap.put(field.getName(), field.get(null));
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and left out, while the remaining fields
                // are still returned.
                log.error("error: {}", e.getMessage(), e);
            }
        }
        // Each call builds and returns a new map.
        return versionMap;
    }
}
