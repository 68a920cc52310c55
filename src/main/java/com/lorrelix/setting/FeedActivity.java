/*
 * Collects a feedback message, an optional contact and up to six uploaded screenshots, then posts
 * them with device and settings details. Each picked image is decoded, recompressed to JPEG in a
 * fixed file and uploaded on its own. The returned URL goes into imageList just before a trailing
 * ADD_TAG entry, which the grid draws as an add button. imageList is shared by the adapter, the
 * click handlers, the upload callback and submit, which sends every entry except the last. After a
 * successful send the text is stored in a local table that FeedListActivity reads, and the form is
 * reset.
 */
package com.lorrelix.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.readystatesoftware.viewbadger.BadgeView;
import com.steelkiwi.cropiwa.image.c;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.UploadPhotoBean;
import com.lorrelix.areatype.RtlGridLayoutManager;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.GridSpacingItemDecoration;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.update.util.AppInfoUtil;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.KeyboardUtil;
import com.lorrelix.baselibrary.utils.LoadingManager;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.device.DeviceInfo;
import com.lorrelix.ime.autospace.InputSettings;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.BitmapDecoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code that onActivityResult matches to send the gallery result to uploadImage.
     */
    public static final int REQUEST_PICK_IMAGE = 22;
    /**
     * Upper bound on uploaded images, and the list size at which the item click handler inspects
     * the last entry instead of opening the picker directly.
     */
    public static final int MAX_PHOTO_COUNT = 6;
    // Placeholder entry for the trailing "add image" cell
    public static final String ADD_TAG = "add";

    private EditText contentInput;
    private EditText contactInput;
    private Button submitButton;
    private RecyclerView recyclerView;
    private FeedImageAdapter adapter;
    /**
     * Image URLs in display order. It holds either up to five URLs followed by ADD_TAG, or exactly
     * six URLs with no ADD_TAG, and starts and resets as a single ADD_TAG entry.
     */
    private List<String> imageList;
    private View headerView;
    private ProgressDialog progressDialog = null;
    private Subscription feedbackSubscription;
    private LorrelixToolbar toolbar;
    private List<View> inputViews;
    /**
     * Mirrors the FEED_MORE_RED preference. It is read once in onCreate and cleared when the
     * toolbar icon is tapped.
     */
    private boolean hasFeedMoreRed;
    private BadgeView badgeView;
    private ImageView toolbarIcon;
    /**
     * Filled once by appendDeviceInfo and sent after the channel name in the feedback body.
     */
    private String feedbackInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.root).setBackgroundResource(R.drawable.config_bkg);
        recyclerView = (RecyclerView) findViewById(R.id.feed_recycler);
        initRecyclerView();
        initHeaderView();
        submitButton = (Button) findViewById(R.id.submit);
        // Starts disabled. The TextWatcher on contentInput enables it only once the trimmed text
        // is non-empty.
        submitButton.setEnabled(false);
        toolbar = (LorrelixToolbar)findViewById(R.id.toolbar);
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());
        toolbar.setTitle(R.string.feedback);
        toolbar.setIcon(R.drawable.feed_more);
        toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbar_icon);
        // A badge is only built when the preference is set, so badgeView stays null otherwise. The
        // icon click handler checks for that null.
        hasFeedMoreRed = PrefUtils.getBoolean(this, "FEED_MORE_RED", false);
        if(hasFeedMoreRed) {
            badgeView = new BadgeView(this, toolbarIcon);
            badgeView.setWidth((int) DensityUtil.dpToPx(this, 8));
            badgeView.setHeight((int) DensityUtil.dpToPx(this, 8));
            badgeView.a();
        }
        toolbar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and preference are cleared before the list opens, so the badge does not
                // come back on the next visit.
                hasFeedMoreRed = false;
                PrefUtils.putBoolean(FeedActivity.this, "FEED_MORE_RED", hasFeedMoreRed);
                if(badgeView != null) {
                    badgeView.b();
                    badgeView = null;
                }
                startActivity(new Intent(FeedActivity.this, FeedListActivity.class));
            }
        });
        toolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(this);
        // Runs once per activity instance after the views are set up, so feedbackInfo holds a
        // single block.
        appendDeviceInfo();
    }

    /**
     * Appends a separator line, the package name and several keyboard setting values to
     * feedbackInfo, one per line, e.g. "QuickTool:false". Any exception stops the appending but
     * keeps the lines already added, so the block may be partial.
     */
    private void appendDeviceInfo() {
        try {
            feedbackInfo += '\n' + "-------------" + '\n';
            feedbackInfo += getPackageName() + '\n';
            feedbackInfo += "QuickTool:" + PrefUtils.getBoolean(BaseApp.appContext, "IS_QUICK_TOOL_OPEN_V1", false) + "\n";
            feedbackInfo += "UnderlineSuggest:" + InputSettings.getInstance().isAutoSuggest() + "\n";
            feedbackInfo += "AutoCaps:" + PrefUtils.getBoolean(BaseApp.appContext,"IS_KZ_AUTO_CAPS",true)+"\n";
            feedbackInfo += "NumberRow:" + PrefUtils.getBoolean(BaseApp.appContext, "IS_NUMBER_ROW", false) + "\n";
            feedbackInfo += "KeyPreview:" + KeyboardApp.instance.isShowPreview() + "\n";
            feedbackInfo += "SkinName:" + (SkinManager.getCurrentSkin()==null?"default":SkinManager.getCurrentSkin().getName()) + "\n";
        }catch (Exception e) {
        }
    }

    private void initRecyclerView() {
        adapter = new FeedImageAdapter(R.layout.feedback_item);
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // 16 dp converted to pixels and passed as both spacing arguments for the three-column
        // grid.
        int space = (int) DensityUtil.dpToPx(getApplicationContext(), 16);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(space, space,recyclerView));
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                // Only real images show the delete button, so the removed entry is a URL.
                // Re-adding ADD_TAG covers the full case: six URLs with no add cell become five
                // URLs plus the add cell again.
                case R.id.feed_item_delete:
                    imageList.remove(position);
                    if (!imageList.contains(ADD_TAG)) {
                        imageList.add(ADD_TAG);
                    }
                    adapter.notifyDataSetChanged();

                    break;
            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the last cell opens the picker, and only while it is the add cell
            if (position == imageList.size() - 1) {
                if (imageList.size() < MAX_PHOTO_COUNT) {
                    pickImage();
                } else if (ADD_TAG.equals(imageList.get(MAX_PHOTO_COUNT - 1))) {
                    pickImage();
                }
            }
        });
        // The listeners only read the list when clicked, so creating it afterwards is fine. The
        // same instance goes to the adapter, so later edits followed by notifyDataSetChanged
        // redraw the grid.
        imageList = new LinkedList<>();
        imageList.add(ADD_TAG);
        adapter.setNewData(imageList);
    }

    private void initHeaderView() {
        // The RecyclerView is given as parent only for layout params. addHeaderView then places
        // this view above the image cells.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_feedback_head, recyclerView, false);
        contentInput = (EditText) headerView.findViewById(R.id.content);
        contactInput = (EditText) headerView.findViewById(R.id.contact);
        // The fields that dispatchTouchEvent passes to KeyboardUtil with every touch.
        inputViews = Arrays.asList(contentInput, contactInput);
        adapter.addHeaderView(headerView);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, matching the trim check in submitFeedback.
                String str = contentInput.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });
    }

    private void pickImage() {
        // ACTION_PICK with an image type lets any gallery app answer. If none can,
        // startActivityForResult throws and a failure toast is shown instead.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }catch (Exception e) {
            Toast.makeText(this, getString(R.string.opera_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. An exception from a missing Uri or
        // from starting the upload is only printed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    try {
                        uploadImage(data.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadImage(Uri data) {
        // The loading indicator set up here is released in both onCompleted and onError below.
        LoadingManager.getInstance().init(this);
        Observable.just(data).subscribeOn(Schedulers.io())
                .map(uri -> {
                    File file;
                    try {
                        // Every upload reuses this one file in the app's files directory, deleting
                        // any earlier copy first.
                        file = new File(getFilesDir(), "upload_feedback");
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        // Decoded with sampling against a 720 by 1280 bound to limit memory before
                        // compression.
                        Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(getApplicationContext(), uri, 720, 1280);
                        Bitmap cropped = c.a(getApplicationContext(), uri, bitmap);
                        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                        // JPEG at quality 50 keeps the upload small. On any error in this block
                        // the map returns null in place of the file.
                        cropped.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception e) {
                        file = null;
                    }
                    return file;
                })
                .flatMap(file -> {
                    RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                    MultipartBody.Part imageBody =
                            MultipartBody.Part.createFormData("screenshots", System.currentTimeMillis() + ".png", requestFile);
                    return ApiClient.getService().uploadScreenshots(imageBody);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        showUploadedImage((UploadPhotoBean) o);
                    }

                    @Override
                    public void onCompleted() {
                        LoadingManager.getInstance().release();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingManager.getInstance().release();
                        Toast.makeText(FeedActivity.this, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                    }

                    // Takes the first non-empty value of the response map as the image URL and
                    // ignores the rest. A null bean or empty map leaves the grid unchanged.
                    public void showUploadedImage(UploadPhotoBean bean){
                        if (bean != null) {
                            if (bean.map != null && bean.map.size() > 0) {
                                for (String s : bean.map.values()) {
                                    if (!TextUtils.isEmpty(s)) {
                                        // Insert before the add cell; drop the add cell once the limit is reached
                                        imageList.add(imageList.size() - 1, s);
                                        // Example: [u1..u5, ADD] becomes [u1..u5, u6, ADD], size 7
                                        // = MAX_PHOTO_COUNT + 1, so ADD is removed and six URLs
                                        // remain.
                                        if (imageList.size() == MAX_PHOTO_COUNT + 1) {
                                            imageList.remove(ADD_TAG);
                                        }
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback() {
        // Content is required. Contact may be blank and is then sent as an empty string.
        String content = contentInput.getText().toString().trim();
        if(TextUtils.isEmpty(content)) {
            ToastUtils.showShort(this, getString(R.string.please_input_feedback));
            return;
        }
        String contact = contactInput.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            contact = "";
        }
        // The dialog is built only on the first submit. Both subscriber callbacks dismiss it.
        if(progressDialog == null) {
            progressDialog = ProgressDialog.show(this, getString(R.string.feedback), getString(R.string.feedback_progressing));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        String language = "";
        try {
            Locale locale = Locale.getDefault();
            // Example: language "en" and country "US" give "/Lang:en-US". If reading the locale
            // fails, the part stays empty.
            language = "/Lang:" + locale.getLanguage() + "-" + locale.getCountry();
        } catch (Exception e) {
        }
        // The device string is the model, "/Android" with the release, "/ApiLevel" with the SDK
        // level, the language part, then "/" plus getExtraInfo(). The body is the channel followed
        // by feedbackInfo. The image argument is every imageList entry except ADD_TAG.
        feedbackSubscription = ApiClient.getService().postFeedback("https://api.example/api/user_feedback",
                "1.4.0", DeviceInfo.getDeviceId2(FeedActivity.this),
                AppInfoUtil.getChannel(this)+feedbackInfo,
                DeviceInfo.getModel()+"/Android"+ Build.VERSION.RELEASE+"/ApiLevel"+ Build.VERSION.SDK_INT+language +"/"+getExtraInfo(),
                DeviceInfo.getSubscriberId2(FeedActivity.this),
                DeviceInfo.getImei(FeedActivity.this),
                contact, DeviceInfo.getPhoneType2(FeedActivity.this), content, this.imageList.subList(0, imageList.size() - (imageList.contains(ADD_TAG) ? 1 : 0)))
                .subscribeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return saveFeedbackRecord((ResponseBody) o);
                    }

                    // Runs on the io thread after the server responds and stores the sent text
                    // locally for FeedListActivity. Any failure is swallowed, so the response
                    // still reaches onNext.
                    public ResponseBody saveFeedbackRecord(ResponseBody response){
                        try {
                            FeedbackDbHelper dbHelper = new FeedbackDbHelper(FeedActivity.this);
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            dbHelper.saveFeedback(db,content);
                        }catch(Exception e) {
                        }catch (Throwable t) {
                        }
                        return response;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The inputs and images are left as they were. Only the dialog is
                        // dismissed and a failure toast shown.
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showShort(FeedActivity.this, getString(R.string.feedback_fail));
                        new EventTracker(BaseApp.appContext).setEventId("IME_Feedback").putParam("result", "failed").send();
                    }

                    @Override
                    public void onNext(Object o) {
                        onFeedbackSubmitted((ResponseBody) o);
                    }

                    public void onFeedbackSubmitted(ResponseBody response){
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Clearing contentInput also disables submit through the TextWatcher. The
                        // grid is then reset to a single add cell.
                        contentInput.setText("");
                        contactInput.setText("");
                        ToastUtils.showShort(FeedActivity.this, getString(R.string.feedback_success));
                        new EventTracker(BaseApp.appContext).setEventId("IME_Feedback").putParam("result", "success").send();

                        // Records that feedback has been sent at least once.
                        PrefUtils.putBoolean(BaseApp.appContext,"IS_COMMIT_FEEDBACK",true);
                        imageList.clear();
                        imageList.add(ADD_TAG);
                        adapter.notifyDataSetChanged();
                    }
                });
        // Registered with RxUtils so that onDestroy can remove it again.
        RxUtils.add(feedbackSubscription);
    }

    // Extra text appended to the device description sent with the feedback
    public String getExtraInfo() {
        // Always empty here, so the device string ends with a bare "/".
        return "";
    }

    /**
     * Binds imageList entries to grid cells: ADD_TAG shows the add icon, and any other string is
     * loaded as an image URL.
     */
    class FeedImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public FeedImageAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String s) {
            bindImageItem(baseViewHolder, s);
        }

        protected void bindImageItem(BaseViewHolder baseViewHolder, String item) {
            ImageView imageView = baseViewHolder.getView(R.id.feed_image);
            // Registers the delete button so its taps reach the child click listener set in
            // initRecyclerView.
            baseViewHolder.addOnClickListener(R.id.feed_item_delete);
            if (ADD_TAG.equals(item)) {
                // Both branches set the scale type and delete visibility, because a recycled cell
                // may last have shown the other kind of entry.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.drawable.ic_add);
                // The add cell has no delete button, so the child click handler never receives its
                // position.
                baseViewHolder.setGone(R.id.feed_item_delete, false);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                baseViewHolder.setVisible(R.id.feed_item_delete, true);
                ImageLoader.loadUrlWithPlaceholder(getApplicationContext(), item,0,imageView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, since a submit may still be in
        // progress.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        RxUtils.remove(feedbackSubscription);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed, with the two input fields, to KeyboardUtil before normal
        // dispatch. The event is never consumed here.
        KeyboardUtil.hideKeyboardIfOutside(this, ev, inputViews);
        return super.dispatchTouchEvent(ev);
    }
}
