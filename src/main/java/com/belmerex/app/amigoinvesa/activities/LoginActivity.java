package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.ForgotPassFragment;
import com.belmerex.app.amigoinvesa.fragments.LoginFragment;
import com.belmerex.app.amigoinvesa.fragments.RegisterFragment;
import com.belmerex.app.amigoinvesa.fragments.RegisterSocialFragment;
import com.belmerex.app.amigoinvesa.fragments.SplashFragment;
import com.belmerex.app.amigoinvesa.models.UserParceable;

/**
 * Hosts the splash, login, register, forgot-password and social-register fragments in
 * R.id.container, chosen by a position number.
 */
public class LoginActivity extends AppCompatActivity {

    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Read once here. The timer below uses this value, not a fresh read when it fires.
        Boolean islogin = getApplicationContext().getSharedPreferences("app_prefs", 0).getBoolean("isLogin", false);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // A caller-supplied position shows that fragment directly and skips the splash timer
            // entirely.
            if(extras.containsKey("position")){
                onSelectContent(getIntent().getExtras().getInt("position"), null, null, false);
                return;
            }

        }

        onSelectContent(0, null, null, false);

        // Splash delay of 2000 ms. onTick is empty because only the end matters. Both branches
        // finish, so this activity leaves the back stack.
        timer = new CountDownTimer(2000, 1000) {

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

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * pos 0 shows the splash, 1 and 4 login, 2 register, 3 forgot password, and 5 social register
     * built from user and photo. Any other value leaves the container unchanged, and flag is not
     * read. commitAllowingStateLoss lets a late swap run after state is saved, though that change
     * may be lost on restore.
     */
    public void onSelectContent(int pos, UserParceable user, Bitmap photo, Boolean flag) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (pos) {
            case 0:
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, SplashFragment.newInstance()).commitAllowingStateLoss();
                break;
            case 1:
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, LoginFragment.newInstance()).commitAllowingStateLoss();
                break;
            case 2:
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, RegisterFragment.newInstance()).commitAllowingStateLoss();
                break;
            case 3:
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, ForgotPassFragment.newInstance()).commitAllowingStateLoss();
                break;
            case 4:
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, LoginFragment.newInstance()).commitAllowingStateLoss();
                break;
            case 5:
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, RegisterSocialFragment.newInstance(user, photo)).commitAllowingStateLoss();
                break;
        }

    }

    /**
     * Starts a fresh IntroActivity, then reports RESULT_OK with an empty intent to a caller that
     * started this one for a result.
     */
    public void back() {

        Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
        startActivity(intent);
        Intent returnIntent = new Intent();

        setResult(RESULT_OK, returnIntent);
        finish();

    }
}
