/*
 * Ties one APIRunnable to a caller-supplied tag and turns the runnable's completion and failure
 * callbacks into task callbacks that pass the task itself, so a listener can read the tag and
 * results from it. start configures the runnable and hands it to the given executor; the other
 * methods forward to the runnable.
 */
package com.obletec.detmir.api;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class APITask implements APIRunnable.APIRunnableListener
{
    private APITaskListener _listener;
    private APIRunnable _runnable;
    private String _tag;

    public APITask(APITaskListener listener) {
        _listener = listener;
        _runnable = new APIRunnable(this);
    }

    public void start(ThreadPoolExecutor threadPoolExecutor, String tag, String url, Map<String, String> params, boolean needJson) throws APITaskException
    {
        // A null executor or an empty URL throws before any state changes; the tag and params may
        // be null.
        if (threadPoolExecutor == null || url == null || url.length() == 0)
            throw new APITaskException("Wrong parameters");

        _tag = tag;
        _runnable.setUrl(url);
        _runnable.setNeedJson(needJson);
        _runnable.setParams(params);

        threadPoolExecutor.execute(_runnable);
    }

    public String getTag()
    {
        return _tag;
    }

    public void checkTimeout(long sysTime) {
        _runnable.checkTimeout(sysTime);
    }

    public String getUrl() {
        return _runnable.getURL();
    }

    public boolean getNeedJson() {
        return _runnable.getNeedJson();
    }

    public String getResString() {
        return _runnable.getResString();
    }

    public Object getResJSON() {
        return _runnable.getResJSON();
    }

    public void cancel() {
        _runnable.cancel();
    }

    /**
     * Start is not passed on to the task listener.
     */
    @Override
    public void onAPIRunnableStart() {

    }

    @Override
    public void onAPIRunnableComplete() {
        if (_listener != null) _listener.onAPITaskComplete(this);
    }

    @Override
    public void onAPIRunnableFail() {
        if (_listener != null) _listener.onAPITaskError(this);
    }

    /**
     * This is an inner class, so it can only be created through an APITask instance.
     */
    public class APITaskException extends Exception
    {
        public APITaskException(String msg)
        {
            super(msg);
        }
    }

    public interface APITaskListener
    {
        void onAPITaskComplete(APITask apiTask);
        void onAPITaskError(APITask apiTask);
    }
}
