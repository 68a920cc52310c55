/*
 * Groups the three interfaces of the emoji chooser: the view that displays results and progress,
 * the presenter that the view drives, and the repository that supplies the remote list and each
 * emoji's zip as RxJava Observables.
 */
package android.view.emojicon.chooser;

import android.content.Context;
import android.view.emojicon.bean.EmojiBase;
import android.view.emojicon.bean.EmojiInfo;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

public class EmojiContract {

    public interface EmojiPresenter {
        void loadEmojis();

        void setDataSource(EmojiRepository repository);

        void downloadEmoji(EmojiInfo emojiInfo);

        void detach();
    }

    public interface EmojiView {
        void showEmojiList(List<EmojiInfo> emojiList);

        void showError(String msg);

        void onEmojiDownloaded(EmojiInfo emojiInfo);

        void onDownloadFailed();

        void showProgress(String message);

        void hideProgress2();

        /**
         * Also called from the presenter's io-thread mapping to read local emoji data.
         */
        Context getContext();
    }

    public interface EmojiRepository {
        Observable<EmojiBase> fetchEmojis();

        Observable<ResponseBody> downloadZip(EmojiInfo emojiInfo);
    }
}
