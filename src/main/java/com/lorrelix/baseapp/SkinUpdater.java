/*
 * Updates the currently selected keyboard skin from a remote service. The installed skin named by
 * a saved preference has its version code compared with the server's, and a newer package is
 * downloaded to update.zip in the skin's folder, unzipped there, and moved. Network and file work
 * run on the io scheduler, and the caller's subscriber receives true or false on the Android main
 * thread. Exceptions thrown while listing skins or building the request are swallowed, and the
 * subscriber then gets no call.
 */
package com.lorrelix.baseapp;

import android.content.Context;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.file.FileUtils;
import com.lorrelix.file.ZipUtils2;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SkinUpdater {


    /**
     * Only the skin named by the current_skin_name preference (default "default") is updated. If
     * no installed skin has that name, the subscriber is never called.
     */
    public static void updateSkin(Context context, Subscriber<Boolean> subscriber) {
        try {

            List<Skin> skins = SkinManager.listInstalledSkins(context);

            String skinName = PrefUtils.getString(context, "current_skin_name", "default");

            for (Skin skin : skins) {
                if (skin.getName().equals(skinName)) {
                    // The folder is files/skins/<skin name> under the app's private storage, with
                    // update.zip inside. Both paths are captured by the steps below.
                    String skinDir = context.getFilesDir().getAbsolutePath() + "/skins/" + skin.getName();
                    File zipFile = new File(skinDir, "update.zip");
                    ApiClient.getService().getSkin("https://ime-skin.example/api/skin/get_skin_by_name/", "uzyu", skin.getName(), 29)
                            .subscribeOn(Schedulers.io())
                            .flatMap(resp -> {
                                Skin responseSkin = resp.getData();
                                int verCode = responseSkin.getVer_code();
                                // A download starts only when the server's ver_code is strictly
                                // greater, for example installed 3 against server 4; equal
                                // versions download nothing.
                                if (skin.getVer_code() < verCode) {
                                    return ApiClient.getService().getRawBody(responseSkin.getUpdate_url());
                                }
                                return null;
                            })
                            .map(new Func1<ResponseBody, Boolean>() {
                                @Override
                                public Boolean call(ResponseBody responseBodyResponse) {
                                    try {
                                        // Creates the skin folder if absent so the
                                        // FileOutputStream for update.zip can be opened.
                                        if (!new File(skinDir).exists()) {
                                            new File(skinDir).mkdirs();
                                        }
                                        InputStream inputStream = responseBodyResponse.byteStream();
                                        FileOutputStream outputStream = new FileOutputStream(zipFile);
                                        try {
                                            byte[] buf = new byte[1024];
                                            int len = 0;
                                            // Copies the body in 1024-byte chunks until read
                                            // returns -1 at end of stream.
                                            while ((len = inputStream.read(buf)) > 0) {
                                                outputStream.write(buf, 0, len);
                                            }
                                            // The zip is reopened from disk for
                                            // ZipUtils2.unzipStream with the skin folder as
                                            // target. This stream is closed in its own finally,
                                            // whether unzipping succeeds or throws.
                                            FileInputStream zipInputStream = new FileInputStream(zipFile);
                                            boolean unzipped;
                                            try {
                                                unzipped = ZipUtils2.unzipStream(zipInputStream, skinDir, true);
                                            } finally {
                                                zipInputStream.close();
                                            }
                                            if (unzipped) {
                                                // Strips the .zip suffix, so update.zip gives
                                                // "update". The skin folder is then passed to
                                                // FileUtils.moveDirectory with a File of that name
                                                // inside it.
                                                String newFileName = zipFile.getName().substring(0, zipFile.getName().lastIndexOf(".zip"));
                                                File newFile = new File(skinDir, newFileName);
                                                FileUtils.moveDirectory(new File(skinDir), newFile);
                                                return true;
                                            }
                                            return false;
                                        } catch (Exception e) {
                                            // A failure while copying, unzipping or moving deletes
                                            // update.zip and emits false rather than an error.
                                            zipFile.delete();
                                            return false;
                                        } finally {
                                            // Both streams are closed after success or failure. An
                                            // exception while closing reaches the outer catch,
                                            // which also deletes the zip and emits false.
                                            inputStream.close();
                                            outputStream.close();
                                        }

                                    } catch (Exception e) {
                                        zipFile.delete();
                                        return false;
                                    }
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(subscriber);
                }
            }

        } catch (Exception e) {

        }

    }


}
