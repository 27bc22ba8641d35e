/*
 * Rebuilds a value with its keys in sorted order. Maps become TreeMaps ordered by ascending string
 * key, and lists are rebuilt with each element processed in turn. JDK and simple values are
 * returned unchanged. Other objects become maps of their declared fields, with keys ascending when
 * order is 1 and descending otherwise. The depth counter and the type flag are passed down at each
 * level.
 */
package com.zalmevel.common.formula.core.function.message;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.Utils;
import com.zalmevel.common.formula.core.entity.ParamEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SORT implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<Object> calculate(Object... params) {

        Object object = params[0];
        // Order and type are parsed from the second and third parameters, with "1" given to the
        // helper as the default, so a call with only the value sorts ascending.
        Integer order = Integer.parseInt(Utils.getFromListByIndex(params, 1, "1"));
        Integer type = Integer.parseInt(Utils.getFromListByIndex(params, 2, "1"));
        Object result = getObjectWithOrder(object, order, 0, type);

        logger.info("出参：{}", result);

        return FuncResult.success(result);
    }


    private Object getObjectWithOrder(Object object, Integer order, int index, int type) {
        int next = index + 1; // 下一层次
        Boolean trueSort = type == 1 && index == 1;
        // Utils.isEmpty decides what counts as empty; such values become null, list elements
        // included.
        if (Utils.isEmpty(object)) {
            return null;
        }
        // Map
        if (object instanceof Map) {
            Map map = (Map) object;
            if (map == null || map.isEmpty()) {
                return null;
            } else {
                // 按键排序map
                Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());
                sortMap.putAll(map);
                return sortMap;
            }
            // 基本类型及String，不做子级处理，直接返回
        } else if (object instanceof String || object instanceof Integer || object instanceof Byte || object instanceof Short
                || object instanceof Long || object instanceof Float || object instanceof Double || object instanceof Character
                || object instanceof Boolean) {
            return object;
        } else if (object instanceof List) {
            List<Object> list = (List<Object>) object;
            List<Object> newList = new ArrayList<>();
            for (Object o : list) {
                // Each element is processed one level deeper; the list keeps its length and
                // element order.
                newList.add(getObjectWithOrder(o, order, next, type));
            }
            return newList;
        } else if (object.getClass().getName().startsWith("java.")) {
            // JDK types, such as BigDecimal or Date, are returned as they are.
            return object;
        } else {
            //处理BO
            Class cls = object.getClass();
            // Only fields declared on the object's own class are read; inherited fields are not
            // included.
            Field[] fields = cls.getDeclaredFields(); //获得实体类的所有属性（包括私有的属性）
            List<String> keys = new ArrayList<String>();
            Map<String, Object> data = new HashMap<String, Object>();
            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                // Static and synthetic fields are skipped, so only instance state is read and not,
                // for example, the hidden link an inner class instance keeps to its enclosing
                // object.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                try {
                    f.setAccessible(true); //设置属性是可以访问的
                } catch (RuntimeException e) {
                    continue;
                }
                keys.add(f.getName());
                try {
                    data.put(f.getName(), getObjectWithOrder(f.get(object), order, next, type));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // 匿名内部类，自定义键的排序方式
            Map<String, Object> sortMap = new TreeMap<String, Object>(new Comparator<String>() {
                public int compare(String obj1, String obj2) {
                    if (order == 1) return obj1.compareTo(obj2);
                    return obj2.compareTo(obj1);
                }
            });
            sortMap.putAll(data);
            return sortMap;

        }
    }


    /**
     * Builds sample data and sorts a parsed JSON object with order 2. A JSONObject is a Map, so it
     * takes the map branch and its keys come out ascending.
     */
    public static void main(String[] args) {

        SORT sort = new SORT();
        Map<String, String> map = new HashMap<>();
        map.put("1", "2");
        map.put("34", "2");
        map.put("14", "2");


        ParamEntity paramEntity = new ParamEntity();
        paramEntity.setParamKey("k");
        paramEntity.setTableId(10086L);
        paramEntity.setArrs(true);

        String json = "{\"dxwb\":\"群组20\",\"rqsj\":\"2022-01-19 13:27:00\",\"fds\":\"20\",\"sj\":\"13:27\",\"zs\":\"20\",\"id\":\"16\",\"rq\":\"2022-01-19\"}";
        JSONObject jsonObject = JSONObject.parseObject(json);

        sort.calculate(jsonObject, 2);
    }


    /**
     * Natural String ordering, comparing character by character.
     */
    class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }
}
