/*
 * Feeds the action-bar stream picker: a collapsed header showing the selected stream's name, and a
 * dropdown listing the streams. Its list is the same object handed to ArrayAdapter.
 * updateStreamsInOrderFromSet changes what the adapter shows by clearing and refilling that list
 * in place, ordered by most recent access, with the manager's account streams appended.
 * indexOfStream maps a stream or a GUID back to a position.
 */
package com.hubspot.social.monitoring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.mrhand.social.monitoring.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Displays a group of Streams and their names in the action bar.
 */
public class StreamSelectionAdapter extends ArrayAdapter<Stream> {

    /**
     * Shared with the ArrayAdapter superclass; reassigning this field would leave the adapter
     * showing the old list.
     */
    private List<Stream> mStreams;
    private LayoutInflater mLayoutInflater;


    public StreamSelectionAdapter(Context context, List<Stream> streams) {
        super(context, R.layout.actionbar_spinner_dropdownview, streams);
        mStreams = streams;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView theView;
        if (convertView == null) {
            theView = (TextView) mLayoutInflater.inflate(R.layout.actionbar_spinner_dropdownview, null);
        } else {
            theView = (TextView) convertView;
        }
        Stream thisStream = getItem(position);
        // An empty name falls back to the untitled-stream string; otherwise toString supplies the
        // label.
        if (thisStream.getName().length() == 0) {
            theView.setText(parent.getResources().getString(R.string.monitoring_untitled_stream));
        } else {
            theView.setText(thisStream.toString());
        }
        return theView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView theView;
        if(convertView == null) {
            theView = (TextView) View.inflate(parent.getContext(),R.layout.actionbar_spinner_header, null);
        } else {
            theView = (TextView) convertView;
        }
        // Shows the loading text while there are no streams yet.
        if (getCount() == 0) {
            theView.setText(parent.getResources().getString(R.string.loading_message));
        } else {
            Stream stream = getItem(position);
            theView.setText(stream.getName());
        }

        return theView;
    }

    public int indexOfStream(Stream s) {
        // Matches by equals and returns -1 when the stream is absent.
        return mStreams.indexOf(s);
    }

    /**
     * Returns the first position whose GUID equals guid, or -1 when none does.
     */
    public int indexOfStream(String guid) {
        int index = -1;
        for (int i = 0; i < mStreams.size(); i++) {
            if (mStreams.get(i).getStreamGuid().equals(guid)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void updateStreamsFromManager(MonitoringStreamManager manager) {
        updateStreamsInOrderFromSet(manager.getStreamsWithoutAccounts(), manager.getStreamAccessTimes(), manager.getSelectedAccountStreams());
    }
    /**
     * Passing false skips notifyDataSetChanged, so the caller can refresh the view itself.
     */
    public void updateStreamsFromManager(MonitoringStreamManager manager, boolean callNotifyDataSetChanged) {
        updateStreamsInOrderFromSet(manager.getStreamsWithoutAccounts(), manager.getStreamAccessTimes(), manager.getSelectedAccountStreams(), callNotifyDataSetChanged);
    }

    private void updateStreamsInOrderFromSet(List<Stream> newStreams, final Map<String, Date> accessTimes, AccountStreams accountStreams) {
        updateStreamsInOrderFromSet(newStreams, accessTimes, accountStreams, true);
    }
    private void updateStreamsInOrderFromSet(List<Stream> newStreams, final Map<String, Date> accessTimes, AccountStreams accountStreams, boolean callNotifyDataSetChanged) {
        ArrayList<Stream> newOrderedList = new ArrayList<Stream>();
        newOrderedList.addAll(newStreams);

        // The comparator ranks streams with an access time above those without, and dated streams
        // by date. Reversed, the list runs from the newest access first, then the undated streams
        // in the reverse of Stream's natural order. For example, A accessed at 10:00, B at 9:00
        // and C never gives A, B, C.
        Collections.sort(newOrderedList, Collections.reverseOrder(new Comparator<Stream>() {
            @Override
            public int compare(Stream lhs, Stream rhs) {
                final Date lhsDate = accessTimes.get(lhs.getStreamGuid());
                final Date rhsDate = accessTimes.get(rhs.getStreamGuid());

                if (lhsDate != null && rhsDate != null) {
                    return lhsDate.compareTo(rhsDate);
                } else if (lhsDate != null && rhsDate == null) {
                    return 1;
                } else if (lhsDate == null && rhsDate != null) {
                    return -1;
                }

                return lhs.compareTo(rhs);

            }
        }));

        // Account streams go after the sorted ones, unsorted, in the order AccountStreams gives
        // them.
        if (accountStreams != null) {
            newOrderedList.addAll(accountStreams.getStreamsAsList());
        }

        // Cleared and refilled in place because the superclass holds this same list.
        mStreams.clear();
        mStreams.addAll(newOrderedList);
        if (callNotifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }
}
