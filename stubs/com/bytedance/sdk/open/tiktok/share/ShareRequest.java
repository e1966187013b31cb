// Stand-in for the TikTok OpenSDK (not the real library): shares by handing the files to the TikTok
// app through a system share Intent, when that app is installed.
package com.bytedance.sdk.open.tiktok.share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Media files (images or videos) to share to TikTok. */
public final class ShareRequest {
    public enum MediaType {
        IMAGE,
        VIDEO
    }

    public final MediaType mediaType;
    public final List<String> mediaPaths;

    private ShareRequest(MediaType mediaType, List<String> mediaPaths) {
        this.mediaType = mediaType;
        this.mediaPaths = mediaPaths;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private MediaType mediaType = MediaType.IMAGE;
        private List<String> mediaPaths = new ArrayList<>();

        private Builder() {
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder mediaPaths(List<String> mediaPaths) {
            this.mediaPaths = mediaPaths == null ? new ArrayList<String>() : new ArrayList<>(mediaPaths);
            return this;
        }

        public ShareRequest build() {
            return new ShareRequest(mediaType, Collections.unmodifiableList(mediaPaths));
        }
    }
}
