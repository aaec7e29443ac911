/*
 * Binds feedback questions to rows that each hold a three-choice RadioGroup, and stores each
 * answer in the response list at the same index. The question list sets the row count, so the
 * response list needs an entry for every question index. Each inflated row gets one checked-change
 * listener, which finds its row through the group's tag; getView rewrites that tag on every bind.
 * After recording an answer, the listener calls feedbackBtnEnabled on the host activity. getView
 * restores the saved answer from the response list, so answers survive view recycling.
 */
package com.obrivel.uptourism.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.FeedBackQuesData;
import com.obrivel.uptourism.data.FeedBackQuestions;
import com.obrivel.uptourism.ui.activity.EYRPOIFeedBackQuesActivity;

import java.util.ArrayList;

public class POIQuestionsAdapter extends BaseAdapter {
	private String jsonData;
	private Activity mCtx;
	private LayoutInflater mInflater;
	private ArrayList<FeedBackQuestions> feedbackQuestionList;
	private ArrayList<FeedBackQuesData> feedbackResposeData;
	private EYRPOIFeedBackQuesActivity aObj;

	// constructor..
	public POIQuestionsAdapter(Activity context,
			ArrayList<FeedBackQuestions> feedbackQuestionList,
			ArrayList<FeedBackQuesData> feedBackResponseData,
			EYRPOIFeedBackQuesActivity activity) {
		mCtx = context;
		mInflater = LayoutInflater.from(mCtx);

		this.feedbackQuestionList = feedbackQuestionList;
		this.feedbackResposeData = feedBackResponseData;
		// The context must be an EYRPOIFeedBackQuesActivity, or the cast throws;
		// feedbackBtnEnabled is called on it after every answer change.
		aObj = (EYRPOIFeedBackQuesActivity) context;
	}

	public int getCount() {
		return getFeedbackQuestionList().size();
	}

	public ArrayList<FeedBackQuestions> getFeedbackQuestionList() {
		return feedbackQuestionList;
	}

	/**
	 * Replaces the list without notifying the list view, and the response list's indices must
	 * still line up with the new questions.
	 */
	public void setQuestionList(ArrayList<FeedBackQuestions> feedbackQuestionList) {
		this.feedbackQuestionList = feedbackQuestionList;
	}

	public Object getItem(int position) {
		return getFeedbackQuestionList().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;

		if (view == null) {
			view = mInflater.inflate(R.layout.layout_feedback_question, null);
			holder = new ViewHolder();
			holder.textQuestion = (TextView) view
					.findViewById(R.id.textPOIQuestion);
			holder.feedbackRadioGroup = (RadioGroup) view
					.findViewById(R.id.radioGroupFeedback);
			view.setTag(holder);

			// The listener is created once per inflated view and kept through recycling, so it
			// reads the row from the tag instead of capturing a position.
			holder.feedbackRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// the group's tag holds the row position it is currently bound to
							Integer pos = (Integer)group.getTag();

							FeedBackQuestions feedbackQues =  (FeedBackQuestions)getFeedbackQuestionList().get(
									pos);
							FeedBackQuesData feedbackresp = (FeedBackQuesData)getFeedbackResponseData().get(
									pos);
							
							// Answer one scores 3, answer two scores 2 and answer three scores 1.
							// Any other id, such as the -1 reported by clearCheck, stores 1000 and
							// leaves the question id unchanged.
							switch (checkedId) {
							case R.id.radioAnswerOne:
								feedbackresp.setCurrent(3);
								feedbackresp.setQuestionID(feedbackQues.getQuestionID());
								break;
							case R.id.radioAnswerTwo:
								feedbackresp.setCurrent(2);
								feedbackresp.setQuestionID(feedbackQues.getQuestionID());
								break;
							case R.id.radioAnswerThree:
								feedbackresp.setCurrent(1);
								feedbackresp.setQuestionID(feedbackQues.getQuestionID());
								break;
							default:
								feedbackresp.setCurrent(1000 );
								
								break;
							}
							aObj.feedbackBtnEnabled();
						}

					});
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The tag is set before the radio state is restored below, because setChecked and
		// clearCheck fire the listener, which reads this tag. Without that order, a recycled row
		// would write into its previous position's response.
		holder.feedbackRadioGroup.setTag(position);
		holder.textQuestion.setText(feedbackQuestionList.get(position)
				.getQuestion());
		// The stored rating 3, 2 or 1 maps back to child 0, 1 or 2 of the group. 1000 clears the
		// selection.
		if (((FeedBackQuesData)getFeedbackResponseData().get(
				position)).getCurrent() != 1000) {
			((RadioButton) (holder.feedbackRadioGroup
					.getChildAt(3 - ((FeedBackQuesData)getFeedbackResponseData().get(
							position)).getCurrent()))).setChecked(true);
		} else {
			// clearCheck fires the listener with -1, which writes 1000 again and calls
			// feedbackBtnEnabled.
			holder.feedbackRadioGroup.clearCheck();
		}
		return view;
	}

	public ArrayList<FeedBackQuesData> getFeedbackResponseData() {
		return feedbackResposeData;
	}

	/**
	 * Swaps the response list without refreshing the view; it needs an entry for each question
	 * index.
	 */
	public void setFeedbackResponseData(ArrayList<FeedBackQuesData> responseData) {
		this.feedbackResposeData = responseData;
	}

	static class ViewHolder {
		TextView textQuestion;
		RadioGroup feedbackRadioGroup;
	}
}
