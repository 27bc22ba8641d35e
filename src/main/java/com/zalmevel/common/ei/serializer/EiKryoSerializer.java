package com.zalmevel.common.ei.serializer;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EiKryoSerializer extends EiAbstractSerializer {


    @Override
    public <T> byte[] serialize(final T value) throws IOException {
        if(null == value){
            return new byte[0];

        }

        ByteArrayOutputStream bos = null;
        Output oos = null;
        Kryo kryo = new Kryo();
        // Kryo 5 accepts only registered classes unless told otherwise; the rows are plain lists and maps
        kryo.setRegistrationRequired(false);
        try {
            bos = new ByteArrayOutputStream();
            oos = new Output(bos);
            kryo.writeObject(oos, value);

        } finally {
            closeStream(oos);
            closeStream(bos);
        }
        return bos.toByteArray();
    }


    /**
     * 反序列化对象
     *
     * @param bytes
     * @return
     * @throws IOException
     */
    @Override
    public <T> T deserialize(final byte[] bytes, Class<T> resultType) throws IOException {
        if(bytes == null || bytes.length == 0){
            return null;
        }
        ByteArrayInputStream bin = null;
        Input ois = null;
        Kryo kryo = new Kryo();
        // Kryo 5 accepts only registered classes unless told otherwise; the rows are plain lists and maps
        kryo.setRegistrationRequired(false);
        try {
            bin = new ByteArrayInputStream(bytes);
            ois = new Input(bin);

        } finally {
            closeStream(ois);
            closeStream(bin);
        }
        return kryo.readObject(ois, resultType);
    }





}
