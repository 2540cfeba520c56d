/*
 * Shows a dialog fragment with a title, a description and two buttons taken from a layout.
 * getInstance stores the two texts in the fragment's arguments, onCreate reads them back, and
 * onCreateDialog builds an AlertDialog around the inflated view. The upgrade button's handler is
 * held only in a field set by showDialog. That field has to be set before the dialog is built.
 * Because it is not part of the arguments, a fragment the system recreates comes back with no
 * handler on that button.
 */
package com.evnotro.common.custview.versiondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evnotro.R;

/**
 *  采用了DialogFragment来实现Dialog
 */
public class CommomDialogFragment extends DialogFragment {
    private View.OnClickListener positiveCallback;

    /**
     * Arguments survive fragment recreation, which is why the texts go here rather than into
     * fields.
     */
    public static CommomDialogFragment getInstance(String title, String description) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(DESCRIPTION, description);
        CommomDialogFragment fragment = new CommomDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";

    private String description, title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Assumes creation through getInstance, since the arguments are read with no null check.
        title = args.getString(TITLE);
        description = args.getString(DESCRIPTION);
        // STYLE_NO_TITLE drops the platform title area, because the layout supplies its own title
        // view.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    public void showDialog(FragmentManager fragmentManager, View.OnClickListener positiveCallback) {
        this.positiveCallback = positiveCallback;
        // The tag lets the fragment manager find this dialog by name later.
        show(fragmentManager, "VersionDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View v = getActivity().getLayoutInflater().inflate(R.layout.version_dialog, null);
        TextView dialog_title = v.findViewById(R.id.tv_title);
        TextView tv_description = v.findViewById(R.id.tv_description);
        Button btn_upgrade = v.findViewById(R.id.btn_upgrade);
        Button btn_shaohou = v.findViewById(R.id.btn_shaohou);


        dialog_title.setText(title);
        tv_description.setText(description);
        // The caller's handler runs on a tap, but nothing here dismisses the dialog, so closing it
        // after an upgrade tap is left to that handler.
        btn_upgrade.setOnClickListener(positiveCallback);
        btn_shaohou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception from dismiss, such as the one thrown once the fragment state is
                // saved, is swallowed, so the tap never crashes.
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        });

        builder.setView(v);

        return builder.create();
    }


}
