/*
 * Base activity that keeps one PWLDialog for reuse and can open a route to given coordinates in an
 * external navigation app.
 */
package com.obletec.utils.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class Activity extends android.app.Activity {

    private PWLDialog _pwl;
    
    public void showPWL() {
        
        // The dialog is created on the first call and reused afterwards, so hidePWL only dismisses
        // it and a later call shows the same instance.
        if (_pwl == null) {
            _pwl = PWLDialog.show(this, "Title", "", false, false);
        }
        else
            _pwl.show();
    }

    public void hidePWL() {
        if (_pwl != null)
            _pwl.dismiss();
    }
    
    public void showYandexNavi(double lat, double lon) {
        Intent intent = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
        intent.setPackage("ru.yandex.yandexnavi");

        List<ResolveInfo> list = getPackageManager().queryIntentActivities (intent, 0);

        // No activity answers the route intent, so the app's store page opens through a market:
        // URI instead and the coordinates are dropped.
        if(list==null || list.size() == 0) {  
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=ru.yandex.yandexnavi"));
        } else {
            intent.putExtra("lat_to", lat);
            intent.putExtra("lon_to", lon);
        }
        // Any exception from startActivity, such as no activity found for the store URI, is
        // swallowed.
        try {
            startActivity(intent);
        }
        catch(Exception e) {
        }        
    }
    
}
