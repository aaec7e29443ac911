package com.obrivel.uptourism.data;

/**
 * A feedback question and its id. The answer given is kept in FeedBackQuesData.
 */
public class FeedBackQuestions {

	String question;
	String questionID;

	public FeedBackQuestions(String question, String questionID) {
		this.question = question;
		this.questionID = questionID;
	}

	public String getQuestion() {
		return question;
	}

	public String getQuestionID() {
		return questionID;
	}
}
