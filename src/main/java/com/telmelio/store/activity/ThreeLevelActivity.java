/*
 * Builds a fixed four-category, three-level menu tree of string labels, hands it to a ThreeLevel
 * view and then serves as that view's listener. The tree is nested maps: each first-level label
 * maps to an ArrayMap whose second-level labels map to a list of third-level labels or to null.
 * After data and listener are installed, the view turns its Object entries into text through the
 * get*Text methods and reports a chosen path through itemClick, which only logs it.
 */
package com.telmelio.store.activity;

import android.support.v4.util.ArrayMap;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.view.ThreeLevel;
import com.telmelio.lfh.dimenutils.LogUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates ThreeLevelActivity_, which inflates act_three_level and binds the
 * annotated field, so that subclass is the one to launch.
 */
@EActivity(R.layout.act_three_level)
public class ThreeLevelActivity extends BaseActivity implements ThreeLevel.OnTreeLevelListener {

    @ViewById
    ThreeLevel mThreeLevel;

    /**
     * Called by the generated subclass after view binding, so mThreeLevel is non-null here; every
     * key and list item placed in the tree is a String.
     */
    @AfterViews
    public void init() {

        // ArrayMap orders entries by key hash, not by insertion, so iteration need not follow the
        // order of the put calls.
        ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>> data = new ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>>();

        //第一大类
        //一级菜单
        ArrayList<Object> lv1 = new ArrayList<Object>();
        lv1.add("一级菜单1");
        lv1.add("一级菜单2");
        lv1.add("一级菜单3");
        lv1.add("一级菜单4");
        lv1.add("一级菜单5");

        //二级菜单
        ArrayMap<Object, ArrayList<Object>> lv1one = new ArrayMap<Object, ArrayList<Object>>();
        ArrayList<Object> lv1one1 = new ArrayList<Object>();
        lv1one1.add("三级菜单1");
        lv1one1.add("三级菜单2");
        lv1one1.add("三级菜单3");
        lv1one1.add("三级菜单4");
        lv1one1.add("三级菜单5");
        lv1one.put("二级菜单1", lv1one1);
        ArrayList<Object> lv1one2 = new ArrayList<Object>();
        lv1one2.add("三级菜单1");
        lv1one2.add("三级菜单2");
        lv1one2.add("三级菜单3");
        lv1one2.add("三级菜单4");
        lv1one2.add("三级菜单5");
        lv1one.put("二级菜单2", lv1one2);
        ArrayList<Object> lv1one3 = new ArrayList<Object>();
        lv1one3.add("三级菜单1");
        lv1one3.add("三级菜单2");
        lv1one3.add("三级菜单3");
        lv1one3.add("三级菜单4");
        lv1one3.add("三级菜单5");
        // This key and 二级菜单4 map to null instead of a list, so code reading their third level gets
        // null; each category below repeats two lists followed by two null entries.
        lv1one.put("二级菜单3", null);
        ArrayList<Object> lv1one4 = new ArrayList<Object>();
        lv1one4.add("三级菜单1");
        lv1one4.add("三级菜单2");
        lv1one4.add("三级菜单3");
        lv1one4.add("三级菜单4");
        lv1one4.add("三级菜单5");
        lv1one.put("二级菜单4", null);

        // Each category is registered under its first-level label, leaving data with four keys,
        // 一级菜单1 to 一级菜单4.
        data.put("一级菜单1", lv1one);

        //第二大类
        //二级菜单
        ArrayMap<Object, ArrayList<Object>> lv1two = new ArrayMap<Object, ArrayList<Object>>();
        ArrayList<Object> lv1two1 = new ArrayList<Object>();
        lv1two1.add("三级菜单12222222");
        lv1two1.add("三级菜单22222222");
        lv1two1.add("三级菜单322222222");
        lv1two1.add("三级菜单422222");
        lv1two1.add("三级菜单5222222");
        lv1two.put("二级菜单122222222222", lv1two1);
        ArrayList<Object> lv1two2 = new ArrayList<Object>();
        lv1two2.add("三级菜单1");
        lv1two2.add("三级菜单2");
        lv1two2.add("三级菜单3");
        lv1two2.add("三级菜单4");
        lv1two2.add("三级菜单5");
        lv1two.put("二级菜单2", lv1two2);
        ArrayList<Object> lv1two3 = new ArrayList<Object>();
        lv1two3.add("三级菜单1");
        lv1two3.add("三级菜单2");
        lv1two3.add("三级菜单3");
        lv1two3.add("三级菜单4");
        lv1two3.add("三级菜单5");
        lv1two.put("二级菜单3", null);
        ArrayList<Object> lv1two4 = new ArrayList<Object>();
        lv1two4.add("三级菜单1");
        lv1two4.add("三级菜单2");
        lv1two4.add("三级菜单3");
        lv1two4.add("三级菜单4");
        lv1two4.add("三级菜单5");
        lv1two.put("二级菜单42222222222", null);

        data.put("一级菜单2", lv1two);

        //第三大类
        //二级菜单

        ArrayMap<Object, ArrayList<Object>> lv1three = new ArrayMap<Object, ArrayList<Object>>();
        ArrayList<Object> lv1three1 = new ArrayList<Object>();
        lv1three1.add("三级菜单1");
        lv1three1.add("三级菜单2");
        lv1three1.add("三级菜单3");
        lv1three1.add("三级菜单4");
        lv1three1.add("三级菜单5");
        lv1three.put("二级菜单1", lv1three1);
        ArrayList<Object> lv1three2 = new ArrayList<Object>();
        lv1three2.add("三级菜单1");
        lv1three2.add("三级菜单2");
        lv1three2.add("三级菜单3");
        lv1three2.add("三级菜单4");
        lv1three2.add("三级菜单5");
        lv1three.put("二级菜单2", lv1three2);
        ArrayList<Object> lv1three3 = new ArrayList<Object>();
        lv1three3.add("三级菜单1");
        lv1three3.add("三级菜单2");
        lv1three3.add("三级菜单3");
        lv1three3.add("三级菜单4");
        lv1three3.add("三级菜单5");
        lv1three.put("二级菜单3", null);
        ArrayList<Object> lv1three4 = new ArrayList<Object>();
        lv1three4.add("三级菜单1");
        lv1three4.add("三级菜单2");
        lv1three4.add("三级菜单3");
        lv1three4.add("三级菜单4");
        lv1three4.add("三级菜单5");
        lv1three.put("二级菜单4", null);

        data.put("一级菜单3", lv1three);

        //第四大类
        //二级菜单

        ArrayMap<Object, ArrayList<Object>> lv1four = new ArrayMap<Object, ArrayList<Object>>();
        ArrayList<Object> lv1four1 = new ArrayList<Object>();
        lv1four1.add("三级菜单1");
        lv1four1.add("三级菜单2");
        lv1four1.add("三级菜单3");
        lv1four1.add("三级菜单4");
        lv1four1.add("三级菜单5");
        lv1four.put("二级菜单1", lv1four1);
        ArrayList<Object> lv1four2 = new ArrayList<Object>();
        lv1four2.add("三级菜单1");
        lv1four2.add("三级菜单2");
        lv1four2.add("三级菜单3");
        lv1four2.add("三级菜单4");
        lv1four2.add("三级菜单5");
        lv1four.put("二级菜单2", lv1four2);
        ArrayList<Object> lv1four3 = new ArrayList<Object>();
        lv1four3.add("三级菜单1");
        lv1four3.add("三级菜单2");
        lv1four3.add("三级菜单3");
        lv1four3.add("三级菜单4");
        lv1four3.add("三级菜单5");
        lv1four.put("二级菜单3", null);
        ArrayList<Object> lv1four4 = new ArrayList<Object>();
        lv1four4.add("三级菜单1");
        lv1four4.add("三级菜单2");
        lv1four4.add("三级菜单3");
        lv1four4.add("三级菜单4");
        lv1four4.add("三级菜单5");
        lv1four.put("二级菜单4", null);

        data.put("一级菜单4", lv1four);

        // show() comes last, so the view already holds both the tree and the listener that
        // supplies its label text.
        mThreeLevel.setThreeData(data);
        mThreeLevel.setOnTreeLevelListener(this);
        mThreeLevel.show();
    }

    @Override
    public String getLv1Text(Object o) {
        // Unchecked cast that holds only because init stores Strings everywhere; any non-String
        // entry would throw ClassCastException.
        return (String) o;
    }

    @Override
    public String getLv2Text(Object o) {
        // Receives second-level keys such as 二级菜单2.
        return (String) o;
    }

    @Override
    public String getLv3Text(Object o) {
        // Receives items from the third-level lists, such as 三级菜单3.
        return (String) o;
    }

    @Override
    public void itemClick(Object lv1, Object lv2, Object lv3) {
        // Logs the path at error level, e.g. "1-->一级菜单1  2-->二级菜单2  3-->三级菜单3"; nothing else
        // happens on a click.
        LogUtils.e("1-->" + lv1 + "  2-->" + lv2 + "  3-->" + lv3);
    }
}
