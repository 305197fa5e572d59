/*
 * Shows the activity_bind_student layout and holds no logic of its own.
 */
package com.prinono.pyhstudent.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prinono.pyhstudent.R;

public class BindStudentActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_student);
    }
}
