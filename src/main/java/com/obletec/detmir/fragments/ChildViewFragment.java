/*
 * Edit form for one child: a name field, a gender spinner and a birthday field that opens a date
 * picker. setChild may be called before or after the views exist, because onCreateView applies the
 * stored child again once the views are found. getChild copies the current form values back into
 * the stored Child, creating one if none was set. It must be called only after onCreateView has
 * run, since it reads the views without null checks.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obletec.detmir.data.Child;
import com.belvifen.detmir.R;

public class ChildViewFragment extends Fragment
{
    private EditText _nameView;
    private Spinner _sexSpinner;
    private TextView _birthdayView;
    
    private Child _child;
    
    /**
     * Each view is written only if it already exists; a null child leaves the form untouched.
     */
    public void setChild(Child child)
    {
        _child = child;
        
        if (_child != null)
        {
            if (_nameView != null)
                _nameView.setText(_child.getName());
            if (_birthdayView != null)
                _birthdayView.setText(_child.getBirthday());
            if (_sexSpinner != null)
                _sexSpinner.setSelection(_child.getGender());
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = inflater.inflate(R.layout.fragment_childview, container, false);
        _nameView = (EditText) rootView.findViewById(R.id.child_name);
        _sexSpinner = (Spinner) rootView.findViewById(R.id.child_sex);
        
        _birthdayView = (TextView) rootView.findViewById(R.id.child_birthday);
        _birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment df = new DatePickerFragment();
                // The picker is seeded with the field's current text and handed the TextView
                // itself. It is shown through the child fragment manager, so it belongs to this
                // fragment.
                df.setDate(_birthdayView.getText() == null ? null : _birthdayView.getText().toString());
                df.setTextView(_birthdayView);
                df.show(getChildFragmentManager(), "datePicker");
            }
        });
        
        // loadSex runs before setChild, so the spinner already has its entries when setSelection
        // is applied.
        loadSex();
        setChild(_child);
        
        return rootView;
    }
    
    private void loadSex()
    {
        // Array index is the stored gender value: positions 0, 1 and 2 here are the numbers
        // getChild writes back.
        String[] data = new String[] {"не указан", "мужской", "женский"};  
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String> (getActivity(), R.layout.spinner_item, data);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        _sexSpinner.setAdapter(adapter);
        
        // Selection is not acted on here; getChild reads the position when it is asked.
        _sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) 
            {
                
            }
        });
    }
    
    public Child getChild()
    {
        // Reuses the child given to setChild, so the caller's object is changed in place. A new
        // Child is made only if none was set.
        if (_child == null)
            _child = new Child();
        
        _child.setBirthday(_birthdayView.getText().toString());
        _child.setName(getEditValue(_nameView));
        _child.setGender(_sexSpinner.getSelectedItemPosition());
        return _child;
    }
    /**
     * Returns an empty string for a missing view or missing text, never null.
     */
    private String getEditValue(EditText et)
    {
        if (et == null)
            return "";
        
        Editable e = et.getText();
        return (e == null ? "" : e.toString());
    }
}
