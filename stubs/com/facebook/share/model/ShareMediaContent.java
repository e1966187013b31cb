// Stand-in for the Facebook SDK (not the real library): one local account made here, sharing through
// the system share sheet, events to the device log; nothing reaches Facebook.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Photos and videos to share together. */
public final class ShareMediaContent extends ShareContent {
    private final List<ShareMedia> media;

    private ShareMediaContent(List<ShareMedia> media) {
        this.media = Collections.unmodifiableList(new ArrayList<>(media));
    }

    public List<ShareMedia> getMedia() {
        return media;
    }

    public static final class Builder {
        private final List<ShareMedia> media = new ArrayList<>();

        public Builder addMedium(ShareMedia medium) {
            if (medium != null) {
                media.add(medium);
            }
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(media);
        }
    }
}
