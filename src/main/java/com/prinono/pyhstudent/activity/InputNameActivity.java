/*
 * Collects a name and returns it to the caller. The input is trimmed; an empty entry shows a toast
 * and keeps the screen open. A non-empty entry is returned in the "name" extra with result code
 * 1001. The close icon finishes without setting a result.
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

public class InputNameActivity extends Activity {

	private PercentRelativeLayout name_commit;
	private EditText name_input;
	private ImageView inputname_quit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_name);
		initView();
		initListener();
	}

	private void initView() {
		 name_commit = (PercentRelativeLayout) findViewById(R.id.name_commit);
		 name_input = (EditText) findViewById(R.id.name_input);
		 inputname_quit = (ImageView) findViewById(R.id.inputname_quit);
	}

	private void initListener() {
		inputname_quit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				InputNameActivity.this.finish();
			}
		});
		name_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String name = name_input.getText().toString().trim();
				intent.putExtra("name", name);
				// The length check comes after the trim, so input that is only spaces is rejected.
				if(name.length()<1)
					ToastUtils.makeToast(InputNameActivity.this, "名字不能为空!");
				else {
					// The caller identifies this reply by result code 1001 and reads the "name"
					// extra.
					setResult(1001, intent);
					InputNameActivity.this.finish();
				}
			}
		});
	}

}
