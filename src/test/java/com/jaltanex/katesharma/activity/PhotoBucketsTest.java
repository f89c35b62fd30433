/*
 * Drives HomeScreen to its third tab's photo bucket list, opens the "Paris diaries" album in
 * AlbumActivity, and opens its "Eiffel" photo in the full-screen pager. From there the download
 * item of the options menu is used. openAlbum is the shared setup each test runs first, and
 * download only taps the options view and picks the menu item. One test checks that
 * DownloadManager got a request for the first photo. The other swipes to the second photo and
 * checks that only the unlock toast appears and nothing is queued.
 */
package com.jaltanex.katesharma.activity;

import static com.jaltanex.katesharma.activity.HomePages.page;
import static com.jaltanex.katesharma.activity.HomePages.pager;
import static com.jaltanex.katesharma.activity.HomePages.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 14: a photo bucket page, an album opened from it, a photo of the album saved to storage. */
public class PhotoBucketsTest extends JobTest {

    private AlbumActivity openAlbum() {
        signIn();
        // Both storage permissions are granted before any screen starts, so the album and download
        // code find them already granted.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeScreen home = launch(HomeScreen.class);
        idleUntil(() -> pager(home) != null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // The page's fragment view exists only after selecting tab 2 has created it.
        idleUntil(() -> page(home, 2).getView() != null);
        RecyclerView photos = page(home, 2).getView().findViewById(R.id.rcv_list);
        idleUntil(() -> row(photos, "Paris diaries") != null);
        // The other two bucket rows must be listed as well, so the page shows every bucket and not
        // only the first.
        assertTrue(row(photos, "Golden hour") != null && row(photos, "Studio session") != null);

        row(photos, "Paris diaries").findViewById(R.id.iv_country_photo).performClick();
        // The click only records the intent; the test launches AlbumActivity itself from that
        // intent.
        Intent next = started(home);
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
        AlbumActivity album = launch(AlbumActivity.class, next);
        RecyclerView list = album.findViewById(R.id.rcv_list);
        idleUntil(() -> row(list, "Eiffel") != null && row(list, "Louvre") != null);
        settle();
        row(list, "Eiffel").findViewById(R.id.iv_country_photo).performClick();
        // The pager container turning visible is the sign the tapped photo opened full screen.
        idleUntil(() -> album.findViewById(R.id.ll_vp_album).getVisibility() == View.VISIBLE);
        return album;
    }

    private static void download(AlbumActivity album) {
        album.findViewById(R.id.tv_option).performClick();
        pickFromMenu(R.id.menu_download);
    }

    @Test
    public void albumPhotoIsSavedToStorage() {
        AlbumActivity album = openAlbum();
        download(album);
        assertEquals("Saving...", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) album.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The URI ends with the first album photo's media path, the photo at pager position 0 that
        // was tapped.
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("/media/album-1-a.jpg"));
    }

    @Test
    public void lockedAlbumPhotoIsNotSaved() {
        AlbumActivity album = openAlbum();
        ViewPager swiper = album.findViewById(R.id.vp_album);
        // Position 1 is the album's second photo, which this test expects to be locked.
        swiper.setCurrentItem(1);
        settle();
        download(album);
        assertEquals("Please unlock the content before download", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) album.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }
}
