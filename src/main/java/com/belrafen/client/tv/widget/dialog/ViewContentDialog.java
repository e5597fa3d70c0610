/*
 * An AlertDialog that shows a caller-supplied View as its whole content. The view is attached in
 * onCreate.
 */
package com.belrafen.client.tv.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class ViewContentDialog extends AlertDialog {

    private View contentView;

    public ViewContentDialog(Context context) {
        super(context);
    }

    public ViewContentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ViewContentDialog(Context context, int focusableAffirmBt, View contentView) {
        super(context, focusableAffirmBt);
        this.contentView = contentView;
    }

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);

        // Only the three-argument constructor supplies a view. With the other constructors nothing
        // is attached and the dialog keeps the content AlertDialog builds itself.
        if (null != contentView) {
            setContentView(contentView);
        }
    }

}
