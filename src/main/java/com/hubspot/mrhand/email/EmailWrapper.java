package com.hubspot.mrhand.email;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hubspot.R;
import com.hubspot.email.EmailDetailInfo;
import com.hubspot.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcel;

/**
 * One email as the content API returns it, both as a row of the data-table list and as the answer
 * of a lookup by id. Fields are package-private so the parcel wrapper can read and write them; the
 * wrapper keeps them in the order they are declared here.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmailWrapper {

    /**
     * The numeric id is kept as text: it goes into the metrics cache key, the metrics content_id
     * and the preview URL as a string.
     */
    @JsonProperty("id")
    String emailId;
    @JsonProperty("name")
    String name;
    @JsonProperty("subject")
    String subject;
    /**
     * An EmailState.ApiState name, e.g. "PUBLISHED".
     */
    @JsonProperty("state")
    String state;
    @JsonProperty("publishDate")
    long publishDate;
    @JsonProperty("created")
    long created;
    @JsonProperty("updated")
    long updated;
    /**
     * For A/B emails, variant A's campaign first. Kept as the mutable list Jackson builds, because
     * callers sort it in place.
     */
    @JsonProperty("campaignIds")
    List<String> campaignIds;
    @JsonProperty("campaignName")
    String campaignName;
    @JsonProperty("previewKey")
    String previewKey;
    /**
     * Number of contacts the email was sent to; an integer as text, or null.
     */
    @JsonProperty("selected")
    String selected;
    @JsonProperty("fromName")
    String fromName;
    @JsonProperty("fromEmail")
    String fromEmail;
    @JsonProperty("replyTo")
    String replyTo;
    @JsonProperty("authorName")
    String authorName;
    @JsonProperty("mailingListNames")
    List<String> mailingListNames;

    public EmailWrapper() {
    }

    public String getEmailId() {
        return emailId;
    }

    /**
     * The internal name, or the subject when the email has no name.
     */
    @JsonIgnore
    public String getTitle() {
        return name == null || name.length() == 0 ? subject : name;
    }

    public String getState() {
        return state;
    }

    /**
     * Drafts have no publish date (0); they show the time of their last update instead.
     */
    @JsonIgnore
    public long getPublishDateMillis() {
        return publishDate != 0 ? publishDate : updated;
    }

    public List<String> getCampaignIds() {
        return campaignIds;
    }

    public void setCampaignIds(List<String> campaignIds) {
        this.campaignIds = campaignIds;
    }

    public String getSelected() {
        return selected;
    }

    public String getPreviewKey() {
        return previewKey;
    }

    /**
     * The rows of the detail list, each a title string resource and its text. Empty values are
     * left out, so an email with no reply-to address has no reply-to row.
     */
    @JsonIgnore
    public EmailDetailInfo[] getDetailInfoArray() {
        List<EmailDetailInfo> rows = new ArrayList<EmailDetailInfo>();
        addRow(rows, R.string.email_detail_info_subject, subject);
        String from = fromEmail == null || fromEmail.length() == 0 ? fromName
                : (fromName == null || fromName.length() == 0 ? fromEmail : fromName + " <" + fromEmail + ">");
        addRow(rows, R.string.email_detail_info_from, from);
        addRow(rows, R.string.email_detail_info_reply_to, replyTo);
        addRow(rows, R.string.email_detail_info_campaign, campaignName);
        if (mailingListNames != null) {
            StringBuilder lists = new StringBuilder();
            for (String listName : mailingListNames) {
                lists.append(lists.length() == 0 ? "" : ", ").append(listName);
            }
            addRow(rows, R.string.email_detail_info_lists, lists.toString());
        }
        addRow(rows, R.string.email_detail_info_author, authorName);
        if (created != 0) {
            addRow(rows, R.string.email_detail_info_created, CalendarUtils.format(created, CalendarUtils.DateStyle.WEEKDAY_MON_DAY_YEAR_TIME, Locale.getDefault()));
        }
        if (updated != 0) {
            addRow(rows, R.string.email_detail_info_updated, CalendarUtils.format(updated, CalendarUtils.DateStyle.WEEKDAY_MON_DAY_YEAR_TIME, Locale.getDefault()));
        }
        return rows.toArray(new EmailDetailInfo[rows.size()]);
    }

    private static void addRow(List<EmailDetailInfo> rows, int titleResource, String value) {
        if (value != null && value.length() > 0) {
            rows.add(new EmailDetailInfo(titleResource, value));
        }
    }
}
