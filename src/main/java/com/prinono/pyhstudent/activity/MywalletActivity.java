/*
 * Wallet screen whose withdrawal button opens TixianDetailsActivity and whose back image closes
 * the screen; it keeps no state beyond its two views.
 */
package com.prinono.pyhstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.prinono.pyhstudent.R;

public class MywalletActivity extends AppCompatActivity {
    private Button my_tixian;
    private ImageView myinfoback_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        initView();
        initListener();
    }

    private void initView() {
        my_tixian = (Button) findViewById(R.id.my_tixian);
        myinfoback_id = (ImageView) findViewById(R.id.myinfoback_id);
    }

    private void initListener() {
        my_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without extras and without expecting a result, so the wallet stays
                // underneath.
                Intent tixian = new Intent(MywalletActivity.this, TixianDetailsActivity.class);
                startActivity(tixian);
            }
        });
        myinfoback_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen opened the wallet.
                finish();
            }
        });
    }
}
