/*
 * Builds toasts with a custom view, taking the background colour from a style and the text from a
 * string resource or a char sequence. Every public factory leads into make, which inflates the
 * layout and creates the toast against the application context. The forms without a duration use
 * Toast.LENGTH_SHORT. show records each toast in a static list before displaying it, so cancelAll
 * can cancel all of them at once and then empty the list.
 */
package pl.fp.cmt.robosandwich;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * A toast built from the v_toast layout, coloured by its style.
 */
public class RoboSandwich {

    /**
     * Grows by one entry on each show and empties only in cancelAll; a toast shown twice is listed
     * twice.
     */
    private static final List<Toast> SHOWN = new ArrayList<>();

    private final Toast toast;

    private RoboSandwich(final Toast toast) {
        this.toast = toast;
    }

    public static RoboSandwich makeText(final Context context, final int resId, final RoboSandwichStyle style) {
        return makeText(context, context.getText(resId), style);
    }

    public static RoboSandwich makeText(final Context context, final int resId, final RoboSandwichStyle style, final int duration) {
        return make(context, context.getText(resId), style, duration);
    }

    public static RoboSandwich makeText(final Context context, final CharSequence text, final RoboSandwichStyle style) {
        return make(context, text, style, Toast.LENGTH_SHORT);
    }

    private static RoboSandwich make(final Context context, final CharSequence text, final RoboSandwichStyle style, final int duration) {
        // Both the inflation and the toast use the application context, so the returned object
        // keeps no reference to the caller's context.
        Context appContext = context.getApplicationContext();
        View view = LayoutInflater.from(appContext).inflate(R.layout.v_toast, null);
        view.findViewById(R.id.ll_toast_root).setBackgroundColor(appContext.getResources().getColor(style.getColorResId()));
        ((TextView) view.findViewById(R.id.toast_tv)).setText(text);
        Toast toast = new Toast(appContext);
        toast.setView(view);
        toast.setDuration(duration);
        return new RoboSandwich(toast);
    }

    public void show() {
        SHOWN.add(toast);
        toast.show();
    }

    /**
     * Cancels every RoboSandwich shown or waiting.
     */
    public static void cancelAll() {
        for (Toast toast : SHOWN) {
            toast.cancel();
        }
        SHOWN.clear();
    }
}
