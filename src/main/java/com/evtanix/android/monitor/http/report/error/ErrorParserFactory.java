/*
 * Singleton that picks an ErrorParser by failure stage name. statusCode is used only for the
 * "httpCode" stage, and any unlisted stage falls back to DataTransferErrorParser.
 */
package com.evtanix.android.monitor.http.report.error;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorParserFactory {

    public static final ErrorParserFactory instance = new ErrorParserFactory();

    private ErrorParserFactory() {
    }

    /**
     * A new parser is created on each call, and a null stage is rejected before the switch.
     */
    public final ErrorParser create(Integer statusCode, String stage){
        Intrinsics.checkNotNullParameter(stage, "stage");
        switch (stage){
            case "ssl":
                return new SslErrorParser();
            case "cancel":
                return new CancelErrorParser();
            case "httpCode":
                return new HttpCodeErrorParser(statusCode);
            case "dns":
                return new DnsErrorParser();
            case "tcp":
                return new TcpErrorParser();
            case "other":
                return new OtherErrorParser();
            default:
                break;
        }

        return new DataTransferErrorParser();
    }
}
