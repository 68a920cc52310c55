/*
 * Describes one album as Gson fills it from JSON, with each field mapped through @SerializedName,
 * plus local state that has no JSON key. initStatus compares this album's version with the
 * info.json stored under a directory named after the album. It then records whether the album is
 * not downloaded, outdated or current. The extra constructors fill only a name, version, status
 * and position, so every other field stays null or zero until a setter runs.
 */
package com.lorrelix.pic.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorrelix.pic.storage.GifStorage;

import java.io.FileReader;
import java.io.Serializable;
import java.util.List;

public class GifAlbum implements Serializable {

    /**
     * A fixed id, so instances written with Java serialization can still be read after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 3319707708337058006L;

    public static final int TYPE_LIST = 1;//正常的列表项
    public static final int TYPE_BANNER = 2;//banner

    public static final int STATUS_DOWNLOAD = 0;//未下载
    public static final int STATUS_UPDATE = 1;//已下载，有更新数据
    public static final int STATUS_ALL_FINE= 2;//已下载，无新内容


    @SerializedName("download_url")
    private String mDownloadUrl;
    @SerializedName("icon_url")
    private String mIconUrl;
    @SerializedName("series_title")
    private String mTitle;
    @SerializedName("desc")
    private String mDescription;
    @SerializedName("series_name")
    private String mName;
    @SerializedName("version")
    private String mVersion;
    @SerializedName("position")
    private int mPosition;
    private int mStatus;
    @SerializedName("pic_url")
    private String mPicUrl;

    /**
     * Gson builds objects through the no-argument constructor, so this false stays in place when
     * the JSON has no such key.
     */
    private boolean isSelected = false;

    @SerializedName("type")
    private int mType;

    /**
     * These four fields have no annotation, so Gson reads them only under their exact field names.
     */
    private List<ImageInfo> urls;
    private String pre_view;
    private int ExpressPosition;
    private int deleted;

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }


    public GifAlbum(String downloadUrl, String name, String version) {
        this.mDownloadUrl = downloadUrl;
        this.mName = name;
        this.mVersion = version;
    }

    /**
     * The id argument is stored as the name, which is also the directory name that initStatus
     * reads from.
     */
    public GifAlbum(String id, String version,int status) {
        this.mName = id;
        this.mVersion = version;
        this.mStatus = status;
    }

    public GifAlbum(String id, String version,int status,int position) {
        this.mName = id;
        this.mVersion = version;
        this.mStatus = status;
        // The position goes to ExpressPosition, not to mPosition, which getADPosition returns.
        this.ExpressPosition = position;
    }

    public GifAlbum(){

    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getName() {
        return mName;
    }

    public String getTitle(){
        return mTitle;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getDescription(){
        return mDescription;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDescription(String description){
        mDescription = description;
    }

    public void setTitle(String title){
        mTitle = title;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    /**
     * Returns the JSON "position" value, which is separate from ExpressPosition.
     */
    public int getADPosition(){
        return mPosition;
    }

    public void setAdPosition(int position){
        mPosition = position;
    }

    public int getType(){
        return mType;
    }

    public void setName(String name){
        mName = name;
    }

    public void setVersion(String version){
        mVersion = version;
    }

    public void setType(int type) {
        mType = type;
    }

    public List<ImageInfo> getUrls() {
        return urls;
    }

    public void setUrls(List<ImageInfo> urls) {
        this.urls = urls;
    }

    public String getPre_view() {
        return pre_view;
    }

    public void setPre_view(String pre_view) {
        this.pre_view = pre_view;
    }

    /**
     * An element of the urls list, whose lg and sm fields Gson fills by those exact names.
     */
    public static class ImageInfo implements Serializable{
        public String lg;
        public String sm;
    }

    /**
     * Parses <gif directory>/<name>/info.json with Gson and compares its version with this
     * object's, ignoring case. For example, "3" against "3" gives STATUS_ALL_FINE (2), while "3"
     * against "2" gives STATUS_UPDATE (1). Any exception, such as a missing file, falls back to
     * STATUS_DOWNLOAD (0).
     */
    public void initStatus(Context context) {

        try {
            final String path = GifStorage.getGifDirectory(context) + "/" + getName() + "/info.json";
            Gson gson = new Gson();
            final GifAlbum remote;
            try (FileReader reader = new FileReader(path)) {
                remote = gson.fromJson(reader, GifAlbum.class);
            }
            // A null version on this object throws here and also lands in the catch, which gives
            // STATUS_DOWNLOAD.
            int status = getVersion().equalsIgnoreCase(remote.getVersion())? STATUS_ALL_FINE:STATUS_UPDATE;
            setStatus(status);
        } catch (Exception e) {
            setStatus(STATUS_DOWNLOAD);
        }

    }

    public int getExpressPosition() {
        return ExpressPosition;
    }

    public void setExpressPosition(int expressPosition) {
        ExpressPosition = expressPosition;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
