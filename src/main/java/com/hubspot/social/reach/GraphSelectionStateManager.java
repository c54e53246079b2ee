/*
 * Keeps a display state of DISABLED, HIDDEN or VISIBLE for each reach network, shared as a
 * singleton. Every network starts DISABLED. A ReachReportAvailableEvent enables the networks that
 * have reach. toggleState switches an enabled network between VISIBLE and HIDDEN and posts a
 * ReachSelectionStateChangedEvent. A PortalChangedEvent marks the manager uninitialized and
 * disables every network again.
 */
package com.hubspot.social.reach;

import com.hubspot.android.api.events.PortalChangedEvent;
import com.hubspot.events.reach.ReachReportAvailableEvent;
import com.hubspot.events.reach.ReachSelectionStateChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GraphSelectionStateManager {

    private EventBus eventBus;
    private boolean initialized = false;
    private HashMap<ReachUtilities.Network, Integer> selectionStates;

    @Inject
    public GraphSelectionStateManager(EventBus eBus) {
        this.eventBus = eBus;
        // Registering here is what routes both onEvent methods to this instance.
        this.eventBus.register(this);

        // Every Network value gets an entry, so getState and toggleState always find a value to
        // unbox.
        this.selectionStates = new HashMap<ReachUtilities.Network, Integer>();

        for (ReachUtilities.Network network : ReachUtilities.Network.values()) {
            selectionStates.put(network, State.DISABLED);
        }
    }

    public void reset() {
        for (ReachUtilities.Network network : ReachUtilities.Network.values()) {
            selectionStates.put(network, State.DISABLED);
        }
    }

    public void setState(ReachUtilities.Network network, int state) {
        selectionStates.put(network, state);
    }

    public int getState(ReachUtilities.Network network) {
        return selectionStates.get(network);
    }

    public void toggleState(ReachUtilities.Network network) {
        int currentState = selectionStates.get(network);
        // DISABLED stays DISABLED and posts nothing. HIDDEN becomes VISIBLE, and VISIBLE becomes
        // HIDDEN.
        if(currentState != State.DISABLED) { // disabled networks can't be toggled
            int newState = currentState == State.HIDDEN
                           ? State.VISIBLE
                           : State.HIDDEN;
            selectionStates.put(network, newState);

            eventBus.post(new ReachSelectionStateChangedEvent());
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onEvent(ReachReportAvailableEvent rrae) {
        List<ReachBreakdownItem> breakdownItems = ReachUtilities.convertDataPointsToBreakdownItems(rrae.reachDataPoints);

        // Item i is matched to Network.values()[i], so the breakdown items must come in enum
        // order, with no more items than there are networks.
        for (int i = 0; i < breakdownItems.size(); i++) {
            ReachBreakdownItem breakdownItem = breakdownItems.get(i);

            // is it disabled?
            if (breakdownItem.getReach() == 0) {
                selectionStates.put(ReachUtilities.Network.values()[i], State.DISABLED);

                // not disabled? but confirm that it wasn't already visible/hidden
            } else if (selectionStates.get(ReachUtilities.Network.values()[i]) == State.DISABLED) {
                selectionStates.put(ReachUtilities.Network.values()[i], State.VISIBLE);

            }
        }

        initialized = true;
    }

    public void onEvent(PortalChangedEvent pce) {
        initialized = false;
        reset();
    }

    /**
     * Plain int constants are stored in the map and compared by value against them.
     */
    public static class State {
        public static int DISABLED = 0;
        public static int HIDDEN = 1;
        public static int VISIBLE = 2;
    }
}
