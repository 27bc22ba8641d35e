// Stands in for the authority service's API record of the app-detach items that apply to one employee (the authority service is a separate host).
package com.zalmevel.authority.api.entity.appdetach;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Data;

@Data
public class AuthAppDetachUserItemInfo implements Serializable {
    /** Who the employee may see. */
    private List<AuthAppDetachItem> viewItemList = new ArrayList<>();
    /** Who is excluded from that. */
    private List<AuthAppDetachItem> excludeItemList = new ArrayList<>();
    /** The ids of the app detaches these items come from. */
    private Set<Long> appDetachBy = new HashSet<>();
}
