/*
 * Event carrying one flag, isJustJoinedQuiz, which stays false when built with the no-argument
 * constructor.
 */
package com.ralnoto.tracker.legacy.model.events;

public class ChatScrollToQuestionEvent {
	private boolean isJustJoinedQuiz;

	public ChatScrollToQuestionEvent() {}

	public ChatScrollToQuestionEvent(boolean isJustJoinedQuiz) {
		this.isJustJoinedQuiz = isJustJoinedQuiz;
	}

	public boolean isJustJoinedQuiz() {
		return isJustJoinedQuiz;
	}
}
