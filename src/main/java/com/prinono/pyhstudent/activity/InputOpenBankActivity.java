/*
 * Shows a single text field for a bank entry and returns the trimmed text to the activity that
 * started it. A commit tap with non-empty text puts the text under the "openbank" extra, sets
 * result code 1003 and closes the screen. Empty text shows a toast and keeps the screen open. The
 * quit icon closes the screen without setting a result.
 */
package com.prinono.pyhstudent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class InputOpenBankActivity extends Activity {

    private PercentRelativeLayout openbank_commit;
    private EditText openbank_input;
    private ImageView openbank_quit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_openbank);
        initView();
        initListener();
    }

    private void initView() {
        openbank_commit = (PercentRelativeLayout) findViewById(R.id.openbank_commit);
        openbank_input = (EditText) findViewById(R.id.openbank_input);
        openbank_quit = (ImageView) findViewById(R.id.openbank_quit);
    }

    private void initListener() {
        // Closing here never calls setResult, so the caller receives the default canceled result
        // with no data.
        openbank_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        openbank_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The text is trimmed first, so input made only of whitespace counts as empty and
                // is rejected below.
                String name =openbank_input.getText().toString().trim();
                // The extra is attached before validation, but the intent reaches the caller only
                // through the else branch.
                intent.putExtra("openbank",name);
                if (name.length()<1) {
                    ToastUtils.makeToast(InputOpenBankActivity.this,"名字不能为空!");
                }else {
                    // The caller must check for result code 1003 in onActivityResult to read the
                    // "openbank" extra.
                    setResult(1003,intent);
                    finish();
                }
            }
        });
    }
}
