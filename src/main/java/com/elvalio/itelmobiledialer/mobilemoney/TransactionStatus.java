/*
 * Mutable status record whose fields start as empty strings, which StatusCheckReceiver tests for.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

final class TransactionStatus {
	
	public String topupId;
	public String statusId;
	public String statusMessage;
	
	public TransactionStatus(){
		
		this.topupId = "";
		this.statusId = "";
		this.statusMessage = "";	
	}	
}
