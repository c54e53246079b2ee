/*
 * Models one website grade and drives its lifecycle over the network: starting or refreshing a
 * grade, polling partial status, fetching full details, and sending social links back. Each
 * callback changes status and posts a ReportStatusUpdatedEvent on the shared event bus, so
 * listeners react to status changes instead of receiving results directly. Requests are tagged
 * with the report itself, which lets setReportErrorState ask for all of this report's outstanding
 * requests to be cancelled when something fails. Details can only be fetched once polling has set
 * REPORT_FINISHED, and a successful fetch leads to REPORT_COMPLETE.
 */
package com.hubspot.grader.report;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.logging.Log;
import com.hubspot.mrhand.grader.GraderClient;
import com.hubspot.mrhand.grader.GraderDetailsCallback;
import com.hubspot.utils.JSONObjectManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraderReport {

  /**
   * REFRESHING is set only after a social-media update succeeds; ERRORED is set by request,
   * detail-fetch or parse failures.
   */
  public static enum ReportStatus {
    STARTED, PENDING, REPORT_FINISHED, REPORT_COMPLETE, ERRORED, REFRESHING;
  }

  /**
   * One client is shared by every report instance.
   */
  private static final GraderClient graderClient = new GraderClient();

  /**
   * Fixed list of five categories, each with three steps and none completed; Arrays.asList gives a
   * fixed-size list, and the same list is returned to every caller.
   */
  @JsonIgnore
  public static final List<Category> mCategories = Arrays.asList(
      new Category("N", R.string.grader_category_blogging, 3, 0), new Category("q",
          R.string.grader_category_socialmedia, 3, 0), new Category("s",
          R.string.grader_category_seo, 3, 0), new Category("U",
          R.string.grader_category_leadgen, 3, 0), new Category("@",
          R.string.grader_category_mobile, 3, 0));

  String url;
  String reportGuid;
  int score;
  List<Checklist> checklists = new ArrayList<Checklist>();
  ReportStatus status;

  /**
   * Links default to empty strings, so the has* checks return false before polling fills them.
   */
  String blogUrl = "";
  String twitterHandle = "";
  String fbUrl = "";

  public GraderReport() {
  }

  /**
   * Replaces the checklists with one Checklist per section, so a regrade shows its own results.
   * Score is set before parsing and is kept if parsing fails. Any failure in the loop switches to
   * ERRORED, and checklists already added stay.
   */
  public void updateFromResult(JSONObjectManager om) {
    score = om.getInt("grade");
    checklists = new ArrayList<Checklist>();
    JSONArray sections;
    int i;
    try {
      sections = om.getJsonArray("sections");

      for (i = 0; i < sections.length(); i++) {
        JSONObjectManager section = new JSONObjectManager((JSONObject) sections.get(i));
        checklists.add(new Checklist(section.getJsonArray("checklist")));
      }
    } catch (Exception e) {
      setReportErrorState();
    }
  }

  /**
   * Sets the graded URL and starts in STARTED; the no-arg constructor leaves status null.
   */
  public GraderReport(String url) {
    this.url = url;
    status = ReportStatus.STARTED;
  }

  public void setInitReport(JSONObject jsonObject) throws JSONException {
    this.reportGuid = jsonObject.getString("guid");
  }

  public List<Checklist> getChecklists() {
    return checklists;
  }

  /**
   * Returns the int score widened to a double, so 72 becomes 72.0.
   */
  public double getScore() {
    return score;
  }

  @JsonIgnore
  public String getReadableScore() {
    // Concatenation gives the decimal text, so 72 becomes "72".
    return score + "";
  }

  @JsonIgnore
  public List<Category> getCategories() {
    return mCategories;
  }

  public String getReportGuid() {
    return reportGuid;
  }

  public String getUrl() {
    return url;
  }

  /**
   * A report that is already REPORT_COMPLETE only re-posts its status event, without another
   * request; any other status polls the server.
   */
  public void checkIfComplete() {
    if (this.status == ReportStatus.REPORT_COMPLETE) {
      notifyReportStatusUpdated();
    } else {
      checkIfReportComplete();
    }
  }

  public void checkIfReportComplete() {
    HubSpotApiRequest reportRequest =
        graderClient.getPartialReportStatus(this.reportGuid, new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject jsonObject) {
            // A contents object is what marks the partial report as finished; without it the
            // status is PENDING until a later poll finds it.
            if (jsonObject.has("contents")) {
              JSONObjectManager om = new JSONObjectManager(jsonObject);
              JSONObjectManager contents = new JSONObjectManager(om.getJsonObject("contents"));
              JSONObjectManager blog = new JSONObjectManager(contents.getJsonObject("Blog"));
              JSONObjectManager fb = new JSONObjectManager(contents.getJsonObject("Facebook"));
              JSONObjectManager twitter = new JSONObjectManager(contents.getJsonObject("Twitter"));

              // Values are URL-decoded before storage, so "a%2Fb" becomes "a/b".
              blogUrl = URLDecoder.decode(blog.getString("blogUrl"));
              twitterHandle = URLDecoder.decode(twitter.getString("twitterUserName"));
              fbUrl = URLDecoder.decode(fb.getString("pageLink"));

              GraderReport.this.status = ReportStatus.REPORT_FINISHED;
            } else {
              GraderReport.this.status = ReportStatus.PENDING;
            }

            // The event is posted on both branches, so listeners see every poll result.
            notifyReportStatusUpdated();
          }
        }, graderErrorListener);

    apiRequest(reportRequest);
  }

  public void getAllReportDetails(Context context) {
    // Any status other than REPORT_FINISHED only logs and sends no request.
    if (status != ReportStatus.REPORT_FINISHED) {
      Log.log("Report must be finished before getting final details.");
    } else {
      graderClient.getDetails(context, this.reportGuid,
          new GraderDetailsCallback() {
            @Override
            public void onSuccess(JSONObjectManager response) {
              GraderReport.this.updateFromResult(response);
              // If parsing switched the status to ERRORED, setReportErrorState has already posted
              // the event, so returning keeps ERRORED from being overwritten by REPORT_COMPLETE.
              if (GraderReport.this.status == ReportStatus.ERRORED) {
                return;
              }
              GraderReport.this.status = ReportStatus.REPORT_COMPLETE;
              notifyReportStatusUpdated();
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
              setReportErrorState();
            }
          });
    }
  }

  /**
   * Sends the current blog, Twitter and Facebook values for this URL; on success the status
   * becomes REFRESHING and listeners are notified.
   */
  public void updateSocialMedia() {
    HubSpotApiRequest request = graderClient.updateSocialMedia(this.url, this.blogUrl,
        this.twitterHandle, this.fbUrl, new Response.Listener<Object>() {
          @Override
          public void onResponse(Object response) {
            Log.log("Social media is updated.");
            status = ReportStatus.REFRESHING;
            notifyReportStatusUpdated();
          }
        }, graderErrorListener);

    apiRequest(request);
  }

  /**
   * Starts a fresh grade of the same URL and adopts its new guid, so later polls track the new
   * report.
   */
  public void refreshReport() {
    HubSpotApiRequest graderReq =
        graderClient.startGrader(getUrl(), new Response.Listener<GraderReport>() {
          @Override
          public void onResponse(GraderReport graderReport) {
            // The status should _always_ be pending here.
            reportGuid = graderReport.getReportGuid();
            setStatusAndUpdate(ReportStatus.PENDING);
          }
        }, graderErrorListener);
  
    apiRequest(graderReq);
  }

  /**
   * Every status change reaches listeners through this one post, which carries this report.
   */
  private void notifyReportStatusUpdated() {
    HubSpotApi.getInstance().eventBus.post(new ReportStatusUpdatedEvent(this));
  }

  @Override
  public String toString() {
    return "GraderReport :" + "status=" + status + ", guid='" + reportGuid + '\'' + ", url='"
        + url + '\'' + '}';
  }

  /**
   * Shared by the Volley requests built here; any error response moves the report to ERRORED.
   */
  private Response.ErrorListener graderErrorListener = new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError volleyError) {
      setReportErrorState();
    }
  };

  /**
   * Cancellation works by tag, and apiRequest sets the tag to this report, so only this report's
   * requests are targeted before listeners are told of the error.
   */
  private void setReportErrorState() {
    status = ReportStatus.ERRORED;
    HubSpotApi.getInstance().cancelRequests(this);
    notifyReportStatusUpdated();
  }

  /**
   * Each request is tagged with this report before it is sent without auth.
   */
  private void apiRequest(HubSpotApiRequest request) {
    request.setTag(this);
    HubSpotApi.requestWithoutAuth(request);
  }

  public ReportStatus getStatus() {
    return status;
  }
  
  @JsonIgnore
  private void setStatusAndUpdate(ReportStatus mStatus) {
    status = mStatus;
    notifyReportStatusUpdated();
  }

  public String getBlogUrl() {
    return blogUrl;
  }

  public String getTwitterHandle() {
    return twitterHandle;
  }

  public String getFbUrl() {
    return fbUrl;
  }

  public boolean hasBlog() {
    // An empty string or the literal text "null" both count as no blog.
    return blogUrl.length() > 0 && !blogUrl.equals("null");
  }

  public void setBlogUrl(String blogUrl) {
    this.blogUrl = blogUrl;
  }

  public void setTwitterHandle(String twitterHandle) {
    this.twitterHandle = twitterHandle;
  }

  public void setFbUrl(String fbUrl) {
    this.fbUrl = fbUrl;
  }

  public void setReportGuid(String guid) {
    this.reportGuid = guid;
  }

  /**
   * Same rule as hasBlog, applied to the Twitter handle.
   */
  public boolean hasTwitterHandle() {
    return twitterHandle.length() > 0 && !twitterHandle.equals("null");
  }

  /**
   * Same rule as hasBlog, applied to the Facebook URL.
   */
  public boolean hasFacebook() {
    return fbUrl.length() > 0 && !fbUrl.equals("null");
  }

  @JsonIgnore
  public String getPermalink() {
    // The raw URL is inserted into a fixed template without encoding.
    return String.format("http://marketing.grader.com/report/%s", getUrl());
  }

  public static GraderClient getGraderClient() {
    return graderClient;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setChecklists(List<Checklist> checklists) {
    this.checklists = checklists;
  }

  public void setScore(int score) {
    this.score = score;
  }
}
