/*
 * Collects the details of a new bank card and posts them to the server. The list of banks comes
 * from shared preferences under "banks", and each entry is a JSON string that is read for its
 * "name" and "id" keys. The card holder's name, card number and opening branch come back from
 * child screens through startActivityForResult, and the bank name is picked in a wheel dialog. On
 * commit, the chosen name is turned into its id and the card number length is checked before the
 * request goes out. handler_bank then shows the server's message and, on success, opens
 * MyBankActivity.
 */
package com.prinono.pyhstudent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.Parsepakage.ParseAddBank;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.JSONUtils;
import com.prinono.pyhstudent.utils.SharePrefUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.WheelView;
import com.prinono.pyhstudent.utils.UrlConfig;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//添加银行卡
public class AddBankActivity extends BaseActivity {
    private PercentRelativeLayout add_name, add_banknum, add_bankname, open_bank;
    private ImageView mywalletback;
    private TextView my_name, my_banknumber, mybank_name, openbank_name, addbankcard_commit;
    /**
     * Starts empty and is set only on commit, when the displayed bank name matches an entry in
     * banklist. If nothing matches, it keeps "" or the id from an earlier commit.
     */
    private String card_cat = "";//银行卡ID
    /**
     * Fallback name shown when the wheel dialog is confirmed before any selection was reported.
     */
    private String first;//银行卡数组的第一个名称

    String result_bank;
    private Handler handler_bank;
    private List<String> banklist;//银行名称的json转换数组
    /**
     * Rebuilt each time the wheel dialog opens and cleared when it is confirmed.
     */
    private List<String> banks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        // Must hold at least one entry, because onCreate reads index 0 right after the views are
        // set up.
        banklist = SharePrefUtil.getlistString(this, "banks");
        initView();
        // The listeners are wired before handler_bank exists. That is fine because the commit
        // click reads the field only when it fires, by which point onCreate has finished.
        initListener();

