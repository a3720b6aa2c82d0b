/*
 * Draws the transfer log as a sectioned list. SectionedCursorAdapter, given the cursor and the
 * "date" key, supplies view types, sectionHeaders and sectionOffsets. getView draws a transaction
 * row for type 0 and a date header for any other type. Rows take the cursor's number, amount,
 * status, date and transactionid columns, and the contact name and photo are looked up by number.
 * Each view carries a LogItemHolder tag, so a recycled view skips the findViewById lookups.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.samirtelicomdialer.R;
import com.elvalio.itelmobiledialer.topup.SectionedCursorAdapter;
import com.elvalio.itelmobiledialer.util.ContactHelper;

import java.text.DateFormat;
import java.util.Date;

final class TransactionLogAdapter extends SectionedCursorAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final int itemViewType = getItemViewType(position);
		
		LogItemHolder holder = null;
		
		// With an empty cursor no view is built and convertView is returned as it was passed in.
		if(cursor.getCount() > 0){
			if(itemViewType == 0){	//transaction row
				if(convertView == null){
					convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.money_transfer_log_items, null);
					holder = new LogItemHolder();
					holder.viewType = itemViewType;
					holder.nameText = (TextView) convertView.findViewById(R.id.pcl_name);
					holder.typeIcon = (ImageView) convertView.findViewById(R.id.pcl_type);
					holder.numberText = (TextView) convertView.findViewById(R.id.pcl_number);
					holder.timeText = (TextView) convertView.findViewById(R.id.pcl_time);			
					holder.contactImage = (ImageView) convertView.findViewById(R.id.contact_image);
					holder.amountText = (TextView) convertView.findViewById(R.id.pcl_duration);
					convertView.setTag(holder);
				} else {
					holder = (LogItemHolder) convertView.getTag();
					// A recycled view tagged with a different view type has its child views looked
					// up again and its type updated.
					if(holder.viewType != itemViewType){
						holder.viewType = itemViewType;
						holder.nameText = (TextView) convertView.findViewById(R.id.pcl_name);
						holder.typeIcon = (ImageView) convertView.findViewById(R.id.pcl_type);
						holder.numberText = (TextView) convertView.findViewById(R.id.pcl_number);
						holder.timeText = (TextView) convertView.findViewById(R.id.pcl_time);				
						holder.contactImage = (ImageView) convertView.findViewById(R.id.contact_image);
						holder.amountText = (TextView) convertView.findViewById(R.id.pcl_duration);
					}
				}

				// List positions include header rows, so the offset stored for this position is
				// subtracted to get the cursor row; e.g. position 3 with an offset of 1 reads row
				// 2.
				cursor.moveToPosition(position - sectionOffsets.get(position));
				String number = cursor.getString(cursor.getColumnIndex("number"));
				String amount = cursor.getString(cursor.getColumnIndex("amount"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				long date = cursor.getLong(cursor.getColumnIndex("date"));
		
				String name = ContactHelper.getContactName(fragment.getActivity(), number);
				// Without a contact name, the number fills the name slot and the number slot shows
				// the unknown label.
				if(name != null && !name.equals("")){					
					holder.nameText.setText(name);
					holder.numberText.setText(number);
				} else {					
					holder.nameText.setText(number);
					holder.numberText.setText(R.string.unknown);
				}			
				// Only the time of day is shown, from date in epoch milliseconds;
				// the day itself comes from the section header.
				holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)));		
				
				// Status 1 shows the success icon, 0 the failure icon, and any other value the
				// pending icon.
				if(status==1){
					holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_success);
				} else if (status==0){
					holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_failure);
				} else { 
					holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_pending);
				}
				
				// When no contact photo is found, the placeholder image is shown.
				Uri contactPhotoUri = ContactHelper.getContactPhotoUri(fragment.getActivity(), number);
				if(contactPhotoUri == null){	            		
					holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);      	                	
				}else{		            		
					holder.contactImage.setImageURI(contactPhotoUri);	    
				}	
				holder.amountText.setText(fragment.getString(R.string.amount)+": "+amount);
				// The row's transactionid is kept in the holder along with its views.
				holder.transactionId = cursor.getLong(cursor.getColumnIndex("transactionid"));
			} else { //date header
				if(convertView == null){
					convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.money_transfer_log_header, null);
					holder = new LogItemHolder();
					holder.viewType = itemViewType;
					holder.timeText = (TextView) convertView.findViewById(R.id.pcl_header);
					convertView.setTag(holder);
				} else {
					holder = (LogItemHolder) convertView.getTag();
					if(holder.viewType != itemViewType){
						holder.viewType = itemViewType;
						holder.timeText = (TextView) convertView.findViewById(R.id.pcl_header);
					}
				}
				// Header rows reuse timeText for the section label at this list position.
				holder.timeText.setText(sectionHeaders.get(position));
			}
		}
		return convertView;
	}
	
	public TransactionLogAdapter(MoneyTransferLogFragment frg, Cursor pCursor, String pDateKey) {
		super(pCursor, pDateKey);
		this.fragment = frg;
	}
 	MoneyTransferLogFragment fragment;
}
