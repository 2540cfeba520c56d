package com.evnotro.moudles.welcome;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evnotro.R;
import com.evnotro.moudles.main.MainActivity;

/**
 * 启动页
 * The launcher: shows the app name and goes straight on to MainActivity, which decides whether
 * the user must log in. Also the "home" target of screens opened without a caller.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);

        // There is no delay or check here. finish() removes this page, so Back does not return to
        // it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
