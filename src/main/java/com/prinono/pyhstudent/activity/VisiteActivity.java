/*
 * Collects a visitor's name, height, age and a sex choice, then hands them to
 * VisiteUpdateActivity. onCreate inflates the layout, initView binds every widget field, and
 * initListener attaches the click handlers, so initView must run first or the listeners would be
 * set on null fields. Tapping either sex icon swaps the icon drawables, the nan and nv text colors
 * and the head picture, and stores "1" or "2" in sex. Tapping test reads the three inputs and
 * either starts the next screen with four string extras or shows a toast.
 */
package com.prinono.pyhstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.utils.BaseActivity;
import com.prinono.pyhstudent.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class VisiteActivity extends BaseActivity {

    private ImageView us_back;

    private TextView nan;
    private TextView test;
    private TextView nv;
    private ImageView nan_icon;
    private ImageView nv_icon;
    private CircleImageView visite_head;
    private EditText in_name;
    private EditText in_height;
    private EditText in_age;

    /**
     * Starts at "1", so "1" is what gets sent when neither icon has been tapped.
     */
    private String sex = "1";//性别，1：男 2:女

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visite_layout);
        initView();
        initListener();
    }

    private void initView() {
        visite_head= (CircleImageView)findViewById(R.id.visite_head);
        in_name=(EditText)findViewById(R.id.in_name);
        in_height=(EditText)findViewById(R.id.in_height);
        in_age=(EditText)findViewById(R.id.in_age);
        nan_icon=(ImageView)findViewById(R.id.nan_icon);
        nv_icon=(ImageView)findViewById(R.id.nv_icon);
        us_back = (ImageView) findViewById(R.id.us_back);
        nan= (TextView) findViewById(R.id.nan);
        nv= (TextView) findViewById(R.id.nv);
        test= (TextView) findViewById(R.id.test);
    }

    private void initListener() {
        us_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
       // Each handler sets both icons and both label colors, not just its own, so the two choices
       // stay mutually exclusive whatever was tapped before.
       nan_icon.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               nan_icon.setImageDrawable(getResources().getDrawable(R.drawable.man_icon_checked));
               nv_icon.setImageDrawable(getResources().getDrawable(R.drawable.woman_icon));
               nan.setTextColor(getResources().getColor(R.color.biaoti));
               nv.setTextColor(getResources().getColor(R.color.colordefault));
               visite_head.setImageDrawable(getResources().getDrawable(R.drawable.head_man_icon));
               sex="1";

           }
       });
        nv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nv_icon.setImageDrawable(getResources().getDrawable(R.drawable.woman_icon_checked));
                nan_icon.setImageDrawable(getResources().getDrawable(R.drawable.man_icon));
                nv.setTextColor(getResources().getColor(R.color.biaoti));
                nan.setTextColor(getResources().getColor(R.color.colordefault));
                visite_head.setImageDrawable(getResources().getDrawable(R.drawable.head_woman_icon));
                sex="2";
            }
        });

        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed before the check and passed on trimmed, for example " 170 "
                // is sent as "170".
                String name=in_name.getText().toString().trim();
                String height=in_height.getText().toString().trim();
                String age=in_age.getText().toString().trim();
                if (!isEmpty(name)&&!isEmpty(height)&&!isEmpty(age)&&!isEmpty(sex)) {
                    // The extras are string values keyed "name", "height", "age" and "sex", so any
                    // reader of this intent must use these same keys.
                    Intent intent=new Intent(VisiteActivity.this,VisiteUpdateActivity.class);
                    intent.putExtra("name",name);
                    intent.putExtra("height",height);
                    intent.putExtra("age",age);
                    intent.putExtra("sex",sex);
                    startActivity(intent);
                }else {
                    // The toast says name, height and age cannot be empty; sex is not named
                    // because it is only ever assigned "1" or "2".
                    ToastUtils.makeToast(VisiteActivity.this, "姓名，身高，年龄不能为空");
                }
            }
        });
    }

}
