/*
 * Declares the app's HTTP calls as a Retrofit interface; ApiClient supplies the implementation.
 * Methods with a path in their annotation resolve against the client's base URL. Methods that take
 * @Url get their full or relative address at call time, so one interface can reach several hosts.
 * Call results are run by the caller with execute or enqueue. Observable results go through the
 * RxJava adapter, and the request is sent when something subscribes.
 */
package com.lorrelix.api;

import android.view.emojicon.bean.ComboInfo;
import android.view.emojicon.bean.EmojiBase;

import com.lantarex.ime.exotic.dict.model.MoreDictList;
import com.lorrelix.api.model.AdInfo;
import com.lorrelix.api.model.CommonListBean;
import com.lorrelix.api.model.FeedResponse;
import com.lorrelix.api.model.GifItemEntity;
import com.lorrelix.api.model.GifTypeEntity;
import com.lorrelix.api.model.ItemsMeta;
import com.lorrelix.api.model.NewSkinListEntity;
import com.lorrelix.api.model.QuickTextResp;
import com.lorrelix.api.model.ResultBean;
import com.lorrelix.api.model.ShareEntity;
import com.lorrelix.api.model.SkinCategoryResp;
import com.lorrelix.api.model.SkinListEntity;
import com.lorrelix.api.model.SkinSingleResp;
import com.lorrelix.api.model.UpdateEntity;
import com.lorrelix.api.model.UploadPhotoBean;
import com.lorrelix.api.model.VovInfo;
import com.lorrelix.api.model.XiaoNiuBean;
import com.lorrelix.api.model.YamliTransliterationModel;
import com.lorrelix.imageeditor.bean.CommonBean;
import com.lorrelix.imageeditor.bean.QuoteCategoryBean;
import com.lorrelix.imageeditor.bean.QuoteItemBean;
import com.lorrelix.pic.model.OnlineAlbumResponse;
import com.lorrelix.softkeyboard.skin.BaseResp;
import com.lorrelix.softkeyboard.skin.Skin;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {

    /**
     * ApiClient passes its own literal rather than this constant, so the two addresses have to be
     * changed together.
     */
    String BASE_URL = "https://api.keyboard.example/";
    String COMMON_LIST_URL  = "https://list.keyboard.example/";

    /**
     * 广告信息
     *  @param topic 广告位置
     * @param offset page * size
     * @param limit size
     */
    @GET("api/list/get/")
    Call<ResultBean<ItemsMeta<AdInfo>>> getAdList(@Query("topic") String topic, @Query("offset") int offset,
                                                  @Query("limit") int limit);

    /**
     * The caller supplies the whole endpoint, and each argument is appended as a query parameter.
     * The Connection: close header asks the server to close the connection after replying, so it
     * is not reused from the pool.
     */
    @GET
    @Headers("Connection: close")
    Call<YamliTransliterationModel> getYamliTransliteration(@Url String baseUrl, @Query("word") String keyword, @Query("tool") String toolName,
                                                            @Query("account_id") String accountId, @Query("prot") String prot,
                                                            @Query("hostname") String host, @Query("path") String path, @Query("build") String build);

    /**
     * 获取分享配置信息
     */
    @GET("share/ime")
    Observable<ShareEntity> getShareInfo();


    /**
     * GIF类别
     */
    @POST("api/gif_series_list")
    Observable<GifTypeEntity> getGifSeriesList(@Query("vercode") int vercode);

    /**
     * GIF 列表
     *
     * @param id         类别id
     * @param page       第几页
     * @param page_size  请求大小
     * @param vercode    版本号
     * @return 资源地址
     */
    @POST("api/gif_list")
    Observable<GifItemEntity> getGifList(@Query("id") int id ,@Query("page") int page, @Query("page_size") int page_size, @Query("vercode") int vercode);

    /**
     * The full address comes from the caller, and the reply is parsed into a CommonListBean of
     * VovInfo entries.
     */
    @GET
    @Headers("Connection: close")
    Observable<CommonListBean<VovInfo>> getVovList(@Url String url);

    /**
     * POST with no body: page, page_size and vercode travel in the query string, not in a form.
     */
    @POST
    Observable<OnlineAlbumResponse> getOnlineAlbum(@Url String url, @Query("page") int page, @Query("page_size") int page_size, @Query("vercode") int vercode);

    /**
     * The query name comes from the annotation, not from the Java parameter, so the argument named
     * vercode is sent as "version".
     */
    @GET
    Observable<SkinSingleResp> getSkinSingle(@Url String relative, @Query("number") int number, @Query("page") int page, @Query("version") int vercode, @Query("category_id") int category_id);

    /**
     * Same naming rule: topN is sent as "top_n" and vercode as "version".
     */
    @GET
    Observable<NewSkinListEntity> getNewSkinList(@Url String relative, @Query("page") int page, @Query("number") int number, @Query("top_n") int topN, @Query("lang") String lang, @Query("version") int vercode);

    /**
     * Here version is a String where other skin calls take an int; Retrofit turns either into
     * text, so "12" and 12 produce the same query.
     */
    @GET
    Observable<SkinListEntity> getSkinList(@Url String relative, @Query("number") int number, @Query("page") int page, @Query("version") String vercode);

    @GET
    Observable<SkinCategoryResp> getSkinCategories(@Url String relative, @Query("version") int vercode, @Query("lang") String lang);

    /**
     * For the array, Retrofit repeats the key once per element, for example
     * languages=en&languages=ar.
     */
    @GET
    Observable<MoreDictList> getMoreDictList(@Url String relative, @Query("keyboardVersion") int keyboardVersion, @Query("languages") String[] languages,
                                             @Query("dictVersions") Map<String, Integer> dictVersions);

    @GET
    Observable<FeedResponse> getFeed(@Url String relative, @Query("device_id") String deviceID, @Query("t") long t);

    /**
     * Retrofit passes the full generic type to Gson, so the inner value is built as a Skin.
     */
    @GET
    Observable<BaseResp<Skin>> getSkin(@Url String relative, @Query("lang") String lang, @Query("skin_name") String skinName, @Query("version") int version);


    @FormUrlEncoded
    @POST
    Observable<XiaoNiuBean> translateXiaoNiu(@Url String baseUrl, @Field("from") String fromStr, @Field("to") String toStr, @Field("apikey") String apiKey, @Field("src_text") String srcText);


    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postFeedback(@Url String url,
                                      @Field("version") String versionName,
                                      @Field("device_id") String device_id,
                                      @Field("channel") String channel,
                                      @Field("model") String device,
                                      @Field("imsi") String imsi_0,
                                      @Field("imei") String imei_0,
                                      @Field("contact") String contact_info,
                                      @Field("phonetype") String phonetype,
                                      @Field("msg") String content,
                                      @Field("screenshot") List<String> imagesList);

    /**
     * With encoded = true, keys and values are sent exactly as given, so the caller must encode
     * them first. A raw value containing & would split into an extra field.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postFormData(@Url String url, @FieldMap(encoded = true) Map<String, String> map);

    /**
     * The body is sent unchanged, and topic, sign and ts go as HTTP headers. ResultBean is raw
     * here, so Gson builds data as its generic map or list form, not as a typed object.
     */
    @POST
    Observable<ResultBean> postSigned(@Url String baseUrl, @Body RequestBody requestBody, @Header("topic") String topic,
                                      @Header("sign") String sign, @Header("ts") String ts);

    /**
     * Takes a single multipart part and posts it to a fixed path under the base URL.
     */
    @Multipart
    @POST("api/upload_screenshots")
    Observable<UploadPhotoBean> uploadScreenshots(@Part MultipartBody.Part parts);

    /**
     * Same shape as getVovList, but list entries are parsed as ComboInfo.
     */
    @GET
    @Headers("Connection: close")
    Observable<CommonListBean<ComboInfo>> getComboList(@Url String url);

    /**
     * Uses the same pre-encoded form rule as postFormData, and the reply is parsed into
     * UpdateEntity.
     */
    @FormUrlEncoded
    @POST
    Observable<UpdateEntity> checkUpdate(@Url String url, @FieldMap(encoded = true) Map<String, String> map);

    /**
     * ResponseBody skips Gson entirely; the subscriber reads the bytes itself and must close the
     * body.
     */
    @GET
    Observable<ResponseBody> getRawBody(@Url String url);

    /**
     * 表情列表
     */
    @POST
    Observable<EmojiBase> postEmojiBase(@Url String url);

    /**
     * 通过url获取JSON文件
     */
    @GET
    @Headers("Connection: close")
    Observable<CommonBean> getCommonBean(@Url String url);


    /**
     * 名言精选类别
     */
    @GET
    Observable<QuoteCategoryBean> getQuoteCategories(@Url String url);

    /**
     * Pairs with getQuoteCategories: the caller builds the address for one category's items.
     */
    @GET
    Observable<QuoteItemBean> getQuoteItems(@Url String url);

    /**
     * 快捷短语列表
     */
    @GET
    Observable<CommonListBean<QuickTextResp>> getQuickTexts(@Url String url);

    /**
     * 获取原生的文本
     */
    @GET
    Observable<ResponseBody> getRawText(@Url String url);
}
