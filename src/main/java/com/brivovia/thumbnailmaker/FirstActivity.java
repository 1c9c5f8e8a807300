/*
 * Shows the activity_first layout and adds no behavior of its own in code.
 */
package com.brivovia.thumbnailmaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class FirstActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);





    }




}
