/*
 * Holds one questionnaire as 26 separate fields, q01 to q26, plus its time and the server's
 * modification time. Index-based access maps index i to question i + 1: setAnswer writes through a
 * switch, while getAnswer, equals, hashCode and toString all read through answers(), which copies
 * the fields into an array in question order. equals and hashCode therefore look only at the
 * answers.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.Arrays;
import java.util.Objects;

/**
 * Answers to the quality-of-life questionnaire (26 questions, each answered on a scale from 0 to 1).
 */
public class Feelings {
    /**
     * Copied by the copy constructor and shown by toString, but left out of equals and hashCode.
     */
    String time;
    String modificationTime;
    Float q01;
    Float q02;
    Float q03;
    Float q04;
    Float q05;
    Float q06;
    Float q07;
    Float q08;
    Float q09;
    Float q10;
    Float q11;
    Float q12;
    Float q13;
    Float q14;
    Float q15;
    Float q16;
    Float q17;
    Float q18;
    Float q19;
    Float q20;
    Float q21;
    Float q22;
    Float q23;
    Float q24;
    Float q25;
    Float q26;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** When the server last changed the answers; null for answers not stored yet. */
    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public Float getQ01() {
        return q01;
    }

    public void setQ01(Float q01) {
        this.q01 = q01;
    }

    public Float getQ02() {
        return q02;
    }

    public void setQ02(Float q02) {
        this.q02 = q02;
    }

    public Float getQ03() {
        return q03;
    }

    public void setQ03(Float q03) {
        this.q03 = q03;
    }

    public Float getQ04() {
        return q04;
    }

    public void setQ04(Float q04) {
        this.q04 = q04;
    }

    public Float getQ05() {
        return q05;
    }

    public void setQ05(Float q05) {
        this.q05 = q05;
    }

    public Float getQ06() {
        return q06;
    }

    public void setQ06(Float q06) {
        this.q06 = q06;
    }

    public Float getQ07() {
        return q07;
    }

    public void setQ07(Float q07) {
        this.q07 = q07;
    }

    public Float getQ08() {
        return q08;
    }

    public void setQ08(Float q08) {
        this.q08 = q08;
    }

    public Float getQ09() {
        return q09;
    }

    public void setQ09(Float q09) {
        this.q09 = q09;
    }

    public Float getQ10() {
        return q10;
    }

    public void setQ10(Float q10) {
        this.q10 = q10;
    }

    public Float getQ11() {
        return q11;
    }

    public void setQ11(Float q11) {
        this.q11 = q11;
    }

    public Float getQ12() {
        return q12;
    }

    public void setQ12(Float q12) {
        this.q12 = q12;
    }

    public Float getQ13() {
        return q13;
    }

    public void setQ13(Float q13) {
        this.q13 = q13;
    }

    public Float getQ14() {
        return q14;
    }

    public void setQ14(Float q14) {
        this.q14 = q14;
    }

    public Float getQ15() {
        return q15;
    }

    public void setQ15(Float q15) {
        this.q15 = q15;
    }

    public Float getQ16() {
        return q16;
    }

    public void setQ16(Float q16) {
        this.q16 = q16;
    }

    public Float getQ17() {
        return q17;
    }

    public void setQ17(Float q17) {
        this.q17 = q17;
    }

    public Float getQ18() {
        return q18;
    }

    public void setQ18(Float q18) {
        this.q18 = q18;
    }

    public Float getQ19() {
        return q19;
    }

    public void setQ19(Float q19) {
        this.q19 = q19;
    }

    public Float getQ20() {
        return q20;
    }

    public void setQ20(Float q20) {
        this.q20 = q20;
    }

    public Float getQ21() {
        return q21;
    }

    public void setQ21(Float q21) {
        this.q21 = q21;
    }

    public Float getQ22() {
        return q22;
    }

    public void setQ22(Float q22) {
        this.q22 = q22;
    }

    public Float getQ23() {
        return q23;
    }

    public void setQ23(Float q23) {
        this.q23 = q23;
    }

