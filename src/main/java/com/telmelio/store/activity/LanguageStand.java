/*
 * Shows one of five sections of a fixed layout, chosen by the int extra "flag", under a title
 * taken from the string extra "name". setShow makes the chosen LinearLayout visible and hides the
 * other four. The back arrow closes the screen with a slide-out animation.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;

import org.androidannotations.annotations.EActivity;

@EActivity
public class LanguageStand extends BaseActivity implements Initialize, View.OnClickListener {
    /**
     * Selects the section to show; setShow handles the values 1 to 5 and 7.
     */
    private int flag;
    private LinearLayout language_id1, language_id2, language_id3, language_id4, language_id5;
    private String name;
    private ImageView language_back;
    private TextView text_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_stand);
        // A missing flag becomes 0, which matches no case in setShow, so every section keeps the
        // visibility set in the layout.
        flag = getIntent().hasExtra("flag") ? getIntent().getIntExtra("flag", 0) : 0;
        // name is passed straight to the title view and may be null when the extra is absent.
        name = getIntent().getStringExtra("name");
        initView();
    }

    /**
     * setShow runs after findViews because it uses the five layouts found there.
     */
    @Override
    public void initView() {
        findViews();
        setListeners();
        setShow();
    }

    @Override
    public void findViews() {
        language_id1 = (LinearLayout) findViewById(R.id.language_id1);
        language_id2 = (LinearLayout) findViewById(R.id.language_id2);
        language_id3 = (LinearLayout) findViewById(R.id.language_id3);
        language_id4 = (LinearLayout) findViewById(R.id.language_id4);
        language_id5 = (LinearLayout) findViewById(R.id.language_id5);
        language_back = (ImageView) findViewById(R.id.language_back);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(name);
    }

    @Override
    public void setListeners() {
        language_back.setOnClickListener(this);
    }

    /**
     * Only the back arrow has a listener, so it is the only view handled here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_back:
                onBackPressed();
                overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
                break;
        }
    }

    /**
     * 根据 flag 显示对应的布局
     */
    private void setShow() {
        // Flags 1 to 5 each show the section with the same number. Flag 7 shows section 4, just as
        // flag 4 does, while 6 or any other value changes nothing.
        switch (flag) {
            case 1:
                language_id1.setVisibility(View.VISIBLE);
                language_id2.setVisibility(View.GONE);
                language_id3.setVisibility(View.GONE);
                language_id4.setVisibility(View.GONE);
                language_id5.setVisibility(View.GONE);
                break;
            case 2:
                language_id1.setVisibility(View.GONE);
                language_id2.setVisibility(View.VISIBLE);
                language_id3.setVisibility(View.GONE);
                language_id4.setVisibility(View.GONE);
                language_id5.setVisibility(View.GONE);
                break;
            case 3:
                language_id1.setVisibility(View.GONE);
                language_id2.setVisibility(View.GONE);
                language_id3.setVisibility(View.VISIBLE);
                language_id4.setVisibility(View.GONE);
                language_id5.setVisibility(View.GONE);
                break;
            case 4:
                language_id1.setVisibility(View.GONE);
                language_id2.setVisibility(View.GONE);
                language_id3.setVisibility(View.GONE);
                language_id4.setVisibility(View.VISIBLE);
                language_id5.setVisibility(View.GONE);
                break;
            case 5:
                language_id1.setVisibility(View.GONE);
                language_id2.setVisibility(View.GONE);
                language_id3.setVisibility(View.GONE);
                language_id4.setVisibility(View.GONE);
                language_id5.setVisibility(View.VISIBLE);
                break;
            case 7:
                language_id1.setVisibility(View.GONE);
                language_id2.setVisibility(View.GONE);
                language_id3.setVisibility(View.GONE);
                language_id4.setVisibility(View.VISIBLE);
                language_id5.setVisibility(View.GONE);
                break;
        }
    }
}
