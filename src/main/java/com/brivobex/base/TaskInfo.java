/*
 * Singleton store of tasks grouped into lists. The full grouped list is set from outside, and
 * AnalyzeList builds a new list filtered by status from it. The to-do, done and deleted lists are
 * separate fields with their own setters, and they are never derived automatically.
 */
package com.brivobex.base;

import com.brivobex.entity.TaskEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办任务：全部任务按周或月分组，三种状态的列表由它得出
 */
public class TaskInfo {
	private static TaskInfo instance;

	private List<List<TaskEntity>> tasklist = new ArrayList<List<TaskEntity>>();
	private List<List<TaskEntity>> unDoTasklist = new ArrayList<List<TaskEntity>>();
	private List<List<TaskEntity>> doneTasklist = new ArrayList<List<TaskEntity>>();
	private List<List<TaskEntity>> deleteTasklist = new ArrayList<List<TaskEntity>>();

	private TaskInfo() {
	}

	public static TaskInfo getInstance() {
		if (instance == null) {
			instance = new TaskInfo();
		}
		return instance;
	}

	/**
	 * 从全部任务中取出某一状态的任务（"0" 待办，"1" 完成，"2" 删除），不留空组
	 */
	public List<List<TaskEntity>> AnalyzeList(String status) {
		List<List<TaskEntity>> result = new ArrayList<List<TaskEntity>>();
		for (List<TaskEntity> group : tasklist) {
			List<TaskEntity> kept = new ArrayList<TaskEntity>();
			for (TaskEntity task : group) {
				// Calling status.equals means a null status argument throws, while a task whose
				// own status is null never matches.
				if (status.equals(task.getStatus())) {
					kept.add(task);
				}
			}
			// For example, groups [["0","1"],["1"]] filtered by "0" give [["0"]], because the
			// second group ends up empty and is dropped.
			if (!kept.isEmpty()) {
				result.add(kept);
			}
		}
		return result;
	}

	public List<List<TaskEntity>> getTasklist() {
		return tasklist;
	}

	public void setTasklist(List<List<TaskEntity>> tasklist) {
		// The caller's list is stored without copying, so later changes to it show up here and in
		// AnalyzeList.
		this.tasklist = tasklist;
	}

	public List<List<TaskEntity>> getUnDoTasklist() {
		return unDoTasklist;
	}

	public void setUnDoTasklist(List<List<TaskEntity>> unDoTasklist) {
		this.unDoTasklist = unDoTasklist;
	}

	public List<List<TaskEntity>> getDoneTasklist() {
		return doneTasklist;
	}

	public void setDoneTasklist(List<List<TaskEntity>> doneTasklist) {
		this.doneTasklist = doneTasklist;
	}

	public List<List<TaskEntity>> getDeleteTasklist() {
		return deleteTasklist;
	}

	public void setDeleteTasklist(List<List<TaskEntity>> deleteTasklist) {
		this.deleteTasklist = deleteTasklist;
	}
}
