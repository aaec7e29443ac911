/*
 * Pairs a feedback question ID with the code of its selected answer, which starts at NONE until an
 * answer is set.
 */
package com.obrivel.uptourism.data;

/**
 * Used to store a question and its selected answer during feedback
 */
public class FeedBackQuesData {

	String questionID;
	int current = NONE;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	/**
	 * Codes run in reverse: answer one is 3 and answer three is 1, while NONE (1000) stays apart
	 * from all of them.
	 */
	public static final int ANSWER_ONE_SELECTED = 3;
	public static final int ANSWER_TWO_SELECTED = 2;
	public static final int ANSWER_THREE_SELECTED = 1;
	public static final int NONE = 1000;

	public FeedBackQuesData(String qID) {
		setQuestionID(qID);
	}
}
