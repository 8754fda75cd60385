package com.obletec.detmir;

import static org.junit.Assert.assertEquals;

import com.belvifen.detmir.R;

import org.junit.Test;

public class NoInternetTest extends ShopTestCase {

    @Test
    public void startWithoutTheServerShowsTheNoInternetAlert() {
        server.stop();
        start();
        assertEquals(string(R.string.alert_noinet_error), waitAlert());
    }
}
