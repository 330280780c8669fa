/*
 * Test screen that lays out eleven buttons and, on a click, asks the SoundPlayer from getInstance
 * to play a sound by number, some with a text argument or a repeat count. initViews looks the
 * buttons up from test_layout, initListeners registers the activity as the click listener on each,
 * and onClick routes by view id to one SoundPlayer call.
 */
package com.priberix.wms.picker.activity;

import android.view.View;
import android.widget.Button;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.executor.SoundPlayer;
import com.priberix.wms.picker.model.PrintInfo1;

public class TestActivity extends BaseActivity {

    /**
     * Held only so initListeners can attach the click listener; looked up in initViews.
     */
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button10;
    private Button button11;

    boolean enabled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.test_layout;
    }

    PrintInfo1 printInfo = null;
    String printCode = null;

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // Each cast assumes the matching id in test_layout is a Button; another view type there
        // fails here with a ClassCastException, and a missing id gives null, which fails later in
        // initListeners.
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);
        button5 = (Button) findViewById(R.id.button5);
        button6 = (Button) findViewById(R.id.button6);
        button7 = (Button) findViewById(R.id.button7);
        button8 = (Button) findViewById(R.id.button8);
        button9 = (Button) findViewById(R.id.button9);
        button10 = (Button) findViewById(R.id.button10);
        button11 = (Button) findViewById(R.id.button11);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, before the sound is chosen; button1 and
        // button6 have no case below, so for them only this call does anything.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button2:
                SoundPlayer.getInstance(context).play(17);
                break;
            case R.id.button3:
                SoundPlayer.getInstance(context).play(18);
                break;
            case R.id.button4:
                SoundPlayer.getInstance(context).play(19);
                break;
            case R.id.button5:
                SoundPlayer.getInstance(context).play(20);
                break;
            case R.id.button7:
                SoundPlayer.getInstance(context).play(22);
                break;
            case R.id.button8:
                // Buttons 8 to 10 pass the same text with different sound numbers, while button11
                // uses playCount with two numbers instead.
                SoundPlayer.getInstance(context).playWithText(23, "050545");
                break;
            case R.id.button9:
                SoundPlayer.getInstance(context).playWithText(24, "050545");
                break;
            case R.id.button10:
                SoundPlayer.getInstance(context).playWithText(25, "050545");
                break;
            case R.id.button11:
                SoundPlayer.getInstance(context).playCount(8, 23);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        // Needs initViews to have run first, since the button fields are null until then.
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        button10.setOnClickListener(this);
        button11.setOnClickListener(this);
    }
}
