package com.hubspot.mrhand.katamari;

import org.parceler.Parcel;

/**
 * Response of the marketing dashboard query. It is kept in the fragment's saved state, so it is a
 * parcel.
 */
@Parcel
public class KatamariMarketingResponse {
  /**
   * Package-private because the parcel wrapper reads and writes it directly.
   */
  KatamariSources sources;

  public KatamariSources getSources() {
    return sources;
  }

  public void setSources(KatamariSources sources) {
    this.sources = sources;
  }
}
