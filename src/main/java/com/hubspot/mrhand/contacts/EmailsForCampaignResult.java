/*
 * Carries one emailId, filled by CampaignDeserializer rather than default field mapping.
 */
package com.hubspot.mrhand.contacts;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.hubspot.mrhand.serializers.CampaignDeserializer;

@JsonDeserialize(using = CampaignDeserializer.class)
public class EmailsForCampaignResult {

    public long emailId;
    
}
