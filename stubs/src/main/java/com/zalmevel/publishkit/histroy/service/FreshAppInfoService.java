// Stands in for com.zalmevel.publishkit.histroy.service.FreshAppInfoService of the suite (outside code).
package com.zalmevel.publishkit.histroy.service;

import com.zalmevel.publishkit.entity.AppFreshRecord;

import org.springframework.stereotype.Component;

@Component
public class FreshAppInfoService {

    public void saveAppFreshDetail(AppFreshRecord record, String message) {
    }
}
