package com.hubspot.mrhand.katamari;

import org.parceler.Parcel;

/**
 * The "sources" item of the marketing dashboard: visits, leads and customers, each as a series
 * paired with its comparison series.
 */
@Parcel
public class KatamariSources {
  /**
   * Fields stay package-private because the parcel wrapper reads and writes them directly.
   */
  DataSet visits;
  DataSet leads;
  DataSet customers;

  public DataSet getVisits() {
    return visits;
  }

  public void setVisits(DataSet visits) {
    this.visits = visits;
  }

  public DataSet getLeads() {
    return leads;
  }

  public void setLeads(DataSet leads) {
    this.leads = leads;
  }

  public DataSet getCustomers() {
    return customers;
  }

  public void setCustomers(DataSet customers) {
    this.customers = customers;
  }
}
