/*
 * Lists the current invitation's wishes, lets a guest choose how many units of one wish to fund,
 * and pays for them through Alipay. RequestData asks WishListAction for the list, and results come
 * back as messages to mhandler. Its what codes drive the flow: 0 fills the list, 2 carries an
 * order string that starts the payment, 10 carries the payment result, and 404 reports a network
 * error. Tapping a row sets index and opens a reused dialog, where the add and cut buttons
 * recompute the amount and publish requests the order. The money field set there is what message 2
 * later charges.
 */
package com.brivobex.view.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.Result;
import com.ralderex.invitations.R;
import com.brivobex.action.WishListAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WishListDetailBean;
import com.brivobex.bean.WishListResponse;
import com.brivobex.utils.AlipayUtils;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.XListView;
import com.brivobex.view.adapter.ShowWishListItemAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WishListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private XListView xListView;
    private ShowWishListItemAdapter adapter;
    private AlertDialog alertDialog;
    private WishListAction wa;
    Context context;
    private WishListResponse dataBean;
    /**
     * Points into dataBean.list at the wish chosen last; it stays -1 until a row is tapped.
     */
    private int index = -1;
    private int currentIndex = -1;
    private Double money;
    private String payOrder;
    private int payOrderLength;
    private ImageView iv_add, iv_cut;
    private TextView tv_name_aa, tv_number_aa, tv_money_aa, tv_message_aa, money_give_tv;
    private AlertDialog noDataDialog;
    private int mCount;
    private Double totalMoney;
    View view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);
        init();
        RequestData();
    }

    /**
     * The handler is created with no looper argument while the activity is built, so it handles
     * messages on the main thread and every branch may touch views directly.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    Toast.makeText(WishListActivity.this, "生成订单失败", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    stopProgressDialog();
                    dataBean = (WishListResponse) msg.obj;
                    // A response with no list opens the no-data dialog, and the adapter is still
                    // built from that response.
                    if (dataBean.list != null) {
                        dataBean = sortBean(dataBean);
                    } else {
                        setNoDataDialog();
                    }
                    adapter = new ShowWishListItemAdapter(dataBean, WishListActivity.this);
                    xListView.setAdapter(adapter);
                    MobclickAgent.onEvent(context, "ue33");
                    break;

                case 1:
                    stopProgressDialog();
                    CommonUtils.showShortToast(WishListActivity.this, "实现成功");
                    // Adds the chosen count to the wish's realized total; for example, realize_num
                    // "2" plus a count of 3 becomes "5". Both values are parsed from strings, and
                    // the result is stored back as a string.
                    int sum = Integer.parseInt(dataBean.list.get(index).realize_num) + Integer.parseInt(tv_number_aa.getText().toString());
                    dataBean.list.get(index).realize_num = "" + sum;
                    adapter.notifyDataSetChanged();
                    stopProgressDialog();
                    break;
                case 6:
                    stopProgressDialog();
                    CommonUtils.showShortToast(WishListActivity.this, "有人实现了");
                    stopProgressDialog();
                    break;
                case 3:
                    stopProgressDialog();
                    break;
                case 2:
                    payOrder = (String) msg.obj;
                    payOrderLength = payOrder.length();
                    String groom = UserInfo.getInstance().getUserName();
                    String bride = InvitationInfo.getInstance().getCurrentInvitation().getType();
                    // Passes the order string and its length to AlipayUtils. It also passes the
                    // amount saved when publish was tapped, the values named groom and bride, a
                    // notify address and the subject. mhandler goes along as well.
                    AlipayUtils.getInstance(baseContext, mhandler).play(money, groom, bride, payOrder, payOrderLength, "http://pay.example/v2.2//alipa/wish_notify_url.php", "心愿单");
                    break;
                case 404:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
                    break;

                case 10:
                    stopProgressDialog();
                    // Every payment outcome closes the screen, and only the toast differs. "9000"
                    // counts as success, "8000" means the result is still being confirmed, and
                    // anything else counts as failure.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(baseContext, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        stopProgressDialog();
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(baseContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(baseContext, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                    break;
                case 20:
                    Toast.makeText(baseContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    private List<WishListDetailBean> yesList = null;
    private List<WishListDetailBean> noList = null;

    @Override
    protected void init() {
        // sortBean fills these two lists with unrealized and realized wishes.
        yesList = new ArrayList<>();
        noList = new ArrayList<>();
        TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
        ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
        Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
        titleText.setText("心愿单众筹");
        titleImage.setOnClickListener(this);
        next_ci_btn.setText("");
        next_ci_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        wa = new WishListAction(mhandler);
        xListView = (XListView) findViewById(R.id.xlv_wishlist_awl);
        // Paging and pull-to-refresh are both off, so the whole list arrives in one request.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    protected void onResume() {

        super.onResume();
        stopProgressDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions in the list are one ahead of dataBean.list, so tapping position 1 selects
        // item 0.
        index = position - 1;
        setDialog();

    }

    /**
     * Handles the same order codes as mhandler, but its case 2 only stores the order string and
     * its length and starts no payment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    Toast.makeText(WishListActivity.this, "生成订单失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    payOrder = (String) msg.obj;
                    payOrderLength = payOrder.length();
                    UserInfo.getInstance().getUserName();
                    InvitationInfo.getInstance().getCurrentInvitation().getType();
                    break;
                case 404:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the dialog and its views the first time and keeps them in fields. Later calls only
     * refill the texts and bind the add and cut buttons again, which is needed because those
     * handlers capture this wish and its unit amount.
     */
    private void setDialog() {

        final WishListDetailBean wdb = dataBean.list.get(index);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(false);
            view = LayoutInflater.from(this).inflate(R.layout.alterdialog_wishdetail, null);
            Button publishBtn = (Button) view.findViewById(R.id.btn_publish_aa);
            Button cancelBtn = (Button) view.findViewById(R.id.btn_next_aa);
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The adapter's selection is cleared only when it belongs to the wish whose
                    // dialog is being cancelled.
                    if ((index == adapter.getIndex())) {
                        adapter.cancel();
                    }

                    alertDialog.dismiss();
                }
            });
            publishBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The adapter's index serves as the selection; -1 means nothing is selected,
                    // and then no order is requested.
                    adapter.setIndex(index);
                    if (adapter.getIndex() != -1) {
                        int userId = UserInfo.getInstance().getUserId();
                        mCount = Integer.parseInt(tv_number_aa.getText().toString());
                        // The order is requested for the amount on screen, and money keeps that
                        // same amount as a double for message 2 to charge.
                        wa.getPayOrder(userId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), wdb.wish_id, money_give_tv.getText().toString(), UserInfo.getInstance().getUserName());
                        money = Double.parseDouble(money_give_tv.getText().toString());
                        startProgressDialog();
                    } else {
                        CommonUtils.showShortToast(WishListActivity.this, "请选择实现的心愿单");
                    }
                    alertDialog.dismiss();
                }
            });

            tv_name_aa = (TextView) view.findViewById(R.id.tv_name_aa);
            tv_number_aa = (TextView) view.findViewById(R.id.tv_number_aa);
            tv_money_aa = (TextView) view.findViewById(R.id.tv_money_aa);
            tv_message_aa = (TextView) view.findViewById(R.id.tv_message_aa);
            money_give_tv = (TextView) view.findViewById(R.id.money_give_tv);
            iv_add = (ImageView) view.findViewById(R.id.wishdetail_add);
            iv_cut = (ImageView) view.findViewById(R.id.wishdetail_cut);
            tv_name_aa.setEnabled(true);
            tv_money_aa.setEnabled(true);
            tv_number_aa.setEnabled(true);
            tv_message_aa.setEnabled(true);
        }
        tv_name_aa.setText(wdb.wish_name);
        tv_number_aa.setText("1");
        // For type "1", wish_money is the total and is shown as it is, and the starting amount is
        // one share by integer division; for example, 300 over 6 gives 50. Otherwise wish_money is
        // the price of one item, so the total shown is price times wish_num, such as 50 × 6 = 300,
        // and the starting amount is one item.
        if ("1".endsWith(wdb.type)) {
            tv_money_aa.setText("" + wdb.wish_money);
            money_give_tv.setText("" + Integer.parseInt(wdb.wish_money) / Integer.parseInt(wdb.wish_num));
        } else {
            tv_money_aa.setText("" + Integer.parseInt(wdb.wish_money) * Integer.parseInt(wdb.wish_num));
            money_give_tv.setText("" + wdb.wish_money);
        }
        totalMoney = Double.parseDouble(wdb.wish_money);
        // One unit: an item, or for type "1" one share of the total, as shown above.
        final int unit = Integer.parseInt(money_give_tv.getText().toString());

        iv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(tv_number_aa.getText().toString());
                count = count + 1;
                // The count stops at the units still open; for example, wish_num 6 with
                // realize_num 4 caps it at 2.
                if (count > Integer.parseInt(wdb.wish_num) - Integer.parseInt(wdb.realize_num)) {
                    count = Integer.parseInt(wdb.wish_num) - Integer.parseInt(wdb.realize_num);
                }
                tv_number_aa.setText("" + count);
                // The amount is the unit × count, e.g. 50 × 3 = 150.
                int sum = unit * count;
                totalMoney = (double) sum;
                money_give_tv.setText("" + sum);
            }
        });

        iv_cut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(tv_number_aa.getText().toString());
                count--;
                // The count never drops below one, so the amount is always at least one unit.
                if (count <= 0) {
                    count = 1;
                }
                tv_number_aa.setText("" + count);
                int sum = unit * count;
                totalMoney = (double) sum;
                money_give_tv.setText("" + sum);
            }
        });
        alertDialog.show();
        // AlertDialog sets up its own layout when first shown, so the custom view is put in after
        // show; set before that, it would be replaced.
        alertDialog.setContentView(view);

    }

    ;


    /**
     * Shown when the response carries no list. It is built once, and both of its buttons only
     * dismiss it.
     */
    private void setNoDataDialog() {
        if (noDataDialog == null) {
            noDataDialog = new AlertDialog.Builder(this).create();

            noDataDialog.setCancelable(false);
            view = LayoutInflater.from(this).inflate(R.layout.alterdialog_textmessage, null);

            view.findViewById(R.id.btn_next_aa).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    noDataDialog.dismiss();
                }
            });
            view.findViewById(R.id.btn_publish_aa).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    noDataDialog.dismiss();

                }
            });
        }
        noDataDialog.show();
        noDataDialog.setContentView(view);
    }

    ;

    protected void RequestData() {
        int userId = UserInfo.getInstance().getUserId();
        // The invitation id is turned into a string and parsed back before it is sent with the
        // user id.
        String otherWdId = String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
        wa.getData(userId, Integer.parseInt(otherWdId));
        // The progress dialog stays up until mhandler handles the reply; onResume also clears it.
        startProgressDialog();
    }

    ;

    /**
     * Reorders the list in place so that wishes with an empty realize_uid come first and the rest
     * follow, each group in its received order. The same list object is returned inside the same
     * bean.
     */
    private WishListResponse sortBean(WishListResponse bean) {
        List<WishListDetailBean> beanList = bean.list;
        for (int i = 0; i < beanList.size(); i++) {
            WishListDetailBean detBean = beanList.get(i);
            if ("".equals(detBean.realize_uid)) {
                noList.add(detBean);
            } else {
                yesList.add(detBean);
            }
        }
        beanList.clear();
        beanList.addAll(noList);
        beanList.addAll(yesList);
        bean.list = beanList;
        return bean;
    }
}
