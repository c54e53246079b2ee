/*
 * Builds the suspended-account screen that SuspendedActivity hosts. It inflates the suspended
 * layout, finds its icon and text views, and restyles them. It holds no state and does nothing
 * beyond setting up the view.
 */
package com.hubspot.login.purgatory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.annotations.TrackWith;
import com.hubspot.utils.DisplayUtils;

@TrackWith("general_suspended_account")
public class SuspendedFragment extends BaseFragment<SuspendedActivity> {

   @Override
   public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
   ) {
      // Inflates with no parent, so the root's layout params are not resolved against the
      // container; the fragment framework attaches the returned view itself.
      View view = inflater.inflate(R.layout.suspended, null);
      TextView icon = (TextView) view.findViewById(R.id.suspended_icon);
      TextView title = (TextView) view.findViewById(R.id.suspended_title);
      TextView subtitle = (TextView) view.findViewById(R.id.suspended_subtitle);
      TextView titleInfo = (TextView) view.findViewById(
         R.id.suspended_information_text
      );
      TextView iconAccount = (TextView) view.findViewById(
         R.id.suspended_account_icon
      );
      TextView titleAccount = (TextView) view.findViewById(
         R.id.suspended_account_text
      );
      TextView iconEmail = (TextView) view.findViewById(
         R.id.suspended_email_icon
      );
      TextView titleEmail = (TextView) view.findViewById(
         R.id.suspended_email_text
      );
      TextView titleHelp = (TextView) view.findViewById(
         R.id.suspended_help_text
      );
      TextView textOr = (TextView) view.findViewById(R.id.suspended_or_text);
      // The three icon views go through pictosifyTextView and the seven text views through
      // sansSerifLightifyTextView; a text view added to the layout needs the matching call here to
      // get the same styling.
      DisplayUtils.pictosifyTextView(icon);
      DisplayUtils.pictosifyTextView(iconAccount);
      DisplayUtils.pictosifyTextView(iconEmail);
      DisplayUtils.sansSerifLightifyTextView(title);
      DisplayUtils.sansSerifLightifyTextView(subtitle);
      DisplayUtils.sansSerifLightifyTextView(titleInfo);
      DisplayUtils.sansSerifLightifyTextView(titleAccount);
      DisplayUtils.sansSerifLightifyTextView(titleEmail);
      DisplayUtils.sansSerifLightifyTextView(titleHelp);
      DisplayUtils.sansSerifLightifyTextView(textOr);

      return view;
   }
}
