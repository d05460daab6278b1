/*
 * Binds SearchBindService, turns the returned binder into the client interface with
 * SearchBindServiceStub.asInterface, and registers a callback that records each result.
 * Start-command intents are then passed straight to the service: "SearchBind Copy Close" must
 * deliver exactly one empty result to the registered client, and "SearchBind Stop Service" must
 * make the service stop itself.
 */
package com.mivitra.android.andclip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchBindServiceTest {

    @Test
    public void copyCloseReachesTheRegisteredClientsAndStopEndsTheService() throws Exception {
        final SearchBindService service = Robolectric.buildService(SearchBindService.class).create().get();
        final List<String> results = new ArrayList<String>();
        // The bind intent names the interface class, and the callback is registered on the same
        // binder the service returned.
        SearchBindServiceStub.asInterface(service.onBind(new Intent(ISearchBindService.class.getName())))
                .registerCallback(new SearchBindServiceCallbackStub() {
                    @Override
                    public void onSearchResult(final String text) {
                        results.add(text);
                    }
                });

        service.onStartCommand(new Intent("SearchBind Copy Close"), 0, 1);
        // The result is checked right after onStartCommand returns, so the callback must already
        // have run by then.
        assertEquals(Arrays.asList(""), results);

        service.onStartCommand(new Intent("SearchBind Stop Service"), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
