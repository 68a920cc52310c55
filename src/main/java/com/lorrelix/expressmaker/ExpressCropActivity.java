/*
 * Crops a photo for the expression maker and returns the path of the saved crop to the caller.
 * onCreate takes the source from the intent data or from a File in EXTRA_PHOTO, plus an optional
 * output directory under "dir", and gives the resulting Uri to the CropIwaView. A confirm tap
 * picks a timestamped output file and, on an io thread, passes a request for it to the crop view.
 * The crop view's completion callback then returns that path under "image" with RESULT_OK and
 * finishes. Cancel finishes with no result, and onDestroy drops any pending subscription.
 */
package com.lorrelix.expressmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.steelkiwi.cropiwa.CropIwaView;

import java.io.File;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ExpressCropActivity extends Activity implements View.OnClickListener {
    /**
     * ExpressMkrActivity sets this extra for camera captures and uses setData for gallery picks,
     * so normally only one source is present.
     */
    public static final String EXTRA_PHOTO = "extra_photo";
    private CropIwaView cropView;
    private View confirmButton;
    private View cancelButton;
    private File photoFile;
    /**
     * Set again on every confirm tap and read later by the crop callback, so a second tap replaces
     * the path that will be returned.
     */
    private File outputFile;
    private String dirPath;
    private Subscription subscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_express_crop_image);

        cropView = (CropIwaView) findViewById(R.id.crop_image);
        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);

        Uri uri = null;
        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                uri = getIntent().getData();
            }
            // Read after the intent data, so when both are present the File wins and overwrites
            // uri.
            photoFile = (File) getIntent().getSerializableExtra(EXTRA_PHOTO);
            if (photoFile != null) {
                uri = Uri.fromFile(photoFile);
            }
            // Without a non-empty "dir" extra, dirPath stays null and onClick falls back to the
            // app cache directory.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("dir"))) {
                dirPath = getIntent().getStringExtra("dir");
            }
        }


        cropView.a().c(true).b(false).a(true)
                .a(new com.steelkiwi.cropiwa.a_2(1, 1))
                .p();

        cropView.b().a(.1F).b(10.0F).h();
        cropView.a(uri);

        // The callback ignores the Uri it receives and reports outputFile. If confirm was never
        // tapped it sends an empty string, which the caller's TextUtils.isEmpty check skips.
        cropView.a(new CropIwaView.c() {
            @Override
            public void a(Uri outputUri) {

                Intent intent = new Intent();
                if (outputFile != null) {
                    intent.putExtra("image", outputFile.getAbsolutePath());
                } else {
                    intent.putExtra("image", "");
                }


                setResult(RESULT_OK, intent);
                finish();
            }
        });

        confirmButton.setOnClickListener(this);
        // Finishing without setResult yields RESULT_CANCELED, which ExpressMkrActivity answers
        // with a failure toast.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            File dir = null;
            if (TextUtils.isEmpty(dirPath)) {
                dir = getCacheDir();
            } else {
                dir = new File(dirPath);
            }
            // Names are millisecond timestamps, such as <millis>.jpg inside dir, so each tap
            // targets a new file.
            outputFile = new File(dir, System.currentTimeMillis() + ".jpg");
            subscription = Observable.just(outputFile)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<File, Uri>() {
                        @Override
                        public Uri call(File file) {
                            // Uses the field rather than the argument. Both are the same File,
                            // because just(outputFile) emitted it.
                            return Uri.fromFile(outputFile);
                        }
                    })
                    .subscribe(new Action1<Uri>() {

                        @Override
                        public void call(Uri uri) {
                            cropImage(uri);
                        }

                        public void cropImage(Uri uri) {
                            cropView.a(new com.steelkiwi.cropiwa.config.d.a_2(uri)
                                    .a(Bitmap.CompressFormat.PNG)
                                    .a(400, 400)
                                    .a(100)
                                    .a());
                        }
                    });
        }

    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a pending request from reaching the crop view after the activity is
        // gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
