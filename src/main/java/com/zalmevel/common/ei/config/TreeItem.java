package com.zalmevel.common.ei.config;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tree node holding one data item and its child nodes.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TreeItem<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private T data;
    private List<TreeItem<T>> children;
}
