package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.physical.entity.FormIndexParam;
import com.zalmevel.common.form.physical.entity.FormIndexScheduleEntity;
import com.zalmevel.common.form.physical.entity.FormIndexScheduledTask;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Scheduled index tasks move between created and running. batchChangeToRunning marks a batch as
 * running, and batchRollback returns them to created. changeTriggerStatus is deprecated because
 * changeTriggerStatusAndTime takes the start and end times explicitly. Execution may start late
 * under thread blocking, so the current time cannot stand in for them. verifyRan returns an int
 * for a given day, not a boolean.
 */
public interface FormIndexScheduleService extends
		BaseDefaultInterface {

	/**
	 * 查询索引的定时列表
	 * @param dto
	 * @param loginUser
	 * @return
	 */
	List<FormIndexScheduledTask> queryScheduleList(
			FormIndexScheduleEntity dto, SimpleEmployee loginUser);

	/**
     * 查询索引的定时列表
     * @param dto
     * @param loginUser
     * @return
     */
	Page<FormIndexScheduledTask> queryScheduleListPage(
			FormIndexScheduleEntity dto, SimpleEmployee loginUser,
			Page<FormIndexScheduledTask> page);

	/**
	 * 根据eb_form_index表的id查询定时列表
	 * @param id
	 * @param loginUser
	 * @return
	 */
	List<FormIndexScheduledTask> listScheduleTaskByFromField(Long formId, Long fieldId, Long id,
			SimpleEmployee loginUser);

	/**
	 * 添加到定时
	 * @param formIndexParam
	 * @param loginUser
	 * @return
	 */
	Map<String, Object> addTaskToScheduleList(
			FormIndexParam formIndexParam, SimpleEmployee loginUser);

	/**
	 * 校验当日是否执行
	 * @param id
	 * @param date
	 * @return
	 */
	int verifyRan(Long id, String date);

	/**
	 * 查询即将执行的任务集合
	 * @param nowDate
	 * @param minuteAfter30
	 * @return
	 */
	List<FormIndexScheduledTask> listRunScheduledTasks(String nowDate,
			String minuteAfter30);

	/**
	 * 修改触发状态
	 * @param taskId 任务id
	 * @param triggerStatus 状态
	 * @param operator 操作人
	 */
	@Deprecated
	void changeTriggerStatus(Long taskId, Integer triggerStatus, String operator);

	/**
	 * 修改触发状态 和最后一次修改时间
	 * 由于最后一次的执行时间不一定为当前的时间，可能会存在线程阻塞的原因，
	 * 所以需要传递该时间值；同时两个状态的值有正在执行和结束两种状态（两种状态皆存在时间值，方便对表操作时获取时间，结束状态的时间用户统计执行频次）
	 * @param id
	 * @param deleteType
	 * @param nowDate
	 * @param startTime
	 * @param endTime
	 */
	void changeTriggerStatusAndTime(Long id, Integer deleteType, String nowDate,
			String startTime, String endTime);

	/**
	 * 批量修改触发状态
	 * @param triggerIds
	 * @param updateTime
	 * @param userId
	 */
	void batchChangeToRunning(List<Long> triggerIds, String updateTime,
			String userId);

	/**
	 * 批量回滚任务为创建
	 * @param ids
	 * @param updateTime
	 * @param userId
	 */
	void batchRollback(List<Long> ids,String updateTime,String userId);

	/**
	 * 立即执行
	 * @param tags
	 * @param employee
	 * @return
	 */
	public Map<String, Object> executeImmediately(String tags,SimpleEmployee employee);
}
