/*
 * Holds two PIN entry views, a new PIN and its confirmation, inflated from layout_set_pin. They
 * are looked up in onActivityCreated, after onCreateView has returned the view, so getView() is
 * non-null there, and only then is the listener attached. Filling the last box of the new PIN
 * moves focus to the confirmation view.
 */
package com.obrivel.uptourism.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrivel.uptourism.PinInputView;
import com.obrivel.uptourism.R;

public class SetPinFragment extends Fragment {

	private PinInputView mNewPinInputView;
	private PinInputView mConfirmPinInputView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_set_pin, container,false);
		
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initListeners();
	}

	private void initListeners() {
		mNewPinInputView.setPinInputListener(new PinInputView.PinInputListener() {
			
			@Override
			public void onPinEdited(int indexLongEdited, String inputPin) {
				
			}
			
			@Override
			public void onLastPinInserted(int lastBoxIndex) {
				mConfirmPinInputView.requestFocusOnView();
			}
		});
	}

	private void initViews() {
		mNewPinInputView =(PinInputView) getView().findViewById(R.id.new_pin_piv);
		mConfirmPinInputView =(PinInputView) getView().findViewById(R.id.re_enter_pin_piv);
	}
}
