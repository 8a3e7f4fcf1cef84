package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.ForgotPassFragment;
import com.belmerex.app.amigoinvesa.fragments.LoginSocialFragment;
import com.belmerex.app.amigoinvesa.fragments.RegisterFragment;
import com.belmerex.app.amigoinvesa.fragments.SplashFragment;

/**
 * Same flow as LoginActivity, except position 1 opens LoginSocialFragment and there is no
 * social-register page.
 */
public class LoginSocialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // Read once. The timer below uses this snapshot when it fires.
        boolean islogin = getApplicationContext().getSharedPreferences("app_prefs", 0).getBoolean("isLogin", false);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // With a position extra the chosen fragment shows at once and no splash timer starts.
            if(extras.containsKey("position")){
                onSelectContent(getIntent().getExtras().getInt("position"));
                return;
            }

        }

        onSelectContent(0);

        // After 2000 ms this goes to MainActivity when isLogin is stored true, otherwise to
        // IntroActivity. It finishes either way.
        new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                if (islogin) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }.start();



    }

    /**
     * 0 shows the splash, 1 social login with null and false, 2 register, 3 forgot password. Other
     * values do nothing.
     */
    public void onSelectContent(int pos) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (pos) {
            case 0:
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, SplashFragment.newInstance()).commitAllowingStateLoss();
                break;
            case 1:
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, LoginSocialFragment.newInstance(null, false)).commitAllowingStateLoss();
                break;
            case 2:
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, RegisterFragment.newInstance()).commitAllowingStateLoss();
                break;
            case 3:
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, ForgotPassFragment.newInstance()).commitAllowingStateLoss();
                break;
        }

    }

    /**
     * Opens a new IntroActivity and returns RESULT_OK with an empty intent before finishing.
     */
    public void back() {

        Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
        startActivity(intent);
        Intent returnIntent = new Intent();

        setResult(RESULT_OK, returnIntent);
        finish();

    }
}
