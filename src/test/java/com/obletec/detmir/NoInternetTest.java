/*
 * Checks the app with an unreachable or stalled server: a start with the server stopped shows the
 * no-internet alert, and a request forced past its timeout while the server is held reports
 * exactly one outcome.
 */
package com.obletec.detmir;

import static org.junit.Assert.assertEquals;

import com.belvifen.detmir.R;
import com.obletec.detmir.api.APIRunnable;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class NoInternetTest extends ShopTestCase {

    @Test
    public void startWithoutTheServerShowsTheNoInternetAlert() {
        server.stop();
        start();
        assertEquals(string(R.string.alert_noinet_error), waitAlert());
    }

    @Test
    public void aRequestStalledPastItsTimeoutIsReportedOnce() throws Exception {
        start();
        AtomicInteger outcomes = new AtomicInteger();
        APIRunnable request = new APIRunnable(new APIRunnable.APIRunnableListener() {
            public void onAPIRunnableStart() {}
            // Completion and failure share one counter, so a request reported as both timed out
            // and completed would count 2.
            public void onAPIRunnableComplete() { outcomes.incrementAndGet(); }
            public void onAPIRunnableFail() { outcomes.incrementAndGet(); }
        });
        request.setUrl(server.getApiUrl() + "dictionaries/");
        Thread thread = new Thread(request);
        // The stand-in answers one request at a time, so holding it stalls this one.
        synchronized (server) {
            thread.start();
            // A start time of 0 means run() has not yet started the request, so the test polls
            // until it has.
            while (request.getStartTime() == 0)
                Thread.sleep(10);
            // Passes a time 200000 ms after the start, so the timeout is due while the request is
            // still stalled.
            request.checkTimeout(request.getStartTime() + 200000);
        }
        thread.join();
        // After the monitor is released the held response can still arrive. join waits for the
        // thread, and exactly one outcome must have been reported.
        assertEquals(1, outcomes.get());
    }
}
