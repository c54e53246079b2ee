package com.hubspot.mrhand.katamari;

/**
 * One query of a dashboard request. The type names the data asked for ("sources", "emails",
 * "landingPages" or "blogs"); a value that is not set is sent as null.
 */
public class KatamariQuery {

  private String type;
  private Comparison comparison;
  private SortDir sortDir;

  public String getType() {
    return type;
  }

  public Comparison getComparison() {
    return comparison;
  }

  public SortDir getSortDir() {
    return sortDir;
  }

  /**
   * Collects the values of a query; build may be called more than once and gives a new query
   * each time.
   */
  public static class Builder {
    private String type;
    private Comparison comparison;
    private SortDir sortDir;

    public Builder withType(String type) {
      this.type = type;
      return this;
    }

    public Builder withComparison(Comparison comparison) {
      this.comparison = comparison;
      return this;
    }

    public Builder withSortDir(SortDir sortDir) {
      this.sortDir = sortDir;
      return this;
    }

    public KatamariQuery build() {
      KatamariQuery query = new KatamariQuery();
      query.type = type;
      query.comparison = comparison;
      query.sortDir = sortDir;
      return query;
    }
  }
}
