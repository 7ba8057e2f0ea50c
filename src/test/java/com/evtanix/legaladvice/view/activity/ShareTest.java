package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.StandIn;

/**
 * Sharing from a conversation: an answer's share action enters select mode with that answer chosen, and the share
 * bar shares the chosen messages as a link (the stand-in keeps them under a share id), to WeChat, or as a long image
 * saved to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        loggedInWithConsent();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void chosenAnswerSharedAsALinkOnTheClipboard() throws Exception {
        ConversationActivity chat = selectModeFromAnAnswer();
        String answerId = answer(items(chat)).getMessage_id();
        tap(shareItem(chat, "复制链接"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(() -> clipboard.hasPrimaryClip());
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        List<Object> shared = StandIn.sharedMessages(link.substring(link.lastIndexOf('=') + 1));
        assertNotNull(link, shared);
        assertTrue(shared + " holds " + answerId, shared.contains(answerId));
        assertFalse("the share bar closed", chat.findViewById(R.id.chatShareView).isShown());
    }

    @Test
    public void chosenAnswerSavedAsALongImage() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone's free memory, which the app checks before it draws the long image
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ConversationActivity chat = selectModeFromAnAnswer();
        tap(shareItem(chat, "生成图片"));
        DialogFragment[] preview = new DialogFragment[1];
        waitFor(() -> (preview[0] = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("ShareImagePreviewDialog")) != null);
        assertNotNull("the preview opened: " + ShadowToast.getTextOfLatestToast(), preview[0]);
        File image = new File(preview[0].requireArguments().getString("imagePath"));
        byte[] png = Files.readAllBytes(image.toPath());
        Bitmap drawn = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals("a PNG", "PNG", new String(png, 1, 3, "US-ASCII"));
        // the chosen question and its answer, drawn one under the other, make an image longer than the screen
        assertEquals(chat.getResources().getDisplayMetrics().widthPixels, drawn.getWidth());
        assertTrue(drawn.getHeight() + " px", drawn.getHeight() > chat.getResources().getDisplayMetrics().heightPixels);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the media store's first picture of this run
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(chat.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        tap(preview[0].requireView().findViewById(R.id.ll_save_img));
        waitFor(() -> ShadowToast.showedToast("保存成功"));
        assertTrue(ShadowToast.showedToast("保存成功"));
        Bitmap saved = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
        assertNotNull("the gallery got the picture", saved);
        assertEquals(drawn.getWidth(), saved.getWidth());
        assertEquals(drawn.getHeight(), saved.getHeight());
    }

    @Test
    public void chosenAnswerSharedToWeChat() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        WXAPIFactory.sentRequests().clear();
        ConversationActivity chat = selectModeFromAnAnswer();
        String answerId = answer(items(chat)).getMessage_id();
        tap(shareItem(chat, "微信"));
        waitFor(() -> !WXAPIFactory.sentRequests().isEmpty());
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(0);
        assertEquals("to a chat", 0, sent.scene);
        String link = ((WXWebpageObject) sent.message.mediaObject).webpageUrl;
        List<Object> shared = StandIn.sharedMessages(link.substring(link.lastIndexOf('=') + 1));
        assertTrue(link + " holds " + answerId, shared != null && shared.contains(answerId));
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        assertTrue("WeChat's answer handled", Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get().isFinishing());
    }

    @Test
    public void sharingWithNothingChosenIsRefused() throws Exception {
        ConversationActivity chat = selectModeFromAnAnswer();
        // the user taps the one chosen answer again, which unticks it
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        View chosen = row(chat, R.id.msgBtomConfig);
        touch(list, chosen.getLeft() + chosen.getWidth() / 2f, chosen.getTop() + chosen.getHeight() / 2f);
        tap(shareItem(chat, "复制链接"));
        assertEquals("请选择需要分享的内容", ShadowToast.getTextOfLatestToast());
    }

    /** Asks a question, waits for the finished answer and taps its share action. */
    private static ConversationActivity selectModeFromAnAnswer() throws Exception {
        ConversationActivity chat = open(null, SchemeRouter.buildMessageSchemeUrl("SendMessage", "劳动合同到期不续签有补偿吗", null, null, null));
        waitFor(() -> {
            View bar = row(chat, R.id.msgBtomConfig);
            return bar != null && Integer.valueOf(0).equals(answer(items(chat)).getStatus()) && shows(bar, "不构成法律意见");
        });
        pause(1500);
        tap(row(chat, R.id.msgBtomConfig).findViewById(R.id.ivShare));
        waitFor(() -> chat.findViewById(R.id.chatShareView).isShown());
        assertTrue("the share bar shows", chat.findViewById(R.id.chatShareView).isShown());
        return chat;
    }

    private static View shareItem(ConversationActivity chat, String title) {
        ViewGroup items = chat.findViewById(R.id.chatShareView).findViewById(R.id.llContent);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView label = items.getChildAt(i).findViewById(R.id.tvShareItem);
            if (label != null && title.contentEquals(label.getText())) return items.getChildAt(i);
        }
        throw new AssertionError("no share item " + title);
    }

    /** Taps as a user does: the app drops a tap within 500 ms of the one before. */
    private static void tap(View view) throws InterruptedException {
        pause(600);
        view.performClick();
        pause(300);
    }

    /** The last row of the list that shows the view with this id. */
    private static View row(ConversationActivity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && view.isShown()) return list.getChildAt(i);
        }
        return null;
    }
}
