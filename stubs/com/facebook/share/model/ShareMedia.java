// Stand-in for the Facebook SDK (not the real library): one local account made here, sharing through
// the system share sheet, events to the device log; nothing reaches Facebook.
package com.facebook.share.model;

/** One photo or video of a ShareMediaContent. */
public abstract class ShareMedia {
    ShareMedia() {
    }
}
