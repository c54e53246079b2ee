/*
 * Draws a bar graph of either bounce or churn percentages for one email into an ImageView. The
 * email, metrics and graph type come from the arguments in onCreate. Drawing waits for the first
 * layout pass so the bitmap can match the ImageView's measured size. constructBars then turns the
 * overall A/B figures into labelled, coloured bars.
 */
package com.hubspot.email;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.annotations.TrackWith;
import com.hubspot.graphing.Bar;
import com.hubspot.graphing.BarGraph;
import com.hubspot.mrhand.email.EmailMetrics;
import com.hubspot.mrhand.email.EmailMetricsContainer;
import com.hubspot.mrhand.email.EmailWrapper;

import java.util.ArrayList;

import org.parceler.Parcels;

@TrackWith("graph_toggled")
public class EmailBounceChurnFragment extends BaseFragment<EmailBounceChurnActivity> {

    public enum Type {
        BOUNCES,
        CHURN
    }

    public static final String ARGS_EMAIL_KEY = "email";
    public static final String ARGS_METRICS_KEY = "metrics";
    public static final String ARGS_TYPE_KEY = "type";

    EmailWrapper email;
    EmailMetrics metrics;
    /**
     * Chooses the bar set: CHURN yields three bars, and any other value, here BOUNCES, yields two.
     */
    Type type;

    /* Views */

    ImageView graphHolder;

    public static EmailBounceChurnFragment getInstance(Bundle args) {
        EmailBounceChurnFragment fragment = new EmailBounceChurnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public EmailBounceChurnFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        email = Parcels.unwrap(getArguments().getParcelable(ARGS_EMAIL_KEY));
        metrics = Parcels.unwrap(getArguments().getParcelable(ARGS_METRICS_KEY));
        type = (Type) getArguments().getSerializable(ARGS_TYPE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.email_bounce_churn, null);

        graphHolder = getImageView(view, R.id.email_bounce_churn_graph);

        // Call drawGraph once the view has been laid out and has a size
        final ViewTreeObserver vto = graphHolder.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                drawGraph();
                // Removing the listener after the first call stops later layout passes from
                // redrawing and allocating a new bitmap each time.
                graphHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return view;
    }

    private void drawGraph() {
        // This must not run before layout: createBitmap rejects a width or height of 0, which is
        // what the ImageView reports until it has been measured.
        Bitmap b = Bitmap.createBitmap(graphHolder.getWidth(), graphHolder.getHeight(), Bitmap.Config.ARGB_8888);
        final BarGraph pieChart = new BarGraph(b, constructBars());
        graphHolder.setImageBitmap(pieChart.generateBitmap());
    }

    private ArrayList<Bar> constructBars() {
        ArrayList<Bar> bars = new ArrayList<Bar>();

        // Only the OVERALL entry of the per-variant map is graphed; the variant A and B figures
        // are not used here.
        EmailMetricsContainer container = metrics.getMessage().get(ABVariant.OVERALL);

        if (type.equals(Type.CHURN)) {
            Bar b = new Bar(container.getPercentages().getPercentageChurn(), getResources().getColor(R.color.email_churn_total),
                    getResources().getString(R.string.email_bounce_churn_churn_total),
                    String.format("%s%%", container.getPercentages().getPercentageChurn()));
            bars.add(b);

            b = new Bar(container.getPercentages().getPercentageUnsubscribed(), getResources().getColor(R.color.email_churn_unsub),
                    getResources().getString(R.string.email_bounce_churn_churn_unsub),
                    String.format("%s%%", container.getPercentages().getPercentageUnsubscribed()));
            bars.add(b);

            b = new Bar(container.getPercentages().getPercentageSpam(), getResources().getColor(R.color.email_churn_spam),
                    getResources().getString(R.string.email_bounce_churn_churn_spam),
                    String.format("%s%%", container.getPercentages().getPercentageSpam()));
            bars.add(b);
        } else {
            Bar b = new Bar(container.getPercentages().getPercentageHardBounce(), getResources().getColor(R.color.email_bounce_hard),
                    getResources().getString(R.string.email_bounce_churn_hard_bounce),
                    String.format("%s%%", container.getPercentages().getPercentageHardBounce()));
            bars.add(b);

            b = new Bar(container.getPercentages().getPercentageSoftBounce(), getResources().getColor(R.color.email_bounce_soft),
                    getResources().getString(R.string.email_bounce_churn_soft_bounce),
                    String.format("%s%%", container.getPercentages().getPercentageSoftBounce()));
            bars.add(b);
        }

        return bars;
    }
}
