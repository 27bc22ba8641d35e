/*
 * Converts between id lists, Roaring64NavigableMap bitmaps and byte arrays so a bitmap can be
 * stored in a cache. serialize and deserialize are a matched pair, and each passes null straight
 * through. Both turn an IOException into a RuntimeException. List conversion loses duplicates and
 * the original order.
 */
package com.zalmevel.common.authority.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.roaringbitmap.longlong.LongIterator;
import org.roaringbitmap.longlong.Roaring64NavigableMap;

/**
 * Description:  roaringbitmap工具类
 */
public class BitMapUtil {

    /**
     * roaring64NavigableMap需要先序列化才能存储到缓存中
     * @param bitMap bitMap
     * @return byte[]
     */
    public static byte[] serialize(Roaring64NavigableMap bitMap) {
        if (bitMap == null) {
            return null;
        }
        // Both streams are closed by try-with-resources once the bytes have been copied out.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             DataOutputStream bos = new DataOutputStream(baos)) {
            bitMap.serialize(bos);
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("bitMap序列化失败");
        }
    }

    /**
     * 反序列化生成bitmap
     * @param dataBytes 序列化数据
     * @return Roaring64NavigableMap
     */
    public static Roaring64NavigableMap deserialize(byte[] dataBytes) {
        if (dataBytes == null) {
            return null;
        }
        // Expects the byte layout written by serialize; other input ends in the RuntimeException
        // below.
        try (DataInputStream dis = new DataInputStream(new ByteArrayInputStream(dataBytes))) {
            Roaring64NavigableMap bitMap = new Roaring64NavigableMap();
            bitMap.deserialize(dis);
            return bitMap;
        } catch (IOException e) {
            throw new RuntimeException("bitMap反序列化失败");
        }
    }

    /**
     * 列表转bitmap
     * @param ids 列表数据
     * @return Roaring64NavigableMap
     */
    public static Roaring64NavigableMap convertToBitMap(List<Long> ids) {
        // A null or empty list gives an empty bitmap, not null, and repeated ids are stored once.
        Roaring64NavigableMap roaring64NavigableMap = new Roaring64NavigableMap();
        if(CollectionUtils.isNotEmpty(ids)) {
            ids.forEach(id -> {
                roaring64NavigableMap.add(id);
            });
        }
        return roaring64NavigableMap;
    }

    /**
     * bitmap转列表
     * @param roaring64NavigableMap 位图
     * @return List<Long>
     */
    public static List<Long> convertToList(Roaring64NavigableMap roaring64NavigableMap) {
        List<Long> ids = new ArrayList<>();
        if(Objects.nonNull(roaring64NavigableMap)) {
            // The values come back unique, in the bitmap's own order and not the original list's.
            // For example, [5, 3, 5] converts back as [3, 5].
            LongIterator iterator = roaring64NavigableMap.getLongIterator();
            while (iterator.hasNext()) {
                ids.add(iterator.next());
            }
        }
        // A null bitmap yields an empty mutable list.
        return ids;
    }
}
