/*
 * Groups two independent lists, DutyEntity items from the main domain package and TaskUserInfo
 * items from the chat domain package, so both can be handed over as one object. Each list is null
 * until its setter runs.
 */
package com.mellaren.yihubang.main.net.json;

import com.mellaren.yihubang.chat.domain.TaskUserInfo;
import com.mellaren.yihubang.main.domain.DutyEntity;

import java.util.List;

public class JsonScheduleLoadInfo {
	private List<DutyEntity> dutyEntities;
	private List<TaskUserInfo> taskUserInfos;

	public List<DutyEntity> getDutyEntities() {
		return dutyEntities;
	}

	public void setDutyEntities(List<DutyEntity> dutyEntities) {
		this.dutyEntities = dutyEntities;
	}

	public List<TaskUserInfo> getTaskUserInfos() {
		return taskUserInfos;
	}

	public void setTaskUserInfos(List<TaskUserInfo> taskUserInfos) {
		this.taskUserInfos = taskUserInfos;
	}

}
