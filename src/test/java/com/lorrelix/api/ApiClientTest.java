package com.lorrelix.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrelix.api.model.GifItemEntity;
import com.lorrelix.api.model.NewSkinListEntity;
import com.lorrelix.softkeyboard.skin.Skin;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The app's own ApiClient against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void skinListHoldsTheServersSkinsByCategory() {
        NewSkinListEntity home = ApiClient.getService().getNewSkinList(
                "https://ime-skin.skinstore.example/api/skin/get_categories/", 1, 5, 8, "uzyu", 29).toBlocking().first();
        assertEquals(0, home.getResult());
        assertEquals(2, home.getData().getTotal());
        List<String> names = new ArrayList<>();
        for (NewSkinListEntity.DataBean.CategoriesBean category : home.getData().getCategories()) {
            for (Skin skin : category.getTop_skins()) {
                names.add(category.getName() + "/" + skin.getName());
            }
        }
        assertEquals(List.of("Colours/ocean", "Colours/sunset", "Nature/forest"), names);

        NewSkinListEntity pastTheEnd = ApiClient.getService().getNewSkinList(
                "https://ime-skin.skinstore.example/api/skin/get_categories/", 2, 5, 8, "uzyu", 29).toBlocking().first();
        assertTrue(pastTheEnd.getData().getCategories().isEmpty());
    }

    @Test
    public void gifListPagesThroughACategory() {
        assertEquals(2, ApiClient.getService().getGifList(1, 1, 2, 29).toBlocking().first().getList().size());
        GifItemEntity second = ApiClient.getService().getGifList(1, 2, 2, 29).toBlocking().first();
        assertEquals(1, second.getList().size());
        assertTrue(second.getList().get(0).getUrl().endsWith("/files/gifs/1-funny/wink.gif"));
        assertTrue(ApiClient.getService().getGifList(1, 3, 2, 29).toBlocking().first().getList().isEmpty());
    }

    @Test
    public void downloadReturnsTheFileItself() throws Exception {
        byte[] zip = ApiClient.getService().getRawBody("https://skins.keyboard.example/files/skin-files/ocean.zip")
                .toBlocking().first().bytes();
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("stand-in.data"), "skin-files/ocean.zip").toPath()), zip);
    }
}
