/*
 * Renders a value as text. Maps become key/connector/value pairs joined by the separator, lists
 * become bracketed lists, strings, boxed primitives and JDK types use their toString, and any
 * other object is rendered from its declared instance fields through reflection. calculate reads
 * the separator, connector, prefix, suffix and a type flag from argument positions 1 to 5 and
 * passes them to the recursive getStringWithOrder, which raises a depth index for each nested
 * level. The prefix and suffix are written only at depth 1, and type 1 makes the top-level map
 * entries and fields use plain toString.
 */
package com.zalmevel.common.formula.core.function.message;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.Utils;
import com.zalmevel.common.formula.core.entity.ParamEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToString implements  Function{
    /**
     * 日志
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Override
    public FuncResult<String> calculate(Object... params) {
        Object o = params[0];
        if(Utils.isEmpty(o)){
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        System.out.println(o.toString());
        StringBuffer result = new StringBuffer();
        // Missing optional arguments default to empty text, so without them map entries and fields
        // are joined with nothing between them.
        String separator = Utils.getFromListByIndex(params,1,"");// 分隔符
        String connector = Utils.getFromListByIndex(params,2,"");// 连接符
        String prefix = Utils.getFromListByIndex(params,3,"");// 前缀
        String suffix = Utils.getFromListByIndex(params,4,"");// 后缀
        // The sixth argument must be numeric text or absent (default "0"); only the value 1
        // changes the output.
        Integer type = Integer.valueOf(Utils.getFromListByIndex(params,5,"0"));// 类型
        // Depth starts at 1, which is the only depth where the prefix, suffix and the type 1
        // shortcut apply.
        result = this.getStringWithOrder(o,separator,connector,prefix,suffix,type,1);
        return FuncResult.success(result.toString());
    }

    private StringBuffer getStringWithOrder(Object object, String separator, String connector, String prefix, String suffix,Integer type,int index) {
        int next = index + 1;
        // True only at depth 1 with type 1. Map keys and values and object fields at that level
        // are then written with toString instead of being rendered recursively. List elements are
        // always rendered recursively.
        Boolean isFrist = type == 1 && index ==1;//是第一次 且 标注了不去数据解析
        StringBuffer stringBuffer ;
        // Anything Utils.isEmpty reports as empty yields null, which a parent StringBuffer or list
        // then shows as the text "null".
        if(Utils.isEmpty(object)){
            return null;
        }
        stringBuffer = new StringBuffer();
        if(Utils.isNotEmpty(prefix) && index == 1){
            stringBuffer.append(prefix);
        }
        if(object instanceof Map){
            // Example: the map {"1":"2","14":"2"} with separator ";" and connector "=" renders as
            // "1=2;14=2", in the map's own iteration order.
            StringJoiner stringJoiner = new StringJoiner(separator);
            Map map = (Map) object;
            Set keys = map.keySet();
            for (Object key : keys) {
                StringBuffer stringBuffer1 = new StringBuffer();
                // 将key进行处理
                if(isFrist){
                    stringBuffer1.append(key.toString());
                }
                else{
                    stringBuffer1.append(this.getStringWithOrder(key,separator,connector,prefix,suffix,type,next));
                }
                if(Utils.isNotEmpty(connector)){
                    stringBuffer1.append(connector);
                }
                // 将value进行处理
                Object value = map.get(key);
                if(isFrist){
                    // A null value is appended as the text "null".
                    stringBuffer1.append(value==null? value:value.toString());
                }else{
                    stringBuffer1.append(this.getStringWithOrder(map.get(key),separator,connector,prefix,suffix,type,next));
                }
                stringJoiner.add(stringBuffer1);
            }
            stringBuffer.append(stringJoiner);
        }else if(object instanceof  String || object instanceof  Integer || object instanceof Byte || object instanceof Short
                    || object instanceof Long || object instanceof Float || object instanceof Double || object instanceof Character || object instanceof Boolean){
            // Strings, boxed primitives, Character and Boolean are appended as they print.
            stringBuffer.append(object);
        } else if(object instanceof List){
            List<Object> list = (List<Object>)object;

            List<StringBuffer> newList = new ArrayList<>();
            for (Object o : list) {
                newList.add(this.getStringWithOrder(o,separator,connector,prefix,suffix,type,next));
            }
            // List.toString supplies the brackets and ", " between elements whatever the separator
            // is, so the list ["a", "b"] renders as "[a, b]".
            stringBuffer.append(newList.toString());
        }else if(object.getClass().getName().startsWith("java.")){
            // JDK types, such as BigDecimal or Date, are written with their own toString.
            stringBuffer.append(object);
        }else{
            // Any other type is written from its own declared fields.
            // Static fields and inherited ones are left out, in the order reflection
            // returns them.
            Class cls = object.getClass();
            Field[] fields = cls.getDeclaredFields();
            List<String> keys = new ArrayList<>();
            StringJoiner data = new StringJoiner(separator);
            for(int i = 0; i < fields.length; i++){
                StringBuffer dataItem = new StringBuffer();
                Field f = fields[i];
                if(Modifier.isStatic(f.getModifiers())){
                    continue;
                }
                // Makes private fields readable so their values can be written.
                f.setAccessible(true);
                keys.add(f.getName());
                try {
                    dataItem.append(f.getName());
                    //连接符
                    if(Utils.isNotEmpty(connector)){
                        dataItem.append(connector);
                    }
                    Object value = f.get(object);
                    if(isFrist){
                            dataItem.append(value==null? value:value.toString());
                    }else{
                            dataItem.append(this.getStringWithOrder(value,separator,connector,prefix,suffix,type,next));
                    }
                } catch (IllegalAccessException e) {
                    // The failure is only printed, and the item is still added with the field name
                    // and connector but no value.
                    e.printStackTrace();
                }
                data.add(dataItem);
            }
            stringBuffer.append(data);
        }
        // The suffix closes only the outermost result, mirroring the prefix.
        if(Utils.isNotEmpty(suffix) && index == 1){
            stringBuffer.append(suffix);
        }
        return stringBuffer;
    }
    /**
     * Demo that prints a two-entry map rendered with descriptive labels as separator, connector,
     * prefix and suffix.
     */
    public static void main(String[] args) {
        ToString toString = new ToString();
        Map<String, String> map = new HashMap<>();
        map.put("1","2");
        map.put("14","2");
        Object object = map;
        ParamEntity paramEntity=new ParamEntity();
        paramEntity.setParamKey("k");
        paramEntity.setTableId(10086l);
        paramEntity.setArrs(true);
        System.out.println(toString.calculate(object, "分隔符","连接符","前缀","后缀").getData());

    }
}
