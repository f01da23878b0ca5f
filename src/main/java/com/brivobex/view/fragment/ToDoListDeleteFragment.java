/*
 * Shows the tasks with status code "2" as an expandable list with every group open, and fetches
 * the full task list again on each resume. The handler stores the fetched list of lists in the
 * TaskInfo singleton and splits it into undo, done and delete lists by codes "0", "1" and "2". The
 * sibling tabs rebuild the same shared state, so the last tab to get a result sets it. Tapping a
 * child opens TaskDetailActivity with status "2" and that child's group and child positions.
 */
package com.brivobex.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ralderex.invitations.R;
import com.brivobex.action.TaskAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.TaskInfo;
import com.brivobex.entity.TaskEntity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.adapter.TaskAdapter;
import com.brivobex.view.ui.TaskDetailActivity;

import java.util.List;

public class ToDoListDeleteFragment extends BaseFragment {
    private View baseview;
    private ExpandableListView expandList;
    private TaskAdapter ta;
	private List<List<TaskEntity>> tasklist;
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
    	baseview = inflater.inflate(R.layout.activity_todolistfragment, null);
    	expandList = (ExpandableListView)baseview.findViewById(R.id.expandableListView);
    	expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
						int childPosition, long id) {
					Bundle bundle = new Bundle();
					// The status matches the code this tab's list was built from, so the two
					// positions index the delete list.
					bundle.putString("status", "2");
					bundle.putInt("groupPosition",groupPosition);
					bundle.putInt("childPosition",childPosition);
					CommonUtils.turnTo(getActivity(), TaskDetailActivity.class, bundle);
					// Returning false reports the click as not consumed by this listener.
					return false;
				}
			});
    	return baseview;
    }
    @Override
    public void onResume() {
    	super.onResume();
    	// A new action per resume, so returning to the tab always refetches.
    	TaskAction task = new TaskAction(mHandler); 
		task.GetTaskList();
    }
	private Handler mHandler = new Handler(){
  		public void handleMessage(Message msg) {
  			super.handleMessage(msg);
  			switch (msg.what) {
  			// Rebuilds all three shared lists, not just this tab's, before showing its own.
  			case 1:
  				tasklist = (List<List<TaskEntity>>)msg.obj;
  				TaskInfo.getInstance().setTasklist(tasklist);
  				TaskInfo.getInstance().setUnDoTasklist(TaskInfo.getInstance().AnalyzeList("0"));
  				TaskInfo.getInstance().setDoneTasklist(TaskInfo.getInstance().AnalyzeList("1"));
  				TaskInfo.getInstance().setDeleteTasklist(TaskInfo.getInstance().AnalyzeList("2"));
  				setData();
  				break;
  			default:
  				break;
  			}
  		};
  	};
    private void setData(){
    	
        List<List<TaskEntity>> TaskEntitys = TaskInfo.getInstance().getDeleteTasklist();
        ta = new TaskAdapter(getActivity(), TaskEntitys);
        expandList.setAdapter(ta);
        // Expands every group so all children show without a tap; an empty list expands nothing.
        for (int i = 0; i < TaskEntitys.size(); i++) {  
        	expandList.expandGroup(i);  
        }  
    }
}
