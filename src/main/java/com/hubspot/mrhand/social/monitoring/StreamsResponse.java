/*
 * Holds a list of streams; the no-argument constructor leaves the list null.
 */
package com.hubspot.mrhand.social.monitoring;

import java.util.List;

public class StreamsResponse
{
	private List<Stream> streams;

	public StreamsResponse(List<Stream> streams)
	{
		this.streams = streams;
	}

	public StreamsResponse()
	{

	}

	public List<Stream> getStreams()
	{
		return streams;
	}
}
