// Stand-in for the login-buttons library (com.shaishavgandhi.loginbuttons), written for this project.
package com.shaishavgandhi.loginbuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A plain Button used for the social sign-in buttons. */
public class BaseButton extends Button {
    public BaseButton(Context context) {
        super(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
