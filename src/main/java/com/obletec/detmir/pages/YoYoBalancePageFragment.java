/*
 * Lets the user check the points balance of a card by its number. The last number entered is kept
 * in shared preferences, reloaded when the views are set up and saved again on each check. A check
 * sends an APIRequestYoYoBalance, and the shared listener shows either the card number and score
 * in the result label or an error alert.
 */
package com.obletec.detmir.pages;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestYoYoBalance;
import com.obletec.detmir.data.YoYoCard;
import com.obletec.utils.ui.AlertFragment;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class YoYoBalancePageFragment extends PageFragment {

	private EditText _inputView;
	private Button _checkBtn;
	private AlertFragment _alert;
	private TextView _resultLabel;
	public static final String SHAREDPREFERENCESKEY = "com.obletec.detmir.pages.YoYoBalancePageFragment";

	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pageyoyobalance, container, false);
	}

	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.setupViews(rootView, inflater, container, savedInstanceState);
		_inputView = (EditText) rootView.findViewById(R.id.yoyo_cardnum);
		_resultLabel = (TextView) rootView.findViewById(R.id.yoyo_result);
		
		_checkBtn = (Button) rootView.findViewById(R.id.yoyo_btncheck);
		_checkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCheck();
				
			}
		});
		setupKeyboardHiding(rootView);
		_alert = new AlertFragment();
		_alert.setTitle(R.string.alert_yoyobalance_title);
		_alert.setButtons(new Integer[]{R.string.alert_ok});
		
		load();
	}
	
	private void load(){
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		// The preference key is the class-name constant followed by cardNum, and an empty string
		// is the default on first use.
		_inputView.setText(sp.getString(SHAREDPREFERENCESKEY + "cardNum", ""));
	}
	
	private void save(){
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(SHAREDPREFERENCESKEY + "cardNum", getEditValue(_inputView));
		ed.commit();
	}
	
	/**
	 * Returns true for a null or empty array, and false as soon as any element is null or an empty
	 * string.
	 */
	private boolean assertStrings(String[] strs){
		if(strs == null || strs.length == 0){
			return true;
		}
		for (int i = 0; i < strs.length; i++) {
			if(strs[i] == null || strs[i].length() == 0){
				return false;
			}
		}
		return true;
	}
	
	APIRequestListener<YoYoCard> _apiListener = new APIRequestListener<YoYoCard>() {

		@Override
		public void onSuccess(APIRequestBase<YoYoCard> request, YoYoCard result) {
			showPWL(false);
			// An error code above zero means the card was not found or rejected: the alert is
			// shown and any earlier result is cleared.
			if(result.getErrorCode() > 0){
				_alert.setText(R.string.alert_yoyobalance_error);
				_alert.show(getChildFragmentManager(), "yoyo");
				_resultLabel.setText("");
			} else {
				String text = "Номер карты<br><b>" + result.getCardNum() + "</b><br><br>Количество баллов на карте<br><b>" + result.getScore() + "</b>";
				_resultLabel.setText(Html.fromHtml(text));
			}
			
		}

		@Override
		public void onError(APIRequestBase<YoYoCard> request) {
			// On a request failure the alert is shown but the result label keeps its previous
			// text.
			showPWL(false);
			_alert.setText(R.string.alert_yoyobalance_error);
			_alert.show(getChildFragmentManager(), "yoyo");
		}
	};
	
	private void onCheck(){
		// The input is saved before it is validated, so even an empty number replaces the stored
		// one.
		save();
		String cardNum = getEditValue(_inputView);
		if(!assertStrings(new String[]{cardNum})){
			_alert.setText(R.string.alert_yoyobalance_inputserror);
			_alert.show(getChildFragmentManager(), "yoyo");
			return;
		}
					
		YoYoCard card = new YoYoCard(cardNum);
		
		APIRequestYoYoBalance request= new APIRequestYoYoBalance(card);
		request.setListener(_apiListener);
		try {
			if(!App.getAPI().request(request)){
				showPWL(true);
			}
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}
	

}
