/*
 * Builds and shows a dialog whose content is a LinearLayout holding a progress bar followed by the
 * message text. The static show does all the work and returns a dialog that is already on screen,
 * so the caller keeps the returned dialog to dismiss it.
 */
package com.obletec.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "Please wait, loading" dialog: a progress wheel with a message.
 */
public class PWLDialog extends Dialog {

    public PWLDialog(Context context) {
        super(context);
    }

    public static PWLDialog show(Context context, CharSequence title, CharSequence message,
                                 boolean indeterminate, boolean cancelable) {
        PWLDialog dialog = new PWLDialog(context);
        dialog.setTitle(title);

        // No orientation is set, so the default horizontal one places the wheel to the left of the
        // text.
        LinearLayout layout = new LinearLayout(context);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(indeterminate);
        layout.addView(progress);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);

        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
