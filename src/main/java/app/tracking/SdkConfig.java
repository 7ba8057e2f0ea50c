/*
 * Immutable SDK settings built through the nested Builder: an Application, a server base URL, an
 * app key, a debug mode and an optional CbasCallback. The Builder gathers values through chained
 * setters. Its build() checks that the three required values are present and throws
 * IllegalStateException otherwise. It then passes the DebugMode's ordinal, so SdkConfig stores
 * debugMode as an int: OFF 0, ON 1, FILE 2. SdkConfig has no setters, and its public constructor
 * only forwards to the private one.
 */
package app.tracking;

import android.app.Application;

import app.tracking.type.DebugMode;

import com.zenvivo.event_capture_api.interfaces.CbasCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/** SDK 配置对象
 * @property application Application 对象
 * @property baseUrl 服务器域名，必填
 * @property appKey app识别码，必填
 * @property debugMode debug模式，选填，默认为[DebugMode.OFF]
 */
public final class SdkConfig {
    private final Application application;
    private final String baseUrl;
    private final String appKey;
    /**
     * Holds an ordinal, so the stored number changes for a mode if the DebugMode constants are
     * reordered.
     */
    private final int debugMode;
    /**
     * May be null, because neither build() nor setCbasCallback rejects a null callback.
     */
    private final CbasCallback cbasCallback;

    public final String getAppKey() {
        return appKey;
    }

