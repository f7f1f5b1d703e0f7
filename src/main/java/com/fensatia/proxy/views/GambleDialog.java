/*
 * Builds the SDK's dialogs in code; each builder fills the dialog and returns it so calls can be
 * chained, as in new GambleDialog(context).BuildWaiting(text).show().
 */
package com.fensatia.proxy.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The SDK's dialogs, built in code.
 */
public class GambleDialog extends Dialog {

    public GambleDialog(Context context) {
        super(context);
    }

    /**
     * A waiting dialog: a spinner beside the text, which the user cannot cancel.
     */
    public GambleDialog BuildWaiting(String text) {
        // Must come before setContentView, because Dialog refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Raw pixels, not dp, so the dialog looks tighter on dense screens.
        layout.setPadding(48, 48, 48, 48);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(getContext()));

        TextView message = new TextView(getContext());
        message.setText(text);
        message.setTextColor(Color.BLACK);
        message.setPadding(32, 0, 0, 0);
        layout.addView(message);

        setContentView(layout);
        // Back presses and outside taps leave it open, so whoever shows it must dismiss it;
        // LaunchTest expects it closed once the game has loaded.
        setCancelable(false);
        return this;
    }
}
