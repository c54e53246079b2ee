/*
 * Lets the user pick which A/B variant of an email to view. The caller's Intent travels through
 * the fragment arguments. Tapping one of three labels adds the chosen ABVariant to that Intent
 * under the variant key, starts the activity it targets and dismisses the dialog.
 */
package com.hubspot.email;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.hubspot.R;

public class EmailABSelectionDialogFragment extends DialogFragment {

    public static final String ARGS_INTENT_KEY = "intent";
    public static final String ARGS_VARIANT_KEY = "variant";

    /**
     * Every click handler modifies this same instance before launching it.
     */
    Intent intent;

    /* Views */

    TextView overallSelection;
    TextView variantASelection;
    TextView variantBSelection;

    public static EmailABSelectionDialogFragment newInstance(Intent intent) {
        EmailABSelectionDialogFragment fragment = new EmailABSelectionDialogFragment();

        // Set arguments
        Bundle args = new Bundle();
        args.putParcelable(ARGS_INTENT_KEY, intent);
        fragment.setArguments(args);

        return fragment;
    }

    public EmailABSelectionDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        intent = getArguments().getParcelable(ARGS_INTENT_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.email_ab_selection_dialog, null);

        // Set views
        overallSelection = (TextView) view.findViewById(R.id.email_ab_selection_dialog_overall);
        variantASelection = (TextView) view.findViewById(R.id.email_ab_selection_dialog_variant_a);
        variantBSelection = (TextView) view.findViewById(R.id.email_ab_selection_dialog_variant_b);

        // Set onclick listeners
        overallSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enum goes in as a Serializable extra, and the receiving activity reads it
                // back under ARGS_VARIANT_KEY.
                intent.putExtra(ARGS_VARIANT_KEY, ABVariant.OVERALL);
                startActivity(intent);
                dismiss();
            }
        });
        variantASelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.putExtra(ARGS_VARIANT_KEY, ABVariant.VARIANT_A);
                startActivity(intent);
                dismiss();
            }
        });
        variantBSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.putExtra(ARGS_VARIANT_KEY, ABVariant.VARIANT_B);
                startActivity(intent);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature has to be called before the window gets content, which is why it is done
        // on the freshly created dialog rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }
}
