/*
 * Custom dialog with no title bar, using the error_dialog layout and built through the nested
 * Builder, which fills in the title, a padded message and one positive button. Taps on that button
 * reach the dialog's own onClick, which passes them to the listener set with setOnClickListener
 * and dismisses. onKey consumes no keys, so default key handling such as Back still applies.
 */
package com.braranex.tvexplorer.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.braranex.tvexplorer.R;

public class ValidationDialog extends Dialog implements DialogInterface.OnKeyListener,
        android.view.View.OnClickListener {

    /**
     * Owning activity, set by every constructor and again in init.
     */
    private FragmentActivity activity;
    private Object tag;

    /**
     * Keeps the views it looks up so the private setters can change them after create has found
     * them. Each create call replaces them with the new dialog's views.
     */
    public static class Builder {
        private FragmentActivity _activity;

        private TextView messageView;
        private TextView titleView;
        private Button positiveButton;
        private Button negativeButton;

        public Builder(FragmentActivity context) {
            this._activity = context;
        }

        /**
         * Creates a dialog with title, message and a positive button.
         */
        public ValidationDialog create(String title, String message, String positiveButtonStr,
                String negativeButtonStr) {
            // The constructor runs init, which sets the content view. The findViewById calls below
            // depend on this and would get null without it.
            final ValidationDialog dialog = new ValidationDialog(_activity);
            dialog.setOwnerActivity(_activity);
            positiveButton = (Button) dialog.findViewById(R.id.button1);
            positiveButton.setBackgroundResource(R.drawable.btn_active);
            positiveButton.setOnClickListener(dialog);
            // After this id change, lookups by R.id.button1 no longer find the button, and onClick
            // treats a tap on it as the positive choice.
            positiveButton.setId(android.content.DialogInterface.BUTTON_POSITIVE);
            // A null or empty label hides the button with GONE, removing it from the layout;
            // otherwise it shows the label in white.
            setPositiveButton(positiveButtonStr);

            titleView = (TextView) dialog.findViewById(R.id.uiTitle);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);

            messageView = (TextView) dialog.findViewById(R.id.uiMessage);
            // The message is padded with two line breaks on each side, so "Saved" is shown as
            // "\n\nSaved\n\n".
            setMessageText("\n\n" + message + "\n\n");
            return dialog;
        }

        private void setMessageText(String message) {
            if (message != null) {
                messageView.setText(message);
            }
        }

        /**
         * GONE removes the button from the layout, not just from view, so the rest of the layout
         * closes the gap.
         */
        private void setPositiveButton(String buttonStr) {
            if (buttonStr == null || TextUtils.isEmpty(buttonStr)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setTextColor(Color.WHITE);
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(buttonStr);
            }
        }

        private void setNegativeButton(String buttonStr) {
            if (buttonStr == null || TextUtils.isEmpty(buttonStr)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setTextColor(Color.WHITE);
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(buttonStr);
            }
        }
    }

    /**
     * Every constructor ends in init, so all three share the same layout and key listener. The
     * first two let the caller choose cancelability or theme; the third always uses Theme_Dialog.
     */
    protected ValidationDialog(FragmentActivity context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.activity = context;
        init(context);
    }

    public ValidationDialog(FragmentActivity context, int theme) {
        super(context, theme);
        this.activity = context;
        init(context);
    }

    public ValidationDialog(FragmentActivity activity) {
        super(activity, R.style.Theme_Dialog);
        this.activity = activity;
        init(activity);
    }

    private void init(FragmentActivity context) {
        this.activity = context;
        // requestWindowFeature must come before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.error_dialog);
        // Registers this dialog as its own key listener; since onKey returns false, every key
        // falls through to default handling.
        this.setOnKeyListener(this);
    }

    /**
     * May be null; onClick checks for null before each forward.
     */
    private android.content.DialogInterface.OnClickListener dialogListener;

    public void setOnClickListener(android.content.DialogInterface.OnClickListener listener) {
        this.dialogListener = listener;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // The positive id is forwarded to dialogListener and then falls through to negative, so
        // both dismiss. Other view ids are forwarded too, with the id as the "which" value.
        switch (v.getId()) {
            // After the id change in create, the positive button's id is
            // DialogInterface.BUTTON_POSITIVE (-1), so the listener receives -1 as "which".
            case android.content.DialogInterface.BUTTON_POSITIVE:
                if (this.dialogListener != null) {
                    this.dialogListener.onClick(this, v.getId());
                }

            case android.content.DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;

            default:
                if (this.dialogListener != null) {
                    this.dialogListener.onClick(this, v.getId());
                }
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves the key unconsumed, so Back still reaches the dialog's normal
        // cancel handling.
        return false;
    }

}
