/*
 * Sets the layout, goes fullscreen, and keeps the activity as context for the click handler. The
 * start button then opens COM_BLFOUR_StartActivity, and this screen stays on the back stack
 * beneath it.
 */
package com.syvelix.archivertool.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.syvelix.archivertool.R;

/**
 * Where the splash screen lands; its start button opens the home screen.
 */
public class COM_BLFOUR_MainActivity extends AppCompatActivity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_blfour_activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setView();
        setClick();
    }

    public void setView() {
        context = this;
    }

    public void setClick() {
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context was set in setView, which onCreate calls before setClick.
                startActivity(new Intent(context, COM_BLFOUR_StartActivity.class));
            }
        });
    }
}
