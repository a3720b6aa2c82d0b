/*
 * Parse result of parseBankTypeListResponse: a currency plus parallel lists of operator names and
 * their top-up name lists.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import java.util.ArrayList;

final class BankTypeList {

	public String currency;
	public ArrayList operatorNames; 
	public ArrayList operatorTopUps ;
	
	BankTypeList(){
		currency = "";
	    operatorNames = new ArrayList();
	    operatorTopUps = new ArrayList();
	}
}
