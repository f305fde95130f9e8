/*
 * Page banner that advances once through its pages and then opens MainActivityNew_. It inflates
 * view_home_adv at a fixed size; initView wires the pager, builds an AdvViewPagerAdapter1 from the
 * context alone, draws one dot per page and posts message 1 after 3 s. Message 1 moves one page
 * forward and reposts itself until the last page is reached, and then the loop stops. Selecting
 * the last page posts message 2 after 3 s, and that message starts MainActivityNew_ with ctx.
 * Detaching drops every pending message, so leaving before the delay ends cancels both the advance
 * and the launch.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmelio.store.MainActivityNew_;
import com.telmelio.store.R;
import com.telmelio.store.adapter.AdvViewPagerAdapter1;
import com.telmelio.store.entity.Adv;
import com.telmelio.store.utils.Helper;
import com.telmelio.store.utils.Initialize;

import java.util.List;

public class AdvView1 extends RelativeLayout implements Initialize {
    Context ctx;
    private ViewPager mViewPager;
    private LinearLayout dotContainer;
    private AdvViewPagerAdapter1 adapter;
    private Helper helper;
    /**
     * No setter here assigns this list, and the adapter is built without it.
     */
    private List<Adv> advs;
    /**
     * Page whose dot is highlighted; only onPageSelected changes it.
     */
    private int current_index;

    public AdvView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;  
        helper = Helper.getInstance(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_home_adv, this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.hbx_1080_px),
                getResources().getDimensionPixelSize(R.dimen.hbx_470_px));
        setLayoutParams(lp);
    }

    @Override
    public void initView() {
        findViews();
        setListeners();
        // The page count comes from the adapter alone, because only the context is passed in.
        adapter = new AdvViewPagerAdapter1(getContext());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(current_index);
        initDot(adapter.getCount());
        handelr.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes both message 1 and message 2, so a pending launch of
        // MainActivityNew_ is cancelled as well.
        handelr.removeCallbacksAndMessages(null);
    }



    public void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.view_home_adv_pager);
        dotContainer = (LinearLayout) findViewById(R.id.view_home_adv_dot_container);
    }

    public void setListeners() {
        mViewPager.setOnPageChangeListener(pageChangerListener);
    }

    private void initDot(int number) {
        // Clears dots from an earlier call so that calling initView again does not duplicate them.
        if (dotContainer.getChildCount() > 0) {
            dotContainer.removeAllViews();
        }
        for (int i = 0; i < number; i++) {
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = helper.calculateBySize(15);
            iv.setLayoutParams(lp);
            if (current_index == i) {
                iv.setBackgroundResource(R.drawable.home_adv_dot1);
            } else {
                iv.setBackgroundResource(R.drawable.home_adv_dot2);
            }
            dotContainer.addView(iv);
        }
    }

    private Handler handelr = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: {
                // The wrap to 0 is never used, because the check below skips the last page. With 4
                // pages, index 2 moves to 3, and index 3 neither moves nor reposts, so the loop
                // ends there.
                int i = current_index + 1 == mViewPager.getAdapter()
                        .getCount() ? 0 : current_index + 1;
                if (current_index + 1 != mViewPager.getAdapter()
                        .getCount()) {
                    mViewPager.setCurrentItem(i);
                    sendEmptyMessageDelayed(1, 3000);
                }
            }
                break;
            case 2:
                // Message 2 is only posted from onPageSelected when the last page is selected.
                MainActivityNew_.intent(ctx).start();
                break;

            default:
                break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // The advance is reposted even on the last page, where case 1 then does nothing.
            handelr.removeMessages(1);
            handelr.sendEmptyMessageDelayed(1, 3000);
        }

        @Override
        public void onPageSelected(int arg0) {
            // The dots are swapped only on a real change of page, and the last-page check runs
            // only then as well.
            if (arg0 != current_index) {
                dotContainer.getChildAt(current_index).setBackgroundResource(
                        R.drawable.home_adv_dot2);
                dotContainer.getChildAt(arg0).setBackgroundResource(
                        R.drawable.home_adv_dot1);
                current_index = arg0;
                // Reaching the last page again replaces any pending start.
                if (current_index + 1 == mViewPager.getAdapter().getCount()) {
                    handelr.removeMessages(2);
                    handelr.sendEmptyMessageDelayed(2, 3000);
                }
            }
        }
    };
}
