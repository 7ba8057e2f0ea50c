package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The speech recognition service stands in here (host voice-server.example, TCP port standin.speech.port, default
 * 6001), speaking the speech SDK's framing: an 8-byte header (byte 0 the command, bytes 4-7 the whole length,
 * big-endian) and the body. No recogniser can be had: the "recognised" text is the stand-in data's question that the
 * length of the speech in the audio selects (one per voiced second, 100 ms frames louder than the noise floor count
 * as voiced), growing by one character per voiced frame while the audio comes in, whole with a full stop at its end.
 */
final class SpeechServer {
    private static final int FRAME_BYTES = 3200;
    private static final double VOICED_RMS = 500;
    private static ServerSocket server;

    private SpeechServer() {
    }

    static synchronized void start(InetAddress local, ExecutorService pool) throws IOException {
        server = new ServerSocket(Integer.getInteger("standin.speech.port", 6001), 16, local);
        ServerSocket listening = server;
        pool.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    static synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        server = null;
    }

    private static void serve(Socket client) {
        Utterance utterance = new Utterance();
        List<String> hotWords = new ArrayList<>();
        try (Socket socket = client; DataInputStream in = new DataInputStream(socket.getInputStream())) {
            OutputStream out = socket.getOutputStream();
            byte[] header = new byte[8];
            while (true) {
                in.readFully(header);
                byte[] body = new byte[Math.max(0, ByteBuffer.wrap(header, 4, 4).getInt() - 8)];
                in.readFully(body);
                String text = new String(body, StandardCharsets.UTF_8);
                switch (header[0]) {
                    case 1: // token request: granted to an app that names its id, key and package
                        Map<String, Object> auth = Json.obj(Json.parse(text));
                        boolean known = !"".equals(String.valueOf(auth.getOrDefault("app_id", "")))
                                && !"".equals(String.valueOf(auth.getOrDefault("app_key", "")))
                                && auth.get("app_id") != null && auth.get("app_key") != null && auth.get("package") != null;
                        reply(out, 0x41, Json.write(Json.map("status", known ? 0L : -2101L)));
                        break;
                    case 2: // audio
                        utterance.add(body);
                        break;
                    case 3: // end of audio: the final text
                        reply(out, 0x43, utterance.text(false));
                        utterance = new Utterance();
                        break;
                    case 4: // the text so far
                        reply(out, 0x42, utterance.text(true));
                        break;
                    case 5: // state 0: a new utterance begins
                        if (body.length > 0 && body[0] == 0) utterance = new Utterance();
                        break;
                    case 6:
                        reply(out, 0x46, Json.write(new ArrayList<Object>(hotWords)));
                        break;
                    case 7:
                        hotWords.clear();
                        for (Object word : Json.list(Json.parse(text))) hotWords.add((String) word);
                        reply(out, 0x47, Json.write(new ArrayList<Object>(hotWords)));
                        break;
                    default:
                        reply(out, 0x44, Json.write(Json.map("code", -2105L, "msg", "unknown command " + header[0])));
                }
            }
        } catch (IOException e) {
            // the SDK closed the session
        }
    }

    private static void reply(OutputStream out, int command, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ByteBuffer packet = ByteBuffer.allocate(8 + bytes.length);
        packet.put((byte) command).put(new byte[3]).putInt(8 + bytes.length).put(bytes);
        synchronized (out) {
            out.write(packet.array());
            out.flush();
        }
    }

    /** The audio of one utterance, measured in 100 ms frames of 16 kHz 16-bit little-endian PCM. */
    private static final class Utterance {
        private final byte[] frame = new byte[FRAME_BYTES];
        private int filled;
        private int voicedFrames;

        void add(byte[] pcm) {
            for (byte b : pcm) {
                frame[filled++] = b;
                if (filled == FRAME_BYTES) {
                    double sum = 0;
                    for (int i = 0; i < FRAME_BYTES; i += 2) {
                        int sample = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8));
                        sum += (double) sample * sample;
                    }
                    if (Math.sqrt(sum / (FRAME_BYTES / 2)) > VOICED_RMS) voicedFrames++;
                    filled = 0;
                }
            }
        }

        String text(boolean partial) {
            if (voicedFrames == 0) return "";
            List<Object> questions = Json.list(StandIn.state.data.get("questions"));
            String chosen = (String) questions.get((voicedFrames / 10) % questions.size());
            return partial ? chosen.substring(0, Math.min(chosen.length(), voicedFrames)) : chosen + "。";
        }
    }
}
