/*
 * Shows an image in a crop view and returns the cropped result to the caller. The image comes from
 * the intent's data URI or, failing that, from a File extra. It is passed to c at three quarters
 * of the screen size, and c's callback puts the bitmap into the crop view. Pressing confirm writes
 * the crop to a time-named JPEG file in the cache directory or in a caller-given "dir". The file's
 * path and the image source ("camera" or "album") are then sent back through setResult before the
 * activity finishes.
 */
package com.lorrelix.customskin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lyft.android.scissors.CropView;
import com.steelkiwi.cropiwa.image.c;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.DimenUtil;

import java.io.File;
import java.util.concurrent.Future;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CropActivity extends Activity implements View.OnClickListener {

    /**
     * Key in the result intent whose value is "camera" when the File extra supplied the image and
     * "album" otherwise.
     */
    public static final String EXTRA_FROM_CAMERA = "fromCamera";
    /**
     * Key for a Serializable File that is read only when the intent carries no data URI.
     */
    public static final String EXTRA_PHOTO = "extra_photo";

    private CropView cropView;

    /**
     * Scales both screen dimensions; a 1080x1920 screen gives 810x1440.
     */
    private static final float CROP_RATIO = 0.75f;

    private Bitmap bitmap = null;
    private File photoFile;
    private Button confirmButton;
    /**
     * Stays null unless the intent carries a non-empty "dir" extra, and null selects the cache
     * directory on confirm.
     */
    private String dir;
    /**
     * Kept so that onDestroy can cancel a save that is still pending.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropView = (CropView) findViewById(R.id.crop_image);
        confirmButton = (Button) findViewById(R.id.confirm);

        // The int cast truncates, so 1081 * 0.75 = 810.75 becomes 810.
        int screenWidth = (int) (DimenUtil.getScreenWidth(this) * CROP_RATIO);
        int screenHeight = (int) (DimenUtil.getScreenHeight(this) * CROP_RATIO);

        if (getIntent() != null) {

            Uri uri = getIntent().getData();
            // A non-null data URI takes precedence, and photoFile then stays null, which later
            // labels the result "album".
            if (uri == null) {
                photoFile = (File) getIntent().getSerializableExtra(EXTRA_PHOTO);

                if (photoFile != null) {
                    uri = Uri.fromFile(photoFile);
                }
            }

            // If the intent has neither a data URI nor the File extra, uri is still null when it
            // is passed here.
            c.a().a(getApplicationContext(), uri, screenWidth, screenHeight, new c.a_2() {
                @Override
                public void a(Uri uri, Bitmap bitmap) {
                    cropView.a(1.3636364F);
                    cropView.setImageBitmap(bitmap);
                }

                @Override
                public void a(Throwable e) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });


            // An empty string counts as absent, so dir keeps its null value and the cache
            // directory is used.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("dir"))) {
                dir = getIntent().getStringExtra("dir");
            }
        }
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.confirm: {
                File cache;
                if (TextUtils.isEmpty(dir)) {
                    cache = getCacheDir();
                } else {
                    cache = new File(dir);
                }
                // The name is the current time in milliseconds, so each press of confirm creates a
                // new file rather than overwriting an earlier one.
                final File outputFile = new File(cache, System.currentTimeMillis() + ".jpg");
                // The chain takes 80, the JPEG format and the target file, and returns a Future
                // that completes with no value.
                Future<Void> future = cropView.g().a().a(80).a(Bitmap.CompressFormat.JPEG).a(outputFile);
                // Observable.from waits on the Future on an io thread, so the UI thread never
                // blocks. Results are delivered on the main thread, where setResult and finish
                // must run.
                subscription = Observable.from(future)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                setResult(RESULT_CANCELED);
                                finish();
                            }

                            @Override
                            public void onNext(Void aVoid) {
                                // Fires once, when the Future completes; its Void value is always
                                // null.
                                saveResult(aVoid);
                            }

                            public void saveResult(Void aVoid) {
                                Intent intent = new Intent();
                                if (outputFile != null) {
                                    intent.putExtra("image", outputFile.getAbsolutePath());
                                } else {
                                    intent.putExtra("image", "");
                                }
                                // Only a File extra sets photoFile, so that path alone reports
                                // "camera".
                                intent.putExtra(EXTRA_FROM_CAMERA, photoFile != null ? "camera" : "album");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                RxUtils.add(subscription);
            }

            break;

        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops delivery to onNext, so a save that finishes after destruction does
        // not call setResult or finish.
        RxUtils.remove(subscription);
        super.onDestroy();
    }
}
