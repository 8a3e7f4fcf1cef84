/*
 * Help screen that shows the app version from Utils and, from its two buttons, opens the questions
 * screen or the terms screen. Any toolbar item, including the up arrow, closes it.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.utils.Utils;

public class HelpUserActivity extends AppCompatActivity {
    Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        utils = new Utils(this);

        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Ayuda");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button btnquestions = (Button)findViewById(R.id.btnquestions);
        Button btnterms = (Button)findViewById(R.id.btnterms);
        TextView tvversion = (TextView)findViewById(R.id.tvversion);
        // The value from getVersion() is turned into text with toString() and placed after a fixed
        // label.
        tvversion.setText("Amigo Belmerex app version : "+utils.getVersion().toString());


        btnquestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Help = new Intent(getApplicationContext(), HelpQuestionsActivity.class);
                startActivity(Help);
            }
        });

        btnterms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Help = new Intent(getApplicationContext(), HelpTermsActivity.class);
                startActivity(Help);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes for any item, not only android.R.id.home, before passing the item on to the
        // superclass.
        finish();
        return super.onOptionsItemSelected(item);
    }

}