    public final Application getApplication() {
        return application;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final CbasCallback getCbasCallback() {
        return cbasCallback;
    }

    public final int getDebugMode() {
        return debugMode;
    }

    /**
     * Does no validation of its own; required values are checked in Builder.build().
     */
    private SdkConfig(Application application,
                      String baseUrl,
                      String appKey,
                      int debugMode,
                      CbasCallback cbasCallback) {

        this.application = application;
        this.baseUrl = baseUrl;
        this.appKey = appKey;
        this.debugMode = debugMode;
        this.cbasCallback = cbasCallback;
    }

    // Public entry point to the private constructor, used by the builder
    public SdkConfig(Application application,
                     String baseUrl,
                     String appKey,
                     int debugMode,
                     CbasCallback cbasCallback,
                     DefaultConstructorMarker marker) {
        this(application, baseUrl, appKey, debugMode, cbasCallback);
    }

    /** 构建 [SdkConfig]
     * @property application Application 对象
     * @property baseUrl 服务器域名，必填
     * @property appKey app识别码，必填
     * @property debugMode debug模式，选填，默认为[DebugMode.OFF]
     */
    public final static class Builder{
        private Application application;
        private String baseUrl;
        private String appKey;
        private DebugMode debugMode;
        private CbasCallback cbasCallback;

        /**
         * Only debugMode is checked here. The other arguments may be null, and build() checks the
         * required ones later. Passing a null debugMode directly fails at once; the no-argument
         * constructor avoids this by letting its mask substitute DebugMode.OFF.
         */
        public Builder(Application application, String baseUrl, String appKey, DebugMode debugMode, CbasCallback cbasCallback) {
            Intrinsics.checkParameterIsNotNull(debugMode, "debugMode");
            this.application = application;
            this.baseUrl = baseUrl;
            this.appKey = appKey;
            this.debugMode = debugMode;
            this.cbasCallback = cbasCallback;
        }

        public final Builder setAppKey( String appKey) {
            Intrinsics.checkParameterIsNotNull(appKey, "appKey");
            this.appKey = appKey;
            return this;
        }

        public final Builder setApplication( Application application) {
            Intrinsics.checkParameterIsNotNull(application, "application");
            this.application = application;
            return this;
        }

        public final Builder setBaseUrl( String baseUrl) {
            Intrinsics.checkParameterIsNotNull(baseUrl, "baseUrl");
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Unlike the other setters, this one accepts null, which clears any callback set earlier.
         */
        public final Builder setCbasCallback( CbasCallback cbasCallback) {
            this.cbasCallback = cbasCallback;
            return this;
        }

        public final Builder setDebugMode( DebugMode debugMode) {
            Intrinsics.checkParameterIsNotNull(debugMode, "debugMode");
            this.debugMode = debugMode;
            return this;
        }

        /**
         * The checks run in the order application, baseUrl, appKey, so the first missing value is
         * the one reported. Example: new Builder().setBaseUrl(u).build() throws "Application must
         * be set".
         */
        public final SdkConfig build() {
            if (this.application == null) {
                throw new IllegalStateException("Application must be set".toString());
            }
            if (this.baseUrl == null) {
                throw new IllegalStateException("BaseUrl must be set".toString());
            }
            if (this.appKey == null) {
                throw new IllegalStateException("AppKey must be set".toString());
            }

            Application application = this.application;
            if (application == null) {
                Intrinsics.throwNpe();
            }

            String baseUrl = this.baseUrl;
            if (baseUrl == null) {
                Intrinsics.throwNpe();
            }

            String appKey = this.appKey;
            if (appKey == null) {
                Intrinsics.throwNpe();
            }

            // debugMode cannot be null here, because each path that assigns it either rejects null
            // or substitutes OFF.
            return new SdkConfig(application, baseUrl, appKey, debugMode.ordinal(), cbasCallback, null);
        }

        // Each bit set in masks replaces the matching argument with its default value
        public Builder(Application application,String baseUrl,String appKey, DebugMode debugMode,CbasCallback cbasCallback, int masks, DefaultConstructorMarker marker) {
            // Example: the no-argument constructor passes 31 (binary 11111), which sets all five
            // bits. application, baseUrl, appKey and cbasCallback become null and debugMode
            // becomes DebugMode.OFF. setApplication, setBaseUrl and setAppKey must then be called
            // before build().
            this(
                    (masks & 1) != 0 ? (Application)null : application,
                    (masks & 2) != 0 ? (String)null : baseUrl,
                    (masks & 4) != 0 ? (String)null : appKey,
                    (masks & 8) != 0 ? DebugMode.OFF : debugMode,
                    (masks & 0x10) != 0 ? null : cbasCallback
                    );

        }

        public Builder() {
            this((Application)null, (String) null, (String) null,(DebugMode)null,
                    null,31, (DefaultConstructorMarker)null);
        }

        @Override
        public boolean equals(Object other) {
            // Two builders are equal when all five fields match, with two nulls counted equal
            // through Intrinsics.areEqual. The builder is mutable, so one used as a hash key must
            // not be changed afterwards.
            if (this != other) {
                if (other instanceof Builder) {
                    Builder builder = (Builder)other;
                    if (Intrinsics.areEqual(this.application, builder.application) && Intrinsics.areEqual(this.baseUrl, builder.baseUrl) && Intrinsics.areEqual(this.appKey, builder.appKey) && Intrinsics.areEqual(this.debugMode, builder.debugMode) && Intrinsics.areEqual(this.cbasCallback,builder.cbasCallback)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Folds the five field hashes with the multiply-by-31 scheme, counting null as 0, so
            // equal builders hash alike. Example: for a new empty builder every step stays 0 until
            // debugMode, so the result is 31 times DebugMode.OFF's hash. Enum hashes are
            // identity-based and can differ between runs.
            Application application = this.application;
            int result = (application != null ? application.hashCode() : 0) * 31;
            String baseUrl = this.baseUrl;
            result = (result + (baseUrl != null ? baseUrl.hashCode() : 0)) * 31;
            String appKey = this.appKey;
            result = (result + (appKey != null ? appKey.hashCode() : 0)) * 31;
            DebugMode debugMode = this.debugMode;
            result = (result + (debugMode != null ? debugMode.hashCode() : 0)) * 31;
            return result+((this.cbasCallback) != null ? this.cbasCallback.hashCode():0);
        }

        @Override
        public String toString() {
            return "Builder(application=" + application + ", baseUrl=" + baseUrl + ", appKey=" + appKey + ", debugMode=" + debugMode + ", cbasCallback=" + cbasCallback +")";
        }

    }
}
