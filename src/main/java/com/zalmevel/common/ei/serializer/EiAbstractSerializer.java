/*
 * Base for serializers that supplies a null-tolerant close helper, so subclasses can close streams
 * in finally blocks without their own null checks.
 */
package com.zalmevel.common.ei.serializer;

import java.io.Closeable;
import java.io.IOException;

public abstract class EiAbstractSerializer implements EiSerializer {


    /**
     * 关闭流
     *
     * @param stream
     * @throws IOException
     */
    protected void closeStream(Closeable stream) throws IOException {
        if (null != stream) {
            try {
                stream.close();
            } catch (Exception e) {
                stream = null;
                throw e;
            }
        }
    }




}
