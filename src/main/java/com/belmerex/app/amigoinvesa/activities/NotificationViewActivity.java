/*
 * Hosts NotificationViewFragment in the notification container under a toolbar with a title and an
 * up arrow. The listing itself happens in the fragment; this activity only adds it once and closes
 * on up.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.NotificationViewFragment;

/**
 * Shows the stored notifications (NotificationViewFragment), which marks them as seen.
 */
public class NotificationViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notificaciones");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Added only on first creation; on recreation the restored instance under
        // "notification_view" is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_notification,
                    NotificationViewFragment.newInstance(), "notification_view").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the screen and returns no result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
