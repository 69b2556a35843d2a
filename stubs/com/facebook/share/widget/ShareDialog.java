// Stand-in for the Facebook SDK's ShareDialog (no Facebook app here): starts the share screen; only its result shares.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    /** Request code the share screen is started with. */
    public static final int REQUEST_CODE_SHARE = 0xFB02;
    /** Action of the share screen's intent, and its extras: the link (String) and the quote. */
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_QUOTE = "quote";
    /** Result extras: the shared post's id, or an error message (both String). */
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ERROR = "error";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only link content counts as showable here; the SDK also takes photo, video and media
     * content.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE_SHARE, (resultCode, data) -> {
            if (data != null && data.getStringExtra(EXTRA_ERROR) != null) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE).putExtra(EXTRA_QUOTE, content.getQuote());
        if (content.getContentUrl() != null) {
            intent.putExtra(EXTRA_URL, content.getContentUrl().toString());
        }
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }
}
