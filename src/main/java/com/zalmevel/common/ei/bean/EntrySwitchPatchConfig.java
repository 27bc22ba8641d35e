package com.zalmevel.common.ei.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Settings of the entry-switch patch function (kept as JSON in its switch): the key of its
 * patches.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EntrySwitchPatchConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private String key;
}
