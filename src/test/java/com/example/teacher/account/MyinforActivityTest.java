/*
 * Robolectric test that reaches MyinforActivity the way a user does, from MainActivity's My tab,
 * and checks the seeded teacher's profile fields. It then replaces the avatar: the camera choice
 * is cancelled, and a gallery pick is cropped, shown and uploaded. Finally it checks the new path
 * on the server and in preferences after returning to MainActivity.
 */
package com.example.teacher.account;

import static com.example.teacher.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.example.teacher.MainActivity;
import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.ui.activity.MyinforActivity;
import com.example.teacher.utils.PrefUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


/** From the My tab's row, the teacher's profile and a new avatar picked from the gallery, cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class MyinforActivityTest {

    @Before
    public void open() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void showsProfileAndUploadsCroppedAvatar() {
        JsonObject teacher = TestSupport.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_me).performClick();
        // Settles so the My tab's own requests finish before its row is tapped.
        TestSupport.settle();
        main.get().findViewById(R.id.rl_my).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The intent from rl_my is passed on, so the screen starts with whatever extras
        // MainActivity put in it.
        MyinforActivity activity = Robolectric.buildActivity(MyinforActivity.class, intent).setup().get();
        assertEquals("王丽", text(activity, R.id.tv_name1));
        assertEquals("女", text(activity, R.id.tv_sss));
        assertEquals("1990-05-12", text(activity, R.id.tv_yue));
        assertEquals("大一班", text(activity, R.id.tv_classs));
        assertEquals("13800138000", text(activity, R.id.tv_mobile));
        assertEquals("北京市海淀区学院路1号", text(activity, R.id.tv_addres));
        assertEquals("阳光幼儿园", text(activity, R.id.tv_school_address));

        activity.findViewById(R.id.rl_picc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // External storage is reported as mounted before the camera result comes back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // A cancelled camera result starts nothing, and in particular no crop.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.rl_picc).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a gallery image URI should lead straight to the crop intent checked next.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries its image in the data extra; assertSame checks that this very
        // bitmap reaches the avatar view.
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3aa5e6);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertSame(cropped, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_teacher_icon)).getDrawable()).getBitmap());

        // bt_login_button submits the upload; success shows 成功 and finishes the screen.
        activity.findViewById(R.id.bt_login_button).performClick();
        TestSupport.settle();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Reads the avatar from the teacher row that login returned, expecting the server to have
        // updated that row.
        String avatar = teacher.get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("files/upload-") && avatar.endsWith(".jpg"));
        // The stored file name is the avatar path without its files/ prefix.
        assertNotNull(TestSupport.server.school.file(avatar.substring("files/".length())));
        // back on the My tab, user/information answers the new avatar, which the header caches
        main.pause().resume();
        TestSupport.settle();
        // AVATAR is read through MainActivity's context; PrefUtils keeps every key in one file, so
        // any context reaches it.
        assertEquals(avatar, PrefUtils.getString("AVATAR", "", main.get()));
    }
}
