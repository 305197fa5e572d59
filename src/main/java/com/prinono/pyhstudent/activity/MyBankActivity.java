/*
 * Lists the user's bank cards from UrlConfig.BANKLIST, deletes a card after a long press and a
 * confirmation, and returns the tapped card to the caller. The list is fetched in onCreate and
 * again in onRestart, so a card added in AddBankActivity appears on return. Requests go through
 * myRequest, and their responses arrive as strings in two handlers. Both handlers parse the
 * response and update bankCards, which backs the adapter and is also indexed by the click
 * positions. deletePosition carries the chosen row from the dialog to the delete response.
 */
package com.prinono.pyhstudent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.Parsepakage.ParseDeleteBankCard;
import com.prinono.pyhstudent.Parsepakage.ParseMybank;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.adapter.MyBankAdapter;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.LoginUtil;
import com.prinono.pyhstudent.utils.ToastUtils;
import com.prinono.pyhstudent.utils.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBankActivity extends BaseActivity {
    private ListView mybank_list;
    private TextView mybankadd_commit;
    private ImageView mybankback;
    private String restlt_banklist;
    private MyBankAdapter adapter;
    /**
     * Built in onCreate; it is used only after a confirmed long press, which cannot happen before
     * onCreate finishes.
     */
    private Handler handler_bank_delete;
    private String result_delete;
    /**
     * Row awaiting a delete response; a second delete confirmed before the first response returns
     * overwrites it.
     */
    private int deletePosition;


    private Handler handler_banklist = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            restlt_banklist = (String) msg.obj;
            Log.i("ban",restlt_banklist);
            ParseMybank pm = ParseMybank.objectFromData(restlt_banklist);
            // An empty list from the server leaves the cards already shown in place.
            if (pm.getList().size()!=0){
                bankCards =  pm.getList();
                adapter.setList(bankCards);
                mybank_list.setAdapter(adapter);
            }
        }
    };
    /**
     * ListView positions index directly into this list, so it must stay in the same order as the
     * adapter's rows.
     */
    private List<ParseMybank.ListBean> bankCards = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybank);
        initView();
        initListener();
        banklistLook();
        handler_bank_delete = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                result_delete = (String) msg.obj;
                Log.i("del",result_delete);
                ParseDeleteBankCard pd = ParseDeleteBankCard.objectFromData(result_delete);
                ToastUtils.makeToast(MyBankActivity.this,pd.getMsg());
                if (pd.getStatus() == 1) {
                    deleteItem(deletePosition);
                }
            }
        };
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the list after returning from another screen, such as AddBankActivity.
        banklistLook();
    }

    private void banklistLook(){
        String path = UrlConfig.BANKLIST;
        String token = LoginUtil.gettoken(this);
        String sign = LoginUtil.getsignutil(this);
        String time = LoginUtil.gettime();
        HashMap<String,String> hs_banklist = new HashMap<>();
        // Sends an empty parameter map; the response is handled by handler_banklist.
        myRequest(LitePalApplication.getInstance().getRequestQueue(),path,this,handler_banklist,hs_banklist);
    }



    private void initView() {
        mybank_list = (ListView) findViewById(R.id.mybank_list);
        mybankadd_commit = (TextView) findViewById(R.id.mybankadd_commit);
        mybankback = (ImageView) findViewById(R.id.mybankback);
        // The adapter starts with the empty list and is attached to the ListView only when the
        // first non-empty response arrives.
        adapter = new MyBankAdapter(this,bankCards);

    }

    private void initListener() {
        mybankadd_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addbank = new Intent(MyBankActivity.this, AddBankActivity.class);
                startActivity(addbank);
            }
        });
        mybank_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(MyBankActivity.this).setTitle("删除该银行卡")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String path = UrlConfig.DELET_BANK;
                                String token = LoginUtil.gettoken(MyBankActivity.this);
                                String sign  =LoginUtil.getsignutil(MyBankActivity.this);
                                String time = LoginUtil.gettime();
                                // The card id is read from the row the dialog was opened for.
                                String card_id = bankCards.get(position).getCard_id();
                                HashMap<String,String> hs_delete = new HashMap<>();
                                hs_delete.put("card_id", card_id);
                                myRequest(LitePalApplication.getInstance().getRequestQueue(),path,MyBankActivity.this,handler_bank_delete,hs_delete);
                                // Set right after dispatch; the response is handled later on the
                                // main thread, so the position is in place before deleteItem reads
                                // it.
                                deletePosition = position;
                                dialog.dismiss();

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                // Returning true consumes the long press so it does not also fire as an item
                // click.
                return true;
            }
        });
        mybank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cardNum = bankCards.get(position).getCard_number();
                String bankName = bankCards.get(position).getBank_cat_name();
                Intent intent = new Intent();
                intent.putExtra("bankName", bankName);
                intent.putExtra("cardNum", cardNum);
                // 9901 is the result code the caller receives together with bankName and cardNum.
                setResult(9901, intent);
                finish();
            }
        });
        mybankback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called only after the server confirms status 1, so the row disappears from both the list and
     * the adapter only once the card is really deleted.
     */
    private void deleteItem(final int postion){
        bankCards.remove(postion);
        adapter.setList(bankCards);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the shared queue to cancel requests tagged with this activity, so late responses
        // are dropped.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
