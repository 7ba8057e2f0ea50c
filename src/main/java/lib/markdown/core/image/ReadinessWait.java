package lib.markdown.core.image;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.Collection;

/**
 * A blocking image source for the markdown images of the schemes it names.
 */
public abstract class ReadinessWait {

    /** Loads the image at url (parsed as uri), sized to width x height; runs off the main thread. */
    @NonNull
    public abstract ImageResult loadImageSync(@NonNull String url, @NonNull Uri uri, int width, int height);

    /** The URI schemes this source loads. */
    @NonNull
    public abstract Collection<String> getSchemes();
}