        //拿到默认的银行名称
        first = JSONUtils.parseKeyAndValueToMap(banklist.get(0)).get("name");
        // Built on the main thread in onCreate, so handleMessage runs on the UI thread. msg.obj is
        // cast to the raw response string. The server message is shown for every status, and only
        // status 1 opens the card list; this screen is not finished either way.
        handler_bank = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_bank = (String) msg.obj;
                ParseAddBank pa = ParseAddBank.objectFromData(result_bank);
                String message = pa.getMsg();
                int status = pa.getStatus();
                ToastUtils.makeToast(AddBankActivity.this, message);
                if (status == 1) {
                    Intent intent = new Intent(AddBankActivity.this, MyBankActivity.class);
                    startActivity(intent);
                }
            }
        };
    }

    private void initView() {
        add_name = (PercentRelativeLayout) findViewById(R.id.add_name);
        add_banknum = (PercentRelativeLayout) findViewById(R.id.add_banknum);
        add_bankname = (PercentRelativeLayout) findViewById(R.id.add_bankname);
        open_bank = (PercentRelativeLayout) findViewById(R.id.open_bank);

        mywalletback = (ImageView) findViewById(R.id.mywalletback);
        my_name = (TextView) findViewById(R.id.my_name);
        my_banknumber = (TextView) findViewById(R.id.my_banknumber);
        mybank_name = (TextView) findViewById(R.id.mybank_name);
        openbank_name = (TextView) findViewById(R.id.openbank_name);

        addbankcard_commit = (TextView) findViewById(R.id.addbankcard_commit);
    }

    private void initListener() {
        mywalletback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myname = new Intent(AddBankActivity.this, InputNameActivity.class);
                // onActivityResult accepts the reply only if the child also sets result code 1001;
                // the same pairing applies to 1002 and 1003.
                startActivityForResult(myname, 1001);
            }
        });
        add_banknum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent banknum = new Intent(AddBankActivity.this, InputBankNumber.class);
                startActivityForResult(banknum, 1002);
            }
        });

        add_bankname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(AddBankActivity.this);
                View outerView = inflater.inflate(R.layout.wheel_view, null);
                WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                banks = new ArrayList<>();
                // Names are added in banklist order, so wheel index i corresponds to banklist
                // entry i.
                for (int i = 0; i < banklist.size(); i++) {
                    banks.add(JSONUtils.parseKeyAndValueToMap(banklist.get(i)).get("name")); // banks 为储存 name 值的 ArrayList
                }
                wv.setOffset(1);//偏移量
                wv.setItems(banks);
                wv.setSeletion(0);//默认选中
                // A one-element array lets the anonymous listener store the pick. It stays null if
                // onSelected never fires, for example when the user confirms without scrolling.
                final String[] item1 = new String[1];
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        item1[0] = item;
                    }
                });
                // Because setCancelable(false) is used, back or an outside tap cannot close the
                // dialog; only the confirm button closes it.
                new AlertDialog.Builder(AddBankActivity.this)
                        .setTitle("选择银行卡")
                        .setView(outerView)
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                banks.clear();
                                // If item1[0] is null, TextView shows empty text, so the check
                                // below catches it. Example: the dialog opens, the user taps
                                // confirm at once, the text becomes "", and first is shown
                                // instead.
                                mybank_name.setText(item1[0]);
                                if ((mybank_name.getText() == null) || (mybank_name.getText().toString().equals(""))) {
                                    mybank_name.setText(first);
                                }

                            }
                        })
                        .show();
            }
        });
        open_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openbank = new Intent(AddBankActivity.this, InputOpenBankActivity.class);
                startActivityForResult(openbank, 1003);
            }
        });

        addbankcard_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = UrlConfig.BANKCARD;
                String card_name = my_name.getText().toString().trim();
                String card_number = my_banknumber.getText().toString().trim();
                String card_bank = openbank_name.getText().toString().trim();
                // There is no break, so if two entries share a name, the id of the last one wins.
                for (int i = 0; i < banklist.size(); i++) {
                    String bank = JSONUtils.parseKeyAndValueToMap(banklist.get(i)).get("name");
                    if ((mybank_name.getText().toString().trim()).equals(bank)) {
                        card_cat = JSONUtils.parseKeyAndValueToMap(banklist.get(i)).get("id");
                    }
                }

                // Only the length after trim is checked. A 15-character number is sent; a
                // 14-character one only shows the toast. An empty name or branch is still sent.
                if(card_number.length()>=15){
                    HashMap<String, String> hs_bank = new HashMap<>();
                    hs_bank.put("card_name", card_name);
                    hs_bank.put("card_cat", card_cat);
                    hs_bank.put("card_number", card_number);
                    hs_bank.put("card_bank", card_bank);
                    // The request uses the application-wide queue, and the reply is delivered to
                    // handler_bank.
                    myRequest(LitePalApplication.getInstance().getRequestQueue(), path, AddBankActivity.this, handler_bank, hs_bank);

                }else {
                    ToastUtils.makeToast(AddBankActivity.this,"银行卡号不能小于15位");
                }




            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data.getExtras() is read as soon as both codes match, so the child screen must attach a
        // bundle holding "name"; the next two branches likewise need "banknumber" and "openbank".
        if (requestCode == 1001 && resultCode == 1001) {
            Bundle bundle = data.getExtras();
            String name = bundle.getString("name");
            my_name.setText(name);
        }
        if (requestCode == 1002 && resultCode == 1002) {
            Bundle bundle = data.getExtras();
            String banknumber = bundle.getString("banknumber");
            my_banknumber.setText(banknumber);
        }
        if (requestCode == 1003 && resultCode == 1003) {
            Bundle bundle = data.getExtras();
            String openbank = bundle.getString("openbank");
            openbank_name.setText(openbank);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests on the shared queue tagged with this activity, so a late reply does not
        // reach a finished screen.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }

}
