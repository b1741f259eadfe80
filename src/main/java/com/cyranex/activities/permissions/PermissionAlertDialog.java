/*
 * Dialog built on the single-action layout that shows the properties' message rendered from HTML.
 * It hides the sub-title and the search image, and its one button dismisses it.
 */
package com.cyranex.activities.permissions;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyranex.activities.R;

/**
 * Lists the denied permissions from an HTML message, with one button that closes the dialog.
 */
public class PermissionAlertDialog extends Dialog {

    private final AlertDialogProperties properties;

    public PermissionAlertDialog(Activity activity, AlertDialogProperties properties) {
        super(activity);
        this.properties = properties;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_action);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.txt_dialog_sub_title).setVisibility(View.GONE);
        findViewById(R.id.img_search).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_dialog_message)).setText(Html.fromHtml(properties.getMessage()));
        findViewById(R.id.btn_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
