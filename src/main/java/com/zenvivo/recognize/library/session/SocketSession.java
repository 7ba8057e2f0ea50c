/*
 * Manages one TCP connection that exchanges length-framed packages: an 8-byte header whose int at
 * offset 4 is the total length, followed by the body. connect() opens the socket on a helper
 * thread under a 5-second timer. It then starts a send thread that drains a queue filled by
 * send(), and a receive thread that reads whole packages and hands them to the PackageListener.
 * State is an int reported through SessionStateListener: 4 closed, 1 and 2 while connecting, 3
 * once sending starts, 5 on timeout, 6 on failure. close() tears down the socket and threads and
 * detaches both listeners.
 */
package com.zenvivo.recognize.library.session;

import com.zenvivo.recognize.library.util.ByteUtils;
import com.zenvivo.recognize.library.util.LoopThread;
import com.zenvivo.recognize.library.util.Logger;
import com.zenvivo.recognize.library.session.packet.PackageListener;
import com.zenvivo.recognize.library.session.callback.SessionStateListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public abstract class SocketSession {

    /**
     * Reused for every incoming header, and the receive thread passes this same array to the
     * listener, so its contents change with the next package.
     */
    private byte[] headerBuffer = new byte[8];
    /**
     * Bodies up to 10240 bytes are read straight into this reused buffer; longer bodies are
     * collected into a new array.
     */
    private byte[] bodyBuffer = new byte[10240];
    private int state;
    private int sessionId;
    String host;
    int port;
    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private ReceiveThread receiveThread;
    private SendThread sendThread;
    private final static int CONNECT_MAX_TIMEOUT = 5000;
    private TimerTask connectTimeoutTask;
    private boolean closed;
    private PackageListener packageListener;
    private final Queue<byte[]> sendQueue = new LinkedList<>();
    private SessionStateListener stateListener;
    private Timer timer;

    SocketSession(int sessionId) {
        this.sessionId = sessionId;
        // A new session starts in state 4, which connect() requires before it does anything.
        this.state = 4;
        // cancelTimers() cancels this timer and sets it to null, and nothing creates another, so
        // the connect timeout can be armed only once per session.
        timer = new Timer("timer_session");
    }

    private void startConnectTimeout() {
        connectTimeoutTask = new ConnectTimeoutTask();
        // Fires once after CONNECT_MAX_TIMEOUT (5000 ms) unless cancelTimers() runs first, either
        // when the socket opens or when connecting ends.
        timer.schedule(connectTimeoutTask, CONNECT_MAX_TIMEOUT);
    }

    private void cancelTimers() {
        if (connectTimeoutTask != null) {
            connectTimeoutTask.cancel();
            connectTimeoutTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    private class ConnectTimeoutTask extends TimerTask {

        @Override
        public void run() {
            // Reports state 5 without changing the state field; SessionManager reacts by closing
            // the session and telling the handler it is disconnected.
            if (stateListener != null) {
                stateListener.onStateChanged(SocketSession.this, 5);
                cancelTimers();
            }
        }
    }

    private class SendThread extends LoopThread {

        SendThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            setRunning(true);
            // State 3 is reported from the send thread itself, so the connected callback runs on
            // this thread before it starts waiting for data.
            setState(3);
            try {
                while (!isStopped()) {
                    synchronized (sendQueue) {
                        // Waits while the queue is empty; send() offers a package and calls
                        // notify() to wake this thread.
                        while (sendQueue.isEmpty()) {
                            try {
                                sendQueue.wait();
                            } catch (InterruptedException e) {
                                // An interrupt from stopThreads() leaves the wait loop once
                                // stopped is set; the isEmpty check below then returns to the
                                // outer loop, whose condition ends the thread.
                                if (isStopped()) {
                                    break;
                                }
                            }
                        }
                        if (sendQueue.isEmpty()) {
                            continue;
                        }
                        byte[] dataPackage = sendQueue.poll();
                        if (dataPackage != null) {
                            // The write happens while the queue lock is held, so send() callers
                            // block until the current package has been written and flushed.
                            outputStream.write(dataPackage, 0, dataPackage.length);
                            outputStream.flush();
                            Logger.debug("SendThread dataPackage -> " + dataPackage[0]);
                        }
                    }
                }
            } catch (NullPointerException | IOException | NoSuchElementException e) {
                e.printStackTrace();
                // Errors after an intentional stop, or while the state is already 4 or 6, are not
                // reported; otherwise state 6 makes the manager close the session.
                if (!isStopped() && state != 4 && state != 6) {
                    setState(6);
                }
            } finally {
                // Packages still queued are discarded whenever the thread ends.
                sendQueue.clear();
                setRunning(false);
            }
        }
    }

    private class ReceiveThread extends LoopThread {
        ReceiveThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            setRunning(true);
            try {
                while (!isStopped()) {
                    int i = 0;
                    // Reads the 8 header bytes one at a time; end of stream, or a stream set to
                    // null by closeSocket(), raises IOException and ends the thread.
                    while (i < 8) {
                        if (inputStream == null) {
                            throw new IOException("stream closed");
                        }
                        int readByte = inputStream.read();
                        if (readByte == -1) {
                            throw new IOException("end of stream");
                        }
                        headerBuffer[i++] = (byte) readByte;
                    }
                    // the header holds the total package length at offset 4
                    int bodyLength = ByteUtils.bytesToInt(headerBuffer, 4) - 8;
                    // Subtracting the 8 header bytes gives the body size, e.g. a total of 20
                    // leaves 12 body bytes; a total below 8 gives a negative size, and the package
                    // is skipped after only its header was consumed.
                    if (bodyLength >= 0) {
                        byte[] data = bodyBuffer;
                        int readCount = 0;
                        int totalCount = 0;
                        // Example: a 25000-byte body is read in chunks of at most 10240, 10240 and
                        // 4520 bytes into the growing stream, then copied into one array of
                        // exactly 25000 bytes.
                        if (bodyLength > bodyBuffer.length) {
                            // larger bodies grow with the bytes actually received
                            ByteArrayOutputStream received = new ByteArrayOutputStream(bodyBuffer.length);
                            while (totalCount != bodyLength && readCount != -1 && inputStream != null) {
                                readCount = inputStream.read(bodyBuffer, 0, Math.min(bodyBuffer.length, bodyLength - totalCount));
                                if (readCount > 0) {
                                    received.write(bodyBuffer, 0, readCount);
                                    totalCount += readCount;
                                }
                            }
                            data = received.toByteArray();
                        } else {
                            while (totalCount != bodyLength && readCount != -1 && inputStream != null) {
                                // Short reads are repeated at the advanced offset until bodyLength
                                // bytes are present; data keeps its full 10240-byte length here,
                                // and only the first bodyLength bytes belong to this package.
                                readCount = inputStream.read(data, totalCount, bodyLength - totalCount);
                                totalCount += readCount;
                            }
                        }
                        if (packageListener != null) {
                            packageListener.onPackageReceived(headerBuffer, data, 0, bodyLength, getSessionId());
                        }
                    }
                }
            } catch (NullPointerException | IOException e) {
                e.printStackTrace();
                if (!isStopped() && state != 4 && state != 6) {
                    setState(6);
                }
            } finally {
                setRunning(false);
            }
        }
    }

    private void startReceiving() {
        if (receiveThread == null) {
            receiveThread = new ReceiveThread("ReceiveThread");
        }
        receiveThread.start();
    }

    private void startSending() {
        sendThread = new SendThread("SendThread");
        sendThread.start();
    }

    private synchronized void stopThreads() {
        if (sendThread != null) {
            Logger.warn("stopThread sendThread 回收");
            // The stopped flag is set before the interrupt, so the send thread sees it after
            // waking from wait() and exits.
            sendThread.setStopped(true);
            if (sendThread.isAlive()) {
                sendThread.interrupt();
            }
            sendThread = null;
        }
        if (receiveThread != null) {
            Logger.warn("stopThread receiveThread 回收");
            // The receive thread is not interrupted; close() runs closeSocket() first, so a
            // blocked read fails and the thread ends through its exception path.
            receiveThread.setStopped(true);
            receiveThread = null;
        }
    }

    int getState() {
        return state;
    }

    public int getSessionId() {
        return sessionId;
    }

    /**
     * Every reference is set to null in a finally block, so a second call, or a call on a
     * half-opened connection, skips the parts already closed.
     */
    private synchronized void closeSocket() {
        if (outputStream != null) {
            try {
                socket.shutdownOutput();
                outputStream.close();
            } catch (IOException ignored) {

            } finally {
                outputStream = null;
            }
        }
        if (inputStream != null) {
            try {
                socket.shutdownInput();
                inputStream.close();
            } catch (IOException ignored) {
            } finally {
                inputStream = null;
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }
        }
    }

    /**
     * Order matters: closing the socket first makes a blocked receive read fail, and setState(4)
     * still reaches the state listener because both listeners are cleared only afterwards.
     */
    void close() {
        closeSocket();
        stopThreads();
        if (state != 4) {
            setState(4);
        }
        // Tells a connect thread that is still inside new Socket() to close the socket it just
        // opened instead of starting the threads.
        closed = true;
        packageListener = null;
        stateListener = null;
    }


    void send(byte[] headerBytes, byte[] bodyBytes) {
        if (headerBytes == null) {
            return;
        }
        int bodyLength = bodyBytes == null ? 0 : bodyBytes.length;
        // For example, a 100-byte body gives 108, which is written into the caller's own header
        // array starting at byte 4, so that array is modified.
        int dataLength = 8 + bodyLength;
        // the total package length goes into the header at offset 4
        byte[] dataLengthBytes = ByteUtils.intToBytes(dataLength);
        System.arraycopy(dataLengthBytes, 0, headerBytes, 4, dataLengthBytes.length);
        byte[] outBytes = ByteUtils.concat(new byte[][]{headerBytes, bodyBytes});
        Logger.warn("outBytes -> " + outBytes.length);
        synchronized (sendQueue) {
            // A clone of the bytes is queued, and notify() wakes the send thread waiting on the
            // same monitor.
            sendQueue.offer(outBytes.clone());
            sendQueue.notify();
        }

    }

    void connect() {
        new Thread("connectThread") {
            @Override
            public void run() {
                // Only a session in state 4 connects; states 1 and 2 are assigned directly,
                // without notifying the listener.
                if (state == 4) {
                    try {
                        state = 1;
                        startConnectTimeout();
                        state = 2;
                        Logger.debug("ip -> " + host);
                        Logger.debug("port -> " + port);
                        // Blocking connect; the timeout task may report state 5 while this call is
                        // still waiting.
                        socket = new Socket(host, port);
                        if (!closed) {
                            socket.setSendBufferSize(10240);
                            socket.setReceiveBufferSize(10240);
                            inputStream = socket.getInputStream();
                            outputStream = socket.getOutputStream();
                            // The timeout is cancelled before the threads start, so a session
                            // whose socket opened in time never reports state 5.
                            cancelTimers();
                            startSending();
                            startReceiving();
                        } else {
                            closeSocket();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // State 6 is reported only while the timeout task reference still exists,
                        // meaning the failure came before any cancelTimers() ran. After a timeout
                        // has fired, the task reference is already cleared, so the manager does
                        // not receive both 5 and 6.
                        if (connectTimeoutTask != null) {
                            setState(6);
                        }
                    } finally {
                        cancelTimers();
                    }
                }
            }
        }.start();
    }

    void setPackageListener(PackageListener listener) {
        this.packageListener = listener;
    }

    void setStateListener(SessionStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The listener is called on whichever thread changes the state: the timer, connect, send or
     * receive thread, or the caller of close().
     */
    private void setState(int state) {
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(this, state);
        }
    }

}
