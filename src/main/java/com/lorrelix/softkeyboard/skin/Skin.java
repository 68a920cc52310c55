/*
 * Holds one keyboard skin's metadata and appearance settings as a serializable bean. It stores
 * descriptive and URL fields, colors both as raw JSON and as a parsed ColorsBean, key info and
 * 9-patch info maps keyed by string, gradient colors, override values with their default flags,
 * and text offsets. Most members are plain accessors. copy pulls the descriptive and resource
 * fields from another skin. equals and hashCode identify skins by name, and a position of -1 makes
 * a skin equal to no other instance.
 */
package com.lorrelix.softkeyboard.skin;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

import com.lorrelix.baselibrary.base.BaseBean;

public class Skin extends BaseBean implements Serializable {
    /*
     * type 类型
     * 1：普通的皮肤
     * 2：渐变色皮肤
     */
    public static final int TYPE_NORMAL_COLOR = 1;
    public static final int TYPE_GRADIENT = 2;
    public static final int TYPE_PIC = 3;
    /**
     * Fixed so that Java serialization matches stored instances against this value rather than one
     * computed from the class shape.
     */
    private static final long serialVersionUID = -2873047938905887695L;
    private String name;//皮肤文件夹名
    private String title;//皮肤的title
    private String author;//皮肤作者
    private int ver_code;//版本号
    private String ver_name;//版本名
    private String info;
    private long publish_time;//发布时间
    private String update_url;//更新的url
    private String preview_url;//预览图的url
    private String url;//皮肤的下载地址
    private boolean installed; //皮肤是否安装
    /**
     * Stays -1 until set, and while it is -1, equals reports this skin unequal to every other
     * instance.
     */
    private int position = -1; //皮肤的位置
    private int skin_type;  //皮肤的类型，和数据库中的type无关
    private int type = -1;//以下颜色供皮肤使用
    private String path;
    /**
     * Raw color JSON, kept alongside the parsed colors field; copy carries over both.
     */
    private JSONObject colorsJson;
    private ColorsBean colors;
    /**
     * Both maps are looked up by a string key, and copy shares the same map objects rather than
     * building new ones.
     */
    private Map<String, KeyInfo> keyInfoMap;
    private Map<String, Patch9InfoParam> nineInfoMap;
    private int[] gradientColor;
    /**
     * The three is*Default flags start true. corner and border start at -1, while the other int
     * color fields start at 0.
     */
    private boolean isKeyboardDefault = true;
    private int keyboardNormalColor;
    private boolean isKeyDefault = true;
    private int corner = -1;
    private int border = -1;
    private int keyBackgroud;
    private boolean isTextColorDefault = true;
    private int keyTextColor;
    private TranslateBean translates;
    private String customSkinPath;
    private boolean isAd;

    //getter、setter
    public int getSkin_type() {
        return skin_type;
    }

    public void setSkin_type(int skin_type) {
        this.skin_type = skin_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getVer_code() {
        return ver_code;
    }

    public void setVer_code(int ver_code) {
        this.ver_code = ver_code;
    }

    public String getVer_name() {
        return ver_name;
    }

    public void setVer_name(String ver_name) {
        this.ver_name = ver_name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject getColorsJson() {
        return colorsJson;
    }

    public void setColorsJson(JSONObject colorsJson) {
        this.colorsJson = colorsJson;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    @Override
    public String toString() {
        // Joins title and author with a colon. Example: title "Blue" and author "me" give
        // "Blue:me", and a null field prints as "null".
        return String.format("%s:%s", title, author);
    }

    public ColorsBean getColors() {
        return colors;
    }

    public void setColors(ColorsBean colors) {
        this.colors = colors;
    }

    public Map<String, KeyInfo> getKeyInfoMap() {
        return keyInfoMap;
    }

    public void setKeyInfoMap(Map<String, KeyInfo> keyInfoMap) {
        this.keyInfoMap = keyInfoMap;
    }

    public Map<String, Patch9InfoParam> getNineInfoMap() {
        return nineInfoMap;
    }

    public void setNineInfoMap(Map<String, Patch9InfoParam> nineInfoMap) {
        this.nineInfoMap = nineInfoMap;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    /**
     * Assigns only the fourteen listed fields, by reference, so both skins then share the same
     * maps, ColorsBean, TranslateBean and JSON objects. position, installed, skin_type, type,
     * path, preview_url, the custom color and default settings, and isAd keep this skin's values.
     * A null argument changes nothing.
     */
    public void copy(Skin skin) {
        if (skin != null) {
            this.name = skin.name;
            this.title = skin.title;
            this.author = skin.author;
            this.ver_code = skin.ver_code;
            this.ver_name = skin.ver_name;
            this.info = skin.info;
            this.publish_time = skin.publish_time;
            this.url = skin.url;
            this.update_url = skin.update_url;
            this.colors = skin.colors;
            this.colorsJson = skin.colorsJson;
            this.translates = skin.translates;
            this.keyInfoMap = skin.keyInfoMap;
            this.nineInfoMap = skin.nineInfoMap;
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int[] getGradientColor() {
        return gradientColor;
    }

    public void setGradientColor(int[] gradientColor) {
        this.gradientColor = gradientColor;
    }

    public int getKeyboardNormalColor() {
        return keyboardNormalColor;
    }

    public void setKeyboardNormalColor(int keyboardNormalColor) {
        this.keyboardNormalColor = keyboardNormalColor;
    }

    public int getCorner() {
        return corner;
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    public int getKeyBackgroud() {
        return keyBackgroud;
    }

    public void setKeyBackgroud(int keyBackgroud) {
        this.keyBackgroud = keyBackgroud;
    }

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public int getKeyTextColor() {
        return keyTextColor;
    }

    public void setKeyTextColor(int keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public String getCustomSkinPath() {
        return customSkinPath;
    }

    public void setCustomSkinPath(String customSkinPath) {
        this.customSkinPath = customSkinPath;
    }

    public boolean isKeyboardDefault() {
        return isKeyboardDefault;
    }

    public void setKeyboardDefault(boolean keyboardDefault) {
        isKeyboardDefault = keyboardDefault;
    }

    public boolean isKeyDefault() {
        return isKeyDefault;
    }

    public void setKeyDefault(boolean keyDefault) {
        isKeyDefault = keyDefault;
    }

    public boolean isTextColorDefault() {
        return isTextColorDefault;
    }

    public void setTextColorDefault(boolean textColorDefault) {
        isTextColorDefault = textColorDefault;
    }

    public TranslateBean getTranslates() {
        return translates;
    }

    public void setTranslates(TranslateBean translates) {
        this.translates = translates;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    /**
     * The same instance is always equal to itself. Otherwise the result is true only for another
     * Skin with the same name, and only when this skin's position is not -1; the other skin's
     * position is never checked.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Skin other = (Skin) obj;
        if (position == -1)
            return false;
        else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only the name, so skins that equals matches by name get the same hash; a null
        // name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }
}
