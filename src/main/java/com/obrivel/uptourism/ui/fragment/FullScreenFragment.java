/*
 * Shows one image in a full-screen, title-less dialog. onAttach takes the image URL from the
 * fragment's tag, so the tag given when showing the dialog must be that URL. onCreateDialog then
 * loads the URL into the TouchImageView through ImageLoader and shows the dialog before returning
 * it.
 */
package com.obrivel.uptourism.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.service.ImageLoader;
import com.obrivel.uptourism.util.TouchImageView;

public class FullScreenFragment extends DialogFragment
{

	String url;
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		url = getTag();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final Dialog builder = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.image_view_fullscreen, null);
		TouchImageView imageViewer = (TouchImageView) dialogView.findViewById(R.id.fullscreen_view);
		new ImageLoader(getActivity()).DisplayImage(url,imageViewer);
		builder.setContentView(dialogView);
		builder.show();
		return builder;
	}

	public interface YesNoListener {
		public void onYes();
		public void onNo();
	}
}
