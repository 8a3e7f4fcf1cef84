package com.belmerex.app.amigoinvesa.activities;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentTransaction;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.LoginSocialFragment;
import com.belmerex.app.amigoinvesa.models.UserParceable;

/**
 * Same flow as LoginActivity (which it extends, so the fragments' LoginActivity host casts hold),
 * except position 1 opens LoginSocialFragment with the given user and auto-login flag.
 */
public class LoginSocialActivity extends LoginActivity {

    @Override
    public void onSelectContent(int pos, UserParceable user, Bitmap photo, Boolean flag) {
        if (pos != 1) {
            super.onSelectContent(pos, user, photo, flag);
            return;
        }
        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, LoginSocialFragment.newInstance(user, flag)).commitAllowingStateLoss();
    }
}
