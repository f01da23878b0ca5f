/*
 * Shows one task chosen by a group and child index from one of three task lists held in TaskInfo.
 * The status extra decides the list: "0" for undone tasks with done and delete buttons, "1" for
 * done tasks with only delete, and "2" for deleted tasks with no action buttons. The done and
 * delete buttons send the task id through TaskAction and close the screen at once, without waiting
 * for the answer.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.TaskAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.TaskInfo;
import com.brivobex.entity.TaskEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TaskDetailActivity extends BaseActivity{
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv,week_tv,name_tv,content_tv;
	private Button next_ci_btn,done_btn,delete_btn;
	/**
	 * Grouped tasks: the outer index is the group, the inner index the task within it.
	 */
	List<List<TaskEntity>> list = null;
	private int groupPosition ,childPosition;
	private String status ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		Intent intent = getIntent();
		status = intent.getStringExtra("status");
		// Both positions default to 0 when the extras are absent.
		groupPosition = intent.getIntExtra("groupPosition", 0);
		childPosition = intent.getIntExtra("childPosition", 0);
		init();
	}
	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("任务详情");
		week_tv = (TextView) findViewById(R.id.week_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		done_btn = (Button) findViewById(R.id.done_btn);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		// status must be "0", "1" or "2"; for any other value list stays null and the lookups
		// below throw.
		if("0".equals(status)){
			done_btn.setVisibility(View.VISIBLE);
			delete_btn.setVisibility(View.VISIBLE);
			list = TaskInfo.getInstance().getUnDoTasklist();
		}
		if("1".equals(status)){
			done_btn.setVisibility(View.GONE);
			delete_btn.setVisibility(View.VISIBLE);
			list = TaskInfo.getInstance().getDoneTasklist();
		}
		if("2".equals(status)){
			done_btn.setVisibility(View.GONE);
			delete_btn.setVisibility(View.GONE);
			list = TaskInfo.getInstance().getDeleteTasklist();
		}
		// The week or month label comes from the show flag of the group's first task, "0" meaning
		// weeks. The number comes from the selected task, e.g. getMonuth() "03" parses to 3 and
		// gives "倒数3周任务".
		if(list.get(groupPosition).get(0).getShow().equals("0")){
			week_tv.setText("倒数" + Integer.parseInt(list.get(groupPosition).get(childPosition).getMonuth()) + "周任务");
		}else{
			week_tv.setText("倒数" + Integer.parseInt(list.get(groupPosition).get(childPosition).getMonuth()) + "月任务");
		}
		name_tv.setText(list.get(groupPosition).get(childPosition).getName());
		content_tv.setText(list.get(groupPosition).get(childPosition).getDescription());
		delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new plain Handler is passed, so no result is acted on here. The screen
				// finishes right after the request is sent.
				TaskAction ta = new TaskAction(new Handler());
				ta.DelTask(list.get(groupPosition).get(childPosition).getId());
				TaskDetailActivity.this.finish();
				MobclickAgent.onEvent(TaskDetailActivity.this.getApplicationContext(), "ue62");
			}
		});
		done_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TaskAction ta = new TaskAction(new Handler());
				ta.FinishTask(list.get(groupPosition).get(childPosition).getId());
				TaskDetailActivity.this.finish();
				MobclickAgent.onEvent(TaskDetailActivity.this.getApplicationContext(), "ue61");
			}
		});
	}
	@Override
	protected void RequestData() {
		
	}

}
