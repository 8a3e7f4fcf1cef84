package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.IntroFragment;
import com.belmerex.app.amigoinvesa.utils.CircleIndicator;

/**
 * Entry screen for users without a saved session. It pages through four intro fragments; its
 * Login button opens the social sign-in (LoginSocialActivity) and its Register button LoginActivity.
 */
public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        preferences = getApplicationContext().getSharedPreferences("app_prefs", 0);
        // An empty string means there is no session, so a missing key and a blank token both keep
        // the user on the intro.
        String token = preferences.getString("token","");

        try {
            //Intent From Notifications
            Intent intentNotification = getIntent();
            if (intentNotification.getExtras() != null) {
                String message = intentNotification.getStringExtra("message");
                String title = intentNotification.getStringExtra("title");
                System.out.println("getExtas");

            }

            // With a stored token the intro is skipped. MainActivity opens with isLogin set, and
            // this activity finishes so Back does not return here.
            if(token.length() > 0){
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("isLogin", true);

                startActivity(intent);
                finish();
            }

        } catch (Exception e) {

            ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
            Button btnLogin = (Button) findViewById(R.id.btnquestions);
            Button btnSignIn = (Button) findViewById(R.id.btnregister);
            SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator_default);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            indicator.setViewPager(mViewPager);
            btnLogin.setOnClickListener(this);
            btnSignIn.setOnClickListener(this);

        }

        // This still runs after finish(), because the activity is only torn down after onCreate
        // returns.
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        Button btnLogin = (Button) findViewById(R.id.btnquestions);
        Button btnSignIn = (Button) findViewById(R.id.btnregister);
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator_default);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        indicator.setViewPager(mViewPager);
        btnLogin.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // btnquestions opens LoginSocialActivity (the social sign-in) and btnregister LoginActivity;
        // "position" picks its fragment: 1 for btnquestions, 2 for btnregister. Any other id starts
        // LoginActivity without the extra, which takes the splash path there.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        switch (view.getId()) {
            case R.id.btnquestions:
                intent.setClass(getApplicationContext(), LoginSocialActivity.class);
                intent.putExtra("position", 1);
                break;
            case R.id.btnregister:
                intent.putExtra("position", 2);
                break;
        }

        startActivity(intent);

    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * the first time a page is needed.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return IntroFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Fixed page count, so IntroFragment.newInstance receives positions 0 to 3.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "SECTION " + position;
        }
    }




}
