/*
 * Fragment that only inflates the fragment_image layout for its container without attaching it; it
 * has no state and no logic.
 */
package com.obrivel.uptourism.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrivel.uptourism.R;

public class ImageFragment extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_image, container, false);
	}
}
