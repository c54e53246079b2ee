/*
 * Immutable response model that Jackson builds through the annotated constructor from the JSON
 * "stream" and "items" properties, pairing one stream with its items and exposing both through
 * getters only.
 */
package com.hubspot.mrhand.social.monitoring;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class StreamItemsResponse
{
	private Stream stream;
	private List<StreamItem> items;

	@JsonCreator
	public StreamItemsResponse(
		@JsonProperty("stream") Stream stream,
		@JsonProperty("items") List<StreamItem> items
	)
	{
		this.stream = stream;
		this.items = items;
	}

	public Stream getStream()
	{
		return stream;
	}

	public List<StreamItem> getItems()
	{
		return items;
	}
}
