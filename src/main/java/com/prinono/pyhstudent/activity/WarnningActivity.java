/*
 * Shows the text passed in the "warnText" extra in msg_out and closes the screen when the
 * warn_back layout is tapped.
 */
package com.prinono.pyhstudent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinono.pyhstudent.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class WarnningActivity extends Activity{

    private TextView msg_out;
    private String warn="";
    private PercentRelativeLayout warn_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warnning_layout);
        // Replaces the "" default with the extra; if the caller sent no "warnText", getStringExtra
        // gives null here.
        warn=getIntent().getStringExtra("warnText");
        msg_out= (TextView)findViewById(R.id.msg_out);
        msg_out.setText(warn);

        warn_back=(PercentRelativeLayout)findViewById(R.id.warn_back);
        warn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
