package com.zalmevel.teams.hrapp.rest;

public interface RemoteHrCommonFormService {
}
