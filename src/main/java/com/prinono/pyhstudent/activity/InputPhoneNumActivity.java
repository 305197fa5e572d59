/*
 * Collects a phone number in a single text field and returns it to the activity that started this
 * one. Tapping commit trims the input and puts it under the "phone" extra. If anything is left
 * after trimming, it sets result code 6 and finishes. Otherwise it shows a toast and stays open.
 * The quit icon finishes without setting a result.
 */
package com.prinono.pyhstudent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class InputPhoneNumActivity extends Activity {
    private PercentRelativeLayout commitpnlayout;
    private EditText inputmessage;
    private TextView messagelengh;
    private ImageView leavemessagequit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phonenum);
        commitpnlayout = (PercentRelativeLayout) findViewById(R.id.commitpnlayout_id);
        inputmessage = (EditText) findViewById(R.id.inputmessage_id);
        messagelengh = (TextView) findViewById(R.id.messagelengh_id);
        leavemessagequit = (ImageView) findViewById(R.id.leavemessagequit_id);
        leavemessagequit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult call comes before this finish, so the caller gets the default
                // canceled result and no "phone" extra.
                finish();
            }
        });
        commitpnlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Trimming means input made only of spaces has length 0 and takes the toast
                // branch.
                String phonen =inputmessage.getText().toString().trim();
                intent.putExtra("phone",phonen);
                if (phonen.length()<1) {
                    ToastUtils.makeToast(InputPhoneNumActivity.this,"名字不能为空!");
                }else {
                    // Result code 6 is the value the caller must match on to read the "phone"
                    // extra. The intent was filled before the length check, but it is only
                    // delivered here.
                    setResult(6,intent);
                    finish();
                }
            }
        });
    }
}
