package app.resources;

import android.content.Context;
import android.widget.Toast;

/**
 * Static toast factories; each gives a plain text toast. makeText is the one Toast has.
 */
public class ToastMaker extends Toast {

    /**
     * Private: the class only holds the static factories below, and nothing outside creates an
     * instance.
     */
    private ToastMaker(Context context) {
        super(context);
    }

    /**
     * All five factories build the same plain text toast. Only the name differs, so a caller's
     * choice of factory changes nothing on screen.
     */
    public static Toast makeInfo(Context context, String text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast makeNotice(Context context, String text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast makeNoticeText(Context context, String text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast makeCloseToast(Context context, String text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast makeOpenToast(Context context, String text, int duration) {
        return makeText(context, text, duration);
    }
}
