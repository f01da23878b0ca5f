/*
 * Lets the user pick an invitation template from three style families, shows a live preview filled
 * with the invitation's details, then snapshots that preview, uploads it and creates or edits the
 * invitation on the server. The invitation arrives through the "invitationinfo" intent extra. Each
 * tab or grid click inflates the matching layout into baseview, and initdata() puts it in the
 * preview container and refills its text. The next button hands the snapshot to PicUpAction; on
 * success its handler calls CreateInvitationAction with mHandle as the callback, and mHandle
 * updates the shared InvitationInfo singleton before moving on. onTouch turns one-finger drags and
 * two-finger pinches into an ImageView matrix.
 */
package com.brivobex.view.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.PicUpAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.DensityUtil;
import com.brivobex.utils.ImageUtil;
import com.brivobex.view.adapter.ModelAdapter;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the next button and as a touch listener for the drag, zoom and
 * rotate gesture handled in onTouch.
 */
public class SelectModleActivity extends BaseActivity implements
		View.OnClickListener , View.OnTouchListener{
	/**
	 * Read once in onCreate and used by every preview refresh and by the upload; if the extra is
	 * absent this is null and the first initdata call throws.
	 */
	private InvitationDetail info; // 请柬详情对象
	private Button next_ci_btn; // 下一步按钮
	/**
	 * hide_iv is looked up in init, while commontitle_it_im is looked up by initdata.
	 */
	private ImageView hide_iv,commontitle_it_im; // 隐藏gridview按钮、标题返回按钮
	private GridView modle_gridview; // 展示请柬模板的gridview
	private FrameLayout modle_sma_layout; //请柬模板容器
	/**
	 * Holds the template currently shown; it is replaced on every tab or grid click and is the
	 * view rendered into the photo by the next button.
	 */
	private View baseview; //请柬模板视图
	private LinearLayout convention_layout, modern_layout, style_layout; // 风格切换模块
	private View convention_view, modern_view, style_view; // 选中后显示的图片
	private HorizontalScrollView src;// 水平滚动控件

	private ModelAdapter GridviewAdapter;
	/**
	 * Thumbnails for family 0. Index i here matches views[i], and the grid's width and column
	 * count come from models.length, so all six arrays must keep the same length (8 each) because
	 * a grid position indexes them directly.
	 */
	private int[] models = new int[] { R.drawable.convention_modle_01,
			R.drawable.convention_modle_02, R.drawable.convention_modle_03,
			R.drawable.convention_modle_04, R.drawable.convention_modle_05,
			R.drawable.convention_modle_06, R.drawable.convention_modle_07,
			R.drawable.convention_modle_08 };
	// Style类 风格
	private int[] models_style = new int[] { R.drawable.style_modle_01,
			R.drawable.style_modle_02, R.drawable.style_modle_03,
			R.drawable.style_modle_04, R.drawable.style_modle_05,
			R.drawable.style_modle_06, R.drawable.style_modle_07,
			R.drawable.style_modle_08 };
	// Modern类 风格
	private int[] models_modern = new int[] {R.drawable.modern_modle_01,
			R.drawable.modern_modle_02, R.drawable.modern_modle_03,
			R.drawable.modern_modle_04, R.drawable.modern_modle_05,
			R.drawable.modern_modle_06, R.drawable.modern_modle_07,
			R.drawable.modern_modle_08 };

	// 对应的正式模板
	private int[] views = new int[] { R.layout.model_01, R.layout.model_02,
			R.layout.model_03, R.layout.model_04, R.layout.model_05,
			R.layout.model_06, R.layout.model_07, R.layout.model_08, };

	// 对应的Style
	private int[] views_style = new int[] { R.layout.style_model_01,
			R.layout.style_model_02, R.layout.style_model_03,
			R.layout.style_model_04, R.layout.style_model_05,
			R.layout.style_model_06, R.layout.style_model_07,
			R.layout.style_model_08 };

	// 对应的Modern
	private int[] views_modern = new int[] { R.layout.style_modern_01,
			R.layout.style_modern_02, R.layout.style_modern_03,
			R.layout.style_modern_04, R.layout.style_modern_05,
			R.layout.style_modern_06, R.layout.style_modern_07,
			R.layout.style_modern_08, };

	private float density;// 显示屏密度
	private List<Boolean> itemStates;// 对应gridview中item的显示状态;

	
	/**
	 * Found inside baseview by initdata, so every template layout must contain these four ids or
	 * setText throws on a null view.
	 */
	private TextView name_sif_tv,date_sif_tv,address_sif_tv,remark_sif_tv;
	
	/**模块缩放，拖动相关设置**/
	//触屏事件的运动标志
	static final int NONE = 0;
	/**
	 * DOWN enters DRAG, a second finger whose distance from the first exceeds 10 px enters ZOOM,
	 * and any finger lifting returns to NONE.
	 */
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	//缩放时需要的旧Matrix，和新Matrix
	Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts; each MOVE rebuilds matrix from it, so offsets are
	 * measured from the gesture's start rather than added up per event.
	 */
	Matrix savedMatrix = new Matrix();	
	private double FinalScale=1.0;	//模块UI缩放比例
	private float FinalRotation=0; 		//模块UI旋转角度
	//用户当前选择的风格
	private int current=0;
	//双指缩放
	float oldDist;
	/**
	 * Ratio of the current finger distance to oldDist; it stays 0 until the first zoom move.
	 */
	private float scale;
	//双指旋转
	private float rotation;
	//拖动
	PointF start = new PointF();
	/**
	 * Midpoint of the two fingers at POINTER_DOWN, used as the pivot for both scaling and
	 * rotation.
	 */
	PointF mid = new PointF();
	/**
	 * Angle between the fingers when the second one goes down; each zoom move rotates by the
	 * difference from it.
	 */
	float oldRotation = 0;
	
	/**Bitmap照片保存**/
	Bitmap PhotoBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_mode);
		//获取请柬的基本信息
		info =(InvitationDetail)this.getIntent().getSerializableExtra("invitationinfo");
		
		// Gives initdata a view to bind before any selection is made; model_02 is views[1].
		baseview=View.inflate(this, R.layout.model_02, null);
		baseview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Must follow the inflate above, since init starts with initdata, which reads baseview.
		init();
	}

	/**
	 * initdata runs first so that modle_sma_layout and commontitle_it_im exist before the
	 * back-button listener below is attached.
	 */
	@Override
	protected void init() {
		//初始化模块数据
		initdata();
		
		
		
		convention_layout = (LinearLayout) findViewById(R.id.convention_layout);
		convention_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab 0: set the family, move the indicator, swap the thumbnails, then rebuild the
				// preview. Only the branch that matches current runs.
				current=0;
				convention_view.setVisibility(View.VISIBLE);
				modern_view.setVisibility(View.INVISIBLE);
				style_view.setVisibility(View.INVISIBLE);
				GridviewAdapter.notifyModels(models);
				
				// The selected index carries over between families. For example, if item 3 was
				// chosen under style, this tab shows views[3].
				int position=GridviewAdapter.getSelectItem();//获取默认选中点
				if(current==0){ //普通模式
					//设置相关数据
					baseview=View.inflate(SelectModleActivity.this, views[position], null);
				}
				if(current==1){
					//style模式
					baseview=View.inflate(SelectModleActivity.this, views_style[position], null);
				}
				if(current==2){
					//modern模式
					baseview=View.inflate(SelectModleActivity.this, views_modern[position], null);
				}
			
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// Clearing first keeps a single template in the container.
				modle_sma_layout.removeAllViews();
				//将模块添加到容器中
				modle_sma_layout.addView(baseview,params);
				baseview.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				
				// Re-adds baseview and fills its four text fields from info; without it the new
				// template shows no invitation data.
				initdata();
				// If the strip had been hidden through HideGridView, a tab switch shows it again
				// and undoes the 1.3 enlargement.
				if (src.getVisibility() == View.GONE) {
					hide_iv.setImageResource(R.drawable.hide_btn);
					src.setVisibility(View.VISIBLE);
					
					ViewHelper.setScaleX(modle_sma_layout, 1.0f);
					ViewHelper.setScaleY(modle_sma_layout, 1.0f);
				}
			}
		});

		modern_layout = (LinearLayout) findViewById(R.id.modern_layout);
		modern_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab 2 follows the same steps as tab 0 but uses models_modern and views_modern.
				current=2;
				convention_view.setVisibility(View.INVISIBLE);
				modern_view.setVisibility(View.VISIBLE);
				style_view.setVisibility(View.INVISIBLE);
				GridviewAdapter.notifyModels(models_modern);
				int position=GridviewAdapter.getSelectItem();//获取默认选中点
				if(current==0){ //普通模式
					//设置相关数据
					baseview=View.inflate(SelectModleActivity.this, views[position], null);
				}
				if(current==1){
					//style模式
					baseview=View.inflate(SelectModleActivity.this, views_style[position], null);
				}
				if(current==2){
					//modern模式
					baseview=View.inflate(SelectModleActivity.this, views_modern[position], null);
				}
			
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				modle_sma_layout.removeAllViews();
				//将模块添加到容器中
				modle_sma_layout.addView(baseview,params);
				baseview.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				
				initdata();
				
				if (src.getVisibility() == View.GONE) {
					hide_iv.setImageResource(R.drawable.hide_btn);
					src.setVisibility(View.VISIBLE);
					ViewHelper.setScaleX(modle_sma_layout, 1.0f);
					ViewHelper.setScaleY(modle_sma_layout, 1.0f);
				}
			}
		});

		style_layout = (LinearLayout) findViewById(R.id.style_layout);
		style_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab 1 follows the same steps but uses models_style and views_style.
				current=1;
				convention_view.setVisibility(View.INVISIBLE);
				modern_view.setVisibility(View.INVISIBLE);
				style_view.setVisibility(View.VISIBLE);
				GridviewAdapter.notifyModels(models_style);
				
				int position=GridviewAdapter.getSelectItem();//获取默认选中点
				if(current==0){ //普通模式
					//设置相关数据
					baseview=View.inflate(SelectModleActivity.this, views[position], null);
				}
				if(current==1){
					//style模式
					baseview=View.inflate(SelectModleActivity.this, views_style[position], null);
				}
				if(current==2){
					//modern模式
					baseview=View.inflate(SelectModleActivity.this, views_modern[position], null);
				}
			
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				modle_sma_layout.removeAllViews();
				//将模块添加到容器中
				modle_sma_layout.addView(baseview,params);
				baseview.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				
				initdata();
				if (src.getVisibility() == View.GONE) {
					hide_iv.setImageResource(R.drawable.hide_btn);
					src.setVisibility(View.VISIBLE);
					ViewHelper.setScaleX(modle_sma_layout, 1.0f);
					ViewHelper.setScaleY(modle_sma_layout, 1.0f);
				}
			}
		});
		
		// These are looked up after the listeners are attached, which works because they are only
		// read when a click happens.
		convention_view=findViewById(R.id.convention_view);
		modern_view=findViewById(R.id.modern_view);
		style_view=findViewById(R.id.style_view);
		
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 隐藏展示模板模块
		hide_iv = (ImageView) findViewById(R.id.hide_iv);
		hide_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HideGridView();
			}
		});

		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setOnClickListener(this);

		// 初始化gridview
		modle_gridview = (GridView) findViewById(R.id.modle_sm_gv);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		density = outMetrics.density;
		ViewGroup.LayoutParams params = modle_gridview.getLayoutParams();
		// Grid width is n items plus n-1 gaps plus padding. For example, if dip2px gives 100, 18
		// and 40 px, width = 8*100 + 7*18 + 40 = 966 px.
		int itemWidth = DensityUtil.dip2px(this, 50);
		int spacingWidth = DensityUtil.dip2px(this, 9);
		params.width = (models.length) * itemWidth + (models.length - 1)
				* spacingWidth + DensityUtil.dip2px(this, 20);
		// One column per item with no stretching keeps all thumbnails in a single row wider than
		// the screen, which the HorizontalScrollView src scrolls.
		modle_gridview.setStretchMode(GridView.NO_STRETCH);
		modle_gridview.setNumColumns(models.length);
		modle_gridview.setHorizontalSpacing(spacingWidth);
		modle_gridview.setColumnWidth(itemWidth); // 设置每列的宽度
		modle_gridview.setLayoutParams(params); // 重新设置GridView的宽高
		// Starts with the family-0 thumbnails, matching the initial current of 0.
		GridviewAdapter = new ModelAdapter(models, this);
		src = (HorizontalScrollView) findViewById(R.id.src);

		modle_gridview.setAdapter(GridviewAdapter);
		modle_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//选中值
				GridviewAdapter.setSelectItem(position);
				GridviewAdapter.notifyDataSetChanged();
				// The grid position is stored as the template id and later sent with the create or
				// edit request.
				info.setTemplate_id(position);
				if(current==0){ //普通模式
					//设置相关数据
					baseview=View.inflate(SelectModleActivity.this, views[position], null);
				}
				if(current==1){
					//style模式
					baseview=View.inflate(SelectModleActivity.this, views_style[position], null);
				}
				if(current==2){
					//modern模式
					baseview=View.inflate(SelectModleActivity.this, views_modern[position], null);
				}
			
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				modle_sma_layout.removeAllViews();
				//将模块添加到容器中
				modle_sma_layout.addView(baseview,params);
				baseview.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				
				initdata();
			}

		});
		
		//初始化模块数据
		initdata();
	}
	
	//初始化模块
	private void initdata(){
		// Views are re-found on each call because the text views belong to whichever baseview was
		// last inflated.
		modle_sma_layout=(FrameLayout)findViewById(R.id.modle_sma_layout);
		commontitle_it_im=(ImageView)findViewById(R.id.commontitle_it_im);
		name_sif_tv=(TextView)baseview.findViewById(R.id.name_sif_tv);
		date_sif_tv=(TextView)baseview.findViewById(R.id.date_sif_tv);
		address_sif_tv=(TextView)baseview.findViewById(R.id.address_sif_tv);
		remark_sif_tv=(TextView)baseview.findViewById(R.id.remark_sif_tv);
		
		// When a caller has just added baseview itself, this removes it and adds it again, so the
		// container still ends with exactly one child.
		modle_sma_layout.removeAllViews();
		modle_sma_layout.addView(baseview);
		
		name_sif_tv.setText(info.getType());
		address_sif_tv.setText(info.getQj_place());
		remark_sif_tv.setText(info.getRemark());
		// The date and the hour come from the same begintime value and are joined by a space.
		date_sif_tv.setText(DateUtil.getStringDate(Long.valueOf(info.getBegintime()))+" "+DateUtil.getHourDate(Long.valueOf(info.getBegintime())));
	}

	/**
	 * Nothing is fetched here; the data comes only from the intent.
	 */
	@Override
	protected void RequestData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_ci_btn: // 下一步
			// Dropping the old cache makes the next getDrawingCache call render the template as it
			// is now.
			baseview.destroyDrawingCache();
			baseview.setDrawingCacheEnabled(true);
				//获取绘图缓存中的Bitmap
				PhotoBitmap =baseview.getDrawingCache();
				// These run after PhotoBitmap was taken. InvitationPhoto then converts that bitmap
				// into the qj_photo value, which is the single item uploaded below.
				baseview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
			    baseview.buildDrawingCache();
				info.setQj_photo(ImageUtil.InvitationPhoto(PhotoBitmap));
				// Caching is switched off once the snapshot has been converted.
				baseview.setDrawingCacheEnabled(false);
			
			//选择完模板后点击下一步时才将图片上传
			PicUpAction picUpAction=new PicUpAction(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// On success msg.obj holds the uploaded image strings, and only the first one
					// is sent as the invitation photo.
					case 300:
						List<String> images=(List<String>)msg.obj;
						//处理图片成功，进入下一步编辑【活动请帖】
						CreateInvitationAction cA=new CreateInvitationAction(mHandle);
						// A qj_id of 0 means the invitation is not on the server yet, so it is
						// created; otherwise it is edited, which also passes qj_code and groupid.
						if(info.getQj_id()==0){
							cA.CreateInvitation(info.getType(), info.getRemark(), info.getBegintime(), info.getQj_place(), 
									images.get(0),
									info.getTemplate_id(), info.getPhoto_position(), 
							 		info.getClothing(), info.getLimit(), info.getAddress(), info.getTicket_price(),info.getTicket_description());
						}else {
							cA.EditInvitation(info.getQj_id(), info.getType(), info.getRemark(), info.getBegintime(), info.getQj_place(),
									images.get(0),info.getTemplate_id(), info.getPhoto_position(), 
									info.getClothing(), info.getLimit(), info.getAddress(), info.getTicket_price(),
									info.getTicket_description(),info.getQj_code(),info.getGroupid());
						}
						break;
					// mHandle is never reached on this path, so the dialog is stopped here.
					case 301:
						stopProgressDialog();
						CommonUtils.showShortToast(SelectModleActivity.this, "处理图片发生了错误。");
						break;
					}
				}
			});
			// One image is uploaded under the field name "qj_photo".
			List<String> image_list=new ArrayList<String>();
			image_list.add(info.getQj_photo());
			picUpAction.UpLoadPic(image_list,"qj_photo");
			// The dialog is dismissed on a failed upload (301), or in mHandle, which handles the
			// create and edit results.
			startProgressDialog(false);
			break;
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Recycles the last snapshot if there is one; System.gc only asks the runtime to collect.
		super.onDestroy();
		if (PhotoBitmap != null && !PhotoBitmap.isRecycled()) {
			PhotoBitmap.recycle();
			System.gc();
		}
		// baseview is set in onCreate, so it is not null by this point.
		if(baseview.getDrawingCache()!=null){
			baseview.destroyDrawingCache();
		}
	}
	
	private Handler mHandle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Stopped before the switch, so every result code dismisses the progress dialog,
			// including ones not listed.
			stopProgressDialog();
			switch (msg.what) {
			// 0 is a successful create or edit. An edited detail takes the place of the old one in
			// the global list, a new one goes to its front; either becomes the current invitation.
			case 0: 
				InvitationDetail detail=(InvitationDetail) msg.obj;
				//创建成功后 放置在全局变量中
				int edited = InvitationInfo.getInstance().GetStation(detail);
				if (edited == -1) InvitationInfo.getInstance().getInvitationDetails().add(0, detail);
				else InvitationInfo.getInstance().getInvitationDetails().set(edited, detail);
				InvitationInfo.getInstance().setCurrentInvitation(detail);
				// The show and hide lists are set to null so they no longer hold the old contents;
				// the values the getters return are discarded.
				InvitationInfo.getInstance().setShowInvitationDetails(null);
				InvitationInfo.getInstance().getShowInvitationDetails();
				InvitationInfo.getInstance().setHideInvitationDetails(null);
				InvitationInfo.getInstance().getHideInvitationDetails();
				
				CommonUtils.showShortToast(SelectModleActivity.this, "创建请柬成功");
				CommonUtils.turnTo(SelectModleActivity.this, SelectSendModeActivity.class);
				finish();
				break;
			// Code 3 is a failed create or edit and 404 a network error; each only shows a toast
			// and leaves the user on this screen.
			case 3:
				CommonUtils.showShortToast(SelectModleActivity.this, "创建请柬失败");
				break;
			case 404:
				CommonUtils.showShortToast(SelectModleActivity.this, "访问网络错误");
				break;
			}
		};
	};

	/**
	 * Toggles the thumbnail strip. While the strip is hidden the preview container is drawn 1.3
	 * times larger, and it goes back to 1.0 when the strip is shown.
	 */
	private void HideGridView() {
		if (src.getVisibility() == View.VISIBLE) {
			hide_iv.setImageResource(R.drawable.hide_show_btn);
			src.setVisibility(View.GONE);
			
			ViewHelper.setScaleX(modle_sma_layout, 1.3f);
			ViewHelper.setScaleY(modle_sma_layout, 1.3f);
			
		} else {
			hide_iv.setImageResource(R.drawable.hide_btn);
			src.setVisibility(View.VISIBLE);
			
			//还原
			ViewHelper.setScaleX(modle_sma_layout, 1.0f);
			ViewHelper.setScaleY(modle_sma_layout, 1.0f);
		}
	}

	/**
	 * The cast requires this listener to be attached only to ImageViews. Returning true keeps the
	 * rest of the gesture coming to this method.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 根据OnTouch的 type区分事件 ，进行相应的移动缩放等操作
		ImageView myImageView = (ImageView) v;
		// Masking removes the pointer-index bits so POINTER_DOWN and POINTER_UP match whichever
		// finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Starting from the view's current image matrix lets a new drag continue from the last
			// transform.
			matrix.set(myImageView.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// For example, start (100,200) and a current point (130,180) give a shift of
				// (30,-20) from the saved matrix.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				// Distances of 10 px or less are ignored, so a tiny oldDist or newDist cannot
				// produce an extreme ratio. For example, oldDist 100 and newDist 150 scale by 1.5
				// around mid; a start angle of 30° and a current angle of 45° rotate by 15°.
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);// 缩放
					rotation = rotation(event) - oldRotation;
					matrix.postRotate(rotation, mid.x, mid.y);// 旋转
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		// Lifting one of two fingers ends the zoom, and the remaining finger does not drag until a
		// new DOWN arrives.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
			
			
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			oldRotation = rotation(event);
			// When the fingers are 10 px apart or closer, mode stays DRAG from the earlier DOWN.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		}
		// 计算总缩放比例
		if (scale != 0)
			FinalScale *=scale;
		// The matrix is applied on every event, including UP, so the view keeps the last
		// transform.
		myImageView.setImageMatrix(matrix);
		return true;
	}
	// 取旋转角度
	private float rotation(MotionEvent event) {
		// Gives the angle of the vector from pointer 1 to pointer 0 in degrees, between -180 and
		// 180. For example, a dx of 10 and a dy of 10 give 45. The event must have at least two
		// pointers.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	// 触碰两点距离
	private float spacing(MotionEvent event) {
		// Gives the straight-line distance between the first two pointers; for example, offsets of
		// 30 and 40 give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// 取手势中心点
	private void midPoint(PointF point, MotionEvent event) {
		// Averages the two pointers; for example, (0,0) and (100,50) give (50,25).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
