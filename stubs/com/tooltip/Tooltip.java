/*
 * Stand-in for the Tooltip library, which no registry here serves: a popup by the anchor view
 * that shows the text, with only the builder members that this app calls.
 */
package com.tooltip;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The popup is built and shown only in show(), placed below the anchor with showAsDropDown; unlike
 * the Tooltip library, it draws no arrow and offers no gravity, margin or text size settings.
 */
public final class Tooltip {

    private final View anchor;
    private final PopupWindow popup;

    private Tooltip(final Builder builder) {
        anchor = builder.anchor;
        TextView text = new TextView(anchor.getContext());
        text.setText(builder.text);
        text.setTextColor(builder.textColor);
        text.setPadding(24, 16, 24, 16);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);
        text.setBackgroundDrawable(background);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onClick(Tooltip.this);
                }
            }
        });
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // a tap outside closes the popup only when it is cancelable
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(builder.cancelable);
    }

    public static final class Builder {
        private final View anchor;
        private CharSequence text;
        private int backgroundColor = Color.DKGRAY;
        private int textColor = Color.WHITE;
        private float cornerRadius;
        private boolean cancelable;
        private OnClickListener listener;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setCornerRadius(float radius) {
            this.cornerRadius = radius;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Tooltip show() {
            Tooltip tooltip = new Tooltip(this);
            tooltip.popup.showAsDropDown(tooltip.anchor);
            return tooltip;
        }
    }
}
