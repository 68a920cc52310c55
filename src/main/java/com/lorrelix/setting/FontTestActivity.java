/*
 * Gives the user a bare text field to try typing in the chosen font. FontUtils styles the field,
 * onResume puts focus back on it each time the screen returns, and tapping the root view or
 * pressing back closes the screen.
 */
package com.lorrelix.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.lorrelix.areatype.widget.CustomDialog;
import com.lorrelix.common.FontUtils;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class FontTestActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_test);
        inputView = findViewById(R.id.input);
        FontUtils.applyFont(inputView);
        findViewById(com.lorrelix.emojicon.R.id.root).setOnClickListener(this);

        if (null != getIntent()){
        }
    }

    private void showTipDialog(){
        new CustomDialog(this)
                .create()
                .setMessage(getString(R.string.font_dialog_tip))
                .setPositiveButton(getString(R.string.text_confirm), new CustomDialog.ButtonClickListener() {
                    @Override
                    public boolean onButtonClick(CustomDialog dialog, View view) {
                        return false;
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing focus and then requesting it again forces a fresh focus change, so the field is
        // focused on every resume.
        inputView.clearFocus();
        inputView.requestFocus();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
