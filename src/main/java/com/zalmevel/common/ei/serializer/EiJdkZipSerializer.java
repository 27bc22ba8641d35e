/*
 * Serializes objects with standard Java object streams and compresses the bytes through
 * CompressUtils. Deserializing reverses this, decompressing first and then reading the object
 * stream.
 */
package com.zalmevel.common.ei.serializer;

import com.zalmevel.common.ei.utils.CompressUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class EiJdkZipSerializer extends EiAbstractSerializer {


    /**
     * 序列化对象
     *
     * @param value
     * @return
     * @throws IOException
     */
    @Override
    public <T> byte[] serialize(final T value) throws IOException {
        // A null value yields an empty array, which deserialize turns back into null.
        if(null == value){
            return new byte[0];
        }
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(value);

        } finally {
            // Closing the object stream first flushes its buffered bytes into bos, so toByteArray
            // afterwards sees the whole object.
            closeStream(oos);
            closeStream(bos);
        }
        return CompressUtils.compressByte(bos.toByteArray());
    }


    /**
     * 反序列化对象
     *
     * @param bytes
     * @return
     * @throws IOException
     */
    @Override
    public <T> T deserialize(final byte[] bytes, Class<T> resultType) throws IOException, ClassNotFoundException {
        // Null or empty input returns null before any decompression is tried.
        if(bytes == null || bytes.length == 0){
            return null;
        }
        // Decompression comes first, the reverse of the order used in serialize.
        byte[] objByArr = CompressUtils.unCompressByte(bytes);
        ByteArrayInputStream bin = null;
        ObjectInputStream ois = null;
        try {
            bin = new ByteArrayInputStream(objByArr);
            ois = new ObjectInputStream(bin);

        } finally {
            closeStream(ois);
            closeStream(bin);
        }
        return (T)ois.readObject();
    }


}
