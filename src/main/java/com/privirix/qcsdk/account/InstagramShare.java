/*
 * Shares media to the Instagram app as a story or as a feed post, through a lazily created
 * singleton. Both paths first check that the Instagram package is installed and show a toast if it
 * is not. After launching the share activity, each path reports a JSON object describing the share
 * to the registered SDK callback. The callback fires right after the launch, not when the share
 * completes.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.privirix.qcsdk.util.ActivityUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramShare {
	public static InstagramShare instance;

	public static InstagramShare getInstance() {
		if (instance == null) {
			synchronized(InstagramShare.class) {
				if (instance == null) {
					instance = new InstagramShare();
				}
			}
		}

		return instance;
	}

	/**
	 * Needs the app id from manifest meta-data and at least one of a background URI or a sticker
	 * URI; each missing piece ends the call with a toast.
	 */
	public void shareToStory(Activity activity, Uri backgroundAssetUri, String mediaType, Uri stickerAssetUri, String backgroundTopColor, String backgroundBottomColor) {
		if (!PackageUtil.isInstalled(activity, "com.instagram.android")) {
			ActivityUtil.showToast("Instagram app not install");
		} else {
			String appId = ActivityUtil.getAppMetaData("com.privirix.sdk.Instagram.ApplicationId");
			if (TextUtils.isEmpty(appId)) {
				ActivityUtil.showToast("Please configure your Facebook app ID first.");
			} else if (backgroundAssetUri == null && stickerAssetUri == null) {
				ActivityUtil.showToast("Please add your photos, videos, and stickers.");
			} else {
				Intent storyIntent = new Intent("com.instagram.share.ADD_TO_STORY");
				// Every "fb" in the configured id is removed, so "fb123" is sent as "123".
				storyIntent.putExtra("source_application", appId.replace("fb", ""));
				if (backgroundAssetUri != null) {
					storyIntent.setDataAndType(backgroundAssetUri, mediaType);
				}

				if (stickerAssetUri != null) {
					storyIntent.setType("image/*");
					storyIntent.putExtra("interactive_asset_uri", stickerAssetUri);
					if (!TextUtils.isEmpty(backgroundTopColor)) {
						storyIntent.putExtra("top_background_color", backgroundTopColor);
					}

					if (!TextUtils.isEmpty(backgroundBottomColor)) {
						storyIntent.putExtra("bottom_background_color", backgroundBottomColor);
					}

					// Flag 1 is the read grant, which lets Instagram open the sticker content URI.
					activity.grantUriPermission("com.instagram.android", stickerAssetUri, 1);
				}

				storyIntent.setFlags(1);
				// The launch and the callback happen only when some activity can handle the
				// intent; otherwise the call ends silently.
				if (activity.getPackageManager().resolveActivity(storyIntent, 0) != null) {
					activity.startActivityForResult(storyIntent, 37);
					JSONObject object = new JSONObject();

					try {
						object.put("shareType", "Stories");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					CallbackRegistry.getCallback().instagramShareCallback(object);
				}

			}
		}
	}

	/**
	 * Wraps an ADD_TO_FEED intent limited to the Instagram package in a chooser, and turns the
	 * file path into a shareable URI through SdkUtil. Any exception is printed and swallowed, so
	 * no callback is sent.
	 */
	public final void shareToFeed(Activity activity, String shareType, String filePath) {
		try {
			if (!PackageUtil.isInstalled(activity, "com.instagram.android")) {
				ActivityUtil.showToast("Instagram app not install");
				return;
			}

			Intent i = new Intent("com.instagram.share.ADD_TO_FEED");
			i.setType(shareType);
			i.setPackage("com.instagram.android");
			ArrayList<String> instagram = new ArrayList<>();
			instagram.add("com.instagram.android");
			Uri shareUrl = SdkUtil.getShareUri(activity, filePath, instagram);
			i.putExtra("android.intent.extra.STREAM", shareUrl);
			// The value 3 combines the read and write URI grant flags, matching the explicit grant
			// below.
			i.addFlags(3);
			Intent chooser = Intent.createChooser(i, "Share to");
			activity.grantUriPermission("com.instagram.android", shareUrl, 1 | 2);
			activity.startActivity(chooser);
			JSONObject object = new JSONObject();

			try {
				object.put("shareType", shareType);
				object.put("share", "Feed");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			CallbackRegistry.getCallback().instagramShareCallback(object);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
