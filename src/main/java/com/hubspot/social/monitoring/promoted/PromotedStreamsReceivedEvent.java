/*
 * EventBus message carrying a promoted-streams response together with a subscribed flag set by the
 * sender.
 */
package com.hubspot.social.monitoring.promoted;

import com.hubspot.mrhand.social.monitoring.StreamsResponse;

public class PromotedStreamsReceivedEvent
{

	public final StreamsResponse streams;
	public final boolean subscribed;

	public PromotedStreamsReceivedEvent(StreamsResponse streams, boolean subscribed)
	{
		this.streams = streams;
		this.subscribed = subscribed;
	}

}
