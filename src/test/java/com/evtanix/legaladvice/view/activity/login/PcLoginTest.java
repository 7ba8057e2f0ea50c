package com.evtanix.legaladvice.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.scan.QrCodeActivity;
import com.evtanix.legaladvice.scan.view.DecodeScanView;
import com.evtanix.legaladvice.view.activity.MainActivity;
import com.evtanix.legaladvice.widget.tabhost.BottomTab;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** The mine tab's scan: a PC's login QR code read by the camera, confirmed on the PC login page. */
@RunWith(RobolectricTestRunner.class)
public class PcLoginTest {
    private String userId;

    @Before
    public void loggedIn() throws Exception {
        userId = PassportLogin.fromStart(PassportLogin.PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Opens the scanner from the mine tab and shows the camera a frame holding the QR code of text. */
    private static Intent scan(String text) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomTab) main.findViewById(R.id.mainTab)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ivQrCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QrCodeActivity scanner = PassportLogin.open(QrCodeActivity.class);

        DecodeScanView view = scanner.findViewById(R.id.scanView);
        SurfaceView surface = (SurfaceView) view.getChildAt(0);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
        Field field = DecodeScanView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(view);
        assertNotNull("the scanner opened the camera", camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));

        waitFor(scanner::isFinishing);
        assertTrue("the scanner closes once it read the code", scanner.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A camera picture (NV21) of the QR code: its luminance plane, with grey colour. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) nv21[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
        return nv21;
    }

    @Test
    public void scanningAPcLoginCodeAndConfirmingLogsThePcIn() throws Exception {
        Intent next = scan("https://www.counsel.example/pc/login?source=da_fazhi&qrid=pc42");
        assertEquals(PcLoginActivity.class.getName(), next.getComponent().getClassName());

        PcLoginActivity page = Robolectric.buildActivity(PcLoginActivity.class, next).setup().get();
        waitFor(() -> StandIn.scanLogin("pc42") != null);
        assertEquals("opening the page reports the scan", "2:" + userId, StandIn.scanLogin("pc42"));

        Thread.sleep(600); // a person's next tap comes after the click guard's half second
        page.findViewById(R.id.login_pc).performClick();
        waitFor(page::isFinishing);
        assertEquals("confirmed for this user", "3:" + userId, StandIn.scanLogin("pc42"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCodeOfAnotherSourceIsNoPcLogin() throws Exception {
        Intent next = scan("https://www.counsel.example/pc/login?source=other&qrid=pc43");

        assertTrue(next == null || !PcLoginActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNull("nothing reached the PC login", StandIn.scanLogin("pc43"));
    }
}
