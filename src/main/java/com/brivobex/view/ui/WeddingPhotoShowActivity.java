/*
 * Shows a swipeable pager of wedding photos that arrive as a serialized list in the launching
 * intent, and opens it at the passed index. The shared position field starts from the intent and
 * is replaced whenever a page is selected. The comment and like icons read that field, so both act
 * on the photo being viewed. Each page's caption goes into one text view below the pager. Tapping
 * a photo shows or hides the title bar and the detail panel together.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseFragmentActivity;
import com.brivobex.entity.WeddingPhotoDetail;
import com.brivobex.view.fragment.WeddingPhotoDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class WeddingPhotoShowActivity extends BaseFragmentActivity implements View.OnClickListener {
    private List<WeddingPhotoDetail> wpds;

    private View titleBar;
    private TextView commontitle_it_tv;
    private Button next_ci_btn;
    private ImageView commontitle_it_im;
    private ViewPager viewPager;
    private LinearLayout detail;
    private TextView content_tv;
    /**
     * Index into wpds of the photo on screen; it starts from the "position" extra, which defaults
     * to 0, and onPageSelected replaces it.
     */
    private int position;

    //获取评论和点赞
    public static int GOODMARK = 0;
    /**
     * Together with GOODMARK above, the value sent under the "MARK" extra; the comment and like
     * icons open the same detail screen and differ only in which of these they send.
     */
    public static int COMMENTMARK = 1;
    private ImageView comment_iv;
    private ImageView good_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_photo_show);

        // The list must be non-empty and position must be inside it, since init calls
        // wpds.get(position) straight away.
        wpds = (List<WeddingPhotoDetail>) getIntent().getSerializableExtra("wedding_photo");
        position = getIntent().getIntExtra("position", 0);
        init();
    }


    private void init() {
        content_tv = (TextView) findViewById(R.id.content_tv);
        // The caption for the first photo is set here because the page listener is attached only
        // after setCurrentItem, so no onPageSelected call covers the opening page. An empty
        // caption hides the view completely.
        if (TextUtils.isEmpty(wpds.get(position).getAp_content())) {
            content_tv.setVisibility(View.GONE);
        } else {
            content_tv.setText(wpds.get(position).getAp_content());
        }

        //去评论
        comment_iv = (ImageView) findViewById(R.id.comment_iv);
        comment_iv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WeddingPhotoShowActivity.this.getApplicationContext(), WeddingPhotoDetailActivity.class);
                        Bundle bundle = new Bundle();

                        // Only the single photo being viewed is sent, not the whole list.
                        bundle.putSerializable("wedding_photo", wpds.get(position));
                        bundle.putInt("MARK", COMMENTMARK);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
        );

        //去点赞
        good_iv = (ImageView) findViewById(R.id.good_iv);
        good_iv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WeddingPhotoShowActivity.this.getApplicationContext(), WeddingPhotoDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("wedding_photo", wpds.get(position));
                        bundle.putInt("MARK", GOODMARK);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
        );

        titleBar = findViewById(R.id.weddingPhoneShowbar);
        commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
        commontitle_it_tv.setText(R.string.wedding_photo_title);
        next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
        // This screen has no next action, so the shared title bar's button is hidden.
        next_ci_btn.setVisibility(View.GONE);
        commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        detail = (LinearLayout) findViewById(R.id.detail);

        // Taps on the detail panel reach onClick below but match no case there; only the back
        // image finishes the screen.
        detail.setOnClickListener(this);
        commontitle_it_im.setOnClickListener(this);

        WeddingAdapter wa = new WeddingAdapter(getSupportFragmentManager(), wpds);
        viewPager.setAdapter(wa);
        // Opens on the photo that was tapped; for example, position 3 shows the fourth photo.
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                position = i;
                if (TextUtils.isEmpty(wpds.get(i).getAp_content())) {
                    content_tv.setVisibility(View.GONE);
                } else {
                    // Visibility has to be restored here because an earlier page with no caption
                    // may have set the view to GONE.
                    content_tv.setVisibility(View.VISIBLE);
                    content_tv.setText(wpds.get(i).getAp_content());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commontitle_it_im:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * FragmentStatePagerAdapter may destroy off-screen pages and call getItem again later, so each
     * page creation builds a new fragment and attaches a new tap listener.
     */
    private class WeddingAdapter extends FragmentStatePagerAdapter {
        public ArrayList<WeddingPhotoDetail> fileList;

        public WeddingAdapter(FragmentManager fm, List<WeddingPhotoDetail> wpds) {
            super(fm);
            this.fileList = (ArrayList) wpds;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of an exception.
            return (fileList == null) ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            WeddingPhotoDetailFragment fragment = WeddingPhotoDetailFragment.newInstance(wpds.get(position));

            fragment.setOnPicClickListener(new WeddingPhotoDetailFragment.OnPicClickListener() {
                @Override
                public void onPicClicked() {
                    // Only the title bar's state is checked. It goes INVISIBLE and keeps its
                    // space, while the detail panel goes GONE. Both come back on the next tap.
                    if (View.INVISIBLE == titleBar.getVisibility()) {
                        titleBar.setVisibility(View.VISIBLE);
                        detail.setVisibility(View.VISIBLE);
                    } else {
                        titleBar.setVisibility(View.INVISIBLE);
                        detail.setVisibility(View.GONE);
                    }
                }
            });
            return fragment;
        }
    }
}
