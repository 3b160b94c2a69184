/*
 * Shows the contacts screen by inflating its layout; the activity holds no further state or logic.
 */
package com.xx.piggyep.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.xx.piggyep.R;

public class ContactsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
    }
}
