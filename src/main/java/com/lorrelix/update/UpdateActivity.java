/*
 * Shows an available update, with its version name, package size and change log, and starts it
 * when the update button is tapped. createIntent packs these values into extras, and onCreate
 * unpacks them into fields before filling the layout. The button hands the stored type and
 * download URL to UpdateHelper and closes the screen.
 */
package com.lorrelix.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrelix.update.util.UpdateHelper;

public class UpdateActivity extends Activity {

    private static final String EXTRA_VERSION_NAME = "com.lorrelix.update.extra_version_name";
    private static final String EXTRA_FILE_SIZE = "com.lorrelix.update.extra_file_size";
    private static final String EXTRA_FILE_URL = "com.lorrelix.update.extra_file_url";
    private static final String EXTRA_CHANGE_LOG = "com.lorrelix.update.extra_change_log";
    private static final String EXTRA_UPDATE_TYPE = "com.lorrelix.update.extra_update_type";

    private String versionName;
    private String fileSize;
    private String fileUrl;
    private String changeLog;
    private int updateType;

    public static Intent createIntent(Context context, String versionName, String fileSize, String fileUrl, String changeLog, int updateType) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra(EXTRA_VERSION_NAME, versionName);
        intent.putExtra(EXTRA_FILE_SIZE, fileSize);
        intent.putExtra(EXTRA_FILE_URL, fileUrl);
        intent.putExtra(EXTRA_CHANGE_LOG, changeLog);
        intent.putExtra(EXTRA_UPDATE_TYPE, updateType);
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context, as UpdateChecker does with the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionName = getIntent().getStringExtra(EXTRA_VERSION_NAME);
        fileSize = getIntent().getStringExtra(EXTRA_FILE_SIZE);
        fileUrl = getIntent().getStringExtra(EXTRA_FILE_URL);
        changeLog = getIntent().getStringExtra(EXTRA_CHANGE_LOG);
        // A missing type reads as -1, and the string extras read as null when absent.
        updateType = getIntent().getIntExtra(EXTRA_UPDATE_TYPE, -1);
        // After the layout is set, the version and size are formatted into the update_version and
        // update_size templates, and the change log is shown as is.
        setContentView(R.layout.activity_update);

        ((TextView) findViewById(R.id.version_name_text)).setText(getString(R.string.update_version, versionName));
        ((TextView) findViewById(R.id.file_size_text)).setText(getString(R.string.update_size, fileSize));
        ((TextView) findViewById(R.id.change_log_text)).setText(changeLog);
        findViewById(R.id.update_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the application context rather than this activity, which finish() closes
                // right after.
                UpdateHelper.startUpdate(getApplicationContext(), updateType, fileUrl);
                finish();
            }
        });
    }
}
