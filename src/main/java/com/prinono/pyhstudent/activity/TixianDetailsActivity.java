/*
 * Withdrawal page that links to the bank-card picker and to the list of withdrawal records.
 * Tapping changebank starts MyBankActivity for a result with request code 9900. onActivityResult
 * accepts only result code 9901 and then shows the returned bank name followed by the last three
 * digits of the card number.
 */
package com.prinono.pyhstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.R;

public class TixianDetailsActivity extends AppCompatActivity {

    private ImageView mywalletback_d;
    private TextView tixianall;
    private TextView changebank;
    private TextView withdrawdeposit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian_details);
        initview();
        initlistener();
    }

    private void initlistener() {
        mywalletback_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        changebank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addbankcardintent = new Intent(TixianDetailsActivity.this, MyBankActivity.class);
                // 9900 is matched in onActivityResult, which reads the cardNum and bankName extras
                // only when the result code is 9901.
                TixianDetailsActivity.this.startActivityForResult(addbankcardintent, 9900);
            }
        });
        tixianall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent itemtixianintent = new Intent(TixianDetailsActivity.this, TixianitemDetalisActivity.class);
                startActivity(itemtixianintent);
            }
        });
    }

    private void initview() {
        tixianall = (TextView) findViewById(R.id.tixianall);
        changebank = (TextView) findViewById(R.id.changebank);
        withdrawdeposit = (TextView) findViewById(R.id.withdrawdeposit_id);
        mywalletback_d = (ImageView) findViewById(R.id.mywalletback_d);
    }

    /**
     * Last card number chosen; it stays empty until a picker result arrives.
     */
    private String bankNum = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 9900 && resultCode == 9901) {
                bankNum = data.getStringExtra("cardNum");
                // Keeps the final three characters, so a card number ending in 12345 shows as "尾号
                // 345"; the number needs at least three characters for this substring.
                String subNum = bankNum.substring(bankNum.length() - 3, bankNum.length());
                changebank.setText(data.getStringExtra("bankName") + " 尾号 " + subNum);

            }
        }
    }
}
