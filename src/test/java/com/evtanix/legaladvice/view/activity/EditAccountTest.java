package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.shows;
import static com.evtanix.legaladvice.view.activity.ConversationScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.view.activity.mine.EditAccountActivity;
import com.evtanix.legaladvice.view.activity.mine.EditNameActivity;
import com.evtanix.legaladvice.widget.cropimage.ImageCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The account page from the mine tab: name, law office, identity and avatar changes reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditAccountTest extends MineScreens {

    @Test
    public void editAccountChangesNameOfficeIdentityAndAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = openMineTab();
        tap(main.findViewById(R.id.user_layout));
        EditAccountActivity edit = next(main, EditAccountActivity.class);
        waitFor(() -> shows(edit.getWindow().getDecorView(), com.evtanix.legaladvice.view.activity.login.PassportLogin.PHONE));

        // the name: empty and bad names refused, a long one cut at 20
        tap(edit.findViewById(R.id.name_layout));
        ShadowActivity.IntentForResult nameRequest = shadowOf(edit).getNextStartedActivityForResult();
        EditNameActivity name = Robolectric.buildActivity(EditNameActivity.class, nameRequest.intent).setup().get();
        EditText input = name.findViewById(R.id.etSearch);
        View save = name.findViewById(R.id.save_button);
        input.setText("");
        assertFalse(save.isEnabled());
        input.setText("一二三四五六七八九十一二三四五六七八九十多出");
        assertEquals(20, input.getText().length());
        input.setText("张律师!");
        tap(save);
        assertEquals(name.getString(R.string.not_normal_name), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        input.setText("张律师");
        tap(save);
        waitFor(name::isFinishing);
        assertTrue(name.isFinishing());
        shadowOf(edit).receiveResult(nameRequest.intent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        waitFor(() -> shows(edit.getWindow().getDecorView(), "张律师"));

        // the law office, picked from the organisation search
        tap(edit.findViewById(R.id.layer_layout));
        ShadowActivity.IntentForResult officeRequest = shadowOf(edit).getNextStartedActivityForResult();
        EditNameActivity office = Robolectric.buildActivity(EditNameActivity.class, officeRequest.intent).setup().get();
        ((EditText) office.findViewById(R.id.etSearch)).setText("北辰");
        waitFor(() -> shows(office.findViewById(R.id.enterprise_list), "北辰律师事务所"));
        tapText(office.findViewById(R.id.enterprise_list), "北辰律师事务所");
        tap(office.findViewById(R.id.save_button));
        waitFor(office::isFinishing);
        shadowOf(edit).receiveResult(officeRequest.intent, Activity.RESULT_OK, shadowOf(office).getResultIntent());
        waitFor(() -> shows(edit.getWindow().getDecorView(), "北辰律师事务所"));

        // the identity
        tap(edit.findViewById(R.id.status_layout));
        View identityDialog = dialogView(edit, "idDialog");
        String identity = com.evtanix.legaladvice.util.AppUtils.getIdentityList().get(0).getName();
        tapText(identityDialog, identity);
        waitFor(() -> identity.equals(((TextView) edit.findViewById(R.id.tvIdStatus)).getText().toString()));

        // the avatar: gallery, crop, upload
        tap(edit.findViewById(R.id.edit_account_layout));
        tap(dialogView(edit, "imageDialog").findViewById(R.id.tvSecond));
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull("the image picker opened", pick);
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        java.nio.file.Files.write(picked.toPath(), jpeg.toByteArray());
        ArrayList<String> items = new ArrayList<>();
        items.add(picked.getPath());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", items));
        ShadowActivity.IntentForResult cropRequest = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), cropRequest.intent.getComponent().getClassName());
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropRequest.intent).setup().get();
        crop.findViewById(R.id.tvCropDone).performClick();
        shadowOf(edit).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());

        // reopened, the page shows what the stand-in now holds
        EditAccountActivity again = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        View page = again.getWindow().getDecorView();
        waitFor(() -> shows(page, "张律师") && shows(page, "北辰律师事务所") && shows(page, identity));
        assertTrue(shows(page, "张律师") && shows(page, "北辰律师事务所") && shows(page, identity));
    }
}
