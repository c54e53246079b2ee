/*
 * Builds small horizontal rows that put an icon beside a label, both tinted with the given color
 * and created from the application context. getIconWithText draws its icon as text glyphs in the
 * pictos font, while getPictureIconWithText shows a Drawable in a fixed 20 by 25 box. Both rows
 * have 15 of left padding, sizes going through DisplayUtils.toPx, and bottom-left gravity, and
 * each label uses the light sans-serif face at size 15.
 */
package com.hubspot.contacts;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hubspot.HubSpotApplication;
import com.hubspot.utils.DisplayUtils;

public class ContactsViewUtils {

    /**
     * The icon argument is text, rendered as glyphs by pictosifyTextView at size 18.
     */
    public static LinearLayout getIconWithText(int color, String text, String icon){
        LinearLayout ll = new LinearLayout(HubSpotApplication.getContext());
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setPadding(DisplayUtils.toPx(15), 0, 0, 0);
        ll.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        TextView pictosIcon = new TextView(HubSpotApplication.getContext());
        pictosIcon.setText(icon);
        DisplayUtils.pictosifyTextView(pictosIcon);
        pictosIcon.setTextSize(18);
        pictosIcon.setTextColor(color);
        // The right padding keeps a 5-unit gap between the icon and the label.
        pictosIcon.setPadding(0, 0, DisplayUtils.toPx(5), 0);
        ll.addView(pictosIcon);

        TextView tag = new TextView(HubSpotApplication.getContext());
        tag.setText(text);
        DisplayUtils.sansSerifLightifyTextView(tag);
        tag.setTextColor(color);
        tag.setTextSize(15);
        tag.setGravity(Gravity.CENTER);
        ll.addView(tag);

        return ll;
    }

    public static LinearLayout getPictureIconWithText(int color, String text, Drawable icon){
        LinearLayout ll = new LinearLayout(HubSpotApplication.getContext());
        // Unlike getIconWithText, the row height is fixed at 20 rather than wrapping its content.
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtils.toPx(20)));
        ll.setPadding(DisplayUtils.toPx(15), 0, 0, 0);
        ll.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        ImageView pictosIcon = new ImageView(HubSpotApplication.getContext());
        // The image box is 25 tall inside a row 20 tall.
        pictosIcon.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.toPx(20),
                DisplayUtils.toPx(25)));
        pictosIcon.setImageDrawable(icon);
        pictosIcon.setPadding(0, 0, DisplayUtils.toPx(5), 0);
        ll.addView(pictosIcon);

        TextView tag = new TextView(HubSpotApplication.getContext());
        tag.setText(text);
        DisplayUtils.sansSerifLightifyTextView(tag);
        tag.setTextColor(color);
        tag.setTextSize(15);
        tag.setGravity(Gravity.CENTER);
        ll.addView(tag);

        return ll;
    }
}
