/*
 * Packs a Serializable into gzip-compressed Java serialization bytes and unpacks such bytes back
 * into an object, wrapping I/O failures in IllegalStateException.
 */
package com.zalmevel.common.cache.laycache.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs an object as gzip-compressed Java serialization (the bytes of a WeaCacheData) and reads it
 * back.
 */
public class CompressObjectUtil {

    public static byte[] compressObject(Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalStateException("compressObject error", e);
        }
        // The bytes are read only after the try block, because closing the ObjectOutputStream
        // finishes the gzip stream and earlier bytes would lack its trailer.
        return bytes.toByteArray();
    }

    public static Object readCompressObject(byte[] bytes) {
        // A null array gives null rather than an exception, and any bytes not made by
        // compressObject fail as IllegalStateException.
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(bytes)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("readCompressObject error", e);
        }
    }
}
