/*
 * The app's dialog, built from the dialog_niu layout with a title, a message, an OK button and an
 * optional cancel button, where both buttons are wired through one helper.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/** The app's dialog: a title, a message, an OK button and, when given a listener, a cancel button. */
public class NiuDialog extends Dialog {

    public NiuDialog(Context context, String title, String message,
                     View.OnClickListener okListener, String okText,
                     View.OnClickListener cancelListener, String cancelText, boolean cancelable) {
        super(context);
        // The no-title feature has to be requested before setContentView, because the platform
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_niu);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        bind(R.id.dialog_ok, okListener, okText);
        // Without a cancel listener the cancel button is removed from the layout, and cancelText
        // is ignored.
        if (cancelListener == null) {
            findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        } else {
            bind(R.id.dialog_cancel, cancelListener, cancelText);
        }
    }

    private void bind(int id, final View.OnClickListener listener, String text) {
        TextView button = (TextView) findViewById(id);
        // A null text keeps the label the layout gives the button.
        if (text != null) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button only closes the dialog; a given listener replaces
                // that behaviour, so it must dismiss the dialog itself if the dialog should close.
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClick(v);
                }
            }
        });
    }
}
