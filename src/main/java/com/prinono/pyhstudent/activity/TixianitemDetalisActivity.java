/*
 * Screen whose only control is a back button, which closes it and returns to the calling screen.
 */
package com.prinono.pyhstudent.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.prinono.pyhstudent.R;

/**
 * Withdrawal record screen, opened from the "tixianall" link.
 */
public class TixianitemDetalisActivity extends AppCompatActivity {

    private ImageView mywalletback_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixianitem_detalis);
        initView();
        initListener();
    }

    private void initView() {
        mywalletback_id = (ImageView) findViewById(R.id.mywalletback_id);
    }

    /**
     * Must run after initView, because the back image is looked up there and would otherwise be
     * null.
     */
    private void initListener() {
        mywalletback_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
