/*
 * Application subclass that acts as the app-wide hub. initializeInstance builds the REST API
 * client, the download manager and the local database, and static getters hand these out through
 * the singleton returned by getInstance. Cart edits go through the cart table and then notify
 * registered CartListener objects: onCartRefresh when rows are added or removed, onCartCount when
 * a quantity changes. Small persisted settings (default city, session id, first-help flag) live in
 * SharedPreferences under keys prefixed with SHAREDPREFERENCES_KEY. Changing the default city also
 * sends a local broadcast.
 */
package com.belvifen.detmir;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.obletec.detmir.MainActivity;
import com.obletec.detmir.api.API;
import com.obletec.detmir.data.CartProduct;
import com.obletec.detmir.data.Product;
import com.obletec.detmir.data.Section;
import com.obletec.detmir.db.DBEngine;
import com.obletec.detmir.db.TableCartProduct;
import com.obletec.utils.exception.ARException;
import com.obletec.utils.io.ARIO;
import com.obletec.utils.net.DownloadManager;
import com.obletec.utils.sound.AppSoundPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class App extends com.obletec.utils.App {

    /**
     * Action names for LocalBroadcastManager intents; setDefaultCityId sends
     * MESSAGE_LOCAL_DEFAULTCITY.
     */
    public static final String MESSAGE_LOCAL_REMAINS = "com.obletec.detmir.MESSAGE_LOCAL_REMAINS";
    public static final String MESSAGE_LOCAL_DEFAULTCITY = "com.obletec.detmir.MESSAGEDEFAULTCITY";


    private API _api;
    private DBEngine _dbEngine;
    private DownloadManager _downloadManager;
    public static final String SHAREDPREFERENCES_KEY = "com.obletec.detmir.SHAREDPREFERENCES_KEY";

    public static final String DBFILENAME = "db";

    /**
     * Time value kept in memory only; it is 0 until setSystemTime is called, and updateSystemTime
     * then advances it.
     */
    private long _systemTime;

    public List<Section> sections;

    /**
     * The listener list also serves as the lock for registering and notifying, so adds, removes
     * and notifications never interleave.
     */
    private List<CartListener> _cartListeners = new ArrayList<CartListener>();

    public interface CartListener
    {
        public void onCartRefresh();
        public void onCartCount();
    }

    /**
     * Null and already registered listeners are ignored, so each listener receives each
     * notification at most once.
     */
    public void addCartListener(CartListener listener) 
    {
        synchronized (_cartListeners)
        {
            if ((listener != null) && (!_cartListeners.contains(listener))) _cartListeners.add(listener);
        }
    }

    public void removeCartListener(CartListener listener)
    {
        synchronized (_cartListeners)
        {
            if ((listener != null) && (_cartListeners.contains(listener))) _cartListeners.remove(listener);
        }
    }

    /**
     * Callbacks run on the caller's thread while the lock is held. A listener must not add or
     * remove listeners from inside a callback, because changing the list during the for-each loop
     * throws ConcurrentModificationException.
     */
    private void notifyCartRefresh()
    {
        synchronized (_cartListeners)
        {
            for (CartListener listener : _cartListeners) listener.onCartRefresh();
        }
    }

    private void notifyCartCount()
    {
        synchronized (_cartListeners)
        {
            for (CartListener listener : _cartListeners) listener.onCartCount();
        }
    }

    public static App getInstance()
    {
        return (App)com.obletec.utils.App.getInstance();
    }

    @Override
    protected void initializeInstance() 
    {
        super.initializeInstance();

        // Two directories are used: the API cache goes in "cache" under the files directory, while
        // downloads go to the system cache directory returned by getCacheDir().
        String cacheDir  = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "cache";
        ARIO.makeDir(cacheDir);
        // The system property "com.belvifen.detmir.api" can override the API base URL; otherwise
        // the built-in address is used.
        _api = new API(System.getProperty("com.belvifen.detmir.api", "http://shop.example/api/rest/"));
        _api.setCacheDir(cacheDir);
        _downloadManager = new DownloadManager();
        _downloadManager.setDownloadDir(getCacheDir().getAbsolutePath());
        _dbEngine = new DBEngine();

        startTracking();

        // If opening the database throws ARException, the error is swallowed and startup goes on,
        // so getDB still returns the engine even when open failed.
        try
        {
            String dbPath = getApplicationContext().getFilesDir().getAbsolutePath();
            _dbEngine.open(dbPath, DBFILENAME);
        } catch (ARException e) {}
        
        AppSoundPlayer.initSounds();
    }
    
    
    //-------------------------------------------------------------------------
    // Email
    //-------------------------------------------------------------------------
    public static Intent createEmailIntent(String address, String subject, String text, String cc) {
      // The recipient and the optional copy address are wrapped in one-element arrays because
      // those extras take String arrays; a null cc stores a null extra instead of an array holding
      // null. The "message/rfc822" type asks for apps that handle mail.
      final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
      emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {address});
      emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
      emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
      emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc == null ? null : new String[] {cc});
      emailIntent.setType("message/rfc822");
      return emailIntent;  
    }

    //-------------------------------------------------------------------------
    // DefaultCityId
    //-------------------------------------------------------------------------
    public static void setDefaultCityId(long val)
    {
        // commit() writes synchronously before the broadcast is sent, so receivers of
        // MESSAGE_LOCAL_DEFAULTCITY read the new value from getDefaultCityId.
        SharedPreferences sp = getInstance().getSharedPreferences();
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(SHAREDPREFERENCES_KEY+".defaultCityId",val);
        ed.commit();

        Intent intent = new Intent(MESSAGE_LOCAL_DEFAULTCITY);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);

    }

    public static long getDefaultCityId()
    {
        SharedPreferences sp = getInstance().getSharedPreferences();

        // Returns the built-in default id when no city has been saved yet.
        return sp.getLong(SHAREDPREFERENCES_KEY+".defaultCityId",447159L);
    }


    //-------------------------------------------------------------------------
    // YoYoCard
    //-------------------------------------------------------------------------
    public String getYoYoCardImagePath()
    {
        // Creates the "yoyo" folder under the cache directory when it is missing and returns the
        // path of the image file inside it; the file itself is not created here.
        String path = getCacheDir()+File.separator+"yoyo";
        ARIO io = new ARIO();
        io.setPath(path);
        if (!io.exists())
            io.createDirectoryRecursive();

        return path+File.separator+"yoyocardimage";
    }

    //-------------------------------------------------------------------------
    // API
    //-------------------------------------------------------------------------
    public static API getAPI()
    {
        // The static getters read fields assigned in initializeInstance, so they return null if
        // called before it has run.
        return getInstance()._api;
    }

    //-------------------------------------------------------------------------
    // DB
    //-------------------------------------------------------------------------
    public static DBEngine getDB()
    {
        return getInstance()._dbEngine;
    }

    //-------------------------------------------------------------------------
    // DownloadManager
    //-------------------------------------------------------------------------
    public static DownloadManager getDownloadManager() 
    {
        return getInstance()._downloadManager;
    }

    //-------------------------------------------------------------------------
    // Добавляет товар в корзину. 
    //-------------------------------------------------------------------------
    public boolean addToCart(Product product)
    {
        if (product!=null)
        {
            // The lookup uses a CartProduct built from the product. If getById returns without an
            // exception, the row already exists, and the method reports success without inserting
            // or notifying.
            TableCartProduct table = getDB().getTableCartProduct();
            CartProduct item = new CartProduct(product);
            try
            {
                // Такой товар уже существует
                table.getById(item);
                return true;
            } catch (ARException e) {}

            try
            {
                // A positive insert result counts as success and triggers onCartRefresh; an
                // exception or a non-positive result makes the method return false.
                if (table.insert(item)>0)
                {
                    notifyCartRefresh();
                    return true;
                }
            } catch (ARException e) {}
        }

        return false;
    }

    //-------------------------------------------------------------------------
    // Установить количество товара в корзине.
    //-------------------------------------------------------------------------
    public boolean setCartCount(CartProduct item)
    {
        if (item!=null)
        {
            TableCartProduct table = getDB().getTableCartProduct();
            try
            {
                // Only a positive update result notifies listeners, through onCartCount because
                // the set of rows stays the same; an exception or zero returns false.
                if (table.update(item)>0)
                {
                    notifyCartCount();
                    return true;
                }
            } catch (ARException e) {}
        }

        return false;
    }

    //-------------------------------------------------------------------------
    // Удалить товар из корзины.
    //-------------------------------------------------------------------------
    public void removeCartItems(List<CartProduct> items)
    {
        TableCartProduct table = getDB().getTableCartProduct();

        int valueCount = 0;
        // Each deletion is tried separately, so one failing item does not stop the rest. Listeners
        // get a single onCartRefresh, and only when at least one deletion succeeded. A null list
        // throws NullPointerException.
        for (CartProduct item : items)
        {
            try
            {
                table.delete(item.getId());
                valueCount++;
            } catch (ARException e) {}
        }

        if (valueCount>0) notifyCartRefresh();
    }

    //-------------------------------------------------------------------------
    // Очистить корзину.
    //-------------------------------------------------------------------------
    public void removeAllCartItems()
    {
        TableCartProduct table = getDB().getTableCartProduct();
        try
        {
            // Listeners are notified only when deleteAll completes without ARException.
            table.deleteAll();
            notifyCartRefresh();
        } catch (ARException e) {}
    }

    //-------------------------------------------------------------------------
    // Получить общую сумму товаров в корзине.
    //-------------------------------------------------------------------------
    public static int getCartSum()
    {
        TableCartProduct table = getDB().getTableCartProduct();

        // Both cart totals are read from the table on every call; nothing is cached here.
        return table.getSum();
    }

    //-------------------------------------------------------------------------
    // Получить сколько товаров в корзине.
    //-------------------------------------------------------------------------
    public static int getCartCount()
    {
        TableCartProduct table = getDB().getTableCartProduct();

        return table.getCount();
    }

    //-----------------------------------------------------------------------
    // Работа со временем.
    //-----------------------------------------------------------------------
    public long getSystemTime() 
    {
        return _systemTime;
    }

    public void setSystemTime(long systemTime) 
    {
        this._systemTime = systemTime;
    }

    public void updateSystemTime(int interval)
    {
        // Advances the stored time by interval, widened from int to long; for example, 1000 with
        // interval 500 gives 1500.
        this._systemTime += interval;
    }


    //-------------------------------------------------------------------------
    // Рабочая директория приложения .
    //-------------------------------------------------------------------------
    public String getWorkDir() 
    {
        return getCacheDir().getAbsolutePath();
    }

    public void clearActivityStack()
    {
        Intent intent = new Intent(this,MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity and finishes the activities above it. NEW_TASK
        // is required because startActivity is called from the Application context rather than
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Открытие URL в стандартном приложении Android.
     * @param urlStr
     */
    public void openUrl(String urlStr)
    {
        if (urlStr == null ||  urlStr.length() == 0) return;
        if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://")) urlStr = "http://" + urlStr;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Получение последней локации пльзователя.
     *
     */
    public Location getUserLocation()
    {
        // Returns whatever getLastLocation gives, including null when no location is known.
        Location loc = getLastLocation();

        if (loc==null)
        {
            loc = null;
        }

        return loc;
    }

    /**
     * Signature
     */
    public static void login(String sid)
    {

        // Null or empty ids are ignored, so any previously stored session stays in place.
        if (sid!=null && sid.length()>0)
        {
            SharedPreferences sp = getInstance().getSharedPreferences();
            SharedPreferences.Editor ed = sp.edit();
            ed.putString(SHAREDPREFERENCES_KEY+".sessionId",sid);
            ed.commit();
        }
    }

    public static void logout()
    {
        SharedPreferences sp = getInstance().getSharedPreferences();
        SharedPreferences.Editor ed = sp.edit();
        // Logout stores an empty string instead of removing the key; isSigned treats both an empty
        // and a missing (null) id as not signed.
        ed.putString(SHAREDPREFERENCES_KEY+".sessionId","");
        ed.commit();
    }

    public static String getSessionId()
    {
        SharedPreferences sp = getInstance().getSharedPreferences();
        return sp.getString(SHAREDPREFERENCES_KEY+".sessionId",null);
    }

    public static boolean isSigned()
    {
        String sid = getSessionId();
        return (sid!=null && sid.length()>0);
    }

    //-------------------------------------------------------------------------
    // First help
    //-------------------------------------------------------------------------
    public static void setFirstHelpShown()
    {
        SharedPreferences sp = getInstance().getSharedPreferences();
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(SHAREDPREFERENCES_KEY+".firsthelp",true);
        ed.commit();

    }

    public static boolean isFirstHelpShown()
    {
        SharedPreferences sp = getInstance().getSharedPreferences();

        // Defaults to false, so the help counts as not shown until setFirstHelpShown has stored
        // true.
        return sp.getBoolean(SHAREDPREFERENCES_KEY+".firsthelp",false);
    }
}
