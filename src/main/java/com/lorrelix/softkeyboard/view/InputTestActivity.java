package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.uzbekistan.R;

/**
 * A text field to try the keyboard in, with the skin, emoji set or album just chosen.
 */
public class InputTestActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, InputTestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_test);
        EditText input = findViewById(R.id.input);
        input.requestFocus();
    }
}
