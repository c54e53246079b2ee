/*
 * Fills a two-sided card view with an icon, a header and text, and flips between its two faces.
 * The constructor puts the same icon and header on both faces and the front and back text from
 * string resources. It also gives each face's flip button a click listener. The front button
 * animates the front out and the back in with the left-flip animators, and the back button runs
 * the right-flip pair the other way. The setters can be called again later to change the content,
 * and getView returns the card view.
 */
package com.hubspot.login;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.utils.DisplayUtils;

public class UnboxingCard {

    /**
     * Root of the card; every view lookup in this class searches under it.
     */
    private View card;
    /**
     * Taken from the card and used to load the flip animators on each click.
     */
    private Context context;
    public UnboxingCard(View card, String pictosIcon, String header,
                        int frontContentResourceId, int backContentResourceId)
    {
        this.card = card;
        this.context = card.getContext();
        setPictosIcon(pictosIcon);
        setHeader(header);
        setFrontContent(frontContentResourceId);
        setBackContent(backContentResourceId);
        final TextView flipButtonFront = (TextView) card.findViewById(R.id.login_unboxing_flip_button_front);
        final TextView flipButtonBack = (TextView) card.findViewById(R.id.login_unboxing_flip_button_back);
        DisplayUtils.pictosifyTextView(flipButtonFront);
        DisplayUtils.pictosifyTextView(flipButtonBack);
        flipButtonFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View unboxingFront = UnboxingCard.this.card.findViewById(R.id.login_unboxing_front);
                final View unboxingBack = UnboxingCard.this.card.findViewById(R.id.login_unboxing_back);
                // Animators are loaded fresh on each click and both are started together, so one
                // face turns away while the other turns in. The cast needs each animator resource
                // to have a set at its root.
                final AnimatorSet disappearingSet = (AnimatorSet) AnimatorInflater.loadAnimator(
                        UnboxingCard.this.context, R.anim.card_flip_left_out);
                final AnimatorSet appearingSet = (AnimatorSet) AnimatorInflater.loadAnimator(
                        UnboxingCard.this.context, R.anim.card_flip_left_in);
                disappearingSet.setTarget(unboxingFront);
                appearingSet.setTarget(unboxingBack);
                disappearingSet.start();
                appearingSet.start();
            }
        });
        flipButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View unboxingFront = UnboxingCard.this.card.findViewById(R.id.login_unboxing_front);
                final View unboxingBack = UnboxingCard.this.card.findViewById(R.id.login_unboxing_back);
                final AnimatorSet disappearingSet = (AnimatorSet) AnimatorInflater.loadAnimator(
                        UnboxingCard.this.context, R.anim.card_flip_right_out);
                final AnimatorSet appearingSet = (AnimatorSet) AnimatorInflater.loadAnimator(
                        UnboxingCard.this.context, R.anim.card_flip_right_in);
                // The targets are the reverse of the front button's: the back face leaves and the
                // front face appears.
                disappearingSet.setTarget(unboxingBack);
                appearingSet.setTarget(unboxingFront);
                disappearingSet.start();
                appearingSet.start();
            }
        });
    }

    public void setPictosIcon(String pictosIcon)
    {
        // Both faces get the same icon, so it stays the same after a flip.
        final TextView IconFront = (TextView) card.findViewById(R.id.login_unboxing_icon_front);
        final TextView IconBack = (TextView) card.findViewById(R.id.login_unboxing_icon_back);
        DisplayUtils.pictosifyTextView(IconFront);
        IconFront.setText(pictosIcon);
        DisplayUtils.pictosifyTextView(IconBack);
        IconBack.setText(pictosIcon);
    }

    public void setHeader(String header)
    {
        final TextView headerTextFront = (TextView) card.findViewById(R.id.login_unboxing_header_front);
        final TextView headerTextBack = (TextView) card.findViewById(R.id.login_unboxing_header_back);
        headerTextFront.setText(header);
        headerTextBack.setText(header);
    }

    public void setFrontContent(int frontContentResourceId)
    {
        final TextView frontText = (TextView) card.findViewById(R.id.login_unboxing_front_text);
        // setText with an int reads it as a string resource id, so the argument must be a valid
        // string resource and not a number to display.
        frontText.setText(frontContentResourceId);
    }

    public void setBackContent(int backContentResourceId)
    {
        final TextView backText = (TextView) card.findViewById(R.id.login_unboxing_back_text);
        backText.setText(backContentResourceId);
    }

    public View getView()
    {
        // Returns the same card view passed to the constructor, now filled in, for the caller to
        // place in a layout.
        return card;
    }
}
