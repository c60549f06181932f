/*
 * Checks how an OnDeviceState follows its adapter. The device asks the adapter whether the state
 * is shown, and it notifies a StateListener only when that answer changes. The state's actions are
 * built from the adapter's action list. HomeScreen is the shared adapter double, and its m_active
 * flag is flipped to drive the device's answers. Each test makes its own states with create(null).
 */
package com.mc.scripting.ui.automation.features.ondevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.action.Action;
import com.mc.api.device.Device;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;
import com.mc.api.state.State;
import com.mc.api.state.StateListener;
import com.mc.scripting.ui.common.StudioFixture;

public class OnDeviceStateTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static Device s_device;

    @BeforeClass
    public static void setUpStudio() throws Exception {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        StudioFixture.mainFrame();
        s_device = Device.get(1);
    }

    /** A state seen on the device: the adapter tells whether it shows and which actions it offers. */
    private static class HomeScreen implements OnDeviceStateAdapter {
        /**
         * Package-visible and mutable so a test can switch the state off between two device
         * queries.
         */
        boolean m_active = true;
        final List<String> m_actionNames;

        HomeScreen(String... actionNames) {
            // Arrays.asList gives a fixed-size view of the varargs array; calling with no names
            // gives a state with no actions.
            m_actionNames = Arrays.asList(actionNames);
        }

        public String getID() {
            return "home";
        }

        public String getName() {
            return "Home screen";
        }

        public boolean isActive() {
            return m_active;
        }

        /**
         * Builds new adapter objects on each call, one per name in the given order, each returning
         * ScriptReturn.SUCCESS without touching the device.
         */
        public Collection<OnDeviceActionAdapter> listActions() {
            List<OnDeviceActionAdapter> actions = new ArrayList<OnDeviceActionAdapter>();
            for (final String name : m_actionNames) {
                actions.add(new OnDeviceActionAdapter() {
                    public String getName() {
                        return name;
                    }

                    public ScriptReturn executeAction(Device device, IScriptContext context) {
                        return ScriptReturn.SUCCESS;
                    }
                });
            }
            return actions;
        }
    }

    /** The device reports when an on-device state becomes current and when it is left. */
    @Test
    public void deviceTracksTheStateShownOnIt() throws Exception {
        HomeScreen home = new HomeScreen();
        OnDeviceState state = OnDeviceState.create(null);
        state.setAdapter(home);
        final List<String> events = new ArrayList<String>();
        StateListener listener = new StateListener() {
            public void stateActive(Device device, State changedState, Collection<State> activeStates) {
                // Records the state's friendly name and how many states are active after the
                // change, e.g. "active Home screen 1".
                events.add("active " + ((OnDeviceState) changedState).getUserFriendlyName() + " " + activeStates.size());
            }

            public void stateInactive(Device device, State changedState, Collection<State> activeStates) {
                events.add("inactive " + activeStates.size());
            }
        };
        // s_device is shared by every test in the class, so the listener is removed in finally; a
        // leftover listener would keep receiving events from later tests.
        s_device.addStateListener(listener);
        try {
            assertTrue(s_device.isCurrentState(state));
            // Asked a second time while still active: the expected list has one "active" entry, so
            // a repeated true answer must fire no event.
            assertTrue(s_device.isCurrentState(state));
            home.m_active = false;
            assertFalse(s_device.isCurrentState(state));
        } finally {
            s_device.removeStateListener(listener);
        }

        // One activation with one active state, then one deactivation leaving none.
        assertEquals("[active Home screen 1, inactive 0]", events.toString());
    }

    @Test
    public void stateWithoutAdapterIsNeverCurrent() throws Exception {
        OnDeviceState state = OnDeviceState.create(null);

        assertFalse(s_device.isCurrentState(state));
        assertEquals("Unknown", state.getUserFriendlyName());
        // Without an adapter, the state is not current, its friendly name is "Unknown" and it
        // lists no actions.
        assertTrue(state.listActions().isEmpty());
    }

    @Test
    public void actionsOfTheStateStartFromIt() {
        OnDeviceState state = OnDeviceState.create(null);
        state.setAdapter(new HomeScreen("Open mail", "Open camera"));

        Collection<Action> actions = state.getActions(s_device);

        assertEquals(2, actions.size());
        List<String> names = new ArrayList<String>();
        for (Action action : actions) {
            // Each action got from the state must point back to that same state object and carry
            // its name as the start state name.
            assertSame(state, action.getStartState());
            assertEquals("Home screen", ((OnDeviceAction) action).getStartStateName());
            names.add(((OnDeviceAction) action).getUserFriendlyName());
        }
        // The size check of 2 plus containsAll of two distinct names proves the list holds exactly
        // those names, in any order.
        assertTrue(names.containsAll(Arrays.asList("Open mail", "Open camera")));

        // listActions follows the current adapter: replacing it changes the count, and clearing it
        // with null gives an empty collection.
        state.setAdapter(new HomeScreen("Open settings"));
        assertEquals(1, state.listActions().size());
        state.setAdapter(null);
        assertTrue(state.listActions().isEmpty());
    }

    @Test
    public void everyCreatedStateIsADifferentState() {
        OnDeviceState first = OnDeviceState.create(null);
        OnDeviceState second = OnDeviceState.create(null);

        assertNotEquals(first, second);
        // Both were created with the same null argument, yet they must differ both by equals and
        // by name.
        assertNotEquals(first.getName(), second.getName());
    }
}
