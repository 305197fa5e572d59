/*
 * Edits a signature text and returns it to the calling screen. The back icon closes without
 * setting a result. The commit layout trims the input and shows a toast if it is empty; otherwise
 * it sets result code 2 with the text under the extra "qm" and finishes.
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

public class ChangeQianmingActivity extends Activity{
    private ImageView leavemessagequit;
    private TextView messagelengh;
    private EditText inputmessage;
    private PercentRelativeLayout commitqmlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_qianming);
        commitqmlayout= (PercentRelativeLayout) findViewById(R.id.commitqmlayout_id);
        inputmessage = (EditText) findViewById(R.id.inputqianming_id);
        messagelengh = (TextView) findViewById(R.id.messagelengh_id);
        leavemessagequit= (ImageView) findViewById(R.id.leavemessagequit_id);
        leavemessagequit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        commitqmlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qm = inputmessage.getText().toString().trim();
                // Length is checked after trim, so input made only of spaces counts as empty.
                if(qm.length()<1){
                    ToastUtils.makeToast(ChangeQianmingActivity.this,"签名不能为空！");
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("qm",qm);
                    // A caller that started this screen for a result should check for code 2 and
                    // read "qm"; leaving by the back icon gives the default cancelled result.
                    setResult(2,intent);
                    finish();
                }

            }
        });
    }
}
