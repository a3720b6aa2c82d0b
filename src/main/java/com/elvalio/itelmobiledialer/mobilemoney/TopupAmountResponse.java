package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The amount answer. Fields start as "" so an attribute missing from it reads as empty, never null.
 */
final class TopupAmountResponse {

	public String balanceStatus;
	public String statusMessage;
	public String orgCost;

	public TopupAmountResponse(){

		this.balanceStatus = "";
		this.statusMessage = "";
		this.orgCost = "";
	}
}
