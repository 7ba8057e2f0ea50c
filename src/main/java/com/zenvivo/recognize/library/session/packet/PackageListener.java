package com.zenvivo.recognize.library.session.packet;

/**
 * Receives each package a session reads: the 8-byte header and the body.
 */
public interface PackageListener {

    void onPackageReceived(byte[] headerBytes, byte[] bodyBytes, int sessionid, int commandId, int requestId);
}
