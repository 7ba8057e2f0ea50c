/*
 * Turns a TrackModel or DawnModel into its network request detail model. convert first looks up
 * the SdkConfig by the model's type and refreshes the static udid from that config's Application,
 * then dispatches by class. toTrackInfo reads that udid, so it relies on convert having set it
 * first. A track model's object id, token and cbas id get a channel prefix when the model is
 * persistent.
 */
package app.renratia.model;

import android.os.Build;

import app.config.UploadConfig;
import app.sdk.cbas.core.ConfigProvider;
import app.sdk.cbas.util.AppInfoUtils;
import app.sdk.common.device.info.AppInfoProvider;
import app.tracking.SdkConfig;

import com.zenvivo.hxcbas.net.model.req.DawnInfoDetailModel;
import com.zenvivo.hxcbas.net.model.req.TrackInfoDetailModel;

public final class ModelConverter {
    /**
     * Read once, when the class loads.
     */
    private static final String osVersion = Build.VERSION.RELEASE;
    private static String udid = "";

    public static final ModelConverter instance = new ModelConverter();

    private ModelConverter() {
    }

    /**
     * 为日志key增加缓存前缀
     */
    private final String prefixWithCacheKey(String key, UploadConfig cache, boolean persistent) {
        // An empty key stays empty; with channel "web", key "abc" becomes "web_abc" when
        // persistent and stays "abc" otherwise.
        return "".equals(key)
                ? ""
                : (persistent
                ? cache.getChannel() + '_' + key
                : key);
    }

    private final DawnInfoDetailModel toDawnInfo(DawnModel dawnModel) {
        return new DawnInfoDetailModel(dawnModel.getDawnId(), dawnModel.getDawnParams());
    }

    private final TrackInfoDetailModel toTrackInfo(TrackModel trackModel, UploadConfig cache, SdkConfig cbasConfig) {
        return new TrackInfoDetailModel(
                cache.getCacheDir(),
                trackModel.getTimestamp(),
                prefixWithCacheKey(trackModel.getObjectId(), cache, trackModel.isPersistent()),
                trackModel.getAction().getCode(),
                AppInfoUtils.getAppVersionName(cbasConfig.getApplication()),
                udid,
                "android",
                osVersion,
                "1.0.7",
                trackModel.getLogMap(),
                prefixWithCacheKey(trackModel.getCbasToken(), cache, trackModel.isPersistent()),
                prefixWithCacheKey(trackModel.getCbasId(), cache, trackModel.isPersistent())
        );
    }

    public final Object convert(BaseModel paramModel, UploadConfig cache) {
        SdkConfig cbasConfig = ConfigProvider.instance.getConfig(paramModel.getType());
        // Refreshed on every call, so it comes from this model's config.
        udid = AppInfoProvider.getInstance().getUdid(cbasConfig.getApplication());

        // Only TrackModel and DawnModel convert; any other subclass, such as ErrorModel, throws
        // IllegalArgumentException.
        if (paramModel instanceof TrackModel)
            return toTrackInfo((TrackModel) paramModel, cache, cbasConfig);
        else if (paramModel instanceof DawnModel)
            return toDawnInfo((DawnModel) paramModel);
        else
            throw new IllegalArgumentException("Invalid paramModel type");
    }
}
