/*
 * Joins the music screen's view callbacks and presenter calls: the presenter loads the list and
 * downloads packs by position, answers through the view methods, and release ends its work.
 */
package com.lorrelix.setting.music;

import com.lorrelix.api.model.VovInfo;

import java.util.List;

public class MusicContract {
    public interface MusicViewContract{
        void onMusicListLoaded(List<VovInfo> musicList);
        void onError(String error);
        void onMusicDownloaded(int position, VovInfo vovInfo);
        void onMusicDownloadFailed(int position, String error);
    }

    public interface MusicPresenterContract{
        void loadMusicList();
        void release();
        void downloadMusic(int position, VovInfo vovInfo);
    }
}
