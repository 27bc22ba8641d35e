/*
 * Cuts a collection into consecutive batches of at most limitSize elements and hands each batch,
 * as a new list, to a consumer. An empty or null collection never calls the consumer. The parallel
 * variant may call the consumer from several threads at once and in any order.
 */
package com.zalmevel.common.esearch.utils.stream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StreamUtil<T> {

    /**
     * 并行分批处理数据(采用并行多线程方式处理)
     * @param datas 数据源
     * @param limitSize 分批的数据大小
     */
    public static <T> void splitDataByParallel(Collection<T> datas, int limitSize, Consumer<List<T>> consumer){
        if(null == datas || !(datas.size() > 0)){
            return;
        }
        // Ceiling division. For example, 10 items with limitSize 3 give (10 + 2) / 3 = 4 batches
        // of 3, 3, 3 and 1. A limitSize of zero throws ArithmeticException.
        int splitCount = (datas.size() + limitSize - 1)/limitSize;
        // Copying the data once lets every batch skip into the same fixed order.
        List<T> dataList = new ArrayList<>(datas);
        Stream.iterate(0, value -> value + 1)
                .limit(splitCount)
                .parallel()
                .map(pageIndex -> {
                    Stream<T> tempStream = dataList.stream().skip(pageIndex*limitSize).limit(limitSize).parallel();
                    return tempStream.collect(Collectors.toList());
                })
                .forEach(item -> consumer.accept(item));
    }

    /**
     * 分批处理数据(采用顺序方式处理)
     * @param datas 数据源
     * @param limitSize 分批的数据大小
     */
    public static <T> void splitData(Collection<T> datas, int limitSize, Consumer<List<T>> consumer){
        if(null == datas || !(datas.size() > 0)){
            return;
        }
        int splitCount = (datas.size() + limitSize - 1)/limitSize;
        Stream.iterate(0, value -> value + 1)
                .limit(splitCount)
                .map(pageIndex -> {
                    // Each batch streams datas again from its start, so the batches line up only
                    // if the collection iterates in the same order every time.
                    Stream<T> tempStream = datas.stream().skip(pageIndex*limitSize).limit(limitSize);
                    return tempStream.collect(Collectors.toList());
                })
                .forEach(item -> consumer.accept(item));
    }
}
