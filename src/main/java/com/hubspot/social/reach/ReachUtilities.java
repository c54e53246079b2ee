package com.hubspot.social.reach;

import com.hubspot.R;
import com.hubspot.mrhand.social.reach.ReachDataPoint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Months;

public class ReachUtilities {

    /**
     * Every loop over networks follows this order, so lines are added to the graph in this order.
     */
    enum Network {FACEBOOK, TWITTER, GOOGLE_PLUS, LINKEDIN, YOUTUBE, XING}
    ;private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    static {
        // UTC, as the monthly axis dates of the graph are UTC midnights that points must equal.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Returns null for input that cannot be parsed, after printing the stack trace. Callers must
     * handle a null date.
     */
    public static Date parseDate(String dateRepresentation) {
        Date date = null;
        try {
            date = dateFormat.parse(dateRepresentation);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Expects the newest point first, so index 0 is this month and index 1 is last month. Always
     * returns six items, Facebook to Xing. An empty list gives all zeros, and a single point makes
     * growth equal to reach. For example, Facebook at 120 now and 100 before gives reach 120 and
     * growth 20.
     */
    public static List<ReachBreakdownItem> convertDataPointsToBreakdownItems(List<ReachDataPoint> dataPoints) {
        List<ReachBreakdownItem> breakdownItems = new ArrayList<ReachBreakdownItem>();

        // Dropped into the object below
        int facebookReach = 0, twitterReach = 0, googlePlusReach = 0, linkedInReach = 0, youtubeReach = 0, xingReach = 0;
        int facebookGrowth = 0, twitterGrowth = 0, googlePlusGrowth = 0, linkedInGrowth = 0, youtubeGrowth = 0, xingGrowth = 0;
        int size = dataPoints.size();
        if(size >= 1) { // We have a reading for this month, so reach is the whole first element
            ReachDataPoint dataPoint = dataPoints.get(0);
            facebookReach = dataPoint.getFacebook();
            twitterReach =  dataPoint.getTwitter();
            googlePlusReach = dataPoint.getGooglePlus();
            linkedInReach = dataPoint.getLinkedInCompany();
            youtubeReach = dataPoint.getYouTube();;
            xingReach =  dataPoint.getXing();

            facebookGrowth = dataPoint.getFacebook();
            twitterGrowth =  dataPoint.getTwitter();
            googlePlusGrowth = dataPoint.getGooglePlus();
            linkedInGrowth = dataPoint.getLinkedInCompany();
            youtubeGrowth = dataPoint.getYouTube();;
            xingGrowth =  dataPoint.getXing();
        }
        if(size > 1) { // We have last month's reading, so growth is the delta between the first and the second element
            ReachDataPoint comparisonPoint = dataPoints.get(1);
            facebookGrowth -= comparisonPoint.getFacebook();
            twitterGrowth -=  comparisonPoint.getTwitter();
            googlePlusGrowth -= comparisonPoint.getGooglePlus();
            linkedInGrowth -= comparisonPoint.getLinkedInCompany();
            youtubeGrowth -= comparisonPoint.getYouTube();;
            xingGrowth -=  comparisonPoint.getXing();
        }

        // Now build the beans
        breakdownItems.add(new ReachBreakdownItem(R.color.reach_facebook, R.string.social_reach_facebook, facebookReach, facebookGrowth));
        breakdownItems.add(new ReachBreakdownItem(R.color.reach_twitter, R.string.social_reach_twitter, twitterReach, twitterGrowth));
        breakdownItems.add(new ReachBreakdownItem(R.color.reach_googleplus, R.string.social_reach_googleplus, googlePlusReach, googlePlusGrowth));
        breakdownItems.add(new ReachBreakdownItem(R.color.reach_linkedin, R.string.social_reach_linkedin, linkedInReach, linkedInGrowth));
        breakdownItems.add(new ReachBreakdownItem(R.color.reach_youtube, R.string.social_reach_youtube, youtubeReach, youtubeGrowth));
        breakdownItems.add(new ReachBreakdownItem(R.color.reach_xing, R.string.social_reach_xing, xingReach, xingGrowth));

        return breakdownItems;
    }

    public static ReachSummaryItem getSummary(List<ReachDataPoint> dataPoints) {
        // Dropped into the object below
        String collectionDateString = null;
        int reach = 0, growth = 0, avgGrowth = 0;

        int size = dataPoints.size();
        if(size >= 1) { // We have a reading for this month, so reach is the whole first element
            ReachDataPoint dataPoint = dataPoints.get(0);
            collectionDateString = dataPoint.getLastUpdate();
            // Growth starts out equal to reach so that a single point reports its whole reach as
            // growth.
            growth = (reach = dataPoint.getFacebook() + dataPoint.getTwitter() + dataPoint.getGooglePlus() + dataPoint.getLinkedInCompany() + dataPoint.getYouTube() + dataPoint.getXing());
        }
        if(size > 1) { // We have last month's reading, so growth is the delta between the first and the second element
            ReachDataPoint comparisonPoint = dataPoints.get(1);
            int comparisonReach = comparisonPoint.getFacebook() + comparisonPoint.getTwitter() + comparisonPoint.getGooglePlus() + comparisonPoint.getLinkedInCompany() + comparisonPoint.getYouTube() + comparisonPoint.getXing();
            growth -= comparisonReach;
            // For now avgGrowth holds last month's total. It stays that value if no older point
            // has a nonzero reach.
            avgGrowth = comparisonReach;
        }
        if(size > 2) { // We have longitudinal information

            // Find the oldest report with a nonzero reach
            for(int idx = size - 1;idx>1;idx--) {

                ReachDataPoint comparisonPoint = dataPoints.get(idx);
                int comparisonReach = comparisonPoint.getFacebook() + comparisonPoint.getTwitter() + comparisonPoint.getGooglePlus() + comparisonPoint.getLinkedInCompany() + comparisonPoint.getYouTube() + comparisonPoint.getXing();

                if(comparisonReach != 0) {

                    avgGrowth -= comparisonReach;

                    // Figure out how many months to divide by

                    Date comparisonPointDate = parseDate(comparisonPoint.getCollectionTime());
                    Date latestPointDate = parseDate(dataPoints.get(1).getCollectionTime());
                    // For example, last month's total 500, an oldest nonzero total of 200, and six
                    // months between them give (500 - 200) / 6 = 50.
                    int monthsDifference = Months.monthsBetween(new DateTime(comparisonPointDate.getTime()), new DateTime(latestPointDate)).getMonths();
                    // The cast truncates toward zero. If monthsDifference is 0, the float division
                    // gives infinity or NaN, which the cast turns into Integer.MAX_VALUE,
                    // Integer.MIN_VALUE or 0.
                    avgGrowth = (int) ((float) avgGrowth / monthsDifference);
                    break;
                }
            }
        }
        return new ReachSummaryItem(collectionDateString, reach , growth, avgGrowth);
    }
}
