/*
 * Hosts a one-off runtime permission request that code outside any activity can trigger through
 * start. start passes the permission, a dialog title and a message as intent extras. onCreate
 * reads the extras and asks for the permission at once, first showing the title and message when
 * the system says a rationale is due. onRequestPermissionsResult closes the activity on a grant.
 * On a denial it either closes or, when the system will no longer prompt, offers to open the app's
 * settings page.
 */
package com.lorrelix.setting.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class PermissionRequestActivity extends AppCompatActivity {
    public static final String EXTRA_PERMISSION = "PERMISSION_EXTRA";
    public static final String EXTRA_TITLE = "TITLE_EXTRA";
    public static final String EXTRA_MESSAGE = "MESSAGE_EXTRA";

    /**
     * Single request code matched in onRequestPermissionsResult; any other code goes to the
     * superclass.
     */
    private static final int REQUEST_CODE = 11;

    private String permission;
    private String title;
    private String message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission_request);

        // Without an intent nothing is requested, and the activity stays open showing only its
        // layout.
        if (getIntent() != null) {
            permission = getIntent().getStringExtra(EXTRA_PERMISSION);
            title = getIntent().getStringExtra(EXTRA_TITLE);
            message = getIntent().getStringExtra(EXTRA_MESSAGE);
            requestPermission();
        }
    }

    private void requestPermission() {
        // The rationale flag is true only after an earlier denial that did not block further
        // prompts. In that case the dialog's confirm button makes the actual request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(title).setMessage(message).setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(PermissionRequestActivity.this, new String[]{permission}, REQUEST_CODE);
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE);
        }
    }

    /**
     * Uses the application context, which has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
     * needed for startActivity to launch the activity.
     */
    public static void start(String permission, String title, String message) {
        Intent intent = new Intent(BaseApp.appContext, PermissionRequestActivity.class);
        intent.putExtra(EXTRA_PERMISSION, permission);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.appContext.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only index 0 is read because exactly one permission is requested. An empty
                // result array, as when the request is interrupted, is handled as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else {
                    // Right after a denial, a false rationale flag means the system will not show
                    // the prompt again. The only route left is the app details settings screen
                    // opened below. Otherwise the activity simply closes, and a later start can
                    // ask again.
                    boolean isNeverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    if (isNeverAskAgain) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setMessage(R.string.open_permission_intent_hint).setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The package URI built from getPackageName selects this
                                        // app's own details page.
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .setNegativeButton(R.string.ime_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        finish();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