    public Float getQ24() {
        return q24;
    }

    public void setQ24(Float q24) {
        this.q24 = q24;
    }

    public Float getQ25() {
        return q25;
    }

    public void setQ25(Float q25) {
        this.q25 = q25;
    }

    public Float getQ26() {
        return q26;
    }

    public void setQ26(Float q26) {
        this.q26 = q26;
    }

    /**
     * Both loop constructors count up to this, so it must match the 26 fields, the switch cases
     * and the length of answers(); getAnswer checks its bounds against the array length, not
     * against this constant.
     */
    public static final int QUESTION_COUNT = 26;

    public Feelings() {
    }

    /** Every answer set to the given value (null for none). */
    public Feelings(Float initial) {
        // Passing null leaves every answer null, which is the same as the no-argument constructor;
        // time and modificationTime stay null either way.
        for (int i = 0; i < QUESTION_COUNT; i++) {
            setAnswer(i, initial);
        }
    }

    /**
     * Copies time and the 26 answers one by one, but leaves modificationTime null; a null argument
     * throws NullPointerException on other.time.
     */
    public Feelings(Feelings other) {
        this.time = other.time;
        for (int i = 0; i < QUESTION_COUNT; i++) {
            setAnswer(i, other.getAnswer(i));
        }
    }

    /** Answer to question index + 1; null for an unknown index or no answer. */
    public Float getAnswer(int index) {
        // Builds a new array on every call, so reading all answers one by one costs 26 arrays;
        // getAnswer(0) gives q01, while getAnswer(26) or getAnswer(-1) gives null.
        Float[] answers = answers();
        return index >= 0 && index < answers.length ? answers[index] : null;
    }

    /** Sets the answer to question index + 1; an unknown index is ignored. */
    public void setAnswer(int index, Float value) {
        // index 25 writes q26; 26 or a negative index falls through to default and changes
        // nothing, so a bad index is lost without any error.
        switch (index) {
            case 0: q01 = value; break;
            case 1: q02 = value; break;
            case 2: q03 = value; break;
            case 3: q04 = value; break;
            case 4: q05 = value; break;
            case 5: q06 = value; break;
            case 6: q07 = value; break;
            case 7: q08 = value; break;
            case 8: q09 = value; break;
            case 9: q10 = value; break;
            case 10: q11 = value; break;
            case 11: q12 = value; break;
            case 12: q13 = value; break;
            case 13: q14 = value; break;
            case 14: q15 = value; break;
            case 15: q16 = value; break;
            case 16: q17 = value; break;
            case 17: q18 = value; break;
            case 18: q19 = value; break;
            case 19: q20 = value; break;
            case 20: q21 = value; break;
            case 21: q22 = value; break;
            case 22: q23 = value; break;
            case 23: q24 = value; break;
            case 24: q25 = value; break;
            case 25: q26 = value; break;
            default: break;
        }
    }

    /**
     * The order here fixes the index-to-question mapping for every reader and must stay the same
     * as the switch in setAnswer; writing to the returned array does not change the fields.
     */
    private Float[] answers() {
        return new Float[]{q01, q02, q03, q04, q05, q06, q07, q08, q09, q10, q11, q12, q13,
                q14, q15, q16, q17, q18, q19, q20, q21, q22, q23, q24, q25, q26};
    }

    /** Equal when all answers are equal; the time is not compared. */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Feelings)) {
            return false;
        }
        // Compares element by element with Float.equals, so two nulls count as equal, NaN equals
        // NaN, and 0.0f differs from -0.0f; modificationTime is ignored as well.
        return Arrays.equals(answers(), ((Feelings) o).answers());
    }

    @Override
    public int hashCode() {
        // Built from the same array as equals, so two objects that are equal always get the same
        // hash.
        return Arrays.hashCode(answers());
    }

    @Override
    public String toString() {
        // Leaves out modificationTime; unanswered questions print as null.
        return "Feelings{time=" + time + ", answers=" + Arrays.toString(answers()) + '}';
    }
}
