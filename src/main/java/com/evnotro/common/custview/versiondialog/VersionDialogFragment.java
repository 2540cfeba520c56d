/*
 * Shows an upgrade dialog fragment with a title, a description, an upgrade button and a button for
 * later, all from a layout. getInstance puts the texts into the arguments, and onCreate reads them
 * back. onCreateDialog builds an AlertDialog around the inflated view and wires the caller's
 * handler to the upgrade button. A forced-upgrade flag hides the later button. Both the flag and
 * the handler live only in fields, so they must be set before the dialog is built and are lost if
 * the system recreates the fragment.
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
public class VersionDialogFragment extends DialogFragment {
    private View.OnClickListener positiveCallback;
    /**
     * Must be called before onCreateDialog, which reads the flag once when it builds the view.
     */
    public void setIsEnforce(boolean isEnforce){
        this.isEnforce = isEnforce;
    }
    /**
     * Boxed, but it starts as false and is only assigned from a primitive, so unboxing it in
     * onCreateDialog never meets null.
     */
    private Boolean isEnforce = false;//是否是强制升级

    /**
     * Texts go into the arguments so they survive recreation, unlike the flag and the handler.
     */
    public static VersionDialogFragment getInstance(String title, String description) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(DESCRIPTION, description);
        VersionDialogFragment fragment = new VersionDialogFragment();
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
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    public void showDialog(FragmentManager fragmentManager, View.OnClickListener positiveCallback) {
        this.positiveCallback = positiveCallback;
        // Stores the handler and then shows the dialog, so the handler is in place before
        // onCreateDialog runs.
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
        btn_upgrade.setOnClickListener(positiveCallback);
        btn_shaohou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An exception from dismiss, such as the one thrown after the state is saved,
                    // is swallowed, so the tap cannot crash.
                    dismiss();
                } catch (Exception e) {
                }
            }
        });

        // Forced mode hides the later button, leaving upgrade as the only visible action; the
        // dialog's cancelable setting is left unchanged here.
        if(isEnforce){
            btn_shaohou.setVisibility(View.GONE);
        }else{
            btn_shaohou.setVisibility(View.VISIBLE);
        }

        builder.setView(v);

        return builder.create();
    }


}
