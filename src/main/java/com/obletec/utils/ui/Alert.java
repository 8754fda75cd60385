/*
 * Builds a non-cancelable custom dialog from layouts looked up by name, showing a title, an
 * optional scrollable message, an optional item list and one OK button. Both the OK button and a
 * list tap dismiss the dialog before telling the AlertListener which alert was used and, for
 * items, which position. showAlert is the one-call path: it fills in the title, the message and an
 * "Ok" label, then shows the dialog.
 */
package com.obletec.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obletec.utils.Res;

import java.util.HashMap;
import java.util.List;

public class Alert extends Dialog implements View.OnClickListener {
    
    protected Context _context;
    protected TextView _titleView;
    protected TextView _messageView;
    protected Button _okButton;
    protected ListView _listView;
    /**
     * Optional; without it OK still dismisses the dialog, but list taps do nothing.
     */
    protected AlertListener _listener;
    protected int id;
    
    public static interface AlertListener {
        public void onOk(Alert alert);
        public void onListItem(Alert alert, int listId);
    }
    
    public Alert(Context context) {
        super(context);
        // Back presses and outside taps can't close it, so the OK button, a list item or a call
        // from code is the only way out.
        setCancelable(false);
        _context = context;
        setContentView(Res.getLayoutId(_context, "com_obletec_utils_alert"));
        // Clears the window's default background so only the layout's own background shows.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        _titleView = (TextView)findViewById(Res.getId(_context, "com_obletec_utils_alert_title"));
        _messageView = (TextView)findViewById(Res.getId(_context, "com_obletec_utils_alert_message"));
        _okButton = (Button)findViewById(Res.getId(_context, "com_obletec_utils_alert_button_ok"));
        _okButton.setOnClickListener(this);
        _listView = (ListView)findViewById(Res.getId(_context, "com_obletec_utils_alert_listview"));
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The dialog is dismissed only when a listener exists; the position is the tapped
                // row's index in the list given to setList.
                if (_listener != null) {
                    dismiss();
                    _listener.onListItem(Alert.this, position);
                }
            }
        });
        // Message and list start hidden; setMessage and setList each reveal their view, so an
        // alert shows only the parts that were set.
        _messageView.setVisibility(View.GONE);
        _listView.setVisibility(View.GONE);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setListener(AlertListener listener) {
        _listener = listener;
    }
    
    public void onClick(View v) {
        // Dismisses before the callback, so onOk receives an alert that is already closed.
        dismiss();
        if (_listener != null) {
            _listener.onOk(this);
        }
    }
    
    public void setTitle(CharSequence title) {
        _titleView.setText(title);
    }

    public void setTitle(int titleId) {
        _titleView.setText(_context.getResources().getString(titleId));
    }

    public void setMessage(CharSequence message) {
        _messageView.setText(message);
        // The scrolling movement method lets a long message scroll inside its view.
        _messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        _messageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        _messageView.setText(_context.getResources().getString(messageId));
        _messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        _messageView.setVisibility(View.VISIBLE);
    }

    public void setOkButtonTitle(CharSequence title) {
        _okButton.setText(title);
    }
    
    public void setOkButtonTitle(int titleId) {
        _okButton.setText(_context.getResources().getString(titleId));
    }
    
    public void setList(List<HashMap<String, Object>> items) {
        // Each item map must hold its label under the key "name", which fills the row's name text
        // view; other keys are ignored.
        String[] from = {"name"};
        int[] to = {Res.getId(_context, "com_obletec_utils_alert_row_name")};
        SimpleAdapter adapter = new SimpleAdapter(_context, items, Res.getLayoutId(_context, "com_obletec_utils_alert_row"), from, to);
        _listView.setAdapter(adapter);
        _listView.setVisibility(View.VISIBLE);
    }
    
    public static final void showAlert(Context context, String title, String message, Alert.AlertListener listener) {
        Alert alert = new Alert(context);
        // A null title or message becomes an empty string, so the message view is always shown,
        // even when it is blank.
        alert.setTitle(title == null ? "" : title);
        alert.setMessage(message == null ? "" : message);
        alert.setOkButtonTitle("Ok");
        if (listener != null) {
            alert.setListener(listener);
        }
        alert.show();
    }    
    
}
