package com.hubspot.mrhand.social.monitoring;

import com.hubspot.mrhand.social.Channel;
import com.hubspot.social.monitoring.AccountStreams;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.parceler.Parcel;
import org.parceler.Transient;

/**
 * Parceler-marked snapshot of stream-monitoring state: a set of streams, a list of streams without
 * accounts, streams grouped under string keys, access dates under string keys and the selected
 * channel. The fields are public so its wrapper can fill them directly after using the no-argument
 * constructor.
 */
@Parcel public class StreamsStateHolder {

    @Transient
    public static final String BUNDLE_KEY = "StreamsState";

    public Set<Stream> streams;
    public List<Stream> streamsWithoutAccounts;
    public Map<String, AccountStreams> streamsByAccount;
    public Map<String, Date> streamAccessTimes;
    public Channel selectedAccount;

    public StreamsStateHolder(){}


    public StreamsStateHolder(Set<Stream> streams,
                              List<Stream> streamsWithoutAccounts,
                              Map<String, AccountStreams> streamsByAccount,
                              Map<String, Date> streamAccessTimes,
                              Channel selectedAccount) {

       this.streams = streams;
        this.streamsWithoutAccounts = streamsWithoutAccounts;
        this.streamsByAccount = streamsByAccount;
       this.streamAccessTimes = streamAccessTimes;
       this.selectedAccount = selectedAccount;
    }
}
