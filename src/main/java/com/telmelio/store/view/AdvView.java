/*
 * Banner of ads that advances automatically, built from the view_home_adv layout at a fixed size
 * taken from dimension resources. Callers call setAdvs, then initView; initView wires the pager,
 * builds an AdvViewPagerAdapter from the list and type, draws one dot per page and posts message 1
 * after 3 s. The handler moves to the next page, wrapping to the first, and reposts itself, so the
 * advance repeats every 3 s. Any page scroll pushes the next advance back 3 s, and each page
 * selection moves the highlighted dot. Detaching the view stops the loop, and attaching it again
 * after initView restarts it.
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

import com.telmelio.store.R;
import com.telmelio.store.adapter.AdvViewPagerAdapter;
import com.telmelio.store.entity.Adv;
import com.telmelio.store.utils.Helper;
import com.telmelio.store.utils.Initialize;

import java.util.List;

public class AdvView extends RelativeLayout implements Initialize {
    Context ctx;
    private ViewPager mViewPager;
    private LinearLayout dotContainer;
    private AdvViewPagerAdapter adapter;
    private Helper helper;
    private List<Adv> advs;
    /**
     * Page whose dot is highlighted; only onPageSelected changes it, and the handler reads it to
     * pick the next page.
     */
    private int current_index;
    private String type;

    public AdvView(Context context, AttributeSet attrs) {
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
        // advs and type must already have been set through setAdvs, since the adapter is built
        // from them here.
        adapter = new AdvViewPagerAdapter(getContext(), advs, type);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(current_index);
        initDot(adapter.getCount());
        // Starts the advance loop; only one message 1 is meant to be pending at a time.
        handelr.sendEmptyMessageDelayed(1, 3000);
    }

    public void setAdvs(List<Adv> advs, String type) {
        this.advs = advs;
        this.type = type;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter is null until initView has run, so attaching earlier posts nothing; pending
        // messages are removed first so the loop is not doubled.
        if (adapter != null) {
            handelr.removeMessages(1);
            handelr.sendEmptyMessageDelayed(1, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handelr.removeMessages(1);
        super.onDetachedFromWindow();
    }

    public void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.view_home_adv_pager);
        dotContainer = (LinearLayout) findViewById(R.id.view_home_adv_dot_container);
    }

    public void setListeners() {
        mViewPager.setOnPageChangeListener(pageChangerListener);
    }

    private void initDot(int number) {
        // Old dots are cleared so that calling initDot again does not add a second row of dots.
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
            // The dot at current_index uses the selected drawable and every other dot uses the
            // plain one.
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
            // Wraps to the first page after the last; with 3 pages, index 2 gives 0 and index 1
            // gives 2.
            int i = current_index + 1 == mViewPager.getAdapter().getCount() ? 0
                    : current_index + 1;
            // Changing the page triggers onPageSelected, which updates current_index and the dots.
            mViewPager.setCurrentItem(i);
            sendEmptyMessageDelayed(1, 3000);
        }
    };

    private ViewPager.OnPageChangeListener pageChangerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Any scroll, whether a user swipe or the automatic change, replaces the pending
            // advance with one due 3 s later.
            handelr.removeMessages(1);
            handelr.sendEmptyMessageDelayed(1, 3000);
        }

        @Override
        public void onPageSelected(int arg0) {
            // Only a real change of page swaps the two dot drawables, so selecting the same page
            // again does nothing.
            if (arg0 != current_index) {
                dotContainer.getChildAt(current_index).setBackgroundResource(
                        R.drawable.home_adv_dot2);
                dotContainer.getChildAt(arg0).setBackgroundResource(
                        R.drawable.home_adv_dot1);
                current_index = arg0;
            }
        }
    };
}
