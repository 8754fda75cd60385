package com.obletec.detmir.data;

import com.obletec.utils.JSON;

import org.json.JSONObject;

public class YoYoCard {
	private String _cardNum;
	private float _score;
	private int _errorCode;
	private String _errorMessage;

	public YoYoCard(){}

	public YoYoCard(String cardNum){
		this._cardNum = cardNum;
	}

	public void parseResult(JSONObject json) {
		JSONObject errorObject = JSON.parseJSONObject(json, "error", null);

		_errorCode = JSON.parseInt(errorObject, "id", 0);
		_errorMessage = JSON.parseString(errorObject, "description_rus", "");
		_score = JSON.parseFloat(json, "totalCount", 0);
	}

	/**
	 * @return the _errorCode
	 */
	public int getErrorCode() {
		return _errorCode;
	}

	/**
	 * @param _errorCode the _errorCode to set
	 */
	public void setErrorCode(int _errorCode) {
		this._errorCode = _errorCode;
	}

	/**
	 * @return the _errorMessage
	 */
	public String getErrorMessage() {
		return _errorMessage;
	}

	/**
	 * @param _errorMessage the _errorMessage to set
	 */
	public void setErrorMessage(String _errorMessage) {
		this._errorMessage = _errorMessage;
	}

	/**
	 * @return the _cardNum
	 */
	public String getCardNum() {
		return _cardNum;
	}

	/**
	 * @param _cardNum the _cardNum to set
	 */
	public void setCardNum(String _cardNum) {
		this._cardNum = _cardNum;
	}

	/**
	 * @return the _score
	 */
	public float getScore() {
		return _score;
	}

	/**
	 * @param _score the _score to set
	 */
	public void setScore(float _score) {
		this._score = _score;
	}

}
