package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.util.RecordAudioDialogs;
import com.evtanix.legaladvice.widget.dialog.voice.VoiceRecognizeDialog;
import com.evtanix.legaladvice.widget.dialog.voice.WaverView;
import com.evtanix.legaladvice.widget.web.HXJsBridgeWebView;
import com.zenvivo.recognize.library.session.CommunicationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import standin.StandIn;

/**
 * Voice input from the conversation's input bar: the microphone asks for the permission, the dialog records what the
 * microphone hears, the stand-in speech server recognises it, and the text lands in the input field (or, asked by a
 * web page through the JS bridge, goes back to the page).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {
    /** The stand-in data's question that two seconds of speech select. */
    private static final String TWO_SECONDS = "离婚时财产如何分割";
    private ServiceController<CommunicationService> speechService;

    @Before
    public void setUp() throws Exception {
        // the app's start: the splash screen starts the SDKs (the speech SDK among them) once consent is given
        loggedInWithConsent();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        StandIn.stop();
    }

    @Test
    public void spokenQuestionLandsInTheInputField() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(speech(2000));
        ConversationActivity activity = open(null, null);
        activity.findViewById(R.id.ivAudio).performClick();
        VoiceRecognizeDialog dialog = listening();
        TextView heard = dialog.findViewById(R.id.tv_voice_text);
        WaverView waver = dialog.findViewById(R.id.waver_view);
        // the screen draws the wave; once its opening pulse has run, recording starts
        waitFor(() -> {
            frame(waver);
            return heard.getText().toString().equals(TWO_SECONDS);
        });
        assertEquals("partial text while speaking", TWO_SECONDS, heard.getText().toString());

        dialog.findViewById(R.id.tvClose).performClick();
        pause(1000);
        assertFalse("the dialog closed", dialog.isShowing());
        assertEquals(TWO_SECONDS, ((EditText) activity.findViewById(R.id.etMessage)).getText().toString());
    }

    @Test
    public void aWebPageGetsTheSpokenTextThroughTheBridge() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(speech(2000));
        String url = WebUrls.instance.getEquityUrl();
        HXJsBridgeWebView web = WebScreen.webView(WebScreen.open(url).get());
        WebScreen.load(web, url);
        String call = WebScreen.send(web, "getVoiceSpeak", null);
        VoiceRecognizeDialog dialog = listening();
        TextView heard = dialog.findViewById(R.id.tv_voice_text);
        WaverView waver = dialog.findViewById(R.id.waver_view);
        waitFor(() -> {
            frame(waver);
            return heard.getText().toString().equals(TWO_SECONDS);
        });
        dialog.findViewById(R.id.tvClose).performClick();
        assertEquals(TWO_SECONDS, WebScreen.await(web, call).getString("text"));
    }

    @Test
    public void refusedPermissionOpensNoDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ConversationActivity activity = open(null, null);
        activity.findViewById(R.id.ivAudio).performClick();
        pause(1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof VoiceRecognizeDialog);
    }

    @Test
    public void unreachableSpeechServerEndsInTheNetworkErrorText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(speech(2000));
        ConversationActivity activity = open(null, null);
        StandIn.stop();
        AtomicReference<String> failure = new AtomicReference<>();
        RecordAudioDialogs.INSTANCE.requestRecordAudioPermission(activity, (recognized, text) -> {
            if (!recognized) failure.set(text);
            return Unit.INSTANCE;
        });
        VoiceRecognizeDialog dialog = listening();
        WaverView waver = dialog.findViewById(R.id.waver_view);
        // a refused connection is told to no one: the failure comes when the speech time (30 s) and then the wait
        // for a result (5 s) have run out, as the SDK is set up
        long deadline = System.currentTimeMillis() + 50_000;
        while (failure.get() == null && System.currentTimeMillis() < deadline) waitFor(() -> {
            frame(waver);
            return failure.get() != null;
        });
        assertEquals("网络出错了,请检查网络", failure.get());
        assertFalse(dialog.isShowing());
    }

    /**
     * One frame of the running system: the wave is drawn (once its opening pulse has run, recording starts), and the
     * services the app started are created and handed their start command, as Android does.
     */
    private void frame(WaverView waver) {
        waver.draw(new Canvas(Bitmap.createBitmap(720, 200, Bitmap.Config.ARGB_8888)));
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (!CommunicationService.class.getName().equals(started.getComponent().getClassName())) continue;
            if (speechService == null) {
                speechService = Robolectric.buildService(CommunicationService.class, started).create();
            }
            speechService.withIntent(started).startCommand(0, 1);
        }
    }

    private static VoiceRecognizeDialog listening() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoiceRecognizeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue("the voice dialog is open", dialog instanceof VoiceRecognizeDialog && dialog.isShowing());
        return (VoiceRecognizeDialog) dialog;
    }

    /** A microphone that hears a voice (a loud tone) for voicedMs, then quiet, at the pace of real time. */
    private static ShadowAudioRecord.AudioRecordSource speech(long voicedMs) {
        return new ShadowAudioRecord.AudioRecordSource() {
            private long samples;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int count = sizeInBytes / 2;
                for (int i = 0; i < count; i++, samples++) {
                    boolean voiced = samples * 1000 / 16000 < voicedMs;
                    short value = voiced ? (short) (8000 * Math.sin(2 * Math.PI * 440 * samples / 16000.0)) : 0;
                    audioData[offsetInBytes + 2 * i] = (byte) value;
                    audioData[offsetInBytes + 2 * i + 1] = (byte) (value >> 8);
                }
                try {
                    Thread.sleep(count * 1000L / 16000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return count * 2;
            }
        };
    }
}
