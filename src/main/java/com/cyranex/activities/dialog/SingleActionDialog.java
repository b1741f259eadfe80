/*
 * Shows a dialog fragment with a title, an optional subtitle, a message and a single positive
 * button, using texts taken from its arguments Bundle. A press on the button goes to a
 * DialogButtonListener that the host sets through setNotificationDialogButtonListener. The four
 * texts are written to the instance state and read back when the dialog is recreated. It also has
 * helpers that start or stop a frame animation on a search image, which initViews hides.
 */
package com.cyranex.activities.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyranex.activities.R;
import com.cyranex.activities.interfaces.DialogButtonListener;

public class SingleActionDialog extends DialogFragment implements View.OnClickListener {

    private TextView txtDialogTitle, txtDialogSubTitle, txtDialogMessage;
    private Button btnDialogPositive;
    private DialogButtonListener dialogButtonListener;
    /**
     * These hold the texts from the arguments or the restored state. They use the same keys in
     * both places, so onSaveInstanceState writes out exactly what was read in.
     */
    private String title, subtitle, message, btnText;
    private ImageView imgSearching;

    public SingleActionDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_single_action, container);
        // The title bar is removed and the window background is made transparent, so only the
        // inflated layout draws the dialog's frame.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("dialog_title");
            subtitle = bundle.getString("dialog_sub_title");
            message = bundle.getString("dialog_message");
            btnText = bundle.getString("dialog_btn_positive_text");
        }
        initViews(view);
        initListeners();
        // These values replace the argument values in the fields. They are read after initViews
        // has already filled the views, and onSaveInstanceState saves them again.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("dialog_title");
            subtitle = savedInstanceState.getString("dialog_sub_title");
            message = savedInstanceState.getString("dialog_message");
            btnText = savedInstanceState.getString("dialog_btn_positive_text");
        }
        return view;
    }

    private void initViews(View view) {
        txtDialogTitle = (TextView) view.findViewById(R.id.txt_dialog_title);
        txtDialogSubTitle = (TextView) view.findViewById(R.id.txt_dialog_sub_title);
        txtDialogMessage = (TextView) view.findViewById(R.id.txt_dialog_message);
        imgSearching = (ImageView) view.findViewById(R.id.img_search);
        btnDialogPositive = (Button) view.findViewById(R.id.btn_dialog_positive);
        // If the title, message or button text is empty, the text from the layout stays. An empty
        // subtitle instead hides its view completely.
        if (!TextUtils.isEmpty(title)) {
            txtDialogTitle.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            txtDialogSubTitle.setText(subtitle);
        } else {
            txtDialogSubTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            txtDialogMessage.setText(message);
        }
        if (!TextUtils.isEmpty(btnText)) {
            btnDialogPositive.setText(btnText);
        }
        // The search image is always hidden here, so any animation from startAnim plays on a view
        // that cannot be seen.
        imgSearching.setVisibility(View.GONE);
        txtDialogMessage.setTextColor(getResources().getColor(R.color.dialog_sub_txt_color));
    }


    private void initListeners() {
        btnDialogPositive.setOnClickListener(this);
    }


    /**
     * The listener must be set before the button is pressed. If it is still null, this call throws
     * a NullPointerException.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_positive:
                dialogButtonListener.onPositiveButtonClicked();
                break;

            default:
                break;
        }
    }


    public void setNotificationDialogButtonListener(DialogButtonListener dialogButtonListener) {
        this.dialogButtonListener = dialogButtonListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dialog_title", title);
        outState.putString("dialog_sub_title", subtitle);
        outState.putString("dialog_message", message);
        outState.putString("dialog_btn_positive_text", btnText);
    }

    /**
     * Requires the image's background to be an AnimationDrawable; any other background makes the
     * cast throw. Starting is posted to the view's queue, so it runs on the UI thread later, not
     * during this call.
     */
    private void startAnim() {
        if (imgSearching != null) {
            final AnimationDrawable pulseAnim = (AnimationDrawable) imgSearching.getBackground();
            imgSearching.post(new Runnable() {


                @Override
                public void run() {
                    // Start the animation (looped playback by default).
                    pulseAnim.start();
                }
            });
        }
    }

    /**
     * Same cast rule as startAnim. The stop is also posted, so it runs after any start that was
     * posted earlier.
     */
    private void stopAnim() {
        if (imgSearching != null) {
            final AnimationDrawable pulseAnim = (AnimationDrawable) imgSearching.getBackground();
            imgSearching.post(new Runnable() {

                @Override
                public void run() {
                    // Stop the animation.
                    pulseAnim.stop();
                }
            });
        }
    }

}
