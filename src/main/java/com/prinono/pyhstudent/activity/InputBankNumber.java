/*
 * Collects a bank card number and returns it to the caller. The input is trimmed; an empty entry
 * shows a toast and keeps the screen open. A non-empty entry is returned in the "banknumber" extra
 * with result code 1002. The close icon finishes without setting a result.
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

public class InputBankNumber extends Activity {

	private PercentRelativeLayout banknumber_commit;
	private EditText banknumber_input;
	private ImageView banknumber_quit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_banknum);
		initView();
		initListener();
	}

	private void initView() {
		 banknumber_commit = (PercentRelativeLayout) findViewById(R.id.banknumber_commit);
		 banknumber_input = (EditText) findViewById(R.id.banknumber_input);
		 banknumber_quit = (ImageView) findViewById(R.id.banknumber_quit);
	}

	private void initListener() {
		banknumber_quit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				InputBankNumber.this.finish();
			}
		});
		banknumber_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String banknumber = banknumber_input.getText().toString().trim();
				intent.putExtra("banknumber", banknumber);
				// The length check comes after the trim, so input that is only spaces counts as
				// empty; the intent is built either way but only sent on success.
				if(banknumber.length()<1)
					ToastUtils.makeToast(InputBankNumber.this, "银行卡号不能为空！");
				else {
					// The caller identifies this reply by result code 1002 and reads the
					// "banknumber" extra.
					setResult(1002, intent);
					InputBankNumber.this.finish();
				}
			}
		});
	}

}
