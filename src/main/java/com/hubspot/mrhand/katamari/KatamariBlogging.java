/*
 * Holds the blogging dashboard data as plain properties, each with a getter and a setter and no
 * checks. The nested BlogPost has the same shape for each post, so the blogs list can be read row
 * by row.
 */
package com.hubspot.mrhand.katamari;

import java.util.List;

/**
 * The "item" of the blogging dashboard response: the posts, the number published and the blog
 * views within the span, and the current subscriber counts.
 */
public class KatamariBlogging {

  /**
   * Null until setBlogs is called.
   */
  private List<BlogPost> blogs;
  /**
   * Kept apart from blogs: the two are set separately, and nothing here ties postCount to the list
   * size.
   */
  private int postCount;
  private int views;
  /**
   * The int counts stay 0 until they are set.
   */
  private int emailSubscribers;
  private int rssSubscribers;

  public List<BlogPost> getBlogs() {
    return blogs;
  }

  /**
   * Stores the list itself, not a copy, so later changes to it show through getBlogs.
   */
  public void setBlogs(List<BlogPost> blogs) {
    this.blogs = blogs;
  }

  public int getPostCount() {
    return postCount;
  }

  public void setPostCount(int postCount) {
    this.postCount = postCount;
  }

  public int getViews() {
    return views;
  }

  public void setViews(int views) {
    this.views = views;
  }

  public int getEmailSubscribers() {
    return emailSubscribers;
  }

  public void setEmailSubscribers(int emailSubscribers) {
    this.emailSubscribers = emailSubscribers;
  }

  public int getRssSubscribers() {
    return rssSubscribers;
  }

  public void setRssSubscribers(int rssSubscribers) {
    this.rssSubscribers = rssSubscribers;
  }

  /**
   * One post with its counts; the publication date is in ms since the epoch.
   */
  public static class BlogPost {
    private String title;
    private String url;
    /**
     * The per-post counts are longs, while the dashboard totals above are ints.
     */
    private long views;
    private long comments;
    private long inboundLinks;
    private long publicationDate;

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public long getViews() {
      return views;
    }

    public void setViews(long views) {
      this.views = views;
    }

    public long getComments() {
      return comments;
    }

    public void setComments(long comments) {
      this.comments = comments;
    }

    public long getInboundLinks() {
      return inboundLinks;
    }

    public void setInboundLinks(long inboundLinks) {
      this.inboundLinks = inboundLinks;
    }

    public long getPublicationDate() {
      return publicationDate;
    }

    public void setPublicationDate(long publicationDate) {
      this.publicationDate = publicationDate;
    }
  }
}
