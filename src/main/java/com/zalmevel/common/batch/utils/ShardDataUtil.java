package com.zalmevel.common.batch.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the rows of a sheet into shards.
 */
public class ShardDataUtil {

    private ShardDataUtil() {
    }

    /**
     * The list cut into consecutive groups of quantity elements, the last holding the rest: 2500
     * rows by 1000 give groups of 1000, 1000 and 500. An empty list gives no group.
     */
    public static <T> List<List<T>> groupListByQuantity(List<T> list, int quantity) {
        if (quantity <= 0) {
            throw new IllegalArgumentException("quantity must be positive: " + quantity);
        }
        List<List<T>> groups = new ArrayList<>();
        for (int from = 0; from < list.size(); from += quantity) {
            groups.add(new ArrayList<>(list.subList(from, Math.min(from + quantity, list.size()))));
        }
        return groups;
    }
}
