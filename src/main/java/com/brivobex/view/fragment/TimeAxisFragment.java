/*
 * Shows a timeline of entries, fetched through TimeAxisAction, in a list under a title bar whose
 * add button opens AddTimeAxisActivity for a result. Data loads each time the fragment becomes
 * visible to the user. It loads again when the add screen returns a non-empty "add_time_axis"
 * extra. The action answers through the handler, which replaces timeAxisBeans and installs a fresh
 * adapter, or shows a toast for code 3. The adapter and the item click both read timeAxisBeans by
 * position, so that list must be set before the list view asks for rows.
 */
package com.brivobex.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.TimeAxisAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.bean.TimeAxisBean;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.LogUtil;
import com.brivobex.view.ui.AddTimeAxisActivity;
import com.brivobex.view.ui.LiveShowActivity;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class TimeAxisFragment extends BaseFragment {
    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Stored from the arguments in onCreate and not read anywhere else in this class.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private ListView time_ls;
    private ImageView comm_title_back;
    private ImageView comm_title_right_image;
    private TextView comm_title_title;
    private TextView comm_title_right;
    /**
     * Null until the first code-0 message arrives; each result replaces the whole list rather than
     * merging into it.
     */
    private List<TimeAxisBean> timeAxisBeans;
    private TimeAxisAction timeAxisAction;
    private TimeAdapter timeAdapter;
    /**
     * Request code passed to startActivityForResult; onActivityResult reloads only when the
     * returned code equals it.
     */
    private int add_time_axis = 0x601;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the fragment, and
     * the action's messages are handled there, where touching views is allowed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    timeAxisBeans = (List<TimeAxisBean>) msg.obj;
                    // A new adapter is built for every result instead of notifying the old one, so
                    // each load redraws the list from the new beans.
                    timeAdapter = new TimeAdapter();
                    time_ls.setAdapter(timeAdapter);
                    break;
                case 3:
                    // For code 3 the message object is turned into text with toString and shown as
                    // a short toast, so it must not be null.
                    CommonUtils.showShortToast(getActivity(),msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TimeAxisFragment.
     */
    public static TimeAxisFragment newInstance(String param1, String param2) {
        // Packs both strings into the argument bundle, which survives re-creation of the fragment,
        // unlike constructor fields.
        TimeAxisFragment fragment = new TimeAxisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TimeAxisFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor, leaving both
        // params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Kept across view re-creation, so the layout is inflated only once per fragment instance.
     */
    private View BaseView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (BaseView == null) {
            BaseView = inflater.inflate(R.layout.fragment_time_axis, container, false);
        }
        // A reused view may still hang on its previous container; adding a view that already has a
        // parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) BaseView.getParent();
        if (parent != null) {
            parent.removeView(BaseView);
        }
        // Runs on every onCreateView, so views are looked up and listeners re-registered each
        // time; repeating these steps is harmless.
        init();
        return BaseView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager adapters call this when the tab changes, so each time this tab comes into view the
        // timeline is fetched again.
        if (isVisibleToUser) {
            LoadData();
        }
    }
    void LoadData(){
        // One action is built lazily and reused for later loads, all reporting to the same
        // handler.
        if (timeAxisAction == null){
            timeAxisAction = new TimeAxisAction(handler);
        }
        timeAxisAction.getTimeAxis();
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only while attached; onDetach clears the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    void init(){
        comm_title_back = (ImageView) BaseView.findViewById(R.id.comm_title_back);
        comm_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        comm_title_right_image = (ImageView) BaseView.findViewById(R.id.comm_title_right_image);
        // Shown here but overridden below by the ownership check, which decides the final
        // visibility.
        comm_title_right_image.setVisibility(View.VISIBLE);
        comm_title_right_image.setImageResource(R.drawable.comm_add);
        comm_title_right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),AddTimeAxisActivity.class);
                startActivityForResult(intent,add_time_axis);
            }
        });
        comm_title_title = (TextView) BaseView.findViewById(R.id.comm_title_title);
        comm_title_title.setText("幸福时间轴");
        comm_title_right = (TextView) BaseView.findViewById(R.id.comm_title_right);
        comm_title_right.setVisibility(View.GONE);
        time_ls = (ListView) BaseView.findViewById(R.id.time_ls);
        time_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a live id do nothing when tapped; others open LiveShowActivity with
                // that row's live id and type.
                if (timeAxisBeans.get(position).getLive_id() != null){
                    Bundle b = new Bundle();
                    b.putString("live_id",timeAxisBeans.get(position).getLive_id());
                    b.putString("type",timeAxisBeans.get(position).getType());
                    CommonUtils.turnTo(getActivity(),LiveShowActivity.class,b);
                }
            }
        });
        // The add button stays visible only when the current invitation belongs to the user;
        // otherwise it is hidden.
        if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
            comm_title_right_image.setVisibility(View.VISIBLE);
        }else{
            comm_title_right_image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast when the host activity does not implement the listener, re-throwing with
            // the activity's name in the message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    class TimeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return timeAxisBeans.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position itself rather than the bean, so callers must index
            // timeAxisBeans directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimeViewHolder timeViewHolder = null;
            // A fresh row gets its holder stored as the view tag, and a recycled row reuses it, so
            // findViewById runs once per inflated row.
            if(convertView==null){
                timeViewHolder = new TimeViewHolder();
                convertView = View.inflate(getActivity(), R.layout.time_axis_item, null);
                timeViewHolder.time_axis_day = (TextView) convertView.findViewById(R.id.time_axis_day);
                timeViewHolder.time_axis_content_tv = (TextView) convertView.findViewById(R.id.time_axis_content_tv);
                timeViewHolder.time_axis_mouth = (TextView) convertView.findViewById(R.id.time_axis_mouth);
                timeViewHolder.time_image01 = (ImageView) convertView.findViewById(R.id.time_image01);
                timeViewHolder.time_image02 = (ImageView) convertView.findViewById(R.id.time_image02);
                timeViewHolder.time_image03 = (ImageView) convertView.findViewById(R.id.time_image03);
                // Alpha is applied once when the row is inflated and carried by recycled rows, so
                // it need not be set again per bind.
                ViewHelper.setAlpha(timeViewHolder.time_image01,0.95f);
                ViewHelper.setAlpha(timeViewHolder.time_image02,0.95f);
                ViewHelper.setAlpha(timeViewHolder.time_image03,0.95f);
                convertView.setTag(timeViewHolder);
            }else{
                timeViewHolder = (TimeViewHolder) convertView.getTag();
            }

            // The begin time is parsed as a long; a non-null value that is not a number makes
            // Long.parseLong throw NumberFormatException.
            if (timeAxisBeans.get(position).getLive_begintime() != null) {
                timeViewHolder.time_axis_day.setText(DateUtil.getDay(Long.parseLong(timeAxisBeans.get(position).getLive_begintime())));
            } else {
                timeViewHolder.time_axis_day.setText("时间为空");
            }
            timeViewHolder.time_axis_content_tv.setText(timeAxisBeans.get(position).getLive_name());
            if (timeAxisBeans.get(position).getLive_begintime() != null) {
                // The month uses the same begin time, turned into a month code by
                // DateUtil.getMonth and then into display text by GetMonthByCode.
                timeViewHolder.time_axis_mouth.setText(DateUtil.GetMonthByCode(DateUtil.getMonth(Long.parseLong(timeAxisBeans.get(position).getLive_begintime()))));
            } else {
                timeViewHolder.time_axis_mouth.setText("");
            }
            // Visibility is set in both branches because recycled rows keep whatever the previous
            // row left. A list of three or more is read at indexes 0, 1 and 2, so only the first
            // three images are shown; a shorter list shows none, as a missing one does.
            if (timeAxisBeans.get(position).getImglist() != null && timeAxisBeans.get(position).getImglist().size() >= 3) {
                timeViewHolder.time_image01.setVisibility(View.VISIBLE);
                timeViewHolder.time_image02.setVisibility(View.VISIBLE);
                timeViewHolder.time_image03.setVisibility(View.VISIBLE);
                LogUtil.log("path", timeAxisBeans.get(position).getImglist().size()+"");
                // Each stored image path is appended to a fixed base address before loading.
                ImageDisplayUtil.disPlayImage("http://images.example/" + timeAxisBeans.get(position).getImglist().get(0), timeViewHolder.time_image01);
                ImageDisplayUtil.disPlayImage("http://images.example/" + timeAxisBeans.get(position).getImglist().get(1), timeViewHolder.time_image02);
                ImageDisplayUtil.disPlayImage("http://images.example/" + timeAxisBeans.get(position).getImglist().get(2), timeViewHolder.time_image03);
            }else{
                timeViewHolder.time_image01.setVisibility(View.GONE);
                timeViewHolder.time_image02.setVisibility(View.GONE);
                timeViewHolder.time_image03.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
    /**
     * Caches one row's child views so that binding a recycled row skips the lookups.
     */
    class TimeViewHolder{
        TextView time_axis_day;
        TextView time_axis_mouth;
        TextView time_axis_content_tv;
        ImageView time_image01;
        ImageView time_image02;
        ImageView time_image03;


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for this request code, a non-null result intent and a non-empty
        // "add_time_axis" extra; the result code is not checked.
        if (add_time_axis == requestCode && data != null){
            if (!TextUtils.isEmpty(data.getStringExtra("add_time_axis"))){
                LoadData();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
