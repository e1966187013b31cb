/*
 * Shows a modal loading box: a rounded, translucent panel centred in a dialog, holding a SpinView
 * and an optional text label. The outer class is a fluent builder whose setters return this and
 * pass their values to the inner ProgressDialog. ProgressDialog keeps the view and label in fields
 * until its onCreate inflates the layout, and then applies them. Because onCreate runs on the
 * first show, values set earlier are stored and applied at that point, while setView and setLabel
 * called later update the live views. show and dismiss both check isShowing first, so repeated
 * calls do nothing.
 */
package com.lanbero.gamesdk.common.utils.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;

/**
 * A loading indicator: a small dialog in the middle of the game activity with a spinning
 * indicator and an optional label. It is built for AppSDK's current activity.
 */
public class KProgressHUD {

    /**
     * Only one style exists, and setStyle maps it to a SpinView.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    // Window colour and corner radius of the rounded box behind the indicator.
    private static final int WINDOW_COLOR = Color.parseColor("#b0000000");
    /**
     * Converted to pixels in initViews using the screen density.
     */
    private static final float CORNER_RADIUS_DP = 10;

    private final Context mContext;
    private final ProgressDialog mProgressDialog;
    /**
     * Read only in onCreate, so a value set after the first show does not change the dim that is
     * already visible.
     */
    private float mDimAmount;

    /**
     * The style is applied at once, so the dialog has a SpinView before any label or show call.
     */
    private KProgressHUD(Context context) {
        mContext = context;
        mProgressDialog = new ProgressDialog(context);
        mDimAmount = 0;
        setStyle(Style.SPIN_INDETERMINATE);
    }

    /**
     * Built on AppSDK's current activity context, because a Dialog needs an activity context to
     * show its window.
     */
    public static KProgressHUD create() {
        return new KProgressHUD(AppSDK.getInstance().getActContext());
    }

    public KProgressHUD setStyle(Style style) {
        View view = null;
        switch (style) {
            case SPIN_INDETERMINATE:
                view = new SpinView(mContext);
                break;
        }
        mProgressDialog.setView(view);
        return this;
    }

    /**
     * Dims the screen behind the HUD: 0 none, 1 black. Values outside 0..1 are ignored.
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        if (dimAmount >= 0 && dimAmount <= 1) {
            mDimAmount = dimAmount;
        }
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mProgressDialog.setLabel(label);
        return this;
    }

    public KProgressHUD show() {
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private class ProgressDialog extends Dialog {

        private View mView;
        private String mLabel;
        private FrameLayout mCustomViewContainer;
        private TextView mLabelText;

        ProgressDialog(Context context) {
            super(context);
        }

        /**
         * FLAG_DIM_BEHIND with the default dimAmount of 0 adds the flag but leaves the background
         * undimmed. The transparent window background means only the rounded panel is visible.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.kprogresshud_hud);

            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = mDimAmount;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);

            // Touches outside the box do not close the HUD. The back key can still cancel it,
            // since setCancelable is left at its default.
            setCanceledOnTouchOutside(false);
            initViews();
        }

        private void initViews() {
            GradientDrawable background = new GradientDrawable();
            background.setColor(WINDOW_COLOR);
            // Example: 10 dp at a density of 3.0 gives a corner radius of 30 px.
            background.setCornerRadius(CORNER_RADIUS_DP * getContext().getResources().getDisplayMetrics().density);
            findViewById(R.id.background).setBackground(background);

            mCustomViewContainer = findViewById(R.id.container);
            // Adds the view stored by setView before the dialog was created; addViewToFrame skips
            // a null view.
            addViewToFrame(mView);

            mLabelText = findViewById(R.id.label);
            updateLabel();
        }

        private void addViewToFrame(View view) {
            if (view == null) {
                return;
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCustomViewContainer.addView(view, params);
        }

        /**
         * A null view is ignored, so the current view stays in place.
         */
        void setView(View view) {
            if (view != null) {
                mView = view;
                // Once the dialog exists the container is filled; before that onCreate does it.
                if (mCustomViewContainer != null) {
                    mCustomViewContainer.removeAllViews();
                    addViewToFrame(view);
                }
            }
        }

        /**
         * Before creation only mLabel is stored; initViews later applies it through updateLabel.
         */
        void setLabel(String label) {
            mLabel = label;
            if (mLabelText != null) {
                updateLabel();
            }
        }

        /**
         * A null label hides the TextView with GONE so it takes no space. An empty string still
         * leaves the TextView visible.
         */
        private void updateLabel() {
            if (mLabel != null) {
                mLabelText.setText(mLabel);
                mLabelText.setVisibility(View.VISIBLE);
            } else {
                mLabelText.setVisibility(View.GONE);
            }
        }
    }
}
