/*
 * Performs one HTTP GET on an executor thread: it appends the URL-encoded params, reads the whole
 * body as text, optionally parses it as JSON, and reports completion or failure once per run.
 * Another thread can stop a run through cancel or checkTimeout, which interrupt the recorded
 * worker thread. The worker thread and the notified flag are guarded by this object's monitor.
 * Call setUrl, setParams and setNeedJson before the run starts.
 */
package com.obletec.detmir.api;

import android.os.Process;

import com.obletec.utils.net.HttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONTokener;

public class APIRunnable implements Runnable
{
    /**
     * Two minutes in milliseconds, counted from notifyStart.
     */
    static final int TIMEOUT = 120000;

    private APIRunnableListener _listener;
    private String _url;
    private Map<String, String> _params;
    private boolean _needJson;
    private String _resString;
    private Object _resJson;
    protected long _startTime;
    private Thread _thread;
    /**
     * Reset at the start of each run and set by whichever of the run or the timeout check reports
     * first.
     */
    private boolean _notified;

    public APIRunnable(APIRunnableListener listener) {
        _listener = listener;
    }

    public void cancel() {
        synchronized (this) {
            if (_thread != null && !_thread.isInterrupted())
                _thread.interrupt();
        }
    }

    private void setThread(Thread thread) {
        synchronized (this) {
            _thread = thread;
        }
    }

    /**
     * A run that started at 1000 times out at sysTime 121001, because 120001 exceeds TIMEOUT, but
     * not at 121000. A start time of 0, before the first run begins, never times out.
     */
    public void checkTimeout(long sysTime) {
        synchronized (this) {
            if (_thread != null && !_thread.isInterrupted() && (_startTime > 0 && sysTime - _startTime > TIMEOUT)) {
                _thread.interrupt();
                // The timeout is reported here, and setNotified then drops the run's own later
                // report.
                if (setNotified()) notifyError();
            }
        }
    }

    /**
     * True only for the first outcome of a run, so a timeout and the run itself never both report.
     */
    private boolean setNotified() {
        synchronized (this) {
            boolean first = !_notified;
            _notified = true;
            return first;
        }
    }

    public String getURL() {
        return _url;
    }

    public boolean getNeedJson() {
        return _needJson;
    }

    public String getResString() {
        return _resString;
    }

    public Object getResJSON() {
        return _resJson;
    }

    public void setUrl(String url)
    {
        _url = url;
    }

    public long getStartTime() { return _startTime; }

    /**
     * Clears the old entries and copies the new ones into this object's own map, so a null or
     * empty argument leaves no params.
     */
    public void setParams(Map<String, String> params) {
        if (_params != null) {
            _params.clear();
        } else {
            _params = new HashMap<>();
        }
        if (params != null && params.size() > 0) _params.putAll(params);
    }

    public void setNeedJson(boolean needJson) {
        _needJson = needJson;
    }

    private void notifyStart()
    {
        _startTime = System.currentTimeMillis();
        if (_listener != null) _listener.onAPIRunnableStart();
    }

    private void notifyComplete()
    {
        if (_listener != null) _listener.onAPIRunnableComplete();
    }

    private void notifyError() {
        if (_listener != null) _listener.onAPIRunnableFail();
    }

    /**
     * Entries with a null or empty name or value are skipped; for example, category=5 with an
     * empty search gives "category=5". The order follows HashMap iteration.
     */
    private String getParamsStr() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        if (_params != null) {
            Iterator it = _params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                String paramName = (String) pairs.getKey();
                String value = (String) pairs.getValue();

                if (paramName == null || paramName.length() == 0 || value == null || value.length() == 0)
                    continue;

                nameValuePairs.add(new BasicNameValuePair(paramName, value));
            }
        }

        return URLEncodedUtils.format(nameValuePairs, "UTF-8");
    }

    @Override
    public void run()
    {
        // Recorded first so that cancel and checkTimeout can interrupt this thread during the
        // request.
        setThread(Thread.currentThread());
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

        boolean notify = false;
        BufferedReader bReader = null;
        InputStream inputStream = null;
        _resString = null;
        _resJson = null;
        synchronized (this) {
            _notified = false;
        }

        try {
            // A cancel that arrived before the run began ends it here, before the start callback
            // and any network call.
            if (Thread.interrupted())
                throw new InterruptedException();

            notifyStart();

            // The question mark is always added, even when no params remain.
            URI uri = new URI(_url + "?" + getParamsStr());
            HttpGet httpRequest = new HttpGet(uri);
            DefaultHttpClient httpClient = HttpClient.createHttpClient();
            HttpResponse response = httpClient.execute(httpRequest);
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();
            bReader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = bReader.readLine()) != null) {
                // Interruption is checked between lines, so a cancel or timeout stops reading at
                // the next line.
                if (Thread.interrupted())
                    throw new InterruptedException();
                sb.append(line);
            }

            // readLine drops line breaks, so the stored body contains none.
            _resString = sb.toString();
            // An empty body leaves the JSON result null but still counts as a completed run.
            if (_needJson && _resString != null && _resString.length() > 0) {
                JSONTokener jsonTokener = new JSONTokener(_resString);
                _resJson = jsonTokener.nextValue();
            }
            notify = true;
            if (setNotified()) notifyComplete();
        } catch (Exception e) {
            // failures are reported through notifyError() below
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {}
            }
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {}
            }

            // Any exception reaches this point, including interruption, I/O errors and parse
            // errors. A run that timed out was already reported by checkTimeout.
            if (!notify && setNotified()) {
                notifyError();
            }

            // The thread is cleared before the interrupt flag is reset, so a late cancel cannot
            // interrupt this pool thread once it moves on. Resetting the flag keeps a pending
            // interrupt from reaching the next task.
            setThread(null);
            Thread.interrupted();
        }
    }

    /**
     * Callbacks arrive on the worker thread, except a timeout failure, which arrives on the thread
     * calling checkTimeout.
     */
    public interface APIRunnableListener
    {
        void onAPIRunnableStart();
        void onAPIRunnableComplete();
        void onAPIRunnableFail();
    }
}
