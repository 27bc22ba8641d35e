package com.zalmevel.common.ei.map.execute;

/**
 * @description: 数据处理执行器
 **/
public interface ValueExecute<V> {

    /**
     * @return java.lang.Object
     * @MethodName setValue
     * @Description //保存值 并返回之后用于取值的结果
     * @Param [val]
     **/
    Object setValue(V val);

    /**
     * @return V
     * @MethodName getValue
     * @Description //根据保存值时返回的结果 取出具体值
     * @Param [key]
     **/
    V getValue(Object key);

    /**
     * @return java.lang.String
     * @MethodName executeType
     * @Description //标识该处理器类型
     **/
    String executeType();
}
