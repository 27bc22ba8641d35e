/*
 * Converts HRM data into the browser picker's shapes. transToBrowserEntity accepts a Map or any
 * bean; a bean is first turned into a property map by beanToMap, then the id, name or content,
 * icon and avatar keys are read. transToBrowserEntityByTemp does the same through caller-supplied
 * getter functions instead of keys. beanToMap can also rename camelCase properties to snake_case
 * and shrink SimpleEmployee values to id and username. The two build methods make the synthetic
 * everyone entries, and transToBrowserDataDto copies an entity into the lighter DTO.
 */
package com.zalmevel.common.hrm.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.cglib.beans.BeanMap;

public class HrmDTOBeanMapTool {


    /**
     * The label text comes from SystemEnv in the requested language, with the literal as fallback.
     * Data id "0" marks this pseudo entry rather than a real record.
     */
    public static BrowserEntity buildAllEntity(int langId) {
        BrowserEntity allEntity = new BrowserEntity();
        allEntity.set_entityContent(SystemEnv.getHtmlLabelName(21583L, langId, "所有人"));
        allEntity.setContent(SystemEnv.getHtmlLabelName(21583L, langId, "所有人"));
        allEntity.set_entityType("all");
        allEntity.setIcon("Icon-all02");
        allEntity.setDataId("0");
        return allEntity;
    }

    public static BrowserDataDto transToBrowserDataDto(BrowserEntity en) {
        if (en == null) {
            return null;
        }
        BrowserDataDto dataDto = new BrowserDataDto();
        dataDto.setId(en.getDataId());
        // The DTO's name is the entity's content, not its _entityContent.
        dataDto.setName(en.getContent());
        dataDto.set_entityType(en.get_entityType());
        dataDto.setIcon(en.getIcon());
        return dataDto;
    }

    public static  BrowserEntity transToBrowserEntity(Object o) {
        return transToBrowserEntity(o, null);
    }

    /**
     * getId and getName are applied unconditionally and must not be null, while getIcon and
     * getAvatar are optional. A null id or name becomes an empty string through Util.null2String.
     */
    public static <T> BrowserEntity transToBrowserEntityByTemp(T temp, HrmBrowserTypeEnums typeEnums, Function<T, ?> getId
            , Function<T, ?> getName, Function<T, ?> getIcon, Function<T, ?> getAvatar
    ) {
        BrowserEntity browserEntity = new BrowserEntity();
        browserEntity.setDataId(Util.null2String(getId.apply(temp)));
        String name = Util.null2String(getName.apply(temp));
        browserEntity.setContent(name);
        browserEntity.setTitle(name);
        if (typeEnums != null) {
            browserEntity.set_entityType(typeEnums.getDescription());
        }
        if (getIcon == null) {
        } else {
            browserEntity.setIcon(Util.null2String(getIcon.apply(temp)));
        }
        // The avatar is stored as a JSON string of whatever object the function returns, and a
        // null result leaves the avatar unset.
        if (getAvatar != null) {
            Object obj = getAvatar.apply(temp);
            if (obj != null) {
                browserEntity.setAvatar(JSONObject.toJSONString(obj));
            }
        }
        return browserEntity;
    }



    public static BrowserEntity transToBrowserEntity(Object o, HrmBrowserTypeEnums typeEnums) {
        Map<String, Object> data = null;
        if (o instanceof Map) {
            data = (Map<String, Object>) o;
        } else if (o == null) {
            return null;
        } else {
            // Bean properties keep their camelCase names here, so the lookups below match property
            // names such as id, name, content, icon and avatar directly.
            data = beanToMap(o, false, false);
        }
        BrowserEntity browserEntity = new BrowserEntity();
        browserEntity.setDataId(Util.null2String(data.get("id")));
        String content = null;
        String name = Util.null2String(data.get("name"));
        String dataContnet = Util.null2String(data.get("content"));
        //name 为空时取 content
        content = StringUtils.isEmpty(name) ? dataContnet : name;

        // Personnel status entries are identified by codeId instead of id, which overrides the
        // data id set above.
        if (HrmBrowserTypeEnums.hrm_personnelStatus.equals(typeEnums)) {
            browserEntity.setDataId(Util.null2String(data.get("codeId")));
        }

        browserEntity.setContent(content);
        browserEntity.setTitle(content);
        if (typeEnums != null) {
            browserEntity.set_entityType(typeEnums.getDescription());
        }
        // Unlike the getter-based variant, the icon is always set, to an empty string when the
        // data has none.
        browserEntity.setIcon(Util.null2String(data.get("icon")));
        Object avatar = data.get("avatar");
        if (avatar != null) {
            browserEntity.setAvatar(JSONObject.toJSONString(avatar));
        }
        return browserEntity;
    }

    public static <T> List<Map<String, Object>> beanToMaps(List<T> beans, boolean underlinable, boolean simpled) {
        // The list itself must not be null, and a null element maps to a null entry.
        return beans.stream().map(tem -> beanToMap(tem, underlinable, simpled)).collect(Collectors.toList());
    }

    /**
     * bean 转 map
     *
     * @param bean        要转的java bean
     * @param underlinable true  将口峰返回转换成 下滑(_)
     *                     false 不转化
     * @param simpled true 使用val 转简便值
     * @return 返回转化map
     */
    public static <T> Map<String, Object> beanToMap(T bean, boolean underlinable, boolean simpled) {
        if (bean == null) {
            return null;
        }
        // BeanMap exposes the bean's readable properties. They are copied into a new HashMap, so
        // adding or replacing entries in the result does not write back to the bean.
        final BeanMap beanMap = BeanMap.create(bean);
        Map<String, Object> map = new HashMap<>();
        beanMap.forEach((property, value) -> {
            String key = String.valueOf(property);
            if (underlinable) {
                key = humpToLine(key);
            }
            // With simpled, a SimpleEmployee value becomes a map of its employee id and username,
            // and other values pass through unchanged.
            value = simpled ? transToIdAndName(value) : value;
            map.put(key, value);
        });
        return map;
    }



    private static Object transToIdAndName(Object val) {
        if (val == null) {
            return val;
        }
        if (val instanceof SimpleEmployee) {
            SimpleEmployee simpleEmployee = (SimpleEmployee) val;
            return ImmutableMapUtil.of("id", simpleEmployee.getEmployeeId(), "username", simpleEmployee.getUsername());
        }
        return val;
    }

    /**
     * Compiled once and shared, while each call to humpToLine makes its own Matcher.
     */
    private static Pattern humpPattern = Pattern.compile("[A-Z]");

    /**
     * Puts an underscore before each uppercase letter and lowercases it, and leaves digits and
     * other characters untouched. For example, "departmentId" becomes "department_id" and "Name"
     * becomes "_name".
     */
    public static String humpToLine(String str) {
        Matcher matcher = humpPattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, "_" + matcher.group(0).toLowerCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }


    /**
     * Same as buildAllEntity but for external contacts: the type is "allExternal" and no icon is
     * set.
     */
    public static BrowserEntity buildExtanalAllEntity(int langId) {
        BrowserEntity allEntity = new BrowserEntity();
        allEntity.set_entityContent(SystemEnv.getHtmlLabelName(65179L, langId, "所有外部联系人"));
        allEntity.setContent(SystemEnv.getHtmlLabelName(65179L, langId, "所有外部联系人"));
        allEntity.set_entityType("allExternal");
        allEntity.setDataId("0");
        return allEntity;
    }


}
