/*
 * Walks through class albums against the stub server with a logged-in teacher. PhotoAlbumActivity
 * shows a grid of albums: cell 0 opens a create dialog, and later cells open PhotoManagerActivity.
 * Inside an album, the photo grid pages as it is scrolled to the end and supports single and batch
 * delete, caption edits, links to children and uploads through PhotoUploadActivity. openAlbum
 * starts PhotoManagerActivity with the token and a PhotoAlbumBean, the way the album screen does.
 * cell builds a fresh view from a grid's adapter so its buttons can be clicked. Setup stores the
 * avatar and token and resets SchoolApplication's static upload-back flag so no test inherits it.
 */
package com.example.teacher.albums;

import static com.example.teacher.TestSupport.load;
import static com.example.teacher.TestSupport.login;
import static com.example.teacher.TestSupport.open;
import static com.example.teacher.TestSupport.server;
import static com.example.teacher.TestSupport.settle;
import static com.example.teacher.TestSupport.startServer;
import static com.example.teacher.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.PhotoAlbumBean;
import com.example.teacher.photo.activity.PhotoAlbumActivity;
import com.example.teacher.photo.activity.PhotoManagerActivity;
import com.example.teacher.photo.activity.PhotoUploadActivity;
import com.example.teacher.photo.activity.StudentRelevanceActivity;
import com.example.teacher.utils.PrefUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** Class albums from the home shortcut's screen on, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    /**
     * The token login() stored, passed in intents the way the album screen passes it.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        startServer();
        JsonObject teacher = login();
        Context context = RuntimeEnvironment.getApplication();
        // as the My tab stores it from user/information
        PrefUtils.putString("AVATAR", teacher.get("avatar").getAsString(), context);
        token = PrefUtils.getString("TOKEN", "", context);
        SchoolApplication.setIsUploadPhotoBack(false);
    }

    @Test
    public void albumGridPagesCreatesAndReloadsOnReturn() {
        ActivityController<PhotoAlbumActivity> controller = Robolectric.buildActivity(PhotoAlbumActivity.class).setup();
        PhotoAlbumActivity activity = controller.get();
        settle();
        assertEquals("班主任：王丽", text(activity, R.id.tv_name));
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.gv_photo_album)).getRefreshableView();
        // 21 cells are the create cell at position 0 plus page one; a load-more adds two, so the
        // last album of page two sits at position 22.
        assertEquals(21, grid.getAdapter().getCount());
        // An album cell shows the name with the photo count in brackets, and the view count.
        assertEquals("春游(35)", text(cell(grid, 1), R.id.tv_album_name));
        assertEquals("浏览量:68", text(cell(grid, 1), R.id.tv_view_num));
        load(activity, "getMsgList", false);
        assertEquals(23, grid.getAdapter().getCount());
        assertEquals("入园第一天(1)", text(cell(grid, 22), R.id.tv_album_name));

        grid.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(R.id.btn_save).performClick();
        // Saving with no name is refused before any request; the next name has spaces around it
        // and is stored trimmed, as the lookup on the bare name shows.
        assertEquals("相册名字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getWindow().findViewById(R.id.et_album_name)).setText(" 亲子运动会 ");
        dialog.getWindow().findViewById(R.id.btn_save).performClick();
        settle();
        assertEquals("创建相册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.school.where("albums", "name", "亲子运动会").size());
        // After a create the grid reloads from page one: back to 21 cells, with the new, empty
        // album first after the create cell.
        assertEquals(21, grid.getAdapter().getCount());
        assertEquals("亲子运动会(0)", text(cell(grid, 1), R.id.tv_album_name));

        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoManagerActivity.class.getName(), opened.getComponent().getClassName());
        // The album travels as a Serializable PhotoAlbumBean under ALBUM_BEAN, next to the token.
        assertEquals("亲子运动会", ((PhotoAlbumBean) opened.getSerializableExtra("ALBUM_BEAN")).name);
        assertEquals(token, opened.getStringExtra("token"));
        // Pausing and resuming stands for coming back from the album; the grid reloads and still
        // shows one page of 21 cells.
        controller.pause().resume();
        settle();
        assertEquals(21, grid.getAdapter().getCount());
    }

    @Test
    public void albumGridRecoversFromFailedLoads() throws Exception {
        // With the server down the first load fails, and the refresh indicator must not be left
        // spinning.
        server.stop();
        PhotoAlbumActivity activity = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().get();
        settle();
        PullToRefreshGridView view = (PullToRefreshGridView) activity.findViewById(R.id.gv_photo_album);
        assertFalse(view.isRefreshing());
        // After a restart, a load-more on an empty grid returns page one's 21 cells.
        server.start(5000, false);
        load(activity, "getMsgList", false);
        assertEquals(21, view.getRefreshableView().getAdapter().getCount());
        server.stop();
        // This load-more fails while the server is down; the retry after the restart must still
        // fetch page two, giving 23, so a failed load does not move the paging on.
        load(activity, "getMsgList", false);
        server.start(5000, false);
        load(activity, "getMsgList", false);
        assertEquals(23, view.getRefreshableView().getAdapter().getCount());

        startServer(); // a new server knows no token of this screen's: 40000
        // The indicator is put in its refreshing state first so the test can see the expired-token
        // reply clear it.
        view.setRefreshing();
        load(activity, "getMsgList", true);
        assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(view.isRefreshing());
    }

    @Test
    public void albumPhotosPageOnScrollAndBatchDelete() {
        PhotoManagerActivity activity = openAlbum("22").get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_photo_manager);
        // Photos come 30 to a page, newest first: caption 春游照片35 is in cell 0, and 春游照片1 is last
        // once the scroll has fetched the remaining five.
        assertEquals(30, grid.getAdapter().getCount());
        assertEquals("春游照片35", text(cell(grid, 0), R.id.tv_default_info));
        scrollToEnd(grid);
        assertEquals(35, grid.getAdapter().getCount());
        assertEquals("春游照片1", text(cell(grid, 34), R.id.tv_default_info));
        scrollToEnd(grid);
        // A third scroll finds no more photos and only shows a toast.
        assertEquals("没有更多的数据了", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_menu).performClick();
        // Each menu click opens a new popup, so popup() is read again after every click rather
        // than kept.
        popup().findViewById(R.id.tv_delete).performClick();
        popup().findViewById(R.id.btn_delete_all).performClick();
        settle();
        // Batch delete with nothing chosen is refused with a toast.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_menu).performClick();
        popup().findViewById(R.id.tv_delete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cb_choose_all).getVisibility());
        cell(grid, 0).findViewById(R.id.iv_photo).performClick();
        cell(grid, 2).findViewById(R.id.iv_photo).performClick();
        // Cells 0 and 2 hold photos 56 and 54; deleting both leaves 33 photos in album 22, and the
        // grid shows the same 33.
        popup().findViewById(R.id.btn_delete_all).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.school.find("photos", "56"));
        assertNull(server.school.find("photos", "54"));
        assertEquals(33, server.school.where("photos", "album_id", "22").size());
        assertEquals(33, grid.getAdapter().getCount());
    }

    @Test
    public void uploadFromGalleryAndCameraShowsFromPageOne() throws Exception {
        ActivityController<PhotoManagerActivity> manager = openAlbum("22");
        GridView grid = (GridView) manager.get().findViewById(R.id.gv_photo_manager);
        // Both pages are loaded first, so the later reload must drop back to page one.
        scrollToEnd(grid);
        assertEquals(35, grid.getAdapter().getCount());
        manager.get().findViewById(R.id.iv_menu).performClick();
        popup().findViewById(R.id.tv_upload_photo).performClick();
        Intent uploadIntent = shadowOf(manager.get()).getNextStartedActivity();
        assertEquals(PhotoUploadActivity.class.getName(), uploadIntent.getComponent().getClassName());

        PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class, uploadIntent).setup().get();
        GridView picked = (GridView) upload.findViewById(R.id.noScrollgridview);
        File image = new File("stubs/server/data/images/albums-1.png");
        // Tapping cell 0 of the picker grid opens a choice dialog, whose albums button starts an
        // ACTION_PICK that is answered here with a fixture file.
        picked.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.albums).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image.getAbsoluteFile())));
        picked.performItemClick(null, 1, 1);
        // Cell 1 opens the same dialog; its photograph button starts ACTION_IMAGE_CAPTURE, which
        // is answered with a 64×64 bitmap in the data extra.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.photograph).performClick();
        Intent camera = shadowOf(upload).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        assertEquals(3, picked.getAdapter().getCount());
        upload.findViewById(R.id.activity_selectimg_send).performClick();
        settle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isFinishing());
        List<JsonObject> photos = server.school.where("photos", "album_id", "22");
        // 35 photos plus the two uploads make 37; the newest row's file path, without its files/
        // prefix, names a file the server stored.
        assertEquals(37, photos.size());
        String newest = photos.get(photos.size() - 1).get("file").getAsString();
        assertNotNull(server.school.file(newest.substring("files/".length())));

        // Coming back to the manager reloads page one: 30 cells, an uploaded photo with no caption
        // first, and the former first photo now at cell 2.
        manager.pause().resume();
        settle();
        assertEquals(30, grid.getAdapter().getCount());
        assertEquals("", text(cell(grid, 0), R.id.tv_default_info));
        assertEquals("春游照片35", text(cell(grid, 2), R.id.tv_default_info));
    }

    @Test
    public void deleteOnePhotoAndEditCaption() {
        GridView grid = (GridView) openAlbum("22").get().findViewById(R.id.gv_photo_manager);
        // Cell 0's delete button asks for confirmation; confirming removes photo 56 and its cell,
        // 30 to 29, and cell 0 becomes photo 55, whose caption is edited next.
        cell(grid, 0).findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_delete_ok).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.school.find("photos", "56"));
        assertEquals(29, grid.getAdapter().getCount());

        cell(grid, 0).findViewById(R.id.tv_comment).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.getWindow().findViewById(R.id.et_comment_name)).setText("草地上野餐");
        dialog.getWindow().findViewById(R.id.btn_comment_ok).performClick();
        settle();
        assertEquals("修改备注成功", ShadowToast.getTextOfLatestToast());
        // The new caption shows in the grid and is stored as the photo's text.
        assertEquals("草地上野餐", text(cell(grid, 0), R.id.tv_default_info));
        assertEquals("草地上野餐", server.school.find("photos", "55").get("text").getAsString());
    }

    @Test
    public void linkPhotoToChildren() {
        PhotoManagerActivity manager = openAlbum("22").get();
        GridView photos = (GridView) manager.findViewById(R.id.gv_photo_manager);
        cell(photos, 0).findViewById(R.id.tv_relevance).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        StudentRelevanceActivity activity = open(StudentRelevanceActivity.class, intent);
        GridView grid = (GridView) activity.findViewById(R.id.gv_relevence);
        // The first two boxes start checked; unchecking the first and checking the third leaves
        // the second and third children, stored on photo 56 as 2,3.
        assertEquals(14, grid.getAdapter().getCount());
        assertEquals("张小明", text(cell(grid, 0), R.id.tv_name_stu));
        assertTrue(box(grid, 0).isChecked() && box(grid, 1).isChecked() && !box(grid, 2).isChecked());
        box(grid, 0).performClick();
        box(grid, 2).performClick();
        activity.findViewById(R.id.tv_ok).performClick();
        settle();
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("2,3", server.school.find("photos", "56").get("associated").getAsString());
    }

    @Test
    public void errorToastsShowTheServerMessageAndNothingLoadedIsUsed() {
        PhotoManagerActivity manager = openAlbum("23").get();
        // Album 23 does not exist, so the server's message is toasted and no photos load; delete
        // mode then keeps the choose-all box hidden.
        assertEquals("相册不存在", ShadowToast.getTextOfLatestToast());
        manager.findViewById(R.id.iv_menu).performClick();
        popup().findViewById(R.id.tv_delete).performClick();
        assertEquals(View.GONE, manager.findViewById(R.id.cb_choose_all).getVisibility());
        // Photo 1 is not found in album 22; after the error toast, OK must not finish a screen
        // that loaded no children.
        Intent intent = new Intent().putExtra("token", token).putExtra("albumId", "22").putExtra("photoId", "1");
        StudentRelevanceActivity relevance = open(StudentRelevanceActivity.class, intent);
        assertEquals("照片不存在", ShadowToast.getTextOfLatestToast());
        relevance.findViewById(R.id.tv_ok).performClick();
        assertFalse(relevance.isFinishing());
    }

    /** PhotoManagerActivity as PhotoAlbumActivity starts it for an album, settled. */
    private ActivityController<PhotoManagerActivity> openAlbum(String id) {
        PhotoAlbumBean album = new PhotoAlbumBean();
        album.id = id;
        Intent intent = new Intent().putExtra("token", token).putExtra("ALBUM_BEAN", album);
        ActivityController<PhotoManagerActivity> controller = Robolectric.buildActivity(PhotoManagerActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** Scrolls the grid to its last cell and lets the scroll come to rest, as a finger would. */
    private static void scrollToEnd(GridView grid) {
        // The grid jumps to its last cell, but paging runs only when the listener hears the scroll
        // come to rest, so the test makes that call itself on the listener read from AbsListView's
        // field.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        settle();
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
        listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    private static View popup() {
        // The latest PopupWindow the application shadow saw, which is the menu opened by the last
        // click.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View cell(GridView grid, int position) {
        // A null convertView makes the adapter build a new view from its current data on each
        // call, so callers fetch a cell again after any change instead of reusing one.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static CheckBox box(GridView grid, int position) {
        return (CheckBox) cell(grid, position).findViewById(R.id.cb_choose);
    }
}
