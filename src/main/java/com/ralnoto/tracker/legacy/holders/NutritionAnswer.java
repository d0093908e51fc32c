/*
 * Holds one answer to a nutrition question with its creation date and a note, and looks up the
 * question's display string once, when the answer is built.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.db.Nutrition;
import com.ralnoto.tracker.legacy.utils.AppUtils;

import java.util.Date;

@SuppressWarnings("unused")
public class NutritionAnswer {

    private Date createdAt;
    private Nutrition.Questions question;
    private String questionKey;
    private String answer;
    private String note;

    /**
     * question must not be null; its id is resolved through AppUtils.getStringResourceByName into
     * questionKey, while the key argument is stored as the note.
     */
    public NutritionAnswer(Nutrition.Questions question, String key, Date createdAt, String answer) {
        this.createdAt = createdAt;
        this.questionKey = AppUtils.getStringResourceByName(question.getId());
        this.answer = answer;
        this.question = question;
        this.note = key;
    }

    public String getAnswer() {
        return answer;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Nutrition.Questions getQuestion() {
        return question;
    }

    public String getQuestionKey() {
        return questionKey;
    }

    public String getNote() {
        return note;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
