// Stands in for the JDK 8 script engine's object size estimate (gone from the JDK): here the size in bytes of the
// object's JSON form.
package jdk.nashorn.internal.ir.debug;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

public final class ObjectSizeCalculator {

    private ObjectSizeCalculator() {
    }

    public static long getObjectSize(Object object) {
        if (object == null) {
            return 0L;
        }
        return JSON.toJSONString(object).getBytes(StandardCharsets.UTF_8).length;
    }
}
